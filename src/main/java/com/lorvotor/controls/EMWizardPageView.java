/*
 * Base view for one wizard page, which may be split into sub-pages that the shell steps through
 * without pushing a new view. Subclasses override the sub-page count, the next-button rule and the
 * empty hooks. The shell registers a callback that notifyNextButtonEnabledStateChanged fires, so
 * it can re-read getIsNextButtonEnabled. Sub-page moves adjust _subPageIndex and then animate a
 * relayout between the switching and finished hooks.
 */
package com.lorvotor.controls;

public class EMWizardPageView extends CPView {

    public EMWizardPageView() { this((String)null); }

    public EMWizardPageView(String contextId) {
        super(contextId);
        this.setClipToBounds(true);
    }

    private ExecutionBlock _nextButtonEnabledStateChangedCallback;

    /**
     * Returns the block it was given, so the call can be assigned or chained.
     */
    public ExecutionBlock setNextButtonEnabledStateChangedCallback(ExecutionBlock executionBlock) {
        this._nextButtonEnabledStateChangedCallback = executionBlock;
        return executionBlock;
    }

    public ExecutionBlock getNextButtonEnabledStateChangedCallback() {
        return this._nextButtonEnabledStateChangedCallback;
    }

    public boolean getIsNextButtonEnabled() {
        return true;
    }

    protected void notifyNextButtonEnabledStateChanged() {
        // Does nothing until the shell has set a callback in setPagesForWizard.
        if (getNextButtonEnabledStateChangedCallback() != null) {
            getNextButtonEnabledStateChangedCallback().invoke();
        }
    }

    public int getNumberOfAdditionalSubPages() {
        return 0;
    }

    protected int getCurrentSubPageIndex() {
        return _subPageIndex;
    }

    int _subPageIndex;

    public void animateBackToSubPage() {
        // Nothing checks bounds here; the shell calls these only for steps that stay within this
        // page, which keeps the index between 0 and getNumberOfAdditionalSubPages().
        _subPageIndex--;
        goToSubPage(_subPageIndex, true);
    }

    public void animateToNextSubPage() {
        _subPageIndex++;
        goToSubPage(_subPageIndex, true);
    }

    private void goToSubPage(final int subPageIndex, boolean animate) {
        // switchingToSubPage runs before the relayout, and finishedSwitchingToSubPage runs after
        // it, in the completion block when animated.
        switchingToSubPage(subPageIndex);
        if (animate) {
            animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock() {

                @Override
                public void invoke() {
                    triggerSizeChanged();
                }
            }, new ExecutionBoolBlock() {

                @Override
                public void invoke(boolean finished) {
                    // The index is captured as a final parameter, so the hook gets this call's
                    // value even if _subPageIndex changes before the animation ends.
                    finishedSwitchingToSubPage(subPageIndex);
                }
            });
        } else {
            triggerSizeChanged();
            finishedSwitchingToSubPage(subPageIndex);
        }
    }

    int _pageIndex;

    /**
     * The page's position in the wizard's page list, set by the shell.
     */
    public int getPageIndex() {
        return _pageIndex;
    }

    public boolean getHasBackButton() {
        return true;
    }

    /**
     * Called by the shell before the page is pushed, and after it is shown.
     */
    public void beforeShowPage() {

    }

    /**
     * Runs when the shell's push completes, after the slide when animated and at once otherwise; a
     * page reached by going back does not get it.
     */
    public void afterShowPage() {

    }

    /**
     * Called by the shell before it leaves the page forwards or backwards.
     */
    public void beforeNextPage() {

    }

    public void beforePreviousPage() {

    }

    protected void switchingToSubPage(int subPageIndex) {

    }

    protected void finishedSwitchingToSubPage(int subPageIndex) {

    }

}
