/*
 * Keeps one drawing view in step with a model layer. On each initialization it rebuilds the view's
 * presenter list from the layer's models, updates every model through its presenter, and redraws
 * only when the bounds, the item count or any presenter's content changed. Presenters come from
 * the DrawingPresenterManager, and each model's dirty flags are cleared once its presenter has
 * read them.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__1;

public class DrawingModelLayerPanel extends ModelLayerPanel {

    /**
     * A field rather than a local so the anonymous callback below can assign it, since Java lets
     * inner classes write fields but not outer locals.
     */
    private boolean _hasChangesInLayer = false;
    private DrawingPresenterManager _presenterManager;
    private XPlatModelLayer _layer;

    private ModelDrawingLayerView _drawingLayer;

    public DrawingModelLayerPanel(DrawingPresenterManager presenterManager, XPlatModelLayer layer)
    {
        super();
        _presenterManager = presenterManager;
        _layer = layer;

        _drawingLayer = new ModelDrawingLayerView();
        this.addView(_drawingLayer);
    }

    @Override
    protected void initializeFromLayerOverride(double layerLeft, double layerTop, double layerWidth, double layerHeight)
    {
        boolean updated = false;
        // Compares the new bounds with the view's current ones; any difference forces a re-measure
        // even when no presenter changed.
        if( layerLeft != _drawingLayer.getCurrentX() || layerTop != _drawingLayer.getCurrentY() || layerWidth != _drawingLayer.getCurrentWidth() || layerHeight != _drawingLayer.getCurrentHeight() )
        {
            updated = true;
        }

        // The count is saved before clear() so that adding or removing models can be detected
        // afterward.
        int iCount = _drawingLayer.getItemCount();
        _drawingLayer.clear();

        _hasChangesInLayer = false;

        _layer.forEach(new Action__1<XPlatModelBase>()
        {
            @Override
            public void invoke(XPlatModelBase baseModel)
            {
                IXPlatModelPresenter presenterObj = _presenterManager.getPresenter(baseModel);
                // A model with no presenter is skipped: it is not added, its state is not set to
                // IN_VIEW, and its dirty flags are left uncleaned.
                if (presenterObj == null)
                {
                    return;
                }

                DrawingViewModelPresenter presenter = (DrawingViewModelPresenter) presenterObj;
                _drawingLayer.add(presenter);

                XPlatModelState oldState = baseModel.getState();
                if (oldState == XPlatModelState.RECYCLED)
                {
                    // A recycled model is passed to onModelRecycled before it is marked IN_VIEW
                    // and updated.
                    presenterObj.onModelRecycled(baseModel);
                }

                baseModel.setState(XPlatModelState.IN_VIEW);

                presenterObj.modelUpdated(baseModel);

                if( presenter.hasChanged )
                {
                    _hasChangesInLayer = true;
                }

                // Cleaned only after modelUpdated, because presenters decide what to redraw from
                // isDirtyById.
                baseModel.cleanDirtyFlags();
            }
        });

        // For example, with the same bounds, 5 items before and 4 now, the view is re-measured
        // even if no presenter changed.
        if( _hasChangesInLayer == true || iCount != _drawingLayer.getItemCount() )
        {
            updated = true;
        }

        if( updated )
        {
            // The casts drop fractions, so a left of 10.7 becomes 10.
            this.measureView(_drawingLayer, (int)layerLeft, (int)layerTop, (int)layerWidth, (int)layerHeight);
            _drawingLayer.render(false);
        }
    }
}
