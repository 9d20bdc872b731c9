/*
 * Collects the string keys and values the data engine shares: property names for data-source and
 * item settings, result and export format codes, cache names, request parameter names, and item
 * type or group identifiers. Every field is public static but not final, so none is a compile-time
 * constant. None can serve as a switch case label, and an assignment anywhere changes the value
 * every later reader sees.
 */
package com.lorvotor.reportplus.datalayer.engine.util;

public class EngineConstants 
{

	/**
	 * Boolean values in lowercase text form, for settings stored as strings. Boolean.parseBoolean
	 * ignores case, but a plain equals comparison against these does not.
	 */
	public static String FALSE = "false";
	public static String TRUE = "true";
	
	/**
	 * Key under which a result type is stored; the values that follow are the lowercase codes it
	 * can take, from json through xlsx.
	 */
	static public String resultTypePropertyName = "Result-Type";
	static public String resultTypeJSON = "json";
	
	static public String resultTypeCSV = "csv";
	static public String resultTypeTSV = "tsv";
	static public String resultTypeXLS = "xls";
	
	static public String resultTypeXLSX = "xlsx";
	static public String dashboardFileName = "Dashboard.json";
	/**
	 * Keys are matched exactly as written, and their styles differ: most are PascalCase, some are
	 * upper snake case such as CATALOG_NAME and SERVICE_NAME, a few are camelCase, and
	 * Content-Type uses the HTTP header spelling.
	 */
	static public String itemTypePropertyName = "ItemType";
	static public String modePropertyName = "Mode";
	static public String urlPropertyName = "Url";
	static public String isReportPropertyName = "IsReport";
	static public String pathPropertyName = "Path";
	static public String tablePropertyName = "Table";
	static public String schemaPropertyName = "Schema";
	static public String entityPropertyName = "Entity";
	static public String sSASCatalogPropertyName = "CATALOG_NAME";
	static public String sSASCubePropertyName = "CUBE_NAME";
	static public String procedurePropertyName = "Procedure";
	static public String reportIdPropertyName = "ReportId";
	static public String renderModePropertyName = "RPRenderMode";
	static public String orgPropertyName = "Organization";
	static public String displayNamePropertyName = "DisplayName";
	static public String assetContentTypePropertyName = "AssetContentType";
	static public String isFolderPropertyName = "IsFolder";
	static public String isImagePropertyName = "IsImage";
	static public String contentTypePropertyName = "Content-Type";
	static public String fileTypePropertyName = "FileType";
	static public String servicePropertyName = "SERVICE_NAME";
	static public String hostPropertyName = "Host";
	static public String portPropertyName = "Port";
	static public String locationPropertyName = "Location";
	static public String folderRelativePathPropertyName = "FolderRelativePath";
	static public String identifierPropertyName = "Identifier";
	/**
	 * These two, like the upper-case hyphenated ids further down, are item type or group values
	 * rather than property keys.
	 */
	static public String sharepointSiteItemType = "Site";
	static public String sharepointListItemType = "List";
	static public String sidPropertyName = "SID";
	static public String listIdPropertyName = "ListId";
	static public String subsiteIdPropertyName = "SubsiteId";
	static public String listUrlPropertyName = "ListUrl";
	static public String databasePropertyName = "Database";
	static public String isAssetPropertyName = "IsAsset";
	
	static public String isLibraryPropertyName = "IsLibrary";
	static public String entitiesGroupId = "GROUP-ENTITIES";
	static public String entityItemType = "TYPE-ENTITY";
	
	static public String webUrlPropertyName = "WebUrl";
	static public String listItemIdPropertyName = "ListItemId";
	static public String publicLinkId = "PublicLinkId";
	static public String appName = "Reveal";
	
	/**
	 * Names for the cache and its categories; cacheVersionKey is a separate key, not a category.
	 */
	static public String cacheRoot = "RevealCache"; 
	static public String downloadCacheCategory = "download"; 
	static public String excelCacheCategory = "excel"; 
	static public String dataCacheCategory = "data";
	static public String datasetCacheCategory = "dataset";
	static public String tempCacheCategory = "tempFiles";
	static public String cacheVersionKey = "cacheVersion";
	static public String authenticationMethodPropertyName = "AuthenticationMethod";
	
	static public String authenticationMode_OFFICE365 = "Office365";
	static public String authenticationMode_WINDOWS = "Windows";
	static public String accountNamePropertyName = "AccountName";
	/**
	 * gAAccountIdPropertyName is "accountId", which differs from this only in case, so equals
	 * treats them as different keys.
	 */
	static public String accountIdPropertyName = "AccountId";
	public static String bQProjectId = "projectId";
	public static String bQDatasetId = "datasetId";
	public static String bQProjectName = "projectName";
	public static String bodyPropertyName = "Body";
	
	public static String useAnonymousAuthentication = "_rpUseAnonymousAuthentication";
	
	public static String methodPropertyName = "Method"; 
	
	public static String listItemUrlPropertyName = "ListItemUrl";
	
	/**
	 * Standard HTTP method tokens, in uppercase because HTTP method names are case-sensitive.
	 */
	public static String httpMethodGet = "GET";
	public static String httpMethodPost = "POST";
	public static String httpMethodPut = "PUT";
	/**
	 * These overlap the result type codes: exportFormatExcel equals resultTypeXLSX and
	 * exportFormatCsv equals resultTypeCSV, so a string comparison can't tell which group a value
	 * came from.
	 */
	public static String exportFormatExcel = "xlsx";
	public static String exportFormatPowerPoint = "pptx";
	public static String exportFormatPDF = "pdf";
	public static String exportFormatImage = "img";
	public static String exportFormatCsv = "csv";

	public static String regionPropertyName = "region";
	public static String customerIdPropertyName = "customerId";
	public static String managerCustomerIdPropertyName = "managerCustomerId";

	public static String headersPropertyName = "Headers";
	public static String outputLocationPropertyName = "outputLocation";

	public static String dsParametersPropertyName = "Parameters";
	
	/**
	 * Same texts as paramFromDate and paramToDate below, so either pair matches the same parameter
	 * names.
	 */
	public static String lK_ParamFromDate = "From";
	public static String lK_ParamToDate = "To";
	
	/**
	 * The leading dollar sign is part of the name, so these never equal the plain From and To
	 * keys.
	 */
	public static String paramDateFilterFrom = "$dateFilterFrom";
	public static String paramDateFilterTo = "$dateFilterTo";
	public static String paramFromDate = "From";
	public static String paramToDate = "To";
	public static String paramDateFormat = "DateFormat";
	public static String paramEncoding = "Encoding";
	public static String paramSeparator = "Separator";
	
	static public String functionPropertyName = "Function"; 
	
	static public String longLoadTimePropertyName = "HasLongLoadTime"; 
	
	static public String workgroupPropertyName = "workgroup"; 
	static public String datacatalogPropertyName = "dataCatalog"; 

	/**
	 * Upper-case hyphenated ids, distinct from the camelCase property keys just above that share
	 * words such as workgroup.
	 */
	static public String athenaWorkgroups = "ATHENA-WORKGROUP"; 
	static public String athenaDataCatalogs = "ATHENA-DATACATALOGS"; 
	
	static public String gAProfileIdPropertyName = "profileId"; 
	static public String gAAccountIdPropertyName = "accountId"; 
	static public String gAProfileNamePropertyName = "profileName"; 
	
	static public String marketoEntityItemActivities = "MARKETO-ACTIVITIES"; 
	static public String marketoEntityItemActivityTypes = "MARKETO-ACTIVITY-TYPES"; 
	static public String marketoEntityItemEmails = "MARKETO-EMAILS"; 
	static public String marketoEntityItemEmailTemplates = "MARKETO-EMAIL-TEMPLATES"; 
	static public String marketoEntityItemCampaigns = "MARKETO-CAMPAIGNS"; 
	static public String marketoEntityItemPrograms = "MARKETO-PROGRAMS"; 
	static public String marketoEntityItemLeads = "MARKETO-LEADS"; 
	static public String marketoEntityItemForms = "MARKETO-FORMS"; 
	static public String marketoEntityItemLists = "MARKETO-LISTS"; 
	static public String marketoEntityItemStaticLists = "MARKETO-STATIC-LISTS"; 
	static public String marketoEntityItemFiles = "MARKETO-FILES"; 
	static public String marketoEntityItemFolders = "MARKETO-FOLDERS"; 
	
	static public String sSRSFolderEntityItemType = "TYPE-FOLDER-ENTITY";

	/**
	 * Boolean item parameter: the request asks for the pivot table's source data.
	 */
	static public String PIVOT_TABLE_SOURCE_DATA_REQUEST = "pivotTableSourceDataRequest";

}
