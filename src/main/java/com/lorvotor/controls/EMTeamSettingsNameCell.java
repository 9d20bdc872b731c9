/*
 * Shows the user file's name. A click opens a text editor popup prefilled with the name and capped
 * at the team name character limit. A confirmed edit logs an analytics event, sets and saves the
 * name, and then refreshes and lays out the cell so the new text fits.
 */
package com.lorvotor.controls;

/** @hide */
public class EMTeamSettingsNameCell extends EMUserSettingsBaseCell
{
    public EMTeamSettingsNameCell(String itemStyle)
    {
        this(itemStyle, "cell_name");
    }

    public EMTeamSettingsNameCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
    }

    /* protected */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.name);
    }

    protected String resolveButtonTitle()
    {
        return EMUserFileManager.getUserFile().getName();
    }

    private void editTitle()
    {
        // The user file is handled through its group base type, which supplies the rename title.
        EMGroupBase groupDoc = EMUserFileManager.getUserFile();

        CPPopupManager.showTextEditorPopup(this.getRightButton(),
            groupDoc.getName(),
            groupDoc.getRenameTitle(),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
            EMIcons.icons().getDoneColorlessIcon(),
            new StringBlock() 
            {
                public void invoke(String text)
                {
                    teamNameChanged(text);
                }
            },
            EMTeam.teamNameCharacterLimit); 
    }

    private void teamNameChanged(String text)
    {
        // Event Logging
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedName);

        EMUserFileManager.getUserFile().setName(text);
        
        // Save User profile
        updateUserFile();

        // Refresh first and then lay out again, because the button text length may have changed.
        updateUI();
        this.layoutCell();
    }

    /* override */
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        editTitle();
    }
}
