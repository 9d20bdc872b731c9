/*
 * Popup list row for a team member item, showing either a member avatar or a team-kind icon on the
 * left, with the item's title and a subtitle. processItem decides which left view is visible and
 * fills the labels, and layoutLeftContentArea reads that visibility to lay out the matching view.
 */
package com.lorvotor.controls;

public class EMTeamMemberPopupCell extends CPPopupListViewCellBase
{
    EMMultiTeamIconView _iconView;
    PathIconView _teamView;

    public EMTeamMemberPopupCell(String cellIdentifier) {
        super(cellIdentifier);

        _iconView = new EMMultiTeamIconView();
        this.addView(_iconView);

        _teamView = new PathIconView();
        this.addView(_teamView);

        this.setIconRestOpacity(1);
    }

    @Override
    protected void processItem(CPPopupListItemBase item) {
        super.processItem(item);

        EMTeamMemberPopupItem memberItem = (EMTeamMemberPopupItem)item;

        setData(memberItem);
        getTextLabel().setText( memberItem.title );

        // A member that is neither a person nor a group counts as a workgroup, but only if its
        // document is found by identifier; otherwise the row falls back to the avatar.
        boolean workgroup = (!memberItem.getMember().getIsPerson() && !memberItem.getMember().getIsGroup());

        EMGroupBase doc = null;
        if (workgroup)
        {
            doc = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(memberItem.getMember().getIdentifier());
            if (doc == null)
                workgroup = false;
        }

        _iconView.setIsHidden( workgroup );
        _teamView.setIsHidden( !workgroup );
        if (workgroup)
        {
            // Only organizations and workspaces or projects set an icon here; any other workgroup
            // kind keeps the icon the view already holds.
            if (memberItem.getMember().getIsOrg()) {
                _teamView.setIcon(EMIcons.icons().getOrganizationIcon());
            } else if (memberItem.getMember().getIsWorkspace() || memberItem.getMember().getIsProject()) {
                _teamView.setIcon(EMIcons.icons().getWorkspaceIcon());
            }
            _teamView.render(false);

            // Workgroups show the team name from the looked-up document instead of the item's
            // subtitle.
            getSubTextLabel().setText(doc.getTeamName());
        }
        else
        {
            _iconView.setMember(memberItem.getMember());
            getSubTextLabel().setText( memberItem.subTitle );
        }
    }

    protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide sizingGuide)
    {
        // The visible left view decides the layout; if the avatar can't be laid out with a corner
        // radius, the base layout is used.
        if (!_teamView.getIsHidden()) {
            layoutIcon(_teamView, 0, x, y, sizingGuide);

        } else if (!layoutIconWithCornerRadius(_iconView,0, x, y,sizingGuide)) {
            super.layoutLeftContentArea(x, y, sizingGuide);

        }
    }

    public void unload()
    {
        super.unload();

        _iconView.unload();
    }

    public boolean getHasLeftContent() {
        return true;
    }


}
