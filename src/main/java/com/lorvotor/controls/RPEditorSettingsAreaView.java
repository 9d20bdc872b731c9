/*
 * Holds a single visualization settings container view and makes it fill the whole area. Schema,
 * widget, update and size events are passed from the base view to the container.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorSettingsAreaView extends RPEditorViewBase
{
    RPEditorVisualizationSettingsContainerView _vizSettingsContainerView;

    public RPEditorSettingsAreaView(String settingsBackKey, ArrayList settingsList, WidgetEditorDelegate widgetEdDelegate, WidgetViewFeaturesDelegate vizFeaturesDelegate, ObjectBlock vizSetttingsBlock)
    {
        super(widgetEdDelegate, null);
        _vizSettingsContainerView = new RPEditorVisualizationSettingsContainerView(settingsBackKey, settingsList, widgetEdDelegate, vizFeaturesDelegate, vizSetttingsBlock);

        addView(_vizSettingsContainerView);
    }

    //region View Overrides

    @Override
    public void schemaUpdated(ArrayList schemaFieldList)
    {
        super.schemaUpdated(schemaFieldList);
        _vizSettingsContainerView.schemaUpdated(schemaFieldList);
    }

    @Override
    public void setWidget(WidgetWrapper widget)
    {
        // The container receives the widget before the base view handles it, and for schema and
        // update events it is notified after the base view.
        _vizSettingsContainerView.setWidget(widget);
        super.setWidget(widget);
    }

    @Override
    public void widgetUpdated(boolean postUpdate)
    {
        super.widgetUpdated(postUpdate);
        _vizSettingsContainerView.widgetUpdated(postUpdate);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // The container takes the full width and height at origin 0,0.
        measureView(_vizSettingsContainerView, 0, 0, width, height);
    }

    //endregion
}
