/*
 * Settings row with a title and a switch on the right. Tapping anywhere on the row flips the
 * switch and passes the new value to the switched block. EMGeneralSettingsView uses it for the
 * match-OS theme option.
 */
package com.lorvotor.controls;

public class EMGeneralSettingsToggleSystemThemeCell extends CPGridViewItemIconCell {

	CPSwitch _switch;
	ExecutionBoolBlock _switched;

	
	/**
	 * @param identifier - the cell identifier
	 * @param title - the label for the row
	 * @param switched - the block that executes when the switch is toggled
	 */
	public EMGeneralSettingsToggleSystemThemeCell(String identifier, String title, final ExecutionBoolBlock switched) {
		super(CPTheme.itemGuideStyleLarge, identifier);
		
		// The same block is handed to the switch and kept for handleClick.
		_switch = new CPSwitch(switched);
		_switched = switched;
		this.getContentContainer().addView(_switch);
		
		this.getTextLabel().setText(title);
		
		this.getIconView().setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		this.setCornerRadius(0);
	}

	public EMGeneralSettingsToggleSystemThemeCell(String contextId, String identifier, String title, ExecutionBoolBlock switched) {
		this(identifier, title, switched);
		// _contextId is inherited; the other constructor leaves it unset.
		_contextId = contextId;
	}
	
	public void setValue(boolean value) {
		_switch.setValue(value, false);
	}

	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) {
		int switchWidth = _switch.getCalculatedWidth();
		int switchHeight = _switch.getCalculatedHeight();
		
		// Pins the switch to the right edge of the text area and centers it vertically. Example:
		// height 60 and switch height 30 give y 15.
		this.getContentContainer().measureView(_switch, x + width - switchWidth, 
				height/2 - switchHeight/2, switchWidth, switchHeight, 1.0);
		
		// Returns the narrowed text width, leaving a padding gap so the title does not run under
		// the switch.
		return width - switchWidth - ThemeManager.theme().getPadding10();
	}
	
	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		
		// Flips the value first and then reads it back, so the block receives the new state; a
		// null block is skipped.
		_switch.setValue(!_switch.getValue(), false);
		if (_switched != null) {
			_switched.invoke(_switch.getValue());
		}
	}
	
	@Override
	public boolean getHasLeftContent() {
		return false;
	}
	
	@Override
	public boolean canBeRecycled() {
		// Not recycled, so the switch and its state stay with this instance.
		return false;
	}

}
