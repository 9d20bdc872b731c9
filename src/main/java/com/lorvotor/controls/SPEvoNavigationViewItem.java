/*
 * A base for team navigation views. After the base navigation step, it passes any remaining path
 * segments to EMManager's navigation interception; when the path ends at this view, it resets the
 * current child.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class SPEvoNavigationViewItem extends EMTeamNavigationViewItem {
    public SPEvoNavigationViewItem(String groupId) {
        super(groupId);
    }

    @Override
    public boolean navigateTo(int currentLength, ArrayList docTypePath) {
        super.navigateTo(currentLength, docTypePath);

        if (currentLength < docTypePath.size()) {
            this.navigate(currentLength, docTypePath);
        } else {
            this.resetCurrentChild();
        }
        // Returns true whatever navigate returned.
        return true;
    }

    protected boolean navigate(int currentLength, ArrayList docTypePath) {
        return EMManager.interceptNavigation(this.getGroupId(), currentLength, docTypePath, this);
    }

}
