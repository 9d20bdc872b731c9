/*
 * Navigation item for a Google Ads connection. It titles itself from the connection's identifier
 * and account id, and creates the account-picking RVGoogleAdsNavigationView, passing through the
 * team, repository, edited data source and completion blocks.
 */
package com.lorvotor.controls;

/**
 * This class is used for Google ads connection to populate the accounts list for a connection.
 */
public class RVGoogleAdsNavigationViewItem extends RVConnectionNavigationViewItem 
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleAdsNavigationViewItem");
	
	RVRemovableDataSourceConnection _connection;
	String _teamId;
	String _repoId;
	RevealDataCatalogDataSource _editableDs;
	ObjectBlock _successBlock;
	ExecutionBlock _closeBlock;
	
	public RVGoogleAdsNavigationViewItem(RVDataSourceConnection conn, String teamId, String repoId, RevealDataCatalogDataSource ds, ObjectBlock success,ExecutionBlock close, ObjectBlock changeBlock)
	{
		super(conn, changeBlock);
		
		// The connection must be an RVRemovableDataSourceConnection; any other type fails this
		// cast.
		_connection =(RVRemovableDataSourceConnection)conn;
		_teamId = teamId;
		_repoId = repoId;
		_editableDs = ds;
		_successBlock = success;
		_closeBlock = close;
	}
	
	@Override
	public String getTitle()
	{
		return _connection.getIdentifier();
	}
	
	@Override
	public String getSubtitle()
	{
		return _connection.getAccountId();
	}
	
	@Override
	protected boolean isChangeCredentialsSupported()
	{
		return false;
	}
	
	@Override
	protected void reloadView()
	{
		// Expects the current view to be the one createDisplayView made, and asks it to fetch the
		// accounts again.
		RVGoogleAdsNavigationView nav =(RVGoogleAdsNavigationView)getCurrentView();
		nav.reloadProperties();
	}
	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		// Passes itself as the view's item.
		return new RVGoogleAdsNavigationView(_connection, _teamId, _repoId, _editableDs, this, _successBlock, _closeBlock);
	}
	
	@Override
	public String getAnalyticsPath()
	{
		return "accountList";
	}
	
}
