/*
 * Text-box grid cell for entering a site URL, with an error icon and a loading spinner in its
 * right-hand area. setHasError and setIsLoading store flags and toggle each view's visibility; the
 * right-area layout then places the error icon when both are set, otherwise the spinner. Flag
 * changes are not laid out by themselves, so refreshView re-runs layout at the current size.
 */
package com.lorvotor.controls;

public class AddSharePointSiteCell extends CPGridViewItemTextBoxCell {

    public AddSharePointSiteCell(String itemStyle) {
        super(itemStyle, "x");
        _errorIcon = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _errorIcon.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharePointInvalidURL), null);
        _errorIcon.setIcon(UIPathIcons.icons().getErrorAlertIcon());
        _errorIcon.getIconView().setIconColor(ThemeManager.theme().getErrorColor().getNative());
        _errorIcon.getIconView().outlineOnly = false;
        this.addView(_errorIcon);

        _loadingIcon = new ProgressDisplayView(true, null, null);
        _loadingIcon.setIsHidden(true);
        this.addView(_loadingIcon);

        this.getTextView().setHintText("i.e. https://mycompanysite.sharepoint.com/...");

        // Starts with the error icon hidden and the flag cleared.
        this.setHasError(false);
    }

    @Override
    public boolean getHasRightContent() {
        // The right-hand area is reserved only while an error or loading state is shown.
        return this._hasError || this._isLoading;
    }

    boolean _hasError;
    public boolean setHasError(boolean value) {
        this._hasError = value;
        if (value) {
            _errorIcon.setIsHidden(false);
        } else {
            _errorIcon.setIsHidden(true);
        }
        return value;
    }

    public boolean getHasError() {
        return _hasError;
    }

    boolean _isLoading;
    public boolean setIsLoading(boolean value) {
        this._isLoading = value;
        if (value) {
            _loadingIcon.setIsHidden(false);
            // The spinner is started and stopped together with its visibility, so it does not keep
            // running while hidden.
            _loadingIcon.start();
        } else {
            _loadingIcon.setIsHidden(true);
            _loadingIcon.stop();
        }
        return value;
    }

    public boolean getIsLoading() {
        return _isLoading;
    }

    CPIconButton _errorIcon;
    ProgressDisplayView _loadingIcon;
    boolean _displayingTooltip = false;

    public void displayErrorTooltip() {
        // The tooltip is shown only while in error, and _displayingTooltip records it so
        // hideErrorTooltip acts only on a tooltip this cell opened.
        if (this._hasError == true) {
            this._displayingTooltip = true;
            this._errorIcon.showTooltip();
        }
    }

    public void hideErrorTooltip() {
        if (this._displayingTooltip == true) {
            this._displayingTooltip = false;
            this._errorIcon.hideTooltip();
        }
    }

    public void refreshView() {
        // Skips layout until the cell has a nonzero size, as before it is first measured.
        if (this.getCurrentWidth() > 0 && this.getCurrentHeight() > 0) {
            this.layoutContent(this.getCurrentWidth(), this.getCurrentHeight());
        }
    }

    @Override
    protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide tracker) {
        if (this.getHasError()) {
            layoutButton(_errorIcon, 0, false, false, contentIndex, rightArea, tracker);
        } else if (this.getIsLoading()) {
            layoutIcon(_loadingIcon, 0, contentIndex, rightArea, tracker);
        }

        super.layoutRightContentArea(contentIndex, rightArea, tracker);
    }

}
