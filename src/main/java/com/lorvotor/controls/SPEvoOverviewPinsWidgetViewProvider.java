/*
 * Builds the live view for a pins widget on top of a board provider that reads the widget's
 * section, and supplies the empty-state texts and action. With no section id the provider is not
 * built and the widget shows its no-data state. The empty-state title, message and action title
 * follow the same checks: whether a section exists, whether the overview is in edit mode, and
 * whether the user may edit the widget.
 */
package com.lorvotor.controls;

class SPEvoOverviewPinsWidgetViewProvider extends
        EMOverviewWidgetViewProviderWithDocumentProvider
{
    public SPEvoOverviewPinsWidgetViewProvider(String contextId, String overviewId,
            String visType, EMOverviewWidget wgt)
    {
        super(contextId, overviewId, visType, wgt);
    }

    @Override
    protected EMLinkedDocumentProvider createProvider(String wgtId,
            EMLinkedDocumentProviderViewInfo viewInfo, boolean isInEditor)
    {
        SPEvoOverviewPinsWidget wgt = (SPEvoOverviewPinsWidget) getWidget();

        // Without a widget or a section id there is nothing to read, so the no-data state is set
        // and no provider is returned.
        if (wgt == null || CPStringUtility.isNullOrEmpty(wgt.getSectionId()))
        {
            setPrimaryState(stateNoData);
            return null;
        }
        
        // Section headers and an empty single group are hidden, so the pinned items show as a
        // plain list.
        viewInfo.alwaysHideSectionHeaders = true;
        viewInfo.alwaysHideEmptySingleGroup = true;
        
        EMBoardProvider boardProvider = new EMBoardProvider(getContextId(), DocumentLink.documentTypeBoardSection, DocumentLink.documentTypeBoardSection, wgt.getSectionId(), viewInfo);
        
        return boardProvider;
    }


    @Override
    public EMLinkedDocumentProviderViewInfo createViewInfo(
            EMOverviewWidget wgt, String viewInfoKey, boolean isInEditor)
    {
        return new EMLinkedDocumentProviderViewInfo();
    }
    
    @Override
    protected PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyNoContentIcon();
    }
    
    public String getSectionId()
    {
        EMOverviewWidget wgt = getWidget();
        
        if (wgt != null)
        {
            // Returns null when there is no widget, which the empty-state methods treat the same
            // as a missing section.
            return ((SPEvoOverviewPinsWidget) wgt).getSectionId();
        }
        
        return null;
    }
    
    @Override
    public String getEmptyStateTitle()
    {
        
        // No section yet gives the generic pins title; once a section exists, the empty state
        // means nothing has been pinned.
        if (CPStringUtility.isNullOrEmpty(getSectionId()))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsWidget);
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noPinnedItems);
        }
    }
    
    @Override
    public String getEmptyStateMessage()
    {
        // When getSectionId returns null the check stops there, so getWidget() is only asked about
        // edit mode when a widget exists. Users who cannot edit get no message.
        if (CPStringUtility.isNullOrEmpty(getSectionId()) || getWidget().getIsOverviewInEditMode())
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addPinsAfterSaveOverview);
        }
        else if (!EMUserFileManager.canEdit(getWidget()))
        {
            return null;
        }
        
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsEmptySubtitleCanEdit);
    }
    
    @Override
    protected String getEmptyStateActionTitle()
    {
        // Only a saved section outside edit mode, seen by a user who can edit, gets the pin
        // action; every other case returns null, so no action is offered.
        if (CPStringUtility.isNullOrEmpty(getSectionId()) || getWidget().getIsOverviewInEditMode())
        {
            return null;
        }
        else if (!EMUserFileManager.canEdit(getWidget()))
        {
            return null;
        }
        
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin);
    }

    @Override
    public void emptyStateActionTriggered(CPViewBase emptyStateView)
    {
        // Adds an item to this widget's section, anchored to the empty-state view.
        getProvider().addForSection(getSectionId(), emptyStateView);        
    }
    
 

    @Override
    protected EMLinkedDocumentProviderUserState createExpandedCustomProviderState(EMOverviewWidgetWithVisualization viewTypeContainer)
    {
        return null;
    }
}
