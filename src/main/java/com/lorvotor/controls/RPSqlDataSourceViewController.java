/*
 * Drives the editor screen for a SQL-style data source. Host and port rows write into the data
 * source's properties, and a real change to either clears the loaded database list, the selection
 * and the stored database property through dataSourceServerSettingsChanged. The "get databases"
 * action row calls getDatabasesAndVerifyAccount, which re-verifies the account when _updateAccount
 * is set and then calls getDatabases; that fetches the metadata root, then its children, and hands
 * them to setDatabases, which stores them in _dbItems. setSubSectionItems then renders either one
 * radio row per database matching the filter, an empty-state row, or the action row. Progress and
 * cancellation share _progressVisible, _progressCancelled and _getChildrenRequest, and subclasses
 * adjust keys, hints and which rows appear through the protected hooks.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RPSqlDataSourceViewController extends RPBaseDataSourceViewController {
    private SelectCredentialsForDatasource _credentialsModel;
    /**
     * MetadataItem list from the last successful children fetch; null before loading and after the
     * host or server settings change.
     */
    protected ArrayList _dbItems;
	/**
	 * Set by filterSubItemsBlock; null shows every database, otherwise it is matched against each
	 * item's invariant lower-cased display name.
	 */
	String _filterText;
    /**
     * Handle of the in-flight children request; each callback clears it, and cancelRequest cancels
     * it.
     */
    TaskHandle _getChildrenRequest;
	/**
	 * Created lazily by setSubSectionItems and reused afterwards; dataSourceServerSettingsChanged
	 * changes its isDisabled and key, so it must already exist when that method runs.
	 */
	RPEditorSettingsInfo _getDbItemsActionInfo;
	protected String _hostValue;
	/**
	 * Set by progressCanceled so late callbacks drop their results; those callbacks reset it to
	 * false afterwards so the next operation is not suppressed.
	 */
	boolean _progressCancelled;
	protected boolean _progressVisible;
	protected boolean _loadedDbItems = false;
	/**
	 * True when server settings changed while an account was set, so the next fetch verifies the
	 * account first; credentialsRecieved clears it.
	 */
	protected boolean _updateAccount = false;
	protected MetadataItem _selectedMetadataItem;
	
	/**
	 * Given to the DSH; each new filter text is stored and the whole grid is rebuilt.
	 */
	protected ObjectBlock filterSubItemsBlock = new ObjectBlock() {
		@Override
		public void invoke(Object param) {
			filterSubItems((String)param);
		}
	};
	CPCellPath _filterCellPath;

    public RPSqlDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onFinishBlock) {
        super(dataSource, isEditing, onFinishBlock);
		// Header row of section 1; setDatabases scrolls only when the DSH resolves a key for this
		// section.
		_filterCellPath = new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), 1, 0);
    }

    public RPSqlDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onFinishBlock)
    {
        this(dataSource, isEditing, onFinishBlock);
    }

	public String getDbPropertyName()
	{
		return EngineConstants.databasePropertyName;
	}
	
	/**
	 * Keeps the stored database property and the Done button in step with the selection: null
	 * clears the property and disables Done, while an item writes its id, updates the description
	 * and enables Done. Returns the argument unchanged.
	 */
	public MetadataItem setSelectedMetadataItem(MetadataItem item)
	{
		this._selectedMetadataItem = item;
		if( this._selectedMetadataItem == null )
		{
			this.getDataSource().getProperties().setObjectValue( this.getDbPropertyName(), null);
			this.disableDone();
		}
		else
		{
			this.getDataSource().getProperties().setObjectValue( this.getDbPropertyName(), this._selectedMetadataItem.getId());
			this.updateDescription(this._selectedMetadataItem.getDisplayName());
			this.enableDone();
		}
		return item;
	}
	
	public MetadataItem getSelectedMetadataItem()
	{
		return this._selectedMetadataItem;
	}
	
    @Override
    protected DataSourceBaseDSH getDataSourceDSH() {
        return new SqlDataSourceDSH(filterSubItemsBlock);
    }

	protected void hideProgress()
	{
		this._progressVisible = false;
        ProgressHelper.hideProgress(getView(), false);
	}

	protected void progressCanceled()
	{
		this._progressCancelled = true;
		this.hideProgress();

	}
	
	/**
	 * Hides any indicator already shown first, so only one is visible at a time.
	 */
	protected void showProgress(String message, ExecutionBlock onCancel)
	{
		if (_progressVisible) {
			hideProgress();
		}

		_progressVisible = true;
        ProgressHelper.showProgress(getView(), message, onCancel, true, true);
	}
	
	/**
	 * With _updateAccount set, the account is verified against the new server settings before
	 * databases are fetched; otherwise the fetch starts immediately.
	 */
	protected void getDatabasesAndVerifyAccount()
	{
		if (this._updateAccount) {
			this._credentialsModel = this.createCredentialModel(this.getDataSource());
			this._credentialsModel.setAccountMetadata(this._account);
			this.showProgress(NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), new ExecutionBlock() {
                @Override
                public void invoke() {
                    progressCanceled();
                }
            });
			this._credentialsModel.verifyAndSetAccount(this._account, new ObjectBlock() {
			    @Override
			    public void invoke(Object param) {
                    // Progress is hidden on every outcome; a cancelled verification drops its
                    // result and only resets the flag.
                    hideProgress();
                    if (!_progressCancelled) {
                        ModelResult result = (ModelResult)param;
                        if (ModelResult.success.equals(result.getStatus())) {
                            getDatabases();
                        }
                        else {
                            String message = result.getMessageFromError();
                            // Falls back to a generic message when the error carries none.
                            if (message == null) {
                                message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSetAccount);
                            }
                            CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        }
                    }
                    else {
                        _progressCancelled = false;
                    }
                    // Released once verification finishes, whatever the outcome.
                    _credentialsModel = null;
			    }
			});
		}
		else {
			this.getDatabases();
		}
	}
	
	/**
	 * Two-step fetch: the root item first, then its children. Cancelling from the progress UI goes
	 * through cancelRequest.
	 */
	protected void getDatabases()
	{
		this.showProgress(NativeEMLocalizeUtil.localize(this.getDbLoadingLocalizationKey()), new ExecutionBlock() {
			@Override
			public void invoke() {
				cancelRequest();
			}
        });

		this.getMetadataClient().getRoot(this.getDataSource(), new ObjectBlock() {                
			@Override
			public void invoke(Object param) {
				// A cancel during the root fetch means the children are never requested; the flag
				// is reset below in either case.
				if (!_progressCancelled)
				{
					MetadataItem parentMetadata = (MetadataItem)param;
					_getChildrenRequest = getMetadataClient().getChildren(getDataSource(), parentMetadata, new ObjectBlock() {	
						@Override
						public void invoke(Object param) {
							// A cancelled request's callback is ignored; a null handle counts as
							// not cancelled.
							if(_getChildrenRequest == null || !_getChildrenRequest.getIsCancelled()) {
								_getChildrenRequest = null;
								setDatabases((ArrayList) param);
								hideProgress();
							}
						}
					}, new ObjectBlock() {
						@Override
						public void invoke(Object param) {
							if(_getChildrenRequest == null || !_getChildrenRequest.getIsCancelled()) {
								_getChildrenRequest = null;
								hideProgress();
								CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), ((ReportPlusError)param).getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
							}
						}
					});
				}
				_progressCancelled = false;

			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object param) {
				hideProgress();
				CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(param), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			}
		});
	}
	
	/**
	 * Credentials were just picked, so no re-verification is needed before fetching.
	 */
	@Override
	protected void credentialsRecieved()
	{
		this._updateAccount = false;
		this.getDatabases();
	}
	
	/**
	 * The root fetch has no handle to cancel, so its callback relies on _progressCancelled; only
	 * the children request is cancelled directly.
	 */
	void cancelRequest()
	{
		this.progressCanceled();
		if(this._getChildrenRequest != null) {
			_getChildrenRequest.cancel();
		}
	}

	/**
	 * Attaches the current _dataSource to the selected item before passing it on; completion
	 * receives null when nothing is selected.
	 */
	@Override
	protected void getMetadataItem(ObjectBlock completion)
	{
		if (this.getSelectedMetadataItem() != null)
		{
			this.getSelectedMetadataItem().setDataSource(_dataSource);
		}
		completion.invoke(this.getSelectedMetadataItem());
	}
	
	private void filterSubItems(String text)
	{	
		this._filterText = text;
		this.refreshData(null);
	}

	protected String getDbLocalizationKey()
	{
		return EMLocalizationKeys.getDatabases;
	}
	
	protected String getDbLoadingLocalizationKey()
	{
		return EMLocalizationKeys.loadingDatabases;
	}
	
	/**
	 * Builds the database section. Once items are loaded (or skipGetDatabases is true) and
	 * _dbItems is not null, it adds one row per matching item or a single empty-state row;
	 * otherwise it adds the shared action row. Example: items "Sales" and "HR" with filter "sa"
	 * give one row, since "sales" contains "sa" and "hr" does not.
	 */
	@Override
	protected void setSubSectionItems(ArrayList subItems)
	{
		if (this.skipGetDatabases() || this._loadedDbItems) {
			if ( this._dbItems != null) {
				// An empty list gives the empty-state row instead of no rows.
				if  ( this._dbItems != null && this._dbItems.size() > 0) {
					for (int n = 0; n < this._dbItems.size(); n++) {
						MetadataItem item = (MetadataItem) _dbItems.get(n);
						if (_filterText == null || NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(item.getDisplayName()), _filterText)) {
							// Each row keeps its MetadataItem in displayObject so the select and
							// setup callbacks can recover it.
							RPEditorSettingsInfo dbItemInfo = RPEditorSettingsInfo.createProperty(item.getDisplayName(),
                                getDatabaseSectionTitle(),
                                RPEditorSettingsDisplayValueType.RADIAL,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object param) {
                                        RPEditorSettingsInfo info = (RPEditorSettingsInfo)param;
                                        databaseItemSelected(info, (MetadataItem) info.displayObject);
                                    }
                                },
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object param) {
                                        RPEditorSettingsInfo info = (RPEditorSettingsInfo)param;
                                        setupDatabaseItem(info, (MetadataItem) info.displayObject);
                                    }
                                }
                            );
							dbItemInfo.displayObject = item;
							subItems.add(dbItemInfo);
						}
					}
				}
				else {
					// Display-only row; both callbacks do nothing.
					RPEditorSettingsInfo emptyState = RPEditorSettingsInfo.createProperty("EmptyState", this.getDatabaseSectionTitle(), RPEditorSettingsDisplayValueType.EMPTY_STATE, new ObjectBlock() {
						@Override
						public void invoke(Object param) {}
					}, new ObjectBlock() {
						@Override
						public void invoke(Object param) { }
					});
					emptyState.displayString = NativeEMLocalizeUtil.localize(this.getNoDatabasesFoundKey());
					emptyState.displaySubString = NativeEMLocalizeUtil.localize(this.getNoDatabasesFoundSubtitleKey());
					emptyState.backgroundColor = ColorUtility.convertToInt(ThemeManager.theme().getMainBackgroundColor().getNative());
					subItems.add(emptyState);
				}
				return;
			}
		}
		
		// Starts disabled; dataSourceServerSettingsChanged enables it once an account exists and a
		// host is set.
		if (this._getDbItemsActionInfo == null) {
			this._getDbItemsActionInfo = RPEditorSettingsInfo.createProperty(null,
                this.getDatabaseSectionTitle(),
                RPEditorSettingsDisplayValueType.ACTION,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        getDatabasesAndVerifyAccount();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {}
                }
            );
			this._getDbItemsActionInfo.displayNameLocalizationKey = getDbLocalizationKey();
			this._getDbItemsActionInfo.isDisabled = true;
		}
			
		subItems.add(this._getDbItemsActionInfo);
	}
	
	protected String getNoDatabasesFoundKey() {
		return EMLocalizationKeys.sQLNoDatabasesFound;
	}
	
	protected String getNoDatabasesFoundSubtitleKey() {
		return EMLocalizationKeys.sQLNoDatabasesFoundSubtitle;
	}
	
	/**
	 * The selection is reset only when a different object is picked (reference comparison), but
	 * the tapped row is refreshed in every case.
	 */
	protected void databaseItemSelected(RPEditorSettingsInfo info, MetadataItem item)
	{
		if (this.getSelectedMetadataItem() != item) {
			this.setSelectedMetadataItem(item);
		}
		
		this.refreshData(info);
	}
	
	private void setupDatabaseItem(RPEditorSettingsInfo info, MetadataItem item)
	{
		// The radio is checked by reference equality with the current selection.
		info.displayBool = item == getSelectedMetadataItem();
		info.titleIcon = getGetDatabaseItemIcon();
		info.disableCapturesTab = true;
	}
	
	protected PathIcon getGetDatabaseItemIcon()
	{
		return EMIcons.icons().getDatasourceIcon();
	}
	
	/**
	 * Restores the selection by id after a fetch. The id comes from the selected item if there is
	 * one, otherwise from the stored property. Example: stored id "db2" and fetched ids
	 * "db1","db2" select the "db2" item; if no id matches, the selection is cleared and Done is
	 * disabled. With no id, the selection is left alone.
	 */
	protected void setDatabases(ArrayList subItems)
	{
		String dbId = null;
		if (this.getSelectedMetadataItem() != null)
		{
			dbId = this.getSelectedMetadataItem().getId();
		}
		else if (this.getDataSource().getProperties().containsKey(this.getDbPropertyName()))
		{
			dbId = (String)this.getDataSource().getProperties().getObjectValue(this.getDbPropertyName());
		}
		
		if (dbId != null) {
			boolean foundDb = false;
			for (int n = 0; n < subItems.size(); n++) {
				MetadataItem dbItem = (MetadataItem) subItems.get(n);
				if (dbItem.getId().equals(dbId)) {
					foundDb = true;
					this.setSelectedMetadataItem(dbItem);
					break;
				}
			}
			
			if (!foundDb) {
				this.setSelectedMetadataItem(null);
			}
		}
		
		// Stored and flagged before the refresh so setSubSectionItems renders the list rather than
		// the action row.
		this._dbItems = subItems;
		this._loadedDbItems = true;
		this.refreshData(null);

        // Scroll past the filter header when its section is present
        if (this._dsh.resolveSectionKey(this._filterCellPath.sectionIndex) != null) {
            // Target offset is the top of the row just above the credentials setting, less the
            // grid's top inset, animated over the theme duration.
            this._grid.scrollTo(0, this._grid.getYForCell(this._rowIndexCredentialsSetting - 1, 0) - this._grid.getTopInset(), ThemeManager.theme().getAnimationDuration(), null);
        }
	}
	
	@Override
	public String getHeaderTitle()
	{
		// Picks the edit or add title from _isEditing.
		return NativeEMLocalizeUtil.localize( this._isEditing ? EMLocalizationKeys.editSQL : EMLocalizationKeys.addNewSQL);
	}

	@Override
	public String getHeaderSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDbConnection);
	}
	
	protected String getDatabaseSectionTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlDatabase);
	}

	/**
	 * Appends host and port rows after the base rows, each only when its hook returns true.
	 */
	@Override
	protected void setChildrenItems(ArrayList childItems)
	{
		super.setChildrenItems(childItems);

		if (this.getHasHostProperty())
		{
			RPEditorSettingsInfo hostInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sqlHost, "",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        userUpdatedHost((RPEditorSettingsInfo)param);
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        setupHost((RPEditorSettingsInfo)param);
                    }
                }
            );

			// Autocorrect off so host names are not altered as they are typed.
			hostInfo.useAutoCorrect = NativeNullableUtility.wrapBool(false);
			childItems.add(hostInfo);
		}
		
		if (this.getHasPortProperty())
		{
			RPEditorSettingsInfo portInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sqlPort, "",
                RPEditorSettingsDisplayValueType.NUMERIC,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        userUpdatedPort((RPEditorSettingsInfo)param);
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        setupPort((RPEditorSettingsInfo)param);
                    }
                }
            );
			childItems.add(portInfo);
		}
	}
	
	/**
	 * Compares against _hostValue, not the stored property. Clearing a non-empty host removes the
	 * property and the list; a new value is stored; an empty field on an empty host, or an
	 * unchanged value, does nothing. Example: host "a" cleared to "" removes the key and triggers
	 * the reset.
	 */
	private void userUpdatedHost(RPEditorSettingsInfo info)
	{
		boolean noRefresh = false;
		if ((info.displayString == null || info.displayString.equals(""))) {
			if (this._hostValue == null || this._hostValue.equals("")) {
				noRefresh = true;
			}
			else {
				// clear the stored host
				this._dataSource.getProperties().removeKey(EngineConstants.hostPropertyName);
				this._hostValue = null;
				
				this._dbItems = null;
			}
		}
		else if (!info.displayString.equals(this._hostValue)) {
			this._dataSource.getProperties().setObjectValue(EngineConstants.hostPropertyName, info.displayString);
			this._hostValue = info.displayString;
		}
		else {
			noRefresh = true;
		}
		
		if (!noRefresh)
		{
			// Picker state follows whether the property now holds a non-empty host.
			this.toggleCredentialsPicker(this.shouldEnableCredentialsPicker(), info);
			this.dataSourceServerSettingsChanged();
		}
	}
	
	/**
	 * Invalidates everything that depends on the server. refreshAll is captured before
	 * _loadedDbItems is reset: if a list was showing, the whole grid is rebuilt to swap its rows
	 * for the action row; otherwise only the action row is refreshed.
	 */
	protected void dataSourceServerSettingsChanged()
	{
		boolean refreshAll = this._loadedDbItems;
		// An existing account must be re-verified against the new server before the next fetch.
		this._updateAccount = this._account != null;
		this._loadedDbItems = false;
		this._dbItems = null;
		// Enabled only when an account exists and a non-empty host is stored.
		this._getDbItemsActionInfo.isDisabled = this._account == null || !this.shouldEnableCredentialsPicker();
		this._getDbItemsActionInfo.displayNameLocalizationKey = this.getDbLocalizationKey();
		this.setSelectedMetadataItem(null);
		this.getDataSource().getProperties().setObjectValue(this.getDbPropertyName(), null);
		if (refreshAll)
		{
			this.refreshData(null);
		}
		else
		{
			this.refreshData(this._getDbItemsActionInfo);
		}
	}
	
	/**
	 * Missing host becomes "" so userUpdatedHost treats it as empty; spaces are blocked and the
	 * field is required.
	 */
	private void setupHost(RPEditorSettingsInfo info)
	{
		this._hostValue = "";
		Object iUrl = this._dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
		if (iUrl != null) {
			this._hostValue = (String) iUrl;
		}
		info.displayString = this._hostValue;		
		info.preventInputSpaces = true;
		info.isRequired = true;
		info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlHostHint);
	}
	
	/**
	 * Empty input removes a stored port and resets; empty input with no stored port saves nothing.
	 * A number is always written, converted with a -1 fallback, but it resets the server settings
	 * only when it differs from the stored value. Example: stored 1433, entered 5000 resets;
	 * entered 1433 does not. The row is refreshed in every case.
	 */
	private void userUpdatedPort(RPEditorSettingsInfo info) {
		boolean saveUpdate = true;

		if (info.displayNumeric == null)
		{
			if (this._dataSource.getProperties().containsKey(EngineConstants.portPropertyName))
			{
				this._dataSource.getProperties().removeKey(EngineConstants.portPropertyName);
			}
			else
			{
				saveUpdate = false;
			}
		}
		else
		{
			if (this._dataSource.getProperties().containsKey(EngineConstants.portPropertyName))
			{
				saveUpdate = !info.displayNumeric.equals(this._dataSource.getProperties().getIntValue(EngineConstants.portPropertyName));
			}
			
			this._dataSource.getProperties().setObjectValue(EngineConstants.portPropertyName, NativeDataLayerUtility.toInt(info.displayNumeric, -1));
		}

		if (saveUpdate)
		{
			this.dataSourceServerSettingsChanged();
		}

		this.refreshData(info);
	}
	
	/**
	 * Only positive ports are shown; a missing or -1 port leaves the field empty with just the
	 * hint.
	 */
	private void setupPort(RPEditorSettingsInfo info)
	{
		int port = -1;
		if (this._dataSource.getProperties().containsKey(EngineConstants.portPropertyName)) {
			port = this._dataSource.getProperties().getIntValue(EngineConstants.portPropertyName);
		}
		if (port > 0) {
			info.displayNumeric = port;
		}
		info.displayHint = this.getPortHint();
	}
	
	/**
	 * True only when the host property exists and holds a non-empty string.
	 */
	@Override
	protected boolean shouldEnableCredentialsPicker()
	{
		boolean hostPropChecked = this._dataSource.getProperties().containsKey(EngineConstants.hostPropertyName);
        boolean enable = false;
		if (hostPropChecked)
		{
			String currentServerVal = (String)this._dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
			enable = currentServerVal != null && !currentServerVal.equals("");
		}
		return enable;
	}
	
	@Override
	protected void openHelp()
	{
		// Provider "ANALYSISSERVICES" opens the Analysis Services help; any other provider gets
		// the Microsoft SQL help.
		if (this.getDataSource().getProvider().equals("ANALYSISSERVICES"))
		{
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.analysisServices, EMProductType.REVEAL));
		}
		else
		{
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftSQL, EMProductType.REVEAL));
		}

	}
	
	/**
	 * Subclasses return false to drop the host row; getHasPortProperty does the same for the port
	 * row.
	 */
	protected boolean getHasHostProperty()
	{
		return true;
	}

	protected boolean getHasPortProperty()
	{
		return true;
	}

	protected String getPortHint()
	{
		// Hint shown in the empty port field.
		return "1433";
	}
	
	/**
	 * When true, setSubSectionItems shows _dbItems even if _loadedDbItems is false.
	 */
	protected boolean skipGetDatabases() {
		return false;
	}
}
