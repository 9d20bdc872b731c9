/*
 * Lays out an add-header button and an add-body button side by side and forwards their clicks to
 * the blocks passed in, either of which may be null. updateButtons sets which buttons are visible
 * and re-runs layout at the current size. Keyboard focus is tracked in _focusElem: gaining focus
 * puts it on the header button. getSupportedKeyCommands builds commands from whichever button has
 * focus, to move focus between the two and to click the focused one.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPRestDataSourceExtraButtonsView extends RPEditorSettingsContentView
{	
	
	CPIconLabelButton _headerButton;
	CPIconLabelButton _bodyButton;
	
	class ButtonHandlers
	{
		public ExecutionBlock headerButtonPressed;
		public ExecutionBlock bodyButtonPressed;
	}
	
	public RPRestDataSourceExtraButtonsView(ExecutionBlock addHeaderPressed, ExecutionBlock addBodyPressed)
	{
		// The handlers live in a final holder so the anonymous click blocks can reach them.
		final ButtonHandlers handlers = new ButtonHandlers();
		handlers.headerButtonPressed = addHeaderPressed;
		handlers.bodyButtonPressed = addBodyPressed;
		
		_headerButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_headerButton.setIcon(EMIcons.icons().getPlusIcon());
		_headerButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.header));
		addView(_headerButton);
		_headerButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
            	if ( handlers.headerButtonPressed != null )
            		handlers.headerButtonPressed.invoke();
            }
		});
		
		_bodyButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_bodyButton.setIcon(EMIcons.icons().getPlusIcon());
		_bodyButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.body));
		addView(_bodyButton);
		_bodyButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
            	if ( handlers.bodyButtonPressed != null )
            		handlers.bodyButtonPressed.invoke();
            }
		});
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		int padding = ThemeManager.theme().getPadding10();
		
		super.sizeChanged(width, height);
		// The header always sits at the left edge and both buttons are centred vertically, e.g.
		// height 40 with button height 30 gives a top of 20 - 15 = 5.
		int startX = 0;
		
		if ( !_headerButton.getIsHidden() )
		{
			_headerButton.calculateSizeToFit();
			int bW = _headerButton.getCalculatedWidth();
			int bH = _headerButton.getCalculatedHeight();
			measureView(_headerButton, 0, (height / 2) - (bH / 2), bW, bH);
		}
		
		if ( !_bodyButton.getIsHidden() )
		{
			_bodyButton.calculateSizeToFit();
			int bW = _bodyButton.getCalculatedWidth();
			int bH = _bodyButton.getCalculatedHeight();
			// The body button follows the header after a padding gap, or takes the left edge when
			// the header is hidden; e.g. header width 80 and padding 10 put it at x = 90.
			startX = _headerButton.getIsHidden() ? 0 : _headerButton.getCalculatedWidth() + padding;
			measureView(_bodyButton, startX, (height / 2) - (bH / 2), bW, bH);
		}
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return ThemeManager.theme().getSmallHitSize();
	}
	
	public void updateButtons(boolean shouldEnableHeaderButton, boolean shouldEnableBodyButton)
	{
		_headerButton.setIsHidden(!shouldEnableHeaderButton);
		_bodyButton.setIsHidden(!shouldEnableBodyButton);
		
		// Layout runs again so that hiding the header lets the body button move left.
		sizeChanged(getCurrentWidth(), getCurrentHeight());
	}
	
	/**
	 * The button that currently holds keyboard focus, or null when the view has none.
	 */
	CPViewBase _focusElem;
	
	@Override
	public void elementGotFocus()
	{
		setFocusOnElem(_headerButton);
	}
	
	@Override
	public void elementLostFocus()
	{
		if ( _focusElem != null )
		{
			_focusElem.elementLostFocus();
			_focusElem = null;
		}
	}
	
	@Override
	public ArrayList getSupportedKeyCommands()
	{
		final ArrayList cmds = super.getSupportedKeyCommands();
		
		// Commands are rebuilt from the current focus on every call, so the offered set changes as
		// focus moves.
		if ( _focusElem != null )
		{
			if ( _focusElem == _bodyButton )
			{
				// shift + tab
				CPKeyCommand move2HBtn = new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false), 
						new CPKeyboardCommandBlock() {
							public void invoke(CPKeyCombo keyCombo) {
								setFocusOnElem(_headerButton);	
							}	
						});
				cmds.add(move2HBtn);
			}
			
			// Moving forward is offered only while the body button is visible.
			if ( _focusElem == _headerButton && !_bodyButton.getIsHidden() )
			{
				// tab
				CPKeyCommand move2YBtn = new CPKeyCommand(new CPKeyCombo(61), 
						new CPKeyboardCommandBlock() {
							public void invoke(CPKeyCombo keyCombo) {
								setFocusOnElem(_bodyButton);	
							}	
						});
				cmds.add(move2YBtn);
			}
			
			// The click block reads _focusElem when it runs, not when it is built, and casts it to
			// a button.
			if ( _focusElem != null )
			{
				// enter
				CPKeyCommand selectButtonCommand = new CPKeyCommand(new CPKeyCombo(66),
						new CPKeyboardCommandBlock() {
							public void invoke(CPKeyCombo keyCombo) {
								((CPIconButton)_focusElem).triggerClick();	
							}	
						});
				cmds.add(selectButtonCommand);
			}
		}
		
		return cmds;
	}
	
	void setFocusOnElem(final CPViewBase elem)
	{
		// A repeat request for the same element is ignored, so it never gets a second got-focus
		// call.
		if ( _focusElem == elem )
			return;
		
		if ( _focusElem != null )
			_focusElem.elementLostFocus();
		
		_focusElem = elem;
		// elem must be non-null here, or this call throws.
		_focusElem.elementGotFocus();
	}
	
	@Override
	public boolean overridesFocus()
	{
		return true;
	}
}
