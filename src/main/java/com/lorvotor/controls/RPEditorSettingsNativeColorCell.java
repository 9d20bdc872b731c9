/*
 * Adds a platform color picker to the drop-down settings cell. dataSet loads the info's palette
 * and selected color into the picker, shows that color as a filled circle on the drop-down button,
 * and shows the drop-down. When the picker reports a new color, selectedColorChanged stores it in
 * displayString as an RGB hex string, notifies the owner through itemClickedAction and updates the
 * button icon. Mouse-down and click events on the cell are passed on to the picker.
 */
package com.lorvotor.controls;

public class RPEditorSettingsNativeColorCell extends RPEditorSettingsDropDownCell {
    private RVNativeColorPicker _nativePicker = new RVNativeColorPicker();

    public RPEditorSettingsNativeColorCell(String reuseIdentifier) {
        super(reuseIdentifier);
        
        _nativePicker.colorChangedBlock = new ObjectBlock(){
			@Override
			public void invoke(Object color) {
				// The picker hands back the color boxed as an Integer, which is unboxed here.
				selectedColorChanged((Integer)color);
			}};
    			
    	this.getContentContainer().addView(_nativePicker);

    }

    public RPEditorSettingsNativeColorCell(String contextId, String reuseIdentifier) {
        this(reuseIdentifier);
        _contextId = contextId;
    }
    private void selectedColorChanged(int color){
        if (this.getData() != null){
        	RPEditorSettingsInfo info = (RPEditorSettingsInfo)this.getData();
        	// displayString is set before the callback so the owner reads the new hex color from
        	// the info it receives.
        	info.displayString = NativeColorUtility.convertColorIntToRGBHexString(color);
        	info.itemClickedAction.invoke(info);
        	
        	//Set button icon too.
            this.setButtonIcon(color, UIPathIcons.icons().getFilledCircleWithBorderIcon());
        }
    }

    //Taps and clicks should get forwarded to the _nativePicker
    @Override
    protected boolean handleMouseDown(int x, int y, boolean reset) {
		_nativePicker.handleMouseDown();
        return super.handleMouseDown(x, y, reset);

    }
    @Override
    protected void handleClick(int x, int y){
		// Clicks go only to the picker; the drop-down base click handling is not called.
		_nativePicker.handleClick();
    }

    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height){

    	//Our _nativePicker should be in here.
    	int PickerWidth = _nativePicker.getPreferredWidth();
    	int PickerHeight = _nativePicker.getPreferredHeight();
    	// The picker sits at its preferred size at the right end of the area, centred vertically;
    	// e.g. a height of 60 and a picker 30 high gives topY 15.
    	int topY = (height - PickerHeight) / 2;
    	int btnX = x + width - PickerWidth;
    	
    	this.getContentContainer().measureView(_nativePicker, btnX, topY, PickerWidth, PickerHeight);
    	
    	//Bring our drop down button above the sub panel
    	this.getButton().bringToFront();
    	this.getButton().setOverrideIconOpacity(1);
    	
    	// The text area width is still decided by the drop-down base layout, reached through
    	// baseTextLabelAreaChanged.
    	return this.baseTextLabelAreaChanged(x, y, width, height);

    }
    private int baseTextLabelAreaChanged(int x, int y, int width, int height){
    	//go up the chain to the base class
    	return super.textLabelAreaChanged(x, y, width, height);	
    }
    @Override
    protected void dataSet() {
        super.dataSet();

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();
        
        if(data.colors != null){
            _nativePicker.setPalette(data.colors);
            
            // A negative or too-large colorIndex leaves the picker's selection and the button icon
            // unchanged.
            if(data.colorIndex >= 0 && data.colorIndex < data.colors.length){
                _nativePicker.setSelectedColor(data.colors[data.colorIndex]);
                
                //Set button icon too.
                this.setButtonIcon(data.colors[data.colorIndex], UIPathIcons.icons().getFilledCircleWithBorderIcon());
                this.getButton().setOverrideDropDownColor(ThemeManager.theme().getForegroundColor().getNative());

            }
        }
        
        //Bring our drop down button above the sub panel
        this.getButton().bringToFront();
        this.showDropDown();
    }
}
