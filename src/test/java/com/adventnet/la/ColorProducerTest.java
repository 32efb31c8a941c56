/*
 * Checks that ColorProducer reads a key-to-color table once and then answers later lookups from
 * memory until reload() is called.
 */
package com.adventnet.la;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorProducerTest
{
    @Test
    public void mapIsCachedUntilReload() throws Exception
    {
        TestDatabase.exec(new String[]{
            "CREATE TABLE SEVERITYCOLORS (SEVERITY VARCHAR(20), COLOR VARCHAR(20))",
            "INSERT INTO SEVERITYCOLORS VALUES ('high', 'red'), ('low', 'green'), ('none', NULL)"});
        assertEquals("red", ColorProducer.getColorMap("SeverityColors", "SEVERITY", "COLOR").get("high"));
        // The size is 2 for three rows, because the row whose COLOR is NULL is left out of the
        // map.
        assertEquals(2, ColorProducer.getColorMap("SeverityColors", "SEVERITY", "COLOR").size());

        TestDatabase.exec(new String[]{"UPDATE SEVERITYCOLORS SET COLOR = 'orange' WHERE SEVERITY = 'high'"});
        // The value is still red after the update, since the map built by the first call is
        // reused.
        assertEquals("red", ColorProducer.getColorMap("SeverityColors", "SEVERITY", "COLOR").get("high"));
        ColorProducer.reload();
        assertEquals("orange", ColorProducer.getColorMap("SeverityColors", "SEVERITY", "COLOR").get("high"));
    }
}
