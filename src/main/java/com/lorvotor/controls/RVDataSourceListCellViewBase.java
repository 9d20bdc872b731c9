/*
 * Common base for the list-view column cells. It gives them square corners, row highlighting and a
 * centre content area, which each subclass fills in layoutCenterContentArea.
 */
package com.lorvotor.controls;

public class RVDataSourceListCellViewBase extends RVDataSourceCellViewBase {

    public RVDataSourceListCellViewBase(ObjectBlock selectBlock, String sizingGuide, String identifier){
        super(selectBlock, sizingGuide, identifier);
        this.setCornerRadius(0);
    }

    protected boolean getSupportsRowHilighting(){
        return true;
    }

    public boolean getHasCenterContentArea(){
        return true;
    }
}
