/*
 * The chat list panel: a header row, a search box and a discussion area listing chats, stacked top
 * to bottom by sizeChanged. The showChatListOnly flag picks the header: a title label plus a
 * drill-down "new chat" cell, or a single "start a conversation" link button. Only the chosen
 * header views are created, so the others stay null. The header and the discussion area's callback
 * both lead to newChatClicked, which asks the chat manager to start an invite with the current
 * user as the first member and reports the new chat id through chatSelectedBlock. Text typed in
 * the search box filters the discussion area's names, and unload is passed on to the discussion
 * area.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPrivateChatListView extends CPView
{
    boolean _showChatListOnly;
    /**
     * Width and height saved by sizeChanged and handed to the invite popup in list-only mode; both
     * are 0 until the first sizeChanged.
     */
    int _containerWidth;
    int _containerHeight;
    /**
     * Exists only when showChatListOnly is false; the title, label, cell and list item exist only
     * when it is true.
     */
    CPIconLabelButton _newChatButton;
    EMPrivateChatDiscussionAreaView _discussionView;
    CPDialogTextBox _filterChatsView;
    CPLabel _title;
    /**
     * Never added as a child view; sizeChanged only measures it to size the new chat cell.
     */
    CPLabel _newChatLabel;
    CPPopupListViewDrillItemCell _newChatCell;
    CPPopupListItem _newChatListItem;

    /**
     * Receives the id of a chat created through newChatClicked and is also passed down to the
     * discussion area.
     */
    StringBlock _chatSelectedBlock;

    public EMPrivateChatListView(StringBlock chatSelectedBlock, ExecutionBlock footerChatBlock, boolean showChatListOnly)
    {
        _showChatListOnly = showChatListOnly;
        _chatSelectedBlock = chatSelectedBlock;

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        if (showChatListOnly)
        {
            _title = new CPLabel();
            _title.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chatWithEllipsis));
            _title.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            _title.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
            addView(_title);

            _newChatLabel = new CPLabel();
            _newChatLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newChat));
            _newChatLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());

            // The drill-down item shows a plus icon in the accent text color with the localized
            // "new chat" text, and selecting it starts a new chat.
            _newChatListItem = new CPPopupListItem(EMIcons.icons().getPlusIcon(),
                    ThemeManager.theme().getAccentColorTextOnly().getColor(),
                    true,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.newChat),
                    null,
                    new CancellableObjectBlock()
                        {
                            @Override
                            public boolean invoke(Object o)
                            {
                                newChatClicked();
                                return false;
                            }
                        });
            _newChatListItem.setSupportsDrillDown(true);

            _newChatCell = new CPPopupListViewDrillItemCell("newChatCell");
            _newChatCell.setDrillIconColor(ThemeManager.theme().getAccentColor().getNative());
            _newChatCell.setRestOpacity(1.0);
            _newChatCell.setItem(_newChatListItem);
            addView(_newChatCell);
        }
        else
        {
            _newChatButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
            _newChatButton.setIcon(EMIcons.icons().getPlusIcon());
            _newChatButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAConvo));
            _newChatButton.addClickHandler(new PointExecutionBlock()
                                {
                                    @Override
                                    public void invoke(int left, int top)
                                    {
                                        EMPrivateChatListView.this.newChatClicked();
                                    }
                                }
            );
            addView(_newChatButton);
        }

        // search box, allows us to filter down items
        _filterChatsView = new CPDialogTextBox(false, CPTheme.itemGuideStyleMedium, "x");
        _filterChatsView.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchChats));
        // The filter runs again on each text change the box reports.
        _filterChatsView.registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                searchTextChanged();
            }
        });
        _filterChatsView.setIcon(UIPathIcons.icons().getSearchIcon());
        _filterChatsView.setOverrideHintTextOpacity(ThemeManager.theme().getRestOpacity());

        // The clear button is added hidden; searchTextChanged shows it once the trimmed text is
        // non-empty.
        _filterChatsView.addButton(EMIcons.icons().getCloseCircleIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear),
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        clearSearchBox();
                    }
                });
        _filterChatsView.toggleButton(false);
        addView(_filterChatsView);

        // The discussion area shares the selection and footer blocks, and its object callback
        // starts the same new-chat flow as the header.
        _discussionView = new EMPrivateChatDiscussionAreaView(_chatSelectedBlock, footerChatBlock, new ObjectBlock()
                                {
                                    @Override
                                    public void invoke(Object arg0)
                                    {
                                        EMPrivateChatListView.this.newChatClicked();
                                    }
                                },
                                showChatListOnly);
        addView(_discussionView);

        setShouldSteaFocusFromTextEditors(false);
    }

    private void searchTextChanged()
    {
        // Trimmed first, so whitespace-only text counts as empty: "  " hides the clear button and
        // filters with "".
        String text = NativeStringUtility.trim(_filterChatsView.getText());
        _filterChatsView.toggleButton(!CPStringUtility.isNullOrEmpty(text));

        // tell the view to filter!
        _discussionView.getDSH().searchNames(text);
    }

    public boolean getIsInEmptyState()
    {
        return _discussionView.getIsInEmptyState();
    }

    /**
     * The member list starts with only the current user's chat member; a successful invite reports
     * the new chat id to chatSelected.
     */
    private void newChatClicked()
    {
        ArrayList chatMembers = new ArrayList();
        chatMembers.add(EMChatManager.generateMyChatMember());
        StringBlock successBlock = new StringBlock()
            {
                @Override
                public void invoke(String chatId)
                {
                    EMPrivateChatListView.this.chatSelected(chatId);
                }
            };
        CloudErrorBlock errorBlock = new CloudErrorBlock()
            {
                // Failures give no feedback in this view.
                @Override
                public void invoke(CloudError error)
                {
                    // errors are ignored
                }
            };
        if (_showChatListOnly)
        {
            // In list-only mode the invite is anchored on the new chat cell and also receives the
            // saved container size.
            EMChatManager.manager().newChatInviteClicked(_newChatCell,
                    chatMembers,
                    _containerWidth,
                    _containerHeight,
                    true,
                    successBlock,
                    errorBlock);
        }
        else
        {
            // Otherwise it is anchored on the start-a-conversation button.
            EMChatManager.manager().newChatInviteClicked(_newChatButton, chatMembers, successBlock, errorBlock);
        }
    }

    private void clearSearchBox()
    {
        _filterChatsView.setText("");
    }

    public void setSmallMode(boolean value)
    {
        _discussionView.setSmallMode(value);
    }

    public void setChat(String id)
    {
        // The id is kept here and also sent to the discussion area, which shows the selection.
        _selectedChatId = id;

        _discussionView.setChatId(id);
    }

    String _selectedChatId;

    private void chatSelected(String id)
    {
        // With no block set, a newly created chat is not reported anywhere.
        if (_chatSelectedBlock != null)
        {
            _chatSelectedBlock.invoke(id);
        }
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        _containerWidth = width;
        _containerHeight = height;

        // Example: itemSize 40 and a title 20 high put the title at y 10; the search box sits at y
        // 40, 40 high; with a 3 padding the discussion area starts at 83 and fills height - 83.
        int itemSize = ThemeManager.theme().getSmallHitSize();
        int height2 = ThemeManager.theme().getSmallHitSize();
        int padding = ThemeManager.theme().getPadding15();

        int yPos = 0;
        if (_showChatListOnly)
        {
            int iconWidth = ThemeManager.theme().getLargeIconSize();

            _newChatLabel.calculateSizeToFit();
            // Cell width is two icon widths plus the label width plus padding, e.g. 24*2 + 70 + 5
            // = 123, placed flush right at width - 123.
            int width2 = (iconWidth * 2) + _newChatLabel.getCalculatedWidth() + ThemeManager.theme().getPadding5();

            _title.calculateSizeToFit();
            int titleWidth = _title.getCalculatedWidth();
            int titleHeight = _title.getCalculatedHeight();

            measureView(_title, padding, yPos + (itemSize / 2) - titleHeight / 2, titleWidth, titleHeight, 1);
            measureView(_newChatCell, width - width2, 0, width2, itemSize, 1);
        }
        else
        {
            _newChatButton.calculateSizeToFit();

            int buttonWidth = _newChatButton.getCalculatedWidth();
            int buttonHeight = _newChatButton.getCalculatedHeight();
            measureView(_newChatButton, 0, yPos + (itemSize / 2) - buttonHeight / 2, buttonWidth, buttonHeight, 1);
        }

        yPos += itemSize;

        measureView(_filterChatsView, padding, yPos, width - (padding * 2), height2, 1);
        yPos += height2 + ThemeManager.theme().getPadding3();

        measureView(_discussionView, 0, yPos, width, height - yPos, 1);
    }

    @Override
    public void unload()
    {
        super.unload();

        // The discussion area is unloaded after this view's own unload.
        _discussionView.unload();
    }
}
