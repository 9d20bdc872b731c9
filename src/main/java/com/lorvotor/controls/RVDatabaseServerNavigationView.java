/*
 * Lists the databases on a connection's server as a single-choice grid and passes the chosen one
 * on to a settings view. The constructor builds the grid, a section header that can hold a search
 * box, and a button area, then calls getDatabases. That call asks the metadata client for the root
 * item and then its children, which arrive in setDatabases; it either shows a no-databases message
 * or fills the grid through updateGrid. Clicks, filtering and loads all end in
 * refreshViewAndScroll, which lays the view out again, focuses the target row and enables the done
 * button only while an item is selected. When an existing catalog data source is given, the view
 * runs in edit mode: its stored database id preselects a row, and choosing a different database
 * asks for confirmation first.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

/**
 * Acts as its own cell setup delegate: the grid calls cellDataSet to fill each radio button row
 * and cellClicked when a row is tapped.
 */
public class RVDatabaseServerNavigationView extends EMPrimaryNavigationViewBase implements CPGridViewCellSetupDelegate {

	private static ILogger logger = LoggerFactory.getInstance().getLogger(RVDatabaseServerNavigationView.class.getSimpleName());

	/**
	 * Full, unfiltered list of MetadataItem from getChildren, and null until a load succeeds;
	 * filtering builds a new list and leaves this one unchanged.
	 */
	ArrayList _dbItems;
	CPGridViewItemTextBoxCell _displayMessage;
	boolean _displayingMessage;
	String _filterText;
	/**
	 * Set by showDefaultErrorAccountMessage and cleared when each load starts; while it is true,
	 * sizeChanged shows only the message.
	 */
	boolean _mustFixAccoutError;
	MetadataItem _selectedItem;
	/**
	 * -1 means there is no row to focus; otherwise it is an index into the list last given to the
	 * grid, set by a click or by edit-mode preselection.
	 */
	int _scrollToRow = -1;
	RVDataSourceConnection _connection;
	String _teamId;
	String _repoId;
	RevealDataCatalogDataSource _editableDs;
	ObjectBlock _successBlock;
	ExecutionBlock _closeBlock;
	boolean _isEditing;
	int _itemH;
	/**
	 * Read once from the edited data source, so it stays null when not editing; preselection and
	 * the confirmation prompt depend on it.
	 */
	String _dsDatabaseId;
	
	StringBlock filterSubItemsBlock;
	CPGridView _grid;
	CPGridViewDatasourceHelper _dsh;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _doneButton;
	
	public RVDatabaseServerNavigationView(RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, EMPrimaryNavigationViewItem navigationItem, ObjectBlock successBlock, ExecutionBlock closeBlock) {
		super(navigationItem);
		_connection = connection;
		_teamId = teamId;
		_repoId = repoId;
		_editableDs = editableDs;
		_successBlock = successBlock;
		_closeBlock = closeBlock;
		_isEditing = _editableDs != null;
		_itemH = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();

		if(_isEditing) {
			_dsDatabaseId = _editableDs.getProperties().resolveStringForKey(getDatabasePropertyName());
		}

        // The section search cell calls this with its text, which becomes the filter and rebuilds
        // the grid.
        filterSubItemsBlock = new StringBlock() {
            @Override
            public void invoke(String text) {
                filterSubItems(text);
            }
        };
		
		_grid = new CPGridView();
		_grid.headerHeight = 0;
		_grid.sectionHeaderHeight = _itemH;
		_grid.rowSpacing = NativeUIUtility.utility().densify(1);
		_grid.rowHeight = _itemH;
		_grid.setScrollBarVisiblitity(false, true);
		addView(_grid);

		CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String identifier) {
				return new RPGridViewRadioButtonCell(getSizingGuide(), identifier);
			}
		});
		// The row index becomes the cell identifier, and cellClicked parses it back into the row
		// to focus: row 3 gives "3", which gives 3.
		columnDefinition.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {
			@Override
			public String invoke(CPGridView grid, CPCellPath path) {
				return Integer.toString(path.rowIndex);
			}
		};

		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDefinition);
		_dsh.setAlwaysDisplaySectionHeaders(true);
		// The header is double height when both the search box and a title are shown, zero when
		// neither is, and one item height otherwise; with the default empty key, 6 databases give
		// _itemH and 3 give 0.
		_dsh.sectionHeaderHeightListener = new CPGridViewRowHeightBlock() {
			@Override
			public int invoke(int rowIndex, int sectionIndex) {
				if(showDatabaseFilter() && !CPStringUtility.isNullOrEmpty(getDatabasesSectionKey())) {
					return _itemH * 2;
				}
				if(!showDatabaseFilter() && CPStringUtility.isNullOrEmpty(getDatabasesSectionKey())) {
					return 0;
				}
				return _itemH;
			}
		};
		_dsh.sectionSortType = CPSectionSortType.ASC;
		_dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
			@Override
			public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath) {
				// The header cell is reused under "sectionSearch". Its title and filter block are
				// set only when it is created, but search is switched on every call because the
				// item count can change between loads.
				RVSectionSearchCell cell = (RVSectionSearchCell)grid.dequeueReusableCellWithIdentifier("sectionSearch");
				if (cell == null) {
					cell = new RVSectionSearchCell(NativeEMLocalizeUtil.localize(getDatabasesSectionKey()), filterSubItemsBlock, getSizingGuide(), "sectionSearch");
				}
				cell.setEnableSearch(showDatabaseFilter());
				return cell;
			}
		};
		_grid.setDataSource(_dsh);

		_buttonArea = new CPButtonAreaView();
		_buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
			@Override
			public void invoke() {
				triggerSizeChanged();
			}
		};
		addView(_buttonArea);

		_doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAndContinue), new PointExecutionBlock() {
			public void invoke(int x, int y) {
				doneButtonPressed();
			}
		}, CPIconButtonStyle.ACCENT);
		// The button stays disabled until an item is selected; refreshViewAndScroll switches it on
		// and off.
		_doneButton.disable();
		
		// Loading starts as soon as the view is built, so progress shows right away.
		getDatabases();
	}
	
	protected String getDatabasePropertyName() {
		return EngineConstants.databasePropertyName;
	}
	
	protected MetadataItem getSelectedItem() {
		return _selectedItem;
	}
	
	/**
	 * The search box appears only for more than five databases: 6 shows it and 5 does not.
	 */
	private boolean showDatabaseFilter() {
		return _dbItems != null && _dbItems.size() > 5;
	}
	
	private void filterSubItems(String filterText) {
		_filterText = filterText;
		updateGrid();
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell) {
		// The selection is the item object itself; cellDataSet compares it by reference to mark
		// the selected row.
		_selectedItem = (MetadataItem) cell.getData();
		// The identifier holds the row index; if it does not parse, row 0 is used.
		_scrollToRow = NativeDataLayerUtility.toInt(cell.getIdentifier(), 0);
		refreshViewAndScroll();
	}

	protected PathIcon getDatabaseIcon() {
		return EMIcons.icons().getDatasourceIcon();
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cellBase) {
		MetadataItem metadataItem = (MetadataItem) cellBase.getData();
		RPGridViewRadioButtonCell cell = (RPGridViewRadioButtonCell) cellBase;
		cell.getTextLabel().setText(metadataItem.getDisplayName());
		cell.setIcon(getDatabaseIcon());
		// A row is marked as already added when one of the connection's existing data sources has
		// the same value under the database property.
		boolean alreadyConnected = alreadyConnectedDatabase(_connection.getDatasources(), metadataItem.getId());
		if(alreadyConnected) {
			cell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyAdded));
		}
		// This reference comparison only matches when the cell holds the very object stored in
		// _selectedItem.
		cell.setSelected(_selectedItem != null && _selectedItem == metadataItem, false);
	}
	
	private ArrayList resolveDbItems() {
		// Unfiltered path. In edit mode it also preselects the stored database, but only while
		// nothing is selected, so a later click is not undone; if the stored id matches the item
		// at index 2, row 2 is selected and focused.
		if(CPStringUtility.isNullOrEmpty(_filterText) || _dbItems == null) {
			if(_dsDatabaseId != null && _selectedItem == null) {
				for(int i=0; i<_dbItems.size(); i++) {
					MetadataItem item = (MetadataItem) _dbItems.get(i);
					if(_dsDatabaseId.equals(item.getId())) {
						_scrollToRow = i;
						_selectedItem = item;
						break;
					}
				}
			}
			return _dbItems;
		}

		// Filtered path. Rows are numbered within this shorter list, so their identifiers refer to
		// positions in the result, not in _dbItems.
		ArrayList result = new ArrayList();
		for(int i=0; i<_dbItems.size(); i++) {
			MetadataItem item = (MetadataItem) _dbItems.get(i);
			// The display name is lowercased with an invariant culture before the substring test
			// against the filter text.
			if(_filterText == null || NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(item.getDisplayName()), _filterText)) {
				result.add(item);
			}
		}
		return result;
	}

	protected String getNoDatabasesFoundMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLNoDatabasesFound);
	}
	
	/**
	 * Called from the getChildren success callback. A null or empty list shows the no-databases
	 * message and leaves the grid as it was.
	 */
	protected void setDatabases(ArrayList databaseItems) {
		_dbItems = databaseItems;
		if(_dbItems == null || _dbItems.size() == 0) {
			setDisplayMessage(getNoDatabasesFoundMessage(),
					ThemeManager.theme().getForegroundColor(), ThemeManager.theme().getMainBackgroundColor());
			triggerSizeChanged();
			return;
		}
		
		hideDisplayMessage();
		// A newly loaded list drops any earlier filter text.
		_filterText = null;

		updateGrid();
	}
	
	/**
	 * The data is replaced before the grid redraws, and the refresh comes last so that focusing a
	 * row applies to the new rows.
	 */
	private void updateGrid() {
		_dsh.invalidateData();
		_dsh.setData(resolveDbItems());
		_grid.updateData(true);
		refreshViewAndScroll();
	}

	public void reloadDatabases() {
		getDatabases();
	}
	
	/**
	 * Loading takes two steps, getRoot and then getChildren of that root. Progress shown here is
	 * hidden either when the children arrive or in showDefaultErrorAccountMessage if either step
	 * fails.
	 */
	protected void getDatabases() {
		// A new closure for each call keeps this load's request handle apart from the handle of
		// any later reload.
		final GetDatabasesClosure closure = new GetDatabasesClosure();
		hideErrorAccountMessage();
		ProgressHelper.showProgress(this);
		closure.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_connection.getProvider());
		closure.datasource = RVDataCatalogHelper.getExistingProvider(_connection).getDataSource();
		closure.metadataClient.getRoot(closure.datasource, new ObjectBlock() {
            @Override
            public void invoke(Object returnValue) {
                MetadataItem rootItem = (MetadataItem) returnValue;
                closure.getChildrenRequest = null;
                closure.getChildrenRequest = closure.metadataClient.getChildren(closure.datasource, rootItem, new ObjectBlock() {
                    @Override
                    public void invoke(Object returnValue) {
                        hideErrorAccountMessage();
                        // A result from a cancelled children request is dropped without touching
                        // the list.
                        if (closure.getChildrenRequest != null && closure.getChildrenRequest.getIsCancelled())
                            return;

                        closure.getChildrenRequest = null;
                        setDatabases((ArrayList) returnValue);
                        ProgressHelper.hideProgress(RVDatabaseServerNavigationView.this, true);
                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        showDefaultErrorAccountMessage();
                    }
                });
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                showDefaultErrorAccountMessage();
            }
        });
	}
	
	/**
	 * The message cell is created once and then reused; callers must trigger a layout for it to
	 * show or move.
	 */
	public void setDisplayMessage(String message, CPThemeColor color, CPThemeColor backgroundColor) {
		if(_displayMessage == null) {
			_displayMessage = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleMedium, "displayMessage");
			_displayMessage.useBorder = false;
			_displayMessage.useShadow = false;
			_displayMessage.setIgnoreDisabledOpacity(true);
			_displayMessage.ensureStates();
			_displayMessage.setCornerRadius(0.0);
			_displayMessage.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
			_displayMessage.setReadOnly(true);
			addView(_displayMessage);
		}
		_displayingMessage = true;
		_displayMessage.setText(message);
		_displayMessage.getTextView().setTextColor(color.getNative());
		_displayMessage.setBackgroundColor(backgroundColor.getNative());
	}
	
	/**
	 * Puts the view in error mode, hides progress and lays the view out again so that sizeChanged
	 * shows only the message.
	 */
	protected void showDefaultErrorAccountMessage() {
		_mustFixAccoutError = true;
		setDisplayMessage(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCouldNotAccessServer),
				ThemeManager.theme().getErrorColorTextOnly(), ThemeManager.theme().getItemBackgroundColor());
		ProgressHelper.hideProgress(this, true);
		triggerSizeChanged();
	}
	
	/**
	 * The message cell is kept, but with _displayingMessage false the next layout hides it.
	 */
	protected void hideErrorAccountMessage() {
		_mustFixAccoutError = false;
		_displayingMessage = false;
	}
	
	protected void hideDisplayMessage() {
		_displayingMessage = false;
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		// Error layout: the grid and buttons are hidden and the message fills the top of the view.
		if(_displayMessage != null && _mustFixAccoutError) {
			_grid.setIsHidden(true);
			_buttonArea.setIsHidden(true);
			_displayMessage.setIsHidden(false);
			_displayMessage.calculateSizeToFit();
			int msgHeight = _displayMessage.getCalculatedHeight();
			// The message box height is the fitted text height plus 15-size padding above and
			// below.
			measureView(_displayMessage, 0, 0, width, msgHeight + ThemeManager.theme().getPadding15()*2);
			return;
		}

		int itemH = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
		
		_grid.setIsHidden(false);
		_buttonArea.setIsHidden(_displayingMessage);
		int doneH = _buttonArea.getCalculatedHeight(width);
		
		// The grid takes all the height above the button area; for a height of 600 and a button
		// area of 80, the grid gets 520 and the buttons start at y 520.
		int topH = height- doneH;
		measureView(_grid, 0, 0, width, topH);

		if(_displayMessage != null) {
			_displayMessage.setIsHidden(!_displayingMessage);
			int msgHeight = _displayMessage.getCalculatedHeight();
			// The message sits one default item height down, below the header row, over the grid.
			measureView(_displayMessage, 0, itemH, width, msgHeight + ThemeManager.theme().getPadding5()*2);
		}
		measureView(_buttonArea, 0, topH, width, doneH, 1.0);
	}
	
	public String getSizingGuide() {
		return CPTheme.itemGuideStyleMedium;
	}

	public RVDataSourceConnection getConnection() {
		return _connection;
	}

	public ExecutionBlock getCloseBlock() {
		return _closeBlock;
	}

	/**
	 * Returns false for a null or empty list; otherwise it compares each data source's database
	 * property with dbId.
	 */
	private boolean alreadyConnectedDatabase(ArrayList datasources, String dbId) {
		if(datasources == null || datasources.size() == 0) {
			return false;
		}
		for(int i=0; i<datasources.size(); i++) {
			RevealDataCatalogDataSource cds = (RevealDataCatalogDataSource) datasources.get(i);
			String cdsDbId = cds.getProperties().resolveStringForKey(getDatabasePropertyName());
			if(cdsDbId != null && cdsDbId.equals(dbId)) {
				return true;
			}
		}
		return false;
	}

	private void refreshViewAndScroll() {
		triggerSizeChanged();
		
		// A row is focused only when one is known, after a click or after preselection.
		if(_scrollToRow != -1) {
			CPCellPath path = new CPCellPath(_scrollToRow, 0, 0);
			_grid.setFocusToCell(path);
		}
		_grid.refreshVisibleCells(false);
		
		if(_selectedItem != null) {
			_doneButton.enable();
		} else {
			_doneButton.disable();
		}
	}

	private void doneButtonPressed() {
		// In edit mode, picking a database other than the stored one asks first; answering no
		// leaves the view open, and picking the same database skips the question.
		if(_isEditing && !_selectedItem.getId().equals(_dsDatabaseId)) {
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmChangeDatasourceText),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesModify), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
					ThemeManager.theme().getAccentColor().getNative(), null,
					
					new ObjectBlock() {
						@Override
						public void invoke(Object obj) {
							confirmDatabase();
						}
					}, new ObjectBlock() {
						@Override
						public void invoke(Object obj) {
							//DO NOTHING
						}
					});
			return;
		}

		confirmDatabase();
	}
		
	protected void setDatasourceProperties() {
		// The chosen id is written onto the item's data source before conversion, so the catalog
		// data source carries it.
		_selectedItem.getDataSource().getProperties().setObjectValue(getDatabasePropertyName(), _selectedItem.getId());
	}
	
	private void confirmDatabase() {
		setDatasourceProperties();
		RevealDataCatalogDataSource chosenDs = RVDataCatalogHelper.convertToCatalogDataSource(_selectedItem.getDataSource(), _selectedItem.getDataSourceItem(), null, null, null);
		if(_isEditing) {
			// In edit mode, the edited object keeps its identifier and takes the converted
			// properties, name, description and original name, so that same instance goes on to
			// the settings view.
			_selectedItem.getDataSource().setId(_editableDs.getIdentifier());
			_editableDs.setProperties(chosenDs.getProperties());
			_editableDs.setName(chosenDs.getName());
			_editableDs.setDescription(chosenDs.getDescription());
			_editableDs.setOriginalName(chosenDs.getOriginalName());
			chosenDs = _editableDs;
		} else {
			chosenDs.setName(_selectedItem.getDisplayName());
			// A new data source is named after the database and has its identifier cleared.
			chosenDs.setIdentifier(null);
		}
		RVDataSourceBasicSettingsView view = new RVDataSourceBasicSettingsView(chosenDs, _teamId, _repoId, _isEditing, _connection.getAccountId(), _successBlock);
		view.show(null);
		// The settings view opens before this view's close block runs.
		_closeBlock.invoke();
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase _grid) {
		return null;
	}
	
	/**
	 * Empty by default, which hides the header title; with no search box this also gives the
	 * header zero height.
	 */
	protected String getDatabasesSectionKey() {
		return "";
	}
	
	/**
	 * Holds state shared by the nested callbacks of one getDatabases call.
	 */
	class GetDatabasesClosure {
		public BaseDataSource datasource;
		public TaskHandle getChildrenRequest;
		public IMetadataProviderNativeClient metadataClient;
    }
}
