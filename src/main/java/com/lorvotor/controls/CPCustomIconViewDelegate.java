package com.lorvotor.controls;

/**
 * Protocol for creting a custom view in addition to the standard grid view cell.
 */
public interface CPCustomIconViewDelegate extends EMCustomIconViewDelegate {
	
	/**
	 *  The identifier to use as a reuse id and general identifer when laying out and creating the custom icon view.
	 * @return identifier for iconView
	 */
	public String getCustomIconViewTypeIdentifer();
	
	/**
	 *  Number of custom icon slots this custom icon view uses in the cell.   
	 * @return number of child views in the icon location
	 */
	public int getNumberOfCustomIconSlots();

	/**
	 * Creates the custom icon view
	 * @return initialized child view with CPViewBase
	 */
	public CPViewBase createCustomIconView();
	
	/**
	 * Updates the view with new data
	 * @param childView
	 *            The view to re-use and update
	 */
	public void updateDataOnCustomIconView(CPViewBase childView);
}
