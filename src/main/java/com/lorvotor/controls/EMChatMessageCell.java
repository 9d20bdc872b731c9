/*
 * Displays one chat message as a row in a grid: a message bubble plus optional views that are
 * created lazily on first need. These are a sender icon, a day or last-read divider, an
 * info-message label, a mention badge, a "seen by" member button, a delayed sending spinner and an
 * overflow area beside the bubble. The cell's data is a message id string, and every method looks
 * the message up again through getMessage. dataSet decides which views are visible, sizeChanged
 * stacks them from top to bottom around the bubble, and updateMessageSize tells the bubble how
 * much room those views take. In non-display mode the optional views are still created and given
 * content, but they are never added as children.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageCell extends CPGridViewCellBase
{
	public EMChatMessageCell(String identifier)
	{
		super(identifier);
		
		// The border color is fixed here, but dataSet sets the border width to zero unless the
		// message has an error, so the error color shows only on failed messages.
		_bubble.setBorderColor(ThemeManager.theme().getErrorColor().getNative());
		addView(_bubble);
		
		// Field initializers run before this constructor body, so _bubble already exists here. The
		// block reads the bubble's clipboard data only when it is invoked, so it follows whichever
		// message is bound at that moment.
		_bubbleOverflow = new EMChatMessageOverflowAreaView(new ObjectExecutionBlock() { public Object invoke() { return _bubble.getClipboardData(); }});
		addView(_bubbleOverflow);
	}
	
	/**
	 * The first block handles a long press on the bubble and forwards it to the overflow area only
	 * when the bubble supports overflow. The second block turns bubble size changes into a row
	 * re-measure. _bubbleOverflow is assigned later in the constructor, which works because
	 * neither block runs during construction.
	 */
	EMChatMessageBubble _bubble = new EMChatMessageBubble(new ExecutionBlock() { public void invoke() 
	{ 
		if (_bubble.getSupportsOverflow())
		{
			_bubbleOverflow.onLongPress(_bubble);
		}
	}}, new ExecutionBlock() { public void invoke() { EMChatMessageCell.this.messageSizeChanged(); }});
	EMChatMessageOverflowAreaView _bubbleOverflow;
	EMTeamIconView _memberIcon;
	ProgressDisplayView _sendingProgressView;
	CPTimer _sendingTimer;
	
	private void messageSizeChanged()
	{
		// Does nothing until the cell has a width, is in display mode and belongs to a grid.
		// Otherwise it clears the message's cached sizes so the row update measures again instead
		// of reusing the old height.
		if (getCurrentWidth() > 0 && _nonDisplayMode == false && gridView != null)
		{
			getMessage().clearSizeCache();
			gridView.updateRowAtIndex(path.sectionIndex, path.rowIndex, false);
		}
	}
	
	public void glow()
	{
		_bubble.glow();
	}
	
	private void ensureMemberIcon()
	{
		if (_memberIcon == null)
		{
			_memberIcon = new EMTeamIconView();
			// In non-display mode the icon exists only so later setters succeed; it is never
			// attached.
			if (_nonDisplayMode == false)
			{
				addView(_memberIcon);
			}
		}
	}
	
	EMMemberPickerButton _membersLastReadButton;
	int _membersLastReadButtonSpacing;
	
	private void ensureLastReadButton()
	{
		if (_membersLastReadButton == null)
		{
			_membersLastReadButton = new EMMemberPickerButton(" ", null, CPTheme.buttonGuideStyleExtraTinyMouseOnly);
			_membersLastReadButton.hideDropDownButton();
			_membersLastReadButton.setSupportsInteractionOpacity(false);
			// Add a click handler that opens a popup to show a list of users who have read the chat
			_membersLastReadButton.addClickHandler(new PointExecutionBlock() {public void invoke(int x, int y) { membersReadButtonClicked(); }});
			_membersLastReadButton.setDisableBackgroundHighlights(true);
			// The same spacing is added under the bubble in sizeChanged and in updateMessageSize,
			// so both reserve the same gap above the button.
			_membersLastReadButtonSpacing = ThemeManager.theme().getPadding5();
			_membersLastReadButton.noLabelsMode = true;
			_membersLastReadButton.setCursor(CPCursors.DEFAULT);
			_membersLastReadButton.tooltipTitleText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.messageSeenBy);
			_membersLastReadButton.setShowMouseOverTooltipImmediately(true);
			if (_nonDisplayMode == false)
				addView(_membersLastReadButton);
		}
	}
	
	private void membersReadButtonClicked()
	{
		// The reader list is rebuilt at click time, so the popup reflects the latest read state
		// rather than what was shown when the button was populated.
		ArrayList readBy = getLastReadMembers();
		EMMember.showMemberList(readBy, _membersLastReadButton, CPPopupPosition.ABOVE, -1, -1);
	}
	
	int _firstOfDayLineHeight = NativeUIUtility.utility().densify(1);
    /**
     * Height of the divider band: the large padding plus the 1-density-pixel line, so the line can
     * be centered within it.
     */
    int _firstOfDaySize = ThemeManager.theme().getPadding40() + _firstOfDayLineHeight;
    int _firstOfDayLineSpacing = ThemeManager.theme().getPadding5();
    int _infoSpacing = ThemeManager.theme().getPadding5();
    int _mentionIconContainerHeight = NativeUIUtility.utility().densify(16);
    /**
     * The badge is twice as wide as it is tall, and its corner radius is half its height, so it
     * draws as a pill. With a height of 16, it is 32 wide.
     */
    int _mentionIconContainerWidth = _mentionIconContainerHeight * 2;
	
	CPLabel _infoMessageLabel;
	/**
	 * Recomputed on every sizeChanged and read by resolveTooltipContent, so the tooltip appears
	 * only while the info label is clipped.
	 */
	boolean _infoMessageIsOverflow;
	/**
	 * Once true, this stays true for the cell. Views created before setNonDisplayMode is called
	 * have already been added, so it must be called before the first dataSet to keep the cell
	 * unattached.
	 */
	boolean _nonDisplayMode;
	
	int _sendingIndicatorSize = NativeUIUtility.utility().densify(20);
	
	private void ensureSendingProgressView()
	{
		if (_sendingProgressView == null)
		{
			_sendingProgressView = new ProgressDisplayView(true, null, null);
			_sendingProgressView.setIsHidden(false);
			if (_nonDisplayMode == false)
				addView(_sendingProgressView);
		}
	}
	
	private void ensureInfoMessageLabel()
	{
		if (_infoMessageLabel == null)
		{
			_infoMessageLabel = new CPLabel();
			_infoMessageLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			_infoMessageLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
			_infoMessageLabel.setClipToBounds(true);
			_infoMessageLabel.setTextClipping(true);
			_infoMessageLabel.setTextWrapping(false);
			_infoMessageLabel.setGravity(android.view.Gravity.LEFT);
			if (_nonDisplayMode == false)
				addView(_infoMessageLabel);
		}
	}
	

    CPView _mentionIconContainer;
    PathIconView _mentionIcon;
    
    private void ensureMentionIcon()
    {        
        if (_mentionIconContainer == null)
        {
            _mentionIconContainer = new CPView();
            _mentionIconContainer.setCornerRadius(_mentionIconContainerHeight / 2.0);
            _mentionIconContainer.setBackgroundColor(ThemeManager.theme().getNotificationColor().getNative());
            
            _mentionIcon = new PathIconView();
            _mentionIcon.setIcon(EMIcons.icons().getAtIcon());
            _mentionIcon.outlineOnly = false;
            _mentionIcon.setIconColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());
                            
            if (_nonDisplayMode == false)
        	{
				addView(_mentionIconContainer);
                _mentionIconContainer.addView(_mentionIcon);
        	}
            
            _bubble.bringToFront();
        }
    }
	
	CPLabel _firstOfDayLabel;
	CPViewBase _firstOfDayLeftLine;
	CPViewBase _firstOfDayRightLine;
	
	private void ensureFirstOfDay()
	{
		// The label and both lines are always created together, so other code checks only
		// _firstOfDayLabel for null before touching the lines.
		if (_firstOfDayLabel == null)
		{
			_firstOfDayLabel = new CPLabel();
            if (_nonDisplayMode == false)
                addView(_firstOfDayLabel);
			_firstOfDayLeftLine = new CPViewBase();
            if (_nonDisplayMode == false)
                addView(_firstOfDayLeftLine);
			_firstOfDayRightLine = new CPViewBase();
            if (_nonDisplayMode == false)
                addView(_firstOfDayRightLine);
		}
	}
	
	/**
	 * Uses the same 28-density-pixel size that getUserIconSize exposes to other classes, so
	 * outside measurements match this layout.
	 */
	int _memberIconSize = getUserIconSize();
	int _memberIconSpacing = ThemeManager.theme().getPadding5();
	
	public static int getUserIconSize()
	{
		return NativeUIUtility.utility().densify(28);
	}
	
	protected EMChatMessage getMessage()
	{
		// Resolved on every call and can return null, so dataSet, layoutCell and sizeChanged bail
		// out early when it does.
		return EMChatLog.resolveMessage((String)getData());
	}
	
	@Override
	protected CPViewBase resolveTooltipContent()
	{
		// Shows the full message text as a tooltip only when the single-line info label could not
		// show all of it.
		if (_infoMessageIsOverflow)
		{
			EMChatMessage message = getMessage();
			return new CPLabelTooltip(message.getActualMessage(), null, null);
		}
		
		return null;
	}
	
	public void editMessage()
	{
		_bubble.editMessage();
	}
	
	@Override
	public void elementGotFocus()
	{
		_bubble.elementGotFocus();
	}
	
	@Override
	public  void elementLostFocus()
	{
		_bubble.elementLostFocus();
	}

	public void setNonDisplayMode()
	{
		_nonDisplayMode = true;
		// The bubble is switched too, so its own child views also stay detached.
		_bubble.setNonDisplayMode();
	}
	
	private void updateSendingProgress(EMChatMessage message)
	{
		// While sending, a one-shot 2-second timer is armed only if none is running, and the
		// spinner appears only when that timer fires. A send that finishes within 2 seconds
		// therefore never shows the spinner.
		if (message.isSending == true)
		{
			if (_sendingTimer == null)
				_sendingTimer = new CPTimer();
			
			if (_sendingTimer.getIsActive() == false)
			{
				_sendingTimer.startAndFireOnce(2.0, new ExecutionBlock() { public void invoke() 
				{ 
					sendingProgressTimerDone(); 
				}});
			}
		}
		else if (_sendingProgressView != null)
		{
			if (_sendingTimer != null)
				_sendingTimer.stop();
			_sendingProgressView.stop();
			_sendingProgressView.setIsHidden(true);
		}
	}

	private void sendingProgressTimerDone()
	{
		EMChatMessage message = getMessage();
		// Checks again after the delay, because the send may have finished or the cell may now
		// hold a different message.
		if (message != null && message.isSending == true)
		{
			sendingMessageTimerComplete();
		}
	}

	private void sendingMessageTimerComplete()
	{
		ensureSendingProgressView();
		_sendingProgressView.start();
		_sendingProgressView.setIsHidden(false);
		
		// The spinner is placed in sizeChanged, so a re-layout is needed for it to appear.
		triggerSizeChanged();
	}
	
	@Override
	public void onAttached()
	{
		super.onAttached();
		
		EMChatMessage message = getMessage();
		if (message != null)
		{
			// Only quoted messages that are not deleted are checked; a quote height of 0 means no
			// cached measurement exists to compare against.
			if (CPStringUtility.isNullOrEmpty(message.getQuoteMessageId()) == false && message.getIsDeleted() == false)
			{
				// Re-measure the cell if the quote was measured before and its height no longer matches
				int quoteHeight = message.quoteHeightForLimitedWidth(getCurrentWidth());
				if (quoteHeight > 0)
				{
					int messageWidth = message.fullWidthForLimitedWidth(getCurrentWidth());
					if (quoteHeight != _bubble.measureQuote(messageWidth))
					{
						messageSizeChanged();
					}
				}
			}
		}
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		EMChatMessage message = getMessage();
		if (message == null)
			return;
		
		// Runs before the non-display check, so the sending timer is armed in both modes.
		updateSendingProgress(message);
		
		if (_nonDisplayMode == false)
		{
			if (message.hasError == true)
			{
				_bubble.setBorderWidth(ThemeManager.theme().getBorderWidth1());
			}
			else
			{
				_bubble.setBorderWidth(0);
			}
		}
		
		String id = (String)getData();
		// The bubble must be bound before the member icon check, because that check reads the
		// bubble's user label visibility.
		_bubble.setMessage(id);
		_bubbleOverflow.setMessage(id);
		
		// The sender icon shows only for other people's messages whose bubble shows the sender's
		// name label. Otherwise an icon that already exists is just hidden.
		if (message.getIsMine() == true || _bubble.getUserLabel() == null || _bubble.getUserLabel().getIsHidden() == true)
		{
			if (_memberIcon != null)
				_memberIcon.setIsHidden(true);
		}
		else
		{
			if (_nonDisplayMode == false)
			{
				ensureMemberIcon();
				_memberIcon.setMember(message.resolveMember());
				_memberIcon.setIsHidden(false);
			}
		}	
		
		// When a message is both the first of its day and the first unread, the unread branch
		// wins, so the divider shows the last-read text rather than the date.
		if (message.getCanDisplayMessage() == true && (message.getIsFirstMessageOfDay() == true || message.getIsFirstUnreadMessage() == true))
		{
			ensureFirstOfDay();
			_firstOfDayLabel.setIsHidden(false);
			_firstOfDayRightLine.setIsHidden(false);
			_firstOfDayLeftLine.setIsHidden(false);
			
			if (message.getIsFirstUnreadMessage() == true)
			{
                if (_nonDisplayMode == false)
                {
                    _firstOfDayLabel.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                    _firstOfDayLeftLine.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                    _firstOfDayRightLine.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                    _firstOfDayLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
                }
				// The text is set in both modes because it changes the divider's size, while
				// colors and fonts are applied only in display mode.
				_firstOfDayLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastReadMessage));
			}
			else
			{
				if (_nonDisplayMode == false)
				{
					_firstOfDayLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
					_firstOfDayLeftLine.setBackgroundColor(ThemeManager.theme().getSubtleColor().getNative());
					_firstOfDayRightLine.setBackgroundColor(ThemeManager.theme().getSubtleColor().getNative());
					_firstOfDayLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
				}
				_firstOfDayLabel.setText(message.getDisplayDate(false));
			}
		}
		else
		{
			if (_firstOfDayLabel != null)
			{
				_firstOfDayLabel.setIsHidden(true);
				_firstOfDayRightLine.setIsHidden(true);
				_firstOfDayLeftLine.setIsHidden(true);
			}
		}
		
		if (message.getIsInfoMessage() == true && message.getCanDisplayMessage() == true)
		{
			ensureInfoMessageLabel();
			_infoMessageLabel.setIsHidden(false);
			
			// The message is resolved first so that getInfoMessageParts has styled parts to
			// return.
			message.resolveMessage();
			_infoMessageLabel.setStyledText(message.getInfoMessageParts());
		}
		else
		{
			if (_infoMessageLabel != null)
				_infoMessageLabel.setIsHidden(true);
		}
        
        String memberId = EMUserFileManager.getUserFile().getIdentifier();
        // The mention badge shows only on a displayable, non-deleted, non-info message from
        // someone else whose mention list references the current user's id.
        boolean mentionHidden      =    message.getIsMine()
                                       || message.getIsDeleted()
                                       || message.getIsInfoMessage() || message.getCanDisplayMessage() == false 
                                       || EMMemberManager.doesMemberIdListReferenceMemberId(message.getMentions().getMembersMentioned(), memberId) == false;
                        
        if (mentionHidden)
        {
            if (_mentionIconContainer != null)
                _mentionIconContainer.setIsHidden(true);
        }
        else 
        {
            ensureMentionIcon();
            _mentionIconContainer.setIsHidden(false);
        }
		
		// The first two conditions repeat inside populateMembersLastReadButton because
		// updateMessageSize calls that method directly. The displayable check exists only here.
		if (message.getIsHidden() == true || message.getIsErrorDeleted() == true || message.getCanDisplayMessage() == false)
		{
			if (_membersLastReadButton != null)
				_membersLastReadButton.setIsHidden(true);
		}
		else
		{
			populateMembersLastReadButton();
		}
	}

	@Override
	public void layoutCell()
	{
		EMChatMessage message = getMessage();
		if (message == null || getCurrentHeight() <= 0)
			return;
		
		// Layout is skipped while the grid has not yet applied the message's measured height. For
		// example, if the message needs 120 for this width but the cell is still 100, nothing is
		// laid out until the height matches.
		int height = message.heightForLimitedWidth(getCurrentWidth());
		if (height != getCurrentHeight())
		{
			return;
		}
		
		super.layoutCell();
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		EMChatMessage message = getMessage();
		if (message == null)
			return;
		
		// Both stay 0 when the bubble has no overflow, so the overflow offsets below reduce to the
		// bubble's edges.
		int overflowHeight = 0;
		int overflowWidth = 0;
		if (_bubble.getSupportsOverflow())
		{
			_bubbleOverflow.calculateSizeToFit();
			overflowHeight = _bubbleOverflow.getCalculatedHeight();
			overflowWidth = _bubbleOverflow.getCalculatedWidth();
		}
		
		int fullWidth = message.fullWidthForLimitedWidth(w);
		int x = 0;
		// Content is stacked downward from the bubble's own offset: first the divider band, then
		// the info label, then the bubble, with the reader button pinned to the bottom.
		int y = _bubble.getMessageOffset();
		
		if (_firstOfDayLabel != null && _firstOfDayLabel.getIsHidden() == false)
		{
			_firstOfDayLabel.calculateSizeToFit();
			int labelWidth = _firstOfDayLabel.getCalculatedWidth();
			int labelHeight = _firstOfDayLabel.getCalculatedHeight();
			
			// The two lines share what is left after the label and two gaps. For example, with
			// w=400, spacing 5 and label width 90, each line is (400-10-90)/2=150: the left line
			// covers 0-150, the label starts at 155 and the right line starts at 250.
			int lineWidth = (w - (_firstOfDayLineSpacing * 2) - labelWidth) / 2; 
			double labelOpacity = 1.0;
			if (message.getIsFirstUnreadMessage()) {
				labelOpacity = 1.0;
			} else {
				// A date divider is dimmed, while the last-read divider stays at full opacity.
				labelOpacity = ThemeManager.theme().getDisabledOpacity();
			}
			
			measureView(_firstOfDayLeftLine, 0, (_firstOfDaySize / 2) - (_firstOfDayLineHeight / 2), lineWidth, _firstOfDayLineHeight, 1.0);
			measureView(_firstOfDayLabel, x + lineWidth + _firstOfDayLineSpacing, (_firstOfDaySize / 2) - (labelHeight / 2), labelWidth, labelHeight, labelOpacity);
			measureView(_firstOfDayRightLine, x + lineWidth + _firstOfDayLineSpacing + labelWidth + _firstOfDayLineSpacing, (_firstOfDaySize / 2) - (_firstOfDayLineHeight / 2), lineWidth, _firstOfDayLineHeight, 1.0);
			
			y += _firstOfDaySize;
		}
		
		int footerHeight = 0;
		int lastReadButtonSpacing = 0;
		if (_membersLastReadButton != null && _membersLastReadButton.getIsHidden() == false)
		{
			_membersLastReadButton.calculateSizeToFit();
			lastReadButtonSpacing = _membersLastReadButtonSpacing;
			footerHeight = _membersLastReadButton.getCalculatedHeight();
			int footerWidth = _membersLastReadButton.getCalculatedWidth();
			// Pinned to the bottom-right corner at its natural size. Its height and spacing are
			// taken out of the bubble's height below.
			measureView(_membersLastReadButton, w - footerWidth, h - footerHeight, footerWidth, footerHeight, 1.0);
			
		}
		
		_infoMessageIsOverflow = false;
		if (_infoMessageLabel != null && _infoMessageLabel.getIsHidden() == false)
		{
			_infoMessageLabel.calculateSizeToFit();
			int labelHeight = _infoMessageLabel.getCalculatedHeight();
			int labelWidth = _infoMessageLabel.getCalculatedWidth();
		
			String msg = message.getActualMessage();
			// The label does not wrap, so any newline means the later lines are cut off.
			if (msg != null && NativeStringUtility.contains(msg, "\n"))
			{
				_infoMessageIsOverflow = true;
			}
			else
			{
				// On a single line, the text counts as clipped only when its natural width is
				// wider than the cell.
				_infoMessageIsOverflow = labelWidth > w;
			}
			
			measureView(_infoMessageLabel, x, y + _infoSpacing, w, labelHeight, ThemeManager.theme().getDisabledOpacity());
			y += _infoSpacing + labelHeight;
		}
		
		int overflowX;
		if (message.getIsMine() == true)
		{
			// Own messages are right-aligned. With w=400 and fullWidth=250, the bubble starts at
			// 150 and the overflow sits just to its left, at 150-overflowWidth. The spinner goes
			// left of the bubble, centered vertically in the whole cell.
			x = w - fullWidth;
			overflowX = x - overflowWidth;
			if (_sendingProgressView != null && _sendingProgressView.getIsHidden() == false)
			{
				measureView(_sendingProgressView, x - _sendingIndicatorSize - ThemeManager.theme().getPadding5(), (h - _sendingIndicatorSize) / 2, _sendingIndicatorSize, _sendingIndicatorSize);
			}
		}
		else
		{
			if (_memberIcon != null && _memberIcon.getIsHidden() == false)
			{
				measureView(_memberIcon, 0, y + _bubble.getTopPadding(), _memberIconSize, _memberIconSize, 1.0);
			}
			
			// Deleted messages from others get no indent for the icon column, which matches the x
			// used in updateMessageSize.
			if (message.getIsDeleted() == false)
				x += (_memberIconSize + _memberIconSpacing);
			
			// For other people's messages, the overflow area sits just right of the bubble.
			overflowX = x + fullWidth;
		}
		
		_bubble.setMessageWidth(message.messageWidthForLimitedWidth(w));
		// The flag is cleared before measuring. If measuring does not fire the bubble's size
		// change, it is triggered manually so the bubble always lays out again with the new
		// message width.
		_bubble.setDidBubbleSizeChangeFire(false);
		// The bubble gets all remaining height below y, minus the reader button and its spacing.
		measureView(_bubble, x, y, fullWidth, h - y - footerHeight - lastReadButtonSpacing);
		
		if (_bubble.getDidBubbleSizeChangeFire() == false)
		{
			_bubble.triggerSizeChanged();
		}
		
		if (_bubble.getSupportsOverflow())
		{
			_bubbleOverflow.setIsHidden(false);
			
			int overflowY = y;
			// When the mention badge is visible, the overflow area moves down by the badge's
			// height to clear it.
			if (_mentionIconContainer != null && _mentionIconContainer.getIsHidden() == false)
				overflowY += _mentionIconContainerHeight;
			
			measureView(_bubbleOverflow, overflowX, overflowY, overflowWidth, overflowHeight);
		}
		else
		{
			_bubbleOverflow.setIsHidden(true);
		}
		
        if (_mentionIconContainer != null)
        {
            // The badge is centered on the bubble's trailing edge at the bubble's top. The icon
            // fills the right square of the pill: with a height of 16, the container is 32 wide
            // and the icon covers 16-32.
            measureView(_mentionIconContainer, x + fullWidth - (_mentionIconContainerWidth / 2), y , _mentionIconContainerWidth, _mentionIconContainerHeight);
            measureView(_mentionIcon, _mentionIconContainerWidth - _mentionIconContainerHeight, 0 , _mentionIconContainerHeight, _mentionIconContainerHeight);
        }
	}
	
	public void updateMessageSize(int w)
	{
		EMChatMessage message = getMessage();
		int y = 0;
		// Sums the vertical space the extra views take and the horizontal indent for the icon, and
		// hands both to the bubble. For example, with padding40=40, a 1-pixel line, padding5=5 and
		// a 14-high info label, y=41+5+14+5=65.
		if (message.getIsFirstMessageOfDay() == true || message.getIsFirstUnreadMessage() == true)
			y += _firstOfDaySize;
		
		int x = message.getIsMine() || message.getIsDeleted() ? 0 : _memberIconSize + _memberIconSpacing;
		if (_infoMessageLabel != null && _infoMessageLabel.getIsHidden() == false)
		{
			_infoMessageLabel.calculateSizeToFit();
			int labelHeight = _infoMessageLabel.getCalculatedHeight();
			y += _infoSpacing + labelHeight + _infoSpacing;
		}
		
		// Repopulated first, so the button's visibility and members are current before its height
		// is counted.
		populateMembersLastReadButton();
		if (_membersLastReadButton != null && _membersLastReadButton.getIsHidden() == false)
		{
			_membersLastReadButton.calculateSizeToFit();
			int footerHeight = _membersLastReadButton.getCalculatedHeight();
			y += footerHeight + _membersLastReadButtonSpacing;
		}
		
		_bubble.updateMessageSize(w, x, y);
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		if (_memberIcon != null)
		{
			_memberIcon.unload();
		}
		
		// Stopping and dropping the timer means no delayed spinner callback runs against an
		// unloaded cell.
		if (_sendingTimer != null)
		{
			_sendingTimer.stop();
			_sendingTimer = null;
		}
		
		_bubble.unload();
		_bubbleOverflow.unload();
	}
	
	private void populateMembersLastReadButton()
	{
		EMChatMessage message = getMessage();
		if (message.getIsHidden() == true || message.getIsErrorDeleted() == true)
		{
			if (_membersLastReadButton != null)
				_membersLastReadButton.setIsHidden(true);
			return;
		}
		
		ArrayList lastReadBy = getLastReadMembers();
		// The button is created only once someone has read up to this message; with no readers, an
		// existing button is hidden.
		if (lastReadBy.size() > 0)
		{
			ensureLastReadButton();
			_membersLastReadButton.setMembers(lastReadBy);
			_membersLastReadButton.setIsHidden(false);
		}
		else
		{
			if (_membersLastReadButton != null)
				_membersLastReadButton.setIsHidden(true);
		}
	}
	
	/**
	 * @return The chat members, other than the current user and the sender, whose last read message is the current message
	 */
	private ArrayList getLastReadMembers()
	{
		EMChatMessage message = getMessage();
		// When the chat cannot be resolved, the result is an empty list, which hides the reader
		// button. Otherwise the order follows getFlattenedMembers.
		EMChat chat = EMChatManager.resolveChat(message.getChatId());
		
		ArrayList members = new ArrayList();
		if (chat != null)
		{
			ArrayList members2 = chat.getFlattenedMembers();
			for (int i = 0; i < members2.size(); i++)
			{
				EMChatMember member = (EMChatMember)members2.get(i);
				if (member.getIsMe() == false && CPStringUtility.areStringsEqual(member.getLastReadMessageId(), message.getIdentifier()) && CPStringUtility.areStringsEqual(member.getIdentifier(), message.getUserId()) == false)
				{
					members.add(member);
				}
			}
		}
		
		return members;
	}
	
	@Override
	protected void handleMouseEnter(int x, int y) 
	{
		super.handleMouseEnter(x, y);
		
		if (_bubbleOverflow != null)
			_bubbleOverflow.updateHoverState(true);
	}
	
	@Override
	protected void handleMouseLeave(int x, int y) 
	{
		super.handleMouseLeave(x, y);
		
		if (_bubbleOverflow != null)
			_bubbleOverflow.updateHoverState(false);
	}
	
	@Override
	protected boolean handleTouchDownDelayed(int x, int y)
	{
		// If the base delayed handling does not consume the press, it opens the overflow area for
		// the bubble and reports the press as handled.
		boolean result = super.handleMouseDownDelayed(x, y);
		if (result == true)
			return result;
				
		_bubbleOverflow.onLongPress(_bubble);	
	
		return true;
	}
	
	@Override
	protected boolean getUsesMouseDownDelayed()
	{
		// Delayed mouse-down handling is turned off only for info messages, and it defaults to on
		// while the message cannot be resolved.
		EMChatMessage message = getMessage();
		if (message == null)
			return true;
		
		return !message.getIsInfoMessage();
	}
	
	@Override
	protected boolean getSupportsTooltips(){ return true; }

	@Override
	protected void cleanup() {
		// The timer is stopped before base cleanup, so no delayed callback starts the spinner
		// afterwards. The spinner itself is stopped and hidden last.
		if (_sendingTimer != null)
		{
			_sendingTimer.stop();
			_sendingTimer = null;
		}

		super.cleanup();
		_bubble.cleanup();
		if (_sendingProgressView != null)
		{
			_sendingProgressView.stop();
			_sendingProgressView.setIsHidden(true);
		}
	}
}
