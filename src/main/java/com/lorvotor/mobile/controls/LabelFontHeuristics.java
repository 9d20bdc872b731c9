/*
 * Font measurements and limits for the label collision heuristics. The four numeric values start
 * as NaN so an unset value can be told apart from a real 0.
 */
package com.lorvotor.mobile.controls;

//font and data values used for the label collision heuristics calculations
class LabelFontHeuristics 
{
	/**
	 * NaN compares unequal to everything, itself included, so callers must test these values with
	 * Double.isNaN rather than ==. Arithmetic on an unset value yields NaN.
	 */
	public LabelFontHeuristics() {
		setLabelHeight(Double.NaN);
		setLabelWidestCharacterGuess(Double.NaN);
		setLabelMinimumDesiredCharacters(Double.NaN);
		setLabelMinimumWidth(Double.NaN);
	}

	private double _labelHeight;
	
	public double setLabelHeight(double value) { return _labelHeight = value; }
	
	public double getLabelHeight() { return _labelHeight; }
	
	private double _labelWidestCharacterGuess;
	
	public double setLabelWidestCharacterGuess(double value) { return _labelWidestCharacterGuess = value; }
	
	public double getLabelWidestCharacterGuess() { return _labelWidestCharacterGuess; }
	
	private double _labelMinimumDesiredCharacters;
	
	public double setLabelMinimumDesiredCharacters(double value) { return _labelMinimumDesiredCharacters = value; }
	
	public double getLabelMinimumDesiredCharacters() { return _labelMinimumDesiredCharacters; }
	
	private double _labelMinimumWidth;
	
	public double setLabelMinimumWidth(double value) { return _labelMinimumWidth = value; }
	
	public double getLabelMinimumWidth() { return _labelMinimumWidth; }
	
	/**
	 * A boolean has no NaN state, so this value simply starts false.
	 */
	private boolean _preferMoreCategoryLabels;
	
	public boolean setPreferMoreCategoryLabels(boolean value){ return _preferMoreCategoryLabels = value; }
	
	public boolean getPreferMoreCategoryLabels(){ return _preferMoreCategoryLabels; }
}
