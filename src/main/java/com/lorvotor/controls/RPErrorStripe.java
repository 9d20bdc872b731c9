/*
 * Shows an error strip in the tooltip theme colour: an icon, a wrapping message and a bordered
 * button that runs the supplied action, added only when that action is not null. The constructor
 * builds and adds the child views once. sizeChanged then places them on each resize. When the
 * measured text and button fit, all three sit on one line; otherwise the button is pinned to the
 * right edge and the text is narrowed to the space left beside it.
 */
package com.lorvotor.controls;

public class RPErrorStripe extends CPView
{
    //#region Members

    PathIconView _errorIconView;
	CPLabel _errorTextLabel;
	/**
	 * Null when the stripe was built without an action, so the layout code checks it before
	 * measuring or placing the button.
	 */
	CPIconLabelButton _button;
	
	//#endregion Members
	
    //#region Constructor

    public RPErrorStripe(PathIcon errorIcon, String text, String buttonTitle, ExecutionBlock buttonAction)
    {
    	
    	// Holder for the button action used by the click handler
    	final ButtonActionHolder actionHolder = new ButtonActionHolder();
    	actionHolder.buttonAction = buttonAction;
    	
        _errorIconView = new PathIconView();
        _errorIconView.setIcon(errorIcon);
        _errorIconView.outlineOnly = false;
        addView(_errorIconView);
        
        _errorTextLabel = new CPLabel();
        _errorTextLabel.setText(text);
        _errorTextLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        // The text colour is derived from the tooltip colour, which is also the strip and button
        // background, so the message stays readable against it.
        _errorTextLabel.setTextColor(ColorUtility.convertToNative(ColorUtility.resolveForgroundColorForColor(ThemeManager.theme().getTooltipColor().getColor())) );
        _errorTextLabel.setTextWrapping(true);
        addView(_errorTextLabel);
        
        // With a null action no button is created or added, and sizeChanged then reserves no width
        // for it.
        if (actionHolder.buttonAction != null)
        {
            _button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
            _button.setText(buttonTitle);
            _button.setBackgroundColor(ThemeManager.theme().getTooltipColor().getNative());
            _button.setColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            _button.addClickHandler(new PointExecutionBlock()
        	{
				@Override
				public void invoke(int a, int b)
				{
					if (actionHolder.buttonAction != null)
					{
						actionHolder.buttonAction.invoke();
					}
				}
        	});
            
            addView(_button);
        }
        
        setBackgroundColor(ThemeManager.theme().getTooltipColor().getNative());
    }

    public RPErrorStripe(String contextId, PathIcon errorIcon, String text, String buttonTitle, ExecutionBlock buttonAction)
    {
        // Builds all child views through the main constructor first, then records the context id.
        this(errorIcon, text, buttonTitle, buttonAction);
        _contextId = contextId;
    }
    
    //#endregion Constructor

    //#region Protected Methods
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // A zero or negative size skips layout, leaving the children where they were last placed.
        if (width > 0 && height > 0)
        {
            final int padding15 = ThemeManager.theme().getPadding15();
            int padding20 = ThemeManager.theme().getPadding20();
	        int padding10 = ThemeManager.theme().getPadding10();
	        
	        // requiredWidth adds up the left padding, icon width and gap, then the text width plus
	        // a gap, then the button width. It is compared with the available width to choose a
	        // layout.
	        int requiredWidth = padding15 + padding20 + padding10;
	        
	        // The label is first measured against the full width only to decide whether the
	        // single-line layout fits.
	        _errorTextLabel.calculateSizeToFit(width);
	        requiredWidth += (_errorTextLabel.getCalculatedWidth() + padding10);
	        
	        if (_button != null)
	        {
	            // Add the button width to requiredWidth
	            _button.calculateSizeToFit();
	            requiredWidth += _button.getCalculatedWidth();
	        }
	        
	        // The icon is a padding20 square at x = padding15, centred vertically.
	        measureView(_errorIconView, padding15, (height - padding20) / 2, padding20, padding20);
	        
	        int marginX = padding15 + padding20 + padding10;
	        
	        // Example with paddings 15, 20 and 10, width 300, a 200-wide label and an 80-wide
	        // button: requiredWidth is 45 + 210 + 80 = 335, which is not under 300, so the else
	        // branch runs.
	        if (requiredWidth < width)
	        {
	            // Text can fit on the same line with the button
	            
	            _errorTextLabel.calculateSizeToFit(width);
	            measureView(_errorTextLabel, marginX, (height - _errorTextLabel.getCalculatedHeight()) / 2,
	                    _errorTextLabel.getCalculatedWidth(), _errorTextLabel.getCalculatedHeight());
	            
	            marginX += _errorTextLabel.getCalculatedWidth() + padding10;
	            
	            if (_button != null)
	            {
	                measureView(_button, marginX, (height - _button.getCalculatedHeight()) / 2,
	                        _button.getCalculatedWidth(), _button.getCalculatedHeight());
	            }
	        }
	        else
	        {
	            // Text cannot fit on the same line with the button
	            
	            if (_button != null)
	            {
	                // padding10 now holds the button width plus the right gap (90 in the example),
	                // so the button starts at 300 - 90 = 210.
	                padding10 += _button.getCalculatedWidth();
	                marginX = width - padding10;
	                measureView(_button, marginX, (height - _button.getCalculatedHeight()) / 2,
	                            _button.getCalculatedWidth(), _button.getCalculatedHeight());
	            }
	            
	            // Re-reads padding10 from the theme because the local copy was enlarged above. In
	            // the example the label at x = 45 is fitted to 300 - 45 - 90 = 165.
	            marginX = padding15 + padding20 + ThemeManager.theme().getPadding10();
	            _errorTextLabel.calculateSizeToFit(width - marginX - padding10);
	            measureView(_errorTextLabel, marginX, (height - _errorTextLabel.getCalculatedHeight()) / 2,
	                    _errorTextLabel.getCalculatedWidth(), _errorTextLabel.getCalculatedHeight());
	        }
        }
    }

    //#endregion Protected Methods
    
    class ButtonActionHolder
    {
		public ExecutionBlock buttonAction;
    	
    }
    
}
