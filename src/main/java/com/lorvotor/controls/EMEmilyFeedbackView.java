package com.lorvotor.controls;

/**
 * Feedback row made of a prompt label, thumbs up/down buttons, a progress view, an optional
 * refresh button and a negative-feedback text box below. calculateSizeToFit decides sizes and
 * whether buttons wrap to their own row, and sizeChanged lays out from that result, so the two
 * must run in that order.
 */
public class EMEmilyFeedbackView extends CPViewBase
{
	private ExecutionBlock _refreshBlock;
	public StringBlock negativeFeedbackTextChanged;
	public ObjectBlock feedbackValueChanged;
	public ExecutionBlock onSizeDirtied;
	/**
	 * True only while text is set in code. Change handling then skips host notification.
	 */
	private boolean _isUpdatingFeedbackText = false;
	
	private int _calcW;
	private int _calcH;
	private boolean _buttonsOnSeparateRow;
	private boolean _suppressNegativeFeedbackViews;
	
	public EMEmilyFeedbackView(String contextId, String feedbackMessageKey, StringBoolBlock submitBlock)
	{
		super(contextId);
		
		_submitBlock = submitBlock;
		
		_negativeFeedbackClicked = false;
		_feedbackSubmitted = false;
		
		// set up feedback message label
		_feedbackMessage = new CPLabel(contextId);
		_feedbackMessage.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		_feedbackMessage.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		_feedbackMessage.setText(NativeEMLocalizeUtil.localize(feedbackMessageKey));
		this.addView(_feedbackMessage);
		
		// set up "thanks for your feedback" label
		_thanksForFeedbackMessage = new CPLabel(contextId);
		_thanksForFeedbackMessage.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
		_thanksForFeedbackMessage.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		_thanksForFeedbackMessage.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryThanksForFeedback));
		this.addView(_thanksForFeedbackMessage);
		
		// set up thumbs up button
		_thumbsUpButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_thumbsUpButton.setIcon(EMIcons.icons().getThumbsUpIcon());
		_thumbsUpButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int clickX, int clickY)
			{
				onThumbsUpClicked();
			}
		} );
		this.addView(_thumbsUpButton);
		
		// set up thumbs down button
		_thumbsDownButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_thumbsDownButton.setIcon(EMIcons.icons().getThumbsDownIcon());
		_thumbsDownButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int clickX, int clickY)
			{
				onThumbsDownClicked();
			}
		} );
		this.addView(_thumbsDownButton);
		
		// set up feedback progress view
		_feedbackProgressView = new ProgressDisplayView(contextId, true, null, null);
		this.addView(_feedbackProgressView);
		
		// set up negative feedback container view
		_negativeFeedbackView = new CPView(contextId);
		_negativeFeedbackView.setBorderWidth(getCurrentTheme().getBorderWidth2());
		_negativeFeedbackView.setBorderColor(getCurrentTheme().getAccentColor().getNative());
		_negativeFeedbackView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		_negativeFeedbackView.setCornerRadius(getCurrentTheme().getAdornerCornerRadius());
		this.addView(_negativeFeedbackView);
		
		// set up negative feedback text box
		_negativeFeedbackTextView = new CPDialogTextBox(contextId, false, CPTheme.itemGuideStyleSmall, "negativeFeedbackTextBox");
		_negativeFeedbackTextView.setIgnoreDisabledOpacity(true);
		_negativeFeedbackTextView.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.negativeFeedbackTextBoxHint));
		_negativeFeedbackTextView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		CPTextViewManager.register(_negativeFeedbackTextView.getTextView(), "negativeFeedback");
		// The box stays disabled until thumbs down is chosen; onSetNegativeFeedbackClicked is the
		// only place that toggles it.
		_negativeFeedbackTextView.disable();
		_negativeFeedbackTextView.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
		_negativeFeedbackTextView.registerTextChanged(new ExecutionBlock()
		{
			public void invoke()
			{
				onNegativeFeedbackTextChanged(true);
			}	
		} );
		// Enter goes through the send button rather than calling submitFeedback directly, so it
		// shares the send handler.
		_negativeFeedbackTextView.getTextView().registerEnterKeyPressed(new ExecutionBlock()
		{
			public void invoke()
			{
				// attempt to submit feedback
				_negativeFeedbackSendButton.triggerClick();
			}
		} );
		_negativeFeedbackTextView.getTextView().registerEscapeKeyPressed(new ExecutionBlock()
		{
			public void invoke()
			{
				// Relies on the negative state being active, so submitFeedback takes its clearing
				// path and reports null instead of submitting.
				cancelNegativeFeedback();
			}
		} );
		_negativeFeedbackView.addView(_negativeFeedbackTextView);
		
		// negative feedback send button
		_negativeFeedbackSendButton = _negativeFeedbackTextView.addButton(EMIcons.icons().getSendIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.send), new ExecutionBlock()
		{
			public void invoke()
			{
				submitFeedback(false, _negativeFeedbackTextView.getText());
			}
		});
		// Send stays disabled until the box holds non-empty text (see
		// onNegativeFeedbackTextChanged).
		_negativeFeedbackSendButton.disable();

		// set up refresh icon button
		_refreshButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_refreshButton.setIcon(EMIcons.icons().getRefreshIcon());
		_refreshButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				performRefresh();
			}
		});
		// Hidden until setRefreshHandler receives a non-null block.
		_refreshButton.setIsHidden(true);
		addView(_refreshButton);
	}
	
	private void cancelNegativeFeedback()
	{
		// remove such feedback state
		this.submitFeedback(true, null);
		dirtySize();
	}
	
	/**
	 * Only stores the flag. Visibility and size change on the next updateInteractionState and
	 * calculateSizeToFit.
	 */
	public boolean setSuppressNegativeFeedbackViews(boolean value)
	{
		_suppressNegativeFeedbackViews = value;
		return value;
	}
	
	public boolean getSuppressNegativeFeedbackViews()
	{
		return _suppressNegativeFeedbackViews;
	}
	
	private boolean getShouldShowNegativeFeedbackViews()
	{
		// Negative views show only when thumbs down is active and suppression is off.
		return _negativeFeedbackClicked && !getSuppressNegativeFeedbackViews();
	}
	
	/**
	 * The host is told first, then this view's own size change is raised.
	 */
	private void dirtySize()
	{
		// we contain variable height negative feedback editor so if it's toggled this might result in our size change
		// so we need to notify the hosting component so that it may re-layout
		if(this.onSizeDirtied != null)
		{
			onSizeDirtied.invoke();
		}
		
		triggerSizeChanged();
	}
	
	/**
	 * Toggles the text box's enabled state and the thumbs-down icon. Hiding the container is left
	 * to updateInteractionState.
	 */
	private void onSetNegativeFeedbackClicked(boolean value)
	{
		_negativeFeedbackClicked = value;
		if(_negativeFeedbackClicked)
		{
			if(_negativeFeedbackTextView.isDisabled())
			{
				_negativeFeedbackTextView.enable();
			}
			_thumbsDownButton.setIcon(EMIcons.icons().getThumbsDownPressedIcon(this.getContextId()));
		}
		else
		{
			if(!_negativeFeedbackTextView.isDisabled())
			{
				_negativeFeedbackTextView.disable();
			}
			_thumbsDownButton.setIcon(EMIcons.icons().getThumbsDownIcon());
		}
		
		_thumbsDownButton.update();
	}
	
	/**
	 * True enters the negative state and focuses the box; false leaves it and drops focus.
	 * notifyHost false lets the caller raise a single size change itself.
	 */
	private void setNegativeFeedbackContainer(boolean createIfNeeded, boolean notifyHost)
	{
		onSetNegativeFeedbackClicked(createIfNeeded);
		
		if(createIfNeeded)
		{
			// Focus and caret move only when the box is not already focused, so typing in progress
			// keeps its caret.
			if(!_negativeFeedbackTextView.getTextView().hasUserFocus())
			{
				_negativeFeedbackTextView.setFocus();
				_negativeFeedbackTextView.getTextView().moveCaretToTheEnd();				
			}
		}
		else
		{
			if(_negativeFeedbackTextView.getTextView().hasUserFocus())
			{
				_negativeFeedbackTextView.clearFocus();
			}
		}
		
		if(notifyHost)
		{
			dirtySize();
		}
	}
	
	private void onNegativeFeedbackTextChanged(boolean dirtyHostSize)
	{
		String text = _negativeFeedbackTextView.getText();
		
		// feedback is limited to 255 chars max
		int feedbackMaxChars = 255;
		
		// The send button's style changes with its state, so relayout is requested only when that
		// state actually flips.
		boolean requiresRelayout = false;
		
		if(CPStringUtility.isNullOrEmpty(text))
		{
			if(!_negativeFeedbackSendButton.isDisabled())
			{
				// disable the button, but only if it wasn't already but keep requirement for re-layout true only then
				requiresRelayout = true;
				_negativeFeedbackSendButton.disable();
				_negativeFeedbackSendButton.setIcon(EMIcons.icons().getSendIcon());
				_negativeFeedbackSendButton.changeButtonStyle(CPIconButtonStyle.STANDARD);
			}
		}
		else
		{
			if(text.length() > feedbackMaxChars)
			{
				// Truncation goes through the quiet path so the nested text change does not notify
				// the host.
				text = CPStringUtility.substring(text, 0, feedbackMaxChars);
				initializeFeedbackTextQuietly(text);
			}
			
			if(_negativeFeedbackSendButton.isDisabled())
			{
				requiresRelayout = true; // only re-layout when a change was actually made
				_negativeFeedbackSendButton.enable();
				_negativeFeedbackSendButton.setIcon(EMIcons.icons().getSendFilledIcon());
				_negativeFeedbackSendButton.changeButtonStyle(CPIconButtonStyle.ACCENT_SMALL);
			}
		}
		
		// Send-button state is still updated during quiet updates; only the host callback and size
		// notification are skipped.
		if(!_isUpdatingFeedbackText) // action takes place only when not programmatically initializing existing feedback
		{
			if(this.negativeFeedbackTextChanged != null)
			{
				this.negativeFeedbackTextChanged.invoke(text);
			}
			
			if(dirtyHostSize && requiresRelayout)
			{
				dirtySize();
			}
		}
	}
	
	public boolean getIsFeedbackProgressActive()
	{
		return _feedbackProgressView.getIsActive();
	}
	
	/**
	 * Raises only this view's size change, not onSizeDirtied.
	 */
	public void startFeedbackProgress()
	{
		_feedbackProgressView.start();
		this.triggerSizeChanged();
	}
	
	public void stopFeedbackProgress()
	{
		_feedbackProgressView.stop();
		this.triggerSizeChanged();
	}
	
	/**
	 * Gets whether negative feedback is enabled.
	 */
	public boolean getIsNegativeFeedbackChecked()
	{
		return _negativeFeedbackClicked;
	}
	
	/**
	 * Gets the text of the current feedback.
	 */
	public String getCurrentNegativeFeedbackText()
	{
		// Returns null outside the negative state, even if the box still holds text.
		if(_negativeFeedbackClicked)
		{
			return _negativeFeedbackTextView.getText();
		}
		
		return null;
	}
	
	// called when the user selects the positive button
	private void onThumbsUpClicked()
	{
		// If thumbs down is active, this clears the negative state instead of submitting positive
		// feedback (see submitFeedback).
		this.submitFeedback(true, "");
	}
	
	// called when the user selects the negative button
	private void onThumbsDownClicked()
	{
		// refresh the send button state without notifying the host about a size change
		this.onNegativeFeedbackTextChanged(false);
		
		// create negative feedback box and assign focus to it
		this.setNegativeFeedbackContainer(true, false);
		
		if(this.feedbackValueChanged != null)
		{
			this.feedbackValueChanged.invoke(NativeNullableUtility.wrapBool(false));
		}
		
		// notify the host that size needs to be re-calculated
		dirtySize();
		
		// set focus on the feedback text box only after notification is made
		this._negativeFeedbackTextView.setFocus();
	}
	
	/**
	 * Rules: leaving the negative state with isPositive reports null and submits nothing.
	 * Otherwise the value is reported and _submitBlock gets (text, isPositive). Text is "" for
	 * thumbs up and the box text for send.
	 */
	private void submitFeedback(boolean isPositive, String text)
	{
		// Must be read before setNegativeFeedbackContainer resets the flag.
		boolean hadNegFeedback = _negativeFeedbackClicked;
		
		// remove negative feedback box
		this.setNegativeFeedbackContainer(false, true);
		
		if(hadNegFeedback && isPositive)
		{
			// we are removing negative feedback state
			// neither currently selected or previously selected state should be communicated to the host
			if(this.feedbackValueChanged != null)
			{
				this.feedbackValueChanged.invoke(null);
			}
			
			// there's no parent handler for this
			return;
		}
		
		if(this.feedbackValueChanged != null)
		{
			this.feedbackValueChanged.invoke(NativeNullableUtility.wrapBool(isPositive));
		}
		
		// submit feedback to the parent
		_submitBlock.invoke(text, isPositive);
	}
	
	/**
	 * Submitting forces the negative state off. Views change only on the next
	 * updateInteractionState.
	 */
	public boolean setIsFeedbackSubmitted(boolean value) 
	{
		_feedbackSubmitted = value;
		if(_feedbackSubmitted)
		{
			// no negative feedback interface should be shown after submission
			onSetNegativeFeedbackClicked(false);
		}
		return value;
	}
	
	public boolean getIsFeedbackSubmitted()
	{
		return _feedbackSubmitted;
	}
	
	/**
	 * isActive puts the progress view in place of the thumbs buttons. Being submitted hides both
	 * and shows the thanks label.
	 */
	public void updateInteractionState(boolean isActive, boolean isDisabled)
	{
		boolean showNegFeedback = this.getShouldShowNegativeFeedbackViews();
		_negativeFeedbackView.setIsHidden(!showNegFeedback);
		
		// updating various labels and buttons
		_feedbackMessage.setIsHidden(_feedbackSubmitted);
		_thanksForFeedbackMessage.setIsHidden(!_feedbackSubmitted);
		_thumbsUpButton.setIsHidden(_feedbackSubmitted || isActive);
		_thumbsDownButton.setIsHidden(_feedbackSubmitted || isActive);
		_feedbackProgressView.setIsHidden(_feedbackSubmitted || !isActive);
		
		if(isDisabled)
		{
			_thumbsUpButton.disable();
			_thumbsDownButton.disable();
			_refreshButton.disable();
		}
		else 
		{
			_thumbsUpButton.enable();
			_thumbsDownButton.enable();
			_refreshButton.enable();
		}
	}
	
	@Override
	public void calculateSizeToFit()
	{
		// Width 0 means unconstrained, so buttons never wrap.
		this.calculateSizeToFit(0);
	}
	
	/**
	 * Example: label 200 wide, buttons 40 each, refresh hidden gives buttons 80. With dynamicWidth
	 * 250 < 280, buttons wrap: W = max(80, 200) = 200 and H = 40 + labelH. Otherwise W = 280 and H
	 * = max(40, labelH).
	 */
	public void calculateSizeToFit(int dynamicWidth)
	{
		super.calculateSizeToFit();
		
		_feedbackMessage.calculateSizeToFit();
		_thumbsUpButton.calculateSizeToFit();
		_thumbsDownButton.calculateSizeToFit();
		_thanksForFeedbackMessage.calculateSizeToFit();
		
		// base size is labelW plus the buttons, height is the taller of the label and the thumbs down button
				
		_calcW = 0;
		_calcH = 0;
		_buttonsOnSeparateRow = false;
		
		// set up width of things to the size of the things and height of buttons
		int thumbsDownW = _thumbsDownButton.getCalculatedWidth();
		int thumbsDownH = _thumbsDownButton.getCalculatedHeight();
		
		int labelW, labelH;
		// Depends on visibility set by updateInteractionState, so that must run before sizing.
		if(!_thanksForFeedbackMessage.getIsHidden())
		{
			// feedback has been already submitted so do not need thumb buttons, just the message width
			labelW = _thanksForFeedbackMessage.getCalculatedWidth();
			labelH = _thanksForFeedbackMessage.getCalculatedHeight();
			
			if(!_refreshButton.getIsHidden())
			{
				// The refresh slot takes the thumbs-down button's width and height.
				_calcH = thumbsDownH;
				_calcW += thumbsDownW;
			}
		}
		else
		{
			// feedback not yet submitted so show selectable buttons
			labelW = _feedbackMessage.getCalculatedWidth();
			labelH = _feedbackMessage.getCalculatedHeight();
			
			_calcH = thumbsDownH;
			
			// double the thumbsDownW for the button + negative button
			_calcW = _calcW + thumbsDownW + thumbsDownW;
			
			if(!_refreshButton.getIsHidden())
			{
				_calcH = thumbsDownH;
				_calcW += thumbsDownW;
			}
		}
		
		if ((dynamicWidth > 0) && ((dynamicWidth < (_calcW + labelW))))
		{
			_buttonsOnSeparateRow = true;
			
			// don't have enough space so put buttons on separate row
			_calcH = _calcH + labelH;
			
			// adopt width of whichever is larger - buttons or label
			if(_calcW < labelW)
				_calcW = labelW;
		}
		else
		{
			_calcW += labelW;
			if(labelH > _calcH)
			{
				_calcH = labelH;
			}
		}
		
		// add room for the negative feedback box
		if(this.getShouldShowNegativeFeedbackViews())
		{
			// Adds the negative box height only while it is shown.
			_calcH += _negativeFeedbackSendButton.getSizingGuide().getSize();
		}
	}
	
	@Override
	public int getCalculatedHeight() 
	{
		return _calcH;
	}

	@Override
	public int getCalculatedWidth()
	{
		return _calcW;
	}

	CPLabel _feedbackMessage;
	CPLabel _thanksForFeedbackMessage;
	CPIconButton _thumbsUpButton;
	CPIconButton _thumbsDownButton;
	ProgressDisplayView _feedbackProgressView;
	CPView _negativeFeedbackView;
	CPDialogTextBox _negativeFeedbackTextView;
	boolean _negativeFeedbackClicked;
	boolean _feedbackSubmitted;
	CPIconButton _negativeFeedbackSendButton;
	CPIconButton _refreshButton;
	StringBoolBlock _submitBlock;
	
	/**
	 * Uses _buttonsOnSeparateRow from the last calculateSizeToFit.
	 */
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		int labelW = _feedbackMessage.getCalculatedWidth();
		int labelH = _feedbackMessage.getCalculatedHeight();
		int thumbsUpWidth = _thumbsUpButton.getCalculatedWidth();
		int thumbsUpHeight = _thumbsUpButton.getCalculatedHeight();
		int thumbsDownWidth = _thumbsDownButton.getCalculatedWidth();
		int thumbsDownHeight = _thumbsDownButton.getCalculatedHeight();
		
		int thanksFeedbackMessageW = _thanksForFeedbackMessage.getCalculatedWidth();
		int thanksFeedbackMessageH = _thanksForFeedbackMessage.getCalculatedHeight();
		
		int progressSize = getCurrentTheme().getSmallIconSize();
		
		// calculate the height of the feedback row. This could be different depending on whether or not thumbs buttons are shown or not
		int feedbackRowHeight;
				
		if(_buttonsOnSeparateRow)
		{
			feedbackRowHeight = labelH; // label gets this row, buttons are on a row below that
		}
		else
		{
			feedbackRowHeight = Math.max(labelH, thumbsUpHeight); // sets the row to be as tall as the taller element of the two items
		}
		
		if(!_refreshButton.getIsHidden())
		{
			if(!_buttonsOnSeparateRow)
			{
				// allocate space for the refresh button at the end of the row
				int refreshWidth = _refreshButton.getCalculatedWidth();
				// Refresh is right-aligned and centered in the label row.
				int refreshX = w - refreshWidth;
				int refreshY = (feedbackRowHeight / 2) - (_refreshButton.getCalculatedHeight() / 2);
				measureView(_refreshButton, refreshX, refreshY, refreshWidth, _refreshButton.getCalculatedHeight(), 1);
				
				// no longer all elements combined fit so shrink the big block
				if(labelW + thumbsUpWidth + thumbsDownWidth + refreshWidth > w)
				{
					labelW = w - (thumbsUpWidth + thumbsDownWidth + refreshWidth);
				}
			}
		}
		
		// feedback message label
		int labelY = (feedbackRowHeight / 2) - (labelH / 2); // center the label vertically within the row
		measureView(_feedbackMessage, 0, labelY, labelW, labelH, getCurrentTheme().getRestOpacity());
		
		// upvote downvote buttons
		int buttonStartX;
		int buttonStartY;
		
		if(_buttonsOnSeparateRow)
		{
			buttonStartX = 0;
			buttonStartY = feedbackRowHeight;
			
			if (!_refreshButton.getIsHidden())
			{
				// if buttons are on the separate row then allocate space for the refresh button next to the feedback buttons
				int refreshWidth = _refreshButton.getCalculatedWidth();
				int refreshX = w - refreshWidth;
				int refreshY = buttonStartY + (thumbsUpHeight / 2) - (_refreshButton.getCalculatedHeight() / 2);
				measureView(_refreshButton, refreshX, refreshY, refreshWidth, _refreshButton.getCalculatedHeight(), 1);
			}
			
			// From here feedbackRowHeight describes the button row, so centering below uses it.
			feedbackRowHeight = thumbsUpHeight; // the button row is as tall as the buttons
		}
		else
		{
			// Buttons start right after the label, which may have been shrunk above.
			buttonStartX = labelW;
			buttonStartY = 0;
		}
		
		measureView(_thumbsUpButton, buttonStartX, buttonStartY + (feedbackRowHeight / 2) - (thumbsUpHeight / 2) /* center buttons vertically in the space allocated to the thumbs buttons */, thumbsUpWidth, thumbsUpHeight, 1);
		measureView(_thumbsDownButton, buttonStartX + thumbsUpWidth, buttonStartY + (feedbackRowHeight / 2) - (thumbsUpHeight / 2) /* center buttons vertically in the space allocated to the thumbs buttons */, thumbsDownWidth, thumbsDownHeight, 1);
		
		// thanks for the feedback message (exclusive of the buttons)
		measureView(_thanksForFeedbackMessage, 0, buttonStartY + (feedbackRowHeight / 2) - (thanksFeedbackMessageH / 2), thanksFeedbackMessageW, thanksFeedbackMessageH, getCurrentTheme().getDisabledOpacity());
		
		// feedback progress view
		measureView(_feedbackProgressView, getCurrentTheme().getPadding10() + buttonStartX, buttonStartY + (feedbackRowHeight / 2) - (progressSize / 2), progressSize, progressSize, 1);
		
		// negative feedback box (if visible)
		int negBoxY = buttonStartY + feedbackRowHeight;
		if(this.getShouldShowNegativeFeedbackViews())
		{
			int negBoxHeight = _negativeFeedbackSendButton.getCalculatedHeight();
			// Box width is the smaller of w and 230 density-scaled units.
			int maxButtonW = NativeUIUtility.utility().densify(230);
			int negBoxWidth = Math.min(w, maxButtonW);
			measureView(_negativeFeedbackView, 0, negBoxY, negBoxWidth, negBoxHeight, 1);
			_negativeFeedbackTextView.calculateSizeToFit();
			_negativeFeedbackView.measureView(_negativeFeedbackTextView, 0, 0, negBoxWidth, negBoxHeight, 1);
		}
	}
	
	/**
	 * Restores initial ("fresh") state.
	 */
	public void resetState()
	{
		_feedbackSubmitted = false;
		onSetNegativeFeedbackClicked(false);
		initializeFeedbackTextQuietly("");
	}
	
	/**
	 * A null block hides the refresh button. Size is not recalculated here.
	 */
	public void setRefreshHandler(ExecutionBlock block)
	{
		_refreshBlock = block;
		
		// show the refresh button only if the block is set
		_refreshButton.setIsHidden(block == null);
	}
	
	private void performRefresh()
	{
		if(_refreshBlock != null)
		{
			_refreshBlock.invoke();
		}
	}
	
	/**
	 * Updates the state to represent provided feedback data (where it exists).
	 */
	public void setFeedbackState(Boolean isPositiveFeedback, String negativeFeedbackText, boolean isSubmitted)
	{
		setIsFeedbackSubmitted(isSubmitted);
		
		boolean isNull = NativeNullableUtility.isNull(isPositiveFeedback);
		boolean isPositive = (isNull ? false : NativeNullableUtility.unwrapBool(isPositiveFeedback));
		
		// if negative then the negative feedback indications should be displayed
		// if positive then only the "thanks" message should be displayed
		// if null then just show the regular UX
		
		if(isNull || isPositive || isSubmitted)
		{
			// positive or unset feedback does NOT have negative feedback selected
			this.setNegativeFeedbackContainer(false, false);
		}
		else
		{
			// negative feedback has been already given by the user for this interaction
			this.setNegativeFeedbackContainer(true, false);
		}
		
		// Text is set only when it differs from the box.
		if(!CPStringUtility.areStringsEqual(negativeFeedbackText, _negativeFeedbackTextView.getText()))
		{
			// actual change has occured
			this.initializeFeedbackTextQuietly(negativeFeedbackText); // this will make sure that the value changes but nothing will fire as a result
		}
	}
	
	/**
	 * Perfoms initialization of the feedback text without lobbing unintended state change.
	 */
	private void initializeFeedbackTextQuietly(String feedbackText)
	{
		// when initializing the text we do not want onNegativeFeedbackTextChanged to notify the host
		// as we do not want to change current state from within those callbacks while they are still executing
		boolean wasUpdating = _isUpdatingFeedbackText;
		_isUpdatingFeedbackText = true;
		_negativeFeedbackTextView.setText(feedbackText);
		_isUpdatingFeedbackText = wasUpdating;
	}
	
	@Override
	public void unload() 
	{
		super.unload();
		
		// Pairs with the CPTextViewManager.register call in the constructor.
		CPTextViewManager.unregisterTextView(_negativeFeedbackTextView.getTextView());
	}
}
