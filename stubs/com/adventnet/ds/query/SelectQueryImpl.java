/* Stand-in for the maker's query framework (not to be had): a select on one table. */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery
{
    private Table table;

    private List selectColumns = new ArrayList();

    public SelectQueryImpl(Table table)
    {
        this.table = table;
    }

    public void addSelectColumn(Column column)
    {
        selectColumns.add(column);
    }

    public String getTableName()
    {
        return table.getTableName();
    }

    public List getSelectColumns()
    {
        return selectColumns;
    }
}
