/*
 * Holds the settings for the timeline variant of the tasks view. The two create methods let the
 * base class make new instances that carry over this instance's docId, docType and override
 * defaults: one builds from JSON, the other from a fresh identifier. The timeline-only settings
 * (hide weekends, table collapsed, zoom level) are stored as keyed properties. Each setter writes
 * its property, calls updateWithDelay and returns the value it was given. The remaining overrides
 * supply the view type, display name, icon, view and section header cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksTimelineSpecs extends SPEvoTasksTableViewColumnSpecsBase {
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        
        // Only the JSON content differs from this instance, since the document and override
        // settings are copied across.
        return new SPEvoTasksTimelineSpecs(jsonObject, this.getDocId(), this.getDocType(), this.getOverrideDefaultGroupBy(), this.getOverrideDefaultSortBy(), this.getOverrideDefaultSortAsc());
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        
        // The object is built with no JSON, and the identifier is assigned only after
        // construction.
        SPEvoTasksTimelineSpecs obj = new SPEvoTasksTimelineSpecs(this.getDocId(), this.getDocType(), this.getOverrideDefaultGroupBy(), this.getOverrideDefaultSortBy(), this.getOverrideDefaultSortAsc());
        
        obj.setIdentifier(identifier);
        
        return obj;
    }
    
    @Override
    public boolean getSupportsSortingForFields() {
        
        return true;
    }
    
    @Override
    public String getViewType() {
        
        return SPEvoTasksViewUserState.VIEWTYPE_TIMELINE;
    }
    
    @Override
    public String getDisplayName() {
        
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeline);
    }
    
    @Override
    public PathIcon getIcon() {
        
        return EMIcons.icons().getTimelineIcon();
    }
    
    @Override
    public String getGoogleAnalyticsLabel() {
        
        return EMGoogleAnalyticsConstants.labelTimeline;
    }
    
    @Override
    public EMLinkedDocumentProviderViewTypeBase createView() {
        
        return new SPEvoTasksTimelineView();
    }
    
    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock collapseChanged){
        
        SPEvoTasksTableViewSectionHeaderCell cell = new SPEvoTasksTableViewSectionHeaderCell(sizingGuideName, cellIdentifier, collapseChanged);
        
        return cell;
    }

    public SPEvoTasksTimelineSpecs(CPJSONObject jsonObject, String docId, String docType, String overrideDefaultGroupBy, String overrideDefaultSortBy, boolean overrideDefaultSortAsc) {
        
        super(jsonObject, docId, docType, overrideDefaultGroupBy, overrideDefaultSortBy, overrideDefaultSortAsc);
    }
    
    /**
     * Passes null JSON to the base constructor, for settings created from scratch rather than
     * loaded.
     */
    public SPEvoTasksTimelineSpecs(String docId, String docType, String overrideGroupBy,String overrideDefaultSortBy, boolean overrideDefaultSortAsc) {
        
        super(null, docId, docType, overrideGroupBy,overrideDefaultSortBy, overrideDefaultSortAsc);
    }
    
    @Override
    public void populateDefaultVisibleColumns(ArrayList it) {
        // No default visible columns.
    }

    public boolean setHideWeekends(boolean hide) {
        
        // The property is stored first and the delayed update is scheduled after it. Returning the
        // argument lets callers treat the result as the new value.
        setBoolProperty("hideWeekends", hide, null);
        
        this.updateWithDelay();
        
        return hide;
    }
    
    public boolean getHideWeekends() {
        
        // The value is resolved from the stored properties each time rather than held in a field.
        return resolveBoolForKey("hideWeekends");
    }
    
    public boolean setIsTableCollapsed(boolean isCollapsed) {
        
        setBoolProperty("isTableCollapsed", isCollapsed, null);
        
        this.updateWithDelay();
        
        return isCollapsed;
    }
    
    public boolean getIsTableCollapsed() {
        
        return resolveBoolForKey("isTableCollapsed");
    }
    
    public SPEvoTimelineZoomLevel setZoomLevel(SPEvoTimelineZoomLevel zoomLevel) {
        
        // The zoom level is stored as the integer from getValue, and getZoomLevel turns it back
        // with valueOf, so those two mappings must stay matched.
        setIntProperty("zoomLevel", zoomLevel.getValue(), null);
        
        this.updateWithDelay();
        
        return zoomLevel;
    }
    
    public SPEvoTimelineZoomLevel getZoomLevel() {
        
        return SPEvoTimelineZoomLevel.valueOf(resolveIntegerForKey("zoomLevel"));
    }

}
