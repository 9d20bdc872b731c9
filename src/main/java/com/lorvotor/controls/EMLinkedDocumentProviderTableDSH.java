/*
 * Feeds a grid view with the documents of a provider found by key: each group from getData becomes
 * a section whose rows are document id strings, with paging, placeholder, drop-target, header and
 * add-footer cells. Calling setProviderKey runs refreshLayoutAndData, which rebuilds the columns
 * and then the section data, and asks the grid to redraw only once onSizeChanged has run.
 * onSizeChanged also captures the grid view and switches between a large multi-column layout with
 * fixed row heights and a small single-column card or list layout with measured heights. The drag
 * flags override row counts, footers and cells while something is dragged over the grid.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderTableDSH
extends CPGridViewDatasourceHelper
{
	/**
	 * Read when small-mode cells are created and by switchToSmallMode; setting it does not rebuild
	 * the layout.
	 */
	private boolean _smallScreenUsesCardMode;
	
	/**
	 * Passed to every cell and column built here; in large mode it also sets the fixed row height
	 * through the theme's item guide.
	 */
	String _sizingGuide;
	/**
	 * Invoked by refresh after a sort toggle, and handed to the provider with each group's
	 * document request.
	 */
	ExecutionBlock _refreshBlock;
	
	String _providerKey;
	
	/**
	 * Attached only to small-mode cells created after registerCellSizeChangedCallback is called.
	 */
	ExecutionBlock _cellSizeChangedCallback;
	
	ObjectBlock _showColumnPickerBlock;
	CloudErrorBlock _errorBlock;
	
	/**
	 * Stays false until the end of the first onSizeChanged, so refreshLayoutAndData does not ask
	 * the grid to redraw before it has been laid out.
	 */
	boolean _hasBeenLaidOutBefore;
	EMLinkedDocumentProviderTableViewColumn _settingsCol;
	/**
	 * Assigned only in onSizeChanged, so getGridView returns null until the first size change.
	 */
	CPGridView _gridView;
	/**
	 * Starts false, so a first size change in a large area does not call switchToLargeMode; only a
	 * change of state switches modes.
	 */
	boolean _isCurrentlySmall;
	
	/**
	 * Each section shows one stretched drop-target row and no footer.
	 */
	public boolean draggingDocumentToSectionOnlyMode;
	/**
	 * Each section has no rows and no footer, leaving only the section headers.
	 */
	public boolean draggingSectionMode;
	public boolean dragging;
	
	/**
	 * No provider is set here, so nothing is loaded until setProviderKey is called.
	 */
	public EMLinkedDocumentProviderTableDSH(String sizingGuide, ExecutionBlock refreshBlock, CloudErrorBlock errorBlock, ObjectBlock showPickerBlock)
	{
		_showColumnPickerBlock = showPickerBlock;
		this.autoGenerateColumns = false;
		_refreshBlock = refreshBlock;
		_errorBlock = errorBlock;
		_sizingGuide = sizingGuide;
		
		this.setSupportsStretchRows(true);
		
		this.setAlwaysDisplaySectionHeaders(true);
	}
	
	/**
	 * Relays out at once; a key that resolves to no provider leaves columns and data as they were.
	 */
	public void setProviderKey(String key)
	{
		_providerKey = key;
		
		this.refreshLayoutAndData();
	}
	/**
	 * Resolves the key on every call, so the result can be null and callers check it.
	 */
	public EMLinkedDocumentProvider getProvider()
	{
		return EMLinkedDocumentProvider.resolveProvider(_providerKey);
	}
	protected String getProviderKey()
	{
		return _providerKey;
	}
	
	/**
	 * Columns are loaded before the data is invalidated; the grid redraw is skipped until a grid
	 * view exists and has been laid out once.
	 */
	protected void refreshLayoutAndData()
	{
		EMLinkedDocumentProvider prov = getProvider();
		
		if (prov != null)
		{
			this.loadColumns();
			this.invalidateData();
			
			if (_hasBeenLaidOutBefore && this.getGridView() != null)
			{
				this.getGridView().updateData(true);
			}
		}
	}
	
	protected void refresh()
	{
		ExecutionBlock block = _refreshBlock;
		
		if (block != null)
			block.invoke();
	}	
	
	/**
	 * True for a row past the loaded rows of a group that has more pages, unless that group's
	 * pager is already loading. Example: 20 loaded rows and an aggregate total of 50 make rows 20
	 * to 49 return true, so getCell asks for the next page. The loading check uses the group id
	 * with null mapped to an empty string; hasMorePages gets it unchanged.
	 */
	protected boolean shouldLoadMorePagesRow(int rowIndex, int sectionIndex)
	{
		EMLinkedDocumentProvider prov = getProvider();
		
		if (prov != null)
		{
			String groupId = this.resolveSectionKey(sectionIndex);
			
			if (prov.isPagerLoading(this.fixGroupId(groupId)))
				return false;
			
			if (prov.hasMorePages(groupId))
			{
				int modelRowsInSection = super.getNumberOfRowsInSection(sectionIndex);
				
				if (rowIndex >= modelRowsInSection)
					return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * The provider decides for sections that have a key; sections without one fall back to the
	 * base class.
	 */
	public boolean displayHeaderForSection(CPGridView gridView, int sectionIndex)
	{
		if (!this.getSupportsHeaders())
			return false;

		EMLinkedDocumentProvider prov = getProvider();
		
		if (prov != null)
		{
			String key = this.resolveSectionKey(sectionIndex);
			
			if (key != null)
				return prov.displayHeaderForSection(sectionIndex, key);
		}
		
		return super.displayHeaderForSection(gridView, sectionIndex);
	}
	
	private String fixGroupId(String x)
	{
		if (x == null)
			return "";
		
		return x;
	}
	
	private void pageSuccess(String groupId)
	{
	}
	private void pageFailed(String groupId, CloudError error)
	{
		CloudErrorBlock block = _errorBlock;
		
		if (block != null)
			block.invoke(error);
	}

	/**
	 * After the base reset, each element of getData is taken as a group key string and becomes a
	 * section, in list order, with the provider's document ids for that group. A repeated key is
	 * added to sectionKeys twice, while its map entry is replaced.
	 */
	@Override
	public void invalidateData(boolean invalidateAllDataSections)
	{
		super.invalidateData(invalidateAllDataSections);
		
		EMLinkedDocumentProvider prov = getProvider();
		
		if (prov != null)
		{
			ArrayList data = this.getData();
			
			if (data != null)
			{
				for (int i = 0; i < data.size(); i++)
				{
					String s = (String)data.get(i);
					
					this.sectionKeys.add(s);
					this.sectionData.put(s, this.resolveDataForGroup(prov, s, _refreshBlock));
				}
			}
		}		
	}
	
	/**
	 * Hook for subclasses; the refresh block lets the provider ask the owner to reload.
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList resolveDataForGroup(EMLinkedDocumentProvider prov, String key, ExecutionBlock refreshData)
	{
		return prov.documentIdsForGroup(key, refreshData);
	}
	
	/**
	 * Left empty so the base class's section processing does not run; sections are built in
	 * invalidateData instead.
	 */
	@Override
	protected void processSections()
	{
		
	}
	
	/**
	 * The grid view is stored before the base call so that getGridView works in the mode switches
	 * below. Modes change only on a transition: crossing into a small width once runs
	 * switchToSmallMode and a relayout, while further resizes inside the small width do nothing
	 * extra.
	 */
	@Override
	public void onSizeChanged(CPGridView gridView, int width, int height)
	{
		_gridView = gridView;
		
		super.onSizeChanged(gridView, width, height);
		
		// When small mode is not supported, control always reaches the else branch, which returns
		// a small table to large mode.
		if (this.getSupportsSmallMode() && this.isSmallArea(width, height))
		{
			if (!_isCurrentlySmall)
			{
				_isCurrentlySmall = true;
				
				this.switchToSmallMode();
				this.refreshLayoutAndData();
			}
		}
		else
		{
			if (_isCurrentlySmall)
			{
				_isCurrentlySmall = false;
				
				this.switchToLargeMode();
				this.refreshLayoutAndData();
			}
		}
		
		_hasBeenLaidOutBefore = true;
	}
	
	public String getSizingGuide()
	{
		return _sizingGuide;
	}	
	
	protected boolean getIsSmallMode()
	{
		return _isCurrentlySmall;
	}

	/**
	 * Whether a small area switches the table to its single-column small mode.
	 */
	protected boolean getSupportsSmallMode()
	{
		return true;
	}

	/**
	 * Whether section headers are shown at all.
	 */
	protected boolean getSupportsHeaders()
	{
		return true;
	}
	/**
	 * Returns the value it was given; existing cells and spacing change only at the next mode
	 * switch or cell creation.
	 */
	public boolean setSmallScreenUsesCardMode(boolean value)
	{
		_smallScreenUsesCardMode = value;
		
		return value;
	}
	public boolean getSmallScreenUsesCardMode()
	{
		return _smallScreenUsesCardMode;
	}

	/**
	 * Reused by resolveHeightForRow across calls, so rows are measured without building a path or
	 * cell for each one.
	 */
	CPCellPath _measurePath;
	EMLinkedDocumentProviderCellBase _measureCell;
	
	/**
	 * Stretch rows use the grid's fixed row height. Next comes the view spec's card height when it
	 * is above zero, then the fixed height for rows without data. Only then is an off-screen cell
	 * filled with the row's document and measured at the width of column 0. Example: a spec height
	 * of 0 and a column width of 360 return measureCell.calculateCellHeight(360).
	 */
	private int resolveHeightForRow(int rowIndex, int sectionIndex)
	{
		if (this.isStretchRow(rowIndex, sectionIndex))
			return this.getGridView().rowHeight;
		
		if (_measurePath == null)
			_measurePath = new CPCellPath(0, 0, 0);

		// The shared path is updated after both indexes are set so that it resolves to the row
		// being measured.
		_measurePath.rowIndex = rowIndex;
		_measurePath.sectionIndex = sectionIndex;
		_measurePath.update();
		
		
		Object data = this.resolveDataObjectForRow(_measurePath);
		
		EMLinkedDocumentProvider prov = this.getProvider();
		String key = this.resolveSectionKey(sectionIndex);
		
		if (prov != null)
		{
			// Row data are document id strings, so the cast matches what invalidateData stores.
			int val = prov.getUserState().getViewTypeSpecs().resolveHeightForCard(prov, key, (String)data);
			
			if (val > 0)
				return val;
		}
		
		if (data == null)
			return this.getGridView().rowHeight;
		
		if (_measureCell == null)
		{
			// Built once with the card-mode setting of that moment; a later change to card mode
			// does not rebuild it.
			_measureCell = this.createSmallModeCell(this.getSmallScreenUsesCardMode(), _sizingGuide, "x");
			
			_measureCell.setIsNonVisualCell(true);
		}
		
		_measureCell.setProviderId(this.getProviderKey(), key);
		_measureCell.setData(data);
		
		int colWidth = this.getGridView().resolveActualColumnWith(0, CPGridViewFixedColumnDirection.NONE);
		return _measureCell.calculateCellHeight(colWidth);
	}	
	
	
	/**
	 * Card mode separates rows with gaps and side insets and has no separators; list mode uses
	 * separators with no gaps or insets. Row heights become dynamic through rowHeightListener, and
	 * rowHeight is the size used for stretch and empty rows.
	 */
	protected void switchToSmallMode()
	{
		if (this.getSmallScreenUsesCardMode())
		{
			this.getGridView().rowSpacing = EMLinkedDocumentProviderCellBase.getRowSpacing();
			this.getGridView().rowSeparatorHeight = 0;
			this.getGridView().contentOffsetLeft = this.getGridView().contentOffsetRight = EMLinkedDocumentProviderCellBase.getColumnSpacing();
		}
		else
		{
			this.getGridView().contentOffsetLeft = this.getGridView().contentOffsetRight = 0;
			
			this.getGridView().rowSeparatorHeight = ThemeManager.theme().getBorderWidth2();
			this.getGridView().rowSpacing = 0;
		}
		
		this.getGridView().setDynamicRowHeightMode(true);
		this.getGridView().rowHeight = ThemeManager.theme().getExtraLargeHitSize();
		
		this.rowHeightListener = new CPGridViewRowHeightBlock() {

			@Override
			public int invoke(int rowIndex, int sectionIndex)
			{
				return EMLinkedDocumentProviderTableDSH.this.resolveHeightForRow(rowIndex, sectionIndex);
			}};
	}
	/**
	 * Goes back to fixed row heights taken from the sizing guide and removes the height listener,
	 * so resolveHeightForRow is no longer called.
	 */
	protected void switchToLargeMode()
	{
		this.getGridView().contentOffsetRight = this.getGridView().contentOffsetLeft = 0;
		this.getGridView().rowSeparatorHeight = ThemeManager.theme().getBorderWidth2();
		
		this.getGridView().setDynamicRowHeightMode(false);
		this.getGridView().rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
		this.getGridView().rowSpacing = 0;
		this.getGridView().columnSpacing = 0;
		
		this.rowHeightListener = null;		
	}	
	
	protected CPGridView getGridView()
	{
		return _gridView;
	}
	
	/**
	 * Only the width is compared; the height argument is ignored.
	 */
	public boolean isSmallArea(int width, int height)
	{
		return ThemeManager.theme().isSmallArea(width);
	}
	
	/**
	 * All three column lists are cleared first, so repeated calls do not stack columns. Small mode
	 * uses one full-width column and hides the header row. Large mode dereferences the provider
	 * without a null check, so it must resolve; refreshLayoutAndData makes sure of that.
	 */
	public void loadColumns()
	{
		this.getColumnDefinitions().clear();
		this.getFixedLeftColumnDefinitions().clear();
		this.getFixedRightColumnDefinitions().clear();
		
		if (this.getIsSmallMode())
		{
			if (this.getGridView() != null)
				this.getGridView().headerHeight = 0;
			this.getColumnDefinitions().add(this.createSmallModeColumn());
		}
		else
		{
			if (this.getGridView() != null)
				this.getGridView().headerHeight = this.getGridView().sectionHeaderHeight;
			
			EMLinkedDocumentProviderUserState userState = this.getProvider().getUserState();
			this.columnsReadyToLoad(this.getProvider());
			
			// The settings column sits fixed on the right and is added only when the view does not
			// hide the overflow button.
			if (!userState.getViewInfo().hideOverflowButton)
			{
				_settingsCol = this.createSettingsColumn();
				this.getFixedRightColumnDefinitions().add(_settingsCol);
			}
		}
	}
	
	/**
	 * Adds the scrolling columns of the large mode.
	 */
	protected void columnsReadyToLoad(EMLinkedDocumentProvider provider)
	{
		// The title column is inserted first, so it is the leftmost scrolling column ahead of the
		// visible columns.
		ArrayList cols = ArrayUtility.copyCPList(provider.getUserState().getViewTypeSpecs().getVisibleColumns());
		cols.add(0, EMLinkedDocumentProviderUserState.KEY_TITLE);
		
		for (int i = 0; i < cols.size(); i++)
		{
			this.loadField((String)cols.get(i), provider);
		}
	}

	/**
	 * The schema field behind a column, or null for columns without one.
	 */
	protected EMDocumentField ensureField(String fieldName, EMLinkedDocumentProvider provider)
	{
		return provider.resolveField(fieldName);
	}

	/**
	 * Adds and returns the field's column. Fields are skipped, and null returned, when they have no
	 * cell factory or are ignored under the current group-by.
	 */
	protected EMLinkedDocumentProviderTableViewColumn loadField(String fieldName, EMLinkedDocumentProvider provider)
	{
		EMLinkedDocumentProviderUserState userState = provider.getUserState();
		// The block is null when the field is ignored under the current group-by or has no cell
		// factory; either way the field gets no column.
		final CreateNewCellWithGuideBlock createBlock = userState.ignoreAsVisibleColumn(fieldName, userState.getGroupBy()) ? null : userState.resolveCreateCellBlockForField(fieldName);
		
		if (createBlock != null)
		{
				boolean isSortable = userState.resolverIsSortableForField(fieldName);
				CPColumnWidth w = userState.resolverColWidthForField(fieldName);
				PathIcon icon = userState.resolveIconForField(fieldName);
				
				// The wrapper reads the sizing guide each time a cell is created and passes it to
				// the field's factory with the cell identifier.
				EMLinkedDocumentProviderTableViewColumn col = this.createTableColumn(fieldName, userState.resolveNameForField(fieldName), icon, w, isSortable, new CreateNewCellBlock() {
					
					public CPGridViewCellBase invoke(String cellIdentifier)
					{
						return createBlock.invoke(EMLinkedDocumentProviderTableDSH.this.getSizingGuide(), cellIdentifier);
					}
				});
				
				this.getColumnDefinitions().add(col);
				return col;
		}
		return null;
	}
	
	/**
	 * A single column at 100 percent width whose cell identifier comes from the view spec for each
	 * row, so cells are dequeued per card type.
	 */
	protected EMLinkedDocumentProviderTableViewColumn createSmallModeColumn()
	{
		EMLinkedDocumentProviderTableViewColumn col = this.createColumn("overview");
		col.setCreateNewCellBlock(new CreateNewCellBlock() {

			public CPGridViewCellBase invoke(String cellIdentifier)
			{
				return (CPGridViewCellBase)EMLinkedDocumentProviderTableDSH.this.createSmallModeCell(EMLinkedDocumentProviderTableDSH.this.getSmallScreenUsesCardMode(), EMLinkedDocumentProviderTableDSH.this.getSizingGuide(), cellIdentifier);
			}});
		col.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {

			@Override
			public String invoke(CPGridView gridView, CPCellPath cellPath)
			{
				return EMLinkedDocumentProviderTableDSH.this.resolveCardIdentifier(gridView, cellPath);
			}};
		col.setWidth(CPColumnWidth.createWithPercentWidth(1));
		return col;
	}
	
	/**
	 * Falls back to the identifier "cell" when no provider resolves.
	 */
	private String resolveCardIdentifier(CPGridView gridView, CPCellPath cellPath)
	{
		EMLinkedDocumentProvider provider = this.getProvider();
		
		if (provider != null)
		{
			String task = (String)this.resolveDataObjectForRow(cellPath);
			
			return provider.getUserState().getViewTypeSpecs().resolveCardIdentifier(task);
		}
		else
			return "cell";
	}
	
	private void showColumnPicker(CPViewBase sender)
	{
		ObjectBlock block = _showColumnPickerBlock;
		
		if (block != null)
			block.invoke(sender);
	}
	
	/**
	 * When the view spec supports a field picker, the header shows a plus icon and its button
	 * opens the column picker; otherwise the header is disabled. Cells come from the spec's
	 * overflow cell factory at a fixed width of 50 density-independent units.
	 */
	private EMLinkedDocumentProviderTableViewColumn createSettingsColumn()
	{
		EMLinkedDocumentProviderTableViewColumn col = this.createColumn("settings");	
		
		if (this.getProvider() != null && this.getProvider().getUserState().getViewTypeSpecs().getSupportsFieldPicker())
		{
			col.headerIcon = (EMIcons.icons().getPlusIcon());
			col.onboardingKey = (this.getProvider().getUserState().getViewTypeSpecs().getFieldPickerOnboardingKey());
			col.headerButtonAction = new ObjectBlock() {

				public void invoke(Object sender)
				{
					// The picker is shown from the header cell's button, so the sender must be a
					// header cell.
					EMLinkedDocumentProviderTableDSH.this.showColumnPicker(((EMLinkedDocumentProviderTableViewHeaderCell)sender).getButton());
				}};
		}
		else
			col.disableHeader = true;

		col.setCreateNewCellBlock(new CreateNewCellBlock() {

			public CPGridViewCellBase invoke(String cellIdentifier)
			{
				return (CPGridViewCellBase)EMLinkedDocumentProviderTableDSH.this.createOverflowCell(cellIdentifier);
			}});
		col.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(50)));
		return col;
	}
	
	/**
	 * Returns null when no provider resolves.
	 */
	private EMLinkedDocumentProviderCellBase createOverflowCell(String cellIdentifier)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov == null)
			return null;
		
		return prov.getUserState().getViewTypeSpecs().createOverflowCell(this.getSizingGuide(), cellIdentifier);
	}
	
	/**
	 * The width is given in density-independent units and converted with densify; the column is
	 * always sortable.
	 */
	protected EMLinkedDocumentProviderTableViewColumn createSortableColumn(String key, String headerText, PathIcon icon, int width, CreateNewCellBlock createBlock)
	{
		return this.createTableColumn(key, headerText, icon, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(width)), true, createBlock);
	}
	/**
	 * An icon replaces the header text when both are given. Only sortable columns get a header
	 * action; the rest have their header disabled.
	 */
	protected EMLinkedDocumentProviderTableViewColumn createTableColumn(String key, String headerText, PathIcon icon, CPColumnWidth width, boolean isSortable, CreateNewCellBlock createBlock)
	{
		EMLinkedDocumentProviderTableViewColumn col = this.createColumn(key);
		
		if (icon == null)
			col.headerText = headerText;
		else
			col.headerIcon = icon;
				
		col.setCreateNewCellBlock(createBlock);
		col.setWidth(width);
		if (isSortable)
		{
			col.headerButtonAction = new ObjectBlock() {

				public void invoke(Object sender)
				{
					EMLinkedDocumentProviderTableDSH.this.toggleSort((EMLinkedDocumentProviderTableViewHeaderCell)sender);
				}};
		}
		else
			col.disableHeader = true;
		
		return col;
	}
	
	/**
	 * The header cell's data holds the field key; after toggling the sort, the owner is asked to
	 * reload through the refresh block rather than this class reloading itself.
	 */
	private void toggleSort(EMLinkedDocumentProviderTableViewHeaderCell sender)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov != null)
		{
			prov.getUserState().toggleSort((String)sender.getData());
			
			this.refresh();
		}
	}
	
	/**
	 * Footers are hidden during either drag mode; otherwise the base class decides, but only for
	 * groups where the provider allows adding.
	 */
	@Override
	public boolean displayFooterForSection(CPGridView gridView, int sectionIndex)
	{
		if (this.draggingDocumentToSectionOnlyMode || this.draggingSectionMode)
			return false;
		
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov != null)
		{
			String groupId = this.resolveSectionKey(sectionIndex);
			
			if (prov.supportsAddingForSection(groupId))
			{
				return super.displayFooterForSection(gridView, sectionIndex);
			}
		}
		
		return false;
	}
	
	/**
	 * Reused "add" cells get the group key on every call, because a dequeued cell may come from
	 * another section. The button is indented only in large mode.
	 */
	@Override
	public CPGridViewCellBase getSectionFooterCell(CPGridView gridView, int sectionIndex)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov != null)
		{
			EMLinkedDocumentProviderTableViewAddCell val = (EMLinkedDocumentProviderTableViewAddCell)gridView.dequeueReusableCellWithIdentifier("add");
			
			if (val == null)
				val = new EMLinkedDocumentProviderTableViewAddCell(this.getSizingGuide(), "add");
			
			val.setShouldIndentButton(!this.getIsSmallMode());
			
			String key = this.resolveSectionKey(sectionIndex);
			
			val.setProviderKey(this.getProviderKey(), key);
			val.updateGroupId(key);
			val.setData(null);
			
			return val;
		}
		else
			return null;
	}
	
	/**
	 * Example with 20 loaded rows and more pages: aggregate mode returns the group total, such as
	 * 50, unless that total is 0; the other mode returns 21, the extra row being the loading row.
	 * A section with no rows still returns 1 so the empty placeholder can show.
	 */
	@Override
	public int getNumberOfRowsInSection(int sectionIndex)
	{
		if (this.draggingDocumentToSectionOnlyMode)
			return 1;
		
		if (this.draggingSectionMode)
			return 0;
		
		int nativeValue = super.getNumberOfRowsInSection(sectionIndex);
		
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov != null)
		{
			String groupId = this.resolveSectionKey(sectionIndex);
			
			if (prov.hasMorePages(groupId))
			{
				if (prov.getUseTotalAggregateToCalculateDisplayHeight())
				{
					long taskCounterQueryResultValue = prov.totalNumberOfRowsInGroup(groupId);
					
					if (taskCounterQueryResultValue != 0)
						return (int)taskCounterQueryResultValue;
				}
				else
				{
					nativeValue += 1;
				}
			}
		}
		
		return Math.max(nativeValue, 1);
	}
	
	/**
	 * Only without aggregate totals: the last row of a group with more pages is the loading row,
	 * e.g. row 20 when 20 rows are loaded and the count is 21.
	 */
	protected boolean isLoadMorePagesRow(int rowIndex, int sectionIndex)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov != null)
		{
			if (!prov.getUseTotalAggregateToCalculateDisplayHeight())
			{
				String groupId = this.resolveSectionKey(sectionIndex);

				if (prov.hasMorePages(groupId))
				{
					if (rowIndex == this.getNumberOfRowsInSection(sectionIndex) - 1)
						return true;
				}
			}
		}
		
		return false;		
	}

	/**
	 * Stretch rows are the drop target, the loading row and the placeholder for a section that has
	 * no loaded rows and no more pages; resolveHeightForRow gives them the fixed row height.
	 */
	@Override
	public boolean isStretchRow(int row, int sectionIndex)
	{
		if (this.draggingDocumentToSectionOnlyMode)
			return true;
		
		if (this.isLoadMorePagesRow(row, sectionIndex))
			return true;
		else if (row == 0)
		{
			int nativeValue = super.getNumberOfRowsInSection(sectionIndex);
			
			EMLinkedDocumentProvider prov = this.getProvider();
			
			if (prov != null)
			{
				String groupId = this.resolveSectionKey(sectionIndex);
				
				if (nativeValue == 0)
				{
					if (!prov.hasMorePages(groupId))
					{
						return true;
					}
				}
			}			
		}
		
		return false;
	}
	
	/**
	 * Checked in order: drop-target mode, then paging rows, then the empty placeholder, and the
	 * base class builds every other cell.
	 */
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		
		if (prov != null)
		{
			if (this.draggingDocumentToSectionOnlyMode)
			{
				// The icon, text and look are set only when the cell is created; a dequeued cell
				// keeps them.
				CPGridViewItemIconCell cell = (CPGridViewItemIconCell)gridView.dequeueReusableCellWithIdentifier("drop");
				
				if (cell == null)
				{
					cell = new CPGridViewItemIconCell(this.getSizingGuide(), "drop");
					cell.setIcon(this.getDropIcon());
					cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropHere));
					
					cell.setBackgroundColor(new CPThemeColor(.02, ThemeManager.theme().getForegroundColor().getColor()).getNative());
					cell.setCornerRadius(0);
					cell.disable();
				}
				
				return cell;
			}
			
			boolean isLoadMoreRow = this.isLoadMorePagesRow(cellPath.rowIndex, cellPath.sectionIndex);
			
			// Reaching a loading row or an aggregate placeholder row requests the next page; the
			// loading row gets a loading cell, while placeholder rows past the loaded data get
			// null.
			if (isLoadMoreRow || this.shouldLoadMorePagesRow(cellPath.rowIndex, cellPath.sectionIndex))
			{				
				final String groupId = this.resolveSectionKey(cellPath.sectionIndex);
				this.fixGroupId(groupId);
				
				prov.loadNextPage(groupId, new ExecutionBlock() {

					public void invoke()
					{
						EMLinkedDocumentProviderTableDSH.this.pageSuccess(groupId);
					}}, new CloudErrorBlock() {

						@Override
						public void invoke(CloudError error)
						{
							EMLinkedDocumentProviderTableDSH.this.pageFailed(groupId, error);
						}});
				
				if (isLoadMoreRow)
				{
					EMPagedLinkedDocumentLoadingCell cell = (EMPagedLinkedDocumentLoadingCell)gridView.dequeueReusableCellWithIdentifier("loading");
					
					return cell == null ? new EMPagedLinkedDocumentLoadingCell("loading") : cell;
				}
				
				return null;
			}
			else if (cellPath.rowIndex == 0)
			{
				int nativeValue = super.getNumberOfRowsInSection(cellPath.sectionIndex);
				String groupKey = this.resolveSectionKey(cellPath.sectionIndex);
				
				// A section with no loaded rows and no more pages shows one disabled cell with
				// either the load error message or the no-data text, set on each call since the
				// cell may be reused.
				if (nativeValue == 0)
				{
					if (!prov.hasMorePages(groupKey))
					{
						CPGridViewItemCell emptyCell = (CPGridViewItemCell)gridView.dequeueReusableCellWithIdentifier("empty");
						
						if (emptyCell == null)
						{
							emptyCell = new CPGridViewItemCell(this.getSizingGuide(), "empty");
							emptyCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
							emptyCell.setCornerRadius(0);
							emptyCell.disable();
						}
						
						if (prov.failedToLoad(groupKey))
							emptyCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResults));
						else
							emptyCell.getTextLabel().setText(this.getNoDataString());
						return emptyCell;
					}
				}
			}
			
			return super.getCell(gridView, cellPath);
		}
		
		return null;
	}
	
	/**
	 * Overridable text for the empty placeholder.
	 */
	protected String getNoDataString()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData);
	}

	/**
	 * Overridable icon for the drop-target cell.
	 */
	protected PathIcon getDropIcon()
	{
		return UIPathIcons.icons().getDropContentIcon();
	}
	
	/**
	 * The view spec creates the header with a block that rebuilds data and redraws the grid.
	 * Group, provider and expanded state are set on every call because header cells are reused.
	 */
	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int sectionIndex)
	{
		EMLinkedDocumentProvider prov = this.getProvider();		
		
		if (prov != null)
		{
			EMLinkedDocumentProviderGroupBySectionHeaderCell cell = (EMLinkedDocumentProviderGroupBySectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("section");
			
			if (cell == null)
			{
				cell = prov.getUserState().getViewTypeSpecs().createSectionHeaderCell(this.getSizingGuide(), "section", new ExecutionBlock() {

					public void invoke()
					{
						EMLinkedDocumentProviderTableDSH.this.updateData();
					}});
			}
			
			String group = this.resolveSectionKey(sectionIndex);
			
			if (group != null && cell != null)
			{
				cell.setProviderId(prov.getKey());
				cell.setData(group);
				
				cell.setIsExpanded(!this.isSectionCollapsed(sectionIndex));
			}
			
			return cell;
		}
		
		return null;
	}
	
	/**
	 * Rebuilds section data and redraws without reloading the columns, unlike
	 * refreshLayoutAndData.
	 */
	private void updateData()
	{
		this.invalidateData();
		
		if (_gridView != null)
			_gridView.updateData(false);
	}
	
	/**
	 * Fixed right cells, such as the overflow cell, are given the provider key and their section's
	 * group key.
	 */
	@Override
	public CPGridViewCellBase getFixedRightCell(CPGridView gridView, CPCellPath indexPath)
	{
		EMLinkedDocumentProviderCellBase cell = (EMLinkedDocumentProviderCellBase)super.getFixedRightCell(gridView, indexPath);
		
		return this.updateCell(cell, indexPath);
	}
	
	private EMLinkedDocumentProviderCellBase updateCell(EMLinkedDocumentProviderCellBase cell, CPCellPath indexPath)
	{
		if (cell != null)
		{
			cell.setProviderId(this.getProviderKey(), this.resolveSectionKey(indexPath.sectionIndex));
		}
		
		return cell;
	}
	
	/**
	 * Without a group-by, sections are never collapsed; sections that show a header read their
	 * collapsed state from the view spec, and the rest fall back to the base class.
	 */
	@Override	
	public boolean isSectionCollapsed(int sectionIndex)
	{
		EMLinkedDocumentProvider prov = this.getProvider();		
		
		if (prov != null)
		{
			if (CPStringUtility.areStringsEqual(prov.getUserState().getGroupBy(), EMLinkedDocumentProviderUserState.KEY_NONE))
				return false;
			
			if (this.displayHeaderForSection(null, sectionIndex))
			{
				String key = this.resolveKeyForSection(sectionIndex);
				
				return prov.getUserState().getViewTypeSpecs().isSectionCollapsed(key);		
			}
		}
		
		return super.isSectionCollapsed(sectionIndex);
	}

	/**
	 * Saves the new state in the view spec so that isSectionCollapsed reports it later.
	 */
	@Override
	public void updateSectionExpandedState(int sectionIndex, boolean isExpanded)
	{
		super.updateSectionExpandedState(sectionIndex, isExpanded);
		
		EMLinkedDocumentProvider prov = this.getProvider();		
		
		if (prov != null)
		{
			String key = this.resolveKeyForSection(sectionIndex);
			
			if (isExpanded)
				prov.getUserState().getViewTypeSpecs().markSectionExpanded(key);
			else
				prov.getUserState().getViewTypeSpecs().markSectionCollapsed(key);		
		}
	}

	/**
	 * Affects only small-mode cells created after this call.
	 */
	public void registerCellSizeChangedCallback(ExecutionBlock block)
	{
		_cellSizeChangedCallback = block;
	}
	
	/**
	 * The view spec builds the cell in card or list style; returns null when no provider resolves.
	 */
	protected EMLinkedDocumentProviderCellBase createSmallModeCell(boolean shouldUseCardView, String sizingGuide, String cellIdentifier)
	{
		EMLinkedDocumentProvider prov = this.getProvider();		
		
		if (prov != null)
		{
			EMLinkedDocumentProviderCellBase cell = prov.getUserState().getViewTypeSpecs().createCard(shouldUseCardView, sizingGuide, cellIdentifier);
			
			if (cell != null)
			{
				if (_cellSizeChangedCallback != null)
					cell.registerCellSizeChangedCallback(_cellSizeChangedCallback);
			}
			
			return cell;
		}
		
		return null;
	}
	
	/**
	 * Every column carries the current sizing guide and provider key.
	 */
	protected EMLinkedDocumentProviderTableViewColumn createColumn(String key)
	{
		return new EMLinkedDocumentProviderTableViewColumn(key, this.getSizingGuide(), this.getProviderKey());
	}
}
