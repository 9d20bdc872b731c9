/*
 * Builds a popup list item that shows an integer as its text, keeps the same integer wrapped as
 * the item's value, and uses border selection. Its width follows the fitted label.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class RPForecastNumberListItem extends CPPopupListItem
{
    public RPForecastNumberListItem(int remValue, boolean isSelectedItem, CancellableObjectBlock touchUpBlock) {
        super(null, 0, Integer.toString(remValue), isSelectedItem, CPPopupListItemSelectionMode.BORDER, NativeDataLayerUtility.wrapInt(remValue), touchUpBlock);
        
        textAlignment = 17;
    }
    
    @Override
    public void calculateSizeToFit(CPLabel fitLabel) {
        super.calculateSizeToFit(fitLabel);
        this.calculatedWidth = fitLabel.getCalculatedWidth(); // item width follows the fitted label width
    }

}
