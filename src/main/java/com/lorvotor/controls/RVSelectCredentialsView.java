/*
 * Shows the stored credentials that fit a data source's provider, lets the user pick one, add a
 * new one or open credential management, and verifies the pick before reporting success. The
 * constructor builds the optional data source cell, the grid backed by an RPSelectAccountDSH, the
 * header cell and the manage button, then filters the given accounts through loadAccounts.
 * Clicking a different row sets _accountMetadata and calls verifyAndSetAccount under a cancellable
 * progress overlay. onCompleted routes the ModelResult either to the success path, which adjusts
 * the anonymous-auth property and runs the credential-selected block, or to the failure path,
 * which clears the selection and shows an alert. _progressVisible and _progressCancelled are
 * shared between the progress helpers and the save callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

import java.util.ArrayList;

/**
 * Acts as the grid's cell setup delegate, so the grid calls cellDataSet, cellClicked and
 * cellResolveOverflowItems here.
 */
public class RVSelectCredentialsView extends CPViewBase implements CPGridViewCellSetupDelegate 
{

	boolean _supportsAnonymousAuth;
	boolean _supportsWindowsCurrentUserAuth;
	ProviderMetadata _providerMetadata;
	CPViewBase _parentView;
	CPGridView _grid;
	RVSelectCredentialsHeader _headerCell;
	SelectCredentialsForDatasource _credentialsModel;
	/**
	 * True until the first size change, when the view may open the add-credential dialog by
	 * itself.
	 */
	boolean _firstLoad;
	int _rowHeight;
	RVDataSourceBasicSettingsHeaderCell _dsInfoCell;
	CPViewBase _buttonBackground;
	CPIconLabelButton _manageCredentialsButton;
	/**
	 * The unfiltered account list, either passed in or fetched again after credential management
	 * closes; loadAccounts builds the grid rows from it.
	 */
	ArrayList _accountsData;
	RPSelectAccountDSH _dsh;
	/**
	 * The selected account, compared by reference in cellDataSet and cellClicked, so it must be
	 * one of the instances in _accountsData.
	 */
	AccountMetadata _accountMetadata;
	private boolean _progressVisible;
	/**
	 * Set when the user cancels verification; the save callback reads it to drop the result and
	 * then clears it.
	 */
	boolean _progressCancelled;
	ExecutionBlock _credentialSelectedBlock;
	String _selectedCredentialId;



	public RVSelectCredentialsView(SelectCredentialsForDatasource datasource, ArrayList accounts, ProviderMetadata providerMetadata, CPViewBase parentView, ExecutionBlock credentialSelectedBlock, boolean isConnectingVisualization)
    {
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this._isConnectingVisualization = isConnectingVisualization;		
		this._credentialSelectedBlock = credentialSelectedBlock;
		this._credentialsModel = datasource;
		this._providerMetadata = providerMetadata;
		this.setClipToBounds(true);
		this._parentView = parentView;	
		
		// Only the id is kept here, so it can be matched against the entries of the accounts list.
		if (datasource.getAccountMetadata() != null)
		{
			this._selectedCredentialId = datasource.getAccountMetadata().getId();
		}
		
		this._rowHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();

		if (this._isConnectingVisualization)
		{				
			// When connecting a visualization, a data source cell is shown above the list with its
			// overflow button hidden.
			RPExistingProvider prov = new RPExistingProvider(datasource.getContext().getDataSource(), null, null);
			RPSelectDatasourceCellData cellData = new RPSelectDatasourceCellData(prov, providerMetadata.getGroupId(), true);
			this._dsInfoCell = new RVDataSourceBasicSettingsHeaderCell("datasourceCell", cellData);
			this._dsInfoCell.getOverFlowButton().setIsHidden(true);
			this.addView(_dsInfoCell);
		}		
		
		this._grid = new CPGridView();
		this._grid.headerHeight = 0;
		this._grid.rowHeight = this._rowHeight;
    	this._grid.selectionType = CPGridViewSelectionType.CELL;
    	this._grid.setScrollBarVisiblitity(false, true);
    	this.addView(this._grid);				
    	
		// The column's cell factory calls back into createCell, so every row is an
		// RVCredentialCell, and this view is passed as the setup delegate.
		this._dsh = new RPSelectAccountDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String identifier) 
			{
				return createCell(identifier);
			}
		}), this._credentialsModel.getContext(), null);
		
		this._grid.setDataSource(this._dsh);   	
    	this._accountsData = accounts;    	
    	// Must run after _accountsData is set, because it searches that list, and before
    	// loadAccounts fills the grid, so cellDataSet can mark the selected row.
    	this.setMetadataForSelectedAccount();
    	this.loadAccounts(providerMetadata);	    	    		
		this._buttonBackground =  new CPViewBase();
		this._buttonBackground.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this.addView(this._buttonBackground);
		this._manageCredentialsButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		this._manageCredentialsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageCredentials));
		this._manageCredentialsButton.setColor(ThemeManager.theme().getAccentColor().getNative());
		this._manageCredentialsButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y) 
			{
				EMGeneralSettingsNavigationItem item = new EMGeneralSettingsNavigationItem();
				item.setSubItemPath(RPManageCredentialsNavigationViewItem.navPath);
				{
					// When the credential management popup closes, the accounts are fetched again
					// and the list is rebuilt with the provider metadata given to the constructor;
					// a failed fetch is ignored.
					CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(item.showMedium(), new ExecutionBlock() 
					{
						public void invoke() 
						{
							RVCredentialsHelper.getAccounts(_credentialsModel, new ObjectBlock() 
							{
								public void invoke(Object accountsData) 
								{
									_accountsData = (ArrayList)accountsData;										
									loadAccounts(_providerMetadata);									
								}
							}, new ObjectBlock() { public void invoke(Object value) {}});															
						}
					});
				}				
			}
		});
		this.addView(this._manageCredentialsButton);
	
    	this._headerCell = new RVSelectCredentialsHeader("credentialsHeader", new ExecutionBlock() 
    	{    		
			@Override
			public void invoke() 
			{
				showAddNewCredentialView();
			}
    	});
    	this.addView(_headerCell);
    	this._firstLoad = true;
    	// On the first size change only, an empty filtered list opens the add-credential dialog
    	// directly.
    	this.registerAfterSizeChangedListener(new SizeChangeBlock()
		{ 			
			@Override 	
			public void invoke(final int width, final int height) 		
		 	{			 		
				if (_firstLoad && _dsh.getData().size() == 0 )
				{				
					showAddNewCredentialView();													
				}
				_firstLoad = false;														
		 	}																		
		});	
    }    

	/**
	 * Runs the full setup first, then stores the context id.
	 */
	public RVSelectCredentialsView(String contextId, SelectCredentialsForDatasource datasource, ArrayList accounts, ProviderMetadata providerMetadata, CPViewBase parentView, ExecutionBlock credentialSelectedBlock, boolean isConnectingVisualization)
	{
		this(datasource, accounts, providerMetadata, parentView, credentialSelectedBlock, isConnectingVisualization);
		_contextId = contextId;
	}
	
	/**
	 * Builds a default account name, fetches the provider metadata under a progress overlay, then
	 * opens the add-credential dialog in a modal whose size depends on the metadata.
	 */
	private void showAddNewCredentialView()
	{								
		ShowAddNewCredentialViewState state = new ShowAddNewCredentialViewState();		
	    String subtitle = _credentialsModel.getContext().getDataSource().getDescription();
	    
	    // A blank description falls back to the localized provider name.
	    if (CPStringUtility.isBlank(subtitle))
	    	subtitle = NativeEMLocalizeUtil.localize(_credentialsModel.getContext().getDataSource().getProvider());
	    
		// Replaces "%@" in the localized subtitle; for example, a text of "%@ account" and a
		// subtitle of "Sales" gives "Sales account".
		state.defaultName = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountSubtitle), "%@", subtitle);
		state.accountManager = ServiceProvider.accountManager(_credentialsModel.getContext().getDataSource());
		IMetadataProviderNativeClient client = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_credentialsModel.getContext().getDataSource());
		showProgress(null, null);

		client.getProviderMetadata(new ObjectBlock() 
		{
			
			@Override
			public void invoke(Object providerModel) 
			{
				// When the new credential is saved, the top popup closes and the
				// credential-selected block runs; the callback argument is not used.
				final RVAddNewCredentialViewController vc = new RVAddNewCredentialViewController(_credentialsModel, state.defaultName, _accountsData, state.accountManager, (ProviderMetadata)providerModel, new ObjectBlock() 
				{						
					public void invoke(Object context) 
					{
						CPPopupManager.closeTopMostPopup(true);
						_credentialSelectedBlock.invoke();						
					}
				});		

				//Salesforce Marketing Cloud credentials get predefined OAuth URLs
				BaseDataSource ds = _credentialsModel.getContext().getDataSource();
				if (SalesForceMarketingCloudProviderModel.isSalesForceMarketingCloud(ds.getProvider()))
				{
					String authUrl = SalesForceMarketingCloudProviderModel.buildOAuthAuthenticateUrl(ds);
					String accessTokenUrl = SalesForceMarketingCloudProviderModel.buildOAuthTokenUrl(ds);
					vc.loadOAuthPredefinedValues(authUrl, accessTokenUrl);		
				}
				
				ProviderMetadata metaData = (ProviderMetadata)providerModel;
				// Providers that allow OAuth accounts get the narrow tall dialog, all others the
				// very small one.
				if (metaData.getAllowsOAuthAccountType())    				
				{
					CPPopupManager.showNarrowTallScreenModalDialog(_parentView, vc, true);    				
				}
				else
				{
					CPPopupManager.showVerySmallScreenModalDialog(_parentView, vc, true);    				
				}					
				// Passing true keeps the popups hidden by showProgress from being shown again over
				// the new dialog.
				hideProgress(true);
			}
		}, new ObjectBlock() 
		{
			@Override
			public void invoke(Object value) 
			{
				// On failure the hidden popups are restored before the alert is shown.
				hideProgress(false);
				CPPopupManager.alert(RVSelectCredentialsView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(value), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);								
			}															
		});
	}
	
	/**
	 * Holds values read later by the metadata callback.
	 */
	class ShowAddNewCredentialViewState
	{		
		public IAccountManager accountManager;
		public String defaultName;
	}
	private void setMetadataForSelectedAccount() 
	{
		String selectedCredentialId = this._selectedCredentialId;
		if (selectedCredentialId == null)
		{
			return;
		}
		
		this._accountMetadata = this.findSelectedAccountById(this._accountsData, selectedCredentialId);
	}
	
	/**
	 * Linear search by id that returns null when nothing matches; each element must be an
	 * AccountMetadata with a non-null id.
	 */
	private AccountMetadata findSelectedAccountById(ArrayList accounts, String id) 
	{
		AccountMetadata meta = null;
		for (int i = 0; i < accounts.size(); i++) 
		{
			meta = (AccountMetadata)accounts.get(i);			
			if (meta.getId().equals(id))
			{
				return meta;
			}
		}	
		
		return null;
	}
	
	boolean _isConnectingVisualization;

	private void loadAccounts(ProviderMetadata providerMetadata) 
	{
		// The capability flags are refreshed on every load because cellDataSet and
		// setUseAnonymousAuthentication read them.
		this._supportsWindowsCurrentUserAuth = providerMetadata.getIsWindowsCurrentUserAuthenticationSupported(); 
		this._supportsAnonymousAuth = providerMetadata.getIsAnonymousAuthenticationSupported();
		ArrayList<GroupedAccountMetadata> loadedAccounts = new ArrayList<GroupedAccountMetadata>();
		
		for (int i = 0; i < this._accountsData.size(); i++) 
		{	
			AccountMetadata meta = (AccountMetadata)this._accountsData.get(i);
			GroupedAccountMetadata gmeta = null;
			if ((meta instanceof EmptyAccountMetadata))
            {
				// The empty account, meaning no credentials, is listed only when the provider
				// supports anonymous or Windows current-user authentication.
				if (!(this._supportsAnonymousAuth || this._supportsWindowsCurrentUserAuth))
                {                   
                    continue;
                }
				else
				{
					gmeta = new GroupedAccountMetadata();
					gmeta.setAccount(meta);	
					gmeta.setGroupName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts));
				}
            }                        

			else
			{
				// Other accounts are listed only when the provider allows their type; for example,
				// an AWS account is dropped when getAllowsAwsAccountType is false, and any type
				// outside these four is always dropped.
				if ((meta.getAccountType() == AccountType.GENERIC && providerMetadata.getAllowsGenericAccountType() ||
					 meta.getAccountType() == AccountType.AWS && providerMetadata.getAllowsAwsAccountType() ||
					 (meta.getAccountType() == AccountType.TWO_LEGGED_OAUTH && providerMetadata.getAllowsTwoLeggedOAuthAccountType()) ||
					 (meta.getAccountType() == AccountType.OAUTH && providerMetadata.getAllowsOAuthAccountType())))
				{					
					if (RVCredentialsHelper.shouldSkipAccount(meta))
					{
						//skipped accounts are not listed
					}
					else
					{						
						gmeta = new GroupedAccountMetadata();
						gmeta.setAccount(meta);
						gmeta.setGroupName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts));						
					}					
				}
			}
			
			if (gmeta != null)
				loadedAccounts.add(gmeta);			
		}
			
		// Every row carries the same localized group name, so sectioning on GroupName yields a
		// single section.
		this._dsh.sectionKey = "GroupName";
		this._dsh.setData(loadedAccounts);
		// Grid height and the auto-open check both depend on the row count, so the data is
		// reloaded and the layout run again.
		this._grid.updateData(true);
		
		this.triggerSizeChanged();
	}
	
	@Override
	public void sizeChanged(int width, int height)
    {
		super.sizeChanged(width, height);   	
	    		
		int currentY = 0;
		if (this._dsInfoCell != null)
		{
			this.measureView(_dsInfoCell, 0, currentY, width, this._rowHeight);
			currentY += this._rowHeight;		
		}
		
		this.measureView(this._headerCell, 0, currentY, width, this._rowHeight);
		currentY += this._rowHeight;
		
		int separatorHeight = NativeUIUtility.utility().densify(1);
		
		int gridCalcHeight = this.getGridCalculatedHeight();
		
		// The grid gets its natural height but leaves one row for the button bar; with rowHeight
		// 40, height 300, the data source cell shown and 6 rows, that is min(240, 300 - 80 - 40) =
		// 180.
		int gridHeight = Math.min(gridCalcHeight, height - currentY - this._rowHeight );
		
		this.measureView(this._grid, 0, currentY, width , gridHeight);
		currentY += gridHeight + separatorHeight;
		this.measureView(this._buttonBackground, 0, currentY, width, this._rowHeight);
		this._manageCredentialsButton.calculateSizeToFit();
		int buttonHeight = this._manageCredentialsButton.getCalculatedHeight();		
		// The button keeps its own width at x 0 and is centred vertically inside the bar.
		this.measureView(this._manageCredentialsButton, 0, currentY + (this._rowHeight / 2 - buttonHeight / 2), this._manageCredentialsButton.getCalculatedWidth(), buttonHeight);
    }

	/**
	 * One row height per data item, or 0 when the data is null.
	 */
	private int getGridCalculatedHeight() 
	{
		int gridHeight = 0;
    	if (this._dsh.getData() != null)    	
    	{
    		gridHeight = this._rowHeight * this._dsh.getData().size();   	   		  		
    	}
		return gridHeight;
	}
    
    @Override
    public int getCalculatedHeight() 
    {
    	int gridHeight = this.getGridCalculatedHeight();    	 
    	// The grid is capped at four and a half rows; with rowHeight 40 and 10 accounts, 400
    	// becomes 180, giving 180 + 80 + the separator.
    	gridHeight = Math.min(gridHeight, this._rowHeight * 4 + this._rowHeight/2);
    	if (gridHeight ==  0)
    	{ 
    		// An empty list still reserves three rows: header, button bar and one spare.
    		return this._rowHeight * 3;
    	}
    	else
    	{
    		return gridHeight + this._rowHeight * 2 + NativeUIUtility.utility().densify(1);
    	}    	
    }
    
    private CPGridViewCellBase createCell(String identifier) 
    {    	
    	return new RVCredentialCell(identifier);
    }

	@Override
	public void cellDataSet(CPGridViewCellBase gridCell) 
	{
		GroupedAccountMetadata meta = (GroupedAccountMetadata) gridCell.getData();
		if (meta != null)
		{
			((RVCredentialCell)gridCell).setAccountData(meta.getAccount(), this._accountMetadata == meta.getAccount(), this._supportsWindowsCurrentUserAuth);
		}
	}

	@Override
	public void cellClicked(CPGridViewCellBase gridCell) 
	{	
		RVCredentialCell cell = (RVCredentialCell)gridCell;

		// Clicking the already selected account does nothing; a new pick starts verification,
		// which is asynchronous.
		if (this._accountMetadata != cell.getMetaData())
		{
			this._accountMetadata = cell.getMetaData();
			
			this.saveAccountForDatasourceResetCellIfFail(cell);
		}	
		// On a failed verification the failure callback later clears both this id and
		// _accountMetadata.
		this._selectedCredentialId = this._accountMetadata == null ? null : this._accountMetadata.getId(); 
	}
	
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase gridCell) 
	{
		// Credential rows have no overflow menu.
		return null;
	}
	
	/**
	 * Shows a cancellable overlay and asks the model to verify and store the account; the callback
	 * hides the overlay with popups kept hidden and drops the result if the user cancelled.
	 */
	private void saveAccountForDataSource(ObjectBlock completed)
    {	
		SaveAccountState state = new SaveAccountState();
		state.completed = completed;
		
		this.saveAccountStarted();
		
		this._credentialsModel.verifyAndSetAccount(this._accountMetadata, new ObjectBlock()
		{
    		@Override
    		public void invoke(Object result) 
    		{
    			progressCompleted(true);
    			if (!_progressCancelled)
    			{    				
    				state.completed.invoke(result);    				    				    			
    			}
    			// Cleared after each callback so a cancel affects only the save it was made
    			// during.
    			_progressCancelled = false;    			    			
    		}
    	});	
    }	
	
	class SaveAccountState
	{
		public ObjectBlock completed;
	}
	
	/**
	 * Success updates the anonymous-auth property, closes the top popup and reports the selection;
	 * failure deselects the clicked cell and clears the selection.
	 */
	private void saveAccountForDatasourceResetCellIfFail(RVCredentialCell cell) 
	{		
		SaveAccountResetCellState state = new SaveAccountResetCellState();		
		state.cell = cell;
		
		this.saveAccountForDataSource(this.onCompleted(new ObjectBlock() 
		{						
			public void invoke(Object context) 
			{					
				setUseAnonymousAuthentication();
				CPPopupManager.closeTopMostPopup(true);
				_credentialSelectedBlock.invoke();				
			}
		}, new ExecutionBlock() 
		{								
			public void invoke() 
			{						
				state.cell.setSelected(false, true);								
				_accountMetadata = null;
				_selectedCredentialId = null;							
			}
		}));		
	}
	
	class SaveAccountResetCellState
	{
		public RVCredentialCell cell;
	}

	/**
	 * Applies only when anonymous authentication is supported: picking the empty account sets the
	 * property to true, and any other account sets it to false only if the key already exists, so
	 * data sources without it stay unchanged.
	 */
	private void setUseAnonymousAuthentication() 
	{
		if (_supportsAnonymousAuth)
        {
            if (_accountMetadata.getAccountType() == AccountType.EMPTY)
            {
                this._credentialsModel.getContext().getDataSource().getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
            }
            else
            {
                if (_credentialsModel.getContext().getDataSource().getProperties().containsKey(EngineConstants.useAnonymousAuthentication))
                {
                	this._credentialsModel.getContext().getDataSource().getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, false);                    
                }                
                
            }
        }
	}
		
    /**
     * Wraps a success and a failure callback into one ObjectBlock that expects a ModelResult.
     */
    private ObjectBlock onCompleted(ObjectBlock success, ExecutionBlock error)
    {
    	OnCompletedState state = new OnCompletedState();
    	state.success = success;
    	state.error = error;
    	return new ObjectBlock()
    	{
    		@Override
    		public void invoke(Object result) 
    		{
    			modelActionCompleted(result, state.success, state.error);
    		}
    	};    	
    }
    
    class OnCompletedState
    {
    	public ObjectBlock success;
    	public ExecutionBlock error;
    
    }
    
    private void modelActionCompleted(Object response, ObjectBlock success, ExecutionBlock failure)
    {
    	ModelResult result = (ModelResult)response;
    	if (ModelResult.success.equals(result.getStatus()))
    	{
    		success.invoke(result.getResult());    		
    	}
    	else
    	{    		
    		// The failure callback runs before the alert, so the selection is already cleared when
    		// the message appears.
    		failure.invoke();
    		String messageFromError = result.getMessageFromError();    	            
            
            if (messageFromError == null)
            {
                // Without a message from the error, one is derived from the result payload.
                messageFromError = RPUIUtility.getErrorMessage(result.getResult());
            }
            
            this.showMessageForModelError(messageFromError);
    	}
    }
    
    private void showMessageForModelError(String errorMessage)
    {
    	String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage);
    	String subtitle = RPDatasourceHelper.getSubtitleForDataSource(this._credentialsModel.getContext().getDataSource());
    	// Puts the data source subtitle into "{0}", and any error detail follows after a blank
    	// line.
    	String defaultMessage = NativeStringUtility.replace(format, "{0}", subtitle);
    	
    	String finalMessage = defaultMessage;
    	
    	if (errorMessage != null)
    	{
    		finalMessage = defaultMessage + "\n\n" + errorMessage;
    	}
    	
    	CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), finalMessage, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);    	
    }
    
    private void showProgress(String message, ExecutionBlock cancel)
    {
    	// An overlay already showing is hidden first, restoring popups, before all popups are
    	// hidden again for the new one.
    	if (this._progressVisible)
    	{
    		this.hideProgress(false);
    	}
    	    	    
    	this._progressVisible = true;
    	    	
    	CPPopupManager.hideAllPopupsFromParentView(this._parentView);
    	ProgressHelper.showProgress(this._parentView, message, cancel, true, true);
    }
    
    private void hideProgress(boolean keepHidden)
    {    	
    	this._progressVisible = false;    	    
    	ProgressHelper.hideProgress(this._parentView, false);
    	
    	// False shows the popups hidden by showProgress again; true leaves them hidden.
    	if (!keepHidden)
    	{
    		CPPopupManager.showAllPopupsFromParentView(this._parentView);
    	}
    }
    
    private void progressCanceled()
    {
    	// The flag is set before hiding so the pending save callback discards its result.
    	this._progressCancelled = true;
    	this.progressCompleted(false);
    }
    
    private void progressCompleted(boolean keepPopupsHidden)
    {
    	this.hideProgress(keepPopupsHidden);
    }
    
    private void saveAccountStarted()
    {
    	// The overlay's cancel action routes to progressCanceled.
    	this.showProgress(NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), new ExecutionBlock()
    	{

			@Override
			public void invoke() 
			{
				progressCanceled();				
			}
    	});    	
    }
}
