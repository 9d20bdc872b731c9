/*
 * Drives the form for adding or editing an Athena connection in two stages: a region row before
 * credentials, then workgroup and query-result-location rows after them. The chosen region is held
 * both in _region and in the data source. When a region and an account are both present,
 * workgroups are fetched through the metadata client into _workgroups, which the workgroup picker
 * lists. On done, the data source is verified, the account id is fetched, the account is assigned,
 * and an RVAthenaConnection goes to the completion block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;

import java.util.ArrayList;

public class RVAthenaConnectionView extends RVAddConnectionViewBase
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVAthenaConnectionViewController");
	/**
	 * Workgroup metadata items from the last successful fetch. While this is null, the workgroup
	 * picker opens empty.
	 */
	ArrayList _workgroups;
	/**
	 * Completion handler from the constructor; it receives the new connection.
	 */
	ObjectBlock _successBlock;
	/**
	 * Current region code. It comes from the data source when editing, from a picker choice, or
	 * from saved settings.
	 */
	String _region;
	
    public RVAthenaConnectionView(final BaseDataSource dataSource, boolean isEditing, String workspaceId, final ObjectBlock completionHandler)
    {
        super(dataSource, isEditing, workspaceId);
        
        _successBlock = completionHandler;
        
		// A new connection starts with no region, so the credentials picker stays disabled until a
		// region is chosen.
		if (isEditing)
		{
			_region = AthenaProviderModel.region(this.getDataSource());
		}
    }

    protected void setGridItems(ArrayList items)
    {
        ObjectBlock setupBlock;
		ObjectBlock selectionBlock;
		selectionBlock = new ObjectBlock()
        {
            public void invoke(Object sender)
            {
                RVAthenaConnectionView.this.showRegionList((RPEditorSettingsBaseCell) sender);
            }
        };
        
        setupBlock = new ObjectBlock()
        {
            public void invoke(Object sender)
            {
                RVAthenaConnectionView.this.setupRegion((RPEditorSettingsInfo) sender);
            }
        };
        
		// Tapping this row opens showRegionList, and setupRegion fills in the region's display
		// name.
		items.add(RPEditorSettingsInfo.createProperty("Region", "", RPEditorSettingsDisplayValueType.STRING1, selectionBlock, setupBlock));
	}
    
    /**
     * These rows appear after the credentials, and both stay disabled until a region and an
     * account exist.
     */
    protected void setGridItemsAfterCredentials(ArrayList items)
    {
        ObjectBlock setupBlock;
		ObjectBlock selectionBlock;
		
		selectionBlock = new ObjectBlock()
        {
            public void invoke(Object sender)
            {
                RVAthenaConnectionView.this.showWorkgroupList((RPEditorSettingsBaseCell) sender);
            }
        };
        setupBlock = new ObjectBlock()
        {
            public void invoke(Object sender)
            {
                RVAthenaConnectionView.this.setupWorkgroup((RPEditorSettingsInfo) sender);
            }
        };
        items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workgroup), "", RPEditorSettingsDisplayValueType.STRING1, selectionBlock, setupBlock));
        
		ObjectBlock handler;
		handler = new ObjectBlock()
        {
            public void invoke(Object sender)
            {
                RVAthenaConnectionView.this.userUpdatedOutputLocation((RPEditorSettingsInfo) sender);
            }
        };
		setupBlock = new ObjectBlock()
        {
            public void invoke(Object sender)
            {
                RVAthenaConnectionView.this.setupOutputLocation((RPEditorSettingsInfo) sender);
            }
        };
		items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.queryResultLocation), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, handler, setupBlock));
    }
    
    private void showRegionList(RPEditorSettingsBaseCell settingsCell)
    {
		ArrayList items;
		int iterator;
		String localizedName;
		String item;
		items = new ArrayList();
		// Each region code becomes a list item labelled with its display name. The item is marked
		// selected when the code equals _region and carries the code as its value.
		ArrayList regions = RPAWSCommons.getRegionNames();
		for (iterator = 0; iterator < regions.size(); iterator++)
		{
		    item = (String)regions.get(iterator);
			localizedName = RPAWSCommons.getRegionDisplayName(item);
			items.add(new CPPopupListItem(null, 0, localizedName, item.equals(_region), item, new CancellableObjectBlock()
                {
                    public boolean invoke(Object param)
                    {
                        // The choice is stored in both the field and the data source before the
                        // readiness check, because isAuthorizationInfoReady reads _region.
                        RVAthenaConnectionView.this._region = (String) param;
                        AthenaProviderModel.setRegion(RVAthenaConnectionView.this.getDataSource(), RVAthenaConnectionView.this._region);
                        if (RVAthenaConnectionView.this.isAuthorizationInfoReady())
                        {
                            // With an account present, the account is checked again for the new
                            // region, and workgroups reload once the check succeeds. updateGrid
                            // runs right away without waiting, so the region row shows the new
                            // name.
                            RVAthenaConnectionView.this.verifyAccount(new ExecutionBlock()
                                {
                                    public void invoke()
                                    {
                                        RVAthenaConnectionView.this.loadWorkgroups();
                                    }
                                    
                                });
                            RVAthenaConnectionView.this.updateGrid();
                        }
                        else
                        {
                            // Without an account, only the enabled state of the credentials picker
                            // is refreshed.
                            RVAthenaConnectionView.this.toggleCredentialsPicker(RVAthenaConnectionView.this.shouldEnableCredentialsPicker(), null);
                        }
                        return true;
                    }
                    
                }));
		}
		settingsCell.showCellPopup(items);
	}
	
	private void setupRegion(RPEditorSettingsInfo settingsInfo)
	{
		// Shows the region's display name, or an empty string when no region is set.
		settingsInfo.displayString = _region != null ? RPAWSCommons.getRegionDisplayName(_region) : "";
		settingsInfo.isRequired = true;
	}
        	
	private void loadWorkgroups()
	{
		// The progress indicator stays up until one of the two callbacks hides it.
		ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingWorkgroups), null, true, true);
		
		this.getMetadataClient().getAdditionalMetadata(this.getDataSource(), EngineConstants.athenaWorkgroups, this.getAccount(), new ObjectBlock()
            {
                public void invoke(Object object)
                {
                    ProgressHelper.hideProgress(RVAthenaConnectionView.this, true); 
                    // The list is stored for showWorkgroupList, which reads it the next time the
                    // picker opens.
                    RVAthenaConnectionView.this._workgroups = (ArrayList)object;
                }                
            }, new ObjectBlock()
            {
                public void invoke(Object error)
                {
                    ProgressHelper.hideProgress(RVAthenaConnectionView.this, true);
                    // On failure _workgroups keeps its previous value, and the error text is shown
                    // in an alert.
                    CPPopupManager.alertRich(RVAthenaConnectionView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                }
            });
	}
	
	private void showWorkgroupList(RPEditorSettingsBaseCell settingsCell)
	{
		ArrayList items;
		int iterator;
		MetadataItem item;
		items = new ArrayList();
		
		if (_workgroups != null)
		{
			for (iterator = 0; iterator < _workgroups.size(); iterator++)
			{
				item = (MetadataItem)_workgroups.get(iterator);
				// The display name serves as both label and value, and the entry equal to the data
				// source's current workgroup is marked selected.
				items.add(new CPPopupListItem(null, 0, item.getDisplayName(), item.getDisplayName().equals(AthenaProviderModel.workgroup(this.getDataSource())), item.getDisplayName(), new CancellableObjectBlock()
                {
                    public boolean invoke(Object param1)
                    {
                        AthenaProviderModel.setWorkGroup(RVAthenaConnectionView.this.getDataSource(), (String)param1);
                        RVAthenaConnectionView.this.updateGrid();
                        return true;
                    }
                    
                }));
			}
		}		
		settingsCell.showCellPopup(items);		
	}
	
	private void setupWorkgroup(RPEditorSettingsInfo settingsInfo)
	{
		// Disabled until both a non-blank region and an account exist.
		settingsInfo.isDisabled = !this.isAuthorizationInfoReady();
		settingsInfo.displayString = AthenaProviderModel.workgroup(this.getDataSource());
	}
	
	protected void userUpdatedOutputLocation(RPEditorSettingsInfo gridInfo)
	{
		// Every edit is written straight to the data source, including empty text, with no check
		// for an unchanged value.
		AthenaProviderModel.setOutputLocation(this.getDataSource(), gridInfo.displayString);
    }
	
    private void setupOutputLocation(RPEditorSettingsInfo gridInfo)
    {
		gridInfo.displayString = AthenaProviderModel.outputLocation(this.getDataSource());
		gridInfo.preventInputSpaces = true;
		gridInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.athenaUrlHint);
		gridInfo.accessibilityName = "textField_OutputLocation";
		gridInfo.isDisabled = !this.isAuthorizationInfoReady();
    }
    
    private boolean isAuthorizationInfoReady()
    {
		// Ready means a non-blank region and a selected account. This gates the workgroup and
		// output rows and the reload after a region change.
		return !CPStringUtility.isBlank(_region) && this.getAccount() != null;
    }
	
	protected boolean shouldEnableCredentialsPicker()
	{
		// Credentials can be picked as soon as a non-blank region is set, whether or not an
		// account exists yet.
		return !CPStringUtility.isBlank(_region);
	}
	
	protected void credentialsRecieved()
	{
		super.credentialsRecieved();
		// Once credentials arrive, workgroups load for the current region.
		this.loadWorkgroups();
	}
	
	protected void doneButtonPressed() 
    {
		// Captured so the nested callbacks can reach this view.
		final RVAthenaConnectionView instance = this;
		this.verifyDataSource(new ExecutionBlock()
        {
            public void invoke()
            {
                ProgressHelper.showProgress(instance);
                // Asks for the account id metadata. When a list comes back, the id of its first
                // item is stored in the data source properties.
                instance.getMetadataClient().getAdditionalMetadata(instance.getDataSource(), EngineConstants.accountIdPropertyName, instance.getAccount(), new ObjectBlock()
                    {
                        public void invoke(Object object)
                        {
                            ProgressHelper.hideProgress(instance, true);
                            ArrayList accounts = (ArrayList)object;
                            if (object != null)
                            {
                                MetadataItem accountItem = (MetadataItem)accounts.get(0);
                                instance.getDataSource().getProperties().setObjectValue(EngineConstants.accountIdPropertyName, accountItem.getId());
                            }
                            
                            // The account assignment runs with empty callbacks and is not awaited;
                            // the connection is built and returned right after it starts.
                            if (instance.getAccount().getId() != null)
                            {
                                ServiceProvider.accountManager(instance.getDataSource()).setAssignment(instance.getAccount().getId(), instance.getDataSource(), new ExecutionBlock()
                                    {
                                        public void invoke()
                                        {
                                            
                                        }
                                        
                                    }, new ObjectBlock()
                                    {
                                        public void invoke(Object error)
                                        {
                                        }
                                        
                                    });
                            }
                            
                            // Built with no catalog id from the data source properties, which
                            // include the account id when one was returned above.
                            RVAthenaConnection connection = new RVAthenaConnection(null, instance.getDataSource().getProperties(), instance.getAccount().getId());
                            
                            instance._successBlock.invoke(connection);
                        }
                        
                    }, new ObjectBlock()
                    {
                        public void invoke(Object error)
                        {
                            ProgressHelper.hideProgress(instance, true);
                            CPPopupManager.alertRich(instance, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        }
                        
                    });
            }
            
        }, null);        
	}
	
	protected void setLastConnectionSettings(CPJSONObject lastConnectionSettings)
	{
		// The region is always taken from the saved settings and written to the data source.
		// Workgroup and output location are copied only when their keys are present.
		_region = lastConnectionSettings.resolveStringForKey(EngineConstants.regionPropertyName);
		AthenaProviderModel.setRegion(this.getDataSource(), _region);
		
		if (lastConnectionSettings.containsKey(EngineConstants.workgroupPropertyName))
		{

			AthenaProviderModel.setWorkGroup(this.getDataSource(), lastConnectionSettings.resolveStringForKey(EngineConstants.workgroupPropertyName));
		}

		if (lastConnectionSettings.containsKey(EngineConstants.outputLocationPropertyName))
		{
			AthenaProviderModel.setOutputLocation(this.getDataSource(), lastConnectionSettings.resolveStringForKey(EngineConstants.outputLocationPropertyName));
		}
	}
}
