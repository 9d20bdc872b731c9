/*
 * Shows one private chat in a pane: a toolbar with back, title, members and overflow buttons, a
 * divider, an optional warning strip, and an embedded chat area below them. setChat swaps the
 * embedded chat and registers this view with EMChatManager as its chat delegate, so chatUpdated
 * fills the title and shows or hides the buttons. For a draft chat, the first send clones the
 * draft into a new chat, and the held message is sent once that chat is fetched. The view never
 * switches chats by itself: changeChatId only reports ids through the chat id block, and the shown
 * chat changes only when setChat is called.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPrivateChatAreaView extends CPView implements EMChatDelegate {

	EMChatAreaView _chatAreaView;
	ObjectExecutionBlock _relativeKeyboardBlock;
	CPViewBase _toolbar;
	CPIconButton _backButton;
	CPOverflowLabel _titleLabel;
	CPIconButton _membersButton;
	CPIconButton _overflowButton;
	/**
	 * Remembers the last small-mode value, so setSmallMode relays out only when the mode actually
	 * changes.
	 */
	boolean _isSmall;
	CPViewBase _sep;
	/**
	 * Receives the chat id this view wants to show next, or null when the user goes back.
	 */
	StringBlock _chatIdBlock;
	String _chatId;
	/**
	 * Registration id returned by EMChatManager.register; null whenever no chat is registered,
	 * which cleanupReg relies on.
	 */
	String _regId;
	/**
	 * Set by chatUpdated for non-group chats; it decides whether the members button opens the
	 * new-chat picker or the members view.
	 */
	boolean _isSingleMemberChat;
	private boolean _isCurrentlyCreatingNewChat;
	/**
	 * True only while registering, so a chatUpdated call that arrives during registration skips
	 * its own relayout; setChat lays out once right afterwards.
	 */
	boolean _ignoreTriggerSizeChanged;
	
	public EMPrivateChatAreaView(StringBlock chatIdBlock, ObjectExecutionBlock relativeKeyboardBlock) {
		setClipToBounds(true);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		_relativeKeyboardBlock = relativeKeyboardBlock;
		_chatIdBlock = chatIdBlock;
		_toolbar = new CPViewBase();
		_toolbar.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_toolbar);
		
		_backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
    	_backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
    	_backButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				// Back reports a null id, which makes changeChatId mark the current chat as read
				// before reporting.
				changeChatId(null);
			}
		});
    	_toolbar.addView(_backButton);
		
		_titleLabel = new CPOverflowLabel();
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
		_toolbar.addView(_titleLabel);
		
		_membersButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		// This key is unregistered in unload; the two calls must stay paired.
		EMOnBoardingManager.manager().registerOnboardingViewForKey(EMGoogleAnalyticsConstants.actionAddPrivateChatMember, _membersButton);
		_membersButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				membersClicked();
			}
		});
		_toolbar.addView(_membersButton);
		
		_overflowButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		// The members button gets no icon here; chatUpdated picks it once the chat's type is
		// known.
		_overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
		_overflowButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				overflowClicked();
			}
		});
		_toolbar.addView(_overflowButton);
		
		_sep = new CPViewBase();
		_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		addView(_sep);
		setShouldSteaFocusFromTextEditors(false);
	}

	/**
	 * Runs the full toolbar setup first, then stores the context id.
	 */
	public EMPrivateChatAreaView(String contextId, StringBlock chatIdBlock, ObjectExecutionBlock relativeKeyboardBlock) {
		this(chatIdBlock, relativeKeyboardBlock);
		_contextId = contextId;
	}

	/**
	 * Null until showWarning is called; sizeChanged inserts the strip under the divider only when
	 * it is set.
	 */
	CPIconLabelButton _warning;

	/**
	 * Shows a strip with the icon and text between the toolbar and the chat.
	 */
	public void showWarning(String text, PathIcon icon) {
		_warning = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_warning.setIcon(icon);
		_warning.setText(text);
		// Disabled so the strip shows its icon and text without acting as a button.
		_warning.disable();
		addView(_warning);
		// Relayout pushes the chat area down by the height of the strip.
		triggerSizeChanged();
	}
	
	public boolean setIsCurrentlyCreatingNewChat(boolean value) {
		_isCurrentlyCreatingNewChat = value;
		return value;
	}
	
	public boolean getIsCurrentlyCreatingNewChat() {
		return _isCurrentlyCreatingNewChat;
	}
	
	/**
	 * Before the first setChat, or after a null setChat, there is no chat area and the call does
	 * nothing.
	 */
	public void setChatIsVisible(boolean chatIsVisible) {
		if (_chatAreaView != null) {
			_chatAreaView.setChatIsVisible(chatIsVisible);
		}
	}
	
	private void overflowClicked() {
		//show popup with options
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		EMChat chat = EMChatManager.resolveChatOrChatInfo(_chatId);
		// Rename is offered only for group chats the user can edit; the manager's document items
		// are appended after it, so rename comes first in the list.
		if (EMUserFileManager.canEdit(chat) && chat.getIsGroupChat()) {
			items.add(new CPPopupListDrillItem("", EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), _chatId, new CancellableObjectBlock() {
				
				@Override
				public boolean invoke(Object obj) {
					renameChat((CPPopupListViewDrillItemCell)obj);
					return false;
				}
			}));
		}
		
		EMChatManager.manager().addDocumentOverflowItems(_overflowButton, _chatId, null, items);
		
		//show list
		CPPopupManager.showList(_overflowButton, _overflowButton, items, CPPopupPosition.BELOW, null, null);
	}
	
	private void renameChat(CPPopupListViewDrillItemCell cell) {
		EMChat chat = EMChatManager.resolveChatOrChatInfo(_chatId);
		// The editor starts with the current name, and the confirmed text goes to
		// finishRenamingChat.
		CPPopupManager.showTextEditorPopup(cell, chat.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussionName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
			
			@Override
			public void invoke(String name) {
				finishRenamingChat(name);
			}
		});
	}
	
	private void finishRenamingChat(String name) {
		// The title label is not touched here; it changes only when chatUpdated runs.
		EMChatManager.manager().renameTopic(_chatId, name);
	}
	
	private void membersClicked() {
		// Non-group chats open the picker seeded with the current members; the picked chat id is
		// reported through changeChatId, and errors are ignored.
		if (_isSingleMemberChat) {
			//launch chat picker
			EMChat chat = EMChatManager.resolveChatOrChatInfo(_chatId);
			EMChatManager.manager().newChatInviteClicked(_membersButton, chat.getActualMembers(), new StringBlock() {
				
				@Override
				public void invoke(String chatId) {
					changeChatId(chatId);
				}
			}, new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError error) {
					//do nothing
				}
			});
		}
		else {
			// Group chats open the members list anchored to the members button.
			EMPrivateChatMembersView.show(_chatId, _membersButton);
		}
	}
	
	private void callClicked() {
		String url = NativeStringUtility.replace("https://meet.company.example/" + NativeStringUtility.generateUID(), "-", "");
		NativeUIUtility.utility().openUrl(url);
		EMChatMessage message = new EMChatMessage(_chatId, null);
		EMUrlCard card = new EMUrlCard();
		card.setUrl(url);
		card.setTitle("Join Call");
		ArrayList<EMDataCard> cards = new ArrayList<EMDataCard>();
		cards.add(card);
		message.setCards(cards);
		EMChatMessageManager.sendMessage(message);
	}
	
	/**
	 * Non-null ids are only forwarded, and _chatId keeps its old value until setChat runs. A null
	 * id first marks the chat being left as read.
	 */
	private void changeChatId(String value) {
		if (value == null && _chatId != null) {
			EMChatManager.markChatAsRead(_chatId);
		}
		if (_chatIdBlock != null) {
			_chatIdBlock.invoke(value);
		}
	}
	
	/**
	 * There are three cases. A new non-null id rebuilds the chat area. A null id tears everything
	 * down. The same id keeps the view and only replaces the composer content. Example:
	 * setChat("a", null, null) builds the area for "a"; a following setChat("a", "hi", null) only
	 * calls setMessage on it.
	 */
	public void setChat(String chatId, String body, String attachmentsJson) {
		if (chatId != null && CPStringUtility.areStringsEqual(_chatId, chatId) == false) {
			// Must run before _chatId is overwritten, because cleanupReg unregisters under the
			// current id.
			cleanup();
			_chatId = chatId;
			if (_chatId != null) {
				_chatAreaView = new EMChatAreaView(null, _chatId, body, attachmentsJson, true, true, false);
				_chatAreaView.setAcceptCardAsDropTargetCallback(new CancellableStringObjectBlock() {
					
					@Override
					public boolean invoke(String chatId, Object data) {
						return canAcceptCardAsDropTarget(chatId, (EMDataCard)data);
					}
				});
				setChatIsVisible(true);
				_chatAreaView.setKeyboardRelativeViewCallback(_relativeKeyboardBlock);
				addView(_chatAreaView);
				// For a draft chat, the send action is routed through handleSend, and an
				// empty-state view is set as additional content. handleSend and newChatReceived
				// later cast that content back to EMProgresssAndEmptyStateView.
				if (EMChatManager.manager().isDraft(_chatId)) {
					_chatAreaView.registerSendAction(new CancellableObjectBlock() {
						
						@Override
						public boolean invoke(Object message) {
							return handleSend((EMChatMessage)message);
						}
					});
					EMProgresssAndEmptyStateView empty = new EMProgresssAndEmptyStateView(false);
					empty.setEmptyState(EMIcons.icons().getEmptyNewChatIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.newChat), NativeEMLocalizeUtil.localize(EMLocalizationKeys.privateChatNewChatEmptyStateSubtitle));
					empty.setIconScale(0.4);
					empty.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
					_chatAreaView.setAdditionalContent(empty);
				}
				_ignoreTriggerSizeChanged = true;
				// Registering can call chatUpdated, which sets the title and button visibility
				// before the single relayout below.
				_regId = EMChatManager.register(_chatId, this);
				_ignoreTriggerSizeChanged = false;
			}
			triggerSizeChanged();
		}
		else if (chatId == null) {
			cleanup();
			_chatId = null;
		}
		else {
			// Same chat: the existing area stays, and only the composer body and attachments are
			// replaced.
			_chatAreaView.setMessage(body, attachmentsJson);
		}
	}
	
    /**
     * Both arguments are ignored; a card is accepted only while the private chat view is visible
     * as a drop target.
     */
    private boolean canAcceptCardAsDropTarget(String chatId, EMDataCard card) {
    	return EMPrivateChatView.getIsVisibleDropTarget();
    }
    
    /**
     * Unregisters first, while _chatId still names the old chat. The toolbar reset hides the
     * members and overflow buttons until the next chatUpdated shows them.
     */
    private void cleanup() {
    	cleanupReg();
		if (_chatAreaView != null) {
			_chatAreaView.unload();
			removeView(_chatAreaView);
			_chatAreaView = null;
			_titleLabel.setText("");
			_membersButton.setIsHidden(true);
			_overflowButton.setIsHidden(true);
		}
    }
	
	/**
	 * For a draft, this returns false and starts creating a real chat; the message is then sent by
	 * newChatReceived under the new id. Non-draft chats return true.
	 */
	private boolean handleSend(final EMChatMessage message) {
		if (EMChatManager.manager().isDraft(_chatId)) {
			final EMProgresssAndEmptyStateView additionalContent = (EMProgresssAndEmptyStateView)_chatAreaView.getAdditionalContent();
			additionalContent.showProgress();
			
			EMChat chat = EMChatManager.resolveChat(_chatId);
			// The copy is made through JSON and its identifier cleared, so it carries no id of its
			// own; the new id arrives in the success block.
			EMChat clone = new EMChat(chat.cloneJSON());
			clone.setIdentifier(null);
			// Stays true while creation is in flight; it is cleared in both the success and the
			// failure path.
			setIsCurrentlyCreatingNewChat(true);
			EMChatManager.addChat(clone, EMUserFileManager.getUserFile().getPrivateChatDiscussionId(), DocumentLink.documentTypeDiscussion, new StringBlock() {
				
				@Override
				public void invoke(final String chatId) {
					privateChatCreated(chatId, message);
				}
			}, new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError error) {
					failedToCreatePrivateChat();
				}
			});
			return false;
		}
		return true;
	}
	
	/**
	 * Only clears the creating flag; the held message is not sent.
	 */
	private void failedToCreatePrivateChat() {
		setIsCurrentlyCreatingNewChat(false);
	}
	
	private void privateChatCreated(final String chatId, final EMChatMessage message) {
		setIsCurrentlyCreatingNewChat(false);
		// Fetches the created chat before sending; the error block does nothing, so on error the
		// message is not sent.
		EMChatManager.manager().requestDocument(chatId, new ObjectBlock() {
			
			@Override
			public void invoke(Object obj) {
				newChatReceived((EMChat)obj, message);
			}
		}, new StringObjectBlock() {
			
			@Override
			public void invoke(String errorMessage, Object userInfo) {
			}
		});
	}
	
	/**
	 * The draft is removed and the message (its chat and its mentions' url) retargeted to the new
	 * id before the info and user messages go out. Only then does the view switch chats.
	 */
	private void newChatReceived(EMChat chat, EMChatMessage message) {
		EMProgresssAndEmptyStateView additionalContent = (EMProgresssAndEmptyStateView)_chatAreaView.getAdditionalContent();
		if (additionalContent != null) {
			additionalContent.hideProgress();
		}
		
		String chatId = chat.getIdentifier();
		// _chatId still holds the draft id here, because the view switches only after changeChatId
		// below.
		EMChatManager.removeDraft(_chatId);
		message.updateChatId(chatId);
		message.getMentions().setMessageUrl(EMChatManager.manager().resolveLocalUrlForDocument(chatId));
    	EMChatMessageManager.sendInfoMessage(chatId, EMLocalizationKeys.userCreatedNewPrivateChat, null);
		EMChatMessageManager.sendMessage(message);
		changeChatId(chatId);
	}
	
	/**
	 * The toolbar height, also used to center each toolbar item vertically.
	 */
	public int getHeaderSize() {
		return ThemeManager.theme().getSmallHitSize();
	}
	
	/**
	 * Stacks top-down: toolbar, divider, optional warning, then the chat area fills the rest. In
	 * the toolbar, back sits at the left, overflow at the far right, members just left of
	 * overflow, and the title in between. Example: width 400, padding5 = 5, padding10 = 10, back
	 * width 40 and overflow width 40 give startX 55 and endX 360.
	 */
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		int y = 0;
		int sepHeight = ThemeManager.theme().getBorderWidth1();
		int headerHeight = getHeaderSize();
		measureView(_toolbar, 0, y, width, headerHeight, 1.0);
		
		int startX = ThemeManager.theme().getPadding5();
		
		if (_backButton.getIsHidden() == false) {
			_backButton.calculateSizeToFit();
			int sz = _backButton.getCalculatedWidth();
			int szHeight = _backButton.getCalculatedHeight();
			// Vertical centering: a header of 48 and a button height of 32 give y = 24 - 16 = 8.
			_toolbar.measureView(_backButton, startX, (headerHeight / 2) - (szHeight / 2), sz, szHeight, 1.0);
			startX += sz + ThemeManager.theme().getPadding10();
		}
		else {
			// Even with no back button, the title is indented by padding10 on top of padding5.
			startX += ThemeManager.theme().getPadding10();
		}
		
    	int endX = width;
    	if (_overflowButton.getIsHidden() == false) {
    		_overflowButton.calculateSizeToFit();
    		int sz = _overflowButton.getCalculatedHeight();
    		int width2 = _overflowButton.getCalculatedWidth();
    		_toolbar.measureView(_overflowButton, endX + 0 - width2, (headerHeight / 2) - (sz / 2), width2, sz, 1.0);
    		endX -= 0 + width2 + 0;
    	}
    	if (_membersButton.getIsHidden() == false) {
        	_membersButton.calculateSizeToFit();
    		int sz = _overflowButton.getCalculatedHeight();
    		int width2 = _overflowButton.getCalculatedWidth();
    		endX -= width2;
    		_toolbar.measureView(_membersButton, endX, (headerHeight / 2) - (sz / 2), width2, sz, 1.0);
    	}
		
		int maxLabelWidth = endX - startX;
		
		_titleLabel.calculateSizeToFit();
		int lblWidth = _titleLabel.getCalculatedWidth();
		int lblHeight = _titleLabel.getCalculatedHeight();
		// The title width is capped at the space between the left items and the right buttons, and
		// the title is drawn at rest opacity.
		_toolbar.measureView(_titleLabel, startX, (headerHeight / 2) - (lblHeight / 2), Math.min(maxLabelWidth, lblWidth), lblHeight, ThemeManager.theme().getRestOpacity());
		
		y += headerHeight;
		measureView(_sep, 0, y, width, sepHeight, 1.0);
		y += sepHeight;
		
		if (_warning != null) {
			_warning.calculateSizeToFit();
			measureView(_warning, 0, y, width, _warning.getCalculatedHeight(), 1.0);
			y += _warning.getCalculatedHeight();
		}
		
		if (_chatAreaView != null) {
			// The chat area gets whatever height remains below the divider and the warning.
			measureView(_chatAreaView, 0, y, width, height - y, 1.0);
		}
	}
	
	/**
	 * The back button is shown only in small mode. Visibility is applied on every call, but the
	 * relayout happens only when the mode flips.
	 */
	public void setSmallMode(boolean value) {
		_backButton.setIsHidden(!value);
		
		if (_isSmall != value) {
			_isSmall = value;
			triggerSizeChanged();
		}
	}
	
	@Override
	public void unload() {
		super.unload();
		if (_chatAreaView != null) {
			_chatAreaView.unload();
		}
		cleanupReg();
		EMOnBoardingManager.manager().unregisterOnboardingViewForKey(EMGoogleAnalyticsConstants.actionAddPrivateChatMember);
	}
	
	/**
	 * Unregisters under the current _chatId, so it must run before _chatId changes.
	 */
	private void cleanupReg() {
		if (_regId != null) {
			EMChatManager.unregister(_regId, _chatId);
			_regId = null;
		}
	}
	
	@Override
	public void chatUpdated(EMChat chat) {
		_titleLabel.setText(chat.getName());
		if (chat.getIsDraft() == false) {
			if (!chat.getIsGroupChat()) {
				_isSingleMemberChat = true;
				_membersButton.setIcon(EMIcons.icons().getShareIcon());
				_membersButton.update();
			}
			else {
				_isSingleMemberChat = false;
				_membersButton.setIcon(EMIcons.icons().getGroupOfPeopleIcon());
				_membersButton.update();
			}
			_membersButton.setIsHidden(false);
			_overflowButton.setIsHidden(false);
		}
		else {
			_membersButton.setIsHidden(true);
			_overflowButton.setIsHidden(true);
		}
		if (!_ignoreTriggerSizeChanged) {
			triggerSizeChanged();
		}
	}
	
	/**
	 * Activity, reload and fetch-failure callbacks are accepted and ignored by this view.
	 */
	@Override
	public void chatActivityUpdated() {
	}

	@Override
	public void chatNeedsReload(EMChat chat) {
	}
	
	@Override
	public void failedToGetChat(String chatId, CloudError error) {
	}
}
