/*
 * Shows one selectable permission option as a grid cell: an icon with a check mark over it, a
 * title, a subtitle, an optional help hint button in the top-right corner and an optional action
 * link. setData fills the views and decides which optional parts are visible. setIsChecked shows
 * or hides the check mark. enableCell and disableCell change the opacity and, for the public-key
 * permission type, whether the hint shows. Layout uses a centered vertical card when the grid has
 * more than one column and an icon-beside-text row otherwise; each layout helper only measures
 * when performLayout is false, so calculatePreferredHeight and layoutCenterContentArea share the
 * same arithmetic.
 */
package com.lorvotor.controls;

public class EMCloudStorageFilePermissionsCell extends CPGridViewItemCheckBoxCell
{
    /**
     * Set by setData and read by enableCell and disableCell; while it is null, enabling or
     * disabling leaves the hint button alone.
     */
    String _permissionsType;

    CPIconButton _hintButton;
    PathIconView _icon;
    PathIconView _checkIcon;
    CPOverflowLabel _titleLabel;
    CPOverflowLabel _subTitleLabel;
    CPIconLabelButton _actionButton;

    public EMCloudStorageFilePermissionsCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);

        // The whole cell acts as the check box hit area, not only the box itself.
        this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);

        // the built-in labels are replaced by the custom ones below
        this.getTextLabel().setIsHidden(true);
        this.getSubTextLabel().setIsHidden(true);

        // Stays hidden unless setData receives hover text, which becomes its tooltip.
        this._hintButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._hintButton.setIcon(EMIcons.icons().getHelpIcon());
        this.getContentContainer().addView(this._hintButton);

        this._icon = new PathIconView();
        this._icon.outlineOnly = false;
        this.getContentContainer().addView(this._icon);

        this._checkIcon = new PathIconView();
        this._checkIcon.setIcon(UIPathIcons.icons().getCheckedIcon());
        this._checkIcon.outlineOnly = false;
        this._checkIcon.setAlpha(1.0F);
        this.getContentContainer().addView(this._checkIcon);

        this._titleLabel = new CPOverflowLabel();
        this._titleLabel.setTextWrapping(true);
        this._titleLabel.setTextClipping(false);
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.getContentContainer().addView(this._titleLabel);

        this._subTitleLabel = new CPOverflowLabel();
        this._subTitleLabel.setTextWrapping(true);
        this._subTitleLabel.setTextClipping(false);
        // The fonts and alignments set here are overwritten by whichever layout helper runs, since
        // each one sets its own before measuring the labels.
        this._subTitleLabel.setTextAlignment(17);
        this._subTitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(this._subTitleLabel);

        this._actionButton = new CPIconLabelButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD_LINK);
        this.getContentContainer().addView(this._actionButton);
    }

    /**
     * Only the check mark's visibility changes here; the checked state held by the base class is
     * not touched.
     */
    public void setIsChecked(boolean isChecked) {
        if (isChecked)
        {
            this._checkIcon.setIsHidden(false);
        } else
        {
            this._checkIcon.setIsHidden(true);
        }
    }

    /**
     * Should run before layout or measuring, because the visibility of the hint and action button
     * decides the measured heights.
     */
    public void setData(String permissionsType, PathIcon icon, String title, String subTitle, String hoverText, final ObjectBlock actionBlock, String actionTitle, boolean enabled)
    {
        this._permissionsType = permissionsType;

        this._icon.setIcon(icon);
        this._icon.render(false);

        this._titleLabel.setText(title);
        this._subTitleLabel.setText(subTitle);

        // A null hoverText hides the hint; any other value, even an empty one, shows it with that
        // tooltip.
        if (hoverText == null)
        {
            this._hintButton.setIsHidden(true);
        } else
        {
            this._hintButton.setIsHidden(false);
            this._hintButton.setTooltip(hoverText, null);
        }

        // The action link shows only when both the block and its title are given; if either is
        // null it is hidden. The click handler passes the action button itself to actionBlock.
        if (actionBlock != null && actionTitle != null)
        {
            this._actionButton.addClickHandler(new PointExecutionBlock()
            {
                @Override
                public void invoke(int x, int y)
                {
                    actionBlock.invoke(_actionButton);
                }
            });

            this._actionButton.setText(actionTitle);
            this._actionButton.setIsHidden(false);
        }
        else
        {
            this._actionButton.setIsHidden(true);
        }
    }

    /**
     * For the public-key type the hint is hidden while the cell is enabled and shown while it is
     * disabled. A later setData call with non-null hover text shows the hint again, so the order
     * of calls matters.
     */
    public void enableCell()
    {
        this.enable();
        // The rest opacity is used as the alpha of the icon, labels and action button in both
        // layout helpers, so dimming reaches those views on the next layout.
        this.setRestOpacity(ThemeManager.theme().getRestOpacity());

        if (this._permissionsType != null)
        {
            if (this._permissionsType.equals(EMCloudFileManager.PUBLIC_KEY)) {
                this._hintButton.setIsHidden(true);
            }
        }
    }

    public void disableCell()
    {
        this.disable();
        this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());

        if (this._permissionsType != null)
        {
            if (this._permissionsType.equals(EMCloudFileManager.PUBLIC_KEY)) {
                this._hintButton.setIsHidden(false);
            }
        }
    }

    @Override
    protected void layoutCenterContentArea(int start, int width,
            int height, CPItemLayoutGuide layoutGuide)
    {
        // With no grid view attached, no custom layout happens and only the base class layout
        // runs.
        if (this.gridView != null)
        {
            if (this.gridView.getDataSource().getNumberOfColumnsInGrid() > 1)
            {
                this.layoutMultipleColumns(true, width, height);
            } else
            {
                this.layoutStackedRows(true, 0, width, height);
            }
        }

        super.layoutCenterContentArea(start, width, height, layoutGuide);
    }

    /**
     * With several columns the card is at least the given height. With one column it is at least
     * the theme's large card height, whatever height is passed in.
     */
    public int calculatePreferredHeight(int width, int height, int numberOfColumns, boolean isLastColumn)
    {
        if (numberOfColumns > 1)
        {
            return Math.max(height, this.layoutMultipleColumns(false, width, height));
        }
        else
        {
            int stackedHeight = this.layoutStackedRows(false, 0, width, height);
            return Math.max(ThemeManager.theme().getLargeCardHeight(), stackedHeight);
        }
    }

    /**
     * Returns the card height for the centered layout and also positions the views when
     * performLayout is true. Content runs downward: a top row one touch target tall, the square
     * icon 100 density-scaled units wide with the check mark on its bottom edge, the title, the
     * subtitle, then the action button.
     */
    private int layoutMultipleColumns(boolean performLayout, int width, int height) {
        int minTouchTarget = this.getSizingGuide().getButtonGuide().getSize();
        int action20 = ThemeManager.theme().getPadding20();
        int action10 = ThemeManager.theme().getPadding10();

        int buttonHeight = 0;
        int buttonWidth = 0;

        if (!this._actionButton.getIsHidden())
        {
            this._actionButton.calculateSizeToFit();
            buttonHeight = this._actionButton.getCalculatedHeight();
            buttonWidth = this._actionButton.getCalculatedWidth();
        }

        // The labels are centered, with a total side margin of padding30 split between both sides.
        int labelsWidth = width - ThemeManager.theme().getPadding30();

        // The first minTouchTarget pixels stay free for the hint button, which sits at the
        // top-right.
        int y = 0 + minTouchTarget;
        int x = 0;

        int targetWidth = NativeUIUtility.utility().densify(100);
        int targetHeight = targetWidth;
        int checkWidth = ThemeManager.theme().getLargeIconSize();
        int checkHeight = checkWidth;

        if (performLayout)
        {
            this.getContentContainer().measureView(this._hintButton, width - minTouchTarget, 0, minTouchTarget, minTouchTarget, 1);

            this.getContentContainer().measureView(this._icon, x + (width - targetWidth) / 2, y, targetWidth, targetHeight, this.getRestOpacity());
            // The bottom of the check mark lines up with the bottom of the icon, and both are
            // centered horizontally.
            this.getContentContainer().measureView(this._checkIcon, x + (width - checkWidth) / 2, y + targetHeight - checkHeight, checkWidth, checkHeight, 1);
        }

        // From here on, height is the given height minus the icon, and the padding adjustment
        // below compares against that value.
        height -= targetHeight;
        y += targetHeight + ThemeManager.theme().getPadding10();

        this._titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
        this._subTitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._titleLabel.setTextAlignment(17);
        this._subTitleLabel.setTextAlignment(17);

        int titleHeight = this._titleLabel.calculateSize(labelsWidth);
        int subTitleHeight = this._subTitleLabel.calculateSize(labelsWidth);

        if (performLayout)
        {
            this.getContentContainer().measureView(this._titleLabel, (width - labelsWidth) / 2, y, labelsWidth, titleHeight, this.getRestOpacity());
        }
        y += titleHeight + action10;

        if (performLayout)
        {
            this.getContentContainer().measureView(this._subTitleLabel, (width - labelsWidth) / 2, y, labelsWidth, subTitleHeight, this.getRestOpacity());
        }
        y += subTitleHeight + action10;

        if (!this._actionButton.getIsHidden())
        {
            if (performLayout)
            {
                // The button width is capped at labelsWidth and the button is centered in the
                // cell.
                this.getContentContainer().measureView(this._actionButton, (width - Math.min(labelsWidth, buttonWidth))/ 2, y, Math.min(labelsWidth, buttonWidth), buttonHeight, this.getRestOpacity());
            }
            y += buttonHeight + action20;
        }

        // Two action20 paddings are added below the last view.
        int height1 = y + action20 * 2;


        // when the height lands within the padding of the available height,
        // either above or below it, grow it by the remaining padding
        int delta = height1 - height;
        // Example with action20 = 20 and height 300 after subtracting the icon: a measured 290
        // gives delta2 = 10 and grows to 300; 310 gives delta = 10 and grows to 320; exactly 300,
        // or any value 20 or more away, is unchanged.
        int delta2 = height - height1;

        if (delta > 0 && delta < action20)
        {
            height1 += action20 - delta;
        }
        else if (delta2 > 0 && delta2 < action20)
        {
            height1 += action20 - delta2;
        }

        return height1;
    }

    /**
     * Places the icon on the left, the labels and action button to its right and the hint at the
     * top-right; returns the row height and moves views only when performLayout is true. The x
     * argument shifts labelX through iconX, while the icon itself is placed at action20.
     */
    private int layoutStackedRows(boolean performLayout, int x, int width, int height) {
        int action20 = ThemeManager.theme().getPadding20();
        int minTouchTarget = this.getSizingGuide().getButtonGuide().getSize();
        int buttonHeight = 0;
        int buttonWidth = 0;

        if (!this._actionButton.getIsHidden())
        {
            this._actionButton.calculateSizeToFit();
            buttonHeight = this._actionButton.getCalculatedHeight();
            buttonWidth = this._actionButton.getCalculatedWidth();
        }

        int iconSize = ThemeManager.theme().getMediumHitSize();
        int smallIconSize = ThemeManager.theme().getMediumIconSize(); // Maybe should be a small hit?

        int iconX = x + action20;
        int labelX = iconX + iconSize + ThemeManager.theme().getPadding10();
        // The labels span from labelX to one touch target short of the right edge, which keeps the
        // hint's column clear.
        int labelWidth = width - (labelX + minTouchTarget);
        int iconY = 0;

        this._titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this._subTitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._titleLabel.setTextAlignment(3);
        this._subTitleLabel.setTextAlignment(3);
        // measure out all the label heights
        int titleHeight = this._titleLabel.calculateSize(labelWidth);
        int detailHeight = this._subTitleLabel.calculateSize(labelWidth);

        if (!this._hintButton.getIsHidden())
        {
            if (performLayout)
            {
                this.getContentContainer().measureView(this._hintButton, width - minTouchTarget, 0, minTouchTarget, minTouchTarget, 1);
            }
        }

        // Example: action20 20, title 20, detail 40 and button 30 give 130; labelY centers this
        // block within height and then moves down by action20 so the text starts below the top
        // padding.
        int contentHeight = action20 * 2 + titleHeight + detailHeight + (!this._actionButton.getIsHidden() ? buttonHeight : 0);
        int labelY = (height - contentHeight) / 2;
        // push the icon up a bit to line up with the top of the text, account for the height of the button if there's one displayed
        iconY = (height - (!this._actionButton.getIsHidden() ? buttonHeight : 0) - iconSize) / 2;

        // The returned height adds a row for the hint when it is visible, but the positions above
        // are computed from the given height, not from this value.
        int height1 = contentHeight + (!this._hintButton.getIsHidden() ? minTouchTarget : 0);

        labelY += action20;
        if (performLayout)
        {
            this.getContentContainer().measureView(this._icon, action20, iconY, iconSize, iconSize, this.getRestOpacity());
            // The check mark is centered within the icon column and starts smallIconSize below the
            // icon's top.
            this.getContentContainer().measureView(this._checkIcon, action20 + (iconSize - smallIconSize) / 2, iconY + smallIconSize, smallIconSize, smallIconSize, 1);

            this.getContentContainer().measureView(this._titleLabel, labelX, labelY, labelWidth, titleHeight, this.getRestOpacity());
        }

        labelY += titleHeight;
        if(performLayout) {
            this.getContentContainer().measureView(this._subTitleLabel, labelX, labelY, labelWidth, detailHeight, this.getRestOpacity());
        }

        labelY += detailHeight;
        if (!this._actionButton.getIsHidden() && performLayout)
        {
            // The button starts left of labelX by its label edge padding plus half its horizontal
            // inset, and is at most labelWidth wide.
            this.getContentContainer().measureView(this._actionButton, labelX - (this._actionButton.getLabelEdgePadding() + this._actionButton.getHInset() / 2), labelY, Math.min(labelWidth, buttonWidth), buttonHeight, this.getRestOpacity());
        }

        return height1;
    }

    @Override
    protected CPViewBase getPopupHightlightView()
    {
        // Popup highlighting uses the content container instead of the whole cell.
        return this.getContentContainer();
    }

    @Override
    public boolean getHasLeftContent()
    {
        // we have no left side content
        return false;
    }

    @Override
    public boolean getHasRightContent()
    {
        return false;
    }

    @Override
    protected boolean getSupportsEdgePadding()
    {
        return false;
    }
}
