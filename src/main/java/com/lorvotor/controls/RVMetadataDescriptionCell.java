/*
 * Editable grid cell for a metadata description: a description icon on the left and a single-line
 * text view in the centre. Focus given to the cell is forwarded to the text view. The text view's
 * focus and text events update a focus flag and the cell's rest opacity, so an empty, unfocused
 * cell looks dimmed. Its height is the row height plus the height the text needs at the width left
 * after layout. The text view is registered with the text view manager in the constructor and
 * unregistered in unload.
 */
package com.lorvotor.controls;

public class RVMetadataDescriptionCell extends CPGridViewItemCellBase implements DynamicFocusableContainer
{
	//region Private Properties
	    
	boolean _currentlyHasFocus;
	    
	/**
	 * Only one handler is kept; a later registerTextChanged replaces the earlier one.
	 */
	ExecutionBlock _textChanged;
	    
	PathIconView _iconView;

	//endregion Private Properties
	
	
	//region Public Properties
	    
	CPTextView _textView;
	public CPTextView getTextView()
	{
		return _textView;
	}
	    
	private int _rowHeight;
	public int setRowHeight(int value)	{ _rowHeight = value; return _rowHeight; }
	public int getRowHeight()
	{
		return _rowHeight;
	}

	//endregion Public Properties
	
	
	//region Constructor
	    
	public RVMetadataDescriptionCell(String w)
	{
		super(w, "metadataDescriptionCell");
	
		// The cell itself takes focus, including tab focus; it hands the focus on to the text view
		// through the container focus callbacks below.
		this.setIsFocusable(true);
		this.setCapturesTabFocus(true);
		this.setIgnoreDisabledOpacity(true);
	    
		_textView = new CPMessageTextView();
		// The text view is not focusable on its own, so focus always arrives through the cell.
		_textView.setIsFocusable(false);
		_textView.registerTextChanged(new ExecutionBlock()
	    {
	        @Override
	        public void invoke()
	        {
	    		RVMetadataDescriptionCell.this.textChanged();
	        }
		});
		_textView.registerGotFocus(new ExecutionBlock()
	    {
	        @Override
	        public void invoke()
	        {
	    		RVMetadataDescriptionCell.this.editorGotFocus();
	        }
		});
		_textView.registerLostFocus(new ExecutionBlock()
	    {
	        @Override
	        public void invoke()
	        {
	    		RVMetadataDescriptionCell.this.editorLostFocus();
	        }
		});
		_textView.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
		// New lines are blocked, so the description stays on one line of input.
		_textView.setDisableNewLines(true);
		// Registered here and unregistered in unload; the pair must stay matched.
		CPTextViewManager.register(_textView, "description");
		_textView.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataDescriptionHint));
		_textView.setHintTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_textView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_textView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
	
		this.getContentContainer().addView(_textView);
	    
		_iconView = new PathIconView();
		_iconView.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		_iconView.setIcon(EMIcons.icons().getDescriptionIcon());
	    
		this.getContentContainer().addView(_iconView);
	    
		this.setCursor(CPCursors.DEFAULT);
	}

	//endregion Constructor
	
	
	//region Internal Methods
	    
	private void editorGotFocus()
	{
		_currentlyHasFocus = true;
		// While editing, the cell stops changing opacity on interaction and keeps full rest
		// opacity, and a size change is raised so the layout can update.
		this.setSupportsInteractionOpacity(false);
		this.ensureRestOpacity();
		this.triggerSizeChanged();
	}
	    
	private void editorLostFocus()
	{
		_currentlyHasFocus = false;
		this.setSupportsInteractionOpacity(true);
		this.ensureRestOpacity();
		this.triggerSizeChanged();
	}
	    
	public void registerTextChanged(ExecutionBlock handler)
	{
		_textChanged = handler;
	}
	    
	public void registerEscapeKeyPressed(ExecutionBlock handler)
	{
		_textView.registerEscapeKeyPressed(handler);
	}
	    
	/**
	 * The opacity is updated before the outside handler runs, and the handler is optional.
	 */
	private void textChanged()
	{
		this.ensureRestOpacity();
		if (_textChanged != null)
		{
			_textChanged.invoke();
		}
	}
	    
	private void ensureRestOpacity()
	{
		String currentText = _textView.getText();
		// A null text counts as empty.
		boolean hasText = currentText != null && currentText.length() > 0;
		// Full rest opacity applies when there is text or focus; only an empty, unfocused cell
		// falls back to the theme's disabled opacity.
		if (hasText || _currentlyHasFocus)
		{
			this.setRestOpacity(ThemeManager.theme().getRestOpacity());
		}
		else
		{
			this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
		}
	}
	    
	public void setText(String val)
	{
		// A null value is shown as an empty string.
		String actualVal = val != null ? val : "";
		_textView.setText(actualVal);
	}
	    
	public String getText()
	{
		return _textView.getText();
	}
	    
	@Override
	public boolean containerHasFocusableElements()
	{
		return true;
	}
	    
	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}
	    
	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
	    
	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		return 1;
	}
	    
	@Override
	protected int getLeftEdgePadding()
	{
		return 0;
	}
	    
	@Override
	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
	    
	@Override
	protected void layoutLeftContentArea(int width, int x, CPItemLayoutGuide layoutGuide)
	{
		super.layoutLeftContentArea(width,x,layoutGuide);
		int iconSize = layoutGuide.getButtonGuide().getIconSize();
		int containerHeight = layoutGuide.getHeight();
		// The icon is centred in a square as wide as the guide height and placed vertically at the
		// middle of the row. For example, guide height 48, icon 24, x 0 and row height 40 give x
		// 12 and y 8.
		this.getContentContainer().measureView(_iconView, x + (containerHeight/2) - (iconSize/2), this.getRowHeight()/2 - (iconSize/2), iconSize, iconSize, this.resolveOpacity(this.getRestOpacity(), true));
	}
	    
	@Override
	protected void layoutCenterContentArea(int x, int w, int h, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(x,w,h, layoutGuide);
		int iconSize = layoutGuide.getButtonGuide().getIconSize();
		// The text starts at the icon's top edge, which is the same offset the icon uses, and
		// fills the rest of the height h.
		int topSpacing = this.getRowHeight()/2 - (iconSize/2);
		int containerHeight = h - topSpacing;
		this.getContentContainer().measureView(_textView, x, topSpacing, w, containerHeight, this.resolveOpacity(this.getRestOpacity(), true));
	}
	    
	@Override
	public void containerGotForwardFocus()
	{
		// Both forward and backward tab focus land on the text view, since it is the cell's only
		// input.
		_textView.setFocus();
	}
	    
	@Override
	public void containerGotBackwardFocus()
	{
		_textView.setFocus();
	}
	    
	@Override
	public void elementInContainerGotManualFocus(CPViewBase element)
	{
		_textView.setFocus();
	}
	    
	@Override
	protected void handleClick(int pointX, int pointY)
	{
		super.handleClick(pointX,pointY);
		// A click anywhere in the cell also moves focus to the text view, after the base class has
		// handled the click.
		_textView.setFocus();
	}
	    
	public int getCalculatedHeight(int targetWidth)
	{
		// Layout is run at the target width to find the width left for the text, and the text is
		// measured at that width. For example, row height 40 and text height 18 give 58.
		int remainingWidth = this.layoutContent(targetWidth, this.getRowHeight(), false);
		_textView.calculateSizeToFit(remainingWidth);
		int calculatedHeight = _textView.getCalculatedHeight();
		return this.getRowHeight() + calculatedHeight;
	}
	    
	@Override
	public void unload()
	{
		// The base unload runs first, then the text view is removed from the manager.
		super.unload();
		CPTextViewManager.unregisterTextView(_textView);
	}

	//endregion Internal Methods
}
