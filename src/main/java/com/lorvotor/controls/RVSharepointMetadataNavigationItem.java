/*
 * Presents a single-selection SharePoint file browser, through one tab, for choosing the file
 * behind a catalog data source. A selection change enables the footer's continue button, which
 * calls selectAndContinue. That method takes the first selected file and, if it differs from the
 * existing catalog resource, asks for confirmation before confirmFile. confirmFile builds a data
 * source for the file's provider and has the metadata client process the file. The result becomes
 * a catalog data source, merged into _catalogDs when that has an identifier, and is shown in a
 * basic settings view before this item closes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/**
 * Navigation item for selecting a Sharepoint file for metadata processing
 */
public class RVSharepointMetadataNavigationItem extends EMPinContentNavigationItem implements
		IDataSourceNavigationItem {

	/**
	 * When _teamId is null, confirmFile derives the team from the selected file's user and the
	 * repository from that team.
	 */
	String _teamId;
	String _repoId;

	public RVSharepointMetadataNavigationItem(RevealDataCatalogDataSource catalogDs,
			String teamId, String repoId, ObjectBlock callback)
	{
		// Delegates with null menu and navigation titles.
		this(catalogDs, teamId, repoId, callback, null, null);
	}
	
	public RVSharepointMetadataNavigationItem(RevealDataCatalogDataSource catalogDs,
			String teamId, String repoId, ObjectBlock callback, 
			String menuTitle, String navTitle) {

		super(teamId, callback, menuTitle, navTitle);
		_catalogDs = catalogDs;
		
		getSelectionManager().setSingleSelectionMode(true);	
		// The block calls _continueButton, which resolveFooterView creates, so the footer must be
		// resolved before the first selection change.
		getSelectionManager().registerSelectionChanged(new ExecutionBlock()
				{

					@Override
					public void invoke() {
						_continueButton.enable();
					}});
		_teamId = teamId;
		_repoId = repoId;
		
		ArrayList cloudItems = new ArrayList();
		cloudItems.add(new RVSharepointMetadataNavigationTabItem());
		// Goes through baseSetTabs because the setTabs override on this class ignores its
		// argument.
		baseSetTabs(cloudItems);
	}

	private void baseSetTabs(ArrayList cloudItems) {
		
		//setTabs is overridden to do nothing in this class,
		//so the tabs are set through the base implementation here
		super.setTabs(cloudItems);		
	}

	public PathIcon getIcon() {
		return EMIcons.icons().getAttachmentIcon();
	}

	public String getPrimaryTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSharepointMetadata);
	}

	protected boolean getSupportsSelection() {
		return true;
	}

	public CPButtonAreaView resolveFooterView() {
		CPButtonAreaView view = new CPButtonAreaView();
		_continueButton = view.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAndContinue),
				new PointExecutionBlock() {
					public void invoke(int xLocation, int yLocation) {
						selectAndContinue();
					}
				}, CPIconButtonStyle.ACCENT);
		// Starts disabled; only a selection change enables it.
		_continueButton.disable();
		return view;
	}	
	
	CPIconLabelButton _continueButton;
	
	private void selectAndContinue()
	{
		// A holder object lets the anonymous confirmation block reach the chosen file through a
		// final local reference.
		final SelectAndContinueClosure closure = new SelectAndContinueClosure();
		// With nothing selected, pressing continue does nothing.
		if (this.getSelectionManager().getSelectedFiles().size() > 0) {
			
			closure.file = (CloudFile) this.getSelectionManager().getSelectedFiles().get(0);
			
			// Confirmation is asked only when an existing catalog data source has a resource whose
			// id differs from the file's path identifier; otherwise the file is confirmed
			// directly.
			if (_catalogDs != null && _catalogDs.getResource() != null && 
					!closure.file.getPathIdentifier().equals(_catalogDs.getResource().getResourceId()))
			{
				CPPopupManager.ask(this.getModalNavigationView(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmChangeDatasourceText),				
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesModify),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
						ThemeManager.theme().getAccentColor().getNative(),
						null,
							new ObjectBlock() {
								public void invoke(Object ob) {
							
								confirmFile(closure.file);
							}
						},
						new ObjectBlock() {
							// Answering no leaves this item open with the selection unchanged.
							public void invoke(Object ob) {
							}
			});							
			}
			else
			{
				confirmFile(closure.file);
			}
		}		
	}
	
	private void confirmFile(CloudFile file)
	{
		
		final ConfirmFileClosure closure = new ConfirmFileClosure();
		closure.file = file;
		ProviderBase accessItem = EMUserFileManager.getUserFile().resolveProvider(closure.file.getProviderId());
		closure.ds = RPDatasourceHelper.createDataSourceForProvider(accessItem, null);
		
		IMetadataProviderNativeClient metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(closure.ds.getProvider());
		
		metadataClient.processCloudFileItem(
				closure.ds,
				closure.file,
				new ObjectBlock() {
							
					@Override
					public void invoke(Object object) {
						final DataSourceItemMetadata ds = new DataSourceItemMetadata((MetadataItem) object);
						final BaseDataSourceItem item = ds.getDataSourceItem();
						// When editing, the new data source takes the catalog's identifier so the
						// conversion keeps the same identity; otherwise it keeps its own id.
						closure.ds.setId(_catalogDs != null ? _catalogDs.getIdentifier() : closure.ds.getId());
						RevealDataCatalogDataSource rds = RVDataCatalogHelper.convertToCatalogDataSource(closure.ds, item, null, null, ds.getProperties());
						// A failed conversion shows an "unsupported file" alert on the main
						// thread, logs both objects and returns, leaving this item open.
						if (rds == null)
						{
							NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

								@Override
								public void invoke() {
									CPPopupManager.alert(EMUtility.getRootView(),
											NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
											NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsupportedFile),
											NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
											null, null);
								}});
							
							logger.error("error converting to catalog datasource dsmetadata {}, resourceSource {}", ds, closure.ds);							
							return;
						}

						// When the catalog has an identifier, the existing object is kept and only
						// its provider and resource are replaced. Without one, the new object is
						// used and only its description is copied.
						if (_catalogDs != null) {
							if (_catalogDs.getIdentifier() != null) {
								_catalogDs.setProvider(rds.getProvider());
								_catalogDs.setResource(rds.getResource());
								rds = _catalogDs;
							}
							
							rds.setDescription(_catalogDs.getDescription());
						}

						String teamID = _teamId;
						String repoID = _repoId;

						if (teamID == null)
						{
							teamID = closure.file.getUserId();
							repoID = RevealDataCatalogItemManager.convertTeamIdToCatalogId(teamID);
						}

						RVDataSourceBasicSettingsView catalogView;
						catalogView = new RVDataSourceBasicSettingsView(rds,
								teamID,
								repoID, _catalogDs != null && _catalogDs.getIdentifier() != null, null, getItemCallBack());
						catalogView.show(null);
						// Closes only after the settings view has been shown; the failure path
						// above never reaches this.
						close();
					}
				});
		
	}
	
	class ConfirmFileClosure {
		public BaseDataSource ds;
		public CloudFile file;
	}
	
	class SelectAndContinueClosure {
		public CloudFile file;
	}
	
	/**
	 * Every call to setTabs on this item is ignored, including calls made by the base class
	 * through dynamic dispatch; only baseSetTabs reaches the inherited version.
	 */
	protected void setTabs(ArrayList cloudItems) {}
	
	RevealDataCatalogDataSource _catalogDs;
	
	public String showNavigationItem()
	{
		return super.show();
	}

	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVSharepointMetadataNavigationItem");

	/**
	 * Always returns the fixed path segment "select".
	 */
	public String getNavigationPath()
	{
		return "select";
	}
}
