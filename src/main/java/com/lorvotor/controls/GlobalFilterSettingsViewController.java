/*
 * Runs the editor screen for one dashboard-wide filter, either editing a filter passed in through
 * a snapshot or building a new one from a chosen data source. The filter is held as either a
 * tabular filter or an XMLA filter. For providers the helper reports as XMLA pretenders, the user
 * edits an XMLA copy while the snapshot keeps a tabular conversion. resolveFilterSettings rebuilds
 * the list of settings rows on each reload, and the row blocks write back into the filter, the
 * snapshot and the shared fields. Changing the data source runs createFilter, createSnapshot and
 * createSettingsVCHelper again, in that order, so every row is rebuilt from the new filter.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalFilterSettingsViewController extends GlobalFilterSettingsEditorViewControllerBase implements WidgetEditorDelegate {

	/**
	 * Id of the selection-options popup, reused for a metadata browser shown as a popup; a chosen
	 * metadata item closes whichever popup this id names.
	 */
	String _popupId;
	/**
	 * Id of the XMLA schema popup currently open, shared by the dimension picker and the measure
	 * picker; each picker closes it once an element is chosen.
	 */
	String _xmlaPopupId;
	/**
	 * Filter edited directly for tabular providers; when both this and _xmlaFilter are set, the
	 * settings rows use this one.
	 */
	TabularGlobalFilter _tabularFilter;
	/**
	 * Filter edited for XMLA-compatible providers; for pretender providers it is a converted copy
	 * of the snapshot's tabular filter.
	 */
	XmlaGlobalFilter _xmlaFilter;
	/**
	 * Catalog metadata for the XMLA filter, null until catalogMetadataReceived runs or when none
	 * exists; the dimension picker only receives it when non-null.
	 */
	RVXmlaItemMetadata _xmlaMetadata;
	/**
	 * Schema shared by both XMLA pickers so it is loaded at most once; create it through
	 * getXmlaSchema, not directly.
	 */
	RPEditorXmlaSchema _xmlaSchema;
	ConnectedWidgetsView _connectedWidgets;
	/**
	 * Cache from data source item id to its hierarchy parameter list, filled by
	 * loadHierarchyParameters.
	 */
	HashMap _hierarchyParameters;
	/**
	 * Client built per call to loadHierarchyParameters from the current data source.
	 */
	IMetadataProviderNativeClient _metadataClient;
	/**
	 * Describes the current data source item; showHierarchyEditor reads its id, so
	 * loadHierarchyParameters must have run before the hierarchy row can be tapped.
	 */
	MetadataItem _metadataItem;
	/**
	 * Shows the hierarchy row only when the cached parameter list for the current item has at
	 * least one entry.
	 */
	boolean _hasHierarchyParameters;
	/**
	 * Id handed back by the data source selection screen, closed once a new data source is picked.
	 */
	String _datasourcePopupId;
	/**
	 * Shows the settings section only once a field or dimension is chosen, or from the start when
	 * editing an existing snapshot.
	 */
	boolean _displayFieldSet;

	/**
	 * Edit path: the existing snapshot supplies the filter, so the settings section is visible
	 * right away.
	 */
	public GlobalFilterSettingsViewController(FiltersInEditModeDelegate filtersEditMode, WidgetEditorDelegate editorDelegate, 
        FilterInfoSnapshot snapshot, DoubleObjectBlock filterCreatedCallback, ExecutionBlock doneModifyingBlock) {
		super(filtersEditMode, editorDelegate, snapshot, filterCreatedCallback, doneModifyingBlock);
        _hierarchyParameters = new HashMap();
        _hasHierarchyParameters = false;
        _displayFieldSet = false;

        //for navigating forward in edit mode, use the existing filter
        _displayFieldSet = (snapshot != null);
        // Must follow the super call, because the helper reads the snapshot and current data
        // source set up there.
        createSettingsVCHelper(filtersEditMode, editorDelegate);
	}

	/**
	 * Create path: the base is given a data source, item and metadata item id, and the settings
	 * section stays hidden until a field is chosen.
	 */
	public GlobalFilterSettingsViewController(FiltersInEditModeDelegate filtersEditMode, WidgetEditorDelegate editorDelegate, 
        BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String metadataItemId, DoubleObjectBlock filterCreatedCallback, ExecutionBlock doneModifyingBlock) {
		super(filtersEditMode, editorDelegate, dataSource, dataSourceItem, metadataItemId, filterCreatedCallback, doneModifyingBlock);
        _hierarchyParameters = new HashMap();
        _hasHierarchyParameters = false;
        _displayFieldSet = false;

        //for creating a global filter with a datasource selection, a filter isn't created until
        //in edit mode have to create a datasource and use that datasource to create a filter
		createSettingsVCHelper(filtersEditMode, editorDelegate);
	}

    /**
     * Builds the connected-widgets view with callbacks for reload and binding editing, then
     * decides which filter representation to edit. An XMLA snapshot filter is edited as is, and
     * for pretender providers the snapshot is swapped for a tabular copy. A tabular snapshot under
     * a pretender provider is converted to XMLA, while the snapshot keeps the tabular original.
     * Any other snapshot filter is cast to tabular and edited directly.
     */
    private void createSettingsVCHelper(FiltersInEditModeDelegate filtersEditMode, WidgetEditorDelegate editorDelegate) {
		_connectedWidgets = new ConnectedWidgetsView(filtersEditMode, editorDelegate,
			new ExecutionBlock() {
				public void invoke() {
					reloadFilterSettings();
				}
			},
			snapshot,
            new ObjectBlock() {
                public void invoke(Object previewVC) {
                	showBindingEditor((CPViewBase)previewVC);
                }
            },
            new ExecutionBlock() {
                public void invoke() {
                	hideBindingEditor();
                }
            }
		);
		// Gives the connected-widgets view a way to reach this controller without holding it as a
		// constructor argument.
		_connectedWidgets.getParentViewController = new ObjectExecutionBlock() {
			public Object invoke() {
				return GlobalFilterSettingsViewController.this;
			}
		};
        // A non-XMLA filter reaching either later branch is cast to TabularGlobalFilter, so the
        // snapshot must hold one of the two types.
        if(snapshot.getFilter() instanceof XmlaGlobalFilter) {
            _xmlaFilter = (XmlaGlobalFilter)snapshot.getFilter();
            updateSnapshotFilter();
        }
        else if (RPDatasourceHelper.isXmlaPretenderProvider(this.currentDataSource.getProvider())) {
			_xmlaFilter = convertToXmlaFilter((TabularGlobalFilter)snapshot.getFilter());
		} else {
			_tabularFilter = (TabularGlobalFilter)snapshot.getFilter();
		}
    }

	/**
	 * Completes the metadata lookup started in viewDidLoad; the progress shown there is hidden
	 * here, and null metadata leaves _xmlaMetadata null.
	 */
	private void catalogMetadataReceived(RevealDataCatalogItemMetadata metadata)
	{
		ProgressHelper.hideProgress(getView(), false);
		_xmlaMetadata = metadata == null ? null : metadata.getXmlaMetadata();
	}

	/**
	 * Loads hierarchy parameters only for tabular filters, adds the help button only outside
	 * embedded mode, and resolves catalog metadata only for an XMLA filter that carries a metadata
	 * id.
	 */
	public void viewDidLoad() {
		super.viewDidLoad();

        dsh.setAlwaysDisplaySectionHeaders(true);

        if (_tabularFilter != null) {
			loadHierarchyParameters();
		}

        if (!SdkUtility.isEmbedded()) {
	        addRightBarButtonItem(
	            ThemeManager.theme().createNavBarButton(
	                null, 
	                EMIcons.icons().getHelpIcon(), 
	                new PointExecutionBlock() {
	                    public void invoke(int x, int y) {
	                        openHelp();
	                    }
	                }
	            )
	        );
	    }
		
        if (_xmlaFilter != null && _xmlaFilter.getMetadataId() != null)
        {
        	ProgressHelper.showProgress(this.getView());
			RevealDataCatalogItemManager.manager().resolveMetadataItemAndRun(_xmlaFilter.getMetadataId(), new ObjectBlock() {
				public void invoke(Object obj) {
					catalogMetadataReceived((RevealDataCatalogItemMetadata)obj);
		        }
        	});
        }
	}

	/**
	 * Fresh snapshot for a newly created filter; its dynamic, empty-selection and
	 * multiple-selection flags match the defaults createFilter puts on the filter itself.
	 */
	protected FilterInfoSnapshot createSnapshot() {
        GlobalFilterSnapshot snap = new GlobalFilterSnapshot();

        snap.dashboard = this.filterDelegate.getCurrentDashboard();
        snap.widget = this.filterDelegate.getCurrentWidget();

        snap.themeId = snap.dashboard.getThemeId();
        snap.isGlobalFilter = true;
        snap.hasHierarchy = false;
        snap.isDateFilter = false;
        snap.isTimeFilter = false;
        snap.isDynamic = true;
        snap.isInEditMode = true;
        snap.useApplicationTheme = false;
        snap.useDashboardBackground = true;
        snap.allItemsSelected = false;
        snap.allowEmptySelection = true;
        snap.allowMultipleSelection = true;

        return snap;
	}

	/**
	 * XMLA-compatible providers get an XmlaGlobalFilter tied to the current item and catalog
	 * metadata id. Other providers get a TabularGlobalFilter whose spec has an empty bindings
	 * list, and its fields are filled later through filterSchemaReceived. Both paths then get a
	 * new id, the localized default title, dynamic mode, and empty and multiple selection allowed.
	 * A schema error only shows an error popup, so the spec keeps no fields.
	 */
	protected Object createFilter() {
        CreateFilterState createFilterState = new CreateFilterState();
        createFilterState.filter = null;
        if (RPDatasourceHelper.isXmlaCompatibleProvider(this.currentDataSource.getProvider())) {
            XmlaGlobalFilter xmlaFilter = new XmlaGlobalFilter();
            xmlaFilter.setDataSourceItem(this.currentDataSourceItem);
            xmlaFilter.setMetadataId(currentCatalogItemMetadataId);

            createFilterState.filter = xmlaFilter;
        }
        else {
            createFilterState.spec = new TabularDataSpec();
            createFilterState.spec.setBindings(new DataSpecBindings());
            createFilterState.spec.getBindings().setBindings(new ArrayList());
            createFilterState.spec.setDataSourceItem(this.currentDataSourceItem);

            DashboardDocument currentDashboard = this.filterDelegate.getCurrentDashboard();

            // The schema callback reads createFilterState.filter when it runs, not when it is
            // created, so it sees the tabular filter assigned below if it runs afterwards.
            FiltersUtility.utility().getFilterSchema(currentDashboard, this.currentDataSourceItem,
            new ObjectBlock() {
                public void invoke(Object obj) {
                    filterSchemaReceived(createFilterState.filter, createFilterState.spec, (ArrayList)obj);
                }
            },
            new DataLayerErrorBlock() {
                public void invoke(ReportPlusError error) {
                    CPPopupManager.notifyErrorMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                        error.getErrorMessage(),
                        null);
                }
            });

            // The filter wraps the same spec object that processFilterSchema fills, so the fields
            // reach the filter whether the schema arrives before or after this line.
            TabularGlobalFilter tfilt;
            tfilt = new TabularGlobalFilter();
            tfilt.setDataSpec(createFilterState.spec);

            createFilterState.filter = tfilt;
        }

        createFilterState.filter.setId(NativeDataLayerUtility.newUuid());
        createFilterState.filter.setAllowEmptySelection(true);
        createFilterState.filter.setAllowMultipleSelection(true);
        createFilterState.filter.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter));
        createFilterState.filter.setIsDynamic(true);

        return createFilterState.filter;
	}

	/**
	 * Mutable holder that lets the anonymous schema callbacks see the filter assigned after they
	 * are created.
	 */
	private class CreateFilterState {
        public DataSourceBasedGlobalFilter filter;
        public TabularDataSpec spec;
    }

	/**
	 * With a catalog metadata id, the fields are first enhanced by the catalog helper, and only
	 * that success path stamps the metadata id onto the filter. If enhancement fails, the raw
	 * fields are used so the filter still gets a schema. Without an id, the raw fields go straight
	 * to processFilterSchema.
	 */
	protected void filterSchemaReceived(DataSourceBasedGlobalFilter filter, TabularDataSpec spec, ArrayList<Field> fields) {
		class FilterSchemaReceivedState {
        	public DataSourceBasedGlobalFilter filter;
			public TabularDataSpec spec;
        	public ArrayList<Field> fields;
        }

        final FilterSchemaReceivedState ret = new FilterSchemaReceivedState();

        ret.filter = filter;
        ret.spec = spec;
    	ret.fields = fields;
		
		if(currentCatalogItemMetadataId != null) {
            RVCatalogMetadataHelper.processWidgetMetadata(currentCatalogItemMetadataId, ret.fields, new ObjectBlock() {
				public void invoke(Object enhancedData) {
					ret.filter.setMetadataId(currentCatalogItemMetadataId);
					processFilterSchema(ret.filter, ret.spec, (ArrayList)enhancedData);
				}}, new DataLayerErrorBlock() {
				public void invoke(ReportPlusError error) { 
					processFilterSchema(ret.filter, ret.spec, ret.fields);
				}
			});
		}
		else {
			processFilterSchema(ret.filter, ret.spec, ret.fields);
		}
	}

	/**
	 * Sets the fields on the spec, then sets the spec on the filter unless the filter is null; a
	 * non-null filter is cast to TabularGlobalFilter, so only tabular specs may arrive here.
	 */
	private void processFilterSchema(DataSourceBasedGlobalFilter filter, TabularDataSpec spec, ArrayList<Field> fields) {
        spec.setFields(fields); 
        if (filter != null) {
            ((TabularGlobalFilter)filter).setDataSpec(spec);
        }
    }

	/**
	 * Title shown for the editor itself, distinct from the filter's own title.
	 */
	protected String getFilterTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
	}

	//Overriding from base
	protected boolean requiredPropertiesAreSet() {
        // For pretender providers the snapshot holds the tabular copy, whose selected field name
        // is the XMLA filter's most specific unique name, so the tabular check covers that case
        // too.
        if (snapshot.getFilter() instanceof TabularGlobalFilter)
        {
            return ((TabularGlobalFilter)snapshot.getFilter()).getSelectedFieldName() != null;
        } else if (snapshot.getFilter() instanceof XmlaGlobalFilter) {
            return ((XmlaGlobalFilter)snapshot.getFilter()).getDimensionUniqueName() != null;
		} else {
			return false;
		}
	}

	//keeps the snapshot synced with _xmlaFilter (for providers where a tabular filter is used)
	private void updateSnapshotFilter() {
		// For other providers the snapshot already holds _xmlaFilter itself, so no sync is needed;
		// for pretenders each call replaces the snapshot filter with a new conversion.
		if (RPDatasourceHelper.isXmlaPretenderProvider(this.currentDataSource.getProvider()))
			snapshot.setFilter(convertToTabularFilter(_xmlaFilter));
	}

	/**
	 * Rebuilds every settings row on each call: the data source row always, then the field row
	 * (tabular) or dimension row (XMLA). Once _displayFieldSet is true it also adds the selection
	 * row, the data filters and optional hierarchy rows for tabular filters, or the measure row
	 * for Analysis Services XMLA filters, and finally the connected-widgets content. Each property
	 * row takes a tap block and a setup block that fills its display text.
	 */
	protected ArrayList resolveFilterSettings() {
		ArrayList ret = new ArrayList();
        
        final class ResolveFilterSettingsState {
        	public RPEditorSettingsBaseCell cell;
			public CPPopupListItem multiple;
			public CPPopupListItem empty;
			public DataSourceBasedGlobalFilter gf;
			public RPEditorXmlaSchemaView xmlaSchemaView;
		}
        // One state object is shared by every block created in this build, so state.cell and
        // state.xmlaSchemaView always refer to the row tapped most recently.
        final ResolveFilterSettingsState state = new ResolveFilterSettingsState();

        // path carries the section title for the rows that follow and is switched to the settings
        // section title further down.
        String sourceName = currentDataSourceMetadata.getLocalizedGroupName();
        String path = NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureYourFilter);
        RPEditorSettingsDataSourceInfo dsSetting =
            RPEditorSettingsDataSourceInfo.createDataSourceMetaDataProperty("", sourceName, path, RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA, currentDataSourceItem, filterDelegate.getCurrentDashboard(),
                new ObjectBlock() {
                    public void invoke(Object cell) {
                        showDataSourceOverflowOptions((CPGridViewCellBase)cell);
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object cell) {
                        ((RPDatasourceCellDataBase)((RPEditorSettingsDataSourceInfo)cell).displayObject).setCanHighlight(true);
                    }
                });
        ret.add(dsSetting);
        
		if (_tabularFilter != null) {
        	ret.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayedField), path, RPEditorSettingsDisplayValueType.STRING1,
				new ObjectBlock() {
					public void invoke(Object obj) {
						state.cell = (RPEditorSettingsBaseCell)obj;

						// The first block applies a picked field and the second marks the field
						// currently selected in the popup list.
						ArrayList itemList = FiltersUtility.utility().getFilterFieldsForPopupFromFilter(_tabularFilter, new CancellableObjectBlock() {
							public boolean invoke(Object obj) {

								Field fieldField = (Field)obj;                                
								String selectedField = fieldField.getFieldName();

								RPEditorSettingsInfo inf;
								inf = (RPEditorSettingsInfo)state.cell.getData();
								inf.displayString = selectedField;

								// If we are not editing an existing filter then we always update the title
								// If we are editing an existing filter only then update the title if the title
								// hasn't been edited by the user explicitly
								if (snapshot.filterName == null || snapshot.filterName.equals(_tabularFilter.getSelectedFieldName())) {
									setFilterTitle(fieldField.getFieldName());
								}


								// The title bar follows the picked field only on the first pick;
								// after that the user's title is left alone.
								if(!_displayFieldSet){
		                			titleBar.setTitle(selectedField);
		                		}

								// Applies the field to the filter before the flag and reload
								// below, so the rebuilt rows read the new field.
								FiltersUtility.utility().setSelectedFieldToGlobalFilter(_tabularFilter, fieldField);
								
								// tell the cell it needs to be updated
								state.cell.setData(state.cell.getData());
								// Setting the flag before reloadFilterSettings makes the reload
								// include the settings section.
								_displayFieldSet = true;
								setUpdateButtonEnabledState(true);
								reloadFilterSettings();
								return true;
							}
						},
						new CancellableObjectBlock() {
							public boolean invoke(Object obj) {
								Field f = (Field)obj;

								return FiltersUtility.utility().isGlobalFilterFieldSelected(_tabularFilter, f);
							}
						});

						CPPopupManager.showList(state.cell.getPopupRelativeView(), state.cell, itemList, CPPopupPosition.AUTO, null, null);
					}
				},
				new ObjectBlock() {
					public void invoke(Object obj) {
                        RPEditorSettingsInfo acell = (RPEditorSettingsInfo)obj;
						// Setup block: with no field chosen yet, the row shows the select-a-field
						// hint and is always marked required.
						String fieldName = FiltersUtility.utility().getFilterFieldName(_tabularFilter);
						acell.displayString = fieldName == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAField) : fieldName;
						acell.isRequired = true;
					}
				}
			));
		}
		else if (_xmlaFilter != null) {
        	ret.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaDisplayElements), path, RPEditorSettingsDisplayValueType.STRING1,
				new ObjectBlock() {
					public void invoke(Object obj) {
						state.cell = (RPEditorSettingsBaseCell)obj;

						// Limited to dimensions with sets hidden, since the filter stores
						// dimension, hierarchy and level names only.
						state.xmlaSchemaView = new RPEditorXmlaSchemaView(GlobalFilterSettingsViewController.this, false);
						state.xmlaSchemaView.setShowOnlyDimensions(true);
						state.xmlaSchemaView.setShowSets(false);
						state.xmlaSchemaView.setDataSource(currentDataSource);
						state.xmlaSchemaView.setDataSourceItem(currentDataSourceItem);
						if (_xmlaMetadata != null)
							state.xmlaSchemaView.setXmlaMetadata(_xmlaMetadata);
                        // When the shared schema is already loaded, the view is told to refresh
                        // with null. Otherwise the schema is loaded, stored in getXmlaSchema and
                        // the elements are passed in. A failed load passes an empty list so the
                        // view still refreshes.
                        if (getXmlaSchema().isLoaded()) {
                        	state.xmlaSchemaView.schemaUpdated(null);
                        } else {
                            FiltersUtility.utility().loadXmlaSchema(currentDataSource, currentDataSourceItem, false, 
								new ObjectBlock() {
								public void invoke(Object obj) {
									ArrayList schemaElements = (ArrayList)obj;
									getXmlaSchema().schemaLoaded(schemaElements, currentDataSource);
                        	        state.xmlaSchemaView.schemaUpdated(schemaElements);
								}
							},
							new ObjectBlock() {
								public void invoke(Object obj) {
                                    state.xmlaSchemaView.schemaUpdated(new ArrayList());
								}
							});
						}
						
						state.xmlaSchemaView.onSelectedElementBlock = new ObjectBlock() {
							public void invoke(Object obj) {
								XmlaDimensionElement selectedDimension = ((RPEditorXMLADimensionFieldWrapper)obj).getXmlaElement();
								// Hierarchy and level are cleared first so no name is kept from an
								// earlier choice. A plain dimension keeps both null. A hierarchy
								// sets the hierarchy name to its own unique name. A level sets its
								// hierarchy's unique name and its own as the level name.
								_xmlaFilter.setDimensionUniqueName(selectedDimension.getDimensionUniqueName());
								_xmlaFilter.setHierarchyUniqueName(null);
								_xmlaFilter.setLevelUniqueName(null);
								if (selectedDimension instanceof XmlaHierarchy) {
									_xmlaFilter.setHierarchyUniqueName(selectedDimension.getUniqueName());
								} else if (selectedDimension instanceof XmlaHierarchyLevel) {
									_xmlaFilter.setHierarchyUniqueName(((XmlaHierarchyLevel)selectedDimension).getHierarchyUniqueName());
									_xmlaFilter.setLevelUniqueName(selectedDimension.getUniqueName());
								}
								CPPopupManager.closePopup(_xmlaPopupId, false);

								RPEditorSettingsInfo inf;
								inf = (RPEditorSettingsInfo)state.cell.getData();
								// Shows the most specific name now stored, as resolved by
								// getXmlaFilterSelectedUniqueName.
								inf.displayString = getXmlaFilterSelectedUniqueName(_xmlaFilter);
								setFilterTitle(selectedDimension.getCaption());
								// tell the cell it needs to be updated
								state.cell.setData(state.cell.getData());
								_displayFieldSet = true;
								// Refreshes the snapshot's tabular copy for pretender providers so
								// requiredPropertiesAreSet sees the new name.
								updateSnapshotFilter();
								setUpdateButtonEnabledState(true);
								reloadFilterSettings();
							}
						};
						
						// Popup sized 300 by 400 units, scaled by densify.
						_xmlaPopupId = CPPopupManager.showContentPopup(state.cell, state.cell, state.xmlaSchemaView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.AUTO, null, null);
					}
				},
				new ObjectBlock() {
					public void invoke(Object obj) {
                        RPEditorSettingsInfo acell = (RPEditorSettingsInfo)obj;
						String uniqueName = getXmlaFilterSelectedUniqueName(_xmlaFilter);
						// The row shows the dimension hint and counts as required only until a
						// dimension, hierarchy or level is chosen.
						acell.displayString = uniqueName != null ? uniqueName : NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaSelectDimensionHint);
						acell.isRequired = uniqueName == null;
					}
				}
			));
		}

		// can't change the settings without populating the filter
        if (_displayFieldSet) {
	      	path = NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings);

		   	// select box 
        	ret.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selection), path, RPEditorSettingsDisplayValueType.STRING1,
				new ObjectBlock() {
					public void invoke(Object obj) {
						state.cell = (RPEditorSettingsBaseCell)obj;
						// Whichever filter is active provides the selection flags; the tabular
						// filter wins if both are set.
						state.gf = _tabularFilter == null ? _xmlaFilter : _tabularFilter;

						state.multiple = null;
						ArrayList a1 = new ArrayList();
						state.multiple = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.multipleSelection),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.multipleSelectionMessage),
							state.gf.getAllowMultipleSelection(),
							state.cell,
							new CancellableObjectBlock() {
								public boolean invoke(Object p) {
									// Each tap flips the flag and mirrors it to the snapshot; for
									// example, a filter allowing multiple selection becomes
									// single-select and the radial indicator clears.
									boolean cur = state.gf.getAllowMultipleSelection();
									state.gf.setAllowMultipleSelection(!cur);
                                    snapshot.allowMultipleSelection = state.gf.getAllowMultipleSelection();
									state.multiple.isSelected = state.gf.getAllowMultipleSelection();

									//force the cell to update
									state.cell.setData(state.cell.getData());

									return false;
								}
							});
						state.multiple.alwaysShowRadialSelectionIndicator = true;
							state.multiple.allowMultipleSelection = true;
						state.multiple.selectionMode = CPPopupListItemSelectionMode.RADIAL;

						a1.add(state.multiple);

						state.empty = null;
						state.empty = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.requiredSelection),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.requiredSelectionMessage),
							!state.gf.getAllowEmptySelection(),
							state.cell,
							new CancellableObjectBlock() {
								public boolean invoke(Object p) {
									// Flips empty-selection permission and mirrors it to the
									// snapshot; the required indicator shows the opposite of the
									// new value.
									boolean cur = state.gf.getAllowEmptySelection();
									state.gf.setAllowEmptySelection(!cur);
                                    snapshot.allowEmptySelection = state.gf.getAllowEmptySelection();
									state.empty.isSelected = !state.gf.getAllowEmptySelection();

									//force the cell to update
									state.cell.setData(state.cell.getData());

									return false;
								}
							});
						state.empty.alwaysShowRadialSelectionIndicator = true;
						state.empty.allowMultipleSelection = true;
						state.empty.selectionMode = CPPopupListItemSelectionMode.RADIAL;

						a1.add(state.empty);

						// Kept in _popupId so a later metadata browser choice can close this list.
						_popupId = CPPopupManager.showList(state.cell.getPopupRelativeView(), a1, null);
						// Once the list closes, the row is refreshed so its summary text reflects
						// both toggles.
						CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId,
							new ExecutionBlock() {
								public void invoke() {
									// refresh the cell once the popup closes
									state.cell.setData(state.cell.getData());
								}
				                });
					}
				},
				new ObjectBlock() {
					public void invoke(Object obj) {
                        RPEditorSettingsInfo acell = (RPEditorSettingsInfo)obj;
						// Builds the summary text. For example, multiple selection allowed with
						// empty selection not allowed yields the localized multiple text followed
						// by a comma and the required text, while the defaults yield only the
						// multiple text.
						DataSourceBasedGlobalFilter filter = _tabularFilter == null ? _xmlaFilter : _tabularFilter;

						String newText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.single);

						if (filter.getAllowMultipleSelection())
						{
							newText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.multiple);
						}

						if (!filter.getAllowEmptySelection())
							newText += ", " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.required);
						acell.displayString = newText;
					}
				}
			));

			// Data filters and hierarchy rows apply only to tabular filters, because they read the
			// tabular data spec and cached parameters.
			if (_tabularFilter != null) {
				ret.add(
					RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataFilters), path, RPEditorSettingsDisplayValueType.STRING1,
						new ObjectBlock() {
							public void invoke(Object obj) {
								RPEditorSettingsBaseCell cell = (RPEditorSettingsBaseCell)obj;
								showDataFiltersPicker(cell);
							}
						},
						new ObjectBlock() {
							public void invoke(Object obj) {
								RPEditorSettingsInfo cell = (RPEditorSettingsInfo)obj;
								setupDataFilters(cell);
							}
						}
					)
				);
				// Stays hidden until loadHierarchyParameters has found a non-empty parameter list
				// for the current item.
				if (_hasHierarchyParameters) {
					ret.add(
						RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.hierarchy), path, RPEditorSettingsDisplayValueType.STRING1,
							new ObjectBlock() {
								public void invoke(Object obj) {
									RPEditorSettingsBaseCell cell = (RPEditorSettingsBaseCell)obj;
									showHierarchyEditor(cell);
								}
							},
							new ObjectBlock() {
								public void invoke(Object obj) {
									RPEditorSettingsInfo cell = (RPEditorSettingsInfo)obj;
									setupHierarchy(cell);
								}
							}
						)
					);
				}
			}
			else if (_xmlaFilter != null && RPDatasourceHelper.isAnalysisServicesProvider(currentDataSource.getProvider()))
			{
				// The measure row is offered only to Analysis Services providers among the XMLA
				// filters.
				ret.add(
					RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaWithDataForMeasure), path, RPEditorSettingsDisplayValueType.STRING1,
					new ObjectBlock() {
						public void invoke(Object obj) {
							RPEditorSettingsBaseCell cell = (RPEditorSettingsBaseCell)obj;
							state.xmlaSchemaView = new RPEditorXmlaSchemaView(GlobalFilterSettingsViewController.this, false);
							state.xmlaSchemaView.setShowOnlyMeasures(true);
							state.xmlaSchemaView.setDataSource(currentDataSource);
							state.xmlaSchemaView.setDataSourceItem(currentDataSourceItem);
							// Same lazy schema load as the dimension picker, but this view shows
							// measures only.
							if (getXmlaSchema().isLoaded()) {
								state.xmlaSchemaView.schemaUpdated(null);
							}
							else {
								FiltersUtility.utility().loadXmlaSchema(currentDataSource, currentDataSourceItem, false, 
									new ObjectBlock() {
										public void invoke(Object obj) {
											ArrayList schemaElements = (ArrayList)obj;
											getXmlaSchema().schemaLoaded(schemaElements, currentDataSource);
											state.xmlaSchemaView.schemaUpdated(schemaElements);
										}
									},
									new ObjectBlock() {
										public void invoke(Object obj) {
											state.xmlaSchemaView.schemaUpdated(new ArrayList());
										}
									});
							}
							state.xmlaSchemaView.onSelectedElementBlock = new ObjectBlock() {
								public void invoke(Object obj) {
									XmlaMeasure selectedMeasure = ((RPEditorXMLAMeasureFieldWrapper)obj).getXmlaMeasure();
									// Only the measure name changes; title, snapshot and the
									// update button are left as they are.
									_xmlaFilter.setMeasureUniqueName(selectedMeasure.getUniqueName());
									CPPopupManager.closePopup(_xmlaPopupId, false);

									reloadFilterSettings();
								}
							};
							_xmlaPopupId = CPPopupManager.showContentPopup(cell, cell, state.xmlaSchemaView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.AUTO, null, null);
						}
					},
					new ObjectBlock() {
						public void invoke(Object obj) {
                            RPEditorSettingsInfo acell = (RPEditorSettingsInfo)obj;
							// Shows the measure's unique name or a hint, without marking the row
							// required.
							String uniqueName = _xmlaFilter.getMeasureUniqueName();
							acell.displayString = uniqueName != null ? uniqueName : NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaSelectMeasureHint);
						}
					}
					)
				);
			}

			// The connected-widgets view supplies its own header text and appears last, only
			// inside the settings section.
			ret.add(RPEditorSettingsInfo.createContent(_connectedWidgets.getHeaderText(), _connectedWidgets));
		}

		return ret;
     }

	/**
	 * Keeps _xmlaFilter's title in step with the title set through the base class.
	 */
	protected void setFilterTitle(String title) {
		super.setFilterTitle(title);
		if (_xmlaFilter != null) {
			_xmlaFilter.setTitle(title);
		}
	}

	/**
	 * Returns the most specific name set: the level if present, else the hierarchy, else the
	 * dimension. For example, with a hierarchy set and a null level, the hierarchy name is
	 * returned.
	 */
	static private String getXmlaFilterSelectedUniqueName(XmlaGlobalFilter filter) {
			return filter.getLevelUniqueName() == null ?
					filter.getHierarchyUniqueName() == null ?
					filter.getDimensionUniqueName() : filter.getHierarchyUniqueName() :
					filter.getLevelUniqueName();
	}

	/**
	 * The tabular selected field name becomes the dimension unique name, and hierarchy and level
	 * stay unset; other shared values come from copyCommonProperties.
	 */
	static private XmlaGlobalFilter convertToXmlaFilter(TabularGlobalFilter filter)
	{
		XmlaGlobalFilter xmlaFilter = new XmlaGlobalFilter();
		xmlaFilter.setDataSourceItem(filter.getDataSpec().getDataSourceItem());
		xmlaFilter.setDimensionUniqueName(filter.getSelectedFieldName());

		copyCommonProperties(filter, xmlaFilter);

		return xmlaFilter;
	}

	/**
	 * Copies selection flags, id, dynamic mode, title and selected items, so a converted filter
	 * keeps the original's identity and choices.
	 */
	static private void copyCommonProperties(DataSourceBasedGlobalFilter from, DataSourceBasedGlobalFilter to)
	{
		to.setAllowMultipleSelection(from.getAllowMultipleSelection());
		to.setAllowEmptySelection(from.getAllowEmptySelection());
		to.setId(from.getId());
		to.setIsDynamic(from.getIsDynamic());
		to.setTitle(from.getTitle());
		to.setSelectedItems(from.getSelectedItems());
	}

	/**
	 * Builds a spec holding only the data source item, with no fields; the selected field name is
	 * the most specific XMLA unique name.
	 */
	private TabularGlobalFilter convertToTabularFilter(XmlaGlobalFilter filter)
	{
		TabularGlobalFilter tabularFilter = new TabularGlobalFilter();
		tabularFilter.setDataSpec(new TabularDataSpec());
		tabularFilter.getDataSpec().setDataSourceItem(filter.getDataSourceItem());
		tabularFilter.setSelectedFieldName(getXmlaFilterSelectedUniqueName(filter));

		copyCommonProperties(filter, tabularFilter);

		return tabularFilter;
	}

	/**
	 * Runs after the base update. For pretender providers the snapshot gets a fresh tabular
	 * conversion of _xmlaFilter. For other XMLA providers the snapshot is switched between
	 * hierarchical and plain types to match the filter, and its hasHierarchy flag is set to match.
	 */
	protected void updateFilter() {
		super.updateFilter();
		if (_xmlaFilter != null) {
			if (RPDatasourceHelper.isXmlaPretenderProvider(currentDataSource.getProvider())) {
				((GlobalFilterSnapshot)snapshot).filter = convertToTabularFilter(_xmlaFilter);
			} else {
				boolean hadHierarchy = DashboardModelUtils.isHierarchicalGlobalFilter(_xmlaFilter);
				if (hadHierarchy) {
					if (snapshot instanceof GlobalFilterSnapshot) {
						snapshot = FiltersUtility.utility().convertToHierarchicalSnapshot((GlobalFilterSnapshot)snapshot);
					}
				} else {
					if (snapshot instanceof GlobalHierarchicalFilterSnapshot) {
						snapshot = FiltersUtility.utility().convertToNonHierarchicalSnapshot((GlobalHierarchicalFilterSnapshot)snapshot);
					}
				}
				snapshot.hasHierarchy = hadHierarchy;
			}
		}
	}

	/**
	 * Adds the chosen data source to the dashboard and updates every current-data-source field
	 * before createFilter, which reads the provider, item and catalog metadata id. A fresh
	 * snapshot then replaces the old one but keeps its originalIndex. createSettingsVCHelper runs
	 * last to rebuild the connected widgets and reselect the filter representation from the new
	 * snapshot.
	 */
	private void updateDataSource(SelectedDataSourceItemInfo newDataSourceInfo) {
		FilterInfoSnapshot oldSnapshot = snapshot;
		
		DashboardDocument currentDashboard = filterDelegate.getCurrentDashboard();
		currentDashboard.addDataSource(newDataSourceInfo.getDataSource());
		currentDataSourceItem = newDataSourceInfo.getDataSourceItem();
		currentDataSource = newDataSourceInfo.getDataSource();
		currentDataSourceContext = new DataSourceContext(currentDataSource);
		currentDataSourceMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(currentDataSourceContext.getDataSource().getProvider());
		currentCatalogItemMetadataId = newDataSourceInfo.getCatalogItemMetadataId();
		Object newFilter = createFilter();
		if (newFilter instanceof TabularGlobalFilter) {
			_tabularFilter = (TabularGlobalFilter)newFilter;
			_xmlaFilter = null;
			snapshot = createSnapshot();
			snapshot.setFilter(_tabularFilter);
			// Reset first so the hierarchy row stays hidden until parameters for the new item have
			// been looked up.
			_hasHierarchyParameters = false;
			loadHierarchyParameters();
		}
		else {
			_xmlaFilter = (XmlaGlobalFilter)newFilter;
			_tabularFilter = null;
			snapshot = createSnapshot();
			snapshot.setFilter(_xmlaFilter);
		}
		if (oldSnapshot != null) {
			snapshot.originalIndex = oldSnapshot.originalIndex;
		}
		createSettingsVCHelper(filterDelegate, editorDelegate);
		setUpdateButtonEnabledState(true);
	}

	/**
	 * Builds the data source overflow menu: a setup option for any provider other than the
	 * in-memory one, then a change option that is always present.
	 */
	private void showDataSourceOverflowOptions(CPGridViewCellBase cell) {

		final class ShowDataSourceOverflowOptionsState {
			public DashboardDocument dashboard;
		}
		final ShowDataSourceOverflowOptionsState state = new ShowDataSourceOverflowOptionsState();

		CPGridViewItemIconCell iconCell = (CPGridViewItemIconCell)cell;
		ArrayList itemList = new ArrayList();
        if (currentDataSource != null && !currentDataSource.getProvider().equals(ProviderKeys.inMemoryProviderKey))
        {
            itemList.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDataSource), null, 
                new CancellableObjectBlock() {
                    public boolean invoke(Object obj) {
						// Fetches catalog data for the current item, then opens a metadata
						// browser; a chosen item replaces the data source and returns to the root
						// screen.
						RVDataSourceExplorer.getDataCatalogDataSourceData(currentDataSourceItem, filterDelegate.getCurrentDashboard(),
							new ObjectBlock() {
								public void invoke(Object catalogData) {
									final Object catalogDsData = catalogData;

									RVDataSourceExplorer.getMetadataBrowserView(currentDataSourceItem, (RVCatalogDatasourceCellData)catalogDsData, filterDelegate.getCurrentDashboard(), null,
										new ObjectBlock() {
											public void invoke(Object metaView) {
												if (_popupId != null) {
													CPPopupManager.closePopup(_popupId, true);
												}

		                                        // Runs updateDataSource before popping and
		                                        // reloading, so the rebuilt rows use the new filter.
		                                        updateDataSource((SelectedDataSourceItemInfo)metaView);
												//select this data source item and update the filter

		                                        getNavigationController().popToRootViewController(true /* animate */);
		                                        reloadFilterSettings();
											}
										},
										DataSourceSelectorMode.FILTER, DataSourceSelectorTriggerType.DASHBOARD_FILTER,
										new ObjectBlock() {
											public void invoke(Object view) {
                                                // The browser is either pushed as a screen or shown
                                                // as a popup, and the popup id is kept so the
                                                // selection handler can close it.
                                                if (view instanceof RPMetadataBrowserViewControllerBase)
                                                {
                                                    getNavigationController().pushViewController((RPViewControllerBase)view, true /* animated */);
                                                }
												if (view instanceof RVPopupContentView)
                                                {
                                                    RVPopupContentView vc = (RVPopupContentView)view;
                                                    _popupId = vc.show(getView());
                                                }
											}
										});
								}
							});
                        return true;
                    }
                }));
        }

        itemList.add(new CPPopupListItem(EMIcons.icons().getSwapIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeDataSource), null, 
            new CancellableObjectBlock() {
                public boolean invoke(Object obj) {

					// We pick up the current dashboard
                    state.dashboard = filterDelegate.getCurrentDashboard();
					// Preselects the current item in the selection screen, taken from the tabular
					// spec, else from the XMLA filter, else null.
					BaseDataSourceItem selItem = _tabularFilter != null ? _tabularFilter.getDataSpec().getDataSourceItem() : _xmlaFilter != null ? _xmlaFilter.getDataSourceItem() : null;
					RPAppUtility.utility().getAppManager(state.dashboard.appInstanceId).showSelectDatasourcesScreen(getView(), getNavigationController(), state.dashboard,
						new ObjectBlock() {
							public void invoke(Object obj) {
								getNavigationController().popToRootViewController(true /* animated */);
								SelectedDataSourceItemInfo newDsInfo = (SelectedDataSourceItemInfo)obj;
                                RPDatasourceHelper.addNewDataSources(state.dashboard, newDsInfo);
								CPPopupManager.closePopup(_datasourcePopupId, true);
								// The new sources are registered with the dashboard and the
								// selection popup is closed before the filter is rebuilt.
								updateDataSource(newDsInfo);
								reloadFilterSettings();
							}
						},
						"",
						selItem,
						DataSourceSelectorMode.FILTER,
                        DataSourceSelectorTriggerType.DASHBOARD_FILTER,
						null,
						new StringBlock() {
							public void invoke(String id) {
								_datasourcePopupId = id;
							}
						});
                    return true;
                }
            }));

		CPPopupManager.showList(iconCell.getOverFlowButton(), iconCell.getOverFlowButton(), itemList, CPPopupPosition.BELOW, null, null);
	}


	/**
	 * Lists each field of the tabular spec with its type icon and a marker for whether it already
	 * has a filter, and passes the field's position as the item index. Picking an item opens the
	 * field filter editor for that index.
	 */
	private void showDataFiltersPicker(RPEditorSettingsBaseCell cell) {

		final class ShowDataFiltersPickerState {
			public RPEditorSettingsBaseCell cell;
		}
		final ShowDataFiltersPickerState state = new ShowDataFiltersPickerState();
		state.cell = cell;

        int len = _tabularFilter.getDataSpec().getFields().size();

		ArrayList itemList = new ArrayList();

        for(int i = 0; i < len; i++){
            Field f = _tabularFilter.getDataSpec().getFields().get(i);

            PathIcon icon = FiltersUtility.utility().getIconForDataType(f.getFieldType());

            FilterFieldPopupItem item = new FilterFieldPopupItem(icon, 0, f.getFieldName(), (f.getFilter() != null), i,
                new CancellableObjectBlock() {
                    public boolean invoke(Object arg0) {
                        int index = (Integer)arg0;

                        Field field = _tabularFilter.getDataSpec().getFields().get(index);

                        showDataFiltersPickerHelper(state.cell, field, index);

                        return true;
                    }
                });

           itemList.add(item);
        }

		CPPopupManager.showList(state.cell.getPopupRelativeView(), state.cell, itemList, CPPopupPosition.AUTO, null, null);
	}

	/**
	 * Opens the field filter editor for one field. Saving replaces the field at that index,
	 * clearing removes its filter, and the third callback does nothing; the first two reload the
	 * rows afterwards.
	 */
	private void showDataFiltersPickerHelper(RPEditorSettingsBaseCell cell, Field field, int index) {

		final class ShowDataFiltersPickerHelperState {
			public int index;
		}
		final ShowDataFiltersPickerHelperState state = new ShowDataFiltersPickerHelperState();
		state.index = index;

		RPEditorSettingsInfo c;
		c = (RPEditorSettingsInfo)cell.getData();

        // True when the field has no filter yet.
        boolean isFilterAvailable = field.getFilter() == null;

        DashboardFilterFieldSettingsEditorViewController dfseVC = new DashboardFilterFieldSettingsEditorViewController(
            _tabularFilter.getId(), _tabularFilter.getDataSpec(), field, this.snapshot, 
			new DoubleObjectBlock() {
                public void invoke(Object dataSpec, Object field) {
                    _tabularFilter.getDataSpec().getFields().set(state.index, (Field)field);
                    reloadFilterSettings();
                }
            },
            new ExecutionBlock() {
                public void invoke() {
                    Field field = _tabularFilter.getDataSpec().getFields().get(state.index);
                    field.setFilter(null);
                    reloadFilterSettings();
                }
            },
            new ExecutionBlock() {
                public void invoke() {
                }
            },
            isFilterAvailable);
        getNavigationController().pushViewController(dfseVC, true);
    }

	/**
	 * Summarizes the fields returned for the filter: three or more... more precisely, with three
	 * fields it shows "3" plus the localized filters word, with one it shows that field's name,
	 * and with none or null it keeps the select-a-field hint.
	 */
	private void setupDataFilters(RPEditorSettingsInfo cell) {
		cell.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAField);

		ArrayList availableFilters = FiltersUtility.utility().getGlobalFilterFields(_tabularFilter, true);

		if(availableFilters != null) {
			if(availableFilters.size() > 1)
				cell.displayString = Integer.toString(availableFilters.size()) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters);

			else if(availableFilters.size() == 1){
				Field f = (Field)availableFilters.get(0);
				cell.displayString = f.getFieldName();
			}
		}
	}

	/**
	 * Pushes the hierarchy editor with the cached parameters. Its result decides the snapshot
	 * type: a parameter-based hierarchy filter converts a plain snapshot to a hierarchical one,
	 * and anything else converts back. The result then becomes the snapshot's filter.
	 */
	private void showHierarchyEditor(final RPEditorSettingsBaseCell setting) {
		final class ShowHierarchyEditorState {
			public RPEditorSettingsBaseCell cell;
		}
		final ShowHierarchyEditorState state = new ShowHierarchyEditorState();
		state.cell = setting;

		GlobalFilterHierarchyEditorViewController hierarchyEditor = new GlobalFilterHierarchyEditorViewController(_hierarchyParameters, this._metadataItem.getId(), this.snapshot, 
			new ObjectBlock() {
				public void invoke(Object hierarchyParameter) {
					RPEditorSettingsInfo c;
					c = (RPEditorSettingsInfo)state.cell.getData();
					if (hierarchyParameter instanceof ParameterBasedHierarchyGlobalFilter) {
						if (snapshot instanceof GlobalFilterSnapshot) {
							snapshot = FiltersUtility.utility().convertToHierarchicalSnapshot((GlobalFilterSnapshot)snapshot);
						}
						snapshot.hasHierarchy = true;
					} else {
						if (snapshot instanceof GlobalHierarchicalFilterSnapshot) {
							snapshot = FiltersUtility.utility().convertToNonHierarchicalSnapshot((GlobalHierarchicalFilterSnapshot)snapshot);
						}
						snapshot.hasHierarchy = false;
					}
					snapshot.setFilter(hierarchyParameter);
					// tell the cell it needs to be updated
					state.cell.setData(c); 
				}
			});
		getNavigationController().pushViewController(hierarchyEditor, true);
	}

	private void setupHierarchy(RPEditorSettingsInfo cell)
	{
		cell.displayIcon = UIPathIcons.icons().getRightArrowIcon();

		// Reads the snapshot flag that showHierarchyEditor and updateFilter keep current.
		if (snapshot.hasHierarchy) {
			cell.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.enabled);
		} else {
			cell.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.disabled);
		}
	}

	/**
	 * Parameters are cached per metadata item id, which is the data source item id. On a cache hit
	 * the success block is run with the cached parameters. On error
	 * only the progress is hidden and the hierarchy row stays hidden.
	 */
	private void loadHierarchyParameters() {
		final class LoadHierarchyParametersState {
			ObjectBlock success;
		}
		final LoadHierarchyParametersState state = new LoadHierarchyParametersState();

		// Sets up the shared client and metadata item first, because showHierarchyEditor later
		// reads _metadataItem's id.
		_metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(currentDataSource);
		_metadataItem = new MetadataItem();
		_metadataItem.setDataSource(currentDataSource);
		_metadataItem.setDataSourceItem(currentDataSourceItem);
		_metadataItem.setId(currentDataSourceItem.getId());

		// Shared by the cache-hit and fetch paths: any non-empty list shows the hierarchy row, and
		// the rows are then rebuilt.
		state.success = new ObjectBlock() {
			public void invoke(Object parameters11) {
                ArrayList parameters = (ArrayList)parameters11;
				_hasHierarchyParameters = parameters.size() > 0;

				reloadFilterSettings();
			}
		};

		if (!NativeDictionaryUtility.containsKey(_hierarchyParameters, _metadataItem.getId())) {
			ProgressHelper.showProgress(getView());
			_metadataClient.getParameters(_metadataItem.getDataSource(), _metadataItem, 
				new ObjectBlock() {
					public void invoke(Object parameters11) {
						ProgressHelper.hideProgress(getView(), false);
						ArrayList parameters = (ArrayList)parameters11;
						// Caches by item id before calling the success block, so later calls for
						// the same item skip the request.
						_hierarchyParameters.put(_metadataItem.getId(), parameters);
						state.success.invoke(parameters);
					}
				},
				new ObjectBlock() {
					public void invoke(Object error) {
						ProgressHelper.hideProgress(getView(), false);
					}
				});
		} else {
			state.success.invoke(_hierarchyParameters.get(_metadataItem.getId()));
		}
	}

	/**
	 * Lazily creates the single schema instance both pickers use, so a schema loaded by one picker
	 * serves the other.
	 */
	public RPEditorXmlaSchema getXmlaSchema() {
		if (_xmlaSchema == null)
			_xmlaSchema = new RPEditorXmlaSchema();
		return _xmlaSchema;
	}

	/**
	 * Opens the help page for dashboard filters.
	 */
	private void openHelp() {
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(
				EMHelpManager.dashboardFilters, EMProductType.REVEAL));
	}

	// WidgetEditorDelegate Interface implementation.

	public void showServerSideAggregationDialog(CPViewBase object, boolean alignBottom, ExecutionBlock informServerCopy) {
    }

	/**
	 * None of the widget editor delegate members in this class do anything; they return null or
	 * false, or have empty bodies.
	 */
	public WidgetWrapper getWidgetProxy() {
		return null;
	}

	public void notifyThemeUpdated() {
	}

	public void notifyWidgetUpdated(boolean updateWidgetData) {
	}

	public void addUndoRedoChange(ExecutionBlock undoBlock, ExecutionBlock redoBlock) {
	}

	public void cancelReloadData() {
	}

	public void reloadWidgetData() {
	}

	public void schemaChanged() {
	}

	public boolean showStatisticalFunctions() {
		return false;
	}

    public boolean isVisualizationTypeEnabled(String type) {
		return false;
	}

	public ProviderMetadata getProviderMetadata() {
		return null;
	}

	public boolean canAddCalculatedFields() {
		return false;
	}

	public boolean canAddPostCalculatedFields() {
		return false;
	}

	public void resourceReceived() {

	}

	public void widgetDrilledUp() {		
	}

	public void notifyDataRequestStarted() {
	}

	public void retrievingData() {
	}

	public void notifyDataRequestCompleted() {
	}

	public void notifyDataRequestFailed() {
	}
}
