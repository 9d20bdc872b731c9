/*
 * View provider for a custom overview widget that never shows content: updateUI always switches to
 * the no-data state, and no primary view is created. The empty state's action lets an editor pick
 * a concrete widget type through EMOverviewCustomWidget.handlesCustomAddWidget, and the first
 * widget picked replaces this one.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewCustomWidgetViewProvider extends EMOverviewWidgetViewProvider
{
    public EMOverviewCustomWidgetViewProvider(String contextId, String groupId, EMOverviewWidget widget)
    {
        super(contextId, groupId, widget);
    }
    
    protected void updateUI(CPViewBase headerView, CPViewBase contentView, EMOverviewWidget widget, boolean animated)
    {
        //the custom widget always shows its empty state
        setPrimaryState(stateNoData);
    }
    
    protected String getEmptyStateActionTitle()
    {
        // The "select type" action appears only when the user can edit and the widget is a draft
        // or the overview is in edit mode. Otherwise the title is null.
        if (this.getCanEdit() && (this.getWidget().getIsDraft() || this.getWidget().getIsOverviewInEditMode()))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectType);
        }
        
        return null;
    }
    
    @Override
    public void emptyStateActionTriggered(CPViewBase anchorView) 
    {
        //since this is custom, we pass the request to the widget
        ((EMOverviewCustomWidget)getWidget()).handlesCustomAddWidget(anchorView, new ListBoolBlock() {
            public void invoke(ArrayList array, boolean flag) {
                widgetsSelected(array);
            }
        }, null, this.getGroupId());
    }
    
    private void widgetsSelected(ArrayList widgets)
    {
        // Only the first widget is used. An empty list leaves this widget unchanged.
        if (widgets.size() > 0)
        {
            EMOverviewWidget w = (EMOverviewWidget)widgets.get(0);
            
            //replace this widget with the selected one
            replaceWidget(w);
        }
    }
    
    protected PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getCustomOveviewWidgetEmptyIcon();
    }
    
    @Override
    public String getEmptyStateMessage()
    {
        // Three messages are possible. An editor outside draft and edit mode sees the view-mode
        // message, an editor in draft or edit mode sees the editable message, and a user who
        // cannot edit sees the view-only message.
        if (this.getCanEdit())
        {
            if (!this.getWidget().getIsDraft() && !this.getWidget().getIsOverviewInEditMode())
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customOverviewWidgetEmptyStateMessageViewMode);
            }
            else 
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customOverviewWidgetEmptyStateMessageEditable);
            }
        }
        
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customOverviewWidgetEmptyStateMessageViewOnly);
    }
    
    @Override
    public String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customOverviewWidgetEmptyStateTitle);
    }
    
    public CPViewBase createPrimaryView()
    {
        //we don't create a primary view
        return null;
    }
}
