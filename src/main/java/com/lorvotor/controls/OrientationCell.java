/*
 * Draws one choice of an orientation picker: a radio-style checkbox and a localized "landscape" or
 * "portrait" label on a row, with a matching illustration below. Its Boolean data sets whether it
 * starts selected. A click anywhere on the cell goes to the checkbox, and checkBoxClicked reports
 * an unchecked box to the checkbox-state delegate. The background changes with selection.
 */
package com.lorvotor.controls;

/**
 * OrientationCell
 */
public class OrientationCell extends ThumbnailCell
{
    PathIconView _icon;
    /**
     * OrientationCell Constructor
     *
     * @param isLandscape
     * @return OrientationCell
     */
    public OrientationCell(String reuseID, boolean isLandscape)
    {
        super(reuseID, false, CPTheme.buttonGuideStyleSmall);
        // Radio-button style, because one of a pair of cells is always the chosen one.
        _checkBox.isRadioButton = true;

        _icon = new PathIconView();
        _icon.setIcon(isLandscape ? com.lorvotor.controls.UIPathIcons.icons().getIllustrationLandscapeIcon() : com.lorvotor.controls.UIPathIcons.icons().getIllustrationPortraitIcon());

        _icon.outlineOnly = false;
        _icon.setClipToBounds(false);
        this.getContentContainer().addView(_icon);

        _textLabel.setFont(com.lorvotor.controls.ThemeManager.theme().getFontSizeBody(), com.lorvotor.controls.ThemeManager.theme().getRegularFont());
        _textLabel.setText(com.lorvotor.controls.NativeEMLocalizeUtil.localize(isLandscape ? com.lorvotor.controls.EMLocalizationKeys.landscape : com.lorvotor.controls.EMLocalizationKeys.portrait));

        // Forwards a click anywhere on the cell to the checkbox, so the whole cell acts as the hit
        // target.
        this.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                _checkBox.triggerClick();
            }
        });

        _smallPadding = NativeUIUtility.utility().densify(10);
        _padding = NativeUIUtility.utility().densify(20);
    }


    @Override
    protected void dataSet() {
        super.dataSet();
        // The data must be a non-null Boolean; unboxing null throws a NullPointerException.
        this.setSelected((boolean)(Boolean)this.getData(), false);
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide ig) {
        // Let the base handle it
        super.layoutCenterContentArea(x, width, height, ig);

        // Making sure we restyle correctly
        this.applySelectedCellStyle();

        // Prepare common sizes
        int baseX = 0;
        int checkBoxSize = _checkBox.getIconSize();
        // Example where densify(n) gives n: width 300 and a 24-pixel checkbox give baseWidth 276,
        // a label area 236 wide starting at x 20, and the checkbox placed at x 256.
        int baseWidth = width - baseX - checkBoxSize;
        int contentAreaWidth = baseWidth - _padding * 2;
        int contentAreaHeight = checkBoxSize; // Check Icon size
        int contentAreaX = baseX + _padding;
        int contentAreaY = _smallPadding;

        // Make sure the label measures before being measured
        _textLabel.calculateSize(contentAreaWidth);

        // Label is centered in content area
        int labelYOffset = (contentAreaHeight - _textLabel.getCalculatedHeight()) / 2;
        this.getContentContainer().measureView(_textLabel, contentAreaX, contentAreaY + labelYOffset, contentAreaWidth, contentAreaHeight, com.lorvotor.controls.ThemeManager.theme().getRestOpacity());

        // Measure checkbox right against content container on the right
        this.getContentContainer().measureView(_checkBox, baseWidth - _padding, _smallPadding, checkBoxSize, checkBoxSize, 1);

        // Icon sits below the checkbox row with a fixed horizontal inset
        int iconXOffset = NativeUIUtility.utility().densify(50);
        int iconActualWidth = width - iconXOffset * 2;
        // Subtracts the top, middle and bottom gaps and the checkbox row; a 200-pixel cell gives
        // an icon 200 - 30 - 24 = 146 high, placed at y 44.
        int iconActualHeight = height - _smallPadding * 3 - checkBoxSize;
        this.getContentContainer().measureView(_icon, iconXOffset, checkBoxSize + _smallPadding * 2, iconActualWidth, iconActualHeight, 1);

    }

    @Override
    public void onUnselected() {
        _checkBox.setChecked(CPCheckedState.NOT_CHECKED);
    }

    @Override
    public void onSelected() {
        _checkBox.setChecked(CPCheckedState.CHECKED);
    }

    @Override
    protected void applySelectedCellStyle() {
        if (this.getIsSelected())
        {
            this.setBackgroundColor(com.lorvotor.controls.ThemeManager.theme().getMainBackgroundColor().getNative());

        }
        else
        {
            this.setBackgroundColor(com.lorvotor.controls.ThemeManager.theme().getItemBackgroundColor().getNative());
        }


    }

    @Override
    public void checkBoxClicked() {
        // Only an unchecked box reports, so clicking the option that is already selected changes
        // nothing; the delegate always gets true.
        if (_checkBox.getState() != CPCheckedState.CHECKED)
        {
            if (this.getCheckBoxStateDelegate() != null)
            {
                this.getCheckBoxStateDelegate().cellCheckedStateChanged(true, this);
            }
        }
    }

    @Override
    protected int getIndentPadding() {
        // Removes the indent the base cell would otherwise add.
        return 0;
    }

}
