package com.lorvotor.controls;

import java.util.ArrayList;

//region Definitions / Constants
public class AIButton extends CPIconButton implements EMInAppNotificationDelegate, EMPrivateChatCountDelegate
{
	//region Constructor
	// region AIButton(contextId, id)
	public AIButton(String contextId, String id)
	{
		super(contextId, id, CPIconButtonStyle.STANDARD);
		
		// Chat support decides the icon, the tooltip and whether this button owns the
		// tutorials-list callback; unload repeats the same check before clearing that callback.
		boolean supportsEmilyChat = EMApplicationInfo.appInfo(getContextId()).getSupportsEmilyChat();
		
		if (!supportsEmilyChat)
		{
			EMApplicationInfo.appInfo(getContextId()).registerShowTutorialsListCallback(new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					AIButton.this.showTutorialsList();
				}
			});
		}
		
		// The returned id is kept so unload can unregister this callback.
		_emilyCountRegId = EMSoftNotificationManager.manager(getContextId()).registerEmilyChatCountCallback(this);
		
		EMNotificationManager.registerForInAppNotifications(getContextId(), "EmilyNotifications", this);
		
		
		
		if (supportsEmilyChat)
		{
			setIcon(EMIcons.icons().getAIIcon());
			
			setOutlineOnly(false);
			
			setTooltip(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFriendlyName), EMUtility.appInfo(getContextId()).getAIName()), null);
		}
		else
		{
			setIcon(EMIcons.icons().getLightBulbIcon());
			
			setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTips), null);
			
			setOutlineOnly(true);
		}
		
		addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int param0, int param1)
			{
				AIButton.this.showEmilyDropdown();
			}
		});
		
		updateBadgeCount();
	}
	// endregion
	
	//endregion
	
	//region Other / Misc
	// region updateBadgeCount()
	/// Updates the badge count
	private void updateBadgeCount()
	{
		// With chat support the badge comes from privateChatCountUpdated, so the notification
		// count must not overwrite it.
		if (EMApplicationInfo.appInfo(getContextId()).getSupportsEmilyChat())
		{
			return;
		}
		
		_unreadCount = EMNotificationManager.getUnreadEmilyNotificationCount(EMNotificationManager.getEmilyNotifications(getContextId(), true));
		
		_newUserUnreadBadge = false;
		
		// A new user with no unread notifications gets a badge of 1, and the flag records that it
		// is not real. For example, 0 unread shows 1, and the first click takes it back to 0.
		if (EMOnBoardingManager.isNewUser(getContextId()))
		{
			if (_unreadCount == 0)
			{
				_newUserUnreadBadge = true;
				_unreadCount++;
			}
		}
		
		setBadgeValue(_unreadCount);
		
		if (_dropdownView != null)
		{
			_dropdownView.updateSoftNotification(_unreadCount > 0);
		}
		
		triggerSizeChanged();
		
		markViewAsDirty();
	}
	// endregion
	
	// region privateChatCountUpdated(newCount)
	@Override
	public void privateChatCountUpdated(int newCount)
	{
		setBadgeValue(newCount);
	}
	// endregion
	
	// region showEmilyDropdown()
	/// Shows the Emily dropdown
	private void showEmilyDropdown()
	{
		// Only the new-user badge is taken back on click; real unread notifications are left for
		// the dropdown to clear.
		if (_newUserUnreadBadge)
		{
			if (_unreadCount > 0)
			{
				setBadgeValue(--_unreadCount);
			}
		}
		
		_newUserUnreadBadge = false;
		
		// Chat-enabled apps toggle the chat instead of building the dropdown; the new-user flag is
		// already cleared by this point.
		if (EMApplicationInfo.appInfo(getContextId()).getSupportsEmilyChat())
		{
			EMApplicationBase.app(getContextId()).toggleEmilyChat();
			return;
		}
		
		_dropdownView = new EmilyNotificationTabView(getContextId(), _unreadCount > 0, new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean isClose)
			{
				// On close, the view is dropped so the next click builds a fresh one. Both paths
				// then re-layout the popup and refresh the badge.
				if (isClose)
				{
					CPPopupManager.manager(AIButton.this.getContextId()).closePopup(_dropdownPopupId, false);
					_dropdownView = null;
				}
				
				AIButton.this.notificationCountUpdated();
			}
		});
		
		CPContentPopupManager manager = new CPContentPopupManager(this, this, _dropdownView, EMNotificationsViewBase.getPreferredPopupWidth(), -1, null, CPPopupPosition.AUTO, true, null, true);
		manager.setDisableEdgePadding(true);
		
		_dropdownPopupId = CPPopupManager.showPopup(this, manager);
		
		EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryEmily, EMGoogleAnalyticsConstants.actionOpened, EMGoogleAnalyticsConstants.labelEmilyAIAssistant);
	}
	// endregion
	
	// region notificationCountUpdated()
	/// Re-layout the popup and update the badge
	private void notificationCountUpdated()
	{
		CPLocalPopupManager popupManager = (CPLocalPopupManager)CPPopupManager.manager(getContextId()).getPopupManagerById(_dropdownPopupId);
		
		if (popupManager != null)
		{
			popupManager.animateInvalidateBounds();
		}
		
		updateBadgeCount();
	}
	// endregion
	
	// region showTutorialsList()
	/// Shows the list of help guide templates, optionally opening the dropdown if needed first
	private void showTutorialsList()
	{
		// triggerClick runs showEmilyDropdown, which assigns _dropdownView before the navigation
		// below.
		if (CPStringUtility.isNullOrEmpty(_dropdownPopupId) || !CPPopupManager.manager(getContextId()).isPopupOpen(_dropdownPopupId))
		{
			triggerClick();
		}
		
		_dropdownView.navigateToHelpGuides();
	}
	// endregion
	
	// region unload()
	@Override
	public void unload()
	{
		super.unload();
		
		if (_dropdownView != null)
		{
			_dropdownView.unload();
			_dropdownView = null;
		}
		
		if (!EMApplicationInfo.appInfo(getContextId()).getSupportsEmilyChat())
		{
			// Passing null clears the callback that the constructor registered under the same
			// condition.
			EMApplicationInfo.appInfo(getContextId()).registerShowTutorialsListCallback(null);
		}
		
		if (_emilyCountRegId != null)
		{
			EMSoftNotificationManager.manager(getContextId()).unregisterEmilyChatCountCallback(_emilyCountRegId);
		}
		
		EMNotificationManager.unregisterForInAppNotifications(getContextId(), "EmilyNotifications");
	}
	// endregion
	//endregion
	
	//region Variables / Properties
	/// Our _unreadCount
	int _unreadCount;
	
	/// True if we are showing new user badge count, false otherwise
	boolean _newUserUnreadBadge;
	
	/// Our current dropdown view
	EmilyNotificationTabView _dropdownView;
	
	/// The id of our dropdown
	String _dropdownPopupId;
	
	
	/**
	 * Null when no chat-count registration exists, in which case unload skips unregistering.
	 */
	String _emilyCountRegId;
	
	
	// region newEmilyNotificationsReceived(notifications)
	@Override
	public void newEmilyNotificationsReceived(ArrayList notifications)
	{
		updateBadgeCount();
		
		verifyEmilyConversations();
	}
	// endregion
	
	
	// region verifyEmilyConversations()
	/// Verifies that we have conversations for all Emily Notifications
	private void verifyEmilyConversations()
	{
		if (EMUtility.appInfo(getContextId()).getSupportsEmilyChat())
		{
			verifyEmilyNotificationChats(EMUserFileManager.getUserFile(getContextId()).getEmilyChatDiscussionId());
		}
	}
	// endregion
	
	// region verifyEmilyNotificationChats(discussionId)
	/// Verifies that we have chats for all Emily Notifications
	private void verifyEmilyNotificationChats(String discussionId)
	{
		if (_notificationsInProgress == null)
		{
			_notificationsInProgress = new ArrayList();
		}
		
		// A non-empty list means an earlier pass still has chats or messages pending. Returning
		// here avoids creating duplicate chats for the same notifications.
		if (_notificationsInProgress.size() > 0)
		{
			return;
		}
		
		// Create a conversation for each pending Emily Notification
		ArrayList emilyNotifications = EMNotificationManager.getEmilyNotifications(getContextId(), true);
		
		if (emilyNotifications != null && emilyNotifications.size() > 0)
		{
			// Every notification is added before any async call starts, so the list stays
			// non-empty until each one is removed: when already acted on, when chat creation
			// fails, or when its message callback fires.
			ArrayUtility.addToCPReadOnlyList(_notificationsInProgress, emilyNotifications);
			
			for (int i = 0; i < emilyNotifications.size(); i++)
			{
				final EMEmilyNotification notification = (EMEmilyNotification)emilyNotifications.get(i);
				
				// If we've dismissed the notification, don't create a message for it
				if (notification.getActedOn())
				{
					removeNotificationInProgress(notification);
					
					continue;
				}
				
				// Create a new conversation for this Notification
				EMChat chat = EMChatManager.manager(getContextId()).createNewEmilyChat();
				chat.setName(notification.getTitle());
				
				EMChatManager.addChat(chat, discussionId, DocumentLink.documentTypeDiscussion, new StringBlock()
				{
					@Override
					public void invoke(String newChatId)
					{
						AIButton.this.createEmilyNotificationMessage(newChatId, notification);
					}
				}, new CloudErrorBlock()
				{
					@Override
					public void invoke(CloudError error)
					{
						// Removing a failed notification lets a later pass try it again.
						AIButton.this.removeNotificationInProgress(notification);
					}
				});
			}
		}
	}
	// endregion
	
	// region removeNotificationInProgress(notification)
	private void removeNotificationInProgress(EMEmilyNotification notification)
	{
		_notificationsInProgress.remove(notification);
	}
	// endregion
	
	// region createEmilyNotificationMessage(chatId, notification)
	/// Creates an Emily Notification message in the current conversation
	private void createEmilyNotificationMessage(String chatId, final EMEmilyNotification notification)
	{
		if (_tempMessages == null)
		{
			_tempMessages = new ArrayList();
		}
		
		// Create a message for this Emily Notification and send it to our service
		final EMChatMessage message = new EMChatMessage(chatId, null);
		message.setText(notification.getMessage());
		message.setIsBuiltIn(true);
		
		if (!CPStringUtility.isNullOrEmpty(notification.getActionText()))
		{
			message.setButtonText(notification.getActionText());
			// Example: base URL + "/" + pathPart + "/" + templateId. The button is only set when
			// the action text is non-empty.
			message.setButtonUrl(LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/" + EMEmilyNotificationNavigationItem.pathPart + "/" + notification.getTemplateId());
		}
		
		message.setCards(new ArrayList());
		message.updateChatId(chatId);
		message.markAsEmilyMessage();
		
		// The message is held here until either subscription callback fires. Both callbacks call
		// the same handler, so either outcome releases the message and its notification.
		_tempMessages.add(message);
		
		message.addSubscription(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				AIButton.this.onEmilyMessageSent(message, notification);
			}
		}, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				AIButton.this.onEmilyMessageSent(message, notification);
			}
		});
		
		EMChatMessageManager.sendMessage(message);
		
		// Mark the notification as dismissed
		EMNotificationManager.markAsDismissedAndUpdate(getContextId(), notification, null, null);
	}
	// endregion
	
	
	
	// region onEmilyMessageSent(sentMessage, notification)
	private void onEmilyMessageSent(EMChatMessage sentMessage, EMEmilyNotification notification)
	{
		_tempMessages.remove(sentMessage);
		
		removeNotificationInProgress(notification);
	}
	// endregion
	
	private ArrayList _tempMessages;
	
	/**
	 * Notifications currently being turned into chats; it is non-empty while a verification pass
	 * is running.
	 */
	private ArrayList _notificationsInProgress;
	//endregion
	
	
}
//endregion
