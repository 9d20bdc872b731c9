/*
 * Static helpers for a visual model. They detach models from a layer through the controller,
 * either all of them, by a callback, by role or by id. They also measure text models into
 * preferred sizes and give a model's bounds as a rectangle. Each removal goes through
 * controller.removeModel with the given visual model.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Action__1;

class ModelVisibilityEngine
{
    public static void log(String message)
    {
        String line = "";
        line += "[";
        line += NativeDateUtility.getStringForDate(DateUtility.now(), "hh:mm:ss:ffff", false);
        line += "]";
        line += " " + message;

    }

    /**
     * With no callback every model in the layer is removed; with one, a model is removed only when
     * the callback returns true.
     */
    public static void recycleModels(XPlatVisualModel visualModel, final XPlatModelController controller,
            XPlatModelLayer layer, final Func__2<XPlatModelBase, Boolean> shouldRemoveCallback)
    {
        // The final copy lets the anonymous action refer to the visual model.
        final XPlatVisualModel visualModelCopy = visualModel;

        layer.forEach(new Action__1<XPlatModelBase>()
        {
            @Override
            public void invoke(XPlatModelBase element)
            {
                if (shouldRemoveCallback != null && !(boolean)shouldRemoveCallback.invoke(element))
                {
                    return;
                }

                controller.removeModel(visualModelCopy, element);
            }
        });
    }

    /**
     * Only models whose role equals role are considered, so role must be non-null. When
     * areAllItemsDirty is true, they are all removed and the callback is never called; otherwise
     * the callback must be non-null and decides each one.
     */
    public static void recycleModelsForRole(XPlatVisualModel visualModel, final XPlatModelController controller,
            XPlatModelLayer layer, final String role, final boolean areAllItemsDirty, final Func__2<XPlatModelBase, Boolean> shouldRemoveCallback)
    {
        final XPlatVisualModel visualModelCopy = visualModel;

        layer.forEach(new Action__1<XPlatModelBase>()
        {
            @Override
            public void invoke(XPlatModelBase element)
            {
                if (role.equals(element.getModelRole()))
                {
                    if (areAllItemsDirty || (boolean)shouldRemoveCallback.invoke(element))
                    {
                        controller.removeModel(visualModelCopy, element);
                    }
                }
            }
        });
    }

    /**
     * Removes the model matching id, role and type, if any, and returns it, or null when none
     * matched.
     */
    public static XPlatModelBase recycleModel(XPlatVisualModel visualModel, XPlatModelController controller,
            XPlatModelLayer layer, String id, String role, Class<?> type)
    {
        XPlatModelBase model = visualModel.getModel(id, role, type, layer);
        if (model != null)
        {
            controller.removeModel(visualModel, model);
        }
        return model;
    }

    /**
     * A null model gives an empty rectangle at the origin.
     */
    public static XPlatRect getModelRect(XPlatModelBase model)
    {
        return (model != null)? new XPlatRect(model.getX(), model.getY(), model.getWidth(),
                model.getHeight()): new XPlatRect(0, 0, 0, 0);
    }

    public static void ensurePreferredExtents(XPlatTextModel textModel, IXPlatTextMeasureEngine engine, boolean forceMeasure)
    {
        // Width depends on both text and font, so a change to either, or forceMeasure, remeasures
        // it. Measured sizes are rounded up, so 12.2 becomes 13.
        boolean isWidthDirty = textModel.isDirtyById(XPlatTextModel.fontInfoPropertyId) ||
                textModel.isDirtyById(XPlatTextModel.textPropertyId) ||
                forceMeasure;
        if (isWidthDirty)
        {
            double textWidth = engine.getTextWidth(textModel.getText(), textModel.getFontInfo());
            textModel.setPreferredWidth(Math.ceil(textWidth));
        }

        // Height depends only on the font, so a text change alone does not remeasure it.
        boolean isHeightDirty = textModel.isDirtyById(XPlatTextModel.fontInfoPropertyId) || forceMeasure;
        if (isHeightDirty)
        {
            double textHeight = engine.getFontHeight(textModel.getFontInfo());
            textModel.setPreferredHeight(Math.ceil(textHeight));
        }
    }
}
