/*
 * Runs SQLConstructor.generateReport against H2 tables filled once for the class. The fixture has
 * PROTO with seven protocols, block SQL with matching _Total blocks, a column row naming a handler
 * class, a URL prefix and a color table, a default legend, and a mapping for report id 7. The
 * tests then check paging, the mapped SQL, complete-data counts, the total and OTHERS rows, time
 * criteria, and the null result for an unknown block.
 */
package com.adventnet.la;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class SQLConstructorTest
{
    /** Formatter named as a column HANDLER */
    public static class UpperFormatter implements DataFormatter
    {
        /**
         * The PROTOCOL column row names this class by its binary name with $, so every protocol
         * value, including the "Total" and "Others" labels, comes back upper-cased.
         */
        public Object format(String columnName, Object obj)
        {
            return obj.toString().toUpperCase();
        }
    }

    @BeforeClass
    public static void fill() throws Exception
    {
        // HITS descend from http 70 to imap 10 and sum to 280. Mapping 7 keeps only rows under 25
        // in ascending order, so imap comes before pop. The Traffic block names Traffic_Dy, which
        // the LastHour rewrite turns into the Traffic_Hr table below, where one row is 10 minutes
        // old and one is 3 hours old.
        TestDatabase.exec(new String[]{
            "CREATE TABLE PROTO (PROTOCOL VARCHAR(20), HITS INTEGER)",
            "INSERT INTO PROTO VALUES ('http', 70), ('ftp', 60), ('smtp', 50), ('dns', 40), ('ssh', 30), ('pop', 20), ('imap', 10)",
            "CREATE TABLE PROTOCOLCOLORS (PROTOCOL VARCHAR(20), COLOR VARCHAR(20))",
            "INSERT INTO PROTOCOLCOLORS VALUES ('ftp', '#00ff00')",
            "INSERT INTO ReportBuildingBlock VALUES ('Protocols', 'SELECT PROTOCOL, HITS FROM PROTO ORDER BY HITS DESC')",
            "INSERT INTO ReportBuildingBlock VALUES ('Protocols_Total', 'SELECT ''Total'', SUM(HITS) FROM PROTO')",
            "INSERT INTO ReportBuildingBlock VALUES ('BandwidthUsage_Work_Hour', 'SELECT PROTOCOL, HITS FROM PROTO ORDER BY HITS DESC')",
            "INSERT INTO ReportBuildingBlock VALUES ('BandwidthUsage_Work_Hour_Total', 'SELECT ''Total'', SUM(HITS) FROM PROTO')",
            "INSERT INTO ReportBuildingBlockColumn VALUES ('Protocols', 'PROTOCOL', 'com.adventnet.la.SQLConstructorTest$UpperFormatter', 'proto.jsp?p=', 'PROTOCOLCOLORS', 'COLOR')",
            "INSERT INTO ReportBuildingBlockColumnDefaults VALUES ('Protocols', 'PROTOCOL', 'http', '#ff0000')",
            "INSERT INTO ReportConfigToRBBMapping VALUES (7, 'Protocols', 'SELECT PROTOCOL, HITS FROM PROTO WHERE HITS < 25 ORDER BY HITS')",
            "CREATE TABLE Traffic_Hr (HOST VARCHAR(20), HITS INTEGER, HOUR TIMESTAMP)",
            "INSERT INTO Traffic_Hr VALUES ('recent', 5, DATEADD('MINUTE', -10, NOW())), ('old', 9, DATEADD('HOUR', -3, NOW()))",
            "INSERT INTO ReportBuildingBlock VALUES ('Traffic', 'SELECT Traffic_Dy.HOST, Traffic_Dy.HITS FROM Traffic_Dy')"});
    }

    /**
     * Indices are strings, as a request would give them, and rowCount "10" is the limit used when
     * End_Index is null.
     */
    private static Map context(String start, String range)
    {
        Map ctxt = new HashMap();
        ctxt.put("Start_Index", start);
        ctxt.put("End_Index", range);
        ctxt.put("rowCount", "10");
        return ctxt;
    }

    @Test
    public void rowsOfTheRangeWithHandlerUrlColorsAndLegends()
    {
        // LIMIT 3 OFFSET 2 over the descending order gives smtp, dns and ssh.
        TableDatasetModel model = SQLConstructor.generateReport("Protocols", context("2", "3"), 2);
        assertEquals(3, model.getRowCount());
        assertEquals("PROTOCOL", model.getColumnName(0));
        assertEquals("SMTP", model.getValueAt(0, 0));
        assertEquals("SSH", model.getValueAt(2, 0));
        assertEquals(30, ((Number)model.getValueAt(2, 1)).intValue());
        assertEquals("proto.jsp?p=", model.getURL("PROTOCOL"));
        assertNull(model.getURL("HITS"));
        // Colors are keyed by the raw column value, ftp, not by the handler's upper-cased text.
        assertEquals("#00ff00", model.dataColorMap.get("ftp"));
        assertEquals("#ff0000", model.defaultLegendsMap.get("http"));
    }

    @Test
    public void withoutRangeRowCountRowsAreShown()
    {
        // Without indices, the limit is rowCount 6 and the offset is 0. Six rows add no OTHERS
        // row.
        Map ctxt = context(null, null);
        ctxt.put("rowCount", "6");
        assertEquals(6, SQLConstructor.generateReport("Protocols", ctxt, 2).getRowCount());
    }

    @Test
    public void reportIdTakesTheMappedSql()
    {
        Map ctxt = context("0", "5");
        ctxt.put("reportId", "7");
        TableDatasetModel model = SQLConstructor.generateReport("Protocols", ctxt, 2);
        // Only two rows satisfy the mapped SQL, though LIMIT is 5.
        assertEquals(2, model.getRowCount());
        assertEquals("IMAP", model.getValueAt(0, 0));
    }

    @Test
    public void completeDataCountsAllRowsAndTotalRowComesAndGoes()
    {
        Map ctxt = context("0", "2");
        ctxt.put("completeData", "true");
        TableDatasetModel model = SQLConstructor.generateReport("Protocols", ctxt, 2);
        // The count covers all seven rows, while only two were fetched.
        assertEquals(7, model.getTotalRecordsCount());
        assertEquals(2, model.getRowCount());
        // formatData(true) adds the row of the _Total block: 'Total' upper-cased and 280.
        // formatData(false) removes it again.
        model.formatData(true);
        assertEquals(3, model.getRowCount());
        assertEquals("TOTAL", model.getValueAt(2, 0));
        assertEquals(280, ((Number)model.getValueAt(2, 1)).intValue());
        model.formatData(false);
        assertEquals(2, model.getRowCount());
        // The value is compared as an Integer, so HITS keeps its column type when no formatting
        // applies.
        assertEquals(70, model.getValueAt(0, 1));
    }

    @Test
    public void othersRowForExactlyFiveRowsUnlessExcluded()
    {
        TableDatasetModel model = SQLConstructor.generateReport("Protocols", context("0", "5"), 2);
        // Exactly five rows get a sixth OTHERS row totalling the rest: pop 20 plus imap 10 is 30.
        assertEquals(6, model.getRowCount());
        assertEquals("OTHERS", model.getValueAt(5, 0));
        assertEquals(30, ((Number)model.getValueAt(5, 1)).intValue());
        // The same SQL under the name BandwidthUsage_Work_Hour gets no OTHERS row, and four rows
        // get none either.
        assertEquals(5, SQLConstructor.generateReport("BandwidthUsage_Work_Hour", context("0", "5"), 2).getRowCount());
        assertEquals(4, SQLConstructor.generateReport("Protocols", context("0", "4"), 2).getRowCount());
    }

    @Test
    public void timeCriteriaRestrictTheRows()
    {
        Map ctxt = context("0", "5");
        ctxt.put("applyTimeCriteria", "true");
        ctxt.put("timeFrame", "LastHour");
        TableDatasetModel model = SQLConstructor.generateReport("Traffic", ctxt, 2);
        // LastHour keeps only the row from 10 minutes ago.
        assertEquals(1, model.getRowCount());
        assertEquals("recent", model.getValueAt(0, 0));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A range from 5 to 1 hours back keeps only the row from 3 hours ago.
        ctxt.put("startDate", sdf.format(new Date(System.currentTimeMillis() - 5 * 3600 * 1000l)));
        ctxt.put("endDate", sdf.format(new Date(System.currentTimeMillis() - 3600 * 1000l)));
        model = SQLConstructor.generateReport("Traffic", ctxt, 2);
        assertEquals(1, model.getRowCount());
        assertEquals("old", model.getValueAt(0, 0));
    }

    @Test
    public void unknownRbbGivesNull()
    {
        assertNull(SQLConstructor.generateReport("NoSuchBlock", context("0", "5"), 2));
    }
}
