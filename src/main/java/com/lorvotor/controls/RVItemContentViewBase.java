/*
 * Shows the child items of one metadata item as a selectable grid inside a popup, and reports the
 * chosen item through a callback. The constructor resolves the resource source and metadata
 * client, builds the search and header-overflow blocks, then lays out the grid, its tabbed data
 * source handler, the Done button area and a slide-out panel. Once the popup has shown, loading
 * can first fetch catalog item metadata, then requests the children, filters them, wraps them as
 * DataSourceItemMetadata and pushes them to the grid. Selecting an item sets the shared selection,
 * which drives the Done button, the preview dialog or the parameters panel. In selection mode the
 * same grid toggles item visibility in a shared metadata model instead of returning one item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract base: subclasses turn features on by overriding hooks such as groupCanHaveParams,
 * loadIcons, prepareMetadataItem, checkRootMetadataItem and the preview getters. Several of these
 * hooks run from the constructor, through loadSubviews. They therefore execute before a subclass's
 * own field initializers and constructor body.
 */
public abstract class RVItemContentViewBase extends RVPopupContentView implements CPGridViewCellSetupDelegate, RVDataSourceItemEditorDelegate {

	public static String dataSpecReference = "DataSpecReference";
	/**
	 * Key in the root metadata item's properties. While present, popupFinishedShowing enables
	 * Done. createSelectedDataSourceItemInfo copies the root's resource item onto the selection
	 * and then removes the key, so it is acted on once.
	 */
	public static String isResourceItemChanged = "IsResourceItemParamsChanged";
	public static String resourceItemBackUp = "ResourceItemBackUp";
	
	/**
	 * Handle of the in-flight children request. It is cancelled when the popup closes or the user
	 * cancels the progress, and the request callbacks check its cancelled flag through
	 * isRequestCancelled before touching the view.
	 */
	protected TaskHandle currentDataRequest; 
	CPButtonAreaView _buttonArea;
	/**
	 * The list loaded by processChildrenData, kept apart from the grid's shown list so that search
	 * and view filters can always be recomputed from it. Change it only through setDataItems,
	 * which also mirrors it into the tabbed handler.
	 */
	private ArrayList _dataItems;
	/**
	 * Callback supplied by switchToSelectionMode; it receives each catalog item metadata whose
	 * hidden flag was flipped.
	 */
	ObjectBlock _datasourceItemUpdated;
	CPIconLabelButton _doneButton;
	/**
	 * Grid data source handler created in loadSubviews. Many methods dereference it without a null
	 * check, and some cast it to RVTabbedDatasourceBrowserDSH.
	 */
	RVCatalogDataSourceBrowserBaseDSH _dsh;
	RVDisplayMessageView _emptyMessageView;
	/**
	 * Predicate consulted by applyItemsFilter; while null, lists pass through unfiltered.
	 */
	private DataSourceItemsFilterBlock _filter;
	/**
	 * Current search text from the header. Null or empty means every item that passes _filter is
	 * listed.
	 */
	protected String _filterText;
	CPGridView _grid;
	CPIconLabelButton _helpButton;
	/**
	 * One-shot cancel flag used when no request handle exists yet, for example while catalog
	 * metadata is still loading. isRequestCancelled resets it after reporting it.
	 */
	boolean _isCancelledRequest;
	boolean _isChangeDatasourceEnabled;
	/**
	 * Becomes true after the first children load; its first false-to-true change may select the
	 * first item.
	 */
	boolean _isDataLoaded;
	/**
	 * Catalog-side metadata (names, descriptions, hidden and modified flags). It comes from
	 * switchToSelectionMode or from itemsMetadataLoaded, and stays null when neither has run,
	 * which is why several callers test it first.
	 */
	RVDataSourceMetadataEditorModel _metadataModel;
	/**
	 * Identifier returned when the preview dialog is shown, used to close that dialog from its own
	 * callbacks.
	 */
	String _previewPopupId;
	DataSourceItemMetadata _selectedDataSourceItemMetadata;
	boolean _selectionMode;
	/**
	 * Slide-out container that hosts the parameters view; sizeChanged gives it the whole content
	 * area.
	 */
	CPSlideOutContainerView _sliderView;
	public DataSourceSelectorMode mode;
	/**
	 * When set, completeCellSetup hands each configured cell to this block instead of applying
	 * catalog names.
	 */
	public ObjectBlock setupCellBlock;
	
	/**
	 * The provider's resource source, or its data source when no resource source is set. It is
	 * passed to children, parameters and preview requests and to every filter call.
	 */
	BaseDataSource _resourceSource;
	MetadataItem _metadataItem;
	ObjectBlock _dataSourceItemSelected;
	ExecutionBlock _changeDatasourceBlock;
	ExecutionBlock _closeAndRefreshBlock;
	RVCatalogDatasourceCellData _catalogDsData;
	boolean _isEditing;
	/**
	 * Cache from metadata item id to its loaded parameter descriptors. A failed load stores
	 * nothing, so the next request fetches again.
	 */
	HashMap _loadedParameters;
	/**
	 * Icons keyed by item type, item id, icon id or group id; cellDataSet looks them up in that
	 * order. loadIcons fills it.
	 */
	HashMap _itemIcons;
	IMetadataProviderNativeClient _metadataClient;
	/**
	 * Handed to the handler as the search callback; the text it receives goes to
	 * metadataFiltering.
	 */
	protected ObjectBlock metadataFilteredBlock;
	/**
	 * Handed to the handler; it is invoked with the header cell when that cell's overflow button
	 * is pressed.
	 */
	protected ObjectBlock headerOverflowBlock;
	/**
	 * The provider held by the catalog cell data must be an RPExistingProvider, or the cast below
	 * throws. Every field is assigned before loadSubviews runs at the end, because the handler
	 * built there reads the catalog data, the metadata item and both blocks.
	 */
	public RVItemContentViewBase(final RVCatalogDatasourceCellData catalogCellData, MetadataItem metadataItem, boolean isEditing,
			ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
		super();
		RPExistingProvider existingProvider = (RPExistingProvider) catalogCellData.getProvider();
		_resourceSource = existingProvider.getResourceSource() != null ? existingProvider.getResourceSource() : existingProvider.getDataSource();

		_metadataItem = metadataItem;
		_dataSourceItemSelected = dataSourceItemSelected;
		_changeDatasourceBlock = changeDatasourceBlock;
		_closeAndRefreshBlock =  closeAndRefreshBlock;
		_catalogDsData = catalogCellData;
		_isEditing = isEditing;
		_loadedParameters = new HashMap();
		_itemIcons = new HashMap();
		// Filled before loadSubviews so icons exist when the first cells are configured.
		loadIcons(_itemIcons);

		// The metadata client is chosen from the metadata item's data source, not from the
		// resolved resource source.
		_metadataClient =MetadataProviderNativeClientFactory.metadataProviderNativeClient(metadataItem.getDataSource());

		
		metadataFilteredBlock = new ObjectBlock() {

			@Override
			public void invoke(Object text) {
				metadataFiltering((String)text);
			}

		};
		// Builds the overflow menu: this view's own entries first, then the catalog entries for
		// the current collection. A spacer goes between the groups only when both are non-empty.
		// For example, one change-data-source entry plus two catalog entries gives four rows:
		// entry, spacer, entry, entry.
		headerOverflowBlock = new ObjectBlock() {

			@Override
			public void invoke(Object cell) {
				RVCatalogDatasourceHeaderCell cellTyped = (RVCatalogDatasourceHeaderCell) cell;
				
				final ArrayList overFlowItems = new ArrayList();
				addAdditionalOverflowItems(overFlowItems);
				
			      // The collection id comes from the current user file and is converted to the
			      // workspace id that the catalog helper also needs.
			      String collectionId = EMUserFileManager.getUserFile().getIdentifier();
		            String workspaceId = RevealDataCatalogItemManager.convertCatalogIdToWorkspaceId(collectionId);
				// Catalog entries that finish their work run the close-and-refresh callback given
				// to the constructor.
				ArrayList cpReadOnlyList = RVDataCatalogHelper.getCatalogDsOverflowItems(_catalogDsData,RVItemContentViewBase.this, collectionId, workspaceId, new ExecutionBlock() {
					
					@Override
					public void invoke() {
						_closeAndRefreshBlock.invoke();
						
					}
				});
				if(cpReadOnlyList.size() > 0){
					if(overFlowItems.size()>0){
						overFlowItems.add(new CPPopupListItemSpacer());
					}
					ArrayUtility.addToCPReadOnlyList(overFlowItems, cpReadOnlyList);
				}
				
				CPPopupManager.showList(cellTyped.getOverFlowButton(), cellTyped.getOverFlowButton(), overFlowItems,
						CPPopupPosition.AUTO, null, null);
				
			}

		};
		// Runs last so the handler and the Done button see fully initialised state.
		loadSubviews();
	}

	/**
	 * Delegates first, so _contextId is still unset while loadSubviews runs inside the other
	 * constructor.
	 */
	public RVItemContentViewBase(String contextId, RVCatalogDatasourceCellData catalogCellData, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
		this(catalogCellData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
		_contextId = contextId;
	}
	
	/**
	 * Adds the change-data-source entry only after enableChangeDatasource has been called. Its
	 * block runs the change-data-source callback and returns true to the popup list.
	 */
	public void addAdditionalOverflowItems(ArrayList overFlowItems) {
		if (_isChangeDatasourceEnabled) overFlowItems.add(new CPPopupListItem(EMIcons.icons().getSwapIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeDataSource), null, new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object item) {
				_changeDatasourceBlock.invoke();
				return true;
			}

		}));
	}
	
	/**
	 * Turns the view into a visibility editor: it stores the shared model and the update callback
	 * and replaces the filter with the tabbed-view test. Call it before loading, because
	 * loadCatalogMetadataAndCheckRoot skips the catalog fetch in this mode and relies on the model
	 * given here. If the handler already exists it is switched too.
	 */
	public void switchToSelectionMode(RVDataSourceMetadataEditorModel model, ObjectBlock block){
		_selectionMode = true;
		_metadataModel = model;
		_datasourceItemUpdated = block;
		
		setFilter(new DataSourceItemsFilterBlock() {

			@Override
			public boolean invoke(BaseDataSource baseDataSource, BaseDataSource resourcesSource, BaseDataSourceItem dataSourceItem) {
				
				return isDataSourceItemVisible(dataSourceItem);
			}
			
		});
		
		if (_dsh != null) {_dsh.switchToSelectionMode(this);}
	}
	
	/**
	 * Reloads the grid. In selection mode with data present it also recomputes the header's
	 * all-visible, all-hidden or partial state.
	 */
	public void updateGrid() {
		getGrid().updateData(true);
		if(getSelectionMode() && _dsh.getData() != null){
			updateAllItemsVisibilityIcon();
		}
	}

	
	/**
	 * Stores the selection and recomputes Done. Null disables Done. An item that can have
	 * parameters enables Done only once every required parameter name is a key in the selected
	 * item's parameter map. For example, descriptors A (required) and B (optional) against
	 * parameters {B} leave Done disabled. If the parameter load fails the success block never
	 * runs, so Done keeps its previous state. Items without parameters enable Done at once.
	 */
	public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata selectedDsiMetadata) {
		_selectedDataSourceItemMetadata = selectedDsiMetadata;
		if (getSelectedDataSourceItemMetadata() == null) {
			disableDone();
		} else {
			if (groupCanHaveParams(getSelectedDataSourceItemMetadata())) {
				loadMetadtaItemParameters(getSelectedDataSourceItemMetadata(), new ObjectBlock() {

					@Override
					public void invoke(Object params) {
						ArrayList ps = (ArrayList)params;
						boolean valid = true;
				
					for (int i = 0; i < ps.size(); i++) {
						PropertyDescriptor obj = (PropertyDescriptor) ps.get(i);
						// Reads the field at callback time, so the check uses whatever is selected
						// when the descriptors arrive.
						if((obj).getIsRequired() && !_selectedDataSourceItemMetadata.getDataSourceItem().getParameters().containsKey((obj).getName())){
							valid = false;
							break;
						}
					}
					if(valid){
						enableDone();
					}else{
						disableDone();
					}
					}
					
				});
				
			} else {
				enableDone();
			}
		}
		return selectedDsiMetadata;
	}

	public DataSourceItemMetadata getSelectedDataSourceItemMetadata() {
		return _selectedDataSourceItemMetadata;
	}

	protected BaseDataSourceItem getSelectedDataSourceItem() {

		// Nothing selected means the root metadata item's own data source item stands in.
		BaseDataSourceItem item = getSelectedDataSourceItemMetadata() == null ? getMetadataItem().getDataSourceItem()
				: getSelectedDataSourceItemMetadata().getDataSourceItem();
		return item;
	}

	/**
	 * Clears the select-sheet onboarding bubble and, outside selection mode, disables Done before
	 * the callback runs. A second press therefore does nothing until a new selection re-enables
	 * it.
	 */
	protected void datasourceItemSelected() {
		EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.SELECT_SHEET);
		if(!_selectionMode){
			_doneButton.disable();	
		}
		
		SelectedDataSourceItemInfo selectedInfo = createSelectedDataSourceItemInfo(getSelectedDataSourceItem());
		_dataSourceItemSelected.invoke(selectedInfo);
	}
	
	/**
	 * Assembles the result handed to the selection callback from the root metadata item, the
	 * resolved resource source and the current data spec. It writes into the passed data source
	 * item itself: a pending resource item and the server aggregation flag are stored on it. It
	 * reads the root from the handler, so _dsh must be set.
	 */
	private SelectedDataSourceItemInfo createSelectedDataSourceItemInfo(BaseDataSourceItem selectedDataSourceItem) {
		SelectedDataSourceItemInfo selectedInfo = new SelectedDataSourceItemInfo();
		selectedInfo.setDataSource(_metadataItem.getDataSource());
		selectedInfo.setResourceSource(_resourceSource);
		selectedInfo.setDataSourceItem(selectedDataSourceItem);
		selectedInfo.setDataSpec(getDataSpec());
		
		// Consumes the resource-item-changed marker so the root's resource item is copied onto the
		// selection only once.
		if(_metadataItem.getProperties().containsKey(isResourceItemChanged)){
			selectedInfo.getDataSourceItem().setResourceItem(_metadataItem.getDataSourceItem().getResourceItem());
			_metadataItem.getProperties().removeKey(isResourceItemChanged);

		}
		selectedInfo.setExpiration(_metadataItem.getExpiration());
		selectedInfo.setProviderType(_metadataItem.getProviderType());
		selectedInfo.setAllowAccess(_metadataItem.getAllowAccess());
		RVCatalogDataSourceBrowserBaseDSH dataSct = _dsh;
		final MetadataItem  rootMetadataItem = dataSct.getMetadataItem();
		// The aggregation flag is copied only when the root item carries a non-null value;
		// otherwise the item's properties stay as they were.
		if (selectedInfo.getDataSourceItem() != null && !NativeNullableUtility.isNullBool(rootMetadataItem.getServerSideAggregation())) {
			selectedInfo.getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode,NativeNullableUtility.unwrapBool(rootMetadataItem.getServerSideAggregation()));
		}
		selectedInfo.setHasPreLoadSupport(_metadataItem.getHasPreLoadSupport());
		// A catalog id is attached only when the model knows this item.
		if (_metadataModel != null) {
			RevealDataCatalogItemMetadata catalogDsItemMetadata = _metadataModel.getItemMetadata(selectedInfo.getDataSourceItem());
			if (catalogDsItemMetadata != null) {
				selectedInfo.setCatalogItemMetadataId(catalogDsItemMetadata.getIdentifier());
			}
		}
		return selectedInfo;
	}

	/**
	 * Without a selection, the root metadata item is wrapped so the data spec still comes from
	 * somewhere. The result is cast to TabularDataSpec, so other spec types throw.
	 */
	protected TabularDataSpec getDataSpec() {
		DataSourceItemMetadata itemMetadata = getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(
				getMetadataItem()) : getSelectedDataSourceItemMetadata();
		return (TabularDataSpec) itemMetadata.getDataSpec();
	}

	/**
	 * False when nothing is selected or the selection has no data source item; otherwise the two
	 * items' ids are compared. The argument's item id must be non-null, since equals is called on
	 * it.
	 */
	protected boolean isMetadataItemSelected(MetadataItem metadataItem) {
		return getSelectedDataSourceItemMetadata() == null || getSelectedDataSourceItemMetadata().getDataSourceItem() == null ? false
				: metadataItem.getDataSourceItem().getId()
						.equals(getSelectedDataSourceItemMetadata().getDataSourceItem().getId());
	}


	/**
	 * Hook run just before the children request; the base continues at once. An override must
	 * invoke the continuation exactly once, or loading stops with the progress still shown.
	 */
	public void checkRootMetadataItem(ExecutionBlock continuationBlock){
		continuationBlock.invoke();
		
	}
	
	 /**
	  * Load pipeline: show cancellable progress, optionally load catalog metadata, run
	  * prepareMetadataItem, then request the children. Results are filtered here and again inside
	  * processChildrenData, so items rejected at load time never enter _dataItems and a later
	  * filter change cannot bring them back. On error an alert is shown and pressing OK closes the
	  * popup.
	  */
	 protected void loadData() {
	        
	        showInitLoadingProgress();
	        
	        loadCatalogMetadataAndCheckRoot(new ExecutionBlock() {

				@Override
				public void invoke() {
					prepareMetadataItem();
					currentDataRequest = getMetadataClient().getChildren(getResourceSource(),
 	        getMetadataItem(), new ObjectBlock() {
	            
 	        	@Override
	            public void invoke(Object requestObject) {
	                // A cancelled or closed popup ignores late results.
	                if (isRequestCancelled()) return;
			        ArrayList itemMetadataCollection = (ArrayList)requestObject; 
 		        itemMetadataCollection  = applyItemsFilter(itemMetadataCollection);
	                
	                processChildrenData(itemMetadataCollection);
	                hideProgress();
	                
	            }
	            
	        }, new ObjectBlock() {
	            
	            @Override
	            public void invoke(Object error) {
	                if (isRequestCancelled()) return;
	                hideProgress();
	                CPPopupManager.alert(RVItemContentViewBase.this,NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
	                        null, new ObjectBlock() {
	                    @Override
	                    public void invoke(Object ep) {
	                    	close(false);
	                    }
	                } );
	            }
	        }); 
					
				}
	        	
			});
	    }
	 
		/**
		 * Catalog metadata is skipped in selection mode, where the model is supplied, and when the
		 * cell has no catalog data source.
		 */
		protected void loadCatalogMetadataAndCheckRoot(ExecutionBlock continuationBlock) {
			if(_selectionMode || _catalogDsData.getCatalogDs() == null){
				checkRootMetadataItem(continuationBlock);
			}else{
				 loadCatalogMetadata(continuationBlock);
			}
			
		}
		
	    
	    class LoadCatalogMetadataState{
	       
	        public ExecutionBlock continuationBlock;
	    }
	    /**
	     * Requests the catalog documents for the data source's item ids. Whether the request
	     * succeeds or fails, the continuation runs once, so loading goes on; on failure the error
	     * is only logged and no model or hidden filter is installed. With no ids the continuation
	     * runs at once.
	     */
	    private void loadCatalogMetadata(ExecutionBlock continuationBlock) {
	        // Holds the continuation for the anonymous callbacks below.
	        final LoadCatalogMetadataState state = new LoadCatalogMetadataState();
	        final ExecutionBlock continuationBlock1 = continuationBlock;
	        state.continuationBlock= continuationBlock1;
	        ArrayList itemIds = _catalogDsData.getCatalogDs().getRevealCatalogItemIds();
	        if (itemIds == null || itemIds.size() == 0) {
	            
				checkRootMetadataItem(state.continuationBlock);
	        } else {
	            RevealDataCatalogItemManager.manager().requestDocuments(itemIds, null, false,  new ListBlock() {


					@Override
					public void invoke(ArrayList items) {
	                itemsMetadataLoaded(items);
	               	checkRootMetadataItem(state.continuationBlock);
	                
	            }
	                
	            }, new CloudErrorBlock() {

					@Override
					public void invoke(CloudError error) {
	                LoggerFactory.getInstance().getLogger().error("Failed to get item metadatas: {}", error);
	                checkRootMetadataItem(state.continuationBlock);
	                
	            }
	                
	            });
	        }
	    }
	    
	    /**
	     * Outside selection mode it builds a fresh model for the provider from the loaded
	     * documents. It then installs the visibility filter, which in that mode hides every item
	     * the model marks hidden.
	     */
	    private void itemsMetadataLoaded(ArrayList items){
	        if(getSelectionMode() == false){
	            _metadataModel = new RVDataSourceMetadataEditorModel(_catalogDsData.getDataSource().getProvider(),false);
	            _metadataModel.itemsMetadataLoaded(items);
	        }
	        
	        setFilter(new DataSourceItemsFilterBlock() {

					@Override
					public boolean invoke(BaseDataSource baseDataSource, BaseDataSource resourcesSource, BaseDataSourceItem dataSourceItem) {
	                
	                return isDataSourceItemVisible(dataSourceItem);
	            }
	            
	        });
	    }
	    
	    /**
	     * In selection mode, visibility follows the view chosen in the tabbed header, or All when
	     * no header cell exists yet; this path casts _dsh to the tabbed handler. Otherwise an item
	     * is visible unless the model marks it hidden, which needs _metadataModel to be set.
	     */
	    private boolean isDataSourceItemVisible(BaseDataSourceItem dataSourceItem) {
	        
	        if(getSelectionMode()){
	            RVTabbedDatasourceBrowserDSH dsh = ((RVTabbedDatasourceBrowserDSH)_dsh);
	            RVMetadataTabbedViewSectionHeaderCell headerCell = dsh.getTabbedSectionHeaderCell();
	            String currentView = headerCell != null ? headerCell.getCurrentView() : RVMetadataTabbedViewSectionHeaderCell.view_All;
	            
	            return matchesView(dataSourceItem, currentView);
	        }else{
	            boolean isHidden = _metadataModel.isItemHidden(dataSourceItem); 
	            return (!isHidden);
	        }
	    }
	    
	    /**
	     * Maps a header view to a test: All keeps everything, Hidden and Visible use the hidden
	     * flag, Modified and Unmodified use the modified flag. Any other view name hides the item.
	     */
	    private boolean matchesView(BaseDataSourceItem dataSourceItem, String view) {
	        boolean shouldBeVisible = false;
	        if(view.equals(RVMetadataTabbedViewSectionHeaderCell.view_All)){
	            shouldBeVisible = true;
	        }else if(view.equals(RVMetadataTabbedViewSectionHeaderCell.view_Hidden)){
	            shouldBeVisible = _metadataModel.isItemHidden(dataSourceItem);
	        }else if(view.equals(RVMetadataTabbedViewSectionHeaderCell.view_Visible)){
	            shouldBeVisible = !_metadataModel.isItemHidden(dataSourceItem);
	        }else if(view.equals(RVMetadataTabbedViewSectionHeaderCell.view_Modified)){
	            shouldBeVisible = _metadataModel.isItemModified(dataSourceItem);
	        }else if(view.equals(RVMetadataTabbedViewSectionHeaderCell.view_Unmodified)){
	            shouldBeVisible = !_metadataModel.isItemModified(dataSourceItem);
	        }else{
	            shouldBeVisible = false;
	        }
	        
	        return shouldBeVisible;
	    }
	    

		/**
		 * Rebuilds _dataItems by wrapping each child. A single child is selected straight away,
		 * which may enable Done even while editing. With several children, each goes through
		 * checkIfSelectedItem instead. The grid then receives the filtered list, and
		 * setIsDataLoaded(true) may select the first row.
		 */
		protected void processChildrenData(ArrayList children) {
			setDataItems(new ArrayList());
			for (int i = 0; i < children.size(); i++) {
				DataSourceItemMetadata dataSourceItemMetadata = new DataSourceItemMetadata((MetadataItem) children.get(i));
				if(children.size() == 1){
					setSelectedDataSourceItemMetadata(dataSourceItemMetadata);
				}else{
					checkIfSelectedItem(dataSourceItemMetadata);
				} 
				getDataItems().add(dataSourceItemMetadata);
			}
			getGrid().getDataSource().setData(applyItemsFilter(getDataItems()));
			getGrid().updateData(true);
			setIsDataLoaded(true);
		}

		/**
		 * Hook called for each loaded item when there are several; a subclass can restore a
		 * previous selection here. The base does nothing.
		 */
		protected void checkIfSelectedItem(DataSourceItemMetadata dataSourceItemMetadata) {
			
		}

		/**
		 * Recomputes the grid from _dataItems, seeding it from the grid's current data when
		 * nothing has been loaded. In selection mode, when there is a selection and exactly one
		 * row stays visible, the selection callback fires.
		 */
		protected void refreshGridData() {
			if(getDataItems() == null){
				setDataItems(getGrid().getDataSource().getData());
			}
			getGrid().getDataSource().setData(applyItemsFilter(getDataItems()));
			getGrid().updateData(true);
			if(getSelectionMode() && getSelectedDataSourceItemMetadata() != null && getGrid().getDataSource().getData().size() == 1){
				datasourceItemSelected();
			}
		}
		public void enableChangeDatasource() {
			_isChangeDatasourceEnabled = true;
		}
	
		/**
		 * The old value must be read before assignment: only the first false-to-true change, and
		 * only when not editing, selects the first item. needsEmptyState reads the field, so it
		 * runs after assignment and triggers a relayout when the empty message must appear.
		 */
		protected boolean setIsDataLoaded(boolean value) {
			if (value && _isDataLoaded == false && !getIsEditing()) {
				selectFirstItem();
			}
			_isDataLoaded = value;
			if (needsEmptyState()) {
				triggerSizeChanged();
			}
			return value;
		}

		protected boolean getIsDataLoaded() {
			return _isDataLoaded;
		}

		/**
		 * Builds a path from the handler's section count minus one and selects that cell. Nothing
		 * happens when the handler has no data or the grid has no cell at that path.
		 */
		protected void selectFirstItem() {
			if (_dsh.getData() != null && _dsh.getData().size() > 0) {
				CPCellPath path = new CPCellPath(0, _dsh.getNumberOfSectionsInGrid() - 1, 0);
				CPGridViewCellBase cellBase = getGrid().cellAtPath(path);

				if (cellBase != null) {
					selectDataSourceItemMetadata(cellBase);
				}

			}
		}

		/**
		 * True in selection mode or when not editing; selectDataSourceItemMetadata uses it to
		 * decide whether the grid highlight moves.
		 */
		public boolean getShouldSelectFirstItem() {
			return getSelectionMode() || !getIsEditing();
		}
		
		/**
		 * Stores the cell's item as the selection, which recomputes Done. When
		 * getShouldSelectFirstItem allows, it moves the highlight to that single cell, and in
		 * selection mode it also fires the selection callback. Items that can have parameters open
		 * the parameters panel outside selection mode.
		 */
		private void selectDataSourceItemMetadata(CPGridViewCellBase cellBase) {
			setSelectedDataSourceItemMetadata((DataSourceItemMetadata) cellBase.getData());
			if(getShouldSelectFirstItem()){
				getGrid().deselectAll();
				getGrid().selectCellAtPath(cellBase.path, false);
				if(getSelectionMode()){
					datasourceItemSelected();
				}
			}
			if (groupCanHaveParams(getSelectedDataSourceItemMetadata()) && !getSelectionMode()) {
				showParameters(getSelectedDataSourceItemMetadata());
			}
		}

		protected boolean getSelectionMode() {
			return _selectionMode;
		}

		protected MetadataItem setMetadataItem(MetadataItem metadataItem) {
			_metadataItem = metadataItem;
			return metadataItem;
		}

		/**
		 * Hook run after catalog metadata and before the children request; a subclass can adjust
		 * the root metadata item here.
		 */
		protected void prepareMetadataItem() {
		}

		public MetadataItem getMetadataItem() {
			return _metadataItem;
		}

		protected HashMap getIconsForItems() {
			return _itemIcons;
		}

		protected String getPreviewPopupId() {
			return _previewPopupId;
		}

		protected ObjectBlock getDataSourceItemSelected() {
			return _dataSourceItemSelected;
		}

		protected boolean getIsEditing() {
			return _isEditing;
		}

		protected RVCatalogDatasourceCellData getCatalogDsData() {
			return _catalogDsData;
		}

		protected CPGridView getGrid() {
			return _grid;
		}

		protected HashMap getParameters() {
			return _loadedParameters;
		}

		public IMetadataProviderNativeClient getMetadataClient() {
			return _metadataClient;
		}

		public BaseDataSource getResourceSource() {
			return _resourceSource;
		}

		/**
		 * Replaces the predicate without re-filtering; call refreshGridData or filterItems to
		 * apply it.
		 */
		public DataSourceItemsFilterBlock setFilter(DataSourceItemsFilterBlock filter) {
			_filter = filter;
			return filter;
		}

		public DataSourceItemsFilterBlock getFilter() {
			return _filter;
		}

		protected String getDoneButtonText() {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectData);
		}

	  
   
		protected String getTabLocalizationKey() {
			return EMLocalizationKeys.data;
	    }
	    
		/**
		 * Builds the tabbed handler. Its cells come from internalCreateCell, its search text goes
		 * to metadataFilteredBlock, and its refresh block reloads the grid and relayouts. It is
		 * called from the constructor, so overrides must not rely on subclass fields.
		 */
		protected RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH() {
	        return new RVTabbedDatasourceBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

	                @Override
	                public  CPGridViewCellBase invoke(String reuseIdentifier) {
	                    return internalCreateCell(reuseIdentifier);
	                }
                
	            }),
	                                                getCatalogDsData(), 
	                                                getMetadataItem(),
	                                                getTabLocalizationKey(),
	                                                metadataFilteredBlock,
	                                                new ExecutionBlock() {

						@Override
						public void invoke() {
	                        getGrid().updateData(true);
	                        triggerSizeChanged();
	                    }
	                    
	                }, headerOverflowBlock);
	    }
	    


		/**
		 * A resource source with public-link support gets the cloud sharing help list, flagged
		 * with isSpreadSheet. Otherwise spreadsheets get the spreadsheet list, and anything else
		 * opens the help page. The lists are anchored on the help button, so getNavBarButtons must
		 * have run.
		 */
		private void showHelp() {
			if (_resourceSource != null && DataLayerUtility.hasPublicLinkSupport(_resourceSource.getProvider(), SdkUtility.isEmbedded())) {
				CPPopupManager.showList(_helpButton, _helpButton, EMHelpManager.getCloudFilesSharingHelpList(isSpreadSheet()), CPPopupPosition.AUTO, new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDataSource)), -1, -1, -1, -1, null, null);
			} else if (isSpreadSheet()) {
				CPPopupManager.showList(_helpButton, _helpButton, EMHelpManager.getSpreadhSheetHelpList(), CPPopupPosition.AUTO, new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDataSource)), -1, -1, -1, -1, null, null);
			} else {
				openHelp();
			}

		}

		protected void openHelp() {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL));
		}

		protected boolean isSpreadSheet() {
			return false;
		}

		public String getTitle() {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceDetails);
		}

		public PathIcon getTitleIcon() {
			return EMIcons.icons().getDatasourceIcon();
		}

		/**
		 * Creates a new help button on each call and keeps the latest one as the anchor for
		 * showHelp.
		 */
		public ArrayList getNavBarButtons() {
			ArrayList navbarButtons = new ArrayList();
			_helpButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(),
					new PointExecutionBlock() {

						@Override
						public void invoke(int x, int y) {
							showHelp();
						}

					});

			navbarButtons.add(_helpButton);
			return navbarButtons;
		}

		protected boolean showHelpButton() {
			return true;
		}

		protected void loadIcons(HashMap itemIcons) {

		}

		/**
		 * Cancels the outstanding children request so its callbacks see the cancelled flag and
		 * return without touching the closed view.
		 */
		public void cleanupAfterPopupCloses() {
			super.cleanupAfterPopupCloses();
			if (currentDataRequest != null) {
				currentDataRequest.cancel();
			}

		}

		/**
		 * Loading starts only when the popup has finished showing. A pending resource-item change
		 * enables Done before the load, so it can be confirmed without re-selecting.
		 */
		public void popupFinishedShowing() {
			if(_metadataItem.getProperties().containsKey(isResourceItemChanged)){
				enableDone();
			}
			loadData();
			
		}

		/**
		 * Selection mode lays out no button area; sizeChanged and loadSubviews both ask this.
		 */
		protected boolean hasButtonArea() {
			return !_selectionMode;
		}

		/**
		 * Creates the grid and the handler. The handler's expiration-changed block enables Done
		 * only while editing. When a button area is wanted, it is built with custom buttons added
		 * before and after Done, and Done starts disabled. The slide-out container is added last,
		 * after the grid and button area.
		 */
		public void loadSubviews() {
			prepareToLoadSubViews();
			_grid = new CPGridView("grid_metadata_item");
			_grid.setIsFocusable(false);
			_grid.headerHeight = 0;
			_grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
			_grid.selectionType = CPGridViewSelectionType.CELL;
			_grid.setScrollBarVisiblitity(false, true);
			_dsh = getMetadataBrowserDSH();
			if(_dsh != null){
				if(_selectionMode){
					_dsh.switchToSelectionMode(this);
				}
				_dsh.setExpirationChangedBlock(new ExecutionBlock() {
					
					@Override
					public void invoke() {
						if(_isEditing){
							enableDone();
						}
					}
				});
				_grid.setDataSource(_dsh);
			}
			
			addView(_grid);
			if (hasButtonArea()) {
				_buttonArea = new CPButtonAreaView();
				
				_buttonArea.notifySizeChangedBlock = new ExecutionBlock() {

					@Override
					public void invoke() {
						triggerSizeChanged();
					}
				};
				
				addView(_buttonArea);
				getButtonAreaCustomButtonsPre(_buttonArea);
				_doneButton = _buttonArea.addCenterButton(null, getDoneButtonText(), new PointExecutionBlock() {

					@Override
					public void invoke(int x, int y) {
						datasourceItemSelected();
					}
					
				}, CPIconButtonStyle.ACCENT);
				_doneButton.disable();
				getButtonAreaCustomButtonsPost(_buttonArea);
				
			}

			_sliderView = new CPSlideOutContainerView(null);
			
			addView(_sliderView);
		}

		protected void getButtonAreaCustomButtonsPost(CPButtonAreaView buttonArea) {

		}
		protected void getButtonAreaCustomButtonsPre(CPButtonAreaView buttonArea) {

		}

		public void prepareToLoadSubViews() {

		}

		/**
		 * Carries the onboarding target cell into the nested blocks.
		 */
		class EnableDoneState{
			public RPMetadataItemCell cell;
		}
		/**
		 * Does nothing in selection mode. Otherwise it enables Done, relayouts, and registers the
		 * select-sheet onboarding step. That step targets the first visible RPMetadataItemCell in
		 * section index 1, and tapping its bubble clicks the cell's checkbox. If no such cell is
		 * visible, no bubble is shown.
		 */
		protected void enableDone() {
			 final EnableDoneState state = new EnableDoneState();
			if(_selectionMode){
				return;
			}
			_doneButton.enable();
			_buttonArea.calculateAndTriggerSizeChanged();
			triggerSizeChanged();
			
			EMOnBoardingUtility.register(EMOnBoardingFlags.SELECT_SHEET, new ExecutionBlock() {
				
				@Override
				public void invoke() {
				
					
					state.cell = null;
					for (int i = 0; i < _grid.getVisibleCellsPaths().size(); i++) {
						CPCellPath cellPath = (CPCellPath) _grid.getVisibleCellsPaths().get(i);
						if(cellPath.sectionIndex !=1){
							continue;
						}
						CPGridViewCellBase cell= _grid.cellAtPath(cellPath);
						if(cell == null || !(cell instanceof RPMetadataItemCell)){
							continue;
						}
						state.cell = (RPMetadataItemCell) cell;
						break;
					}
					
					if(state.cell != null){
						
						EMOnBoardingUtility.showOnBoardingBubble(state.cell.getCheckBox(), new ExecutionBlock() {
							
							@Override
							public void invoke() {
								state.cell.getCheckBox().triggerClick();
							}
						}, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectASheet), NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectASheetMessage), EMOnBoardingFlags.SELECT_SHEET, -1, null);
					}
					
				}
			});
		}

		/**
		 * Unregisters onboarding together with the base unload so the registered block no longer
		 * runs against this view.
		 */
		public void unload() {
			super.unload();
			EMOnBoardingUtility.unRegister();
		}
		/**
		 * Unlike enableDone, it has no selection-mode guard and touches _doneButton directly.
		 */
		protected void disableDone() {
			_doneButton.disable();
			triggerSizeChanged();
		}

		protected String getEmptyMessageTitle() {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataOnDatasourceMessageTitle);
		}

		protected String getEmptyMessagSubTitle() {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataOnDatasourceMessageSubTitle);
		}

		/**
		 * The empty message appears only when it is allowed, outside selection mode, after the
		 * first load, and when the grid's list is null or empty.
		 */
		private boolean needsEmptyState() {
			return getCanShowEmptyDatasourceMessage() && !getSelectionMode() && _isDataLoaded && (_grid.getDataSource().getData() == null || _grid.getDataSource().getData().size() == 0);
		}

		protected int getEmptyStateHeaderHeight(){
			return _dsh.getDescriptionHeight();
		}
		/**
		 * Lays out top to bottom. For example, with height 600, a button area of 80 and a handler
		 * description of 120, the grid gets y 0 to 520, the empty message y 120 with height 400,
		 * and the button area y 520 with height 80. The slide-out panel covers all 600.
		 */
		public void sizeChanged(int width, int height) {
			super.sizeChanged(width, height);
			int buttonAreaHeight = 0;
			if (!hasButtonArea()) {
				buttonAreaHeight = 0;
			} else {
				buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
			}
			measureView(_grid, 0, 0, width, height - buttonAreaHeight);

			if (needsEmptyState()) {
				if (_emptyMessageView == null) {
					_emptyMessageView = new RVDisplayMessageView(getEmptyMessageTitle(), getEmptyMessagSubTitle());
					addView(_emptyMessageView);
				}
				_emptyMessageView.setIsHidden(false);
				int emptyStateHeaderHeight = getEmptyStateHeaderHeight(); 
				// The empty message starts below the handler's description so that header stays
				// visible.
				measureView(_emptyMessageView, 0, emptyStateHeaderHeight, width, height- emptyStateHeaderHeight - buttonAreaHeight);

			} else if (_emptyMessageView != null) {
				_emptyMessageView.setIsHidden(true);
			}
			if (hasButtonArea()) {
				measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);
			}
			
			measureView(_sliderView, 0, 0, width, height);
		}

		public boolean getCanShowEmptyDatasourceMessage() {
			return true;	
		}

		/**
		 * With no predicate it returns the same list instance. Otherwise it builds a new list of
		 * items that have both a data source and a data source item and pass the predicate, which
		 * receives the item's own data source plus the resolved resource source. Every element
		 * must be a MetadataItem.
		 */
		protected ArrayList applyItemsFilter(ArrayList items) {
			if (getFilter() == null) {
				return items;
			}
			ArrayList filteredItems = new ArrayList();
			int itemsCount = items.size();
			for (int i = 0; i < itemsCount; i++) {
				MetadataItem metadataItem = (MetadataItem) items.get(i);
				if (metadataItem.getDataSource() != null && metadataItem.getDataSourceItem() != null && getFilter().invoke(metadataItem.getDataSource(), _resourceSource, metadataItem.getDataSourceItem())) {
					filteredItems.add(metadataItem);
				}
			}
			return filteredItems;
		}
		
		/**
		 * The choice is fixed when called: a block made while no filter is set keeps passing lists
		 * through unchanged even after setFilter.
		 */
		protected ObjectForObjectBlock filterBlock(){
			if(getFilter() == null){
				return new ObjectForObjectBlock() {

					@Override
					public Object invoke(Object items) {
						return items;
					}

				}; 
			}
			
			return new ObjectForObjectBlock() {

				@Override
				public Object invoke(Object items) {
					return applyItemsFilter((ArrayList)items);
				}

			};
		}
		
		/**
		 * Stores the text and relists. Null or empty text shows all items that pass the filter.
		 */
		private void metadataFiltering(String filterText) {
			_filterText = filterText;
			if(CPStringUtility.isNullOrEmpty(_filterText)){
				filterItems(true);
			}else{
				filterItems(false);
			}  
		}
		
		/**
		 * The mirror into the tabbed handler only replaces an entry that already exists under this
		 * view's tab key; it never adds one.
		 */
		protected ArrayList setDataItems(ArrayList dataItems){
			_dataItems = dataItems;
			if (_dsh instanceof RVTabbedDatasourceBrowserDSH && ((RVTabbedDatasourceBrowserDSH) _dsh).getTabsContent().containsKey(getTabLocalizationKey())) {
				((RVTabbedDatasourceBrowserDSH) _dsh).getTabsContent().put(getTabLocalizationKey(),  _dataItems);
			}
			return dataItems;
		}
		
		protected ArrayList getDataItems(){
			return _dataItems;
		}
		
		/**
		 * Search runs over _dataItems, and the result then still passes through applyItemsFilter.
		 * An item matches on its display name or, when the model has updated metadata for it, on
		 * its catalog name. For example, with text "sal", "Sales" is lowercased to "sales",
		 * contains the text and is kept. _dataItems must be loaded, since it is iterated.
		 */
		protected void filterItems(boolean listAllItems) {
			if(listAllItems || CPStringUtility.isNullOrEmpty(_filterText)){
				_dsh.setData(applyItemsFilter(getDataItems()));
			}else{
				ArrayList itemsArray = getDataItems();	
				ArrayList filteredItemsArray = new ArrayList();
				
				for(int i = 0 ; i < itemsArray.size() ; i++){
					MetadataItem metadataItem = (MetadataItem)itemsArray.get(i);
					if (_metadataModel != null && _metadataModel.isItemWithUpdatedMetadata(metadataItem.getDataSourceItem())) {
						if (searchMatch(_metadataModel.getItemMetadata(metadataItem.getDataSourceItem()).getName()) || searchMatch(metadataItem.getDisplayName()))
						filteredItemsArray.add(metadataItem);
					} else if(searchMatch(metadataItem.getDisplayName())){
						filteredItemsArray.add(metadataItem);
					}
				}
				
				_dsh.setData(applyItemsFilter(filteredItemsArray));
			}
			
			_grid.updateData(true);
		}
	    
		private boolean searchMatch(String source){
	        return NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(source), _filterText);
	    }

		/**
		 * The progress cancel action cancels the request and closes the popup.
		 */
		protected void showInitLoadingProgress(){
		        
		        ProgressHelper.showProgress(this, null, new ExecutionBlock() {
		            
		        	@Override
		            public void invoke() {
		                cancelCurrentRequest();
		            }
		            
		        }, !_selectionMode, true);
		    }
	    
		public void hideProgress() {
	    		ProgressHelper.hideProgress(this, false);
	       
	    }
	    
	    /**
	     * With a request handle, its flag answers. Without one, the one-shot flag is returned and
	     * reset, so a cancel made while catalog metadata was loading stops exactly one later
	     * check.
	     */
	    protected boolean isRequestCancelled(){
	        if(currentDataRequest != null ) return currentDataRequest.getIsCancelled();
	        else if (_isCancelledRequest == true)
	        {
	            _isCancelledRequest = false;
	            return true;
	        }
	        else return false;
	    }
	    
	    /**
	     * Progress is hidden and the popup closed even when no request exists; the one-shot flag
	     * covers callbacks still on their way.
	     */
	    protected void cancelCurrentRequest(){
	        hideProgress();
	        if (currentDataRequest != null)
	        {
	            currentDataRequest.cancel();		
	        }
	        _isCancelledRequest = true;
	        close(false);
	    }
	    
	    /**
	     * Selection mode gets visibility cells; otherwise item cells with preview and parameter
	     * actions.
	     */
	    protected CPGridViewCellBase internalCreateCell(String reuseIdentifier) {
	    	if(_selectionMode){
	    		return createSelectionModeCell(reuseIdentifier);
	    	}
	        return createCell(reuseIdentifier);
	    }
	    
		/**
		 * The checkbox edit mode is NONE and checking a cell selects it.
		 */
		protected CPGridViewCellBase createSelectionModeCell(String reuseIdentifier) {
			RVDataSourceItemCell cell = new RVDataSourceItemCell(reuseIdentifier, this);
			cell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
			cell.setCheckedStateSelectsCell(true);
			return cell;
		}

		/**
		 * The cell's action selects the item and, unless the item can have parameters outside
		 * selection mode, shows a preview dialog. Closing the preview with a choice keeps or
		 * clears the selection. The preview's confirm block closes it, shows progress and fires
		 * the selection callback. Items with parameters open the parameters panel instead, though
		 * the preview controller is still built.
		 */
		protected CPGridViewCellBase createCell(String reuseIdentifier) {
	    	final CreateCellState state = new CreateCellState();
	        RPMetadataItemCell cell = new RPMetadataItemCell(reuseIdentifier, new ObjectBlock() {

	                public void invoke(Object dataObject) {
	                	state.data = (DataSourceItemMetadata) dataObject;
	                    setSelectedDataSourceItemMetadata(state.data);
	                    RevealDataCatalogItemMetadata catalogDsItemMetadata = null;
	                    if (_metadataModel != null) {
	                        catalogDsItemMetadata = _metadataModel.getItemMetadata(state.data.getDataSourceItem());
	                    }
	                    
	                    final RVPreviewDataViewController previewController = new RVPreviewDataViewController(state.data, getResourceSource(), catalogDsItemMetadata, getPreviewTitle(), getPreviewTitleIcon(), getPreviewAllowsTranspose(), new ObjectBlock() {

							@Override
							public void invoke(Object select) {
	                            
	                            CPPopupManager.closePopup(_previewPopupId, false);
	                            if((Boolean)select){
	                                setSelectedDataSourceItemMetadata(state.data);
	                            }else{
	                                setSelectedDataSourceItemMetadata(null);
	                            }
	                            getGrid().updateData(true);
	                        }
	                        
	                    }
	                                                                                                                , getPreviewEditButtonAction(), new ExecutionBlock() {
							public void invoke() {
                                CPPopupManager.closePopup(_previewPopupId, false);
                                ProgressHelper.showProgress(RVItemContentViewBase.this);
                                datasourceItemSelected();
	                            }
	                                                                                                                    });
	                    
	                    if (groupCanHaveParams(state.data) && !getSelectionMode()) {
	                        showParameters(state.data);
	                    } else {
	                        _previewPopupId = CPPopupManager.showModalDialog(RVItemContentViewBase.this, previewController, false);
	                    }
	                
	        }
	            
	        });
	        return cell;
	    }
	    
	    /**
	     * Preview hooks; null title, null icon and no edit action are the defaults, and
	     * transposing is allowed.
	     */
	    protected ExecutionBlock getPreviewEditButtonAction(){
	        return null;
	    }
	    
	    protected String getPreviewTitle(){
	        return null;
	    }
	    
	    protected PathIcon getPreviewTitleIcon(){
	        return null;
	    }
	    
	    protected boolean getPreviewAllowsTranspose(){
	        return true;
	    }
	    /**
	     * Lets the nested preview blocks share the item that was clicked.
	     */
	    class CreateCellState{
	        public DataSourceItemMetadata data;
	    }
	    
	    /**
	     * Grid selection goes through the same path as selecting the first row.
	     */
	    public void cellClicked(CPGridViewCellBase cellView) {
			DataSourceItemMetadata cellData = (DataSourceItemMetadata) cellView.getData();
			selectDataSourceItemMetadata(cellView);
		}

		/**
		 * Fills labels and the selected state; selection compares item instances, not ids. A
		 * transposed data spec wins the icon. Otherwise the icon map is tried by item type, id,
		 * icon id and group id, falling back to the data table icon; an item whose id is in the
		 * map but whose type is not gets the id icon. The cell must be an
		 * RPGridViewRadioButtonCell, or the cast throws.
		 */
		public void cellDataSet(CPGridViewCellBase cell) {
			final CellDataSetState state = new CellDataSetState();
			state.dataSourceItemMetadata = ( DataSourceItemMetadata) cell.getData();
			groupCanHaveParams(state.dataSourceItemMetadata);
			state.cell = (RPGridViewRadioButtonCell) cell;
			state.cell.getTextLabel().setText(state.dataSourceItemMetadata.getDisplayName());
			state.cell.getSubTextLabel().setText(state.dataSourceItemMetadata.getDescription());
			state.cell.setSelected(state.dataSourceItemMetadata == getSelectedDataSourceItemMetadata(), false);
			boolean isTransposedTable = state.dataSourceItemMetadata != null && state.dataSourceItemMetadata.getDataSpec() != null ? ((TabularDataSpec) state.dataSourceItemMetadata.getDataSpec()).getIsTransposed() : false; 
					if (isTransposedTable) {
					state.cell.setIcon(EMIcons.icons().getDataTransposedIcon());
				} else if (state.dataSourceItemMetadata.getItemType() != null && getIconsForItems().containsKey(state.dataSourceItemMetadata.getItemType())) {
					state.cell.setIcon((PathIcon) getIconsForItems().get(state.dataSourceItemMetadata.getItemType()));
				} else if (state.dataSourceItemMetadata.getId() != null && getIconsForItems().containsKey(state.dataSourceItemMetadata.getId())) {
					state.cell.setIcon((PathIcon) getIconsForItems().get(state.dataSourceItemMetadata.getId()));
				} else if (state.dataSourceItemMetadata.getIconId() != null && getIconsForItems().containsKey(state.dataSourceItemMetadata.getIconId())) {
					state.cell.setIcon((PathIcon) getIconsForItems().get(state.dataSourceItemMetadata.getIconId()));
				}else if(state.dataSourceItemMetadata.getGroupId() != null && getIconsForItems().containsKey(state.dataSourceItemMetadata.getGroupId())){
					state.cell.setIcon((PathIcon) getIconsForItems().get(state.dataSourceItemMetadata.getGroupId()));
				} else {
					state.cell.setIcon(EMContentIcons.icons().getDataTableIcon());
				}
			// Item cells get a chevron that selects, highlights and opens parameters for items
			// with parameters, and the preview action for the rest.
			if (state.cell instanceof RPMetadataItemCell) {
				if (groupCanHaveParams(state.dataSourceItemMetadata)) {
					((RPMetadataItemCell) state.cell).setActionAndIcon(new ObjectBlock() {

						@Override
						public void invoke(Object dataSourceItemMetadata) {
							setSelectedDataSourceItemMetadata(state.dataSourceItemMetadata);
							getGrid().deselectAll();
							getGrid().selectCellAtPath(state.cell.path, false);
							showParameters(state.dataSourceItemMetadata);
						}

					}, UIPathIcons.icons().getChevronRightIcon(), null);
				} else {
					((RPMetadataItemCell) state.cell).usePreviewAction();
				}
			}
			// Runs last so catalog names or the setup block can overwrite the labels set above.
			completeCellSetup(state.cell);
		}
	    class CellDataSetState{
	        public DataSourceItemMetadata dataSourceItemMetadata;
	        public RPGridViewRadioButtonCell cell;
	    }
	    /**
	     * A setup block takes priority. Otherwise, with a model, a catalog name replaces the
	     * label, and a catalog description replaces the subtitle only when it is not blank.
	     */
	    protected void completeCellSetup(RPGridViewRadioButtonCell cell) {
	        
	        if (this.setupCellBlock != null) {
	            setupCellBlock.invoke(cell);
	        } else if (_metadataModel != null) {
	            DataSourceItemMetadata dsiMetadata = (DataSourceItemMetadata)cell.getData();
	            RevealDataCatalogItemMetadata itemMetadata = _metadataModel.getItemMetadata(dsiMetadata.getDataSourceItem());
	            if (itemMetadata != null) {
	                cell.getTextLabel().setText(itemMetadata.getName());
	                if (!CPStringUtility.isBlank(itemMetadata.getDescription())) {
	                    cell.getSubTextLabel().setText(itemMetadata.getDescription());
	                }
	            }
	        }
	    }
	    /**
	     * Flips one item's hidden flag, creating its catalog metadata first if the model has none.
	     * It then refreshes the header state, reruns the search so view filters apply, and reports
	     * the change. It needs switchToSelectionMode to have supplied the update callback; without
	     * a model it does nothing.
	     */
	    public void toggleItemVisibility(BaseDataSourceItem dsi) {
	        if (_metadataModel != null) {
	            RevealDataCatalogItemMetadata itemMetadata = _metadataModel.getItemMetadata(dsi);
	            if (itemMetadata == null) {
	                SelectedDataSourceItemInfo itemInfo = createSelectedDataSourceItemInfo(dsi);
	                itemMetadata = _metadataModel.createItemMetadata(itemInfo);
	            }
	            itemMetadata.setIsHidden(!itemMetadata.getIsHidden());
	            _metadataModel.updateItem(itemMetadata);
	            updateAllItemsVisibilityIcon();
	            filterItems(false);
	            _datasourceItemUpdated.invoke(itemMetadata);
	        }
	    }
	    
	    /**
	     * Scans the shown list and stops as soon as both a hidden and a visible item are seen. For
	     * example, [hidden, visible] gives Partial, all hidden gives Hidden, and an empty list
	     * leaves allVisible true and gives Visible. The header cell must exist.
	     */
	    protected void updateAllItemsVisibilityIcon() {
	        
	        ArrayList dsiMetadataItems = _dsh.getData();
	        
	        boolean allVisible = true;
	        boolean allHidden = true;
	        
	        for (int i = 0 ; i < dsiMetadataItems.size() ; i++) {
	            DataSourceItemMetadata dsiMetdata = (DataSourceItemMetadata)dsiMetadataItems.get(i);
	            boolean isHidden = this._metadataModel.isItemHidden(dsiMetdata.getDataSourceItem());
	            if (isHidden) {
	                allVisible = false;
	            } else {
	                allHidden = false;
	            }
	            
	            if (allVisible == false && allHidden == false) {
	                break;
	            }
	        }
	        
	        String state = (allVisible) ? RVShowHideButton.state_Visible : ((allHidden) ? RVShowHideButton.state_Hidden : RVShowHideButton.state_Partial);
	        ((RVTabbedDatasourceBrowserDSH)_dsh).getTabbedSectionHeaderCell().updateVisibilityState(state);
	    }
	    
	    /**
	     * Walks _dataItems, not the filtered view, one index per call. Each call invokes the block
	     * again with the next index, and index equal to the size ends the walk with progress
	     * hidden, the grid refreshed and the search reapplied. For example, with visible true, a
	     * hidden item is flipped and reported while a visible one is skipped.
	     */
	    public void updateAllItemsVisibility(boolean visible) {
	        final UpdateAllItemsVisibilityState state = new UpdateAllItemsVisibilityState();
	        state.visible = visible;
	        ProgressHelper.showProgress(this, null, null, true, true);
	        state.items = getDataItems();
	        state.nextItem = null; 
	        // handles one item per call, then invokes itself with the next index
	        state.nextItem = new ObjectBlock() {

					@Override
					public void invoke(Object objectIndex) {
					int index = (Integer)objectIndex;
	                
					if (index == state.items.size()) {
	                    hideProgress();
	                    updateGrid();
	                    filterItems(false);
	                    return;
	                }
	                
	                DataSourceItemMetadata item = (DataSourceItemMetadata)state.items.get(index);
	                
	                RevealDataCatalogItemMetadata itemMetadata = _metadataModel.getItemMetadata(item.getDataSourceItem());
	                
	                // An item flips when the target is visible and it is hidden, or when the
	                // target is hidden and it is visible or has no catalog metadata yet; missing
	                // metadata counts as visible.
	                if (state.visible && itemMetadata != null && itemMetadata.getIsHidden() || state.visible == false && (itemMetadata == null || itemMetadata.getIsHidden() == false)) {
	                    
	                    if (itemMetadata == null) {
	                        SelectedDataSourceItemInfo itemInfo = createSelectedDataSourceItemInfo(item.getDataSourceItem());
	                        itemMetadata = _metadataModel.createItemMetadata(itemInfo);
	                    }
	                    
	                    itemMetadata.setIsHidden(!itemMetadata.getIsHidden());
	                    _metadataModel.updateItem(itemMetadata);
	                    _datasourceItemUpdated.invoke(itemMetadata);
	                    index++;
	                    
	                    state.nextItem.invoke(index);
	                } else {
	                    index++;
	                    state.nextItem.invoke(index);
	                }
	            }};
	            
	        
	        state.nextItem.invoke(0);
	    }
	    
	    class UpdateAllItemsVisibilityState{
	        public boolean visible;
	        public ObjectBlock nextItem;
	        public ArrayList items;
	    }
	    /**
	     * The base returns false, which turns off parameter validation for Done, the chevron
	     * action and the parameters panel; subclasses override it to enable them.
	     */
	    protected boolean groupCanHaveParams(DataSourceItemMetadata dsiMetadata) {
	        return false;
	    }
	    
	    /**
	     * Serves parameters from the cache by item id. On a miss it shows progress, fetches,
	     * caches the list and calls the success block. On error it only hides progress, so the
	     * success block is not called.
	     */
	    protected void loadMetadtaItemParameters(MetadataItem metadataItem, ObjectBlock sucess) {
	    	final LoadMetadtaItemParametersState state = new LoadMetadtaItemParametersState();
	    	state.metadataItem = metadataItem;
	    	state.sucess = sucess;
	        if (NativeDictionaryUtility.containsKey(_loadedParameters, state.metadataItem.getId()) == false) {
	            ProgressHelper.showProgress(this);
	            getMetadataClient().getParameters( state.metadataItem.getDataSource(), state.metadataItem, new ObjectBlock() {

					@Override
	                public void invoke(Object dataObject) {
	                    hideProgress();
	                    ArrayList parameters = (ArrayList) dataObject;
	                    _loadedParameters.put(state.metadataItem.getId(), parameters);
	                    state.sucess.invoke(parameters);
	                }
	                
	            }, new ObjectBlock() {
	                
	                @Override
	                public void invoke(Object error) {
	                    hideProgress();
	                }
	            });
	        } else {
	            state.sucess.invoke(_loadedParameters.get(state.metadataItem.getId()));
	        }
	    }
	    
	    class LoadMetadtaItemParametersState{
	        public MetadataItem metadataItem;
	        public ObjectBlock sucess;
	    }
	    /**
	     * Finishing the panel hides it as a confirm and fires the selection callback; closing it
	     * hides it as a cancel.
	     */
	    private CPViewBase getParametersView(MetadataItem item, ArrayList properties) {
	        
	        RevealDataCatalogItemMetadata catalogDsItemMetadata = null;
	        if (_metadataModel != null) {
	            catalogDsItemMetadata = _metadataModel.getItemMetadata(item.getDataSourceItem());
	        }
	        
	        return createParametersView(item,getResourceSource(), catalogDsItemMetadata, properties, _isEditing, new ExecutionBlock() {

					@Override
	            public void invoke() {
	                
	                hideSliderView(false);
	                datasourceItemSelected();
	            }},new ExecutionBlock() {
	                
	                @Override
	                public void invoke() {
	                    hideSliderView(true);	                    
	                }
	            });
	        
	    }

	    /**
	     * Default factory for the parameters panel; subclasses may return their own panel type.
	     */
	    protected RVDataSourceItemParametersView createParametersView(MetadataItem item,
	                                                                  BaseDataSource resourceSource, 
	                                                                  RevealDataCatalogItemMetadata metadata, 
	                                                                  ArrayList properties,
	                                                                  boolean isEditing,
	                                                                  ExecutionBlock doneButtonAction,
	                                                                  ExecutionBlock closeAction) {
	        return new RVDataSourceItemParametersView(item,getResourceSource(), metadata, properties, _isEditing, doneButtonAction, closeAction);
	    }

	    /**
	     * Shows the parameters panel at once when cached, otherwise after loading. The title is a
	     * localized template whose "%@" is replaced by the item's display name, so item Orders
	     * yields that template with Orders in place of the marker.
	     */
	    protected void showParameters(MetadataItem item) {
	        final ShowParametersState state = new ShowParametersState();
	        state.metadataItem = item;
	        
	        ObjectBlock success = new ObjectBlock() {

					@Override
					public void invoke(Object params) {
					ArrayList properties = (ArrayList)params;
	                        CPViewBase parametersView = getParametersView(state.metadataItem, properties);
	                        
	                        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemParameters);
	                        title = NativeStringUtility.replace(title, "%@", state.metadataItem.getDisplayName());
	                        _sliderView.show(parametersView, title);
	                        triggerSizeChanged();
	                    }
	                    
	                    
	                };
	        
	        if (NativeDictionaryUtility.containsKey(getParameters(), state.metadataItem.getId())) {
	            success.invoke(getParameters().get(state.metadataItem.getId()));
	        } else {
	            loadMetadtaItemParameters(state.metadataItem, success);
	        }
	    }
	    
	    class ShowParametersState{
	        public MetadataItem metadataItem;
	        
	    }
	    /**
	     * The flag tells the container whether the panel is being dismissed as a cancel; a
	     * relayout follows.
	     */
	    protected void hideSliderView(boolean isCanceling) {
	        _sliderView.hide(isCanceling);
	        triggerSizeChanged();
	    }

		/**
		 * Grid cells offer no per-cell overflow items.
		 */
		public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
			return null;
		}

		protected int getPopupSize() {
			return 2;
		}
		
}
