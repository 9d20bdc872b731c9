/*
 * A team settings cell that shows and edits a team's privacy level. Clicking it opens a two-item
 * popup, public and private, with the current level marked. Picking an item writes the level back
 * to the team and calls updateWorkspaceDoc. The button title is the localized current level.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamSettingsPrivacyCell extends EMTeamSettingsCellBase
{
    public EMTeamSettingsPrivacyCell(String identifier, EMTeam team, ExecutionBlock teamChanged)
    {
        super(identifier, team, teamChanged, "privacy");
    }

    public EMTeamSettingsPrivacyCell(String contextId, String identifier, EMTeam team, ExecutionBlock teamChanged)
    {
        this(identifier, team, teamChanged);
        // The context id is assigned only after the three-argument constructor, and so the base
        // constructor, has run.
        _contextId = contextId;
    }

    @Override
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.privacy);
    }
    
    protected EMTeam getTeam()
    {
        // The team is the workspace document held by the base class, cast to EMTeam.
        return (EMTeam)getWorkspaceDoc();
    }
    
    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        
        // One block serves both items. It receives the item's value key, publicTeam or
        // privateTeam, and stores it.
        CancellableObjectBlock onPrivacyLevelChanged = new CancellableObjectBlock()
        {
            public boolean invoke(Object value)
            {
                privacyLevelPicked((String)value);
                return true;
            }
        };
        
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        
        // The level must not be null, because equals is called on it to set each item's selected
        // flag.
        String currentPrivacyLevel = getTeam().getPrivacyLevel();
        
        // The description text is localized from the level key with "Description" appended.
        items.add(new CPPopupListItem(resolvePrivacyIcon(EMTeam.publicTeam), 0, NativeEMLocalizeUtil.localize(EMTeam.publicTeam), NativeEMLocalizeUtil.localize(EMTeam.publicTeam + "Description"), currentPrivacyLevel.equals(EMTeam.publicTeam), EMTeam.publicTeam, onPrivacyLevelChanged));
        items.add(new CPPopupListItem(resolvePrivacyIcon(EMTeam.privateTeam), 0, NativeEMLocalizeUtil.localize(EMTeam.privateTeam), NativeEMLocalizeUtil.localize(EMTeam.privateTeam + "Description"), currentPrivacyLevel.equals(EMTeam.privateTeam), EMTeam.privateTeam, onPrivacyLevelChanged));
        CPPopupManager.showList(getRightButton(), this, items, CPPopupPosition.BELOW, null, null);        
    }
    
    private void privacyLevelPicked(String selectedItem)
    {
        getTeam().setPrivacyLevel(selectedItem);
        // The level is set on the team before updateWorkspaceDoc, so the update sees the new
        // value.
        updateWorkspaceDoc();
    }
    
    public String getPrivacyValue()
    {
        return getTeam().getPrivacyLevel();
    }

    private PathIcon resolvePrivacyIcon(String privacyIcon)
    {
        // Only publicTeam gets the world icon. Any other string, privateTeam included, gets the
        // lock.
        if(privacyIcon.equals(EMTeam.publicTeam))
        {
            return EMIcons.icons().getWorldIcon();
        }
        else
        {
            return EMIcons.icons().getLockIcon();
        }
    }
    
    @Override
    protected String resolveButtonTitle()
    {
        // The stored level doubles as its own localization key.
        return NativeEMLocalizeUtil.localize(getTeam().getPrivacyLevel());
    }
}
