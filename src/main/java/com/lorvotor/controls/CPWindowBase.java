package com.lorvotor.controls;

/**
 * Base class for a window.
 */
public class CPWindowBase extends UIWindow {

    /**
     * Sets the window state info object attached to this window.
     */
    public CPWindowState setWindowInfoState(CPWindowState s) {
        // A null state is stored without calling windowStateSet, which dereferences _state.
        _state = s;

        if (_state != null)
            windowStateSet();

        return _state;
    }

    public CPWindowState getWindowInfoState() {
        return _state;
    }

    /**
     * Call this method to indicate which code blocks are invoked when the window is activated and deactivated.
     *
     * @param windowActivated    The app should call this callback when the window has been activated (i.e. just become the active window).
     * @param windowDeactivated  The app should call this callback when the window has been deactivated (i.e. a new active window has gained focus).
     */
    public void registerActivateEvents(ExecutionBlock windowActivated, ExecutionBlock windowDeactivated) {
        _activatedCallback = windowActivated;
        _deactivatedCallback = windowDeactivated;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private properties
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** A pointer to the window state. */
    CPWindowState _state;
    /** The callback to call when the window has been activated. */
    ExecutionBlock _activatedCallback;
    /** The callback to call when the window has been deactivated. */
    ExecutionBlock _deactivatedCallback;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void windowActivated() {
        if (_activatedCallback != null)
            _activatedCallback.invoke();
    }

    protected void windowDeactivated() {
        if (_deactivatedCallback != null)
            _deactivatedCallback.invoke();
    }

    /**
     * Returns the window type for this object.
     */
    public String getWindowType() {
        if (getWindowInfoState() != null)
            return getWindowInfoState().getWindowType();
        return null;
    }

    /**
     * Called when a window state is set, means we should grab the title, and store it.
     */
    protected void windowStateSet() {
        // A null title leaves the current title as it is.
        if (_state.getTitle() != null)
            setTitle(_state.getTitle());
    }

    /**
     * Returns the current theme for application. Shortcut call.
     */
    public CPTheme getCurrentTheme() {
        return ThemeManager.theme(getContextId());
    }


    /**
     * Returns true if the passed in window state is owned by this window, otherwise false.
     */
    public boolean isMatch(CPWindowState state) {
        // The passed state must be non-null. A window without its own state never matches.
        if (getWindowInfoState() == null)
            return false;

        return isMatch(state.getWindowType(), state.getUniqueId());
    }

    /**
     * Returns true if the passed in windowType and objectId are owned by this window (i.e. it's info state matches).  Otherwise, false.
     */
    public boolean isMatch(String windowType, String uniqueId) {
        // This reads this window's state without a null check. Calling it directly on a window
        // with no state throws.
        return CPStringUtility.areStringsEqual(windowType, getWindowInfoState().getWindowType()) && CPStringUtility.areStringsEqual(uniqueId, getWindowInfoState().getUniqueId());
    }

    /**
     * Call to remove the state and reclaim memory.
     */
    public void unload() {
        // Only the state is dropped. The activation callbacks stay registered.
        _state = null;
    }

    public void cleanupAndUnload() { }

    public void setTitle(String title) {
        // The title is kept only on the state. With no state set, it is discarded.
        if (_state != null)
            _state.setTitle(title);
    }

    // platform code
    public void closeWindow() { }
    /**
     * This base returns null, and getCurrentTheme passes the result on to ThemeManager.
     */
    public String getContextId() { return null; }
    public void giveFocus() { }
    public void maximizeWindow() { }
    public void minimizeWindow() { }
    public void setupTitleBarView(CPViewBase popupView) { }
}
