/*
 * Widget base that can sit in a tab. The no-argument constructor sets _isTab, drops corner radius
 * and background, and hides the header by reporting zero height; the identifier constructor keeps
 * the normal header.
 */
package com.lorvotor.controls;

public abstract class SPEvoOverviewWidgetTabView extends SPEvoOverviewWidgetViewBase {

    boolean _isTab;
    public SPEvoOverviewWidgetTabView() {
        super("x", false);
        _isTab = true;

        // No rounded corners and a clear background
        this.setCornerRadius(0.0);
        this.setBackgroundColor(CPTheme.clearColor().getNative());
    }

    public SPEvoOverviewWidgetTabView(String cellIdentifier) {
        super(cellIdentifier);
    }

    @Override
    protected int getHeaderHeight() {
        if (_isTab){
            return 0;
        }
        return super.getHeaderHeight();
    }

    public PathIcon getIcon() {
        return null;
    }

}
