/*
 * Formats report cell values by column name. Number columns are rounded to two decimals, byte
 * columns become megabytes, TIMESTAMP columns become a readable date, and Duration codes map to a
 * millisecond range. format tests the number list before the byte list, so a name matching both is
 * treated as a number. Any failure prints the error and returns the value unchanged.
 */
package com.adventnet.la;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DefaultDataFormatter implements DataFormatter{
	String[] numberColumns = new String[]{
			"Total_Request",
			"Perc_Request",
			"COUNT",
			"Perc_TotalBytes",
			"PERC_BYTES",
			"Request_Count",
			"Perc_Request_Count",
			"TotalOutbound_Bytes",
			"Perc_Outbound_Bytes",
			"Perc_Bytes",
			"Total_Events",
			"Perc_Event",
			"Perc_count",
			"Perc_Count",
			"TotalEvents",
			"ALERT_COUNT",
			"TotalTime",
			"PercMaxIn",
			"PercMaxOut",
			"PercMinIn",
			"PercMinOut",
			"PercAvgIn",
			"PercAvgOut",
			"MaxIn",
			"MaxOut",
			"MinIn",
			"MinOut",
			"AvgIn",
			"AvgOut",
			"Kbps"
	};//end of numberColumns
	List numColList = Arrays.asList(numberColumns);

	String[] byteColumns = new String[]{
			"BYTES",
			"TotalBytes",
			"Total_Bytes",
			"Total_Byte",
			"Bytes_out",
			"BYTES_IN",
			"Bytes",
			"InboundBytes",
			"OutboundBytes",
			"Total_Inbound_Bytes_user",
			"Total_Outbound_Bytes_user",
			"Total"
	};//end of byteColumns
	List byteColList = Arrays.asList(byteColumns);

	   private HashMap durationMap = new HashMap();

	   public DefaultDataFormatter(){
		   // Each code i maps to "(i-1)*1000-i*1000", so "5" gives "4000-5000" and "0" gives
		   // "-1000-0"; any code other than 0-99 or "Total" looks up to null.
		   for(int i=0; i <100; i++){
		    String range =  ""+ (i-1)*1000 +"-"+i*1000;
		    durationMap.put(""+i, range);
		   }
		   durationMap.put("Total", "Total");
		 }
	public String unit(String columnName){
		return "";
	}

	/**
	 * A column matches when it equals an entry or starts with one, so "COUNT_2" matches "COUNT".
	 */
	public boolean toFormat(List list , String columnName){
		if( list.contains(columnName)){
			return true;
		}
		for( int i = 0 ; i < list.size();i++){
			if(columnName.startsWith((String)list.get(i))){
				return true;
			}
		}
		return false;
	}//end of toFormat

	public Object format(String columnName, Object obj){
		if( obj == null ){
			return "";
		}
		try{
			NumberFormat formatter =  NumberFormat.getInstance();
			formatter.setMaximumIntegerDigits(12);
			formatter.setMaximumFractionDigits(2);
			if(toFormat(numColList,columnName)){
				if( obj instanceof String ){
					obj = new Double(obj.toString());
				}
				// Formatting and then parsing rounds the value to two fraction digits and returns
				// a Number, so 12.3456 becomes 12.35.
				return formatter.parse(formatter.format(obj));

			}else if(toFormat(byteColList,columnName)){
				// bytes shown as megabytes
				return formatter.parse(formatter.format(((Number)obj).doubleValue()/(1024*1024)));
			}else if ( columnName.startsWith("TIMESTAMP")) {
				String DATE_FORMAT = "HH:mm:ss MMM dd yyyy";

				DateFormat df =  new SimpleDateFormat(DATE_FORMAT);
				// The value must be a String of epoch milliseconds; any other type throws
				// ClassCastException, and the catch returns the value as given.
				return df.format(new Date(new Long((String)obj).longValue()));

			} else if (columnName.equals("Duration"))
			{
			   return  durationMap.get(obj.toString());

			}
			return obj;
		}catch( Exception e ){
			e.printStackTrace();
			System.out.println( "Exception <->"+e+"<->"+obj);
			return obj;
		}
	}//end of format
}
