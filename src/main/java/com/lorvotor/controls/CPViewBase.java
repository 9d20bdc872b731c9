package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The type Cp view base.
 */
public class CPViewBase extends CPViewCore {

    public CPViewBase() { }

    public CPViewBase(String contextId) { super(contextId); }

    /**
     * Whether the current click is the alternative (modifier) click; a touch never is.
     */
    public boolean getIsAltClick() { return false; }

/**
 * Captures an image of this view and passes it to the callback.
 * @param callback
 * Block of code to be executed.
 */

public void capture(final ObjectBlock callback)
{
        // The callback runs synchronously with the captured image.
        callback.invoke(captureImage());
}

    ExecutionBlock _dirtyListener;

    /**
     * Register the dirty listener, which is called when the view is marked as dirty.
     * @param listener listener to fire when markViewAsDirty is called.
     */
    public void addDirtyListener(ExecutionBlock listener){
        // Only one listener is held, so a new one replaces the previous one.
        _dirtyListener = listener;
    }

    /**
     * call the dirty listener
     */
    public void markViewAsDirty(){
        if (_dirtyListener != null) _dirtyListener.invoke();
    }

    /**
     * Remove the dirty listener
     */
    public void removeDirtyListener(){
        _dirtyListener = null;
    }

    private boolean _smallDraggingMode;

    /**
     * Set a Dragging mode to this instance of view
     * @param value
     * Boolean value to enable or disable dragging mode
     * @return the input value.
     */
    public boolean setSmallDraggingMode(boolean value){
        _smallDraggingMode = value;
        return value;
    }

    /**
     * Returns whether small dragging mode is enabled.
     * @return the current dragging mode value.
     */
    public boolean getSmallDraggingMode(){
        return _smallDraggingMode;
    }

    ArrayList _dropTargetViews;
    HashMap _dropTargetLookup;


    public void enableExternalDropSupport() {
        // The null check on the list makes repeated calls attach the drag handlers only once.
        if (_dropTargetViews == null) {
            _dropTargetViews = new ArrayList();
            _dropTargetLookup = new HashMap();
            enableDrop();
            enableDragOver();

            this.addDragEnterHandler(new ExecutionBlock() {
                @Override
                public void invoke() {
                    externalDragEnter();
                }
            });
            this.addDragLeaveHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    externalDragLeave(x, y);
                }
            });

        }
    }

    /**
     * Register an external drop target along with its identifier and handler.
     * @param dropIdentifier
     * The identifier of the drop operation to be configured.
     * @param handler
     * The CPExternalDropHandler instance of the action assigned to the drop operation configured.
     * @return the identifier of the registered drop target view.
     */
    public String registerExternalDropTargetView(String dropIdentifier, CPExternalDropHandler handler)
    {
        return registerExternalDropTargetView(null,null, dropIdentifier, handler);
    }

    /**
     *
     * @param dropText
     * The text which to send to the drop operation.
     * @param dropIcon
     * The icon to be used on the drop operation configured.
     * @param dropIdentifier
     * The identifier of the drop operation to be configured.
     * @param handler
     * The CPExternalDropHandler instance of the action assigned to the drop operation configured.
     * @return the identifier of the registered drop target view.
     */
    public String registerExternalDropTargetView(String dropText, PathIcon dropIcon, String dropIdentifier, CPExternalDropHandler handler)
    {
        if (_dropTargetViews == null) {
            this.enableExternalDropSupport();
        }

        CPDropTargetDisplayView dropView = new CPDropTargetDisplayView(dropText, dropIcon, dropIdentifier);

        dropView.setDropHandler(handler);

        final String id = dropView.getIdentifier();
        // Any target with the same id is removed first, so registering again replaces it instead
        // of adding a duplicate.
        this.unregisterDropTargetView(id);
        _dropTargetLookup.put(id, dropView);
        _dropTargetViews.add(id);
        // Targets stay hidden until an external drag enters this view.
        dropView.setIsHidden(true);

        dropView.enableDrop();
        dropView.enableDragOver();

        dropView.addDropHandler(new ObjectBlock() {
            @Override
            public void invoke(Object input) {
                externalDrop(id, input);
            }
        });

        // Leaving a target starts the delayed hide, and dragging over a target cancels it.
        dropView.addDragLeaveHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                dropTargetViewLeave(id, x, y);
            }
        });

        dropView.addDraggingOverHanlder(new ExecutionBlock() {
            @Override
            public void invoke() {
                dropTargetViewEnter(id);
            }
        });

        getExternalDropTargetViewParent().addView(dropView);

        return id;
    }

    private void dropTargetViewLeave(String identifier, int x, int y) {
        externalDragLeave(x, y);
        this.setIsOverForDropTargetView(identifier, false);
    }

    private void dropTargetViewEnter(String identifier) {
        this.stopDragLeaveTimer();
        this.setIsOverForDropTargetView(identifier, true);
    }

    /**
     * The identifier must be registered, because an unknown one has no view to update.
     */
    private void setIsOverForDropTargetView(String identifier, boolean value) {
        ((CPDropTargetDisplayView) this._dropTargetLookup.get(identifier)).setIsOver(value);
    }

    /**
     * Unregister all drop target views.
     */
    public void unregisterAllDropTargetViews() {
        if (_dropTargetLookup != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_dropTargetLookup);
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
                this.unregisterDropTargetView(key);
            }
        }
    }

    /**
     * Unregister drop target view.
     *
     * @param identifier the identifier
     */
    public void unregisterDropTargetView(String identifier) {
        // Unknown identifiers are ignored, as are calls before drop support is enabled.
        if (_dropTargetLookup != null && NativeDictionaryUtility.containsKey(_dropTargetLookup, identifier)) {
            _dropTargetViews.remove(identifier);

            CPDropTargetDisplayView dropTargetView = (CPDropTargetDisplayView) _dropTargetLookup.get(identifier);

            NativeDictionaryUtility.removeValue(_dropTargetLookup, identifier);

            getExternalDropTargetViewParent().removeView(dropTargetView);
        }
    }


    private void externalDragEnter() {
       this.externalDragEntered();
    }

    private void externalDragLeave(int x, int y) {
        this.externalDragLeft();
    }

    private void externalDrop(String identifier, Object input) {
        CPDropTargetDisplayView dropTargetView = (CPDropTargetDisplayView) this._dropTargetLookup.get(identifier);

        if (dropTargetView != null) {
            this.externalDropped(dropTargetView, input);
        }
    }

    /**
     * Sets whether the drop targets are hidden or it can be seen during the drag and drop operations.
     * @param value
     * The Boolean value to set the visibility of the target of an drop operation.
     */
    public void setDropTargetsHidden(boolean value) {
        boolean notify = false;

        // Drop support must be enabled first, since _dropTargetViews is null before that.
        for (int i = 0; i < _dropTargetViews.size(); i++) {
            String identifier = (String) _dropTargetViews.get(i);
            CPDropTargetDisplayView displayView = (CPDropTargetDisplayView) _dropTargetLookup.get(identifier);
            notify = displayView.getCurrentHeight() == 0;

            displayView.setIsHidden(value);
        }

        // A relayout happens only when showing, and only if the height check in the loop last came
        // out zero.
        if (!value && notify) {
            this.triggerSizeChanged();
        }
    }

    /**
     * Bring Drop targets to the front of all other elements
     */
    protected void bringDropTargetsToFront(){
        if (_dropTargetViews != null) {
            for (int i = 0; i < _dropTargetViews.size(); i++) {
                String identifier = (String) _dropTargetViews.get(i);
                CPDropTargetDisplayView displayView = (CPDropTargetDisplayView) _dropTargetLookup.get(identifier);
                displayView.bringToFront();
            }
        }
    }


    protected void externalDragEntered() {
        this.stopDragLeaveTimer();
        this.setDropTargetsHidden(false);
    }


    /**
     * Does nothing when no hide is pending.
     */
    private void stopDragLeaveTimer() {
        if (_delayDragHideTimer != null) {
            _delayDragHideTimer.stop();
            _delayDragHideTimer = null;
        }
    }

    CPTimer _delayDragHideTimer;

    protected void externalDragLeft() {
        // Only one hide timer runs at a time, so further leaves while it is pending are ignored.
        if (_delayDragHideTimer == null) {
            _delayDragHideTimer = new CPTimer();
            // Hide the drop targets after a short delay unless a drag re-enters a target first.
            _delayDragHideTimer.startAndFireOnce(.1, new ExecutionBlock() {
                @Override
                public void invoke() {
                    setDropTargetsHidden(true);
                    // The field is cleared so the next drag leave can start a new timer.
                    stopDragLeaveTimer();
                }
            });
        }
    }


    protected void externalDropped(CPDropTargetDisplayView view, Object droppedObject) {
        // Targets are hidden before the handler runs, even when there is no handler or no dropped
        // object.
        this.setDropTargetsHidden(true);

        if (view != null && view.getDropHandler() != null && droppedObject != null) {
            // droppedObject must be a CPDropInfo.
            view.getDropHandler().handleDroppedObject(view.getIdentifier(), (CPDropInfo) droppedObject);
        }
    }

    /**
     * Call for mark the view as need to change its size.
     */
    public void markViewAsNeedSizeChanged() {
        this.markSizeDirty();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // Subclasses that return true from getCustomLayoutExteranlDropTargetView place the targets
        // themselves.
        if (!getCustomLayoutExteranlDropTargetView() && _dropTargetViews != null) {
            this.layoutDropTargetView(0, 0, width, height);
        }
    }

    /**
     * Layout drop target view.
     *
     * @param x      the x-coordinate
     * @param y      the y-coordinate
     * @param width  the width
     * @param height the height
     */
    protected void layoutDropTargetView(int x, int y, int width, int height) {
        if (_dropTargetViews != null && _dropTargetViews.size() > 0) {
            // Targets are stacked in equal rows in registration order: height 301 with 4 targets
            // gives rows of 75, leaving 1 px unused.
            int dropTargetHeight = height / _dropTargetViews.size();

            for (int i = 0; i < _dropTargetViews.size(); i++) {
                String identifier = (String) _dropTargetViews.get(i);
                CPDropTargetDisplayView displayView = (CPDropTargetDisplayView) _dropTargetLookup.get(identifier);

                // Targets are measured at 0.9 alpha inside the parent from
                // getExternalDropTargetViewParent.
                getExternalDropTargetViewParent().measureView(displayView, x, y, width, dropTargetHeight, .9);
                y += dropTargetHeight;
            }
        }
    }

    /**
     * Set radius  corner for Drop Target views.
     * @param radius  the double radius
     */
    protected void setDropTargetCornerRadius(double radius) {
        if (_dropTargetViews != null && _dropTargetViews.size() > 0) {
            for (int i = 0; i < _dropTargetViews.size(); i++) {
                String identifier = (String) _dropTargetViews.get(i);
                CPDropTargetDisplayView displayView = (CPDropTargetDisplayView) _dropTargetLookup.get(identifier);
                displayView.setCornerRadius(radius);
            }
        }
    }

    /**
     * Whether subclasses lay out the external drop target views themselves.
     *
     * @return false by default
     */
    public boolean getCustomLayoutExteranlDropTargetView() {
        return false;
    }

    /**
     * Get external view parent for drop targets
     * @return
     * the current view instance
     */
    protected CPViewBase getExternalDropTargetViewParent() {
        return this;
    }


    CPKeyedRegistrationManager _sizeDirtyCallbacks;

    static String sizeDirtyKey = "sd";

    /**
     * Register size dirty listener.
     * @param callback The view to notify when this view's size becomes dirty.
     * @return the registration key.
     */
    public String registerSizeDirtyListener(CPViewBase callback) {
        if (_sizeDirtyCallbacks == null) {
            _sizeDirtyCallbacks = new CPKeyedRegistrationManager();
        }

        // Each call gets a fresh key, so registering the same view twice notifies it twice.
        String key = CPStringUtility.generateUniquieID();

        _sizeDirtyCallbacks.register(key, sizeDirtyKey, callback);

        return key;
    }

    /**
     * Notifiy Size dirty listeners for each callback.
     */
    protected void notifySizeDirtyListeners() {
        if (_sizeDirtyCallbacks != null) {
            // This view's size is marked dirty before each listener is asked to relayout.
            this.markViewAsNeedSizeChanged();
            ArrayList callbacks = _sizeDirtyCallbacks.getCallbackObjectsToNotify(sizeDirtyKey);

            for (int i = 0; i < callbacks.size(); i++) {
                CPViewBase cb = (CPViewBase) callbacks.get(i);
                cb.triggerSizeChanged();
            }
        }
    }

    @Override
    public void unload() {
        super.unload();

        // Drop target views are removed from their parent on unload.
        this.unregisterAllDropTargetViews();

        if (_sizeDirtyCallbacks != null) {
            // Clears all size-dirty registrations.
            _sizeDirtyCallbacks.reset();
        }
    }

    /**
     * Calculate Height for width.
     * @param width
     * The width to determine the height.
     * @return height
     * The int height value.
     */
    public int calculateHeightForWidth(int width) {
        // Returns 0 by default; subclasses that size to their content override it.
        return 0;
    }

}
