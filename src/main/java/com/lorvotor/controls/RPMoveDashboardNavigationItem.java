/*
 * Drives the folder picker used when a dashboard is moved or copied. The copy flag picks the icon,
 * the path segment, the localized title and the mode passed to the footer view. The source parent
 * id decides whether the current selection may be picked as a destination. updatePath reports each
 * new destination id to an optional listener before the base class handles navigation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPMoveDashboardNavigationItem extends RPSaveAsNavigationItem
{
    /**
     * Source parent id, which is passed to the footer and tested against the selected item's
     * navigation id.
     */
    String _parentId;

    DashboardDocument _dashboard;

    boolean _isCopyMode;

    /**
     * The dashboard is handed to the base class and also kept here, so the footer can receive it.
     */
    public RPMoveDashboardNavigationItem(String workspaceId, String parentId, ArrayList breadcrumbs, DashboardDocument dashboard, DoubleObjectBlock onSuccess, ExecutionBlock onError, boolean isCopyMode) {
        super(workspaceId, breadcrumbs, dashboard, onSuccess, onError);
        
        _parentId = parentId;
        _dashboard = dashboard;
        _isCopyMode = isCopyMode;
    }

    public PathIcon getIcon() {
        return _isCopyMode ? EMIcons.icons().getCopyIcon() : EMIcons.icons().getMoveIcon();
    }

    protected RPRepoViewMode getViewMode() {
        return RPRepoViewMode.COPY_MOVE;
    }

    public String getNavigationPath() {
        return _isCopyMode ? "copyTo" : "moveTo";
    }

    public String getPrimaryTitle() {
        return NativeEMLocalizeUtil.localize(_isCopyMode ? EMLocalizationKeys.copyDashboard : EMLocalizationKeys.moveDashboard);
    }

    public CPButtonAreaView resolveFooterView() {
        return new RPMoveDashboardFooterView(this, getWorkspaceId(), _parentId, _dashboard, getSuccessBlock(), getErrorBlock(), _isCopyMode);
    }

    /**
     * Optional listener that receives the destination id; while it is null, path updates are not
     * reported.
     */
    private ObjectBlock _pathUpdatedAction;

    /**
     * Returns the value just assigned.
     */
    public ObjectBlock setPathUpdatedAction(ObjectBlock value) {
        return (_pathUpdatedAction = value);
    }

    public ObjectBlock getPathUpdatedAction() {
        return _pathUpdatedAction;
    }

    public boolean determineCanCreateItem() {
        if (getSelectedItem() != null) {
            EMPrimaryNavigationViewItem viewItem = getSelectedItem().getViewItem();
            if (viewItem != null) {
                final String id;
                // walk down to the deepest item that has a navigation id
                while (viewItem.getChild() != null) {
                    // The walk stops at the first child whose id is null or empty, so a trailing
                    // child without an id is never the one tested.
                    if (CPStringUtility.isNullOrEmpty(viewItem.getChild().getNavigationId())) {
                        break;
                    }
                    viewItem = viewItem.getChild();
                }
                // If even the chosen item has no id, the method falls through to false; otherwise
                // the result is the negated prefix test between the parent id and this id.
                if (!CPStringUtility.isNullOrEmpty(viewItem.getNavigationId()))
                    return !NativeStringUtility.startsWith(_parentId, (id = viewItem.getNavigationId()));
            }
        }
        return false;
    }
    
    public boolean updatePath(CPNavigatorManager navMgr, ArrayList breadcrumbs, String destPath) {
        // The last breadcrumb is the destination; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        String destinationId = (String)breadcrumbs.get(breadcrumbs.size() - 1);
        if (getPathUpdatedAction() != null) {
            getPathUpdatedAction().invoke(destinationId);
        }
        return super.updatePath(navMgr, breadcrumbs, destPath);
    }
}
