package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *			A Popup manager that displays arbitrary content.
 */
public class CPContentPopupManager extends CPLocalPopupManager
{
	/**
	 *	Disables the auto generated keyboard commands for the popup
	 */
	public boolean disableKeyboardCommands;

	/**
	 * Read by cleanUp. It defaults to false, so the content view is unloaded after the popup
	 * closes unless this is set.
	 */
	private boolean _dontUnloadContentView;

	/**
	 *	Determines whether the content view needs to be unloaded after this popup closes.
	 */
	public boolean setDontUnloadContentView(boolean dontUnloadContentView)
	{
		_dontUnloadContentView = dontUnloadContentView;

		// Returns the value passed in, not the previous one.
		return dontUnloadContentView;
	}

	/**
	 *	Determines whether the content view needs to be unloaded after this popup closes.
	 */
	public boolean getDontUnloadContentView()
	{
		return _dontUnloadContentView;
	}

	/**
	 *	Initializes and returns a new instance of CPContentPopupManager (internal)
	 */
	public CPContentPopupManager(CPViewBase targetView, CPViewBase anchorView, CPViewBase contentView, int contentWidth, int contentHeight, 
	                             ExecutionBlock completionBlock, CPPopupPosition position, boolean closesOnTap, String popupId, boolean acceptsInput)
	{
		super(targetView, anchorView, false, completionBlock, position, closesOnTap, popupId);
		
		this._acceptsInput = acceptsInput;
		
		this._contentView = contentView;
		
		this._contentWidth = contentWidth;
		this._contentHeight = contentHeight;
		// This overload always shows the background overlay and leaves fit-to-content off.
		this._hasBackground = true;
	}

	boolean _hasBackground;
	boolean _fitPopupToContentSize;

	/**
	 *	Initializes and returns a new instance of CPContentPopupManager (internal)
	 */
	public CPContentPopupManager(CPViewBase targetView, CPViewBase anchorView, CPViewBase contentView, int contentWidth, int contentHeight, 
	                             final boolean fitPopupToContentSize, ExecutionBlock completionBlock, CPPopupPosition position, 
	                             boolean closesOnTap, String popupId, boolean acceptsInput, boolean hasBackground)
	{
		super(targetView, anchorView, false, completionBlock, position, closesOnTap, popupId);
		
		this._acceptsInput = acceptsInput;
		
		this._contentView = contentView;
		
		this._contentWidth = contentWidth;
		this._contentHeight = contentHeight;
		this._hasBackground = hasBackground;
		// Only this overload lets the caller choose fit-to-content and turn off the background.
		this._fitPopupToContentSize = fitPopupToContentSize;
	}

	/**
	 *	Initializes and returns a new instance of CPContentPopupManager (internal)
	 */
	public CPContentPopupManager(CPViewBase targetView, CPViewBase anchorView, CPViewBase contentView, int contentWidth, int contentHeight, 
	                             ExecutionBlock completionBlock, CPPopupPosition position, 
	                             CPPopupHeader header, int headerInset, int footerInset, CPPopupFooter footer, 
	                             boolean closesOnTap, String popupId, boolean acceptsInput)
	{
		super(targetView, anchorView, false, completionBlock, position, closesOnTap, header, headerInset, footerInset, footer);
		
		this._acceptsInput = acceptsInput;
		
		this._contentView = contentView;
		
		this._contentWidth = contentWidth;
		this._contentHeight = contentHeight;
		// Like the first overload, the background is always on here.
		this._hasBackground = true;
	}

	/**
	 * With no background the popup gets the clear color instead of the theme's background.
	 */
	protected CPThemeColor getBackgroundColor()
	{
		if (this._hasBackground)
		{
			return super.getBackgroundColor();
		}
		else
		{
			return CPTheme.clearColor();
		}
	}
	
	boolean _acceptsInput;
	
	/**
	 *	Determines whether the popup will display a screen overlay behind it.
	 */
	public boolean getHasShadowBackground()
	{
		// Same flag that getBackgroundColor checks, so the overlay and the background color always
		// agree.
		return _hasBackground;
	}
	
	/**
	 *	Determines whether the popup accepts input after opening.
	 */
	public boolean getAcceptsInput()
	{
		return _acceptsInput;
	}

	CPViewBase _contentView;

	/**
	 *	Gets the custom content view instance controlling this popup
	 */
	public CPViewBase getContentView()
	{
		return _contentView;
	}

	protected boolean getFitPopupToContentSize()
	{
		return _fitPopupToContentSize;
	}
	
	/**
	 * A content view implementing CPPopupViewDelegate takes over the popup view callbacks;
	 * otherwise the base delegate is used.
	 */
	protected CPPopupViewDelegate getViewDelegate()
	{
		if (_contentView instanceof CPPopupViewDelegate)
		{
			return (CPPopupViewDelegate)_contentView;
		}
		else
		{
			return super.getViewDelegate();
		}
	}

	public CPPopupCloseDelegate getCloseDelegate()
	{
		if (_contentView instanceof CPPopupCloseDelegate)
		{
			return (CPPopupCloseDelegate)_contentView;
		}
		else
		{
			return super.getCloseDelegate();
		}
	}

	/**
	 *	Resolves the custom content view for the popup (this is the view passed to the content popup manager)
	 */
	protected CPViewBase resolveContentView(CPPopupContainerView popupView)
	{
		return this._contentView;
	}
	
	int _contentWidth;
	int _contentHeight;

	/**
	 * The base calculation must run first so containerWidth and containerHeight are current before
	 * the content view is told. If the content view implements both interfaces, only
	 * contentPopupSizeProvided is called.
	 */
	protected void calculateContentSize()
	{
		super.calculateContentSize();
		if (_contentView instanceof CPContentPopupViewDelegate)
		{
			CPContentPopupViewDelegate contentDelegate = (CPContentPopupViewDelegate)_contentView;
			contentDelegate.contentPopupSizeProvided(this.containerWidth, this.containerHeight);
		}
		else if (_contentView instanceof CPContentPopupDynamicSizingViewDelegate)
		{
			CPContentPopupDynamicSizingViewDelegate contentDelegate = (CPContentPopupDynamicSizingViewDelegate)_contentView;
			contentDelegate.contentPopupContainerSizeChanged(this.containerWidth, this.containerHeight);
		}
	}

	/**
	 *	Determines whether the content view implements the CPContentPopupDynamicSizingViewDelegate interface
	 */
	protected boolean getIsDynamicSizing()
	{
		// Dynamic sizing depends only on the content view's type, not on any flag.
		return _contentView instanceof CPContentPopupDynamicSizingViewDelegate;
	}

	/**
	 *	Determines whether the popup can resize to full screen
	 */
	protected boolean getCanBeFullScreen()
	{
		if (_contentView instanceof CPContentPopupDynamicSizingViewDelegate)
		{
			return ((CPContentPopupDynamicSizingViewDelegate)this._contentView).canContentPopupBeFullScreen();
		}
		else
		{
			return super.getCanBeFullScreen();
		}
	}

	/**
	 * Any value other than -1, including 0, is used as given. For example, 300 yields 300, while
	 * -1 asks the content view.
	 */
	protected int getContentWidth()
	{
		// -1 means the content view's calculated width is used
		return (_contentWidth == -1 ? _contentView.getCalculatedWidth() : _contentWidth);
	}

	protected int getContentHeight()
	{
		// -1 means the content view's calculated height is used
		return (_contentHeight == -1 ? _contentView.getCalculatedHeight() : _contentHeight);
	}

	/**
	 * The base is notified before the content view. A null content view is skipped.
	 */
	public void triggerContentSizeChanged()
	{
		super.triggerContentSizeChanged();
		if (_contentView != null)
		{
			_contentView.triggerSizeChanged();
		}
	}

	/**
	 *	Returns the fallback popup position for the control
	 */
	protected CPPopupPosition getFallbackPosition()
	{
		// The fallback position comes from CPContentPopupViewDelegate, while the forced position
		// below comes from the dynamic-sizing interface.
		if (_contentView instanceof CPContentPopupViewDelegate)
		{
			CPContentPopupViewDelegate contentDelegate = (CPContentPopupViewDelegate)_contentView;
			return contentDelegate.resolvefallbackPopupPosition();
		}
		else
		{
			return super.getFallbackPosition();
		}
	}
	
	/**
	 *	Returns the forced popup position
	 */
	protected CPPopupPosition getForcedPopupPosition()
	{
		if (_contentView instanceof CPContentPopupDynamicSizingViewDelegate)
		{
			return ((CPContentPopupDynamicSizingViewDelegate)_contentView).getForcedPopupPosition();
		}
		else
		{
			return super.getForcedPopupPosition();
		}
	}

    public void focusManagerRegistered()
    {
        // Register the content view itself as a focusable element
        super.focusManagerRegistered();

        // Only a content view implementing FocusableElementDelegate is appended after the base's
        // elements and made the active element.
        if (_contentView instanceof FocusableElementDelegate)
        {
            focusElements.add(new FocusableElement(new CPWeakObject(_contentView)));
            CPKeyboardEventManager.getCurrentFocusManager().registerFocusableElements(focusElements, this.getPopupSectionId());
            CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(_contentView, false); 
        }
    }

     /**
     *	Get the supported key commands.  Depending on when this is called, it may trigger a re-generation of these commands.
     */
    public ArrayList getSupportedKeyCommands()
    {
    	// When disabled, a new empty list is returned on every call.
    	if (!disableKeyboardCommands)
    	{
    		return super.getSupportedKeyCommands();
    	}
    	
    	return new ArrayList();
    }

	/**
	 * The base cleans up first. Unloading is skipped when DontUnloadContentView is set, so the
	 * same view can be shown again.
	 */
	public void cleanUp()
	{
		super.cleanUp();

		if (this._contentView != null && !this.getDontUnloadContentView())
		{
			if (this._contentView instanceof CPViewBase)
			{
				this._contentView.unload();
			}
		}
	}
}
