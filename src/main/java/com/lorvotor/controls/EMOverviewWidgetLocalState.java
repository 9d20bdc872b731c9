/*
 * Holds per-widget UI state in the context's in-memory state manager: the expanded view's
 * left-side width and the side-by-side display mode. resolveState loads stored JSON for a widget
 * id or creates, stores and returns an empty state. Setters write only on a real change and then
 * store the state again under the widget id. replaceState moves the stored JSON from one id to
 * another and removes the old entry.
 */
package com.lorvotor.controls;

class EMOverviewWidgetLocalState extends BackingStoreObjectBase {
    /**
     * The three mode values stored under "sbsm"; each maps to a title and an icon through the
     * static resolvers.
     */
    public static String sideBySideModeBoth = "both";
    public static String sideBySideModeDataOnly = "data";
    public static String sideBySideModeVisOnly = "viz";

    String _widgetId;

    public EMOverviewWidgetLocalState(String contextId, String widgetId, CPJSONObject data) {
        super(contextId, data);

        _widgetId = widgetId;
    }

    public static int getMinSize() {
        return NativeUIUtility.utility().densify(325);
    }

    public double setExpandedWidgetLeftSideWidth(double newValue) {
        // Values below the minimum or equal to the current width are ignored; the argument is
        // returned either way.
        if (newValue >= EMOverviewWidgetLocalState.getMinSize() && newValue != this.getExpandedWidgetLeftSideWidth()) {
            this.setValueForKey("ewlsw", newValue);
            this.updateState();
        }

        return newValue;
    }

    public double getExpandedWidgetLeftSideWidth() {
        // Any stored width below getMinSize is returned as the minimum, so callers never get a
        // side narrower than it.
        double rawData = this.resolveDoubleForKey("ewlsw");

        //enforce min size
        return Math.max(EMOverviewWidgetLocalState.getMinSize(), rawData);
    }

    public static String resolveTitleForSideBySideMode(String mode) {
        if (CPStringUtility.areStringsEqual(mode, sideBySideModeVisOnly)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chart);
        } else if (CPStringUtility.areStringsEqual(mode, sideBySideModeBoth)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.split);
        } else if (CPStringUtility.areStringsEqual(mode, sideBySideModeDataOnly)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.table);
        }

        return null;
    }

    public static PathIcon resolveIconForSideBySideMode(String mode) {
        if (CPStringUtility.areStringsEqual(mode, sideBySideModeVisOnly)) {
            return EMIcons.icons().getVisualizationsRestIcon();
        } else if (CPStringUtility.areStringsEqual(mode, sideBySideModeBoth)) {
            return EMIcons.icons().getSplitIcon();
        } else if (CPStringUtility.areStringsEqual(mode, sideBySideModeDataOnly)) {
            return EMIcons.icons().getListIcon();
        }

        return null;
    }

    public String resolveSideBySideMode(boolean vertical) {
        // The "both" mode is allowed only when vertical is true; otherwise it falls back to data
        // only.
        String mode = this.getExpandedSideBySideMode();

        //fall back to data only when the split mode isn't allowed
        if (vertical == false && CPStringUtility.areStringsEqual(mode, sideBySideModeBoth)) {
            mode = sideBySideModeDataOnly;
        }

        return mode;
    }

    public String setExpandedSideBySideMode(String value) {
        // A value equal to the current mode causes no write and no state update.
        if (CPStringUtility.areStringsEqual(this.getExpandedSideBySideMode(), value) == false) {
            this.setValueForKey("sbsm", value);
            this.updateState();
        }

        return value;
    }

    public String getExpandedSideBySideMode() {
        // With no stored mode, "both" is the default.
        if (this.containsKey("sbsm") == false) {
            return sideBySideModeBoth;
        }

        return this.resolveStringForKey("sbsm");
    }

    public void updateState() {
        // States built without a widget id stay local and are not stored.
        if (_widgetId != null) {
            CPMemoryStateManager.manager(this.getContextId()).setJsonValue(_widgetId, this);
        }
    }

    public static void replaceState(String contextId, String targetWidgetId, String recyclingId) {
        CPMemoryStateManager stateManager = CPMemoryStateManager.manager(contextId);
        // Moves the stored data to recyclingId and deletes the old key; if nothing is stored under
        // targetWidgetId, nothing changes.
        CPJSONObject stateManagerData = stateManager.getJsonValue(targetWidgetId);

        if (stateManagerData != null) {
            stateManager.setJsonValue(recyclingId, stateManagerData);
            stateManager.remove(targetWidgetId);
        }
    }

    public static EMOverviewWidgetLocalState resolveState(String contextId, String widgetId) {
        // The first request for an id stores the new empty state, so later updates and resolves
        // refer to that same id.
        CPJSONObject stateManagerData = CPMemoryStateManager.manager(contextId).getJsonValue(widgetId);

        if (stateManagerData == null) {
            EMOverviewWidgetLocalState newState = new EMOverviewWidgetLocalState(contextId, widgetId, new CPJSONObject());

            CPMemoryStateManager.manager(contextId).setJsonValue(widgetId, newState);
            return newState;
        } else {
            return new EMOverviewWidgetLocalState(contextId, widgetId, stateManagerData);
        }

    }

}
