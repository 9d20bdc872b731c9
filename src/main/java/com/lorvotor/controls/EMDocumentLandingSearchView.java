/*
 * Builds a card with an uppercase localized title, a search cell, a search button and, when a
 * checkbox title is given, a checkbox. The button stays disabled until the typed text is not
 * blank. Submitting from the cell or clicking the button passes the current text and checkbox
 * state to the supplied block. Layout uses a single row (cell, then button) above a densified
 * width of 450. At or below that width it stacks the button under the cell and moves the checkbox
 * out of the cell to sit beside the button.
 */
package com.lorvotor.controls;

public class EMDocumentLandingSearchView extends EMDocumentLandingViewBase
{

    public EMDocumentLandingSearchView(PathIcon icon, String title, String checkBoxTitle, StringBoolBlock onSearch) {
        this.setIcon(icon);
        this._searchBlock= onSearch;
        this._titleLabel= new CPLabel();
        this._titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsSearchTitle).toUpperCase());
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
        this.addView(this._titleLabel);
        this._searchCell= new CPSearchCell("searchCatalogCell", new StringBlock() {
			@Override
        	public void invoke(String text) {
                EMDocumentLandingSearchView.this.searchClicked();
            }
        }, CPTheme.buttonGuideStyleSmall);
        this._searchCell.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
        this._searchCell.setAutoSearchEnabled(false);
        this._searchCell.searchTextChanged= new StringBlock() {
			@Override
        	public void invoke(String text) {
                EMDocumentLandingSearchView.this.searchTextChanged(text);
            }
        };
        this._searchCell.enableSearch();
        this.addView(this._searchCell);
        if (checkBoxTitle != null) {
            // The checkbox starts checked, so the block receives true until the user unchecks it.
            this._isChecked= true;
            this._checkbox= new CPCheckBox(CPTheme.buttonGuideStyleSmall, new ExecutionBoolBlock() {
				@Override
        		public void invoke(boolean value) {
                    EMDocumentLandingSearchView.this.checkBoxChanged(value);
                }
            });
            this._checkbox.setText(checkBoxTitle);
            this._checkbox.setChecked(this._isChecked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
            this._checkbox.enable();
            // At first the checkbox sits inside the search cell, as in the row layout. Since
            // _wasStackMode starts false, the first stacked layout moves it out.
            this._searchCell.addExtraRightView(this._checkbox);
        }
        this._searchButton= new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        this._searchButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.search));
        this._searchButton.addClickHandler(new PointExecutionBlock() {
			@Override
        	public void invoke(int x, int y) {
                EMDocumentLandingSearchView.this.searchClicked();
            }
        });
        // The button stays disabled until searchTextChanged sees text that is not blank.
        this._searchButton.disable();
        this.addView(this._searchButton);
    }

    CPLabel _titleLabel;
    CPSearchCell _searchCell;
    CPIconLabelButton _searchButton;
    CPCheckBox _checkbox;
    boolean _isChecked;
    boolean _wasStackMode;
    StringBoolBlock _searchBlock;

    @Override
    protected int resolveIconSize(int calculatedWidth) {
        // The icon size is fixed here, replacing the base class's choice between small and large
        // icons by width.
        return NativeUIUtility.utility().densify(75);
    }

    private void searchTextChanged(String searchText) {
        if (CPStringUtility.isBlank(searchText)) {
            this._searchButton.disable();
        } else {
            this._searchButton.enable();
        }
    }

    private void searchClicked() {
        // Without a checkbox, _isChecked stays false, so the block always receives false.
        this._searchBlock.invoke(this._searchCell.getSearchText(), this._isChecked);
    }

    private void checkBoxChanged(boolean newValue) {
        this._isChecked= newValue;
    }

    @Override
    protected int layoutMainContent(int x, int y, int width, int calculatedHeight, boolean shouldLayout) {
        this._titleLabel.calculateSizeToFit();
        int titleh= this._titleLabel.getCalculatedHeight();
        this._searchCell.calculateSizeToFit();
        int searchCellHeight= this._searchCell.getCalculatedHeight();
        this._searchButton.calculateSizeToFit();
        int searchButtonHeight= this._searchButton.getCalculatedHeight();
        int elementGap= ThemeManager.theme().getPadding10();
        // For example, a title of 20, a gap of 10 and a cell of 40 give th 70. Stacked mode then
        // adds the button height and padding.
        int th= titleh + elementGap + searchCellHeight;
        // On narrow widths the search button (and checkbox) go below the search cell
        boolean stackModeNow= width <= NativeUIUtility.utility().densify(450);
        int horizontalPadding= ThemeManager.theme().getPadding5();
        if (stackModeNow) {
            th += searchButtonHeight + horizontalPadding;
        }
        // The checkbox is moved only when the mode flips. This runs during measuring passes too,
        // so repeated passes never add it twice.
        if (this._wasStackMode != stackModeNow) {
            this._wasStackMode= stackModeNow;
            if (this._checkbox != null) {
                if (stackModeNow) {
                    // Clearing the cell's extra view detaches the checkbox before it is added to
                    // this view directly.
                    this._searchCell.addExtraRightView(null);
                    this.addView(this._checkbox);
                } else {
                    this.removeView(this._checkbox);
                    this._searchCell.addExtraRightView(this._checkbox);
                }
            }
        }
        calculatedHeight= Math.max(calculatedHeight, th);
        if (shouldLayout) {
            y += calculatedHeight / 2 - th / 2;
            // The search area is never wider than a densified 850, even on wide cards.
            int maxSearchWidth= Math.min(width, NativeUIUtility.utility().densify(850));
            this.measureView(this._titleLabel, x, y, maxSearchWidth, titleh, ThemeManager.theme().getRestOpacity());
            y += titleh + elementGap;
            int searchButtonWidth= this._searchButton.getCalculatedWidth();
            // cellWidth is the width left once the button fits. For example, maxSearchWidth 400
            // and a button 100 wide give cellWidth 300; the stacked button then starts at x + 300,
            // right-aligned.
            int cellWidth= maxSearchWidth - searchButtonWidth;
            if (stackModeNow) {
                this.measureView(this._searchCell, x, y, maxSearchWidth, searchCellHeight, 1);
                y += searchCellHeight + horizontalPadding;
                this.measureView(this._searchButton, x + cellWidth, y, searchButtonWidth, searchButtonHeight, 1);
                if (this._checkbox != null) {
                    this._checkbox.calculateSizeToFit();
                    int cbWidth= this._checkbox.getCalculatedWidth();
                    int cbHeight= this._checkbox.getCalculatedHeight();
                    int centeredY= y + searchButtonHeight / 2 - cbHeight / 2;
                    // The checkbox sits left of the button with elementGap between them, centred
                    // vertically on the button's row.
                    this.measureView(this._checkbox, x + cellWidth - elementGap - cbWidth, centeredY, cbWidth, cbHeight, 1);
                }
            } else {
                // In row mode the button is centred vertically on the cell. The cell gives up
                // elementGap of width to leave a gap before the button.
                this.measureView(this._searchButton, x + cellWidth, y + (searchCellHeight / 2 - searchButtonHeight / 2), searchButtonWidth, searchButtonHeight, 1);
                this.measureView(this._searchCell, x, y, cellWidth - elementGap, searchCellHeight, 1);
            }
        }
        return calculatedHeight;
    }
}
