/* Stand-in for the maker's query framework (not to be had): a table by name. */
package com.adventnet.ds.query;

public class Table
{
    private String tableName;

    public Table(String tableName)
    {
        this.tableName = tableName;
    }

    public String getTableName()
    {
        return tableName;
    }
}
