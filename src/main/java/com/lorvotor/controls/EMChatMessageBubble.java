/*
 * Shows one chat message as a reusable bubble that is reconfigured for whichever message id it is
 * given. setMessage resolves the message from EMChatLog and decides which parts to show: the date,
 * user, edit and action labels, the quote, reactions, cards, the text, and the undo or error
 * buttons. It records that choice in the _has* flags and _currentSpacing. updateMessageSize then
 * uses those flags to compute a bubble size and cache it on the message for a given content width.
 * sizeChanged uses the same flags to lay the subviews out inside the actual bounds. setMessage
 * must therefore run before either sizing method, and setNonDisplayMode must run before the lazily
 * created subviews first appear, because it only stops subviews created after it from being added.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Most subviews are created lazily the first time a message needs them and are afterwards only
 * hidden or shown. A bubble that once showed a quote or reactions keeps those views for later
 * messages.
 */
public class EMChatMessageBubble extends CPInteractionView
{
	/**
	 * longPressBlock may be null; it is checked before each use. quoteLoaded is handed to the
	 * quote view whenever a quote is shown. Only the glow, the date label and the rich text view
	 * are built here; the rest waits for setMessage or layout.
	 */
	public EMChatMessageBubble(ExecutionBlock longPressBlock, ExecutionBlock quoteLoaded)
	{
		_longPressBlock = longPressBlock;
		_quoteLoaded = quoteLoaded;

		setCursor(CPCursors.DEFAULT);

		setCornerRadius(ThemeManager.theme().getItemCornerRadius());

		_glowView = new CPView();
		_glowView.setBackgroundColor(ThemeManager.theme().getHighlightColor().getNative());
		_glowView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		_glowView.setIsHidden(true);
		addView(_glowView);

		// The adjacent, in-message and reaction spacings all come from the same theme padding.
		// They are kept separate so each can be retuned on its own.
		_adjacentMessageSpacing = ThemeManager.theme().getPadding3();
		_inMessageSpacing = ThemeManager.theme().getPadding3();
		_reactionSpacing = ThemeManager.theme().getPadding3();
		_textSpacing = ThemeManager.theme().getPadding5();
		_normalMessageSpacing = ThemeManager.theme().getPadding10();
		_yPadding = ThemeManager.theme().getPadding10();;
		_xPadding = ThemeManager.theme().getPadding15();;
		_errorSpacing = ThemeManager.theme().getPadding30();

		_dateLabel = new CPLabel();
		_dateLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_dateLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_dateLabel);

		_messageView = CPRichTextViewAdapterFactory.createLabelAdapter();
		_messageView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_messageView.setTextBoxPadding(0);
		_messageView.setHorizontalPadding(ThemeManager.theme().getPadding10());
		// The rich text view reports the clicked image's id, which showImageCards treats as a URL
		// when matching it against the message's cards.
		_messageView.registerImageClick(new StringBlock()
		{
			@Override
			public void invoke(String imageId)
			{
				showImageCards(imageId);
			}
		});

		_messageView.registerMentionClick(new ObjectBlock()
		{
			@Override
			public void invoke(Object object)
			{
				// Assumes the adapter always passes a RichTextMentionClickInfo; any other object
				// would throw here.
				RichTextMentionClickInfo info = (RichTextMentionClickInfo) object;
				mentionClicked(info);
			}
		});

		// A plain click on the text only makes this bubble the focused element. It does not open
		// anything.
		_messageView.registerClick(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				labelClick();
			}
		});

		// The long press is forwarded only when the owner supplied a block.
		_messageView.setOnLongPressBlock(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				if( _longPressBlock == null )
					return;

				_longPressBlock.invoke();
			}
		});

		addView(_messageView.getView());
	}

	/**
	 * If no focus manager is current, the click has no effect.
	 */
	private void labelClick()
	{
		CPFocusManager manager = CPKeyboardEventManager.getCurrentFocusManager();

		if( manager != null )
		{
			manager.setCurrentActiveElement(this, false);
		}
	}

	/**
	 * Mentions whose id does not resolve to a known member are ignored. Otherwise the member popup
	 * opens above the text view at the click point, shifted right by the theme's 15-padding.
	 */
	private void mentionClicked(RichTextMentionClickInfo info)
	{
		EMMember member = EMMemberManager.getMember(info.getId());

		if( member == null )
			return;

		member.showFlatListOfMembers(_messageView.getView(), CPPopupPosition.ABOVE, (int)info.getX() + ThemeManager.theme().getPadding15(), (int)info.getY());
	}

	/**
	 * The message is looked up from its id on every call rather than held, so it always reflects
	 * the current chat log. The result can be null, which only showImageCards and sizeChanged
	 * check for.
	 */
	protected EMChatMessage getMessage()
	{
		return EMChatLog.resolveMessage(_messageId);
	}

	/**
	 * Builds the preview list from the message's image cards. When rich text v3 is supported it
	 * also adds the images embedded in the rich text blocks. If the clicked URL matches a card,
	 * the preview opens on that card's identifier; otherwise it opens on the raw URL.
	 */
	private void showImageCards(String imageUrl)
	{
		EMChatMessage message = getMessage();

		if( message == null )
			return;

		ArrayList cards = message.resolveImageCards();
		EMDataCard selectedCard = CPRichTextLabelAdapter.findImageCardWithUrl(imageUrl, cards, false);

		ArrayList allImagesInMessage = new ArrayList();

		ArrayUtility.addToCPReadOnlyList(allImagesInMessage, cards);

		if( EMApplicationInfo.getAppInfo().getSupportsRichTextv3Label() )
		{
			CPRichTextLabelAdapter.addUrlImages(message.getRichTextBlocks(), allImagesInMessage);
		}

		String key = imageUrl;

		if( selectedCard != null )
		{
			key = selectedCard.getIdentifier();
		}

		EMImagePreviewView.showImages(allImagesInMessage, key);
	}

	/**
	 * Makes the highlight overlay visible at full opacity, then animates it to transparent over
	 * 3.0 time units. The completion block hides it whether or not the animation finished, so an
	 * interrupted glow still ends hidden.
	 */
	public void glow()
	{
		_glowView.setIsHidden(false);

		// Stops any earlier glow before restarting, so repeated calls begin again from opacity 1.
		stopAnimation(false);

		updateGlow(1.0);

		animate(3.0, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				updateGlow(0.0);
			}
		}, new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean didComplete)
			{
				hideGlow();
			}
		});
	}

	private void hideGlow()
	{
		_glowView.setIsHidden(true);
	}

	/**
	 * The overlay always covers the bubble's whole current bounds; only its opacity changes.
	 */
	private void updateGlow(double opacity)
	{
		measureView(_glowView, 0, 0, getCurrentWidth(), getCurrentHeight(), opacity);
	}

	/**
	 * Hides the glow and empties the card queue. Unlike unload, it leaves the card manager and
	 * reaction area in place for reuse.
	 */
	public void cleanup()
	{
		_glowView.setIsHidden(true);

		if( _cardQueueManager != null )
		{
			_cardQueueManager.refresh(null, this);
		}
	}

	@Override
	public void unload()
	{
		// The card manager and reaction area exist only if a message needed them, hence the null
		// checks.
		super.unload();

		if( _cardQueueManager != null )
		{
			_cardQueueManager.unload();
		}

		if( _reactionArea != null )
		{
			_reactionArea.unload();
		}
	}

	/**
	 * The user label is created once. In non-display mode it is still configured and measured by
	 * the sizing code but never added as a subview. The other ensure methods below follow the same
	 * pattern.
	 */
	private void ensureUserLabel()
	{
		if( _userLabel == null )
		{
			_userLabel = new CPLabel();

			_userLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
			_userLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

			if( !_nonDisplayMode )
			{
				addView(_userLabel);
			}
		}
	}

	private void ensureActionLabel()
	{
		if( _actionLabel == null )
		{
			_actionLabel = new CPLabel();

			_actionLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
			_actionLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

			if( !_nonDisplayMode )
			{
				addView(_actionLabel);
			}
		}
	}

	/**
	 * The label text is fixed at creation to the localized word for edited, in parentheses. Later
	 * calls only toggle visibility.
	 */
	private void ensurEditLabel()
	{
		if( _editLabel == null )
		{
			_editLabel = new CPLabel();

			_editLabel.setText("(" + NativeEMLocalizeUtil.localize(EMLocalizationKeys.edited) + ")");

			_editLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			_editLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

			if( !_nonDisplayMode )
			{
				addView(_editLabel);
			}
		}
	}

	private void ensureReactionArea()
	{
		if( _reactionArea == null )
		{
			// The non-display flag is also passed into the reaction area. Picking a reaction goes
			// to reactionSelected, which toggles the current user's reaction of that type.
			_reactionArea = new EMChatMessageReactionAreaView(new StringBlock()
			{
				@Override
				public void invoke(String text)
				{
					reactionSelected(text);
				}
			}, _nonDisplayMode);

			if( !_nonDisplayMode )
			{
				addView(_reactionArea);
			}
		}
	}

	private void ensureQuoteView()
	{
		if( _quoteView == null )
		{
			// The chat id is taken from the current _messageId when the quote view is first
			// created and is not updated by later setMessage calls.
			_quoteView = new EMChatQuoteView(EMChatLog.getChatId(_messageId));

			if( !_nonDisplayMode )
			{
				addView(_quoteView);
			}
		}
	}

	private void ensureUndoButton()
	{
		if( _undoDeleteButton == null )
		{
			_undoDeleteButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
			_undoDeleteButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.undo));
			_undoDeleteButton.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());

			_undoDeleteButton.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int absoluteX, int absoluteY)
				{
					undoDelete();
				}
			});

			if( !_nonDisplayMode )
			{
				addView(_undoDeleteButton);
			}
		}
	}

	/**
	 * Exists only after a deleted message has been shown; setMessage hides it first on every call.
	 */
	CPIconLabelButton _undoDeleteButton;

	/**
	 * False for hidden, info and deleted messages, because hideAllAndSetText clears it. For normal
	 * messages it is also false while the message has an error or is still sending.
	 */
	public boolean getSupportsOverflow()
	{
		return _supportsOverflow;
	}

	private void ensureErrorButtons()
	{
		// The label and both buttons are created together, so the null check on the label covers
		// all three.
		if( _errorLabelButton == null )
		{
			// Setup error label
			_errorLabelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleExtraTinyMouseOnly, CPIconButtonStyle.MINIMAL);
			_errorLabelButton.setIcon(EMIcons.icons().getErrorAlertIcon());
			_errorLabelButton.setOverrideHInset(0);
			_errorLabelButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());

			_errorLabelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedToSend));

			_errorLabelButton.setColor(ThemeManager.theme().getErrorColor().getNative());

			// The error label is disabled so it does not act as a button. Ignoring the disabled
			// opacity with a rest opacity of 1.0 keeps it drawn at full strength.
			_errorLabelButton.disable();
			_errorLabelButton.setIgnoreDisabledOpacity(true);
			_errorLabelButton.setRestOpacity(1.0);

			if( !_nonDisplayMode )
			{
				addView(_errorLabelButton);
			}

			// Setup resend button
			_resendButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
			_resendButton.setIcon(EMIcons.icons().getRefreshIcon());

			_resendButton.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int absoluteX, int absoluteY)
				{
					resendMessage();
				}
			});

			if( !_nonDisplayMode )
			{
				addView(_resendButton);
			}

			// Setup delete button
			_deleteButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
			_deleteButton.setIcon(EMIcons.icons().getTrashIcon());
			_deleteButton.setColor(ThemeManager.theme().getErrorColor().getNative());

			_deleteButton.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int absoluteX, int absoluteY)
				{
					deleteMessage();
				}
			});

			if( !_nonDisplayMode )
			{
				addView(_deleteButton);
			}
		}

		// This runs on every call, not just at creation, so the buttons reappear after an earlier
		// error was cleared. Delete is offered only on the user's own messages.
		_errorLabelButton.setIsHidden(false);
		_resendButton.setIsHidden(false);
		_deleteButton.setIsHidden(!getMessage().getIsMine());
	}

	private void resendMessage()
	{
		getMessage().resendMessage();
	}

	/**
	 * This is one-way, since nothing sets the flag back. Subviews already created stay attached,
	 * and later subviews are built but never added. Theme colours and backgrounds are also skipped
	 * in this mode.
	 */
	public void setNonDisplayMode()
	{
		_nonDisplayMode = true;

		_messageView.setTextProcessingDisabled(true);
	}

	/**
	 * Does nothing when no chat area view is registered for this message's chat. The id passed on
	 * is derived from _messageId by EMChatLog.
	 */
	public void editMessage()
	{
		EMChatAreaView chatAreaView = EMChatMessageManager.getChatAreaView(EMChatLog.getChatId(_messageId));

		if( chatAreaView != null )
		{
			chatAreaView.editMessage(EMChatLog.getMessageId(_messageId));
		}
	}

	/**
	 * Deletes the message, then records a chat-message deletion event under the category of this
	 * message's chat.
	 */
	private void deleteMessage()
	{
		EMChatMessage message = getMessage();
		message.del();

		EMGoogleAnalyticsUtility.registerEvent(EMChatManager.resolveChatCategoryById(EMChatLog.getChatId(_messageId)), EMGoogleAnalyticsConstants.actionDeleted, EMGoogleAnalyticsConstants.labelChatMessage);
	}

	private void undoDelete()
	{
		EMChatMessage message = getMessage();
		message.undoDelete();
	}

	/**
	 * Toggles the reaction: if the current user already reacted with this type it is removed,
	 * otherwise it is added.
	 */
	private void reactionSelected(String reactionType)
	{
		EMChatMessage message = getMessage();

		if( message.didIReact(reactionType) )
		{
			message.removeReaction(reactionType);
		}
		else
		{
			message.addReaction(reactionType);
		}
	}

	/**
	 * Runs the base class's delayed mouse-down handling, then fires the long-press block. It
	 * returns the base result regardless of whether a block exists.
	 */
	@Override
	protected boolean handleTouchDownDelayed(int absoluteX, int absoluteY)
	{
		boolean handled = super.handleMouseDownDelayed(absoluteX, absoluteY);

		if( _longPressBlock != null )
		{
			_longPressBlock.invoke();
		}

		return handled;
	}

	/**
	 * Returning true opts this view into the base class's delayed press handling.
	 */
	@Override
	protected boolean getUsesMouseDownDelayed()
	{
		return true;
	}

	/**
	 * The gap above the bubble as chosen by updateDateLabelAndSpacing. It is 0 for hidden, info
	 * and deleted messages and for the first message of a day or the first unread one.
	 */
	public int getMessageOffset()
	{
		return _currentSpacing;
	}

	public int getTopPadding()
	{
		return _yPadding;
	}

	ExecutionBlock _longPressBlock;
	ExecutionBlock _quoteLoaded;

	/**
	 * All spacing and padding values are read from the theme once, in the constructor.
	 */
	int _adjacentMessageSpacing;
	int _inMessageSpacing;
	int _reactionSpacing;
	int _textSpacing;
	int _normalMessageSpacing;
	int _yPadding;
	int _xPadding;
	int _errorSpacing;
	/**
	 * Also added into the cached height in updateMessageSize, so the gap counts as part of the
	 * bubble's row.
	 */
	int _currentSpacing;
	/**
	 * Set from outside through setMessageWidth. sizeChanged uses it as the text width instead of
	 * measuring the text again.
	 */
	int _messageWidth;
	CPView _glowView;
	CPLabel _actionLabel;
	EMChatQuoteView _quoteView;
	EMChatMessageReactionAreaView _reactionArea;
	EMCardViewQueueManager _cardQueueManager;
	CPIconLabelButton _errorLabelButton;
	CPIconButton _resendButton;
	CPIconButton _deleteButton;
	CPLabel _dateLabel;
	CPLabel _editLabel;
	CPLabel _userLabel;
	CPRichTextLabelAdapterBase _messageView;
	String _messageId;
	/**
	 * These flags are written only by setMessage and its helpers and read by both sizing methods.
	 * They describe the last message set.
	 */
	boolean _hasDateTitle;
	boolean _hasMessageTitleArea;
	boolean _hasQuote;
	boolean _hasMessageText;
	boolean _hasReactions;
	boolean _supportsOverflow;
	boolean _nonDisplayMode;
	public void setMessageWidth(int width)
	{
		_messageWidth = width;
	}

	public CPLabel getUserLabel()
	{
		return _userLabel;
	}

	/**
	 * Returns 0 when there is no quote or it is hidden. Otherwise the quote is sized to the width
	 * minus both side paddings; for example, a width of 300 with _xPadding 15 gives 270.
	 */
	public int measureQuote(int width)
	{
		if( _quoteView != null && !_quoteView.getIsHidden() )
		{
			_quoteView.calculateSize(width - _xPadding * 2);

			return _quoteView.getCalculatedHeight();
		}

		return 0;
	}

	/**
	 * The id must resolve to a message, because the result is used without a null check. The four
	 * branches cover undisplayable, info, deleted and normal messages. The first two only hide and
	 * clear the bubble.
	 */
	public void setMessage(String messageId)
	{
		_messageId = messageId;

		EMChatMessage message = getMessage();

		CPTheme theme = ThemeManager.theme();

		int fontSize = theme.getFontSizeBody();

		// Emoji-only messages get the large emoji font size. The deleted branch below overrides
		// this with the secondary size.
		if( message.getIsTextEmojiOnly() )
		{
			fontSize = CPEmojiManager.getFontSizeLarge();
		}

		_messageView.setFont(fontSize, ThemeManager.theme().getRegularFont());

		// Hidden up front so that only the deleted branch, which calls ensureUndoButton, can show
		// it.
		if( _undoDeleteButton != null )
		{
			_undoDeleteButton.setIsHidden(true);
		}

		if( !message.getCanDisplayMessage() )
		{
			setIsHidden(true);

			hideAllAndSetText("");
		}
		else if( message.getIsInfoMessage() )
		{
			hideAllAndSetText("");
			setIsHidden(true);
		}
		else if( message.getIsDeleted() )
		{
			// A deleted message shows the text from resolveMessage in the smaller font with a
			// muted colour. The undo button is offered only to the message's author.
			setIsHidden(false);

			hideAllAndSetText(message.resolveMessage());

			_messageView.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

			if( !_nonDisplayMode )
			{
				setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				_messageView.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
			}

			updateDateLabelAndSpacing(message);

			ensureUndoButton();
			_undoDeleteButton.setIsHidden(!message.getIsMine());
		}
		else
		{
			setIsHidden(false);

			// Overflow is offered only for messages that neither failed nor are still sending.
			_supportsOverflow = (!message.hasError && !message.isSending);

			// This must run before the quote and user-label checks below, because it sets
			// _hasQuote and _hasMessageTitleArea for this message.
			updateDateLabelAndSpacing(message);

			// Reaction buttons are clickable only for users who can edit the chat. For others they
			// are disabled but keep full opacity through setIgnoreDisabledOpacity.
			boolean isAdminOrOwner = EMUserFileManager.canEdit(EMChatManager.resolveChatOrChatInfo(message.getChatId()));

			_hasReactions = false;

			ArrayList<String> supportedReactions = EMChatMessage.resolveSupportedReactions();

			// Each supported reaction type with at least one reactor gets a visible button showing
			// the reactor count. Types with none have their button hidden if the area already
			// exists. The false lookup may return null, as the check below shows.
			for( int i = 0; i < supportedReactions.size(); i++ )
			{
				String reactionType = supportedReactions.get(i);

				ArrayList<String> membersThatReacted = message.getListOfReactionsByType(reactionType);

				if( membersThatReacted.size() > 0 )
				{
					ensureReactionArea();
					_reactionArea.setIsHidden(false);

					EMChat chat = EMChatManager.resolveChat(message.getChatId());

					_hasReactions = true;

					CPIconLabelButton button = _reactionArea.resolveReactinViewForType(reactionType, true);
					button.setIsHidden(false);
					button.setIgnoreDisabledOpacity(true);

					if( isAdminOrOwner )
					{
						button.enable();
					}
					else
					{
						button.disable();
					}

					// The button shows the reactor count, so three members reacting gives the text
					// 3.
					button.setText(Integer.toString(membersThatReacted.size()));

					String selfUserId = EMUserFileManager.getUserFile().getIdentifier();

					// The tooltip lists reactors one per line, in list order. The current user
					// appears as the localized word for you, and their presence also marks
					// didIReact. For ids a, self and b it reads the name of a, then you, then the
					// name of b.
					String tooltip = "";
					boolean didIReact = false;

					for( int j = 0; j < membersThatReacted.size(); j++ )
					{
						if( j > 0 )
						{
							tooltip += "\n";
						}

						String userId = membersThatReacted.get(j);
						if( userId.equals(selfUserId) )
						{
							tooltip += NativeEMLocalizeUtil.localize(EMLocalizationKeys.you);
							didIReact = true;
						}
						else
						{
							tooltip += chat.nameForMember(userId);
						}
					}

					// Reactions the current user made get the highlighted icon, bold text and the
					// accent colour. Others get regular text and the foreground colour.
					button.setIcon(EMChatMessage.resolveIconForReaction(reactionType, didIReact));

					if( didIReact )
					{
						if( !_nonDisplayMode )
						{
							button.setOverrideLabelColor(ThemeManager.theme().getAccentColorTextOnly());
						}

						button.setFont(ThemeManager.theme().getBoldFont());
					}
					else
					{
						if( !_nonDisplayMode )
						{
							button.setOverrideLabelColor(ThemeManager.theme().getForegroundColor());
						}

						button.setFont(ThemeManager.theme().getRegularFont());
					}

					button.setOverrideLabelOpacity(1.0);
					button.update();

					button.setTooltip(tooltip, null);
					button.setShowMouseOverTooltipImmediately(true);
				}
				else
				{
					if( _reactionArea != null )
					{
						CPIconLabelButton button = _reactionArea.resolveReactinViewForType(reactionType, false);

						if( button != null )
						{
							button.setIsHidden(true);
						}
					}
				}
			}

			// _hasQuote is false for deleted messages and those without a quote id. A quote view
			// from an earlier message is then cleared and hidden.
			if( _hasQuote )
			{
				ensureQuoteView();

				_quoteView.setIsHidden(false);
				_quoteView.setMessageId(message.getQuoteMessageId(), _quoteLoaded);
			}
			else
			{
				if( _quoteView != null )
				{
					_quoteView.setMessageId(null, null);
					_quoteView.setIsHidden(true);
				}
			}

			// Hides the whole area when no reaction type had any reactors, even if some buttons
			// were left unhidden earlier.
			if( !_hasReactions )
			{
				if( _reactionArea != null )
				{
					_reactionArea.setIsHidden(true);
				}
			}

			// Own messages and others' messages get different backgrounds, which distinguishes the
			// two sides.
			if( message.getIsMine() )
			{
				if( !_nonDisplayMode )
				{
					setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
				}
			}
			else
			{
				if( !_nonDisplayMode )
				{
					setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
				}
			}

			String userId = message.getUserId();

			if( userId != null )
			{
				// The name is shown only when there is a title area, and only for others' messages
				// or for own messages that quote something.
				if( _hasMessageTitleArea && (!message.getIsMine() || _hasQuote) )
				{
					ensureUserLabel();
					_userLabel.setIsHidden(false);

					_userLabel.setText(message.getMemberName());
				}
				else
				{
					if( _userLabel != null )
					{
						_userLabel.setIsHidden(true);
					}
				}
			}
			else
			{
				if( _userLabel != null )
				{
					_userLabel.setIsHidden(true);
				}
			}

			String actionType = message.getActionType();

			if( actionType != null )
			{
				ensureActionLabel();
				_actionLabel.setIsHidden(false);

				_actionLabel.setText(actionType);
			}
			else
			{
				if( _actionLabel != null )
				{
					_actionLabel.setIsHidden(true);
				}
			}

			// The rich text view reports which cards are available. With none, the existing queue
			// is emptied. Otherwise the card manager is created once, and its non-display flag is
			// copied at that moment.
			ArrayList availableCards = _messageView.initializeCardViewCards(message.getCards(), message.getRichTextBlocks());

			if( availableCards == null || availableCards.size() == 0 )
			{
				if( _cardQueueManager != null )
				{
					_cardQueueManager.refresh(null, this);
				}
			}
			else
			{
				if( _cardQueueManager == null )
				{
					_cardQueueManager = new EMCardViewQueueManager(getCardSizingGuide());
					_cardQueueManager.nonDisplayMode = _nonDisplayMode;
				}

				// Cards in others' messages use the alternate style, matching the bubble's
				// background choice.
				_cardQueueManager.setUseAlternateStyle(!message.getIsMine());

				_cardQueueManager.setCardDelegate(new EMChatMessageCardViewDelegate(message.getIsMine()));

				_cardQueueManager.refresh(availableCards, this);
			}

			if( !_nonDisplayMode )
			{
				_messageView.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
			}

			// setContent reports whether there is text to show, and the text view's visibility
			// follows that result.
			_hasMessageText = _messageView.setContent(message.getText(), message.getRichTextFormattingBlocks(), message.getMentions().getMentionsMetaData(), message.getRichTextBlocks(), message.resolveImageCards());

			if( _hasMessageText )
			{
				_messageView.getView().setIsHidden(false);
			}
			else
			{
				_messageView.getView().setIsHidden(true);
			}
		}
	}

	/**
	 * Subclasses can override this to size cards with a different item guide.
	 */
	protected String getCardSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}

	/**
	 * Derives the title and spacing state. Deleted messages never get a date title or a quote.
	 * Being edited alone turns on the title area even when the date stays hidden.
	 */
	private void updateDateLabelAndSpacing(EMChatMessage message)
	{
		_hasDateTitle = !message.getIsMessageWithinThresholdOfPreviousMessage() && !message.getIsDeleted();
		_hasQuote = !(CPStringUtility.isNullOrEmpty(message.getQuoteMessageId())) && !message.getIsDeleted();
		_hasMessageTitleArea = _hasDateTitle || message.getIsEdited() || _hasQuote;

		if( message.getIsEdited() )
		{
			ensurEditLabel();
			_editLabel.setIsHidden(false);
		}
		else
		{
			if( _editLabel != null )
			{
				_editLabel.setIsHidden(true);
			}
		}

		// The first message of a day or the first unread one always shows the date, even within
		// the time threshold, and sits with no gap above it.
		if( (message.getIsFirstMessageOfDay() || message.getIsFirstUnreadMessage()) && !message.getIsDeleted() )
		{
			_hasMessageTitleArea = true;
			_hasDateTitle = true;

			_currentSpacing = 0;

			_dateLabel.setIsHidden(false);

			_dateLabel.setText(message.getDisplayDate(true));
		}
		else if( _hasDateTitle )
		{
			if( message.getIsPreviousMessageAnInfoMessage() )
			{
				_currentSpacing = 0;
			}
			else
			{
				_currentSpacing = _normalMessageSpacing;
			}

			_dateLabel.setIsHidden(false);

			_dateLabel.setText(message.getDisplayDate(true));
		}
		else
		{
			// Messages close in time to the previous one share a smaller gap and hide the date.
			_currentSpacing = _adjacentMessageSpacing;

			_dateLabel.setIsHidden(true);
		}
	}

	/**
	 * Resets the bubble to plain text only, with no title, reactions, quote, cards or gap. The
	 * flags are cleared last, so both sizing methods then skip those parts.
	 */
	private void hideAllAndSetText(String text)
	{
		_currentSpacing = 0;
		_supportsOverflow = false;
		_dateLabel.setIsHidden(true);

		if( _editLabel != null )
		{
			_editLabel.setIsHidden(true);
		}

		if( _userLabel != null )
		{
			_userLabel.setIsHidden(true);
		}

		if( _actionLabel != null )
		{
			_actionLabel.setIsHidden(true);
		}

		if( _reactionArea != null )
		{
			_reactionArea.setIsHidden(true);
		}

		if( _quoteView != null )
		{
			_quoteView.setIsHidden(true);
		}

		_hasMessageText = _messageView.setContent(text, null, null, null, null);

		_messageView.getView().setIsHidden(!_hasMessageText);

		if( _cardQueueManager != null )
		{
			// Existing cards are dropped before the refresh, so nothing from the previous message
			// survives.
			_cardQueueManager.setExistingCards(null);
			_cardQueueManager.refresh(null, this);
		}

		_hasMessageTitleArea = false;
		_hasDateTitle = false;
		_hasReactions = false;
	}

	/**
	 * Removes the card from the message's card list and pushes the changed message through the
	 * chat message manager.
	 */
	private void deleteCard(String cardId)
	{
		EMChatMessage message = getMessage();

		EMCardsManager.removeCard(message.getCards(), cardId);

		EMChatMessageManager.updateMessage(message);
	}

	/**
	 * Returns the value just stored. sizeChanged sets it to true on every pass, so a caller can
	 * clear it and later check whether a layout pass ran in between.
	 */
	public boolean setDidBubbleSizeChangeFire( boolean didBubbleSizeChangeFire )
	{
		_didBubbleSizeChangeFire = didBubbleSizeChangeFire;
		return _didBubbleSizeChangeFire;
	}

	public boolean getDidBubbleSizeChangeFire()
	{
		return _didBubbleSizeChangeFire;
	}

	/**
	 * Lays out the subviews inside the real bounds. Work runs bottom-up for reactions, the error
	 * row and cards, and top-down for the title, quote, action label and text. The text gets
	 * whatever height is left. Nothing is placed when the message no longer resolves.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		setDidBubbleSizeChangeFire(true);

		super.sizeChanged(width, height);

		EMChatMessage message = getMessage();

		if( message != null )
		{
			int messageWidth = _messageWidth;

			int yPos = _yPadding;

			int titleHeight = 0;
			int titleAreaHeight = 0;

			int userWidth = 0;
			int dateWidth = 0;
			int editWidth = 0;
			int userHeight = 0;
			int dateHeight = 0;
			int editHeight = 0;

			// Whenever the title area is shown, the date label is measured and counts toward the
			// row height, even if it is hidden.
			if( _hasMessageTitleArea )
			{
				if( _userLabel != null && !_userLabel.getIsHidden() )
				{
					_userLabel.calculateSizeToFit();
					userHeight = _userLabel.getCalculatedHeight();
					userWidth = _userLabel.getCalculatedWidth();
				}

				_dateLabel.calculateSizeToFit();
				dateHeight = _dateLabel.getCalculatedHeight();
				dateWidth = _dateLabel.getCalculatedWidth();

				if( _editLabel != null && !_editLabel.getIsHidden() )
				{
					_editLabel.calculateSizeToFit();
					editHeight = _editLabel.getCalculatedHeight();
					editWidth = _editLabel.getCalculatedWidth();
				}

				// The row takes the tallest label; with user 16, date 14 and edit 14 the height is
				// 16, plus _inMessageSpacing below it.
				titleHeight = Math.max(userHeight, Math.max(dateHeight, editHeight));

				titleAreaHeight = titleHeight + _inMessageSpacing;
			}

			int reactionsHeight = 0;
			int reactionsWidth = 0;

			if( _reactionArea != null && !_reactionArea.getIsHidden() )
			{
				reactionsWidth = width - _xPadding * 2;
				reactionsHeight = _reactionArea.getHeight(reactionsWidth);
			}

			int xPos = _xPadding;

			int errorButtonsHeight = 0;

			// The error row sits one _yPadding above the bottom edge, and its height is the larger
			// of the label and the button size. With a label of 20 and buttons of 32 the row is
			// 32, and the label is offset by 6 to centre it.
			if( message.hasError )
			{
				ensureErrorButtons();

				int errorHeight = _resendButton.getSizingGuide().getSize();

				_errorLabelButton.calculateSizeToFit();
				int errorLabelWidth = _errorLabelButton.getCalculatedWidth();
				int errorLabelHeight = _errorLabelButton.getCalculatedHeight();

				int maxHeight = Math.max(errorLabelHeight, errorHeight);

				int yPosAdjustDueToTextSize = maxHeight - errorLabelHeight;

				xPos = _xPadding;

				int errorYPos = height - maxHeight - _yPadding;

				// Buttons are right-aligned: delete takes the outermost slot, and shifting xPos
				// moves resend one button to its left. With a width of 300, _xPadding 15 and
				// 32-pixel buttons, delete sits at 253 and resend at 221. For others' messages
				// resend takes 253.
				int deleteOffset = errorHeight;

				measureView(_errorLabelButton, xPos, errorYPos + yPosAdjustDueToTextSize / 2, errorLabelWidth, errorLabelHeight, 1.0);

				if( message.getIsMine() )
				{
					measureView(_deleteButton, width - xPos - deleteOffset, errorYPos + (maxHeight - errorHeight) / 2, errorHeight, errorHeight, 1.0);
					xPos += errorHeight;
				}

				measureView(_resendButton, width - xPos - deleteOffset, errorYPos + (maxHeight - errorHeight) / 2, errorHeight, errorHeight, 1.0);

				errorButtonsHeight = maxHeight + _inMessageSpacing;
			}
			else
			{
				// All three error views are created together, so one null check covers them.
				if( _errorLabelButton != null )
				{
					_errorLabelButton.setIsHidden(true);
					_resendButton.setIsHidden(true);
					_deleteButton.setIsHidden(true);
				}
			}

			int bottomOfMessage = height;

			bottomOfMessage -= reactionsHeight;

			// The reactions sit directly above the bottom edge, below the error buttons and cards
			int reactionsYPos = bottomOfMessage;

			int calculatedCardsHeight = 0;

			bottomOfMessage -= errorButtonsHeight;

			xPos = _xPadding;
			int maxCardWidth = width - xPos - _xPadding;

			if( _cardQueueManager != null )
			{
				// Cards are walked from last to first, each placed above the one before it, so on
				// screen they keep list order from top to bottom. Each card is followed by a
				// _yPadding gap.
				for( int i = _cardQueueManager.getVisibleCardViews().size() - 1; i >= 0; i-- )
				{
					EMCardView cardView = (EMCardView) _cardQueueManager.getVisibleCardViews().get(i);

					cardView.getCard().setMaxWidthLimit(maxCardWidth);
					cardView.calculateSizeToFit();

					int cardWidth = Math.min(maxCardWidth, cardView.getCalculatedWidth());
					int cardHeight = cardView.getCalculatedHeight();

					bottomOfMessage -= (cardHeight + _yPadding);

					measureView(cardView, xPos, bottomOfMessage, cardWidth, cardHeight);

					calculatedCardsHeight += cardHeight + _yPadding;
				}
			}

			// The text height is what remains after padding, title, reactions, error row and
			// cards. The quote and action label are subtracted later. For example, 200 - 20 - 26 -
			// 0 - 0 - 0 leaves 154.
			int messageHeight = height;
			messageHeight -= _yPadding * 2;
			messageHeight -= titleAreaHeight;
			messageHeight -= reactionsHeight;
			messageHeight -= errorButtonsHeight;
			messageHeight -= calculatedCardsHeight;

			int messageHPadding = 0;

			// xPos was reset to _xPadding above, so this is the left edge used by wrapped title
			// rows, the quote, the action label and the text.
			int originalX = xPos;

			if( _hasMessageTitleArea )
			{
				if( _userLabel != null && !_userLabel.getIsHidden() )
				{
					measureView(_userLabel, xPos, yPos, userWidth, userHeight, ThemeManager.theme().getDisabledOpacity());

					xPos += userWidth + _textSpacing;
				}

				boolean onNewRow = false;

				// The date moves to a second row when it would pass the right edge. The edit label
				// wraps only when it plus the right padding overflows and the date has not already
				// wrapped, so the title uses at most two rows.
				if( _hasDateTitle )
				{
					if( xPos + dateWidth > width )
					{
						onNewRow = true;
						yPos += titleHeight;
						xPos = originalX;
					}

					measureView(_dateLabel, xPos, yPos, dateWidth, titleHeight, ThemeManager.theme().getDisabledOpacity());

					xPos += dateWidth + _textSpacing;
				}

				if( _editLabel != null && !_editLabel.getIsHidden() )
				{
					if( xPos + editWidth + _xPadding > width && !onNewRow )
					{
						yPos += titleHeight;
						xPos = originalX;
					}

					measureView(_editLabel, xPos, yPos, editWidth, titleHeight, ThemeManager.theme().getDisabledOpacity());
				}

				yPos += titleHeight + _inMessageSpacing;
			}

			int quoteHeight = measureQuote(width);

			if( quoteHeight > 0 )
			{
				// The flag is cleared before placement. If measureView did not trigger the quote's
				// size change, it is forced, so the quote always lays out its contents.
				_quoteView.setDidQuoteSizeChangeFire(false);

				int quoteWidth = _quoteView.getCalculatedWidth();

				measureView(_quoteView, originalX, yPos, quoteWidth, quoteHeight, 1.0);

				if( !_quoteView.getDidQuoteSizeChangeFire() )
				{
					_quoteView.triggerSizeChanged();
				}

				yPos += (quoteHeight + _inMessageSpacing);
				messageHeight -= (quoteHeight + _inMessageSpacing);
			}

			if( _actionLabel != null && !_actionLabel.getIsHidden() )
			{
				_actionLabel.calculateSizeToFit();

				int actionHeight = _actionLabel.getCalculatedHeight();

				yPos += _inMessageSpacing;

				measureView(_actionLabel, originalX, yPos, _actionLabel.getCalculatedWidth(), actionHeight, ThemeManager.theme().getDisabledOpacity());

				yPos += actionHeight;

				messageHeight -= (actionHeight + _inMessageSpacing);
			}

			// The text frame extends the text view's horizontal padding past each side so the text
			// itself lines up with originalX. With padding 10 and _xPadding 15, the frame starts
			// at 5 and is messageWidth + 20 wide.
			if( _hasMessageText )
			{
				messageHPadding = _messageView.getHorizontalPadding();

				measureView(_messageView.getView(), originalX - messageHPadding, yPos, messageWidth + messageHPadding * 2, messageHeight, 1.0);
			}

			// The undo button
			if( _undoDeleteButton != null && !_undoDeleteButton.getIsHidden() )
			{
				_undoDeleteButton.calculateSizeToFit();
				int undoButtonHeight = _undoDeleteButton.getCalculatedHeight();
				int undoButtonWidth = _undoDeleteButton.getCalculatedWidth();
				xPos = width - _xPadding - undoButtonWidth;
				yPos = (height - undoButtonHeight) / 2;

				measureView(_undoDeleteButton, xPos, yPos, undoButtonWidth, undoButtonHeight, 1.0);
			}

			if( _reactionArea != null && !_reactionArea.getIsHidden() )
			{
				xPos = _xPadding;
				// Uses the same force-if-not-fired pattern as the quote, so the reaction area lays
				// out even when its frame did not trigger a change.
				_reactionArea.needsSizeChanged = true;

				measureView(_reactionArea, xPos, reactionsYPos, reactionsWidth, reactionsHeight, 1.0);
				if( _reactionArea.needsSizeChanged )
					_reactionArea.triggerSizeChanged();
			}
		}
	}

	/**
	 * Computes the bubble size for one scrolled content width and caches it on the message. It
	 * does nothing when a size for that width is already stored. Hidden messages get zero size,
	 * info messages get full width with height y, and other messages store totalHeight + y.
	 */
	public void updateMessageSize(int scrolledContentSize, int leftGutterMargin, int y)
	{
		EMChatMessage message = getMessage();

		if( !message.getCanDisplayMessage() )
		{
			message.setSizeForLimitedWidth(scrolledContentSize, 0.0, 0.0, 0.0, 0.0);
		}
		else if( message.getIsInfoMessage() )
		{
			message.setSizeForLimitedWidth(scrolledContentSize, 0.0, scrolledContentSize, y, 0.0);
		}
		else if( !message.containsSizeKey(scrolledContentSize) )
		{
			int totalHeight = _yPadding * 2;

			// For example, content 1000 with a 50 gutter gives a maximum of 750, and with
			// _xPadding 15 the inner width maxWid is 720.
			int currentMaxWidth = (int) (scrolledContentSize * .8); // use 80% of the available width
			currentMaxWidth -= leftGutterMargin;

			// Limit the text area to being at least two gutters smaller
			// that the total width.

			int textGutterWidth = _xPadding;
			textGutterWidth *= 2;

			int maxWid = currentMaxWidth - textGutterWidth;

			int titleWidth = 0;
			int wrappedTitleWidth = 0;

			int titleAreaHeight = 0;
			int titleLabelHeight = 0;
			int editLabelHeight = 0;

			// This mirrors the wrapping in sizeChanged. The name with its spacing starts the row;
			// the date and then the edit label stay on it or go to a second row once one item has
			// wrapped. A second row doubles the title height.
			if( _hasMessageTitleArea )
			{
				if( _userLabel != null && !_userLabel.getIsHidden() )
				{
					_userLabel.calculateSizeToFit();
					int nameWidth = _userLabel.getCalculatedWidth() + _textSpacing;
					titleWidth += nameWidth;

					titleLabelHeight = _userLabel.getCalculatedHeight();
				}

				if( _hasDateTitle )
				{
					_dateLabel.calculateSizeToFit();
					int dateWidth = _dateLabel.getCalculatedWidth();

					if( titleWidth + dateWidth > maxWid )
					{
						wrappedTitleWidth += dateWidth;
					}
					else
					{
						titleWidth += dateWidth;
					}
				}

				if( _editLabel != null && !_editLabel.getIsHidden() )
				{
					_editLabel.calculateSizeToFit();
					int editWidth = _editLabel.getCalculatedWidth() + _textSpacing;

					editLabelHeight = _editLabel.getCalculatedHeight();

					if( wrappedTitleWidth > 0 )
					{
						wrappedTitleWidth += editWidth;
					}
					else
					{
						if( titleWidth + editWidth > maxWid )
						{
							wrappedTitleWidth += editWidth;
						}
						else
						{
							titleWidth += editWidth;
						}
					}
				}

				titleLabelHeight = Math.max(titleLabelHeight, Math.max(_dateLabel.getCalculatedHeight(), editLabelHeight));

				titleAreaHeight = titleLabelHeight;

				if( wrappedTitleWidth > 0 )
				{
					titleAreaHeight *= 2;
				}

				totalHeight += titleAreaHeight + _inMessageSpacing;
			}

			// Room for the undo button and its spacing is taken from the text width, because the
			// button sits beside the text.
			int calculatedUndoButtonWidth = 0;

			if( _undoDeleteButton != null && !_undoDeleteButton.getIsHidden() )
			{
				_undoDeleteButton.calculateSizeToFit();

				calculatedUndoButtonWidth = _undoDeleteButton.getCalculatedWidth() + _textSpacing;

				maxWid -= calculatedUndoButtonWidth;
			}

			int calculatedQuoteHeight = 0;
			int quoteWidth = 0;

			// The quote is measured at the full bubble maximum; measureQuote removes both side
			// paddings itself.
			calculatedQuoteHeight = measureQuote(currentMaxWidth);

			if( calculatedQuoteHeight > 0 )
			{
				quoteWidth = _quoteView.getCalculatedWidth();

				totalHeight += _inMessageSpacing;
				totalHeight += calculatedQuoteHeight;
			}

			if( _actionLabel != null && !_actionLabel.getIsHidden() )
			{
				_actionLabel.calculateSizeToFit();
				totalHeight += _actionLabel.getCalculatedHeight() + _inMessageSpacing;
			}

			int messageWidth = 0;

			if( _hasMessageText )
			{
				_messageView.calculateSizeToFit(maxWid);
				totalHeight += _messageView.getView().getCalculatedHeight();
				messageWidth = _messageView.getView().getCalculatedWidth();
			}

			int widestCardWidth = 0;

			// Each card adds its preferred height plus one _yPadding, matching the gap sizeChanged
			// leaves under each card.
			if( _cardQueueManager != null )
			{
				for( int i = 0; i < _cardQueueManager.getVisibleCards().size(); i++ )
				{
					EMDataCard card = (EMDataCard) _cardQueueManager.getVisibleCards().get(i);
					card.setMaxWidthLimit(maxWid);
					card.calculateSizeToFit();
					totalHeight += card.getPreferredHeight() + _yPadding;
					widestCardWidth = Math.max(widestCardWidth, card.getPreferredWidth());
				}
			}

			int reactionsHeight = 0;
			int calculatedReactionsWidth = 0;

			if( _reactionArea != null && !_reactionArea.getIsHidden() )
			{
				reactionsHeight = _reactionArea.getHeight(maxWid);
				calculatedReactionsWidth = Math.min(_reactionArea.getCalculatedWidth(), maxWid);
				totalHeight += reactionsHeight;
			}

			int calculatedErrorWidth = 0;

			if( message.hasError )
			{
				ensureErrorButtons();
				_errorLabelButton.calculateSizeToFit();
				int heightOfAction = _resendButton.getSizingGuide().getSize();

				int errorHeight = Math.max(heightOfAction, _errorLabelButton.getCalculatedHeight());

				totalHeight += errorHeight + _inMessageSpacing;

				// The error row width is _errorSpacing plus two button widths plus the label
				// width, enough for the label, resend and delete.
				calculatedErrorWidth = _errorSpacing + heightOfAction * 2 + _errorLabelButton.getCalculatedWidth();
			}

			totalHeight += _currentSpacing;

			// The bubble is as wide as its widest part plus both side paddings, capped at the
			// maximum. For example, text 400 plus padding 30 gives 430, and anything over 750 is
			// cut to 750.
			int calculated = Math.max(widestCardWidth, Math.max(titleWidth, wrappedTitleWidth));
			calculated = Math.max(messageWidth + calculatedUndoButtonWidth, calculated);
			calculated = Math.max(calculatedReactionsWidth, calculated);
			calculated = Math.max(calculatedErrorWidth, calculated);
			calculated = Math.max(quoteWidth, calculated);

			int calculatedBubbleWidthSize = calculated + _xPadding * 2;

			if( calculatedBubbleWidthSize > currentMaxWidth )
			{
				calculatedBubbleWidthSize = currentMaxWidth;
			}

			message.setSizeForLimitedWidth(scrolledContentSize, messageWidth, calculatedBubbleWidthSize, totalHeight + y, calculatedQuoteHeight);
		}
	}

	/**
	 * The plain text comes from the message itself; the HTML comes from the rendered rich text
	 * view.
	 */
	public CPClipboardData getClipboardData()
	{
		CPClipboardData result = new CPClipboardData();

		result.setText(getMessage().getText());
		result.setHtml(_messageView.getHtml());

		return result;
	}

	/**
	 * Set true at the start of every sizeChanged pass and cleared only through
	 * setDidBubbleSizeChangeFire.
	 */
	private boolean _didBubbleSizeChangeFire;
}
