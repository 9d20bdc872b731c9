/*
 * Scroll view that hosts a VisualModelPanel rendering a view built by the subclass in createView,
 * and serves as that view's viewport manager. The view asks to move via moveViewportTo, and each
 * scroll change sends the visible rectangle back to the view. setup builds the view, the panel and
 * the control helper in that order and wires them together, so members that use them need setup to
 * have run first. Requested content sizes are remembered, raised to at least the viewport size,
 * and reapplied after a resize when the raised size changes.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Func__3;

public abstract class CPScrollableMVPControlBase extends CPScrollView implements IXPlatViewportManager {
    private VisualModelPanel _panel;
    private XPlatScrollableControlBase _view;
    private XPlatControlHelper _helper;
    /**
     * Positive means moveViewportTo animates; each true call to changeAllowAnimatedScroll adds one
     * and each false call removes one, so calls must come in pairs.
     */
    private int _animateScrollCount;

    /**
     * Last size passed to setContentSize, kept before it is raised to the viewport size.
     */
    int _desiredContentHeight;
    int _desiredContentWidth;

    public VisualModelPanel getPanel() {
        return _panel;
    }

    public IXPlatTextMeasureEngine getTextMeasureEngine() {
        return _helper;
    }

    public XPlatControlBase getView() {
        return _view;
    }

    public CPScrollableMVPControlBase(String contextId) {
        super(contextId);
    }

    public boolean getIsInDrag() {
        return this.getView().getIsInDrag();
    }

    public void cancelDrag() {
        // Marks the drag as cancelled on the panel before the view is told to cancel it.
        if (this.getView().getIsInDrag()) {
            this.getPanel().setIsDragCancelled(true);
            this.getView().cancelDrag();
        }
    }

    private boolean canRecycleModel(IXPlatModelLayer layer, IXPlatModelLayer layer2) {
        // A model may be reused only when both layers are drawing layers or neither is; with the
        // base isDrawingLayer returning false, any pair qualifies.
        return (this.isDrawingLayer(layer.getName()) == this.isDrawingLayer(layer2.getName()));
    }

    public boolean isDrawingLayer(String name) {
        return false;
    }

    protected void changeAllowAnimatedScroll(boolean value)
    {
        if (value)
        {
            this._animateScrollCount++;
        }
        else
        {
            this._animateScrollCount--;
        }
    }

    protected void onBeforeScroll(double offsetX, double offsetY) {
    }

    public abstract XPlatModelController getModelController();

    public abstract XPlatScrollableControlBase createView();

    public ViewPresenterManager createPresenterManager() {
        return new com.lorvotor.controls.ViewPresenterManager();
    }

    public void clearCurrentToolTipObject() {
        this.getView().hideCurrentToolTip();
    }

    @Override
    public void moveViewportTo(int offsetX, int offsetY) {
        this.onBeforeScroll(offsetX, offsetY);

        // Animates while any animation request is open or the panel is handling an interaction;
        // otherwise jumps straight there.
        if (_animateScrollCount > 0 || _panel.getIsProcessingInteraction()) {
            this.animateScrollTo(offsetX, offsetY);
        } else {
            this.scrollTo(offsetX, offsetY);
        }
    }

    public PointExecutionBlock scrollChangedBlock;

    @Override
    public void onScrollChanged(int left, int top) {
        super.onScrollChanged(left, top);
        // Passes left, top, right and bottom: scrolled to (100, 50) with a 300 by 200 viewport,
        // the view gets (100, 50, 400, 250).
        _view.setViewport((double)left,(double)top,left + this.getViewportWidth(),top + this.getViewportHeight());
        if (this.scrollChangedBlock != null) {
            // The optional hook runs after the view has its new viewport.
            scrollChangedBlock.invoke(left, top);
        }
    }

    public void refresh() {
        this.getView().refresh();
    }

    @Override
    public void setup() {
        super.setup();

        this.setPinchGestureEnabled(false);
        this.setClipToBounds(true);
        this.setBackgroundColor(ColorUtility.convertToNative(0));
        // The view must exist first because the panel and the helper are both built around it.
        _view = this.createView();
        this.getModelController().canRecycleModel = new Func__3<IXPlatModelLayer,IXPlatModelLayer, Boolean>() {
            @Override
            public Boolean invoke(IXPlatModelLayer lFrom, IXPlatModelLayer lTo) {
                return canRecycleModel(lFrom, lTo);
            }
        };
        // The panel asks this control which layers are drawing layers through the same
        // isDrawingLayer used for recycling.
        _panel = new com.lorvotor.controls.VisualModelPanel(this.createPresenterManager(), new com.lorvotor.controls.DrawingPresenterManager(), _view, new CancellableStringBlock() {
            @Override
            public boolean invoke(String name) {
                return CPScrollableMVPControlBase.this.isDrawingLayer(name);
            }
        });

        // Content sizes reported by the helper go through this class's setContentSize, so they are
        // remembered and raised to the viewport.
        _helper = new com.lorvotor.controls.XPlatControlHelper(this.getContextId(), _panel, new PointExecutionBlock() {
            @Override
            public void invoke(int w, int h) {
                CPScrollableMVPControlBase.this.setContentSize(w, h);
            }
        } );
        _view.setExternalControl(_helper);
        this.addView(_panel);
        _view.setRenderingEngine(_panel);
        _view.setViewportManager(this);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Refresh and layout are suspended so the new size and viewport reach the view together
        // before any redraw.
        _panel.suspendRefresh();
        _view.suspendLayout();
        _view.notifySizeChanged(width, height);
        int contentOffsetX = this.getContentOffsetX();
        int contentOffsetY = this.getContentOffsetY();
        _view.setViewport((double)contentOffsetX,(double)contentOffsetY,contentOffsetX + this.getViewportWidth(),contentOffsetY + this.getViewportHeight());
        _view.resumeLayout();
        _panel.resumeRefresh();

        // Recomputes the raised size for the new viewport; e.g. desired height 300 with the view
        // grown from 200 to 500 needs content height 500, so the desired values are applied again.
        int contentWidth = _desiredContentWidth < this.getCurrentWidth() ? this.getCurrentWidth() : _desiredContentWidth;
        int contentHeight = _desiredContentHeight < this.getCurrentHeight() ? this.getCurrentHeight() : _desiredContentHeight;
        if (contentWidth != this.getContentWidth() || contentHeight != this.getContentHeight()) {
            this.setContentSize(_desiredContentWidth, _desiredContentHeight);
        }
    }

    @Override
    public void setContentSize(int width, int height) {
        // Stored before raising, so a later resize can reapply the original request.
        _desiredContentHeight = height;
        _desiredContentWidth = width;
        if (this.getCurrentHeight() > height) {
            height = this.getCurrentHeight();
        }

        if (this.getCurrentWidth() > width) {
            width = this.getCurrentWidth();
        }

        super.setContentSize(width, height);
    }

    @Override
    public void unload() {
        super.unload();

        this.getPanel().unload();
    }
}
