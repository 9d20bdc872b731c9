/*
 * Hosts a time entry view with hour, minute and AM/PM parts as a settings row of fixed height. It
 * forwards the view's focus callbacks to the optional cellGotFocus and cellLostFocus. The cell
 * handles focus among the parts itself: gaining focus moves it to the hour box, and key commands
 * built from the focused part step it forward or back through hour, minute and AM/PM.
 * setFocusOnElem is the one place that swaps focus and records it in focusElem.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class RPEditorSettingsTimeEntryCell extends RPEditorSettingsContentView {
	PathIcon _icon;
	CPTimeEntryView _content;
	/**
	 * The part that holds focus, or null when none does; no key commands are offered while it is
	 * null.
	 */
	CPViewBase focusElem;
	
	public ExecutionBlock cellGotFocus, cellLostFocus;
	
	public RPEditorSettingsTimeEntryCell (PathIcon pathIcon, String title, Calendar date, ObjectBlock onValueChanged) {
		super();
		
		_icon = pathIcon;
		_content = new CPTimeEntryView(pathIcon, title, date, onValueChanged);
		
		_content.viewGotFocus = new ExecutionBlock() {
			
			@Override
			public void invoke() {
				if (RPEditorSettingsTimeEntryCell.this.cellGotFocus != null) {
					RPEditorSettingsTimeEntryCell.this.cellGotFocus.invoke();
				}
			}
		};
		
		_content.viewLostFocus = new ExecutionBlock() {
			
			@Override
			public void invoke() {
				if (RPEditorSettingsTimeEntryCell.this.cellLostFocus != null) {
					RPEditorSettingsTimeEntryCell.this.cellLostFocus.invoke();
				}
			}
		};
		
		this.addView(_content);
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		RPEditorSettingsTimeEntryCell.super.sizeChanged(newWidth, newHeight);
		
		int currentXPos = 0;
		int currentWidth = newWidth;
		
		// Without an icon the content is inset on the left by padding10, and while disabled it is
		// drawn at the theme's disabled opacity.
		if (_icon == null) {
			currentXPos += ThemeManager.theme().getPadding10();
			currentWidth -= ThemeManager.theme().getPadding10();
		} 
		
		measureView(_content, currentXPos, 0, currentWidth, newHeight, this.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : 1.0d);
	}
	
	@Override
	public int getCalculatedHeight() {
		return ThemeManager.theme().getMediumHitSize();
	}
	
	@Override
	public boolean overridesFocus() {
		return true;
	}
	
	@Override
	public void elementGotFocus() {
		this.setFocusOnElem(_content.getHourBox());
	}
	
	@Override
	public void elementLostFocus() {
		// Blurs only the tracked part and forgets it, so the next elementGotFocus starts again at
		// the hour box.
		if (this.focusElem != null) {
			this.focusElem.elementLostFocus();
			this.focusElem = null;
		}
	}
	
	@Override
	public ArrayList getSupportedKeyCommands() {
		ArrayList commands = super.getSupportedKeyCommands();
		
		// Commands are rebuilt on each call from the focused part. Back is offered except on the
		// hour box, and forward except on the AM/PM part. The AM/PM part also gets a command that
		// clicks it.
		if (focusElem != null) {
			if (focusElem != _content.getHourBox()) {
				commands.add(new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false), new CPKeyboardCommandBlock() {
					
					@Override
					public void invoke(CPKeyCombo keyCombo) {
						if (focusElem == _content.getMinuteBox()) {
							setFocusOnElem(_content.getHourBox());
						} else {
							if (focusElem == _content.getAMPM()) {
								setFocusOnElem(_content.getMinuteBox());
							}
						}
					}
				}));
			}
			
			if (focusElem != _content.getAMPM()) {
				commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
					
					@Override
					public void invoke(CPKeyCombo keyCombo) {
						if (focusElem == _content.getHourBox()) {
							setFocusOnElem(_content.getMinuteBox());
						} else {
							if (focusElem == _content.getMinuteBox()) {
								setFocusOnElem(_content.getAMPM());
							}
						}
					}
				}));
			}
			
			if (focusElem == _content.getAMPM()) {
				commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
					
					@Override
					public void invoke(CPKeyCombo keyCombo) {
						_content.getAMPM().triggerClick();
					}
				}));
			}
		}
		
		
		return commands;
	}
	
	void setFocusOnElem(CPViewBase focusOn) {
		// Asking for the part that already has focus does nothing, so it is not blurred and
		// refocused.
		if (this.focusElem != focusOn) {
			if (this.focusElem != null) {
				this.focusElem.elementLostFocus();
			}
			
			this.focusElem = focusOn;
			this.focusElem.elementGotFocus();
		}
	}
	
	@Override
	public void disable() {
		super.disable();
		
		this._content.disable();
	}
	
	@Override
	public void enable() {
		super.enable();
		
		this._content.enable();
	}
}
