/*
 * Adds Snowflake fields to a server connection form: a spacer row, then an account text input and
 * a host text input. Each input has a setup callback that fills the cell from the data source and
 * an update callback that writes edits back through SnowflakeProviderModel. _sfAccountValue and
 * _sfHost cache the last value seen, so an edit that leaves the text unchanged writes nothing.
 * Only a change to the account refreshes the credentials picker, and the host cell starts disabled
 * while the cached account is empty.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.providers.snowflake.SnowflakeProviderModel;

import java.util.ArrayList;

public class RVAddSnowflakeServerView extends RVAddServerViewBase
{
	/**
	 * Cached account. It is an empty string when setup found none stored, and null after the user
	 * clears an account that was stored.
	 */
	String _sfAccountValue;
	/**
	 * Cached host, following the same empty and null rules as the account cache.
	 */
	private String _sfHost;

	public RVAddSnowflakeServerView(BaseDataSource dataSource, boolean isEditing, String workspaceId, final ObjectBlock completionHandler)
    {
        super(dataSource, isEditing, workspaceId, completionHandler);
    }

	public RVAddSnowflakeServerView(String contextId, BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock completionHandler)
	{
		this(dataSource, isEditing, workspaceId, completionHandler);
		// Runs after the four-argument constructor, so the base is fully built before the context
		// id is recorded.
		_contextId = contextId;
	}

	@Override
    protected void setGridItems(ArrayList items)
    {
        // Spacer row with no label and no callbacks, placed before the account field.
        items.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
        ObjectBlock userUpdatedBlock = new ObjectBlock()
            {
                public void invoke(Object sender) {
                        userUpdatedAccount((RPEditorSettingsInfo)sender);
                }
            };
            ObjectBlock setupBlock = new ObjectBlock()
            {
                public void invoke(Object sender) {setupAccount((RPEditorSettingsInfo)sender);
                }
            };
        // The first block runs on user edits and the second fills the cell; both cast the sender
        // to RPEditorSettingsInfo.
        items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.snowflakeAccount, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, userUpdatedBlock, setupBlock));
       // The block variables are reassigned for the host row; the account row keeps the instances
       // created above.
       userUpdatedBlock = new ObjectBlock()
                {public void invoke(Object sender) {
                    userUpdatedHost((RPEditorSettingsInfo)sender);
                }
            };

           setupBlock = new ObjectBlock()
                {public void invoke(Object sender) {
                        setupHost((RPEditorSettingsInfo)sender);
                        
                }
            };
       items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.snowflakeHost, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, userUpdatedBlock, setupBlock));
            
    }
    
    /**
     * Compares the typed text with the cached account. Clearing a stored account removes it, and
     * typing a different value stores it; only these two cases refresh the picker. Example: with
     * "abc" cached, typing "abc" does nothing, while emptying the field calls removeAccount, sets
     * the cache to null and toggles the picker.
     */
    protected void userUpdatedAccount(RPEditorSettingsInfo gridInfo)
    {
        boolean reloadCredentials = false;
        if (CPStringUtility.isNullOrEmpty(gridInfo.displayString))
        {
            // An empty field with nothing cached means no change, so the picker is left as it is.
            if (CPStringUtility.isNullOrEmpty(this._sfAccountValue))
            {
                reloadCredentials = false;
            }
            else
            {
                reloadCredentials = true;
                SnowflakeProviderModel.removeAccount(this.getDataSource());
                this._sfAccountValue = null;
            }
        }
        else if (!gridInfo.displayString.equals(this._sfAccountValue))
        {
            reloadCredentials = true;
            SnowflakeProviderModel.setAccount(this.getDataSource(), gridInfo.displayString);
            this._sfAccountValue = gridInfo.displayString;
        }
        if (reloadCredentials)
        {
            // The check reads the data source, which already holds the new account, so clearing
            // the account disables the picker.
            this.toggleCredentialsPicker(this.shouldEnableCredentialsPicker(), null);
        }
    }
    
    /**
     * Resets the cache to empty first, so a missing or empty stored account shows an empty field
     * instead of an earlier value.
     */
    protected void setupAccount(RPEditorSettingsInfo gridInfo)
    {
        this._sfAccountValue = "";
        String acc = SnowflakeProviderModel.account(getDataSource());
        if (!CPStringUtility.isNullOrEmpty(acc))
        {
            this._sfAccountValue = acc;
        }
        gridInfo.displayString = this._sfAccountValue;
        gridInfo.preventInputSpaces = true;
        gridInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.snowflakeAccountHint);
    }
	
	/**
	 * Uses the same change detection as the account field but never touches the credentials
	 * picker.
	 */
	private void userUpdatedHost(RPEditorSettingsInfo gridInfo)
    {
        if (CPStringUtility.isNullOrEmpty(gridInfo.displayString))
        {
            if (!CPStringUtility.isNullOrEmpty(this._sfHost))
            {
                SnowflakeProviderModel.removeHost(this.getDataSource());
                this._sfHost = null;
            }
        }
        else if (!gridInfo.displayString.equals(this._sfHost))
        {
            SnowflakeProviderModel.setHost(this.getDataSource(), gridInfo.displayString);
            this._sfHost = gridInfo.displayString;
        }
    }
    
    private void setupHost(RPEditorSettingsInfo gridInfo)
    {
        this._sfHost = "";
        String host = SnowflakeProviderModel.host(getDataSource());
        if (!CPStringUtility.isNullOrEmpty(host))
        {
            this._sfHost = host;
        }
        gridInfo.displayString = this._sfHost;
        gridInfo.preventInputSpaces = true;
        gridInfo.isRequired = false;
        // The host is editable only when an account is cached at setup time.
        gridInfo.isDisabled = CPStringUtility.isNullOrEmpty(this._sfAccountValue);
        gridInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.snowflakeHostHint);
    }
    /**
     * Reads the account from the data source, not from the cache.
     */
    @Override
    protected boolean shouldEnableCredentialsPicker()
    {
        if (!CPStringUtility.isNullOrEmpty(SnowflakeProviderModel.account(this.getDataSource())))
        {
            return true;
        }
        return false;
    }
    @Override
    protected void setLastConnectionSettings(CPJSONObject lastConnectionSettings)
    {
        // The base applies its settings first. Account and host are then copied from the saved
        // connection, and empty values are skipped so they leave the data source unchanged.
        super.setLastConnectionSettings(lastConnectionSettings);
        String account = SnowflakeProviderModel.accountFromConnection(lastConnectionSettings);
        if (!CPStringUtility.isNullOrEmpty(account))
        {
            SnowflakeProviderModel.setAccount(this.getDataSource(), account);
        }
        String host = SnowflakeProviderModel.hostFromConnection(lastConnectionSettings);
        if (!CPStringUtility.isNullOrEmpty(host))
        {
            SnowflakeProviderModel.setHost(this.getDataSource(), host);
        }
        
    }
    
}
