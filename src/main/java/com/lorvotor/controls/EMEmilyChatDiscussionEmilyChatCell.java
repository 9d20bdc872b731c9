package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Shows one AI chat as a row in the chat list, with the time of its latest message on the right
 * when there is one. Opening a row is reported through the chat-selected callback instead of the
 * base topic behaviour. A draft chat gets the new-chat title and a popup menu whose only item is
 * discard, which removes the draft through the chat manager.
 */
public class EMEmilyChatDiscussionEmilyChatCell extends EMDiscussionTopicCell
{
	private StringBlock _chatSelectedBlock;

	CPOverflowLabel _dateLabel;

	public EMEmilyChatDiscussionEmilyChatCell(String contextId, String identifier, String discussionId)
	{
		super(contextId, identifier, null, discussionId);

		_dateLabel = new CPOverflowLabel(contextId);
		_dateLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		getContentContainer().addView(_dateLabel);

		setCornerRadius(0);
	}

	public StringBlock setChatSelectedBlock(StringBlock chatSelectedBlock) { return _chatSelectedBlock = chatSelectedBlock; }
	public StringBlock getChatSelectedBlock() { return _chatSelectedBlock; }

	@Override
	protected void layoutBottomArea(int startingY, int width, int height)
	{
		// The height passed to the base layout is always padding15, whatever height this method
		// receives.
		super.layoutBottomArea(startingY, width, getCurrentTheme().getPadding15());
	}

	@Override
	protected void openTopic(String chatId)
	{
		if (getChatSelectedBlock() != null)
			getChatSelectedBlock().invoke(chatId);
	}

	@Override
	protected ArrayList resolvePopupItems()
	{
		EMChat chat = resolveChat();

		// A draft gets a menu with a single discard entry instead of the base menu items.
		if (chat.getIsDraft())
		{
			ArrayList items = new ArrayList();

			items.add(new CPPopupListDeleteItem(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), null, new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object object)
				{
					discard();
					// Returning true accepts the selection of the discard item.
					return true;
				}
			}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));

			return items;
		}
		else
		{
			return super.resolvePopupItems();
		}
	}

	private void discard()
	{
		EMChat chat = resolveChat();
		EMChatManager.removeDraft(getContextId(), chat.getIdentifier());
	}

	@Override
	protected String resolveDisplayTitle(EMChat chat)
	{
		if (chat.getIsDraft())
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newChat);
		else
			return super.resolveDisplayTitle(chat);
	}

	@Override
	protected void updateUIForChat()
	{
		super.updateUIForChat();

		// The date starts hidden on every update and is shown only when both a chat and a message
		// resolve, so a reused cell does not keep an old date.
		_dateLabel.setIsHidden(true);
		EMChat chat = resolveChat();
		if (chat != null)
		{
			EMChatMessage message = resolveMessage();
			if (message != null)
			{
				_dateLabel.setIsHidden(false);
				_dateLabel.setText(message.getDisplayDateOrTime());
			}
		}
	}

	@Override
	protected int getTitleVPadding() { return 0; }

	@Override
	protected float getTitleFontSize() { return getCurrentTheme().getFontSizeBody(); }

	@Override
	protected float getSecondaryFontSize() { return getCurrentTheme().getFontSizeSecondary(); }

	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
	{
		if (!_dateLabel.getIsHidden())
		{
			_dateLabel.calculateSizeToFit();
			int dateHeight = _dateLabel.getCalculatedHeight();
			int dateWidth = _dateLabel.getCalculatedWidth();

			// The date is aligned to the right edge and centred vertically within the given
			// height.
			getContentContainer().measureView(_dateLabel, x + width - dateWidth, (height / 2) - (dateHeight / 2), dateWidth, dateHeight, getCurrentTheme().getDisabledOpacity());

			// The space handed to the base layout shrinks by the date width plus padding10, so the
			// title does not run under the date; for example, width 250 with a 40-wide date leaves
			// 200.
			width -= (dateWidth + getCurrentTheme().getPadding10());
		}

		super.layoutCenterContentArea(x, width, height, layoutGuide);

		// This runs after the base layout so the activity state is applied to the freshly measured
		// views.
		updateUIForUserActivity(getHasUserActivity());
	}

	@Override
	protected boolean canAcceptCard(String dataType, EMDataCard card)
	{
		// The result depends only on the context, so the card type and the card itself do not
		// change it.
		return EMPrivateChatView.isChatListDropTarget(getContextId());
	}

	@Override
	protected boolean getAllowUnfollow(){return false;}

	@Override
	protected boolean getHasSenderLabel(){return false;}

	@Override
	protected boolean getSupportsShadow(){return false;}
}
