/*
 * Holds the string constants used to build and recognise navigation path parts, plus null-safe
 * predicates that test a part's suffix. Because some suffixes end in others, more than one
 * predicate can match the same part: "x_pr_repo" satisfies isRepo and isPendingReviewRepo.
 * "x_pr_repo_rej_f" satisfies isFolder and isRejectedFolder but not isRepo.
 */
package com.lorvotor.controls;

public class RVNavigationConstants {

    /**
     * Also true for AI folders ("_ai_f") and rejected folders, since both suffixes end in "_f".
     */
    public static boolean isFolder(String part) {

        return part != null && NativeStringUtility.endsWith(part, RVNavigationConstants.folderSuffix);
    }

    public static boolean isWidget(String part) {
        return part != null && NativeStringUtility.endsWith(part, RVNavigationConstants.widgetSuffix);
    }

    /**
     * True for pending-review repositories too, because "_pr_repo" ends in "_repo".
     */
    public static boolean isRepo(String part)
    {
        return  part != null && NativeStringUtility.endsWith(part, RVNavigationConstants.dashboardRepositorySuffix);
    }

    public static boolean isPendingReviewRepo(String part)
    {
        return  part != null && NativeStringUtility.endsWith(part, RVNavigationConstants.dashboardPendingReviewRepositorySuffix);
    }

    /**
     * Checked by suffix only; such a part also passes isFolder.
     */
    public static boolean isRejectedFolder(String part)
    {
        return  part != null && NativeStringUtility.endsWith(part, RVNavigationConstants.dashboardRejectedFolderSuffix);
    }


    /**
     * Suffixes identify the kind of item a path part names: repositories, pending-review
     * repositories, folders and widgets.
     */
    public static String dashboardRepositorySuffix = "_repo";
    public static String dashboardPendingReviewRepositorySuffix = "_pr_repo";
    public static String dashboardAIFolderSuffix = "_ai_f";
    public static String dashboardRejectedFolderSuffix = "_pr_repo_rej_f";
    public static String folderSuffix = "_f";
    public static String widgetSuffix = "_w";

    /**
     * Fixed path parts for the top-level My Analytics navigation entries.
     */
    public static String myAnalyticsNavigationItem_NavPath = "myAnalytics";
    public static String dashboardsNavigationItem_NavPath = "dashboadPicker";
    public static String dataSourcesNavigationItem_NavPath = "dsPicker";
    public static String revealSectionsNavigationViewItem_TypeKey = "section";

    public static String myAnalyticsSearchNavigationViewItem_NavPath = "catalogSearch";
    public static String myAnalyticsStartNavigationViewItem_NavPath = "StartUsing";

    public static String myAnalyticsCatalogNavigationViewItem_NavPath = "dataCatalog";

    /**
     * The tab paths are compared against navPath in RVNavigationHelper.isPendingReviewRepo to pick
     * which repository check applies.
     */
    public static String myAnalyticsDashboardsTab_NavPath = "dashboards";
    public static String myAnalyticsDatasourcesTab_NavPath = "datasources";

    public static String availableToMeDataSources_NavPath = "availableToMeDatasources";

    /**
     * Marks a path part as a provider response; RVNavigationHelper strips it to get the provider
     * id for analytics.
     */
    public static String addedProviderPrefix = "np~";

    /**
     * Identifier given to a copied dashboard before it is opened for editing.
     */
    public static String newDashboardId = "newdash";

    public static String newDatasourceId = "newdatasource";

    public static String searchCategory_Data = "data";

    /**
     * The dashboard notification group id and dashboard filter share the value "dashboards" with
     * myAnalyticsDashboardsTab_NavPath, but they are separate constants.
     */
    public static String notificationsDashboardGroupId = "dashboards";
    public static String notifications_Filter_Dashboards = "dashboards";
    public static String notificationsRevealDataCatalogItemGroupId = "revealDataCatalogItems";
}
