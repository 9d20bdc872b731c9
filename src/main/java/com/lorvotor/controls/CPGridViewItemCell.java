package com.lorvotor.controls;

import android.graphics.Typeface;

/**
 * This class is a subclass of the common cell type CPGridViewItemOverflowCell that provides a
 * center content area for holding text content: a primary text label, an optional subtext label
 * and an optional unread notification dot.
 */
public class CPGridViewItemCell extends CPGridViewItemOverflowCell {
    public CPGridViewItemCell(String itemStyle, String identifier) { this(null, itemStyle, identifier); }

    public CPGridViewItemCell(String contextId, String itemStyle, String identifier) { super(contextId, itemStyle, identifier); }

    private boolean _supportsAttributes;

    /**
     * Marks the cell as one that shows attributes of its item; nothing in this version reads it
     * yet.
     */
    public boolean setSupportsAttributes(boolean value) { return _supportsAttributes = value; }

    public boolean getSupportsAttributes() { return _supportsAttributes; }

    // Foreground Color
    CPThemeColor _foregroundColor;
    /**
     * Provides access to the current foreground color, creating it from the theme if needed.
     * @return The current foreground color of the primary text label
     */
    protected CPThemeColor getForegroundColor()
    {
        // Taken lazily from the theme when setup has not run yet.
        if (_foregroundColor == null)
        {
            _foregroundColor = ThemeManager.theme().getForegroundColor().clone();
        }
        return _foregroundColor;
    }
    /**
     * Sets the foreground color and applies it to the text and subtext labels.
     * @param value - new color
     */
    @Override
    public void setColor(CPThemeColor value)
    {
        super.setColor(value);
    	
        this._foregroundColor = value.clone();
    	
    	// Only existing labels are recolored; labels created later read _foregroundColor when
    	// created.
    	if (this._subTextLabel != null)
        {
        	this._subTextLabel.setTextColor(value.getNative());
        }
    	
    	if (this._textLabel != null) {
    		this._textLabel.setTextColor(value.getNative());
    	}
	}

	CPThemeColor _backupForegroundColor;
	
	@Override
    protected void applySelectedState(CPThemeColorSet colorSet)
    {
        super.applySelectedState(colorSet);
        
        // keep the unselected color so it can be restored
        if (this._backupForegroundColor == null)
        {
            // Saved only on the first call, because setColor below replaces _foregroundColor and a
            // second call would otherwise save the selected color.
            this._backupForegroundColor = this._foregroundColor;
        }
 
        this.setColor(colorSet.getSelectedForeground());
    }
	
    @Override
    protected void clearSelectedState()
    {
        super.clearSelectedState();
        if (this._backupForegroundColor != null)
        {
            this.setColor(this._backupForegroundColor);
            // Cleared so the next selection saves the color in effect at that time.
            this._backupForegroundColor = null;
        }
    }
    
    Typeface _font;
    /**
     * Gets and sets the Typeface used as the "font" for displaying the text of the cell.
     * By default the value will be ThemeManager.theme().getRegularFont()
     * 
     * @return the font object for the cell
     */
    public Typeface getFont()
    {
        return this._font;
    }
    
    public Typeface setFont(Typeface value)
    {
        this._font = value;
        // The font reaches only the primary label, and only once it exists and a sizing guide is
        // present; getTextLabel applies it on creation.
        this.ensureFont();
        return value;
    }
    
    
    @Override
    public void setup()
    {
        super.setup();
        // Resets color and font to theme values, replacing any set before setup.
        this._foregroundColor = ThemeManager.theme().getForegroundColor().clone();
        this._font = ThemeManager.theme().getRegularFont();
    }

    boolean _wrap;
	/**
	 * This property determines if the main "_textLabel" subview will enable text wrapping.
	 * @param value boolean indicating if text wrapping should occur
	 */
	public void setTextWrapping(boolean value) {
		this._wrap = value;
		// Creates the primary label if it does not exist yet.
		this.getTextLabel().setTextWrapping(value);
	}
	
	/**
	 * This method will return if the text label of this item cell wraps its text onto multiple lines.
	 * 
	 *@return Does cell use text wrapping
	 */
	protected boolean getTextWrappingEnabled() {

		return this._wrap;
	}
	
	CPOverflowLabel _subTextLabel;
	/**
	 * This method gets the subtext label of the view created on demand when this method is called.
	 * The label is added as a subview on the content container view of the cell.
	 * @return the _subTextLabel
	 */
	public CPOverflowLabel getSubTextLabel()
	{
		if (this._subTextLabel == null)
		{
			this._subTextLabel = new CPOverflowLabel();
			// The subtext label gets its own theme font here; the cell's setFont and
			// setOverrideFontSize never change it.
			this._subTextLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			this._subTextLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
			this._subTextLabel.setTextAlignment(3);
			
			this._subTextLabel.setClipToBounds(true);
			this._subTextLabel.setIgnoreCalculatingDefaultSize(true);
			// _foregroundColor must already be set, by setup, setColor or getForegroundColor.
			this._subTextLabel.setTextColor(this._foregroundColor.getNative());
			
			this.getContentContainer().addView(this._subTextLabel);
		}
		
		return this._subTextLabel;
	}
	
	CPOverflowLabel _textLabel;
	/**
	 * This method gets the primary text label of the view created on demand when this method is called.
	 * The label is added as a subview on the content container view of the cell.
	 * @return the _textLabel
	 */
	public CPOverflowLabel getTextLabel()
	{	
		if (this._textLabel == null)
		{
			this._textLabel = new CPOverflowLabel();
			this._textLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
			this._textLabel.setTextAlignment(3);
			this._textLabel.setClipToBounds(true);
			this._textLabel.setIgnoreCalculatingDefaultSize(true);
			this._textLabel.setTextColor(this._foregroundColor.getNative());

			this.getContentContainer().addView(this._textLabel);
			this.ensureFont();
		}
		
		return this._textLabel;
	}
	
	float _overrideFontSize;
	/**
	 * This method will overide the default font size of the textlabel.<br/>
	 * The default value comes from the sizing guide's font size.
	 * @param value the _overrideFontSize to set
	 */
	public float setOverrideFontSize(float value)
	{
		this._overrideFontSize = value;
		this.ensureFont();
		return value;
	}
	public float getOverrideFontSize()
	{
		return this._overrideFontSize;
	}
	/**
	 * This help method will set the font on the textlabel accounting for the layout<br/>
	 * guide and the font size override.
	 */
	protected void ensureFont()
	{
		if (this.getSizingGuide() != null) 
		{
			// Zero or below means no override, so the sizing guide's font size is used.
			if (this.getOverrideFontSize() <= 0) {
				this.applyFont(this.getSizingGuide().getFontSize(), this._font);
			} else {
				this.applyFont(this.getOverrideFontSize(), this._font);
			}
		}
	}
	
	protected void applyFont(float sizeToApply, Typeface fontToApply)
	{
		if (this._textLabel != null) {
			this._textLabel.setFont(sizeToApply, fontToApply);
		}
	}
	
	/**
	 * This property is used to determine if the label for center content has an instance.
	 * @return value indicating it has a _textLabel content view available
	 */
	public boolean getHasTextArea()
	{
		return this._textLabel != null;
	}
	
	@Override
	public boolean getHasCenterContentArea()
	{
		// Center content is reported only once the primary label exists.
		return this.getHasTextArea();
	}
	
	private boolean _alignTextToTop;
	public boolean setAlignTextToTop(boolean value)
	{
		this._alignTextToTop = value;
		return value;
	}
	public boolean getAlignTextToTop()
	{
		return this._alignTextToTop;
	}
	
	
	@Override
	protected void layoutCenterContentArea(int left, int rightOrWidth, int bottomOrHeight, CPItemLayoutGuide sizingGuide) 
	{
		int primaryLabelHeight = 0, subTextHeight = 0;
		
		if (this._wrap) 
		{
			primaryLabelHeight = this.getTextLabel().calculateSize(rightOrWidth, bottomOrHeight);
		}
		else
			primaryLabelHeight = this.getTextLabel().calculateSize(rightOrWidth);
		
		int contentHeight = primaryLabelHeight;

	    // subTextHeight stays 0 when the subtext label is missing or empty, so it takes no room
	    // and is not laid out.
	    if (this._subTextLabel != null)
        {
			if (this._subTextLabel.hasText())
			{
				this._subTextLabel.setIsHidden(false);
				subTextHeight = this._subTextLabel.calculateSize(rightOrWidth);
				contentHeight += subTextHeight;
			}
        	else
			{
				this._subTextLabel.setIsHidden(true);
			} 
        }
	    
	    // call method to add on to height in subclasses
	    contentHeight += this.addToAllLabelsHeight(rightOrWidth);
	    
		// The top must be stored before textLabelAreaChanged runs, because that method reads
		// getCurrentLabelTop to center the notification dot.
		int primaryTextLabelTop = 0;
		
		if (this.getAlignTextToTop() == false)
		{
			// Centers the label block in the height; e.g. height 60 and content 40 give top 10.
			// Content taller than the height gives a negative top.
			primaryTextLabelTop = (bottomOrHeight - contentHeight) / 2;
		}
		
		// set the top of the label in case other routines need it
		this.setCurrentLabelTop(primaryTextLabelTop);
        
        // this call allow subclasses to adjust the primary label and notificatio icon
		int newTextLabelArea = this.textLabelAreaChanged(left, 0, rightOrWidth, bottomOrHeight);
        if (newTextLabelArea == rightOrWidth) {
        	newTextLabelArea = rightOrWidth;
        }
        
        int textLabelOffset = 0;
        int textLabelWidth = newTextLabelArea;
		
		// For a dot left of the text, textLabelAreaChanged has just hidden it, so it is shown
		// again here; the text then moves right and shrinks by dot size plus padding.
		if (this.getHasUnread() && this.getDisplayUnreadLeftOfText()) {
			int paddingBetweenDot = ThemeManager.theme().getPadding5();
			int notificationDimension = ThemeManager.theme().getNotificationSize();

			if (this._softNotification == null) {
				this._softNotification = ThemeManager.theme().createNotificationIcon();
				this.getContentContainer().addView(this._softNotification);
			}
			
			// The dot is centered on the primary label; e.g. top 10, label height 20, dot 8 give y
			// = 10 + 10 - 4 = 16.
			this._softNotification.setIsHidden(false);

			// position the dot left of the text
			getContentContainer().measureView(
					this._softNotification,
					left, 
					primaryLabelHeight / 2 + primaryTextLabelTop - notificationDimension / 2,
					notificationDimension,
					notificationDimension, 
					1.0 
				);
			
			int amountToRemoveFromTextLabel = notificationDimension + paddingBetweenDot;

			textLabelOffset += amountToRemoveFromTextLabel;
			textLabelWidth -= amountToRemoveFromTextLabel;
		}
        
        // layout our primary text label always here.
		this.getContentContainer().measureView(
			this.getTextLabel(),
			left + textLabelOffset, 
			primaryTextLabelTop, 
			textLabelWidth,
			primaryLabelHeight,
			this.resolveOpacity(this.getRestOpacity(), true)
		);
		
		// y = top + primary label
		primaryTextLabelTop += primaryLabelHeight; 
		
		// adjust the y coordinate for the placement of the subtext. If we have none it isn't added in.
		primaryTextLabelTop += subTextHeight;
			
		// The subtext uses the full area width with no left-of-text dot offset;
		// primaryTextLabelTop already includes its height.
		if (subTextHeight > 0) 
		{
			this.getContentContainer().measureView(
				this._subTextLabel,
				left, 
				primaryTextLabelTop - subTextHeight, 
				newTextLabelArea,
				subTextHeight,
				this.resolveOpacity(this.getSubTextLabelRestOpacity(), false)
			);
		}

		// let subclasses layout anything they want below the labels.
		this.layoutAdditoinalRowsOfText(
			left, 
			primaryTextLabelTop, 
			newTextLabelArea, 
			bottomOrHeight,
			sizingGuide);
		
		
	}
	
	private int _currentLabelTop;
	
	protected int setCurrentLabelTop(int value)
	{
		this._currentLabelTop = value;
		return value;
	}
	
	protected int getCurrentLabelTop()
	{
		return this._currentLabelTop;
	}
	
	/**
	 * @param value the overrideSubTextLabelRestOpaciaty to set
	 */
	public double setOverrideSubTextLabelRestOpacity(double value)
	{
		this._overrideSubTextLabelRestOpacity = value;
		return value;
	}
	/**
	 * @return the overrideSubTextLabelRestOpaciaty
	 */
	public double getOverrideSubTextLabelRestOpacity()
	{
		return this._overrideSubTextLabelRestOpacity;
	}

	private double _overrideSubTextLabelRestOpacity;
		
	/**
	 * This property returns the rest opacity of the subtext label
	 * @return the subTextLabelRestOpaciaty
	 */
	protected double getSubTextLabelRestOpacity()
	{
		// Only positive values count as an override, so 0 falls back to the theme's disabled
		// opacity.
		if (this.getOverrideSubTextLabelRestOpacity() > 0) {
			return this.getOverrideSubTextLabelRestOpacity();
		} else {
			return ThemeManager.theme().getDisabledOpacity();
		}
	}
	
	
	
	/**
	 * This helper method returns the _hasUnreadVal flag which controls if
	 * a soft notification dot is displayed and aligned next to the textlabel.
	 * @return the displays soft notification property
	 */
	protected boolean getHasUnread()
	{
		return this._hasUnreadVal;
	}
    CPCircleView _softNotification;
	boolean _hasUnreadVal;

	public void setUnreadState(boolean value) {
		
		// Layout is triggered only when the state actually changes.
		if (_hasUnreadVal != value) {
			_hasUnreadVal = value;
			triggerSizeChanged();
		}
	}
	
	/**
	 * Places the notification dot to the right of the text label when the cell is unread,
	 * otherwise hides it. Subclasses may override this to adjust the text label area.
	 * @param left the left (x coordinate) of the new textlabel frame
	 * @param top the top (y coordinate) of the new textlabel frame
	 * @param width the width width of the new textlabel frame
	 * @param height  the new height of the new textlabel frame
	 * @return the new width the size changed routine will use for layout of the textlabel and notification dot
	 */
	protected int textLabelAreaChanged(int left, int top, int width, int height) {

		// Also taken when the dot is shown left of the text; it is hidden here and shown again by
		// layoutCenterContentArea.
		if (this.getHasUnread() && this.getDisplayUnreadLeftOfText() == false) {
			// add dot to the right of the text label and center vertically if we have room
			
			int textLabelWidth = this.getTextLabel().getCalculatedWidth();
			int textLabelHeight = this.getTextLabel().getCalculatedHeight();
			int textLabelTop = this.getCurrentLabelTop();
			
			int paddingBetweenDot = ThemeManager.theme().getPadding5();
			int notificationDimension = ThemeManager.theme().getNotificationSize();

			if (this._softNotification == null) {
				this._softNotification = ThemeManager.theme().createNotificationIcon();
				this.getContentContainer().addView(this._softNotification);
			}
			
			this._softNotification.setIsHidden(false);

			// E.g. width 200, text 150, padding 5, dot 8: 163 fits, so the dot goes at left + 155;
			// otherwise it sits flush right. Either way the returned width is 200 - 13 = 187.
			if (textLabelWidth + paddingBetweenDot + notificationDimension <= width) {   
				
				getContentContainer().measureView(
						this._softNotification,
						left + textLabelWidth + paddingBetweenDot, 
						textLabelTop + textLabelHeight / 2 - notificationDimension / 2,
						notificationDimension,
						notificationDimension, 
						1.0 
					);
			}
			else
			{
				// else position at the very end.
				getContentContainer().measureView(
						this._softNotification,
						left + width - notificationDimension, 
						textLabelTop + textLabelHeight / 2 - notificationDimension / 2,
						notificationDimension,
						notificationDimension, 
						1.0 
					);
			}

			// alter  the rect by subtracting the width of the dot and padding       
			return width - (notificationDimension + paddingBetweenDot);
		}	       
		else {
			
			
			if (this._softNotification != null) {
				this._softNotification.setIsHidden(true);
			}

			return width;
		}
		
	}

	protected void layoutAdditoinalRowsOfText(int left, int top, int width,  int height, CPItemLayoutGuide guide) {
		// for subclasses
	}

	@Override
	protected boolean getSupportsTooltips()
	{
		// No tooltip while this cell is a clone being dragged.
		return !this.isCloneDraggingCell;
	}

	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean value) {
		super.setShouldSteaFocusFromTextEditors(value);
		// Existing labels follow the new value; labels created later read it when created.
		if (this._textLabel != null) {
			this._textLabel.setShouldSteaFocusFromTextEditors(value);
		}
		if (this._subTextLabel != null) {
			this._subTextLabel.setShouldSteaFocusFromTextEditors(value);
		}
		return value;
	}
	
	@Override
	public boolean getShouldSteaFocusFromTextEditors()
	{
		return super.getShouldSteaFocusFromTextEditors();
	}

	
	@Override
	protected CPViewBase resolveTooltipContent()
	{
		if (super.getSupportsTooltips())
		{
			return super.resolveTooltipContent();
		}
		
		String titleText = this.getTextLabel().getText();		
		String subTitleText = null;
		// A tooltip is built only when the title, or failing that the subtitle, is cut off;
		// otherwise null. The subtitle stays null without a subtext label.
		boolean doOverflow = false;
		if (titleText.length() > 0) 
		{
			if (this.getTextLabel().isOverflow() == true)
			{
				doOverflow = true;
			}
		}
		
		if (this._subTextLabel != null)  
		{
			subTitleText = this._subTextLabel.getText(); 
			
			if (doOverflow == false && subTitleText.length() > 0)
			{
				if (this._subTextLabel.isOverflow())
				{
					doOverflow = true;
				}
			}
		}
		
		if (doOverflow)
		{
			 return new CPLabelTooltip(titleText, subTitleText, null) ;
		}
		
		return null;
	}

	@Override
	public int calculateCellHeight(int currentWidth) 
	{
		// Laid out with a very large height so height does not limit it; the returned width is
		// then used to measure the label.
		currentWidth = this.layoutContent(currentWidth, NativeUIUtility.utility().densify(1000), false);

		int contentHeight = this.getTextLabel().calculateSize(currentWidth) + ThemeManager.theme().getPadding10(); 
			
		// Never below the sizing guide height; e.g. guide 48 and text 30 plus padding 10 give 48.
		return Math.max(getSizingGuide().getHeight(), contentHeight);
	}


	/**
	 * Extra height added to the label block before vertical centering.
	 */
	protected int addToAllLabelsHeight(int width) { return 0; }
	/**
	 * By default the unread dot goes right of the text.
	 */
	protected boolean getDisplayUnreadLeftOfText() {
		return false;
	}

}
