/*
 * Stacks a portrait cell over a landscape cell, split by a one-line divider, and acts as the
 * checkbox delegate for both. The initial orientation goes to the cells as Boolean data. When a
 * cell reports a check, the selector makes the two cells mutually exclusive and then tells the
 * orientation delegate which orientation was chosen.
 */
package com.lorvotor.controls;

/**
 * OrientationSelector
 */
public class OrientationSelector extends CPViewBase implements ThumbnailCellCheckBoxStateDelegate
{

    /**
     * Receives the new orientation after both cells have been updated.
     */
    OrientationStateDelegate _orientationDelegate;

    boolean _isLandscape;
    OrientationCell _portraitCell;
    OrientationCell _landscapeCell;
    CPViewBase _separatorH;


    /**
     * OrientationSelector Constructor
     */
    public OrientationSelector(OrientationStateDelegate del, boolean isLandscape)
    {
        this.setClipToBounds(true);

        _orientationDelegate = del;
        _isLandscape = isLandscape;

        _portraitCell = new OrientationCell("portrait", false);
        // Each cell gets a Boolean for whether it starts selected; OrientationCell.dataSet turns
        // it into its selection state.
        _portraitCell.setData(!_isLandscape);
        _portraitCell.setClipToBounds(true);
        _portraitCell.setCheckBoxStateDelegate(this);

        this.addView(_portraitCell);


        _landscapeCell = new OrientationCell("landscape", true);
        _landscapeCell.setData(_isLandscape);
        _landscapeCell.setClipToBounds(true);
        _landscapeCell.setCheckBoxStateDelegate(this);

        this.addView(_landscapeCell);

        _separatorH = new CPViewBase();
        _separatorH.setBackgroundColor(com.lorvotor.controls.ThemeManager.theme().getDividerColor().getNative());

        this.addView(_separatorH);



    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // Each cell takes half the height. Example: height 401 places portrait at 0–200, the
        // separator at 200 and landscape at 201–401; with height 400, the last pixel of the
        // landscape cell falls outside and is clipped.
        this.measureView(_portraitCell, 0, 0, newWidth, newHeight / 2, 1);

        int separatorHHeight = NativeUIUtility.utility().densify(1);
        this.measureView(_separatorH, 0, newHeight / 2, newWidth, separatorHHeight);

        this.measureView(_landscapeCell, 0, newHeight / 2 + separatorHHeight, newWidth, newHeight / 2, 1);

    }

    @Override
    public void cellCheckedStateChanged(boolean checkValue, ThumbnailCell cell) {

        // The chosen cell is found by comparing its identifier with the landscape cell's, so any
        // other cell counts as portrait.
        _isLandscape = _landscapeCell.getIdentifier().equals(cell.getIdentifier());
        _landscapeCell.setSelected(_isLandscape, false);
        _portraitCell.setSelected(!_isLandscape, false);
        // Reruns the size handling on both cells after the selection flip, so each redraws with
        // its new state.
        _portraitCell.triggerSizeChanged();
        _landscapeCell.triggerSizeChanged();

        _orientationDelegate.orientationChanged(_isLandscape);
    }

}
