/*
 * Requests a summary of a chat, or a list of action items, starting from one message, and shows
 * the result in a popup where it can be copied, posted back into the chat, turned into tasks and
 * rated. The constructor builds every view and then calls requestChatSummary; the request's
 * callbacks end in chatSummaryRequestFinished or chatSummaryRequestError, which only set fields
 * and fill views. Each state change calls triggerSizeChanged, and each sizeChanged pass first runs
 * updateInteractionState to turn those fields into visibility and enabled state, then lays out
 * only the views left visible. In summary mode the text is revealed in steps by a repeating timer.
 * Feedback is sent through the same request class and the same _request slot as the summary, so
 * the two requests cannot overlap.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatSummaryPopupView extends CPViewBase implements CPContentPopupDynamicSizingViewDelegate, CPPopupViewDelegate, CPCheckedItemStateDelegate
{
	/**
	 * Stays at the default until contentPopupContainerSizeChanged picks BELOW or MENU.
	 */
	CPPopupPosition _popupPosition = CPPopupPosition.__DEFAULT;
	int _popupWidth;
	int _popupHeight;
	/**
	 * Height reported to the popup container; zero until contentPopupContainerSizeChanged sets it.
	 */
	int _calcH;
	String _chatId;
	String _messageId;
	/**
	 * Start and end of the summarised span, shown in the timestamp label; both stay null when the
	 * chat or message cannot be resolved.
	 */
	CPDateTime _startDate;
	CPDateTime _endDate;
	
	int _toolbarHeight;
	
	/**
	 * Passed unchanged to every summary and feedback request.
	 */
	int _summaryRequestModel;
	String _summaryType;
	/**
	 * True for the two summary types; any other type shows action items with checkboxes instead of
	 * prose.
	 */
	boolean _isSummaryMode;
	/**
	 * The three error flags are combined by getHasError, which drives the error box and hides the
	 * body.
	 */
	boolean _requestError;
	boolean _tokenLimitError;
	boolean _insufficientDataError;
	String _summary;
	/**
	 * JSON choices kept from the last response, limited to those with a non-empty "a" value.
	 */
	ArrayList _actionItems;
	/**
	 * Cells built from _actionItems, in the same order; _selectedTaskItems holds the subset of
	 * these cell objects that are checked.
	 */
	ArrayList _taskItemCells;
	ArrayList _selectedTaskItems;
	/**
	 * Id of the response, sent back with a feedback rating.
	 */
	String _feedbackId;
	boolean _hideFeedbackContainer;
	boolean _summaryFinishedLoading;
	boolean _submittingFeedback;
	/**
	 * Set by the popup manager through setPopupId and used by closePopup.
	 */
	private String _popupId;
	
	CPTimer _summaryTimer;
	/**
	 * Number of summary characters currently shown by the reveal timer.
	 */
	int _curLength;
	/**
	 * One-shot flag set by each reveal step and cleared by the next layout pass after it scrolls.
	 */
	boolean _scrollToBottom;
	
	CPViewBase _toolbar;
	CPIconLabelButton _titleIconButton;
	CPIconButton _settingsButton;
	CPIconButton _closeButton;
	CPLabel _timeStampLabel;
	CPView _errorContainer;
	CPIconView _errorIcon;
	CPLabel _errorLabel;
	CPView _summaryProgressContainer;
	ProgressView _summaryProgressView;
	CPGridViewItemCheckBoxCell _actionItemsHeaderCell;
	CPLabel _summaryMessage;
	CPScrollView _scrollView;
	CPViewBase _scrollContainerView;
	CPViewBase _feedbackContentContainer;
	CPViewBase _sepView;
	EMEmilyFeedbackView _feedbackView;
	CPLabel _regenerateMessage;
	CPIconLabelButton _regenerateButton;
	 	
	CPButtonAreaView _footer;	
	CPIconLabelButton _clipboardButton;
	CPIconLabelButton _editCreate;
	CPIconLabelButton _mainActionButton;
	
	/**
	 * The single in-flight request, summary or feedback; null when none is running.
	 */
	LorvotorChatSummaryRequest _request;
	/**
	 * Paired with _request so that requestChatSummary ignores calls while any request is
	 * outstanding.
	 */
	boolean _hasSentRequest;

	
	public EMChatSummaryPopupView(String contextId, String summaryType, String chatId, String messageId)
	{
		super(contextId);
		
		setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		
		_chatId = chatId;
		_messageId = messageId;
		_toolbarHeight = this.getCurrentTheme().getSmallHitSize();

		// Fixed model value handed to LorvotorChatSummaryRequest; its meaning is decided by the
		// request, not here.
		_summaryRequestModel = 2;
		_summaryType = summaryType;

		// Checks the parameter against one type and the just-stored field against the other; both
		// hold the same value, so the result is the same.
		_isSummaryMode = CPStringUtility.areStringsEqual(summaryType, LorvotorChatSummaryRequest.typeShortSummary) || CPStringUtility.areStringsEqual(_summaryType, LorvotorChatSummaryRequest.typeSummary);
		_actionItems = new ArrayList();
		_taskItemCells = new ArrayList();
		_selectedTaskItems = new ArrayList();
		
		_hideFeedbackContainer = true;
		_summaryFinishedLoading = false;
		_submittingFeedback = false;
		
		_scrollToBottom = false;
		
		// The start date is the chosen message's time and the end date the chat's last message
		// time, or a copy of the start when the chat has no last message; if either lookup fails
		// both stay null.
		EMChat chat = EMChatManager.resolveChat(contextId, chatId);
		if (chat != null)
		{
			EMChatMessage chatMessage = chat.findMessage(messageId);
			if (chatMessage != null)
			{
				_startDate = chatMessage.getDateTime();
				
				if (chat.getLastMessage() != null)
				{
					_endDate = chat.getLastMessage().getDateTime();
				}
				else
				{
					_endDate = _startDate.clone();
				}
			}
		}

		_toolbar = new CPViewBase(contextId);
		_toolbar.setBackgroundColor(this.getCurrentTheme().getToolbarColorSet().getNative());
		this.addView(_toolbar);
		
		String titleKey = getIsSummaryMode() ? EMLocalizationKeys.summarizeConversation : EMLocalizationKeys.extractActionItems;
		_titleIconButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		// Disabled so it acts as a static title, while ignoring disabled opacity keeps it fully
		// drawn.
		_titleIconButton.disable();
		_titleIconButton.setIgnoreDisabledOpacity(true);
		_titleIconButton.setOverrideFontSize(this.getCurrentTheme().getFontSizeH3());
		_titleIconButton.applyInteractionColorSet(this.getCurrentTheme().getToolbarInteractiveColorSet());
		_titleIconButton.setFont(this.getCurrentTheme().getRegularFont());
		_titleIconButton.setIcon(EMIcons.icons().getDescriptionIcon());
		_titleIconButton.setText(NativeEMLocalizeUtil.localize(titleKey));
		_toolbar.addView(_titleIconButton);
		
		_settingsButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_settingsButton.applyInteractionColorSet(this.getCurrentTheme().getToolbarInteractiveColorSet());
		_settingsButton.setIcon(EMIcons.icons().getSettingsIcon());
		_settingsButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				// Opens the team settings page through the app navigator without closing the popup
				// first.
				String url = EMOpenGeneralSettingsNavigationItem.resolveUrl(EMTeamAISettingsNavigationViewItem.navigationPath);
				CPNavigatorManager.manager(getContextId()).navigateToAppUrl(url, false);
			}
		});
		_toolbar.addView(_settingsButton);

		_closeButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_closeButton.applyInteractionColorSet(this.getCurrentTheme().getToolbarInteractiveColorSet());
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		_closeButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMChatSummaryPopupView.this.closePopup();
			}
		});
		_toolbar.addView(_closeButton);
		
		_timeStampLabel = new CPLabel(contextId);
		_timeStampLabel.setTextWrapping(true);
		_timeStampLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		// getFormattedTimeStamp reads both dates without null checks, so the label is only filled
		// when both were resolved.
		if (_startDate != null && _endDate != null)
		{
			_timeStampLabel.setStyledText(this.getFormattedTimeStamp());
		}
		this.addView(_timeStampLabel);
		
		_errorContainer = new CPView(contextId);
		_errorContainer.setCornerRadius(this.getCurrentTheme().getSmallCornerRadius());
		this.addView(_errorContainer);
		
		_errorIcon = new CPIconView(contextId);
		_errorContainer.addView(_errorIcon);
		
		_errorLabel = new CPLabel(contextId);
		_errorLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
		_errorLabel.setTextWrapping(true);
		// Wrapping labels in the error box and summary area use the same gravity value.
		_errorLabel.setGravity(3);
		_errorContainer.addView(_errorLabel);
		
		_summaryProgressContainer = new CPView(contextId);
		_summaryProgressContainer.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		this.getCurrentTheme().applyLevel2Shadow(_summaryProgressContainer);
		_summaryProgressView = new ProgressView(contextId, true);
		// Starts spinning immediately because the constructor ends by sending the request.
		_summaryProgressView.start();
		_summaryProgressContainer.addView(_summaryProgressView);
		
		// Header row above the action items; its three-state checkbox mirrors whether none, some
		// or all items are checked, and checking it checks every item through
		// cellCheckedStateChanged.
		_actionItemsHeaderCell = new CPGridViewItemCheckBoxCell(contextId, CPTheme.itemGuideStyleSmall, "headerCell");
		_actionItemsHeaderCell.getTextLabel().setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_actionItemsHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.suggestedActionItems));
		_actionItemsHeaderCell.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		_actionItemsHeaderCell.setCornerRadius(0);
		_actionItemsHeaderCell.setDisableBackgroundHighlights(true);
		_actionItemsHeaderCell.getCheckBox().setIsThreeStateCheckBox(true);
		_actionItemsHeaderCell.getCheckBox().displayIconRightOfText = true;
		_actionItemsHeaderCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
		_actionItemsHeaderCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		_actionItemsHeaderCell.setCheckedStateDelegate(this);
		this.addView(_actionItemsHeaderCell);
		
		String summaryKey = getIsSummaryMode() ? EMLocalizationKeys.summarizing : EMLocalizationKeys.extractingActionItems;
		_summaryMessage = new CPLabel(contextId);
		_summaryMessage.setTextWrapping(true);
		_summaryMessage.setGravity(3);
		_summaryMessage.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
		_summaryMessage.setText(NativeEMLocalizeUtil.localize(summaryKey));
		_summaryMessage.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
		
		_scrollView = new CPScrollView(contextId);
		_scrollView.setPinchGestureEnabled(false);
		_scrollView.setAlwaysBounceVertical(false);
		this.addView(_scrollView);
		
		// The progress spinner, the status or summary label and, in action mode, the item cells
		// all live in this container so they scroll together.
		_scrollContainerView = new CPViewBase(contextId);
		_scrollContainerView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		_scrollView.addView(_scrollContainerView);
		
		_scrollContainerView.addView(_summaryProgressContainer);
		_scrollContainerView.addView(_summaryMessage);

		_feedbackContentContainer = new CPViewBase(contextId);
		_feedbackContentContainer.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		this.addView(_feedbackContentContainer);
		
		_sepView = new CPViewBase(getContextId());
		_sepView.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
		_feedbackContentContainer.addView(_sepView);
		
		String feedbackKey = getIsSummaryMode() ? EMLocalizationKeys.chatSummaryFeedback : EMLocalizationKeys.chatActionItemsFeedback;
		// The callback ignores the text argument and forwards only the positive or negative
		// rating.
		_feedbackView = new EMEmilyFeedbackView(getContextId(), feedbackKey, new StringBoolBlock()
		{
			@Override
			public void invoke(String text, boolean value)
			{
				EMChatSummaryPopupView.this.submitFeedback(value);				
			}
		});
		// Lets the feedback view's own size changes trigger a relayout of the whole popup.
		_feedbackView.onSizeDirtied = new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMChatSummaryPopupView.this.triggerSizeChanged();
			}
		};
		_feedbackContentContainer.addView(_feedbackView);
		
		_regenerateMessage = new CPLabel(contextId);
		_regenerateMessage.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_regenerateMessage.setTextColor(this.getCurrentTheme().getForegroundColorOverMainAtDisabled().getNative());
		_regenerateMessage.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryRegenerate));
		_feedbackContentContainer.addView(_regenerateMessage);
		
		_regenerateButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
		_regenerateButton.setOverrideFontSize(this.getCurrentTheme().getFontSizeSecondary());
		_regenerateButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.regenerate));
		_regenerateButton.setOverrideHInset(0);
		_regenerateButton.addClickHandler(new PointExecutionBlock() 
		{
			@Override
			public void invoke(int x, int y) 
			{
				// Regenerating reruns the whole request; requestChatSummary drops current action
				// items first and refuses to start while another request is outstanding.
				EMChatSummaryPopupView.this.requestChatSummary();
			}
		});
		_feedbackContentContainer.addView(_regenerateButton);
		
		_footer = new CPButtonAreaView(contextId);
		_clipboardButton = _footer.addLeftButton(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboard), new PointExecutionBlock() 
		{
			@Override
			public void invoke(int x, int y) 
			{
				EMChatSummaryPopupView.this.copySummaryToClipboard();
			}
		}, CPIconButtonStyle.STANDARD_LINK);
		
		// The edit-and-create button exists only in action mode, so _editCreate stays null in
		// summary mode and every use outside action-mode paths checks for null.
		if (!getIsSummaryMode())
		{
			_editCreate = _footer.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editAndCreate), new PointExecutionBlock() 
			{
				@Override
				public void invoke(int x, int y) 
				{
					EMChatSummaryPopupView.this.editAndCreateTasks();
				}
			}, CPIconButtonStyle.BORDERED);
		}

		String mainActionKey = getIsSummaryMode() ? EMLocalizationKeys.postSummary : EMLocalizationKeys.createAsTasks;
		// Only summary mode gets an icon on the main button; action mode passes null.
		PathIcon mainActionIcon = null;
		if (getIsSummaryMode())
		{
			mainActionIcon = EMIcons.icons().getSendIcon();
		}

		_mainActionButton = _footer.addRightButton(mainActionIcon, NativeEMLocalizeUtil.localize(mainActionKey), new PointExecutionBlock() 
		{
			@Override
			public void invoke(int x, int y) 
			{
				EMChatSummaryPopupView.this.mainActionButtonClicked();
			}
		}, CPIconButtonStyle.ACCENT);
		
		this.addView(_footer);
		
		// Sent last, after every view the callbacks touch has been created.
		requestChatSummary();
	}
	
	/*
	 * A "private" area that classes within this file can access
	 */

	private boolean getHasError()
	{
		// _tokenLimitError is reset by requestChatSummary but not set anywhere in this class, so
		// errors are driven by the other two flags here.
		return _requestError || _tokenLimitError || _insufficientDataError;
	}
	
	private boolean getIsSummaryMode()
	{
		return _isSummaryMode;
	}
	
	private void closePopup()
	{
		// The popup id must already have been stored through setPopupId, or the manager receives
		// null.
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), false);
	}
	
	private void ensureSummaryTimer()
	{
		// Created lazily because cleanupAfterPopupCloses discards the timer.
		if (_summaryTimer == null)
		{
			_summaryTimer = new CPTimer(this.getContextId());
		}
	}
	
	private void requestChatSummary()
	{
		// Clears old items even when the request below is refused as a duplicate.
		clearActionItems();
		ensureSummaryTimer();
		// Stops any summary reveal still running from a previous response before a new one can
		// start.
		_summaryTimer.stop();

		// Only one request at a time: a summary request in flight sets _request, and a feedback
		// submission sets both fields, so regenerate is ignored until its callback clears them.
		if (_request == null && !_hasSentRequest)
		{
			_summaryFinishedLoading = false;
			_hasSentRequest = true;
			// Read before the error flags are cleared, so the feedback area stays hidden after a
			// failed attempt and keeps its previous visibility after a successful one.
			_hideFeedbackContainer = _hideFeedbackContainer || getHasError();
			
			_requestError = false;
			_tokenLimitError = false;
			_insufficientDataError = false;
			
			_feedbackView.resetState();
			_summaryProgressView.start();
			_summaryMessage.setText(NativeEMLocalizeUtil.localize(getIsSummaryMode() ? EMLocalizationKeys.summarizing : EMLocalizationKeys.extractingActionItems));
			
			_request = new LorvotorChatSummaryRequest(this.getContextId(), _summaryType, _chatId, _messageId, _summaryRequestModel, new RequestSuccessBlock() 
			{
				@Override
				public void invoke(RequestBase request, Object result) 
				{
					chatSummaryRequestFinished(result);
				}
			}, new RequestErrorBlock() 
			{
				@Override
				public void invoke(RequestBase request, CloudError error) 
				{
					EMChatSummaryPopupView.this._requestError = true;
					
					// Only a 401 whose message contains "toolong" gets the token-limit text; every
					// other failure gets the generic text, and both use the non-content error
					// style.
					if (!CPStringUtility.isNullOrEmpty(error.getErrorMessage()) && error.getErrorCode() == 401 && NativeStringUtility.contains(error.getErrorMessage(), "toolong"))
					{
						EMChatSummaryPopupView.this.chatSummaryRequestError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryTokenError), false);
					}
					else
					{
						EMChatSummaryPopupView.this.chatSummaryRequestError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryUnknownError), false);
					}
				}
			});
			
			_request.execute();
			// Relayout shows the spinner and hides the error box now that the flags are cleared.
			this.triggerSizeChanged();
		}
	}
	
	private void chatSummaryRequestFinished(Object result)
	{
		// Clearing both guards here allows regenerate again once the response has arrived.
		_request = null;
		_hasSentRequest = false;
		_summaryFinishedLoading = true;
		_summary = null;
		_summaryProgressView.stop(); 
		
		// A null result counts as a request error rather than a content error.
		if (result == null)
		{
			_requestError = true;
			chatSummaryRequestError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryUnknownError), false);
			return;
		}
		
		CPJSONObject response = (CPJSONObject)result;
		ArrayList choices = response.resolveListForKey("choices");

		if (getIsSummaryMode())
		{
			// Only the first choice is used; a text of exactly "Error" is treated like no text,
			// which falls through to the insufficient-data error below.
			if (choices != null && choices.size() > 0)
			{
				CPJSONObject item = CPJSONObject.createFromJSONObject(choices.get(0));
				String text = item.resolveStringForKey("text");
				
				if (!CPStringUtility.areStringsEqual(text, "Error"))
				{
					_summary = text;
				}
			}
	
			if (CPStringUtility.isNullOrEmpty(_summary))
			{
				_insufficientDataError = true;
				// Content errors return before _hideFeedbackContainer is cleared, so no rating is
				// offered for an empty result.
				chatSummaryRequestError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryContentError), true);
				return;
			}
			
			_hideFeedbackContainer = false;
			_feedbackId = response.resolveStringForKey("id");
			
			// Starts the timed reveal instead of setting the label text at once.
			setSummaryText();
		}
		else
		{
			if (choices == null || choices.size() == 0)
			{
				_insufficientDataError = true;
				chatSummaryRequestError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryContentError), true);
				return;
			}

			_hideFeedbackContainer = false;
			_feedbackId = response.resolveStringForKey("id");
			
			// Choices without a non-empty "a" title are dropped; if all are dropped the response
			// is reported as insufficient data, although the feedback area was already enabled
			// just above.
			for (int i = 0; i < choices.size(); i++)
			{
				CPJSONObject item = CPJSONObject.createFromJSONObject(choices.get(i));
				String text = item.resolveStringForKey("a");
				if (!CPStringUtility.isNullOrEmpty(text))
				{
					_actionItems.add(item);
				}
			}
			
			if (_actionItems.size() == 0)
			{
				_insufficientDataError = true;
				chatSummaryRequestError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryContentError), true);
				return;
			}
			
			setActionItems();
		}
	}
	
	private void chatSummaryRequestError(String error, boolean isContentError)
	{
		// On the error callback path _request is still set and is cancelled here; on the finished
		// path it was already cleared.
		if (_request != null)
		{
			_request.cancel();
		}
		_request = null;
		_hasSentRequest = false;
		_summaryFinishedLoading = true;
		_summaryProgressView.stop();
		
		CPThemeColorSet colorSet;
		int foregroundColor;
		// Content errors use the sad icon and one user colour set, request errors the alert icon
		// and another; the box background comes from the set's foreground colour.
		if (isContentError) 
		{
			colorSet = this.getCurrentTheme().resolveUserColorSetForIndex(12);  
			_errorIcon.setIcon(null, EMIcons.icons().getSadIcon(), null);
			foregroundColor = ColorUtility.createNativeColor(255, 85, 52, 1);
		}
		else 
		{
			colorSet = this.getCurrentTheme().resolveUserColorSetForIndex(10); 
			_errorIcon.setIcon(null, EMIcons.icons().getErrorAlertIcon(), null);
			foregroundColor = ColorUtility.createNativeColor(255, 126, 0, 0);
		}
		
		_errorContainer.setBackgroundColor(colorSet.getForeground().getNative());
		_errorLabel.setTextColor(foregroundColor);
		_errorLabel.setText(error);
		this.triggerSizeChanged();
	}
	
	private void copySummaryToClipboard()
	{
		if (getIsSummaryMode())
		{
			// Copies the full summary text, not only the part the reveal timer has shown so far.
			NativeUIUtility.utility().copyTextToClipboard(_summary);
			
			CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryAddedToClipboard), null, null);
		}
		else
		{
			String text = "";
			RichTextDocument document = new RichTextDocument();
			RichTextList list = new RichTextList();
			list.setStyle(RichTextListStyle.DECIMAL);
			
			// Copies every item cell, checked or not, as both plain text and an HTML numbered
			// list; for a cell labelled "1." the plain text is "1. Title", newline, "Description",
			// newline, using the platform line separator.
			for (int i = 0; i < _taskItemCells.size(); i++)
			{
				EMChatSummaryActionItemCell taskItemCell = (EMChatSummaryActionItemCell)_taskItemCells.get(i);
				String indexLabelText = taskItemCell.getIndexLabel().getTextValue();
				String title = taskItemCell.getTextLabel().getText();
				String description = taskItemCell.getSubTextLabel().getText();
				
				text += indexLabelText + " " + title + NativeStringUtility.platformNewLine() + description + NativeStringUtility.platformNewLine();
				
				RichTextListItem listItem = new RichTextListItem();
				RichTextParagraph listItemTitle = new RichTextParagraph();
				RichTextRun titleText = new RichTextRun(title);
				RichTextBold titleBold = new RichTextBold(titleText);
				listItemTitle.getInlines().add(titleBold);
				listItem.getBlocks().add(listItemTitle);
				
				RichTextParagraph listItemDescription = new RichTextParagraph();
				RichTextRun descriptionText = new RichTextRun(description);
				listItemDescription.getInlines().add(descriptionText);
				listItem.getBlocks().add(listItemDescription);
				
				list.getListItems().add(listItem);
			}

			document.getBlocks().add(list);
			
			// The HTML version carries the bold titles and list numbering that the plain text can
			// only show with the index label.
			String html = RichTextDocumentUtilities.getHtml(getContextId(), document);
			
			CPClipboardData clipboardData = new CPClipboardData();
			clipboardData.setText(text);
			clipboardData.setHtml(html);
			NativeUIUtility.utility().copyToClipboard(clipboardData);
			
			CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatActionItemsAddedToClipboard), null, null);
		}
	}
	
	private void setSummaryText()
	{
		_curLength = 0;
		// Each tick adds 20 characters and then updateSummaryText stretches the cut to a word
		// boundary, so a 50-character summary appears in about three steps.
		_summaryTimer.startRepeatingTimer(0.03, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				_curLength += 20;
				updateSummaryText();
			}
		});
	}

	private void updateSummaryText()
	{
		// Once the count reaches the end it is clamped to the length and the timer stops; the last
		// tick still updates the label.
		if (_curLength >= _summary.length())
		{
			_curLength = _summary.length();
			_summaryTimer.stop();
		}
		else
		{
			// Extend the visible text up to the next blank so words are not cut off
			char currentChar = NativeStringUtility.charAt(_summary, _curLength -1);

			// Advances one character at a time until the last shown character is blank or the text
			// ends; with _curLength 20 and a word running to index 23 followed by a space at 24,
			// _curLength ends at 25, so the shown text ends with that space.
			while (!CPStringUtility.isBlank(NativeStringUtility.charToString(currentChar)) && _curLength < _summary.length())
			{
				_curLength ++;
				currentChar = NativeStringUtility.charAt(_summary, _curLength -1);
			}
		}
		
		String text = NativeStringUtility.substring(_summary, 0, _curLength);
		_summaryMessage.setText(text);
		
		// Keeps the growing text in view; sizeChanged scrolls to the bottom once and clears the
		// flag.
		_scrollToBottom = true;
		this.triggerSizeChanged();
	}

	private void clearActionItems()
    {
		for (int i = 0; i < _taskItemCells.size(); i++)
		{
			EMChatSummaryActionItemCell taskItemCell = (EMChatSummaryActionItemCell)_taskItemCells.get(i);
			// Cells must be detached from the scroll container here, because clearing the lists
			// below would otherwise leave them on screen.
			_scrollContainerView.removeView(taskItemCell);
		}
		
		_actionItems.clear();
		_taskItemCells.clear();
		_selectedTaskItems.clear();
		
		// Resets the header so it does not claim a selection from the previous result.
		_actionItemsHeaderCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
    }
    
    private void setActionItems()
    {
    	for (int i = 0; i < _actionItems.size(); i++) 
    	{
    		CPJSONObject item = (CPJSONObject)_actionItems.get(i);
    		String title = item.resolveStringForKey("a");
    		String description = item.resolveStringForKey("d");
    		
    		// Titles were already filtered when the response was read, so the index label follows
    		// the item's position: the first becomes 1 then a period.
    		if (!CPStringUtility.isNullOrEmpty(title))
    		{
        		title = CPStringUtility.capitalize(title);
        		// The description is capitalised without an emptiness check; a missing "d" value
        		// goes straight into the label.
        		description = CPStringUtility.capitalize(description);
        		
        		EMChatSummaryActionItemCell cell = new EMChatSummaryActionItemCell(this.getContextId(), CPTheme.itemGuideStyleSmall, "taskCell");
        		cell.getTextLabel().setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getBoldFont());
        		cell.getTextLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
        		cell.getTextLabel().setTextWrapping(true);
        		cell.getTextLabel().setText(title);
        		cell.getSubTextLabel().setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        		cell.getSubTextLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
        		cell.getSubTextLabel().setTextWrapping(true);
        		cell.getSubTextLabel().setText(description);
        		cell.setOverrideSubTextLabelRestOpacity(this.getCurrentTheme().getRestOpacity());
        		cell.getIndexLabel().setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        		cell.getIndexLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
        		cell.getIndexLabel().setText(NativeStringUtility.convertNumberToString(i + 1.0) + ".");
        		cell.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        		cell.setCornerRadius(0);
        		cell.setDisableBackgroundHighlights(false);
        		cell.getCheckBox().displayIconRightOfText = true;
        		cell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
        		cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        		// The popup is the checked-state delegate for every item cell as well as the
        		// header, so cellCheckedStateChanged tells them apart by comparing with the
        		// header.
        		cell.setCheckedStateDelegate(this);
        		_taskItemCells.add(cell);
        		_scrollContainerView.addView(cell);
    		}
    	}
    	
    	this.triggerSizeChanged();
    }
    
    private void mainActionButtonClicked()
    {
    	if (getIsSummaryMode())
    	{
    		postSummary();
    	}
    	else
    	{
    		createAsTasks();
    	}
    }
    
    private void postSummary()
    {
    	// Does nothing, and leaves the popup open, when the chat's area view cannot be found.
    	EMChatAreaView chatArea = EMChatMessageManager.getChatAreaView(getContextId(), _chatId);
    	if (chatArea != null)
    	{
    		closePopup();
    		
        	// The dates go with the text so the editor can mark which span the summary covers.
        	chatArea.getEditor().setSummaryMessage(_summary, _startDate, _endDate);
    		chatArea.getEditor().setFocusToMessage();
    	}
    }
    
    private void editAndCreateTasks()
    {
    	// Only checked cells become tasks; each turns into an object with "title" and
    	// "description" taken from its labels.
    	ArrayList taskItems = createTaskItemsFromSelectedTasks();
    	// Passes true and no callbacks, and closes the popup straight after handing the tasks
    	// over.
    	EMApplicationInfo.appInfo(this.getContextId()).createTasksFromAISummary(_chatId, taskItems, true, null, null);
    	closePopup();
    }
    
    private void createAsTasks()
    {
    	ArrayList taskItems = createTaskItemsFromSelectedTasks();
    	// Passes false with two blocks: the first disables both task buttons and shows progress
    	// over the popup, the second hides progress and closes the popup; when each runs is up to
    	// createTasksFromAISummary.
    	EMApplicationInfo.appInfo(this.getContextId()).createTasksFromAISummary(_chatId, taskItems, false, new ExecutionBlock() 
    	{
			@Override
			public void invoke() 
			{
				// _editCreate exists here because this path runs only in action mode.
				_editCreate.disable();
				_mainActionButton.disable();
				ProgressHelper.showProgress(EMChatSummaryPopupView.this);
			}
		}, new ExecutionBlock() 
		{
			@Override
			public void invoke() 
			{
				ProgressHelper.hideProgress(EMChatSummaryPopupView.this, false);
				EMChatSummaryPopupView.this.closePopup();
			}
		});
    }
    
    private ArrayList createTaskItemsFromSelectedTasks()
    {
    	ArrayList tasks = new ArrayList();
    	
		for (int i = 0; i < _selectedTaskItems.size(); i++)
		{
			EMChatSummaryActionItemCell taskItem = (EMChatSummaryActionItemCell)_selectedTaskItems.get(i);
			
			CPJSONObject taskItemDetails = new CPJSONObject(); 
			taskItemDetails.setValueForKey("title", taskItem.getTextLabel().getText());
			taskItemDetails.setValueForKey("description", taskItem.getSubTextLabel().getText());
			
			tasks.add(taskItemDetails);
		}
		
		return tasks;
    }

	private void submitFeedback(boolean isPositive) 
	{
		// Setting the same guards as a summary request blocks regenerate while the rating is in
		// flight.
		_hasSentRequest = true;
		_submittingFeedback = true;
		// A summary request object is built again with the same parameters and then switched into
		// feedback mode by provideFeedback before it is executed.
		_request = new LorvotorChatSummaryRequest(getContextId(), _summaryType, _chatId, _messageId, _summaryRequestModel, new RequestSuccessBlock() 
		{
			@Override
			public void invoke(RequestBase request, Object result) 
			{
				feedbackSubmitted();
			}
		}, new RequestErrorBlock() 
		{
			@Override
			public void invoke(RequestBase request, CloudError error) 
			{
				// Failures are handled like success, so the feedback view ends in the submitted
				// state either way.
				feedbackSubmitted();
			}
		});
		
		_request.provideFeedback(_feedbackId, isPositive);
		_request.execute();
		
		_feedbackView.startFeedbackProgress();
		this.triggerSizeChanged();
	}
	
    private void feedbackSubmitted()
    {
    	_request = null;
    	_hasSentRequest = false;
    	_submittingFeedback = false;
    	
    	_feedbackView.setIsFeedbackSubmitted(true);
    	_feedbackView.stopFeedbackProgress();
    	
    	this.triggerSizeChanged();
    }
    
    private ArrayList getFormattedTimeStamp()
    {
    	boolean includeYearInDates = false;
    	CPDateTime today = CPDateTime.now();
		// The year is shown whenever either date falls outside the current year, for example a
		// span starting in December of last year.
		if (_startDate.getYear() != today.getYear() || _endDate.getYear() != today.getYear())
		{
			includeYearInDates = true;
		}
		  
		String date1 = includeYearInDates ? _startDate.getLongDateAndTime() : _startDate.getShortDateAndTime();  
		String date2 = includeYearInDates ? _endDate.getLongDateAndTime() : _endDate.getShortDateAndTime();  
		
		String timeStampLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatSummaryTimeStamp);
		// The localized template holds %date1 and %date2 placeholders, replaced by the start and
		// end dates.
		timeStampLabel = NativeStringUtility.replace(timeStampLabel, "%date1", date1);
		timeStampLabel = NativeStringUtility.replace(timeStampLabel, "%date2", date2);
		
		ArrayList boldRangesLabel = new ArrayList();
		// Strips bold markers from the template and records their ranges, which are then applied
		// with the medium font.
		String trimmedLabel = CPLabelTextStyle.parseLocalizedStringForBoldStyling(timeStampLabel, boldRangesLabel);
		
		return CPLabelTextStyle.buildLocalizedParamString(trimmedLabel, boldRangesLabel, ThemeManager.theme(getContextId()).getMediumFont(), 0, 0);
    }
    
	private void updateInteractionState()
	{
		// Called at the start of every layout pass, so the hidden states set here decide which
		// views sizeChanged measures.
		boolean hasError = this.getHasError();
		boolean hideSummaryProgress = _summaryFinishedLoading;
		boolean hideFeedbackContentContainer = _hideFeedbackContainer || getHasError();
		boolean hideErrorContainer = !getHasError();
		// Regenerate stays off while a feedback rating is being sent or before the current
		// response has arrived.
		boolean disableRegenerateButton = _submittingFeedback || !_summaryFinishedLoading ? true : false;
		boolean disableFooterButtons = !_summaryFinishedLoading || getHasError() ? true : false;
		
		_summaryProgressContainer.setIsHidden(hideSummaryProgress);
		_scrollView.setIsHidden(hasError);
		_feedbackContentContainer.setIsHidden(hideFeedbackContentContainer);
		_errorContainer.setIsHidden(hideErrorContainer);
		// The header is hidden first for every mode and shown again below only for loaded action
		// items without an error.
		_actionItemsHeaderCell.setIsHidden(true);
		_summaryMessage.setIsHidden(hasError);
		
		_feedbackView.updateInteractionState(_submittingFeedback, disableRegenerateButton);
		
		if (disableRegenerateButton)
		{
			_regenerateButton.disable();
		}
		else
		{
			_regenerateButton.enable();
		}
		
		if (disableFooterButtons)
		{
			_mainActionButton.disable();
			_clipboardButton.disable();
			
    		if (_editCreate != null)
    		{
    			_editCreate.disable();
    		}
		}
		else
		{
			_mainActionButton.enable();
			_clipboardButton.enable();
			
    		if (_editCreate != null)
    		{
    			_editCreate.enable();
    		}
		}
		
		if (!getIsSummaryMode())
		{
			_actionItemsHeaderCell.setIsHidden(!_summaryFinishedLoading || getHasError());
			// In action mode the label only shows the extracting message while loading; afterwards
			// the item cells take its place.
			_summaryMessage.setIsHidden(_summaryFinishedLoading || getHasError());
			
			// Selection overrides the enable state set above for these two buttons, so creating
			// tasks needs at least one checked item.
			if (_selectedTaskItems.size() > 0)
			{
				_editCreate.enable();
				_mainActionButton.enable();
			}
			else
			{
				_editCreate.disable();
				_mainActionButton.disable();
			}
		}

		
		// Loaded action items sit on the main background, which makes their separating gaps
		// visible; the spinner and summary text use the item background.
		if (_summaryFinishedLoading && !getIsSummaryMode())
		{
			_scrollContainerView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
		}
		else
		{
			_scrollContainerView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		}
	}

	@Override
	public void sizeChanged(int width, int height)
    {
		super.sizeChanged(width, height);
		
		this.updateInteractionState();
		
		// Everything below is placed from fixed positions each pass, because visibility can change
		// between passes.
		measureView(_toolbar, 0, 0, width, _toolbarHeight, 1);

		int x, y, w, h, spaceAvailable;
		
		int padding5 = this.getCurrentTheme().getPadding5();
		_closeButton.calculateSizeToFit();
		w = _closeButton.getCalculatedWidth();
		h = _closeButton.getCalculatedHeight();
		// Close sits at the right edge minus padding; settings is placed directly to its left by
		// subtracting its width from the same x.
		x = width - padding5 - w;	
		y = _toolbarHeight / 2 - h / 2;
		_toolbar.measureView(_closeButton, x, y, w, h, 1.0);
		
		_settingsButton.calculateSizeToFit();
		w = _settingsButton.getCalculatedWidth();
		h = _settingsButton.getCalculatedHeight();
		x -= w;	
		y = _toolbarHeight / 2 - h / 2;
		_toolbar.measureView(_settingsButton, x, y, w, h, 1.0);
		
		_titleIconButton.calculateSizeToFit();
		// The title starts at the left padding and is clipped to the space left before the
		// settings button.
		spaceAvailable = x - padding5;
		w = _titleIconButton.getCalculatedWidth();
		h = _titleIconButton.getCalculatedHeight();
		w = Math.min(w, spaceAvailable);
		x = padding5;
		y = _toolbarHeight / 2 - h / 2;
		_toolbar.measureView(_titleIconButton, x, y, w, h, 1.0);
		
		int toH = _toolbarHeight;
		int inset = this.getCurrentTheme().getPadding20();
		int iw = width - (2 * inset);
		int footerH = _footer.getCalculatedHeight(width);
		// The footer is pinned to the bottom; the feedback area and the scroll view are sized
		// upward from it.
		int footerY = height - footerH;
		this.measureView(_footer, 0, footerY, width, footerH, 1);

		_timeStampLabel.calculateSizeToFit(iw);
		h = _timeStampLabel.getCalculatedHeight();
		// The timestamp row is at least the very small hit size tall and the label is centred in
		// it, so bodyY below starts after the toolbar plus this row.
		int timeStampH = Math.max(this.getCurrentTheme().getVerySmallHitSize(), h);
		this.measureView(_timeStampLabel, inset, (timeStampH / 2) + toH - (h / 2), iw, h, this.getCurrentTheme().getRestOpacity());
		
		int bodyY = toH + timeStampH;
		int feedbackContainerH = 0;
		
		if (!_feedbackContentContainer.getIsHidden())
		{
			_feedbackView.calculateSizeToFit();
			_regenerateMessage.calculateSizeToFit();
			_regenerateButton.calculateSizeToFit();
			
			int regenerateLabelWidth = _regenerateMessage.getCalculatedWidth();
			int regenerateLabelHeight = _regenerateMessage.getCalculatedHeight();
			int padding = this.getCurrentTheme().getPadding10();
			int regenerateButtonWidth = _regenerateButton.getCalculatedWidth();
			int regenerateButtonHeight = _regenerateButton.getCalculatedHeight();
			// With an inner width of 300, a 200-wide label, padding 10 and a 100-wide button, 310
			// exceeds 300, so the button drops under the label and the row height becomes label
			// height plus 10 plus button height.
			boolean regenerateButtonWrapsBelow = regenerateLabelWidth + padding + regenerateButtonWidth > iw;
			int sepH = this.getCurrentTheme().getPadding10();
			int feedbackH = _feedbackView.getCalculatedHeight();
			int regenerateH = regenerateButtonWrapsBelow ? regenerateLabelHeight + padding + regenerateButtonHeight : Math.max(regenerateLabelHeight, regenerateButtonHeight);
			// The separator slot is a padding-10 strip, while the line drawn in it is only one
			// border width high.
			feedbackContainerH = sepH + feedbackH + regenerateH;
			
			// The feedback area sits directly above the footer, so its height is also subtracted
			// from the scroll view later.
			this.measureView(_feedbackContentContainer, 0, footerY - feedbackContainerH, width, feedbackContainerH, 1.0);
			
			// The separator spans the inset width in summary mode and the full width in action
			// mode.
			int sepX = getIsSummaryMode() ? inset : 0;
			int sepW = getIsSummaryMode() ? iw : width;
			_feedbackContentContainer.measureView(_sepView, sepX, 0, sepW, this.getCurrentTheme().getBorderWidth1(), 1);
			
			int sepY = getCurrentTheme().getBorderWidth1();
			_feedbackContentContainer.measureView(_feedbackView, inset, sepY, iw, feedbackContainerH, this.getCurrentTheme().getRestOpacity());

			int regenerateButtonY = sepY + feedbackH;
			// Reused as the row height for centring each control, after the wrapped total has
			// already gone into the container height.
			regenerateH = Math.max(regenerateLabelHeight, regenerateButtonHeight);
			
			if (regenerateButtonWrapsBelow)
			{
				_feedbackContentContainer.measureView(_regenerateMessage, inset, regenerateButtonY + (regenerateH / 2) - (regenerateLabelHeight / 2), regenerateLabelWidth, regenerateLabelHeight, getCurrentTheme().getRestOpacity());
				regenerateButtonY += regenerateLabelHeight + getCurrentTheme().getPadding10();
				_feedbackContentContainer.measureView(_regenerateButton, inset, regenerateButtonY + (regenerateH / 2) - (regenerateButtonHeight / 2), regenerateButtonWidth, regenerateButtonHeight, 1.0);
			}
			else
			{
				_feedbackContentContainer.measureView(_regenerateMessage, inset, regenerateButtonY + (regenerateH / 2) - (regenerateLabelHeight / 2), regenerateLabelWidth, regenerateLabelHeight, getCurrentTheme().getRestOpacity());
				_feedbackContentContainer.measureView(_regenerateButton, inset + regenerateLabelWidth + padding, regenerateButtonY + (regenerateH / 2) - (regenerateButtonHeight / 2), regenerateButtonWidth, regenerateButtonHeight, 1.0);
			}
		}

		if (!_errorContainer.getIsHidden())
		{
			int padding = this.getCurrentTheme().getPadding10();
			int iconSize = this.getCurrentTheme().getSmallIconSize();
			
			_errorContainer.measureView(_errorIcon, padding, padding, iconSize, iconSize, 1.0);
			// Label width is the inner width less padding on both sides, the icon and the gap
			// after it; with 300, 10 and 16 that leaves 254.
			spaceAvailable = iw - (2 * padding) - iconSize - padding;
			_errorLabel.calculateSizeToFit(spaceAvailable);
			w = _errorLabel.getCalculatedWidth();
			h = _errorLabel.getCalculatedHeight();
			_errorContainer.measureView(_errorLabel, padding + iconSize + padding, padding, w, h, this.getCurrentTheme().getRestOpacity());
			// The box is as tall as the taller of icon and label, plus padding above and below;
			// bodyY is not advanced because the scroll view is hidden whenever this box is shown.
			int containerH = (2 * padding) + Math.max(iconSize, h);
			this.measureView(_errorContainer, inset, bodyY, iw, containerH, 1.0);
		}

		if (!_actionItemsHeaderCell.getIsHidden())
		{
			x = inset;
			y = bodyY;
			w = iw;
			h = this.getCurrentTheme().getSmallHitSize();
			this.measureView(_actionItemsHeaderCell, x, y, w, h);
			// The header pushes the scroll area down by its own height.
			bodyY = y + h;
		}

		if (!_scrollView.getIsHidden())
		{
			int padding = this.getCurrentTheme().getPadding20();
			int iconSize = this.getCurrentTheme().getSmallIconSize();
			// The scroll view fills the space left between the body top and the feedback area plus
			// footer.
			int scrollH = height - bodyY - feedbackContainerH - footerH;
			
			this.measureView(_scrollView, 0, bodyY, width, scrollH, 1.0);
			
			_summaryProgressContainer.setCornerRadius(iconSize / 2.0);
			_summaryProgressContainer.measureView(_summaryProgressView, 0, 0, iconSize, iconSize, 1.0);
			
			_scrollView.measureView(_scrollContainerView, 0, 0, width, scrollH);
			_scrollContainerView.measureView(_summaryProgressContainer, padding, padding, iconSize, iconSize, 1.0);
			
			_summaryMessage.calculateSizeToFit(width - padding - padding);
			w = _summaryMessage.getCalculatedWidth();
			h = _summaryMessage.getCalculatedHeight();
			// While loading, the message sits to the right of the spinner; once loaded it moves to
			// the left padding.
			int x2 = padding + (_summaryFinishedLoading ? 0 : iconSize + this.getCurrentTheme().getPadding20()); 
			_scrollContainerView.measureView(_summaryMessage, x2, padding, w, h, this.getCurrentTheme().getRestOpacity());
			
			// Content is at least as tall as the viewport so short text still fills the scrolling
			// area.
			int height2 = Math.max(scrollH, h + padding + padding);
			
			if (!getIsSummaryMode())
			{
				int totalRequestedHeight = 0;
				
				// Cells stack from the top of the container with padding-10 gaps; heights 40 and
				// 60 give positions 0 and 50 and a total of 120, trailing gap included.
				for (int i = 0; i < _taskItemCells.size(); i++)
				{
					EMChatSummaryActionItemCell taskItemCell = (EMChatSummaryActionItemCell)_taskItemCells.get(i);
					taskItemCell.calculateSizeToFit();
					int totalHeight = taskItemCell.calculateCellHeight(iw);
					_scrollContainerView.measureView(taskItemCell, inset, totalRequestedHeight, iw, totalHeight, 1.0);
					totalRequestedHeight += totalHeight + this.getCurrentTheme().getPadding10();
				}
				
				height2 = Math.max(height2, totalRequestedHeight);
			}
			
			_scrollView.setContentSize(width, height2);

			if (_scrollToBottom)
			{
				_scrollToBottom = false;
				// Scrolls so the content's bottom meets the viewport's bottom; the offset is zero
				// when the content fits.
				_scrollView.scrollTo(0, height2 - scrollH);
			}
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
    	// Summary mode uses the small dialog width and action mode the narrow one.
    	return getIsSummaryMode() ? this.getCurrentTheme().getSmallDialogWidth() : this.getCurrentTheme().getNarrowDialogWidth();
    }

    @Override
    public CPPopupPosition getForcedPopupPosition()
    {
    	return _popupPosition;
    }
    
    @Override
    public String setPopupId(String value)
    {
    	_popupId = value;
    	return value;
    }

    @Override
    public String getPopupId()
    {
    	return _popupId;
    }
    
    @Override
    public void popupFinishedShowing()
    {

    }

    @Override
    public void popupClosing()
    {

    }

    @Override
    public void cleanupAfterPopupCloses()
    {
    	_summaryProgressView.stop();
    	_feedbackView.stopFeedbackProgress();
    	// Dropping the timer makes ensureSummaryTimer build a new one if a summary is requested
    	// again.
    	_summaryTimer.stop();
    	_summaryTimer = null;
    	
    	// Cancels whichever request is pending, summary or feedback, so no callback updates the
    	// closed popup through this request.
    	if (_request != null)
    	{
    		_request.cancel();
    		_request = null;
    	}
    }

    @Override
    public boolean canContentPopupBeFullScreen()
    {
    	return false;
    }

    @Override
    public void contentPopupContainerSizeChanged(int width, int height)
    {
		_popupWidth = width;
		_popupHeight = height;
    	// Height is fixed to the theme's medium dialog height regardless of content.
    	_calcH = this.getCurrentTheme().getMediumDialogHeight();
		_popupPosition = CPPopupPosition.BELOW;
    	
		// Small areas show the popup in the menu position instead of below its anchor.
		if (this.getCurrentTheme().isSmallArea(_popupWidth))
		{
			_popupPosition = CPPopupPosition.MENU;	
		}
    	
    	CPPopupManager.manager(getContextId()).getPopupManagerById(this.getPopupId());
    }
	
    /*
     * External protocol implementations
     */

	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell gridItem, CPCheckedState state) 
	{
		// Header changes rebuild the selection from scratch: every item cell takes the header's
		// state and is selected only when that state is CHECKED.
		if (gridItem == _actionItemsHeaderCell)
		{
			_selectedTaskItems.clear();
			
			for (int i = 0; i < _taskItemCells.size(); i++)
			{
				CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)_taskItemCells.get(i);
				cell.getCheckBox().setChecked(state);
				
				if (state == CPCheckedState.CHECKED)
				{
					_selectedTaskItems.add(_taskItemCells.get(i));
				}
			}
		}
		else
		{
			// Any single item change first puts the header in its in-between state, then moves it
			// to CHECKED when all items are selected or NOT_CHECKED when none are; with three
			// items, checking two leaves it in between and checking the third makes it CHECKED.
			_actionItemsHeaderCell.getCheckBox().setChecked(CPCheckedState.NOT_SET);
			
			if (state == CPCheckedState.CHECKED)
			{
				_selectedTaskItems.add(gridItem);

				if (_selectedTaskItems.size() == _taskItemCells.size())
				{
					_actionItemsHeaderCell.getCheckBox().setChecked(CPCheckedState.CHECKED);
				}
			}
			else
			{
				_selectedTaskItems.remove(gridItem);
				if (_selectedTaskItems.size() == 0)
				{
					_actionItemsHeaderCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
				}
			}
		}
		
		// Relayout re-runs updateInteractionState, which enables or disables the task buttons from
		// the new selection size.
		this.triggerSizeChanged();
	}

	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell gridItem)
	{
		// The delegate reports NOT_CHECKED for every cell; shown states come from the setChecked
		// calls in this class.
		return CPCheckedState.NOT_CHECKED;
	}
	
	@Override
	public void unload()
	{
		super.unload();
		// The feedback view is unloaded after the base class so its own resources are released as
		// well.
		if (_feedbackView != null)
		{
			_feedbackView.unload();
		}
	}
}
