package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A visualization item for the Reveal dashboards widget which shows the
 * dashboards in a grid.
 */
public class RVOverviewDashboardGridVisualizationItem extends RVOverviewDashboardVisualizationItemBase
{
    /**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardGridVisualizationItem class.
     * 
     * 
     * An "_isFavs" value of true implies that the widget for this vis item has
     *        been created in the "Favorites" view, which is a view which shows the
     *        "favorite" dashboards (from Reveal).  A value of false implies that
     *        the widget has been created from the widget list or edit view, which
     *        is a view that contains settings and source selection.
     * 
     * @param contextID Specifies the context ID for the Reveal instance this vis
     *        item belongs to.
     * 
     * @param isFavs Specifies a value indicating whether this item is for the
     *        "Favorites" or not.
     */
    public RVOverviewDashboardGridVisualizationItem(String contextID, boolean isFavs)
    {
        // The isFavs flag is stored by the base class. It decides whether addTypeSettings adds the
        // dashboard view, location, filter and selection items.
        super(contextID, isFavs);
    }


    /**
     * Gets the "type" name which identifies this vis type.
     */
    public String getVisType()
    {
        // This key identifies the grid item among the widget's vis types. The list item returns
        // visTypeList instead.
        return EMOverviewWidgetWithVisualization.visTypeGrid;
    }


    /**
     * Gets the display name for this vis type.
     */
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
    }


    /**
     * Gets a small icon representation of this vis item.
     */
    public com.lorvotor.controls.PathIcon getIcon()
    {
        return EMIcons.icons().getOverviewGridVisIcon();
    }


    /**
     * Gets the linked document provider view type specs for this specific vis
     *        item.
     * This provides the EMLinkedDocumentProviderViewType which will be used by
     *        the widget to resolve the view that supports this specific vis type.
     * 
     * 
     * This will be used as the primary view types, which is the view which is the
     *        "table top" in the board view.
     * 
     * @param documentID Specifies the ID of the document which contains this view
     *        data.
     * 
     * @param documentType Specifies the type name of the document which contains
     *        this view data.
     * 
     * @param isInEditor Specifies whether Reveal is being viewed in an edit panel
     *        or not.
     * 
     * @param info Specifies the chrome visuals for this view type.
     * 
     * @return An EMLinkedDocumentProviderViewTypeSpecs specifies the config to
     *         resolve the EMLinkedDocumentProviderViewType which implements this
     *         vis item type.
     */
    public com.lorvotor.controls.EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String documentID, String documentType, boolean isInEditor, com.lorvotor.controls.EMLinkedDocumentProviderViewInfo info)
    {
        // Reveal dashboard info gets a dashboard grid view, built with null as its second
        // argument. Any other info gets a board grid over documentTypeRevealBoardSection, and
        // documentID and documentType are not passed to it.
        if (info instanceof RevealDashboardProviderViewInfo)
        {
            return new RevealDashboardProviderGridViewType(documentID, documentType, ((RevealDashboardProviderViewInfo)info).getSupportsGroupBySection(), ((RevealDashboardProviderViewInfo)info).getIsSortingEnabled());
        }
        else
            return new EMBoardProviderGridType(getContextId(), DocumentLink.documentTypeRevealBoardSection, info);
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
        // The base list is extended in place, so the common items always come before the items
        // that depend on the dashboard mode.
        ArrayList settings = super.resolveSettingsItems(overviewWidget, widgetEditorProvider);
        addTypeSettings(settings, overviewWidget, widgetEditorProvider);
        return settings;
    }


    /**
     * Creates the thumb provider for this vis item which provides thumbnail
     *        image or icon visuals for the overview widget.
     * 
     * @param contextID Provides the context ID for the Reveal instance.
     */
    public com.lorvotor.controls.EMOverviewWidgetThumbProvider createThumbProvider(String contextID, com.lorvotor.controls.EMOverviewWidget overviewWidget, com.lorvotor.controls.ExecutionBlock completedBlock)
    {
        // This always returns a drawn grid thumbnail, even for favorites. The list item uses a
        // static icon for favorites instead.
        return new RVOverviewDashboardGridWidgetThumbProvider(contextID, overviewWidget, completedBlock);
    }
}
