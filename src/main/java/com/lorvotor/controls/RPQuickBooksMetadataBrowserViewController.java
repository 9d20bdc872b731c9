/*
 * Lets the user browse QuickBooks entities under a folder item and pick one, with a preview dialog
 * that can confirm the choice. When the view appears, loadEntities fetches the folder's children,
 * wraps each in DataSourceItemMetadata and keeps two lists: every entity and a common subset
 * chosen by filterCommonItems. Both lists go into a groups map handed to the data source helper,
 * and changeSelectedGroup swaps which list the grid shows. The selected entity lives in one field
 * shared by cell clicks, cell rendering, the preview flow and getDataSpec, and its setter keeps
 * the Done action enabled only while it is non-null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RPQuickBooksMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate{
	@Override
	public void viewDidAppear(boolean animated) {
		super.viewDidAppear(animated);
		// Loading runs each time the view appears, so the entity lists and groups map are rebuilt
		// on every appearance.
		loadEntities();
	}
	public RPQuickBooksMetadataBrowserViewController(BaseDataSource dataSource,MetadataItem folder,
            boolean isEditing,
            ObjectBlock dataSourceItemSelected,
            ExecutionBlock changeDataSourceClicked) {
		super(dataSource,folder,isEditing,dataSourceItemSelected, changeDataSourceClicked);
	}

	@Override
	public String getScreenTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksScreenTitle);
	}

	@Override
	public String getPreviewTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
	}

	@Override
	public PathIcon getPreviewTitleIcon() {
		return EMContentIcons.icons().getDataTableIcon();
	}

	@Override
	protected TabularDataSpec getDataSpec() {
		// With no entity picked, the spec comes from a fresh DataSourceItemMetadata wrapping the
		// browsed folder item, so a spec exists even before any selection; the cast requires that
		// spec to be tabular.
		DataSourceItemMetadata metaItem = this.getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(this.getMetadataItem()) : this.getSelectedDataSourceItemMetadata();
		return (TabularDataSpec)metaItem.getDataSpec();
	}

	@Override
	protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
		// The column definition is given this controller, which implements
		// CPGridViewCellSetupDelegate, as its delegate and builds each new cell through
		// createCell.
		CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this,new CreateNewCellBlock() {
			
			@Override
			public CPGridViewCellBase invoke(String arg) {
				return createCell(arg);
			}
		});
		// Group switches made in the helper come back as a String name and are routed through
		// changeSelectedGroup.
		return new QuickBooksMetadataBrowserDSH(columnDefinition, this.getMetadataItem(),this.getResourceSource(),
				new ObjectBlock() {
					
					@Override
					public void invoke(Object param) {
						changeSelectedGroup((String)param);
					}
				},this.metadataFilteredBlock,this._changeDataSourceClicked);
	}
	
	@Override
    protected BaseDataSourceItem getSelectedDataSourceItem() {
		// Falls back to the browsed folder item when nothing is selected; the ternary compiles
		// only because DataSourceItemMetadata is usable as a MetadataItem.
		MetadataItem metaItem = this.getSelectedDataSourceItemMetadata() == null ? this.getMetadataItem() : this.getSelectedDataSourceItemMetadata();
        return metaItem.getDataSourceItem();
    }

	@Override
	protected void filterItems(boolean filter) {
		// Filter searched items from both groups
		((RPTabbedMetadataBrowserDSH)_dsh).filterGroup(filter,_groups,_filterText,filterBlock());
		// The grid is redrawn after the helper filters its groups so the filtered rows appear.
		_grid.updateData(true);
	}
	
	@Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(
                   EMHelpManager.urlFor(EMHelpManager.quickBooks,EMProductType.REVEAL));
    }
	
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}
	
	@Override
	public void cellClicked(CPGridViewCellBase cell) {
		DataSourceItemMetadata dataSourceItem = (DataSourceItemMetadata)cell.getData();
		// Reference comparison: clicking the already selected entity leaves the selection and the
		// Done state untouched.
		if(this.getSelectedDataSourceItemMetadata() != dataSourceItem)
			this.setSelectedDataSourceItemMetadata(dataSourceItem);
		
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cellBase) {
		DataSourceItemMetadata dataSourceItem = (DataSourceItemMetadata)cellBase.getData();
		RPGridViewRadioButtonCell cell = (RPGridViewRadioButtonCell)cellBase;
        cell.getTextLabel().setText(dataSourceItem.getDisplayName());
        cell.setIcon(EMIcons.icons().getQuickBookEntityIcon(dataSourceItem.getId()));
        // Selection is by identity, so a cell shows as selected only when it holds the exact
        // object stored as the selection.
        boolean selected = dataSourceItem == this.getSelectedDataSourceItemMetadata();
        cell.setSelected(selected, false);
	}
	
	private void loadEntities(){
		showInitLoadingProgress();
		this._currentDataRequest = this.getMetadataClient().getChildren(this.getMetadataItem().getDataSource(), this.getMetadataItem(), new ObjectBlock() {
			
			@Override
			public void invoke(Object param) {
				// A late result from a cancelled request is dropped without touching the progress
				// indicator or the lists.
				if(isRequestCancelled())
                    return;
                ProgressHelper.hideProgress(getView(), false);
                
                ArrayList items = (ArrayList)param;
                ArrayList allItems = new ArrayList();
                // Each returned MetadataItem is wrapped once, e.g. three children give three
                // DataSourceItemMetadata objects in the all list.
                for (int i = 0; i < items.size(); i++) {
					MetadataItem metaItem = (MetadataItem)items.get(i);
					DataSourceItemMetadata meta = new DataSourceItemMetadata(metaItem);
					allItems.add(meta);
				}
                _allItems = allItems;
                // The common list holds the same wrapper objects as the all list, not copies, so
                // identity-based selection matches in either group.
                _commonItems = filterCommonItems(allItems);
                _groups = new HashMap();
                _groups.put(EMLocalizationKeys.quickBooksCommonEntities, _commonItems);
                _groups.put(EMLocalizationKeys.quickBooksAllEntities, _allItems);
                ((QuickBooksMetadataBrowserDSH)_dsh).setGroups(_groups);
                changeSelectedGroup(EMLocalizationKeys.quickBooksCommonEntities);
			}
		}, new ObjectBlock() {
			
			@Override
			public void invoke(Object param) {
				if(isRequestCancelled())
                    return;
                ProgressHelper.hideProgress(getView(), false);
                ReportPlusError error = (ReportPlusError)param;
                // On failure only the progress is hidden and the error message is shown; the lists
                // and groups stay as they were.
                CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			}
		});
	}
	private DataSourceItemMetadata _selectedDataSourceItemMetadata;
	/**
	 * Returns the value it was given. Null disables Done and any entity enables it; code that
	 * assigns the field directly skips this toggling.
	 */
	public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata value)
	{
	    
	     _selectedDataSourceItemMetadata = value;
	    if (_selectedDataSourceItemMetadata == null) {
	        this.disableDone();
	    } else {
	        this.enableDone();
	    }
	    return value;
	}
	
	public DataSourceItemMetadata getSelectedDataSourceItemMetadata()
	{
	    return _selectedDataSourceItemMetadata;
	}
	
	
    
    
    
    /**
     * Mutable holder shared by one cell's preview callbacks, since the anonymous blocks can only
     * capture final locals.
     */
    class CreateCellState{
        public DataSourceItemMetadata data;
        public DataSourceItemMetadata previous;
        public String _previewPopupId;
    }
    
    private CPGridViewCellBase createCell(String identifier)
    {
    	final CreateCellState previewState = new CreateCellState();
        
        RPMetadataItemCell cell = new RPMetadataItemCell(identifier,
                                    	new ObjectBlock() {
											
											@Override
											public void invoke(Object param) {
												previewState._previewPopupId = null;
				                                previewState.data = (DataSourceItemMetadata)param;
				                                // The previous selection is saved before the field
				                                // is set directly, without Done toggling, so a
				                                // declined preview can restore it.
				                                previewState.previous = _selectedDataSourceItemMetadata;
				                                _selectedDataSourceItemMetadata = previewState.data;
				                                RPPreviewDataViewController controller = new RPPreviewDataViewController(previewState.data, getResourceSource(),
				                                		getPreviewTitle(), getPreviewTitleIcon(), false, new ObjectBlock() {
															
															@Override
															public void invoke(Object param) {
																boolean result = (boolean)param;
				                                                // The dialog is closed through the id stored when it
				                                                // was shown.
				                                                CPPopupManager.closePopup(previewState._previewPopupId,false);
				                                                if(result){
				                                                    // Confirming makes the previewed entity the
				                                                    // selection through the setter, enabling Done, and
				                                                    // redraws the grid to move the radio mark; declining
				                                                    // restores the saved entity, e.g. null if nothing
				                                                    // was selected before, which disables Done.
				                                                    setSelectedDataSourceItemMetadata(previewState.data);
				                                                	_grid.updateData(true);
				                                                } else {
				                                                    setSelectedDataSourceItemMetadata(previewState.previous);
				                                                }
																
															}
														}, null);
				                                // The id is kept in the shared state so the result
				                                // callback can close this dialog.
				                                previewState._previewPopupId = CPPopupManager.showModalDialog(getView(),controller, false);
												
											}
										});
        return cell;
    }
    
    
    private ArrayList _allItems;
	private ArrayList _commonItems;
    private HashMap _groups;
    private String _selectedGroup;
    private void changeSelectedGroup(String name){
    	// Asking for the current group again returns early, so neither the data nor the grid is
    	// refreshed.
    	if(_selectedGroup != null && _selectedGroup.equals(name))
    		return;
    	_selectedGroup = name;
    	// Only the all-entities key shows the full list; any other name, including the common key,
    	// shows the common list.
    	if (name.equals(EMLocalizationKeys.quickBooksAllEntities))
    		this._dsh.setData(this._allItems);
    	else
    		this._dsh.setData(this._commonItems);
    	((QuickBooksMetadataBrowserDSH)_dsh).setSelectedGroup(this._selectedGroup);
    	this._grid.updateData(true);
    }
	
    public static ArrayList filterCommonItems(ArrayList items) {

        // Fixed set of 13 entity ids that count as common, built fresh on each call.
        ArrayList commonItemNames = new Object() {
            public ArrayList invoke() {
                ArrayList result = new ArrayList();

                result.add("Account");
                result.add("Bill");
                result.add("CompanyInfo");
                result.add("Customer");
                result.add("Employee");
                result.add("Estimate");
                result.add("Invoice");
                result.add("Item");
                result.add("Payment");
                result.add("Preferences");
                result.add("ProfitAndLoss");
                result.add("TaxAgency");
                result.add("Vendor");

                return result;
            }
        }.invoke();

        ArrayList result = new ArrayList();
        for (int i = 0; i < items.size(); i += 1) {
            MetadataItem metadataItem = (MetadataItem) items.get(i);
            // Matching is on the item id, and a non-negative index counts as found; the result
            // keeps input order, e.g. items Invoice, Deposit, Vendor give Invoice, Vendor.
            Number index = ArrayUtility.arrayContains(metadataItem.getId(), commonItemNames);
            if (index.intValue() >= 0)
                result.add(metadataItem);
        }

        return result;
    }
}
