/*
 * Drives the data-access error view of a dashboard. It decides whether the current user may ask
 * the dashboard's creator for access, sends that request as a notification to the document's
 * editors, and then turns the view's secondary action into a resend. sendRequestAccess first loads
 * the invalid or missing links and lists their titles in the notification. On success it calls
 * swapRequestAccessToResend, whose new action calls sendRequestAccess again with the same
 * arguments. Progress is shown on the error view twice: a cancellable one while links load and a
 * non-cancellable one while the notification is sent.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class RPErrorStateViewUtility 
{
    public static int ERROR_STATE_HIDDEN = 0;
    public static int ERROR_STATE_LABEL_TYPE = 1;
    public static int ERROR_STATE_BUTTON_TYPE = 2;
    
    public static void sendRequestAccess(final CPViewBase parent,
                                         final WidgetViewDelegate dbDelegate,
                                         final RPButtonErrorStateView emptyStateView,
                                         final DashboardDocument dashboard) 
    {
        // Cancelling the first progress indicator only marks this handle; the links callback
        // checks it and sends nothing once it is cancelled.
        final TaskHandle task = new TaskHandle();
        ProgressHelper.showProgress(emptyStateView, "", new ExecutionBlock() {
            public void invoke() 
            {
                task.cancel();
            }
        }, false, true);
        DashboardManager.getInvalidOrMissingLinks(dashboard, new ObjectBlock() {
            public void invoke(Object resItems) 
            {
                // Progress is hidden before the cancellation check so the indicator goes away in
                // both cases.
                ProgressHelper.hideProgress(emptyStateView, true);
                if (task.getIsCancelled()) {
                    return;
                }
                ArrayList items = (ArrayList)resItems;
                // A null cancel block makes this second progress indicator non-cancellable.
                ProgressHelper.showProgress(emptyStateView, "", null, false, true);
                ArrayList optDocs = new ArrayList<DocumentLink>();
                // Precondition: getCreatedBy() must be non-null here.
                // canUserRequestAccessToDashboardAuthor returns false otherwise, so callers that
                // check it first meet this.
                String creatorId = dashboard.getCreatedBy().getIdentifier();
                DocumentLink docLink = new DocumentLink(creatorId, EMManager.docTypeForDocId(creatorId));
                optDocs.add(docLink);
                String itemsStr = "";
                // For titles "Sales" and "Costs" this gives "- Sales <br/> - Costs <br/> "; with
                // no items it stays "".
                for (int i = 0; i < items.size(); ++i) {
                    itemsStr += "- " + ((BaseDataSourceItem)items.get(i)).getTitle() + " <br/> ";
                }
                String actionPath = "/" + EMApplication.navPathCheckSharedAccess + "/" + dashboard.getIdentifier();
                EMNotificationMessage message =
                    new EMNotificationMessage(RPApplicationInfo.notificationsDashboardGroupId,
                                              EMNotificationManager.dashboardDataRequestAccess, 
                                              dashboard, 
                                              optDocs, 
                                              null, 
                                              actionPath, 
                                              dashboard.getDocType(), 
                                              "no custom right now");
                // Fills the [REQUESTED_ITEMS] placeholder, and fills the item-type keys with the
                // localized word for dashboard, once lower-case and once as-is.
                message.getParameters().setValueForKey("[REQUESTED_ITEMS]", itemsStr);
                message.getParameters().setValueForKey(EMNotificationMessage.itemTypeKey, 
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard).toLowerCase());
                message.getParameters().setValueForKey(EMNotificationMessage.itemTypeKeyCapitalized, 
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard));
                // On success, progress is hidden, a confirmation is shown, the view is switched to
                // resend, and only then is the delegate told. On failure, only progress and an
                // error message change, so the view keeps its previous action.
                EMNotificationManager.sendDocumentEditorsNotification(message, new ExecutionBlock() {
                    public void invoke() 
                    {
                        ProgressHelper.hideProgress(emptyStateView, true);
                        CPPopupManager.notifyPositiveMessage(parent, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSent
                                                                                                   ), null, null);
                        RPErrorStateViewUtility.swapRequestAccessToResend(parent, dbDelegate, emptyStateView, dashboard);
                        dbDelegate.requestAccessSent();
                    }
                }, new ObjectBlock() {
                    public void invoke(Object error) 
                    {
                        ProgressHelper.hideProgress(emptyStateView, true);
                        CPPopupManager.notifyErrorMessage(parent, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSendFail
                                                                                                     ), null, null);
                    }
                });
            }
        });
    }
    
    public static void swapRequestAccessToResend(final CPViewBase parent,
                                                 final WidgetViewDelegate dbDelegate,
                                                 final RPButtonErrorStateView emptyStateView,
                                                 final DashboardDocument dashboard) 
    {
        // The new secondary action reruns sendRequestAccess with the same four arguments.
        emptyStateView.setSecondaryAction(EMIcons.icons().getRefreshIcon(), 
                                          NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileResendRequest), 
                                          new ExecutionBlock() {
            public void invoke() 
            {
                RPErrorStateViewUtility.sendRequestAccess(parent, dbDelegate, emptyStateView, dashboard);
            }
        });
        // Replaces "%@" in the localized message with the creator's name, or with an empty string
        // when no creator is set.
        emptyStateView.setSubTitle(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSentMessage), 
                                                               "%@",
                (dashboard.getCreatedBy() != null) ? dashboard.getCreatedBy().getName() : ""));
        // Refresh is called after both changes so the view shows the new action and subtitle
        // together.
        emptyStateView.refresh();
    }
    
    public static boolean canUserRequestAccessToDashboardAuthor(DashboardDocument dashboard, 
                                                                BaseDataSource dashboardDataSource, 
                                                                BaseDataSourceItem dashboardDataSourceItem) 
    {
        // Starts false; only the two branches below can make it true.
        boolean result = false;
        if (dashboard != null && dashboard.getCreatedBy() != null && dashboardDataSource != null) {
            String documentCreatorIdentifier = dashboard.getCreatedBy().getIdentifier();
            String userIdentifier = EMUserFileManager.getUserFile().getIdentifier();
            // Public-link support depends on the provider and on whether the SDK runs embedded.
            boolean supportsLink = DataLayerUtility.hasPublicLinkSupport(dashboardDataSource.getProvider(), 
                                                                         SdkUtility.isEmbedded());
            // Without link support isCreator stays false, but both branches below also need
            // supportsLink, so the result stays false.
            boolean isCreator = supportsLink && userIdentifier.equals(documentCreatorIdentifier);
            // For example, a non-creator with link support gets true when there is no item, and
            // when there is an item only if the provider supports cloud sharing for it.
            if (supportsLink && !isCreator && dashboardDataSourceItem != null) {
                if (DashboardModelUtils.supportsCloudSharing(dashboardDataSource.getProvider(), dashboardDataSourceItem)) {
                    result = true;
                }
            } else if (supportsLink && !isCreator) {
                result = true;
            }
        }
        return result;
    }
}
