package com.lorvotor.controls;

/**
 * Holds a pins widget, whose pinned items live in a board section whose id is kept under the "sid"
 * property. When the widget is added to an overview and has no section yet, createSection makes
 * one named after the widget, sectionCreated stores its id and saves the widget, and only then is
 * the caller's callback invoked. Before saving, prepareToBeSaved keeps the section's name equal to
 * the widget's name. The widget offers only a list visualization and no editor.
 */
class SPEvoOverviewPinsWidget extends EMOverviewWidgetWithVisualization
{

    public SPEvoOverviewPinsWidget(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
    }

    @Override
    protected String getFallbackWidgetType()
    {
        return SPEvoBoardManager.widgetTypePins;
    }

    @Override
    public String getRecyclingId()
    {
        // A fixed recycling id, so all pins widgets share one reuse pool.
        return "pins";
    }

    @Override
    public String getDefaultName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(
            CPJSONObject jsonObject)
    {
        // Copies keep only the context and the given JSON; a copy made by id starts with no JSON.
        return new SPEvoOverviewPinsWidget(getContextId(), jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
            String wgtId)
    {
        SPEvoOverviewPinsWidget wgt = new SPEvoOverviewPinsWidget(getContextId(), null);
        wgt.setIdentifier(wgtId);
        
        return wgt;
    }
    
    @Override
    public EMOverviewWidgetViewProvider createViewProvider(String overviewId)
    {
        SPEvoOverviewPinsWidgetViewProvider provider = new SPEvoOverviewPinsWidgetViewProvider(getContextId(), overviewId, getVisualization(), this);
        return provider;
    }

    @Override
    protected PathIcon getLibraryIcon()
    {
        return EMIcons.icons().getPinsOverviewIcon(getContextId());
    }

    @Override
    public String resolveDescription()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsOverviewDescription);
    }
    
    public String getBoardId()
    {
        // The board id is the parent workspace id from the path followed by the pins suffix.
        String workspaceId = getParentWorkspaceIdFromPath();
        return workspaceId + EMBoardBaseManager.overviewsPinsSuffix;
    }
    
    /**
     * Writes the section id under "sid" and returns the same value.
     */
    public String setSectionId(String sectionId)
    {
        setStringProperty("sid", sectionId, null);
        return sectionId;
    }

    public String getSectionId()
    {
        return resolveStringForKey("sid");
    }
    
    @Override
    public String getFallbackVisualization()
    {
        return EMOverviewWidgetWithVisualization.visTypeList;
    }
    
    @Override
    public void performAdditionalUpdatesNeededAfterBeingAddedToOverview(String overviewId, ObjectBlock callback,  CloudErrorBlock errBlock)
    {
        // With no section id yet, a section is created and the base method is not called on that
        // path; once a section exists, the base handles the extra updates.
        if (getSectionId() == null)
        {
            createSection(callback, errBlock);
        }
        else
        {
            super.performAdditionalUpdatesNeededAfterBeingAddedToOverview(overviewId, callback, errBlock);
        }
    }

    /**
     * The section is created from no source document, takes the widget's current name and is
     * marked to skip navigation. It is then added with this widget's identifier and the
     * overview-widget document type, and its new id comes back to sectionCreated. Errors go
     * straight to the caller's error block.
     */
    private void createSection(final ObjectBlock callback, final CloudErrorBlock errorCallback)
    {
        SPEvoBoardSectionManager sectionMgr = SPEvoBoardSectionManager.manager(getContextId());
        
        SPEvoBoardSection section = (SPEvoBoardSection) sectionMgr.createDocument(null); 
        
        section.setName(getName());
        section.setIgnoreNavigate(true);

        StringBlock sectionAdded = new StringBlock()
        {
            public void invoke(String sectionId)
            {
                sectionCreated(sectionId, callback, errorCallback);
            }
        
        };
        sectionMgr.addDocument(section, getIdentifier(), DocumentLink.documentTypeOverviewWidget, sectionAdded, errorCallback);
    }
    
    /**
     * The id is stored before the widget is saved, so the saved widget refers to the new section;
     * the caller gets this widget only after the save succeeds, and a save error goes to the error
     * block.
     */
    void sectionCreated(String sectionId, final ObjectBlock callback, final CloudErrorBlock errorCallback)
    {
        setSectionId(sectionId);
   
        EMOverviewWidgetManager mgr = EMOverviewWidgetManager.manager(getContextId());
        mgr.updateDocument(this, null, false, new ExecutionBlock()
        {
            public void invoke()
            {
                callback.invoke(SPEvoOverviewPinsWidget.this);
            }
        }, new CloudErrorBlock()
        {

            public void invoke(CloudError e)
            {
                errorCallback.invoke(e);
            }
        
        });
    }
    @Override
    public void setupVisItems()
    {
        SPEvoOverviewPinsListVisualizationItem item = new SPEvoOverviewPinsListVisualizationItem(getContextId());
        addVisItem(item);
    }
    
    @Override
    public void prepareToBeSaved()
    {
        // The section is renamed only when it exists, its name differs from the widget's and the
        // widget is not a draft. The update passes no callbacks, so its result is not awaited.
        super.prepareToBeSaved();
        
        SPEvoBoardSectionManager mgr = SPEvoBoardSectionManager.manager(getContextId());
        SPEvoBoardSection section = mgr.getSection(getSectionId());
        
        if (section != null && !CPStringUtility.areStringsEqual(section.getName(), getName()) && !getIsDraft())
        {
            section.setName(getName());
            mgr.update(section, null, null, null);
        }
    }
    @Override
    public String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelOverviewPins;
    }
    @Override
    public EMOverviewWidgetEditorProvider createEditorProvider(
            String widgetsShowingEditor)
    {
        // No editor provider and no edit option: pins widgets are not configured through the
        // overview editor.
        return null;
    }
    
    @Override
    public boolean getSupportsEditOption()
    {
        return false;
    }
}
