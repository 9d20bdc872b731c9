/*
 * A landing view shows an optional wrapped message and an optional accent button with a plus icon,
 * and a click on the button calls the given action with this view. layoutMainContent stacks the
 * two with padding between them and centers the block vertically, growing past the available
 * height when the content is taller.
 */
package com.lorvotor.controls;

/**
 @page landingviews
 @class EMDocumentLandingCreateDocumentView
 @description Simple view with a plus icon  
 */
public  class EMDocumentLandingCreateDocumentView extends EMDocumentLandingViewBase
{
	public EMDocumentLandingCreateDocumentView(PathIcon icon, String message, String buttonText, ObjectBlock action)
	{
		 super();
		 
		 setIcon(icon);
		 
		 if (message != null)
		 {
			 // The label exists only for a non-null message, and layout skips a missing label.
			 _messageLabel = new CPLabel();
			 _messageLabel.setTextWrapping(true);
			 _messageLabel.setText(message);
			 _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
			 addView(_messageLabel);
		 }
		 
		 if (buttonText != null)
		 {
			 // The action is kept only when a button is built.
			 _action = action;
			 _addButton = new CPIconLabelButton(getButtonSizingGuide(), CPIconButtonStyle.ACCENT);
			 _addButton.setIcon(EMIcons.icons().getPlusIcon());
			 _addButton.setText(buttonText); 
			 _addButton.addClickHandler(new PointExecutionBlock() 
			 {
				 public void invoke(int arg0, int arg1) 
				 {
					 buttonClicked();
				 }
			 });
			 addView(_addButton);
		 }
	}
	
	
	private void buttonClicked()
	{
		if (_action != null)
		{
			_action.invoke(this);
		}
	}
	
	CPLabel _messageLabel;
	ObjectBlock _action;
	CPIconLabelButton _addButton;
	
	protected int layoutMainContent(int x, int y, int availableWidth, int availableHeight, boolean performLayout) 
	{
		int contentHeight = 0;
		
		int msgHeight = 0;
		if (_messageLabel != null)
		{
			_messageLabel.calculateSizeToFit(availableWidth);
			msgHeight = _messageLabel.getCalculatedHeight();
			contentHeight += msgHeight;
		}
		
		// Padding separates the button only when the label takes up height.
		int padTop = 0;
		int btnHeight = 0;
		if (_addButton != null)
		{
			if (msgHeight > 0)
			{
				padTop = ThemeManager.theme().getPadding15();
			}
			contentHeight += padTop;
			_addButton.calculateSizeToFit();
			btnHeight = _addButton.getCalculatedHeight();
			contentHeight += btnHeight;
		}
		
		// At least the available height is returned. For example, available 400 and content 120
		// give startY = y + 200 - 60 = y + 140.
		int fillHeight = availableHeight;
		
		if (contentHeight > availableHeight)
		{
			fillHeight = contentHeight;
		}

		if (performLayout)
		{
			// center the content vertically within the fill height
			int startY = y + ((fillHeight/2) - (contentHeight/2));
		
			if (_messageLabel != null)
			{
				// The label is drawn at rest opacity and the button fully opaque.
				measureView(_messageLabel, x, startY, availableWidth, msgHeight, ThemeManager.theme().getRestOpacity());
				startY += msgHeight + padTop;
			}
			
			if (_addButton != null)
			{
				 measureView(_addButton, x, startY, _addButton.getCalculatedWidth(), btnHeight, 1.0);
			}
		}
		
		return fillHeight;
	}
}
