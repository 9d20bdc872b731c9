package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Popup picker of group members with a search box; clicking a row passes the member identifier to
 * the selection block and closes the popup.
 */
public class EMGroupSelectorView extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate {
	StringBlock _selectionBlock;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	ArrayList _allItems;
	CPGridView _grid;
	CPDialogTextBox _searchBox;
	int _searchHeight;
	int _searchPadding;
	public EMGroupSelectorView(String contextId, StringBlock selectionBlock) {
		super(contextId);
		
		_selectionBlock = selectionBlock;
		
		_searchHeight = this.getCurrentTheme().getSmallHitSize();
		_searchPadding = this.getCurrentTheme().getPadding10();
		
		_searchBox = new CPDialogTextBox(this.getContextId(), false, this.getSizingGuide(), "x");
		_searchBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
		_searchBox.registerTextChanged(new ExecutionBlock() { public void invoke() {
			searchTextChanged(); } });
		
		_searchBox.setIcon(UIPathIcons.icons().getSearchIcon());
		_searchBox.setOverrideHintTextOpacity(this.getCurrentTheme().getRestOpacity());
		
		_searchBox.addButton(EMIcons.icons().getCloseCircleIcon(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new ExecutionBlock() { public void invoke() {
			clearSearchBox(); } });
		_searchBox.toggleButton(false);
		_searchBox.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
		
		this.addView(_searchBox);
		
		_grid = new CPGridView(contextId);
		_grid.rowHeight = this.getCurrentTheme().resolveItemGuide(this.getSizingGuide()).getHeight();
		
		_grid.headerHeight = 0;
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock() { public CPGridViewCellBase invoke(String cellType) {
			return createCell(cellType); }
		}));
		
		// Unfiltered source for every search; a non-empty search builds a new list from it.
		_allItems = EMMemberManager.manager(getContextId()).getGroupMembers();
		
		_dsh.setData(_allItems);
		_grid.setDataSource(_dsh);
		
		this.addView(_grid);		
	}
	private String getSizingGuide() {
		return CPTheme.itemGuideStyleMedium;
	}
	private CPGridViewCellBase createCell(String cellType) {
		EMTeamMemberOverflowCell cell = new EMTeamMemberOverflowCell(this.getContextId(), this.getSizingGuide(), cellType);
		cell.toggleOverflow(false);
		cell.showListOfMembersOnClick = false;
		
		return cell;
	}
	
	private void clearSearchBox() {
		_searchBox.setText("");
		
	}

	void searchTextChanged() {
		// Get the number of rows currently
		int previousCount = _dsh.getData().size();
		
		// Trimming means a whitespace-only search shows every member.
		String searchTerm = NativeStringUtility.trim(_searchBox.getText());
		
		// Toggle the clear button
		_searchBox.toggleButton(!CPStringUtility.isNullOrEmpty(searchTerm));
		
		ArrayList filteredItems = new ArrayList();
		if (searchTerm.length() > 0) {
			// We need to loop over all of the items in our local array
			for (int i = 0; i < _allItems.size(); i++) {
				EMMember mem = (EMMember)_allItems.get(i);			
				if (NativeStringUtility.contains(mem.getName(), searchTerm)) {
					// Add the item
					filteredItems.add(mem);
				}
			}
		}
		else {
			// Just add all
			filteredItems = _allItems;
		}
		
		
		// Update the data
		_dsh.setData(filteredItems);
		_grid.updateData(true);
		
		// Guard whether the count changed and we currently have items
		if (previousCount != filteredItems.size() && filteredItems.size() > 0) {
			// Focus the first row
			CPCellPath path = new CPCellPath(0, 0, 0);		
			
			// Set the focus of the cell path
			_grid.setFocusToCell(path);
			
			// We need to remove the block from the text box so that pressing enter does nothing
			_searchBox.getTextView().registerEnterKeyPressed(null);
			// Set it to "freestyle" like the filter dropdown item
			_searchBox.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
		}
		
		// We need to set the focus right after this so that our grid gets the focus events
		CPFocusManager manager = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager();
		
		// Set the grid as the current active element...the search box passes up its keyboard events
		manager.setCurrentActiveElement(_grid, true);
	}
	public int getCalculatedWidth() {
		return NativeUIUtility.utility().densify(250);
	}	
	public int getCalculatedHeight() {
		// The search height with its padding + the rows we need
		int adjacentHeightCap = _searchHeight + (_searchPadding * 2) + (_grid.rowHeight * _dsh.getData().size());
		
		// Get the lower of the two
		int desiredHeight = Math.min(NativeUIUtility.utility().densify(400), adjacentHeightCap);
		
		return desiredHeight;
	}
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		// Measure the search box and place it at top with its height
		int yOffset = _searchPadding;
		int horizontalPadding = _searchPadding;
		// The search box is inset by the padding on every side; the grid spans the full width
		// below it and takes the remaining height, starting at y 52 for search 32 and padding 10.
		this.measureView(_searchBox, horizontalPadding, yOffset, newWidth - (horizontalPadding * 2), _searchHeight);
		
		// We need to measure the grid to go directly below
		yOffset += _searchHeight + _searchPadding;
		this.measureView(_grid, 0, yOffset, newWidth, newHeight - yOffset);		
	}
	public void cellDataSet(CPGridViewCellBase cell) {
	}
	
	public void cellClicked(CPGridViewCellBase cell) {
		// Guard that we have a block
		if (_selectionBlock != null) {
			EMMember selectedGroup = (EMMember)cell.getData();
			
			// Call the block with the identifier
			_selectionBlock.invoke(selectedGroup.getIdentifier());
			
			// Close ourselves
			this.closePicker();
		}
	}
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		// Never show overflow items on the picker
		return null;
	}	
	
	private String _popupId;
	public String setPopupId(String value) {
		_popupId = value;
		
		return value;
	}
	
	public String getPopupId() {
		return _popupId;
	}
	public void cleanupAfterPopupCloses() {
	}			
	public void popupFinishedShowing() {
		// Guard we are not on touch as if we are then we do not need to do the text focus logic
		if (!PlatformInfo.getIsPrimaryInputTouch()) {			
			// We need to set the focus right after this so that our grid gets the focus events
			CPFocusManager manager = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager();			
			if (manager != null) {
				// Set the focus on the text view
				_searchBox.setFocus();
				
				// Set the grid as the current active element...the search box passes up its keyboard events
				manager.setCurrentActiveElement(_grid, true);
			}
		}
	}
	
	void closePicker() {
		// Closes by the id given through setPopupId.
		CPPopupManager.manager(getContextId()).closePopup(this.getPopupId(), true);
	}	
	public void popupClosing() {		
	}

}
