/*
 * Stacks navigation views full screen, showing only the current one and placing views before it
 * and after it just off to the side. layoutViews gives each view a state by its index relative to
 * the current one, and layoutView turns that state and a progress value into an x offset and a
 * visibility percent. dragPop reuses layoutView with the drag progress to slide the top view away
 * as the one beneath returns. Push, pop and the end of a drag each animate a size change that lays
 * everything out again.
 */
package com.lorvotor.controls;

public class EMAppDisplayAreaFullScreenView extends EMAppDisplayAreaBaseView
{

    @Override
    public boolean canDragPop()
    {
        // A drag pop needs a view beneath the top one to reveal.
        return this.getViews().size() > 1;
    }

    /**
     * The values double as offsets: dragPop adds the current and next values to the current index
     * to reach the two views it moves.
     */
    private static int viewStateCurrent = 0;
    private static int viewStatePrevious = -1;
    private static int viewStateNext = 1;

    int _vw, _vh, _vy;

    @Override
   public void layoutViews(int x, int y, int w, int h, double percent)
    {
        super.layoutViews(x, y, w, h, percent);

        
        _vy = y;
        _vw = w;
        _vh = h;

        int count = getViews().size();
        for (int i = 0; i < count; i++)
        {
            EMPrimaryNavigationViewBase viewController = (EMPrimaryNavigationViewBase)getViews().get(i);
            int state = viewStatePrevious;

            if (i == getCurrentIndex())
            {
                state = viewStateCurrent;
            }
            else if (i > getCurrentIndex())
            {
                state = viewStateNext;
            }

            // Every view is laid out at full progress here, so only the state decides its position
            // and visibility.
            double p = 1;

            layoutView(viewController, state, y, w, h, p);
        }
    }

    /**
     * For example, with an offset distance of 100 and percent 0.25, a current view sits at x -75
     * with percent 0.25, and a next view sits at x 25 with percent 0.75. A previous view always
     * sits at -100 with percent 0.
     */
    private void layoutView(EMPrimaryNavigationViewBase viewController, int state, int y, int w, int h, double percent)
    {
        int x = 0;
        int dis = ThemeManager.theme().getNavigationOffsetDistance();

        if (state == viewStateCurrent)
        {
            x = (int)(-(1.0 - percent) * dis);
        }
        else if (state == viewStateNext)
        {
            x = (int)(dis - (1.0 - percent) * dis);
            percent = 1.0 - percent;
        }
        else if (state == viewStatePrevious)
        {
            x = -dis;
            percent = 0;
        }
        else
        {
            percent = 1;
        }

        measureView(viewController, x, y, w, h, percent);
    }
    private void layoutView(int index, int state, double percent)
    {
        layoutView((EMPrimaryNavigationViewBase)getViews().get(index), state, _vy, _vw, _vh, percent);
    }

    /**
     * The view beneath the top becomes current, and both views are laid out with the drag
     * progress. At progress p, that view is at -(1-p) times the offset distance, and the top view
     * is at p times that distance with percent 1-p.
     */
    @Override
    public void dragPop(double percent)
    {
        super.dragPop(percent);

        
        setCurrentIndex(getViews().size() - 2);

        /*
             * Current controller moves to the right and fades out.  
             * Previous controller fades in.
            */
        for (int i = viewStateCurrent; i < viewStateCurrent + 2; i++)
        {
            layoutView(getCurrentIndex() + i, i, percent);
        }

    }
    /**
     * Sets the top view back as current before animating, so the layout returns it to its resting
     * place.
     */
    public void finisheDragPop()
    {
        super.finisheDragPop();


        setCurrentIndex(getViews().size() - 1);
        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
			
			@Override
			public void invoke() {
	            triggerSizeChanged();
				
			}
		}, null);


    }

    /**
     * The caller's block runs only from the animation's completion handler, after the relayout
     * animation has ended.
     */
    @Override
    public void handlePop(final ExecutionBlock p)
    {

        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
			
			@Override
			public void invoke() {
	            triggerSizeChanged();
				
			}
		}, new ExecutionBoolBlock() {
			
			@Override
			public void invoke(boolean arg) {
	             p.invoke();

				
			}
		});


    }
    @Override
    public void handlePush()
    {
        super.handlePush();
  

        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
			
			@Override
			public void invoke() {
	            triggerSizeChanged();
				
			}
		},null);


    }
    
    /**
     * The incoming view starts in the off-screen previous position, giving the push animation a
     * starting point.
     */
    @Override
    public void prepareViewAtIndexForPush(int index)
    {
        super.prepareViewAtIndexForPush(index);

        layoutView(index, viewStatePrevious, 1);
    }

   
}
