/*
 * Builds the list of account types offered for a new credential from the provider metadata, and
 * tracks the chosen type in flags that the overridden hooks report. A generic entry is added when
 * the metadata is null or allows generic accounts. An entry is added for OAuth and another for
 * two-legged OAuth when each is allowed. Picking an entry sets the flags and rebuilds the grid.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RVAddNewCredentialViewController extends RVCredentialViewController
{
	ArrayList _accountTypes = new ArrayList();

	public RVAddNewCredentialViewController(SelectCredentialsForDatasource dataSource, String workspaceId, ArrayList accounts, IAccountManager manager,
			ProviderMetadata providerMetadata, ObjectBlock callback)
	{
		super(dataSource, null, workspaceId, accounts, manager, callback);

		if (providerMetadata == null || providerMetadata.getAllowsGenericAccountType())
		{
			// Picking generic clears both OAuth flags, so the grid is rebuilt for a plain
			// credential.
			CancellableObjectBlock selectAcctType = new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object arg)
				{
					_addingOAuth = false;
					_addingTwoLeggedOAuth = false;

					updateGrid();

					return true;
				}
			};

			_accountTypes.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.genericCredential), false, null, selectAcctType));
		}

		if (providerMetadata != null && providerMetadata.getAllowsOAuthAccountType())
		{
			CancellableObjectBlock selectOAuth = new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object arg)
				{
					_addingOAuth = true;
					_addingTwoLeggedOAuth = false;

					updateGrid();

					return true;
				}
			};

			_accountTypes.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthCredential), false, null, selectOAuth));
		}

		if (providerMetadata != null && providerMetadata.getAllowsTwoLeggedOAuthAccountType())
		{
			CancellableObjectBlock selectOAuth = new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object arg)
				{
					_addingTwoLeggedOAuth = true;
					_addingOAuth = false;

					updateGrid();

					return true;
				}
			};

			_accountTypes.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuthCredential), false, null, selectOAuth));
		}

		// The type is preselected only when it is the single choice. For example, metadata
		// allowing only OAuth gives one entry, so _addingOAuth is true. Generic plus OAuth gives
		// two entries, so both flags stay false and generic applies. Null metadata gives one
		// generic entry and both flags false.
		_addingOAuth = _accountTypes.size() == 1 && providerMetadata != null && providerMetadata.getAllowsOAuthAccountType();
		_addingTwoLeggedOAuth = _accountTypes.size() == 1 && providerMetadata != null && providerMetadata.getAllowsTwoLeggedOAuthAccountType();
		// AWS is not a list entry; it is set whenever the metadata allows it, whatever the list
		// holds.
		_addingAws = providerMetadata != null && providerMetadata.getAllowsAwsAccountType();
	}

	boolean _addingOAuth;
	boolean _addingTwoLeggedOAuth;
	boolean _addingAws;

	@Override
	protected ArrayList getAccountTypes()
	{
		return _accountTypes;
	}

	@Override
	protected boolean isOAuthAccount()
	{
		return _addingOAuth;
	}

	@Override
    protected boolean isAwsAccount()
    {
        return _addingAws;
    }
	
	@Override
	protected boolean isTwoLeggedOAuthAccount()
	{
		return _addingTwoLeggedOAuth;
	}
}
