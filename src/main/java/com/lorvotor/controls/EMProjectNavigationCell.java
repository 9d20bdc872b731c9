/*
 * Shows one navigation row that works in one of two modes, chosen in updateUI by the document type
 * of the workspace it is given. In project mode the row is selectable, has an overflow menu and
 * can show an unread state. In team mode the row is disabled and shows a button that counts the
 * team's workspaces the user does not follow; clicking it opens a popup list where each one can be
 * navigated to or, if editable, joined. updateUI builds the not-following ID list that
 * notFollowingClicked later reads. setupProject registers for soft notifications and unregister
 * releases that registration. receivedSoftNotification relays the cell when the unread flag flips,
 * and getHasUnread reports false whenever the team button is visible.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMProjectNavigationCell extends EMTeamProjectBaseCell implements EMSoftNotificationDelegate
{
    /**
     * Workspace IDs that belong to the team but are missing from its ordered following list. It is
     * set to null in project mode and rebuilt on every team-mode updateUI, which is the only mode
     * where the button that reads it is shown.
     */
    ArrayList _notfollowingWorkspaceIDs;
    CPIconLabelButton _notFollowingTeamsButton = new CPIconLabelButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
    /**
     * Unread flag from the last soft notification; setupProject and unregister reset it to false.
     */
    boolean _hasUnread;
    /**
     * Key returned by the soft notification manager, needed to unregister the callback; it is
     * cleared to null on unregister.
     */
    String _softNRegKey;
    /**
     * Id of the popup list last opened from the button, kept so joinButtonClicked can close that
     * popup.
     */
    String _popupListId;
    /**
     * Last id given to selectedTeamIdUpdated; in project mode it is compared with this cell's
     * workspace id to decide the selected state.
     */
    String _selectedTeamId;
    
    /**
     * Builds and themes the not-following button, adds it to the content container, then styles
     * the cell itself with level-1 theme colors, indent level 4 and the body font.
     */
    public EMProjectNavigationCell(String itemStyle, String identifier, StringBlock onClick)
    {
        super(itemStyle, identifier, onClick, null);
        _notFollowingTeamsButton.setRestOpacity(1.0);
        _notFollowingTeamsButton.addClickHandler(new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y)
            {
                notFollowingClicked();
            }
        });
        _notFollowingTeamsButton.applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        
        getContentContainer().addView(_notFollowingTeamsButton);
        
        setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        setIndentLevel(4);
        setAdditionalRightEdgePadding(ThemeManager.theme().getLevel1NavRightPadding());
        
        getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
    }

    /**
     * Turns each not-following ID into a popup item, in list order, and skips IDs for which
     * createItemForTeamId returns null. It then shows the list to the right of the button and
     * keeps the returned popup id for later closing.
     */
    private void notFollowingClicked()
    {
        ArrayList list = new ArrayList();
        for(int i = 0; i < _notfollowingWorkspaceIDs.size(); i++)
        {
            String teamId = (String) _notfollowingWorkspaceIDs.get(i);
            CPPopupListItemBase item = createItemForTeamId(teamId);
            if (item != null)
            list.add(item);
        }
        
        _popupListId = CPPopupManager.showList(_notFollowingTeamsButton, _notFollowingTeamsButton, list, CPPopupPosition.RIGHT, null, null);
    }
    
    /**
     * Returns null when the project manager has neither a document nor info for the id, so that
     * workspace is left out of the popup. Both row kinds carry the id and a callback that
     * navigates to the object it receives, cast to String, and returns true.
     */
    private CPPopupListItemBase createItemForTeamId(final String projectId)
    {
        EMProject project = (EMProject) EMProjectManager.manager().getDocumentOrInfo(projectId);
        if (project != null)
        {
            CPPopupListItemBase item;
            final CancellableObjectBlock callback = new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object)
                {
                    String folderId = (String) object;
                    navigate(folderId);
                    return true;
                }
            };
            
            // Only projects the user can edit get a row with an accent Join button; the rest get a
            // plain name-only row.
            if (EMUserFileManager.canEdit(project))
            {
                CPIconLabelButton button = new CPIconLabelButton(ThemeManager.theme().getPopupListSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
                button.setColor(ThemeManager.theme().getAccentColor().getNative());
                button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.join));
                button.addClickHandler(new PointExecutionBlock() {
                    
                    @Override
                    public void invoke(int x, int y)
                    {
                        joinButtonClicked(projectId);
                    }
                });
                
                item = new CPPopupListButtonItem(project.getName(), button, projectId, callback);
            }
            else
            {
                item = new CPPopupListItem(null, project.getName(), projectId, callback);
            }
            
            return item;
        } 
        
        return null;
    }
    
    /**
     * Resolves the full document, which differs from the getDocumentOrInfo lookup used to build
     * the row. It joins the project and then closes the popup recorded in _popupListId.
     */
    private void joinButtonClicked(String projectId)
    {
        EMProject project = (EMProject) EMProjectManager.manager().resolveDocumentById(projectId);
        project.joinProject();
        CPPopupManager.closePopup(_popupListId, true);
    }

    /**
     * Overflow menu items come from the current workspace's resolveOverflowItems, collected into a
     * fresh list each time the menu is requested.
     */
    @Override
    protected ArrayList resolvePopupItems()
    {
        ArrayList list = new ArrayList();
        getWorkspace().resolveOverflowItems(list, true);
        return list;
    }
    
    /**
     * Clears the unread flag after base setup; the soft notification callback is registered only
     * for a non-null programId.
     */
    protected void setupProject(String programId)
    {
        super.setupProject(programId);
        
        _hasUnread = false;
        
        if (programId != null)
        {
            _softNRegKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(programId, this);
        }
    }
    
    /**
     * Releases the soft notification registration for this team id when a key is held, then clears
     * the key and the unread flag so a later setup starts clean.
     */
    @Override
    protected void unregister(String teamId)
    {
        super.unregister(teamId);
        
        if (_softNRegKey != null)
        {
            EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNRegKey, teamId);
        }
        
        _softNRegKey = null;
        _hasUnread = false;
    }

    public void selectedTeamIdUpdated(String teamId)
    {
        _selectedTeamId = teamId;
    }
    
    protected void updateUI(EMWorkspaceBase team)
    {
        // Project documents take the selectable-row branch; any other type is treated as an EMTeam
        // in the else branch.
        if(DocumentLink.isProject(team.getDocType()))
        {
            // Dropping the team list here keeps no stale IDs from an earlier team-mode update.
            _notfollowingWorkspaceIDs = null;
            
            super.updateUI(team);
            
            _notFollowingTeamsButton.setIsHidden(true);
            // The row is selected only when the id from selectedTeamIdUpdated matches this row's
            // workspace id.
            setSelectedState(CPStringUtility.areStringsEqual(_selectedTeamId, getWorkspaceId()));
            enable();
            setOverflowVisiblity(true);
        }
        else
        {
            EMTeam projectTeam = (EMTeam)team;
            _notfollowingWorkspaceIDs = new ArrayList();
            
            getTextLabel().setText(null);
            getSubTextLabel().setText(null);
            
            _notFollowingTeamsButton.setIsHidden(false);
            setSelectedState(false);
            
            ArrayList workspaceIds = projectTeam.getWorkspaceIds();
            ArrayList orderedWorkspaceIds = EMTeamManager.resolveOrderedWorkspacesList(projectTeam.getIdentifier(), true);
            
            // The number of other workspaces is worked out from list sizes, not from the filtered
            // list. For example, 5 workspace ids with 3 ordered (followed) ids gives 2.
            int totalOtherCount = workspaceIds.size() - orderedWorkspaceIds.size();
            // The map is used as a set of followed IDs, so each membership check in the next loop
            // is a lookup instead of a scan of the ordered list.
            HashMap followingDict = new HashMap();
            for (int i = 0; i < orderedWorkspaceIds.size(); i++)
            {
                String workspaceId = (String) orderedWorkspaceIds.get(i);
                followingDict.put(workspaceId, workspaceId);
            }
            
            for (int i = 0; i < workspaceIds.size(); i++)
            {
                String workspaceId = (String) workspaceIds.get(i);
                if (!NativeDictionaryUtility.containsKey(followingDict, workspaceId))
                {
                    _notfollowingWorkspaceIDs.add(workspaceId);
                }
            }
            
            // A team with no workspaces at all gets a disabled button with the no-workspaces text
            // in the plain foreground color. The not-following list then stays empty and unsorted.
            if (workspaceIds.size() == 0)
            {
                _notFollowingTeamsButton.disable();
                _notFollowingTeamsButton.setText(EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.noWorkspaces, false, true));
                _notFollowingTeamsButton.setColor(ThemeManager.theme().getLevel1ColorSet().getForeground().getNative());
            }
            else
            {
                // The popup lists the not-following workspaces sorted by name, not in the team's
                // stored order.
                _notfollowingWorkspaceIDs = EMTeamManager.sortTeamIdsByName(_notfollowingWorkspaceIDs);
                _notFollowingTeamsButton.enable();
                _notFollowingTeamsButton.setColor(ThemeManager.theme().resolveAccentColorTextOnlyForBackground(ThemeManager.theme().getLevel1ColorSet()).getNative());
                EMProjectManager manager = EMProjectManager.manager();
                // Only a count of exactly 1 uses the singular text. Any other value goes through
                // the plural template, so a team whose 3 workspaces are all followed shows a count
                // of 0. The lowercase document type name fills the second parameter.
                if (totalOtherCount == 1)
                {
                    _notFollowingTeamsButton.setText(manager.resolveStringForType(EMLocalizationKeys.oneOtherWorkspace, true));
                }
                else
                {
                    String text = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nOtherWorkspaces), 
                            Integer.toString(totalOtherCount), 
                            manager.resolveDocumentTypeName(null, true).toLowerCase());
                    _notFollowingTeamsButton.setText(text);
                }
            }
            
            // In team mode the row itself is disabled and has no overflow menu; the only
            // interaction left is through the button.
            disable();
            setOverflowVisiblity(false);
        }
    }
    
    /**
     * The button is sized to its content and shifted left by its label edge padding plus
     * horizontal inset so its text starts at x. It is centred vertically; for example, a height of
     * 40 and a button height of 24 give wbY = 20 - 12 = 8.
     */
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutCenterContentArea(x, width, height, layoutGuide);
        
        _notFollowingTeamsButton.calculateSizeToFit();
        int wbWidth = _notFollowingTeamsButton.getCalculatedWidth();
        int wbHeight = _notFollowingTeamsButton.getCalculatedHeight();
        
        int padding = (_notFollowingTeamsButton.getLabelEdgePadding() + _notFollowingTeamsButton.getHInset());
        int wbX = x - padding;
        int wbY = height / 2 - wbHeight / 2;
        
        getContentContainer().measureView(_notFollowingTeamsButton, wbX, wbY, wbWidth, wbHeight, 1);
    }
    
    /**
     * Reads the unread state for this workspace again, and relays the cell only when the value
     * actually changed, which avoids layout work on repeat notifications.
     */
    public void receivedSoftNotification()
    {
        boolean oldUnread = _hasUnread;
        _hasUnread = EMSoftNotificationManager.manager().isUnread(getWorkspaceId());
        
        if (oldUnread != _hasUnread)
        {
            layoutCell();
        }
    }
    
    /**
     * A visible not-following button means team mode, where unread is always reported as false
     * whatever _hasUnread holds.
     */
    protected boolean getHasUnread()
    {
        if (_notFollowingTeamsButton.getIsHidden() == false)
        {
            return false;
        }
        
        return _hasUnread;
    }
}
