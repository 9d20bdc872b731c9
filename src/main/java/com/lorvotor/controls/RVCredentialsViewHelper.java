/*
 * Shows credential selection UI for a data source and resolves account data through the data
 * source's account manager. showCredentialsPopup chains three steps: it shows a cancellable
 * progress indicator, loads account metadata, then loads provider metadata and opens an
 * RVSelectCredentialsView popup, while showCredentialsModal opens a view controller instead.
 * Account-loading results arrive as ModelResult objects, which onCompleted and
 * modelActionCompleted split into either a success value or an error message. Each small State
 * class carries the values that the anonymous callbacks read later.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

public class RVCredentialsViewHelper {

	/**
	 * Holds what the asynchronous callbacks of showCredentialsPopup share; isCancelled is written
	 * by the progress cancel block and read when the accounts arrive.
	 */
	static class ShowCredentialsPopupState {
		public CPViewBase pointerView;

		public CPViewBase progressView;

		public SelectCredentialsForDatasource credentials;

		public ExecutionBlock onComplete;

		public boolean isCancelled;

		public ArrayList data;
	}

	public static void showCredentialsPopup(CPViewBase pointerView, CPViewBase progressView, SelectCredentialsForDatasource credentials, boolean applyNarrowContent, ExecutionBlock onComplete, ObjectBlock onError) {
		final ShowCredentialsPopupState state=new ShowCredentialsPopupState(); 
		state.pointerView=pointerView;
		state.progressView=progressView;
		state.credentials=credentials;
		state.onComplete=onComplete;

		state.isCancelled=false;

		// Cancelling the progress only sets the flag; the accounts request still runs and its
		// result is dropped when it arrives.
		ProgressHelper.showProgress(state.progressView, "", new ExecutionBlock() {
			public void invoke() {
				state.isCancelled=true;
			}
		}, true, true);

		state.credentials.getAccountsMetadata(onCompleted(new ObjectBlock() {
			public void invoke(Object arg1) {
				// When cancelled, the provider metadata is not requested and onComplete is not
				// called; only the progress is hidden.
				if (!state.isCancelled) {
					state.data=(ArrayList)arg1;

					MetadataProviderNativeClientFactory.metadataProviderNativeClient(state.pointerView.getContextId(), state.credentials.getContext().getDataSource()).getProviderMetadata(new ObjectBlock() {
						public void invoke(Object arg1) {
							ProviderMetadata metadata=(ProviderMetadata)arg1;

							final RVSelectCredentialsView popupview = new RVSelectCredentialsView(state.pointerView.getContextId(), state.credentials, state.data, metadata, state.progressView, new ExecutionBlock() {
								public void invoke() {
									state.onComplete.invoke();
								}
							}, false);

							// The height is read from the built view so the popup, 300
							// density-scaled units wide and placed below pointerView, is sized to
							// it.
							final int height = popupview.getCalculatedHeight();

							ProgressHelper.hideProgress(state.progressView, true);

							CPPopupManager.showContentPopup(state.pointerView, null, popupview, NativeUIUtility.utility().densify(300), height, CPPopupPosition.BELOW, null, null);
						}
					}, new ObjectBlock() {
						// A provider-metadata failure only hides the progress; no popup is shown
						// and onError is not invoked from this block.
						public void invoke(Object arg1) {
							ProgressHelper.hideProgress(state.progressView, true);
						}
					});
				}
				else  {
					ProgressHelper.hideProgress(state.progressView, true);
				}
			}
		}, onError));
	}

	static class ShowCredentialsModalState {
		public ExecutionBlock onComplete;
	}

	public static void showCredentialsModal(String contextId, CPViewBase pointerView, SelectCredentialsForDatasource credentials, boolean refreshAfterSave, boolean useWindowsCrdentials, ExecutionBlock onComplete) {
		final ShowCredentialsModalState state=new ShowCredentialsModalState(); 
		state.onComplete=onComplete;

		final RVSelectCredentialsViewController viewController = new RVSelectCredentialsViewController(contextId, credentials, new ExecutionBlock() {
			public void invoke() {
				state.onComplete.invoke();
			}
		}, refreshAfterSave, useWindowsCrdentials);
		// Falls back to the root view when no parent view is given
		CPPopupManager.showSmallScreenModalDialog(pointerView != null?pointerView:EMUtility.rootView(contextId), viewController, true);
	}

	/**
	 * Loads the account list and passes it to onSuccess, or an error message to onError; for OAuth
	 * credentials the method returns without calling either block.
	 */
	public static void getAccounts(SelectCredentialsForDatasource credentials, ObjectBlock onSuccess, ObjectBlock onError) {
		// OAuth credentials don't provide accounts here
		if (!(credentials instanceof SelectOAuthCredentials))  {
			credentials.getAccountsMetadata(onCompleted(onSuccess, onError));
		}
	}

	public static String getAccountMetadataTitle(AccountMetadata value, boolean windowsAuthentication) {
		final AccountMetadata account=value; 

		if (account instanceof EmptyAccountMetadata) {
			return windowsAuthentication?NativeEMLocalizeUtil.localize(EMLocalizationKeys.windowsCredentials):NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccount);
		}
		if (account instanceof GenericAccountMetadata) {
			final GenericAccountMetadata genericAccount=(GenericAccountMetadata)account;
			if (!CPStringUtility.isBlank(genericAccount.getDomain())) {
				return genericAccount.getDomain()+"\\"+genericAccount.getUsername();
			}
			return genericAccount.getUsername();
		}
		return account.getName();
	}

	public static SelectCredentialsForDatasource createCredentialModel(String contextId, BaseDataSource datasource) {
		final IAccountManager accountManager = ServiceProvider.accountManager(datasource);
		return new SelectCredentialsForDatasource(contextId, datasource, accountManager);
	}

	public static void getAccountForDataSource(String contextId, BaseDataSource datasource, ObjectBlock onSuccess, ObjectBlock onError) {
		ServiceProvider.accountManager(datasource).getAccount(datasource, onSuccess, onError);
	}

	static class GetAccountIdState {
		public ObjectBlock successBlock;
	}

	public static void getAccountIdForDataSource(String contextId, BaseDataSource datasource, ObjectBlock onSuccess, ObjectBlock onError) {
		final GetAccountIdState state=new GetAccountIdState(); 
		state.successBlock=onSuccess;

		// Azure Analysis Services ids come straight from the data source, so onSuccess runs
		// synchronously without asking the account manager.
		if (datasource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))  {
			state.successBlock.invoke(AzureAnalysisServicesProviderModel.getAccountId(datasource));
		}
		else  {
			// Other providers fetch the full account and pass on only its id.
			ServiceProvider.accountManager(datasource).getAccount(datasource, new ObjectBlock() {
				public void invoke(Object arg1) {
					AccountMetadata account=(AccountMetadata)arg1;

					state.successBlock.invoke(account.getId());
				}
			}, onError);
		}
	}

	static class OnCompletedState {
		public ObjectBlock continuation;

		public ObjectBlock error;
	}

	// Wraps the callbacks into a block that unpacks a ModelResult
	private static ObjectBlock onCompleted(ObjectBlock onComplete, ObjectBlock onError) {
		final OnCompletedState state=new OnCompletedState(); 
		state.continuation=onComplete;
		state.error=onError;

		return new ObjectBlock() {
			public void invoke(Object __implicitParam) {
				modelActionCompleted(__implicitParam, state.continuation, state.error);
			}
		};
	}

	/**
	 * A success status passes the unwrapped result on; otherwise the error text comes from
	 * getMessageFromError, or from the result itself cast to String when that is null.
	 */
	private static void modelActionCompleted(Object result, ObjectBlock continuation, ObjectBlock error) {
		if (ModelResult.success.equals(((ModelResult)result).getStatus()))  {
			continuation.invoke(((ModelResult)result).getResult());
		}
		else  {
			final String errorMessage; if(((ModelResult)result).getMessageFromError() == null){errorMessage=(String)(((ModelResult)result).getResult());}else{errorMessage=((ModelResult)result).getMessageFromError();}

			error.invoke(errorMessage);
		}
	}

}
