package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Navigation target whose breadcrumb path is split on '/'.
 */
interface INavigationHandler {

    boolean navigationChanged(ArrayList path);

    /**
     * The breadcrumb path representing this navigation handler.  The path is
     * broken into breadcrumbs by '/'
     * @return the breadcrumb path
     */
    String getPath();
}
