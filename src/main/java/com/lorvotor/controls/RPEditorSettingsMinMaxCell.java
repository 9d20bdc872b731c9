/*
 * Edits a numeric range with two labelled number boxes, Min above Max, right-aligned in the cell's
 * text area. dataSet loads values, hints and rich tooltips from the RPEditorSettingsInfo and
 * registers both boxes with CPTextViewManager; cleanup unregisters them. When either box loses
 * focus, both values are written back to the info and itemClickedAction is invoked. _minHasFocus
 * tracks the active box, so a key command can move focus from min to max or back, and each box
 * shows its tooltip while focused.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorSettingsMinMaxCell extends RPEditorSettingsBaseCell {
	CPGridViewNumericTextBoxCell _minTextView;
	CPGridViewNumericTextBoxCell _maxTextView;
	/**
	 * Created at field initialisation, while _maxLabel is created in the constructor; both exist
	 * before any layout runs.
	 */
	CPLabel _minLabel = new CPLabel();
	CPLabel _maxLabel;
	/**
	 * True while the min box is the active one; it decides which focus-move command
	 * getSupportedKeyCommands offers.
	 */
	boolean _minHasFocus = false;

    public RPEditorSettingsMinMaxCell(String reuseIdentifier) {
        super(reuseIdentifier);
        
        _minLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.min));
        _minLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_minLabel);
        
        _minTextView = new CPGridViewNumericTextBoxCell(this.getSizingGuide().getName(), "minCell");
        
        // Each focus callback says which box fired it: true for min, false for max.
        _minTextView.getNumericTextView().registerGotFocus(new ExecutionBlock(){@Override public void invoke() {textBoxGotFocus(true);}});
        _minTextView.getNumericTextView().registerLostFocus(new ExecutionBlock(){@Override public void invoke() {textBoxLostFocus(true);}});
        
        this.getContentContainer().addView(_minTextView);
    
        _maxLabel = new CPLabel();
        _maxLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.max));
        _maxLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_maxLabel);
        
        _maxTextView = new CPGridViewNumericTextBoxCell(this.getSizingGuide().getName(), "maxCell");
        _maxTextView.getNumericTextView().registerGotFocus(new ExecutionBlock(){@Override public void invoke() {textBoxGotFocus(false);}});
        _maxTextView.getNumericTextView().registerLostFocus(new ExecutionBlock(){@Override public void invoke() {textBoxLostFocus(false);}});

        this.getContentContainer().addView(_maxTextView);
        
        //Disabled by default
        this.disable();

    }

    public RPEditorSettingsMinMaxCell(String contextId, String reuseIdentifier) {
        this(reuseIdentifier);
        _contextId = contextId;
    }
    @Override 
    public void elementGotFocus(){
    	super.elementGotFocus();
    	
    	this._minTextView.elementGotFocus();
    	_minTextView.getNumericTextView().selectAllText();
    	_minHasFocus = true;
    	
    }
    @Override 
    public void elementLostFocus(){
    	// Both boxes are unfocused and their tooltips hidden, whichever one was active.
    	super.elementLostFocus();
    	
    	_minTextView.elementLostFocus();
    	_minTextView.hideTooltip();
    	_minTextView.getNumericTextView().lostFocus();

    	_maxTextView.elementLostFocus();
    	_maxTextView.hideTooltip();
    	_maxTextView.getNumericTextView().lostFocus();
    	
    	//Make sure *nothing* has focus
    	NativeUIUtility.utility().clearFocus();
    }
    
    //This allows the user to press tab to move focus between min and max
    @Override
    public ArrayList getSupportedKeyCommands() {
        // Only one focus-move command is added per call, chosen by _minHasFocus when the list is
        // built. Both use the same key code; the backward one differs only in its second flag
        // being true.
        ArrayList supportedCommands = super.getSupportedKeyCommands();

        if(_minHasFocus){
        	supportedCommands.add(new CPKeyCommand(new CPKeyCombo("Move Focus Forward", 61, false, false, false), 
        			new CPKeyboardCommandBlock(){
						public void invoke(CPKeyCombo f) {
							//Need to move focus from minTextView to maxTextView
				        	_minTextView.elementLostFocus();
				        	_maxTextView.elementGotFocus();
				        	_maxTextView.getNumericTextView().selectAllText();
				        	// Flipping the flag makes the next command list offer the backward
				        	// move.
				        	_minHasFocus = false;
						}}	
				));

        } else {
        	supportedCommands.add(new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false), 
        			new CPKeyboardCommandBlock(){
						public void invoke(CPKeyCombo f) {
							//Need to move focus from maxTextView to minTextView
				        	_maxTextView.elementLostFocus();
				        	_minTextView.elementGotFocus();
				        	_minTextView.getNumericTextView().selectAllText();
				        	_minHasFocus = true;
						}}	
				));
        }
        	
        return supportedCommands;   
    }
    
    private void textBoxGotFocus(boolean isMin){
    	// Keeps _minHasFocus in step when a box gains focus by a click rather than a key command.
    	_minHasFocus = isMin;
    	if (isMin){
    		_minTextView.showTooltip();
    	} else {
    		_maxTextView.showTooltip();
    	}
    }
    private void textBoxLostFocus(boolean isMin){
    	// Every focus loss writes back both values, even if only one box was edited.
    	this.valueChanged();
    	if (isMin){
    		_minTextView.hideTooltip();
    	} else {
    		_maxTextView.hideTooltip();
    	}
    }
    private void valueChanged(){
        // Nothing is reported while no data is bound.
        if (this.getData() != null){
        	RPEditorSettingsInfo info = (RPEditorSettingsInfo)this.getData();
        	info.minValue = this._minTextView.getNumericTextView().getValue();
        	info.maxValue = this._maxTextView.getNumericTextView().getValue();
        	// The owner receives the same info object with both minValue and maxValue updated.
        	info.itemClickedAction.invoke(info);
        }
    }
    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height){

    	// Each row takes half the height. Rows are right-aligned: with x 0, width 300, label width
    	// 30, padding15 of 15, padding10 of 10 and box width 110, a row needs 165, so the label
    	// sits at 135 and the box at 180, ending 10 short of the right edge.
    	int textViewWidth = NativeUIUtility.utility().densify(110);
    	int textViewHeight = height / 2;
    	// Used as the fixed text-box height, which is centred in each half-row.
    	int padding20 = NativeUIUtility.utility().densify(40);
    	int doublePadding = ThemeManager.theme().getPadding15(); //This is the padding between the label and text field
    	int padding = ThemeManager.theme().getPadding10(); //Extra padding added to each row's width
    	
    	int rightCellOrigin;
    	
    	//We do min first
    	_minLabel.calculateSizeToFit();
    	int labelHeight = _minLabel.getCalculatedHeight();
    	int labelWidth = _minLabel.getCalculatedWidth();
    	int minRowWidth = padding + labelWidth + doublePadding + textViewWidth;
    	
    	//Measure top text view
    	rightCellOrigin = x + (width - (padding + labelWidth + doublePadding + textViewWidth));
    	this.getContentContainer().measureView(_minLabel, rightCellOrigin, 0 + textViewHeight / 2 - labelHeight / 2, labelWidth, labelHeight, this.resolveOpacity(this.getRestOpacity(), false) );
    	this.getContentContainer().measureView(_minTextView, rightCellOrigin + labelWidth + doublePadding, 0 + textViewHeight / 2 - padding20 / 2, textViewWidth, padding20, this.resolveOpacity(1, false) );
  	
    	//Then do max
    	_maxLabel.calculateSizeToFit();
    	labelHeight = _maxLabel.getCalculatedHeight();
    	labelWidth = _maxLabel.getCalculatedWidth();
	
    	
    	// The max row is aligned on its own label width, so both boxes share a right edge even
    	// when the labels differ in width.
    	rightCellOrigin = x + (width - (padding + labelWidth + doublePadding + textViewWidth));
    	this.getContentContainer().measureView(_maxLabel, rightCellOrigin, 0 + textViewHeight + textViewHeight / 2 - labelHeight / 2, labelWidth, labelHeight, this.resolveOpacity(this.getRestOpacity(), false) );
    	this.getContentContainer().measureView(_maxTextView, rightCellOrigin + labelWidth + doublePadding, 0 + textViewHeight + textViewHeight / 2 - padding20 / 2, textViewWidth, padding20, this.resolveOpacity(1, false) );
	
    	
    	// Returns the width left for the main text: the area width minus the wider row, e.g. 300 -
    	// 165 = 135 in the example above.
    	return width - Math.max(minRowWidth, padding + labelWidth + doublePadding + textViewWidth);
    }
    
    @Override
    protected void dataSet() {
        super.dataSet();

        // Registration is redone on every bind and undone in cleanup.
        CPTextViewManager.register(_minTextView.getNumericTextView(), RPEditorSettingsBaseCell.textInputGrouping);
        CPTextViewManager.register(_maxTextView.getNumericTextView(), RPEditorSettingsBaseCell.textInputGrouping);

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();
        	
        this._minTextView.getNumericTextView().setValue(data.minValue); 
        this._minTextView.getNumericTextView().setHintText(data.minHintText);
        this._minTextView.setRichTooltip(data.minRichTooltip, data.minRichTooltipTriggers);

        this._maxTextView.getNumericTextView().setValue(data.maxValue); 
        this._maxTextView.getNumericTextView().setHintText(data.maxHintText); 
    	this._maxTextView.setRichTooltip(data.maxRichTooltip, data.maxRichTooltipTriggers);
    }
    @Override
    protected void cleanup(){
    	super.cleanup();
        CPTextViewManager.unregisterTextView(_minTextView.getNumericTextView());
        CPTextViewManager.unregisterTextView(_maxTextView.getNumericTextView());

    }
    @Override
    protected void itemDisabledStateSet(boolean disabled){
    	// The disabled state is passed down to both boxes. The cell ignores disabled opacity only
    	// while enabled.
    	if (disabled){
    		this.setIgnoreDisabledOpacity(false);
    		this._minTextView.disable();
    		this._maxTextView.disable();
    	} else {
    		this.setIgnoreDisabledOpacity(true);
    		this._minTextView.enable();
    		this._maxTextView.enable();
    	}
    }
}
