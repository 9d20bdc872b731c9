package com.lorvotor.controls;

//#region EMCardDataSourceItem Support

interface EMCardDataSourceItem
{
	//#region Interface
	
	/**
	 * Creates the view for this item.
	 * @param viewAvailable The ExecutionBlock value.
	 * @return The CPViewBase value.
	 */
	CPViewBase createView(ExecutionBlock viewAvailable);
	
	/**
	 * Registers a block to invoke on update.
	 * @param viewAvailable The ExecutionBlock value.
	 */
	void registerForUpdate(ExecutionBlock viewAvailable);
	
	/**
	 * Gets the icon.
	 * @return The icon value.
	 */
	PathIcon getIcon();
	
	/**
	 * Gets the title.
	 * @return The title value.
	 */
	String getTitle();
	
	/**
	 * Gets the is ready.
	 * @return The is ready value.
	 */
	boolean getIsReady();
	
	//#endregion
	
	//#region Internal Methods
	
	/**
	 * Unloads this item.
	 */
	void unload();
	
	//#endregion
}

//#endregion
