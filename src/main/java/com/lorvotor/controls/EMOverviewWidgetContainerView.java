/*
 * Lays out a primary and a secondary child view, either alone or side by side with a draggable
 * divider between them. The divider child reports drags through two callbacks: one clamps a
 * proposed left width with checkWidth, the other re-runs layout. sizeChanged reads the stored left
 * width and display mode from the widget's local state, which is looked up by _widgetId. It then
 * positions the views, records each view's rectangle in the _px to _sh fields and fires the
 * registered callbacks, so outside code can read the new rectangles through the getters.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetContainerView extends CPViewBase 
{
    EMOverviewWidgetContainerViewSplitView _splitView;
    /**
     * Width of the visible gap between the two views. The splitter's hit area is wider than this
     * gap (see sizeChanged).
     */
    int _splitWidth = getCurrentTheme().getBorderWidth2();
    CPViewBase _primaryView;
    CPViewBase _secondaryView;
    /**
     * Only a request: supportsLayoutSideBySide also checks that both views are present and that
     * there is enough width.
     */
    boolean _layoutSideBySide;
    /**
     * When false, sizeChanged gives the whole area to the primary view and hides the rest.
     */
    boolean _isExpanded;
    String _widgetId;

    /**
     * Rectangles from the last layout pass, exposed through the getters. A hidden view's rectangle
     * is set to all zeros.
     */
    int _px;
    int _py;
    int _pw;
    int _ph;
    int _sx;
    int _sy;
    int _sw;
    int _sh;
    /**
     * Fired after every measure pass, even when the matching view is null, so listeners also learn
     * about collapsed areas.
     */
    ExecutionBlock _primarySizeChanged;
    ExecutionBlock _secondarySizeChanged;

    public EMOverviewWidgetContainerView(String contextId) {
        super(contextId);
        // The first block turns a drag into a relayout of this container. The second keeps the
        // dragged left width within limits.
        _splitView = new EMOverviewWidgetContainerViewSplitView(getContextId(), new ExecutionBlock() {
            @Override
            public void invoke() {
                // a bit hacky, but this calls the size change on this view
                triggerSizeChanged();
            }
            
        }, new UpdateValueBlock() {
            @Override
            public double invoke(double leftSide) {
                return checkWidth(leftSide);
            }
            
        });
        
        addView(_splitView);
    }

    public void setPrimaryView(CPViewBase view) {
        if (view != null) {
            _primaryView = view;
            addView(view);
            // Keeps the divider above the newly added child, so it stays on top and still receives
            // pointer events.
            _splitView.bringToFront();
            triggerSizeChanged();
        }
        else {
            // Passing null only detaches the current view. No relayout is started here.
            CPViewBase old = _primaryView;
            if (old != null) {
                removeView(old);
                _primaryView = null;
            }
        }
    }

    public void setSecondaryView(CPViewBase view) {
        if (view != null) {
            _secondaryView = view;
            addView(view);
            _splitView.bringToFront();
            triggerSizeChanged();
        }
        else {
            CPViewBase old = _secondaryView;
            if (old != null) {
                removeView(old);
                _secondaryView = null;
            }
        }
    }

    public void setSupportsLayoutSideBySide(boolean value) {
        _layoutSideBySide = value;
    }

    public boolean getIsExpanded() {
        return _isExpanded;
    }

    public void setIsExpanded(boolean value) {
        _isExpanded = value;
    }

    public void setWidgetId(String widgetId) {
        _widgetId = widgetId;
        _splitView.setWidgetId(widgetId);
    }

    /**
     * Clamps the primary width so that both sides keep at least the minimum size. Example: min
     * 100, split 4, container 500, request 450: 500 - 454 = 46 < 100, so the result is 500 - 104 =
     * 396.
     */
    private double checkWidth(double newWidth) {
        // check for min width of the primary view.
        double min = EMOverviewWidgetLocalState.getMinSize();
        if (newWidth < min)
            return min;

        // check to make sure newWidth + splitWidth does not squeeze the right side.
        double myWidth = getCurrentWidth();
        if (myWidth - (_splitWidth + newWidth) < min) {
            newWidth = myWidth - (min + _splitWidth);
        }

        return newWidth;
    }

    /**
     * True only when the feature is requested, both views exist and the width is at least 780
     * density-scaled units.
     */
    public boolean supportsLayoutSideBySide() {
        boolean ret = _layoutSideBySide && _secondaryView != null;
        if (ret) {
            ret = getCurrentWidth() >= NativeUIUtility.utility().densify(780) && _primaryView != null;
        }
        return ret;
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        // The split layout is only used when the widget is expanded and has a secondary view.
        if (_isExpanded && _secondaryView != null) {
            boolean sideBySide = supportsLayoutSideBySide();

            EMOverviewWidgetLocalState state = EMOverviewWidgetLocalState.resolveState(getContextId(), _widgetId);
            // The state chooses between both views, primary only or secondary only, taking into
            // account whether side by side fits.
            String mode = state.resolveSideBySideMode(sideBySide);
            if (CPStringUtility.areStringsEqual(mode, EMOverviewWidgetLocalState.sideBySideModeBoth)) {
                int lw = (int)state.getExpandedWidgetLeftSideWidth();

                // ensure we have a minimum width for secondary view
                int minSize = EMOverviewWidgetLocalState.getMinSize();
                // Example: w 600, stored 550, split 4, min 100: 600 - 554 = 46 < 100, so lw
                // becomes 496 and rw becomes 100.
                if (w - (lw + _splitWidth) < minSize) {
                    lw = w - (minSize + _splitWidth);
                }

                int rw = w - (lw + _splitWidth);
                _primaryView.setIsHidden(false);
                measurePrimaryView(0, 0, lw, h);
                
                // measure the splitter after.
                int splitWidth = getCurrentTheme().getPadding5();
                // Gives the splitter the width it uses as the starting point for the next drag.
                _splitView.updateLeftWidth(lw);
                _splitView.setIsHidden(false);
                // The splitter frame extends padding5 beyond the gap on each side. Example: lw
                // 300, padding 5, split 4 gives x 295 and width 14.
                measureView(_splitView, lw - splitWidth, 0, _splitWidth + splitWidth * 2, h, 1.0);

                int rx = lw + _splitWidth;
                _secondaryView.setIsHidden(false);
                measureSecondaryView(rx, 0, rw, h);
            }
            else if (CPStringUtility.areStringsEqual(mode, EMOverviewWidgetLocalState.sideBySideModeVisOnly)) {
                _splitView.setIsHidden(true);
                _secondaryView.setIsHidden(true);
                
                _primaryView.setIsHidden(false);
                measurePrimaryView(0, 0, w, h);
                // Zeroing the secondary rectangle lets its callback see that it is collapsed.
                measureSecondaryView(0, 0, 0, 0);
            }
            else {  // only the secondary view
                _splitView.setIsHidden(true);
                if (_primaryView != null) {
                    _primaryView.setIsHidden(true);
                }
                _secondaryView.setIsHidden(false);
                measureSecondaryView(0, 0, w, h);
                measurePrimaryView(0, 0, 0, 0);
            }
        }
        else {
            // Collapsed or no secondary view: the primary view fills the whole area.
            _splitView.setIsHidden(true);
            if (_secondaryView != null) {
                _secondaryView.setIsHidden(true);
            }
            if (_primaryView != null) {
                _primaryView.setIsHidden(false);
            }
            measureSecondaryView(0, 0, 0, 0);
            measurePrimaryView(0, 0, w, h);
        }
    }

    public int getPrimaryX() {
        return _px;
    }

    public int getPrimaryY() {
        return _py;
    }

    public int getPrimaryW() {
        return _pw;
    }

    public int getPrimaryH() {
        return _ph;
    }

    public int getSecondaryX() {
        return _sx;
    }

    public int getSecondaryY() {
        return _sy;
    }

    public int getSecondaryW() {
        return _sw;
    }

    public int getSecondaryH() {
        return _sh;
    }

    public void registerPrimaryAndSecondarySizeChanged(ExecutionBlock primary, ExecutionBlock secondary) {
        _primarySizeChanged = primary;
        _secondarySizeChanged = secondary;
    }

    protected void measurePrimaryView(int x, int y, int w, int h) {
        // Stores the rectangle before the callback fires, so the callback reads the new values.
        _px = x;
        _py = y;
        _pw = w;
        _ph = h;
        if (_primaryView != null) {
            measureView(_primaryView, x, y, w, h, 1.0);
        }
        if (_primarySizeChanged != null) {
            _primarySizeChanged.invoke();
        }
    }

    protected void measureSecondaryView(int x, int y, int w, int h) {
        _sx = x;
        _sy = y;
        _sw = w;
        _sh = h;
        if (_secondaryView != null) {
            measureView(_secondaryView, x, y, w, h, 1.0);
        }
        if (_secondarySizeChanged != null) {
            _secondarySizeChanged.invoke();
        }
    }

    @Override
    public void unload() {
        // Child views are unloaded and their references dropped after the base unload.
        super.unload();
        CPViewBase view = _primaryView;
        if (view != null) {
            view.unload();
            _primaryView = null;
        }
        view = _secondaryView;
        if (view != null) {
            view.unload();
            _secondaryView = null;
        }
    }
}
