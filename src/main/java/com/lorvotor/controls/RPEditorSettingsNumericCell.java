/*
 * Edits one number in a settings row, using a fixed-size numeric box at the right of the text
 * area. dataSet loads displayNumeric, the hint and optional custom colors from the
 * RPEditorSettingsInfo and registers the box with CPTextViewManager. Losing focus or pressing
 * Enter writes the value back to displayNumeric and invokes itemClickedAction. Focus or a click on
 * the cell moves focus into the box and selects its text.
 */
package com.lorvotor.controls;

public class RPEditorSettingsNumericCell extends RPEditorSettingsBaseCell {
    
	/**
	 * The field initialiser runs before the constructor body, so the box exists when the
	 * constructor wires its callbacks.
	 */
	CPGridViewNumericTextBoxCell _numericTextbox = new CPGridViewNumericTextBoxCell(this.getSizingGuide().getName(), "x");
	
    public RPEditorSettingsNumericCell(String reuseIdentifier) {
        super(reuseIdentifier);
        
        // One block serves both focus loss and Enter, so each of them reports the current value.
        ExecutionBlock textChanged = new ExecutionBlock(){
			@Override
			public void invoke() {
				textBoxValueChanged(); 
			}
        };
        _numericTextbox.getNumericTextView().registerLostFocus(textChanged);
        _numericTextbox.getNumericTextView().registerEnterKeyPressed(textChanged);
        this.getContentContainer().addView(_numericTextbox);
        
        //Disabled by default
        this.disable();
        this.setIgnoreDisabledOpacity(true);
    }

    public RPEditorSettingsNumericCell(String contextId, String reuseIdentifier) {
        this(reuseIdentifier);
        _contextId = contextId;
    }
    private void textBoxValueChanged(){
        // Nothing is reported while no data is bound.
        if (this.getData() != null){
        	RPEditorSettingsInfo info = (RPEditorSettingsInfo)this.getData();
        	info.displayNumeric = this._numericTextbox.getNumericTextView().getValue();
        	info.itemClickedAction.invoke(info);
        }
    }
    
    @Override
    protected void dataSet() {
        super.dataSet();
        
        CPTextViewManager.register(_numericTextbox.getNumericTextView(),RPEditorSettingsBaseCell.textInputGrouping);

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();
        
        this._numericTextbox.getNumericTextView().setValue(data.displayNumeric);
        this._numericTextbox.getNumericTextView().setHintText(data.displayHint);
        	
        // A color of 0 selects the theme's foreground color; the hint color below follows the same
        // rule with the theme hint color.
        if (data.displayStringColor != 0){
    		_numericTextbox.getNumericTextView().setTextColor(NativeColorUtility.convertIntToNativeColor(data.displayStringColor));

        } else {
	    	_numericTextbox.getNumericTextView().setTextColor(ThemeManager.theme().getForegroundColor().getNative());

        }
        if (data.displayHintColor != 0){
	    	_numericTextbox.getNumericTextView().setHintTextColor(NativeColorUtility.convertIntToNativeColor(data.displayHintColor));

        } else {
        	_numericTextbox.getNumericTextView().setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        }
        
        // hideBorder only sets the width to 0; when false, the border width is left as it is.
        if (data.hideBorder){
        	_numericTextbox.setBorderWidth(0);
        }
    }

    @Override 
    public void elementGotFocus(){
    	super.elementGotFocus();
    	
    	_numericTextbox.getNumericTextView().setFocus();
    	_numericTextbox.getNumericTextView().selectAllText();
    }
    @Override 
    public void elementLostFocus(){
    	super.elementLostFocus();
    	_numericTextbox.getNumericTextView().lostFocus();
    	_numericTextbox.getNumericTextView().clearFocus();
    }
    @Override
    protected void handleClick(int x, int y){
    	_numericTextbox.getNumericTextView().setFocus();
    	_numericTextbox.getNumericTextView().selectAllText();
    }
    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height){
        int rightCellOrigin;

        //Measure text view
        int textViewWidth = NativeUIUtility.utility().densify(110);
        int textViewHeight = NativeUIUtility.utility().densify(40);
        int padding = ThemeManager.theme().getPadding10();
        
        // The box's right edge is the area's right edge. For example, width 300 at x 20 with a box
        // width of 110 places it at 210, and 300 - 110 - 10 = 180 is returned for the text when
        // padding10 is 10.
        rightCellOrigin = x + (width - textViewWidth); //already have right padding
    	this.measureView(_numericTextbox, rightCellOrigin, (height - textViewHeight) / 2, textViewWidth, textViewHeight, 1);

		return width - textViewWidth - padding;
	}

    @Override
    protected void cleanup(){
    	super.cleanup();
        // Pairs with the registration done in dataSet.
        CPTextViewManager.unregisterTextView(_numericTextbox.getNumericTextView());
    }
}
