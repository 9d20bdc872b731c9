/*
 * A list cell for one private chat, built on the discussion topic cell. It adds a member icon on
 * the left and a date label at the right of the center area, and it turns off dragging, unfollow,
 * shadow, sender label and indent through base-class hooks. updateUIForChat fills the icon and
 * date from the resolved chat and message. layoutCenterContentArea then places the date first and
 * hands the base class the narrower area. Selecting the cell does not open the topic itself; it
 * passes the id to the chatSelectedBlock, which the owner must set. Draft chats get a "new chat"
 * title and a single discard popup item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPrivateChatDiscussionPrivateChatCell extends EMDiscussionTopicCell
{
    public EMPrivateChatDiscussionPrivateChatCell(String topicId, String discussionId)
    {
        super(topicId, null, discussionId);

        _membersIcon = new EMMultiTeamIconView();
        getContentContainer().addView(_membersIcon);

        _dateLabel = new CPOverflowLabel();
        _dateLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        getContentContainer().addView(_dateLabel);

        setCornerRadius(0);
    }

    @Override
    protected boolean canAcceptCard(String cardName, EMDataCard item)
    {
        // Accepts any card while the chat list reports itself as a drop target; cardName and item
        // are not looked at.
        return EMPrivateChatView.isChatListDropTarget();
    }

    @Override
    protected boolean getDraggable()
    {
        return false;
    }

    EMMultiTeamIconView _membersIcon;
    CPOverflowLabel _dateLabel;
    /**
     * When true, resolveMessage returns null, so updateUIForChat leaves the date label hidden and
     * the base class gets no message either.
     */
    private boolean _showTitleOnly;
    public boolean setShowTitleOnly(boolean value)
    {
        _showTitleOnly = value;
        return value;
    }
    public boolean getShowTitleOnly()
    {
        return _showTitleOnly;
    }

    @Override
    public boolean getHasIndentContent()
    {
        return false;
    }

    /**
     * openTopic hands the selected topic id to this block; while it is null, selecting the cell
     * does nothing.
     */
    private StringBlock _chatSelectedBlock;
    public StringBlock setChatSelectedBlock(StringBlock value)
    {
        _chatSelectedBlock = value;
        return value;
    }
    public StringBlock getChatSelectedBlock()
    {
        return _chatSelectedBlock;
    }

    @Override
    public boolean getHasLeftContent()
    {
        return true;
    }

    @Override
    protected boolean getHasSenderLabel()
    {
        return false;
    }

    @Override
    public int getNumberOfItemsInLeftContentArea()
    {
        return 1;
    }

    @Override
    protected boolean getAllowRename()
    {
        // Renaming is allowed only in group chats: 3 members allows it, 2 do not.
        return resolveChat().getActualMembers().size() > 2;
    }

    @Override
    protected boolean getAllowUnfollow()
    {
        return false;
    }

    @Override
    protected boolean getAllowDelete()
    {
        // Deleting is offered only when the app runs against a dev server.
        return EMApplication.getAppInfo().getIsDevServer();
    }

    @Override
    protected float getTitleFontSize()
    {
        return ThemeManager.theme().getFontSizeBody();
    }

    @Override
    protected int getTitleVPadding()
    {
        // none
        return 0;
    }

    @Override
    protected float getSecondaryFontSize()
    {
        return ThemeManager.theme().getFontSizeSecondary();
    }

    @Override
    protected boolean getSupportsShadow()
    {
        return false;
    }

    @Override
    protected EMChatMessage resolveMessage()
    {
        // With title-only mode on, the base message lookup is skipped entirely.
        if (getShowTitleOnly())
        {
            return null;
        }

        return super.resolveMessage();
    }

    @Override
    protected void updateUIForUserActivity(boolean isNew)
    {
        super.updateUIForUserActivity(isNew);

        // Runs after the base call so this visibility wins: the subtext is hidden while there is
        // new activity. layoutCenterContentArea calls this again after each layout.
        getSubTextLabel().setIsHidden(isNew);
    }

    @Override
    protected void openTopic(String topicId)
    {
        // This replaces the base behaviour; without a block the tap is dropped.
        if (getChatSelectedBlock() != null)
        {
            getChatSelectedBlock().invoke(topicId);
        }
    }

    /**
     * Shows the chat in the icon view: the icon of the document the chat belongs to, or else its
     * members.
     */
    public static void resolveDocIcon(String contextId, EMChat chat, EMIconView iconView)
    {
        // With no valid parent id, or when no manager is found for that id, the icon falls back to
        // the chat's members; otherwise it uses the parent document's color icon.
        String parentId = chat.getFirstValidParentId();
        EMLinkedDocumentManager manager = parentId != null ? EMManager.managerByDocIdWithSuffix(contextId, parentId) : null;
        if (manager != null)
        {
            iconView.setIcon(null, null, manager.resolveColorIconForDocumentId(parentId), null, null);
        }
        else
        {
            iconView.setIcon(null, chat.getActualMembers(), null, null, null);
        }
    }

    @Override
    protected void updateUIForChat()
    {
        super.updateUIForChat();

        // Hidden up front so a null chat, or a chat with no resolvable message, never keeps a date
        // from earlier data.
        _dateLabel.setIsHidden(true);

        EMChat chat = resolveChat();
        if (chat != null)
        {
            _membersIcon.setMembers(chat.getActualMembers(), true);

            EMChatMessage msg = resolveMessage();
            if (msg != null)
            {
                // The date is shown only when a message exists; it uses the message's own
                // date-or-time display string.
                _dateLabel.setIsHidden(false);
                _dateLabel.setText(msg.getDisplayDateOrTime());
            }
        }
    }

    @Override
    protected String getPrefixSubtitleText(EMChat chat, EMChatMessage msg)
    {
        // Info and deleted messages get no name prefix and fall through to the base text.
        if (!msg.getIsInfoMessage() && !msg.getIsDeleted())
        {
            if  (msg.getIsMine())
            {
                // The user's own messages start with the localized "you" followed by ": ".
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.you) + ": ";
            }

            // must be more than 2 people in convo to show name
            if (chat.getActualMembers().size() > 2)
            {
                // If the sender is not found in the chat's member list, the base prefix is used
                // instead.
                EMChatMember member = chat.memberForId(msg.getUserId());
                if (member != null)
                {
                    return member.getFirstName() + ": ";
                }
            }
        }

        return super.getPrefixSubtitleText(chat, msg);
    }

    @Override
    protected CPButtonLayoutGuide resolveButtonGuide(CPItemLayoutGuide layoutGuide)
    {
        // The large button guide is used whatever layoutGuide is passed in.
        return ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleLarge);
    }

    @Override
    protected void layoutLeftContentArea(int left, int top, CPItemLayoutGuide layoutGuide)
    {
        super.layoutLeftContentArea(left, top, layoutGuide);

        // custom icon
        layoutIcon(_membersIcon, 0, left, top, layoutGuide);
    }
    @Override
    protected void layoutCenterContentArea(int left, int areaWidth, int height, CPItemLayoutGuide layoutGuide)
    {
        // date label sits at the right edge, vertically centered
        if (!_dateLabel.getIsHidden())
        {
            // Example: areaWidth 300, date width 60, padding 10 puts the date at left + 240 and
            // leaves 230 for the base layout; with height 40 and dateHeight 14 the top is 20 - 7 =
            // 13.
            _dateLabel.calculateSizeToFit();
            int width = _dateLabel.getCalculatedWidth();
            int dateHeight = _dateLabel.getCalculatedHeight();

            getContentContainer().measureView(_dateLabel, left + areaWidth - width, height / 2 - dateHeight / 2, width, dateHeight, ThemeManager.theme().getDisabledOpacity());

            // shrink out of middle
            int padding = ThemeManager.theme().getPadding10();
            areaWidth = areaWidth - (width + padding);
        }

        super.layoutCenterContentArea(left, areaWidth, height, layoutGuide);

        // Applies the subtext visibility again after the base layout has run.
        updateUIForUserActivity(getHasUserActivity());

    }

    @Override
    protected void layoutTitleLabel(int left, int top, int width, int height)
    {
        // The notification view's width moves the title right: left 50, width 200 and a
        // notification width of 16 give a title at 66 that is 184 wide.
        int notificationWidth = layoutSoftNofiticationView(left, top, height);

        super.layoutTitleLabel(left + notificationWidth, top, width - notificationWidth, height);
    }

    @Override
    protected ArrayList resolvePopupItems()
    {
        EMChat chat = resolveChat();
        // Draft chats offer only a discard item instead of the base popup items.
        if (chat.getIsDraft())
        {
            ArrayList items = new ArrayList();

            items.add(new CPPopupListDeleteItem(null,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
                    null,
                    new CancellableObjectBlock()
                        {
                            @Override
                            public boolean invoke(Object object)
                            {
                                EMPrivateChatDiscussionPrivateChatCell.this.discard();
                                return true;
                            }
                        }
                    ));

            return items;
        }

        return super.resolvePopupItems();
    }

    private void discard()
    {
        // Discarding removes the draft by the chat's identifier.
        EMChatManager.removeDraft(resolveChat().getIdentifier());
    }

    @Override
    protected String resolveDisplayTitle(EMChat chat)
    {
        // Drafts show the localized "new chat" text in place of the base title.
        if (chat.getIsDraft())
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newChat);
        }

        return super.resolveDisplayTitle(chat);
    }
}
