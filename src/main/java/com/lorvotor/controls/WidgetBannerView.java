/*
 * Displays a dismissible information banner inside a grid cell, with an optional icon on the left,
 * wrapping text and an optional action button in the center, and an optional close button on the
 * right. show() stores the content and a set of flags. The cell's layout callbacks read those
 * flags to decide which side areas exist and which child views to hide. getPreferredHeight
 * measures the wrapped text to size the banner. Call show() before a layout pass so that the flags
 * are current.
 */
package com.lorvotor.controls;

public class WidgetBannerView extends CPGridViewItemCell
{
	public WidgetBannerView()
	{
		super(CPTheme.itemGuideStyleSmall, "widgetBanner");
		this.setCursor(CPCursors.DEFAULT);
		this.setCornerRadius(0d);
		this.setTextWrapping(true);
		this.setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());

		_icon = new PathIconView();
		_icon.setIsHidden(true);
		this.addView(_icon);
		
		this.getTextLabel().setTextAlignment(3);
		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.getTextLabel().setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());

		_actionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_actionButton.setIsHidden(true);
		_actionButton.setFont(ThemeManager.theme().getRegularFont());
		_actionButton.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
		_actionButton.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
		
		this.addView(_actionButton);
		_closeButton = new CPIconButton(CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.MINIMAL);
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		_closeButton.setIconColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
		
		_closeButton.setIsHidden(true);
		
		_closeButton
			.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				// The close callback is optional and runs before the banner hides itself; with a
				// null callback, a click only hides the banner.
				if (_closeBlock != null)
					_closeBlock.invoke();
				WidgetBannerView.this.setIsHidden(true);
			}
		});

		this.addView(_closeButton);
	}
	
	ObjectBlock _actionBlock;
	ExecutionBlock _closeBlock;
	boolean _hasAction;
	CPIconLabelButton _actionButton;
	CPIconButton _closeButton;
	PathIconView _icon;
	boolean _hasIcon;
	boolean _hasCloseButton;
	boolean _actionHandlerAdded;
	
	public void show (PathIcon icon, String text, String actionText, ObjectBlock actionBlock, boolean hasCloseButton, ExecutionBlock closeBlock)
	{
		_icon.setIcon(icon);
		_hasIcon = icon != null;
		_icon.setIsHidden(!_hasIcon);
		this.getTextLabel().setText(text);
		// The action button appears only when actionText has text; an actionBlock passed with
		// empty text is still stored, but layoutCenterContentArea keeps the button hidden.
		_hasAction =  !CPStringUtility.isNullOrEmpty(actionText);
		_actionButton.setText(actionText);
		_actionBlock = actionBlock;
		
		// The click handler is attached at most once per view, on the first show() that receives a
		// non-null block. Later calls only replace _actionBlock, which the handler reads at click
		// time, so a later null block makes clicks do nothing.
		if (actionBlock != null && !_actionHandlerAdded){
			_actionHandlerAdded = true;
			_actionButton.addClickHandler(new PointExecutionBlock()
			{
	
				@Override
				public void invoke(int x, int y)
				{
					if (_actionBlock != null)
						_actionBlock.invoke(_actionButton);
				}
				
			});
		}		
		_closeBlock = closeBlock;
		_hasCloseButton = hasCloseButton;
	}
	
	@Override
	public boolean getHasLeftContent()
	{
		return _hasIcon;
	}
	
	@Override
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide layoutGuide)
	{
		layoutButton(_icon, false, false, offset, layoutGuide);
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return _hasCloseButton;
	}

	@Override
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutGuide)
	{		
		if (!layoutButton(_closeButton, 0, false, true, contentIndex, rightArea, layoutGuide))
		{
			super.layoutRightContentArea(contentIndex, rightArea, layoutGuide);
		}
		// Visibility is reapplied on every layout, so a new hasCloseButton value passed to show()
		// takes effect on the next layout pass.
		_closeButton.setIsHidden(!_hasCloseButton);
	}

	@Override
	protected void layoutCenterContentArea(int centerX, int contentWidth, int contentHeight, CPItemLayoutGuide layoutGuide)
	{	
		int CONTENT_PADDING = ThemeManager.theme().getPadding5();
		int iconSize = 0;
		int actionButtonWidth = 0;
		
		if (_hasAction)
		 	{
			_actionButton.calculateSizeToFit();
			// iconSize holds the action button's width plus padding, which is reserved from the
			// text's width, while actionButtonWidth holds the button's height. For example, with a
			// content width of 300, a button width of 60 and padding of 5, the text may use at
			// most 235.
			iconSize = _actionButton.getCalculatedWidth();
			iconSize += CONTENT_PADDING;
			actionButtonWidth = _actionButton.getCalculatedHeight();
		} 

		int textlabelConstrainedWidth = contentWidth - iconSize;
		
			
		this.getTextLabel().calculateSize(textlabelConstrainedWidth);
		
		// The label may report a width wider than the constraint, so it is clamped; this keeps the
		// button, which is placed right after the text, inside the content area.
		int textLabelWidth = Math.min(this.getTextLabel().getCalculatedWidth(), textlabelConstrainedWidth);
		int textLabelHeight = this.getTextLabel().getCalculatedHeight();
	
		this.measureView(this.getTextLabel(), centerX, (contentHeight - textLabelHeight) / 2, textLabelWidth, textLabelHeight, this.resolveOpacity(this.getRestOpacity(), true));
		
		if(_hasAction)
		{
			// The button is placed just past the text's actual width rather than at the right
			// edge, so a short text keeps the button beside it.
			this.measureView(_actionButton, centerX + textLabelWidth + CONTENT_PADDING, (contentHeight - actionButtonWidth) / 2, iconSize, actionButtonWidth, this.resolveOpacity(this.getRestOpacity(), true));
		}

		_actionButton.setIsHidden(!_hasAction);
	}

	private int getIconSize()
	{
		return ThemeManager.theme().getSmallIconSize();
	}
	
	public int getPreferredHeight(int width)
	{
		int iconSize = this.getIconSize();
		int padding = ThemeManager.theme().getPadding10();
		
		int actionButtonWidth;
		if(_hasAction){
			_actionButton.calculateSizeToFit();
			actionButtonWidth = _actionButton.getCalculatedWidth();
		}
		
		else actionButtonWidth = 0;
		
		this.getTextLabel().calculateSize(width - actionButtonWidth);
		
		int textHeight = this.getTextLabel().getCalculatedHeight();
		
		// The height is the larger of the small icon size and the wrapped text height, plus
		// padding. For example, an icon of 16, text of 34 and padding of 10 give 44.
		return Math.max(iconSize, textHeight)+ padding;
	}
	
	/**
	 * Exposes markSizeDirty publicly so that code outside the class can force a remeasure, for
	 * example after show() changes the text.
	 */
	public void dirtySize()
	{
		this.markSizeDirty();
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return false;
	}

}
