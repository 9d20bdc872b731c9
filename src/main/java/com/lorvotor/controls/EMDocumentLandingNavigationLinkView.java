/*
 * Shows a clickable bold title link above a wrapping message in the secondary font size; the base
 * class handles the optional icon. Clicking the title calls the supplied action with the title
 * button as its argument, and a null action makes the click do nothing. Layout stacks the title
 * and message and centres them in the height the base class asks for.
 */
package com.lorvotor.controls;

public class EMDocumentLandingNavigationLinkView extends EMDocumentLandingViewBase
{

    public EMDocumentLandingNavigationLinkView(PathIcon icon, String title, String message, ObjectBlock action) {
        this.setIcon(icon);
        this._action= action;
        this._titleLink= new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
        this._titleLink.setFont(ThemeManager.theme().getBoldFont());
        this._titleLink.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
        this._titleLink.setText(title);
        this._titleLink.addClickHandler(new PointExecutionBlock() {
			@Override
        	public void invoke(int x, int y) {
                EMDocumentLandingNavigationLinkView.this.linkClicked();
            }
        });
        this.addView(this._titleLink);
        this._messageLabel= new CPLabel();
        this._messageLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this._messageLabel.setText(message);
        this._messageLabel.setTextWrapping(true);
        this.addView(this._messageLabel);
    }

    CPIconLabelButton _titleLink;
    CPLabel _messageLabel;
    ObjectBlock _action;

    private void linkClicked() {
        if (this._action != null) {
            this._action.invoke(this._titleLink);
        }
    }

    @Override
    protected int layoutMainContent(int x, int y, int width, int calculatedHeight, boolean shouldLayout) {
        this._titleLink.calculateSizeToFit();
        int th= this._titleLink.getCalculatedHeight();
        int twidth= this._titleLink.getCalculatedWidth();
        // The message wraps to the available width, so its height depends on that width. The title
        // keeps its natural single-line size.
        this._messageLabel.calculateSizeToFit(width);
        int lh= this._messageLabel.getCalculatedHeight();
        int contentHeight= th + lh;
        calculatedHeight= Math.max(contentHeight, calculatedHeight);
        if (shouldLayout) {
            // For example, with calculatedHeight 80 and contentHeight 60, the stack starts 10
            // below y.
            y += calculatedHeight / 2 - contentHeight / 2;
            // The title width is clamped to the column, so a long title never runs past the
            // content area.
            this.measureView(this._titleLink, x, y, Math.min(width, twidth), th, 1);
            y += th;
            this.measureView(this._messageLabel, x, y, width, lh, 1);
        }
        return calculatedHeight;
    }
}
