/*
 * Grid column that supplies cells for secondary navigation rows, each backed by an
 * EMPrimaryNavigationSubitem. Empty-state and add rows use EMAppSideBarItem cells under the
 * identifiers "Empty" and "Add", and other rows use their view item's cell identifier and factory.
 * A dequeued cell with a matching identifier is reused; otherwise a new one is created.
 */
package com.lorvotor.controls;

/**
 * @suppress
 */
public class EMSecondrayNavigationColumn extends CPGridViewColumnDefinition {

	String _sizingGuide;
	
	public EMSecondrayNavigationColumn(String sizingGuide, CPGridViewCellSetupDelegate cellSetupDelegate) {
		super(cellSetupDelegate, null);
		_sizingGuide = sizingGuide;
	}
	
	/**
	 * @suppress
	 */
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path, CPGridViewDatasourceHelper datasourceHelper) {
        
		var subItem = (EMPrimaryNavigationSubitem) datasourceHelper.resolveDataObjectForRow(path);
		var isPlaceholderCell = subItem.getIsEmptyStateItem() || subItem.getIsAddItem();
		var identifier = isPlaceholderCell ? (subItem.getIsEmptyStateItem() ? "Empty" : "Add") : subItem.getViewItem().getSecondaryCellIdentifier();
		
		CPGridViewCellBase result = gridView.dequeueReusableCellWithIdentifier(identifier);
		
		if (result == null) {
			result = isPlaceholderCell ? new EMAppSideBarItem(_sizingGuide, identifier) : subItem.getViewItem().createSecondaryCell(_sizingGuide, identifier);
		}

		if (!isPlaceholderCell && subItem.getSupportsReordering()) {
			((EMAppSideBarItem) result).setSupportsDragAndReorder(true);
		}
		
		result.setupCellDelegate = getSetupCellDelegate();
		result.setData(subItem);

	    return result;
    }
	
}
