/*
 * Shows a popup for reviewing the basic settings of a catalog data source, either when adding it
 * or when editing it. The constructor wraps the given catalog data source in cell data and picks
 * the provider's resource source, falling back to its data source. It then builds a header cell, a
 * settings grid fed by RVDataSourceBasicSettingsDSH, and an optional Cancel/Done button area.
 * Edits made in the grid come back through a callback that records the edited data source and
 * re-evaluates Done. Done copies that metadata onto the catalog data source, then updates or adds
 * it through RevealDataCatalogItemManager, closes, and hands the identifier to a continuation
 * block. A header "change" action and the grid's advanced-view callback route to other editors,
 * the advanced path only after a successful save.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

/**
 * Serves as its own grid cell setup delegate, since the column definition built in loadSubviews
 * receives this view, but all three delegate callbacks do nothing or return null.
 */
public class RVDataSourceBasicSettingsView extends RVPopupContentView implements CPGridViewCellSetupDelegate {
   
	
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVDataSourceBasicSettingsView");
	
	/**
	 * Strips above and below the header cell, painted with the theme's item background;
	 * sizeChanged gives each the theme's getPadding10 height.
	 */
	CPViewBase _topDsPadding; 
	CPViewBase _bottomDsPadding; 
	/**
	 * Header cell showing the provider; its overflow button is hidden and it carries a "change"
	 * action only when isChangeSupported() is true.
	 */
	RVDataSourceBasicSettingsHeaderCell _dsCell;
	
	CPGridView _grid;
	/**
	 * Created in loadSubviews, so it is null until the constructor has finished building the
	 * subviews.
	 */
	RVDataSourceBasicSettingsDSH _dsh;
	/**
	 * These button fields are only created when hasButtonArea() returns true and stay null
	 * otherwise; sizeChanged then reserves zero height for the area.
	 */
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _doneButton;
	CPIconLabelButton _cancelButton;
	CPIconLabelButton _helpButton;
	
	protected ObjectBlock headerOverflowBlock;
	/**
	 * Receives the saved item's identifier after a save, and is also handed on to the editors
	 * opened by the change and advanced paths.
	 */
	protected ObjectBlock _successBlock;
	
	/**
	 * Replaced with fresh cell data over the same catalog data source when switching to the
	 * advanced view.
	 */
	RVCatalogDatasourceCellData _catalogDsData;
	String _workspaceId;
	String _repoId;
	String _accountId;
	boolean _isEditing;
	private BaseDataSource _resourceSource;
	/**
	 * Last data source reported by the grid, null until the first edit; while null,
	 * applyChangesToDataSource copies nothing and Done stays enabled.
	 */
	private RevealDataCatalogDataSource _updatedDs;

	/**
	 * The provider must be an RPExistingProvider, or the cast throws ClassCastException. Because
	 * loadSubviews runs here, subclass overrides such as hasButtonArea and getDoneButtonText are
	 * called before any subclass field initializers have run.
	 */
	public RVDataSourceBasicSettingsView(RevealDataCatalogDataSource catalogDs, String workspaceId, String repoId, boolean isEditing, String accountId, ObjectBlock successBlock) {
		super();
		_successBlock = successBlock;
		_catalogDsData = new RVCatalogDatasourceCellData(catalogDs); 
		_workspaceId = workspaceId;
		_repoId = repoId;
		_accountId = accountId;
		_isEditing = isEditing;
		RPExistingProvider rptProvider = (RPExistingProvider) _catalogDsData.getProvider();
		setResourceSource(rptProvider.getResourceSource() == null ? rptProvider.getDataSource() :  rptProvider.getResourceSource());
		loadSubviews();
	}

	public RVDataSourceBasicSettingsView(String contextId, RevealDataCatalogDataSource catalogDs, String workspaceId, String repoId, boolean isEditing, String accountId, ObjectBlock successBlock) {
		this(catalogDs, workspaceId, repoId, isEditing, accountId, successBlock);
		// Assigned only after the delegated constructor has built all subviews, so nothing inside
		// loadSubviews can see this context id.
		_contextId = contextId;
	}

	protected boolean getIsEditing() {
		return _isEditing;
	}
	
	protected RVCatalogDatasourceCellData getCatalogDsData(){
		return _catalogDsData;
	}

	/**
	 * Looks the repository up from the workspace document on every call instead of returning the
	 * stored _repoId.
	 */
	protected String getRepositoryId() {
		return RevealDataCatalogItemManager.manager().resolveRepoId((EMGroupBase) EMManager.getDocumentByIdWithSuffix(_workspaceId));
	}

	protected RVDataSourceBasicSettingsDSH getDsh() {
		return _dsh;
	}
	
	protected CPGridView getGrid() {
		return _grid;
	}
	
	/**
	 * Returns its argument so the assignment can be used inline.
	 */
	protected BaseDataSource setResourceSource(BaseDataSource dataSource) {
		this._resourceSource = dataSource;
		return dataSource;
	}

	protected BaseDataSource getResourceSource() {
		return _resourceSource;
	}
	
	/**
	 * The change action is allowed for database providers, for any resource that is cloud, web
	 * service or REST, and for a fixed list of base providers. For example, a catalog source whose
	 * resource provider is the REST key qualifies even when its base provider appears nowhere in
	 * the list.
	 */
	private boolean isChangeSupported() {
		String baseProvider = _catalogDsData.getCatalogDs().getProvider();
		String resourceProvider = _catalogDsData.getCatalogDs().getResource() == null ? null :  _catalogDsData.getCatalogDs().getResource().getProvider();
		return RPDatasourceHelper.isDatabaseProvider(baseProvider) 
				|| (resourceProvider != null && (RPDatasourceHelper.isCloudProvider(resourceProvider) || ProviderKeys.webServiceProviderKey.equals(resourceProvider) || ProviderKeys.rESTProviderKey.equals(resourceProvider))) 
				|| baseProvider.equals(ProviderKeys.oDataProviderKey) 
				|| baseProvider.equals(ProviderKeys.marketoProviderKey)
				|| baseProvider.equals(ProviderKeys.googleAnalyticsProviderKey) 
				|| baseProvider.equals(ProviderKeys.googleAdsProviderKey)
				|| baseProvider.equals(ProviderKeys.sSRSProviderKey)
				|| baseProvider.equals(ProviderKeys.athenaProviderKey)
				|| baseProvider.equals(ProviderKeys.bigQueryProviderKey) 
				|| baseProvider.equals(ProviderKeys.dynamicsCRMProviderKey);
	}
	
	/**
	 * Closes this popup before showing the replacement UI. Cloud resources get a storage
	 * navigation item; any other provider asks its UI metadata for a catalog view controller with
	 * the editing flag set to true, using the resource provider when a resource exists and the
	 * base provider otherwise.
	 */
	private void changeClicked(){
		String baseProvider = _catalogDsData.getCatalogDs().getProvider();
		String resourceProvider = _catalogDsData.getCatalogDs().getResource() == null ? null :  _catalogDsData.getCatalogDs().getResource().getProvider();
		Object controller = null;
		if (resourceProvider != null) {			
			if (RPDatasourceHelper.isCloudProvider(resourceProvider)) {
				RVCloudStorageNavigationItem item = new RVCloudStorageNavigationItem(_catalogDsData.getCatalogDs(), _workspaceId, _repoId, _successBlock);
				close(true);
				item.show();
				return;
 			}else{
 				controller = DatasourceUIMetadata.getInstance().getMetadataForProvider(resourceProvider).catalogDataSourceViewController(_catalogDsData, _workspaceId, _repoId, true, _successBlock);				
 			}
		}else{
			controller = DatasourceUIMetadata.getInstance().getMetadataForProvider(baseProvider).catalogDataSourceViewController(_catalogDsData, _workspaceId, _repoId, true, _successBlock);
		}
		if (controller != null) {
			close(true);
			if (controller instanceof IDataSourceNavigationItem) {
				((IDataSourceNavigationItem)controller).showNavigationItem();
				((EMPrimaryNavigationItem)controller).setSubItemPath(RVDataCatalogHelper.getConnectionIdentifierFromDs(_catalogDsData.getDataSource()));
			}
			else {
				((RVPopupContentView)controller).show(null);				
			}
			return;
		}
		// Reached only when the provider metadata returns no controller; the popup stays open, and
		// dismissing the alert does nothing.
		CPPopupManager.alert(this, "Coming Soon", "Unsupported feature, TO DO", "OK", null, new ObjectBlock() {
			
			@Override
			public void invoke(Object value) {
			}
		});
	}
	
	public void loadSubviews() {

		_topDsPadding = new CPViewBase();
		_topDsPadding.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_topDsPadding);
		
		_bottomDsPadding = new CPViewBase();
		_bottomDsPadding.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_bottomDsPadding);
	     		
		// The trailing true is passed to the cell data, which the header cell then displays.
		RPSelectDatasourceCellData cellData = new RPSelectDatasourceCellData(_catalogDsData.getProvider(), _catalogDsData.getCatalogDs().getProviderGroup(), true );
		_dsCell = new RVDataSourceBasicSettingsHeaderCell("datasourceCell", cellData);
		_dsCell.getOverFlowButton().setIsHidden(true);
		if (isChangeSupported()){
			_dsCell.createActionButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.change), new ExecutionBlock() {
				
				@Override
				public void invoke() {
					changeClicked();
				}
			});
		}
		
		addView(_dsCell);
			
		// The area reports its own size changes back through triggerSizeChanged so the grid can be
		// re-laid out around it.
		if (hasButtonArea()) {
			_buttonArea = new CPButtonAreaView();
			_buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
				
				@Override
				public void invoke() {
					triggerSizeChanged();
				}
			};
			addView(_buttonArea);
			_cancelButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), new PointExecutionBlock() {
				
				@Override
				public void invoke(int x, int y) {
					close(true);
				}
			}, CPIconButtonStyle.BORDERED);
			_doneButton = _buttonArea.addCenterButton(null, getDoneButtonText(), new PointExecutionBlock() {
				
				@Override
				public void invoke(int x, int y) {
					// The progress indicator is shown before saving and is hidden by the success
					// and error callbacks in storeDatasourceCatalogItem.
					ProgressHelper.showProgress(RVDataSourceBasicSettingsView.this);
					doneButtonPressed();
				}
			}, CPIconButtonStyle.ACCENT);
			// Starts disabled; popupFinishedShowing and every grid edit call toogleDoneButton to
			// decide the real state.
			_doneButton.disable();
		}
		_grid = new CPGridView("grid_documentSettings");
		_grid.setIsFocusable(false);
		// A zero header height means the grid shows no column header row.
		_grid.headerHeight = 0;
		_grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
		_grid.selectionType = CPGridViewSelectionType.CELL;
		// The DSH gets a column whose cells are string editor cells, plus two callbacks: one for
		// data source edits (record, then re-evaluate Done) and one for the advanced-view request.
		_dsh = new RVDataSourceBasicSettingsDSH(_catalogDsData,new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			
			@Override
			public CPGridViewCellBase invoke(String id) {
				return new RPEditorSettingsStringCell(id);
			}
		}), CPTheme.itemGuideStyleMedium, new ObjectBlock() {
			
			@Override
			public void invoke(Object value) {
				updatedDataSource((RevealDataCatalogDataSource) value);
				toogleDoneButton();
			}
		}, new ExecutionBlock() {
			
			@Override
			public void invoke() {
				switchToAdvancedView();		
			}
		});
		_grid.setDataSource(_dsh);    
		addView(_grid);
	}

	/**
	 * Runs the same save as Done, but continues into the advanced editor instead of calling
	 * _successBlock; the saved identifier passed to the continuation is ignored.
	 */
	private void switchToAdvancedView() {
		this.doneButtonPressed(new ObjectBlock() {
			
			@Override
			public void invoke(Object value) {
				continueToAdvancedView();
			}
		});
	}
		
	/**
	 * Clears the dirty state after the save so the saved item no longer counts as modified, then
	 * rewraps it in new cell data before opening the metadata editor with the original success
	 * block.
	 */
	private void continueToAdvancedView(){
		close(false);
		_catalogDsData.getCatalogDs().clearDirtyState();
		_catalogDsData = new RVCatalogDatasourceCellData(_catalogDsData.getCatalogDs());
		RVDataCatalogHelper.editDataSourceMetadata(_catalogDsData, _workspaceId, _repoId, _successBlock);		
	}
	
	/**
	 * Reads "update" when editing and "add data source" when adding.
	 */
	protected String getDoneButtonText() {
		return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.update : EMLocalizationKeys.addDataSource);
	}
	
	protected void showInitLoadingProgress() {
		ProgressHelper.showProgress(this, null, null, true, true);
	}
	/**
	 * Hides progress before showing the alert so the indicator does not stay over the error.
	 */
	public void stopAndPopUpError(ReportPlusError error) {
		hideProgress();
		CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
	}
	public void hideProgress() {
		ProgressHelper.hideProgress(this, false);
	}
	
	private void doneButtonPressed() {
		this.doneButtonPressed(_successBlock);
	}
	
	/**
	 * The account assignment is started with empty callbacks and the save begins right away, so
	 * the store never waits for or reacts to the assignment's outcome.
	 */
	protected void doneButtonPressed(ObjectBlock continuationBlock) {
		if (_accountId != null ) {
			ServiceProvider.accountManager(getCatalogDsData().getDataSource()).setAssignment(_accountId, getCatalogDsData().getDataSource(),new ExecutionBlock() {
				
				@Override
				public void invoke() {
				}
			}, new ObjectBlock() {
				
				@Override
				public void invoke(Object value) {
				}
			});
		}
		storeDatasourceCatalogItem(continuationBlock);
	}
	
	/**
	 * Copies metadata only when the grid has reported an edit; otherwise the catalog data source
	 * is saved exactly as it was.
	 */
	protected void applyChangesToDataSource() {
		RevealDataCatalogDataSource dbDs = getCatalogDsData().getCatalogDs();
		
		if (_updatedDs != null) {
			dbDs.copyMetadataFrom(_updatedDs);

		}	
	}
	/**
	 * Mutable holder captured by the anonymous save callbacks, which can read a final local but
	 * not a reassigned one.
	 */
	class StoreState{
		public ObjectBlock continuationBlock;
		public RevealDataCatalogDataSource catalogDsItem;
	}
	protected void storeDatasourceCatalogItem(ObjectBlock continuationBlock) {
		final StoreState closure = new StoreState();
		closure.continuationBlock = continuationBlock;
		applyChangesToDataSource();
		// Read after applyChangesToDataSource so the stored item includes the grid edits.
		closure.catalogDsItem = getCatalogDsData().getCatalogDs();
		if (getIsEditing()) {
			// On success the editing path passes the item's existing identifier to the
			// continuation, while the add path passes the ID returned by the manager. Neither
			// error path closes the popup.
			RevealDataCatalogItemManager.manager().updateDocument(closure.catalogDsItem, null, false, true, 
			new ExecutionBlock() {
						
				@Override
				public void invoke() {
					RVDataSourceBasicSettingsView.this.hideProgress();
					close(false);
					closure.continuationBlock.invoke(closure.catalogDsItem.getIdentifier());
				}
			}, 
			new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError error) {
					RVDataSourceBasicSettingsView.this.hideProgress();
					logger.error("Error editing file datasource: {}",error);
					// Update errors show a plain alert; add errors instead go through displayError
					// with false.
					CPPopupManager.alert(RVDataSourceBasicSettingsView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
				}
			});
		}else {
			RevealDataCatalogItemManager.manager().addDataSource(this, closure.catalogDsItem, _workspaceId, _repoId, 
				new StringBlock() {
						
						@Override
						public void invoke(String value) {
							RVDataSourceBasicSettingsView.this.hideProgress();
							logger.debug("Catalog datasource added, assigned ID: " + value);
							close(false);
							closure.continuationBlock.invoke(value);
						}
					}, 
				new CloudErrorBlock() {
					
					@Override
					public void invoke(CloudError error) {
						RVDataSourceBasicSettingsView.this.hideProgress();
						logger.error("Failed to add file to catalog: {}", error);
						RVDataSourceBasicSettingsView.this.displayError(error, false);
					}
				});	
		}
	}
	
	@Override
	public void cellClicked(CPGridViewCellBase cell) {
		
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}

	@Override
	protected int getPopupSize() {
		return 1;
	}
	
	/**
	 * Subclasses can return false to omit Cancel/Done entirely.
	 */
	protected boolean hasButtonArea() {
		return true;
	}
	
	/**
	 * Hook used by showHelp to choose the spreadsheet help list; the default is false.
	 */
	protected boolean isSpreadSheet(){
		return false;
	}
	
	private void updatedDataSource(RevealDataCatalogDataSource dataSource) {
		this._updatedDs = dataSource;
		
	}
	
	protected int layoutDatasourceSettings(int width, int y, int height) {
		return width;
	}
	
	/**
	 * Done is disabled only when an edit has been reported and its name is blank. Before any edit,
	 * _updatedDs is null, so Done is enabled whatever the stored name is.
	 */
	private void toogleDoneButton() {
		if (_updatedDs != null && CPStringUtility.isBlank(_updatedDs.getName())){
			disableDone();
		}else {
			enableDone();
		}
	}

	/**
	 * Editing takes precedence over every provider check. The Azure Analysis Services and SSAS
	 * keys share one title, and database providers substitute the provider's short title for "%@"
	 * in the addDatabase text. The database branch looks up metadata for the parameter, which
	 * getTitle supplies from the same provider.
	 */
	private String getAddDatasourceTitle(String provider) {
		if (_isEditing){
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.editDataSource);
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSSAS);
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.sSASProviderKey)){
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSSAS);
		}else if(RPDatasourceHelper.isDatabaseProvider(_catalogDsData.getCatalogDs().getProvider())){
			DatasourceUIMetadata metadataForProvider = DatasourceUIMetadata.getInstance().getMetadataForProvider(provider);
			return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDatabase), "%@", metadataForProvider.getLocalizedShortTitle() );
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.googleAnalyticsProviderKey)){
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addGAnalyticsProperty);		
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.googleAdsProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addGAnalyticsAccount);
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.marketoProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addNewMarketo);
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.dynamicsCRMProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDynamicsCRM);		
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.athenaProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addAwsAthenaDatabase);		
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.sSRSProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSSRS);		
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.sharepointProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSharepointMetadata);		
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.facebookProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFacebookAdsAccount);			
		}else if(_catalogDsData.getCatalogDs().getProvider().equals(ProviderKeys.instagramProviderKey)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addInstagramAccount);			
		}else {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addAccount);
		}
	}
	/**
	 * Recalculates the button area's size before the view's own size change, so the relayout uses
	 * the area's new height.
	 */
	protected void enableDone() {
		_doneButton.enable();
		_buttonArea.calculateAndTriggerSizeChanged();
		triggerSizeChanged();
	}
	
	@Override
	public void unload() {
		super.unload();
			// Unregisters onboarding after the superclass has unloaded.
			EMOnBoardingUtility.unRegister();
	}
	
	protected void disableDone() {
		_doneButton.disable();
		triggerSizeChanged();
	}
	
	protected int getSubtitleHeight() {
		return ThemeManager.theme().getLargeHitSize();
	}
	

	/**
	 * Stacks the subviews top to bottom and gives the grid whatever remains above the button area.
	 * For example, with height 600, padding 10, header 60, hairline 1 and button area 50, the grid
	 * starts at 81 with height 469 and the buttons sit at 550.
	 */
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		int hairlineHeight = NativeUIUtility.utility().densify(1);
		int buttonAreaHeight = !hasButtonArea() ? 0 : _buttonArea.getCalculatedHeight(newWidth);
		int y = 0;
		int padding5 = ThemeManager.theme().getPadding10();
		//LAYOUT TOP DATA SOURCES
		measureView(_topDsPadding, 0, 0, newWidth, padding5);
		y+=padding5;
		// The header must compute its fitting size before getCalculatedHeight is read.
		_dsCell.calculateSizeToFit();
		int dsHeight = _dsCell.getCalculatedHeight();
		measureView(_dsCell, 0, y, newWidth, dsHeight);
		y+=dsHeight;
		measureView(_bottomDsPadding, 0, y, newWidth, padding5);
		// Adds the hairline so a one-pixel gap separates the bottom padding from the grid.
		y += (padding5 + hairlineHeight );
		measureView(_grid, 0, y, newWidth, newHeight - y - buttonAreaHeight);
		if (hasButtonArea()) {
			measureView(_buttonArea, 0, newHeight - buttonAreaHeight, newWidth, buttonAreaHeight);
		}
		
	}

	@Override
	public void popupFinishedShowing() {
		// Re-evaluates Done once the popup is visible, since it was created disabled.
		toogleDoneButton();
	}
	
	@Override
	public PathIcon getTitleIcon() {
		DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(_catalogDsData.getCatalogDs().getProvider());
		// Editing shows the generic data source icon; adding shows the provider's dark icon.
		return getIsEditing() ? EMIcons.icons().getDatasourceIcon() : metadata.getDarkIcon();
	}
	
	@Override
	public String getTitle() {
		return getAddDatasourceTitle(_catalogDsData.getCatalogDs().getProvider());
	}
	
	@Override
	public ArrayList getNavBarButtons() {
		ArrayList result = new ArrayList<>();
		// A new help button is created on each call, and the latest one is kept as the anchor for
		// the lists opened by showHelp.
		_helpButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				RVDataSourceBasicSettingsView.this.showHelp();
			}
		});
		result.add(_helpButton);
		return result;
	}
	
	/**
	 * When the resource source supports public links, the cloud sharing list wins, even for
	 * spreadsheets. Otherwise spreadsheets get their own list, and all remaining cases open the
	 * help URL.
	 */
	private void showHelp(){
		if (getResourceSource() != null && DataLayerUtility.hasPublicLinkSupport(getResourceSource().getProvider(), SdkUtility.isEmbedded() )) {
			CPPopupManager.showList(_helpButton, _helpButton, EMHelpManager.getCloudFilesSharingHelpList(isSpreadSheet()), CPPopupPosition.AUTO, 
					new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDataSource)), -1, -1, -1, -1, null, null);			
		} else if (isSpreadSheet()) {
			CPPopupManager.showList(_helpButton, _helpButton, EMHelpManager.getSpreadhSheetHelpList(), CPPopupPosition.AUTO, 
					new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDataSource)), -1, -1, -1, -1, null, null);
		}else{
			openHelp();
		}
	}

	/**
	 * Opens the new data source help page for the Reveal product type; subclasses may override it.
	 */
	protected void openHelp() {
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL));
	}
}
