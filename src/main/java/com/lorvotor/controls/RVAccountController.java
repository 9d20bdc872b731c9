/*
 * Saves account credentials through an IAccountManager, optionally verifying the connection first
 * and binding the saved account to a credentials-selection model, while showing progress overlays
 * and localized alerts. verifyAndSaveAccount verifies through the model when there is one and then
 * calls saveAccount unless the user cancelled; without a model it calls saveAccount directly.
 * saveAccount deletes the old entry when an edited account was renamed, adds the account, and then
 * sets it on the model. Every failure goes through one error notifier. The two progress flags are
 * shared by these asynchronous callbacks.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

/**
 * @hidden 
 */
public class RVAccountController
{
	/**
	 * Set by progressCanceled and reset at the start of each verification; the verification
	 * callbacks check it so results that arrive after a cancel are dropped.
	 */
	boolean _progressCancelled;
	/**
	 * Tracks whether showProgress's overlay is up, so that a second showProgress hides the first
	 * one before showing a new one.
	 */
	protected boolean _progressVisible;
	
	IAccountManager _accountManager;
	
	SelectCredentialsForDatasource _credentialsModel;
    CPViewBase _parentView;
    
    public RVAccountController(IAccountManager accountManager, SelectCredentialsForDatasource credentialsModel, CPViewBase parentView)
    {
    	_accountManager = accountManager;
    	_credentialsModel = credentialsModel;
    	_parentView = parentView;
    }
    
    /**
     * The account manager comes from the data source of the model's context, so credentialsModel
     * must be non-null here. The other constructor accepts a null model, which skips verification
     * and setAccount.
     */
    public RVAccountController(SelectCredentialsForDatasource credentialsModel, CPViewBase parentView)
    {
    	_accountManager = ServiceProvider.accountManager(credentialsModel.getContext().getDataSource());
    	_credentialsModel = credentialsModel;
    	_parentView = parentView;
    }
    
	public void saveAccount(AccountMetadata accountMetadata, boolean editExistingAccount, String previousAccountName, ExecutionBlock onCompleted, ExecutionBlock onErrorAcepted)
	{
		final class SaveAccountClosure
		{
			public RVAccountController strongMe;
			public AccountMetadata accountMetadata;
			public ExecutionBlock onCompleted;
			public ExecutionBlock onErrorAcepted;
			public ExecutionBlock notifySaveError;
		}
		final SaveAccountClosure closure = new SaveAccountClosure();
		closure.accountMetadata = accountMetadata;
		closure.onCompleted = onCompleted;
		closure.onErrorAcepted = onErrorAcepted;
		closure.strongMe = this;
		
		// Shared failure path: it always hides progress, but shows the alert only when
		// onErrorAcepted is set, and otherwise fails silently. The "{0}" slot gets the data source
		// subtitle, or an empty string when there is no model, and onErrorAcepted runs after the
		// user dismisses the alert.
		closure.notifySaveError = new ExecutionBlock()
		{
			public void invoke()
			{
				closure.strongMe.hideProgress(closure.strongMe._parentView);
				if (closure.onErrorAcepted != null)
				{
					String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountSavedErrorMessage);
					String datasourceName = _credentialsModel != null ? RPDatasourceHelper.getSubtitleForDataSource(_credentialsModel.getContext().getDataSource()) : "";
					message = NativeStringUtility.replace(message, "{0}", datasourceName);
					
					CPPopupManager.alert(closure.strongMe._parentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountDetails), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
					{
						public void invoke(Object arg)
						{
							closure.onErrorAcepted.invoke();
						}
					});
				}
			}
		};
		
		ExecutionBlock addAccount = new ExecutionBlock()
		{
			public void invoke()
			{
				_accountManager.addAccount(closure.accountMetadata, new ExecutionBlock()
				{
					public void invoke()
					{
						if (_credentialsModel != null)
						{
							// With a model, completion waits until the model accepts the account;
							// any status other than success is treated as a save failure.
							_credentialsModel.setAccount(closure.accountMetadata, new ObjectBlock()
							{
								public void invoke(Object arg)
								{
									ModelResult result = (ModelResult)arg;
									if (ModelResult.success.equals(result.getStatus()))
									{
										closure.strongMe.hideProgress(closure.strongMe._parentView);
										if (closure.onCompleted != null)
										{
											closure.onCompleted.invoke();
										}
									}
									else
									{
										closure.notifySaveError.invoke();
									}
								}
							});
						}
						else
						{
							closure.strongMe.hideProgress(closure.strongMe._parentView);
							if (closure.onCompleted != null)
							{
								closure.onCompleted.invoke();
							}
						}
					}
				}, new ObjectBlock()
				{
					public void invoke(Object e)
					{
						closure.notifySaveError.invoke();
					}
				});
			}
		};
		
		String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingCredentials);
		// This overlay is shown directly rather than through showProgress, so _progressVisible
		// stays unchanged and no cancel handler is attached.
		ProgressHelper.showProgress(closure.strongMe._parentView, 
				message, 
				null,
				true,
				true);
		
		// For a renamed account, for example "A" edited to "B", the delete runs first and
		// addAccount is its success continuation, so a failed delete adds nothing. An unchanged
		// name goes straight to addAccount. getName() must be non-null.
		if (editExistingAccount && !closure.accountMetadata.getName().equals(previousAccountName))
		{
			_accountManager.deleteAccount(closure.accountMetadata, addAccount, new ObjectBlock()
			{
				public void invoke(Object e)
				{
					closure.notifySaveError.invoke();
				}
			});
		}
		else
		{
			addAccount.invoke();
		}
	}
	
	public void verifyAndSaveAccount(AccountMetadata accountMetadata, boolean editExistingAccount, String previousAccountName, ExecutionBlock onCompleted, ExecutionBlock onErrorAcepted)
	{
		class VerifyAndSaveAccountClosure
		{
			public RVAccountController strongMe;
			public AccountMetadata accountMetadata;
			public boolean editExistingAccount;
			public String previousAccountName;
			public ExecutionBlock onCompleted;
			public ExecutionBlock onErrorAcepted;
		}
		
		final VerifyAndSaveAccountClosure closure = new VerifyAndSaveAccountClosure();
		closure.accountMetadata = accountMetadata;
		closure.editExistingAccount = editExistingAccount;
		closure.previousAccountName = previousAccountName;
		closure.onCompleted = onCompleted;
		closure.onErrorAcepted = onErrorAcepted;
		
		if (_credentialsModel != null)
		{
			//verify logged in before save account
			closure.strongMe = this;
			
			// The flag is cleared before the overlay appears, so a cancel from an earlier attempt
			// does not suppress this one.
			closure.strongMe._progressCancelled = false;
			String progressMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials);
			showProgress(_parentView, progressMessage,
				new ExecutionBlock()
				{
					public void invoke()
					{
						// Cancelling only sets the flag and hides the overlay; verification still
						// runs, but its callbacks then skip saving and alerting.
						progressCanceled(closure.strongMe._parentView);
					}
				}
			);
			
			_credentialsModel.verifyConnection(closure.accountMetadata, new ExecutionBlock()
			{
				public void invoke()
				{
					closure.strongMe.hideProgress(closure.strongMe._parentView);
					if (!closure.strongMe._progressCancelled)
					{
						closure.strongMe.saveAccount(closure.accountMetadata, closure.editExistingAccount, closure.previousAccountName, closure.onCompleted, closure.onErrorAcepted);
					}
				}
			}, new DataLayerErrorBlock()
			{
				public void invoke(ReportPlusError error)
				{
					closure.strongMe.hideProgress(closure.strongMe._parentView);
					if (!closure.strongMe._progressCancelled && closure.onErrorAcepted != null)
					{
						String datasource = RPDatasourceHelper.getSubtitleForDataSource(_credentialsModel.getContext().getDataSource());
						String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage);
						message = NativeStringUtility.replace(message, "{0}", datasource);
						String backendErrorMessage = RPUIUtility.getErrorMessage(error);
						// Backend detail is appended after a blank line only when one is
						// available.
						String fotmattedMessage = backendErrorMessage != null ? message + "\n\n" + backendErrorMessage : message;
						CPPopupManager.alertRich(closure.strongMe._parentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), fotmattedMessage, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
						{
							public void invoke(Object arg)
							{
								closure.onErrorAcepted.invoke();
							}
						});
					}
				}
			});
		}
		else
		{
			saveAccount(closure.accountMetadata, closure.editExistingAccount, closure.previousAccountName, closure.onCompleted, closure.onErrorAcepted);
		}
	}
	
	protected void hideProgress(CPViewBase parentView)
	{
		_progressVisible = false;
		ProgressHelper.hideProgress(parentView, true);
	}
		
	protected void progressCanceled(CPViewBase parentView)
	{
		_progressCancelled = true;
		hideProgress(parentView);
	}
	
	protected void showProgress(CPViewBase parentView, String message, ExecutionBlock cancelHandler)
	{
		if (_progressVisible)
			hideProgress(parentView);
		_progressVisible = true;
		ProgressHelper.showProgress(parentView, message, 
				cancelHandler,
				true,
				true);
	}
}
