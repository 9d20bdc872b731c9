/*
 * A settings cell for the current user's title. The cell's button shows the title, or a localized
 * "not set" text. Clicking opens a text editor popup, and a submitted value is saved to the user
 * file, the cell is re-laid out and the optional callback runs.
 */
package com.lorvotor.controls;

public class EMTeamSettingsTitleCell extends EMUserSettingsBaseCell
{
    public EMTeamSettingsTitleCell(String identifier, ExecutionBlock userTitleChanged)
    {
        super(identifier, "cell_input");    
        
        _titleChanged = userTitleChanged;
    }

    @Override
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.title);
    }
    
    private void editTitle()
    {					
        String userTitle = EMUserFileManager.getUserFile().getTitle();
        
        // The confirm label is "set" when there is no title and "change…" when there is one. An
        // empty but non-null title still counts as present here.
        String editTextTitle = EMLocalizationKeys.set;			
        if (userTitle != null)
        {
            editTextTitle = EMLocalizationKeys.changeEllipsis;
        }   
        
        editTextTitle = NativeEMLocalizeUtil.localize(editTextTitle);
        // The editor is pre-filled with the current title and capped at the team name character
        // limit.
        CPPopupManager.showTextEditorPopup(getRightButton(), userTitle, NativeEMLocalizeUtil.localize(EMLocalizationKeys.writeYourTitleHere), editTextTitle, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getEditIcon(), new StringBlock()
                {
                    public void invoke(String value)
                    {
                        userTitleChanged(value);
                    }

                }, EMTeam.teamNameCharacterLimit);

    }
    
    @Override
    protected String resolveButtonTitle()
    {
        // Falls back to "not set" when there is no user file, or when its title is null or empty.
        String buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet);
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if(userFile != null)
        {
            String userTitle = userFile.getTitle();
            if(!CPStringUtility.isNullOrEmpty(userTitle))
            {
                buttonText = userTitle;
            }
        }
        return buttonText;
    }
    
    private void userTitleChanged(String newTitle)
    {
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedUserTitle);
        // Saves the title before layoutCell, so the re-layout picks up the new button text.
        EMUserFileManager.getUserFile().setTitle(newTitle);
        updateUserFile();
        layoutCell();
        
        if(_titleChanged != null)
        {
            _titleChanged.invoke();
        }
    }
    
    @Override  
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
  
        editTitle();
    }

    ExecutionBlock _titleChanged;
}
