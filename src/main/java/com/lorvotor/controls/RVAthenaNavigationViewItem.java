/*
 * Navigation entry for one Athena connection. It stores the connection, team, repository, edited
 * data source and callbacks, and createDisplayView passes them all to a new
 * RVAthenaNavigationView, with itself as the item. Its key, title and subtitle come from the
 * connection.
 */
package com.lorvotor.controls;

public class RVAthenaNavigationViewItem extends RVConnectionNavigationViewItem
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVAthenaNavigationViewItem");
	RVAthenaConnection _connection;
	String _teamId;
	String _repoId;
	RevealDataCatalogDataSource _editableDs;
	ObjectBlock _successBlock;
	ExecutionBlock _closeBlock;
	ObjectBlock _removeAndReloadBlock;

	public RVAthenaNavigationViewItem(RVAthenaConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock removeAndReloadBlock)
	{
		super(connection, removeAndReloadBlock);

		this._connection = connection;
		this._teamId = teamId;
		this._repoId = repoId;
		this._editableDs = editableDs;
		this._successBlock = successBlock;
		this._closeBlock = closeBlock;
		this._removeAndReloadBlock = removeAndReloadBlock;
	}

	public String getPath()
	{
		return this.getUniqueIdentifier();
	}

	/**
	 * For example, identifier "sales", region "us-east-1", workgroup "primary" and output "out"
	 * give "sales-us-east-1-primary-out". getPath returns this same key.
	 */
	public String getUniqueIdentifier()
	{
		// concatenation of identifier, region, workgroup and output location
		return this._connection.getIdentifier() + "-" + this._connection.getRegion() + "-" + this._connection.getWorkgroup() + "-" + this._connection.getOutputLocation();
	}

	public String getTitle()
	{
		return this._connection.getIdentifier();
	}

	public String getNavbarSubtitle()
	{
		// The region code is shown by its display name.
		String nSubtitle = RPAWSCommons.getRegionDisplayName(this._connection.getRegion());
		return nSubtitle;
	}

	protected void reloadView()
	{
		// Reloading invokes the remove-and-reload callback with a null argument.
		this._removeAndReloadBlock.invoke(null);
	}
	
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new RVAthenaNavigationView(this._connection, this._teamId, this._repoId, this._editableDs, this, this._successBlock, this._closeBlock);
	}

	public String getAnalyticsPath()
	{
		return "databases";
	}

	protected boolean isChangeCredentialsSupported()
	{
		return true;
	}
}
