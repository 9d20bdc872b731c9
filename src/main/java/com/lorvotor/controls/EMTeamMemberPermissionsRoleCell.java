/*
 * Renders a team member row that, for a pending member the viewer can edit, shows grant and deny
 * controls in place of the inherited right button. The constructor builds two pairs of controls,
 * labeled buttons and compact icon buttons, all hidden and added to the content container. On each
 * layout, textLabelAreaChanged picks which pair to show from the available width. Grant either
 * invokes the grant block directly or opens a popup of roles filtered for the member's doc type,
 * and a role picked there reaches the grant block through roleSelectedAction; deny hands the row's
 * data to the deny block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
public class EMTeamMemberPermissionsRoleCell extends EMTeamMemberCell
{
    /**
     * Spacing read from the theme once at construction; it is both the gap at the right edge and
     * part of the usable-width arithmetic in textLabelAreaChanged.
     */
    int _padding = ThemeManager.theme().getPadding10();
	StringObjectBlock _grantBlock;
    ObjectBlock _denyBlock;
	/**
	 * Roles offered when granting; null or empty means grant needs no role choice and the grant
	 * block is called with a null role key.
	 */
	ArrayList _grantRoles;
	/**
	 * Labeled grant and deny buttons, shown when the laid-out width exceeds the theme's small
	 * dialog width.
	 */
	CPIconLabelButton _primaryButton;
	CPIconLabelButton _secondaryButton;
	/**
	 * Icon-only grant and deny buttons used instead of the labeled pair in narrow areas; each pair
	 * calls the same grant and deny handlers.
	 */
	CPIconButton _primarySmallButton;
	CPIconButton _secondarySmallButton;

	public EMTeamMemberPermissionsRoleCell(
		String cellIdentifier,
		String cellStyle,
		String myUserId,
		StringObjectBlock grantBlock,
		ObjectBlock denyBlock,
        ObjectBlock removeUserAction,
        ObjectBlock resendAction,
        ObjectBlock resendAllAction,
        StringForObjectBlock itemDeleteTitle,
        PathIcon removeSelfIcon,
        String removeSelfText,
        ArrayList roles,
        ArrayList supportedRoles,
        ArrayList grantRoles,
		boolean showRoles,
        boolean showResend,
        boolean showRemove,
        boolean canEdit,
        boolean canRemoveOthers)
    {
        super(cellIdentifier, cellStyle, myUserId,
                removeUserAction,resendAction, resendAllAction,
                itemDeleteTitle, removeSelfIcon, removeSelfText,
                roles, supportedRoles, showRoles, showResend, showRemove, canEdit, canRemoveOthers);

        _grantBlock = grantBlock;
        _denyBlock = denyBlock;
    	_grantRoles = grantRoles;

        // Passed to the labeled grant button's constructor; true only when at least one grant role
        // exists.
        boolean showGrant = _grantRoles != null && _grantRoles.size() > 0;

        _primaryButton = new CPIconLabelButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.ACCENT_SMALL, showGrant);
        _primaryButton.setIgnoreDisabledOpacity(true);
        _primaryButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.grant));
        _primaryButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // The pressed button is passed so that the role popup is anchored below whichever
                // grant button was used.
                grantClicked(_primaryButton);
            }
        });
        // All four buttons start hidden; only textLabelAreaChanged reveals a pair, and only for a
        // pending member when editing is allowed.
        _primaryButton.setIsHidden(true);

        getContentContainer().addView(_primaryButton);

        _secondaryButton = new CPIconLabelButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.BORDERED_SMALL);
        _secondaryButton.setFont(ThemeManager.theme().getRegularFont());
        _secondaryButton.setIgnoreDisabledOpacity(true);
        _secondaryButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deny));
        _secondaryButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                denyClicked();
            }
        });
        _secondaryButton.setIsHidden(true);

        getContentContainer().addView(_secondaryButton);


        _primarySmallButton = new CPIconButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.ACCENT);
        _primarySmallButton.setIgnoreDisabledOpacity(true);
        _primarySmallButton.setIcon(UIPathIcons.icons().getCheckedIcon());
        _primarySmallButton.setOutlineOnly(false);
        _primarySmallButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.grant),null);
        _primarySmallButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                grantClicked(_primarySmallButton);
            }
        });
        _primarySmallButton.setIsHidden(true);

        getContentContainer().addView(_primarySmallButton);

        _secondarySmallButton = new CPIconButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.BORDERED);
        _secondarySmallButton.setIgnoreDisabledOpacity(true);
        _secondarySmallButton.setIcon(EMIcons.icons().getCloseIcon());
        _secondarySmallButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deny),null);
        _secondarySmallButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                denyClicked();
            }
        });
        _secondarySmallButton.setIsHidden(true);

        getContentContainer().addView(_secondarySmallButton);

    }

    void grantClicked(CPViewBase anchor)
    {
        // With no grant roles there is nothing to choose, so the grant block gets a null role key
        // and the member directly; the grant block must be set for this path.
        if (_grantRoles == null || _grantRoles.size() == 0)
        {
            // treat this like the default action if there are no grant roles defined
            _grantBlock.invoke(null, getData());
        }
        else {

            // getData is cast to EMMember, so the cell's data must be a member whenever a role
            // list is built.
            EMMember member = (EMMember) getData();

            // now filter the roles list so we don't show roles that aren't actually valid for this member
            ArrayList items = new ArrayList();
            for (int i = 0; i<_grantRoles.size(); ++i)
            {
                EMRoleInfo role = (EMRoleInfo)_grantRoles.get(i);
                // Roles whose doc-type restrictions exclude the member's doc type are dropped; if
                // every role is dropped, the popup is shown with an empty list.
                if (!isRestrictedRole(role.getDocTypeRestrictions(),member.getDocType())) {
                    items.add(createRolePopupItem(role));
                }
            }

            CPPopupManager.showList(anchor, anchor, items, CPPopupPosition.BELOW, null, null);
        }
    }

    @Override
    protected void roleSelectedAction(String roleKey, EMMember member) {
        // A role picked from the grant popup arrives here: a pending member is granted it through
        // the grant block (skipped if that block is null), while other members go through the
        // inherited role change.
        if (getIsPendingMember()) {
            // grant this role to this member.
            if(_grantBlock != null) {
                _grantBlock.invoke(roleKey, member);
            }
        }
        else {
            super.roleSelectedAction(roleKey, member);
        }
    }

    @Override
    protected void denyClicked() {
        // Both deny buttons route here; a null deny block makes deny a no-op.
        if (_denyBlock != null) {
            _denyBlock.invoke(getData());
        }
    }

    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height) {
        // The labeled grant button is measured before the branch because its width and height are
        // needed for the wide layout.
        _primaryButton.calculateSizeToFit();
        int buttonHeight = _primaryButton.getCalculatedHeight();
        int buttonWidth = _primaryButton.getCalculatedWidth();

        if (getIsPendingMember() && getCanEdit()) {
            int usableWidth = width;
            // A width equal to the small dialog width still counts as narrow. Example with x 0,
            // width 300, icon size 32, padding 10: leftAxis is 258, so grant sits at 226 and deny
            // at 258, ending 10 short of the right edge, and 300 - (64 + 20) = 216 is returned.
            if (ThemeManager.theme().getSmallDialogWidth() >= width) {
                // Use the small icon buttons when the area is narrow
                _primaryButton.setIsHidden(true);
                _secondaryButton.setIsHidden(true);
                _primarySmallButton.setIsHidden(false);
                _secondarySmallButton.setIsHidden(false);

                _primarySmallButton.calculateSizeToFit();
                int smallButtonSize = _primarySmallButton.getCalculatedHeight();

                int leftAxis = x + width - smallButtonSize - _padding;
                // The icon buttons are centered vertically in the whole cell height, not within
                // the passed y and height.
                int centerY = getCurrentHeight() / 2 - smallButtonSize / 2;
                getContentContainer().measureView(_primarySmallButton, leftAxis - smallButtonSize, centerY, smallButtonSize, smallButtonSize, getResolveRightButtonOpacity());
                getContentContainer().measureView(_secondarySmallButton, leftAxis, centerY, smallButtonSize, smallButtonSize, getResolveRightButtonOpacity());

                usableWidth = width - (2 * smallButtonSize + 2 * _padding);

            }  else {
                // Use the labeled buttons otherwise
                _primaryButton.setIsHidden(false);
                _secondaryButton.setIsHidden(false);
                _primarySmallButton.setIsHidden(true);
                _secondarySmallButton.setIsHidden(true);

                _secondaryButton.calculateSizeToFit();
                int cancelHeight= _secondaryButton.getCalculatedHeight();
                int cancelWidth= _secondaryButton.getCalculatedWidth();
                // Deny is right-aligned one padding from the right edge and grant sits directly to
                // its left. Example with width 400, deny 60 wide, grant 70 wide, padding 10:
                // leftAxis is 330, grant starts at 260, and 400 - (130 + 20) = 250 is returned.
                int leftAxis = x + width - cancelWidth - _padding;

                getContentContainer().measureView(_primaryButton, leftAxis - buttonWidth, getCurrentHeight() / 2 - buttonHeight / 2, buttonWidth, buttonHeight, getResolveRightButtonOpacity());
                getContentContainer().measureView(_secondaryButton, leftAxis, getCurrentHeight() / 2 - cancelHeight / 2, cancelWidth, cancelHeight, getResolveRightButtonOpacity());

                usableWidth = width - (cancelWidth + buttonWidth + 2 * _padding);
            }
            // The returned width is what remains for the text labels after the buttons and padding
            // are reserved.
            return usableWidth;
        } else {
            // Outside the pending-and-editable case all grant and deny controls are hidden, the
            // inherited right button is shown again, and the base class computes the layout.
            _primaryButton.setIsHidden(true);
            _secondaryButton.setIsHidden(true);
            _primarySmallButton.setIsHidden(true);
            _secondarySmallButton.setIsHidden(true);
            getRightButton().setIsHidden(false);

            return super.textLabelAreaChanged(x, y, width, height);
        }
    }



}
