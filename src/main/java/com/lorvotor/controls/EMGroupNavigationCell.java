/*
 * A navigation cell that shows one group, whose id is the cell's data, with its name and member
 * icons. Setting data re-registers a callback with the group manager, so linkedDocumentReceived
 * redraws the label and icons when the group arrives or changes; cleanup drops that registration.
 * Cells can be dragged only while the user's group sort setting is the none value. A completed
 * drag saves the grid's new order into the user state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGroupNavigationCell  extends  EMDocumentBasedItemCell  implements LinkedDocumentDelegate {

    /**
     * Id the current callback was registered for; set and cleared together with _regId.
     */
    String _groupId;
    String _regId;

    /**
     * The icon comes from the group manager, which returns the same team icon for any id, so every
     * cell shows the same leading icon.
     */
    public EMGroupNavigationCell(String itemStyle, String identifier){
        super(itemStyle, identifier);

        getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        setAdditionalRightEdgePadding(ThemeManager.theme().getLevel1NavRightPadding());
        setIcon(EMGroupManager.manager().resolveIconForDocumentId(null));

        _teamIconView = new EMMultiTeamIconView();
        this.getContentContainer().addView(_teamIconView);
    }

    /**
     * Unregisters the previous group before reading the new data, so a reused cell never keeps a
     * callback for its old id. The data is cast to String, so it must be the group id.
     */
    protected void dataSet()
    {
        super.dataSet();

        this.unregisterGroup();

        _groupId = (String)this.getData();

        _regId = EMGroupManager.manager().registerGenericCallback(_groupId, this);
    }

    /**
     * Needs a non-null group; its name fills the label and its members fill the icon view.
     */
    private void updateUI(EMGroup group)
    {
        this.getTextLabel().setText(group.getName());
        _teamIconView.setMembers(group.getMembers(), false);
    }

    EMMultiTeamIconView _teamIconView;

    @Override
    protected String getDocumentType()
    {
        return DocumentLink.documentTypeGroup;
    }

    @Override
    protected String getDocumentIdentifier()
    {
        return (String)this.getData();
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        EMTeamManager.navigateToTeam(this.getDocumentIdentifier());
    }

    /**
     * Builds overflow menu entries from the already loaded group; if the group is not loaded yet,
     * the menu is empty.
     */
    protected ArrayList resolvePopupItems()
    {
        ArrayList array = new ArrayList();

        EMGroup group = (EMGroup)EMManager.getDocumentByIdWithSuffix(this.getDocumentIdentifier());

        if (group != null)
        {
            group.resolveOverflowItems(array, true);
        }

        return array;
    }




    /**
     * Casts to EMGroup, so the id registered in dataSet must resolve to a group document.
     */
    public void linkedDocumentReceived(LinkedDocument object, boolean isExternallyUpdated)
    {
        EMGroup group = (EMGroup)object;

        this.updateUI(group);
    }

    public void linkedDocumentRemoved(String documentId) {}

    public void linkedDocumentRequestFailed(String documentId, CloudError error) {}




    /**
     * Acts only when a registration exists, so calling it from both dataSet and cleanup does no
     * harm.
     */
    private void unregisterGroup()
    {
        if (_regId != null)
        {
            EMGroupManager.manager().unregisterGenericCallback(_regId, _groupId);
            _regId = null;
            _groupId = null;
        }
    }

    protected void cleanup()
    {
        super.cleanup();

        this.unregisterGroup();
    }






    /**
     * Dragging is allowed only while the stored group sort setting equals the none value.
     */
    protected boolean getDraggable()
    {
        EMPersonalUserState userState = EMUserFileManager.getUserFile().getUserState();

        return CPStringUtility.areStringsEqual(userState.getGroupsSortBy(), EMPersonalUserState.workspaceSortByNone);
    }

    protected boolean getSupportsReordering()
    {
        return true;
    }

    protected ArrayList getDropRegistryKeys()
    {
        ArrayList array = super.getDropRegistryKeys();

        array.add("GroupReordering");

        return array;
    }

    /**
     * Updates the grid data before the base class starts the drag.
     */
    protected void dragStarted(ExecutionBlock complete)
    {
        this.gridView.updateData(false);

        super.dragStarted(complete);
    }

    /**
     * After the base finishes, the data source is invalidated and reloaded so the grid shows the
     * dropped position. On a completed drag, the reloaded data order is then written to the user
     * state as the new group order, which is why the reload comes first.
     */
    protected void dragFinished(boolean cancelled)
    {
        super.dragFinished(cancelled);

        this.gridView.getDataSource().invalidateData();
        this.gridView.updateData(true);

        if (!cancelled)
        {
            EMPersonalUserState userState = EMUserFileManager.getUserFile().getUserState();
            ArrayList orderedList = this.gridView.getDataSource().getData();

            userState.updateOrderedGroupList(orderedList);
        }
    }

    protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
    {
        return false;
    }

    protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutLeftContentArea(width, height, layoutGuide);

        this.layoutIcon(_teamIconView, 0, width, height, layoutGuide);
    }

    /**
     * The drag preview is a fresh cell with this cell's sizing guide name and the same data, so it
     * registers for and shows the same group.
     */
    public CPView resolveDraggingView()
    {
        EMGroupNavigationCell cell = new EMGroupNavigationCell(this.getSizingGuide().getName(), "x");
        cell.setData(this.getData());
        return cell;
    }

    public int resolveDraggingViewHeight(CPView view)
    {
        return this.getSizingGuide().getHeight();
    }

    /**
     * The drag width follows the parent's current width, so the parent must be a CPViewBase.
     */
    public int resolveDraggingViewWidth(CPView view)
    {
        return ((CPViewBase)this.getParent()).getCurrentWidth();
    }
}
