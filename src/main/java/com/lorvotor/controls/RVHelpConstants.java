/*
 * Holds the relative help-page paths that other code uses to point at documentation for each data
 * source, feature and export type. Every value starts with a slash and names an .html page, and a
 * few add a '#' fragment that targets a section within a page. Several names share the same path.
 * The fields are static but not final, so any code may reassign one, and every later reader then
 * gets the new value.
 */
package com.lorvotor.controls;

public class RVHelpConstants
{
    /**
     * Paths from here up to the spreadsheet entry all sit under the supported-data-sources folder,
     * one page per connector.
     */
    public static String webResource = "/datasources/supported-data-sources/web-resource.html";
    public static String restApi = "/datasources/supported-data-sources/rest-api.html";
    public static String sybase = "/datasources/supported-data-sources/sybase.html";
    public static String oDataFeed = "/datasources/supported-data-sources/odata-feed.html";
    public static String oracle = "/datasources/supported-data-sources/oracle.html";
    public static String microsoftSQL = "/datasources/supported-data-sources/microsoft-sql-server.html";
    public static String azureSql = "/datasources/supported-data-sources/azure-sql.html";
    public static String googleBigQuery = "/datasources/supported-data-sources/google-bigquery.html";
    public static String s3 = "/datasources/supported-data-sources/amazon-s3.html";
    public static String athena = "/datasources/supported-data-sources/athena.html";
    public static String redshift = "/datasources/supported-data-sources/redshift.html";
    public static String azureSynapseAnalytics = "/datasources/supported-data-sources/microsoft-azure-synapse-analytics.html";
    public static String analysisServices = "/datasources/supported-data-sources/microsoft-analysis-services.html";
    public static String reportingServices = "/datasources/supported-data-sources/microsoft-reporting-services.html";
    public static String microsoftCRM = "/datasources/supported-data-sources/microsoft-dynamics-crm.html";
    public static String mySQL = "/datasources/supported-data-sources/mysql.html";
    public static String salesforce = "/datasources/supported-data-sources/salesforce.html";
    public static String googleAnalytics = "/datasources/supported-data-sources/google-analytics.html";
    public static String googleAds = "/datasources/supported-data-sources/google-ads.html";
    public static String googleSearch = "/datasources/supported-data-sources/google-search.html";
    public static String facebook = "/datasources/supported-data-sources/facebook.html";
    /**
     * Shares the exact page of facebook above, so both names lead to the same help.
     */
    public static String facebookOrganic = "/datasources/supported-data-sources/facebook.html";
    public static String box = "/datasources/supported-data-sources/box.html";
    public static String dropbox = "/datasources/supported-data-sources/dropbox.html";
    public static String googleDrive = "/datasources/supported-data-sources/google-drive.html";
    public static String postgreSQL = "/datasources/supported-data-sources/postgresql.html";
    public static String quickBooks = "/datasources/supported-data-sources/quickbooks.html";
    public static String quickBooksDesktop = "/datasources/supported-data-sources/quickbooks-desktop.html";
    public static String salesforceMarketingCloud = "/datasources/supported-data-sources/salesforce-marketing-cloud.html";
    public static String marketo = "/datasources/supported-data-sources/marketo.html";
    public static String hubspot = "/datasources/supported-data-sources/hubspot.html";
    public static String sharePoint = "/datasources/supported-data-sources/sharepoint.html";
    /**
     * Spreadsheet help lives under working-files rather than supported-data-sources, like
     * jSONFiles further down.
     */
    public static String eXCELFiles = "/datasources/working-files/working-with-spreadsheets.html";
    public static String oneDrive = "/datasources/supported-data-sources/onedrive.html";
    public static String snowflake = "/datasources/supported-data-sources/snowflake.html";
    public static String databricks = "/datasources/supported-data-sources/databricks.html";
    /**
     * This entry and the next point into the ml-integration folder.
     * azureMachineLearningModelConnect below adds a fragment to the Azure page.
     */
    public static String bigQueryMachineLearningModel = "/datasources/ml-integration/bigquery-machine-learning-models.html";
    public static String azureMachineLearningModel = "/datasources/ml-integration/azure-machine-learning-models.html";
    /**
     * General data source overview, with no specific connector.
     */
    public static String newDataSource = "/datasources/overview.html";
    /**
     * Same page as cloudFileSharingRequestAccess, which adds the requesting-access fragment.
     */
    public static String cloudFilesDashboardSharing = "/dashboards/sharing-dashboards/sharing-dashboards-datasource-files-cloud-provider.html";
    public static String changingDataSource = "/datasources/changing-data-source-visualization.html";
    public static String visualizationTutorials = "/visualization-tutorials/overview.html";
    /**
     * Identical to visualizationTutorials, so both names lead to one overview page.
     */
    public static String addingVisualization = "/visualization-tutorials/overview.html";
    public static String dataVisualizations = "/data-visualizations/overview.html";
    public static String fieldSettings = "/data-visualizations/fields/field-settings.html";
    public static String fields = "/data-visualizations/fields/overview.html";
    public static String visualizationEditor = "/data-visualizations/visualizations-editor.html";
    /**
     * The troubleshooting entry below reuses this page with a fragment for its troubleshooting
     * section.
     */
    public static String mapLocationDataRequirements = "/data-visualizations/visualization-types/choropleth-map/location-data-requirements.html";
    public static String mapLocationDataRequirementsTroubleshooting = "/data-visualizations/visualization-types/choropleth-map/location-data-requirements.html#troubleshooting-choropleth-map";
    public static String cloudFileSharingRequestAccess = "/dashboards/sharing-dashboards/sharing-dashboards-datasource-files-cloud-provider.html#requesting-access";
    public static String instagram = "/datasources/supported-data-sources/instagram.html";
    public static String linkedInOrganic = "/datasources/supported-data-sources/linkedin.html";
    /**
     * Topics from here on cover processing, blending, filters and linking rather than individual
     * connectors.
     */
    public static String serverSideAggregations = "/datasources/process-data-server-side.html";
    public static String dataBlending = "/datasources/data-blending.html";
    public static String dashboardFilters = "/filters/dashboard-filters.html";
    public static String dashboardLinking = "/dashboards/dashboard-linking.html";
    public static String filters = "/filters/overview.html";
    public static String dashboards = "/dashboards/overview.html";
    /**
     * JSON file help, kept beside spreadsheets under working-files.
     */
    public static String jSONFiles = "/datasources/working-files/working-with-json-files.html";
    public static String azureMachineLearningModelConnect = "/datasources/ml-integration/azure-machine-learning-models.html#ml-model-connect";
    /**
     * This and the next four entries are export help pages. The fifth, exportingDashboards, is the
     * general how-to page for export.
     */
    public static String exportPowerPoint = "/dashboards/exporting-dashboards/export-as-powerpoint-presentation.html";
    public static String exportImage = "/dashboards/exporting-dashboards/export-as-images.html";
    public static String exportExcel = "/dashboards/exporting-dashboards/export-as-excel-data-format.html";
    public static String exportPDF = "/dashboards/exporting-dashboards/export-as-pdf-document.html";
    public static String exportingDashboards = "/dashboards/exporting-dashboards/how-to-export-a-dashboard.html";
    /**
     * Same path as dashboards above.
     */
    public static String dashboardOverview = "/dashboards/overview.html";
    public static String sharingDashboards = "/dashboards/sharing-dashboards/share-a-dashboard.html";
    /**
     * Added after the main connector block but still under supported-data-sources.
     */
    public static String azureAnalysisServices = "/datasources/supported-data-sources/microsoft-azure-analysis-services.html";
    public static String dashboardStyling = "/dashboards/dashboard-styling.html";
    public static String textBoxVisualization = "/data-visualizations/visualization-types/text-box.html";
    /**
     * Tile help lives under the scatter-map visualization type, not under choropleth-map.
     */
    public static String mapImageTiles = "/data-visualizations/visualization-types/scatter-map/map-image-tiles.html";
}
