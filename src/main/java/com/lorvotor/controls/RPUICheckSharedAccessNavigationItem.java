/*
 * Opens a dashboard like its parent, but under the check-shared-access navigation path, which
 * turns on the parent's shared-access flags.
 */
package com.lorvotor.controls;

public class RPUICheckSharedAccessNavigationItem extends RPUIOpenDashboardNavigationItem {

    @Override
    public String getNavigationPath() {
        return EMApplication.navPathCheckSharedAccess;
    }
}
