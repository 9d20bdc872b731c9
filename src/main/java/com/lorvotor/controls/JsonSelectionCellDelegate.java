/*
 * Tells the owner that a JSON node selector cell was tapped, with its filter, selection and date
 * or number formatting flags.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

public interface JsonSelectionCellDelegate {
	void selectorCellClicked(boolean isFilter, JSONTreeNode node, boolean isSelected, boolean formatToDate, boolean formatToNumber);
}
