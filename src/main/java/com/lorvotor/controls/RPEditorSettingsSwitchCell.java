/*
 * Shows a boolean setting as a switch at the right of the cell. Toggling the switch and clicking
 * anywhere on the cell both go through switchChanged. That method stores the value in the bound
 * info's displayBool and reports it through itemClickedAction, and dataSet loads displayBool back
 * into the switch.
 */
package com.lorvotor.controls;

public class RPEditorSettingsSwitchCell extends RPEditorSettingsBaseCell {

	protected CPSwitch _switch;

	public RPEditorSettingsSwitchCell(String styleName) {
		super(styleName);

		_switch = new CPSwitch(new ExecutionBoolBlock() {

			@Override
			public void invoke(boolean value) {
				switchChanged(value);
			}
		});
		
		this.getContentContainer().addView(_switch);
	}

	public RPEditorSettingsSwitchCell(String contextId, String styleName) {
		this(styleName);
		_contextId = contextId;
	}
	
	public void switchChanged(boolean value) {
		RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
		idata.displayBool = value;

		idata.itemClickedAction.invoke(idata);
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();

		_switch.setValue(idata.displayBool, true);
	}
	
	@Override
	protected int textLabelAreaChanged(int width, int height,
			int availableWidth, int availableHeight) {
		
		int size = _switch.getCalculatedWidth();
		
		// The switch gets a square of side size, centered vertically: with availableHeight 44 and
		// size 30, its top is 22 - 15 = 7.
		this.getContentContainer().measureView(_switch, width + availableWidth - size, (availableHeight / 2) - (size / 2), size, size, 1.0);
		
		return availableWidth - size;
	}
	
	@Override
	protected void handleClick(int x, int y) {
		boolean oldValue = _switch.getValue();
		
		// Reports the negated current value through the same path as a tap on the switch itself.
		switchChanged(!oldValue);
	}
}
