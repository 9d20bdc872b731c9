/*
 * A grid cell for one member of a chat, whose data is the member id string. dataSet looks the
 * member up in the member manager, falls back to the chat's own member list, and then fills the
 * icon and name. A leave/remove button is created only when the user can edit the chat, the chat
 * has more than two members, and the owning view allows removal. Its icon is an exit icon for the
 * current user and a trash icon for others, and clicking it passes the member id to
 * removeMemberBlock.
 */
package com.lorvotor.controls;

public class EMPrivateChatMemberCell extends CPGridViewItemCell
{
    EMMultiTeamIconView _icon;
    CPIconButton _leaveRemoveButton;
    String _chatId;
    StringBlock _removeMemberBlock;

    public EMPrivateChatMemberCell(String sizingGuideName, String reuseIdentifier, String chatId, boolean canRemoveMembers, StringBlock removeMemberBlock)
    {
        super(sizingGuideName, reuseIdentifier);

        _chatId = chatId;
        _removeMemberBlock = removeMemberBlock;

        _icon = new EMMultiTeamIconView();
        getContentContainer().addView(_icon);

        EMChat chat = EMChatManager.resolveChatOrChatInfo(chatId);
        // All three conditions must hold: 3 members with edit rights and canRemoveMembers get a
        // button, while a 2-member chat never does.
        if (EMUserFileManager.canEdit(chat) && chat.getActualMembers().size() > 2 && canRemoveMembers)
        {
            _leaveRemoveButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);

            _leaveRemoveButton.addClickHandler(new PointExecutionBlock()
                    {
                        @Override
                        public void invoke(int left, int top)
                        {
                            EMPrivateChatMemberCell.this.leaveOrRemove();
                        }
                    }
            );

            getContentContainer().addView(_leaveRemoveButton);
        }

        // The cell is disabled, but disabled opacity is ignored, so it does not fade.
        disable();
        setIgnoreDisabledOpacity(true);
    }

    private void leaveOrRemove()
    {
        if (_removeMemberBlock != null)
        {
            // The member id comes from the cell data set by the grid.
            _removeMemberBlock.invoke((String)getData());
        }
    }

    @Override
    public boolean getHasLeftContent()
    {
        return true;
    }

    @Override
    public boolean getHasRightContent()
    {
        return true;
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        String memberId = (String)getData();

        EMMember member = EMMemberManager.getMember(memberId);
        if (member == null)
        {
            // fall back to the chat's own member list
            member = EMChatManager.resolveChat(_chatId).memberForId(memberId);
        }

        // An id found in neither list returns early and leaves the icon, label and button as they
        // were.
        if (member == null)
        {
            return;
        }

        _icon.setMember(member);

        getTextLabel().setText(member.getName());

        if (_leaveRemoveButton != null)
        {
            // The current user gets the exit icon (leave); anyone else gets the trash icon
            // (remove); update applies the new icon.
            if (member.getIsMe())
            {
                _leaveRemoveButton.setIcon(EMIcons.icons().getExitIcon());
                _leaveRemoveButton.update();
            }
            else
            {
                _leaveRemoveButton.setIcon(EMIcons.icons().getTrashIcon());
                _leaveRemoveButton.update();
            }
        }
    }

    @Override
    protected void layoutRightContentArea(int left, int top, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(left, top, layoutGuide);

        if (_leaveRemoveButton != null)
        {
            // The button is laid out only when the constructor created it.
            layoutButton(_leaveRemoveButton, false, false, top, layoutGuide);
        }
    }

    @Override
    protected void layoutLeftContentArea(int left, int top, CPItemLayoutGuide layoutGuide)
    {
        super.layoutLeftContentArea(left, top, layoutGuide);

        // custom icon
        layoutIcon(_icon, 0, left, top, layoutGuide);
    }
}
