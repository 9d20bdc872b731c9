/*
 * A base control that hosts a subclass-created view inside a VisualModelPanel. setup builds
 * everything: the view from createView, a layer-recycling rule on the model controller, the panel,
 * and a helper that works as both the view's external control and the text measure engine.
 * sizeChanged passes new sizes to the view and panel in one batch. The panel, view and helper stay
 * null until setup runs, so sizeChanged and unload depend on it running first.
 */
package com.lorvotor.controls;

import android.graphics.Color;
import com.lorvotor.mobile.controls.Func__3;

/*
    Base for controls that render an XPlat view through a VisualModelPanel.
 */
public abstract class CPMVPControlBase extends CPView
{
    private VisualModelPanel _panel;
    private XPlatControlBase _view;
    private XPlatControlHelper _helper;
    
    public CPMVPControlBase(String contextId)
    {
        super(contextId);
    }

    public VisualModelPanel getPanel()
    {
        return _panel;
    }

    public abstract XPlatControlBase createView();
    public abstract XPlatModelController getModelController();

    public IXPlatTextMeasureEngine getTextMeasureEngine()
    {
        return _helper;
    }

    public XPlatControlBase getView()
    {
        return _view;
    }

    //This is used to limit layer recycling so drawing layers are only recycled with drawing layers
    //and other layers only with other layers.
    public boolean isDrawingLayer(String layerId)
    {
        // With this default every layer counts as non-drawing, so recycling is allowed between any
        // two layers.
        return false;
    }

    private boolean canRecycleModel(IXPlatModelLayer currLayer, IXPlatModelLayer layer)
    {
        boolean layerIsDrawing = isDrawingLayer(currLayer.getName());
        boolean isDrawing = isDrawingLayer(layer.getName());
        // Recycling is allowed only when both layers are drawing layers or both are not.
        return layerIsDrawing == isDrawing;
    }

    public ViewPresenterManager createPresenterManager()
    {
        return new ViewPresenterManager();
    }

    @Override
    public void setup()
    {
        super.setup();

        this.setClipToBounds(true);
        // Clipping keeps the hosted view's content inside this control's bounds.
        this.setBackgroundColor(ColorUtility.convertToNative(Color.TRANSPARENT));

        // The view is created before getModelController is called and before the panel that wraps
        // it is built.
        _view = createView();
        getModelController().canRecycleModel = new Func__3<IXPlatModelLayer, IXPlatModelLayer, Boolean>()
        {
            @Override
            public Boolean invoke(IXPlatModelLayer currLayer, IXPlatModelLayer layer)
            {
                return canRecycleModel(currLayer, layer);
            }            
        };
        _panel = new VisualModelPanel(createPresenterManager(), new DrawingPresenterManager(), _view, new CancellableStringBlock()
        {
            @Override
            public boolean invoke(String layerId)
            {
                return isDrawingLayer(layerId);
            }
        });

        // When the helper reports a change, this control marks its size dirty so it is measured
        // again.
        _helper = new XPlatControlHelper(getContextId(), _panel, new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                markSizeDirty();
            }            
        });
        _view.setExternalControl(_helper);

        addView(_panel);
        _view.setRenderingEngine(_panel);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Refresh and layout are suspended so the size notice, viewport and panel measure apply
        // together. They are resumed in reverse order.
        _panel.suspendRefresh();
        _view.suspendLayout();

        _view.notifySizeChanged(width, height);

        _view.setViewport(0, 0, width, height);

        measureView(_panel, 0, 0, width, height);

        _view.resumeLayout();
        _panel.resumeRefresh();
    }

    @Override
    public void unload()
    {
        super.unload();

        getPanel().unload();
    }
}
