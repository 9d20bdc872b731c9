/*
 * Base for view controllers that always report a navigation bar. Its constructors pass straight
 * through to ViewControllerBase.
 */
package com.lorvotor.controls;

public abstract class RPViewControllerBase extends ViewControllerBase {
    public RPViewControllerBase() { }

    public RPViewControllerBase(String contextId) { super(contextId); }


    @Override
    public boolean getHasNavBar() {
        return true;
    }

}
