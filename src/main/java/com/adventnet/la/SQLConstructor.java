/*
 * Looks up the SQL stored for a report building block, or the GENSQL mapped to it for a given
 * report id. It may narrow that SQL by a time frame or a date range through LaUtil. It then runs
 * the SQL as a subquery with LIMIT and OFFSET taken from the context and wraps the rows in a
 * TableDatasetModel. When completeData is "true", a COUNT(*) over the same subquery runs first and
 * becomes the model's total record count.
 */
package com.adventnet.la;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

/** Builds the SQL of a report building block from the report context and runs it */
public class SQLConstructor
{
    /** Runs the SQL of the RBB with the report context.
      * @param rbbname - RBB name of the report
      * @param reportCtxt - <code>Map</code> holding report context attributes
      * @param type - report type, 2 for a table
      * @return the <code>TableDatasetModel</code> of the rows, null for an unknown RBB
      */
    public static TableDatasetModel generateReport(String rbbname, Map reportCtxt, int type)
    {
        // Every exception inside, such as a non-numeric reportId or index, or an SQL error, is
        // caught below, so the caller sees only a printed stack trace and a null result.
        try
        {
            Row r = new Row("ReportBuildingBlock");
            r.set("RBBNAME",rbbname);
            DataObject dobj = DataAccess.get("ReportBuildingBlock",r);
            String sql = (String)dobj.getFirstValue("ReportBuildingBlock","SQLSTRING");
            Object reportString = reportCtxt.get("reportId");
            // A reportId whose text is "null" in any letter case counts as absent. Otherwise it
            // must parse as a long, and the GENSQL mapped for this block and report replaces
            // SQLSTRING outright, with no fallback to it.
            if(reportString != null && !reportString.toString().equalsIgnoreCase("null"))
            {
                Row m = new Row("ReportConfigToRBBMapping");
                m.set("RBBNAME",rbbname);
                m.set("REPORTID",new Long(reportString.toString()));
                sql = (String)DataAccess.get("ReportConfigToRBBMapping",m).getFirstValue("ReportConfigToRBBMapping","GENSQL");
            }
            // This is reached when the block or its report mapping yields no SQL string; an
            // unknown RBB name returns null here.
            if(sql == null)
                return null;

            // Only the exact string "true" turns time criteria on; any other value, or none, runs
            // the SQL as stored.
            if("true".equals(reportCtxt.get("applyTimeCriteria")))
            {
                String startDate = (String)reportCtxt.get("startDate");
                String endDate = (String)reportCtxt.get("endDate");
                // A date range needs both dates. With either one missing, the named timeFrame is
                // used instead.
                if(startDate != null && endDate != null)
                    sql = LaUtil.getInstance().appendTimeCriteriaForRange(sql,startDate,endDate);
                else
                    sql = LaUtil.getInstance().appendTimeCriteria(sql,(String)reportCtxt.get("timeFrame"));
            }

            Connection con = RelationalAPI.getInstance().getConnection();
            try
            {
                long totalRecords = 0;
                // The count wraps the same SQL, already narrowed by time, so it counts every
                // matching row rather than just the page. Without completeData the total stays 0.
                if("true".equals(reportCtxt.get("completeData")))
                {
                    // The subquery is given the alias RBB so it can stand as a derived table, here
                    // and in the paged query below.
                    ResultSet count = con.createStatement().executeQuery("SELECT COUNT(*) FROM ("+sql+") RBB");
                    count.next();
                    totalRecords = count.getLong(1);
                }
                String start = (String)reportCtxt.get("Start_Index");
                String range = (String)reportCtxt.get("End_Index");
                // End_Index goes to LIMIT, so it is a row count, not an end position: Start_Index
                // "2" with End_Index "3" gives LIMIT 3 OFFSET 2, the third to fifth rows.
                PreparedStatement ps = con.prepareStatement("SELECT * FROM ("+sql+") RBB LIMIT ? OFFSET ?");
                // Without End_Index the context's rowCount is the limit. If both are absent,
                // parseLong(null) throws and the method ends with null.
                ps.setLong(1,Long.parseLong(range != null ? range : (String)reportCtxt.get("rowCount")));
                ps.setLong(2,Long.parseLong(start != null ? start : "0"));
                TableDatasetModel model = new TableDatasetModel(rbbname,ps.executeQuery(),dobj,reportCtxt);
                model.setTotalRecordsCount(totalRecords);
                return model;
            }
            finally
            {
                // Being in finally, the close runs both after the return value is built and when
                // an exception leaves the block.
                con.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
