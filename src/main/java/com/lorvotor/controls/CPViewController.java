package com.lorvotor.controls;

import android.view.View;

/**
 * Base view controller that manages navigation bar items and sub-views.
 */
public class CPViewController extends ViewController {
    public CPViewController() { }

    public CPViewController(String contextId) { super(contextId); }


    @Override
    public void setup()
    {
        super.setup();
    }

    /**
     * Notify NavBar of change.
     */
    @Override
    protected void notifyNavBarOfChange()
    {
        super.notifyNavBarOfChange();

        // Only the top controller pushes its items to the navigation bar.
        if (getNavigationController() != null && getNavigationController().getTopViewController() == this)
        {
            getNavigationController().updateNavBar(this);
        }
    }

    /**
     * Add right bar button item.
     *
     * @param item the item
     */
    public void addRightBarButtonItem(CPInteractionView item)
    {
        // Each add, remove or clear notifies the navigation bar at once.
        getRightNavBarItems().add(item);
        notifyNavBarOfChange();
    }

    /**
     * Add left bar button item.
     *
     * @param item the item
     */
    public void addLeftBarButtonItem(CPInteractionView item)
    {
        getLeftNavBarItems().add(item);
        notifyNavBarOfChange();
    }

    /**
     * Clear right bar items.
     */
    public void clearRightBarItems()
    {
        getRightNavBarItems().clear();
        notifyNavBarOfChange();
    }

    /**
     * Clear left bar items.
     */
    public void clearLeftBarItems()
    {
        getLeftNavBarItems().clear();
        notifyNavBarOfChange();
    }

    /**
     * Remove right bar button item.
     *
     * @param item the item
     */
    public void removeRightBarButtonItem(CPInteractionView item)
    {
        getRightNavBarItems().remove(item);
        notifyNavBarOfChange();
    }

    /**
     * Remove left bar button item.
     *
     * @param item the item
     */
    public void removeLeftBarButtonItem(CPInteractionView item)
    {
        getLeftNavBarItems().remove(item);
        notifyNavBarOfChange();
    }

    /**
     * add a sub-view.
     *
     * @param subview a sub-view
     */
    public void addSubview(View subview) {
        getView().addView(subview);
    }

    /**
     * Add a sub-viewController.
     *
     * @param subViewController a sub-viewController
     */
    public void addSubViewController(ViewController subViewController)
    {
        // Only the controller's view is added here; no parent-child controller link is set.
        getView().addView(subViewController.getView());
    }

    /**
     * Remove a sub-viewController.
     *
     * @param subViewController a sub-viewController.
     */
    public void removeSubViewController(ViewController subViewController){
        getView().removeView(subViewController.getView());
    }

    /**
     * Measure view.
     *
     * @param v the view
     * @param x the x
     * @param y the y
     * @param width  the width
     * @param height the height
     */
    public void measureView(View v, int x, int y, int width, int height){
        // Same as the six-argument form with alpha 1.
        getView().measureView(v, x, y, width, height, 1);
    }

    /**
     * Measure view.
     *
     * @param v      the view
     * @param x      the x
     * @param y      the y
     * @param width  the width
     * @param height the height
     * @param alpha  the alpha
     */
    public void measureView(View v, int x, int y, int width, int height, double alpha){
        getView().measureView(v, x, y, width, height, alpha);
    }

    /**
     * Override by subclass if needed.
     *
     * @return the preferred content size
     */
    public CPSize getPreferredContentSize(){
        // Returns a 0 by 0 size by default.
        return new CPSize(0f,0f);
    }


    /**
     * Override by subscalss if nedded.
     *
     * @return the bottom inset
     */
    public int getBottomInset(){
        return 0;
    }

    /**
     * Override by subscalss if nedded.
     *
     * @return whether insets are supported
     */
    protected boolean getSupportsInsets(){
        // Returns false by default.
        return false;
    }

    /**
     ViewController override

     @return the top inset
     */
    public int getTopInset(){
        return 0;
    }

    /**
     get called when view insets change
     */
    protected void viewInsetsChanged()
    {

    }
}
