/*
 * Abstract host for an ordered stack of navigation views; the last entry in the list is the top.
 * Subclasses provide layout, push and pop handling and drag-to-pop, and may place views elsewhere
 * by overriding addAsSubview and removeAsSubview.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMAppDisplayAreaBaseView extends CPViewBase {

    public int setCurrentIndex(int index) {

        // Returns the value just assigned.
        return _currentIndex = index;
    }
    
    public int getCurrentIndex(){
        return _currentIndex;
    }
    
    private int _currentIndex;

    ArrayList _views = new ArrayList();

    
    
    public ArrayList getViews() {
        return _views;
    }

    public void addPrimaryNavigationView(EMPrimaryNavigationViewBase view) {

        // The previous top gets lostTopView before the new view is appended.
        if (getViews().size() > 0) {
            ((EMPrimaryNavigationViewBase) getViews().get(getViews().size() - 1)).lostTopView();
        }

        getViews().add(view);
        addAsSubview(view);
    }

    public void removeNavView(EMPrimaryNavigationViewBase view) {
        // Null is ignored. The view is unloaded only if it is not unloaded already, then taken out
        // of the list and the view tree.
        if (view != null) {
            if (!view.getIsUnloaded()) {
                view.unload();
            }
            _views.remove(view);

            removeAsSubview(view);
        }
    }

    public void clearViews() {
        // Removes views from the top down.
        for (int i = _views.size() - 1; i >= 0; i--) {
            EMPrimaryNavigationViewBase view = (EMPrimaryNavigationViewBase) _views.get(i);
            removeNavView(view);
        }
        _views.clear();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        layoutViews(0, 0, width, height, 1);
    }

    public void layoutViews(int x, int y, int width, int height, double opacity) {

    }

    public void prepareViewAtIndexForPush(int i) {

    }

    public void handlePush() {
    }

    /**
     * The base runs the pop at once; a subclass can delay it, for example until an animation ends.
     */
    public void handlePop(ExecutionBlock execution) {
        execution.invoke();
    }

    public abstract boolean canDragPop();

    public void dragPop(double progress) {

        //do nothing
    }

    public void finisheDragPop() {

    }

    protected void addAsSubview(EMPrimaryNavigationViewBase view) {
        addView(view);
    }

    protected void removeAsSubview(EMPrimaryNavigationViewBase view) {
        removeView(view);
    }

    @Override
    public void unload() {
        super.unload();
        clearViews();
    }

    public boolean getSupportsMainNavBar() {

        return true;
    }
}
