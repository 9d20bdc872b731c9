/*
 * Browses a tree of folders and reports from the metadata client, lets the user pick one report,
 * and then opens a parameters screen for it. loadReports fetches the children of the current
 * metadata item, sorts them, caches them by path and hands them to processReportChildren, which
 * appends them to _reports and refreshes the grid through displayReports. cellClicked drives
 * navigation: _paths is a stack of the folders entered, and _metadataItem is swapped to the folder
 * being shown before each load, so the next fetch reads from it. Below the top level a ".." entry
 * is added first in the list to lead back up. Picking a report stores the selection and enables
 * Done; datasourceItemSelected then loads that report's parameters and pushes the parameters
 * controller, while editing mode does the same once for the edited item right after the first
 * load.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RPSSRSMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {
	/**
	 * In editing mode _isEditingInit is raised so that the first processReportChildren call also
	 * fetches the edited item's parameters, exactly once.
	 */
	public RPSSRSMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked) {
		super(dataSource, metadataItem, isEditing, dataSourceItemSelected, changeDataSourceClicked);

		if (isEditing) {
			_isEditingInit = true;
		}
	}

    private MetadataItem _selectedMetadataItem;    
    /**
     * The selection drives the Done button: null disables it and any item enables it. The value
     * passed in is returned.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value) {
        this._selectedMetadataItem = value;

        if (this._selectedMetadataItem == null) {
            this.disableDone();
        }
        else {
            this.enableDone();
        }

        return value;
    }
    public MetadataItem getSelectedMetadataItem() {
        return this._selectedMetadataItem;
    }

    /**
     * Parameters from the last successful getParameters call, handed to the parameters controller.
     */
    private ArrayList _selectedMetadataItemParameters;
    public ArrayList setSelectedMetadataItemParameters(ArrayList value) {
        _selectedMetadataItemParameters = value;

        return value;
    }
    public ArrayList getSelectedMetadataItemParameters() {
        return _selectedMetadataItemParameters;
    }

    public String getScreenTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectReport);
    }

    /**
     * Items currently shown in the grid; cellClicked replaces it with a new list before each
     * folder load, and processReportChildren appends to it.
     */
    ArrayList _reports = new ArrayList();
    /**
     * Stack of folder items the user has entered; empty means the top level, and its size decides
     * whether a ".." entry and row indents are used.
     */
    ArrayList _paths = new ArrayList();
    /**
     * Cache of sorted child lists keyed by path identifier, with "/" for the top level; cached
     * lists below the top already include their ".." entry.
     */
    HashMap _reportItemsDictionary = new HashMap();
    /**
     * The first metadata item the browser loads, kept so that ".." from the first folder level can
     * restore it.
     */
    MetadataItem _rootItem = null;

    protected void datasourceItemSelected() {
        // Requires a selection: the report inherits the expiration of the item the browser
        // currently holds before its parameters are loaded.
        this.getSelectedMetadataItem().setExpiration(this.getMetadataItem().getExpiration());
        this.showReportsParameters(this.getSelectedMetadataItem(), _selectedMetadataItemParameters);
    }

    protected String getDoneButtonText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel);
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.reportingServices, EMProductType.REVEAL));
    }

    public String getScreenSubTitle() {
        return null;
    }

    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // Without a selection, the data source item of the item being browsed is used.
        return this.getSelectedMetadataItem() == null ? this.getMetadataItem().getDataSourceItem() : this.getSelectedMetadataItem().getDataSourceItem();
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        // The grid builds each row through createCell, so every row is an
        // RPGridViewRadioButtonCell; the cast in cellDataSet relies on this.
        return new RPSSRSReportListMetadataBrowserDSH(new CPGridViewColumnDefinition(this, 
            new CreateNewCellBlock() {
                public CPGridViewCellBase invoke(String identifier) {
                    return createCell(identifier);
                }
            }), this.getMetadataItem(), this.getResourceSource(), null, _changeDataSourceClicked, metadataFilteredBlock);
    }
    protected TabularDataSpec getDataSpec(){
        return null;
    }
    
    public void loadReports(String pathIdentifier) {
        // Holds the path key, the fetched list and the error handler so the nested callbacks share
        // them.
        final LoadReportsState state = new LoadReportsState();
        state.errorBlock = new ObjectBlock() {
            public void invoke(Object error) {
            	// Errors that arrive after cancellation are ignored; otherwise the alert closes
            	// the whole browser once dismissed.
            	if (!isRequestCancelled()) {
    	            ProgressHelper.hideProgress(RPSSRSMetadataBrowserViewController.this.getView(), false);
    		        String message = ((ReportPlusError) error).getErrorMessage(); 
    	            CPPopupManager.alertRich(
    	            		RPSSRSMetadataBrowserViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message,
    	                    null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
    	                public void invoke(Object dialogResult) {
    	                	RPSSRSMetadataBrowserViewController.this.close();
    	                }
    	            });
            	}
            }
        };
        showInitLoadingProgress();
        // Only the first call records the root, so later calls made while inside a folder do not
        // overwrite it.
        if (_rootItem == null) {
        	_rootItem = this.getMetadataItem();
        }
        // Null means the top level, e.g. loadReports(null) caches and looks up under "/".
        state.pathIdentifier = pathIdentifier == null ? "/" : pathIdentifier;
        // A cache hit shows the stored list without a request.
        if (this._reportItemsDictionary.containsKey(state.pathIdentifier)) {
        	this.processReportChildren((ArrayList)this._reportItemsDictionary.get(state.pathIdentifier));
        }
        else {
	        // The request reads the children of getMetadataItem(), which cellClicked has already
	        // set to the target folder; pathIdentifier here serves only as the cache key.
	        _currentDataRequest = 
	            getMetadataClient().getChildren(this.getMetadataItem().getDataSource(), this.getMetadataItem(), 
	                new ObjectBlock() {
	                    public void invoke(Object response) {
	                    	state.reportItems = sortReportItems((ArrayList)response);	                    	
	                    	if (!isRequestCancelled()) {
	                    		// At the top level the sorted list is cached and shown as is.
	                    		if (_paths.size() == 0) {
    	                    		_reportItemsDictionary.put(state.pathIdentifier, state.reportItems);
    	                    		processReportChildren(state.reportItems);
    	                    	}
    	                    	else {
	                        		// Below the top level a fresh root item is fetched and turned
	                        		// into the ".." entry, so the list is shown only after this
	                        		// second request succeeds.
	                        		RPSSRSMetadataBrowserViewController.this.getMetadataClient().getRoot(RPSSRSMetadataBrowserViewController.this.getMetadataItem().getDataSource(), 
	                        			new ObjectBlock() {
		                                    public void invoke(Object response) {	                                    		
		                                    	// ".." entry leading back to the parent folder
	                                    		MetadataItem metadataItem = (MetadataItem)response;
	                                    		// The ".." row is titled with the current folder's
	                                    		// name, the last one pushed on _paths.
	                                    		metadataItem.setDisplayName(((MetadataItem)_paths.get(_paths.size() - 1)).getDisplayName());
	                                    		metadataItem.setItemType(EngineConstants.sSRSFolderEntityItemType);
	                                    		metadataItem.setGroupId(EngineConstants.entitiesGroupId);
	                                    		DataSourceItem newDataSourceItem = new DataSourceItem();
	                                    		newDataSourceItem.setTitle(metadataItem.getDisplayName());
		                                    	// The path value ".." is what cellClicked and
		                                    	// cellDataSet test to treat this row as the parent
		                                    	// link.
		                                    	newDataSourceItem.getParameters().setObjectValue(EngineConstants.pathPropertyName, "..");
		                            			metadataItem.setDataSourceItem(newDataSourceItem);
		                            			// Inserted at index 0 so the parent link is always
		                            			// the first row, and cached together with the
		                            			// children.
		                            			state.reportItems.add(0, metadataItem);
		                            			_reportItemsDictionary.put(state.pathIdentifier, state.reportItems);
		                            			processReportChildren(state.reportItems);
	                                    	}
	                                }, state.errorBlock);		                        		
	                            }
	                    	}
	                    }
	                }, state.errorBlock);   
        }     
    }

    class LoadReportsState {
    	public String pathIdentifier;
        public ArrayList reportItems;
        public ObjectBlock errorBlock;
    }

	// Folders first, then reports; other item types are dropped.
	private ArrayList sortReportItems(ArrayList reportItems) {	
		// Two passes keep the server order within each group, e.g. [report A, folder B, report C,
		// folder D] gives [B, D, A, C]; null or empty input gives an empty list.
		ArrayList sortedReports = new ArrayList();
		
		if (reportItems != null && reportItems.size() != 0) {
			for (int index = 0; index < reportItems.size(); ++index) {			
				MetadataItem metadataItem = (MetadataItem)reportItems.get(index);
				if (metadataItem.getItemType().equals(EngineConstants.sSRSFolderEntityItemType)) {
					sortedReports.add(metadataItem);
				}
			}

			for (int index = 0; index < reportItems.size(); ++index) {			
				MetadataItem metadataItem = (MetadataItem)reportItems.get(index);
				if (metadataItem.getItemType().equals(EngineConstants.entityItemType)) {
					sortedReports.add(metadataItem);
				}
			}
		}

		return sortedReports;
	}
	
    private void processReportChildren(ArrayList responce) {
    	// Ends the progress shown by loadReports, whether the list came from the cache or a
    	// request.
    	ProgressHelper.hideProgress(this.getView(), false);
        
    	// Appends rather than replaces; only the reset in cellClicked keeps an earlier folder's
    	// items out of the grid.
    	for (int i = 0; i < responce.size(); i++) {
    		MetadataItem metadataItem = (MetadataItem)responce.get(i);
    		_reports.add(metadataItem);
        }

    	this.displayReports();
    	
    	// The flag is cleared before the request, so later folder loads never repeat this; the
    	// edited item's parameters are fetched and its parameters screen is opened directly.
    	if (_isEditing && _isEditingInit) {
        	_isEditingInit = false;
	        showInitLoadingProgress();
	        getMetadataClient().getParameters(this.getMetadataItem().getDataSource(), this.getMetadataItem(),
            new ObjectBlock() {
                public void invoke(Object params) {
                    ArrayList parameters = (ArrayList)params;
                    RPSSRSMetadataBrowserViewController.this.setSelectedMetadataItemParameters(parameters);                    	
                    ProgressHelper.hideProgress(RPSSRSMetadataBrowserViewController.this.getView(), false);
                    RPSSRSMetadataBrowserViewController.this.showReportsParameters(RPSSRSMetadataBrowserViewController.this.getMetadataItem(),
                    		RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItemParameters());

                }
            }, 
            new ObjectBlock() {
                public void invoke(Object error) {
                    ProgressHelper.hideProgress(RPSSRSMetadataBrowserViewController.this.getView(), false);
                    // Unlike a list-loading error, a parameters error leaves the browser open with
                    // Done disabled.
                    RPSSRSMetadataBrowserViewController.this.disableDone();
                    String message = ((ReportPlusError) error).getErrorMessage();
                    CPPopupManager.alertRich(
                        RPSSRSMetadataBrowserViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message,
                        null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                }
            });
	        
    	}   		
    }        
    
    public void displayReports() {    	
	    RPSSRSReportListMetadataBrowserDSH dsh = (RPSSRSReportListMetadataBrowserDSH)_dsh; 
	    // The full list stays in dataItems while the grid handler receives only what
	    // applyItemsFilter returns.
	    this.dataItems = this._reports;
	    _dsh.setData(this.applyItemsFilter(this.dataItems));
        _grid.updateData(true);
        
        // Done is disabled after every refresh, so a report has to be picked again in the new
        // list.
        this.disableDone();
    }

    private void showReportsParameters(MetadataItem metadataItem, ArrayList parameters) {
        showInitLoadingProgress();
        getMetadataClient().getParameters(metadataItem.getDataSource(), metadataItem,
            new ObjectBlock() {
                public void invoke(Object params) {
                    ArrayList loadedParameters = (ArrayList)params;
                    RPSSRSMetadataBrowserViewController.this.setSelectedMetadataItemParameters(loadedParameters);
                    ProgressHelper.hideProgress(RPSSRSMetadataBrowserViewController.this.getView(), false);
                    RPSSRSMetadataBrowserParametersViewController parametersController;
                    if (RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItem() != null) {
                        // A selected report is set to render mode "Data" and passed on; without a
                        // selection, as on the editing path, the browsed item itself goes to the
                        // parameters controller.
                        RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItem().getDataSourceItem().getParameters().setObjectValue(EngineConstants.renderModePropertyName, "Data");
                        parametersController = new RPSSRSMetadataBrowserParametersViewController(
                        		RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItem().getDataSource(), RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItem(), RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItemParameters(),
                        		RPSSRSMetadataBrowserViewController.this._isEditing, RPSSRSMetadataBrowserViewController.this._dataSourceItemSelected);
                    }
                    else {
                        parametersController = new RPSSRSMetadataBrowserParametersViewController(
                        		RPSSRSMetadataBrowserViewController.this.getMetadataItem().getDataSource(), RPSSRSMetadataBrowserViewController.this.getMetadataItem(), RPSSRSMetadataBrowserViewController.this.getSelectedMetadataItemParameters(),
                        		RPSSRSMetadataBrowserViewController.this._isEditing, RPSSRSMetadataBrowserViewController.this._dataSourceItemSelected);
                    }
                    RPSSRSMetadataBrowserViewController.this.getNavigationController().pushViewController(parametersController, true);
                }
            },
            new ObjectBlock() {
                public void invoke(Object error) {
                    ProgressHelper.hideProgress(RPSSRSMetadataBrowserViewController.this.getView(), false);
                    RPSSRSMetadataBrowserViewController.this.disableDone();
                    String message = ((ReportPlusError) error).getErrorMessage();
                    CPPopupManager.alertRich(
                        RPSSRSMetadataBrowserViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message,
                        null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                }
            });
    }

    /**
     * A ".." click pops the last folder from _paths. Back at the top level it restores the root
     * item and loads "/"; otherwise it reloads the new last folder's path. Any other folder is
     * pushed onto _paths. A clicked folder clears the selection; a clicked report becomes it.
     */
    public void cellClicked(CPGridViewCellBase cell) {
    	MetadataItem metadataItem = (MetadataItem)cell.getData();
    	if (metadataItem.getItemType().equals(EngineConstants.sSRSFolderEntityItemType)) {
    		String path = (String)metadataItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName);
    		this.setSelectedMetadataItem(null);
    		_reports = new ArrayList();
    		if (path.equals("..")) {
    			// Going up, e.g. _paths [A, B] becomes [A], _metadataItem becomes A and A's path
    			// is loaded, usually from the cache; with [A], _paths empties, the root is
    			// restored and "/" is loaded.
    			_paths.remove(_paths.size() - 1);
    			this._metadataItem = null;
    			if (_paths.size() == 0) {
    				this._metadataItem = this._rootItem;
    				this.loadReports(null);
    			}
    			else {
	    			MetadataItem parentItem = (MetadataItem)_paths.get(_paths.size() - 1);
	    			path = (String)parentItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName);
	    			this._metadataItem = parentItem;
	    			this.loadReports(path);
    			}
    		}
    		else {
    			_paths.add(metadataItem);
    			this._metadataItem = metadataItem;
    			this.loadReports(path);
    		}
    	}
    	
        else if (this.getSelectedMetadataItem() != metadataItem) {
        	// Reached for reports only; the comparison is by reference, so clicking the already
        	// selected report changes nothing.
        	this.setSelectedMetadataItem(metadataItem);
        }
    }
       
    public void cellDataSet(CPGridViewCellBase cell) {
        MetadataItem metadataItem = (MetadataItem) cell.getData();
        RPGridViewRadioButtonCell radioButtonCell = (RPGridViewRadioButtonCell)cell;
    	// The parent link is a folder whose path is "..", and folders of both kinds get no radio
    	// hit area, so only report rows are selectable.
    	boolean isFolder = metadataItem.getItemType().equals(EngineConstants.sSRSFolderEntityItemType);
    	// Every item is expected to carry a String path parameter, including reports.
    	boolean isParent = ((String)metadataItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName)).equals("..");

    	// Parent link gets the parent folder icon, other folders the outline folder icon, and
    	// everything else the report icon.
    	PathIcon icon = isFolder && isParent ? EMIcons.icons().getParentFolderIcon() : isFolder ? EMIcons.icons().getFolderOutlineIcon() : EMIcons.icons().getReportIcon();    	
    	if ((isFolder) && isParent) {
    		radioButtonCell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
    	}
    	else
    		if (isFolder) {
            	radioButtonCell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
    	}
    	else {
    		radioButtonCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
    	}

        radioButtonCell.getTextLabel().setText(metadataItem.getDisplayName());
        // Below the top level every row except ".." is indented, showing it as a child of the
        // parent link.
        if (_paths.size() > 0 && !isParent) {
        	radioButtonCell.setIndent(true);
        }
        else {
        	radioButtonCell.setIndent(false);
        }
        // Each data set clears the radio state, so a reused cell never shows an old selection.
        radioButtonCell.setSelected(false, false);
        radioButtonCell.setIcon(icon);
        
        if (metadataItem.getDisplayName() != null) {
	        // The accessibility name is set only when there is a display name, e.g.
	        // "cell_metadataBrowser_Sales" for a row named Sales.
	        UIUtility.setAccessibilityName(radioButtonCell, "cell_metadataBrowser_" + metadataItem.getDisplayName());
    	}
        
        radioButtonCell.setOverflowVisiblity(false);
    }

    private CPGridViewCellBase createCell(String identifier) {
        RPGridViewRadioButtonCell radioButtonCell = new RPGridViewRadioButtonCell(identifier);
        return radioButtonCell;
    }

    /**
     * True from construction in editing mode until the first processReportChildren call consumes
     * it.
     */
    boolean _isEditingInit;
    public void viewDidAppear(boolean animated) {
    	super.viewDidAppear(animated);

    	// In editing mode progress stays visible, as parameters for the edited item are still to
    	// be loaded.
    	if (!this._isEditing) {
	        ProgressHelper.hideProgress(getView(), false);
    	}
    	
        // Loads the top level only while nothing has been shown, so a later appearance keeps the
        // current folder.
        if (_reports.size() == 0) {
       		this.loadReports(null);        
        }
    }    
}
