/*
 * Loads lookup maps from a database table and caches them in a static map under the key
 * "table.column.colorColumn". Each map pairs a row's value in one column with its value in a color
 * column. getColorMap serves a map from the cache and calls loadColors on a miss; reload splits
 * each cached key back into its three names and reloads that map in place. Debug printing is
 * switched on by the "debug" system property, which is read once when the class loads.
 */
package com.adventnet.la;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class ColorProducer{
	private static HashMap colorTableMap = null;
	private static boolean debug = false;
	static{
		colorTableMap = new HashMap();
		debug = new Boolean(System.getProperty("debug")).booleanValue();
	}
	/**
	 * A failed load stores null under the key, so the next call for that key goes to the database
	 * again.
	 */
	public static HashMap getColorMap( String tableName , String columnName , String colorColumn ){
		String key = tableName+"."+columnName+"."+colorColumn;
		HashMap resultMap = (HashMap)colorTableMap.get(key);
		if( resultMap == null){
			resultMap = loadColors(tableName,columnName,colorColumn);
			colorTableMap.put( key , resultMap );
		}
		return resultMap;
	}

	private static HashMap loadColors( String tableName , String columnName , String colorColumn ){
		try{
			debug( " TRYING TO LOAD COLOR =="+colorColumn+" and "+columnName+" in =="+tableName);
			SelectQuery select = new SelectQueryImpl(new Table(tableName));
			select.addSelectColumn(new Column(tableName,"*"));

			DataObject dobj = DataAccess.get(select);
			HashMap colorMap = new HashMap();
			// Rows where either column is null are skipped, and a later row with the same key
			// overwrites the color from an earlier one.
			Iterator iter = dobj.getRows( tableName );
			while( iter.hasNext()){
				Row row = (Row)iter.next();
				String key = (String)row.get(columnName);
				String value = (String)row.get(colorColumn);
				if( key != null && value != null ){
					colorMap.put( key , value );
				}//else don nothing
			}
			debug("COLOR MAP AFTER LOADING FROM DATABASE =="+colorMap);
			return colorMap;
		}catch( Exception ee ){
			ee.printStackTrace();
		}
		return null;
	}
	public static void reload(){
		StringTokenizer token = null;
		Iterator iter = colorTableMap.entrySet().iterator();
		while( iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();

			token = new StringTokenizer( key,".");
			String tableName = token.nextToken();
			String columnName = token.nextToken();
			String colorColumn = token.nextToken();

			// Putting a new value for a key that is already present is not a structural change, so
			// the entry iterator stays valid while each map is replaced.
			colorTableMap.put( key , loadColors(tableName,columnName,colorColumn));
		}
		debug(" AFTER RELOAD COLOR MAP IS =="+colorTableMap);
	}

	private static void debug( String st ){
		if( debug ){
			System.out.println(st);
		}
	}
}
