/* Stand-in for the maker's database layer (not to be had): hands out one shared
 * JDBC connection, like a pool, to the URL in the system property la.db.url
 * (default: an H2 file database ladb in the working directory). The schema in
 * schema.sql on the class path is run when the database is first opened. */
package com.adventnet.db.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class RelationalAPI
{
    private static RelationalAPI relAPI = null;

    private Connection connection = null;

    public static synchronized RelationalAPI getInstance()
    {
        if(relAPI == null)
            relAPI = new RelationalAPI();
        return relAPI;
    }

    /** Returns the shared connection; its close() leaves the database connection open */
    public synchronized Connection getConnection() throws Exception
    {
        if(connection == null || connection.isClosed())
        {
            Class.forName("org.h2.Driver");
            connection = DriverManager.getConnection(System.getProperty("la.db.url", "jdbc:h2:./ladb;AUTO_SERVER=TRUE"), "sa", "");
            Statement stmt = connection.createStatement();
            stmt.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            stmt.close();
        }
        final Connection con = connection;
        return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[]{Connection.class}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                if("close".equals(method.getName()))
                    return null;
                try
                {
                    return method.invoke(con, args);
                }
                catch(InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
            }
        });
    }
}
