/*
 * Adds AWS key fields to the shared new-credentials screen: a session token field created hidden,
 * an access key field and a secret key field, each filled from existing AwsAccountMetadata when
 * there is one. Every text change reruns accountFieldsChanged, which enables saving only when the
 * account name, access key and secret key are all non-empty. On save, loadAccountMetadata copies
 * the fields into the metadata object and rejects empty required values or a name already used by
 * another account. layoutFields stacks the three fields below the base content and reports where
 * they end.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPAddNewAwsCredentialsViewController extends RPAddNewCredentialsViewController
{
	CPLabelTextView _accountAccessKeyView;
	CPLabelTextView _accountSecretKeyView;
	CPLabelTextView _accountSessionTokenView;

	public RPAddNewAwsCredentialsViewController(SelectCredentialsForDatasource credentialsModel, AwsAccountMetadata existingAccountMetadata, ArrayList credentialAccounts, IAccountManager accountManager, boolean editingExistingCredentials, boolean managingCredentials, ExecutionBlock credentialsAddedBlock)
	{
		super(credentialsModel, existingAccountMetadata, credentialAccounts, accountManager, editingExistingCredentials, managingCredentials, credentialsAddedBlock);
	}
	
	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
		
		// The cast runs before the null check. A null _accountMetadata casts to null without
		// error, and account is only read inside the check.
		AwsAccountMetadata account = (AwsAccountMetadata) _accountMetadata;
		
		String accountSessionToken = null;
		String accountAccessKey = null;
		String accountSecretKey = null;
		
		if (_accountMetadata != null)
		{
			if (_editExistingAccount)
			{
				_accountMetadata.getName();
			}
			else
			{
				RVCredentialsHelper.validateName(_accountMetadata.getName(), _accounts);
			}

			accountSessionToken = account.getSessionToken();
			accountAccessKey = account.getAccessKey();
			accountSecretKey = account.getSecretKey();
		}
		
		// The session token field is added to the container but hidden, so only the two key fields
		// are visible. Its text is still read on save.
		_accountSessionTokenView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sessionToken), accountSessionToken, false, false);
		_accountSessionTokenView.registerTextChanged(new ExecutionBlock()
		{

			@Override
			public void invoke()
			{
				RPAddNewAwsCredentialsViewController.this.accountFieldsChanged();
			}
		});
		CPTextViewManager.register(_accountSessionTokenView.textView, getTextViewScreenName());
		_accountSessionTokenView.setIsHidden(true);
		_scrollViewContainer.addView(_accountSessionTokenView);
		
		_accountAccessKeyView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accessKey), accountAccessKey, true, true);
		_accountAccessKeyView.registerTextChanged(new ExecutionBlock()
				{

			@Override
			public void invoke()
			{
				RPAddNewAwsCredentialsViewController.this.accountFieldsChanged();
			}
				});
		CPTextViewManager.register(_accountAccessKeyView.textView, getTextViewScreenName());
		_scrollViewContainer.addView(_accountAccessKeyView);

		_accountSecretKeyView = new CPLabelTextView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.secretKey), accountSecretKey, true, true);
		_accountSecretKeyView.registerTextChanged(new ExecutionBlock()
				{
			@Override
			public void invoke()
			{
				RPAddNewAwsCredentialsViewController.this.accountFieldsChanged();
			}
				});
		// The secret key is typed into passwordTextView, so that view, not textView, is registered
		// with the manager and given the Enter key handler that calls passwordEnterKeyPressed.
		CPTextViewManager.register(_accountSecretKeyView.passwordTextView, getTextViewScreenName());
		_accountSecretKeyView.passwordTextView.registerEnterKeyPressed(new ExecutionBlock()
		{

			@Override
			public void invoke()
			{
				RPAddNewAwsCredentialsViewController.this.passwordEnterKeyPressed();
				
			}
		});
		_scrollViewContainer.addView(_accountSecretKeyView);
		
	}
	
	@Override
	protected void accountFieldsChanged()
	{
		// The account name comes from the header title, not from a field created here. The session
		// token is never checked, so it stays optional.
		String accountNameValue = _accountNameHeader.getTitle();
		String accountAccesKeyValue = _accountAccessKeyView.getText();
		String accountSecretKeyValue = _accountSecretKeyView.getText();
		
		boolean valid = true;
		
		if (accountNameValue == null || accountNameValue.equals(""))
		{
			valid = false;
		}
		
		if(accountAccesKeyValue == null || accountAccesKeyValue.equals(""))
		{
			valid = false;
		}
		
		if(accountSecretKeyValue == null || accountSecretKeyValue.equals(""))
		{
			valid = false;
		}
		
		// For example, a name of "Prod" with an access key but an empty secret key leaves valid
		// false, and the save button stays disabled.
		if (valid)
		{
			this.toggleSaveButtonEnabled(true);
		}
		else
		{
			this.toggleSaveButtonEnabled(false);
		}
		
	}
	
	@Override
	protected boolean loadAccountMetadata()
	{
		// Fields are written into the metadata before validation, so the object holds the entered
		// values even when false is returned. An empty or null session token is stored as null.
		_accountMetadata.setName(_accountNameHeader.getTitle());
		((AwsAccountMetadata) _accountMetadata).setSessionToken(CPStringUtility.isNullOrEmpty(_accountSessionTokenView.getText()) ? null : _accountSessionTokenView.getText());
		((AwsAccountMetadata) _accountMetadata).setAccessKey(_accountAccessKeyView.getText());
		((AwsAccountMetadata) _accountMetadata).setSecretKey(this._accountSecretKeyView.getText());
		

		// If any required value is empty, the screen is popped and the method reports failure
		// without showing a message.
		if ((_accountMetadata.getName() == null || _accountMetadata.getName().equals("")) || 
				(((AwsAccountMetadata) _accountMetadata).getAccessKey() == null || ((AwsAccountMetadata) _accountMetadata).getAccessKey().equals(""))
				|| (((AwsAccountMetadata) _accountMetadata).getSecretKey() == null || ((AwsAccountMetadata) _accountMetadata).getSecretKey().equals("")))
		{
			this.getNavigationController().popViewController(true);

			return false;
		}
		
		// The name check is case-sensitive and runs against every account in the list. The entry
		// with the same id is skipped, so editing an account without renaming it passes.
		for (int i = 0; i < _accounts.size(); i++)
		{
			AccountMetadata metadata = (AccountMetadata) _accounts.get(i);


			if (!metadata.getId().equals(this._accountMetadata.getId()) && this._accountMetadata.getName().equals(metadata.getName()))
			{
				String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails);
				String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountNameIsNotUnique);
				String deleteText = null;
				String cancelText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);
				// The alert's OK callback re-enables the save button. The method itself returns
				// false straight away, without waiting for the alert.
				CPPopupManager.alertRich(getView(), title, message, null, cancelText, null, new ObjectBlock()
				{

					@Override
					public void invoke(Object arg)
					{
						RPAddNewAwsCredentialsViewController.this.toggleSaveButtonEnabled(true);
					}
				});
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected int layoutFields(int width, int height, int startingY)
	{
		// Each field spans the width minus the modal padding on both sides and is one theme
		// item-guide height tall. Fields are separated by densify(2).
		int padding = ThemeManager.theme().resolvePaddingForModal(width);
		int fieldHeight = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
		int yOffset = NativeUIUtility.utility().densify(2);
		this._scrollViewContainer.measureView(this._accountAccessKeyView, 0, startingY, width - padding * 2, fieldHeight);
		this._scrollViewContainer.measureView(this._accountSecretKeyView, 0, startingY + fieldHeight + yOffset, width - padding * 2, fieldHeight);
		// Order down the screen is access key at startingY, secret key one row lower, then session
		// token two rows lower.
		this._scrollViewContainer.measureView(this._accountSessionTokenView, 0, startingY + 2 * (fieldHeight + yOffset), width - padding * 2, fieldHeight);
		
		
		// For example, startingY 100, fieldHeight 40 and yOffset 2 place the rows at 100, 142 and
		// 184 and return 224. The hidden session token row is still counted.
		return startingY + 2 * (fieldHeight + yOffset) + fieldHeight;

	}
	
	@Override
	protected String getTextViewScreenName()
	{
		// All three text views are registered with CPTextViewManager under this screen name.
		return "RPAddNewAwsScreen";
	}
}
