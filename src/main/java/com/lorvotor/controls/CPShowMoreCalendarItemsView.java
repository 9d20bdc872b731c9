/*
 * Shows a calendar item list with an optional add button centred below it. Height is the list
 * height plus a small padding on top and a larger one at the bottom, plus the button and one more
 * small padding when the button is not hidden. Width is the preferred list width plus the larger
 * padding on each side. sizeChanged gives the button its measured size and the list the rest of
 * the height.
 */
package com.lorvotor.controls;

public class CPShowMoreCalendarItemsView extends CPView {
    private CPCalendarItemListView _listView;
    private CPIconButton _addButton;
    private double _preferredListWidth;
    private boolean _showAddButton;
    private boolean _isShownFromTouch;

    public CPShowMoreCalendarItemsView(String contextId, String addLabel) {
        super(contextId);

        _listView = new CPCalendarItemListView(contextId);
        this.addView(_listView);

        _addButton = new com.lorvotor.controls.CPIconButton(contextId, addLabel, CPIconButtonStyle.ACCENT);
        _addButton.setIcon(EMIcons.icons().getPlusIcon());
        this.addView(_addButton);
    }

    public CPIconButton getAddButton() {
        return _addButton;
    }

    public CPCalendarItemListView getListView() {
        return _listView;
    }

    public double setPreferredListWidth(double value) {
        _preferredListWidth = value;
        return value;
    }

    public double getPreferredListWidth() {
        return _preferredListWidth;
    }

    public boolean setShowAddButton(boolean value) {
        _showAddButton = value;
        return value;
    }

    public boolean getShowAddButton() {
        return _showAddButton;
    }

    public boolean setIsShownFromTouch(boolean value) {
        _isShownFromTouch = value;
        return value;
    }

    public boolean getIsShownFromTouch() {
        return _isShownFromTouch;
    }

    @Override
    public void calculateSizeToFit() {
        super.calculateSizeToFit();
        _listView.calculateSizeToFit();

        _addButton.calculateSizeToFit();
    }

    @Override
    public int getCalculatedHeight() {
        com.lorvotor.controls.CPTheme theme = this.getCurrentTheme();

        // With a 200-pixel list and paddings of 5 and 10 this gives 215; a visible 40-pixel button
        // adds 45, giving 260.
        int calculatedHeight = _listView.getCalculatedHeight() + theme.getPadding5() + theme.getPadding10();
        if (!_addButton.getIsHidden()) {
            calculatedHeight += _addButton.getCalculatedHeight() + theme.getPadding5();
        }

        return calculatedHeight;
    }

    @Override
    public int getCalculatedWidth() {
        // The preferred width is truncated to an int before the side paddings are added.
        return (int)this.getPreferredListWidth() + this.getCurrentTheme().getPadding10() * 2;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        com.lorvotor.controls.CPTheme theme = this.getCurrentTheme();

        int _padding = theme.getPadding5();
        int offsetY = _padding;   // spacer at top
        int footerHeight = theme.getPadding10();  // spacer at bottom

        // Height left after the top and bottom spacers, never below zero.
        int remainingHeight = Math.max(0, height - (footerHeight + offsetY));

        if (!_addButton.getIsHidden()) {
            int btnW = _addButton.getCalculatedWidth();
            int btnH = _addButton.getCalculatedHeight();
            int paddingV = theme.getPadding5();
            // The button and its gap come off the list's height.
            remainingHeight = Math.max(0, remainingHeight - (btnH + paddingV));

            int offsetX = width / 2 - btnW / 2;

            // The button sits directly under the list, one padding below it, centred horizontally.
            this.measureView(_addButton, offsetX, offsetY + remainingHeight + paddingV, btnW, btnH);
        }
        // The list starts below the top spacer at full width and keeps its current alpha.
        this.measureView(_listView, 0, offsetY, Math.max(0,width), remainingHeight, _listView.getAlpha());
    }
}
