/*
 * Static helpers for choosing, naming and describing account credentials for a data source. The
 * popup and account-list flows ask a SelectCredentialsForDatasource model for accounts
 * asynchronously. The result arrives as a ModelResult, which onCompleted and modelActionCompleted
 * unwrap into either a success continuation or an error message. Small state classes hold the
 * values that the nested callbacks capture. validateName and isNameTaken produce a friendly name
 * that no existing account uses. The remaining methods map account metadata and data sources to
 * titles, ids and storage messages.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;

public class RVCredentialsHelper {
    
    /**
     * shouldSkipAccount treats any account whose name starts with this prefix as deprecated.
     */
    private static String deprecatedMarketoAccountPrefix = "_mkt_acct_";
    
    /**
     * Used to filter out deprecated Marketo accounts
     * @method
     * @param {AccountMetadata} account
     * @return {boolean} if the account should be ignored
     */

    public static boolean shouldSkipAccount(AccountMetadata account) {
        // Only the name prefix is checked; no other field of the account affects the result.
        boolean isDeprecatedMarketoAccount = NativeStringUtility.startsWith(account.getName(), RVCredentialsHelper.deprecatedMarketoAccountPrefix);
        return isDeprecatedMarketoAccount;
    }

    /**
     * Gets server or device storage message to be shown where credentials are saved
     * @param {SelectCredentialsForDatasource} selectCredentialsForDatasourceModel
     * @method
     * @return {string}
     */

    public static String getCredentialsStorageMessage(SelectCredentialsForDatasource selectCredentialsForDatasourceModel) {
        // Falls back to the on-device message when the model or its data source is null. Otherwise
        // the data source's provider decides whether credentials are kept on the server.
        boolean serverEngine = (selectCredentialsForDatasourceModel != null && selectCredentialsForDatasourceModel.getContext().getDataSource() != null) ? RPDatasourceHelper.dataSourceShouldUseServerEngine(selectCredentialsForDatasourceModel.getContext().getDataSource().getProvider()) : false;
        String credentialsStoreMessage = NativeEMLocalizeUtil.localize(serverEngine ? EMLocalizationKeys.credentialsOnServerMessage : EMLocalizationKeys.credentialsOnDeviceMessage);
        return credentialsStoreMessage;
    }

    /**
     * @param {BaseDataSource} dataSource
     * @method
     * @return {boolean}
     */

    public static boolean hasAnonymousAuthentication(BaseDataSource dataSource) {
        // The property must be present and also true, so a data source without the key counts as
        // not anonymous. dataSource must be non-null.
        return dataSource.getProperties().containsKey(EngineConstants.useAnonymousAuthentication) && dataSource.getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication);
    }

    /** Shows the credentials selection as a popup
     * @method
     * @param {CPViewBase} senderArea
     * @param {CPViewBase} modalArea
     * @param {SelectCredentialsForDatasource} selectCredentialsForDatasourceModel
     * @param {boolean} isBuiltInAccoutsSource
     * @param {callback} onCompleteBlock
     * @param {function(message)} onError
     */

    public static void showCredentialsPopup(final CPViewBase senderArea, final CPViewBase modalArea, final SelectCredentialsForDatasource selectCredentialsForDatasourceModel, final boolean isBuiltInAccoutsSource, final ExecutionBlock onCompleteBlock, final ObjectBlock onError) {
        // Shared by all the nested callbacks below. isCancelled is set by the progress view's
        // cancel action, and the accounts callback reads it to discard late results.
        final ShowPopupState state = new ShowPopupState();
        state.pointerView = senderArea;
        state.progressView = modalArea;
        state.credentials = selectCredentialsForDatasourceModel;
        state.onComplete = onCompleteBlock;
        state.isCancelled = false;
        // The cancel action only sets the flag; the pending account request is not stopped, and
        // its result is ignored when it arrives.
        ProgressHelper.showProgress(state.progressView, "", new ExecutionBlock() {
            @Override
            public void invoke() {
                state.isCancelled = true;
            }
        }, true, true);
        
        // The accounts come wrapped in a ModelResult. On failure the progress is hidden and onError
        // is called with the message.
        state.credentials.getAccountsMetadata(RVCredentialsHelper.onCompleted(new ObjectBlock() {
            @Override
            public void invoke(Object accounts) {
                // When the user cancelled, the progress is hidden and no popup is shown;
                // onComplete is not called on that path.
                if (!state.isCancelled) {
                    state.data = (ArrayList)accounts;
                    // Second asynchronous step: the provider metadata for the data source's
                    // provider is needed before the selection view can be built.
                    MetadataProviderNativeClientFactory.metadataProviderNativeClient(state.credentials.getContext().getDataSource().getProvider()).getProviderMetadata(new ObjectBlock() {
                        @Override
                        public void invoke(Object providerMetadata) {
                            RVSelectCredentialsView selectCredentialView = new RVSelectCredentialsView(state.credentials, state.data, (ProviderMetadata)providerMetadata, state.progressView, new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    state.onComplete.invoke();
                                }
                            }, false);
                            // The popup height comes from the view's own calculated height, while
                            // the width is fixed at 300 density-scaled units.
                            int height = selectCredentialView.getCalculatedHeight();
                            ProgressHelper.hideProgress(state.progressView, true);
                            CPPopupManager.showContentPopup(state.pointerView, null, selectCredentialView, NativeUIUtility.utility().densify(300), height, CPPopupPosition.BELOW, null, null);
                        }
                    },         new ObjectBlock() {
                        @Override
                        public void invoke(Object error) {
                            // On a provider metadata failure, only the progress indicator is
                            // hidden.
                            ProgressHelper.hideProgress(state.progressView, true);
                        }
                    });
                } else {
                    ProgressHelper.hideProgress(state.progressView, true);
                }
            }
    
        }, new ObjectBlock() {
            @Override
            public void invoke(Object message) {
                ProgressHelper.hideProgress(state.progressView, true);
                onError.invoke(message);
            }
        }));
    }
    
    /**
     * Shows credential screen as modal
     * @method
     * @param {CPViewBase} modalArea
     * @param {SelectCredentialsForDatasource} selectCredentialsForDatasourceModel
     * @param {boolean} isBuiltInAccoutsSource
     * @param {boolean} allowAdd
     * @param {callback} onCompleteBlock
     */

    public static void showCredentialsModal(CPViewBase modalArea, final SelectCredentialsForDatasource selectCredentialsForDatasourceModel, boolean isBuiltInAccoutsSource, boolean allowAdd, ExecutionBlock onCompleteBlock) {
        final ShowModalState state = new ShowModalState();
        state.onComplete = onCompleteBlock;
        // The controller gets a wrapper that calls onCompleteBlock through the state holder; the
        // other flags are passed through unchanged.
        RVSelectCredentialsViewController selectCredentialsController = new RVSelectCredentialsViewController(selectCredentialsForDatasourceModel, new ExecutionBlock() {
            @Override
            public void invoke() {
                state.onComplete.invoke();
            }
        }, isBuiltInAccoutsSource, allowAdd);
        // When no modal area is given, the dialog is shown over the root view.
        modalArea = (modalArea != null) ? modalArea : EMUtility.getRootView();
        CPPopupManager.showSmallScreenModalDialog(modalArea, selectCredentialsController, true);
    }

    /**
     * Validates name to avoid duplicates among the given accounts
     * @method
     * @param {string} name
     * @param {Array<AccountMetadata>} names
     * @return {string}
     */

    public static String validateName(String name, ArrayList names) {
        // Renames recursively until no non-empty account uses the name. Example: with "Sales" and
        // "Sales_1" taken, "Sales" has no underscore and becomes "Sales_1". That is also taken, so
        // its suffix 1 is incremented, giving "Sales_2", which is returned if free.
        String newName = name;
        if (isNameTaken(newName, names)) {
            
            int lastUnderscoreIndex = NativeStringUtility.lastIndexOf(name, "_");
            if (lastUnderscoreIndex >= 0) {
                int suffixIndex = lastUnderscoreIndex + 1;
                // The third argument is a length, so this takes everything after the last
                // underscore; for "Sales_1" that is "1".
                String suffix = NativeStringUtility.substring(name, suffixIndex, name.length() - suffixIndex);
                if (suffix.length() > 0) {
                    // Only a non-negative parsed suffix is incremented; a negative value falls
                    // through to appending "_1".
                    int num = (int)NativeStringUtility.parseNumber(suffix);
                    if (num >= 0) {
                        // Keeps the text up to and including the underscore, so that the new
                        // number replaces only the old suffix.
                        name = NativeStringUtility.substring(name, 0, suffixIndex);
                        num++;
                        name += Integer.toString(num);
                        newName = RVCredentialsHelper.validateName(name, names);
                        return newName;
                    }
                }

            }
            // Reached when there is no underscore, the suffix is empty, or it parsed as negative.
            // Example: "Report_" has an empty suffix and becomes "Report__1".
            newName = name + "_1";
            newName = RVCredentialsHelper.validateName(newName, names);
        }
        return newName;
    }

    /**
     * Gets the display title of an account
     * @method
     * @param {AccountMetadata} metaData
     * @return {string}
     */

    public static String getAccountMetadataTitle(AccountMetadata metaData, boolean isBuiltInAccoutsSource) {
        String title = null;
        if (metaData instanceof EmptyAccountMetadata) {
            // Empty metadata stands for "no account", but it is labelled as Windows credentials
            // when the source uses built-in accounts.
            title = NativeEMLocalizeUtil.localize(isBuiltInAccoutsSource ? EMLocalizationKeys.windowsCredentials : EMLocalizationKeys.noAccount);
        } else if (metaData instanceof GenericAccountMetadata) {
            GenericAccountMetadata genericMetaData = (GenericAccountMetadata)metaData;
            if (!CPStringUtility.isBlank(genericMetaData.getDomain()))
                title = genericMetaData.getDomain() + "\\" + genericMetaData.getUsername();
            else
                title = genericMetaData.getUsername();
        } else {
            // Any other metadata type is titled by its name.
            title = metaData.getName();
        }
        return title;
    }

    /**
     * Helper method to create SelectCredentialsForDatasource object
     * @method
     * @param {BaseDataSource} dataSource
     * @return {SelectCredentialsForDatasource}
     */

    public static SelectCredentialsForDatasource createCredentialModel(BaseDataSource dataSource) {
        // The account manager is resolved for this specific data source and stored in the new
        // model with it.
        IAccountManager accountManager = ServiceProvider.accountManager(dataSource);
        return new SelectCredentialsForDatasource(dataSource, accountManager);
    }

    /**
     * @method
     * @param {DataSource} dataSource
     * @param {callback} onSuccess
     * @param {function(message)} onError
     */

    public static void getAccountForDataSource(BaseDataSource dataSource, ObjectBlock onSuccess, ObjectBlock onError) {
        ServiceProvider.accountManager(dataSource).getAccount(dataSource, onSuccess, onError);
    }

    /**
     * @method
     * @param {DataSource} dataSource
     * @param {callback} onSuccess
     * @param {function(message)} onError
     */

    public static void getAccountIdForDataSource(BaseDataSource dataSource, final ObjectBlock onSuccess, ObjectBlock onError) {
        final GetAccountIdState state = new GetAccountIdState();
        state.successBlock = onSuccess;
        // Azure Analysis Services ids are computed synchronously from the data source without the
        // account manager, so onError is never called on this path.
        if (dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)) {
            state.successBlock.invoke(AzureAnalysisServicesProviderModel.getAccountId(dataSource));
            return;
        }
        ServiceProvider.accountManager(dataSource).getAccount(dataSource, new ObjectBlock() {
            @Override
            public void invoke(Object accountInfo) {
                // Only the id of the returned account metadata reaches the caller.
                state.successBlock.invoke(((AccountMetadata)accountInfo).getId());
            }
        }, onError);
    }

    /**
     * @method
     * @param {SelectCredentialsForDatasource} selectCredentialsForDatasourceModel
     * @param {callback} onSuccess
     * @param {function(message)} onError
     */

    public static void getAccounts(SelectCredentialsForDatasource selectCredentialsForDatasourceModel, ObjectBlock onSuccess, ObjectBlock onError) {
        // OAuth credential models are skipped entirely, so neither callback fires for them.
        if (!(selectCredentialsForDatasourceModel instanceof SelectOAuthCredentials))
            selectCredentialsForDatasourceModel.getAccountsMetadata(RVCredentialsHelper.onCompleted(onSuccess, onError));
    }

    /**
     * Returns a callback that models invoke with a ModelResult. The captured continuation and
     * error blocks decide what happens next.
     */
    private static ObjectBlock onCompleted(ObjectBlock continuation, ObjectBlock error) {
        final OnCompletedState state = new OnCompletedState();
        state.continuation = continuation;
        state.error = error;
        return new ObjectBlock() {
            @Override
            public void invoke(Object successResult) {
                RVCredentialsHelper.modelActionCompleted(successResult, state.continuation, state.error);
            }
        };
    }

    private static void modelActionCompleted(Object successResult, ObjectBlock continuation, ObjectBlock error) {
        ModelResult result = (ModelResult)successResult;
        // On success the inner result is passed on. Otherwise the error's message is used, or the
        // result itself cast to a string if there is none.
        if (ModelResult.success.equals(result.getStatus())) {
            continuation.invoke(result.getResult());
        } else {
            String message = result.getMessageFromError();
            if (message == null) {
                message = (String)result.getResult();
            }
            error.invoke(message);
        }
    }

    /**
     * Keeps the output at exactly length characters by reserving three for the ellipsis. Example:
     * length 10 on a 15-character text gives 7 characters plus "...". length must be at least 3.
     */
    private static String truncateMessage(String text, int length) {
        if (text.length() > length) {
            return NativeStringUtility.substring(text, 0, length - 3) + "...";
        } else {
            return text;
        }
    }
    
    /**
     * Checks if friendly name is already in use
     * @method
     * @param {string} name
     * @param {Array<AccountMetadata>} names
     * @return {boolean}
     */

    private static boolean isNameTaken(String name, ArrayList names) {
        for (int i = 0;i < names.size();i++) {
            // Empty account entries are ignored. Every other entry must be an AccountMetadata, and
            // names are compared with String.equals, so matching is exact and case-sensitive.
            if (!(names.get(i) instanceof EmptyAccountMetadata) && ((AccountMetadata)names.get(i)).getName().equals(name))
                return true;

        }
        return false;
    }

    static class OnCompletedState {
        public ObjectBlock continuation;
        public ObjectBlock error;   }

    static class GetAccountIdState {
        public ObjectBlock successBlock;   }

    static class ShowModalState {
        public ExecutionBlock onComplete;   }

    /**
     * data is filled in only after the accounts arrive; the other fields are set before the
     * request starts.
     */
    static class ShowPopupState {
        public SelectCredentialsForDatasource credentials;
        public ArrayList data;
        public boolean isCancelled;
        public ExecutionBlock onComplete;
        public CPViewBase pointerView;
        public CPViewBase progressView;   }
    
    
}
