/*
 * Static UI helpers that turn any error object into a displayable message of at most 300
 * characters, find the top-most view, and fetch default formatting specs. getErrorMessage picks a
 * message by error type, falls back to the object's string form when the message is blank, and
 * then truncates it. The formatting lookups read either the user-level or the app-level formatting
 * settings.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

public class RPUIUtility {

    public static String getErrorMessage(Object error) {
        return getErrorMessage(error, null);
    }

    /**
     * Cloud errors use their own message, or their native error's message when that is blank.
     * Report errors map three codes to localized texts and otherwise use their message or native
     * error. Strings are used as they are, and key matters only for the not-reachable-from-cloud
     * case, where it names the provider.
     */
    public static String getErrorMessage(Object error, String key) {
        String errorMessage = "";
        
        if (error instanceof CloudError) {
            CloudError cloudError = (CloudError) error;
            errorMessage = cloudError.getErrorMessage();
            if (CPStringUtility.isBlank(errorMessage) && cloudError.getNativeError() != null) {
                errorMessage = NativeStringUtility.nativeErrorMessage(cloudError.getNativeError());
            }
        }
        else if (error instanceof ReportPlusError) {
            ReportPlusError reportPlusError = (ReportPlusError) error;
            ReportPlusErrorCode errorCode = reportPlusError.getErrorCode();
            if (errorCode == ReportPlusErrorCode.DSNOT_REACHABLE_FROM_CLOUD && key != null) {
                // When the metadata for the key is null, the localized word for dashboard takes
                // the place of the provider name.
                String providerName = getProviderName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), DatasourceUIMetadata.getInstance().getMetadataForProvider(key));
                errorMessage = providerName + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.datasourceNotInWeb);
            }
            else if (errorCode == ReportPlusErrorCode.SHARED_FILE_ACCESS_FAILED) {
                // Puts the cloud file name from the error's additional info into the %@
                // placeholder of the localized text.
                errorMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFailed), "%@",
                        reportPlusError.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME));
            }
            else if (errorCode == ReportPlusErrorCode.FILE_NOT_FOUND) {
                errorMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileNotFound);
            }
            else {
                errorMessage = reportPlusError.getErrorMessage();

                if (CPStringUtility.isBlank(errorMessage) && reportPlusError.getNativeError() != null) {
                    errorMessage = NativeStringUtility.nativeErrorMessage(reportPlusError.getNativeError());
                }

            }

        } else if (error instanceof String) {
            errorMessage = (String) error;
        }

        // Any other error type, or a blank message, falls back to the object's string form.
        if (CPStringUtility.isBlank(errorMessage)) {
            errorMessage = NativeStringUtility.toString(error);
        }

        if (!CPStringUtility.isNullOrEmpty(errorMessage)) {
            // For example, a 350-character message becomes its first 297 characters plus "...",
            // exactly 300 characters. A message of 300 characters or fewer is kept as it is.
            int truncateLength = 300;
            errorMessage = truncateMessage(errorMessage, truncateLength);
        }

        return errorMessage;
    }

    private static String getProviderName(String localize, DatasourceUIMetadata metadataForProvider) {
        return metadataForProvider != null ? DatasourceUIMetadata.getProviderName(metadataForProvider.getProviderKey()) : localize;
    }

    private static String truncateMessage(String message, int length) {
        return message.length() > length ? NativeStringUtility.substring(message, 0, length - 3) + "..." : message;
    }

    public static CPViewBase getTopMostView() {
        // Takes the top view controller of the top-most popup controller, and returns the root
        // view when that controller is null.
        ViewControllerBase controller = (ViewControllerBase)CPPopupManager.getTopMostViewController().getTopViewController();
        return controller == null ? EMUtility.getRootView() : controller.getView();
    }

    public static DateFormattingSpec getDefaultDateAggregationFormattingSpec(String columnName, DashboardDataType dataType, DashboardDateAggregationType aggregationType, boolean isMaster) {
        // isMaster selects the app-wide settings; otherwise the user's settings are used.
        FormattingDefaultSettingsBase settings = isMaster ? FormattingDefaultSettings.appInstance() : FormattingDefaultSettings.userInstance();
        return settings.getDefaultDateAggregationFormattingSpec(dataType, aggregationType);
    }

    /**
     * Delegates without contextId, so every context gets the same result.
     */
    public static DateFormattingSpec getDefaultDateAggregationFormattingSpec(String contextId, String columnName, DashboardDataType dataType, DashboardDateAggregationType aggregationType, boolean isMaster) { return getDefaultDateAggregationFormattingSpec(columnName, dataType, aggregationType, isMaster); }

    public static FormattingSpec getDefaultFormattingSpec(String columnName, DashboardDataType dataType) {
        // Always reads the user-level settings, never the app-wide ones.
        return FormattingDefaultSettings.userInstance().getDefaultFormattingSpec(dataType);
    }

    public static DateFormattingSpec getDefaultDateAggregationFormattingSpecForStandardHierarchy(String columnName, DashboardDataType dataType, DashboardDateAggregationType aggregationType) {
        return FormattingDefaultSettings.userInstance().getDefaultDateAggregationFormattingSpecForStandardHierarchy(dataType, aggregationType);
    }

}
