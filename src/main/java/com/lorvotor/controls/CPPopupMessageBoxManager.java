/*
 * Shows a centered message box, either plain or a rich variant with items, with a shadow view of
 * the same frame behind it. The main constructor builds the box and wires its confirm, cancel and
 * optional close buttons to private methods. Each of those methods closes the popup with animation
 * and then passes _info to the matching caller action. show adds the shadow and the box to the
 * container. layoutPopup and prepareForAnimation size the box from the available width and then
 * center both views, with the animation-start state invisible and shifted by the theme's
 * navigation offset. Keyboard commands mirror whichever actions were supplied.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupMessageBoxManager extends CPPopupManagerBase
{
    //region Fields

    CPMessageBoxView _messageBox; 
    /**
     * Set in show and used by cancel, confirm, close and the key commands, so those need show to
     * have run first.
     */
    CPPopupContainerView _popup;
    
    /**
     * True exactly when cancelText is non-null.
     */
    boolean _hasCancelButton;
    
    boolean _isOldPopupStyle;
    
    boolean _isModal;
    
    /**
     * Passed unchanged to whichever of the confirm, cancel or close actions fires.
     */
    Object _info;   
    boolean _keepTopMost;
    
    ObjectBlock _confirmAction;
    ObjectBlock _cancelAction;
    ObjectBlock _closeAction;
    
    CPView _shadowView;
    
    /**
     * Written by calculateMessageBoxSize and read by layout, so the size has to be calculated
     * before every layout pass.
     */
    int _totalHeight;
    int _totalWidth;
    
    /**
     * Null for the three short constructors, which all pass null as the view.
     */
    CPViewBase _view;
    
    //endregion
    
    //region Properties
    
    public boolean getAcceptsInput()
    {
        return true;
    }
    
    public boolean getAutoHideWhenClickingOutsideView()
    {
        // A modal box stays open when the user taps outside it; a non-modal one auto-hides.
        return !_isModal;
    }
    
    public boolean getAutoHidesAfterDuration()
    {
        return false;
    }
    
    public boolean getKeepTopMost()
    {
        return _keepTopMost;
    }
    
    //endregion
    
    //region Methods
    
    public CPPopupMessageBoxManager( String title, PathIcon icon, String message, String confirmText, String cancelText, int style, boolean isModal, boolean isOldPopupStyle, Object info, ObjectBlock confirmAction, ObjectBlock cancelAction, ObjectBlock closeAction )
    {
        // Plain box without items; _keepTopMost keeps its default of false.
        this( null, title, icon, message, false, null, confirmText, cancelText, style, isModal, isOldPopupStyle, info, confirmAction, cancelAction, closeAction );
    }
    
    public CPPopupMessageBoxManager( String title, PathIcon icon, String message, ArrayList items, String confirmText, String cancelText, int style, boolean isModal, boolean isOldPopupStyle, Object info, ObjectBlock confirmAction, ObjectBlock cancelAction, ObjectBlock closeAction )
    {
        // Passes isRich as true, so the box is built as a CPRichMessageBoxView showing items.
        this( null, title, icon, message, true, items, confirmText, cancelText, style, isModal, isOldPopupStyle, info, confirmAction, cancelAction, closeAction );
    }
    
    public CPPopupMessageBoxManager( String title, PathIcon icon, String message, String confirmText, String cancelText, int style, boolean isModal, boolean isOldPopupStyle, Object info, ObjectBlock confirmAction, ObjectBlock cancelAction, ObjectBlock closeAction, boolean keepTopMost )
    {
        this( null, title, icon, message, false, null, confirmText, cancelText, style, isModal, isOldPopupStyle, info, confirmAction, cancelAction, closeAction );   
        
        // Assigned after the delegating constructor, which has no keepTopMost parameter.
        _keepTopMost = keepTopMost;
    }
    
    /**
     * Confirm and cancel callbacks are always wired to the box, but the close callback is passed
     * only when closeAction is non-null, and null otherwise.
     */
    public CPPopupMessageBoxManager( CPViewBase view, String title, PathIcon icon, String message, boolean isRich, ArrayList items, final String confirmText, final String cancelText, final int style, boolean isModal,
        boolean isOldPopupStyle, Object info, final ObjectBlock confirmAction, final ObjectBlock cancelAction, final ObjectBlock closeAction )
    {
        _view = view;
        
        _isOldPopupStyle = isOldPopupStyle;
        
        _isModal = isModal;
        
        _info = info;

        // Create either a rich or a plain message box; the close button is only wired up when a close action exists
        if ( isRich )
        {
            _messageBox = new CPRichMessageBoxView( _view, title, icon, message, items, confirmText, cancelText, style, new ExecutionBlock()
            {
                public void invoke()
                {
                    confirm();
                }
            }, new ExecutionBlock()
            {
                public void invoke()
                {
                    cancel();
                }
            },
                closeAction != null ? new ExecutionBlock()
                {
                    public void invoke()
                    {
                        close();
                    }
                } : null );
        }
        else
        {
            _messageBox = new CPMessageBoxView( _view, title, icon, message, confirmText, cancelText, style, new ExecutionBlock()
            {
                public void invoke()
                {
                    confirm();
                }
            }, new ExecutionBlock()
            {
                public void invoke()
                {
                    cancel();
                }
            },
                closeAction != null ? new ExecutionBlock()
                {
                    public void invoke()
                    {
                        close();
                    }
                } : null );
        }
        // Clipping keeps the content inside the rounded corners set on the next line.
        _messageBox.setClipToBounds( true );
        
        _messageBox.setCornerRadius( ThemeManager.theme().getModalCornerRadius() );
        
        _hasCancelButton = ( cancelText != null );
        
        // The actions are stored here and invoked by the private handlers only after the popup has
        // been asked to close.
        _cancelAction = cancelAction;
        _confirmAction = confirmAction;
        _closeAction = closeAction;
    }
    
    public void applyColorSet( CPThemeColorSet colorSet )
    {
        _messageBox.applyColorSet( colorSet );
    }
    
    public void setConfirmColorSet( CPThemeColorSet colorSet )
    {
        _messageBox.setConfirmColorSet( colorSet );
    }
    
    public void finishedShowing()
    {
        super.finishedShowing();
    }
    
    /**
     * The close is requested before the caller's action runs; the action receives _info.
     */
    private void cancel()
    {
        // The box should hide itself
        _popup.close( true );
        
        if ( _cancelAction != null )
        {
            _cancelAction.invoke( _info );
        }
    }

    private void confirm()
    {
        // The box should hide itself
        _popup.close( true );
        
        if ( _confirmAction != null )
        {
            _confirmAction.invoke( _info );
        }
    }
    
    private void close()
    {
        // The box should hide itself
        _popup.close( true );
        
        if ( _closeAction != null )
        {
            _closeAction.invoke( _info );
        }
    }
    
    /**
     * After the base class creates the popup's section, the box gets the id of the focus manager's
     * current section so that its controls register there.
     */
    public void focusManagerRegistered()
    {
        super.focusManagerRegistered();

        if ( focusManager != null )
        {
            _messageBox.focusManagerRegistered( focusManager.currentSection.sectionId );
        }
    }
    
    /**
     * Empty; this manager closes through _popup.close instead.
     */
    public void hide()
    {
    }
    
    public void show( CPPopupContainerView containerView )
    {
        // Kept for the button handlers and key commands that close the popup.
        _popup = containerView;
        
        // Initialize the shadow view that will be used by the popup
        _shadowView = new CPView();
        _shadowView.setBackgroundColor( ThemeManager.theme().getMainBackgroundColor().getNative() );
        _shadowView.setCornerRadius( ThemeManager.theme().getModalCornerRadius() );
        
        ThemeManager.theme().applyModalDialogShadowToView( _shadowView );
        
        // The shadow is added first and the box second, and layout gives both the same frame.
        containerView.addView( _shadowView );
        containerView.addView( _messageBox );
    }
    
    public ArrayList getSupportedKeyCommands()
    {
        ArrayList keyCommands = super.getSupportedKeyCommands();
        
        // The close key combos get a command only when a close action exists, matching the close
        // button wired in the constructor.
        if ( _closeAction != null )
        {
            keyCommands.add( new CPKeyCommand( CPKeyCombo.getClose(), new CPKeyboardCommandBlock()
            {
                public void invoke( CPKeyCombo keyCombo )
                {
                    close();
                }
            } ) );
        }
        if ( _confirmAction != null )
        {
            // The confirm command is bound to a combo built from key code 66 with no modifiers.
            keyCommands.add( new CPKeyCommand( new CPKeyCombo( "Confirm", 66, false, false, false ), new CPKeyboardCommandBlock()
            {
                public void invoke( CPKeyCombo keyCombo )
                {
                    confirm();
                }
            } ) );
        }
        // Fallback when no action was supplied: the close combos plus the key code 66 combo just
        // close the popup without invoking anything.
        if ( _confirmAction == null && _closeAction == null && _cancelAction == null )
        {
            ArrayList combos = CPKeyCombo.getClose();
            combos.add( new CPKeyCombo( "Close", 66, false, false, false ) );
            
            keyCommands.add( new CPKeyCommand( combos, new CPKeyboardCommandBlock()
            {
                public void invoke( CPKeyCombo keyCombo )
                {
                    _popup.close( true );
                }
            } ) );
        }
        
        return keyCommands;
    }
    
    /**
     * Centers the box using the cached totals, for example a root of 1000 by 800 and a box of 600
     * by 300 gives left 500 - 300 = 200 and top 400 - 150 = 250; while animating, opacity is 0 and
     * top also gets the theme's navigation offset.
     */
    private void layout( CPPopupContainerView container, int rootWidth, int rootHeight, boolean isAnimating )
    {
        // Get our total width and height that we previously calculated
        int totalWidth = _totalWidth;
        int totalHeight = _totalHeight;
        
        // We don't want to show the view if we are animating
        double opacity = isAnimating ? 0 : 1;
        
        // Figure out our offset
        int offset = isAnimating ? ThemeManager.theme().getNavigationOffsetDistance() : 0;
        
        // Get our top based on the root view taking into account the animation offset
        int top = ( rootHeight / 2 ) - ( totalHeight / 2 ) + ( offset );
        
        // Center horizontally
        int left = ( rootWidth / 2 ) - ( totalWidth / 2 );
        
        container.measureView( _messageBox, left, top, totalWidth, totalHeight, opacity );
        
        container.measureView( _shadowView, left, top, totalWidth, totalHeight, opacity );
    }

    public void layoutPopup( CPPopupContainerView container, CPViewBase rootView, int rootWidth, int rootHeight )
    {
        // Must run before layout, since layout reads the totals this computes.
        this.calculateMessageBoxSize( rootWidth );
        
        super.layoutPopup( container, rootView, rootWidth, rootHeight );
        
        this.layout( container, rootWidth, rootHeight, false );
    }

    public void prepareForAnimation( final CPPopupContainerView popup, CPViewBase rootView, int rootWidth, int rootHeight )
    {
        // Same sizing as layoutPopup, but layout is called with isAnimating true so both views
        // start hidden and offset.
        this.calculateMessageBoxSize( rootWidth );
        
        super.prepareForAnimation( popup, rootView, rootWidth, rootHeight );
        
        this.layout( popup, rootWidth, rootHeight, true );
    }
    
    /**
     * Uses the theme width unless the available width is too small: with a theme width of 600 and
     * padding of 80 (if densify(40) returns 40), a width of 500 is less than 680, so the box
     * becomes 420 wide; a width of 0 or less keeps 600.
     */
    public void calculateMessageBoxSize( int width )
    {
        int maxWidth = ThemeManager.theme().getMessageBoxWidth();
        int padding = NativeUIUtility.utility().densify( 40 ) * 2;
        
        if ( width > 0 )
        {
            if ( width < maxWidth + padding )
            {
                maxWidth = width - padding;
            }
        }
        
        // Calculate the height for the available width
        _totalHeight = _messageBox.calculateSize( maxWidth );
        
        // Set our total width based on our calculated max width
        _totalWidth = maxWidth;
    }
    
    //endregion
}
