/*
 * Builds the Databricks SQL dialect and wires in a DatabricksClient for running queries and
 * reading metadata. The constructor does all the work. Each function is registered in one of three
 * ways: under the same name, under a different native name given as a string, or through
 * DatabricksSqlExpressionGenerator for expressions with no direct equivalent. Afterwards the
 * public getters only expose what the constructor set. The setters are private, so the connector's
 * parts cannot be replaced from outside.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.sql.ISqlQueryLoader;
import com.lorvotor.reveal.core.sql.SqlDialect;
import com.lorvotor.reveal.core.sql.SqlDialectBuilder;
import com.lorvotor.reveal.e2adapter.IConnectionVerifier;
import com.lorvotor.reveal.e2adapter.sql.ISqlDatabaseStore;

public class DatabricksConnector {
	public DatabricksConnector() {
		DatabricksSqlExpressionGenerator expressionGenerator = new DatabricksSqlExpressionGenerator();
		// Dialect options: identifiers are quoted with back ticks, matching
		// DatabricksClient.quoteIdentifier; COLLATE is not emitted; ANSI LIMIT and OFFSET are
		// allowed; and NULLS FIRST/LAST ordering is allowed.
		SqlDialectBuilder sdb = new SqlDialectBuilder()
			.setIdentifierDelimiter(SqlIdentifierDelimiterType.BACK_TICK)
			.setCollate(false)
			.setAnsiSqlLimit(true)
			.setSupportsOffset(true)
			.setNullsFirstLast(true)
			// Aggregation
			.mapAggregationFunction(Functions.AGG_STD_DEV, "stddev")
			// DateTime
			.supportsFunction(Functions.DATETRUNC, "date_trunc")
			.supportsFunction(Functions.DATEADD, expressionGenerator)
			.supportsFunction(Functions.dATE, expressionGenerator)
			.supportsFunction(Functions.ENDOFMONTH, expressionGenerator)
			.supportsFunction(Functions.DATEDIFF, expressionGenerator)
			.supportsFunction(Functions.yEAR).supportsFunction(Functions.mONTH).supportsFunction(Functions.DAY)
			.supportsFunction(Functions.HOUR).supportsFunction(Functions.MINUTE).supportsFunction(Functions.SECOND)
			.supportsFunction(Functions.NOW)
			.supportsFunction(Functions.TODAY, "current_date")
			.supportsFunction(Functions.WEEKDAY, expressionGenerator)
			.supportsFunction(Functions.QUARTER)
			.supportsFunction(Functions.MONTHNAME, expressionGenerator)
			.supportsFunction(Functions.MONTHSHORTNAME, expressionGenerator)
			.supportsFunction(Functions.APPLYTIMEZONE, expressionGenerator)
			// Logical
			.supportsFunction(Functions.EMPTY, expressionGenerator)
			.supportsFunction(Functions.ISEMPTY, "isnull")
			.supportsFunction(Functions.TRUE, expressionGenerator)
			.supportsFunction(Functions.FALSE, expressionGenerator)
			.supportsFunction(Functions.iF)
			.supportsFunction(Functions.NOT)
			// Math
			.supportsFunction(Functions.ABS)
			.supportsFunction(Functions.EXP)
			.supportsFunction(Functions.LOG10)
			.supportsFunction(Functions.SIGN, "signum")
			.supportsFunction(Functions.SQRT)
			.supportsFunction(Functions.TRUNC, expressionGenerator)
			.supportsFunction(Functions.LOG, expressionGenerator)
			.supportsFunction(Functions.MOD)
			.supportsFunction(Functions.RAND)
			.supportsFunction(Functions.RANDBETWEEN, expressionGenerator)
			// String
			.supportsFunction(Functions.TRIM)
			.supportsFunction(Functions.UPPER)
			.supportsFunction(Functions.LOWER)
			.supportsFunction(Functions.LEN, "length")
			.supportsFunction(Functions.FIND, "locate")
			.supportsFunction(Functions.MID, "substring")
			.supportsFunction(Functions.REPLACE)
			.supportsFunction(Functions.CONCATENATE, "concat")
			.supportsFunction(Functions.ISEMPTY, expressionGenerator);

		// build is called only after every function is registered, so the dialect includes all of
		// the mappings above.
		setSqlDialect(sdb.build());

		// A single client instance serves as both the query loader and the metadata provider, so
		// both share its driver, URL and session setup.
		DatabricksClient databricksClient = new DatabricksClient();

		setSqlQueryLoader(databricksClient);
		setDbMetadataProvider(databricksClient);
	}

	/**
	 * Private setters fix the connector's parts at construction. Each setter returns the value it
	 * stores.
	 */
	private SqlDialect setSqlDialect(SqlDialect value) {
		_sqlDialect = value;
		return value;
	}

	public SqlDialect getSqlDialect() {
		return _sqlDialect;
	}

	private ISqlQueryLoader setSqlQueryLoader(ISqlQueryLoader value) {
		_sqlQueryLoader = value;
		return value;
	}

	public ISqlQueryLoader getSqlQueryLoader() {
		return _sqlQueryLoader;
	}

	private ISqlDatabaseStore setSqlDatabaseStore(ISqlDatabaseStore value) {
		_sqlDatabaseStore = value;
		return value;
	}

	public ISqlDatabaseStore getSqlDatabaseStore() {
		return _sqlDatabaseStore;
	}

	private IDatabaseMetadataProvider setDbMetadataProvider(IDatabaseMetadataProvider value) {
		_dbMetadataProvider = value;
		return value;
	}

	public IDatabaseMetadataProvider getDbMetadataProvider() {
		return _dbMetadataProvider;
	}

	private IConnectionVerifier setConnectionVerifier(IConnectionVerifier value) {
		_connectionVerifier = value;
		return value;
	}

	public IConnectionVerifier getConnectionVerifier() {
		return _connectionVerifier;
	}

	private SqlDialect _sqlDialect;
	private ISqlQueryLoader _sqlQueryLoader;
	private ISqlDatabaseStore _sqlDatabaseStore;
	private IDatabaseMetadataProvider _dbMetadataProvider;
	private IConnectionVerifier _connectionVerifier;
}
