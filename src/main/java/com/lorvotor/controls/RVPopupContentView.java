/*
 * Base for content shown in a modal popup dialog. Subclasses supply the title and may override the
 * icon, the navigation-bar buttons and the size mode, which show and the sizing callbacks read.
 * The popup id stored here is what close uses to dismiss the dialog.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVPopupContentView extends CPViewBase implements CPPopupViewDelegate {

    protected static final int POPUP_SIZE_AUTO = 0;
    protected static final int POPUP_SIZE_SMALL = 1;
    protected static final int POPUP_SIZE_TALL = 2;
    protected static final int POPUP_SIZE_LARGE = 3;

    /**
     * These sizes are computed once, when the class loads, from the screen density and the theme
     * current at that moment.
     */
    static int POPUP_SMALL_WIDTH = NativeUIUtility.utility().densify(550);
    static int POPUP_SMALL_HEIGHT = ThemeManager.theme().getMediumDialogHeight();
    static int POPUP_TALL_WIDTH = ThemeManager.theme().getMediumDialogWidth();
    /**
     * Auto mode also returns -1, so tall mode reports the same height as auto.
     */
    static int POPUP_TALL_HEIGHT = -1;
    static int POPUP_LARGE_WIDTH = ThemeManager.theme().getMediumDialogWidth();
    static int POPUP_LARGE_HEIGHT = NativeUIUtility.utility().densify(768);

    public abstract String getTitle();

    /**
     * Opens the dialog over the given parent, or over the root view when parent is null, and
     * returns whatever the popup manager returns.
     */
    public String show(CPViewBase parent) {

        return CPPopupManager.showModalDialogWithView(parent != null ? parent : EMUtility.getRootView(),
                this,
                getTitle(),
                getTitleIcon(),
                getNavBarButtons(),
                true,
                true);
    }

    /**
     * Shows a localized error alert whose message is built from the exception object. With
     * closesContent set, dismissing the alert also closes this popup without animation.
     */
    protected void displayError(Object ex, boolean closesContent) {

        ObjectBlock closeBlock = new ObjectBlock() {

            @Override
            public void invoke(Object obj) {
                close(false);
            }
        };

        CPPopupManager.alertRich(this,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                RPUIUtility.getErrorMessage(ex),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                null,
                closesContent ? closeBlock : null);
    }

    private String _popupId;

    @Override
    public String setPopupId(String value) { _popupId = value; return value; }

    @Override
    public String getPopupId() { return _popupId; }

    protected void close(boolean animated) {
        CPPopupManager.closePopup(getPopupId(), animated);
    }

    @Override
    public void popupFinishedShowing() {
    }

    @Override
    public void popupClosing() {
    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public int getCalculatedWidth() {

        // Maps the size mode to a fixed width; auto and any unknown mode give -1.
        switch (getPopupSize()) {
            case POPUP_SIZE_SMALL:
                return POPUP_SMALL_WIDTH;

            case POPUP_SIZE_TALL:
                return POPUP_TALL_WIDTH;

            case POPUP_SIZE_LARGE:
                return POPUP_LARGE_WIDTH;

            default:
                return -1;
        }
    }

    @Override
    public int getCalculatedHeight() {

        switch (getPopupSize()) {
            case POPUP_SIZE_SMALL:
                return POPUP_SMALL_HEIGHT;

            case POPUP_SIZE_TALL:
                return POPUP_TALL_HEIGHT;

            case POPUP_SIZE_LARGE:
                return POPUP_LARGE_HEIGHT;

            default:
                return -1;
        }
    }

    public PathIcon getTitleIcon() {
        return null;
    }

    public ArrayList getNavBarButtons() {
        return null;
    }

    protected int getPopupSize() {
        return POPUP_SIZE_AUTO;
    }

    public boolean getHasCloseButton() {
        return true;
    }
}
