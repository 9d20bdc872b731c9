/*
 * Turns help-topic paths into full help-center URLs and builds popup menu lists whose entries open
 * those URLs. The class keeps no instance state; every field is a non-final static, so reassigning
 * one changes every URL built from it afterwards. urlFor logs an analytics event and then joins a
 * localized base URL, an optional language segment and the topic path. Each menu builder wraps
 * topics in CPPopupListItem blocks that call urlFor with REVEAL only when the entry is picked,
 * then pass the result to the platform URL opener. buildLegalUrl builds terms and privacy links in
 * a similar way, but from the product base URL.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Only static members are shown, so callers use the class directly and never need an instance.
 */
class EMHelpManager
{
	private static String _slingshotProductPath = "/slingshot";
	private static String _addTeamSharePlus = "/starting-with-a-team";
	private static String _help = "/help";
	
	// <editor-fold desc="help center, general">
	public static String helpCenter = "/";
	public static String termsOfUse = "/terms-of-use";
	public static String privacyPolicy = "/privacy-policy";
	/**
	 * Unlike most paths here there is no leading slash, so when urlFor appends it, any separator
	 * has to come from the base string.
	 */
	public static String firstSignIn = "first-time-sign-in";
	// </editor-fold>
	
	// <editor-fold desc="help center, library page">
	public static String dashboardOverview = "/dashboards/overview.html";
	public static String taskTypes = "/tasks/task-types.html";
	public static String overviews = "/overviews/overview.html";
	public static String timeTracking = "/tasks/time-tracking.html";
	public static String tasksTemplates = "/tasks/task-templates.html";
	public static String chatSummary = "/chat/chat-summary.html";
	public static String archive = "/workspaces/archive.html";
	public static String workspaces = "/workspaces/overview.html";
	public static String dataVisualizations = "/data-visualizations/overview.html";
	public static String filters = "/filters/overview.html";
	public static String fields = "/data-visualizations/fields/overview.html";
	public static String fieldSettings = "/data-visualizations/fields/field-settings.html";
	public static String mapLocationDataRequirements = "/data-visualizations/visualization-types/choropleth-map/location-data-requirements.html";
	/**
	 * Same page as the line above, plus a fragment that jumps to the troubleshooting section.
	 */
	public static String mapLocationDataRequirementsTroubleshooting = "/data-visualizations/visualization-types/choropleth-map/location-data-requirements.html#troubleshooting-choropleth-map";
	public static String sharingDashboards = "/dashboards/sharing-dashboards/share-a-dashboard.html";
	//-- textBox --//
	public static String textBoxVisualization = "/data-visualizations/visualization-types/text-box.html";
	public static String visualizationEditor = "/data-visualizations/visualizations-editor.html";
	public static String dashboards = "/dashboards/overview.html";
	public static String dashboardStyling = "/dashboards/dashboard-styling.html";
	public static String dashboardFilters = "/filters/dashboard-filters.html";
	public static String exportingDashboards = "/dashboards/exporting-dashboards/how-to-export-a-dashboard.html";
	public static String helpCenterReveal = "/index.html";
	/**
	 * No leading slash: for a non-REVEAL product, urlFor swaps "/" for this value and appends it
	 * straight onto the localized slingshot base.
	 */
	public static String helpCenterSlingshot = "welcome-slingshot";
	//-- cloud provider --//
	public static String cloudFilesDashboardSharing = "/dashboards/sharing-dashboards/sharing-dashboards-datasource-files-cloud-provider.html";
	public static String cloudFileSharingRequestAccess = "/dashboards/sharing-dashboards/sharing-dashboards-datasource-files-cloud-provider.html#requesting-access";
	//-- spread sheet --//
	public static String eXCELFiles = "/datasources/working-files/working-with-spreadsheets.html";
	//-- export --//
	public static String exportExcel = "/dashboards/exporting-dashboards/export-as-excel-data-format.html";
	public static String exportImage = "/dashboards/exporting-dashboards/export-as-images.html";
	public static String exportPDF = "/dashboards/exporting-dashboards/export-as-pdf-document.html";
	public static String exportPowerPoint = "/dashboards/exporting-dashboards/export-as-powerpoint-presentation.html";
	//-- dashboard linking --//
	public static String dashboardLinking = "/dashboards/dashboard-linking.html";
	//-- data sources --//
	public static String newDataSource = "/datasources/overview.html";
	public static String changingDataSource = "/datasources/changing-data-source-visualization.html";
	public static String serverSideAggregations = "/datasources/process-data-server-side.html";
	//-- ML integration --//
	public static String azureMachineLearningModel = "/datasources/ml-integration/azure-machine-learning-models.html";
	/**
	 * Built once during class initialization from the field above, which is declared earlier and
	 * so already set; reassigning azureMachineLearningModel later does not update this value.
	 */
	public static String azureMachineLearningModelConnect = azureMachineLearningModel + "#ml-model-connect";
	public static String bigQueryMachineLearningModel = "/datasources/ml-integration/bigquery-machine-learning-models.html";
	//-- supported data source --//
	public static String analysisServices = "/datasources/supported-data-sources/microsoft-analysis-services.html";
	public static String azureAnalysisServices = "/datasources/supported-data-sources/microsoft-azure-analysis-services.html";
	public static String azureSynapseAnalytics = "/datasources/supported-data-sources/microsoft-azure-synapse-analytics.html";
	public static String athena = "/datasources/supported-data-sources/athena.html";
	public static String azureSql = "/datasources/supported-data-sources/azure-sql.html";
	public static String box = "/datasources/supported-data-sources/box.html";
	public static String dropbox = "/datasources/supported-data-sources/dropbox.html";
	public static String facebook = "/datasources/supported-data-sources/facebook.html";
	public static String googleAds = "/datasources/supported-data-sources/google-ads.html";
	public static String googleAnalytics = "/datasources/supported-data-sources/google-analytics.html";
	public static String googleBigQuery = "/datasources/supported-data-sources/google-bigquery.html";
	public static String googleDrive = "/datasources/supported-data-sources/google-drive.html";
	public static String googleSearch = "/datasources/supported-data-sources/google-search.html";
	public static String hubspot = "/datasources/supported-data-sources/hubspot.html";
	public static String instagram = "/datasources/supported-data-sources/instagram.html";
	public static String marketo = "/datasources/supported-data-sources/marketo.html";
	public static String microsoftCRM = "/datasources/supported-data-sources/microsoft-dynamics-crm.html";
	public static String microsoftSQL = "/datasources/supported-data-sources/microsoft-sql-server.html";
	public static String mySQL = "/datasources/supported-data-sources/mysql.html";
	public static String oDataFeed = "/datasources/supported-data-sources/odata-feed.html";
	public static String oneDrive = "/datasources/supported-data-sources/onedrive.html";
	public static String oracle = "/datasources/supported-data-sources/oracle.html";
	public static String postgreSQL = "/datasources/supported-data-sources/postgresql.html";
	public static String quickBooks = "/datasources/supported-data-sources/quickbooks.html";
	public static String redshift = "/datasources/supported-data-sources/redshift.html";
	public static String reportingServices = "/datasources/supported-data-sources/microsoft-reporting-services.html";
	public static String restApi = "/datasources/supported-data-sources/rest-api.html";
	public static String s3 = "/datasources/supported-data-sources/amazon-s3.html";
	public static String salesforce = "/datasources/supported-data-sources/salesforce.html";
	public static String salesforceMarketingCloud = "/datasources/supported-data-sources/salesforce-marketing-cloud.html";
	public static String sharePoint = "/datasources/supported-data-sources/sharepoint.html";
	public static String snowflake = "/datasources/supported-data-sources/snowflake.html";
	public static String sybase = "/datasources/supported-data-sources/sybase.html";
	public static String webResource = "/datasources/supported-data-sources/web-resource.html";
	//-- supported data files --//
	public static String jSONFiles = "/datasources/working-files/working-with-json-files.html";
	//-- visualization tutorials --//
	public static String visualizationTutorials = "/visualization-tutorials/overview.html";
	/**
	 * Holds the same path as visualizationTutorials, so both topics open the same page.
	 */
	public static String addingVisualization = "/visualization-tutorials/overview.html";
	//-- data blending --//
	public static String dataBlending = "/datasources/data-blending.html";
	//-- visualization map image tiles --//
	public static String mapImageTiles = "/data-visualizations/visualization-types/scatter-map/map-image-tiles.html"; 
	//-- YouTube --//
	public static String youTubeChannel = "https://www.youtube.com/channel/UC0000000000000000000000";
	// </editor-fold>
	
	// <editor-fold desc="help center, team share plus page">
	//-- team --//
	public static String addTeam = "/creating-managing-teams";
	// </editor-fold>
	
	// <editor-fold desc="help, getters">
	public static String urlFor(String helpTopic)
	{
		// Passes the product type that is current right now, so the caller does not have to look
		// it up.
		return EMHelpManager.urlFor(helpTopic, EMUtility.getProductType());
	}

	/**
	 * contextId is ignored; the call gives the same result as the one-argument overload.
	 */
	public static String urlFor(String contextId, String helpTopic) { return urlFor(helpTopic); }
	
	/**
	 * The result depends on two inputs. productType picks the branch, and EMUtility's current
	 * product type picks the base string. Example: fields with REVEAL, a current REVEAL product
	 * and locale "ja_JP" gives revealURLHelp + "/jp" +
	 * "/data-visualizations/fields/overview.html".
	 */
	public static String urlFor(String helpTopic, EMProductType productType)
	{
		// The event is logged with the topic exactly as passed in, before the "/" rewrite below,
		// and it is logged on every call whatever branch follows.
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryHelp, EMGoogleAnalyticsConstants.actionHelpLaunched, helpTopic);
		// The rewrite is chosen by the current product type, not by the productType parameter, so
		// "/" can become the slingshot welcome topic even when REVEAL is passed.
		if (CPStringUtility.areStringsEqual(EMHelpManager.helpCenter, helpTopic))
		{
			if (EMUtility.getProductType() == EMProductType.REVEAL)
			{
				helpTopic = EMHelpManager.helpCenterReveal;
			}
			else
			{
				helpTopic = EMHelpManager.helpCenterSlingshot;
			}
		}
		// Every menu builder in this class passes REVEAL, so their entries always land in this
		// branch.
		if (productType == EMProductType.REVEAL)
		{
			String helpCenterString = "/en";
			// A lowercased locale starting with "ja" picks "/jp"; any other locale keeps "/en".
			// For example, "ja_JP" becomes "ja_jp" and matches.
			String currentLocale = NativeEMLocalizeUtil.getCurrentNativeLocale().toLowerCase();
			if (currentLocale != null && NativeStringUtility.startsWith(currentLocale, "ja"))
			{
				helpCenterString = "/jp";
			}
			// Inside the REVEAL branch, the current product decides the base. Only a current
			// REVEAL product gets the language segment.
			if (EMUtility.getProductType() == EMProductType.REVEAL)
			{
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealURLHelp) + helpCenterString + helpTopic;
			}
			else
			{
				// No language segment here; "analytics" is placed right before the topic. For
				// example, filters gives slingshotURLHelp + "analytics/filters/overview.html".
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotURLHelp) + "analytics" + helpTopic;
			} 
		}
		
		// Reached for any productType other than REVEAL, including null. The topic is appended to
		// the slingshot base with no language segment.
		String slingshotURLHelp = NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotURLHelp);
		return slingshotURLHelp + helpTopic;
	}
	
	/**
	 * Returns its argument unchanged. Unlike urlFor, it logs no analytics event and adds no base
	 * or locale.
	 */
	public static String externalUrlFor(String helpTopic)
	{
		return helpTopic;
	}
	// </editor-fold>
	
	// <editor-fold desc="help, product">
	public static String buildLegalUrl(String location) {
		// The base comes from the current product type. REVEAL uses revealURL, and every other
		// type uses slingshotURL.
		String baseURL = NativeEMLocalizeUtil.localize(EMUtility.getProductType() == EMProductType.REVEAL ? EMLocalizationKeys.revealURL : EMLocalizationKeys.slingshotURL);
		
		String currentLocale = NativeEMLocalizeUtil.getCurrentNativeLocale().toLowerCase();
		// Legal pages use "/ja" for Japanese, while help pages use "/jp". Non-Japanese locales get
		// no segment, so the result is the base plus the location, for example baseURL +
		// "/terms-of-use".
		if (currentLocale != null && NativeStringUtility.startsWith(currentLocale, "ja"))
		{
			// The "/ja" segment goes between the base and the location, for example baseURL +
			// "/ja/privacy-policy".
			return baseURL + "/ja" + location;
		}
		return baseURL + location;
	}

	/**
	 * contextId is ignored; the call delegates to the one-argument overload.
	 */
	public static String buildLegalUrl(String contextId, String location) { return buildLegalUrl(location); }
	
	// <editor-fold desc="visualization editor">
	public static ArrayList getVisualizationEditorHelpList()
	{
		// A fresh raw list is built on every call, so callers can change what they get without
		// affecting other menus.
		ArrayList helpList = new ArrayList();
		
		// The key is localized, then that result is passed to localize again to get the label. The
		// block builds the URL only when the entry is picked, so the analytics event, base URL and
		// locale are read then, not when the list is built.
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpFields)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				// REVEAL is passed explicitly, so this entry takes urlFor's REVEAL branch even
				// when another product type is current.
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.fields, EMProductType.REVEAL));
				// The block returns true after asking the platform to open the URL.
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpVisualization)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dataVisualizations, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpFilters)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.filters, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpLinking)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dashboardLinking, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpChangingDataSource)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.changingDataSource, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpBlending)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dataBlending, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpVisualizationTutorials)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.visualizationTutorials, EMProductType.REVEAL));
				return true;
			}
		}));
		
		// The spacer divides the topic entries from the general editor entry. The finished list
		// holds nine elements: seven items, the spacer, then one item.
		helpList.add(new CPPopupListItemSpacer());
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpVisualizationEditor)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.visualizationEditor, EMProductType.REVEAL));
				return true;
			}
		}));
		
		// The caller owns the returned list; nothing else in this class keeps a reference to it.
		return helpList;
	}
	// </editor-fold>
	// <editor-fold desc="dashboard editor">
	public static ArrayList getDashboardEditorHelpList()
	{
		// Follows the same pattern as the visualization list. The result has eight elements: six
		// items, a spacer, and the dashboards overview item.
		ArrayList helpList = new ArrayList();
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpAddingVisualization)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				// This entry opens the data visualizations overview path, not the
				// addingVisualization field.
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dataVisualizations, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpAddingTextBox)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.textBoxVisualization, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpStylingDashboards)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dashboardStyling, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDashboardFilters)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dashboardFilters, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpSharingDashboards)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.sharingDashboards, EMProductType.REVEAL));
				return true;
			}
		}));
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpExportingDashboards)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.exportingDashboards, EMProductType.REVEAL));
				return true;
			}
		}));
		
		// Keeps the general dashboards overview entry apart from the six task-specific entries
		// above it.
		helpList.add(new CPPopupListItemSpacer());
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDashboards)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dashboards, EMProductType.REVEAL));
				return true;
			}
		}));
		
		// A new list is returned on each call, and its entries build their URLs only when picked.
		return helpList;
	}
	// </editor-fold>
	
	public static ArrayList getCloudFilesSharingHelpList(boolean includeSpreadsheet)
	{
		// With includeSpreadsheet false the list holds one item; with true it holds two, and the
		// cloud-sharing entry always comes first.
		ArrayList helpList = new ArrayList();
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpSharingDashboardsFromCloud)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.cloudFilesDashboardSharing, EMProductType.REVEAL));
				return true;
			}
		}));
		
		// Only this flag decides whether the spreadsheet entry is appended. It adds no spacer.
		if (includeSpreadsheet) {
    		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpWorkingSpreadSheet)), null, new CancellableObjectBlock() {
    			@Override
    			public boolean invoke(Object obj) {
    				// Opens the same spreadsheet page as the single entry in
    				// getSpreadhSheetHelpList.
    				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.eXCELFiles, EMProductType.REVEAL));
    				return true;
    			}
    		}));
		}
		
		return helpList;
	}
	
	/**
	 * Returns a one-item list, the same as the second entry of getCloudFilesSharingHelpList(true).
	 */
	public static ArrayList getSpreadhSheetHelpList()
	{
		ArrayList helpList = new ArrayList();
		
		helpList.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpWorkingSpreadSheet)), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.eXCELFiles, EMProductType.REVEAL));
				return true;
			}
		}));
		
		// A new list is returned on every call, so callers can add to it without affecting other
		// menus.
		return helpList;
	}
	// </editor-fold>
}
