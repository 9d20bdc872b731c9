/*
 * Builds a modal feedback dialog where the user picks one of five mood ratings, types a message,
 * manages screenshots, can ask to join a user group and can choose to include system information,
 * then submits everything as a new task document. The constructor builds the view tree: a scroll
 * view holding the form, with a button area below it. sizeChanged stacks the sections top to
 * bottom. The shared EMFeedbackInfo carries text, rating, screenshots and the system-info flag,
 * and it is handed out whenever the add-screenshot handler runs. Sending goes sendMessage, then
 * optional screenshot attachment counted down in _taskQueue, then insertFeedback, then taskCreated
 * or taskCreateError; unload cancels a request still pending.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Acts as its own popup delegate, through the popup id accessors and the no-op popup callbacks,
 * and as its own keyboard delegate.
 */
public class EMFeedbackView extends CPViewBase implements CPPopupViewDelegate, CPTextViewKeyboardDelegate
{

	/**
	 * Rating cells in index order, filled by createRatingButtons; rate and sizeChanged read them
	 * by the same index as the three parallel rating lists.
	 */
	ArrayList _ratingCells = new ArrayList();
	/**
	 * Static, so every instance shares it; a rating value is an index into it, e.g. rating 3 gives
	 * "Happy", which becomes both the cell tag and the bracketed prefix of the sent body.
	 */
	public static ArrayList ratingTagId = new ArrayList() {{
		add( "VeryUnhappy");
		add( "Unhappy");
		add( "Neutral");
		add( "Happy");
		add( "VeryHappy");
	}};

	/**
	 * Its size drives every loop over the rating cells, so ratingTagId and ratingTextsKeys must
	 * keep the same length and order as this list.
	 */
	ArrayList activeRatingIcons = new ArrayList() {{
		add( EMIcons.icons().getAngryIcon() );
		add( EMIcons.icons().getSomewhatAngryIcon() );
		add( EMIcons.icons().getNeutralIcon() );
		add( EMIcons.icons().getSmileIcon() );
		add( EMIcons.icons().getHappyIcon() );
	}};

	/**
	 * Localization keys for the cell labels, in the same order as the icons and tags.
	 */
	ArrayList ratingTextsKeys = new ArrayList() {{
		add( EMLocalizationKeys.feedbackVeryUnhappy );
		add( EMLocalizationKeys.feedbackUnhappy );
		add( EMLocalizationKeys.feedbackNeutral );
		add( EMLocalizationKeys.feedbackHappy );
		add( EMLocalizationKeys.feedbackVeryHappy );
	}};
	
	
	/**
	 * Steps are ordered: _feedbackInfo is set before the handlers and the grid read it, the rating
	 * cells exist before updateFields calls rate, and updateFields runs last because it touches
	 * _sendButton and _systemInfoCheckbox.
	 */
	public EMFeedbackView(EMFeedbackInfo feedbackInfo, ObjectBlock addNewScreenshotHandler)
	{
		_feedbackInfo = feedbackInfo;
		_addNewScreenshotHandler = addNewScreenshotHandler;
		// The user-group section is offered only while the user state says the group was not
		// joined; when this is false, _userGroupLabel and _userGroupCheckbox stay null and
		// sizeChanged skips them.
		_showUserGroup = !EMUserFileManager.getUserFile().getUserState().getUserGroupJoined();
		_scrollView = new CPScrollView();
		_scrollView.setPinchGestureEnabled(false);
		addView(_scrollView);
		
		_containerView = new CPViewBase();
		_containerView.setBackgroundColor(ColorUtility.convertToNative(0));
		_scrollView.addView(_containerView);
		
		_ratingLabel = new CPLabel();
		_ratingLabel.setText(EMUtility.localizeProductString(EMLocalizationKeys.feedbackRate));
		_ratingLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_containerView.addView(_ratingLabel);
		
		createRatingButtons();

		_messageLabel = new CPLabel();
		_messageLabel.setText(EMUtility.localizeProductString(EMLocalizationKeys.feedbackImprove));
		_messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_containerView.addView(_messageLabel);
		
		// New lines are allowed in the message, and every text change goes through textChanged so
		// that layout and the send button's enabled state follow the text.
		_messageEditor = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleExtraLarge, "descriptionCell");
		_messageEditor.useBorder = false;
		_messageEditor.useShadow = false;
		_messageEditor.topAligned = true;
		_messageEditor.ensureStates();
		_messageEditor.setCornerRadius(0);
		_messageEditor.getTextView().setDisableNewLines(false);
		_messageEditor.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackHintText));
		_messageEditor.getTextView().setKeyboardDelegate(this);
		_messageEditor.registerTextChanged(new ExecutionBlock() {
													public void invoke()
													{
														textChanged();
													}
												});
		_messageEditor.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
		// Paired with the unregisterTextView call in unload.
		CPTextViewManager.register(_messageEditor.getTextView(), null);
		_containerView.addView(_messageEditor);

		_screenshotsLabel = new CPLabel();
		_screenshotsLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackScreenshots));
		_screenshotsLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_containerView.addView(_screenshotsLabel);
		
		_addNewScreenshotButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
		_addNewScreenshotButton.setIcon(EMIcons.icons().getPlusIcon());
		_addNewScreenshotButton.setCornerRadius(ThemeManager.theme().getSmallCornerRadius());
		_addNewScreenshotButton.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
		_addNewScreenshotButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackAddNew));
		_addNewScreenshotButton.addClickHandler( new PointExecutionBlock() {
													public void invoke(int x, int y)
													{
														// Copies the typed text into the shared info before
														// handing it off, so a view built again from the
														// same info gets the message back through
														// updateFields.
														_feedbackInfo.text = _messageEditor.getText();
														_addNewScreenshotHandler.invoke(_feedbackInfo);
													}
												});
		_containerView.addView(_addNewScreenshotButton);
		
		_screenshotsGrid = new CPGridView();
		_screenshotsGrid.headerHeight = 0;
		_screenshotsGrid.rowHeight = ThemeManager.theme().getExtraLargeHitSize();
		_screenshotsGrid.columnSpacing = ThemeManager.theme().getPadding20();
		_screenshotsGrid.rowSeparatorHeight = 0;
		_screenshotsGrid.setAlwaysBounceVertical(false);
		_containerView.addView(_screenshotsGrid);
		// The grid shows _feedbackInfo.screenshots as one row, and createScreenshotCell builds
		// each cell.
		_screenshotDSH = new CPGridViewSingleRowSingleFieldDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
                                                                                    public CPGridViewCellBase invoke(String id){ return createScreenshotCell(id); }
                                                                                }));
		_screenshotDSH.setData(_feedbackInfo.screenshots);
		_screenshotsGrid.setDataSource(_screenshotDSH);
		
		// Created only when the group was not yet joined; its checkbox only records the choice in
		// _joinUserGroup.
		if (_showUserGroup) {
			_userGroupLabel = new CPLabel();
			_userGroupLabel.setText(EMUtility.localizeProductString(EMLocalizationKeys.feedbackUserGroup));
			_userGroupLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
			_containerView.addView(_userGroupLabel);
			
			_userGroupCheckbox = new CPCheckBox(getSizingGuide().getButtonStyleName(), new ExecutionBoolBlock() {
                                                                        public void invoke(boolean b)
                                                                        {
                                                                            userGroupClick(b);
                                                                        }
                                                                    });
			_userGroupCheckbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackSignUp));
			_userGroupCheckbox.setChecked(CPCheckedState.NOT_CHECKED);
			_containerView.addView(_userGroupCheckbox);
		}
		
		_buttonArea = new CPButtonAreaView();
		addView(_buttonArea);
		
		_systemInfoCheckbox = new CPCheckBox(_buttonArea.getButtonSizingGuideName());
		_systemInfoCheckbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackSystem));
		// Initial state only; updateFields then overwrites it from
		// _feedbackInfo.systemInfoChecked.
		_systemInfoCheckbox.setChecked(CPCheckedState.CHECKED);
		// A click toggles the flag in the shared info and re-syncs the checkbox from it, so the
		// flag, not the widget, decides whether system info is sent.
		_systemInfoCheckbox.addClickHandler(new PointExecutionBlock() {
                                                        public void invoke(int x, int y)
                                                        {
                                                            systemInfoClick();
                                                        }
                                                    });
		_buttonArea.addLeftButton(_systemInfoCheckbox);
		
		// Opens a view listing the same EMUtility.getSystemInfo() entries that sendMessage
		// appends, anchored to this button; the field is assigned by the time a click can happen.
		_systemInfoViewButton = _buttonArea.addLeftButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackSystemView), new PointExecutionBlock() {
																										public void invoke(int x, int y)
																										{
																											(new EMFeedbackSystemInfoView(EMUtility.getSystemInfo())).show(_systemInfoViewButton);
																										}
																									}
																									, CPIconButtonStyle.LINK);
		
		_sendButton = _buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackSend), new PointExecutionBlock() {
																								public void invoke(int x, int y)
																								{
																									// sendMessage must run first, because it sets
																									// _currentFeedbackRating, which the next analytics
																									// event reports.
																									sendMessage();
																									EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryFeedback, EMGoogleAnalyticsConstants.actionSubmittedFeedback, _currentFeedbackRating);
																									// The sign-up event is sent with the user's email
																									// only when the user-group box was checked.
																									if (_joinUserGroup) {
																										EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryFeedback, EMGoogleAnalyticsConstants.actionFeedbackSignUp, EMUserFileManager.getUserFile().getEmail());	
																									}
																									EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryGeneral, EMGoogleAnalyticsConstants.actionSubmittedFeedback, EMGoogleAnalyticsConstants.actionSubmittedFeedback);
																								}
																							}
																							, CPIconButtonStyle.ACCENT);
		
		
		updateFields();
	}

	public EMFeedbackView(String contextId, EMFeedbackInfo feedbackInfo, ObjectBlock addNewScreenshotHandler)
	{
		this(feedbackInfo, addNewScreenshotHandler);
		// Runs the main constructor first, then keeps the context id.
		_contextId = contextId;
	}

	public CPItemLayoutGuide getSizingGuide()
	{
		// Supplies the indent and edge padding used by sizeChanged and the button style of the
		// user-group checkbox.
		return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge);
	}

	/**
	 * A text change asks for a new layout pass and re-checks whether sending is allowed.
	 */
	private void textChanged()
	{
		triggerSizeChanged();
		updateSendButton();
	}

	private void updateSendButton()
	{
		// Sending needs non-empty text or a chosen rating, e.g. empty text with rating -1 disables
		// the button, while empty text with rating 0 enables it.
		if(_messageEditor.getText().length() > 0 || _feedbackInfo.rating >= 0)
			_sendButton.enable();
		else
			_sendButton.disable();
		_sendButton.update();
	}

	private CPGridViewCellBase createScreenshotCell(String screenshot)
	{
		// Each cell gets a delete callback that removes the object it is given from the shared
		// screenshot list, then invalidates the data source and refreshes the grid so the row
		// redraws without it.
		return new EMScreenshotCell(screenshot, new ObjectBlock() {
			public void invoke(Object screenshot)
			{
				_feedbackInfo.screenshots.remove(screenshot);
				_screenshotDSH.invalidateData(true);
				_screenshotsGrid.updateData(true);
			}
		});
	}

	private void updateFields()
	{
		// A null text leaves the editor as it is; a negative stored rating makes rate select no
		// cell.
		if(_feedbackInfo.text != null)
			_messageEditor.setText(_feedbackInfo.text);
		rate(_feedbackInfo.rating);
		updateSystemInfoCheckbox();
		updateSendButton();
	}

	private void userGroupClick(boolean checked)
	{
		_joinUserGroup = checked;
	}

	private void systemInfoClick()
	{
		// Flips the stored flag rather than reading the checkbox, then mirrors the flag back onto
		// the checkbox.
		_feedbackInfo.systemInfoChecked = !_feedbackInfo.systemInfoChecked;
		updateSystemInfoCheckbox();
	}

	private void createRatingButtons()
	{

		// One cell per icon, created and added in index order.
		for(int index = 0; index < activeRatingIcons.size(); index++)
		{
			addRatingButtons(index);
		}
	}

	private void addRatingButtons(final int ratingIndex)
	{
		// ratingIndex is final so the click handler captures it; e.g. index 2 gives tag "Neutral",
		// the neutral icon and label, and a click calls rate(2).
		String ratingTag = (String)ratingTagId.get(ratingIndex);
		final EMFeedbackRatingCell cell = new EMFeedbackRatingCell(ratingTag);
		cell.setLabelAndIcon(NativeEMLocalizeUtil.localize((String)ratingTextsKeys.get(ratingIndex)), (PathIcon)activeRatingIcons.get(ratingIndex));
		cell.addClickHandler(new PointExecutionBlock() {
												public void invoke(int x, int y)
												{
													rate(ratingIndex);
												}
											});
		_containerView.addView(cell);
		_ratingCells.add(cell);
	}

	private void rate(int ratingIndex)
	{
		// Stores the index, then marks only the matching cell selected; an index outside 0 to 4,
		// such as -1, leaves every cell unselected.
		_feedbackInfo.rating = ratingIndex;
		for(int index = 0; index < activeRatingIcons.size(); index++)
		{
			EMFeedbackRatingCell cell = (EMFeedbackRatingCell)_ratingCells.get(index);
			if(index == ratingIndex)
				cell.setSelectedState(true);
			else
				cell.setSelectedState(false);
		}

		updateSendButton();
	}

	public void sizeChanged(int newWidth, int newHeight)
	{
		// Lays out a vertical stack in container coordinates, where each section's top is the
		// previous bottom plus padding10, then sizes the scroll view and its content height.
		super.sizeChanged(newWidth, newHeight);
		int padding20 = ThemeManager.theme().getPadding20();
		int padding10 = ThemeManager.theme().getPadding10();
		int textOffset = getSizingGuide().getIndentPadding() + getSizingGuide().getLeftEdgePadding();
		int buttonsHeight = _buttonArea.getCalculatedHeight(newWidth);
		// The button area takes its computed height at the bottom, and the scroll view gets what
		// is left above it.
		int scrollViewHeight = newHeight - buttonsHeight;
		updateSystemInfoCheckbox();
		measureView(_buttonArea, 0, scrollViewHeight, newWidth, buttonsHeight);
		_ratingLabel.calculateSizeToFit();
		int labelWidth = _ratingLabel.getCalculatedWidth();
		int labelHeight = _ratingLabel.getCalculatedHeight();
		_containerView.measureView(_ratingLabel, textOffset, 0, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
		int ratingCellTop = labelHeight + padding10 + 0;
		// Each rating cell is a densified 60 wide; the row height is the tallest cell's height, so
		// all cells line up.
		int cellSize = NativeUIUtility.utility().densify(60);
		int cellHeight = 0;

		for(int index = 0; index < activeRatingIcons.size(); index++)
		{
			EMFeedbackRatingCell cell = (EMFeedbackRatingCell)_ratingCells.get(index);
			int newHeight1 = cell.calculateCellHeight(cellSize);
			if(cellHeight < newHeight1)
				cellHeight = newHeight1;
		}

		// Cells sit side by side with no gap: cell i starts at textOffset + i * cellSize.
		int cellLeft = textOffset;
		
		for(int index = 0; index < activeRatingIcons.size(); index++)
		{
			EMFeedbackRatingCell cell = (EMFeedbackRatingCell)_ratingCells.get(index);
			_containerView.measureView(cell, cellLeft, ratingCellTop, cellSize, cellHeight);
			cellLeft += cellSize;
		}

		int messageLabelTop = ratingCellTop + (cellHeight + padding10);
		_messageLabel.calculateSizeToFit();
		int messageLabelWidth = _messageLabel.getCalculatedWidth();
		int messageHeight = _messageLabel.getCalculatedHeight();
		_containerView.measureView(_messageLabel, textOffset, messageLabelTop, messageLabelWidth, messageHeight, ThemeManager.theme().getRestOpacity());
		int messageEditTop = messageLabelTop + (messageHeight + padding10);
		_messageEditor.calculateSizeToFit();
		// The editor spans the full width at a fixed densified 120 height.
		int editTextHeight = NativeUIUtility.utility().densify(120);
		_containerView.measureView(_messageEditor, 0, messageEditTop, newWidth, editTextHeight, ThemeManager.theme().getRestOpacity());
		int screenshotLabelTop = messageEditTop + (editTextHeight + padding10);
		
		// screenshot thumbnails keep the root view's aspect ratio
		double screenShotAspectRatio = ((double)EMUtility.getRootView().getCurrentWidth() / EMUtility.getRootView().getCurrentHeight());
		int rowHeight = _screenshotsGrid.rowHeight;
		// E.g. a 1200 by 800 root view gives a ratio of 1.5, so a row height of 80 makes each
		// thumbnail column 120 wide.
		int screenshotWidth = (int)(rowHeight * screenShotAspectRatio);
		_screenshotsGrid.columnWidth = CPColumnWidth.createWithFixedWidth(screenshotWidth);
		_screenshotsLabel.calculateSizeToFit();
		int screenShotsLabelWidth = _screenshotsLabel.getCalculatedWidth();
		int screenShotGridHeight = _screenshotsLabel.getCalculatedHeight();
		_containerView.measureView(_screenshotsLabel, textOffset, screenshotLabelTop, screenShotsLabelWidth, screenShotGridHeight, ThemeManager.theme().getRestOpacity());
		int screenshotTop = screenshotLabelTop + (screenShotGridHeight + padding10);
		_addNewScreenshotButton.calculateSizeToFit();
		int newScreenshotButtonHeight = _addNewScreenshotButton.getCalculatedHeight();
		int newScreenshotButtonWidth = _addNewScreenshotButton.getCalculatedWidth();
		// Centers the button vertically in the grid row, e.g. row 80 and button 40 put it 20 below
		// screenshotTop.
		_containerView.measureView(_addNewScreenshotButton, textOffset, screenshotTop + ((rowHeight - newScreenshotButtonHeight) / 2), newScreenshotButtonWidth, newScreenshotButtonHeight);
		// The grid starts to the right of the add button, padding10 after it.
		_containerView.measureView(_screenshotsGrid, textOffset + newScreenshotButtonWidth + padding10, screenshotTop, newWidth - rowHeight - (padding20 * 2), rowHeight);
		// Tracks the bottom of the content; the user-group section pushes it further down when
		// shown.
		int screenshotsBottom = screenshotTop + (rowHeight + padding20);

		if(_showUserGroup)
		{
			_userGroupLabel.calculateSizeToFit();
			int userGroupLabelWidth = _userGroupLabel.getCalculatedWidth();
			int userGroupLabelHeight = _userGroupLabel.getCalculatedHeight();
			_containerView.measureView(_userGroupLabel, textOffset, screenshotsBottom, userGroupLabelWidth, userGroupLabelHeight, ThemeManager.theme().getRestOpacity());
			int userGroupTop = screenshotsBottom + userGroupLabelHeight;
			_userGroupCheckbox.calculateSizeToFit();
			int userGroupCheckboxWidth = _userGroupCheckbox.getCalculatedWidth();
			int userGroupCheckBoxHeight = _userGroupCheckbox.getCalculatedHeight();
			// The checkbox is indented by the indent padding only and drawn at full opacity.
			_containerView.measureView(_userGroupCheckbox, getSizingGuide().getIndentPadding(), userGroupTop, userGroupCheckboxWidth, userGroupCheckBoxHeight, 1);
			screenshotsBottom = userGroupTop + userGroupCheckBoxHeight;
		}

		// The scroll view starts padding20 below the top and ends at the button area.
		int scrollHeight = scrollViewHeight - padding20;
		measureView(_scrollView, 0, padding20, newWidth, scrollHeight);
		// Content height is at least the viewport, e.g. viewport 500 and content bottom 700 give
		// 700, and content bottom 300 gives 500.
		int scrollContentHeight = Math.max(scrollHeight, screenshotsBottom);
		_scrollView.setContentSize(newWidth, scrollContentHeight);
	}

	private void updateSystemInfoCheckbox()
	{
		if(_feedbackInfo.systemInfoChecked)
			_systemInfoCheckbox.setChecked(CPCheckedState.CHECKED);
		else
			_systemInfoCheckbox.setChecked(CPCheckedState.NOT_CHECKED);
	}

	private void sendMessage()
	{

		// Shows progress over the dialog; taskCreated, taskCreateError and unload hide it again.
		ProgressHelper.showProgress(this);
		_screenshotsGrid.unload();
		// The task id is generated from the feedback task section id, the same section
		// insertFeedback links the task under.
		String generatedId = EMLinkedDocumentManager.generateIdUsingParentId(EMApplication.getAppInfo().getFeedbackTaskSectionId());
		final EMFeedbackTask task = EMFeedbackTask.create(generatedId);
		String shortMessage = _messageEditor.getText();
		// The task name is at most the first 100 characters, e.g. a 150-character message is cut
		// to 100 before new lines are replaced.
		if(_messageEditor.getText().length() > 100)
			shortMessage = NativeStringUtility.substring(_messageEditor.getText(), 0, 100);
		// Platform new lines become spaces so the name stays on one line.
		if(NativeStringUtility.contains(shortMessage, NativeStringUtility.platformNewLine()))
			shortMessage = NativeStringUtility.replace(shortMessage, NativeStringUtility.platformNewLine(), " ");

		if(_joinUserGroup)
		{
			shortMessage = "[USER_GROUP_REQUEST] " + shortMessage;
			// Marks the group joined right away, so later dialogs see the flag and skip the
			// user-group section.
			EMUserFileManager.getUserFile().getUserState().setUserGroupJoined(true);

		}
		
		// "notSet" is reported when no rating was chosen; otherwise the tag for the stored index
		// is used.
		_currentFeedbackRating = "notSet";
		if(_feedbackInfo.rating >= 0)
			_currentFeedbackRating = getRatingTagId();
		task.setName(shortMessage);
		// The body starts with the bracketed tag, e.g. "[Happy]", then the full untruncated
		// message and the user's id, name and email.
		String body = "[" + _currentFeedbackRating + "]";
		body += NativeStringUtility.platformNewLine() + _messageEditor.getText();
		body += NativeStringUtility.platformNewLine() + NativeStringUtility.platformNewLine() + "User information: ";
		body += NativeStringUtility.platformNewLine() + "Id: " + EMUserFileManager.getUserFile().getIdentifier();
		body += NativeStringUtility.platformNewLine() + "Name: " + EMUserFileManager.getUserFile().getDisplayName();
		body += NativeStringUtility.platformNewLine() + "Email: " + EMUserFileManager.getUserFile().getEmail();
		// System info is added as "key: value" lines only when the shared flag is set.
		if(_feedbackInfo.systemInfoChecked)
		{
			body += NativeStringUtility.platformNewLine() + NativeStringUtility.platformNewLine() + "System information: ";
			ArrayList systemInfo = EMUtility.getSystemInfo();
			for(int i = 0; i < systemInfo.size(); i++)
			{
				CPKeyedObject keyValue = (CPKeyedObject)systemInfo.get(i);
				Object key = keyValue.getKey();
				String value = (String)keyValue.getValue();
				body += NativeStringUtility.platformNewLine() + key + ": " + value;
			}

		}
		task.setDescription(body);
		final ArrayList screenshots = getAvailableScreenshots();
		// Counts the screenshots still to be attached; with none, the task is inserted at once.
		_taskQueue = screenshots.size();
		if(_taskQueue == 0)
			insertFeedback(task);
		else
			attachScreenshotsToTask(task, screenshots);
	}

	ArrayList getAvailableScreenshots()
	{
		// Only screenshots with a non-null image are attached and counted.
		ArrayList screenshots = new ArrayList();
		for(int index = 0; index < _feedbackInfo.screenshots.size(); index++)
		{
			EMScreenshotInfo screenshot = (EMScreenshotInfo)_feedbackInfo.screenshots.get(index);
			if(screenshot.getImage() != null)
				screenshots.add(screenshot);
		}

		return screenshots;
	}

	private void attachScreenshotsToTask(final EMFeedbackTask task, final ArrayList screenshots)
	{
		for(int i = 0; i < screenshots.size(); i++)
		{
			final EMScreenshotInfo screenshot = (EMScreenshotInfo)screenshots.get(i);

			// Each screenshot becomes an image card for this task, named Screenshot_1,
			// Screenshot_2 and so on by position.
			EMImageCard imageCard = (EMImageCard)EMCardsManager.createCard(DocumentLink.documentTypeTask, task.getIdentifier(), EMImageCard.typeName);
			imageCard.setName("Screenshot_" + Integer.toString(i + 1));
			// The addImage callback hands the finished card to screenshotReadyToAttach, which
			// counts it down.
			imageCard.addImage(CPImage.createWithImage(screenshot.getImage()), new ObjectBlock() {
						public void invoke(Object addedImageCard)
						{
							screenshotReadyToAttach(task, (EMImageCard)addedImageCard);
						}
					});
		}

	}

	private void screenshotReadyToAttach(EMFeedbackTask task, EMImageCard screenshotCard)
	{
		// Adds the card and, when the card gives a child link, that link too.
		task.addCard(screenshotCard);
		DocumentLink link = screenshotCard.createChildLink();
		if(link != null)
			task.addSingleLinkToAdd(link);
		// Only the callback that brings the count to zero inserts the task, so the task goes out
		// once, after every card callback has run.
		_taskQueue--;
		if(_taskQueue == 0)
			insertFeedback(task);
	}

	private void insertFeedback(EMFeedbackTask task)
	{
		// Marks the task new, links it under the feedback task group and sets its type before
		// building the upsert request.
		task.setIsNewDocument(true);
		task.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeTaskGroup, EMApplication.getAppInfo().getFeedbackTaskSectionId()));
		task.setDocType(DocumentLink.documentTypeTask);
		
		// Kept in a field so unload can cancel it while it is pending; both outcome handlers clear
		// it.
		_upsertTaskReq = new LorvotorUpsertLinkedDocumentRequest(task.getDocType(), task, new RequestSuccessBlock() {
																				public void invoke(RequestBase request, Object result)
																				{
																					taskCreated();
																				}
																			}, new RequestErrorBlock() {
																				public void invoke(RequestBase request, CloudError error)
																				{
																					taskCreateError();
																				}
																			});

		_upsertTaskReq.execute();
	}

	private void taskCreated()
	{
		// Hides progress and closes this dialog before the thank-you popup opens on the root view.
		ProgressHelper.hideProgress(this, false);
		close();

		// the localized message holds line breaks as literal "\n" sequences
		String msg = NativeStringUtility.replace(EMUtility.localizeProductString(EMLocalizationKeys.feedbackThankYouMessage), "\\n", "\n");
		CPPopupManager.ask(EMUtility.getRootView(), 
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackThankYouTitle), 
							EMIcons.icons().getEmptyFeedbackSentIcon(), 
							msg, 
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), 
							null, 
							ThemeManager.theme().getAccentColor().getNative(), 
							null, 
							null, 
							null, 
							null);

		_upsertTaskReq = null;
	}

	private void taskCreateError()
	{
		// On failure only the progress is hidden; the dialog stays open.
		ProgressHelper.hideProgress(this, false);
		_upsertTaskReq = null;
	}

	private String getRatingTagId()
	{
		// Precondition: rating is 0 to 4; sendMessage calls this only when rating is at least 0.
		return (String)ratingTagId.get(_feedbackInfo.rating);
	}

	private void close()
	{
		// Relies on the popup id set through setPopupId.
		CPPopupManager.closePopup(getPopupId(), true);
	}

	public int getCalculatedWidth()
	{
		// The dialog has a fixed size: the theme's narrow dialog width and a densified 600 height.
		return ThemeManager.theme().getNarrowDialogWidth();
	}

	public int getCalculatedHeight()
	{
		return NativeUIUtility.utility().densify(600);
	}


	public String getPopupId(){
		return _popupId;
	}

	/**
	 * Returns the value it stores.
	 */
	public String setPopupId(String value){
		_popupId = value;
		return value;
	}
	private String _popupId;

	public String show()
	{
		// Shows this view as a modal dialog on the root view and returns the popup manager's
		// result.
		return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackTitle), EMIcons.icons().getLightBulbIcon(), false);
	}

	public void unload()
	{
		super.unload();
		// Hides progress on both this view and the root view.
		ProgressHelper.hideProgress(this, false);
		ProgressHelper.hideProgress(EMUtility.getRootView(), false);
		_screenshotsGrid.unload();
		CPTextViewManager.unregisterTextView(_messageEditor.getTextView());
		// A request still pending is cancelled and dropped.
		if(_upsertTaskReq != null)
		{
			_upsertTaskReq.cancel();
			_upsertTaskReq = null;
		}
	}

	/**
	 * The popup delegate callbacks do nothing here.
	 */
	public void popupClosing(){}

	public void popupFinishedShowing(){}

	public void cleanupAfterPopupCloses(){}

	public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView)
	{
		// The whole dialog is resized when the on-screen keyboard appears.
		return this;
	}

	/**
	 * Non-null only between insertFeedback and its success or error handler.
	 */
	LorvotorUpsertLinkedDocumentRequest _upsertTaskReq;
	/**
	 * Number of screenshot cards still expected before the task is inserted.
	 */
	int _taskQueue;
	/**
	 * Shared with the add-screenshot handler; it holds the text, rating, screenshots and
	 * system-info flag.
	 */
	EMFeedbackInfo _feedbackInfo;
	ObjectBlock _addNewScreenshotHandler;
	CPScrollView _scrollView;
	CPViewBase _containerView;
	CPLabel _ratingLabel;
	CPLabel _messageLabel;
	CPGridViewItemTextBoxCell _messageEditor;
	CPLabel _screenshotsLabel;
	CPIconLabelButton _addNewScreenshotButton;
	CPGridView _screenshotsGrid;
	CPGridViewSingleRowSingleFieldDataSourceHelper _screenshotDSH;
	CPLabel _userGroupLabel;
	boolean _showUserGroup;
	CPCheckBox _userGroupCheckbox;
	CPButtonAreaView _buttonArea;
	CPCheckBox _systemInfoCheckbox;
	CPIconLabelButton _systemInfoViewButton;
	CPIconLabelButton _sendButton;
	/**
	 * Set only by the user-group checkbox; read by sendMessage and the send handler.
	 */
	boolean _joinUserGroup;
	/**
	 * Set in sendMessage and read by the send handler's analytics event.
	 */
	String _currentFeedbackRating;
}
