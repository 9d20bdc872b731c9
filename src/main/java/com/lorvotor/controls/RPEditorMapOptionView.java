/*
 * Shows a searchable, grouped tree of map files inside a popup so the user can pick one for a
 * visualization type. loadData and loadChildren flatten items from MapFileDataStore depth-first.
 * They skip maps the visualization type can't use, and they descend only into ids held in
 * _expansionKeys, or into everything while a search filter is active. The grid calls back into
 * cellDataSet and isCellChecked to set up each row. Expanding or collapsing a row updates
 * _expansionKeys, rebuilds or patches the list, and animates the rows inserted or removed. Picking
 * a row that has a file name reports its id through _itemSelected and closes the popup named by
 * the stored popup id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view acts as the cell setup, checked-state and popup delegate for its own grid and cells.
 */
public class RPEditorMapOptionView extends CPViewBase implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate, CPPopupViewDelegate
{
	/**
	 * Null while no search is active; otherwise it holds a search string of at least two
	 * characters, and loadData and loadChildren behave differently on it.
	 */
	String _filter;
	/**
	 * Full filtered list, including ancestors, built by filterChanged; in search mode, expanding
	 * and collapsing take rows from it instead of reloading.
	 */
	ArrayList _filterData;
	private String _popupId;
	String _currentSelection;
	ObjectBlock _itemSelected;
	String _itemStyle;
	VisualizationType _vizType;

	/**
	 * Maps an item id to the marker "expanded"; only the presence of the key is ever checked.
	 */
	HashMap _expansionKeys;
	/**
	 * Written by the expansion listener just before cellExpansionChanged runs, and used there as
	 * the section of the row paths it animates.
	 */
	private int _expansionSectionIndex;

	CPSearchBox _searchBox;
	CPGridView _grid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

	public RPEditorMapOptionView(String currentSelection, ObjectBlock itemSelected, String itemStyle, VisualizationType vizType)
	{
		_currentSelection = currentSelection;
		_itemSelected = itemSelected;
		_itemStyle = itemStyle;
		_vizType = vizType;

		_expansionKeys = new HashMap();
		_searchBox = new CPSearchBox(_itemStyle, NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis),
				null, null, null, null, new StringBlock()
		{
			public void invoke(String val)
			{
				filterChanged(val);
			}
		}, null);
		_searchBox.setBlackoutView(this);
		addView(_searchBox);

		_grid = new CPGridView();
		// getSizingGuide returns null when _itemStyle is null, so a style is needed here; header,
		// section header and row heights all take the style's height.
		_grid.sectionHeaderHeight = _grid.headerHeight = _grid.rowHeight = this.getSizingGuide().getHeight();
		_grid.rowSeparatorHeight = 0;
		addView(_grid);

		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String reuseIdentifier)
			{
				return createCell(reuseIdentifier);
			}
		});

		colDef.createHeaderBlock = new CreateCellBlock()
		{
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path)
			{
				return getHeaderCell();
			}
		};

		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);
		_dsh.setAlwaysDisplaySectionHeaders(true);
		// Sections are formed on the "Grouping" key and kept in data order, since sectionSortType
		// is NONE.
		_dsh.sectionKey = "Grouping";
		_dsh.sectionSortType = CPSectionSortType.NONE;

		_dsh.sectionHeaderCellGenerator = new CreateCellBlock()
		{
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path)
			{
				return createSectionHeaderCell(gridView, path.sectionIndex);
			}
		};
						
		_grid.setDataSource(_dsh);

		// Marks the ancestors of the current selection expanded before the first load, so the
		// selected row is visible once data arrives.
		this.setSelectedExpansion();
		// The list is filled only once the map file store reports ready; until then the grid has
		// no data.
		MapFileDataStore.whenReady("", new ExecutionBlock()
		{
			public void invoke()
			{
				_dsh.setData(loadData());
			}
		});
	}

	CPGridViewItemCell getHeaderCell()
	{
		// create and set up header cell, headers are not yet style-able.
		CPGridViewItemCell headerCell = (CPGridViewItemCell)_grid.dequeueReusableCellWithIdentifier("headerCell");
		// Built once and reused through the "headerCell" identifier; its text never changes, so a
		// dequeued cell needs no further setup.
		if (headerCell == null)
		{
			headerCell = new CPGridViewItemCell(_itemStyle, "headerCell");

			headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
			headerCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
			headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.availableMaps));
			headerCell.setCornerRadius(0.0);
		}
		return headerCell;
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		RPEditorMapOptionCell optionCell = (RPEditorMapOptionCell)cell;
		MapDataSourceInfo itemData = (MapDataSourceInfo)optionCell.getData();

		// we need to check that the map item's childen size is > 0 to know whether they should have an expansion control
		boolean hasExpandButton = (itemData.getChildren() != null && itemData.getChildren().size() > 0);
		optionCell.setIsExpandable(hasExpandButton);

		boolean isExpanded = NativeDictionaryUtility.containsKey(_expansionKeys, itemData.getId());
		optionCell.setIsExpanded(isExpanded);


		optionCell.setIndent(true);
		int indentLevel = itemData.indentLevel;
		optionCell.setIndentLevel(indentLevel);

		// show a radio button only for items that have a map file
		// here we have to check if this item is the current resource
		boolean isFileRadioItem = !CPStringUtility.isNullOrEmpty(itemData.getFileName());
		// Radio state and checked state both compare the item id with _currentSelection, so a null
		// selection leaves every row unselected.
		boolean isItemSelectedItem = itemData.getId().equals(_currentSelection);
		optionCell.setSelectedState(isItemSelectedItem);
		optionCell.setIsRadioButton(isFileRadioItem);
		CPGridViewCheckBoxEditMode newEditMode = CPGridViewCheckBoxEditMode.NONE;
		// add an edit mode so that we can hit detect on the cell which is causing our cell to move correctly.
		if (isFileRadioItem)
		{
			// An expandable file item narrows the hit area to the check box, so taps elsewhere
			// still reach its expand control; a leaf file item reacts anywhere on the cell. Items
			// without a file keep NONE and can't be picked.
			newEditMode = optionCell.getIsExpandable() ? CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA : CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA;
		}
		
		optionCell.setEditMode(newEditMode);
		optionCell.getTextLabel().setText(itemData.getLocalizedName());
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		// no implementation for now
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		// No overflow items are offered for any cell.
		return null;
	}

	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell checkBoxCell, CPCheckedState checkedState)
	{
		MapDataSourceInfo itemData = (MapDataSourceInfo)checkBoxCell.getData();
		// Only items with a file name select; the passed checked state is not consulted, so any
		// change on such a row counts as a pick.
		boolean isChildOption = !CPStringUtility.isNullOrEmpty(itemData.getFileName());
		if (isChildOption)
		{
			// trigger the selection change
			if (_itemSelected != null)
			{
				_itemSelected.invoke(itemData.getId());
			}

			// Closing depends on the id stored by setPopupId, and runs after the selection is
			// reported.
			CPPopupManager.closePopup(this.getPopupId(), true);
		}
	}

	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell checkBoxCell)
	{
		// do the item id check and return checked/not checked
		MapDataSourceInfo itemData = (MapDataSourceInfo)checkBoxCell.getData();
		CPCheckedState state = itemData.getId().equals(_currentSelection) ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
		return state;
	}

	public CPItemLayoutGuide getSizingGuide()
	{
		// A null style yields a null guide.
		return _itemStyle != null ? ThemeManager.theme().resolveItemGuide(_itemStyle) : null;
	}

	private CPGridViewCellBase createCell(String reuseIdentifier)
	{
		RPEditorMapOptionCell optionCell = new RPEditorMapOptionCell(_itemStyle, reuseIdentifier);
		optionCell.setCheckedStateDelegate(this);
		
		optionCell.addExpansionChangedListener(new ObjectBoolBlock()
		{
			public void invoke(Object obj, boolean expansionChange)
			{
				MapDataSourceInfo itemData = (MapDataSourceInfo)obj;
				// Row and section are read from the cell's path at the moment of the toggle, not
				// at creation, because the cell is reused for other rows.
				int indexPath = optionCell.path.rowIndex;
				_expansionSectionIndex = optionCell.path.sectionIndex;
				cellExpansionChanged(indexPath, itemData, expansionChange);
			}
		});
		return optionCell;
	}

	void cellExpansionChanged(int rowIndexExpand, MapDataSourceInfo expansionChangedInfo, boolean isExpanding)
	{
		// set the expansion and then reload with the list of data
		if (isExpanding)
		{
			_expansionKeys.put(expansionChangedInfo.getId(), "expanded");
		}
		else
		{
			if (NativeDictionaryUtility.containsKey(_expansionKeys, expansionChangedInfo.getId()))
			{
				 NativeDictionaryUtility.removeValue(_expansionKeys, expansionChangedInfo.getId());
			}
		}

		// Ends up as the number of rows inserted below, or removed from under, the toggled row.
		int rowCollapse = -1;
		ArrayList<CPRowPath> rowData = new ArrayList<CPRowPath>();
		if (_filter == null)
		{
			// collapsing: get the number of children before collapsing to animate
			if (!isExpanding)
			{
				rowCollapse = getChildrenCount(expansionChangedInfo, _dsh.getData(), false);
			}

			_dsh.setData(this.loadData());

			if (isExpanding)
			{
				rowCollapse = getChildrenCount(expansionChangedInfo, _dsh.getData(), false);
			}
			
		}
		else
		{
			// In search mode the count comes from _filterData and descends only into expanded
			// children, and the current list is patched instead of reloaded.
			rowCollapse = getChildrenCount(expansionChangedInfo, _filterData, true);
			ArrayList filteredList = modifyFilterData(rowIndexExpand, expansionChangedInfo, rowCollapse, isExpanding);
			_dsh.setData(filteredList);
		}

		// Example: toggling row 3 whose subtree shows 2 rows yields paths for rows 4 and 5 in the
		// recorded section; this relies on descendants directly following their parent.
		for (int i = 1; i <= rowCollapse; i++)
		{
			rowData.add(new CPRowPath(rowIndexExpand + i, _expansionSectionIndex));
		}

		if (isExpanding)
		{
			_grid.insertRows(rowData, new CPGridRowExpansionAnimator(rowIndexExpand));
		}
		else
		{
			// animate out collapse based on rowIndexExpand
			_grid.removeRows(rowData, new CPGridRowCollapseAnimator(rowIndexExpand));
		}
	}

	// create a method that returns - we need this method to support removal, nesting and insertion nesting for adding of nested data.
	// assumption: just moving down the data with the current changes is fine
	ArrayList modifyFilterData(int rowIndexExpand, MapDataSourceInfo currentParent, int currentNumberExpanded, boolean isExpanding)
	{
		// Scans _filterData from just after currentParent and collects up to currentNumberExpanded
		// items. It then inserts them after rowIndexExpand, or removes their ids from a copy of
		// the grid data.
		ArrayList rowFilterData = new ArrayList();
		boolean startData = false;
		String lastParent = null;
		boolean previousExpanded = false;
		for (int i = 0; i < _filterData.size(); i++)
		{
			// find parent time
			MapDataSourceInfo itemOption = (MapDataSourceInfo)_filterData.get(i); 

			if (itemOption.getId().equals(currentParent.getId()))
			{
				startData = true;
			}
			else if (startData && rowFilterData.size() < currentNumberExpanded)
			{
				// add to the data being inserted / deleted
				boolean itemNotDuplicated = lastParent == null || itemOption.parentInfo == null || !lastParent.equals(itemOption.parentInfo.getId()) || !previousExpanded;
				if (itemNotDuplicated)
				{
					rowFilterData.add(itemOption);
				}

				// set the last item for pre-pending
				lastParent = itemOption.getId();
				// if this is not expanded - we remove the items below this one
				previousExpanded = !NativeDictionaryUtility.containsKey(_expansionKeys, itemOption.getId());
			}
		}

		// now, create an array for the data modifications
		ArrayList updatedData = ArrayUtility.copyCPList(_dsh.getData());

		// add or remove the rowFilterData
		if (isExpanding)
		{
			// add the new filter data to the existing
			for (int insertI = 0; insertI < rowFilterData.size(); insertI++)
			{
				// Example: expanding row 2 with three collected items places them at indices 3, 4
				// and 5, in their _filterData order.
				int offsetI = rowIndexExpand + 1 + insertI;
				updatedData.add(offsetI, rowFilterData.get(insertI));
			}
		}
		else
		{
			// start from the bottom range, remove the etries
			for (int removeI = updatedData.size() - 1; removeI >= 0; removeI--)
			{
				MapDataSourceInfo infoRemove = (MapDataSourceInfo)updatedData.get(removeI);
				for (int filterRemove = 0; filterRemove < rowFilterData.size(); filterRemove++)
				{
					MapDataSourceInfo removeItem = (MapDataSourceInfo)rowFilterData.get(filterRemove);
					if (infoRemove.getId().equals(removeItem.getId()))
					{
						updatedData.remove(removeI);
						break;
					}
				}
			}
		}

		
		return updatedData;
	}


	int getChildrenCount(MapDataSourceInfo parentDataInfo, ArrayList data, boolean onlyExpanded)
	{
		// Counts the descendants of parentDataInfo found in data by recursing into each child;
		// every level rescans the whole list.
		int numChildren = 0;

		for (int itemI = 0; itemI < data.size(); itemI++)
		{
			MapDataSourceInfo item = (MapDataSourceInfo)data.get(itemI);
			// The parent match is by reference, so only the same MapDataSourceInfo object counts.
			if (item.parentInfo != null && item.parentInfo == parentDataInfo)
			{
				numChildren++;
				// Example: P with children A (expanded, two children present) and B (collapsed,
				// one child present) gives 4 with onlyExpanded true and 5 with false.
				if (!onlyExpanded || NativeDictionaryUtility.containsKey(_expansionKeys, item.getId()))
				{
					// check all items with this parent for children
					int numSubChilden = getChildrenCount(item, data, onlyExpanded);
					numChildren += numSubChilden;
				}
			}
		}
		return numChildren;
	}

	private CPGridViewItemExpandableCell createSectionHeaderCell(CPGridView gridView, int sectionIndex)
	{
		// create and set up section header cell, Section Headers are not yet style-able.
		CPGridViewItemExpandableCell headerCell = (CPGridViewItemExpandableCell)gridView.dequeueReusableCellWithIdentifier("sectionHeader");
		// Section headers are built once per reuse identifier and then dequeued.
		if (headerCell == null)
		{
			headerCell = new CPGridViewItemExpandableCell(_itemStyle, "sectionHeader");

			headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
			// Lets the header expand and collapse its own section.
			headerCell.autoExpandCollapseSection = true;
			headerCell.setCornerRadius(0.0);
		}

		// The text is set on every dequeue because a reused header may have shown another section;
		// a null key leaves the previous text in place.
		String sectionKey = _dsh.resolveSectionKey(sectionIndex);

		if ( sectionKey != null )
		{
			headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(sectionKey));
		}
		// Layout runs after the text is set, so the label fits the new text.
		headerCell.layoutCell();

		return headerCell;
	}

	// Public API

	public String setPopupId(String id)
	{
		_popupId = id;
		// Returns the same id it stores.
		return id;
	}

	public String getPopupId()
	{
		return _popupId;
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int padding = ThemeManager.theme().getPadding10();
		CPItemLayoutGuide guide = _searchBox.getSizingGuide();
		int searchHeight = guide.getHeight();
		measureView(_searchBox, padding, padding, width - (padding * 2), searchHeight);

		// The search box is inset by padding on three sides and the grid spans the full width
		// below it. Example: padding 10 and search height 30 put the grid at top 50 with height
		// minus 50 of space.
		int top = padding + (searchHeight + padding);
		int gridHeight = height - top;
		measureView(_grid, 0, top, width, gridHeight);
	}

	void filterChanged(String newFilter)
	{
		// Empty or one-character input counts as no search and rebuilds the tree from the current
		// _expansionKeys.
		if (newFilter == null || newFilter.length() < 2)
		{
			_filter = null;
			_filterData = null;
			// set back to full data
			_dsh.setData(loadData());
		}
		else
		{
			_filter = newFilter;
			// change the expansion keys temporarily for all matching items and add their parents
			_expansionKeys.clear();

			// With _filter set, loadData visits every supported item and returns only those whose
			// search tags match, in depth-first order.
			ArrayList filteredItems = loadData();
			ArrayList filteredItemsWithParents = new ArrayList();
			for (int fI = 0; fI < filteredItems.size(); fI++)
			{
				MapDataSourceInfo itemData = (MapDataSourceInfo)filteredItems.get(fI);
				ArrayList parentCache = new ArrayList();
				if (itemData.parentInfo != null)
				{
					MapDataSourceInfo parentInfo = itemData.parentInfo;
					// Walks from the nearest parent up to the root, marking each ancestor expanded
					// and caching those not yet in the output.
					while (parentInfo != null)
					{
						_expansionKeys.put(parentInfo.getId(), "expanded");
						if (!filteredItemsWithParents.contains(parentInfo))
						{
							parentCache.add(parentInfo);
						}

						parentInfo = parentInfo.parentInfo;
					}

					// add the parents after adding each value from top to bottom
					for (int parentIndex = parentCache.size() - 1; parentIndex >= 0; parentIndex--)
					{
						filteredItemsWithParents.add(parentCache.get(parentIndex));
					}
				}

				// add this item
				if (!filteredItemsWithParents.contains(itemData))
				{
					filteredItemsWithParents.add(itemData);
				}
			}
			_filterData = filteredItemsWithParents;
			_dsh.setData(filteredItemsWithParents);
		}

		// The grid refreshes after both branches.
		_grid.updateData(true);
	}

	void setSelectedExpansion()
	{
		if (_currentSelection != null)
		{
			MapFileDataStore store = MapFileDataStore.getInstance();
			String filePath = _currentSelection;
			// Looks up the current selection as a file path; an unknown path leaves expansion
			// untouched.
			MapDataSourceInfo info = store.getInfo(filePath);
			MapDataSourceInfo parentGroup = info;
			if (info == null)
			{
				return;
			}

			// Only ancestors are expanded; the selected item keeps its own state.
			while (parentGroup.parentInfo != null)
			{
				_expansionKeys.put(parentGroup.parentInfo.getId(), "expanded");
				parentGroup = parentGroup.parentInfo;
			}
		}
	}

	ArrayList loadData()
	{
		String nativeCultureCode = EMLocalizationHelper.getCurrentSupportedLocale();
		ArrayList stagedData = MapFileDataStore.getInstance().getShapeFiles();
		ArrayList outData = new ArrayList();

		if (stagedData != null)
		{
			for (int sfi = 0; sfi < stagedData.size(); sfi++)
			{
				MapDataSourceInfo dataSourceInfo = (MapDataSourceInfo)stagedData.get(sfi);
				// indentLevel, and grouping for children, are written onto the store's objects on
				// every load.
				dataSourceInfo.indentLevel = 0;
				
				// add the top level as a cell that has children
				if (isMapSupported(dataSourceInfo))
				{
					// A root that doesn't match is left out, but its children are still searched;
					// an unsupported root hides its whole subtree.
					if (_filter == null || dataSourceInfo.containsSearchTag(_filter, nativeCultureCode))
					{
						outData.add(dataSourceInfo);
					}

					loadChildren(nativeCultureCode, 1, dataSourceInfo, outData);
				}
			}
		}
		return outData;
	}

	void loadChildren(String nativeCultureCode, int indentLevel, MapDataSourceInfo parentInfo, ArrayList data)
	{
		// only check for expanded objects
		if ((NativeDictionaryUtility.containsKey(_expansionKeys, parentInfo.getId()) || _filter != null) && parentInfo.getChildren() != null)
		{
			for (int ci = 0; ci < parentInfo.getChildren().size(); ci++)
			{
				MapDataSourceInfo childInfo = (MapDataSourceInfo)parentInfo.getChildren().get(ci);
				
				if (isMapSupported(childInfo))
				{
					childInfo.indentLevel = indentLevel;
					// Descendants copy their parent's grouping, so a whole subtree takes its
					// top-level item's grouping value.
					childInfo.setGrouping(parentInfo.getGrouping());
	
					if (_filter == null || childInfo.containsSearchTag(_filter, nativeCultureCode))
					{
						// Each child is added right after its parent and before its own subtree;
						// the row arithmetic in cellExpansionChanged depends on this depth-first
						// order.
						data.add(childInfo);
					}

					loadChildren(nativeCultureCode, indentLevel + 1, childInfo, data);
				}
				
			}
		}
	}

	boolean isMapSupported(MapDataSourceInfo info)
	{
		// Visualization types other than choropleth and scatter accept every map.
		switch (_vizType)
		{
			case CHOROPLETH_MAP:
				return info.getSupportsChoropleth();
				
			case SCATTER_MAP:
				return info.getSupportsScatterMap();
			
			default:
				return true;
		}
	}

	

	/**
	 * The popup lifecycle callbacks need no work here.
	 */
	public void popupClosing()
	{
	}

	public void popupFinishedShowing()
	{
	}

	public void cleanupAfterPopupCloses()
	{
	}
}
