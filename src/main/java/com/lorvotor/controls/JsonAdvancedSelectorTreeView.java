/*
 * Shows a JSON document as an expandable tree in a grid and lets the user pick columns and row
 * filters for a JSONEditorModel. Each visible node becomes one grid row with three cells: a tree
 * cell, a filter toggle and a column checkbox. The tree is flattened into a list from the nodes'
 * expanded flags, which are stored as Boolean user info on each node. Expanding a node either
 * reuses loaded children or asks the host for them through _expandNodeBlock. When a toggle
 * changes, the shared model is edited in place and _modelChanged receives the clone taken before
 * the edit. jsonModelUpdated supplies the model and tree, and it must run before any selection
 * cell binds data, because the cells read the model through getJsonModel.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONPathExpression;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTree;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

import java.util.ArrayList;

public class JsonAdvancedSelectorTreeView extends CPViewBase implements GridVisualizationCellDelegate, JsonSelectionCellDelegate, JsonModelUpdateDelegate, JsonModelListenerDelegate
{
	boolean _isTabbedView = false;
	ObjectBlock _expandNodeBlock;
	ObjectBlock _modelChanged;
	CPGridView _grid;
	CPGridViewDatasourceHelper _dsh;

	/**
	 * Rows handed to the grid, in display order: every node whose ancestors are all expanded,
	 * without the root itself.
	 */
	ArrayList _flattenedData;
	int _largestDepth;
	JSONTreeNode _rootNode;
	CPLabel _tabLabel;

	JSONEditorModel _model;

	public JsonAdvancedSelectorTreeView(String tabTitle, ObjectBlock expandNodeBlock, ObjectBlock modelChangedBlock)
	{
		super();
		
		_expandNodeBlock = expandNodeBlock;
		_modelChanged = modelChangedBlock;

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		
		_grid = new CPGridView();
		_grid.headerHeight = 0;
		_grid.setIsFocusable(false);
		_grid.rowHeight = ThemeManager.theme().getSmallHitSize();

		_grid.selectionType = CPGridViewSelectionType.NONE;

		addView(_grid);
		
		_dsh = new CPGridViewDatasourceHelper();
		_dsh.autoGenerateColumns = false;
		_grid.setDataSource(_dsh);

		_tabLabel = new CPLabel();
		_tabLabel.setText(tabTitle);
		_tabLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_tabLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

		addView(_tabLabel);

		// The progress indicator stays up until jsonRootNodeLoaded hides it, after the first tree
		// arrives.
		ProgressHelper.showProgress(this);

		setupGrid();
	}

	void jsonRootNodeLoaded()
	{
		// The depth maximum restarts only for a new root; grid rebuilds after expansion keep
		// raising it from its current value.
		_largestDepth = 0;

		loadGrid();

		ThemeManager.theme().getPadding20();
		NativeUIUtility.utility().densify(250);
		_grid.updateData(true);

		ProgressHelper.hideProgress(this, true);
	}
	private void loadGrid()
	{
		_flattenedData = new ArrayList();

		flattenTree(_rootNode, true);

		_dsh.setData(_flattenedData);
	}
	CPGridViewColumnDefinition _treeCol;
	void setupGrid()
	{
		_treeCol = new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String columnKey)
			{
				return createExpansionCell(columnKey);
			}
		});
		
		// The tree column is the only scrolling column; its width is set to a percentage of the
		// view width in sizeChanged.
		_dsh.getColumnDefinitions().add(_treeCol);

		CPGridViewColumnDefinition filterCol = new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String columnKey)
			{
				return createFilterCell();
			}
		});
		filterCol.setWidth(CPColumnWidth.createWithFixedWidth((ThemeManager.theme().getSmallHitSize())));

		// Filter and checkbox columns sit fixed at the right, each one small hit size wide, in
		// that order: filter first, then checkbox.
		_dsh.getFixedRightColumnDefinitions().add(filterCol);


		CPGridViewColumnDefinition checkboxCol = new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String columnKey)
			{
				return createCheckboxCell();
			}
		});
		checkboxCol.setWidth(CPColumnWidth.createWithFixedWidth((ThemeManager.theme().getSmallHitSize())));

		_dsh.getFixedRightColumnDefinitions().add(checkboxCol);

		_dsh.invalidateData();
	}
	JsonAdvancedSelectorTreeCell createExpansionCell(String columnKey)
	{
		JsonAdvancedSelectorTreeCell cell = new JsonAdvancedSelectorTreeCell("cell", this, this);
		return cell;
	}
	JsonAdvancedSelectorTreeSelectionCell createFilterCell()
	{
		JsonAdvancedSelectorTreeSelectionCell filterCell = new JsonAdvancedSelectorTreeSelectionCell("jsonFilterCell", true, this, this);
		return filterCell;
	}
	JsonAdvancedSelectorTreeSelectionCell createCheckboxCell()
	{
		JsonAdvancedSelectorTreeSelectionCell filterCell = new JsonAdvancedSelectorTreeSelectionCell("jsonCBCell", false, this, this);
		return filterCell;
	}
	/**
	 * With parentCheck true the node itself is skipped but its children are always walked, which
	 * is how the root is left out. Deeper nodes are walked only when their Boolean user info is
	 * true. Example: depth-3 child raises _largestDepth to 2.
	 */
	void flattenTree(JSONTreeNode node, boolean parentCheck)
	{
		if (!parentCheck)
		{
			_flattenedData.add(node);
		}

		ArrayList<JSONTreeNode> children = node.getOrderedChildren();
		boolean expanded = node.getUserInfo() == null ? false : ((Boolean)node.getUserInfo()).booleanValue();
		if (children != null && (expanded || parentCheck))
		{
			for (int i = 0; i < children.size(); i++)
			{
				JSONTreeNode child = children.get(i);
				_largestDepth = Math.max(_largestDepth, child.getPath().getDepth() - 1);

				flattenTree(child, false);
			}
		}
	}
	public void isTabbedView(boolean value)
	{
		_isTabbedView = value;

		this.triggerSizeChanged();
	}
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		if (_treeCol != null)
		{
			_treeCol.setWidth(CPColumnWidth.createWithPercentWidth(1, width));
		}

		int currentY = 0;

		if (_isTabbedView)
		{
			_tabLabel.setIsHidden(false);
			_tabLabel.calculateSizeToFit();

			int padding20 = ThemeManager.theme().getPadding20();
			int padding10 = ThemeManager.theme().getPadding10();
			int labelHeight = _tabLabel.getCalculatedHeight();
			currentY += padding10;
			// Example: with padding10 of 10 and a 16-pixel label, the label sits at y 10 and the
			// grid starts at y 36 with height minus 36 rows of space.
			measureView(_tabLabel, padding20, currentY, width, labelHeight, ThemeManager.theme().getDisabledOpacity());
			currentY += padding10 + labelHeight;
		}
		else
		{
			_tabLabel.setIsHidden(true);
		}

		measureView(_grid, 0, currentY, width, height - currentY);
	}
	@Override
	public void jsonChildrenLoaded(ArrayList children)
	{
		JSONTreeNode node;
		JsonAdvancedSelectorTreeCell cell = getExpandingCell();

		node = (JSONTreeNode)cell.getData();

		// Row count handed to the cell's animation. When new children arrive only their direct
		// count is used. Otherwise the count covers all visible descendants of the node, which for
		// a collapse is the number of rows that disappear.
		int newNumberOfRows = _expandingRowIndex;
		if (_isExpanding)
		{
			if (children == null)
			{
				newNumberOfRows = getNumberOfAvailableRowsForNode(node);
			}
			else
			{
				node.addChildren((ArrayList<JSONTreeNode>)children);
				newNumberOfRows = children.size();
			}
		}
		else
		{
			newNumberOfRows = getNumberOfAvailableRowsForNode(node);
		}

		// The grid data is rebuilt before the animation starts, so the new row list already
		// reflects the node's expanded flag.
		loadGrid();

		cell.readyToAnimate(newNumberOfRows);
	}
	void jsonChildLoadError()
	{
		JsonAdvancedSelectorTreeCell cell = getExpandingCell();
		if (cell != null)
		{
			cell.readyToAnimate(0);
		}
	}
	JsonAdvancedSelectorTreeCell getExpandingCell()
	{
		// The column index is the one rowExpansionChanged stored.
		CPCellPath cellPath = new CPCellPath(_expandingRowIndex, 0, _expandingColIndex, CPGridViewFixedColumnDirection.NONE);
		return (JsonAdvancedSelectorTreeCell)_grid.cellAtPath(cellPath);
	}

	boolean _isExpanding;
	int _expandingColIndex;
	int _expandingRowIndex;
	@Override
	public void rowExpansionChanged(boolean isExpanding, int columnIndex, int rowIndex)
	{
		// These must be stored before getExpandingCell runs, since it builds its cell path from
		// them, and jsonChildrenLoaded reads them again later.
		_isExpanding = isExpanding;
		_expandingRowIndex = rowIndex;
		_expandingColIndex = columnIndex;

		JsonAdvancedSelectorTreeCell cell = getExpandingCell();
		if (cell != null)
		{
			JSONTreeNode node = (JSONTreeNode)cell.getData();
			// The expanded flag is written before any rebuild, because flattenTree and
			// getNumberOfAvailableRowsForNode read it from the user info.
			node.setUserInfo(isExpanding);

			if (isExpanding)
			{
				if (node.getChildCount() == node.getLoadedChildCount())
				{
					jsonChildrenLoaded(null);
				}
				else
				{
					// Unloaded children are requested from the host by JSON path, and
					// jsonChildrenLoaded is not called here on this path.
					_expandNodeBlock.invoke(node.getPath().getJSONPath());
				}
			}
			else
			{
				jsonChildrenLoaded(null);
			}
		}
	}
	/**
	 * Counts each loaded child plus, recursively, the rows of any expanded child. Example: three
	 * loaded children where the second is expanded with two unexpanded children gives 3 + 2 = 5.
	 */
	int getNumberOfAvailableRowsForNode(JSONTreeNode root)
	{
		// row count for node
		int numberOfAvailableRows = 0;

		// need to get the available rows of all children of root that are visible then add them all up

		for (int i = 0; i < root.getLoadedChildCount(); i++)
		{
			numberOfAvailableRows++;

			JSONTreeNode child = root.child(i);

			boolean isExpanded = child.getUserInfo() == null ? false : ((Boolean)child.getUserInfo()).booleanValue();

			if (isExpanded)
			{
				// recurse into expanded children
				numberOfAvailableRows += getNumberOfAvailableRowsForNode(child);
			}
		}

		return numberOfAvailableRows;
	}
	@Override
	public void cellClicked(String labelPath, CPCellPath cellPath, boolean shouldDrill)
	{
	}
	@Override
	public void columnSortingChanged(String option, int columnIndex)
	{
	}
	@Override
	public void jsonPreviewDataLoaded(WidgetWrapper dataSource)
	{
	}
	@Override
	public void jsonPreviewDataUpdating()
	{
	}

	@Override
	public void selectorCellClicked(boolean isFilter, JSONTreeNode node, boolean isSelected, boolean formatToDate, boolean formatToNumber)
	{
		// The clone is taken before any change, so _modelChanged receives the model as it was
		// before this click while _model carries the new state.
		JSONEditorModel changedModelClone = _model.clone();

		if (isFilter)
		{
			if (isSelected)
			{
				// Unselecting removes the filter by the node's depth only, while selecting sets it
				// from the full path.
				_model.setIncludeRowFilterKeepingIterationDepth(node.getPath());
			}
			else
			{
				_model.removeRowFilterAtDepth(node.getPath().getDepth());
			}
		}
		else
		{
			JSONPathExpression jpath = node.getIsContainer() ? node.getPath().pathByAddingSegmentWithProp() : node.getPath();

			if (isSelected)
			{
				_model.addColumn(jpath);
			}
			else
			{
				_model.removeColumn(jpath);
			}
			
			if (formatToNumber) 
			{
				// The column index is looked up after addColumn, so the format applies to the
				// column this click just added.
				int columnIndex = _model.getColumnIndex(jpath);
				_model.setColumnTypeToNumber(columnIndex);
			}
			else if (formatToDate)
			{
				String pattern;
				
				if (node.getIsDictionary())
				{
					pattern = node.getGuessedDateTimeFormatForKey();
				}
				else
				{
					pattern = node.getGuessedDateTimeFormatForValue();
				}
				
				int columnIndex = _model.getColumnIndex(jpath);
				
				DashboardDataType datetype ;
				
				if (node.getIsDictionary())
				{
					datetype = node.getGuessedDateTimeDataTypeForKey();
				}
				else
				{
					datetype = node.getGuessedDateTimeDataTypeForValue();
				}
				
				// A guessed type other than DATE, DATE_TIME or TIME leaves the column's format
				// unchanged.
				if (datetype == DashboardDataType.DATE)
				{
					_model.setColumnDateFormat(columnIndex, pattern);
				}
			 	else if (datetype == DashboardDataType.DATE_TIME)
				{
					_model.setColumnDateTimeFormat(columnIndex, pattern);
				}
				else if(datetype == DashboardDataType.TIME)
				{
					_model.setColumnTimeFormat(columnIndex, pattern);
				}
			}

		}

		_modelChanged.invoke(changedModelClone);
	}
	@Override
	public void jsonModelUpdated(JSONEditorModel model, JSONTree tree)
	{
		_model = model;

		// A null tree keeps the current root and rows and only replaces the model the cells read.
		if (tree != null)
		{
			_rootNode = tree.getRoot();
			jsonRootNodeLoaded();
		}

		_grid.refreshVisibleCells(false);
	}
	@Override
	public JSONEditorModel getJsonModel()
	{
		return _model;
	}
}
