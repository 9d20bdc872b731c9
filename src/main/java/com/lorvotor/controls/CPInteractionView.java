/*
 * Base view for clickable controls that tracks hover, pressed, focus and selected flags and turns
 * them into a look. updateInteractionStates turns the flags into a color on an optional highlight
 * background child view, or focus falls back to a border change. resolveOpacity turns the same
 * flags into an opacity. Pointer, focus, enable and selection calls all feed those flags. Tooltips
 * are shown through CPPopupManager after a hover delay, a long press or a forced duration. The
 * open popup's id is kept so that hideTooltip can close it. Subclasses opt into the highlight view
 * by overriding getSupportsHighlightBackgroundView, which returns false here.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

public class CPInteractionView extends CPView
{
	public CPInteractionView() { }

	public CPInteractionView(String contextId) { super(contextId); }

	/**
	 * Rest color restored by applyRestColor. setBackgroundColor records it, so the highlight view
	 * returns to the control's own background.
	 */
	int _defaultBg;
	boolean _disableBackgroundHighlights;
	/**
	 * Last flags given to updateInteractionStates. The no-argument overload, focus changes and
	 * selection clearing replay them.
	 */
	boolean _isCurrentlyHovering;
	boolean _isMouseCurrentlyDown;
	private CPThemeColor _overridePressedColor;
	private CPThemeColor _overrideHoverColor;
	CPThemeColorSet _selectionColorSet;
	boolean _selectedVal;
	CPCursors _cursor;
	ExecutionBlock _interactionChangedAction;
	/**
	 * Pending hover-delay timer. Non-null means a delayed show is waiting, and killTooltipTimer
	 * stops it and clears it.
	 */
	CPTimer _tooltipTimer;
	/**
	 * Id of the open tooltip popup. While it is set, showTooltip opens no second popup. Null means
	 * nothing to close.
	 */
	String _tooltipId;
	String _toolTipText;
	String _tooltipSubText;
	/**
	 * Kept apart from _tooltipTimer, so that hovering or showing a tooltip does not cancel the
	 * forced hide. unload stops it.
	 */
	CPTimer _forceTooltipTimer;
	private Object _stateInfo;
	private double _stateValue;
	private boolean _showMouseOverTooltipImmediately;
	CPThemeColorSet _toolTipColor;
	Typeface _tooltipFont;
	float _tooltipFontSize;
	/**
	 * Set on pointer enter and cleared on leave. isOverInteractionArea returns it unless a
	 * subclass narrows the hit area.
	 */
	boolean _isActuallyOver;
	/**
	 * Border saved by applyFocusStyling and put back by clearFocusStyling.
	 */
	int _borderColor;
	int _borderWidth;
	private CPPopupPosition _tooltipPosition;
	private boolean _ignoreDisabledOpacity;
	private boolean _supportsInteractionOpacity;
	CPView _highlightBackgroundView;
	
	String _richText;
	
	ArrayList _richTriggers;

	public Object setStateInfo(Object value)
	{
		_stateInfo = value;
		return value;
	}

	public Object getStateInfo()
	{
		return _stateInfo;
	}

	public double setStateValue(double stateValue)
	{
		_stateValue = stateValue;
		return _stateValue;
	}

	public double getStateValue()
	{
		return _stateValue;
	}

	/**
	 * Guards the focus handlers, so a repeated got-focus event does not save the focus border as
	 * the border to restore.
	 */
	boolean _hasFocus = false;
	
	public int getFocusBorderWidth() {
		return ThemeManager.theme().getBorderWidth2();
	}
	
	
	public void elementGotFocus() {
		super.elementGotFocus();
		if (!_hasFocus) {
			_hasFocus = true;
			applyFocusStyling();
			triggerSizeChanged();
		}
	}
	
	public void elementLostFocus() {
		super.elementLostFocus();
		if (_hasFocus) {
			_hasFocus = false;
			clearFocusStyling();
			triggerSizeChanged();
		}
	}
	
	protected void applyFocusStyling() {
		// Without a usable highlight view, focus is shown by a thicker accent border. Otherwise
		// updateInteractionStates paints the pressed color while focused.
		if (_highlightBackgroundView == null || getDisableBackgroundHighlights())
		{
			_borderColor = getBorderColor();
			_borderWidth = getBorderWidth();
			setBorderWidth(getFocusBorderWidth());
			setBorderColor(ThemeManager.theme().getAccentColor().getNative());
		}
		else
		{
			updateInteractionStates(_isCurrentlyHovering, _isMouseCurrentlyDown);
		}
	}
	
	protected void clearFocusStyling() {
		if (_highlightBackgroundView == null || getDisableBackgroundHighlights())
		{
			setBorderWidth(_borderWidth);
			setBorderColor(_borderColor);
		}
		else
		{
			updateInteractionStates(_isCurrentlyHovering, _isMouseCurrentlyDown);
		}
	}
	
	public boolean isDisplayingFocus() {
		return _hasFocus;
	}
	
	public void triggerClick() {
		// Clicks at the center of the view, so subclasses that read the coordinates see a point
		// inside it.
		handleClick(this.getCurrentWidth() / 2, this.getCurrentHeight() / 2);
	}
	
	protected void handleClick(int x, int y) {
		UIUtility.trackActivity();
		//trigger our focus
		CPFocusManager fm = CPKeyboardEventManager.getCurrentFocusManager();
		// No focus manager may be active, in which case the click still goes through without
		// moving focus.
		if (fm != null)
			fm.setCurrentActiveElement(this, false);
		
		
		
		super.handleClick(x, y);
	}
	
	/**
	 * Detaches the highlight view from whatever parent holds it and reattaches it to
	 * getParentToHighlightBGView, which a subclass may point elsewhere. The parent is cast to
	 * CPViewBase.
	 */
	protected void ensureHighlightBGView()
	{
		if ( _highlightBackgroundView != null )
		{
			CPViewBase p = (CPViewBase)_highlightBackgroundView.getParent();
			if ( p != null )
			{
				p.removeView(_highlightBackgroundView);
			}
			
			getParentToHighlightBGView().addView(_highlightBackgroundView);
		}
	}
	
	public void setBackgroundColor(int c) {
		super.setBackgroundColor(c);
		// Recorded as the rest color, and mirrored into the highlight view so both match at rest.
		_defaultBg = c;
	
		if ( _highlightBackgroundView != null ){
			_highlightBackgroundView.setBackgroundColor(c);
		}
	}
	
	public void setup() {
		super.setup();	
		this.setTooltipPosition(CPPopupPosition.ABOVE);
		if ( getSupportsHighlightBackgroundView() )
		{
			_highlightBackgroundView = new CPView();
			_highlightBackgroundView.setShouldSteaFocusFromTextEditors(getShouldSteaFocusFromTextEditors());
			addHightlightBackgroundView(_highlightBackgroundView);
			// Re-applies the current background now that the highlight view exists, so it and
			// _defaultBg take that color.
			this.setBackgroundColor(this.getBackgroundColor());
		}
		else
		{
			// With no highlight view the background is still routed through setBackgroundColor,
			// which also stores it as _defaultBg.
			setBackgroundColor(ColorUtility.convertToNative(0));
		}
		setIsFocusable(true);
		
		// The preferred cursor defaults to clickable. disable switches to the default cursor, and
		// enable restores this one.
		_cursor = CPCursors.CLICKABLE;
		this.setCursor(this.getPreferredCursor());
	}

	public void disableHighlightBackgroundView() {
		if ( _highlightBackgroundView != null )
		{
			// The field is cleared afterwards, so later focus styling falls back to the border
			// path.
			_highlightBackgroundView.setIsHidden(true);
			this.removeView(_highlightBackgroundView);
			_highlightBackgroundView = null;
		}
	}

	public boolean setShouldSteaFocusFromTextEditors(boolean value )
	{
		super.setShouldSteaFocusFromTextEditors(value);
		if ( _highlightBackgroundView != null){
			_highlightBackgroundView.setShouldSteaFocusFromTextEditors(value);
		}
		return value;
	}
	
	
	public boolean getShouldSteaFocusFromTextEditors()
	{
		return super.getShouldSteaFocusFromTextEditors();
	}

	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}

	protected void addHightlightBackgroundView( CPView highlightBackgroundView )
	{
		// setup passes the same view it has just stored in the field.
		addView(_highlightBackgroundView);
	}
	
	protected boolean handlesUIInteraction()
	{
		return true;
	}
	
	
	
	/**
	 * Only pointer-downs not replayed from a move hide the tooltip and show the pressed state. The event is
	 * always reported as handled.
	 */
	protected boolean handlePointerDown( int x, int y, boolean isMoving)
	{
		super.handlePointerDown( x, y, isMoving);
		// Only a real press, not one replayed from a move, hides the tooltip and shows the pressed
		// color.
		if ( !isMoving )
		{
			hideTooltip();
			updateInteractionStates(true, true);
		}
		
		return true;
	}
	
	protected boolean handleTouchUp( int x, int y)
	{
		// A touch leaves no hover behind, so both flags drop. A mouse release at 493 keeps
		// hovering true because the pointer is still over the view.
		super.handleTouchUp(x, y);		
		hideTooltip();
		//trigger the lose of selected state but allow the handle click to occur next.
		updateInteractionStates(false, false);	
		return true;
	}
		
	protected boolean handleMouseUp( int x, int y)
	{
		super.handleMouseUp(x, y);		
		hideTooltip();
		//trigger the lose of selected state but allow the handle click to occur next.
		updateInteractionStates(true, false);	
		
		return true;
	}
	
	protected void handlePointerLeave( int x, int y)
	{
		super.handlePointerLeave(x, y);
		_isActuallyOver = false;
		updateHoverInteraction(false);
		hideTooltip();
	}
	
	
	protected void handlePointerEnter( int x, int y)
	{
		super.handlePointerEnter(x, y);
		_isActuallyOver = true;
		// A subclass can narrow the hover area through isOverInteractionArea, so entering the
		// bounds need not mean hovering.
		updateHoverInteraction(isOverInteractionArea(x, y));
		// No tooltip is scheduled while a button is held.
		if ( this.getSupportsTooltips() && !this.isMouseDown() )
		{
			if (this.getShowMouseOverTooltipImmediately() ){
				//skip the timer
				showTooltip();
			}else if ( _tooltipTimer == null )
			{
				// A pending timer is never restarted, so leaving and re-entering keeps the first
				// countdown until hideTooltip kills it.
				double tooltipDelay = 0.75;
				if (getShowMouseOverTooltipImmediately())
				{
					tooltipDelay = 0.25;
				}
				_tooltipTimer = new CPTimer();
				_tooltipTimer.startAndFireOnce(tooltipDelay, new ExecutionBlock(){
					public void invoke() {
						showTooltip();
					}});
			}
		}
	}

	
	public boolean setShowMouseOverTooltipImmediately( boolean value )
	{
		_showMouseOverTooltipImmediately = value;
		return value;
	}
	
	public boolean getShowMouseOverTooltipImmediately()
	{
		return _showMouseOverTooltipImmediately;
	}
	
	protected void handleMouseMoveWhileNotDown( int x, int y)
	{
		super.handleMouseMoveWhileNotDown(x, y);
		// Re-checks the area on each move, so a subclass with a narrower area can switch hover on
		// and off inside the bounds.
		updateHoverInteraction(isOverInteractionArea(x, y));
	}
	
	protected boolean isOverInteractionArea( int x, int y )
	{
		return _isActuallyOver;
	}
	protected void updateHoverInteraction( boolean over )
	{
		updateInteractionStates(over, isMouseDown());
	}
	
	public void setCornerRadius(double value) {
		super.setCornerRadius(value);
		if ( _highlightBackgroundView != null ){
			_highlightBackgroundView.setCornerRadius(value);
		}
	}
	
	public boolean setSelectedState( boolean value)
	{
		// Acts only on a change, so setting the same value twice does not repaint or trigger a
		// resize.
		if ( value != _selectedVal )
		{
			_selectedVal = value;
			if ( _selectedVal )
			{
				// Uses the lazily defaulted selection set, so selecting before any set was given
				// still shows the theme's interaction color.
				applySelectedState(getSelectionColorSet());
			}
			else
			{
				
				clearSelectedState();
			}
		
			this.triggerSizeChanged();
		}
		return value;
	}
	
	public boolean getSelectedState()
	{
		return _selectedVal;
	}
	
	protected CPThemeColorSet getDefaultSelectionColor()
	{
		return ThemeManager.theme().getDefaultInteractionColorSet();
	}
	
	public void applyInteractionColorSet( CPThemeColorSet colorSet)
	{
		if ( colorSet != null )
		{
			// The set becomes the selection color, and its pressed and hover colors become
			// overrides that replace the theme defaults.
			this.setSelectionColorSet(colorSet);
			
			this.setOverridePressedColor(colorSet.getPressed());
			this.setOverrideHoverColor(colorSet.getHover());			
		}
	}
	
	public void resetInteractionColor()
	{
		applyInteractionColorSet(getDefaultSelectionColor());
	}
	
	protected void applySelectedState( CPThemeColorSet colorSet )
	{
		if ( _highlightBackgroundView != null ){
			_highlightBackgroundView.setBackgroundColor(colorSet.getNative());
		}
	}
	
	protected void clearSelectedState()
	{
		if ( _highlightBackgroundView != null ){
			updateInteractionStates(_isCurrentlyHovering, _isMouseCurrentlyDown);
		}
	}
	
	public CPThemeColorSet setSelectionColorSet(CPThemeColorSet selectionColorSet )
	{
		if ( selectionColorSet != null )
		{
			// A copy is stored and re-applied at once if the view is selected. A null argument
			// changes nothing.
			_selectionColorSet = selectionColorSet.copy();
			if ( _selectedVal )
			{
				this.applySelectedState(_selectionColorSet);
			}
		}
		return selectionColorSet;
	}
	
	public CPThemeColorSet getSelectionColorSet()
	{
		if ( _selectionColorSet == null )
		{
			// Falls back to the theme set on first use and keeps it, so later theme changes do not
			// reach an already resolved default.
			_selectionColorSet = this.getDefaultSelectionColor();
		}
		return _selectionColorSet;
	}


	protected CPThemeColor getBackgroundPressedColor() {
		if (this.getOverridePressedColor() != null)
			return this.getOverridePressedColor();
		return this.getDefaultSelectionColor().getPressed();
	}
	
	protected CPThemeColor getBackgroundHoverColor() {
		if (this.getOverrideHoverColor() != null)
			return this.getOverrideHoverColor();
		return this.getDefaultSelectionColor().getHover();
	}
	
	public CPThemeColor setOverridePressedColor( CPThemeColor overridePressedColor ) {
		_overridePressedColor = overridePressedColor;
		return overridePressedColor;
	}

	public CPThemeColor getOverridePressedColor() {
		return _overridePressedColor;
	}
	
	public CPThemeColor setOverrideHoverColor( CPThemeColor overrideHoverColor ) {
		_overrideHoverColor = overrideHoverColor;
		return overrideHoverColor;
	}

	public CPThemeColor getOverrideHoverColor() {
		return _overrideHoverColor;
	}
	
	public void triggerHover()
	{
		updateInteractionStates(true, false);
	}
	
	public void clearHover()
	{
		updateInteractionStates(false, false);
	}
	
	public void forceInteractionState( boolean interacting, boolean pressed)
	{
		updateInteractionStates( interacting, pressed);
	}
	
	public boolean setDisableBackgroundHighlights( boolean value )
	{
		if ( value != _disableBackgroundHighlights )
		{
			_disableBackgroundHighlights = value;
			// Repaints with the stored flags, so the change shows without new input.
			updateInteractionStates();
		}
		return value;
	}
	
	public boolean getDisableBackgroundHighlights()
	{
		return _disableBackgroundHighlights;
	}
	
	public void updateInteractionStates()
	{
		updateInteractionStates(_isCurrentlyHovering, _isMouseCurrentlyDown);
	}
	
	protected void applyPressedColor()
	{
		if ( _highlightBackgroundView != null )
		{
			_highlightBackgroundView.setBackgroundColor(getBackgroundPressedColor().getNative());
		}
	}
	
	protected void applyHoverColor()
	{
		if ( _highlightBackgroundView != null )
		{
			_highlightBackgroundView.setBackgroundColor(getBackgroundHoverColor().getNative());
		}
	}
	
	protected void applyRestColor()
	{
		if ( _highlightBackgroundView != null )
		{
			_highlightBackgroundView.setBackgroundColor(_defaultBg);
		}
		
	}
	
	/**
	 * The flags are stored before anything else, so replays see them even when the selected state
	 * skips the repaint. Order of precedence: selected leaves the selection color alone, focus
	 * paints pressed, interacting paints pressed or hover, anything else paints the rest color.
	 * Example: hovering, not pressed, not focused, not selected, highlights on gives
	 * applyHoverColor.
	 */
	protected void updateInteractionStates( boolean interacting, boolean pressed)
	{
		_isCurrentlyHovering =interacting;
		_isMouseCurrentlyDown = pressed;
		if ( !_selectedVal )
		{
			
			if ( this._hasFocus )
			{
				
				// Focused with highlights disabled paints nothing here, because the border change
				// in applyFocusStyling shows focus instead.
				if ( !getDisableBackgroundHighlights() )
				{
					applyPressedColor();
				}
			}
			else if ( interacting && !getDisableBackgroundHighlights() ) 
			{
				if ( pressed )
				{
					applyPressedColor();
				}
				else
				{
					applyHoverColor();
				}
			}
			else
			{
				applyRestColor();
			}
		}
		// Asks for a size-change pass only when a highlight view or interaction opacity can change
		// the look.
		if ( this._highlightBackgroundView != null || getSupportsInteractionOpacity())
		{
			this.triggerSizeChanged();
		}
		
		// The handler runs on every update, even when no flag changed.
		if ( _interactionChangedAction != null )
		{
			_interactionChangedAction.invoke();
		}
	}
	
	public void resetInteractionStates()
	{
		_isCurrentlyHovering = false;		
		_isMouseCurrentlyDown = false;
		
		if ( _selectedVal )
		{
			_selectedVal = false;
			clearSelectedState();
		}
		
		applyRestColor();
	}
	
	public void turnOffHilightBackgroundView()
	{
		if ( _highlightBackgroundView != null )
		{
			_highlightBackgroundView.setIsHidden(true);
		}
	}

	public void turnOnHilightBackgroundView()
	{
		if ( _highlightBackgroundView != null )
		{
			_highlightBackgroundView.setIsHidden(false);
		}
	}
	
	
	public void addInteractionStateChangedHandler( ExecutionBlock eb )
	{
		// Holds a single handler. A new one replaces the previous one.
		_interactionChangedAction = eb;
	}

	public boolean setSupportsInteractionOpacity( boolean value )
	{
		_supportsInteractionOpacity = value;
		return value;
	}
	
	public boolean getSupportsInteractionOpacity()
	{
		return _supportsInteractionOpacity;
	}
	
	public boolean setIgnoreDisabledOpacity( boolean value )
	{
		_ignoreDisabledOpacity = value;
		return value;
	}
	
	public boolean getIgnoreDisabledOpacity()
	{
		return _ignoreDisabledOpacity;
	}
	
	public double resolveOpacity( double defaultOpacity, boolean includeInteraction )
	{
		if ( isDisabled() && !getIgnoreDisabledOpacity() )
		{
			defaultOpacity = ThemeManager.theme().getDisabledOpacity();
		}
		else if ( _hasFocus )
		{
			defaultOpacity = getPressedOpacity();
		}
		else if ( getSelectedState() )
		{
			defaultOpacity = getHoverOpacity();
		}
		else if ( includeInteraction && getSupportsInteractionOpacity() )
		{
			if ( _isCurrentlyHovering )
			{
				if ( _isMouseCurrentlyDown )
				{
					defaultOpacity = getPressedOpacity();
				}
				else
				{
					defaultOpacity = getHoverOpacity();
				}
			}
		}
		return defaultOpacity;
	}
	

	protected double getPressedOpacity()
	{
		return ThemeManager.theme().getPressedOpacity();
	}
	
	protected double getHoverOpacity()
	{
		return ThemeManager.theme().getHoverOpacity();
	}
	
	public boolean getIsInHoverState()
	{
		return _isCurrentlyHovering;
	}
	
	public boolean getIsInMouseDownState()
	{
		return _isMouseCurrentlyDown;
	}
	
	protected CPViewBase getParentToHighlightBGView()
	{
		return this;
	}
	
	public void sizeChanged( int newWidth, int newHeight)
    {
		super.sizeChanged(newWidth, newHeight);
		
		// The highlight view is sized to the full new size, measured by the parent returned from
		// getParentToHighlightBGView.
		if ( _highlightBackgroundView != null )
		{
			measureHighlightBackgroundView(_highlightBackgroundView, newWidth, newHeight);
		}
    }
	
	protected void measureHighlightBackgroundView( CPView view, int newWidth, int newHeight)
	{
		CPViewBase p = this.getParentToHighlightBGView();
		 p.measureView(view, 0, 0, newWidth, newHeight, 1.0);
	}
	
	public CPCursors setPreferredCursor( CPCursors preferred )
	{
		// Always stored, but applied only while enabled. enable applies it later.
		_cursor = preferred;
		if ( !isDisabled() )
			setCursor(preferred);
		return preferred;
	}
	
	public CPCursors getPreferredCursor()
	{
		return _cursor;
	}
	
	public void enable()
	{
		// Acts only on a real state change, so repeated enable or disable calls do not repeat the
		// cursor, tooltip and resize work.
		if ( isDisabled() )
		{
			super.enable();
			this.setCursor(this.getPreferredCursor());
			this.triggerSizeChanged();
		}
	}
	
	public void disable()
	{
		
		
		if ( !isDisabled() )
		{
			super.disable();
			this.setCursor(CPCursors.DEFAULT);			
			hideTooltip();
			// Drops hover and pressed, so a control disabled under the pointer does not keep its
			// highlight.
			if ( _isMouseCurrentlyDown || _isCurrentlyHovering)
			{
				updateInteractionStates(false, false);
			}
			this.triggerSizeChanged();
		}
	}
	
	protected boolean getSupportsTooltips()
	{
		// Any of three sources enables tooltips: non-empty plain text, non-empty rich text, or a
		// view block.
		return ( _toolTipText != null && _toolTipText.length() > 0) ||
				(this.hasRichTooltip()) || getToolTipViewBlock != null;
	}

	/**
	 * When set, makes the tooltip's content view, in place of the text.
	 */
	public ObjectExecutionBlock getToolTipViewBlock;
	
	public void setTooltip( String toolTipText, String subText)
	{
		_toolTipText = toolTipText;
		_tooltipSubText = subText;
	}

	public boolean hasRichTooltip()
	{
		 return _richText != null && !_richText.equals("");
	}
	
	public void setRichTooltip(String richText, ArrayList triggers)
	{
		_richText = richText;
		_richTriggers = triggers;
		
		
	}
	
	public void setTooltipColors( CPThemeColorSet toolTipColor )
	{
		_toolTipColor = toolTipColor != null ?toolTipColor.copy() : toolTipColor;		
	}
	
	public void setTooltipFont( float fontSize, Typeface typeface )
	{
		_tooltipFontSize = fontSize;
		_tooltipFont = typeface;
	}
	
	public CPViewBase getTooltipContent()
	{
		return resolveTooltipContent();
	}
	protected CPViewBase resolveTooltipContent()
	{
		// The view block takes precedence over rich text, and rich text over plain text. With none
		// set, null is returned and nothing is shown.
		if (getToolTipViewBlock != null)
		{
			return (CPViewBase)getToolTipViewBlock.invoke();
		}
		if (_richText != null)
		{
			return new CPRichLabelTooltip(_richText, _richTriggers);
		}
		else if ( _toolTipText != null )
		{
			// A custom font carries its size. Without a font, the label uses its own default size.
			if (_tooltipFont != null)
				return new CPLabelTooltip(_toolTipText, _tooltipSubText, _toolTipColor, _tooltipFontSize, _tooltipFont);
			return new CPLabelTooltip(_toolTipText, _tooltipSubText, _toolTipColor);
		}
		return null;
	}
	
	protected boolean getUsesMouseDownDelayed()
	{
		return getSupportsTooltips();
	}
	
	protected double getDelayMouseDuration()
	{
		// With tooltips, a held touch reaches handleTouchDownDelayed after 0.25, and that call
		// shows the tooltip as a long press.
		return getSupportsTooltips() ? 0.25 : super.getDelayMouseDuration();
	}
	
	protected boolean handleTouchDownDelayed( int x, int y )
	{
		if ( getSupportsTooltips() )
		{
			// Returns true, so the held touch is consumed by the tooltip instead of the base
			// delayed handling.
			showTooltip();
			return true;
		}
		return super.handleTouchDownDelayed(x, y);
	}
	
	
	private void killTooltipTimer()
	{
		if ( _tooltipTimer != null )
		{
			_tooltipTimer.stop();
			_tooltipTimer = null;
		}
	}
	
	public void showTooltip( boolean timer )
	{
		// A pending hover timer is cancelled first, so it cannot fire a second show later.
		killTooltipTimer();
		
		if (_tooltipId == null && !isDisabled())
		{

			CPViewBase view = resolveTooltipContent();
			if (view != null)
			{
				// Sizes the content before its calculated width and height are read for the popup.
				view.calculateSizeToFit();
				_tooltipId = CPPopupManager.showTooltip(this, view, 
						view.getCalculatedWidth(), view.getCalculatedHeight(),
						getTooltipPosition(), _toolTipColor, timer);
				if ( timer )
				{
					// With the timer flag the id is dropped, so hideTooltip will not close that
					// popup and a later call may open another.
					_tooltipId = null;
				}
				
			}
		}
	}
	
	public void showTooltip()
	{
		showTooltip(false);
	}
	
	
	public CPPopupPosition setTooltipPosition( CPPopupPosition tooltipPosition )
	{
		_tooltipPosition = tooltipPosition;
		return tooltipPosition;
	}
	
	public CPPopupPosition getTooltipPosition()
	{
		return _tooltipPosition;
	}
	
	
	public void hideTooltip()
	{
		killTooltipTimer();
		if ( _tooltipId != null )
		{
			CPPopupManager.closePopup(_tooltipId, true);
			// Cleared so the next showTooltip may open a new popup.
			_tooltipId = null;
		}
	}
	
	public void unload()
	{
		super.unload();
		hideTooltip();
		if ( _forceTooltipTimer != null )
		{
			_forceTooltipTimer.stop();
			_forceTooltipTimer = null;
		}
	}
	
	public void showTooltipForDuration( double duration)
	{
		// One timer is created once and reused for every forced show. When it fires, hideTooltip
		// closes whatever tooltip is open then.
		if ( _forceTooltipTimer == null )
		{
			_forceTooltipTimer = new CPTimer();
		}
		
		showTooltip();
		
		_forceTooltipTimer.startAndFireOnce(duration, new ExecutionBlock(){
			public void invoke() {
				hideTooltip();
			}});
	}
}
