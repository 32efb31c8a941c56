package com.adventnet.la;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

 /** This class tag is used for defining TableDatasetModel */ 

public class TableTag extends TagSupport
{
    /** RBB name for the table */
	private String rbbname=null;

    /** Title for the table*/
	private String title=null;

    /** Table type */
	private String type=null;

    /** X-Axis column of the report */
	private String xColumn=null;

    /** Y-Axis column of the report*/
	private String yColumn=null;

    /** Bean attribute used for the tag */
	private String attribute=null;

    /** If flag set, report parameters set and saved in reportCtxt map */
    private boolean useParams = true;

    /** Map holding report configuration parameters */
    private Map reportCtxt = null;

    /** If flag set, the total row, range indices and record count are set for the model */
    private boolean setRecordCount = false;

	
	public void setRbbname(String value)
	{
		rbbname=value;
	}
	
	public void setAttribute(String value)
	{
		attribute=value;
	}

    public void setUseparams(String value) {
        useParams=Boolean.valueOf(value);
    }

        /** Report parameters are saved to a map and used for generating the report 
          * through <code>SQLConstructor</code>.
          * The resulting <code>TableDatasetModel</code> is set as a page attribute,
          * along with the complete data set attributes.
          */

	public int doStartTag() throws JspException
	{
		String frm_index=null;
		String to_index=null;
		reportCtxt = new HashMap();
        if(useParams) {  
	        Map map = pageContext.getRequest().getParameterMap();
    
            Iterator it = map.keySet().iterator();
            while(it.hasNext())
            {
                String key = (String)it.next();
                String array[] = (String[])map.get(key);
                String value = array[0];
                reportCtxt.put(key,value);
            }

            frm_index=pageContext.getRequest().getParameter("FROM_INDEX");
            to_index=pageContext.getRequest().getParameter("RANGE");

            if(frm_index == null&&to_index ==null) 
            {
                frm_index = "0";
                to_index ="5";
            }
            else
            {
                if(frm_index == null) frm_index = "0";
                if(to_index == null) to_index = "5";
                long l =Long.parseLong(frm_index);
                if(l>0)
                    frm_index = (l-1)+"";
            }
            reportCtxt.put("Start_Index",frm_index);
            reportCtxt.put("End_Index",to_index);
            if("true".equals(reportCtxt.get("completeData"))||reportCtxt.get("totalRecords")!=null)
            {
                    reportCtxt.put("completeData","true");
                    setRecordCount = true;
            }

        }
		if(reportCtxt.get("rowCount") == null) {
			reportCtxt.put("rowCount","10");
		}
                String applyTimeCriteria = (String)pageContext.getRequest().getAttribute("applyTimeCriteria");
                if("true".equals(applyTimeCriteria))
                        reportCtxt.put("applyTimeCriteria",applyTimeCriteria);

	
		TableDatasetModel data = SQLConstructor.generateReport(rbbname,reportCtxt,2);

		if(data!=null)
		{
			pageContext.setAttribute(attribute,data);
			data.setReportContext(reportCtxt);
			pageContext.setAttribute("orderBy",reportCtxt.get("orderBy"));
			pageContext.setAttribute("mode",reportCtxt.get("mode"));
			if(setRecordCount)	{ data.formatData(true); }
			if(setRecordCount)
            {
  			    data.setStartIndex(Long.parseLong((String)reportCtxt.get("Start_Index")));
                if(reportCtxt.get("TO_INDEX") != null) {
  			    	data.setEndIndex(Long.parseLong((String)reportCtxt.get("TO_INDEX")));
				}	
                else {
  			    	data.setEndIndex(Long.parseLong((String)reportCtxt.get("End_Index")));
				}
	    }
			if(setRecordCount)	{ pageContext.setAttribute("RECORDS_COUNT",data.getTotalRecordsCount()+""); pageContext.setAttribute("completeData","true");}
		}
		else
			System.err.println("Data Null TableDatasetModel in Tag");
		return EVAL_BODY_INCLUDE;	
	}

	public int doEndTag() 
	{
		init();
		return EVAL_PAGE;
	}
	
	private void init()
	{
			rbbname=null;
            title=null;
            type=null;
            xColumn=null;
            yColumn=null;
            attribute=null;
            useParams=true;
            reportCtxt=null;
            setRecordCount=false;
	}		

	public static void main(String arg[])
	{
            TableTag tag = new TableTag(); 
            HashMap map = new HashMap();
            map.put("ABC", "abc");
	}
}
