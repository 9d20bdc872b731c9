/*
 * Picks a presenter and its native view for a model by testing the model's type in order: text,
 * then border, then drawing. Any other type gets null. The drawing presenter also receives the
 * inherited _drawingDictionary.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;

class ViewPresenterManager extends PresenterManager
{
    @Override
    protected IXPlatModelPresenter createPresenter(XPlatModelBase model)
    {
        if (Caster.dynamicCast(model, XPlatTextModel.class) != null) {
            CPOverflowLabel label = new CPOverflowLabel();
            return new TextPresenter(label);
        }
        else if (Caster.dynamicCast(model, XPlatBorderModel.class) != null) {
            CPBorderView borderView = new CPBorderView();
            return new BorderPresenter(borderView);
        }
        else if (Caster.dynamicCast(model, XPlatDrawingModel.class) != null) {
            CPDecorator decorator = new CPDecorator();
            return new DrawingModelPresenter(decorator, _drawingDictionary);
        }

        return null;
    }
}
