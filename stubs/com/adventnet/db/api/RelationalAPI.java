/* Stand-in for the maker's database layer (not to be had): hands out pooled
 * JDBC connections (H2's connection pool) to the URL in the system property
 * la.db.url (default: an H2 file database ladb in the working directory).
 * The schema in schema.sql on the class path is run when the pool is made. */
package com.adventnet.db.api;

import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcConnectionPool;

public class RelationalAPI
{
    private static RelationalAPI relAPI = null;

    private JdbcConnectionPool pool = null;

    public static synchronized RelationalAPI getInstance()
    {
        if(relAPI == null)
            relAPI = new RelationalAPI();
        return relAPI;
    }

    /** Returns a connection of the pool; its close() hands it back */
    public synchronized Connection getConnection() throws Exception
    {
        if(pool == null)
        {
            pool = JdbcConnectionPool.create(System.getProperty("la.db.url", "jdbc:h2:./ladb;AUTO_SERVER=TRUE"), "sa", "");
            Connection con = pool.getConnection();
            Statement stmt = con.createStatement();
            stmt.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            con.close();
        }
        return pool.getConnection();
    }
}
