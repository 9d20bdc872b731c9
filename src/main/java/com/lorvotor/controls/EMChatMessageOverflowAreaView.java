/*
 * Shows two hover buttons beside a chat message, a reaction button and an overflow button, and
 * builds the popups they open. The message is held only as an identifier in _messageId and is
 * looked up again through EMChatLog on every use, so setMessage must be called before any click,
 * layout or hover update. standardOverflowItemsHelper is the single source of the overflow menu.
 * It fills a list for the popup, and when given a scratch list it answers whether any menu exists;
 * sizeChanged, getCalculatedWidth and updateHoverState use that answer to decide whether the
 * overflow button takes space or shows. The reaction button depends on whether the user can edit
 * the message's chat.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageOverflowAreaView extends CPInteractionView {
    /**
     * Set by setMessage; every lookup of the message, its chat id and its in-chat message id goes
     * through this value.
     */
    String _messageId;
    CPIconButton _overflowButton;
    CPIconButton _reactionButton;
    /**
     * Edge length of each square hover button, read from the overflow button's sizing guide; the
     * reaction button is built with the same guide style.
     */
    int _hoverButtonSize;
    /**
     * Gap used at the outer edges and between the buttons, both in layout and in the measured
     * size.
     */
    int _hoverButtonSpacing;
    int _iconAreaSize;
    /**
     * Supplies the clipboard payload when Copy is chosen, so the owner of this view decides what
     * gets copied.
     */
    ObjectExecutionBlock _getClipboardData;

    public EMChatMessageOverflowAreaView(ObjectExecutionBlock getClipboardData)
    {
        _overflowButton = new CPIconButton(CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.MINIMAL);
        _overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
        // Both buttons start hidden; updateHoverState reveals them.
        _overflowButton.setIsHidden(true);
        _overflowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                overflowClicked();
            }
        });
        addView(_overflowButton);

        _reactionButton = new CPIconButton(CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.MINIMAL);
        _reactionButton.setIcon(UIPathIcons.icons().getEmojiIcon());
        _reactionButton.setIsHidden(true);
        _reactionButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                showReactionPicker(_reactionButton);
            }
        });
        addView(_reactionButton);

        // Read after the buttons exist, because the size comes from the overflow button's sizing
        // guide.
        _hoverButtonSize = _overflowButton.getSizingGuide().getSize();
        _hoverButtonSpacing = ThemeManager.theme().getPadding5();
        // Room for two buttons, each with one gap; for example, a button size of 20 and spacing of
        // 5 give 50.
        _iconAreaSize = (_hoverButtonSize + _hoverButtonSpacing) * 2;
        _getClipboardData = getClipboardData;
    }

    public void setMessage(String value)
    {
        _messageId = value;
    }

    private void overflowClicked()
    {
        // Built fresh on each click, so the menu reflects the message's current edit rights and
        // text.
        ArrayList actions = new ArrayList();
        addStandardOverflowItems(actions);
        CPPopupManager.showList(_overflowButton, this, actions, CPPopupPosition.AUTO, null, null);
    }

    /**
     * The helper fills a throwaway list, so this only asks the question.
     */
    private boolean getHasStandardOverflowItems()
    {
        return standardOverflowItemsHelper(new ArrayList());
    }

    private void addStandardOverflowItems(ArrayList actions)
    {
        standardOverflowItemsHelper(actions);
    }

    protected EMChatMessage getMessage()
    {
        return EMChatLog.resolveMessage(_messageId);
    }
    /**
     * Appends groups in this order: Edit and Copy, then document items, then app extension items,
     * then Delete. A spacer goes before each later group when the list already has entries. Items
     * are added only when actions is non-null. The result is whether the list ended non-empty, and
     * nothing is added when the message can't be resolved.
     */
    private boolean standardOverflowItemsHelper(final ArrayList actions)
    {
        EMChatMessage message = getMessage();

        if (message != null) {
            // Edit is offered only in an editable chat, for a message that allows editing and
            // carries no action type.
            if (getCanEditChat() && message.getCanEdit() && message.getActionType() == null) {
                if (actions != null) {
                    actions.add(new CPPopupListItem(
                            EMIcons.icons().getEditIcon(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.editMessage),
                            null,
                            new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(Object object) {
                                    editMessage();
                                    return true;
                                }
                            }));
                }
            }

            // Copy appears only when the message has non-empty text.
            if (CPStringUtility.isNullOrEmpty(message.getText()) == false) {
                if (actions != null) {
                    actions.add(new CPPopupListItem(
                            EMIcons.icons().getCopyIcon(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyMessageText),
                            null,
                            new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(Object object) {
                                    copyTextToClipboard();
                                    return true;
                                }
                            }));
                }
            }

            if (actions != null) {
                // The spacer is added only if Edit or Copy came first, so the list never opens
                // with a divider.
                if (actions.size() > 0)
                    actions.add(new CPPopupListItemSpacer());

                // The manager appends document-level items for this message's identifier directly
                // into the same list.
                EMChatMessageManager.manager().addDocumentOverflowItems(null, message.getIdentifier(), null, actions, false);

                // Extension items are collected into a separate list first, so a spacer is
                // inserted only when the app actually supplies some.
                ArrayList array = new ArrayList();
                EMApplication.getAppInfo().extendChatMessageOverflowItems(array, message);

                if (array.size() > 0) {
                    actions.add(new CPPopupListItemSpacer());
                    ArrayUtility.addToCPReadOnlyList(actions, array);
                }
            }

            // Delete is offered only for the user's own messages in an editable chat, and it
            // always comes last.
            if (message.getIsMine() && getCanEditChat() && actions != null) {
                if (actions.size() > 0)
                    actions.add(new CPPopupListItemSpacer());

                actions.add(new CPPopupListDeleteItem(
                        EMIcons.icons().getTrashIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteMessage),
                        null,
                        new CancellableObjectBlock() {
                            @Override
                            public boolean invoke(Object object) {
                                deleteMessage();
                                return true;
                            }
                        }));
            }
        }
        // For example, an editable own message with text yields Edit, Copy, a spacer, any document
        // items, a spacer and Delete, so this returns true.
        return actions.size() > 0;
    }

    public void editMessage()
    {
        // The chat id picks the chat area view, and the in-chat message id tells that view which
        // message to edit; nothing happens if no area view is found for the chat.
        EMChatAreaView areaView = EMChatMessageManager.getChatAreaView(EMChatLog.getChatId(_messageId));
        if (areaView != null)
        {
            areaView.editMessage(EMChatLog.getMessageId(_messageId));
        }
    }

    private void deleteMessage()
    {
        // Deletes first, then records the analytics event under the chat's category.
        getMessage().del();
        EMGoogleAnalyticsUtility.registerEvent(EMChatManager.resolveChatCategoryById(EMChatLog.getChatId(_messageId)),
                EMGoogleAnalyticsConstants.actionDeleted, EMGoogleAnalyticsConstants.labelChatMessage);
    }

    private void copyTextToClipboard() {
        // The payload comes from the block given to the constructor. The user is then told the
        // text was copied, and the copy is recorded in analytics.
        CPClipboardData data = (CPClipboardData)_getClipboardData.invoke();
        NativeUIUtility.utility().copyToClipboard(data);
        CPPopupManager.notifyPositiveMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.messageAddedToClipboard), null, null);
        EMGoogleAnalyticsUtility.registerEvent(EMChatManager.resolveChatCategoryById(EMChatLog.getChatId(_messageId)),
                EMGoogleAnalyticsConstants.actionCopied, EMGoogleAnalyticsConstants.labelChatMessage);
    }

    private void showReactionPicker(CPViewBase anchorView)
    {
        // One grid cell per supported reaction, shown four to a row.
        ArrayList items = new ArrayList();
        ArrayList reactions = EMChatMessage.resolveSupportedReactions();

        for (int x = 0; x < reactions.size(); x++)
        {
            String reaction = (String)reactions.get(x);
            items.add(createReactionPopupItem(reaction));
        }

        CPPopupManager.showGrid(anchorView, this, items, 4, CPPopupPosition.AUTO, null, null);
    }

    private CPPopupListItem createReactionPopupItem(String reaction)
    {
        // The icon reflects whether the current user already reacted, so reactions already chosen
        // look selected.
        PathIcon icon = EMChatMessage.resolveIconForReaction(reaction, getMessage().didIReact(reaction));

        // The reaction string is the item's value and comes back as the object argument when the
        // item is picked.
        return new CPPopupListItem(icon, null, reaction, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                reactionSelected((String)object);
                return true;
            }
        });
    }

    private void reactionSelected(String reaction)
    {
        EMChatMessage chatMessage = getMessage();

        // Toggles the reaction: picking one the user already gave removes it, and picking any
        // other adds it.
        if (chatMessage.didIReact(reaction))
        {
            chatMessage.removeReaction(reaction);
        }
        else
        {
            chatMessage.addReaction(reaction);
        }
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Buttons sit one spacing in from the top-left corner.
        int x = _hoverButtonSpacing;
        int y = x;

        // The reaction button comes first and pushes the overflow button one button plus one gap
        // to the right; without edit rights, the overflow button takes the first slot.
        if (getCanEditChat())
        {
            measureView(_reactionButton, x, y, _hoverButtonSize, _hoverButtonSize);
            x += _hoverButtonSize + _hoverButtonSpacing;
        }

        if (getHasStandardOverflowItems())
        {
            measureView(_overflowButton, x, y, _hoverButtonSize, _hoverButtonSize);
        }
    }

    @Override
    public int getCalculatedWidth()
    {
        int width = 0;

        // With both buttons, the width is two buttons and three gaps: for size 20 and spacing 5
        // that is 55. Otherwise it is one button with a gap on each side, which gives 30; this is
        // also returned when neither button applies.
        if (getHasStandardOverflowItems() && getCanEditChat())
        {
            width = _hoverButtonSize * 2;
            width += _hoverButtonSpacing * 3;
        }
        else
        {
            width = _hoverButtonSize;
            width += _hoverButtonSpacing * 2;
        }

        return width;
    }

    @Override
    public int getCalculatedHeight()
    {
        // One row of buttons with a gap above and below.
        int height = _hoverButtonSize;
        height += _hoverButtonSpacing * 2;
        return height;
    }

    public void updateHoverState(boolean isHovered)
    {
        // Both buttons are shown on hover, then each one with nothing to offer is hidden again, so
        // hovering never reveals an empty menu or a reaction button the user can't use.
        _overflowButton.setIsHidden(!isHovered);
        _reactionButton.setIsHidden(!isHovered);

        if (!getHasStandardOverflowItems())
        {
            _overflowButton.setIsHidden(true);
        }

        if (!getCanEditChat())
        {
            _reactionButton.setIsHidden(true);
        }
    }

    protected boolean getCanEditChat()
    {
        // Edit rights come from the chat's document or info, resolved from the chat id in
        // _messageId; with no chat id, the user is treated as unable to edit.
        String chatId = EMChatLog.getChatId(_messageId);

        if (chatId != null){
            return EMUserFileManager.canEdit(EMChatManager.manager().getDocumentOrInfo(chatId));
        }

        return false;
    }

    /**
     * On long press, one popup replaces the hover buttons. With edit rights it is a grid of
     * reactions followed by the overflow items; without them it is a plain list of overflow items.
     */
    public void onLongPress(CPViewBase targetView)
    {
        ArrayList items = new ArrayList();

        if (getCanEditChat())
        {
            ArrayList reactions = EMChatMessage.resolveSupportedReactions();

            for (int x = 0; x < reactions.size(); x++)
            {
                String reaction = (String)reactions.get(x);
                items.add(createReactionPopupItem(reaction));
            }

            ArrayList overFlowItems = new ArrayList();
            addStandardOverflowItems(overFlowItems);

            if (overFlowItems.size() > 0)
            {
                // A leading spacer separates the reactions from the menu items, and it is added
                // only when menu items exist.
                overFlowItems.add(0, new CPPopupListItemSpacer());
            }

            for (int x = 0; x < overFlowItems.size(); x++)
            {
                CPPopupListItemBase item = (CPPopupListItemBase)overFlowItems.get(x);
                // Menu items are flagged to stretch in the grid, unlike the reaction cells before
                // them.
                item.shouldStretch = true;
                items.add(item);
            }

            CPPopupManager.showGrid(targetView, targetView, items, 4, CPPopupPosition.AUTO, null, null);
        }
        else
        {
            addStandardOverflowItems(items);
            CPPopupManager.showList(targetView, targetView, items, CPPopupPosition.AUTO, null, null);
        }
    }

    /**
     * Opts this view into the base class's delayed mouse-down handling.
     */
    @Override
    protected boolean getUsesMouseDownDelayed()
    {
        return true;
    }
}
