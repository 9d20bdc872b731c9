package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A visualization item for the Reveal dashboards widget which shows the
 * dashboards in a list.
 */
public class RVOverviewDashboardListVisualizationItem extends RVOverviewDashboardVisualizationItemBase
{
    /**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardListVisualizationItem class.
     * 
     * @param contextId Specifies the context id for the Reveal instance.
     * 
     * @param isFavs  Specifies whether this item belongs to the "Favorites" view.
     */
	public RVOverviewDashboardListVisualizationItem(String contextId, boolean isFavs)
    {
        super(contextId, isFavs);
    }


	/**
	 * Gets the "type" name which identifies this vis type.
	 */
	public String getVisType()
	{
		// This key identifies the list item among the widget's vis types. The grid item returns
		// visTypeGrid instead.
		return EMOverviewWidgetWithVisualization.visTypeList;
	}
	

	/**
	 * Gets the display name for this vis type.
	 */
	public String getName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}
	

	/**
	 * Gets a small icon representation of this vis item.
	 */
	public PathIcon getIcon()
	{
		return EMIcons.icons().getItemsListIcon();
	}
	

	/**
	 * Creates the EMOverviewLinkedDocumentViewTypeSpecs for this vis item within
	 * the Reveal Boards widget.
	 * This provides the EMLinkedDocumentProviderViewType which will be used by
	 * the widget to resolve the view that supports this specific vis item type.
	 * 
	 * This will be used as the primary view types, which is the view which is the
	 * "table top" in the board view.
	 * 
	 * @param documentID Specifies the ID of the document which contains this
	 * 				view data.
	 *  
	 * @param documentType Specifies the type name of the document which contains
	 * 				this view data.
	 * 
	 * @param isInEditor Specifies whether Reveal is being viewed in an edit panel or not.
	 * 
	 * @param info Specifies the chrome visuals for this view type.
	 * 
	 * @return An EMLinkedDocumentProviderViewTypeSpecs specifies the config to
	 * 		resolve the EMLinkedDocumentProviderViewType which implements this
	 * 		vis item type. 
	 */
	public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String documentID, String documentType, boolean isInEditor, EMLinkedDocumentProviderViewInfo info)
	{
		// Unlike the grid item, the list item forwards isInEditor. It also passes itself as the
		// originating vis item.
		return new RVOverviewDashboardListDocumentProviderViewTypeSpecs(getContextId(), null, documentID, documentType, isInEditor, this, info);
	}

	/**
	 * Does any special view sync between the primary and secondary views.
	 * Called when moving between primary and secondary views. This can be used
	 * to sync any settings / etc that should stay the same between primary
	 * and secondary views.
	 * 
	 * @param fromDocProv Provides the source EMLinkedDocumentProvider object.
	 * 
	 * @param fromSpecs Provides the source EMLinkedDocumentProviderViewTypeSpecs
	 *                  object.
	 * 
	 * @param toDocProv - Provides the destination EMLinkedDocumentProvider
	 *                    object.
	 * 
	 * @param toSpecs Provides the destination EMLinkedDocumentProviderViewTypeSpecs
	 *                object.
	 */
	public void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProvider fromDocProv, EMLinkedDocumentProviderViewTypeSpecs fromSpecs, EMLinkedDocumentProvider toDocProv, EMLinkedDocumentProviderViewTypeSpecs toSpecs)
	{
		super.syncSettingsFromPrimaryToSecondaryViews(fromDocProv, fromSpecs, toDocProv, toSpecs);
		
		// These run after the base sync, so the source's visible columns and sort override
		// anything the base set on the destination.
		toSpecs.setVisibleColumns(fromSpecs.getVisibleColumns());
		// The sort key and sort order are copied together, so a view never keeps its own order on
		// the other view's key.
		toSpecs.setSort(fromSpecs.getSortKey(), fromSpecs.getSortOrder());
	}
	
	/**
	 * Does any special view sync between the secondary and primary views.
	 * Called when moving between primary and secondary views. This can be used
	 * to sync any settings / etc that should stay the same between primary
	 * and secondary views.
	 *
	 * @param primaryDocProv Provides the primary view's EMLinkedDocumentProvider
	 *                       object, which receives the settings.
	 * 
	 * @param primarySpecs Provides the primary view's
	 *                     EMLinkedDocumentProviderViewTypeSpecs object.
	 * 
	 * @param secondaryDocProv - Provides the secondary view's
	 *                           EMLinkedDocumentProvider object, which is the
	 *                           source of the settings.
	 * 
	 * @param secondarySpecs Provides the secondary view's
	 *                       EMLinkedDocumentProviderViewTypeSpecs object.
	 */
	public void syncSettingsFromSecondaryToPrimaryViews(EMLinkedDocumentProvider primaryDocProv, EMLinkedDocumentProviderViewTypeSpecs primarySpecs, EMLinkedDocumentProvider secondaryDocProv, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs)
	{
		super.syncSettingsFromSecondaryToPrimaryViews(primaryDocProv, primarySpecs, secondaryDocProv, secondarySpecs);
		
		// This mirrors the primary-to-secondary sync. Moving either way keeps the same columns and
		// sort on both views.
		primarySpecs.setVisibleColumns(secondarySpecs.getVisibleColumns());
		primarySpecs.setSort(secondarySpecs.getSortKey(), secondarySpecs.getSortOrder());
	}
	
    /**
     * Resolves the EMOverviewWidgetEditSettingsItems which will be included in
     *        the edit panel for this vis item within the overview widgets.
     * 
     * @param overviewWidget Provides the EMOverviewWidget provider which
     *        implements the settings.
     * 
     * @param widgetEditorProvider Provides the EMOverviewWidgetEditorProvider
     *        that contains this vis item.
     * 
     * @return An ArrayList containing the EMOverviewWidgetEditorSettingsItem
     *         objects to include in the widget edit panel.
     */
    public java.util.ArrayList resolveSettingsItems(com.lorvotor.controls.EMOverviewWidget overviewWidget, com.lorvotor.controls.EMOverviewWidgetEditorProvider widgetEditorProvider)
    {
        // The base items come first, then the dashboard-mode items from addTypeSettings.
        ArrayList settings = super.resolveSettingsItems(overviewWidget, widgetEditorProvider);
        addTypeSettings(settings, overviewWidget, widgetEditorProvider);
        return settings;
    }


    /**
     * Adds any settings items specific to this vis type.
     * 
     * @param settings Provides the list of settings we are building up.
     * 
     * @param dashboardMode Specifies the mode for the dashboard widget.
     * 
     * @param overviewWidget Provides the EMOverviewWidget provider which
     *        implements the settings.
     * 
     * @param widgetEditorProvider Provides the EMOverviewWidgetEditorProvider
     *        that contains this vis item.
     */
    protected void addVisTypeSettings(java.util.ArrayList settings, String dashboardMode, com.lorvotor.controls.EMOverviewWidget overviewWidget, com.lorvotor.controls.EMOverviewWidgetEditorProvider widgetEditorProvider)
    {
    	// The sort-by menu is added only when the mode equals the filter mode. The fields menu
    	// below is added in every mode, including favorites.
    	if (CPStringUtility.areStringsEqual(RVOverviewDashboardsWidget.dashboardModeFilter, dashboardMode))
    	{
			// Sort by menu.
			settings.add(new EMOverviewLinkedDocumentWidgetSortByDropDownItem(widgetEditorProvider.getContextId()));
    	}
    	
    	
		// Fields menu.
    	settings.add(new EMOverviewLinkedDocumentWidgetFieldsDropDownItem(widgetEditorProvider.getContextId()));
	}
	
	
    /**
     * Creates the thumb provider for this vis item which provides thumbnail
     *        image or icon visuals for the overview widget.
     * 
     * @param contextID Provides the context ID for this Reveal instance.
     */
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextID, EMOverviewWidget widget, ExecutionBlock completedBlock)
    {
    	// Favorite widget uses a static icon.
		if (getIsFavorites())
		{
			// The favorites widget shows a fixed icon and never draws a dashboard thumbnail.
			return new EMOverviewWidgetIconOnlyThumbProvider(widget, EMIcons.icons().getNoFavoriteDashboardIcon(), completedBlock);
		}
		else
		{
			// List view draws a thumbnail image.
			return new RVOverviewDashboardListWidgetThumbProvider(contextID, widget, completedBlock);
		}
    }
}
