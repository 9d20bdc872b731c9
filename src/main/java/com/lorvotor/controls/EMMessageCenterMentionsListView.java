package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Message center list of the chats in which the user is mentioned. The mentions come from the
 * unread soft notifications: each chat with a mention gets one message card, kept by chat id, and
 * the list is rebuilt whenever the soft notifications change.
 */
public class EMMessageCenterMentionsListView extends EMMessageCenterKnownListViewBase implements EMSoftNotificationDelegate
{
	HashMap<String, EMChatMessageCard> _currentMentions = new HashMap<String, EMChatMessageCard>();
	String _softNotificationKey;
	int _unreadCount;

	public EMMessageCenterMentionsListView(String contextId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock, ObjectBlock reloadDataBlock)
	{
		super(contextId, chatSelectedBlock, emptyStateChangedBlock, reloadDataBlock);
	}

	/**
	 * The mention card of each chat, by chat id.
	 */
	protected HashMap<String, EMChatMessageCard> getCurrentMentions()
	{
		return _currentMentions;
	}

	/**
	 * Starts following the soft notifications and shows the current mentions.
	 */
	protected void tabRegistered()
	{
		if (_softNotificationKey == null)
		{
			_softNotificationKey = EMSoftNotificationManager.manager(getContextId()).registerSoftNotificationCallback(EMSoftNotificationManager.TEAMS_CALLBACK_ID, this);
		}
		checkMentions();
	}

	public void receivedSoftNotification()
	{
		checkMentions();
	}

	/**
	 * Rebuilds the current mentions from the soft notifications. A chat that keeps a mention keeps
	 * its card.
	 */
	protected void checkMentions()
	{
		EMSoftNotificationManager manager = EMSoftNotificationManager.manager(getContextId());
		HashMap<String, EMChatMessageCard> mentions = new HashMap<String, EMChatMessageCard>();
		ArrayList leafIds = manager.getLeafIds();
		for (int i = 0; i < leafIds.size(); i++)
		{
			EMSoftNotification notification = manager.getNotificationForLeaf((String)leafIds.get(i));
			if (notification == null || !notification.getIsMention() || !DocumentLink.documentTypeChat.equals(notification.getItemDocType()))
			{
				continue;
			}
			String chatId = notification.getItemDocumentId();
			ArrayList messageIds = notification.getMentionItemIds();
			if (chatId == null || mentions.containsKey(chatId) || messageIds == null || messageIds.size() == 0)
			{
				continue;
			}
			EMChatMessageCard card = _currentMentions.remove(chatId);
			if (card == null)
			{
				card = new EMChatMessageCard((String)messageIds.get(0), DocumentLink.documentTypeChatMessage);
				card.setChatId(chatId);
			}
			mentions.put(chatId, card);
		}
		// Cards of chats that lost their mention are released.
		for (EMChatMessageCard card : _currentMentions.values())
		{
			card.unload();
		}
		_currentMentions = mentions;

		setUnreadCount(mentions.size());
		setChatIds(NativeDictionaryUtility.getKeys(mentions));
	}

	public int getUnreadCount()
	{
		return _unreadCount;
	}

	protected void setUnreadCount(int count)
	{
		_unreadCount = count;
	}

	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yourMentions);
	}

	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getAtIcon();
	}

	@Override
	protected PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getEmptyNoMentionsIcon();
	}

	@Override
	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsEmptyStateTitle);
	}

	@Override
	protected String getEmptyStateMessage()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsEmptyStateMessagePersonal);
	}

	@Override
	public void unload()
	{
		if (_softNotificationKey != null)
		{
			EMSoftNotificationManager.manager(getContextId()).unregisterSoftNotificationCallback(_softNotificationKey, EMSoftNotificationManager.TEAMS_CALLBACK_ID);
			_softNotificationKey = null;
		}
		for (EMChatMessageCard card : _currentMentions.values())
		{
			card.unload();
		}
		_currentMentions = new HashMap<String, EMChatMessageCard>();
		super.unload();
	}
}
