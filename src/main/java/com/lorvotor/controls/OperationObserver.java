package com.lorvotor.controls;

import java.util.ArrayList;

/**

 A simple class which facilitates async operations  without having to muck about with dispatching

 */
public class OperationObserver   {
    private int _count;
    private boolean _hasErrors = false;
    /**
     * Child observers still running. An observer cannot complete while any remain listed.
     */
    private ArrayList _children = new ArrayList ();
    private OperationObserver _parent;
    private ExecutionBoolBlock _onComplete;

    /**

     Creates an instance

     @param onComplete The callback to notify that the tracked stuff has finished.

     @param parent The parent observer that will not be considered finished until this observer is first finished.

     */
    public OperationObserver(ExecutionBoolBlock onComplete, OperationObserver parent) {
        this._parent = parent;
        this._onComplete = onComplete;
        if (parent != null)
        {
            parent._children.add(this);
            // The child counts as one pending step of the parent until the child completes.
            parent.enterStep();
        }
    }
    /**

     Create an instance

     @param onComplete The callback to notify that the tracked stuff has finished.

     */
    public OperationObserver(ExecutionBoolBlock onComplete)
    {
        this(onComplete, null);
    }
    /**

     A flag to specify that one of the trakced operations returned an error

     */
    public boolean getHasErrors() {
        return this._hasErrors;
    }
    public OperationObserver getParent() {
        return this._parent;
    }

    /**

     Enter a different step in the sequence and increment the counter.

     */
    public void enterStep()
    {
        if (this._parent != null)
        {
            // Each step is also counted on every ancestor, so each exitStep has to be passed up
            // the chain as well.
            this._parent.enterStep();
        }
        this._count++;
    }
    private boolean getIsComplete() {
        return this._count == 0 && this._children.size() == 0;
    }
    /**

     Exit the current step and  decrement the counter. Callback when the counter reaches the zero point and no sub observers tracked.

     @param hasErrors Indicates that the step finished with an errro.

     */
    public void exitStep(boolean hasErrors)
    {
        if (hasErrors)
        {
            _hasErrors = true;
        }
        this._count--;
        boolean isComplete = getIsComplete();
        if (isComplete)
        {
            // Fires every time the count returns to zero with no children left, so an observer
            // that is entered again can notify more than once.
            this._onComplete.invoke(_hasErrors);
        }
        if (this._parent != null)
        {
            // Releases the step this observer's enterStep added to the parent. The child is still
            // listed at this point, so the parent cannot complete on this call.
            this._parent.exitStep(hasErrors);
            if (isComplete)
            {
                // Once finished, the child is dropped and the step added by its constructor is
                // released, which may complete the parent. The error flag travels up with it.
                this._parent._children.remove(this);
                this._parent.exitStep(hasErrors);
            }
        }
    }
}
