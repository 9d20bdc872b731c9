/*
 * Popup content that lists a chat's members in a single-column grid, with an optional "add
 * members" button above it. The constructor builds the row data once: the current user goes first
 * and the others follow in chat order. It also decides whether rows may offer removal, which is
 * true when the current user is a member or can admin a group member's document. Removal goes
 * through a confirmation dialog, then removes the member and closes the popup; adding members also
 * closes the popup once it finishes. show opens the view below its parent, and the popup id stored
 * through setPopupId is what close needs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPrivateChatMembersView extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate
{
    CPIconLabelButton _addMembersButton;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    boolean _canRemoveMembers;
    String _chatId;

    public EMPrivateChatMembersView(String chatId)
    {
        _chatId = chatId;

        // The add button exists only when the user can edit the chat; layout and height both check
        // it for null.
        if (EMUserFileManager.canEdit(getChat()))
        {
            _addMembersButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
            _addMembersButton.setIcon(EMIcons.icons().getPlusIcon());
            _addMembersButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addMembers));
            _addMembersButton.addClickHandler(new PointExecutionBlock()
                        {
                            @Override
                            public void invoke(int left, int top)
                            {
                                EMPrivateChatMembersView.this.addMembers();
                            }
                        }
            );
            addView(_addMembersButton);
        }

        _gridView = new CPGridView();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        // Row height comes from the medium item guide, the same guide the cells use, so
        // getCalculatedHeight can count rows times rowHeight.
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuideName()).getHeight();
        addView(_gridView);

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
            new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
                {
                    @Override
                    public CPGridViewCellBase invoke(String itemId)
                    {
                        return EMPrivateChatMembersView.this.createCell(itemId);
                    }
                })
            );

        ArrayList members = getChat().getActualMembers();

        ArrayList cellData = new ArrayList();

        // Example: members [A, me, B] give cellData [me, A, B] and removal rights. Once rights are
        // granted, later group members are no longer checked.
        _canRemoveMembers = false;

        String thisUserId = EMUserFileManager.getUserFile().getIdentifier();
        boolean addedAtTop = false;

        for (int i = 0; i < members.size(); i++)
        {
            EMChatMember member = (EMChatMember)members.get(i);
            String memberId = member.getIdentifier();
            // The current user is left out of the loop's list and inserted at index 0 afterwards.
            if (CPStringUtility.areStringsEqual(memberId, thisUserId))
            {
                _canRemoveMembers = true;
                addedAtTop = true;
            }
            else
            {
                if (!_canRemoveMembers && member.getIsGroup())
                {
                    // A group member whose linked document the user can admin also grants removal
                    // rights.
                    LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(member.getIdentifier());
                    if (doc != null && EMUserFileManager.canAdmin(doc))
                    {
                        _canRemoveMembers = true;
                    }
                }
                cellData.add(memberId);
            }
        }
        if (addedAtTop)
        {
            cellData.add(0, thisUserId);
        }

        _dsh.setData(cellData);

        _gridView.setDataSource(_dsh);
    }

    /**
     * Returns whatever showContentPopup returns; the popup opens below parentView with the
     * localized "members" title.
     */
    public static String show(String chatId, CPViewBase parentView)
    {
        return CPPopupManager.showContentPopup(parentView,
            parentView,
            new EMPrivateChatMembersView(chatId),
            -1,
            -1,
            CPPopupPosition.BELOW,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.members),
            null);
    }

    private CPGridViewCellBase createCell(String memberIdentifier)
    {
        // Every cell gets the removal flag as computed in the constructor.
        return new EMPrivateChatMemberCell(getSizingGuideName(), memberIdentifier, _chatId, _canRemoveMembers, new StringBlock()
            {
                @Override
                public void invoke(String s)
                {
                    EMPrivateChatMembersView.this.askToRemoveMember(s);
                }
            });
    }

    private void askToRemoveMember(String memberId)
    {
        EMChatMember member = getChat().memberForId(memberId);
        if (member != null)
        {
            String title;
            String message;
            String buttonTitle;

            // Removing yourself asks to leave the group. For others, the title uses their first
            // name and the message uses their full name.
            if (member.getIsMe())
            {
                title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.leaveGroupChatTitle);
                message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.leaveGroupChatQuestion);

                buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.leave);
            }
            else
            {
                title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeMemberFromGroupChatTitle), member.getFirstName());
                message = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeMemberFromGroupChatQuestion), member.getName());

                buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove);
            }

            // memberId is passed through the dialog and comes back as the block's argument;
            // cancelling runs no callback.
            CPPopupManager.ask(this,
                title,
                message,
                buttonTitle,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                ThemeManager.theme().getErrorColor().getNative(),
                memberId,
                new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object object)
                        {
                            EMPrivateChatMembersView.this.removeMember((String)object);
                        }
                    },
                null);
        }
    }

    private void removeMember(String memberId)
    {
        EMChatMember member = getChat().memberForId(memberId);
        // After the removal request, the popup closes instead of refreshing its grid.
        EMChatManager.removeMemberFromExistingChat(getChat(), member);

        close();
    }

    private void close()
    {
        // Needs the id stored by setPopupId when the popup was shown.
        CPPopupManager.closePopup(getPopupId(), true);
    }

    private String getSizingGuideName()
    {
        return CPTheme.itemGuideStyleMedium;
    }

    private void addMembers()
    {
        EMChatManager.manager().addMembersToChatClicked(_addMembersButton, getChat(), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        EMPrivateChatMembersView.this.close();
                    }
                }
        );
    }

    private EMChat getChat()
    {
        // The chat is looked up again on each call, so the current chat state is used.
        return EMChatManager.resolveChat(_chatId);
    }

    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        return value;
    }
    private String _popupId;
    @Override
    public String getPopupId()
    {
        return _popupId;
    }

    @Override
    public CPPopupPosition getForcedPopupPosition()
    {
        return CPPopupPosition.BELOW;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int topOfGrid = 0;

        if (_addMembersButton != null)
        {
            _addMembersButton.calculateSizeToFit();
            int buttonWidth = _addMembersButton.getCalculatedWidth();
            int buttonHeight = _addMembersButton.getCalculatedHeight();

            measureView(_addMembersButton, 0, 0, buttonWidth, buttonHeight, 1);

            topOfGrid += buttonHeight;
        }

        measureView(_gridView, 0, topOfGrid, width, height - topOfGrid, 1);
    }

    @Override
    public int getCalculatedWidth()
    {
        // Popup width is the chat view's preferred width minus padding on both sides, e.g. 400 -
        // 2*20 = 360.
        return EMPrivateChatView.getPreferredWidth() - ThemeManager.theme().getPadding20() * 2;
    }

    @Override
    public int getCalculatedHeight()
    {
        int height = 0;

        if (_addMembersButton != null)
        {
            _addMembersButton.calculateSizeToFit();
            height += _addMembersButton.getCalculatedHeight();
        }

        // Example: a 36-high button and 4 rows of 48 give 36 + 192 = 228.
        height += _dsh.getNumberOfRowsInSection(0) * _gridView.rowHeight;

        return height;
    }

    @Override
    public boolean canContentPopupBeFullScreen()
    {
        return true;
    }

    /**
     * No work is needed for these popup lifecycle callbacks.
     */
    @Override
    public void popupFinishedShowing()
    {
    }

    @Override
    public void contentPopupContainerSizeChanged(int width, int height)
    {
    }

    @Override
    public void popupClosing()
    {
    }

    @Override
    public void cleanupAfterPopupCloses()
    {
    }
}
