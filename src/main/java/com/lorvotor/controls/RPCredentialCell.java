/*
 * Shows one account in a radio-button grid row with its name and description. The overflow button
 * is locked and disabled for the empty-account placeholder and enabled otherwise. The stored
 * account is what the keyboard command passes to the overflow action.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPCredentialCell extends RPGridViewRadioButtonCell
{
    public RPCredentialCell(String reuseIdentifier) {
        super(reuseIdentifier);

        getOverFlowButton().setIcon(UIPathIcons.icons().getOverflowIcon());
    }

    public AccountMetadata getMetaData()
    {
        return _accountMetadta;
    }

    public void setAccountData(AccountMetadata accountMetadata, boolean isSelected, boolean showNoneCredentialText)
    {
        _accountMetadta = accountMetadata;

        // For the placeholder, the text reads either use-Windows-credentials or no-account, and
        // the subtitle is blank in the Windows case.
        if(_accountMetadta instanceof EmptyAccountMetadata)
        {
            //Show None or Use Windows Credentials as cell text
            String text = showNoneCredentialText ? EMLocalizationKeys.useWindowsCredentials : EMLocalizationKeys.noAccount;
            getTextLabel().setText(NativeEMLocalizeUtil.localize(text));

            getSubTextLabel().setText(showNoneCredentialText ? "" : _accountMetadta.getAccountDescription());

            getOverFlowButton().setIcon(EMIcons.icons().getLockIcon());
            getOverFlowButton().disable();
        }
        else
        {
            getTextLabel().setText(_accountMetadta.getName());
            getSubTextLabel().setText(_accountMetadta.getAccountDescription());
            
            getOverFlowButton().setIcon(UIPathIcons.icons().getOverflowIcon());
            getOverFlowButton().enable();    
        }
        // Overflow is made visible in both branches, and update applies the new icon and enabled
        // state. Selection is set without animation.
        setOverflowVisiblity(true);
        getOverFlowButton().update();
        setSelected(isSelected, false);
    }

   @Override
   public ArrayList getSupportedKeyCommands()
   {
       ArrayList keyCommands = super.getSupportedKeyCommands();
       // Adds a key command that calls overflowClickedAction with this cell's stored account.
       keyCommands.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock() {
           @Override
           public void invoke(CPKeyCombo params)
           {
               RPCredentialCell.this.overflowClickedAction.invoke(RPCredentialCell.this.getMetaData());
           }
       }));

       return keyCommands;
   }

    /**
     * Null until setAccountData is called.
     */
    AccountMetadata _accountMetadta;
}
