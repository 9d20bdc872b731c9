/*
 * Callback that receives an untyped List of selected item paths.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.List;

public interface DataLayerSelectedItemPathsSuccessBlock {

	void invoke(List selectedItemPaths);
}
