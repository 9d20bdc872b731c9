/*
 * A workspaces-based overview widget whose group document type is always the project type,
 * whatever its JSON holds. A static factory builds two predefined widgets from inline JSON
 * definitions and gives each one an icon, a category and a localized description. Backing-store
 * copies are new instances of this class, built from JSON or from an id. The description lives
 * only in this instance, so only factory-built widgets report one.
 */
package com.lorvotor.controls;

class SPEvoOverviewProjectsWidget extends SPEvoOverviewWorkspacesBaseWidget
{
    /**
     * The two keys createOutOfBoxTaskWidget accepts; the widget provider passes them when adding
     * predefined widgets.
     */
    public static String outOfBoxTypeIncompleteTasksByProject = "inctasksbyproj";
    public static String outOfBoxTypeProjectTimeline = "projtl";
    /**
     * Set only by the factory, so widgets built directly through the constructor, including
     * backing-store copies, report null.
     */
    private String _widgetDescription;

    /**
     * Returns the value it stores; the factory ignores that return value.
     */
    private String setWidgetDescription(String newDescription) {
        _widgetDescription = newDescription;
        return newDescription;
    }
    private String getWidgetDescription() {
        return _widgetDescription;
    }

    /**
     * Any type other than the two keys leaves widget null, and null is returned.
     */
    public static SPEvoOverviewProjectsWidget createOutOfBoxTaskWidget(String contextId, String type){
        SPEvoOverviewProjectsWidget widget = null;

        if(CPStringUtility.areStringsEqual(type, outOfBoxTypeProjectTimeline)){
            // The timeline definition carries only a visualization and a localization key.
            CPJSONObject defJSON = CPJSONObject.createFromString("{ "+
                                                                        "\"vis\":\"timeline\"," +
                                                                        "\"locKey\":\"ProjectTimeline\""+
                                                                 "}");
            widget = new SPEvoOverviewProjectsWidget(contextId, defJSON);
            widget.setOutOfBoxWidgetIcon(EMIcons.icons().getProjectTimelineIcon(contextId));
            // Both predefined widgets go into the same category.
            widget.setCategory(widgetCategoryProjectsAndWorkspaces);
            widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.projectWidgetTimelineDescription));
        } else if (CPStringUtility.areStringsEqual(type, outOfBoxTypeIncompleteTasksByProject)){

            // The column-chart definition also sets sgbws, task-tracking chart state with no
            // grouping and a count aggregate, and a hidden legend. Its taskFilter is itself a JSON
            // string nested inside this JSON, which is why its quotes are escaped twice.
            CPJSONObject defJSON = CPJSONObject.createFromString("{" +
                                                                    "\"vis\":\"col\"," +
                                                                    "\"locKey\":\"IncompleteTasksByProject\", " +
                                                                    "\"sgbws\":true," +
                                                                    "\"tasksTrackingUS\":{\"ovw_state\":{\"catChart_taskState_props\":{\"groupBy\":\"none\"," +
                                                                                                                                      "\"aggProps\":[\"count\"]," +
                                                                                                                                      "\"count_settings\":{\"ci\":4}}}}," +
                                                                    "\"taskFilter\":\"{\\\"items\\\":[{\\\"type\\\":\\\"status\\\",\\\"gid\\\":\\\"c74d8dd8-30d4-4e0e-ab1a-5527fbde1518\\\",\\\"op\\\":\\\"NotEqual\\\",\\\"value\\\":\\\"e\\\"}]}\"" +
                                                                    ",\"ovw_state\":{\"catChart_taskState_props\":{\"hideLegend\":true}}" +
                                                                 "}");
            widget = new SPEvoOverviewProjectsWidget(contextId, defJSON);
            widget.setOutOfBoxWidgetIcon(EMIcons.icons().getIncompleteTasksByProjectIcon(contextId));
            widget.setCategory(widgetCategoryProjectsAndWorkspaces);
            widget.setWidgetDescription(NativeEMLocalizeUtil.localize(EMLocalizationKeys.projWidgetIncompleteTasksDesc));
        }
        return widget;
    }

    public SPEvoOverviewProjectsWidget(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
    }

    @Override
    public String getGroupDocType() {
        return DocumentLink.documentTypeProject;
    }

    @Override
    protected String getFallbackWidgetType()
    {
        // Falls back to the provider's "proj" key, the same key createOverviewWidgetForType maps
        // back to this class.
        return SPEvoOverviewProjectsWidgetProvider.widgetTypeProjects;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        // The copy gets no description, because only the factory sets one.
        return new SPEvoOverviewProjectsWidget(getContextId(), jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // Starts from null JSON and gets only the identifier.
        SPEvoOverviewProjectsWidget obj = new SPEvoOverviewProjectsWidget(getContextId(), null);
        obj.setIdentifier(id);
        return obj;
    }

    @Override
    public String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelOverviewProjects;
    }

    @Override
    public String resolveDescription()
    {
        // Null unless the factory built this instance.
        return getWidgetDescription();
    }
}
