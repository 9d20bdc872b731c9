/*
 * Hosts an EMChatAreaView for one discussion topic inside a navigator view and drives its
 * navigation bar. itemUpdated rebuilds the bar on each item change: a follow toggle, a shared-with
 * item when the chat can be shared, and an overflow menu. The follow and overflow items are
 * created once and then reused. itemUpdated also refreshes the cached _chatMember, which
 * followNavClicked reads before toggling following. The overflow menu is filled on demand with
 * rename, document and delete entries; a confirmed delete removes the topic and pops this view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/*
 * Chat area for a discussion topic, displayed inside of a view in the navigator.
 */
public class EMDiscussionChatView extends EMPrimaryNavigationViewBase {
    /**
     * Current user's member record in the chat, refreshed by itemUpdated and set by
     * followNavClicked when absent.
     */
    EMChatMember _chatMember;
    EMChatNavBarFollowItem _followNavItem;
    EMPrimaryNavigationViewNavBarOverflowItem _optionsNavItem;
    /**
     * Chat id given at construction; when null or empty, itemUpdated falls back to the resolved
     * chat's identifier for the follower and sharing checks, while the overflow menu still uses
     * this value.
     */
    String _chatId;
    EMChatAreaView _chatArea;

    public EMDiscussionChatView(EMTeamNavigationViewItem item, String chatId, String chatName, String headerSubTitle) {
        super(item);

        _chatId = chatId;

        _chatArea = new EMChatAreaView(item.getGroupId(), chatId, chatName, headerSubTitle,
                false, true, false);
        addView(_chatArea);

        setShouldSteaFocusFromTextEditors(false);
    }

    /**
     * The chatId this chat area is for.
     */
    public String getChatId() {
        return _chatId;
    }

    public void setMessage(String messageId, String chatId) {
        _chatArea.setMessage(messageId, chatId);
    }

    void followNavClicked() {
        // Resolves the chat from the item's path rather than from _chatId; if no chat resolves,
        // the click does nothing.
        EMChat userChat = EMChatManager.resolveChat(getItem().getPath());
        if (userChat == null) {
            return;
        }

        // Adds the user as a member only when itemUpdated found no member record, so an existing
        // membership is not added again.
        if (_chatMember == null) {
            _chatMember = userChat.addMyselfAsMember(false, true);
        }

        userChat.toggleFollowing();

        _followNavItem.getButton();

        EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryDiscussions,
                EMGoogleAnalyticsConstants.actionManuallyFollowDiscussion, EMGoogleAnalyticsConstants.actionManuallyFollowDiscussion);
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        _chatArea.updateMiniMode(ThemeManager.theme().isSmallArea(newWidth));

        measureView(_chatArea, 0, 0, newWidth, newHeight, 1.0);
    }

    @Override
    public void unload() {
        super.unload();
        _chatArea.unload();
    }

    @Override
    protected void itemUpdated() {
        super.itemUpdated();

        // Rebuild the navigation bar action items for the current item.
        if (getItem() != null) {
            ArrayList actionBarItems = new ArrayList();

            if (_followNavItem == null) {
                _followNavItem = new EMChatNavBarFollowItem(new ObjectBlock() {
                    @Override
                    public void invoke(Object object) {
                        followNavClicked();
                    }
                });
            }

            EMChat userChat = EMChatManager.resolveChat(getItem().getPath());

            if (userChat != null) {
                String id = EMUserFileManager.getUserFile().getIdentifier();
                _chatMember = userChat.memberForId(id);

                // Enabled state comes from hasMemberState for the user's identifier; when the chat
                // does not resolve, the previous enabled state stays.
                boolean isFollowing = userChat.hasMemberState(id);
                _followNavItem.setEnabledState(isFollowing);
            }

            // fall back to the chat's identifier when no chat id was given
            String chatId = _chatId;
            // Example: _chatId "" with a resolved chat whose identifier is "c7" gives chatId "c7";
            // a non-empty _chatId is kept as is.
            if(CPStringUtility.isNullOrEmpty(chatId) && userChat != null) {
                chatId = userChat.getIdentifier();
            }

            // The displayed follow state comes from the manager using the cached member and
            // chatId, separately from the enabled state set above.
            boolean isFollower = EMChatManager.resolveIsFollower(_chatMember, chatId);
            _followNavItem.isFollowing = isFollower;
            actionBarItems.add(_followNavItem);

            if(userChat != null) {
                if (EMChatManager.manager().canBeShared(chatId)) {
                    actionBarItems.add(new EMSharedWithNavBarItem(userChat.getDocType(), userChat.getIdentifier()));
                }
            }

            // Built once; its block runs resolveOverflowItems with the list to fill and the anchor
            // view each time the menu is requested.
            if (_optionsNavItem == null) {
                _optionsNavItem = new EMPrimaryNavigationViewNavBarOverflowItem("", "", "", new ListObjectBlock() {
                    @Override
                    public void invoke(ArrayList arg1, Object arg2) {
                        resolveOverflowItems(arg1, (CPViewBase)arg2);
                    }
                });
            }
            actionBarItems.add(_optionsNavItem);

            registerBarItems(actionBarItems);

            triggerSizeChanged();
        }
    }


    /**
     * Fills the menu in a fixed order: rename when the chat can be edited, then the chat manager's
     * document items for this chat and the item's group, then a spacer and delete when it can be
     * deleted.
     */
    private void resolveOverflowItems(final ArrayList items, CPViewBase anchorView) {
        if (EMChatManager.manager().canEdit(_chatId)) {
            String renameText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename);
            // The cell tag is _chatId, which renameTopic reads back as the topic id.
            CPPopupListDrillItem renameItem = new CPPopupListDrillItem(renameText, EMIcons.icons().getRenameIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), _chatId, new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object object) {
                    renameTopic((CPPopupListViewDrillItemCell)object);
                    return false;
                }
            });

            items.add(renameItem);
        }

        EMChatManager.manager().addDocumentOverflowItems(anchorView, _chatId, ((EMTeamNavigationViewItem)getItem()).getGroupId(),
                items, false, true, null);

        if (EMChatManager.manager().canDelete(_chatId)) {
            items.add(new CPPopupListItemSpacer());
            
            items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                    _chatId, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    askToDeleteTopic((String)object);
                    return true;
                }
            }));
        }
    }


    private void renameTopic(CPPopupListViewDrillItemCell cell) {
        // The editor is prefilled with the chat's current name; the chat must resolve for this id,
        // since getName is called on the result directly.
        final String topicId = (String)cell.getCellTag();
        EMChat chat = EMChatManager.resolveChatOrChatInfo(topicId);
        CPPopupManager.showTextEditorPopup(cell, chat.getName(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussionName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {

                    @Override
                    public void invoke(String arg1) {
                        finishRenamingTopic(topicId, arg1);
                    }
                });
    }


    private void finishRenamingTopic(String topicId, String name) {
        EMChatManager.manager().renameTopic(topicId, name);
    }

    private void askToDeleteTopic(final String topicId) {
        EMChat topic = EMChatManager.resolveChatOrChatInfo(topicId);
        String titleFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteQuestionTitle);
        // Replaces the "%@" placeholder with the topic name, e.g. "Delete %@?" and "Plans" give
        // "Delete Plans?".
        String title = NativeStringUtility.replace(titleFormat, "%@", topic.getName());
        CPPopupManager.ask(this, title, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteTopicMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), topicId, new ObjectBlock() {

                    @Override
                    public void invoke(Object topicId) {
                        // Deletion is requested with no completion block, and the view is popped
                        // right away without waiting for the delete to finish.
                        EMChatManager.deleteTopic((String)topicId, null);
                        getNavigator().popPart(true);
                    }
                }, null);
    }
}
