/* Stand-in for the maker's persistence framework (not to be had): reads rows
 * through RelationalAPI, following the schema's foreign keys. */
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataAccess
{
    /** The rows of the query's table */
    public static DataObject get(SelectQuery query) throws Exception
    {
        StringBuffer sql = new StringBuffer();
        Iterator it = query.getSelectColumns().iterator();
        while(it.hasNext())
        {
            Column column = (Column)it.next();
            sql.append(sql.length() == 0 ? "SELECT " : ", ");
            sql.append("*".equals(column.getColumnName()) ? "*" : column.getTableName() + "." + column.getColumnName());
        }
        sql.append(" FROM " + query.getTableName());
        DataObject dobj = new DataObject();
        Connection con = RelationalAPI.getInstance().getConnection();
        try
        {
            load(con, dobj, query.getTableName(), sql.toString(), new ArrayList(), false);
        }
        finally
        {
            con.close();
        }
        return dobj;
    }

    /** The rows matching the values set in criteria, and the rows referencing them */
    public static DataObject get(String tableName, Row criteria) throws Exception
    {
        StringBuffer sql = new StringBuffer("SELECT * FROM " + tableName);
        List params = new ArrayList();
        Iterator it = criteria.getValues().entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            sql.append(params.isEmpty() ? " WHERE " : " AND ");
            sql.append(entry.getKey() + " = ?");
            params.add(entry.getValue());
        }
        DataObject dobj = new DataObject();
        Connection con = RelationalAPI.getInstance().getConnection();
        try
        {
            load(con, dobj, tableName, sql.toString(), params, true);
        }
        finally
        {
            con.close();
        }
        return dobj;
    }

    private static void load(Connection con, DataObject dobj, String tableName, String sql, List params, boolean children) throws Exception
    {
        List loaded = new ArrayList();
        PreparedStatement ps = con.prepareStatement(sql);
        for(int i = 0; i < params.size(); i++)
            ps.setObject(i + 1, params.get(i));
        ResultSet rs = ps.executeQuery();
        ResultSetMetaData md = rs.getMetaData();
        while(rs.next())
        {
            Row row = new Row(tableName);
            for(int i = 1; i <= md.getColumnCount(); i++)
                row.set(md.getColumnName(i), rs.getObject(i));
            dobj.addRow(row);
            loaded.add(row);
        }
        ps.close();
        if(!children || loaded.isEmpty())
            return;

        // foreign keys of other tables that reference this one, by key name
        Map keys = new LinkedHashMap();
        ResultSet fks = con.getMetaData().getExportedKeys(null, null, tableName.toUpperCase());
        while(fks.next())
        {
            String name = fks.getString("FKTABLE_NAME") + "." + fks.getString("FK_NAME");
            List[] columns = (List[])keys.get(name);
            if(columns == null)
            {
                columns = new List[]{new ArrayList(), new ArrayList()};
                keys.put(name, columns);
            }
            columns[0].add(fks.getString("FKCOLUMN_NAME"));
            columns[1].add(fks.getString("PKCOLUMN_NAME"));
        }
        fks.close();

        Iterator it = keys.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            String name = (String)entry.getKey();
            String childTable = name.substring(0, name.indexOf('.'));
            List[] columns = (List[])entry.getValue();
            dobj.addForeignKey(childTable, tableName, columns[0], columns[1]);
            StringBuffer childSql = new StringBuffer("SELECT * FROM " + childTable);
            for(int i = 0; i < columns[0].size(); i++)
                childSql.append((i == 0 ? " WHERE " : " AND ") + columns[0].get(i) + " = ?");
            for(int r = 0; r < loaded.size(); r++)
            {
                Row parent = (Row)loaded.get(r);
                List values = new ArrayList();
                for(int i = 0; i < columns[1].size(); i++)
                    values.add(parent.get((String)columns[1].get(i)));
                load(con, dobj, childTable, childSql.toString(), values, true);
            }
        }
    }
}
