/*
 * Drives TableTag through Spring's mock request and page context. Request parameters go in, and
 * the tag stores a TableDatasetModel in the page under the attribute name it was given. The tests
 * cover the default first-five view with an Others row, FROM_INDEX and RANGE paging,
 * completeData's record count and total row, and a reused tag.
 */
package com.adventnet.la;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TableTagTest
{
    @BeforeClass
    public static void fill() throws Exception
    {
        TestDatabase.exec(new String[]{
            "CREATE TABLE HOSTS_SEEN (HOST VARCHAR(20), HITS INTEGER)",
            "INSERT INTO HOSTS_SEEN VALUES ('a', 8), ('b', 7), ('c', 6), ('d', 5), ('e', 4), ('f', 3), ('g', 2), ('h', 1)",
            "INSERT INTO ReportBuildingBlock VALUES ('Hosts Seen', 'SELECT HOST, HITS FROM HOSTS_SEEN ORDER BY HITS DESC')",
            "INSERT INTO ReportBuildingBlock VALUES ('Hosts Seen_Total', 'SELECT ''Total'', SUM(HITS) FROM HOSTS_SEEN')"});
    }

    private MockPageContext run(String rbbname, String[] params) throws Exception
    {
        return run(new TableTag(), rbbname, params);
    }

    /**
     * Each call sets a new page context on the tag, so a reused tag sees only that call's
     * parameters.
     */
    private MockPageContext run(TableTag tag, String rbbname, String[] params) throws Exception
    {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // params alternates name and value, so its length must be even.
        for(int i = 0; i < params.length; i += 2)
            request.addParameter(params[i], params[i + 1]);
        MockPageContext pageContext = new MockPageContext(new MockServletContext(), request);
        tag.setPageContext(pageContext);
        tag.setRbbname(rbbname);
        tag.setAttribute("report");
        // Start and end are called in the order a JSP container uses.
        tag.doStartTag();
        tag.doEndTag();
        return pageContext;
    }

    @Test
    public void firstFiveRowsWithOthersByDefault() throws Exception
    {
        // With no parameters, five rows plus an Others row appear; no handler upper-cases the
        // label here.
        TableDatasetModel model = (TableDatasetModel)run("Hosts Seen", new String[0]).getAttribute("report");
        assertEquals(6, model.getRowCount());
        assertEquals("Others", model.getValueAt(5, 0));
    }

    @Test
    public void fromIndexAndRangePickTheRows() throws Exception
    {
        // FROM_INDEX counts from 1: index 3 with range 2 gives the third and fourth rows by HITS,
        // c and d.
        TableDatasetModel model = (TableDatasetModel)run("Hosts Seen", new String[]{"FROM_INDEX", "3", "RANGE", "2", "orderBy", "HITS"}).getAttribute("report");
        assertEquals(2, model.getRowCount());
        assertEquals("c", model.getValueAt(0, 0));
        assertEquals("d", model.getValueAt(1, 0));
    }

    @Test
    public void completeDataSetsRecordsCountAndTotalRow() throws Exception
    {
        // FROM_INDEX 7 with range 5 leaves only g and h, followed by the Total row. The model's
        // start index is 6, one less than FROM_INDEX, and its end index is the range.
        // RECORDS_COUNT is stored as the string "8".
        MockPageContext page = run("Hosts Seen", new String[]{"FROM_INDEX", "7", "RANGE", "5", "completeData", "true"});
        TableDatasetModel model = (TableDatasetModel)page.getAttribute("report");
        assertEquals("8", page.getAttribute("RECORDS_COUNT"));
        assertEquals("true", page.getAttribute("completeData"));
        assertEquals(3, model.getRowCount());
        assertEquals("Total", model.getValueAt(2, 0));
        assertEquals(6, model.getStartIndex());
        assertEquals(5, model.getEndIndex());
    }

    @Test
    public void reusedTagForgetsCompleteData() throws Exception
    {
        TableTag tag = new TableTag();
        // After a run with completeData, a second run on the same tag without it gets no
        // RECORDS_COUNT and gets the Others row back.
        run(tag, "Hosts Seen", new String[]{"completeData", "true"});
        MockPageContext page = run(tag, "Hosts Seen", new String[0]);
        assertNull(page.getAttribute("RECORDS_COUNT"));
        assertEquals("Others", ((TableDatasetModel)page.getAttribute("report")).getValueAt(5, 0));
    }

    @Test
    public void unknownRbbLeavesNoAttribute() throws Exception
    {
        // When the block is unknown, no model is stored under the attribute name.
        assertNull(run("No Such Block", new String[0]).getAttribute("report"));
    }
}
