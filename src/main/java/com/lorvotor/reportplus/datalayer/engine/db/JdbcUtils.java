package com.lorvotor.reportplus.datalayer.engine.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Closes JDBC resources in reverse order of opening; null ones are skipped and close errors are
 * ignored so that the others still get closed.
 */
public class JdbcUtils
{
	public static void releaseResources(Connection connection, Statement statement, ResultSet resultSet)
	{
		try { if (resultSet != null) resultSet.close(); } catch (SQLException e) { }
		try { if (statement != null) statement.close(); } catch (SQLException e) { }
		try { if (connection != null) connection.close(); } catch (SQLException e) { }
	}
}
