/* Stand-in for the maker's query framework (not to be had): a column of a table, "*" for all. */
package com.adventnet.ds.query;

public class Column
{
    private String tableName;

    private String columnName;

    public Column(String tableName, String columnName)
    {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getColumnName()
    {
        return columnName;
    }
}
