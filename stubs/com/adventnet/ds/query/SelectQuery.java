/* Stand-in for the maker's query framework (not to be had): a select on one table. */
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery
{
    public void addSelectColumn(Column column);

    public String getTableName();

    public List getSelectColumns();
}
