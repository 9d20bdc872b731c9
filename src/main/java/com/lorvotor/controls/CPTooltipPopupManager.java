package com.lorvotor.controls;

/**
 * A popup manager capable of showing a lightweight tooltip-like content without any background view or dimension.
 */
public class CPTooltipPopupManager extends CPContentPopupManager {

    CPThemeColor _bgColorOverride;
    /**
     * Drives both the background view and auto-hiding on outside clicks, so a tooltip has either
     * both or neither.
     */
    boolean _clickToDismiss;

    /**
     * Initializes the manager and assigns the content view into a container.
     *
     * @param relativeView The container, if any, which the manager should work relative from.
     * @param contentView A content view to show as the body of the popup.
     * @param location The preferred location to show the popup relative to the anchor view, if any.
     * @param clickToDismiss Whether or not the popup requires the user to click to dismiss.
     */
    public CPTooltipPopupManager(CPViewBase anchorView, CPViewBase relativeView, CPViewBase contentView, int width, int height, CPPopupPosition location, CPThemeColor bgColorOverride, boolean clickToDismiss) {
        // delegate
        super(anchorView, relativeView, contentView, width, height, null, location, false, null, false);

        _clickToDismiss = clickToDismiss;
        _bgColorOverride = bgColorOverride;
    }

    /**
     * Whether a background view is used, which is the case when the popup is dismissed by clicking.
     */
    public boolean getSupportsBackgroundView() {
        return _clickToDismiss;
    }

    /**
     * Whether a background view is automatically added to catch the user tapping outside the popup (dismissing it when so).
     */
    public boolean getAutoHideWhenClickingOutsideView() {
        return _clickToDismiss;
    }

    /**
     * A null override falls back to the theme's tooltip color, looked up on every call.
     */
    protected CPThemeColor getBackgroundColor() {
        // use the override, or the theme color for tooltip
        return _bgColorOverride != null ? _bgColorOverride : ThemeManager.theme().getTooltipColor();
    }

    protected int getCornerRadius() {
        // access corner radius from theme
        return ThemeManager.theme().getTooltipCornerRadius();
    }

    /**
     * 14 density-independent units converted to pixels for the current screen.
     */
    protected int getArrowSize() {
        // fixed arrow size in density-independent units
        return NativeUIUtility.utility().densify(14);
    }

    /**
     * Like the getters below, this turns a feature off: no animation offset, no auto-hide timer,
     * no shadow, no minimum size and no keyboard support.
     */
    protected int getAddjustedOffsetForAnimation() {
        // none
        return 0;
    }

    public boolean getAutoHidesAfterDuration() {
        // none
        return false;
    }

    public boolean getHasShadowBackground() {
        // none
        return false;
    }

    protected int getMinSize() {
        // none
        return 0;
    }

    public boolean getSupportsKeyboard() {
        // none
        return false;
    }

}
