/*
 * Checks DefaultDataFormatter's per-column rules: rounding in number columns, megabytes in byte
 * columns, timestamps and durations, and values passed through unchanged.
 */
package com.adventnet.la;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DefaultDataFormatterTest
{
    private DefaultDataFormatter formatter = new DefaultDataFormatter();

    @Test
    public void numberColumnsKeepTwoDecimals()
    {
        // 12.3456 rounds to 12.35. A numeric string such as "7.5" in a COUNT_ALL column is parsed,
        // not returned as text.
        assertEquals(12.35, ((Number)formatter.format("Perc_Request", new Double(12.3456))).doubleValue(), 0);
        assertEquals(7.5, ((Number)formatter.format("COUNT_ALL", "7.5")).doubleValue(), 0);
    }

    @Test
    public void byteColumnsInMegabytes()
    {
        // 5 * 512 * 1024 is 2,621,440 bytes, which is 2.5 times 1,048,576, so 2.5 is shown.
        assertEquals(2.5, ((Number)formatter.format("BYTES_IN", new Long(5 * 512 * 1024))).doubleValue(), 0);
    }

    @Test
    public void timestampAndDurationColumns()
    {
        long time = 1200000000000l;
        // A TIMESTAMP given as a string of epoch milliseconds is shown in the pattern HH:mm:ss MMM
        // dd yyyy, in the local time zone.
        assertEquals(new SimpleDateFormat("HH:mm:ss MMM dd yyyy").format(new Date(time)), formatter.format("TIMESTAMP", "" + time));
        assertEquals("2000-3000", formatter.format("Duration", new Integer(3)));
        // A Duration that is not a number, such as the label of a total row, is returned as it is.
        assertEquals("Total", formatter.format("Duration", "Total"));
    }

    @Test
    public void otherValuesStayAsTheyAre()
    {
        assertEquals("abc", formatter.format("HOST", "abc"));
        // A null value becomes an empty string rather than null.
        assertEquals("", formatter.format("HOST", null));
        // Text that is not a number in a number column is left unchanged instead of failing.
        assertEquals("x", formatter.format("Perc_Request", "x"));
    }
}
