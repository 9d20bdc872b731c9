/*
 * Lays out navigation views as side-by-side columns inside a horizontal scroll view, each column
 * with an optional header bar above it and a thin divider after it. addAsSubview and
 * removeAsSubview keep two maps, keyed by the view's path, that link each view to its bar and its
 * divider, and layoutViews looks these up on every pass. layoutViews guards against reentry and
 * queues one more size change if a layout was requested while it ran. On the first layout and
 * after each push, the scroll view moves to its right end so the newest column is visible.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class EMAppDisplayAreaColumnView extends EMAppDisplayAreaBaseView
{
    public static int columnViewWidth = NativeUIUtility.utility().densify(280);
    public static int columnViewSpacing = ThemeManager.theme().getPadding10();
    
    public static int exteriorPadding = ThemeManager.theme().getPadding20();

    /**
     * For example, with a column width of 280, padding 20 and spacing 10, largeWidth is 40 + 840 +
     * 20 = 900, and narowWidth is 40 + 560 + 20 = 620.
     */
    public static int largeWidth = (exteriorPadding * 2) + (columnViewWidth * 3) + (columnViewSpacing * 2);
    public static int narowWidth = (exteriorPadding * 2) + (columnViewWidth * 2) + (columnViewSpacing * 2);

    /**
     * True only while layoutViews runs, so a nested layout request is deferred instead of
     * measuring the same views twice at once.
     */
    boolean _isLayingOut;

    // Set once the first layout has positioned the scroll view.
    boolean _layoutHasOccurred;
    // Set when a layout is requested while one is already running.
    boolean _needsNewLayout;

    /**
     * Both maps use the view controller's path as the key, so two controllers with the same path
     * would share a single entry.
     */
    HashMap /*<string, EMAppDisplayAreaColumnNavBar>*/ _navBarLink = new HashMap();
    HashMap /*<string, CPViewBase>*/ _sepLink = new HashMap();

    int _colSpacing;
    int _sepWidth;

    CPScrollView _scrollView;
    CPViewBase _containerView;

    public EMAppDisplayAreaColumnView()
    {
    	setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    	
        _colSpacing = columnViewSpacing;
        _sepWidth = NativeUIUtility.utility().densify(1);

        _scrollView = new CPScrollView();
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setAlwaysBounceVertical(false);
        _scrollView.setScrollbarsAlwaysVisible(true, true);

        addView(_scrollView);

        _containerView = new CPViewBase();

        _scrollView.addView(_containerView);
    }

    // private - EMAppDisplayAreaColumnView
    private int resolveColumnWidth(int screenWidth, EMPrimaryNavigationViewBase navViewController)
    {
        int navViewControllerWidth = columnViewWidth;

        
        if( navViewController.getItem().getSupportsCustomColumnSize() == true )
        {
        	// The block is installed again on every layout pass, so a later size change in the
        	// item requests another layout.
        	navViewController.getItem().setItemSizeChangedBlock( new ExecutionBlock() {
				
				@Override
				public void invoke() {
	                triggerSizeChanged();
				}
			});

            navViewController.calculateSizeToFit();

            int w = navViewController.getCalculatedWidth();

            if( w > navViewControllerWidth )
            {
                navViewControllerWidth = w;
            }
        }

        return navViewControllerWidth;
    }

    
    /**
     * Each view gets a header bar and a divider, both added to the same container that scrolls
     * with the columns.
     */
    @Override
    protected void addAsSubview(EMPrimaryNavigationViewBase subviewController)
    {
        _containerView.addView(subviewController);

        EMAppDisplayAreaColumnNavBar navBar = new EMAppDisplayAreaColumnNavBar(subviewController.getItem());

        {
            _navBarLink.put(subviewController.getPath(), navBar);
            _containerView.addView(navBar);
        }

        CPViewBase sep = new CPViewBase();
        sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        _sepLink.put( subviewController.getPath(), sep);
        _containerView.addView(sep);
    }

    /**
     * Each map entry is removed only if it exists, so removing a view that never got a bar or
     * divider does nothing extra.
     */
    @Override
    protected void removeAsSubview(EMPrimaryNavigationViewBase subviewController)
    {
    	_containerView.removeView(subviewController);

        {
            if( NativeDictionaryUtility.containsKey(_navBarLink, subviewController.getPath()))
            {
            	_containerView.removeView( (CPViewBase)_navBarLink.get(subviewController.getPath()));

                NativeDictionaryUtility.removeValue(_navBarLink, subviewController.getPath());
            }
        }

        if (NativeDictionaryUtility.containsKey( _sepLink,subviewController.getPath()))
        {
        	_containerView.removeView((CPViewBase)_sepLink.get(subviewController.getPath()));

            NativeDictionaryUtility.removeValue(_sepLink,subviewController.getPath());
        }
    }

    @Override
    public void layoutViews(int x, int y, int w, int h, double percent)
    {
        if (_isLayingOut)
        {
            _needsNewLayout = true;

            return;
        }

        _isLayingOut = true;

        // Columns are placed from x 0 inside the container, while y comes from the caller.
        super.layoutViews(x, y, w, h, percent);

        int currX = 0;
        int currY = y ;

        // columns leave room for the display area padding
        int columnHeight = h - ThemeManager.theme().getDisplayAreaPadding();

        int viewsToMeasure = getViews().size();

        for (int i = 0; i < viewsToMeasure; i++)
        {
            EMPrimaryNavigationViewBase viewController = (EMPrimaryNavigationViewBase)getViews().get(i);

            int navBarHeight = 0;

            // The width comes back as at least columnViewWidth, so every column is at least that
            // wide.
            int navViewControllerWidth = resolveColumnWidth(w - currX, viewController);

            if (NativeDictionaryUtility.containsKey(_navBarLink, viewController.getPath()) == true)
            {
                // layout the nav item
                EMAppDisplayAreaColumnNavBar navBar = (EMAppDisplayAreaColumnNavBar)_navBarLink.get(viewController.getPath());

                // When the item shows a header, the bar takes the style's height and the column
                // starts below it; otherwise the bar is hidden and navBarHeight stays 0.
                if (viewController.getItem().getSupportsListNavigationHeader() == true)
                {
                    navBarHeight = navBar.getSizingGuide().getHeight();

                    _containerView.measureView(navBar, currX, currY, navViewControllerWidth, navBarHeight);
                }
                else
                {
                    navBar.setIsHidden(true);
                }
            }

            // The column's height is reduced by the bar's height, so the bar and the column
            // together fill columnHeight.
            _containerView.measureView(viewController,currX,currY + navBarHeight, navViewControllerWidth, (columnHeight - navBarHeight), 1.0);

            currX += navViewControllerWidth;

            // layout the seperator
            if (NativeDictionaryUtility.containsKey(_sepLink, viewController.getPath()) == true)
            {
                CPViewBase sep = (CPViewBase)_sepLink.get(viewController.getPath());

                // The divider sits centred in the gap after the column and spans the full height.
                // For example, a 280-wide first column puts it at x 285, and the next column
                // starts at 290.
                _containerView.measureView(sep, (_colSpacing / 2) + currX, 0, _sepWidth, h);
            }

            if (i < viewsToMeasure - 1)
            {
                // don't add this on the last item
                currX += _colSpacing;
            }
        }

        // Skip the scroll view layout if the number of views changed while measuring.
        if (viewsToMeasure == getViews().size())
        {
            measureView(_scrollView, x + 0, y, w , h, 1.0);

            // The content is never narrower than the view, so a single short column doesn't leave
            // a scrollable width smaller than the visible area.
            _scrollView.setContentSize(Math.max(w, currX),  h);

            if (_layoutHasOccurred == false)
            {
                // scroll to the last column on the first layout
                updateScrollPosition(false);

                _layoutHasOccurred = true;
            }
        }

        _isLayingOut = false;

        // A layout request that arrived during this pass is replayed once here, after the guard
        // has been cleared.
        if (_needsNewLayout == true)
        {
            _needsNewLayout = false;

            triggerSizeChanged();
        }
    }

    /**
     * Scrolls so the right edge of the content is visible, and only when the content is wider than
     * the view. For example, content 900 wide in a 600-wide view scrolls to x 300.
     */
    private void updateScrollPosition(boolean animated)
    {
    	
        int contentWidth = _scrollView.getContentWidth();
        if (_scrollView.getCurrentWidth() < contentWidth)
        {
            int xPos = Math.max(0, contentWidth - (_scrollView.getCurrentWidth()));

            if (animated == true)
            {
            	_scrollView.animateScrollTo(xPos, 0);
            }
            else
            {
            	_scrollView.scrollTo(xPos, 0);
            }
        }
    }
  
    @Override
    public boolean getSupportsMainNavBar() 
    {
        return false;
    }

    @Override
    public void handlePush()
    {
        super.handlePush();

        // Lays out the new column before scrolling, so the scroll uses the updated content width.
        triggerSizeChanged();

        updateScrollPosition(true);

        
    }

    @Override
    public void handlePop(ExecutionBlock p)
    {
        super.handlePop(p);
    }

    /**
     * Columns are never dismissed by dragging; removal happens only through explicit pops.
     */
    @Override
    public boolean canDragPop()
    {
        return false;
    }
}
