/*
 * Navigation item for a database server connection: it stores what RVDatabaseServerNavigationView
 * needs, builds that view on request, titles it with the connection host and forwards reloads to
 * the view's reloadDatabases.
 */
package com.lorvotor.controls;

public class RVDatabaseServerNavigationViewItem extends RVConnectionNavigationViewItem {

	RVDatabaseConnection _connection;
	String _teamId;
	String _repoId;
	RevealDataCatalogDataSource _editableDs;
	ObjectBlock _successBlock;
	ExecutionBlock _closeBlock;
	
	public RVDatabaseServerNavigationViewItem(RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock block) {
		super(connection, block);

		// The connection must be an RVDatabaseConnection, or this cast throws during construction.
		_connection = (RVDatabaseConnection) connection;
		_teamId = teamId;
		_repoId = repoId;
		_editableDs = editableDs;
		_successBlock = successBlock;
		_closeBlock = closeBlock;
	}

	public RVDatabaseServerNavigationViewItem(String contextId, RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock block) {
		this(connection, teamId, repoId, editableDs, successBlock, closeBlock, block);
		// The context id is set after the other constructor has finished.
		_contextId = contextId;
	}

	@Override
	public String getTitle() {
		return _connection.getHost();
	}

	@Override
	protected void reloadView() {
		 ((RVDatabaseServerNavigationView)getCurrentView()).reloadDatabases();
	}

	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		// Each call builds a new view, which starts loading databases at once.
		return new RVDatabaseServerNavigationView(_connection, _teamId, _repoId, _editableDs, this, 
				_successBlock, _closeBlock);
	}

	@Override
	public String getAnalyticsPath() {
		return "databaseList";
	}

	@Override
	protected boolean isChangeCredentialsSupported() {
		return true;
	}
}
