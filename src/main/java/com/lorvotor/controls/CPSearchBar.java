/*
 * Builds a themed search bar: a rounded, bordered frame, a leading search icon, a text box, a
 * clear button and a bottom separator line. Typing in the text box goes through searchTextChanged,
 * which shows the clear button only while there is text and passes the text on to the caller's
 * block. The clear button empties the text box. sizeChanged lays the parts out from left to right,
 * centred vertically. It draws the separator only when the bottom-separator flag is set.
 */
package com.lorvotor.controls;

public class CPSearchBar extends CPViewBase {
    public CPSearchBar(final PathIcon icon, final PathIcon clearIcon, ObjectBlock searchChangedBlock){
        this._searchChangedBlock = searchChangedBlock;

        this._border = new CPView();
        this._border.setBorderWidth(ThemeManager.theme()
                .getBorderWidth1());
        this._border.setBorderColor(ThemeManager.theme()
                .getDividerColor().getNative());
        this._border.setCornerRadius(ThemeManager.theme()
                .getItemCornerRadius());
        this.addView(this._border);

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor()
                .getNative());

        this.setSearchTextbox(new CPTextView());

        // The listener is registered only when a block was supplied. So searchTextChanged never
        // calls a null block. Without a block, nothing ever un-hides the clear button.
        if (this._searchChangedBlock != null) {
            this.getSearchTextbox().registerTextChanged(new ExecutionBlock() {

                @Override
                public void invoke() {
                    searchTextChanged();
                }
            });
        }

        this.getSearchTextbox().setTextBoxPadding(0);
        this.getSearchTextbox().setHintTextColor(ThemeManager.theme()
                .getHintTextColor().getNative());
        this.getSearchTextbox().setFont(ThemeManager.theme().getFontSizeBody(),
                ThemeManager.theme().getRegularFont());
        this.getSearchTextbox().setTextColor(ThemeManager.theme()
                .getForegroundColor().getNative());

        this.addView(this.getSearchTextbox());

        this._searchButton = new PathIconView();
        this._searchButton.setIconColor(ThemeManager.theme()
                .getForegroundColor().getNative());
        this._searchButton.setIcon(icon);

        this.addView(this._searchButton);

        this._clearSearchButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._clearSearchButton.setIcon(clearIcon);
        this._clearSearchButton.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int x, int y) {
                CPSearchBar.this.getSearchTextbox().setText(
                        "");
            }
        });
        // The clear button starts hidden because the text box starts empty; only searchTextChanged
        // reveals it.
        this._clearSearchButton.setIsHidden(true);
        this.addView(this._clearSearchButton);

        this._separator = new CPViewBase();
        this._separator.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor()
                .getNative());
        this.addView(this._separator);
    }

    private boolean _hasBottomSeparator;

    /**
     * Returns the value it was given. The flag is read only in sizeChanged. While it is false, the
     * separator stays added but is never positioned.
     */
    public boolean setHasBottomSeparator(boolean hasBottomSeparator) {
        _hasBottomSeparator = hasBottomSeparator;
        return hasBottomSeparator;
    }

    public boolean getHasBottomSeparator() {
        return _hasBottomSeparator;
    }

    private void searchTextChanged(){
        String searchText = this.getSearchTextbox().getText();

        // A null text and an empty string both count as "no search", so either one hides the clear
        // button.
        if (searchText == null || searchText.equals("")){
            this._clearSearchButton.setIsHidden(true);
        } else {
            this._clearSearchButton.setIsHidden(false);
        }

        // Runs after the clear button is updated, so the caller sees the button state that matches
        // the text.
        this._searchChangedBlock.invoke(searchText);
    }

    ObjectBlock _searchChangedBlock;

    CPView _border;
    PathIconView _searchButton;
    CPIconButton _clearSearchButton;
    CPViewBase _separator;

    private CPTextView _searchTextbox;

    public CPTextView setSearchTextbox(CPTextView value) {
        _searchTextbox = value;
        return value;
    }

    public CPTextView getSearchTextbox() {
        return _searchTextbox;
    }

    /**
     * Colours the inside of the bordered frame, not the bar's own background set in the
     * constructor.
     */
    public void setSearchInnerBackgroundColor(int value){
        this._border.setBackgroundColor(value);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        final int innerViewsSize = ThemeManager.theme()
                .getSmallHitSize();
        final int imageViewPadding = ThemeManager.theme().getPadding5();
        final int outerPadding = ThemeManager.theme().getPadding10();
        // The search icon is 70% of the small hit size, truncated: for example, a hit size of 40
        // gives (int)28.0 = 28.
        final int searchButtonSize = (int)(innerViewsSize * .7);

        // The frame spans the width minus the outer padding on each side. For example, width 300,
        // height 60, padding 10 and hit size 40 give x=10, y=10, 280 by 40.
        this.measureView(this._border,
                outerPadding,
                (height - innerViewsSize) / 2,
                width - (outerPadding * 2),
                innerViewsSize,
                1.0);

        // The icon sits at twice the outer padding, inside the frame's left edge. Its last
        // argument is the theme's disabled opacity rather than 1.0. With the numbers above it
        // lands at x=20, y=16, 28 by 28.
        this.measureView(this._searchButton,
                0 + (outerPadding * 2),
                (height - (searchButtonSize)) / 2,
                searchButtonSize,
                searchButtonSize,
                ThemeManager.theme().getDisabledOpacity());

        // The text starts after the icon plus the image padding: 20+5+28=53 in the example.
        int imageOffset = 0 + (outerPadding * 2) + imageViewPadding + (searchButtonSize);

        this.getSearchTextbox().calculateSizeToFit();

        // The width reserves the icon size and the outer padding on the right: 300-53-28-10=209 in
        // the example.
        this.measureView(this.getSearchTextbox(),
                imageOffset,
                (height - innerViewsSize) / 2,
                width - imageOffset - searchButtonSize - outerPadding,
                innerViewsSize,
                1.0);

        this._clearSearchButton.calculateSizeToFit();
        // Ensure size is the correct aspect ratio
        final int searchButtonSizefinal = this._clearSearchButton.getCalculatedWidth();

        this.measureView(this._clearSearchButton,
                width - searchButtonSizefinal - outerPadding,
                (height - searchButtonSizefinal) / 2,
                searchButtonSizefinal,
                searchButtonSizefinal,
                1.0);

        if (this.getHasBottomSeparator()){
            // The separator is one density-scaled pixel tall, along the bar's bottom edge across
            // the full width.
            int separatorHeight = NativeUIUtility.utility().densify(1);
            this.measureView(this._separator, 0, height - separatorHeight, width, separatorHeight);
        }
    }
}
