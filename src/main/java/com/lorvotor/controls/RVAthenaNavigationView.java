/*
 * Lets the user pick one Athena database from a chosen data catalog, then hands a data source
 * bound to that database to a basic-settings view. The constructor builds a catalog drop-down
 * cell, a single-column grid of radio-button cells and a bottom button area, then calls
 * getDataCatalogs. When the catalogs arrive, setDataCatalogs picks one and calls getDatabases, and
 * its result flows through setDatabases and updateGrid into the grid. Selection state is kept in
 * _selectedCatalogItem, _selectedDbItem and _scrollToRow, and refreshViewAndScroll enables the
 * Done button only while a database is selected. When an existing data source is passed in, its
 * database and catalog ids preselect the matching entries, and Done may ask for confirmation
 * before updating that data source in place.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;

import java.util.ArrayList;

/**
 * Acts as the grid's cell setup delegate: cellDataSet fills each radio cell from its MetadataItem
 * and cellClicked records the selection.
 */
public class RVAthenaNavigationView extends EMPrimaryNavigationViewBase implements CPGridViewCellSetupDelegate
{	
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVAthenaServerNavigationView");
	/**
	 * Row index to focus on the next refresh, where -1 means no scroll. It is set either from the
	 * clicked cell's identifier, which the column definition makes equal to the row index, or from
	 * the edited database's position in _dbItems.
	 */
	int _scrollToRow = -1;
	RVAthenaConnection _connection;
	String _teamId;
	String _repoId;
	RevealDataCatalogDataSource _editableDs;
	/**
	 * Set by the error callbacks so that sizeChanged switches to the message-only layout, and
	 * cleared when a database children request succeeds.
	 */
	boolean _mustFixAccoutError;
	ObjectBlock _successBlock;
	ExecutionBlock _closeBlock;
	boolean _isEditing;
	int _itemH;
	String _filterText;

	/**
	 * Database id of the edited data source. It is used once to preselect its row and again on
	 * Done to decide whether a confirmation is needed.
	 */
	String _dsDatabaseId;
	String _catalogId;

	// we save these items here so we can locally do the filtering of the sub items
	ArrayList _catalogItems;
	/**
	 * Full, unfiltered database list of the current catalog; resolveDbItems derives the displayed
	 * list from it.
	 */
	ArrayList _dbItems;
	MetadataItem _selectedDbItem;
	MetadataItem _selectedCatalogItem;

	/**
	 * Handed to each section search cell so that typed text reaches filterSubItems.
	 */
	StringBlock filterSubItemsBlock;
	
	CPGridViewItemTextBoxCell _displayMessage;
	CPGridViewItemDropDownCell _catalogsCell;
	CPGridView _grid;
	CPGridViewDatasourceHelper _dsh;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _doneButton;
	IMetadataProviderNativeClient _metadataClient;

	public RVAthenaNavigationView(RVAthenaConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, RVAthenaNavigationViewItem navigationViewItem, ObjectBlock successBlock, ExecutionBlock closeBlock)
	{
		super(navigationViewItem);

		this._connection = connection;
		this._teamId = teamId;
		this._repoId = repoId;
		this._editableDs = editableDs;
		this._successBlock = successBlock;
		this._closeBlock = closeBlock;

		// Editing mode is defined only by whether a data source to edit was supplied.
		this._isEditing = this._editableDs != null;

		this._itemH = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();

		if (this._isEditing)
		{
			this._dsDatabaseId = this._editableDs.getProperties().resolveStringForKey(EngineConstants.databasePropertyName);
			this._catalogId = this._editableDs.getProperties().resolveStringForKey(EngineConstants.datacatalogPropertyName);
			// A data source without a catalog property falls back to the default Athena catalog,
			// so a catalog can still be preselected.
			if (this._catalogId == null)
				this._catalogId = AthenaProviderModel.DEFAULT_DATACATALOG;
		}

		this.filterSubItemsBlock = new StringBlock()
		{
			public void invoke(String text)
			{
				filterSubItems(text);
			}
		};

		this._catalogsCell = new CPGridViewItemDropDownCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "catalogsCell");
		this._catalogsCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this._catalogsCell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this._catalogsCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this._catalogsCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.catalog));
		this._catalogsCell.setIgnoreDisabledOpacity(true);
		this._catalogsCell.setDisableBackgroundHighlights(true);
		this._catalogsCell.setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());
		this.addView(this._catalogsCell);

		this._grid = new CPGridView();
		// There is no grid header. The section header starts at one item height, and
		// sectionHeaderHeightListener doubles it when the search field is shown.
		this._grid.headerHeight = 0;
		this._grid.sectionHeaderHeight = this._itemH;
		this._grid.rowSpacing = NativeUIUtility.utility().densify(1);
		this._grid.rowHeight = this._itemH;
		this._grid.setScrollBarVisiblitity(false, true);
		this.addView(this._grid);

		CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String identifier)
			{
				return new RPGridViewRadioButtonCell(getSizingGuide(), identifier);
			}
		});
		// Cell identifiers are the row index as text, which cellClicked parses back into
		// _scrollToRow; for example, row 7 gets identifier "7".
		columnDefinition.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock()
		{
			public String invoke(CPGridView grid, CPCellPath path)
			{
				return Integer.toString(path.rowIndex);
			}
		};

		this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDefinition);
		this._dsh.setAlwaysDisplaySectionHeaders(true);

		this._dsh.sectionHeaderHeightListener = new CPGridViewRowHeightBlock()
		{
			public int invoke(int row, int section)
			{
				// With more than five databases the header also holds a search field and needs two
				// item heights; for example, _itemH 40 gives 80.
				if (showDatabaseFilter())
					return _itemH * 2;

				return _itemH;
			}
		};

		this._dsh.sectionSortType = CPSectionSortType.ASC;
		this._dsh.sectionHeaderCellGenerator = new CreateCellBlock()
		{
			public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path)
			{
				// Reuses a queued "sectionSearch" header cell before creating a new one.
				RVSectionSearchCell ss = (RVSectionSearchCell) grid.dequeueReusableCellWithIdentifier("sectionSearch");
				if (ss == null)
				{
					ss = new RVSectionSearchCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.databases), filterSubItemsBlock, getSizingGuide(), "sectionSearch");
				}

				// The search field is enabled on every bind, so it follows the current database
				// count.
				ss.setEnableSearch(showDatabaseFilter());

				return ss;
			}
		};

		this._grid.setDataSource(this._dsh);

		this._buttonArea = new CPButtonAreaView();
		// A size change in the button area re-runs this view's layout.
		this._buttonArea.notifySizeChangedBlock = new ExecutionBlock()
		{
			public void invoke()
			{
				triggerSizeChanged();
			}
		};
		this.addView(this._buttonArea);

		this._doneButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAndContinue), new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				doneButtonPressed();
			}
		}, CPIconButtonStyle.ACCENT);

		// The button stays disabled until refreshViewAndScroll sees a selected database.
		this._doneButton.disable();

		// The metadata client must exist before getDataCatalogs runs, because its callbacks call
		// it.
		this._metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(this._connection.getProvider());
		this.getDataCatalogs();
	}

	private boolean showDatabaseFilter()
	{
		// True only for more than five loaded databases; a null list or one with up to five items
		// shows no filter.
		return (this._dbItems != null && this._dbItems.size() > 5);
	}

	private void filterSubItems(String filterText)
	{
		// Only stores the text. updateGrid then asks resolveDbItems, which applies the filter.
		this._filterText = filterText;
		this.updateGrid();
	}

	public void cellClicked(CPGridViewCellBase cell)
	{

		Object entryObject = cell.getData();
		// The cell data is one of the MetadataItem objects set on the helper by updateGrid.
		this._selectedDbItem = (MetadataItem) entryObject;
		// Parses the row-index identifier back to a number, with 0 used when it cannot be parsed.
		this._scrollToRow = NativeDataLayerUtility.toInt(cell.getIdentifier(), 0);
		this.refreshViewAndScroll();
	}

	public void cellDataSet(CPGridViewCellBase cell)
	{
		MetadataItem database = (MetadataItem) cell.getData();

		RPGridViewRadioButtonCell rcell = (RPGridViewRadioButtonCell) cell;
		rcell.getTextLabel().setText(database.getDisplayName());
		rcell.setIcon(EMIcons.icons().getDatasourceIcon());

		// Marks databases that a data source of this connection already uses, matched on its
		// database property.
		if (this.alreadyConnectedDatabase(this._connection.getDatasources(), database.getId()))
		{
			rcell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyAdded));
		}

		// Compares references, so a cell shows as selected only when it holds the same
		// MetadataItem instance that was selected.
		rcell.setSelected(this._selectedDbItem != null && this._selectedDbItem == database, true);
	}

	private ArrayList resolveDbItems()
	{
		// Non-empty filter text builds a new list of databases whose lowercased display name
		// contains the text; for example, "sal" keeps "Sales_DB" because "sales_db" contains it.
		// This branch does no preselection.
		if (!CPStringUtility.isNullOrEmpty(this._filterText) && this._dbItems != null)
		{
			ArrayList entryItems = new ArrayList();
			for (int i = 0; i < this._dbItems.size(); i++)
			{
				MetadataItem database = (MetadataItem) this._dbItems.get(i);

				if (this._filterText != null)
				{
					String dsName = database.getDisplayName();

					if (!NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(dsName), this._filterText))
						continue;
				}

				entryItems.add(database);
			}
			return entryItems;
		}

		// Without a filter, the edited data source's database is preselected only while nothing is
		// selected yet, and its index becomes the row to scroll to.
		if (this._dsDatabaseId != null && this._selectedDbItem == null)
		{
			for (int i = 0; i < this._dbItems.size(); i++)
			{
				MetadataItem entry = (MetadataItem) this._dbItems.get(i);

				if (this._dsDatabaseId.equals(entry.getId()))
				{
					this._scrollToRow = i;
					this._selectedDbItem = entry;
					break;
				}
			}
		}

		return this._dbItems;
	}

	protected void setDatabases(ArrayList databases)
	{
		this._dbItems = databases;
		// A newly loaded list drops any earlier filter text.
		this._filterText = null;

		if ((this._dbItems == null || this._dbItems.size() == 0))
		{
			// Once a message exists, sizeChanged hides the grid and button area and shows the
			// message under the catalog cell.
			this.setDisplayMessage(EMLocalizationKeys.noDatabasesForCatalog, ThemeManager.theme().getForegroundColor(), ThemeManager.theme().getMainBackgroundColor());
			this.triggerSizeChanged();
		}
		else
		{
			this.updateGrid();
		}
	}

	protected void setDataCatalogs(ArrayList items)
	{
		this._catalogItems = items;
		// Expects at least one catalog. The first catalog is the default, and when editing, the
		// one whose id equals _catalogId replaces it.
		this._selectedCatalogItem = (MetadataItem) items.get(0);
		if (this._isEditing && this._catalogId != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				MetadataItem item = (MetadataItem) items.get(i);
				if (item.getId().equals(this._catalogId))
				{
					this._selectedCatalogItem = item;
					break;
				}
			}
		}
		this.updateCatalogsUI();
		// Databases are loaded only after a catalog has been chosen, because getDatabases reads
		// _selectedCatalogItem.
		this.getDatabases();
	}

	private void updateCatalogsUI()
	{
		this._catalogsCell.setButtonIcon(EMIcons.icons().getDbCatalogIcon());
		this._catalogsCell.setButtonText(this._selectedCatalogItem.getDisplayName());
		// The drop-down is interactive only with more than one catalog. With a single catalog it
		// shows the name but has no click handler.
		if (this._catalogItems.size() > 1)
		{
			this._catalogsCell.enable();
			this._catalogsCell.setIsEditable(true);
			this._catalogsCell.addSelfReferenceClickHandler(new ObjectBlock()
			{
				public void invoke(Object sender)
				{
					catalogCellClicked((CPGridViewItemDropDownCell) sender);
				}
			});
			this._catalogsCell.setDisableBackgroundHighlights(false);
			this._catalogsCell.setDisableBackgroundHighlights(false);
		}
		else
		{
			this._catalogsCell.disable();
			this._catalogsCell.setIsEditable(false);
			this._catalogsCell.addSelfReferenceClickHandler(null);
			this._catalogsCell.setDisableBackgroundHighlights(true);
			this._catalogsCell.setIgnoreDisabledOpacity(true);
		}
	}

	/**
	 * Shows every catalog in a popup below the drop-down's right button, with the current catalog
	 * checked.
	 */
	void catalogCellClicked(CPGridViewItemDropDownCell sender)
	{
		ArrayList items = new ArrayList();

		CancellableObjectBlock selectHandler = new CancellableObjectBlock()
		{
			public boolean invoke(Object parameter)
			{
				// Picking a catalog refreshes its label and reloads the databases of that catalog;
				// a database chosen in the old catalog is dropped.
				_selectedCatalogItem = (MetadataItem) parameter;
				updateCatalogsUI();
				_selectedDbItem = null;
				_scrollToRow = -1;
				_doneButton.disable();
				getDatabases();
				return true;
			}
		};

		for (int i = 0; i < this._catalogItems.size(); i++)
		{
			MetadataItem candidate = (MetadataItem) this._catalogItems.get(i);
			// The check mark compares references with _selectedCatalogItem.
			CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getDbCatalogIcon(), 0, candidate.getDisplayName(), candidate == this._selectedCatalogItem, candidate, selectHandler);
			items.add(item);
		}

		CPPopupManager.showList(sender.getRightButton(), sender.getRightButton(), items, CPPopupPosition.BELOW, null, null);
	}

	private void updateGrid()
	{
		// The helper is refilled first so that the focus and button state set by
		// refreshViewAndScroll apply to the new rows.
		this._dsh.invalidateData();
		this._dsh.setData(this.resolveDbItems());
		this._grid.updateData(true);
		this.refreshViewAndScroll();
	}

	public void getDataCatalogs()
	{
		// Carries the data source and this view into the nested async callbacks.
		final GetDataCatalogsState state = new GetDataCatalogsState();
		state.datasource = RVDataCatalogHelper.getExistingProvider(this._connection).getDataSource();

		// Each path below hides this progress indicator again.
		ProgressHelper.showProgress(this);

		state.owner = this;
		// The account is resolved first; only then are the catalogs requested with that account.
		RVCredentialsHelper.getAccountForDataSource(state.datasource, new ObjectBlock()
		{
			public void invoke(Object obj)
			{
				AccountMetadata account = (AccountMetadata) obj;

				// Getting the athena data catalogs
				state.owner._metadataClient.getAdditionalMetadata(state.datasource, EngineConstants.athenaDataCatalogs, account, new ObjectBlock()
				{
					public void invoke(Object obj)
					{
						ProgressHelper.hideProgress(state.owner, true);
						state.owner.setDataCatalogs((ArrayList) obj);
					}
				}, new ObjectBlock()
				{
					public void invoke(Object obj)
					{
						ProgressHelper.hideProgress(state.owner, true);
						// A failed catalog request shows an alert and leaves the layout unchanged.
						CPPopupManager.alertRich(state.owner, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(obj), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
					}
				});
			}
		}, new ObjectBlock()
		{
			public void invoke(Object obj)
			{
				// Switches sizeChanged to the message-only layout before re-laying out.
				state.owner._mustFixAccoutError = true;
				setDisplayMessage(EMLocalizationKeys.errorCouldNotAccessServer, ThemeManager.theme().getErrorColorTextOnly(), ThemeManager.theme().getItemBackgroundColor());
				ProgressHelper.hideProgress(state.owner, true);
				state.owner.triggerSizeChanged();
			}
		});
	}

	/**
	 * Creates the message cell lazily on first use and reuses it afterwards. Nothing in this class
	 * clears _displayMessage, so after the first message the grid and button area stay hidden.
	 */
	public void setDisplayMessage(String localizeKey, CPThemeColor foreground, CPThemeColor background)
	{
		if (this._displayMessage == null)
		{
			this._displayMessage = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleMedium, "displayMessage");
			this._displayMessage.useBorder = false;
			this._displayMessage.useShadow = false;
			this._displayMessage.setIgnoreDisabledOpacity(true);
			this._displayMessage.ensureStates();
			this._displayMessage.setCornerRadius(0);
			this._displayMessage.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
			this._displayMessage.setReadOnly(true);
			this.addView(this._displayMessage);
		}

		this._displayMessage.setText(NativeEMLocalizeUtil.localize(localizeKey));
		this._displayMessage.getTextView().setTextColor(foreground.getNative());
		this._displayMessage.setBackgroundColor(background.getNative());
	}

	protected void getDatabases()
	{
		final GetDatabasesState state = new GetDatabasesState();
		
		ProgressHelper.showProgress(this);
		state.datasource = RVDataCatalogHelper.getExistingProvider(this._connection).getDataSource();
		// The databases are listed for the chosen catalog, which the database items carry on.
		AthenaProviderModel.setDataCatalog(state.datasource, this._selectedCatalogItem.getId());

		state.owner = this;
		// A single error handler serves both the root request and the children request.
		final ObjectBlock errorBlock = new ObjectBlock()
		{
			public void invoke(Object obj)
			{
				state.owner._mustFixAccoutError = true;
				setDisplayMessage(EMLocalizationKeys.errorCouldNotAccessServer, ThemeManager.theme().getErrorColorTextOnly(), ThemeManager.theme().getItemBackgroundColor());
				ProgressHelper.hideProgress(state.owner, true);
				state.owner.triggerSizeChanged();
			}
		};

		state.owner._metadataClient.getRoot(state.datasource, new ObjectBlock()
		{
			public void invoke(Object obj)
			{
				MetadataItem rootItem = (MetadataItem) obj;
				state.getChildrenRequest = null;

				// The children of the metadata root are the databases of the selected catalog. The
				// handle is kept so the success callback can detect cancellation.
				state.getChildrenRequest = state.owner._metadataClient.getChildren(state.datasource, rootItem, new ObjectBlock()
				{
					public void invoke(Object obj)
					{
						state.owner._mustFixAccoutError = false;
						// Results of a request whose handle reports cancellation are ignored.
						if (state.getChildrenRequest != null && state.getChildrenRequest.getIsCancelled())
							return;
						state.getChildrenRequest = null;

						// The list is applied before the progress indicator is hidden.
						state.owner.setDatabases((ArrayList) obj);
						ProgressHelper.hideProgress(state.owner, true);
					}
				}, errorBlock);
			}
		}, errorBlock);
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Error layout: only the message is shown, sized to its text plus 15-unit padding above
		// and below.
		if (this._displayMessage != null && this._mustFixAccoutError)
		{
			this._grid.setIsHidden(true);
			this._catalogsCell.setIsHidden(true);
			this._buttonArea.setIsHidden(true);
			this._displayMessage.setIsHidden(false);
			this._displayMessage.calculateSizeToFit();

			int usedPanel = this._displayMessage.getCalculatedHeight();
			this.measureView(this._displayMessage, 0, 0, width, usedPanel + (ThemeManager.theme().getPadding15() * 2));
		}
		else
		{
			// Normal layout: the catalog cell sits at the top with height h and the button area at
			// the bottom, with the grid filling the space between. For example, height 600, button
			// area 60 and h 44 give top 540 and a grid 496 high starting at y 44.
			int h = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();

			this._catalogsCell.setIsHidden(false);
			this._grid.setIsHidden(this._displayMessage != null);
			this._buttonArea.setIsHidden(this._displayMessage != null);

			int bottomHeight = this._buttonArea.getCalculatedHeight(width);
			int top = height - bottomHeight;

			int gridHeight = top - h;
			this.measureView(this._catalogsCell, 0, 0, width, h);

			// With a non-error message, such as no databases, the message sits under the catalog
			// cell with 5-unit padding.
			if (this._displayMessage != null)
			{
				int mh = this._displayMessage.getCalculatedHeight();
				this.measureView(this._displayMessage, 0, h, width, mh + (ThemeManager.theme().getPadding5() * 2));
			}
			else
			{
				this.measureView(this._grid, 0, h, width, gridHeight);
				this.measureView(this._buttonArea, 0, top, width, bottomHeight, 1.0);
			}
		}
	}

	public String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}

	/**
	 * Linear scan of the connection's data sources; a null or empty list returns false.
	 */
	private boolean alreadyConnectedDatabase(ArrayList datasources, String databaseId)
	{
		if (datasources == null || datasources.size() == 0)
		{
			return false;
		}

		for (int i = 0; i < datasources.size(); i++)
		{
			RevealDataCatalogDataSource ds = (RevealDataCatalogDataSource) datasources.get(i);
			if (ds.getProperties().resolveStringForKey(EngineConstants.databasePropertyName).equals(databaseId))
			{
				return true;
			}
		}

		return false;
	}

	private void refreshViewAndScroll()
	{
		this.triggerSizeChanged();

		// Focuses the remembered row so that it scrolls into view.
		if (this._scrollToRow != -1)
		{
			CPCellPath path = new CPCellPath(this._scrollToRow, 0, 0);
			this._grid.setFocusToCell(path);
		}

		// Redraws the visible cells so their radio states match _selectedDbItem.
		this._grid.refreshVisibleCells(false);
		
		if (this._selectedDbItem != null)
		{
			this._doneButton.enable();
		}
		else
		{
			this._doneButton.disable();
		}
	}

	private void doneButtonPressed()
	{
		// Asks for confirmation only when editing and the chosen database differs from the
		// original one. New data sources, or an unchanged database, go straight to
		// confirmDatabase.
		if (this._isEditing && !this._selectedDbItem.getId().equals(this._dsDatabaseId))
		{
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmChangeDatasourceText), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesModify), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
			{
				public void invoke(Object parameter)
				{
					confirmDatabase();
				}
			}, new ObjectBlock()
			{
						// Answering no does nothing, so the view stays open with its current
						// selection.
						public void invoke(Object parameter)
						{
						}
					});
		}
		else
		{
			confirmDatabase();
		}
	}

	private void confirmDatabase()
	{
		// Writes the chosen database id into the item's data source before conversion, so that the
		// converted data source carries it.
		this._selectedDbItem.getDataSource().getProperties().setObjectValue(EngineConstants.databasePropertyName, this._selectedDbItem.getId());
		// convert the data catalog data source into a data source bound to the selected database
		RevealDataCatalogDataSource revealDataSource = RVDataCatalogHelper.convertToCatalogDataSource(this._selectedDbItem.getDataSource(), this._selectedDbItem.getDataSourceItem(), null, null, null);
		
		if (this._isEditing)
		{
			// when editing, the existing data source keeps its identifier and takes the new settings
			this._selectedDbItem.getDataSource().setId(this._editableDs.getIdentifier());
			this._editableDs.setProperties(revealDataSource.getProperties());
			this._editableDs.setName(revealDataSource.getName());
			this._editableDs.setDescription(revealDataSource.getDescription());
			this._editableDs.setOriginalName(revealDataSource.getOriginalName());

			// The edited instance, not the converted one, is passed on.
			revealDataSource = this._editableDs;
		}
		else
		{
			// A new data source is named after the database id.
			revealDataSource.setName(this._selectedDbItem.getId());
			revealDataSource.setIdentifier(null); // make sure identifier gets cleared
		}

		// The settings view receives the editing flag, the account and the success block, and this
		// view then closes through _closeBlock.
		RVDataSourceBasicSettingsView dsSettings = new RVDataSourceBasicSettingsView(revealDataSource, this._teamId, this._repoId, this._isEditing, this._connection.getAccountId(), this._successBlock);
		dsSettings.show(null);

		this._closeBlock.invoke();
	}
	
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
	
	/**
	 * Carries the catalog request's data source and owning view into its callbacks.
	 */
	class GetDataCatalogsState
	{
		public BaseDataSource datasource;
		public RVAthenaNavigationView owner;
	}
	
	/**
	 * Also holds the children task handle so that its callback can check for cancellation.
	 */
	class GetDatabasesState
	{
		public BaseDataSource datasource;
		public TaskHandle getChildrenRequest;
		public RVAthenaNavigationView owner;
	}

}
