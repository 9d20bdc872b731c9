package com.lorvotor.controls;

/// The foundational class for lorvotor controls that use a rendering engine.
abstract class XPlatControlBase extends XPlatObservableObject
{
    /// Identifies the 'AutoScrollInterval' observable property.
    public static final String AutoScrollIntervalPropertyName = "AutoScrollInterval";

    /// Identifies the 'AutoScrollOffset' observable property.
    public static final String AutoScrollOffsetPropertyName = "AutoScrollOffset";

    /// Identifies the 'AutoScrollThreshold' observable property.
    public static final String AutoScrollThresholdPropertyName = "AutoScrollThreshold";

    /// Identifies the 'Cursor' observable property.
    public static final String CursorPropertyName = "Cursor";

    /// Identifies the 'MouseOverModel' observable property.
    public static final String MouseOverModelPropertyName = "MouseOverModel";

    /// Model object that represents the root control visual model.
    /// It is created by <see cref="createVisualModel"/> when the control is constructed.
    private XPlatVisualModel _model;
    /// For pointer (mouse) devices, the model that the pointer is currently over.
    private XPlatModelBase _mouseOverModel;
    /// If pending, indicates that the viewport should be moved to this horizontal point.
    private int _pendingLeftScroll;
    /// If pending, indicates that the viewport should be moved to this vertical point.
    private int _pendingTopScroll;
    /// The rendering engine used to render.
    private IXPlatRenderingEngine _renderingEngine;
    /// Keeps track of the current tool tip object
    private Object _currentToolTipObject;
    /// Counts how many times the layout has been suspended;
    /// used when changing viewport or layout settings.
    private int _suspendLayoutCount;
    /// When true, a layout was requested while layout was suspended and must be performed when it is resumed.
    private boolean _isLayoutPending;
    /// When true, any pending full layout should have immediate parameter true.
    private boolean _isPendingLayoutImmediate;
    /// When true, refreshing the rendering engine is suppressed.
    private boolean _isRefreshSuspended;
    /// Keeps track of the object that will show the tool tip.
    private Object _pendingToolTipObject;
    /// Timer used to delay the appearance of the tool tip.
    private IXPlatTimer _toolTipTimer;
    /**
     * Time between autoscroll steps. The constructor sets it to 50, and the setter raises a change
     * notification only when the new value differs.
     */
    private int _autoScrollInterval;
    /// Contains the autoscroll offset.
    private double _autoScrollOffset;
    /// Contains the autoscroll threshold.
    private double _autoScrollThreshold;
    /// Contains the height that then control must layout against.
    private double _availableHeight;
    /// Contains the width that the control must layout against.
    private double _availableWidth;
    /// Contains the cursor for the control. Do not change this directly.
    /// Use the protected setter so that the platform specific control will be updated by the virtual call.
    private ControlCursorType _cursor;
    /// Used to replace any UI specific actions required on the control caused by pointer events.
    private IXPlatExternalControl _externalControl;
    /// Moves the viewport of the control.
    private IXPlatViewportManager _viewportManager;
    /// Constructor
    public XPlatControlBase()
    {
        // Defaults are interval 50, offset 10 and threshold 30. Available size starts at 0, so
        // refreshLayout returns early until notifySizeChanged supplies a non-zero width and
        // height.
        this._autoScrollInterval = 50;
        this._autoScrollOffset = 10.0;
        this._autoScrollThreshold = 30.0;
        this._availableHeight = 0.0;
        this._availableWidth = 0.0;
        this._cursor = ControlCursorType.DEFAULT;
        // createVisualModel is abstract and is called from this constructor. A subclass override
        // therefore runs before the subclass's own field initializers and constructor body, and
        // must not rely on them.
        this.setModel(this.createVisualModel());
        // -1 marks that no scroll is pending. setViewport resets both values to -1 whenever the
        // viewport is set explicitly.
        this.setPendingLeftScroll(-1);
        this.setPendingTopScroll(-1);
    }

    /// Contains the time interval that the autoscrolling occurs in.
    public int setAutoScrollInterval(int value)
    {
        int oldValue = this._autoScrollInterval;
        if (value != oldValue)
        {
            this._autoScrollInterval = value;
            this.onPropertyChanged(XPlatControlBase.AutoScrollIntervalPropertyName, oldValue, value);
        }
        return value;
    }

    /// Contains the time interval that the autoscrolling occurs in.
    public int getAutoScrollInterval()
    {
        return this._autoScrollInterval;
    }

    /// Contains the autoscroll offset.
    public double setAutoScrollOffset(double value)
    {
        double oldValue = this._autoScrollOffset;
        if (value != oldValue)
        {
            this._autoScrollOffset = value;
            this.onPropertyChanged(XPlatControlBase.AutoScrollOffsetPropertyName, oldValue, value);
        }
        return value;
    }

    /// Contains the autoscroll offset.
    public double getAutoScrollOffset()
    {
        return this._autoScrollOffset;
    }

    /// Contains the autoscroll threshold.
    public double setAutoScrollThreshold(double value)
    {
        double oldValue = this._autoScrollThreshold;
        if (value != oldValue)
        {
            this._autoScrollThreshold = value;
            this.onPropertyChanged(XPlatControlBase.AutoScrollThresholdPropertyName, oldValue, value);
        }
        return value;
    }

    /// Contains the autoscroll threshold.
    public double getAutoScrollThreshold()
    {
        return this._autoScrollThreshold;
    }

    /// Contains the height that then control must layout against.
    private double setAvailableHeight(double value)
    {
        this._availableHeight = value;
        return value;
    }

    /// Contains the height that then control must layout against.
    public double getAvailableHeight()
    {
        return this._availableHeight;
    }

    /// Contains the width that the control must layout against.
    private double setAvailableWidth(double value)
    {
        this._availableWidth = value;
        return value;
    }

    /// Contains the width that the control must layout against.
    public double getAvailableWidth()
    {
        return this._availableWidth;
    }

    /// The current object that is being used to show the tool tip.
    private Object setCurrentToolTipObject(Object value)
    {
        // The field is updated before hideToolTip runs, so the hidden object is no longer current
        // when the hook sees it. Passing null is how hideCurrentToolTip works.
        Object oldValue = this._currentToolTipObject;
        if (oldValue != value)
        {
            this._currentToolTipObject = value;
            if (oldValue != null)
            {
                this.hideToolTip(oldValue);
            }
        }
        return value;
    }

    /// The current object that is being used to show the tool tip.
    public Object getCurrentToolTipObject()
    {
        return this._currentToolTipObject;
    }

    /// Contains the cursor for the control. Do not change this directly.
    /// Use the protected setter so that the platform specific control will be updated by the virtual call.
    protected ControlCursorType setCursor(ControlCursorType value)
    {
        // The external control is told about the cursor before listeners are notified. Without an
        // external control only the field and the notification change.
        ControlCursorType oldValue = this._cursor;
        if (value != oldValue)
        {
            this._cursor = value;
            if (this.getExternalControl() != null)
            {
                this.getExternalControl().changeCursor(value);
            }
            this.onPropertyChanged(XPlatControlBase.CursorPropertyName, oldValue, value);
        }
        return value;
    }

    /// Contains the cursor for the control. Do not change this directly.
    /// Use the protected setter so that the platform specific control will be updated by the virtual call.
    public ControlCursorType getCursor()
    {
        return this._cursor;
    }

    /// Used to replace any UI specific actions required on the control caused by pointer events.
    public IXPlatExternalControl setExternalControl(IXPlatExternalControl value)
    {
        this._externalControl = value;
        return value;
    }

    /// Used to replace any UI specific actions required on the control caused by pointer events.
    public IXPlatExternalControl getExternalControl()
    {
        return this._externalControl;
    }

    /// Indicates whether the layout is currently suspended.
    public boolean getIsLayoutSuspended()
    {
        return this._suspendLayoutCount > 0;
    }

    /// When true, refreshing the rendering engine is suppressed.
    public boolean setIsRefreshSuspended(boolean value)
    {
        // This is a plain flag, not a counter. refreshLayout saves it and restores the earlier
        // value rather than clearing it.
        this._isRefreshSuspended = value;
        return value;
    }

    /// When true, refreshing the rendering engine is suppressed.
    public boolean getIsRefreshSuspended()
    {
        return this._isRefreshSuspended;
    }

    /// Model object that represents the root control visual model.
    private XPlatVisualModel setModel(XPlatVisualModel value)
    {
        this._model = value;
        return value;
    }

    /// Model object that represents the root control visual model.
    public XPlatVisualModel getModel()
    {
        return this._model;
    }

    /// For pointer (mouse) devices, the model that the pointer is currently over.
    private XPlatModelBase setMouseOverModel(XPlatModelBase value)
    {
        // If the model being left was the tool tip object, its tool tip is hidden. A refresh
        // happens when either the old or the new model asks for one; null models are never asked.
        XPlatModelBase oldValue = this._mouseOverModel;
        if (value != oldValue)
        {
            this._mouseOverModel = value;
            if (oldValue == this.getCurrentToolTipObject())
            {
                this.hideCurrentToolTip();
            }
            if (oldValue != null && this.shouldRefreshForMouseOver(oldValue) || value != null && this.shouldRefreshForMouseOver(value))
            {
                this.refresh();
            }
            this.onPropertyChanged(XPlatControlBase.MouseOverModelPropertyName, oldValue, value);
        }
        return value;
    }

    /// For pointer (mouse) devices, the model that the pointer is currently over.
    public XPlatModelBase getMouseOverModel()
    {
        return this._mouseOverModel;
    }

    /// If pending, indicates that the viewport should be moved to this horizontal point.
    protected int setPendingLeftScroll(int value)
    {
        this._pendingLeftScroll = value;
        return value;
    }

    /// If pending, indicates that the viewport should be moved to this horizontal point.
    protected int getPendingLeftScroll()
    {
        return this._pendingLeftScroll;
    }

    /// If pending, indicates that the viewport should be moved to this vertical point.
    protected int setPendingTopScroll(int value)
    {
        this._pendingTopScroll = value;
        return value;
    }

    /// If pending, indicates that the viewport should be moved to this vertical point.
    protected int getPendingTopScroll()
    {
        return this._pendingTopScroll;
    }

    /// The object that will be shown in the tool tip.
    protected Object getPendingToolTipObject()
    {
        return this._pendingToolTipObject;
    }

    /// The rendering engine used to render.
    public IXPlatRenderingEngine setRenderingEngine(IXPlatRenderingEngine value)
    {
        // A newly set engine draws the current model at once, with immediate false. Setting null
        // only detaches the engine.
        this._renderingEngine = value;
        if (value != null)
        {
            value.refresh(this.getModel(), false);
        }
        return value;
    }

    /// The rendering engine used to render.
    public IXPlatRenderingEngine getRenderingEngine()
    {
        return this._renderingEngine;
    }

    /// Moves the viewport of the control.
    public IXPlatViewportManager setViewportManager(IXPlatViewportManager value)
    {
        this._viewportManager = value;
        return value;
    }

    /// Moves the viewport of the control.
    public IXPlatViewportManager getViewportManager()
    {
        return this._viewportManager;
    }

    /// Creates the root visual model for the control.
    abstract protected XPlatVisualModel createVisualModel();

    /// Stops any running tool tip timer/cancels operations related to the tool tip.
    protected void cancelPendingToolTip()
    {
        // The pending object is cleared before the timer stops, so a timer callback that still
        // fires finds nothing to show.
        this._pendingToolTipObject = null;
        IXPlatTimer timer = this._toolTipTimer;
        if (timer != null)
        {
            this._toolTipTimer = null;
            timer.stop();
        }
    }

    /// Allows handling of touch/click events.
    public boolean handleClick(double x, double y, boolean isTouch)
    {
        // Coordinates passed to handleClickOverride are relative to the hit model's own x/y.
        // Clicks that hit nothing return false.
        XPlatModelBase hit = this.getModel().hitTest(x, y, isTouch);
        if (hit != null)
        {
            return this.handleClickOverride(hit, x - hit.getX(), y - hit.getY(), isTouch);
        }
        return false;
    }

    /// Allows handling/notification of when the cursor/touch point enters the control.
    public void handlePointerEnter(double x, double y, boolean isTouch)
    {
        // The override updates the mouse-over model first, so verifyCursor and the tool tip lookup
        // see the model under the pointer.
        this.handlePointerEnterOverride(x, y, isTouch);
        this.verifyCursor();
        this.showToolTip(x, y, true, isTouch);
    }

    /// Allows handling/notification of when the cursor/touch point leaves the control.
    public void handlePointerLeave(double x, double y, boolean isTouch)
    {
        this.handlePointerLeaveOverride(x, y, isTouch);
        this.verifyCursor();
        this.cancelPendingToolTip();
        this.hideCurrentToolTip();
    }

    /// Allows handling of touch/click events.
    public void handlePointerMove(double x, double y, boolean isTouch)
    {
        this.handlePointerMoveOverride(x, y, isTouch);
        this.verifyCursor();
        if (!isTouch)
        {
            // if we aren't touching, allow the tool tip to be displayed. We check if we are
            // in a drag operation in the showToolTip method
            this.showToolTip(x, y, true, isTouch);
        }
    }

    /// Allows handling/notification of when the cursor/touch point enters the control.
    protected void handlePointerEnterOverride(double x, double y, boolean isTouch)
    {
        if (!isTouch)
        {
            this.setMouseOverModel(this.getModel().hitTest(x, y, isTouch));
        }
    }

    /// Allows handling/notification of when the cursor/touch point leaves the control.
    protected void handlePointerLeaveOverride(double x, double y, boolean isTouch)
    {
        if (!isTouch)
        {
            this.setMouseOverModel(null);
        }
    }

    /// Allows handling of touch/click events.
    protected void handlePointerMoveOverride(double x, double y, boolean isTouch)
    {
        if (!isTouch)
        {
            this.setMouseOverModel(this.getModel().hitTest(x, y, isTouch));
        }
    }

    /// If not touching, exits the function. Otherwise tries to show a tool tip at the given location.
    /// The x position of the mouse.
    /// The y position of the mouse.
    /// True if the input is from a touch source.
    /// True if a tool tip was displayed, false otherwise.
    public boolean handlePressAndHold(double x, double y, boolean isTouch)
    {
        // Press-and-hold shows the tool tip without the delay and only for touch. Mouse input
        // always returns false.
        return isTouch ? this.showToolTip(x, y, false, true) : false;
    }

    /// Hides the tool tip.
    public void hideCurrentToolTip()
    {
        this.setCurrentToolTipObject(null);
    }

    /// Updates the control with the passed in information about its size.
    public void notifySizeChanged(double availableWidth, double availableHeight)
    {
        // Sizes are stored before onSizeChanged, so the subclass can read them through the
        // getters. A non-immediate layout follows.
        this.setAvailableWidth(availableWidth);
        this.setAvailableHeight(availableHeight);
        this.onSizeChanged(availableWidth, availableHeight);
        this.refreshLayout(false);
    }

    /// Refreshes the control.
    public void refresh()
    {
        // Nothing is drawn while refresh is suspended or no rendering engine is set.
        if (this.getIsRefreshSuspended())
        {
            return;
        }
        if (this._renderingEngine != null)
        {
            this.refreshPosition(false);
        }
    }

    /// Refreshes the layout for the control.
    public void refreshLayout(boolean immediate)
    {
        // A zero width or height skips layout entirely. It is not remembered as pending, unlike a
        // suspended layout.
        if (0 == this._availableWidth || 0 == this._availableHeight)
        {
            return;
        }
        if (this.getIsLayoutSuspended())
        {
            // A pending layout stays immediate if any request made during suspension asked for it.
            if (immediate)
            {
                this._isPendingLayoutImmediate = true;
            }
            this._isLayoutPending = true;
            return;
        }
        XPlatVisualModel model = this.getModel();
        double oldWidth = model.getAbsoluteWidth();
        double oldHeight = model.getAbsoluteHeight();
        // Refresh is suspended during spatial layout so that property changes made by the layout
        // do not each trigger a redraw. The earlier state is restored afterwards.
        boolean oldSuspend = this.getIsRefreshSuspended();
        this.setIsRefreshSuspended(true);
        this.initializeSpatialLayout(this.getAvailableWidth(), this.getAvailableHeight());
        // The content size is reported only when layout changed the root model's absolute width or
        // height.
        if (oldWidth != model.getAbsoluteWidth() || oldHeight != model.getAbsoluteHeight())
        {
            this.getExternalControl().onContentSizeChanged(model.getAbsoluteWidth(), model.getAbsoluteHeight());
        }
        this.setIsRefreshSuspended(oldSuspend);
        if (!this.getIsRefreshSuspended())
        {
            this.refreshPosition(immediate);
        }
    }

    /// Performs the refresh of the rendering engine.
    public void refreshPosition(boolean immediate)
    {
        // Visibility is invalidated before the model is redrawn. Both steps use the rendering
        // engine directly.
        if (this._renderingEngine == null)
        {
            return;
        }
        this._renderingEngine.invalidateVisibility(this.getInvalidateVisibilityAction(false));
        this._renderingEngine.refresh(this.getModel(), immediate);
    }

    /// Resumes layout for the control.
    public void resumeLayout()
    {
        // Each call must match an earlier suspendLayout. The deferred layout runs only when the
        // count returns to exactly zero.
        this._suspendLayoutCount--;
        if (this._suspendLayoutCount == 0 && this._isLayoutPending)
        {
            // Flags are cleared before refreshLayout, so that call does not see a stale pending
            // state.
            this._isLayoutPending = false;
            boolean immediate = this._isPendingLayoutImmediate;
            this._isPendingLayoutImmediate = false;
            this.refreshLayout(immediate);
        }
    }

    /// Explicitly sets the viewport for the control based on the left/top/right/bottom provided.
    /// This viewport should the viewable area for the entire control.
    public void setViewport(double left, double top, double right, double bottom)
    {
        // An explicit viewport cancels any pending scroll. Edges become a size; for example, left
        // 10 and right 110 give a width of 100.
        this.setPendingLeftScroll(-1);
        this.setPendingTopScroll(-1);
        this.getModel().setActualVisibleRegion(left, top, right - left, bottom - top);
        if (!this.getIsRefreshSuspended())
        {
            this.refreshPosition(true);
        }
    }

    /// Shows the tool tip for the object at the given location; no tool tip is shown while a drag is in progress.
    private boolean showToolTip(double x, double y, boolean delay, boolean isTouch)
    {
        // During a drag null is passed, which hides any current tool tip and cancels a pending
        // one.
        return this.showToolTip(!this.getIsInDrag() ? this.getToolTipObject(x, y, isTouch) : null, delay, isTouch);
    }

    /// Shows the tool tip for the given object, either right away or after a delay.
    /// Returns true if a tool tip is shown or pending.
    protected boolean showToolTip(Object toolTipObject, boolean delay, final boolean isTouch)
    {
        // If the same object is requested again, the running timer is not restarted and the call
        // returns true. A null-for-null request only cancels the pending tool tip.
        Object currentToolTipObject = this.getCurrentToolTipObject();
        if (toolTipObject == currentToolTipObject)
        {
            if (toolTipObject == null)
            {
                this.cancelPendingToolTip();
                return false;
            }
            return true;
        }
        if (toolTipObject == null)
        {
            this.cancelPendingToolTip();
            this.hideCurrentToolTip();
            return false;
        }
        // Any earlier pending tool tip is cancelled before a new one is shown or scheduled.
        this.cancelPendingToolTip();
        if (delay)
        {
            this._pendingToolTipObject = toolTipObject;
            // Only the last scheduled object is shown. If it was cancelled in the meantime, the
            // pending field is null and the callback does nothing.
            this._toolTipTimer = this.getExternalControl().createTimer(750, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    // The timer is stopped in its own callback, so the tool tip appears at most
                    // once per request.
                    if (XPlatControlBase.this._toolTipTimer != null)
                    {
                        XPlatControlBase.this._toolTipTimer.stop();
                    }
                    Object pending = XPlatControlBase.this._pendingToolTipObject;
                    XPlatControlBase.this._pendingToolTipObject = null;
                    if (pending != null)
                    {
                        XPlatControlBase.this.setCurrentToolTipObject(pending);
                        XPlatControlBase.this.showToolTipOverride(pending, isTouch);
                    }
                }
            });
            // Returns false if the external control gave no timer. The pending object is still
            // left set in that case.
            return this._toolTipTimer != null;
        }
        // Without delay, the tool tip is shown right away and becomes the current object.
        this.setCurrentToolTipObject(toolTipObject);
        this.showToolTipOverride(toolTipObject, isTouch);
        return true;
    }

    /// Reference to the background action on how to invalidate visibility on the relevant renderer.
    abstract protected ExecutionBlock getInvalidateVisibilityAction(boolean onlyValidate);

    /// True if a drag operation is in progress.
    public boolean getIsInDrag()
    {
        // The default never reports a drag, so tool tips are never suppressed here.
        return false;
    }

    /// Gets the object to use for the tool tip for the given location. Default implementation returns null; subclasses should override to provide tool tip object.
    /// The x position of the pointer.
    /// The y position of the pointer.
    /// True if a touch source initiated the request.
    /// The object that represents the tool tip.
    protected Object getToolTipObject(double x, double y, boolean isTouch)
    {
        return null;
    }

    /// Allows handling of touch/click events so they are not propagated further; default returns false.
    /// The model that was clicked.
    /// The x position relative to the clicked model.
    /// The y position relative to the clicked model.
    /// True if the input is from a touch source.
    /// True if the click was handled.
    protected boolean handleClickOverride(XPlatModelBase sender, double x, double y, boolean isTouch)
    {
        return false;
    }

    /// Allows handling of the pointer down ( a pointer being down, a mouse down or the beginning of a touch).
    /// The x position of the mouse or touch point.
    /// The y position of the mouse or touch point.
    /// True if the input is from a touch source.
    /// True if the action has been handled and the click should not be propagated to other controls; otherwise false.
    public boolean handlePointerDown(double x, double y, boolean isTouch)
    {
        return false;
    }

    /// Allows handling of the pointer up ( a pointer being up, a mouse up or the end of a touch).
    /// The x position of the mouse or touch point.
    /// The y position of the mouse or touch point.
    /// True if the input is from a touch source.
    /// True if the action has been handled and the click should not be propagated to other controls; otherwise false.
    public boolean handlePointerUp(double x, double y, boolean isTouch)
    {
        return false;
    }

    /// Derived classes should override to hide the tool tip for the given object.
    /// The object use to display the tool tip.
    protected void hideToolTip(Object toolTipObject)
    {
        // a derived class should implement behaviors that handles hiding the tool tip. It is provided the object that is showing the tool tip.
    }

    /**
     * This runs with refresh suspended. The root model's absolute size is compared before and
     * after the call.
     */
    protected abstract void initializeSpatialLayout(double availableWidth, double availableHeight);

    /// Called when the size of the control changes.
    /// The available width of the control.
    /// The available height of the control.
    protected abstract void onSizeChanged(double availableWidth, double availableHeight);

    /// Return whether we should refresh if the passed in model has been mouse over.
    public boolean shouldRefreshForMouseOver(XPlatModelBase model)
    {
        // just return false by default. Derived classes may care when another model becomes recently mouse over.
        return false;
    }

    /// Derived classes should override to show the tool tip for the supplied object.
    /// The object use to display the tool tip.
    /// If true, then a touch source was used to show the tool tip.
    protected void showToolTipOverride(Object toolTipObject, boolean isTouch)
    {
        // a derived class should implement behaviors that handle showing a tool tip. It is provided the object that is showing the tool tip.
    }

    /// Performs the implementation of what should occur when the origin point of the control should move relative to a given point.
    public void performScrollOffset(double offsetX, double offsetY)
    {
        // The int cast truncates toward zero; for example, region x 100.0 with offset -2.5 moves
        // to 97.
        this.getViewportManager().moveViewportTo((int)(this.getModel().getActualVisibleRegionX() + offsetX), (int)(this.getModel().getActualVisibleRegionY() + offsetY));
    }

    /// Signals that the layout of the underlying model is being updated.
    public void suspendLayout()
    {
        // Calls nest. Layout stays suspended until the same number of resumeLayout calls have been
        // made.
        this._suspendLayoutCount++;
    }

    /// Tries to start a drag at the given location; default returns false.
    /// The x position of the pointer.
    /// The y position of the pointer.
    /// True if the input is from a touch source.
    /// True if a drag was started.
    public boolean startDrag(double x, double y, boolean isTouch)
    {
        // Whether or not we can start a drag depends on the implementation details of derived classes.
        return false;
    }

    /// Cancels the drag in progress; the default never starts one.
    public void cancelDrag()
    {
    }

    /**
     * This hook is empty by default. It runs after every pointer enter, move and leave override.
     */
    protected void verifyCursor()
    {
    }
}
