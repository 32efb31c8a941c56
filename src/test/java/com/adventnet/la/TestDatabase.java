/*
 * Runs the given statements in order on one connection from RelationalAPI, so tests can create and
 * fill tables in the database that the code under test reads.
 */
package com.adventnet.la;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.Statement;

/** Fills the test database (la.db.url, set by the build) */
public class TestDatabase
{
    public static void exec(String[] sql) throws Exception
    {
        Connection con = RelationalAPI.getInstance().getConnection();
        Statement stmt = con.createStatement();
        for(int i = 0; i < sql.length; i++)
            stmt.execute(sql[i]);
        con.close();
    }
}
