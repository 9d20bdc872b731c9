package com.lorvotor.controls;

/**
 * Every subclass shows a navigation bar unless it overrides this.
 */
public abstract class RPViewControllerBase extends ViewControllerBase {

    @Override
    public boolean getHasNavBar() {
        return true;
    }

}
