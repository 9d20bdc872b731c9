/*
 * Shows a task's predecessor and successor dependencies in a one-column grid, with an
 * add-dependency button in a row-high band below it, and marks each row with a localized
 * validation error. setDependencies rebuilds the item list from both inputs and attaches any error
 * already stored for each item id. updateValidationState refills the two error maps, reapplies
 * them to the items and refreshes the grid. Cells get open and delete actions only when the
 * matching flags are set, and additions and deletions reach the host through the blocks passed to
 * the constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Action__2;

public class SPEvoTaskDependencyFieldEditor extends CPViewBase
{
	/**
	 * Successor error messages keyed by dependency item id; _predecessorErrors holds the
	 * predecessor ones. Filled by updateValidationState and read whenever items are built.
	 */
	HashMap _successorErrors;
	EMTaskPath _suggestedLocation;
	ExecutionBlock _headerChangedBlock;
	/**
	 * Every item, predecessors first and then successors, in the order setDependencies added them.
	 */
	ArrayList _allDeps;
	/**
	 * The very list handed to the data source helper, so it is cleared and refilled in place,
	 * never replaced.
	 */
	ArrayList _dshData;
	boolean _canEdit;
	CPIconLabelButton _addSubtaskButton;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPGridView _grid;
	public CPIconButton getAddButton()
	{
		return _addSubtaskButton;
	}
	/**
	 * Passes the item's dependency and its successor flag to the host's delete block.
	 */
	private void deleteDependency(EMTaskDependencyListItem item)
	{
		_deleteDependency.invoke(item.getDependency(), item.getIsSuccessor());
	}
	boolean _isExpanded;
	String _popupId;
	ObjectBoolBlock _deleteDependency;
	ExecutionBlock _updateBlock;
	CallbackBlock _openDependencyBlock;
	ObjectBlock _deleteAction;
	CPThemeColorSet _colorSet;
	ObjectExecutionBlock _resolveDocumentBlock;
	boolean _canOpenDependencies;
	HashMap _predecessorErrors;
	String _itemGuide;
	public SPEvoTaskDependencyFieldEditor(String contextId, String itemGuide, CPThemeColorSet colorSet, ExecutionBlock headerChangedBlock, CallbackBlock openDependencyBlock, ObjectBoolBlock deleteDependencyBlock, ExecutionBlock updateBlock)
	{
		super(contextId);
		_colorSet = colorSet;
		getCurrentTheme();
		_updateBlock = updateBlock;
		this.setBackgroundColor((colorSet.getNative()));
		_deleteDependency = deleteDependencyBlock;
		_predecessorErrors = (new HashMap());
		_successorErrors = (new HashMap());
		// Without a delete block, _deleteAction stays null and cells get no delete action even
		// when editing is allowed.
		if (deleteDependencyBlock != null)
			_deleteAction = (new ObjectBlock()
				{
					public void invoke(Object x)
					{
						deleteDependency((EMTaskDependencyListItem)x);
					}
				});
		_openDependencyBlock = openDependencyBlock;
		_headerChangedBlock = headerChangedBlock;
		_itemGuide = itemGuide;
		_allDeps = (new ArrayList());
		_dshData = (new ArrayList());
		_addSubtaskButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
		_addSubtaskButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					addButtonClicked();
				}
			});
		_addSubtaskButton.setIcon(EMIcons.icons().getPlusIcon());
		String stringFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addX);
		String replacement = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependency);
		String updatedString = CPStringUtility.updateStringWithParams(stringFormat , replacement);
		_addSubtaskButton.setText(updatedString);
		this.addView(_addSubtaskButton);
		_grid = new CPGridView(getContextId());
		_grid.headerHeight = 0;
		_grid.rowSeparatorHeight = 0;
		_grid.setBackgroundColor((NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor())));
		// Row height comes from the item guide; it sets both the grid rows and the button band in
		// sizeChanged.
		_grid.rowHeight = getCurrentTheme().resolveItemGuide(itemGuide).getHeight();		_grid.setAlwaysBounceVertical(false);
		this.addView(_grid);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(getContextId(), new CPGridViewColumnDefinition(getContextId(), null, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String reuseId)
			{
				return createCell(reuseId);
			}
		}), 1);
		_dsh.setData(_dshData);
		_grid.setDataSource(_dsh);
	}
	private CPGridViewCellBase createCell(String reuseId)
	{
		// The edit and open flags are read when each cell is created, so cells pick up the values
		// from the latest setDependencies call.
		ObjectBlock deleteAction = _canEdit ? _deleteAction : null;
		CallbackBlock openBlock = _canOpenDependencies ? _openDependencyBlock : null;
		SPEvoTaskDependencyDisplayViewItem item = new SPEvoTaskDependencyDisplayViewItem(CPTheme.itemGuideStyleSmall, reuseId, _colorSet, openBlock, deleteAction);
		item.popupId = _popupId;
		return item;
	}
	/**
	 * Flips the expanded flag, rebuilds the rows, then runs the header-changed block.
	 */
	private void onExpandCollapse()
	{
		_isExpanded = !_isExpanded;
		this.initializeDataSourceList();
		_headerChangedBlock.invoke();
	}
	public void setOwningPopupId(String popupId)
	{
		_popupId = popupId;
		_grid.reloadData();//Need to do this to trigger the deps themselves getting marked as in a popup
	}
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width , height);
		getCurrentTheme().resolveItemGuide(_itemGuide);
		_addSubtaskButton.calculateSizeToFit();
		int buttonWidth = _addSubtaskButton.getCalculatedWidth();
		int buttonHeight = _addSubtaskButton.getCalculatedHeight();
		// The button sits in the bottom band of one row height, centred vertically. For height
		// 200, rowHeight 40 and buttonHeight 24, its y is 160 + (20 - 12) = 168.
		int rowHeight = _grid.rowHeight;		measureView(_addSubtaskButton, 0, height - rowHeight + (rowHeight / 2 - buttonHeight / 2), buttonWidth, buttonHeight, 1.0);
		// The grid takes all the height above the button band.
		measureView(_grid, 0, 0, width, height - rowHeight);
	}
	public int getCalculatedHeight(int width)
	{		int rowHeight = _grid.rowHeight;
		// Width is ignored. With 3 dependencies and rowHeight 40 the result is 120 + 40 = 160;
		// with none it is one row for the button.
		int heightNeeded = rowHeight * _dshData.size();
		heightNeeded += rowHeight;
		return heightNeeded;
	}
	public void setDependencies(boolean canEdit, boolean canOpenDependencies, ArrayList predecessors, ArrayList successors, EMTaskPath suggestedLocation , ObjectExecutionBlock resolveDocumentBlock)
	{
		_canEdit = canEdit;
		_canOpenDependencies = canOpenDependencies;
		_suggestedLocation = suggestedLocation;
		_resolveDocumentBlock = resolveDocumentBlock;
		// Errors from the last validation pass stay in the maps and are attached to the new items
		// as they are built.
		_allDeps.clear();
		addToAllDependencies(predecessors, false);
		addToAllDependencies(successors, true);
		initializeDataSourceList();
		if (canEdit)
			_addSubtaskButton.enable();
		else
			_addSubtaskButton.disable();
	}
	private void addButtonClicked()
	{
		// setDependencies must have run first, because _resolveDocumentBlock is invoked here
		// without a null check. The picker runs the update block on each change it makes.
		SPEvoTasksPopupManager.showSetDependenciesPicker(EMUtility.rootView(getContextId()), (EMTask)_resolveDocumentBlock.invoke(), _suggestedLocation, _resolveDocumentBlock, _updateBlock);
	}
	private void initializeDataSourceList()
	{
		// Copying into the existing list keeps the data source helper pointing at current data.
		_dshData.clear();
		int ix = 0;
		int count = _allDeps.size();
		for (ix = 0; ix < count; ++ix)
		{
			_dshData.add(_allDeps.get(ix));
		}
		// Invalidates the helper's cached data before the grid reloads, so new rows are read.
		_dsh.invalidateData();
		_grid.updateData(true);
	}
	private void addToAllDependencies(ArrayList deps, boolean areSuccessors)
	{
		int ix = 0;
		int count = deps.size();
		for (ix = 0; ix < count; ++ix)
		{
			EMDocumentDependency dep = (EMDocumentDependency)deps.get(ix);
			EMTaskDependencyListItem item = new EMTaskDependencyListItem(dep, areSuccessors);
			HashMap errorMap = null;
			if (item.getIsSuccessor())
				errorMap = _successorErrors;
			else
				errorMap = _predecessorErrors;
			String key = item.getId();
			// An id with no entry gets a null error, which clears any message the item showed
			// before.
			item.error = NativeDictionaryUtility.containsKey(errorMap , key) ? (String)errorMap.get(key) : null;
			_allDeps.add(item);
		}
	}
	public void updateValidationState(EMValidationResult validationResult)
	{
		// Recorded before clearing, so a change from some errors to none still refreshes the rows.
		boolean _hadValidationErrors = _predecessorErrors.size() > 0 || _successorErrors.size() > 0;
		_predecessorErrors.clear();
		_successorErrors.clear();
		//update the validation state
		if (validationResult != null)
		{
			int ix = 0;
			for (ix = 0; ix < validationResult.getErrors().size(); ++ix)
			{
				EMValidationError error = validationResult.getErrorAt(ix);
				//now must map error types to specific field errors
				HashMap errorMap = null;
				String localizedMessage = null;
				// Only these four codes produce a message; any other code is skipped by the
				// continue below.
				if (error.getErrorCode() == SPEvoTaskDependencyField.alreadyInOtherChainDependencyError)
					localizedMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyInOtherChainDependencyError);
				else if (error.getErrorCode() == SPEvoTaskDependencyField.alreadyLinkedDependencyError)
					localizedMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyLinkedDependencyError);
				else if (error.getErrorCode() == SPEvoTaskDependencyField.deletedTaskDependencyError)
					localizedMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deletedTaskDependencyError);
				else if (error.getErrorCode() == SPEvoTaskDependencyField.selfReferencingDependencyError)
					localizedMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selfReferencingDependencyError);
				else
					continue;
				// A path equal to the successors key goes to the successor map and any other path
				// to the predecessor map. The error details serve as the key matched against item
				// ids.
				if (error.getPath().equals(SPEvoTaskDependencyField.successorsKey))
					errorMap = _successorErrors;
				else
					errorMap = _predecessorErrors;
				errorMap.put(error.getDetails(), localizedMessage);
			}
		}
		boolean _hasValidationErrors = _predecessorErrors.size() > 0 || _successorErrors.size() > 0;
		// No errors before and none now means the rows are already right, so no rebuild happens.
		if (!_hadValidationErrors && !_hasValidationErrors)
			return;
		for (int ix = 0; ix < _allDeps.size(); ++ix)
		{
			EMTaskDependencyListItem item = (EMTaskDependencyListItem)_allDeps.get(ix);
			HashMap errorMap = null;
			if (item.getIsSuccessor())
				errorMap=_successorErrors;
			else
				errorMap = _predecessorErrors;
			String key = item.getId();
			item.error = NativeDictionaryUtility.containsKey(errorMap , key) ? (String)errorMap.get(key) : null;
		}
		// When new errors arrive while collapsed, onExpandCollapse rebuilds the list itself, so
		// returning avoids a second rebuild.
		if (_hasValidationErrors && !_isExpanded)
		{
			onExpandCollapse();
			return;
		}
		initializeDataSourceList();
	}
	public void unload()
	{
		super.unload();
		// The grid is unloaded after the base view.
		if (_grid != null)
			_grid.unload();
	}
}
