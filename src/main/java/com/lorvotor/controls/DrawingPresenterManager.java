/*
 * Selects a presenter for each model by its runtime type, trying drawing, border and text models
 * in that order, and returns null for any other model. Drawing models share the manager's
 * _drawingDictionary so that their icons can be reused.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;

class DrawingPresenterManager extends PresenterManager {

    @Override
    protected IXPlatModelPresenter createPresenter(XPlatModelBase baseModel)
    {
        Object dObj;

        // The order of checks matters if a model matches more than one type: the first match wins.
        dObj = Caster.dynamicCast(baseModel, XPlatDrawingModel.class);
        if( dObj != null )
        {
            return new IconDrawingViewModelPresenter(_drawingDictionary);
        }

        dObj = Caster.dynamicCast(baseModel, XPlatBorderModel.class);
        if( dObj != null )
        {
            return  new BorderDrawingViewModelPresenter();
        }

        dObj = Caster.dynamicCast(baseModel, XPlatTextModel.class);
        if( dObj != null )
        {
            return  new TextDrawingViewModelPresenter();
        }

        // A null result makes DrawingModelLayerPanel skip the model.
        return  null;
    }

}
