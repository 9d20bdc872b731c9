/*
 * Supplies the calendar entry in an overview widget's visualization settings: its type, name and
 * icon, the settings items to show, and a check that the shown drop downs still match the calendar
 * specs. The color and date drop downs are added only when the specs hold more than one field of
 * that kind. areSettingsValid applies the same rule to tell whether an editor's current items
 * still fit. Each checkbox item gets a read block and a toggle block. Both blocks find the
 * widget's calendar specs through the editor's view provider, then read or flip one flag in those
 * specs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoCalendarOverviewVisualizationItemHelper
{
    String _contextId;
    public String getContextId()
    {
        return _contextId;
    }
    public SPEvoCalendarOverviewVisualizationItemHelper(String contextId)
    {
        _contextId = contextId;
    }
    /**
     * Returns the type of the visualization.
     * @return 
     */
    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeCalendar;
    }
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.calendar);
    }
    public PathIcon getIcon()
    {
        return EMIcons.icons().getTasksCalendarIcon();
    }
    /**
     * Returns false as soon as one drop down is out of step with the specs.
     */
    public boolean areSettingsValid(EMOverviewVisualizationItem cItem, EMOverviewWidgetEditorProvider editor, SPEvoCalendarSpecs specs)
    {
        boolean result = true;
        // The settings are valid only when each drop down's presence matches whether the specs
        // have more than one field of that kind. For example, no color fields and no color drop down passes.
        if (editor.containsItem(SPEvoOverviewColorFieldsDropDownItem.defaultLookupId) != (specs.resolveColorFieldCount() > 1))
            return false;
        // The same check applies to the date field drop down; for example, two date fields with no
        // date drop down in the editor return false.
        if (editor.containsItem(SPEvoOverviewWidgetDateFieldsDropDownItem.defaultLookupId) != (specs.resolveDateFieldCount() > 1))
            return false;
        return result;
    }
    /**
     * Adds the calendar settings items to the given list.
     * @param items
     */
    public void addSettingsItems(ArrayList items, SPEvoCalendarSpecs specs)
    {
        // The calendar type drop down goes first, followed by the conditional drop downs and then
        // the three checkboxes in a fixed order.
        items.add(new SPEvoOverviewCalendarTypeDropDownItem(this.getContextId()));
    //if there is more than one color field included, include the color fields drop down
        if (specs.resolveColorFieldCount() > 1)
        {
            items.add(new SPEvoOverviewColorFieldsDropDownItem(this.getContextId()));
            // Each conditional drop down is followed by its own separator item.
            items.add(new EMOverviewWidgetEditorSettingsSeparatorItem(this.getContextId()));
        }
    //if there is more than one date field included, include the date field drop down
        if (specs.resolveDateFieldCount() > 1)
        {
            items.add(new SPEvoOverviewWidgetDateFieldsDropDownItem(this.getContextId()));
            items.add(new EMOverviewWidgetEditorSettingsSeparatorItem(this.getContextId()));
        }
    //add other items
        items.add(new EMOverviewWidgetSettingsCheckBoxItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend), new BoolForDoubleObjectBlock()
                {
                    // The block receives the widget and the editor as plain objects and casts them
                    // before reading the legend state.
                    public boolean invoke(Object widget, Object editor)
                    {
                        return SPEvoCalendarOverviewVisualizationItemHelper.this.showLegend((EMOverviewWidget)(widget), (EMOverviewWidgetEditorProvider)(editor));
                    }
                }, new DoubleObjectBlock()
                {
                    public void invoke(Object widget, Object editor)
                    {
                        SPEvoCalendarOverviewVisualizationItemHelper.this.toggleShowLegend((EMOverviewWidget)(widget), (EMOverviewWidgetEditorProvider)(editor));
                    }
                }));
        // The weekends and week-number checkboxes are wired the same way as the legend one.
        items.add(new EMOverviewWidgetSettingsCheckBoxItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekends), new BoolForDoubleObjectBlock()
                {
                    public boolean invoke(Object widget, Object editor)
                    {
                        return SPEvoCalendarOverviewVisualizationItemHelper.this.showWeekends((EMOverviewWidget)(widget), (EMOverviewWidgetEditorProvider)(editor));
                    }
                }, new DoubleObjectBlock()
                {
                    public void invoke(Object widget, Object editor)
                    {
                        SPEvoCalendarOverviewVisualizationItemHelper.this.toggleShowWeekends((EMOverviewWidget)(widget), (EMOverviewWidgetEditorProvider)(editor));
                    }
                }));
        items.add(new EMOverviewWidgetSettingsCheckBoxItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekNumbers), new BoolForDoubleObjectBlock()
                {
                    public boolean invoke(Object widget, Object editor)
                    {
                        return SPEvoCalendarOverviewVisualizationItemHelper.this.showWeekNumbers((EMOverviewWidget)(widget), (EMOverviewWidgetEditorProvider)(editor));
                    }
                }, new DoubleObjectBlock()
                {
                    public void invoke(Object widget, Object editor)
                    {
                        SPEvoCalendarOverviewVisualizationItemHelper.this.toggleShowWeekNumbers((EMOverviewWidget)(widget), (EMOverviewWidgetEditorProvider)(editor));
                    }
                }));
    }
    private boolean showWeekNumbers(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        //Find the calendar specs of the widget
        SPEvoCalendarSpecs calSpecs;
        // The editor's view provider for this widget is cast to the document-provider kind so that
        // its provider's view type specs can be read as calendar specs.
        EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        calSpecs = (SPEvoCalendarSpecs)(vp.getProvider().getViewTypeSpecs());
        // With no specs the checkbox reads as unchecked.
        if (calSpecs != null)
        {
            return calSpecs.getShowWeekNumbers();
        }
        else
        return false;
    }
    private void toggleShowWeekNumbers(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        //Find the calendar specs of the widget
        SPEvoCalendarSpecs calSpecs;
        EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        calSpecs = (SPEvoCalendarSpecs)(vp.getProvider().getViewTypeSpecs());
        // Flips the stored flag in place on the widget's specs; nothing else is updated here.
        calSpecs.setShowWeekNumbers(!calSpecs.getShowWeekNumbers());
    }
    private boolean showLegend(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        //Find the calendar specs of the widget
        SPEvoCalendarSpecs calSpecs;
        EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        calSpecs = (SPEvoCalendarSpecs)(vp.getProvider().getViewTypeSpecs());
        if (calSpecs != null)
        {
            // The specs store a hide flag, so the shown state is its negation: hideLegend true
            // makes the box read as unchecked.
            return !calSpecs.getHideLegend();
        }
        else
        return false;
    }
    private void toggleShowLegend(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        //Find the calendar specs of the widget
        SPEvoCalendarSpecs calSpecs;
        EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        calSpecs = (SPEvoCalendarSpecs)(vp.getProvider().getViewTypeSpecs());
        // Flipping the hide flag flips the state that showLegend reports.
        calSpecs.setHideLegend(!calSpecs.getHideLegend());
    }
    private boolean showWeekends(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        //Find the calendar specs of the widget
        SPEvoCalendarSpecs calSpecs;
        EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        calSpecs = (SPEvoCalendarSpecs)(vp.getProvider().getViewTypeSpecs());
        if (calSpecs != null)
        {
            // This uses the same inversion as the legend, so hideWeekends false reads as checked.
            return !calSpecs.getHideWeekends();
        }
        else
        return false;
    }
    private void toggleShowWeekends(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        //Find the calendar specs of the widget
        SPEvoCalendarSpecs calSpecs;
        EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editor.resolveViewProvider(widget);
        calSpecs = (SPEvoCalendarSpecs)(vp.getProvider().getViewTypeSpecs());
        // Toggling hideWeekends changes what showWeekends returns on its next read.
        calSpecs.setHideWeekends(!calSpecs.getHideWeekends());
    }
}
