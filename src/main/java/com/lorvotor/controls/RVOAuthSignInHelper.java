/*
 * Runs an OAuth sign-in flow. The static signIn overloads create a helper, optionally ask the user
 * to confirm, and then open a tall modal web view that links a provider. When the web view reports
 * the linked provider, the helper looks it up by id among the user file's providers and passes the
 * match, or null, to the caller's handler. It then closes the modal using the popup id saved when
 * the modal opened. Cancelling the confirmation runs the cancel handler instead.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVOAuthSignInHelper {
    
    // Holds the helper and cancel handler captured by the blocks in signIn.
    static class SignInHolder {
        public RVOAuthSignInHelper helper;
        public ExecutionBlock cancelHandler;
    }
    
    private CPViewBase relativeView;
    private String datasourceId;
    private CloudProviderType cloudProviderType;
    /**
     * Receives the ProviderBase found for the linked provider id, or null.
     */
    private ObjectBlock handler;
    /**
     * Never null after construction, because a missing handler is replaced by a no-op, so callers
     * can invoke it directly.
     */
    private ExecutionBlock cancelHandler;
    private String confirmationMessage;
    /**
     * Set by the instance signIn when the modal opens; closePopup does nothing while it is null.
     */
    private String popupId;
    private SimpleWebViewController webViewControllerNullable;
    
    private RVOAuthSignInHelper(CPViewBase relativeView, String datasourceId, CloudProviderType cloudProviderType, ObjectBlock handler, ExecutionBlock cancelHandler, String confirmationMessage) {
        this.relativeView = relativeView;
        this.datasourceId = datasourceId;
        this.cloudProviderType = cloudProviderType;
        this.handler = handler;
        
        // Replacing null with an empty block lets the confirmation's cancel path call
        // cancelHandler.invoke() without a null check.
        if (cancelHandler != null) {
            this.cancelHandler = cancelHandler;
        } else {
            this.cancelHandler = new ExecutionBlock() {
                @Override
                public void invoke() {
                    
                }
            };
        }
        
        this.confirmationMessage = confirmationMessage;
    }
    
    /// <summary>
    /// Signs in with the given OAuth provider.
    /// </summary>
    /// <param name="relativeView">\param relativeView The view the sign in dialog is shown relative to.</param>
    /// <param name="datasourceId">\param datasourceId The id of the datasource information</param>
    /// <param name="cloudProviderType">\param cloudProviderType OAuth provider type</param>
    /// <param name="handler">\param handler The block that receives the signed in provider, or null if it was not found.</param>
    /// <param name="cancelHandler">\param cancelHandler The block that executes when the user cancels (optional)</param>
    public static RVOAuthSignInHelper signIn(CPViewBase relativeView, String datasourceId, CloudProviderType cloudProviderType, ObjectBlock handler, ExecutionBlock cancelHandler) {
        // No message is passed here, so the private overload skips the confirmation and opens the
        // web view at once, even though shouldConfirm is true.
        return signIn(relativeView, datasourceId, cloudProviderType, handler, cancelHandler, null, true);
    }
    
    public static RVOAuthSignInHelper signIn(CPViewBase relativeView, String datasourceId, CloudProviderType cloudProviderType, ObjectBlock handler, ExecutionBlock cancelHandler, String confirmationMessage) {
        // A confirmation is asked only when confirmationMessage is non-null.
        return signIn(relativeView, datasourceId, cloudProviderType, handler, cancelHandler, confirmationMessage, true);
    }
    
    public static RVOAuthSignInHelper signIn(CPViewBase relativeView, String datasourceId, CloudProviderType cloudProviderType, ObjectBlock handler, ExecutionBlock cancelHandler, boolean shouldConfirm) {
        // The message is null here, so even with shouldConfirm true the web view opens directly.
        return signIn(relativeView, datasourceId, cloudProviderType, handler, cancelHandler, null, shouldConfirm);
    }
    
    private static RVOAuthSignInHelper signIn(CPViewBase relativeView, String datasourceId, CloudProviderType cloudProviderType, ObjectBlock handler, ExecutionBlock cancelHandler, String confirmationMessage, boolean shouldConfirm) {
        final SignInHolder holder = new SignInHolder();
        holder.cancelHandler = cancelHandler;
        // The helper is stored in the final holder so both anonymous blocks below can reach it;
        // the cancel block reads the helper's own cancelHandler, which is never null.
        holder.helper = new RVOAuthSignInHelper(relativeView, datasourceId, cloudProviderType, handler, holder.cancelHandler, confirmationMessage);
        // Both a message and shouldConfirm are required; otherwise sign-in starts right away.
        if (confirmationMessage != null && shouldConfirm) {
            confirm(relativeView, confirmationMessage, new ExecutionBlock() {
                @Override
                public void invoke() {
                    holder.helper.signIn();
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    holder.helper.cancelHandler.invoke();
                }
            });
        } else {
            holder.helper.signIn();
        }
        return holder.helper;
    }
    
    private void signIn() {
        ObjectBlock callback = new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                EMProviderInfo providerInfo = (EMProviderInfo)arg;
                // The cast expects an EMProviderInfo. Because the lookup runs synchronously, the
                // handler is called while the modal is still open, and the modal closes
                // afterwards.
                getProviderFromTeam(providerInfo.providerId, handler);
                closePopup();
            }
        };
        
        LinkProviderWebViewController webViewController;
        // Azure Analysis Services gets its controller from a dedicated factory; every other
        // provider type builds a LinkProviderWebViewController with the type and null for both
        // other arguments.
        if (this.cloudProviderType == CloudProviderType.AZURE_ANALYSIS_SERVICES) {
            webViewController = RPAzureASDataSourceViewController.linkProviderWebViewController(callback);
        } else {
                
            webViewController = new LinkProviderWebViewController(this.cloudProviderType, null, null, callback);
        }
        
        // The returned id is kept so closePopup can close this dialog after the callback fires.
        this.popupId = CPPopupManager.showTallScreenModalDialog(relativeView, webViewController, true);
    }
    
    static class ConfirmHolder {
        public ExecutionBlock onConfirm;
        public ExecutionBlock onCancel;
    }
    
    /**
     * The first answer block runs onConfirm and the second runs onCancel, and the argument passed
     * to either block is ignored. A null message falls back to the localized default prompt.
     */
    private static void confirm(CPViewBase relativeView, String message, final ExecutionBlock onConfirm, final ExecutionBlock onCancel) {
        final ConfirmHolder holder = new ConfirmHolder();
        holder.onConfirm = onConfirm;
        holder.onCancel = onCancel;
        
        if (message == null) {
            message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueToOAuthSignIn);
        }
        
        CPPopupManager.ask(relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.signIn), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                holder.onConfirm.invoke();
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                holder.onCancel.invoke();
            }
        });
    }
    
    private void closePopup() {        
        if (this.popupId != null) {
            CPPopupManager.closePopup(this.popupId, true);
        }
    }
    
    private void getProviderFromTeam(String providerId, ObjectBlock callback) {
        ArrayList providers = EMUserFileManager.getUserFile().getProviders();
        if (providers != null) {
            // Linear scan: the first provider whose identifier equals providerId goes to the
            // callback, and the method returns.
            for (int i = 0; i < providers.size(); i += 1) {
                ProviderBase provider = (ProviderBase)(providers.get(i));
                if (provider.getIdentifier().equals(providerId)) {
                    callback.invoke(provider);
                    return;
                }
            }
        }
        
        // Reached when the list is null or holds no match, so the callback runs exactly once
        // either way.
        callback.invoke(null);
    }
}
