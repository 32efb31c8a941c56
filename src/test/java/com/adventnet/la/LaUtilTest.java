/*
 * Exercises LaUtil's SQL rewriting. It covers appending a BETWEEN clause for a named time frame or
 * a date range, swapping the table suffix to the resolution the period needs, and placing a
 * criterion ahead of GROUP BY or ORDER BY. It also covers rewriting day tables and joins to hourly
 * ones, and the helpers that build epoch bounds, criteria and date strings. Checks that depend on
 * the clock either allow slack or compute the expected value at run time.
 */
package com.adventnet.la;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.adventnet.db.api.RelationalAPI;

import org.junit.Test;

public class LaUtilTest
{
    private LaUtil util = LaUtil.getInstance();

    /**
     * This is the pattern in which appendTimeCriteriaForRange takes its start and end dates.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String daysAgo(int days)
    {
        // days * 24 * 3600 is evaluated in int before 1000l widens it to long; the largest call
        // here, 100 days, gives 8,640,000, which fits.
        return sdf.format(new Date(System.currentTimeMillis() - days * 24 * 3600 * 1000l));
    }

    @Test
    public void appendTimeCriteriaForTheTimeFrame()
    {
        // LastHour replaces Traffic_Dy with Traffic_Hr everywhere and appends a lowercase where on
        // HOUR between two 19-character timestamp strings.
        String sql = util.appendTimeCriteria("SELECT Traffic_Dy.HOST FROM Traffic_Dy", "LastHour");
        assertTrue(sql, sql.matches("SELECT Traffic_Hr.HOST FROM Traffic_Hr where \\( Traffic_Hr.HOUR BETWEEN '[-0-9: ]{19}' AND '[-0-9: ]{19}' \\) "));
        // Traffic_Trend and Resources tables come back without any time clause.
        assertEquals("SELECT * FROM Traffic_Trend", util.appendTimeCriteria("SELECT * FROM Traffic_Trend", "LastHour"));
        assertEquals("SELECT * FROM Resources", util.appendTimeCriteria("SELECT * FROM Resources", "LastWeek"));

        // For SysLog the bounds are epoch millisecond numbers on TIMESTAMP. Because the SQL
        // already has a WHERE, the clause is joined with AND; the pattern keeps its doubled
        // spaces.
        sql = util.appendTimeCriteria("SELECT * FROM SysLog WHERE SEVERITY = 'high'", "LastWeek");
        Matcher m = Pattern.compile("SELECT \\* FROM SysLog WHERE SEVERITY = 'high' AND  \\( SysLog.TIMESTAMP BETWEEN '(\\d+)' AND '(\\d+)'  \\) ").matcher(sql);
        assertTrue(sql, m.matches());
        // LastWeek spans seven days, allowing an hour either way, as a daylight saving change
        // would shift it.
        assertEquals(7 * 24 * 3600 * 1000l, Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)), 3600 * 1000l);
    }

    @Test
    public void appendTimeCriteriaForRangeTakesResolutionFromStart()
    {
        // The table suffix follows how far back the start date lies, whatever suffix the SQL had:
        // 2 days gives Traffic_Dy, 40 days gives Traffic_Mo, and 100 days gives Traffic_Year.
        String start = daysAgo(2);
        String end = daysAgo(0);
        assertEquals("SELECT * FROM Traffic_Dy where ( Traffic_Dy.HOUR BETWEEN '" + start + "' AND '" + end + "' ) ",
                     util.appendTimeCriteriaForRange("SELECT * FROM Traffic_Hr", start, end));
        assertTrue(util.appendTimeCriteriaForRange("SELECT * FROM Traffic_Hr", daysAgo(40), end).startsWith("SELECT * FROM Traffic_Mo where"));
        assertTrue(util.appendTimeCriteriaForRange("SELECT * FROM Traffic_Dy", daysAgo(100), end).startsWith("SELECT * FROM Traffic_Year where"));
    }

    @Test
    public void appendCriteriaPlacesTheCriterion()
    {
        // The criterion is inserted before GROUP BY, or before ORDER BY when there is no GROUP BY.
        // It is opened with a lowercase where and a doubled space.
        assertEquals("SELECT A, COUNT(*) FROM T  where ( T.X = 1 ) GROUP BY A ORDER BY A",
                     util.appendCriteria("T.X = 1", "SELECT A, COUNT(*) FROM T GROUP BY A ORDER BY A", "T.X"));
        assertEquals("SELECT A FROM T  where ( T.X = 1 ) ORDER BY A", util.appendCriteria("T.X = 1", "SELECT A FROM T ORDER BY A", "T.X"));
        // An existing WHERE is kept and the criterion is added with AND.
        assertEquals("SELECT A FROM T WHERE B = 2  AND  ( T.X = 1 ) GROUP BY A",
                     util.appendCriteria("T.X = 1", "SELECT A FROM T WHERE B = 2 GROUP BY A", "T.X"));
        // With no clause to place it before, the criterion goes at the end, followed by a trailing
        // space.
        assertEquals("SELECT A FROM T where ( T.X = 1 ) ", util.appendCriteria("T.X = 1", "SELECT A FROM T", "T.X"));
    }

    @Test
    public void hourlyAppendCriteriaRewritesDayTablesAndJoins()
    {
        // Hourly rewrites the _Dy table to _Hr, TimeInDays to TimeInHours, TID_ID to TIH_ID and
        // DAY_ID to HOUR_ID. Daily returns the SQL untouched and does not add the criterion.
        String sql = "SELECT T_Dy.A FROM T_Dy inner join TimeInDays on T_Dy.TID_ID = TimeInDays.DAY_ID";
        assertEquals("SELECT T_Hr.A FROM T_Hr inner join TimeInHours on T_Hr.TIH_ID = TimeInHours.HOUR_ID where ( T_Hr.A = 1 ) ",
                     util.appendCriteria("T_Hr.A = 1", sql, "Hourly", "T_Hr.A"));
        assertEquals(sql, util.appendCriteria("T_Hr.A = 1", sql, "Daily", "T_Hr.A"));
    }

    @Test
    public void sysCriteriaGivesTheEarlierBoundFirst() throws Exception
    {
        // getType numbers these frames 1 to 4 in this order, and getSysCriteria(n) gives "earlier
        // AND later", so it can follow BETWEEN directly.
        String[] frames = {"Today", "Yesterday", "Week", "Month"};
        for(int i = 0; i < frames.length; i++)
        {
            assertEquals(i + 1, util.getType(frames[i]));
            String[] bounds = util.getSysCriteria(i + 1).split(" AND ");
            assertTrue(frames[i], Long.parseLong(bounds[0]) < Long.parseLong(bounds[1]));
        }
        // "All" gives type -1, and type -1 gives an empty criterion.
        assertEquals(-1, util.getType("All"));
        assertEquals("", util.getSysCriteria(-1));

        // TIMESTAMP is quoted because H2 treats it as a keyword. The row stamped getDate(-2) must
        // fall inside the Week bounds.
        TestDatabase.exec(new String[]{"CREATE TABLE SysLog (MSG VARCHAR(20), \"TIMESTAMP\" BIGINT)",
                                       "INSERT INTO SysLog VALUES ('two days ago', " + util.getDate(-2) + ")"});
        ResultSet rs = RelationalAPI.getInstance().getConnection().createStatement()
            .executeQuery("SELECT MSG FROM SysLog WHERE \"TIMESTAMP\" BETWEEN " + util.getSysCriteria(util.getType("Week")));
        assertTrue(rs.next());
        assertEquals("two days ago", rs.getString(1));
    }

    @Test
    public void helpersForCriteriaAndDates()
    {
        // eq quotes the value, while bw inserts it raw. The result is null when the SQL does not
        // name the table.
        assertEquals(" Hosts.NAME = 'web' ", util.buildCriteria("SELECT * FROM Hosts WHERE", "Hosts", "NAME", "eq", "web"));
        assertEquals(" Hosts.HOUR BETWEEN 1 AND 2 ", util.buildCriteria("SELECT Hosts.NAME FROM Hosts", "Hosts", "HOUR", "bw", "1 AND 2"));
        assertNull(util.buildCriteria("SELECT * FROM Traffic", "Hosts", "NAME", "eq", "web"));

        // Only an explicit join on TimeInDays counts; a subquery that reads it does not.
        assertTrue(util.checkForJoinColumns("SELECT * FROM T_Dy INNER JOIN TimeInDays ON T_Dy.TID_ID = TimeInDays.DAY_ID WHERE A = 1"));
        assertFalse(util.checkForJoinColumns("SELECT * FROM T_Dy WHERE A IN (SELECT A FROM TimeInDays)"));

        // The year, month, day and hour digits are kept, and the minutes and seconds dropped; null
        // gives null.
        assertEquals("2026122320", util.getStringDate("2026-12-23 20:05:00"));
        assertNull(util.getStringDate(null));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), util.getDay(0));
        // EventLog counts as a syslog table, and a Traffic table does not.
        assertTrue(LaUtil.isSysLogTables("SELECT * FROM EventLog"));
        assertFalse(LaUtil.isSysLogTables("SELECT * FROM Traffic_Dy"));
    }
}
