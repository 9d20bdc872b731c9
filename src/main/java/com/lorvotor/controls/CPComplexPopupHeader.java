/*
 * Builds a non-interactive popup header with a bold, wrapping title and subtitle.
 * calculateSizeToFit measures the labels and stores the header size, which the getters return, and
 * layoutContent then stacks the title over the subtitle inside the padding.
 */
package com.lorvotor.controls;

public class CPComplexPopupHeader extends CPPopupHeader {

	public CPComplexPopupHeader(String headerText, String subHeaderText, String warnText) {
		super(null);
		
		setFont(ThemeManager.theme().getBoldFont());
				
		getTextLabel().setText(headerText);
		getTextLabel().setTextAlignment(3);
		getTextLabel().setTextWrapping(true);
		getTextLabel().setTextClipping(false);
		
		// Turns each literal backslash-n sequence in the subtitle into a real line break.
		subHeaderText = NativeStringUtility.replace(subHeaderText, "\\n", "\n");
		
		getSubTextLabel().setText(subHeaderText);
		getSubTextLabel().setTextWrapping(true);
		getSubTextLabel().setTextClipping(false);
		
		// Records only whether a warning text was given; the text itself is not stored or shown.
		_hasWarning = warnText != null;
		
		_outerPadding = ThemeManager.theme().getPadding20();
		_spacing = ThemeManager.theme().getPadding5();
	}
	
	@Override
	public void calculateSizeToFit() {

		// A first unconstrained measure gives each label's natural width.
		getTextLabel().calculateSize(-1);
		getSubTextLabel().calculateSize(-1);         
	    
		// The base height is both outer paddings plus the gap between the labels; with padding 20
		// and spacing 5 that is 45 before the label heights are added.
		_headerCalcHeight = _outerPadding * 2 + _spacing;
		_headerCalcWidth = getTextLabel().getCalculatedWidth();
		_headerCalcWidth = Math.max(_headerCalcWidth, getSubTextLabel().getCalculatedWidth());
		
		_headerCalcWidth += (_outerPadding * 2);
	    
	    // The width is capped at a density-scaled 320.
	    if (_headerCalcWidth > NativeUIUtility.utility().densify(320))
	    {
	    	_headerCalcWidth = NativeUIUtility.utility().densify(320);
	    }            
	    
	    // The labels are measured again at the final inner width, and the heights they return are
	    // added.
	    _headerCalcHeight += getTextLabel().calculateSize(_headerCalcWidth - (_outerPadding * 2));
	    _headerCalcHeight += getSubTextLabel().calculateSize(_headerCalcWidth - (_outerPadding * 2));
	}
	
	@Override
	public int getCalculatedHeight() {
		return _headerCalcHeight;
	}
	
	@Override
	public int getCalculatedWidth() {
		return _headerCalcWidth;
	}
	
	@Override
	protected void layoutContent(int width, int height) {
		int initialPaddingLeft = _outerPadding;
		int initialPaddingTop = _outerPadding;

		int offsetX = initialPaddingLeft;
		int offsetY = initialPaddingTop;

		measureView(getTextLabel(), offsetX, offsetY, width - (_outerPadding * 2), getTextLabel().getCalculatedHeight(), resolveOpacity(getRestOpacity(), true));
		
		// The subtitle starts below the title's calculated height plus the spacing.
		offsetY += getTextLabel().getCalculatedHeight();
		offsetY += _spacing;
		
		measureView(getSubTextLabel(), offsetX, offsetY, width - (_outerPadding * 2), getSubTextLabel().getCalculatedHeight(), resolveOpacity(getRestOpacity(), true));
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return false;
	}
	
	int _spacing;
	int _outerPadding;
	
	int _headerCalcWidth;
	int _headerCalcHeight;
	
	boolean _hasWarning;
}
