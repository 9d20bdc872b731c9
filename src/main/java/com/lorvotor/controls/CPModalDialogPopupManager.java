/*
 * Sizes, positions and animates a modal dialog popup inside a popup container. The constructor
 * wraps the navigation controller's view in a clipping content view, which sits inside a themed
 * shadow view; show adds the shadow view to the container and sets the content.
 * prepareForAnimation and layoutPopup both run layoutStuff: the first with a start offset and
 * shadow opacity for the entry animation, the second at rest. prepareForAnimation also records the
 * width that later picks the animation durations, and cleanUp unloads the navigation controller
 * and the display view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPModalDialogPopupManager extends CPPopupManagerBase
{
	/**
	 * A maxWidth or maxHeight of -1 means that dimension comes from the display view's calculated
	 * size; isFullScreen makes the dialog fill the whole container.
	 */
	public CPModalDialogPopupManager(CPNavigationViewController contentView, CPViewBase relView, CPViewBase displayView, CPPopupViewDelegate viewDelegate, boolean isFullScreen, int maxWidth, int maxHeight)
	{
		_maxWidth = maxWidth;
		_maxHeight = maxHeight;
		_viewDelegate = viewDelegate;
		_containerView = new CPModalDialogContentView();
		_displayView = displayView;
		_fullScreen = isFullScreen;
		_nav = contentView;
		_contentView = _nav.getView();
		_shadowView = new CPView();
		_shadowView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		// Clipping keeps the content inside the rounded corners set during layout.
		_containerView.setClipToBounds(true);
		ThemeManager.theme().applyModalDialogShadowToView(_shadowView);
		_shadowView.addView(_containerView);
		_relView = relView;
	}
	
	public CPViewBase getDisplayView()
	{
		return _displayView;
	}

	public void triggerContentSizeChanged()
	{
		// After the base notification, the display view is told its size changed so it can
		// recompute before the next layout.
		super.triggerContentSizeChanged();
		if (_displayView != null)
			_displayView.triggerSizeChanged();
	}
	
	protected CPPopupViewDelegate getViewDelegate() 
	{
		return _viewDelegate;
	}
	
	@Override
	public CPPopupCloseDelegate getCloseDelegate() 
	{
		// A display view that implements the close delegate handles closing itself; otherwise the
		// base delegate is used.
		if (_displayView instanceof CPPopupCloseDelegate)
		{
			return (CPPopupCloseDelegate)_displayView;
		}
		return super.getCloseDelegate();
	}
	/**
	 * Container width saved by prepareForAnimation and read by the animation duration overrides;
	 * it is 0 until then.
	 */
	int _dialogW;
	@Override
	public void show(CPPopupContainerView contentContainer)
	{
		contentContainer.addView(_shadowView);
		_containerView.setContent(_contentView);		
	}

    @Override
	public boolean getIsFullScreen()
    {
        return _fullScreen;
    }
	
	@Override
    public void hide()
    {
        // no op
    }
	
	@Override
	public boolean getAutoHidesAfterDuration()
	{
		return false;
	}
	
    @Override
	public boolean getAutoHideWhenClickingOutsideView()
    {
        return false;
    }

    @Override
	public boolean getAcceptsInput()
    {
        return true;
    }

    @Override
	public void finishedShowing()
    {
        super.finishedShowing();
    }
	
	@Override
	public void layoutPopup(CPPopupContainerView contentContainer, CPViewBase relView, int w, int h)
	{
		super.layoutPopup(contentContainer, relView, w, h);
		// Final resting layout: no vertical offset and a fully opaque shadow.
		layoutStuff(contentContainer, relView, w, h, 0, 1.0);
	}
	
    /**
     * Computes the dialog frame for a w by h container, then measures the shadow view at that
     * frame shifted down by yOff and the content view at the shadow view's origin. The 5000 dp
     * starting size means that when no size is known, the available inner area alone decides the
     * frame.
     */
    private void layoutStuff(CPPopupContainerView contentContainer, CPViewBase relView, int w, int h, int yOff, double shadowOpacity)
    {
    	int calculatedW = NativeUIUtility.utility().densify(5000);
        int calculatedH = NativeUIUtility.utility().densify(5000);
        
        // Sizing to fit is needed only when at least one dimension comes from the display view.
        if (_displayView != null && (_maxWidth == -1 || _maxHeight == -1))
        	_displayView.calculateSizeToFit();		//make sure it's calced
        //calculate width
    	if (_maxWidth == -1 && _displayView != null)
    	{
    		// A non-positive calculated width keeps the large default.
    		int calcW = _displayView.getCalculatedWidth();
    		if (calcW > 0)
    			calculatedW = calcW;
    	}
    	else if (_maxWidth != -1)
    		calculatedW = _maxWidth;
    	
        //calculate height
        if (_maxHeight == -1 && _displayView != null)
        {
        	int calcH;
        	// Height can depend on width, so a dialog delegate is asked for its height at the
        	// width chosen above.
        	if (_displayView instanceof CPModalDialogDelegate)
        		calcH = ((CPModalDialogDelegate)_displayView).calculateHeightForDialog(calculatedW);
        	else
        		calcH = _displayView.getCalculatedHeight();
        	
        	if (calcH > 0)
        		calculatedH = calcH;
        }
        else if (_maxHeight != -1)
        	calculatedH = _maxHeight;
        
        
        int innerWidth, innerHeight;
        int explicitH = -1;
        int statusBarPadding = NativeUIUtility.utility().getScreenTopInset();
        double contentHeight = 0;
        if (_fullScreen)
        {
        	// Full screen has no rounded corners, and the frame equals the container.
        	_containerView.setCornerRadius(0);
        	_shadowView.setCornerRadius(0);
        	innerHeight = calculatedH = h;
        	innerWidth = calculatedW = w;
        }
        else if (isSmallFullScreenMode(w))
        {
        	//use small screen sizing rules
        	double topInset = statusBarPadding > 0 ? statusBarPadding : ThemeManager.theme().getPadding40();
        	// Small-screen mode docks the dialog to the bottom as a sheet. Example: h 800 and top
        	// inset 40 leave 760; content of 300 fits, so topInset becomes 500 and the sheet fills
        	// the bottom 300, while content of 900 is cut to 760.
        	int availHeight = h - (int)topInset;
        	if (_displayView instanceof CPModalDialogDelegate)
        	{
        		contentHeight = ((CPModalDialogDelegate)_displayView).calculateHeightForDialog(w);
        		if (contentHeight <= availHeight)
        			topInset = h - contentHeight;
        		else 
        			contentHeight= availHeight;
        	}
        	else
        	{
        		contentHeight = availHeight;
        	}
        	// explicitH later replaces the centered top.
        	explicitH = (int)topInset;
        
    		// Adding the corner radius makes the frame run past the container's bottom edge (500 +
    		// 300 + radius > 800), so only the top corners show rounded.
    		calculatedH = (int)contentHeight + ThemeManager.theme().getModalCornerRadius();
        	
        	_containerView.setCornerRadius(ThemeManager.theme().getModalCornerRadius());
        	_shadowView.setCornerRadius(ThemeManager.theme().getModalCornerRadius());
        	innerWidth = w;
        	innerHeight = h;
        	calculatedW = w;
        }
        else
        {
        	// Otherwise the dialog is centered with theme padding on each side, so the padding is
        	// doubled.
        	int padding = ThemeManager.theme().resolvePadding(w);
        	padding *= 2;
        	
        	innerWidth = w - padding;
            innerHeight = h - padding;
            
            _containerView.setCornerRadius(ThemeManager.theme().getModalCornerRadius());
            _shadowView.setCornerRadius(ThemeManager.theme().getModalCornerRadius());
        }
        
        // The frame is the wanted size capped by the available inner area.
        int frameW = Math.min(calculatedW, innerWidth);
        int frameH = Math.min(calculatedH, innerHeight);
        
        int left = w / 2 - frameW / 2;
        int top = h / 2 - frameH / 2;
        
        // Only small-screen mode sets explicitH; the other modes stay centered.
        if (explicitH > 0)
        {
        	top = explicitH;
        }
        
        // Keeps the frame below the status bar; the height shrinks by the amount the top moved
        // down, so the bottom edge stays put.
        if (top < statusBarPadding)
        {
        	frameH -= (statusBarPadding - top);
        	top = statusBarPadding;
        }
        
        // contentHeight is set only in small-screen mode, where it gives the content view its
        // usable height without the extra corner radius included in frameH.
        if (contentHeight > 0)
        	_containerView.contentHeight = (int)contentHeight;
        else
        	_containerView.contentHeight = frameH;
        
        // The shadow view is placed in container coordinates and offset by yOff for animation; the
        // content view fills it at full opacity.
        contentContainer.measureView(_shadowView, left, top + yOff, frameW, frameH, shadowOpacity);
        contentContainer.measureView(_containerView, 0, 0, frameW, frameH, 1.0);
    }
	
	
	/**
	 * Phones always use small-screen rules; other devices use them only below the theme's wide
	 * screen threshold.
	 */
	protected boolean isSmallFullScreenMode(int w)
	{
		//always use small screen rules on phone
		if (NativeUIUtility.utility().isPhone())
			return true;
		
		return w < ThemeManager.theme().getWideScreenThreshold();
	}
	
	public double getOverrideAnimationInDuration()
	{
		// Uses the width saved by prepareForAnimation.
		if (isSmallFullScreenMode(_dialogW))
			return ThemeManager.theme().getVisualizeAnimationDuration();
		return super.getOverrideAnimationInDuration();
	}
	
	public double getOverrideAnimationOutDuration()
	{
		if (isSmallFullScreenMode(_dialogW))
			return ThemeManager.theme().getVisualizeAnimationDuration();
		return super.getOverrideAnimationOutDuration();
	}
	
	@Override
    public void prepareForAnimation(CPPopupContainerView contentContainer, CPViewBase relView, int w, int h)
    {
		// Saved so the animation duration overrides use this container width.
		_dialogW = w;
        super.prepareForAnimation(contentContainer, relView, w, h);
        
        //set up animated stuff
        int yOff = NativeUIUtility.utility().densify(50);
        double shadowOpacity = 0.0;
        if (isSmallFullScreenMode(w))
        {
        	//start offscreen
        	yOff = h;
        	shadowOpacity = 1.0;
        }
        
        layoutStuff(contentContainer, relView, w, h, yOff, shadowOpacity);
    }
	
	@Override
    public void cleanUp()
    {
        super.cleanUp();

        // Once _nav is null, getSupportedKeyCommands skips it.
        _nav.unload();
        _nav = null;
        
        if (_displayView != null)
        	_displayView.unload();
    }
	
	@Override
    public ArrayList getSupportedKeyCommands()
    {
        // Merges key commands from the base class, the navigation controller and the display view
        // into one list.
        ArrayList commands = super.getSupportedKeyCommands();

        if (_nav != null)
			ArrayUtility.addToCPReadOnlyList(commands, _nav.getSupportedKeyCommands());
        if (_displayView != null)
            ArrayUtility.addToCPReadOnlyList(commands, _displayView.getSupportedKeyCommands());

        return commands;
    }
	
	
	
	//ivars
	CPNavigationViewController _nav;
	/**
	 * _containerView clips the content and holds its usable height; _shadowView is its parent and
	 * is the view actually added to the popup container.
	 */
	CPModalDialogContentView _containerView;
	CPViewBase _displayView;
	CPViewBase _contentView;
	CPView _shadowView;
	CPViewBase _relView;
	boolean _fullScreen;
    CPPopupViewDelegate _viewDelegate;
    /**
     * -1 means the size comes from the display view.
     */
    int _maxWidth;
    int _maxHeight;
}
