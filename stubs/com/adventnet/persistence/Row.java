/* Stand-in for the maker's persistence framework (not to be had): one row of a
 * table, its column names case-insensitive. */
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row
{
    private String tableName;

    private Map values = new LinkedHashMap();

    public Row(String tableName)
    {
        this.tableName = tableName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void set(String columnName, Object value)
    {
        values.put(columnName.toUpperCase(), value);
    }

    public Object get(String columnName)
    {
        return values.get(columnName.toUpperCase());
    }

    Map getValues()
    {
        return values;
    }

    public String toString()
    {
        return tableName + values;
    }
}
