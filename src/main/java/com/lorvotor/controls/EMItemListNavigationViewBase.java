/*
 * Shows a list of document ids in a one-column grid, with an optional footer button for adding a
 * document, a centred progress spinner, and selection or checkbox state for each row. Subclasses
 * pass ids to updateData. updateData drops ignored ids, hands the list to the datasource helper
 * built in the constructor, and redraws the grid. The grid then calls back createCell to build
 * rows, and cellDataSet and isCellChecked to fill them. Row clicks call setSelection, and
 * selectionChanged pushes the chosen id onto the navigator path and redraws so the checked states
 * follow. Many hooks here default to empty, false or null so that subclasses can override them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMItemListNavigationViewBase 
    extends EMPrimaryNavigationViewBase
    implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate {
	
	/**
	 * Datasource helper made by resolveDsh in the constructor and set as the grid's data source;
	 * it holds the current id list and the footer generator.
	 */
	CPGridViewDatasourceHelper _dsh;
	CPGridView _gridView;
	String _documentId;
	/**
	 * Id to select after the next updateData; it is used once and then reset to null.
	 */
	String _addedDocumentId;
	ProgressDisplayView _progressDisplay;
	/**
	 * Side length in pixels of the square progress spinner, from 100 density-scaled units.
	 */
	int _progressSize;
	
	public EMItemListNavigationViewBase(EMPrimaryNavigationViewItem item, String documentId) {
		super(item);
		
		_documentId = documentId;
		
		if (item != null && item.supportsSelection()) {
			if (item.getSelectionManager() != null) {
				item.getSelectionManager().selectionViewChanged();
			}
		}
		
		// The helper is built before the grid so it can be handed to setDataSource below; the cell
		// block defers to createCell, which subclasses can override.
		_dsh = resolveDsh(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String reusableCellIdentifier) {
				return createCell(reusableCellIdentifier);
			}			
		}));
		
		// The row height block is installed only when a subclass opts in; otherwise rows keep the
		// fixed height set by resolveDsh.
		if (getSupportsCustomRowHeight()) {		
			// the height is resolved from the first block argument
			_dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
				@Override
				public int invoke(int row, int section) {
					return resolveHeightForRow(row);
				}				
			};
		}
		
		_dsh.setAlwaysDisplaySectionHeaders(false);
		
		
		_progressSize = NativeUIUtility.utility().densify(100);
		_progressDisplay = new ProgressDisplayView(true, null, null);
		// The spinner stays hidden until showProgress is called.
		_progressDisplay.setIsHidden(true);
		addView(_progressDisplay);
		
		// The grid has no separators and no header; rows are spaced by the theme's padding
		// instead.
		_gridView = new CPGridView();
		_gridView.rowSeparatorHeight = 0;
		_gridView.rowSpacing = ThemeManager.theme().getPadding5();
		_gridView.headerHeight = 0;
		_gridView.setDataSource(_dsh);
		addView(_gridView);		
	}
	
	public EMTeamListNavigationViewItemInfo getItemInfo() {
		return ((EMItemListNavigationViewItemBase)getItem()).getItemInfo();
	}
	
	protected boolean shouldIgnore(String itemId) {
		EMTeamListNavigationViewItemInfo itemInfo = getItemInfo();
		
		if (itemInfo != null) {
			return itemInfo.shouldIgnore(itemId);
		}
		
		return false;
	}
	
	@Override
	protected void selectionCleared() {		
		super.selectionCleared();
		
		_gridView.updateData(true);
	}
	
	@Override
	protected void documentUnselected() {	
		super.documentUnselected();
		_gridView.updateData(true);
	}
	
	protected void hideGrid() {
		_gridView.setIsHidden(true);
	}
	
	protected void showGrid() {
		_gridView.setIsHidden(false);
	}

	/**
	 * The default helper shows one field per row, at the fixed height given by the theme's guide
	 * for getSizingGuide.
	 */
	protected CPGridViewDatasourceHelper resolveDsh(CPGridViewColumnDefinition columnDefinition) {
		CPGridViewSingleFieldDynamicColumnDataSourceHelper dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(columnDefinition);		
		dsh.setRowHeight(ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight());
		
		return dsh;
	}
	
	protected CPGridViewDatasourceHelper getDSH() {
		return _dsh;
	}
	
	protected String getDocumentId() {
		return _documentId;
	}
	
	protected void setNewlyAddedDocumentId(String documentId) {
		_addedDocumentId = documentId;
	}
	
	/**
	 * Rebuilds the footer setup, filters and stores the id list, then redraws. Entries of data are
	 * treated as String ids; a null list skips filtering and is passed to the helper as it is.
	 */
	protected void updateData(ArrayList data) {		
    	// With a footer, its height matches the row height; without one, the generator is cleared
    	// and the height set to zero so no footer space remains.
    	if (getHasFooter()) {
    		_dsh.sectionFooterCellGenerator = new CreateCellBlock() {
    			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath indexPath) {
					return createFooterCell(gridView, indexPath);
				}
    		};
    		_gridView.sectionFooterHeight = _gridView.rowHeight;
    	} else {
    		_dsh.sectionFooterCellGenerator = null;
    		_gridView.sectionFooterHeight = 0;
    	}
    	
    	CPGridViewDatasourceHelper dsh = _gridView.getDataSource();    	
    	boolean changed = false;
    	
    	// Ignored ids are dropped only when this view hides them; otherwise cellDataSet shows them
    	// disabled. For data [a, b, c] with b ignored, the list becomes a new list [a, c]; when
    	// nothing is ignored, the caller's list object is kept.
    	if (data != null && getCanHideItemsToIgnore()) {
    		EMTeamListNavigationViewItemInfo itemInfo = getItemInfo();
    		if (itemInfo != null) {
    			ArrayList newData = new ArrayList();
    			boolean removedItems = false;
    			
    			for (int index = 0; index < data.size(); index++) {
    				String item = (String)data.get(index);
    				if (!itemInfo.shouldIgnore(item)) {
    					newData.add(item);
    				} else {
    					removedItems = true;
    				}
    			}
    			
    			if (removedItems) {
    				data = newData;
    			}
    		}
    	}
    	
    	// When the caller hands back the same list object the helper already holds, the helper is
    	// told to invalidate its data after setData; a filtered list is a new object and never
    	// matches.
    	if (data == dsh.getData()) {
    		changed = true;
    	}
    	
    	dsh.setData(data);    	    	
    
    	if (changed) {
    		dsh.invalidateData();
    	}    	
    	
    	refreshGrid();
    	
    	// The id is cleared before setSelection so it is applied only once, even if the selection
    	// leads to another updateData call.
    	if (_addedDocumentId != null) {
    		String newId = _addedDocumentId;
    		_addedDocumentId = null;
    		setSelection(newId);
    	}
     }
	
	protected boolean getHasFooter() {
		return false;
	}

	/**
	 * Stops any grid animation before reloading its rows.
	 */
	protected void refreshGrid() {
		_gridView.stopAnimating();
    	_gridView.updateData(true);
	}
	
	/**
	 * Reuses a dequeued footer cell when the grid has one; otherwise makes a new one under the
	 * same "footerCell" identifier so it can be reused later. Pressing its button calls
	 * addItemClicked with the pressed view.
	 */
	protected CPGridViewCellBase createFooterCell(CPGridView gridView, CPCellPath indexPath) {
		CPGridViewButtonFooterCell baseCell = (CPGridViewButtonFooterCell)gridView.dequeueReusableCellWithIdentifier("footerCell");
		
		if (baseCell == null) {
			baseCell = new CPGridViewButtonFooterCell(getFooterText(), new ObjectBlock() {
				public void invoke(Object object) {
					addItemClicked((CPViewBase)object);
				}
			}, getSizingGuide(), "footerCell");  
		}
		
		return baseCell;
	}
	
	protected String getFooterText() {
		return "";
	}
	
	/**
	 * Opens a text editor popup anchored at the footer button; the entered text goes to
	 * finishAddingDocument, which does nothing here.
	 */
	protected void addItemClicked(CPViewBase view) {
		CPPopupManager.showTextEditorPopup(view,
				null,
				getAddDocumentHintText(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.create),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), 
				EMIcons.icons().getDoneColorlessIcon(),
				new StringBlock() {
					public void invoke(String value) {
						finishAddingDocument(value);
					}		
		});
	}
	
	protected void finishAddingDocument(String value) {		
	}
	
	protected String getAddDocumentHintText() {
		return null;
	}
	
	/**
	 * Navigates to the chosen id, then invalidates and reloads the grid so that each row's
	 * selected and checked state is worked out again.
	 */
	@Override
	protected void selectionChanged(String name) {
		navigateTo(name);		
		_dsh.invalidateData();
		_gridView.updateData(true);
	}
	
	@Override
	protected ActivityTrackingBackingStore getDocumentById(String documentId) {
		return getManager().getDocumentOrInfo(documentId);
	}	

	/**
	 * Cell data is the document id string placed in the list by updateData.
	 */
	public void cellClicked(CPGridViewCellBase cell) {
		setSelection((String)cell.getData());		
	}
	
	/**
	 * Multiple selection needs both a final-selection item and the parent's support; without it,
	 * checkbox cells act as radio buttons in applyStylingToCell.
	 */
	protected boolean getSupportsMultipleSelection() {
		return ((EMItemListNavigationViewItemBase)getItem()).getIsFinalSelection() && super.getSupportsMultipleSelection();
	}
	
	protected boolean getCanHideItemsToIgnore() {
		return true;
	}
	
	protected EMLinkedDocumentManager getManager() {
		return EMManager.managerForDocType(getDocType());
	}

	/**
	 * Fills a row once the grid assigns its id: looks up the document, sets the name, and enables
	 * or disables the cell. With a null id, the row is blanked and disabled.
	 */
	public void cellDataSet(CPGridViewCellBase cell) {
		String dataObj = (String)cell.getData();
		if (dataObj != null) {
			ActivityTrackingBackingStore doc = getDocumentById(dataObj);
			
			// A single-item list records the id on the item and navigates to its row as soon as
			// that row is filled.
			if (getIsSingleItem()) {
				getItem().setNavigationId(dataObj);
				navigateTo(dataObj);
			}
			
			if (getItem().getSupportsNavigationTracking()) {
				cell.setSelectedState(isItemSelected(dataObj));
			}			
			
			// The cast requires every cell from createCell to be a CPGridViewItemCell.
			CPGridViewItemCell itemCell = (CPGridViewItemCell)cell;
			applyDataToCell(itemCell, doc);
			
			// When ignored ids are kept in the list, they stay visible but disabled.
			if (!getCanHideItemsToIgnore()) {
				if (shouldIgnore(dataObj)) {
					itemCell.disable();				
				} else {
					itemCell.enable();				
				}
			}
		} else {
			CPGridViewItemCell itemCell = (CPGridViewItemCell)cell;
			itemCell.getTextLabel().setText("");			
			itemCell.disable();
		}
	}
	
	protected void applyDataToCell(CPGridViewItemCell cell, ActivityTrackingBackingStore doc) {
		cell.getTextLabel().setText(resolveNameForDocument(doc));		
	}
	
	/**
	 * Returns null when no document matched the id.
	 */
	protected String resolveNameForDocument(ActivityTrackingBackingStore doc) {
		if (doc != null) {
			return doc.getName();
		}
		
		return null;
	}
	
	protected CPGridViewCellBase createCell(String reusableCellId) {		
		EMItemListCell cell = createItemCell(reusableCellId);		
		applyStylingToCell(cell);
		
		return cell;
	}
	
	protected EMItemListCell createItemCell(String reusableCellId) {
		return new EMItemListCell(getSizingGuide(), reusableCellId);
	}

	/**
	 * Final-selection items get checkbox cells whose whole area is the hit target and which ask
	 * isCellChecked for their state; other items show a disabled right-arrow button that keeps
	 * full opacity.
	 */
	protected void applyStylingToCell(CPGridViewItemCheckBoxCell cell) {		
		if (((EMItemListNavigationViewItemBase)getItem()).getIsFinalSelection()) {
		    cell.setCheckedStateDelegate(this);
		    cell.setIsRadioButton(!getSupportsMultipleSelection());
		    cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		} else {
			cell.getOverFlowButton().setIcon(UIPathIcons.icons().getRightArrowIcon());
			cell.getOverFlowButton().setIgnoreDisabledOpacity(true);
			cell.getOverFlowButton().disable();
		}
	}
	
	/**
	 * An ignored id in a final-selection list always reads as unchecked. Otherwise a single-item
	 * list checks every row, and other lists check only the selected ids. A null id is unchecked.
	 */
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
		String dataObj = (String)cell.getData();
		if (dataObj != null) {	
			// final selection items can not be checked if they should be ignored
			if (((EMItemListNavigationViewItemBase)getItem()).getIsFinalSelection() && shouldIgnore(dataObj)) {
				return CPCheckedState.NOT_CHECKED;
			}
			
			return (getIsSingleItem() || isItemSelected(dataObj)) ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
		}
		
		return CPCheckedState.NOT_CHECKED;		
	}
	
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}
	
	
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
	}
	
	protected boolean getIsSingleItem() {
		return false;
	}
	
	/**
	 * Pops the navigator back to this view's own path, then pushes the id, so the id lands
	 * directly after this view's path.
	 */
	protected void navigateTo(String documentId) {		
		getItem().getNavigator().popTo(getPath(), false, true, false);
		getItem().pushPathPart(documentId);
	}	

	protected String getDocType() {
		return null;
	}
	
	protected void showProgress() {
		_progressDisplay.setIsHidden(false);
		_progressDisplay.start();
		
	}

	protected void hideProgress() {
		_progressDisplay.setIsHidden(true);
		_progressDisplay.stop();
		
	}
	
	/**
	 * The grid fills the view, with left and right content offsets from the theme. The spinner is
	 * centred: in a 400 by 300 view with a 100 spinner it sits at (150, 100).
	 */
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		int padding = ThemeManager.theme().getDisplayAreaPadding();
		_gridView.contentOffsetLeft = padding;
		_gridView.contentOffsetRight = padding;
		
		measureView(_gridView, 0, 0, width, height);		
		
		measureView(_progressDisplay,
				(width - _progressSize) / 2,
				(height - _progressSize) / 2,
				_progressSize,
				_progressSize);		
	}
	
	public String getSizingGuide() {
		return getColumnViewSizingGuide();
	}

	/**
	 * Hides and stops the spinner before the grid and the parent unload.
	 */
	@Override
	public void unload() {
		hideProgress();
		_gridView.unload();
		super.unload();
	}	
	
	protected boolean getSupportsCustomRowHeight() {
		return false;
	}
	
	/**
	 * Receives only the row index from the row height block.
	 */
	protected int resolveHeightForRow(int row) {
		return 0;
	}
}
