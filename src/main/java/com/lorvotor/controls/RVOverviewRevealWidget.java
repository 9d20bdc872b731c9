/*
 * An overview widget that pins one visualization from a dashboard. It stores the dashboard id and
 * widget id as string properties under the keys "dashboard" and "widget", along with a display
 * name. handlesCustomAddWidget opens a visualization picker and turns each picked file into a new
 * widget through handleAddRevealWidgets. Admins can also choose Replace from the overflow menu:
 * replaceWidget opens the same picker with the current visualization preselected, and
 * handleWidgetIdUpdated writes the new ids, then either saves or only notifies, depending on edit
 * mode. Views and thumbnails are built by dedicated provider classes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RVOverviewRevealWidget extends EMOverviewWidget
{
    /**
     * Property key for the pinned dashboard id; setRevealDashboard writes it and getDashboardId
     * reads it.
     */
    public static String dashboardIdKey = "dashboard";
    /**
     * Property key for the pinned widget id inside that dashboard.
     */
    public static String widgetIdKey = "widget";


    public RVOverviewRevealWidget (String contextId, CPJSONObject obj)
    {
        super(contextId, obj);
    }

    @Override
    protected String getFallbackWidgetType ()
    {
        return RevealFileManager.widgetTypeRevealDashboard;
    }

    @Override
    public String getRecyclingId ()
    {
        // The recycling id is the lookup key, so views are reused per lookup key.
        return this.getLookupKey();
    }

    @Override
    public String getDefaultName ()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFromDashboard);
    }

    @Override
    public PathIcon getTitleIcon ()
    {
        return EMIcons.icons().getPinIcon();
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject (CPJSONObject obj)
    {
        // Copies made by the backing store are of this subclass, so they keep the dashboard and
        // widget accessors.
        return new RVOverviewRevealWidget(this.getContextId(), obj);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId (String resolveIdentifier)
    {
        // Starts from a null JSON object and sets only the identifier.
        RVOverviewRevealWidget obj = new RVOverviewRevealWidget(this.getContextId(), null);
        obj.setIdentifier(resolveIdentifier);
        return obj;
    }

    @Override
    public EMOverviewWidgetViewProvider createViewProvider (String viewMode)
    {
        return new RVOverviewRevealWidgetViewProvider(this.getContextId(), viewMode, this);
    }

    @Override
    public EMOverviewWidgetEditorProvider createEditorProvider (String forceReload)
    {
        // No editor is provided, which matches getSupportsEditOption returning false.
        return null;
    }

    public void setRevealDashboard (WidgetDocument revealDoc)
    {
        setRevealDashboard(WidgetDocumentSupport.getWidgetSelectionDashboardId(revealDoc), WidgetDocumentSupport.getWidgetSelectionWidgetId(revealDoc), revealDoc.getName());
    }

    /**
     * The dashboard and widget ids are written as two separate properties, followed by the name.
     */
    public void setRevealDashboard (String dashId, String widgetId, String name)
    {
        this.setStringProperty(dashboardIdKey, dashId, null);
        this.setStringProperty(widgetIdKey, widgetId, null);
        this.setName(name);
    }

    public String getDashboardId()
    {
        return resolveStringForKey(dashboardIdKey);
    }

    public String getWidgetId()
    {
        return resolveStringForKey(widgetIdKey);
    }

    @Override
    protected PathIcon getLibraryIcon ()
    {
        return EMIcons.icons().getDashboardVisualizationWidgetIcon(this.getContextId());
    }

    @Override
    public boolean getSupportsEditOption ()
    {
        return false;
    }

    @Override
    public String resolveDescription ()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFromDashboardDescription);
    }

    @Override
    public boolean handlesCustomAddWidget (CPViewBase presentingView, ListBoolBlock addWidgetBlock, ExecutionBlock closeBlock, String gridId)
    {
        // should add a custom selector here
        // show a dialog which will launch the picker
        class HandlesCustomAddWidgetClosure
        {
            public ListBoolBlock addWidgetsBlock;
            public ExecutionBlock closeBlock;
            public String cid;
        }

        final HandlesCustomAddWidgetClosure closure = new HandlesCustomAddWidgetClosure();

        closure.addWidgetsBlock = addWidgetBlock;
        closure.closeBlock = closeBlock;

        // Despite its name, the list holds the picker tab path, the same value passed as the home
        // folder path.
        ArrayList allowedExtensions = new ArrayList();
        String homeFolderPath = RevealFileManager.manager(this.getContextId()).getPickerTabPath(); // we only support Reveal (native) currently
        allowedExtensions.add(homeFolderPath);

        closure.cid = this.getContextId();

        // The picker reports its result through this block; a null result means nothing is added
        // and the close block is not run.
        RVDashboardVisualizationNavigationItem selector = new RVDashboardVisualizationNavigationItem(this.getContextId(), gridId, null, null, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), new ObjectBlock()
        {
            @Override
            public void invoke (Object obj)
            {
                if (obj != null)
                {
                    RVOverviewRevealWidget.handleAddRevealWidgets(closure.cid, (EMPinFilePermissionInfo)obj, closure.addWidgetsBlock, closure.closeBlock);
                }
            }
        }, allowedExtensions, homeFolderPath, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectVisualization));
        selector.show();

        // Returning true tells the caller the add is handled here; the widgets reach
        // addWidgetBlock later, from the picker callback.
        return true;
    }

    /**
     * Builds one new widget for each picked file, in order, casting each file to WidgetDocument,
     * then passes the whole list to addWidgetsBlock in a single call with false. For example,
     * three picked visualizations produce three widgets in one invoke. An empty file list still
     * invokes the add block, with an empty list. closeBlock is optional.
     */
    static void handleAddRevealWidgets(String cid, EMPinFilePermissionInfo pinInfo, ListBoolBlock addWidgetsBlock,ExecutionBlock closeBlock)
    {
        ArrayList widgets = new ArrayList();
        for (int i=0; i < pinInfo.getFiles().size(); i++) // we are assuming only Reveal is supported though not a good idea
        {
            WidgetDocument doc = (WidgetDocument) pinInfo.getFiles().get(i);
            RVOverviewRevealWidget widget = new RVOverviewRevealWidget(cid, null);
            widget.setRevealDashboard(doc);
            widgets.add(widget);
        }

        addWidgetsBlock.invoke(widgets, false);

        if (closeBlock != null)
            closeBlock.invoke();
    }

    @Override
    public void extendWidgetOverflowViewOptions (ArrayList titleList, final CPViewBase titleView)
    {
        // add an option to replace
        if (! EMUserFileManager.canAdmin(this))
            return;

        if (CPStringUtility.isNullOrEmpty(this.getDashboardId()))
            return;

        titleList.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.replace), null, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke (Object obj)
            {
                RVOverviewRevealWidget.this.replaceWidget();
                return true;
            }
        }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric));
    }

    @Override
    public PathIcon resolveDeleteIcon()
    {
        return EMIcons.icons().getUnpinIcon();
    }

    @Override
    public String resolveDeleteTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpin);
    }


    /**
     * Opens the picker with no grid id, passing false where the add flow passes true, with the
     * current dashboard and widget preselected when they can be resolved.
     */
    public void replaceWidget ()
    {
        ArrayList allowedExtensions = new ArrayList();

        String homeFolderPath = RevealFileManager.manager(this.getContextId()).getPickerTabPath(); // we only support Reveal (native) currently
        allowedExtensions.add(homeFolderPath);


        class ReplaceWidgetClosure
        {
            public String dashboardId;
            public String widgetId;
        }

        final ReplaceWidgetClosure closure = new ReplaceWidgetClosure();

        String title = null;
        String buttonText = null;
        // The dashboard is looked up only when an id is stored; if it does not resolve, the
        // closure ids stay null and the title falls back to Select instead of Replace.
        LinkedDocument existingDashboard = (CPStringUtility.isNullOrEmpty(this.getDashboardId())) ? null : RevealFileManager.manager(this.getContextId()).resolveDocumentById(this.getDashboardId());
        if (existingDashboard != null)
        {
            closure.dashboardId = this.getDashboardId();
            closure.widgetId = this.getWidgetId();

            // title holds a localization key, which is localized when the selector is built.
            title = EMLocalizationKeys.replace;
        }

        if (title == null)
        {
            title = EMLocalizationKeys.select;
        }

        // The preselected id is generated from the closure ids, which are still null when no
        // existing dashboard resolved.
        RVDashboardVisualizationNavigationItem selector = new RVDashboardVisualizationNavigationItem(this.getContextId(), null, closure.dashboardId, WidgetDocumentSupport.generateSelectedWidgetId(closure.dashboardId, closure.widgetId), false, NativeEMLocalizeUtil.localize(title), new ObjectBlock()
        {
            @Override
            public void invoke (Object obj)
            {
                if (obj != null)
                {
                    RVOverviewRevealWidget.this.handleWidgetIdUpdated((EMPinFilePermissionInfo)obj);
                }
            }
        }, allowedExtensions, homeFolderPath, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectVisualization));

        if (existingDashboard != null)
        {
            // we need to seed the selection manager so that the initial dashboard comes back as selected
            DashboardDocument existingDashboardDocument = (DashboardDocument) existingDashboard;
            Widget existingWidget = existingDashboardDocument.resolveWidgetById(closure.widgetId);

            if (existingWidget != null)
            {
                // Seeding happens before show so the picker opens with the current visualization
                // selected; it is skipped when the widget id is no longer in the dashboard.
                selector.getSelectionManager().documentSelectionChanged(WidgetDocumentSupport.createSelectWidgetDocument(existingDashboardDocument, existingWidget), true);
            }
        }

        selector.show();
    }

    /**
     * Only the first picked file is used, and an empty result leaves the widget unchanged. Outside
     * edit mode, the change is saved at once through the widget manager. In edit mode, no save
     * starts here; listeners are only notified by the widget's identifier.
     */
    void handleWidgetIdUpdated (EMPinFilePermissionInfo pinInfo)
    {
        if (pinInfo.getFiles().size() > 0)
        {
            WidgetDocument doc = (WidgetDocument) pinInfo.getFiles().get(0);

            this.setRevealDashboard(doc);

            if (! this.getIsOverviewInEditMode())
            {
                // initiate a save
                EMOverviewWidgetManager.manager(this.getContextId()).updateDocument(this, null, true, null, null);
            }
            else
            {
                EMOverviewWidgetManager.manager(this.getContextId()).notifyById(this.resolveIdentifier(), false);
            }
        }



    }

    // for supporting the custom thumbnail
    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider (String contextId, ExecutionBlock readyBlock)
    {
        // The thumbnail provider gets this widget and the ready block, which it uses to report
        // when the thumbnail data is cached.
        return new RVOverviewRevealWidgetThumbProvider(contextId, this, readyBlock);
    }

    //  web analytics
    @Override
    public String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelOverviewDashboards;
    }

    @Override
    public String getAnalyticsValue()
    {
        return EMGoogleAnalyticsConstants.labelOverviewPinFromDashboard;
    }
}
