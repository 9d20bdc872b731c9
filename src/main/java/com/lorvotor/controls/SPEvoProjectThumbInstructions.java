/*
 * Draws a thumbnail of a team's projects as list rows, list columns or grid cards. When the
 * document loads, it registers a workspaces provider and copies that provider's default view
 * state, including calendar options when the view type is calendar. It then turns the team's
 * workspace ids into parallel lists of project names and statuses, stored under the keys "pn" and
 * "psl". The draw methods read those lists by index. An index past the stored names is drawn as a
 * mock item, with fake text and with status, percent and flags taken from resolveDataForIndex. The
 * provider key saved at load is released in unload.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

class SPEvoProjectThumbInstructions extends SPEvoThumbnailInstructions {
    
    public SPEvoProjectThumbInstructions(String contextId, String docId, String docType, boolean forRelated) {
        super(contextId, docId, docType, forRelated);
    }

    public SPEvoProjectThumbInstructions(String contextId, String docId, boolean forRelated) {
        super(contextId, docId, forRelated);
    }

    public SPEvoProjectThumbInstructions(String contextId, CPJSONObject backingObject) {
        super(contextId, backingObject);
    }

    /**
     * Rebuilds from an existing backing object as this same subclass with the current context id,
     * so copies made through the base class keep the project drawing.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore) {
        return new SPEvoProjectThumbInstructions(getContextId(), backingStore);
    }

    /**
     * The copy gets the same context, document id, document type and getLargeMode() flag as the
     * final constructor argument; only the identifier set afterwards differs.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        SPEvoProjectThumbInstructions child = new SPEvoProjectThumbInstructions(getContextId(), getDocId(), getDocType(), getLargeMode());
        child.setIdentifier(identifier);
        return child;
    }

    // Icon shown in the empty state
    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getProjectColorIcon();
    }


    // Project names and statuses

    public ArrayList setProjectNames(ArrayList value) { updateStringsListForKey("pn", value); return value; }
    public ArrayList getProjectNames() { return resolveStringsListForKey("pn"); }
    
    /**
     * Holds one status per stored name, in the same order as "pn".
     */
    public ArrayList setProjectStatusList(ArrayList value) { updateStringsListForKey("psl", value); return value; }
    public ArrayList getProjectStatusList() { return resolveStringsListForKey("psl"); }

    public String getDefaultCalendarColorFieldId() {
        return EMWorkspaceStatusField.defaultFieldKey;
    }

    /**
     * Hands the project names to code that asks for the generic names list.
     */
    protected ArrayList getNamesList() {
        return getProjectNames();
    }
    
    public String getChildDocType() {
        return DocumentLink.documentTypeProject;
    }
    
    /**
     * Runs the base setup first, then registers the provider, copies its view state and fills the
     * project lists, and finally overwrites the name with the localized projects title.
     */
    protected boolean documentLoaded(LinkedDocument data) {
        // Set the base class titles/subtitles up
        super.documentLoaded(data);
        
        // The cast requires the loaded document to be an EMTeam. Its workspace ids are the ones
        // later looked up as projects.
        ArrayList names = ((EMTeam)data).getWorkspaceIds();
        
        // Set up our projects list provider
        SPEvoWorkspacesProvider evoProvider = new SPEvoWorkspacesProvider(getDocId(), new SPEvoWorkspacesProviderViewInfo());
        // The key is kept in _providerKey so that unload can unregister this provider.
        _providerKey = EMLinkedDocumentProvider.registerProvider(evoProvider);
        
        // Get the current state
        EMLinkedDocumentProviderUserState state = evoProvider.getDefaultViewState();
        
        // Set the view state
        setViewType(state.getViewType());
        
        // For calendar view, initialize the calendar options
        if (CPStringUtility.areStringsEqual(getViewType(), EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR)) {
            // In calendar view the specs are cast to SPEvoCalendarSpecs. A null result leaves the
            // calendar settings as they were.
            SPEvoCalendarSpecs calSpecs = (SPEvoCalendarSpecs) state.getViewTypeSpecs();
            
            if (calSpecs != null) {
                setCalendarViewType(calSpecs.getCalendarViewType());
                
                // The specs store a hide flag, so it is negated to get the show-weekends setting.
                setCalendarShowWeekends(!calSpecs.getHideWeekends());
                
                // Read the colorkey - this will affect coloring in the events
                setCalendarColorkey(calSpecs.getColorKey());
            }
        }
        
        setProjectIds(names);
        
        // Set the title
        setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.projects));

        // Always reports the load as handled.
        return true;
    }

    /**
     * The empty flag comes from the full id count before the cap, so 15 ids give a non-empty
     * thumbnail with at most 10 entries. Ids that resolve to no project are skipped, and the name
     * and status lists still stay the same length.
     */
    public void setProjectIds(ArrayList ids) {
        // Get the document info
        ArrayList infos = new ArrayList();
        ArrayList statusList = new ArrayList();
        
        int count = ids.size();
        
        if (count == 0) {
            setIsEmpty(true);
        }
        else {
            setIsEmpty(false);
        }
        
        // Limit the number of projects shown
        count = Math.min(10, count);
        
        // i counts positions in ids, not in the stored lists. After a project is skipped, the
        // fallback status for a later project comes from its id position, not from the position it
        // takes in the names list.
        for (int i = 0; i < count; i++) {
            // Grab the id
            String pid = (String) ids.get(i);
            
            // Fetch the object
            EMProject project = (EMProject) EMProjectManager.manager(getContextId()).getDocumentOrInfo(pid);
            
            // Add the details
            if (project != null) {
                infos.add(project.getName());
                
                // Fall back to a mock status when the project has none
                String status = project.getStatus();
                // A project with no status gets the same derived status that a mock item at that
                // index would show.
                if (CPStringUtility.areStringsEqual(status, EMProject.workspaceStatus_None)) {
                    status = resolveProjectStatusForData(resolveDataForIndex(i));
                }
                
                statusList.add(status);
            }
        }
        
        setProjectNames(infos);
        setProjectStatusList(statusList);
    }

    /**
     * Equals the number of stored names, which is never more than 10.
     */
    public int numberOfItemsInSection(int section) {
        return getProjectNames().size();
    }
    /**
     * States 1 and 2 map to on target, 3 and 4 to completed, and 5 to at risk. Any other value,
     * including null, maps to danger.
     */
    private String resolveProjectStatusForData(String data) {
        if (CPStringUtility.areStringsEqual(data, dataState1) || CPStringUtility.areStringsEqual(data, dataState2)) {
            return EMTeam.workspaceStatus_OnTarget;
        }
        else if (CPStringUtility.areStringsEqual(data, dataState3) || CPStringUtility.areStringsEqual(data, dataState4)) {
            return EMTeam.workspaceStatus_Completed;
        }
        else if (CPStringUtility.areStringsEqual(data, dataState5)) {
            return EMTeam.workspaceStatus_AtRisk;
        }
        else {
            return EMTeam.workspaceStatus_Danger;
        }
    }

    /**
     * Used for timeline coloring. It always derives the status from the index data and never reads
     * the stored status list.
     */
    protected String resolveStatusForIndex(int index) {
        return resolveProjectStatusForData(resolveDataForIndex(index));
    }

    // Timeline data
    protected CPThemeColor resolveColorForTimeLine(int index) {
        // The derived status is then turned into a theme color through the project status palette.
        String status = resolveStatusForIndex(index);

        return EMProject.colorForStatus(getContextId(), status);
    }

    /**
     * Only data states 1, 2 and 3 count as blocked.
     */
    private boolean resolveBlockedStatusForData(String data) {
        if (CPStringUtility.areStringsEqual(data, dataState1) || CPStringUtility.areStringsEqual(data, dataState2) || CPStringUtility.areStringsEqual(data, dataState3)) {
            return true;
        }
        return false;
    }

    /**
     * Only data states 2 and 5 count as overdue.
     */
    private boolean resolveOverdueStatusForData(String data) {
        if (CPStringUtility.areStringsEqual(data, dataState2) || CPStringUtility.areStringsEqual(data, dataState5)) {
            return true;
        }
        return false;
    }
    
    /**
     * Maps the data state to a fill fraction between 0 and 1. For example, dataState4 gives 0.75
     * and an unmatched value gives 0.5.
     */
    private float resolvePercentCompleteForData(String data) {
        if (CPStringUtility.areStringsEqual(data, dataState1)) {
            return 1.0f;
        }
        else if (CPStringUtility.areStringsEqual(data, dataState2)) {
            return .9f;
        }
        else if (CPStringUtility.areStringsEqual(data, dataState3)) {
            return .8f;
        }
        else if (CPStringUtility.areStringsEqual(data, dataState4)) {
            return .75f;
        }
        else if (CPStringUtility.areStringsEqual(data, dataState5)) {
            return .25f;
        }
        else {
            return .5f;
        }
    }

    /**
     * Everything is drawn in one section.
     */
    public int resolveNumberOfSections() {
        return 1;
    }

    // Layout infos
    public float resolveLargeModeCardHeight(EMDocumentThumbnailView master) {
        // Height comes from a 92-unit design value scaled to the view.
        return master.resolveRelativeToHeight(92.0, this);
    }
    
    /**
     * Width comes from a 100-unit design value scaled to the view.
     */
    public float resolveOtherColumnWidthInList(EMDocumentThumbnailView master) {
        return master.resolveRelativeToWidth(100.0, this);
    }
    
    /**
     * A pill tag uses the small corner radius, and any other tag uses the normal item radius. The
     * text color is chosen to contrast with backingColor.
     */
    private void drawTag(EMDocumentThumbnailView master, Canvas canvas, float x, float y, float width, float height, boolean pill, String string, float fontSize, int backingColor) {
        // Draw the background
        float radius = master.getItemCornerRadius();
        // The background is always drawn. A null or empty string, or a font size of zero or less,
        // leaves just the colored rectangle.
        master.drawRoundedRect(canvas, x, y, width, height, pill ? master.getSmallItemCornerRadius() : radius, backingColor, 0, 0);

        // Draw the text
        if (!CPStringUtility.isNullOrEmpty(string) && fontSize > 0) {
            // Draw string in center, in a color contrasting the background
            master.drawTextCenteredInContainer(canvas, x, y, width, height, true, true, ColorUtility.resolveForgroundColorForColor(backingColor), string, master.getCurrentTheme().getDrawingBoldFont(), fontSize);
        }
    }
    
    /**
     * Draws a full-width track, then the accent fill at width * percent on top. For example, width
     * 100 with percent 0.75 gives a fill 75 wide. A radius of half the height rounds both ends
     * fully.
     */
    private void drawPercentComplete(EMDocumentThumbnailView master, Canvas canvas, float x, float y, float width, float height, float percent) {
        // Draw the background
        float radius = height / 2;
        master.drawRoundedRect(canvas, x, y, width, height, radius, master.getCurrentTheme().getMainSecondaryBackgroundColor().getColor(), 0, 0);
        
        // Draw percent complete
        master.drawRoundedRect(canvas, x, y, width * percent, height, radius, master.getCurrentTheme().getAccentColor().getColor(), 0, 0);
    }
    
    /**
     * Of the five list columns, only columns 0, 1 and 4 draw anything. Names and stored statuses
     * are read by row, while the data for derived values is read by index. row must be below the
     * number of stored names, or ArrayList.get throws.
     */
    public void drawListRowColumn(EMDocumentThumbnailView master, Canvas canvas, float x, float y, float width, float height, float space, int index, int row, int section, int col) {
        String data = resolveDataForIndex(index);

        if (col == 0) {
            float xPad = master.resolveRelativeToWidth(15.0, this);
            float x1 = x + xPad;
            float h = height;
            float w = width - xPad * 2;
            
            float copyScale = 14.0f;
            float fs = master.resolveRelativeFontSize(copyScale, this);
            // The name is inset by 15 scaled units on each side and centered vertically only.
            master.drawTextCenteredInContainer(canvas, x1, y, w, h, false, true, 0, (String) getProjectNames().get(row), master.getCurrentTheme().getDrawingRegularFont(), fs);
        }
        else if (col == 1) {
            float tagWidth = master.resolveRelativeToWidth(86.0, 49.0, this);
            float tagHeight = master.resolveRelativeToHeight(24.0, 14.0, this);
            float copyScale = 12.0f;
            
            // Centers the tag vertically. For example, a row height of 40 with a tag height of 24
            // gives an offset of 8.
            float p = height / 2 - tagHeight / 2;
            String status = (String) getProjectStatusList().get(row);
            // A stored "none" status is replaced with the derived status, the same way
            // setProjectIds does it.
            if (CPStringUtility.areStringsEqual(status, EMProject.workspaceStatus_None)) {
                status = resolveProjectStatusForData(data);
            }
            CPThemeColor backColor = EMProject.colorForStatus(getContextId(), status);
            
            drawTag(master, canvas, x, y + p, tagWidth, tagHeight, false, EMProject.titleForStatus(status), 
                    master.resolveRelativeFontSize(copyScale, 7.0, this), backColor.getColor());
           
        }
        else if (col == 4) {
            float percentComplete = resolvePercentCompleteForData(data);
            float pcHeight = master.resolveRelativeToHeight(18.0, 10.0, this);

            float p = height / 2 - pcHeight / 2;
            // The bar ends 15 scaled units (5 × 3) short of the column's right edge.
            float xPad = master.resolveRelativeToWidth(5.0, this) * 3;
            drawPercentComplete(master, canvas, x, y + p, width - xPad, pcHeight, percentComplete);
        }
    }

    /**
     * Draws, left to right, the name or fake text in the left half, the status tag, and the
     * percent bar. The base row is drawn first, underneath.
     */
    public void drawListRow(EMDocumentThumbnailView master, Canvas canvas, float x, float y, float width, float height, int index, int row, int section) {
        super.drawListRow(master, canvas, x, y, width, height, index, row, section);
        
        // Indexes past the stored names become mock rows, whose status and text width come from
        // the index data.
        boolean mockItem = index >= getProjectNames().size();
        
        String data = resolveDataForIndex(index);
        
        // Layoutitems
        float xPad = master.resolveRelativeToWidth(15.0, 8.5, this);
        float tagWidth = master.resolveRelativeToWidth(86.0, 49.0, this);
        float tagHeight = master.resolveRelativeToHeight(24.0, 14.0, this);
        float pcWidth = master.resolveRelativeToWidth(10.0, 5.0, this);
        float pcHeight = master.resolveRelativeToHeight(18.0, 10.0, this);
        float copyScale = 18.0f;
        float fontSize = master.resolveRelativeFontSize(copyScale, 9.79, this);
        // The assignment inside the call sets copyScale to 12, so the tag font is built from 12
        // and not 18.
        float tagFontSize = master.resolveRelativeFontSize(copyScale = 12, 7.0, this);
        float faketextWidth = master.resolveRelativeToHeight(30.0, 20.0, this);
        float faketextWidth2 = master.resolveRelativeToHeight(18.0, 10.0, this);
        boolean isBlocked = resolveBlockedStatusForData(data);
        boolean isOverdue = resolveOverdueStatusForData(data);
        float percentComplete = resolvePercentCompleteForData(data);
        
        String status;
        if (mockItem) {
            status = resolveProjectStatusForData(data); 
        }
        else {
            // For a real row, index must be below the status list size. The stored status is used
            // as it is, even when it is "none".
            status = (String) getProjectStatusList().get(index);
        }
        
        CPThemeColor backColor = EMProject.colorForStatus(getContextId(), status);
        String statusTitle = EMProject.titleForStatus(status);
        
        // Draw tag, etc
        // draw as project card
        float x1 = x + xPad;
        float h = height;
        // The text box takes half the row width minus both paddings. For example, width 300 and
        // xPad 15 give w = 120, starting at x + 15.
        float w = width / 2 - xPad * 2;
        if (mockItem) {
            float fakeHeight = master.resolveRelativeToHeight(9.0, this);
            // The fake text width is a fraction of the text box width, taken from the index data.
            float fakeWidth = w * (float) resolveTextPercentForData(data);
            master.drawFakeTextCenteredInContainer(canvas, x1, y, w, h, fakeWidth, fakeHeight, false, true, 0);
        }
        else {
            master.drawTextCenteredInContainer(canvas, x1, y, w, h, false, true, 0, (String) getProjectNames().get(index), master.getCurrentTheme().getDrawingRegularFont(), fontSize);
        }
        // The tag starts right after the text box, and the bar starts after the tag plus one
        // padding. The bar is twice faketextWidth wide.
        x1 += w;
        float p = height / 2 - tagHeight / 2;
        drawTag(master, canvas, x1, y + p, tagWidth, tagHeight, false, statusTitle, tagFontSize, backColor.getColor());
        x1 += tagWidth + xPad;
        p = height / 2 - pcHeight / 2;
        drawPercentComplete(master, canvas, x1, y + p, faketextWidth * 2, pcHeight, percentComplete);
    }
    
    /**
     * Lays out a card from the top down: the status tag at the top-left, then the name or fake
     * text, then the blocked and overdue icons along the bottom edge.
     */
    public void drawGridCard(EMDocumentThumbnailView master, Canvas canvas, float x, float y, float width, float height, int index, int row, int section) {
        super.drawGridCard(master, canvas, x, y, width, height, index, row, section);
        
        boolean mockItem = index >= getProjectNames().size();
        
        String data = resolveDataForIndex(index);
        
        // Layoutitems
        float xPad = master.resolveRelativeToWidth(15.0, 8.5, this);
        float yPad = master.resolveRelativeToHeight(15.0, 8.5, this);
        float workspaceContentGap = master.resolveRelativeToHeight(15.0, 5.82, this);
        float tagWidth = master.resolveRelativeToWidth(86.0, 49.0, this);
        float tagHeight = master.resolveRelativeToHeight(24.0, 14.0, this);
        float copyScale = 18.0f;
        float fontSize = master.resolveRelativeFontSize(copyScale, 9.79, this);
        float tagFontSize = master.resolveRelativeFontSize(copyScale = 12, 7.0, this);
        float statusWidgetWidth = master.resolveRelativeToHeight(28.0, 13.0, this);
        float faketextHeight = master.resolveRelativeToHeight(9.0, this);
        // In large mode the blocked and overdue icons are turned off.
        boolean isBlocked = getLargeMode() ? false : resolveBlockedStatusForData(data);
        boolean isOverdue = getLargeMode() ? false : resolveOverdueStatusForData(data);
        float percentComplete = resolvePercentCompleteForData(data);
        
        String status;
        // In large mode the status is always derived from the index data, even for real projects.
        if (mockItem || getLargeMode()) {
            status = resolveProjectStatusForData(data); 
        }
        else {
            status = (String) getProjectStatusList().get(index);
        }
        CPThemeColor backColor = EMProject.colorForStatus(getContextId(), status);
        String statusTitle = EMProject.titleForStatus(status);
        
        // draw as workspace card
        float x1 = x + xPad;
        float y1 = y + yPad;
        float w = width - xPad * 2;
        float h = height;

        drawTag(master, canvas, x1, y + yPad, tagWidth, tagHeight, false, statusTitle, tagFontSize, backColor.getColor());
        // The text starts one content gap below the bottom of the tag.
        y1 = y + yPad + tagHeight + workspaceContentGap;
        
        if (mockItem) {
            float fakeHeight = faketextHeight;
            float fakeWidth = w * (float) resolveTextPercentForData(data);
            // The last flag is false here, unlike in the list row, so the text is placed from y1
            // rather than centered vertically.
            master.drawFakeTextCenteredInContainer(canvas, x1, y1, w, h, fakeWidth, fakeHeight, false, false, 0);
        }
        else {
            master.drawTextCenteredInContainer(canvas, x1, y1, w, h, false, false, 0, (String) getProjectNames().get(index), master.getCurrentTheme().getDrawingRegularFont(), fontSize);
        }
        
        // For project also draw overdue and blocked widgets
        y1 = y + height - statusWidgetWidth - yPad;
        if (isBlocked) {
        	master.drawIcon(canvas, EMIcons.icons().getBlockedIcon(getContextId()), 0, x1, y1, statusWidgetWidth, statusWidgetWidth, false, 0, 0.0);
            // When the blocked icon is drawn, the overdue icon is moved one icon width plus one
            // padding to its right.
            x1 += statusWidgetWidth + xPad;
        }
        if (isOverdue) {
        	master.drawIcon(canvas, EMIcons.icons().getApproachingIcon(), 0, x1, y1, statusWidgetWidth, statusWidgetWidth, false, 0, 0.0);
        }
    }
    
    /**
     * Clearing the key after unregistering makes a second unload do nothing more than the base
     * unload.
     */
    public void unload() {
        super.unload();
        
        if (_providerKey != null) {
            EMLinkedDocumentProvider.unregister(_providerKey);
            _providerKey = null;
        }
    }
    
    /**
     * Holds the registration key from documentLoaded, or null when no provider is registered.
     */
    String _providerKey;
    
    // Disable headers
    public boolean getCustomDocumentHeader() {
        // Turns off the custom document header.
        return false;
    }
    
    /**
     * Section headers are hidden in list mode.
     */
    public boolean getShouldShowSectionHeadersForList() {
        return false;
    }
    
    public int resolveNumberOfColumnsInList() {
        // Declares five list columns. drawListRowColumn paints only columns 0, 1 and 4, so columns
        // 2 and 3 stay blank.
        return 5;
    }
}
