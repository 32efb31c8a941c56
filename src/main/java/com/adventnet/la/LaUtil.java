/*
 * Rewrites report SQL so that it reads the table for the right time resolution and carries a
 * time-range condition. appendTimeCriteria (named time frames) and appendTimeCriteriaForRange
 * (explicit dates) take the table after FROM, pick a resolution suffix and call
 * commonAppendTimeCriteria. That method swaps the table name and builds a BETWEEN condition, which
 * the three-argument appendCriteria splices in before any GROUP BY or ORDER BY. Other helpers
 * build date strings, epoch-millisecond ranges and single-column conditions, and getInstance hands
 * out one shared instance.
 */
package com.adventnet.la;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * To make the tablename to the corresponding resolution.
 */
public class LaUtil{
	private SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
	private static LaUtil laUtil =  null;

	/**
	 * Group 1 is the token after "from"; since \S* stops only at whitespace, the token may carry
	 * trailing punctuation.
	 */
	private Pattern fromSmallPattern = null;

	private Pattern fromBigPattern = null;

	/**
	 * Start and end dates, both those passed in and those built for named frames, must use this
	 * "yyyy-MM-dd HH:mm:ss" layout.
	 */
	private SimpleDateFormat newTimeFormat = null;

    /**
     * These tables, Resources, and tables whose name ends in "trend" in any case get no time
     * condition, except the six tables in sysTrendTable, which pass the check.
     */
    private static List noTimeCriteriaTables = Arrays.asList(new String[] {"HostSeverityCount", "Hosts"});
    private static List sysTrendTable = Arrays.asList(new String[] {"EventLog_Hr_Trend", "SysLog_Hr_Trend", "AlertAudit_Hr_Trend", "EventLog_Dy_Trend", "SysLog_Dy_Trend", "AlertAudit_Dy_Trend"});

	LaUtil(){
		newTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
		fromSmallPattern = Pattern.compile("\\bfrom\\s+(\\S*)");
		fromBigPattern = Pattern.compile("\\bFROM\\s+(\\S*)", Pattern.CASE_INSENSITIVE);

		firewallLeaveList = new ArrayList();
		firewallLeaveList.add("_Hr");
		firewallLeaveList.add("_Mo");
		firewallLeaveList.add("_Year");
		firewallLeaveList.add("_Dy");
	}

	public static LaUtil getInstance(){
		if( laUtil == null ){
			laUtil =  new LaUtil();
		}
		return laUtil;
	}//end of getInstance

    /**
     * Shifts today by value days and returns yyyyMMdd with two-digit month and day; Calendar
     * months start at 0, hence the +1.
     */
    public String getDay(int value ){
        GregorianCalendar cal = new GregorianCalendar();
	    cal.add(Calendar.DATE,value);
	    String year = String.valueOf(cal.get(Calendar.YEAR));
	    String month = getDoubleDigit( String.valueOf(cal.get(Calendar.MONTH)+1));
	    String day = getDoubleDigit( String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
	    return year+month+day;
    }
    public long getDate(int value ){
        GregorianCalendar cal = new GregorianCalendar();
        cal.add(Calendar.DATE,value);
        return cal.getTime().getTime();
    }
    private String getDoubleDigit(  String time ){
        if( time.length() == 1 ){
            return "0"+time;
        }
        return time;
    }
    /**
     * A start 45 days back yields Mo, since 45 is over 30 but not over 90. The l suffix keeps the
     * products in long: 90*24*3600*1000 is 7,776,000,000, which is past the int maximum. A
     * startDate in another layout throws ParseException.
     */
    private String getTableExtension(String startDate)throws ParseException{
		String tableExtension = "Dy";
		long currentTime = System.currentTimeMillis();
		long startTime = newTimeFormat.parse(startDate).getTime();
		long diff = currentTime - startTime;
		if ( diff > 90 * 24* 3600 * 1000l) // > lastQuarter
		{
			tableExtension = "Year";
		}//end of if
		else if ( diff > 30 * 24* 3600 * 1000l) // lastMonth
		{
			tableExtension = "Mo";
		}//end of else
		else if ( diff > 24* 3600 * 1000l) // lastWeek
		{
			tableExtension = "Dy";
		}//end of else
		else
		{
			tableExtension = "Hr";
		}//end of else
		return tableExtension;
	}

	/**
	 * Drops four characters when the name ends in "Year" and two otherwise, so both "X_Year" and
	 * "X_Dy" give "X_".
	 */
	private String getTablePrefix(String oldTableName){
		String tablePrefix = null;

		if( oldTableName.endsWith("Year")){
			tablePrefix = oldTableName.substring(0,oldTableName.length()-4);
		}else{
			tablePrefix = oldTableName.substring(0,oldTableName.length()-2);
		}
		return tablePrefix;
	}

	/**
	 * Only tables ending in one of these suffixes have their name and time condition rewritten.
	 */
	private List firewallLeaveList = null;

	/**
	 * The case-insensitive pattern is tried only when the lowercase one finds nothing; the method
	 * returns null when the SQL has no FROM.
	 */
	private String getOldTableName(String sql){
		Matcher matcher = fromSmallPattern.matcher(sql);
		if( matcher.find()){
			return matcher.group(1);
		}else{
			matcher = fromBigPattern.matcher(sql);
			if( matcher.find()){
				return matcher.group(1);
			}
		}
		return null;
	}
	/**
	 * Returns true, meaning the query is left as it is, when the name ends in none of the
	 * suffixes.
	 */
	private boolean checkForLeavingQuery(String oldTableName){
		for( int i = 0 ; i < firewallLeaveList.size(); i++){
			String suffix = (String)firewallLeaveList.get(i);
			if (oldTableName.endsWith(suffix)){
				return false;
			}
		}
		return true;
	}

	public String appendTimeCriteriaForRange(String sql , String startDate , String endDate ){
		try{
			String oldTableName = getOldTableName(sql);

            // A null table name throws NullPointerException here, and the catch turns that into
            // returning the SQL unchanged.
            if(sysTrendTable.contains(oldTableName) || (!oldTableName.toLowerCase().endsWith("trend") && !"Resources".equals(oldTableName) && !noTimeCriteriaTables.contains(oldTableName))){
	            System.out.println("1. Table Name is =="+oldTableName);
	            if("ReportSummary".equals(oldTableName)){
		            return commonAppendTimeCriteria(oldTableName,oldTableName,sql,startDate,endDate);
		        }

	            String tableExtension = getTableExtension(startDate);
	            String tablePrefix = getTablePrefix(oldTableName);
	            String newTableName = tablePrefix+tableExtension;
				return commonAppendTimeCriteria(newTableName,oldTableName,sql,startDate,endDate);
			}//end of if
		}catch( Exception ee ){
			ee.printStackTrace();
			System.out.println( " Exception while parsing Range SQL "+sql+" startDate "+startDate+" endDate "+endDate);
		}
		return sql;
	}//end of appendTimeCriteriaForRange

    /**
     * Each name must start at index 2 or later to count.
     */
    public static boolean isSysLogTables(String sql){
		if( sql.indexOf(" EventLog") > 1 || sql.indexOf(" SysLog") > 1 || sql.indexOf(" EventLog_Hr_Trend") > 1||
		    sql.indexOf(" SysLog_Hr_Trend") > 1 || sql.indexOf(" AlertAudit_Hr_Trend") > 1 ||
		    sql.indexOf(" EventLog_Dy_Trend") > 1 || sql.indexOf(" SysLog_Dy_Trend") > 1 || sql.indexOf(" AlertAudit_Dy_Trend") > 1  ) {
			return true;
		}else{
			return false;
		}

	}


	/**
	 * For ordinary tables, the SQL is returned unchanged unless the old name has a resolution
	 * suffix; otherwise the name is swapped and an HOUR or DAY BETWEEN condition on the quoted
	 * dates is added. Syslog tables keep their name, and their condition is on TIMESTAMP in epoch
	 * milliseconds or, for trend tables, on HOUR with the dates as given.
	 */
	private String commonAppendTimeCriteria(String newTableName , String oldTableName , String sql , String startDate , String endDate){
		System.out.println(" 2. NEW TABLE NAME IS =="+newTableName);
		if( !isSysLogTables(sql)){
			if( checkForLeavingQuery(oldTableName)){
				return sql;
			}
			if( !oldTableName.equals(newTableName) ){
				// replaceAll treats the old name as a regular expression and also rewrites
				// qualifiers such as "X_Dy.HOUR".
				sql = sql.replaceAll(oldTableName,newTableName);
			}
		}//end of LOG Tables
		System.out.println(" 3. Replaced SQL QUERY is =="+sql);
		String criteria = null;
		if( !isSysLogTables(sql)){
	    	if("ReportSummary".equals(oldTableName)){
				criteria = newTableName+".DAY BETWEEN '"+escapeLiteral(startDate)+"' AND '"+escapeLiteral(endDate)+"'";
			}else{
				criteria = newTableName+".HOUR BETWEEN '"+escapeLiteral(startDate)+"' AND '"+escapeLiteral(endDate)+"'";
			}
			sql = appendCriteria(criteria,sql,newTableName+".Hour");
		}
		else
		{ // For SysLog Tables we have to parse the args as timeStamps
			try{
              if (!sysTrendTable.contains(oldTableName))
			  {
				// A date that fails to parse sends control to the catch, which returns the SQL
				// without a condition.
				long start = newTimeFormat.parse(startDate).getTime();
			    long end = newTimeFormat.parse(endDate).getTime();
				System.out.println(" TIME CRITERIA == "+start+" "+end);
    	        criteria =  oldTableName + ".TIMESTAMP BETWEEN '"+start+"' AND '"+end+"' ";
	    	    sql = appendCriteria(criteria,sql,oldTableName+".TIMESTAMP");

              }else{
                  System.out.println(" TIME CRITERIA FOR SYSLOG TREND TABLES == "+startDate+" "+endDate);
                  criteria = oldTableName + ".HOUR BETWEEN '"+escapeLiteral(startDate)+"' AND '"+escapeLiteral(endDate)+"' ";
                  sql = appendCriteria(criteria,sql,oldTableName+".HOUR");
              }
			}catch(Exception e){
				e.printStackTrace();
				System.err.println("Exception while parsing the date...");
				return sql;
			}
		}

		System.out.println(" 4. Last SQL is =="+sql);
		return sql;
	}

	/**
	 * Doubles each single quote and backslash, so a'b becomes a''b; a null value becomes the text
	 * "null".
	 */
	private static String escapeLiteral(String value){
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer(str.length());
		for( int i = 0 ; i < str.length(); i++){
			char c = str.charAt(i);
			if( c == '\'' || c == '\\' ){
				sb.append(c);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * LastHour covers one hour and uses Hr; LastWeek, LastMonth and any other frame, null
	 * included, use Dy over a week, a month or a day. LastQuarter covers three months and uses Mo.
	 * Unlike the range method, the suffix comes from the frame and not from the start date.
	 */
	public String appendTimeCriteria(String sql , String timeFrame){
		String oldTableName = getOldTableName(sql);

		if( !sysTrendTable.contains(oldTableName) && (oldTableName.toLowerCase().endsWith("trend") || "Resources".equals(oldTableName) || noTimeCriteriaTables.contains(oldTableName))){
			return sql;
		}//end of if


		System.out.println("1. Table Name is =="+oldTableName);
		String startDate = null;
		String endDate = null;
		String tableExtension = null;
		Calendar calendar = null;
		try{
			if( "LastHour".equals( timeFrame )){
				calendar = new GregorianCalendar();
				endDate = newTimeFormat.format(calendar.getTime());
				calendar.add(Calendar.HOUR,-1);
				startDate = newTimeFormat.format(calendar.getTime());
				tableExtension = "Hr";
			}else if( "LastWeek".equals(timeFrame)){
				calendar = new GregorianCalendar();
				endDate = newTimeFormat.format(calendar.getTime());
				calendar.add(Calendar.WEEK_OF_MONTH,-1);
				startDate = newTimeFormat.format(calendar.getTime());
				tableExtension = "Dy";
			}else if(  "LastMonth".equals(timeFrame) ){
				calendar = new GregorianCalendar();
				endDate = newTimeFormat.format(calendar.getTime());
				calendar.add(Calendar.MONTH,-1);
				startDate = newTimeFormat.format(calendar.getTime());
				tableExtension = "Dy";
			}else if( "LastQuarter".equals(timeFrame)){
				calendar = new GregorianCalendar();
				endDate = newTimeFormat.format(calendar.getTime());
				calendar.add(Calendar.MONTH,-3);
				startDate = newTimeFormat.format(calendar.getTime());
				tableExtension = "Mo";
			}else{
				calendar = new GregorianCalendar();
				endDate = newTimeFormat.format(calendar.getTime());
				calendar.add(Calendar.DATE,-1);
				startDate = newTimeFormat.format(calendar.getTime());
				tableExtension = "Dy";
			}
			System.out.println("1. Mod Table Name is =="+oldTableName);
			if("ReportSummary".equals(oldTableName)){
	            return commonAppendTimeCriteria(oldTableName,oldTableName,sql,startDate,endDate);
			}
			String tablePrefix = getTablePrefix(oldTableName);
			String newTableName = tablePrefix+tableExtension;
			return commonAppendTimeCriteria(newTableName,oldTableName,sql,startDate,endDate);
		}catch( Exception ee ){
			ee.printStackTrace();
			System.out.println( " Exception while parsing TimeFrame SQL "+timeFrame+" sql "+sql);
		}
		return sql;
	}//end of appendTimeCriteria

	/**
	 * The SQL changes only for frequency "Hourly" in any case; otherwise it comes back as given.
	 * The table is the text between the first "from" and the first "inner join", so both must be
	 * present in that order. If the table lacks the Hr suffix, its last two characters become Hr,
	 * and the day and month dimension names and ids are renamed to their hourly ones.
	 */
	public String appendCriteria( String criteria , String sqlString , String frequency,String pattern){

		String toReturnSQL = null;
		if( "Hourly".equalsIgnoreCase(frequency)){
			String tempSql = sqlString.toLowerCase();
			int frmIndex = tempSql.indexOf("from");
            int firstIJIndex = tempSql.indexOf("inner join");
            String tableName = sqlString.substring(frmIndex+4, firstIJIndex).trim();
			if(!tableName.endsWith("Hr")){
				String toRepWith = (tableName.substring(0,tableName.length()-2)+"Hr").trim();
                toReturnSQL = replaceStr(sqlString, tableName, toRepWith, frmIndex, firstIJIndex);
                toReturnSQL = replaceStr(toReturnSQL, "TimeInDays", "TimeInHours", frmIndex, firstIJIndex);
                toReturnSQL = replaceStr(toReturnSQL, "TimeInMonths", "TimeInHours", frmIndex, firstIJIndex);
                toReturnSQL = replaceStr(toReturnSQL, "TID_ID", "TIH_ID", frmIndex, firstIJIndex);
                toReturnSQL = replaceStr(toReturnSQL, "TIM_ID", "TIH_ID", frmIndex, firstIJIndex);
                toReturnSQL = replaceStr(toReturnSQL, "DAY_ID", "HOUR_ID", frmIndex, firstIJIndex);
                toReturnSQL = replaceStr(toReturnSQL, "MONTH_ID", "HOUR_ID", frmIndex, firstIJIndex);
				toReturnSQL = (toReturnSQL==null)?sqlString:toReturnSQL;
			}else{
				toReturnSQL = sqlString;
			}


			toReturnSQL = appendCriteria(criteria ,toReturnSQL ,pattern);
			System.out.println( "[LaUtil] After appending the criteria sql is "+toReturnSQL);

		}
		toReturnSQL = (toReturnSQL==null)? sqlString: toReturnSQL;
		return toReturnSQL;
	}

    /**
     * Replaces matches found after position 0; the scan stops at the first miss or at a match at
     * position 0. A space is added only for a match after firstIJIndex and before frmIndex.
     */
    private String replaceStr(String sql, String toReplace, String with, int frmIndex, int firstIJIndex){
        StringBuffer sb = new StringBuffer();
        int foundIndex = sql.indexOf(toReplace);
        int lastIndex = 0;
        while(foundIndex>0){

            sb.append(sql.substring(lastIndex, foundIndex));
            if(frmIndex > foundIndex && foundIndex > firstIJIndex )
                sb.append(" ");
            sb.append(with);
            lastIndex = foundIndex + toReplace.length();
            foundIndex = sql.indexOf(toReplace, foundIndex+1);
        }
        sb.append(sql.substring(lastIndex, sql.length()));
        return sb.toString();
    }


	/**
	 * The insertion point is the earlier of GROUP BY and ORDER BY, or the end of the string when
	 * both are absent.
	 */
	public String appendCriteria(  String criteria,String sqlString, String pattern ){
		int mark = -1;
		StringBuffer sb = new StringBuffer(sqlString);
		String tempSql = sqlString.toLowerCase();
		int grp = tempSql.indexOf("group by");
		int ord = tempSql.indexOf("order by");

		// insert before the earliest of GROUP BY / ORDER BY
		if ( (grp <= 0) && (ord <= 0) )
		{
			mark = grp;
		}
		else
		{
			if(grp > ord )
			{
				if( ord == -1)
				{
					mark = grp;
				}
				else
					mark = ord;
			}
			else
			{
				if( grp == -1)
				{
					mark = ord;
				}
				else
					mark = grp;
			}

		}
		StringBuffer crtBuff = new StringBuffer();
		// With a WHERE clause and the pattern not after it, " AND ( criteria ) " is joined to the
		// existing clause; with no WHERE, " where ( criteria ) " starts one.
		int whereIndex = tempSql.indexOf("where");
		if(whereIndex > 0 )
		{
			int index = tempSql.lastIndexOf(pattern);
			if(index > whereIndex)
			{
				// If the pattern's last occurrence follows WHERE and precedes ORDER BY, "criteria
				// OR " goes in front of it; if it follows WHERE with no ORDER BY ahead, nothing is
				// inserted.
				if(  ord > 0    && index < ord ) // Inside the same mark
				{
					mark = index;
					crtBuff.append(criteria);
					crtBuff.append(" OR ");
				}
			}
			else
			{
				// Append the new TimeCriteria with the existing Where Clause
				crtBuff.append(" AND ");
				crtBuff.append(" ( ");
				crtBuff.append(criteria);
				crtBuff.append(" ) ");

			}

		}
		else
		{
			crtBuff.append(" where ( ");
			crtBuff.append(criteria);
			crtBuff.append(" ) ");
		}
		if(mark==-1)
		{
			mark = sb.length();
		}
		// "select * from T where x=1 order by y" without the pattern becomes "select * from T
		// where x=1  AND ( c ) order by y".
		sb.insert(mark, crtBuff.toString());
		return sb.toString();
	}
	/**
	 * Keeps the year, month, day and hour digits by position, turning "yyyy-MM-dd HH:..." into
	 * yyyyMMddHH; input shorter than 13 characters throws.
	 */
	public String getStringDate(String date)
	{
		if(date==null)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append(date.substring(0,4));
		sb.append(date.substring(5,7));
		sb.append(date.substring(8,10));
		sb.append(date.substring(11,13));
		return sb.toString();
	}
	/**
	 * In lowercase, checks for a time-dimension table between the first "from" and the first
	 * "where", or the end of the string when there is no where.
	 */
	public boolean checkForJoinColumns(String sql)
	{
		boolean toReturn = false;
		String[] tableNames = {"timeinhours", "timeindays", "timeinmonths"};
		sql = sql.toLowerCase();
		int frmIndex = sql.indexOf("from");
		int whereIndex = sql.indexOf("where");
		whereIndex = (whereIndex<0) ? sql.length() : whereIndex;
		for(int i=0; i<tableNames.length ; i++)
		{

			int index = sql.indexOf(tableNames[i], frmIndex);
			if(index>frmIndex && index<whereIndex)
			{
				toReturn = true;
				break;
			}
		}
		return toReturn;
	}
	/**
	 * The table name goes into the regex unescaped, and its "." matches any character. For "bw"
	 * the value is inserted as is, so "1 AND 5" gives " T.col BETWEEN 1 AND 5 "; any other
	 * comparator quotes the value after "=". The method returns null when the table is absent.
	 */
	public String buildCriteria(String sb, String tableName, String columnName, String comparator, String value)
	{
		String findPattern = "("+tableName+" )|("+tableName+".)|("+tableName+",)";
		Pattern p = Pattern.compile(findPattern);
        Matcher m = p.matcher(sb);
		if(m.find())
		{
			StringBuffer criteria = new StringBuffer();
			criteria.append(" ");
			criteria.append(tableName);
			criteria.append(".");
			criteria.append(columnName);
			if(comparator.equalsIgnoreCase("bw"))
			{
				criteria.append(" BETWEEN ");
				criteria.append(value);
			}
			else
			{
				criteria.append(" = ");
				criteria.append("'");
				criteria.append(value);
				criteria.append("'");
			}
			criteria.append(" ");
			return criteria.toString();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Today, Yesterday, Week and Month map to codes 1-4 for getSysCriteria; anything else gives
	 * -1.
	 */
	public int getType(String timeFrame)
	{
		int type = -1;
		if("Today".equals(timeFrame))
		{
			type = 1;
		}
		else if("Yesterday".equals(timeFrame))
		{
			type = 2;
		}
		else if("Week".equals(timeFrame))
		{
			type = 3;
		}
		else if("Month".equals(timeFrame))
		{
			type = 4;
		}
		else
		{
			type = -1;
		}
		return type;
	}
	/**
	 * Builds "start AND end" in epoch milliseconds. Code 1 runs from now to a day ahead, 2 covers
	 * the day before now, 3 the seven days before, and 4 the thirty days before. Other codes give
	 * an empty string, and each bound reads the clock separately.
	 */
	public String getSysCriteria(int type)
	{
		StringBuffer sysCriteria = new StringBuffer();
		switch( type )
		{
		case 1:
			sysCriteria.append(getDate(0));
			sysCriteria.append(" AND ");
			sysCriteria.append(getDate(1));
			break;
		case 2:
			sysCriteria.append(getDate(-1));
			sysCriteria.append(" AND ");
			sysCriteria.append(getDate(0));
			break;
		case 3:
			sysCriteria.append(getDate(-7));
			sysCriteria.append(" AND ");
			sysCriteria.append(getDate(0));
			break;
		case 4:
			// 30*24*3600*1000 is 2,592,000,000, which is past the int range, so the l suffix is
			// needed.
			sysCriteria.append(getDate(0) - (30 * 24 * 3600 * 1000l));
			sysCriteria.append(" AND ");
			sysCriteria.append(getDate(0));
			break;
		default:
			System.out.println(" Inside All Block, Hence returing Null ");
			break;
		}// end of switch

		return sysCriteria.toString();
	}

}
