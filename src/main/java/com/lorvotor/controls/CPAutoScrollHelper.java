/*
 * Scrolls a scroll view automatically while something is dragged near its edges. Callers pass the
 * pointer position, relative to the visible area, to checkForVerticalAutoScroll or
 * checkForHorizontalAutoScroll. When that position falls inside an edge band, the helper sets a
 * shared step size that grows the deeper the pointer goes, and it starts one timer for that
 * direction. Each timer calls scrollVertical or scrollHorizontal on every tick. A timer is created
 * at most once until it is stopped, and the scroll methods stop their timers when the content edge
 * is reached. unload drops the view and stops every timer.
 */
package com.lorvotor.controls;

public class CPAutoScrollHelper {
    CPTimer _scrollDownTimer;
    CPTimer _scrollLeftTimer;
    CPTimer _scrollRightTimer;
    /**
     * Pixels moved per timer tick, shared by all four directions and overwritten on each check
     * call, so the latest check sets the speed of any running timer.
     */
    int _scrollStepSize;
    CPTimer _scrollUpTimer;
    CPScrollView _scrollView;
    String _contextId;
    public CPAutoScrollHelper(CPScrollView scrollView)
    {
        _scrollView = scrollView;
        _contextId = scrollView.getContextId();
    }

    public String getContextId()
    {
        return _contextId;
    }

    public CPTheme getCurrentTheme()
    {
        return ThemeManager.theme(_contextId);
    }

    /**
     * Tests the bottom band before the top band and returns true while either direction is
     * auto-scrolling; the optional block receives the position in content coordinates, which is
     * the content Y offset plus scrollPosition.
     */
    public boolean checkForVerticalAutoScroll(int scrollPosition, LayoutNumberBlock updateDragAmountBlock)
    {
        if (updateDragAmountBlock != null)
        {
            updateDragAmountBlock.invoke(_scrollView.getContentOffsetY() + scrollPosition);
        }
    
        int hitThreshold = getCurrentTheme().getAutoScrollHitThreshold();
    
        // With height 500, threshold 50 and position 480, the pointer is 30 into the band (50 -
        // 20), so the step is ceil(step * 30/50); a theme step of 10 gives 6.
        if (scrollPosition > _scrollView.getCurrentHeight() - hitThreshold)
        {
            _scrollStepSize = (int) Math.ceil(getCurrentTheme().getAutScrollStepSize() * ((double) (hitThreshold - (_scrollView.getCurrentHeight() - scrollPosition)) / hitThreshold));
            // Only one down timer exists, so repeated calls during a drag only update the step
            // size that the running timer reads.
            if (_scrollDownTimer == null)
            {
                _scrollDownTimer = new CPTimer(this.getContextId());
                _scrollDownTimer.startContinuousAnimationTimer(new ExecutionBlock() {
                    public void invoke()
                    {
                        scrollVertical(true);
                    }
                });
            }
            return true;
        }
        else
        {
            // Leaving the bottom band stops the down timer before the top band is tested.
            stopScrollingDown();
        }
    
        if (scrollPosition < hitThreshold)
        {
            // Position 10 with threshold 50 gives ceil(step * 40/50), which is 8 for a theme step
            // of 10.
            _scrollStepSize = (int) Math.ceil(getCurrentTheme().getAutScrollStepSize() * ((double) (hitThreshold - scrollPosition) / hitThreshold));
            if (_scrollUpTimer == null)
            {
                _scrollUpTimer = new CPTimer(this.getContextId());
                _scrollUpTimer.startContinuousAnimationTimer(new ExecutionBlock() {
                    public void invoke()
                    {
                        scrollVertical(false);
                    }
                });
            }
            return true;
        }
        else
        {
            stopScrollingUp();
        }
    
        return false;
    }
    
    /**
     * Unlike the vertical check, the caller can widen each edge band: each side uses the larger of
     * the theme threshold and the given value. The horizontal timers also repeat at the theme's
     * timer duration instead of running as animation timers.
     */
    public boolean checkForHorizontalAutoScroll(int scrollPosition, int fullHitThresholdLeft, int fullHitThresholdRight, LayoutNumberBlock updateDragAmountBlock)
    {
        if (updateDragAmountBlock != null)
        {
            updateDragAmountBlock.invoke(_scrollView.getContentOffsetX() + scrollPosition);
        }
    
        int hitThreshold = getCurrentTheme().getAutoScrollHitThreshold();
        // With width 400, theme threshold 30 and fullHitThresholdRight 60, the right band starts
        // at 340; position 370 is 30 into it, so the step is ceil(step * 30/60), half the theme
        // step.
        int computedFullHitThresholdRight = Math.max(hitThreshold, fullHitThresholdRight);
        int rightHitThreshold = _scrollView.getCurrentWidth() - computedFullHitThresholdRight;
        int computedFullHitThresholdLeft = Math.max(hitThreshold, fullHitThresholdLeft);
    
        if (scrollPosition > rightHitThreshold)
        {
            _scrollStepSize = (int) Math.ceil(
                getCurrentTheme().getAutScrollStepSize()
                    * ((double) (computedFullHitThresholdRight - (_scrollView.getCurrentWidth() - scrollPosition)) / computedFullHitThresholdRight));
            if (_scrollRightTimer == null)
            {
                _scrollRightTimer = new CPTimer(this.getContextId());
                _scrollRightTimer.startRepeatingTimer(
                    getCurrentTheme().getAutoScrollTimerDuration(),
                    new ExecutionBlock() {
                        public void invoke()
                        {
                            scrollHorizontal(true);
                        }
                    });
            }
            return true;
        }
        else
        {
            stopScrollingRight();
        }
    
        if (scrollPosition < computedFullHitThresholdLeft)
        {
            _scrollStepSize = (int) Math.ceil(getCurrentTheme().getAutScrollStepSize() * ((double) (computedFullHitThresholdLeft - scrollPosition) / computedFullHitThresholdLeft));
            if (_scrollLeftTimer == null)
            {
                _scrollLeftTimer = new CPTimer(this.getContextId());
                _scrollLeftTimer.startRepeatingTimer(
                    getCurrentTheme().getAutoScrollTimerDuration(),
                    new ExecutionBlock() {
                        public void invoke()
                        {
                            scrollHorizontal(false);
                        }
                    });
            }
            return true;
        }
        else
        {
            stopScrollingLeft();
        }
    
        return false;
    }

    /**
     * Each stop call does nothing when that timer is not running.
     */
    public void stopAutoScroll()
    {
        stopScrollingLeft();
        stopScrollingRight();
        stopScrollingUp();
        stopScrollingDown();
    }

    /**
     * Moves the content by one step; when the move would pass an edge, the view snaps to that edge
     * instead and both horizontal timers stop.
     */
    private void scrollHorizontal(boolean scrollRight)
    {
        int scrollDiff = _scrollStepSize;
        int newHorizontalOffset = 0;
        boolean canScrollToCandidateOffset = true;
        int maxScrollOffset = 0;
    
        if (!scrollRight)
        {
            scrollDiff = -scrollDiff;
        }
    
        newHorizontalOffset = _scrollView.getContentOffsetX() + scrollDiff;
    
        if (scrollRight)
        {
            // maxScrollOffset stays 0 when scrolling left, so the snap below goes to offset 0 in
            // that direction.
            maxScrollOffset = _scrollView.getContentWidth() - _scrollView.getCurrentWidth();
            if (newHorizontalOffset > maxScrollOffset)
            {
                canScrollToCandidateOffset = false;
            }
        }
        else
        {
            if (newHorizontalOffset < 0)
            {
                canScrollToCandidateOffset = false;
            }
        }
    
        if (canScrollToCandidateOffset)
        {
            _scrollView.scrollTo(newHorizontalOffset, _scrollView.getContentOffsetY());
        }
        else
        {
            // The snap target is the right end when scrolling right or 0 when scrolling left, and
            // scrollTo is called only if the view is not already there.
            if (_scrollView.getContentOffsetX() != maxScrollOffset)
            {
                _scrollView.scrollTo(maxScrollOffset, _scrollView.getContentOffsetY());
            }
    
            stopScrollingRight();
            stopScrollingLeft();
        }
    }

    /**
     * Vertical counterpart of scrollHorizontal, with the same snap-then-stop behavior at the top
     * (0) and at the bottom (content height minus view height).
     */
    private void scrollVertical(boolean scrollDown)
    {
        int scrollDiff = _scrollStepSize;
        int newVerticalOffset = 0;
        boolean canScrollToCandidateOffset = true;
        int maxScrollOffset = 0;
    
        if (!scrollDown)
        {
            scrollDiff = -scrollDiff;
        }
    
        newVerticalOffset = _scrollView.getContentOffsetY() + scrollDiff;
    
        if (scrollDown)
        {
            maxScrollOffset = _scrollView.getContentHeight() - _scrollView.getCurrentHeight();
            if (newVerticalOffset > maxScrollOffset)
            {
                canScrollToCandidateOffset = false;
            }
        }
        else
        {
            if (newVerticalOffset < 0)
            {
                canScrollToCandidateOffset = false;
            }
        }
    
        if (canScrollToCandidateOffset)
        {
            _scrollView.scrollTo(_scrollView.getContentOffsetX(), newVerticalOffset);
        }
        else
        {
            if (_scrollView.getContentOffsetY() != maxScrollOffset)
            {
                _scrollView.scrollTo(_scrollView.getContentOffsetX(), maxScrollOffset);
            }
    
            stopScrollingDown();
            stopScrollingUp();
        }
    }

    /**
     * Clearing the field as well as stopping the timer lets the next check call create a new
     * timer.
     */
    private void stopScrollingLeft()
    {
        if (_scrollLeftTimer != null)
        {
            _scrollLeftTimer.stop();
            _scrollLeftTimer = null;
        }
    }

    private void stopScrollingRight()
    {
        if (_scrollRightTimer != null)
        {
            _scrollRightTimer.stop();
            _scrollRightTimer = null;
        }
    }

    private void stopScrollingUp()
    {
        if (_scrollUpTimer != null)
        {
            _scrollUpTimer.stop();
            _scrollUpTimer = null;
        }
    }

    private void stopScrollingDown()
    {
        if (_scrollDownTimer != null)
        {
            _scrollDownTimer.stop();
            _scrollDownTimer = null;
        }
    }

    /**
     * The check and scroll methods dereference _scrollView, so none of them may be called after
     * unload.
     */
    public void unload()
    {
        _scrollView = null;
        stopAutoScroll();
    }

}
