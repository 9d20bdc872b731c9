/*
 * A BigQuery connection built from a property dictionary, from which it reads the display name,
 * account id and project id. It can also be created from a catalog data source, with no identifier
 * or account id and the source added to its list, or from a server connection, whose identifier is
 * kept and which becomes the document.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVBigQueryConnection extends RVRemovableDataSourceConnection{

	private String _displayName;
	public String getDisplayName() { return _displayName; }
	private String setDisplayName(String displayName) {
		_displayName = displayName;
		return displayName;
	}

	private String _projectId;
	public String getProjectId() { return _projectId; }
	private String setProjectId(String projectId) {
		_projectId = projectId;
		return projectId;
	}

	/**
	 * Special init for catalog.
	 */
	public RVBigQueryConnection (String identifier, NativeTypedDictionary properties, String accountId){
		// The provider key is fixed to BigQuery, whatever the properties contain.
		super(identifier, ProviderKeys.bigQueryProviderKey, properties, accountId);

		setDisplayName((String) properties.getObjectValue(EngineConstants.displayNamePropertyName));
		// The account id is set again from the properties after the accountId argument has been
		// passed to super.
		setAccountId((String) properties.getObjectValue(EngineConstants.accountIdPropertyName));
		setProjectId((String) properties.getObjectValue(EngineConstants.bQProjectId));
	}
	
	/**
	 * Special init for creation.
	 */
	public RVBigQueryConnection(RevealDataCatalogDataSource dataSource){
		// The identifier and account id are passed as null, and the source's properties go through
		// getDataSourceProperties first.
		this(null, RVBigQueryConnection.getDataSourceProperties(dataSource.getProperties()), null);
		getDatasources().add(dataSource);
	}

	public static RVBigQueryConnection initWithBQConnection(RevealDataCatalogServerConnection connection){
		RVBigQueryConnection rvConnection = new RVBigQueryConnection(connection.getIdentifier(), RVBigQueryConnection.getDataSourceProperties(connection.getProperties()), null);
		// The server connection is stored as the document after construction, so callers get a
		// connection tied to it.
		rvConnection.setDocument(connection);
		return rvConnection;
	}
}
