/* Stand-in for the maker's persistence framework (not to be had): the rows that
 * DataAccess read, with the foreign keys that join them. */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataObject
{
    private List rows = new ArrayList();

    /** Each entry: {childTable, parentTable}, child columns, parent columns */
    private List foreignKeys = new ArrayList();

    void addRow(Row row)
    {
        rows.add(row);
    }

    void addForeignKey(String childTable, String parentTable, List childColumns, List parentColumns)
    {
        foreignKeys.add(new Object[]{new String[]{childTable, parentTable}, childColumns, parentColumns});
    }

    public boolean containsTable(String tableName)
    {
        return getRows(tableName).hasNext();
    }

    public List getTableNames()
    {
        List names = new ArrayList();
        for(int i = 0; i < rows.size(); i++)
        {
            String name = ((Row)rows.get(i)).getTableName().toUpperCase();
            if(!names.contains(name))
                names.add(name);
        }
        return names;
    }

    public Iterator getRows(String tableName)
    {
        List result = new ArrayList();
        for(int i = 0; i < rows.size(); i++)
        {
            Row row = (Row)rows.get(i);
            if(row.getTableName().equalsIgnoreCase(tableName))
                result.add(row);
        }
        return result.iterator();
    }

    /** Rows of the table that reference the parent row through a foreign key */
    public Iterator getRows(String tableName, Row parentRow)
    {
        List result = new ArrayList();
        for(int k = 0; k < foreignKeys.size(); k++)
        {
            Object[] fk = (Object[])foreignKeys.get(k);
            String[] tables = (String[])fk[0];
            if(!tables[0].equalsIgnoreCase(tableName) || !tables[1].equalsIgnoreCase(parentRow.getTableName()))
                continue;
            List childColumns = (List)fk[1];
            List parentColumns = (List)fk[2];
            Iterator it = getRows(tableName);
            while(it.hasNext())
            {
                Row row = (Row)it.next();
                boolean matches = true;
                for(int i = 0; i < childColumns.size(); i++)
                {
                    Object value = row.get((String)childColumns.get(i));
                    if(value == null || !value.equals(parentRow.get((String)parentColumns.get(i))))
                        matches = false;
                }
                if(matches && !result.contains(row))
                    result.add(row);
            }
        }
        return result.iterator();
    }

    public Object getFirstValue(String tableName, String columnName)
    {
        Iterator it = getRows(tableName);
        return it.hasNext() ? ((Row)it.next()).get(columnName) : null;
    }

    public String toString()
    {
        return rows.toString();
    }
}
