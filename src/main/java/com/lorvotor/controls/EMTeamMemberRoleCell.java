/*
 * Grid cell for one team member with a right-side role picker that opens a popup for changing the
 * member's role or removing the member. The constructor builds key-to-title and supported-key
 * lookups once. dataSet then binds a member, decides from the current user, edit permissions and
 * edit mode whether the cell is clickable and shows a drop-down, and dims unvalidated members. A
 * click over the whole cell calls roleClicked, whose items lead either to roleSelected, which
 * updates the member in place and reports through the role-changed block, or to removeClicked,
 * which passes the member to the remove block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @hidden
 */
public class EMTeamMemberRoleCell extends CPGridViewItemDropDownCell
{
    private boolean _canEdit;

    public EMTeamMemberRoleCell(
            String cellIdentifier,
            String cellStyle,
            String myUserId,
            ObjectBlock removeUserAction,
            ObjectBlock roleChangedAction,
            PathIcon removeSelfIcon,
            String removeSelfText,
            ArrayList roles,
            ArrayList supportedRoles,
            boolean canRemoveOthers,
            boolean canRemoveMyself)
    {
        super(cellIdentifier, cellStyle);

        setCornerRadius(0);

        _myUserId = myUserId;
        _roles = roles;
        _supportedRoles = supportedRoles;
        _canRemoveMyself = canRemoveMyself;
        _canRemoveOthers = canRemoveOthers;
        _removeUserAction = removeUserAction;
        _removeSelfIcon = removeSelfIcon;
        _removeSelfText = removeSelfText;

        _teamIconView = new EMTeamIconView();
        addView(_teamIconView);

        // Both lookups and the role-changed block are set only when roles is non-empty;
        // supportedRoles must then be non-null.
        if (getHasRoles())
        {
            _displayNameForRole = new HashMap();
            for (int i = 0; i < _roles.size(); ++i)
            {
                EMRoleInfo role = (EMRoleInfo) _roles.get(i);
                _displayNameForRole.put(role.getKey(), role.getTitle());
            }

            _supportedRoleLookup = new HashMap();
            for (int i=0; i<_supportedRoles.size(); ++i) {
                EMRoleInfo role = (EMRoleInfo)_supportedRoles.get(i);
                // Used as a set: only the presence of a key is checked and the empty value is
                // never read.
                _supportedRoleLookup.put(role.getKey(), "");
            }

            _roleChangedAction = roleChangedAction;
        }


    }

    boolean _hasDropdown;
    boolean _isMe;
    double _memberOpacity;

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        // dataSet sets ENTIRE_CELL only for changeable members and sets ITEM_ONLY in checkbox mode
        // or for unchangeable members, so only the first case opens the role popup from here.
        if (getRightButtonHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
        {
            roleClicked();
        }
    }

    String _myUserId;

    ArrayList _roles;
    ArrayList _supportedRoles;

    private boolean getHasRoles()
    {
        return _roles != null && _roles.size() > 0;
    }

    boolean _canRemoveMyself;

    public boolean setCanRemoveMyself(boolean value)
    {
        this._canRemoveMyself = value;
        return value;
    }

    public boolean getCanRemoveMyself()
    {
        return this._canRemoveMyself;
    }

    boolean _canRemoveOthers;
    ObjectBlock _removeUserAction;

    PathIcon _removeSelfIcon;
    String _removeSelfText;

    EMTeamIconView _teamIconView;

    HashMap _displayNameForRole;
    HashMap _supportedRoleLookup;

    ObjectBlock _roleChangedAction;

    @Override
    protected void dataSet()
    {
        super.dataSet();
        EMMember member = (EMMember) getData();

        _teamIconView.setMember(member);


        _isMe = false;
        // The current user is matched by identifier; a null id on either side means the member is
        // not the current user.
        if (member.getIdentifier() != null && _myUserId != null && member.getIdentifier().equals(_myUserId)) {
            _isMe = true;
        }

        getTextLabel().setText( member.getName() );
        getSubTextLabel().setText( member.getEmail() );

        _hasDropdown = false;

        if (getHasRoles())
        {
            // A role key missing from the title map leaves the picker text null.
            getRolePickerButton().setText((String) _displayNameForRole.get(member.getRole()));

            // For the current user only canRemoveMyself matters; for others, canEdit false blocks
            // changes, and with canEdit true either a supported role change or permission to
            // remove others is enough. canEdit is read here, so setCanEdit must be called before
            // the data is set.
            boolean canChange = _isMe ? _canRemoveMyself : getCanEdit() && (doesMemberSupportRoleChanges(member) || _canRemoveOthers );

            // Checkbox edit mode takes the whole cell for selection, so the picker keeps only its
            // own hit area and shows no drop-down even when changes are allowed.
            if( getEditMode() == CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA)
            {
                setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
                _hasDropdown = false;
                setIsEditable(false);
            }
            else if (canChange)
            {
                setRightButtonHitArea( CPGridViewCellItemHitArea.ENTIRE_CELL );
                _hasDropdown = true;
                this.setIsEditable(true);
                this.enable();
                this.setIgnoreDisabledOpacity(false);
            }
            else
            {
                this.setRightButtonHitArea( CPGridViewCellItemHitArea.ITEM_ONLY );
                _hasDropdown = false;
                this.setIsEditable(false);
                this.disable();
                this.setIgnoreDisabledOpacity(true);
            }
        }

        _memberOpacity = 1;
        // Unvalidated members are dimmed only when a current user id was given; this opacity also
        // feeds the subviews and the right button.
        if (!member.getValidated() && _myUserId != null)
        {
            _memberOpacity = ThemeManager.theme().getDisabledOpacity();
        }
        setRestOpacity(_memberOpacity);
    }

    protected double getSubviewOpacity() {
        return _memberOpacity;
    }

    private void addRolePopupItemsToList( ArrayList list )
    {
        for (int i = 0; i < _supportedRoles.size(); ++i) {
            list.add(this.createRolePopupItem((EMRoleInfo) _supportedRoles.get(i)));
        }

    }

    private void addCurrentRoleOnly (ArrayList list) {
        EMMember member = (EMMember) getData();
        String currentRole = member.getRole();

        for (int i=0; i<_supportedRoles.size(); ++i) {
            EMRoleInfo role = (EMRoleInfo)_supportedRoles.get(i);
            if (role.getKey().equals(currentRole)) {
                list.add(this.createRolePopupItem(role));
                break;
            }
        }
    }

    private CPPopupListItem createRolePopupItem(EMRoleInfo role)
    {
        EMMember member = (EMMember) getData();
        String currentRole = member.getRole();

        // The item is checked when its key equals the member's current role; the member's role
        // must be non-null for this equals call.
        CPPopupListItem roleSelectItem = new CPPopupListItem(null, 0, role.getTitle(), role.getSubTitle(), currentRole.equals(role.getKey()), role, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object userInfo)
            {
                roleSelected((EMRoleInfo) userInfo);
                return true;
            }
        });
        return roleSelectItem;
    }

    private void roleSelected(EMRoleInfo role)
    {
        EMMember member = (EMMember) getData();

        // Picking the role already held does nothing, so the callback fires only on a real change.
        // The member is changed in place, and the size is recomputed because the new title can
        // have a different width.
        if (!member.getRole().equals(role.getKey()))
        {
            member.setRole(role.getKey());

            getRolePickerButton().setText(role.getTitle());

            triggerSizeChanged();

            if (_roleChangedAction != null)
                _roleChangedAction.invoke(member);
        }

    }

    /**
     * Example: with supported roles viewer and editor, a validated member holding editor can
     * change roles; one holding a role outside that pair cannot, and a single supported role never
     * allows changes.
     */
    protected boolean doesMemberSupportRoleChanges(EMMember member)
    {
        return (member.getValidated() ||
                member.getIdentifier() == null ||
                member.getKind() != null ) && _supportedRoles.size() > 1 && NativeDictionaryUtility.containsKey(_supportedRoleLookup, member.getRole());
    }

    private void roleClicked()
    {
        ArrayList list = new ArrayList();

        // For other members the popup lists all supported roles when changes are allowed,
        // otherwise only the current role, which gives an empty list if that role is unsupported;
        // the spacer is added only after a non-empty list.
        if (!_isMe) {
            EMMember member = (EMMember) getData();

            if (doesMemberSupportRoleChanges(member)) {
                this.addRolePopupItemsToList(list);
            } else {
                this.addCurrentRoleOnly(list);
            }

            if (_canRemoveOthers) {
                if (list.size() > 0)
                    list.add(new CPPopupListItemSpacer());

                CPPopupListDeleteItem removeItem = new CPPopupListDeleteItem(EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object userInfo) {
                        removeClicked();
                        return true;
                    }
                });

                removeItem.selectionMode = CPPopupListItemSelectionMode.NONE;
                list.add(removeItem);
            }
        }
        else if (_canRemoveMyself)
        {
            this.addCurrentRoleOnly(list);

            list.add(new CPPopupListItemSpacer());

            CPPopupListDeleteItem removeItem = new CPPopupListDeleteItem(_removeSelfIcon, _removeSelfText, null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object userInfo) {
                    removeClicked();
                    return true;
                }
            });

            removeItem.selectionMode = CPPopupListItemSelectionMode.NONE;
            list.add(removeItem);
        }

        CPIconLabelButton rolePickerButton = getRolePickerButton();
        CPPopupManager.showList(rolePickerButton, rolePickerButton, list, CPPopupPosition.BELOW, null, null);
    }

    private void removeClicked()
    {
        if (_removeUserAction != null)
            _removeUserAction.invoke(getData());
    }

    public boolean setCanEdit( boolean canEdit)
    {
        this._canEdit = canEdit;
        return canEdit;
    }

    public boolean getCanEdit()
    {
        return this._canEdit;
    }

    protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide sizingGuide)
    {
        if (!layoutIconWithCornerRadius(_teamIconView,0, x, y, sizingGuide))
            super.layoutLeftContentArea(x, y, sizingGuide);
    }

    private CPIconLabelButton getRolePickerButton()
    {
        return getRightButton();
    }

    protected double getResolveRightButtonOpacity()
    {
        return resolveOpacity(_memberOpacity, false);
    }

    protected boolean getButtonHasDropDownIndicator()
    {
        return _hasDropdown;
    }

    public void unload()
    {
        super.unload();

        _teamIconView.unload();
    }

    public boolean getHasLeftContent() {
        return true;
    }


}
