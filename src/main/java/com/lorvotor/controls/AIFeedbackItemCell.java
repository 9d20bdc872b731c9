/*
 * Shows one AIFeedbackItem held as the cell's data: a wrapped label with its type and text, a
 * "Feedback:" header beside a five-star rating, and a feedback text box below. Star picks and text
 * edits are written straight back into that item, so the item is the state shared with whoever
 * reads it later. dataSet fills the controls from the item. calculateCellHeight and sizeChanged
 * stack the same three rows, and sizeChanged also centers the stack vertically.
 */
package com.lorvotor.controls;

public class AIFeedbackItemCell extends CPGridViewCellBase
{
	//region Life Cycle
	// region AIFeedbackItemCell(contextId, id)
	public AIFeedbackItemCell(String contextId, String id)
	{
		super(contextId, id);
		{
			_textLabel = new CPLabel(getContextId());
			_textLabel.setTextWrapping(true);
			addView(_textLabel);
			
			_headerLabel = new CPLabel(getContextId());
			_headerLabel.setText("Feedback:");
			addView(_headerLabel);
			
			// The rating callback hands the picked star count to setRating, which stores it on the
			// current data item.
			_rating = new CPRating(contextId, 5, EMIcons.icons().getStarRestFilledIcon(), EMIcons.icons().getStarHoverFilledIcon(), EMIcons.icons().getStarRestEmptyIcon(), EMIcons.icons().getStarHoverEmptyIcon(), null, new LongBlock()
			{
				@Override
				public void invoke(long value)
				{
					AIFeedbackItemCell.this.setRating(value);
				}
			}, CPTheme.buttonGuideStyleSmall);
			
			
			addView(_rating);
			
			_feedback = new CPDialogTextBox(contextId, true, CPTheme.itemGuideStyleMedium, "feedback");
			_feedback.registerTextChanged(new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					AIFeedbackItemCell.this.onFeedbackChanged();
				}
			});
			
			addView(_feedback);
			
			
		}
	}
	// endregion

	private void onFeedbackChanged()
	{
		// When no item is set yet, the edit is not stored anywhere.
		AIFeedbackItem feedback = (AIFeedbackItem)getData();
		
		if (feedback != null)
		{
			feedback.setFeedbackText(_feedback.getText());
		}
	}
	
	private void setRating(long rating)
	{
		AIFeedbackItem feedback = (AIFeedbackItem)getData();
		
		if (feedback != null)
		{
			feedback.setRating(rating);
		}
	}
	
	// region dataSet()
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		AIFeedbackItem data = (AIFeedbackItem)getData();
		
		// Type and text are joined with ": ", so type "Summary" and text "Clear" show "Summary:
		// Clear".
		_textLabel.setText(data.getType() + ": " + data.getText());
		
		// The stored long rating is shown out of five stars, narrowed to int.
		_rating.updateRating(5, (int)data.getRating());
		
		_feedback.setText(data.getFeedbackText());
	}
	// endregion
	//endregion
	
	//region Calculations
	// region calculateCellHeight(width)
	@Override
	public int calculateCellHeight(int width)
	{
		CPTheme theme = getCurrentTheme();
		
		// Padding is taken from both sides and clamped at zero, so a very narrow cell never gives
		// a negative label width.
		int labelWidth = Math.max(0, width - theme.getPadding10() * 2);
		
		_textLabel.calculateSizeToFit(labelWidth);
		_headerLabel.calculateSizeToFit();
		
		int labelHeight = _textLabel.getCalculatedHeight();
		int headerHeight = _headerLabel.getCalculatedHeight();
		int headerWidth = _headerLabel.getCalculatedWidth();
		int ratingHeight = _rating.getCalculatedHeight();
		int ratingWidth = _rating.getCalculatedWidth();
		
		// The text box gets a fixed 50-unit height rather than a measured one.
		int feedbackHeight = 50;
		
		int midHeight = Math.max(headerHeight, ratingHeight);
		
		// Label 40, header 20 and rating 24 give a middle row of 24 and a total of 40 + 24 + 50 =
		// 114.
		int tempHeight = labelHeight + midHeight + feedbackHeight;
		
		return tempHeight;
	}
	// endregion
	
	// region sizeChanged(width, height)
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		CPTheme theme = getCurrentTheme();
		int padding = theme.getPadding10();
		int labelWidth = Math.max(0, width - padding * 2);
		
		_textLabel.calculateSizeToFit(labelWidth);
		_headerLabel.calculateSizeToFit();
		
		int labelHeight = _textLabel.getCalculatedHeight();
		int headerHeight = _headerLabel.getCalculatedHeight();
		int headerWidth = _headerLabel.getCalculatedWidth();
		int ratingHeight = _rating.getCalculatedHeight();
		int ratingWidth = _rating.getCalculatedWidth();
		
		int feedbackHeight = 50;
		
		int midHeight = Math.max(headerHeight, ratingHeight);
		
		int tempHeight = labelHeight + midHeight + feedbackHeight;
		
		// Leftover height is halved to center the stack: a height of 150 with 114 needed starts at
		// y = 18.
		int extraHeight = Math.max(0, (height - tempHeight) / 2);
		
		int y = extraHeight;
		measureView(_textLabel, padding, y, labelWidth, labelHeight);
		y += labelHeight;
		
		// The header and the rating are each centered vertically within the middle row.
		measureView(_headerLabel, padding, y + midHeight / 2 - headerHeight / 2, headerWidth, headerHeight);
		
		measureView(_rating, padding + headerWidth + theme.getPadding5(), y + midHeight / 2 - ratingHeight / 2, ratingWidth, ratingHeight);
		y += midHeight;
		
		measureView(_feedback, padding, y, labelWidth, feedbackHeight);
	}
	// endregion
	//endregion
	
	//region Variables / Properties
	private CPLabel _headerLabel;
	private CPDialogTextBox _feedback;
	private CPLabel _textLabel;
	private CPRating _rating;
	//endregion
}
