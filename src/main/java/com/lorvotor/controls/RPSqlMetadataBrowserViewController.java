/*
 * Drives a screen where the user picks a table, view, stored procedure or function from a
 * database. On first appearance it fetches provider metadata, then the children of the chosen
 * database. It sorts those children into _groups by group id and gives the group named by
 * _selectedGroup to the SqlMetadataBrowserDSH for the grid. The selection lives in
 * _selectedDataSourceItemMetadata, whose setter also turns the Done action on or off. Procedures
 * and functions fetch their parameters once into _loadedParameters: a non-empty list leads to a
 * parameters screen, otherwise a preview dialog opens.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as the grid's cell setup delegate: cellDataSet fills each cell, cellClicked handles
 * taps and cellResolveOverflowItems supplies the overflow items.
 */
public class RPSqlMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {
	
	/**
	 * Group ids compared with each metadata item's getGroupId to sort children into _groups and to
	 * choose titles, icons and behaviour; the four public ids are also the keys of _itemIcons.
	 */
	public static String tablesGroupId = "GROUP-TABLES";
	
	public static String viewsGroupId = "GROUP-VIEWS";
	
	public static String procsGroupId = "GROUP-PROCS";
	
	public static String functionsGroupId = "GROUP-FUNCS";
	
	/**
	 * When the browsed item carries this group id, loadGroups treats the fetched children as that
	 * database's contents rather than as a list of databases.
	 */
	private static String databasesGroupId = "GROUP-DATABASES";
	
	/**
	 * Property keys read from the existing data source item in processDatabaseChildren to find a
	 * table (or view), procedure or function chosen earlier, so it can be preselected.
	 */
	private static String tableProperty = "Table";
	
	private static String procedureProperty = "Procedure";
	
	private static String functionProperty = "Function";
	
	/**
	 * Id returned by CPPopupManager.showModalDialog for the open preview, kept so the preview's
	 * close block can dismiss that same dialog.
	 */
	private String _previewPopupId;

	/**
	 * Field initialisers have already run when this body executes, so _itemIcons exists here;
	 * procedures and functions share the script icon.
	 */
	public RPSqlMetadataBrowserViewController(BaseDataSource resourceSource, MetadataItem databaseMetadataItem, boolean isEditing, ObjectBlock tableOrProcSelected, ExecutionBlock changeDataSourceClicked) {
		super(resourceSource, databaseMetadataItem, isEditing, tableOrProcSelected, changeDataSourceClicked);
		
		_itemIcons.put(tablesGroupId, EMContentIcons.icons().getDataTableIcon());
		_itemIcons.put(viewsGroupId, EMContentIcons.icons().getDataQueryIcon());
		_itemIcons.put(procsGroupId, EMContentIcons.icons().getDataScriptIcon());
		_itemIcons.put(functionsGroupId, EMContentIcons.icons().getDataScriptIcon());
	}
	
	/**
	 * Every selection change goes through here so the Done action tracks it: null disables Done
	 * and any item enables it. Returns its argument unchanged.
	 */
	public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata dataSourceItemMetadata) {
		_selectedDataSourceItemMetadata = dataSourceItemMetadata;
		if (_selectedDataSourceItemMetadata == null) {
			disableDone();
		} else {
			enableDone();
		}
		return dataSourceItemMetadata;
	}
	
	public DataSourceItemMetadata getSelectedDataSourceItemMetadata() {
		return _selectedDataSourceItemMetadata;
	}
	private DataSourceItemMetadata _selectedDataSourceItemMetadata;
	
	/**
	 * Picks the localized title by the selected item's group; with no selection, or a group
	 * outside the four known ones, the generic preview-data title is used.
	 */
	@Override
	public String getPreviewTitle() {
		if (_selectedDataSourceItemMetadata != null) {
			if (_selectedDataSourceItemMetadata.getGroupId().equals(tablesGroupId))
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlTablePreview);
			if (_selectedDataSourceItemMetadata.getGroupId().equals(viewsGroupId))
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViewPreview);
			if (_selectedDataSourceItemMetadata.getGroupId().equals(procsGroupId))
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlProcedurePreview);
			if (_selectedDataSourceItemMetadata.getGroupId().equals(functionsGroupId))
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctionPreview);
		}
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
	}
	
	/**
	 * Views get the query icon and procedures and functions the script icon; tables, any unmatched
	 * group and a missing selection fall back to the table icon.
	 */
	@Override
	public PathIcon getPreviewTitleIcon() {
		if (_selectedDataSourceItemMetadata != null) {
			if (_selectedDataSourceItemMetadata.getGroupId().equals(viewsGroupId))
				return EMContentIcons.icons().getDataQueryIcon();
			if (_selectedDataSourceItemMetadata.getGroupId().equals(procsGroupId) || _selectedDataSourceItemMetadata.getGroupId().equals(functionsGroupId))
				return EMContentIcons.icons().getDataScriptIcon();
		}
		return EMContentIcons.icons().getDataTableIcon();
	}
	
	/**
	 * Builds the data source helper. Its group-selection block stores the chosen id in
	 * _selectedGroup before calling displayGroup, because displayGroup reads _selectedGroup for
	 * the helper's selected group.
	 */
	@Override
	protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
		return new SqlMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			
			@Override
			public CPGridViewCellBase invoke(String reuseIdentifier) {
				return createCell(reuseIdentifier);
			}
		}), getMetadataItem(), getResourceSource(), new ObjectBlock() {
			
			@Override
			public void invoke(Object result) {
				_selectedGroup = (String) result;
				displayGroup(_selectedGroup);
			}
		}, metadataFilteredBlock, _changeDataSourceClicked);
	}
	
	/**
	 * Maps a group id to an ArrayList of DataSourceItemMetadata, filled by processDatabaseChildren
	 * and shared with the helper by displayGroup and filterItems.
	 */
	HashMap _groups = new HashMap();
	
	private String _selectedGroup;
	
	/**
	 * Re-filters the groups by _filterText through the tabbed helper, which receives the whole
	 * _groups map, then redraws the grid.
	 */
	@Override
	protected void filterItems(boolean forceRefresh) {
		((RPTabbedMetadataBrowserDSH)_dsh).filterGroup(forceRefresh, _groups, _filterText, filterBlock());
		_grid.updateData(true);
	}
	
	@Override
	public void viewDidAppear(boolean animated) {
		// Loading is skipped once _groups has any key, so a load that returned no children leaves
		// it empty and the next appearance loads again.
		super.viewDidAppear(animated);
		// load data only the first time the view appears
		if (NativeDictionaryUtility.getKeys(_groups).size() == 0)
			loadProviderMetadataAndGroups();
	}
	
	@Override
	public String getScreenTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDatabase);
	}
	
	/** load provider metadata, then groups */
	private void loadProviderMetadataAndGroups() {
		
		// Progress stays visible across both requests; processDatabaseChildren, an error alert
		// path or a failure block hides it.
		showInitLoadingProgress();
		
		// Provider metadata is handed to the helper before groups are requested, because
		// loadGroups runs only from this success block; the latest request is kept in
		// _currentDataRequest.
		_currentDataRequest = getMetadataClient().getProviderMetadata(new ObjectBlock() {
			
			@Override
			public void invoke(Object result) {
				
				((SqlMetadataBrowserDSH)_dsh).setProviderMetadata((ProviderMetadata)result);
				
				loadGroups();
			}
		}, new ObjectBlock() {
			
			@Override
			public void invoke(Object result) {
				// On failure, progress is hidden only if the request was not cancelled; no alert
				// is shown.
				if (isRequestCancelled() == false)
					ProgressHelper.hideProgress(getView(), false);
			}
		});
	}
	/**
	 * Requests the children of the browsed item. A database item yields its tables, views,
	 * procedures and functions directly; any other item is treated as a source whose children are
	 * databases, one of which is then chosen by name.
	 */
	private void loadGroups() {
		
		_currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock() {
			
			@Override
			public void invoke(Object result) {
				if (isRequestCancelled() == false) {
					
					// if the item that is passed is a database
					if (getMetadataItem().getGroupId() != null && getMetadataItem().getGroupId().equals(databasesGroupId)) {
						
						// apply source filters
						ArrayList items = applyItemsFilter((ArrayList)result);
						
						// process children
						processDatabaseChildren(items);
					}
					// otherwise look up the database named in the properties
					else {
						// The name comes from the data source's properties first; the data source
						// item's properties are read only when the data source lacks the key.
						// Example: a data source without the database property, whose item holds
						// one, uses the item's value.
						ArrayList databases = (ArrayList)result;
						
						String databaseName = null;
						boolean databaseFound = false;
						if (getMetadataItem().getDataSource().getProperties().containsKey(EngineConstants.databasePropertyName))
							databaseName = (String)getMetadataItem().getDataSource().getProperties().getObjectValue(EngineConstants.databasePropertyName);
						else if (getMetadataItem().getDataSourceItem() != null && getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.databasePropertyName))
							databaseName = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(EngineConstants.databasePropertyName);
						
						// A database whose id equals the name starts a second getChildren request
						// on that database, and its result takes the same filter-and-process path
						// as the database branch above.
						if (databaseName != null) {
							// search for database by name
							for (int i = 0; i < databases.size(); i++) {
								MetadataItem mdi = (MetadataItem)databases.get(i);
								if (mdi.getId().equals(databaseName)) {
									databaseFound = true;
									
									// get children of that database
									_currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), mdi, new ObjectBlock() {
										
										@Override
										public void invoke(Object result) {
											if (isRequestCancelled() == false) {
												// apply source filters
												ArrayList items = applyItemsFilter((ArrayList)result);
												
												// process children
												processDatabaseChildren(items);
											}
										}
									}, new ObjectBlock() {
										
										@Override
										public void invoke(Object result) {
											if (isRequestCancelled() == false)
												ProgressHelper.hideProgress(getView(), false);
										}
									});
								}
							}
							
							// No id matched: progress is hidden and an alert shows the name
							// substituted for %@; dismissing the alert pops this screen.
							if (databaseFound == false) {
								ProgressHelper.hideProgress(getView(), false);
								CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLDatabaseNotFound), "%@", databaseName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
									
									@Override
									public void invoke(Object result) {
										// we cannot open this datasource, because the database we have a reference to is missing
										getNavigationController().popViewController(true);
									}
								});
							}
						}
						else {
							// we cannot open this datasource, because the database property is missing
							ProgressHelper.hideProgress(getView(), false);
							CPPopupManager.alert(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLNoDatabaseSelected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
								
								@Override
								public void invoke(Object result) {
									// we cannot open this datasource, because the database property is missing
									getNavigationController().popViewController(true);
								}
							});
						}
					}
				}
			}
		}, new ObjectBlock() {
			
			@Override
			public void invoke(Object result) {
				if (isRequestCancelled() == false)
					ProgressHelper.hideProgress(getView(), false);
			}
		});
	}
	
	/**
	 * Hides progress, then wraps each child in DataSourceItemMetadata and appends it to the list
	 * for its group id, creating the list the first time that id is seen. _groups is not cleared
	 * here, so entries are appended to any lists already present.
	 */
	private void processDatabaseChildren(ArrayList children) {
		ProgressHelper.hideProgress(getView(), false);
		
		// if user already has selected a table or a procedure
		String selectedTable = null;
		String selectedProc = null;
		String selectedFunc = null;
		// Only the first of Table, Procedure and Function found in the item's properties is read,
		// so at most one of the three names is non-null.
		if (getMetadataItem().getDataSourceItem() != null) {
			if (getMetadataItem().getDataSourceItem().getProperties().containsKey(tableProperty)) {
				selectedTable = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(tableProperty);
			}
			else if (getMetadataItem().getDataSourceItem().getProperties().containsKey(procedureProperty)) {
				selectedProc = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(procedureProperty);
			}
			else if (getMetadataItem().getDataSourceItem().getProperties().containsKey(functionProperty)) {
				selectedFunc = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(functionProperty);
			}
		}
		
		for (int i = 0; i < children.size(); i++) {
			
			DataSourceItemMetadata metadata = new DataSourceItemMetadata((MetadataItem)children.get(i));
			
			// add item to its respective group
			String groupId = metadata.getGroupId();
			ArrayList g = null;
			if (NativeDictionaryUtility.containsKey(_groups, groupId) == false) {
				g = new ArrayList();
				_groups.put(groupId, g);
			}
			else
				g = (ArrayList)_groups.get(groupId);
			
			// Preselection test: a Table name matches an item in either the tables or the views
			// group, while Procedure and Function names match only their own group. Example:
			// Table=Orders also selects a view whose id is Orders.
			if (
					(selectedTable != null && (metadata.getGroupId().equals(tablesGroupId) || metadata.getGroupId().equals(viewsGroupId)) && metadata.getId().equals(selectedTable))
					|| (selectedProc != null && metadata.getGroupId().equals(procsGroupId) && metadata.getId().equals(selectedProc))
					|| (selectedFunc != null && metadata.getGroupId().equals(functionsGroupId) && metadata.getId().equals(selectedFunc))
				) {
				
				// The existing data source item is non-null here, because a selected name is set
				// only when getDataSourceItem() returned non-null; its parameters are copied onto
				// the new item.
				metadata.getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());
				
				setSelectedDataSourceItemMetadata(metadata);
				
				// When the browsed item is itself a DataSourceItemMetadata, its data spec carries
				// over to the preselected item.
				if (getMetadataItem() instanceof DataSourceItemMetadata) {
					_selectedDataSourceItemMetadata.setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
				}
				
				// if it's a proc or function load its parameters
				if (metadata.getGroupId().equals(procsGroupId) || metadata.getGroupId().equals(functionsGroupId)) {
					
					// Fetches parameters for a preselected procedure or function so cellDataSet
					// can show the parameter chevron; the grid is redrawn when they arrive.
					loadStoredProcParams(metadata, new ObjectBlock() {
						
						@Override
						public void invoke(Object result) {
							
							_grid.updateData(true);
						}
					});
				}
			}
			
			// Each child is added to its group whether or not it was preselected.
			g.add(metadata);
		}
		
		// initial selection of group
		if (_selectedGroup == null) {
			// With no preselection, the first group present in the order tables, views,
			// procedures, functions is shown, and _selectedGroup stays null if none is present. A
			// preselected item opens its own group.
			if (getSelectedDataSourceItemMetadata() == null) {
				if (_groups.containsKey(tablesGroupId))
					_selectedGroup = tablesGroupId;
				else if (_groups.containsKey(viewsGroupId))
					_selectedGroup = viewsGroupId;
				else if (_groups.containsKey(procsGroupId))
					_selectedGroup = procsGroupId;
				else if (_groups.containsKey(functionsGroupId))
					_selectedGroup = functionsGroupId;
			}
			else
				_selectedGroup = getSelectedDataSourceItemMetadata().getGroupId();
		}
		
		displayGroup(_selectedGroup);
	}
	
	/**
	 * The helper's selected group comes from _selectedGroup, while the rows shown come from the
	 * groupId argument; callers here pass _selectedGroup, so the two agree. Server-side
	 * aggregation is enabled for the tables and views groups unless mode is BLEND. Example: views
	 * in BLEND mode yields false, and procedures always yield false.
	 */
	public void displayGroup(String groupId) {
		
		((SqlMetadataBrowserDSH)_dsh).setAlwaysDisplaySectionHeaders(true);
		
		((SqlMetadataBrowserDSH)_dsh).setGroups(_groups);
		if (_selectedGroup != null)
			((SqlMetadataBrowserDSH)_dsh).setSelectedGroup(_selectedGroup);
		
		// in Blend mode we don't want server side aggregations
		boolean isTable = (mode != DataSourceSelectorMode.BLEND && (tablesGroupId.equals(_selectedGroup) || viewsGroupId.equals(_selectedGroup)));
		((SqlMetadataBrowserDSH)_dsh).setIsServerSideAggregationSupportedByGroup(isTable);
		
		// Rows change only when groupId has a list; for an unknown id the helper keeps its
		// previous data.
		if (NativeDictionaryUtility.containsKey(_groups, groupId)) {
			_dsh.setData((ArrayList)_groups.get(groupId));
		}
		
		_grid.updateData(true);
	}
	
	/**
	 * Each cell gets a preview block. Tapping it selects the row's item first, so the preview view
	 * controller built next reads this item's title and icon from getPreviewTitle and
	 * getPreviewTitleIcon.
	 */
	private CPGridViewCellBase createCell(String reuseIdentifier) {
		
		// A local holder lets the anonymous blocks share and reassign the item and the view
		// controller, since captured locals must be final.
		class CreateCellHolder {
			public DataSourceItemMetadata data;
			public RPPreviewDataViewController vc;
		}
		
		final CreateCellHolder holder = new CreateCellHolder();
		
		final RPMetadataItemCell cell = new RPMetadataItemCell(reuseIdentifier, new ObjectBlock() {
			
			@Override
			public void invoke(Object result) {
				holder.data = (DataSourceItemMetadata)result;
				
				setSelectedDataSourceItemMetadata(holder.data);
				
				holder.vc = new RPPreviewDataViewController(holder.data, getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock() {
					
					@Override
					public void invoke(Object result) {
						// Closing the preview always dismisses the dialog; a true result keeps the
						// item selected, while false clears the selection and so disables Done.
						CPPopupManager.closePopup(_previewPopupId, false);
						
						if (((Boolean)result).booleanValue()) {
							setSelectedDataSourceItemMetadata(holder.data);
						}
						else
							setSelectedDataSourceItemMetadata(null);
						
						_grid.updateData(true);
					}
				}, null);
				
				// stored procedures and functions may need parameters before the preview
				if (holder.data.getGroupId().equals(procsGroupId) || holder.data.getGroupId().equals(functionsGroupId)) {
					
					// if parameters are already loaded
					if (NativeDictionaryUtility.containsKey(_loadedParameters, holder.data.getId())) {
						
						// With parameters already cached the preview opens directly, even when the
						// cached list is non-empty.
						_previewPopupId = CPPopupManager.showModalDialog(getView(), holder.vc, false);
					}
					else {
						
						// load parameters for preview
						loadStoredProcParams(holder.data, new ObjectBlock() {
							
							@Override
							public void invoke(Object result) {
								
								// if the selected procedure has parameters go to its parameters page
								ArrayList parameters = (ArrayList)result;
								// A non-empty list pushes the parameters screen instead of the
								// preview and copies the browsed item's expiration onto the
								// procedure; an empty list opens the preview.
								if (parameters.size() > 0) {
									
									holder.data.setExpiration(getMetadataItem().getExpiration());
									
									showStoredProcParameters(holder.data, parameters);
								}
								else { // otherwise open the preview screen
								
									_previewPopupId = CPPopupManager.showModalDialog(getView(), holder.vc, false);
								}
							}
						});
					}
				}
				// otherwise open the preview view controller
				else {
					_previewPopupId = CPPopupManager.showModalDialog(getView(), holder.vc, false);
				}
			}
		});
		
		return cell;
	}
	
	/**
	 * A tap on the row that is already selected, compared by reference, does nothing. Otherwise
	 * the item becomes selected, and a procedure or function also requests its parameters.
	 */
	@Override
	public void cellClicked(final CPGridViewCellBase cell) {
		
		class CellClickedHolder {
			public CPGridViewCellBase cell;
			public DataSourceItemMetadata dataSourceItemMetadata;
		}
		
		final CellClickedHolder holder = new CellClickedHolder();
		
		holder.cell = cell;
		holder.dataSourceItemMetadata = (DataSourceItemMetadata)holder.cell.getData();
		
		if (getSelectedDataSourceItemMetadata() != holder.dataSourceItemMetadata) {
			setSelectedDataSourceItemMetadata(holder.dataSourceItemMetadata);
			
			// if this is a stored procedure load its parameters (if any)
			if (holder.dataSourceItemMetadata.getGroupId().equals(procsGroupId) || holder.dataSourceItemMetadata.getGroupId().equals(functionsGroupId)) {
				// This callback runs only when the parameters were not cached yet, as
				// loadStoredProcParams skips cached ids. With parameters, the item is set back on
				// the cell and the parameters screen is pushed; the grid is redrawn either way.
				loadStoredProcParams(holder.dataSourceItemMetadata, new ObjectBlock() {
					
					@Override
					public void invoke(Object result) {
						// if the selected procedure has parameters go to its parameters page
						ArrayList parameters = (ArrayList)result;
						if (parameters.size() > 0) {
							holder.cell.setData(holder.dataSourceItemMetadata);
							
							holder.dataSourceItemMetadata.setExpiration(getMetadataItem().getExpiration());
							
							showStoredProcParameters(holder.dataSourceItemMetadata, parameters);
						}
						
						_grid.updateData(true);
					}
				});
			}
		}
	}
	
	/**
	 * Maps a procedure or function id to its ArrayList of parameters; filled once per id by
	 * loadStoredProcParams and read by createCell and cellDataSet.
	 */
	private HashMap _loadedParameters = new HashMap();
	
	/**
	 * Does nothing when the id is already in _loadedParameters, and in that case sucess is not
	 * invoked. Otherwise it shows progress, fetches the parameters, caches them under the item's
	 * id and passes the list to sucess. On failure only the progress is hidden and nothing is
	 * cached, so a later call requests them again.
	 */
	private void loadStoredProcParams(MetadataItem metadataItem, final ObjectBlock sucess) {
		
		class LoadStoredProcParamsHolder {
			public MetadataItem metadataItem;
			public ObjectBlock sucess;
		}
		
		final LoadStoredProcParamsHolder holder = new LoadStoredProcParamsHolder();
		
		holder.metadataItem = metadataItem;
		holder.sucess = sucess;
		
		// if parameters are not loaded yet
		if (NativeDictionaryUtility.containsKey(_loadedParameters, holder.metadataItem.getId()) == false) {
			
			ProgressHelper.showProgress(getView());
			getMetadataClient().getParameters(holder.metadataItem.getDataSource(), holder.metadataItem, new ObjectBlock() {
				
				@Override
				public void invoke(Object result) {
					ProgressHelper.hideProgress(getView(), false);
					
					ArrayList parameters = (ArrayList)result;
					
					_loadedParameters.put(holder.metadataItem.getId(), parameters);
					
					holder.sucess.invoke(parameters);
				}
			}, new ObjectBlock() {
				
				@Override
				public void invoke(Object result) {
					ProgressHelper.hideProgress(getView(), false);
				}
			});
		}
	}
	
	/**
	 * Pushes the parameters screen onto the navigation stack, passing on the editing flag and the
	 * selection callback.
	 */
	private void showStoredProcParameters(MetadataItem storedProc, ArrayList parameters) {
		
		RPSqlStoredProcParametersViewController vc = new RPSqlStoredProcParametersViewController(getResourceSource(), storedProc, parameters, _isEditing, _dataSourceItemSelected);
		
		getNavigationController().pushViewController(vc, true);
	}
	
	/**
	 * Maps a group id to the PathIcon drawn for items of that group; filled in the constructor.
	 */
	private HashMap _itemIcons = new HashMap();
	
	/**
	 * Fills a cell from its DataSourceItemMetadata: the label, the selection state (a reference
	 * comparison with the current selection), the icon and the trailing action.
	 */
	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		
		class CellDataSetHolder {
			public RPMetadataItemCell cell;
			public DataSourceItemMetadata dataSourceItemMetadata;
		}
		
		final CellDataSetHolder holder = new CellDataSetHolder();
		
		holder.dataSourceItemMetadata = (DataSourceItemMetadata)cell.getData();
		
		// The chevron action appears only for a procedure or function whose parameters are cached
		// and non-empty; every other item gets the preview action.
		boolean showStoredProcParams = (holder.dataSourceItemMetadata.getGroupId().equals(procsGroupId) || holder.dataSourceItemMetadata.getGroupId().equals(functionsGroupId));
		
		if (showStoredProcParams)
			showStoredProcParams = NativeDictionaryUtility.containsKey(_loadedParameters, holder.dataSourceItemMetadata.getId()) && ((ArrayList)_loadedParameters.get(holder.dataSourceItemMetadata.getId())).size() > 0;
		
		holder.cell = (RPMetadataItemCell)cell;
		holder.cell.getTextLabel().setText(holder.dataSourceItemMetadata.getDisplayName());
		
		holder.cell.setSelected(holder.dataSourceItemMetadata == getSelectedDataSourceItemMetadata(), false);
		
		// A transposed tabular data spec overrides the group icon; the cast expects any data spec
		// present to be a TabularDataSpec.
		boolean isTransposed = false;
		if (holder.dataSourceItemMetadata != null && holder.dataSourceItemMetadata.getDataSpec() != null)
			isTransposed = ((TabularDataSpec)holder.dataSourceItemMetadata.getDataSpec()).getIsTransposed();
		if (isTransposed)
			holder.cell.setIcon(EMIcons.icons().getDataTransposedIcon());
		else
			holder.cell.setIcon((PathIcon)_itemIcons.get(holder.dataSourceItemMetadata.getGroupId()));
		
		if (showStoredProcParams) {
			holder.cell.setActionAndIcon(new ObjectBlock() {
				
				@Override
				public void invoke(Object result) {
					// A chevron tap selects the item, leaves this cell as the only one selected in
					// the grid, then opens the parameters screen with the cached list.
					setSelectedDataSourceItemMetadata(holder.dataSourceItemMetadata);
					
					_grid.deselectAll();
					_grid.selectCellAtPath(holder.cell.path, false);
					
					showStoredProcParameters(holder.dataSourceItemMetadata, (ArrayList)_loadedParameters.get(holder.dataSourceItemMetadata.getId()));
				}
			}, UIPathIcons.icons().getChevronRightIcon(), null);
		}
		else
			holder.cell.usePreviewAction();
	}
	
	/**
	 * With nothing selected, this falls back to the data source item of the item being browsed.
	 */
	@Override
	protected BaseDataSourceItem getSelectedDataSourceItem() {
		MetadataItem item = getSelectedDataSourceItemMetadata() == null ? getMetadataItem() : getSelectedDataSourceItemMetadata();
		
		return item.getDataSourceItem();
	}
	
	/**
	 * Without a selection, each call wraps the browsed item in a new DataSourceItemMetadata and
	 * reads the spec from that wrapper.
	 */
	@Override
	protected TabularDataSpec getDataSpec() {
		DataSourceItemMetadata item = getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(getMetadataItem()) : getSelectedDataSourceItemMetadata();
		
		return (TabularDataSpec)item.getDataSpec();
	}

	/**
	 * Returns null, so cells get no overflow items.
	 */
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}

	/**
	 * Chooses the help page by provider type: BigQuery and Snowflake have their own entries, and
	 * any other provider opens the microsoftSQL entry.
	 */
	@Override
	protected void openHelp() {
		if (_metadataItem.getProviderType().equals(ProviderKeys.bigQueryProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.googleBigQuery, EMProductType.REVEAL));
		} else if (_metadataItem.getProviderType().equals(ProviderKeys.snowflakeProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.snowflake, EMProductType.REVEAL));
		} else {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftSQL, EMProductType.REVEAL));
		}
	}
}
