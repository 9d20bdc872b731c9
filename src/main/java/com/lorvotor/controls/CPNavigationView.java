package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Subclasses decide how the given list is shown.
 */
public abstract class CPNavigationView extends CPViewBase
{
    // the purpose of this class is to provide a common interface class to each of its subclasses,
    // so the navigation manager doesn't need to know anything about the other views.

    public abstract void updateNavigation(ArrayList data);
}
