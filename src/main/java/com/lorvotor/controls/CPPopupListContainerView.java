/*
 * Hosts the popup content and, when that content is a list, scrolls the selected item into view
 * once, on the first real layout, if the list's first item always shows the radial selection
 * indicator. It also passes pointer moves made with no button down to the handler block, when one
 * is set, before the base class handles them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

//! @private
public class CPPopupListContainerView extends CPPopupContentContainerView {
	
	private PointExecutionBlock _pointerActionHandler;
	boolean _firstTime = true;

	public void sizeChanged (int width, int height) {
		super.sizeChanged(width, height);
		
		if (getCurrentContent() instanceof CPPopupListView){

			CPPopupListView _listView = (CPPopupListView)getCurrentContent();
			
			// The one-time scroll waits for an unscaled list larger than 1 by 1. _firstTime is
			// cleared only once the first cell exists, so an early resize before any cell is built
			// tries again later.
			if (_firstTime && _listView.scale == 1.0f && width > 1 && height > 1) {
					CPPopupListViewCellBase firstCell = (CPPopupListViewCellBase)_listView.cellAtPath(
							new CPCellPath(0, 0, 0) );
					

					if (firstCell != null) {
						_firstTime = false;
						CPPopupListItemBase firstItem = firstCell.getPopupItem();
						if (firstItem != null && firstItem.alwaysShowRadialSelectionIndicator) {
							ArrayList items = _listView.getDataSource().getData();
							for (int i = 0; i < items.size(); i++) {
								CPPopupListItemBase item = (CPPopupListItemBase)(items.get(i));
								if (item.isSelected) {
									CPCellPath path = _listView.getDataSource().resolveCellPathForData(item);
									if (path != null) {
										_listView.scrollCellIntoView(path, null);
									}
									// The loop stops at the first selected item, so with several
									// selected items only the earliest in data order is scrolled
									// to.
									break;
								}
							}
							
						}
					}
			}
		}
	}

	
	protected boolean handlesUIInteraction() { return _pointerActionHandler != null; }
	
	//region	Methods
	public void addPointerActionHandler(PointExecutionBlock block) { 
		_pointerActionHandler = block;
	}
	//endregion
	
	//region	Events
	protected void handleMouseMoveWhileNotDown(int x, int y) {
		
		PointExecutionBlock peb = _pointerActionHandler; 
		if (peb != null) {
			peb.invoke(x, y);
		}		
		
		super.handleMouseMoveWhileNotDown(x, y);
		
	}
	//endregion
}
