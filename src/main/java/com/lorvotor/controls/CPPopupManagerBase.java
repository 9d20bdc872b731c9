/*
 * Base class for popup managers: subclasses supply show, hide and the input flags, and the base
 * handles layout, closing, lifecycle hooks and keyboard focus. layoutPopup and prepareForAnimation
 * cache the container, root view and size through ensureRoot, so a later triggerLayout can repeat
 * the layout with the last size. Close requests go through a caller-set close action, and the
 * animation flag is combined with _shouldAnimateOnClosing first. finishedShowing, closing and
 * cleanUp forward to an optional view delegate, which is null unless a subclass overrides
 * getViewDelegate. With keyboard support, finishedShowing registers a focus section under a lazily
 * generated id, and cleanUp unregisters the tracked elements under that same id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class CPPopupManagerBase implements CPSectionContainer
{
    //region Fields

    CPPopupContainerView _popup;
    
    /**
     * Root view cached by ensureRoot and reused by the parameterless triggerLayout.
     */
    CPViewBase _root;
    String _popupId;
    
    /**
     * Generated once by getPopupSectionId, so the section created on registration and the one
     * unregistered in cleanUp share an id.
     */
    String _popupSectionId;
    /**
     * Last size passed to ensureRoot; triggerLayout lays out again at this size rather than asking
     * for a new one.
     */
    int _previousPopupHeight;
    int _previousPopupWidth;
    
    public boolean isShowing;
    public int containerHeight;
    public int containerWidth;
    public CPViewBase rootView;

    public CPViewBase relativeView;

    public CPNavigationViewController navController;
    
    public CPFocusManager focusManager;
    /**
     * Replaced with a new empty list on every focusManagerRegistered call and handed to the focus
     * manager in cleanUp.
     */
    protected ArrayList focusElements;
    
    //endregion
    
    //region Properties

    public abstract boolean getAcceptsInput();
    
    public abstract boolean getAutoHideWhenClickingOutsideView();
    
    public abstract boolean getAutoHidesAfterDuration();
    
    //endregion
    
    //region Methods
    
    public abstract void hide();
    
    public abstract void show( CPPopupContainerView containerView );
    
    // 0 leaves the popup open but unseen.
    public void setPopupOpacity(float value)
    {
        // _popup is set only by ensureRoot, so this does nothing before the first layoutPopup or
        // prepareForAnimation.
        if (_popup != null)
        {
            _popup.setAlpha(value);
        }
    }

    public CPPopupCloseDelegate getCloseDelegate()
    {
        return null;
    }
    
    public boolean getConsiderAsTopMostPopup()
    {
        return true;
    }

    /**
     * Stores the id, pushes it to the view delegate through popupIdChanged, and returns the stored
     * value.
     */
    public String setPopupId( String value )
    {
        _popupId = value;
        this.popupIdChanged( value );
        
        return _popupId;
    }
    public String getPopupId()
    {
        return _popupId;
    }
    
    protected void popupIdChanged( String value )
    {
        CPPopupViewDelegate viewDelegate = this.getViewDelegate();
        if ( viewDelegate != null )
        {
            viewDelegate.setPopupId( value );
        }
    }
    
    /**
     * Default of 1500; CPPopupNotificationMessageManager overrides it with 3000.
     */
    public double getAutoHideDuration()
    {
        return 1500;
    }

    public boolean getIsFullScreen()
    {
        return false;
    }
    
    public boolean getKeepTopMost()
    {
        return false;
    }

    public int getBackgroundViewColor()
    {
        return ThemeManager.theme().getModalShadeColor().getColor();
    }
    
    public int getSmallScreenBackgroundViewColor()
    {
        return ThemeManager.theme().getSmallScreenModalShadeColor().getColor();
    }

    public double getOverrideAnimationInDuration()
    {
        return -1.0;
    }

    public double getOverrideAnimationOutDuration()
    {
        return -1.0;
    }

    public boolean getSupportsAnimating()
    {
        return true;
    }

    public boolean getSupportsBackgroundView()
    {
        return true;
    }
    
    public boolean getSupportsKeyboard()
    {
        return true;
    }
    
    protected CPPopupViewDelegate getViewDelegate()
    {
        return null;
    }

    /**
     * Null until setClosePopupAction is called, and closePopup does nothing while it is null.
     */
    ExecutionBoolBlock _closePopupAction;
    public ExecutionBoolBlock setClosePopupAction( ExecutionBoolBlock value )
    {
        _closePopupAction = value;
        
        return _closePopupAction;
    }
    public ExecutionBoolBlock getClosePopupAction()
    {
        return _closePopupAction;
    }
    
    /**
     * Starts true, so closing animates unless a caller turns it off.
     */
    private boolean _shouldAnimateOnClosing = true;

    /**
     * With this off, the popup always closes without animation.
     */
    public boolean setShouldAnimateOnClosing( boolean value )
    {
        return _shouldAnimateOnClosing = value;
    }

    protected void closePopup( boolean animated )
    {
        if ( this.getClosePopupAction() != null )
        {
            // The flag gates the request: closePopup(true) with the flag off invokes the action
            // with false, and closePopup(false) always passes false.
            this.getClosePopupAction().invoke( animated && _shouldAnimateOnClosing );
        }
    }

    /**
     * The delegate is told first, then the focus section is registered, but only when keyboard
     * support is on.
     */
    public void finishedShowing()
    {
        CPPopupViewDelegate viewDelegate = this.getViewDelegate();
        if ( viewDelegate != null )
        {
            viewDelegate.popupFinishedShowing();
        }
        if ( this.getSupportsKeyboard() )
        {
            this.focusManagerRegistered();
        }
    }

    /**
     * Hides the popup without closing it, e.g. while its content is dragged elsewhere.
     */
    public void setIsHidden( boolean value )
    {
        if ( _popup != null )
        {
            _popup.setIsHidden(value);
        }
    }

    protected CPPopupContainerView getPopup()
    {
        return _popup;
    }

    protected CPViewBase getRoot()
    {
        return _root;
    }
    
    public void layoutPopup( CPPopupContainerView container, final CPViewBase rootView, int rootWidth, int rootHeight )
    {
        // Caching before measuring lets triggerLayout and invalidateBounds repeat this layout
        // later with the same root and size.
        this.ensureRoot( container, rootView, rootWidth, rootHeight );
        rootView.measureView( container, 0, 0, rootWidth, rootHeight, 1.0 );
    }
    
    protected void triggerLayout( final boolean animated )
    {
        // Only trigger the layout if we have a popup
        if ( _popup != null )
        {
            if ( animated )
            {
                // The layout runs both inside the animation block and in its completion block, so
                // the final frames are applied again once the animation ends.
                _popup.animate( ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        triggerLayout();
                    }
                }, new ExecutionBoolBlock()
                {
                    @Override
                    public void invoke( boolean arg1 )
                    {
                        triggerLayout();
                    }
                } );
            }
            else
            {
                this.triggerLayout();
            }
        }
    }
    
    /**
     * Depends on the values cached by ensureRoot, so it has no effect until a popup has been laid
     * out or prepared.
     */
    private void triggerLayout()
    {
        if ( _popup != null )
        {
            this.layoutPopup( _popup, _root, _previousPopupWidth, _previousPopupHeight );
        }
    }
    
    /**
     * Empty hook for subclasses that react to content size changes.
     */
    public void triggerContentSizeChanged()
    {
        
    }

    public void invalidateBounds()
    {
        // Relayout without animation
        this.triggerLayout( false );
    }
    
    public void closing()
    {
        CPPopupViewDelegate viewDelegate = this.getViewDelegate();
        if ( viewDelegate != null )
        {
            viewDelegate.popupClosing();
        }
    }
    
    protected void ensureRoot( CPPopupContainerView container, CPViewBase rootView, int rootWidth, int rootHeight )
    {
        // Cache off any variables we might want to use for our popup manager
        _popup = container;
        // Each call overwrites the cache, so only the most recent layout or animation preparation
        // is remembered.
        _root = rootView;
        _previousPopupWidth = rootWidth;
        _previousPopupHeight = rootHeight;
    }

    public void prepareForAnimation( CPPopupContainerView popup, final CPViewBase rootView, int rootWidth, int rootHeight )
    {
        // Same caching and measuring as layoutPopup; subclasses override the two separately so
        // that the animation-start layout can differ.
        this.ensureRoot( popup, rootView, rootWidth, rootHeight );
        rootView.measureView( popup, 0, 0, rootWidth, rootHeight, 1.0 );
    }

    public void cleanUp()
    {
        // When we cleanup we may need to unregister a focus manager so let's grab it before doing so. 
        if ( this.getSupportsKeyboard() )
        {
            // The current focus manager is looked up globally rather than taken from the
            // focusManager field.
            CPFocusManager currentFocusManager = CPKeyboardEventManager.getCurrentFocusManager();
            if ( currentFocusManager != null )
            {
                // Unregistering happens before the delegate cleanup and uses the same section id
                // created in focusManagerRegistered.
                currentFocusManager.unregisterFocusableElements( focusElements, this.getPopupSectionId() );
            }
        }
        
        CPPopupViewDelegate viewDelegate = this.getViewDelegate();
        if ( viewDelegate != null )
        {
            viewDelegate.cleanupAfterPopupCloses();
        }
    }

    //endregion
    
    //region CPSectionContainer
    
    protected String getPopupSectionId()
    {
        if ( _popupSectionId == null )
        {
            _popupSectionId = "PopupSectionId: " + NativeStringUtility.generateUID();
        }
        
        return _popupSectionId;
    }
    
    public void focusManagerRegistered()
    {
        // Add an array to keep track of the focusable elements for a popup
        focusElements = new ArrayList();
        // Without a focus manager no section is created, but the tracking list is still reset and
        // nested navigation is still notified.
        if ( focusManager != null )
        {
            // Create a new section if our focus manager is valid
            focusManager.createNewSection( this.getPopupSectionId(), this );
        }
        
        // Also notify if we have any nested navigation.
        if ( navController != null )
        {
            navController.focusManagerRegistered();
        }
    }

    public boolean canSectionGetFocus()
    {
        return true;
    }
    
    public ArrayList getSupportedKeyCommands()
    {
        // A new list is returned on each call, so overrides can add their own commands to the
        // result of super.
        return new ArrayList();
    }    
    
    public FocusableElementDelegate getSectionView()
    {
        // No view is tied to the section by default.
        return null;
    }
    
    //endregion
}
