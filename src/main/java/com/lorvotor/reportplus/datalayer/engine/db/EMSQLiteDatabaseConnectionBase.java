package com.lorvotor.reportplus.datalayer.engine.db;

import java.util.ArrayList;

public abstract class EMSQLiteDatabaseConnectionBase {

	public int getUserVersion() {
		return this.castToInt(this.executeScalar ("PRAGMA user_version;"));
	}

	public void setUserVersion(int val) {
		this.executeNonQuery ("PRAGMA user_version=" + val + ";");
	}

	protected abstract int castToInt (Object val);

	protected abstract Object executeScalar (String query);
	
	public abstract int executeNonQuery(String query);
	
	public abstract int executeNonQuery(String query, ArrayList parameters);

	public abstract EMSQLiteStatement createStatementFromQuerySQL (String query);

	protected abstract int insertOrUpdate (ArrayList columns, ArrayList values, String insertQuery);

	public static String getInsertOrUpdateSQL (String table, ArrayList columns)
	{
		String insertQuery = "REPLACE INTO `" + table + "` (";
		
		for (int i = 0; i < columns.size (); i++)
		{
			if (i > 0)
			{
				insertQuery += ", ";
			}
			
			insertQuery += "`" + (String) columns.get (i) + "`";
		}
		
		insertQuery += ") VALUES (";
		
		for (int i = 0; i < columns.size (); i++)
		{
			if (i > 0)
			{
				insertQuery += ", ";
			}
			
			insertQuery += "@" + (String) columns.get (i);
		}
		
		insertQuery += ")";
		
		return insertQuery;
	}

	public int insertOrUpdate (String table, ArrayList columns, ArrayList values)
	{
		String insertQuery = EMSQLiteDatabaseConnectionBase.getInsertOrUpdateSQL(table, columns);

		return this.insertOrUpdate(columns, values, insertQuery);
	}
}
