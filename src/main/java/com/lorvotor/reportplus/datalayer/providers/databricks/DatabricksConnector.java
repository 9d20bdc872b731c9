package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.sql.ISqlQueryLoader;
import com.lorvotor.reveal.core.sql.SqlDialect;
import com.lorvotor.reveal.core.sql.SqlDialectBuilder;
import com.lorvotor.reveal.e2adapter.IConnectionVerifier;
import com.lorvotor.reveal.e2adapter.sql.ISqlDatabaseStore;

/**
 * Assembles the Databricks SQL dialect and the client that serves both as query loader and as
 * metadata provider.
 */
public class DatabricksConnector {
	public DatabricksConnector() {
		DatabricksSqlExpressionGenerator expressionGenerator = new DatabricksSqlExpressionGenerator();
		// Back-tick delimiters agree with the quoting DatabricksClient uses for USE CATALOG and
		// USE SCHEMA. A function given a string maps to that Databricks function name, and one
		// given expressionGenerator is built by DatabricksSqlExpressionGenerator.
		SqlDialectBuilder sdb = new SqlDialectBuilder()
			.setIdentifierDelimiter(SqlIdentifierDelimiterType.BACK_TICK)
			.setCollate(false)
			.setAnsiSqlLimit(true)
			.setSupportsOffset(true)
			.setNullsFirstLast(true)
			// Aggregation
			.mapAggregationFunction(Functions.aGG_STD_DEV, "stddev")
			// DateTime
			.supportsFunction(Functions.dATETRUNC, "date_trunc")
			.supportsFunction(Functions.dATEADD, expressionGenerator)
			.supportsFunction(Functions.dATE, expressionGenerator)
			.supportsFunction(Functions.eNDOFMONTH, expressionGenerator)
			.supportsFunction(Functions.dATEDIFF, expressionGenerator)
			.supportsFunction(Functions.yEAR).supportsFunction(Functions.mONTH).supportsFunction(Functions.dAY)
			.supportsFunction(Functions.hOUR).supportsFunction(Functions.mINUTE).supportsFunction(Functions.sECOND)
			.supportsFunction(Functions.nOW)
			.supportsFunction(Functions.tODAY, "current_date")
			.supportsFunction(Functions.wEEKDAY, expressionGenerator)
			.supportsFunction(Functions.qUARTER)
			.supportsFunction(Functions.mONTHNAME, expressionGenerator)
			.supportsFunction(Functions.mONTHSHORTNAME, expressionGenerator)
			.supportsFunction(Functions.aPPLYTIMEZONE, expressionGenerator)
			// Logical
			.supportsFunction(Functions.eMPTY, expressionGenerator)
			.supportsFunction(Functions.iSEMPTY, "isnull")
			.supportsFunction(Functions.tRUE, expressionGenerator)
			.supportsFunction(Functions.fALSE, expressionGenerator)
			.supportsFunction(Functions.iF)
			.supportsFunction(Functions.nOT)
			// Math
			.supportsFunction(Functions.aBS)
			.supportsFunction(Functions.eXP)
			.supportsFunction(Functions.lOG10)
			.supportsFunction(Functions.sIGN, "signum")
			.supportsFunction(Functions.sQRT)
			.supportsFunction(Functions.tRUNC, expressionGenerator)
			.supportsFunction(Functions.lOG, expressionGenerator)
			.supportsFunction(Functions.mOD)
			.supportsFunction(Functions.rAND)
			.supportsFunction(Functions.rANDBETWEEN, expressionGenerator)
			// String
			.supportsFunction(Functions.tRIM)
			.supportsFunction(Functions.uPPER)
			.supportsFunction(Functions.lOWER)
			.supportsFunction(Functions.lEN, "length")
			.supportsFunction(Functions.fIND, "locate")
			.supportsFunction(Functions.mID, "substring")
			.supportsFunction(Functions.rEPLACE)
			.supportsFunction(Functions.cONCATENATE, "concat")
			.supportsFunction(Functions.iSEMPTY, expressionGenerator);

		setSqlDialect(sdb.build());

		// One DatabricksClient instance fills both roles, so query loading and metadata use the
		// same driver URL, properties and session setup.
		DatabricksClient databricksClient = new DatabricksClient();

		setSqlQueryLoader(databricksClient);
		setDbMetadataProvider(databricksClient);
	}

	/**
	 * The setters are private, so the dialect, loader and metadata provider are fixed once the
	 * constructor finishes.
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
