package com.lorvotor.controls;

/** Cell showing an account credential with a radio button */

public class RVCredentialCell extends RPGridViewRadioButtonCell {

    public RVCredentialCell(String reuseIdentifier) {
        super(reuseIdentifier);
        this.setIcon(UIPathIcons.icons().getKeyIcon());
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
    }

    
    AccountMetadata _accountMetadata;
    /**
     * Gets metadata of the account bound to the cell
     * @method
     * @return {AccountMetadata}
     */
    public AccountMetadata getMetaData() {
        return this._accountMetadata;
    }

    /**
     * @method
     * @param {AccountMetadata} metaData
     * @param {boolean} isSelected
     * @param {boolean} isBuiltInAccoutsSource
     */
    public void setAccountData(AccountMetadata metaData, boolean isSelected, boolean isBuiltInAccoutsSource) {
        this._accountMetadata = metaData;
        this.getTextLabel().setText(RVCredentialsHelper.getAccountMetadataTitle(this._accountMetadata, isBuiltInAccoutsSource));
        // Empty accounts show their description, or nothing for a built-in source. Generic
        // accounts show their name. Other account types leave the subtext as it was.
        if (this._accountMetadata instanceof EmptyAccountMetadata) {
            this.getSubTextLabel().setText((isBuiltInAccoutsSource) ? "" : this._accountMetadata.getAccountDescription());
        } else if (this._accountMetadata instanceof GenericAccountMetadata) {
            this.getSubTextLabel().setText(this._accountMetadata.getName());
        }
        this.setSelected(isSelected, false);
    }

}
