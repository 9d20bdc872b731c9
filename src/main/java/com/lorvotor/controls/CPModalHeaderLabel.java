package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Header cell with a title, optional subtitle, optional back button, optional right buttons and an
 * optional separator.
 */
public class CPModalHeaderLabel extends CPGridViewItemCell
{
	/// Creates and returns a CPModalHeaderLabel object.
	/// @param titleText The title to display within the <code>CPModalHeaderLabel</code>.
	/// @param subtitle The subtitle to display within the <code>CPModalHeaderLabel</code>.
	public CPModalHeaderLabel (String identifier, String titleText, String subtitle)
    {
        this(identifier, titleText, subtitle, null, null);
    }

    /// Creates and returns a CPModalHeaderLabel object.
    /// @param titleText The title to display within the <code>CPModalHeaderLabel</code>.
    /// @param backPressedBlock The PointExecutionBlock which will execute when the back button is tapped.
    /// @param rightButtons The list of CPIconLabelButtons to be displayed on the right side of the CPModalHeaderLabel.
	public CPModalHeaderLabel(String identifier, String titleText, String subtitleText, PointExecutionBlock backPressedBlock, ArrayList rightButtons)
    {
		super(CPTheme.buttonGuideStyleLarge, identifier);
		
		setIsFocusable(false);
		// -1 makes layoutContent resolve padding from the theme for each width.
		setCustomPadding(-1);
		
		_backPressedBlock = backPressedBlock;
		_rightButtons = rightButtons;
		_sep = new CPViewBase();
		_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		addView(_sep);
		_sepSize = NativeUIUtility.utility().densify(1);
		
		setIgnoreDisabledOpacity(true);
		disable();
        setCornerRadius(0);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        //set text
        getTextLabel().setText(titleText);
        getTextLabel().setTextWrapping(true);
        getTextLabel().setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
        getSubTextLabel().setText(subtitleText);
        getSubTextLabel().setTextWrapping(true);
        getSubTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        
        //back button
        _backButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        // Without a block the back button stays hidden, and layout reserves only padding on the
        // left.
        if (_backPressedBlock == null)
        	_backButton.setIsHidden(true);
        else
        	_backButton.addClickHandler(_backPressedBlock);
        addView(_backButton);
        
        //right buttons
        if (_rightButtons != null)
        {
        	for (int i = 0; i < _rightButtons.size(); i++)
        	{
        		// Every right button must be a CPIconLabelButton or this cast fails.
        		CPIconLabelButton button = (CPIconLabelButton)_rightButtons.get(i);
        		addView(button);
        	}
        }
    }

	public CPModalHeaderLabel(String contextId, String identifier, String titleText, String subtitleText, PointExecutionBlock backPressedBlock, ArrayList rightButtons)
	{
		this(identifier, titleText, subtitleText, backPressedBlock, rightButtons);
		_contextId = contextId;
	}

    /// Sets an PointExecutionBlock which will execute when the back arrow button is tapped.
    public void setBackPressedAction(PointExecutionBlock backPressedBlock)
    {
        _backButton.addClickHandler(backPressedBlock);
        // Unhiding changes the left space reserved in layoutContent, hence the relayout.
        _backButton.setIsHidden(false);
        layoutCell();
    }

    private CPIconButton _backButton;
    PointExecutionBlock _backPressedBlock; 
    ArrayList _rightButtons;
    CPViewBase _sep;
    int _sepSize;
    int _calcW;
    int _calcH;
    
    private boolean _showSeparator;
    
    /// Sets whether a separator line will display below the title of the <code>CPModalHeaderLabel</code>.
    public boolean setShowSeparator(boolean showSeparator)
    {
        _showSeparator = showSeparator;
        return _showSeparator;
    }

    /// Specifies whether a separator line will display below the title of the <code>CPModalHeaderLabel</code>.
    public boolean getShowSeparator()
    {
        return _showSeparator;
    }
    
    /// Calculates the preferred size of the header for the given width.
    public void calculateSizeToFit(int constraint)
    {
    	// Height is header height, plus the separator if shown, plus one large hit size row for a
    	// subtitle. For example, header 56, separator 1 and row 48 give 105.
    	_calcW = constraint;
    	_calcH = ThemeManager.theme().getHeaderHeight();
    	
    	// A subtitle forces the separator on through shouldShowSeparator.
    	if (shouldShowSeparator())
    		_calcH += _sepSize;
    	
    	if (hasSubtitle())
    		_calcH += ThemeManager.theme().getLargeHitSize();
    }
    
    @Override
    public void calculateSizeToFit()
    {
        // Without a constraint the calculated width is 0.
        calculateSizeToFit(0);
    }
    
    private boolean hasSubtitle()
    {
        return getSubTextLabel() != null && !CPStringUtility.isNullOrEmpty(getSubTextLabel().getText());
    }
    
    @Override
    public int getCalculatedWidth()
    {
    	return _calcW;
    }
    
    @Override
    public int getCalculatedHeight()
    {
    	return _calcH;
    }
    
    private int _customPadding;
    
    public int setCustomPadding(int customPadding)
    {
        _customPadding = customPadding;
        return _customPadding;
    }

    public int getCustomPadding()
    {
        return _customPadding;
    }

    @Override
    protected int layoutContent(int width, int yOffset, boolean isChild)
    {
    	// A negative custom padding falls back to the theme's modal padding.
    	int pad = getCustomPadding() >= 0 ? getCustomPadding() : ThemeManager.theme().resolvePaddingForModal(width);
    	int buttonSpace = pad;
    	int buttonSize = getSizingGuide().getButtonGuide().getSize();
    	
    	if (!_backButton.getIsHidden())
    	{
	    	//back button
    		//center back button
    		buttonSpace = Math.max(pad, buttonSize);
    		int buttonLeft = (pad > buttonSize) ? (pad - buttonSize) / 2 : 0;
    		getContentContainer().measureView(_backButton, buttonLeft, ThemeManager.theme().getHeaderHeight() / 2 - buttonSize / 2, buttonSize, buttonSize, resolveOpacity(getRestOpacity(), true));
    	}
    	
    	int leftOffset = buttonSpace;
    	// The title area is the width minus the left space and a right padding.
    	int rightSpace = width - (pad + buttonSpace);
    	
    	//sep
    	if (shouldShowSeparator())
    	{
    		measureView(_sep, leftOffset, ThemeManager.theme().getHeaderHeight(), rightSpace, _sepSize);
    	}
    	
    	// Right buttons are placed first and their space removed from the title width.
    	int newW = textLabelAreaChanged(leftOffset, 0, rightSpace, yOffset);
        
        //if title shortened, use shortened size
        if (rightSpace != newW)
        {
        	rightSpace = newW;
        }
    	int topSpace = ThemeManager.theme().getHeaderHeight();
    	
    	int labelHeight = getTextLabel().calculateSize(rightSpace, topSpace);
    	// The title is centered within the header height unless aligned to top.
    	int labelY = getAlignTextToTop() ? 0 : ((topSpace - labelHeight) / 2);
    	setCurrentLabelTop(labelY);
    	getContentContainer().measureView(getTextLabel(), buttonSpace, labelY, rightSpace, labelHeight, ThemeManager.theme().getRestOpacity());

    	if (hasSubtitle())
        {
        	// The subtitle sits below the separator, centered in a row of large hit size.
        	int sepOffset = ThemeManager.theme().getHeaderHeight() + _sepSize;
        	int textHeight = getSubTextLabel().calculateSize(rightSpace, ThemeManager.theme().getLargeHitSize());
        	getContentContainer().measureView(getSubTextLabel(), buttonSpace, sepOffset + (ThemeManager.theme().getLargeHitSize() - textHeight) / 2, rightSpace, textHeight, ThemeManager.theme().getRestOpacity());
        }

    	return rightSpace;
    }
    
    private boolean shouldShowSeparator()
    {
    	return getShowSeparator() || hasSubtitle();
    }

    @Override
    protected int textLabelAreaChanged(int offset, int top, int width, int yOffset)
    {
    	// Buttons are placed right to left from the area's right edge. For example, width 300, two
    	// 40 wide buttons and spacer 10 put them at 260 and 210, and the width shrinks by 100,
    	// trailing spacer included.
    	boolean smallArea = ThemeManager.theme().isSmallArea(width);
    	
    	//buttons
    	if (_rightButtons != null)
    	{
    		//space buttons
    		int spacerW = ThemeManager.theme().getPadding10();
    		int totalW = 0;
    		int buttonSize = getSizingGuide().getButtonGuide().getSize();
    		for (int i = 0; i < _rightButtons.size(); i++)
    		{
    			CPIconLabelButton button = (CPIconLabelButton)_rightButtons.get(i);
    			int bW;
    			int bH;
    			// Buttons with text size to fit. Others are square at the guide's button size.
    			if (button.getText() != null && button.getText().length() > 0)
    			{
    				button.calculateSizeToFit();
    				bW = button.getCalculatedWidth();
    				bH = button.getCalculatedHeight();
    			}
    			else if (smallArea && i == 0)
    			{
    				//no label - first button in small area
    				bW = buttonSize;
    				bH = bW;
    				totalW = 0;
    			}
    			else
    			{
    				bW = buttonSize;
    				bH = bW;
    			}
    			
    			int bY = (ThemeManager.theme().getHeaderHeight() - bH) / 2;
    			//first is right justified, then each additional is to left of that with padding
    			totalW += bW;
    			getContentContainer().measureView(button, offset + (width - totalW), bY, bW, bH);
    			totalW += spacerW;
    		}
    		//remove space buttons took, plus spacing
    		width -= totalW;
    	}
        
        return width;
    }
}
