/*
 * Carries the arguments for navigating to a dashboard: an index, a list of path parts, a single
 * path part and a primary navigation item, on top of what EMAPIArgsBase holds. Each setter stores
 * its value and returns it, so a call can be used inline as an expression.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class NavigateToDashboardAPIArgs extends EMAPIArgsBase{

    public int setIndex(int value) {
        return _index = value;
    }

    public int getIndex() {
        return _index;
    }

    /**
     * Raw ArrayList, so the element type of the path parts is not enforced here.
     */
    public ArrayList setPathParts( ArrayList value ) {
        return _pathParts = value;
    }

    public ArrayList getPathParts() {
        return _pathParts;
    }

    public String setPathPart( String value ) {
        return _pathPart = value;
    }

    public String getPathPart()
    {
        return _pathPart;
    }

    public EMPrimaryNavigationViewItem setNavItem( EMPrimaryNavigationViewItem navItem ) {
        return _navItem = navItem;
    }

    public EMPrimaryNavigationViewItem getNavItem()
    {
        return _navItem;
    }

    private String _pathPart;

    private EMPrimaryNavigationViewItem _navItem;

    private ArrayList _pathParts;

    private int _index;
}
