/*
 * Lays out a fixed-height header row from right to left: an optional search cell at the right
 * edge, then the added buttons, then an optional title at the left. The title is clipped to the
 * remaining room, or hidden when too little is left. The title and search cell exist only when the
 * constructor receives a title or a search callback. Buttons come later through addButton, and
 * sizeChanged places all of them each time the size changes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Header for display areas. Hosts an optional title, an optional search cell and any added buttons.
 */
public class EMPrimaryNavigationLevel2DisplayAreaHeader extends CPViewBase
{
    /**
     * Null until the first addButton; list order is placement order, so the first button added
     * ends up rightmost, next to the search cell.
     */
    ArrayList<CPIconButton> _buttons;

    public EMPrimaryNavigationLevel2DisplayAreaHeader(String contextId, String title, StringBlock searchActionBlock)
    {
        super(contextId);

        if (title != null)
        {
            _titleLabel = new CPLabel(contextId);
            _titleLabel.setFont(this.getCurrentTheme().getFontSizeH2_5(), this.getCurrentTheme().getBoldFont());
            _titleLabel.setText(title);
            _titleLabel.setTextClipping(true);
            this.addView(_titleLabel);
        }

        if (searchActionBlock != null)
        {
            String hint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis);
            _searchCell = new CPSearchCell(CPTheme.itemGuideStyleSmall, searchActionBlock, "dsSearchCell");
            _searchCell.setHintText(hint);
            _searchCell.enableSearch();
            this.addView(_searchCell);
        }
    }

    @Override
    public int getCalculatedHeight()
    {
        return this.getCurrentTheme().getLargeHitSize();
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        int padding = this.getCurrentTheme().getPadding15();

        // Right edge of the free space; each placed view moves it further left.
        int xOffset = newWidth - padding;

        // This first pass only totals the button widths, so the search cell can give up room to
        // them.
        int buttonsWidth = 0;
        if (_buttons != null)
        {
            for (int i = 0; i < _buttons.size();i++)
            {
                CPViewBase button = _buttons.get(i);
                button.calculateSizeToFit();
                buttonsWidth += button.getCalculatedWidth();
            }
        }

        int spacing = this.getCurrentTheme().getPadding10();

        if (_searchCell != null)
        {

            this._searchCell.calculateSizeToFit();

            //search width = 250 densified
            int searchCellWidth = NativeUIUtility.utility().densify(250);
            // Width the row needs with the search cell at full size. Example, assuming densify
            // leaves values unchanged, with padding 15, spacing 10 and buttons totalling 100: at
            // width 300, excl is 390, so the search cell shrinks by 90 to 160.
            int excl = buttonsWidth + spacing + searchCellWidth + padding * 2;

            if (newWidth < excl)
            {
                int wd = excl - newWidth;
                searchCellWidth = searchCellWidth - wd;
            }

            int height = this._searchCell.getCalculatedHeight();
            xOffset -= searchCellWidth;

            int yOffset = (newHeight - height) / 2;
            measureView(this._searchCell, xOffset, yOffset, searchCellWidth, height, 1.0);
            xOffset -= spacing;
        }

        if (_buttons != null)
        {
            for (int i = 0; i < _buttons.size();i++)
            {
                CPViewBase button = _buttons.get(i);
                button.calculateSizeToFit();
                int width = button.getCalculatedWidth();
                int height = button.getCalculatedHeight();

                xOffset -= width;
                measureView(button, xOffset, newHeight / 2 - height / 2, width, height, 1.0);

            }
            if (_buttons.size() > 0)
            {
                xOffset -= spacing;
            }
        }

        if (_titleLabel != null)
        {
            // In the example above, xOffset goes 285, 125, 115, 15, then 5. That leaves −10, under
            // the densified 100 threshold, so the title is hidden.
            int tailComponentWidth = xOffset - padding;
            if (tailComponentWidth <= NativeUIUtility.utility().densify(100))
            {
                //hide _titleLabel
                this._titleLabel.setIsHidden(true);

            }
            else
            {
                //unhide _titleLabel
                this._titleLabel.setIsHidden(false);

                this._titleLabel.calculateSizeToFit();
                int width = this._titleLabel.getCalculatedWidth();
                int height = this._titleLabel.getCalculatedHeight();
                // The title keeps its natural width unless that exceeds the free space, and is
                // drawn from the left padding at the theme's rest opacity.
                int actualWidth = Math.min(width, tailComponentWidth);
                int yOffset = newHeight / 2 - height / 2;
                measureView(this._titleLabel, padding, yOffset, actualWidth, height, this.getCurrentTheme().getRestOpacity());
            }
        }
    }

    public void addButton(CPIconButton button)
    {
        // Created lazily; the new button is only positioned on the next sizeChanged.
        if (_buttons == null)
        {
            _buttons = new ArrayList<CPIconButton>();
        }

        _buttons.add(button);

        this.addView(button);
    }

    /**
     * This method and clearSearch do nothing when the header was built without a search callback.
     */
    public void setSearchEnabled(boolean enabled)
    {
        if (this._searchCell != null)
        {
            if (enabled)
            {
                this._searchCell.enableSearch();
            }
            else
            {
                this._searchCell.disableSearch();
            }
        }
    }

    public void clearSearch()
    {
        if (this._searchCell != null)
        {
            this._searchCell.clearSearch(true);
        }
    }

    private CPLabel _titleLabel;
    private CPSearchCell _searchCell;
}
