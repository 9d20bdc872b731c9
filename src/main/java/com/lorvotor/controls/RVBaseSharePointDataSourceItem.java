/*
 * Abstract item base whose constructor requires a SharePoint data source parent.
 */
package com.lorvotor.controls;

public abstract class RVBaseSharePointDataSourceItem extends RVDataSourceItem {

	public RVBaseSharePointDataSourceItem(RVSharePointDataSource pparent) {
		super(pparent);
	}

}
