/*
 * Hosts a single settings view, built from a title and a settings list, and forwards widget
 * assignment, widget updates and layout to it. The container adds nothing of its own on top of
 * that one view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPEditorVisualizationSettingsContainerView extends RPEditorViewBase
{
    HashMap _cachedSettingsViews = new HashMap();

    RPEditorSettingsView _currentSettingsView;

    public RPEditorVisualizationSettingsContainerView(String settingsTitle, ArrayList settingsList, WidgetEditorDelegate delegate, WidgetViewFeaturesDelegate featuresDelegate, final ObjectBlock onTransitionToCompactCompleted)
    {
        // The base gets a null features delegate. Only the inner settings view receives
        // featuresDelegate and the completion block.
        super(delegate, null);

        _currentSettingsView = new RPEditorSettingsView(settingsTitle, settingsList, delegate, featuresDelegate, true, onTransitionToCompactCompleted);

        addView(_currentSettingsView);
    }

    @Override
    public void setWidget(WidgetWrapper widget)
    {
        // The inner view receives the widget before the base class does. In widgetUpdated the
        // order is reversed: the base runs first, then the child.
        _currentSettingsView.setWidget(widget);

        super.setWidget(widget);
    }

    @Override
    public void widgetUpdated(boolean locked)
    {
        super.widgetUpdated(locked);

        _currentSettingsView.widgetUpdated(locked);
    }

    @Override
    public void layoutContent(int x, int y, int width, int height)
    {
        super.layoutContent(x, y, width, height);

        // The settings view gets the same rectangle the base was given, so it covers the whole
        // container area.
        measureView(_currentSettingsView, x, y, width, height);
    }

    @Override
    public String getTitle()
    {
        return "Settings";
    }
}
