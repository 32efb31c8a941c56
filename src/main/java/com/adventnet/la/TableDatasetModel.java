/*
 * Builds an in-memory table model from a JDBC result set and the column metadata rows of a data
 * object, then serves the cells through per-column formatters. The constructor does all loading
 * through updateModel. updateModel records the column names and types, the formatters, URL rows,
 * colour and legend maps, and copies every result row. It can then fetch a total row by running
 * the stored SQL for rbbname plus "_Total". When exactly five rows were read, it appends an
 * "Others" row whose numeric cells are the total minus the sum of the shown rows. The paging and
 * sorting members only store the values given to them.
 */
package com.adventnet.la;

import com.adventnet.beans.rangenavigator.events.NavigationListener;
import com.adventnet.beans.xtable.SortColumn;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.idioms.tablenavigator.TableNavigatorModel;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
* Table Dataset <code>TableModel</code> implementation, implementing 
* TableNavigatorModel.  
*/

public class TableDatasetModel implements TableNavigatorModel {

    /** Data of the table */
    protected List tableData;

    /** Columns for the table */
    protected List columnNames ;

    /** <code>SortColumn</code> used for sorting the model */ 
    protected SortColumn[] modelSortColumns;

    /** <code>SortColumn</code> used for sorting the view */
    protected SortColumn[] viewSortColumns;

    /** Range start index <code>long</code> value */
    protected long startIndex=0;

    /** Range end index <code>long</code> value */
    protected long endIndex=0;

    /** Total number of records <code>long</code> value */
    protected long totalRecords=0;

    /** Page length value <code>long</code> */
    protected long pageLength=0;

    /** RBB name for the table */
    protected String rbbname=null;

    /** Underlying <code>TableModel</code> */
    protected TableModel  model=null;

    /** <code>DataFormatter</code> used for formatting values populated in the table */
    protected DataFormatter defaultFormatter=null;

    /** If flag set, formatting is applied */
    protected boolean format = true;

    /** Key based <code>Map</code> holding colors of the cell */
    protected Map dataColorMap = null;

    /** Map holding default color legends */
    protected Map defaultLegendsMap = null;

    /** Map of column name to its column row, used to look up the column URL */
    protected Map urlMap =null;

    /** <code>Map</code> of column name to its <code>DataFormatter</code> */
    protected Map formatMap =null;

    /** Map holding report context attributes */
    protected Map reportCtxt = null;

    /** If flag set, this class is under debug */
    protected boolean debug = false;

    /** Total data for the table records */
    private List totalData = null;

    /** Column types for the table */
    private List columnTypes = new ArrayList();

    /** RBB names for which no 'Others' row is computed */
    private Object[] exclude = new Object[]{"Trend Projection - BandWidth",
                                            "Trend Projection - Email Usage",
                                            "Trend Projection - Event",
                                            "Trend Projection - FTP Usage",
                                            "Trend Projection - Web Protocol Usage",
                                            "Trend Projection - Protocol Usage",
                                            "BandwidthUsage_Work_Hour",
                                            "BandwidthUsage_NonWork_Hour",
                                            "Woking_Hour_Protocol_Usage",
                                            "NonWoking_Hour_Protocol_Usage",
                                            "BandwidthUsage_Work_Hour_Table",
                                            "BandwidthUsage_NonWork_Hour_Table",
                                            "Woking_Hour_Protocol_Usage_Table",
                                            "NonWoking_Hour_Protocol_Usage_Table"};
    /**
     * Fixed-size list view over exclude, built in the constructor and consulted by
     * checkIfOthersExcluded.
     */
    private List excludeOthers;
    protected boolean computeTotal=true;
  

    /** Constructs <code>TableDatasetModel</code>
      * @param rbbname - table Name
      * @param rs - <code>ResultSet</code> populated by report engine using the data
      * @param dobj - refers to <code>DataObject</code> fetched using rbb name
      * @param reportCtxt - <code>Map</code> holding report context attributes
      */
    public TableDatasetModel(String rbbname, ResultSet rs,DataObject dobj,Map reportCtxt)
    {   
        // Delegates with computeTotal true, so a total row and possibly an Others row are loaded.
        this(rbbname,rs,dobj,reportCtxt,true);
    }

    /** Constructs <code>TableDatasetModel</code>
     *  @param rbbname - Table name
     *  @param rs - <code>ResultSet</code> populated by report engine using the data
     *  @param dobj - refers to <code>DataObject</code> fetched using rbb name
     *  @param reportCtxt - <code>Map</code> holding report context attributes
     *  @param computeTotal - flag used for displaying total of number columns
     */
    public TableDatasetModel(String rbbname, ResultSet rs,DataObject dobj,Map reportCtxt, boolean computeTotal)
    {
        // Any value of the DEBUG system property turns on the console tracing used throughout.
        if(System.getProperty("DEBUG")!=null)
            debug = true;
        this.rbbname=rbbname;
        columnNames = new ArrayList();
        tableData = new  ArrayList();
        formatMap =new LinkedHashMap();
        defaultLegendsMap = new LinkedHashMap();
        dataColorMap = new HashMap();
        urlMap =new LinkedHashMap();
        excludeOthers = Arrays.asList(exclude);
        this.computeTotal = computeTotal;
        // Must be set before updateModel runs, because getTotal reads reportId from this map
        // during loading.
        this.reportCtxt = reportCtxt;
        
        try
        {
            // The default formatter is created reflectively. If that fails, the exception is
            // printed and defaultFormatter stays null, and format() uses it for every column
            // without its own handler.
            defaultFormatter = (DataFormatter)Class.forName("com.adventnet.la.DefaultDataFormatter").newInstance();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Runs last because it fills the collections created above.
        updateModel(rs,dobj,computeTotal);
    }

    /** Updates report data to table model.
      * @param rs - <code>ResultSet</code> populated by report engine using the data
      * @param dobj - refers to <code>DataObject</code> fetched using rbb name
      * @param computeTotal - flag used for displaying total of number columns
      */
    protected void updateModel(ResultSet rs,DataObject dobj,boolean computeTotal)
    { 
      // A single try covers all loading, so any exception is printed and leaves the model holding
      // whatever rows and maps were filled before it.
      try
      {
        //HashMap (List(pos,sum))
        //Integer: Index of column from 1-> count
        //String : Value of every column appended by ""
        Map numberColumns= new HashMap();

        ResultSetMetaData rsMetaData = rs.getMetaData();
        int columnCount = rsMetaData.getColumnCount();
        if(debug)
            System.out.println("DEBUG: [convert] Column Count is "+columnCount);
        // JDBC column positions start at 1, so index i maps to list position i-1 in every row.
        for (int i = 1; i <= columnCount; i++) 
        {
            if(debug)
                System.out.println("DEBUG: [convert] ColumnName is "+rsMetaData.getColumnName(i));
            String colName=rsMetaData.getColumnName(i);
            columnNames.add(colName);
            String colType = rsMetaData.getColumnTypeName(i);
            if(debug)
               System.out.println("TableDatasetModel: "+"colType is --> "+colType+" column name is --> "+colName );
            columnTypes.add(colType);
            // Only these three type names are summed for the Others row; any other type name, such
            // as BIGINT, is left out.
            if ("DOUBLE".equals(colType)||"INTEGER".equals(colType)||"FLOAT".equals(colType))
            {
                List values = new ArrayList();
                values.add(new Integer(i));
                numberColumns.put(colName,values);
            }
           if(debug)
             System.out.println("TableDatasetModel: "+"numberColumns ar --> "+numberColumns);
        }

        // Column metadata is optional; without it every column uses the default formatter and has
        // no URL, colour or legend entries.
        if(dobj.containsTable("ReportBuildingBlockColumn")==true)
        {
            // Adding Datatype based handling format here....
            Iterator rowIt = dobj.getRows("ReportBuildingBlockColumn");

            while(rowIt.hasNext()==true)
            {
                Row row = (Row)rowIt.next();
                String handler =null;
            
                // A handler that fails to load is only logged, so that column falls back to
                // defaultFormatter in format(). A repeated COLUMNNAME keeps the last handler.
                if((handler = (String)row.get("HANDLER"))!=null)
                {
                    try
                    {
                        formatMap.put(row.get("COLUMNNAME"),(DataFormatter)Class.forName(handler).newInstance());
                    }
                    catch(Exception e)
                    {
                        System.err.println("Exception in RSDataSetModel<->"+row+"<->"+e);
                    }
                }
                // The whole metadata row is kept so getURL can read its URL attribute later.
                urlMap.put(row.get("COLUMNNAME"),row);

                if(debug)
                    System.out.println("columnNames<TRK ->"+columnNames+"<->"+row);
                populateColorMap(row);

                if(debug)
                    System.out.println("Mapping found <-> initializing defaultLegendsMap TRK"+dobj+"<->"+row);
                // Legend defaults of all columns share one map, so a VALUE that appears under two
                // columns keeps the COLOR read last.
                Iterator coIt = dobj.getRows("ReportBuildingBlockColumnDefaults",row);
                while(coIt.hasNext())
                {
                    Row coi = (Row)coIt.next();
                    if(debug)
                        System.out.println("It rowTRK<->"+coi);
                    if(debug)
                        System.out.println(coi.get("VALUE")+"<RBBCD>"+coi.get("COLOR"));
                    defaultLegendsMap.put(coi.get("VALUE"),coi.get("COLOR"));
                }
            }
        }
        // Counts every row read from the result set, independent of the null check on getRowData.
        int processedRows=0;

        while (rs.next()) 
        {
            List rowData = getRowData(rs,columnCount);
            if(rowData!=null)
                tableData.add(rowData);
            processedRows++;
        }
        if(debug)
            System.out.println("DEBUG  "+model);

        if(debug)
            System.out.println("TableDatasetModel: "+"count of processedRows is "+processedRows);
        // The total must be loaded before the Others step, because getOthers subtracts from
        // totalData.
        if(processedRows>=1 && computeTotal)
        {
            getTotal(rbbname);
        }
        // The Others row is added only for exactly five rows; with four or six rows none is
        // computed. For example, shown values summing to 80 against a total of 100 give Others
        // 20.0.
        if(processedRows==5 && !checkIfOthersExcluded(rbbname) && computeTotal)
        {
            // Sums tableData as it stands now, before the Others row is appended.
            populateNumberColumns(numberColumns,tableData);
            if(debug)
                System.out.println("TableDatasetModel: "+"count of numberColumns is "+numberColumns);
            getOthers(numberColumns);
        }
      }catch(Exception e)
      {
          e.printStackTrace();
      }
      if(debug)
          System.out.println("Started<->"+ columnNames+"<->"+ tableData+"<->"+tableData.size());
  }

    /** Fetches the color values of a column through <code>ColorProducer</code> into the data color map */
    private void populateColorMap(Row row)
    {
        String columnName = (String)row.get("COLUMNNAME");
        String tableName = (String)row.get("TABLENAME");
        String colorColumn = (String)row.get("COLORCOLUMN");

        // All three attributes are required; if any is null, this column contributes no colours.
        if(columnName == null || tableName == null || colorColumn == null)
            return;
        
        // Colours of all columns merge into one map, so a key returned for two columns keeps the
        // later colour.
        dataColorMap.putAll(ColorProducer.getColorMap(tableName, columnName, colorColumn));
        debug(" RESULT OF DATACOLOR MAP=="+dataColorMap);
    }

    /** Checks whether the table is excluded from the 'Others' row */
    private boolean checkIfOthersExcluded(String rbbname)
    {
        if(debug)
            System.out.println("TableDatasetModel.checkIfOthersExcluded()  "+excludeOthers);
        // Exact, case-sensitive match of the building-block name against the exclude list.
        return excludeOthers.contains(rbbname);
    }

    /** Sums the values of all number columns of table */
    private void populateNumberColumns(Map numberColumns, List tableData) throws Exception
    {
        int maxCount = tableData.size();
        double temp;
        double toAdd;
        for(int j=0;j<maxCount;j++)
        {
            List rowData = (List)tableData.get(j);
            // The key set is the same for every row and is re-read on each pass.
            Object[] keys = numberColumns.keySet().toArray();
            int len = keys.length;
            for(int i=0;i<len;i++)
            {
                String key =(String)keys[i];
                List values =(List)numberColumns.get(key);

                Integer pos =(Integer)values.get(0);
                Object val = rowData.get(pos.intValue()-1);

                // The first non-null value is stored as its string form, and later values are
                // parsed and added. For column values 3, null, 4.5 the list goes from [i] to
                // [i,"3"], then to [i,"7.5","3"]. A column with no non-null value keeps only its
                // index.
                if((values.size()==1) && (val!=null))
                {
                    values.add(val+"");
                }
                else if (val!=null)
                {
                    temp =Double.parseDouble(val.toString());
                    toAdd = Double.parseDouble(values.get(1)+"")+temp;
                    // Inserts at position 1 rather than replacing, so older sums shift right and
                    // position 1 always holds the latest sum.
                    values.add(1,toAdd+"");
                }
            }
        }
    }

    /** Gets total values for all number columns of table */
   private void getTotal(String rbbname) throws Exception
   {
        if(debug)
            System.out.println("TableDatasetModel: "+"RBBNAME IS "+rbbname);
        // reportId selects the SQL source. If it is absent or the text "null", the stored
        // SQLSTRING of rbbname_Total is used. Otherwise the GENSQL mapped to that report id and
        // total name is used.
        Object reportString = reportCtxt.get("reportId");
        String sql = null;
        if(reportString == null || reportString.toString().equalsIgnoreCase("null"))
        {
   		    String totalRBB = rbbname+"_Total";
                    Row r = new Row("ReportBuildingBlock");
                    r.set("RBBNAME",totalRBB);
		            DataObject doo = DataAccess.get("ReportBuildingBlock",r);
		            if(debug)
		                System.out.println("TableDatasetModel: "+"DataObject obtained is -->"+doo);
		            // With no matching row the method returns and totalData stays null, which also
		            // disables the Others row and the total row in formatData.
		            if(doo.getTableNames().size() <= 0)
		                return;
				    sql = (String)doo.getFirstValue("ReportBuildingBlock","SQLSTRING");
		            if(sql == null)
		                return;
       	    if(debug)
                System.out.println("TableDatasetModel: "+"SelectQuery obtained is --> "+sql);
       	}
   	    else
   	    {
            	    String totalRbb = rbbname+"_Total";
            	    // reportId must parse as a long; a NumberFormatException reaches updateModel's
            	    // catch.
            	    Long reportId = new Long(reportString.toString());
            	    Row r = new Row("ReportConfigToRBBMapping");
            	    r.set("RBBNAME",totalRbb);
            	    r.set("REPORTID",reportId);
                    DataObject doo = DataAccess.get("ReportConfigToRBBMapping",r);
                    debug("TableDatasetModel: "+"DataObject obtained from REPORTCONFIGTORBBMAPPING -->"+doo);
                    if(doo.getTableNames().size() <= 0)
                        return;
        	    sql = (String)doo.getFirstValue("ReportConfigToRBBMapping","GENSQL");
                    if(sql == null)
                        return;
                    debug("TableDatasetModel: "+"SelectQuery obtained is --> "+sql);
        	}

		ResultSet rs = getResultSet(sql);
		// Every column of every returned row is appended to one flat list, reading
		// columnNames.size() columns. With one total row, positions line up with the data rows.
		totalData= new ArrayList();
		while(rs.next())
		{
			int size = columnNames.size();
			for(int i=1 ; i<=size ; i++)
				totalData.add(rs.getObject(i));
		}
		// An empty result is turned into null so that later null checks treat it as having no
		// total.
		if(totalData.size()==0)
			totalData = null;
		if(debug)
			System.out.println("TableDatasetModel: "+"TotalData obtained is --> "+totalData);
	}

	/**
	 * getTotal reads this map only while the constructor loads data, so replacing it afterwards
	 * does not change the loaded rows.
	 */
	public void setReportContext(Map reportCtxt)
	{
		this.reportCtxt = reportCtxt;
	}

	/**
	 * Prints only when debug is on.
	 */
	private void debug(String print)
	{
		if(debug)
			System.out.println(print);
	}

        /** Gets 'Others' values for table */
	private void getOthers(Map numberColumns)
    {
        // Without a total row there is nothing to subtract from, so no Others row is built.
        if(totalData==null)   return;
        // The array matches the size of the total data, and its first cell is labelled "Others",
        // placing the label in the first column.
        Object tempOthersArray[] = new Object[totalData.size()];
        tempOthersArray[0]="Others";
        if(debug)
            System.out.println("TableDatasetModel:getOthers() Size of othersData is   "+tempOthersArray.length);

        Object[] keys = numberColumns.keySet().toArray();
        int len = keys.length;
        double data;
        double total;
        for(int i=0;i<len;i++)
        {
            String key =(String)keys[i];
            List values =(List)numberColumns.get(key);
            if(debug)
                System.out.println("TableDatasetModel:getOthers() List obtained is ---> "+values);
            int index = ((Integer)values.get(0)).intValue();
            // Reads the running sum from position 1, where populateNumberColumns always leaves the
            // latest value.
            data = Double.parseDouble((String)values.get(1));
            Object obj = totalData.get(index-1);
            // The total cell at the same position minus the five-row sum gives the Others cell,
            // for example 100 - 80 = 20.0.
            total = Double.parseDouble(obj.toString());
            if(debug)
            {
                System.out.println("TableDatasetModel.getOthers: Current Data is "+data+" Total Data is "+total);
                System.out.println("TableDatasetModel.getOthers(): Index is   "+(index-1)+" Data is "+(total-data));
            }
            tempOthersArray[index-1] = new Double(total - data);
        }
        if(debug)
            System.out.println("TableDatasetModel.getOthers() LENGTH IS ------->  "+tempOthersArray.length);
        // Remaining null text cells become "-"; null cells of other types stay null.
        setDefaultValueForNull(tempOthersArray);
        List othersData = new ArrayList(Arrays.asList(tempOthersArray));
        if(debug)
        System.out.println("TableDatasetModel.getOthers() OTHERSDATA IS -----> "+othersData);
        // The row is appended only when the total data held more than one value.
        if(othersData.size() > 1)
            tableData.add(othersData);
    }

    /**
     * Position i of the array is matched to the type name of column i, as recorded while loading.
     */
    private void setDefaultValueForNull(Object[] othersData)
    {
        int len = othersData.length;
        Object temp = null;
        for(int i=0;i<len;i++)
        {
            temp = othersData[i];
            if(temp == null)
            {
                String type = (String)columnTypes.get(i);
                if("CHAR".equals(type)||"VARCHAR".equals(type)||"TEXT".equals(type))
                {
                    othersData[i]="-";
                }
            }
        }
    }

   /**
    * Runs a query on a pooled connection and returns its rows copied into a CachedRowSet.
    */
   private static ResultSet getResultSet(String query) throws Exception
   {
		Connection con=null;
		ResultSet rs =null;
		try
		{
 			con = RelationalAPI.getInstance().getConnection();
 			Statement stmt = con.createStatement();
 			stmt.execute(query);
 			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
 			// The rows are copied into the cached row set so they stay readable after the
 			// connection is closed in the finally block.
 			crs.populate(stmt.getResultSet());
 			rs = crs;
 		}
 		catch(Exception e)
 		{
 			e.printStackTrace();
 			// The exception is rethrown after printing, so getTotal stops and the exception
 			// reaches updateModel's catch.
 			throw e;
 		}
 		finally
 		{
 			if(con!=null) con.close();
 		}
 		return rs;
    }

    /**
     * Builds the same summary string that updateModel prints when debugging.
     */
    public String display() {

        StringBuffer sb = new StringBuffer();

        sb.append("Started<->");

        sb.append(columnNames);

        sb.append("<->");

        sb.append(tableData);

        sb.append("<->");

        sb.append(tableData.size());

        if(debug) 

            System.out.println("sb<->"+sb);

        return sb.toString();

    }

    /** Fetches data from <code>ResultSet</code>
      * @param rs - <code>ResultSet</code> populated by report engine using the data
      * @param columnCount - column count of table
      */
    protected List getRowData(ResultSet rs,int columnCount) throws Exception {
        // Values are stored raw in column order; formatting happens only when getValueAt reads
        // them.
        List rowData =new ArrayList();
        Object temp=null;
        for (int i = 1; i <= columnCount; i++) {
            temp=rs.getObject(i);
            if(debug)
                System.out.println("DEBUG: [Data is ] --> "+temp);
            rowData.add(temp);
        }
        return rowData;
    }

    /** Sets format of the table and adds or removes the total row */
   public void formatData(boolean flag)
    {
      // The flag also controls format(). True appends the totalData list itself as the last row,
      // so the row shares storage with totalData.
      format = flag;
      if(flag && totalData!=null)
          tableData.add(totalData);
      else
      {
          // False removes the last row whenever totalData exists, which is the total row only if
          // it was appended before.
          if(tableData.size()>0 && totalData!=null)
          {
              List temp = (List)tableData.remove(tableData.size()-1);
              if(debug)
                  System.out.println("TableDatasetModel.formatData() Deleted ROW is --> "+temp);
          }
      }
     
    }

    public long getEndIndex() {

        return endIndex;

    }

    public long getStartIndex() {

        return startIndex;

    }

    /**
     * Only records the indices; rows are not reloaded or filtered, and getRowCount still counts
     * every loaded row.
     */
    public void showRange(long fromIndex, long toIndex) {

        startIndex=fromIndex;

        endIndex=toIndex;

    }

    public long getTotalRecordsCount() {

        return totalRecords;

    }

    public void clearModelSortedColumns() {

        modelSortColumns=null;

    }

    public void clearViewSortedColumns() {

        viewSortColumns=null;

    }

    public SortColumn[] getModelSortedColumns() {

        return modelSortColumns;

    }

    public SortColumn[] getViewSortedColumns() {

        return viewSortColumns;

    }

    /**
     * Sorting has no effect; rows stay in result-set order.
     */
    public void sortModel(SortColumn[] columns) {

    }

    public void sortView(SortColumn[] columns) {

    }

    /**
     * Listeners are not stored, so nothing is notified.
     */
    public void addNavigationListener(NavigationListener navigationListener) {

    }

    public long getPageLength() {

        return pageLength;

    }

    public void removeNavigationListener(NavigationListener navigationListener) {

    }

    /**
     * The argument is ignored, so getPageLength keeps returning 0.
     */
    public void setPageLength(long param) {

    }

    /**
     * Includes the Others and total rows when they have been appended.
     */
    public int getRowCount() {

        return tableData.size();

    }

    public int getColumnCount() {

        return columnNames.size();

    }

    /**
     * Indexes here are 0-based, unlike the 1-based JDBC positions used while loading.
     */
    public String getColumnName(int columnIndex) {
        return (String)columnNames.get(columnIndex);

    }

    public Class getColumnClass(int columnIndex) {

        return null;

    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell reports as editable; setValueAt writes into the row lists.
        return true;

    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if(debug)
            System.out.println("RowIndex<->"+rowIndex+"<->"+columnIndex);
        // The raw value is formatted anew on every read.
        return format(columnIndex,((List)tableData.get(rowIndex)).get(columnIndex));
    }

    protected Object format(int columnIndex,Object val)
    {   
        if(debug)
            System.out.println("Format enabled<->"+format);
        // Null values, or disabled formatting, return the raw value; otherwise a column's own
        // formatter takes precedence over the default.
        if(format && val!=null)
        {   
            String columnName = (String)columnNames.get(columnIndex);
            if(debug)
                System.out.println("Checking for columnName<->"+columnName+"<->"+formatMap);
            DataFormatter formatter = (DataFormatter)formatMap.get(columnName);
            if(formatter==null)
            {   
                formatter = defaultFormatter;
            }
            val =formatter.format(columnName,val);
        }
        return val;
    }
    
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        List rowObject = (List)tableData.get(rowIndex);
        // Stores the value unformatted; the next getValueAt formats it.
        rowObject.set(columnIndex, value);
    }

    public void addTableModelListener(TableModelListener l) {

    }

    public void removeTableModelListener(TableModelListener l) {

    }

    public void setEndIndex(long endIndex) {

        this.endIndex=endIndex;

    }

    public void setStartIndex(long startIndex) {

        this.startIndex=startIndex;

    }

    /**
     * Only stored, so getTotalRecordsCount returns whatever was last set here.
     */
    public void setTotalRecordsCount(long recordsCount) {

        this.totalRecords=recordsCount;

    }

    public void setModelSortColumns(SortColumn[] modelSortColumns) {

        this.modelSortColumns=modelSortColumns;

    }

    public void setViewSortColumns(SortColumn[] viewSortColumns) {

        this.viewSortColumns=viewSortColumns;

    }

    /**
     * Returns the URL attribute of the column's metadata row, or null for a column without
     * metadata.
     */
    public String getURL(String columnName)
    {
        String url =null;
        if(urlMap.get(columnName) != null )
        {
            Row row = (Row)urlMap.get(columnName);
            url =(String)row.get("URL");
        }
        return url;
    }
}
