package com.lorvotor.controls;

class EMLocalizationKeys {
	/**
	 * Together with the next field, this forms a title and message pair for the same condition.
	 * Each value is its field name with the first letter upper-cased, "serverSide..." becoming
	 * "ServerSide...". Most of the keys in this class follow that pattern.
	 */
	public static String serverSideAggregationFeatureDisabledTitle = "ServerSideAggregationFeatureDisabledTitle";
	/**
	 * This value differs from the field above only in its last word, Message instead of Title. A
	 * typo in either suffix silently yields a key unrelated to its partner, because nothing here
	 * ties the two together.
	 */
	public static String serverSideAggregationFeatureDisabledMessage = "ServerSideAggregationFeatureDisabledMessage";

	/**
	 * This title and message pair follows the same layout as the FeatureDisabled pair above. A new
	 * pair for another condition keeps the Title and Message suffixes, so that each part's key can
	 * be formed from the other's by swapping the suffix.
	 */
	public static String serverSideAggregationEnableTitle = "ServerSideAggregationEnableTitle";
	/**
	 * This value is the field name with a capital first letter,
	 * "ServerSideAggregationEnableMessage".
	 */
	public static String serverSideAggregationEnableMessage = "ServerSideAggregationEnableMessage";	
	
	/**
	 * Unlike the pairs above, this key and the next share the ServerSideAggregation prefix but end
	 * in Desc and Tooltip. These are two separate keys, not a title and message pair. The value
	 * spells "Desc" in short, as the field name does, while elsewhere the class uses full words
	 * such as sharePointDescription and snowflakeDescription. The short spelling is part of the
	 * key and must stay as written.
	 */
	public static String serverSideAggregationDesc = "ServerSideAggregationDesc";	
	/**
	 * This key ends in Tooltip, written in one word with a lower-case t in the field name and an
	 * upper-case T only at the start of the value.
	 */
	public static String serverSideAggregationTooltip = "ServerSideAggregationTooltip";	
	/**
	 * This is the message half of a banner pair, with Message and Trigger suffixes. It follows the
	 * same layout as slowRequestBannerMessage and slowRequestBannerTrigger further down. The pair
	 * shares one prefix, so both fields have to change together if the prefix changes.
	 */
	public static String serverSideAggregationRestrictedFunctionsBannerMessage = "ServerSideAggregationRestrictedFunctionsBannerMessage";	
	/**
	 * This is the trigger half of the pair above. Its value differs from the message key only in
	 * the final word.
	 */
	public static String serverSideAggregationRestrictedFunctionsBannerTrigger = "ServerSideAggregationRestrictedFunctionsBannerTrigger";
	

	/*
	 * Service Name
	 */
	public static String serviceName = "ServiceName";

	/*
	 * Session token
	 */
	public static String sessionToken = "SessionToken";

	/*
	 * Set
	 */
	public static String set = "Set";

	/*
	 * Set dates
	 */
	public static String setDates = "SetDates";

	/*
	 * Set dependencies
	 */
	public static String setDependencies = "SetDependencies";

	/*
	 * Set due date
	 */
	public static String setDueDate = "SetDueDate";

	/*
	 * Set parameter message
	 */
	public static String setParameterMessage = "SetParameterMessage";

	/*
	 * Set the parameters
	 */
	public static String setParameters = "SetParameters";

	/*
	 * Set permission
	 */
	public static String setPermission = "SetPermission";

	/*
	 * Set start date
	 */
	public static String setStartDate = "SetStartDate";

	/*
	 * Set status
	 */
	public static String setStatus = "SetStatus";

	/*
	 * Set up personal views
	 */
	public static String setUpPersonalViews = "SetUpPersonalViews";

	/*
	 * Set up your fields
	 */
	public static String setYourFields = "SetYourFields";

	/*
	 * Settings
	 */
	public static String settings = "Settings";

	/*
	 * CSV
	 */
	public static String setupCSV = "SetupCSV";

	/*
	 * CRM
	 */
	public static String setupCrm = "SetupCrm";

	/*
	 * Data
	 */
	public static String setupData = "SetupData";

	/*
	 * Set the data source
	 */
	public static String setupDataSource = "SetupDataSource";

	/*
	 * Database
	 */
	public static String setupDatabase = "SetupDatabase";

	/*
	 * Document
	 */
	public static String setupDocument = "SetupDocument";

	/*
	 * Setup entity
	 */
	public static String setupEntity = "SetupEntity";

	/*
	 * HubSpot
	 */
	public static String setupHubSpot = "SetupHubSpot";

	/*
	 * Image
	 */
	public static String setupImage = "SetupImage";

	/*
	 * Marketo
	 */
	public static String setupMarketo = "SetupMarketo";

	/*
	 * SharePoint library
	 */
	public static String setupSharePointLibrary = "SetupSharePointLibrary";

	/*
	 * SharePoint list
	 */
	public static String setupSharePointList = "SetupSharePointList";

	/*
	 * Spreadsheet
	 */
	public static String setupSpreadsheet = "SetupSpreadsheet";

	/*
	 * SetupURL
	 */
	public static String setupURL = "SetupURL";

	/*
	 * Shape indicator
	 */
	public static String shapeIndicator = "ShapeIndicator";

	/*
	 * Share
	 */
	public static String share = "Share";

	/*
	 * Share board
	 */
	public static String shareBoard = "ShareBoard";

	/*
	 * Share dashboard
	 */
	public static String shareDashboard = "ShareDashboard";

	/*
	 * Share dashboard add message
	 */
	public static String shareDashboardAddMessage = "ShareDashboardAddMessage";

	/*
	 * ShareDashboardAddRecipient
	 */
	public static String shareDashboardAddRecipient = "ShareDashboardAddRecipient";

	/*
	 * Share dashboard ask owner
	 */
	public static String shareDashboardAskOwner = "ShareDashboardAskOwner";

	/*
	 * Share dashboard ask to share
	 */
	public static String shareDashboardAskToShare = "ShareDashboardAskToShare";

	/*
	 * Copy dashboard link
	 */
	public static String shareDashboardCopyDashboardLink = "ShareDashboardCopyDashboardLink";

	/*
	 * Copy folder link
	 */
	public static String shareDashboardCopyFolderLink = "ShareDashboardCopyFolderLink";

	/*
	 * Share dashboard success copy link
	 */
	public static String shareDashboardCopyLinkSuccess = "ShareDashboardCopyLinkSuccess";

	/*
	 * Share dashboard edit and share
	 */
	public static String shareDashboardEditAndShare = "ShareDashboardEditAndShare";

	/*
	 * Share dashboard folder link label
	 */
	public static String shareDashboardFolderLinkLabel = "ShareDashboardFolderLinkLabel";

	/*
	 * Share dashboard get shared error
	 */
	public static String shareDashboardGetSharedError = "ShareDashboardGetSharedError";

	/*
	 * Share dashboard link label
	 */
	public static String shareDashboardLinkLabel = "ShareDashboardLinkLabel";

	/*
	 * Share dashboard list of dashboard users
	 */
	public static String shareDashboardListOfDashboardUsers = "ShareDashboardListOfDashboardUsers";

	/*
	 * Share dashboard list of folder users
	 */
	public static String shareDashboardListOfFolderUsers = "ShareDashboardListOfFolderUsers";

	/*
	 * ShareDashboardMessage
	 */
	public static String shareDashboardMessage = "ShareDashboardMessage";

	/*
	 * Share dashboard not permitted
	 */
	public static String shareDashboardNotPermitted = "ShareDashboardNotPermitted";

	/*
	 * Share dashboard request error
	 */
	public static String shareDashboardRequestError = "ShareDashboardRequestError";

	/*
	 * Share dashboard request success
	 */
	public static String shareDashboardRequestSuccess = "ShareDashboardRequestAccess";

	/*
	 * Share dashboard shared dashboard error
	 */
	public static String shareDashboardSharedDashboardError = "ShareDashboardSharedDashboardError";

	/*
	 * Share dashboard shared dashboard success
	 */
	public static String shareDashboardSharedDashboardSuccess = "ShareDashboardSharedDashboardSuccess";

	/*
	 * Share dashboard shared folder error
	 */
	public static String shareDashboardSharedFolderError = "ShareDashboardSharedFolderError";

	/*
	 * Share dashboard shared folder success
	 */
	public static String shareDashboardSharedFolderSuccess = "ShareDashboardSharedFolderSuccess";

	/*
	 * Share dashboard view and share
	 */
	public static String shareDashboardViewAndShare = "ShareDashboardViewAndShare";

	/*
	 * Share dashboard view only
	 */
	public static String shareDashboardViewOnly = "ShareDashboardViewOnly";

	/*
	 * SharePoint
	 */
	public static String sharePoint = "SharePoint";

	/*
	 * Add portal
	 */
	public static String sharePointAddPortal = "SharePointAddPortal";

	/*
	 * Add root site
	 */
	public static String sharePointAddRootSite = "SharePointAddRootSite";

	/*
	 * Add site
	 */
	public static String sharePointAddSite = "SharePointAddSite";

	/*
	 * Add subsite
	 */
	public static String sharePointAddSubsite = "SharePointAddSubsite";

	/*
	 * Adding site
	 */
	public static String sharePointAddingSite = "SharePointAddingSite";

	/*
	 * Custom site
	 */
	public static String sharePointCustomSite = "SharePointCustomSite";

	/*
	 * Default site
	 */
	public static String sharePointDefaultSite = "SharePointDefaultSite";

	/*
	 * SharePoint description
	 */
	public static String sharePointDescription = "SharePointDescription";

	/*
	 * Enter credentials
	 */
	public static String sharePointEnterCredentials = "SharePointEnterCredentials";

	/*
	 * Enter subsite URL
	 */
	public static String sharePointEnterSubsiteUrl = "SharePointEnterSubsiteUrl";

	/*
	 * Invalid URL
	 */
	public static String sharePointInvalidURL = "SharePointInvalidURL";

	/*
	 * On-premises site
	 */
	public static String sharePointOnPremisesSite = "SharePointOnPremisesSite";

	/*
	 * Or
	 */
	public static String sharePointOr = "SharePointOr";

	/*
	 * Or enter a subsite URL
	 */
	public static String sharePointOrEnterSubsiteUrl = "SharePointOrEnterSubsiteUrl";

	/*
	 * Select library
	 */
	public static String sharePointSelectLibrary = "SharePointSelectLibrary";

	/*
	 * SharePoint site URL
	 */
	public static String sharePointSiteURL = "SharePointSiteURL";

	/*
	 * SharePoint URL
	 */
	public static String sharePointUrl = "SharePointUrl";

	/*
	 * SharePoint hint
	 */
	public static String sharePointUrlHint = "SharePointUrlHint";

	/*
	 * View
	 */
	public static String sharePointView = "SharePointView";

	/*
	 * Shared access authorization cancelled
	 */
	public static String sharedAccessAuthorizationCancelled = "SharedAccessAuthorizationCancelled";

	/*
	 * Shared access checking in progress
	 */
	public static String sharedAccessCheckInProgress = "SharedAccessCheckInProgress";

	/*
	 * Shared access checking finished with error
	 */
	public static String sharedAccessCheckingError = "SharedAccessCheckingError";

	/*
	 * Shared access connections failed
	 */
	public static String sharedAccessConnectionsFailed = "SharedAccessConnectionsFailed";

	/*
	 * Shared access connections failed message
	 */
	public static String sharedAccessConnectionsFailedMessage = "SharedAccessConnectionsFailedMessage";

	/*
	 * Shared access connections succeeded
	 */
	public static String sharedAccessConnectionsSucceeded = "SharedAccessConnectionsSucceeded";

	/*
	 * Shared access connections succeeded message
	 */
	public static String sharedAccessConnectionsSucceededMessage = "SharedAccessConnectionsSucceededMessage";

	/*
	 * Shared access fixing finished with error
	 */
	public static String sharedAccessFixingError = "SharedAccessFixingError";

	/*
	 * Shared access fixing in progress
	 */
	public static String sharedAccessFixingInProgress = "SharedAccessFixingInProgress";

	/*
	 * Shared access not fixed
	 */
	public static String sharedAccessNotFixed = "SharedAccessNotFixed";

	/*
	 * Provider requires authorization
	 */
	public static String sharedAccessProviderRequiresAuthorization = "SharedAccessProviderRequiresAuthorization";

	/*
	 * Shared by
	 */
	public static String sharedBy = "SharedBy";

	/*
	 * Shared file access failed
	 */
	public static String sharedFileAccessFailed = "SharedFileAccessFailed";

	/*
	 * Shared file access failed catalog
	 */
	public static String sharedFileAccessFailedCatalog = "SharedFileAccessFailedCatalog";

	/*
	 * Shared file access fixed message
	 */
	public static String sharedFileAccessFixedMessage = "SharedFileAccessFixedMessage";

	/*
	 * Shared file access not fixed
	 */
	public static String sharedFileAccessNotFixed = "SharedFileAccessNotFixed";

	/*
	 * Shared file access not fixed message
	 */
	public static String sharedFileAccessNotFixedMessage = "SharedFileAccessNotFixedMessage";

	/*
	 * Shared file not found
	 */
	public static String sharedFileNotFound = "SharedFileNotFound";

	/*
	 * Shared from
	 */
	public static String sharedFrom = "SharedFrom";

	/*
	 * Shared with
	 */
	public static String sharedWith = "SharedWith";

	/*
	 * Shared with empty state description
	 */
	public static String sharedWithEmptyStateDescription = "SharedWithEmptyStateDescription";

	/*
	 * Shared with group
	 */
	public static String sharedWithGroup = "SharedWithGroup";

	/*
	 * Shared with group empty state description
	 */
	public static String sharedWithGroupEmptyStateDescription = "SharedWithGroupEmptyStateDescription";

	/*
	 * Shared with me
	 */
	public static String sharedWithMe = "SharedWithMe";

	/*
	 * Shared with me filter
	 */
	public static String sharedWithMeFilter = "SharedWithMeFilter";

	/*
	 * Shared with title
	 */
	public static String sharedWithTitle = "SharedWithTitle";

	/*
	 * Shortcut added
	 */
	public static String shortcutAdded = "ShortcutAdded";

	/*
	 * Shortcut removed
	 */
	public static String shortcutRemoved = "ShortcutRemoved";

	/*
	 * Shortcuts
	 */
	public static String shortcuts = "Shortcuts";

	/*
	 * Show
	 */
	public static String show = "Show";

	/*
	 * Show all
	 */
	public static String showAll = "ShowAll";

	/*
	 * Show columns for
	 */
	public static String showColumnsFor = "ShowColumnsFor";

	/*
	 * Show crosshairs
	 */
	public static String showCrosshairs = "ShowCrosshairs";

	/*
	 * Show details
	 */
	public static String showDetails = "ShowDetails";

	/*
	 * Show grand totals
	 */
	public static String showGrandTotals = "ShowGrandTotals";

	/*
	 * Show gridlines
	 */
	public static String showGridlines = "ShowGridlines";

	/*
	 * Show hover tooltips
	 */
	public static String showHoverTooltips = "ShowHoverTooltips";

	/*
	 * Show labels
	 */
	public static String showLabels = "ShowLabels";

	/*
	 * Show legend
	 */
	public static String showLegend = "ShowLegend";

	/*
	 * Show less
	 */
	public static String showLess = "ShowLess";

	/*
	 * Show me
	 */
	public static String showMe = "ShowMe";

	/*
	 * Show me how
	 */
	public static String showMeHow = "ShowMeHow";

	/*
	 * Show original
	 */
	public static String showOriginal = "ShowOriginal";

	/*
	 * Show title
	 */
	public static String showTitle = "ShowTitle";

	/*
	 * Show totals on tooltips
	 */
	public static String showTotalsOnTooltip = "ShowTotalsOnTooltip";

	/*
	 * Show totals on tooltips hint
	 */
	public static String showTotalsOnTooltipSubtitle = "ShowTotalsOnTooltipSubtitle";

	/*
	 * Show values
	 */
	public static String showValues = "ShowValues";

	/*
	 * Show weekends
	 */
	public static String showWeekends = "ShowWeekends";

	/*
	 * Show X more
	 */
	public static String showXMore = "ShowXMore";

	/*
	 * Show zero values in legend
	 */
	public static String showZeroValuesInLegend = "ShowZeroValuesInLegend";

	/*
	 * showing first XX rows
	 */
	public static String showingFirstXRows = "ShowingFirstXRows";

	/*
	 * Showing first XX values
	 */
	public static String showingFirstXValues = "ShowingFirstXValues";

	/*
	 * Showing only keywords results
	 */
	public static String showingOnlyKeywordsResults = "ShowingOnlyKeywordResults";

	/*
	 * Showing value
	 */
	public static String showingValue = "ShowingValue";

	/*
	 * Sign in
	 */
	public static String signIn = "SignIn";

	/*
	 * Sign in error
	 */
	public static String signInError = "SignInError";

	/*
	 * Sign in error message
	 */
	public static String signInErrorMessage = "SignInErrorMessage";

	/*
	 * Sign in or create an account
	 */
	public static String signInOrCreateAccount = "SignInOrCreateAccount";

	/*
	 * Sign in subtitle
	 */
	public static String signInSubtitle = "SignInSubtitle";

	/*
	 * Sign in to RP
	 */
	public static String signInToRP = "SignInToRP";

	/*
	 * Sign in to SP
	 */
	public static String signInToSP = "SignInToSP";

	/*
	 * Sign in unexpected account
	 */
	public static String signInUnexpectedAccount = "SignInUnexpectedAccount";

	/*
	 * Sign in with
	 */
	public static String signInWith = "SignInWith";

	/*
	 * Sign out
	 */
	public static String signOut = "SignOut";

	/*
	 * Sign up
	 */
	public static String signUp = "SignUp";

	/*
	 * Simple average
	 */
	public static String simpleAverage = "SimpleAverage";

	/*
	 * Single
	 */
	public static String single = "Single";

	/*
	 * Single color
	 */
	public static String singleColor = "SingleColor";

	/*
	 * Sites
	 */
	public static String sites = "Sites";

	/*
	 * Skip
	 */
	public static String skip = "Skip";

	/*
	 * Skip all steps
	 */
	public static String skipAllSteps = "SkipAllSteps";

	/*
	 * Slice Label
	 */
	public static String sliceLabel = "SliceLabel";

	/*
	 * Slide
	 */
	public static String slide = "Slide";

	/*
	 * Slides
	 */
	public static String slides = "Slides";

	/*
	 * Slingshot Demo
	 */
	public static String slingshotDemo = "SlingshotDemo";

	/*
	 * Slingshot Demo Sign Up To Create And Share
	 */
	public static String slingshotDemoSignUpToCreateAndShare = "SlingshotDemoSignUpToCreateAndShare";

	/*
	 * Slingshot Demo Signup SubTitle
	 */
	public static String slingshotDemoSignupSubTitle = "SlingshotDemoSignupSubTitle";

	/*
	 * Slingshot Demo Welcome
	 */
	public static String slingshotDemoWelcome = "SlingshotDemoWelcome";

	/*
	 * Slingshot description
	 */
	public static String slingshotDescription = "SlingshotDescription";

	/*
	 * Slingshot invite friends
	 */
	public static String slingshotInviteFriends = "SlingshotInviteFriends";

	/*
	 * Slingshot invite friends mail body
	 */
	public static String slingshotInviteFriendsMailBody = "SlingshotInviteFriendsMailBody";

	/*
	 * Reason to download native
	 */
	public static String slingshotReasonToDownloadNative = "SlingshotReasonToDownloadNative";

	/*
	 * Slingshot Settings
	 */
	public static String slingshotSettings = "SlingshotSettings";

	/*
	 * Slingshot Sign In Title
	 */
	public static String slingshotSignInTitle = "SlingshotSignInTitle";

	/*
	 * Slingshot trial length
	 */
	public static String slingshotTrialLength = "SlingshotTrialLength";

	/*
	 * SlingshotTrialLengthPlural
	 */
	public static String slingshotTrialLengthPlural = "SlingshotTrialLengthPlural";

	/*
	 * Slingshot URL
	 */
	public static String slingshotURL = "SlingshotURL";

	/*
	 * Slingshot URL Help key
	 */
	public static String slingshotURLHelp = "SlingshotURLHelp";

	/*
	 * Slingshot unlock
	 */
	public static String slingshotUnlock = "SlingshotUnlock";

	/*
	 * Slingshot uploads
	 */
	public static String slingshotUploads = "SlingshotUploads";

	/*
	 * Slow request banner message
	 */
	public static String slowRequestBannerMessage = "SlowRequestBannerMessage";

	/*
	 * Slow request banner trigger
	 */
	public static String slowRequestBannerTrigger = "SlowRequestBannerTrigger";

	/*
	 * Small
	 */
	public static String small = "Small";

	/*
	 * SnowflakeAccount
	 */
	public static String snowflakeAccount = "SnowflakeAccount";

	/*
	 * SnowflakeAccount hint
	 */
	public static String snowflakeAccountHint = "SnowflakeAccountHint";

	/*
	 * SnowflakeDescription
	 */
	public static String snowflakeDescription = "SnowflakeDescription";

	/*
	 * SnowflakeHost
	 */
	public static String snowflakeHost = "SnowflakeHost";

	/*
	 * SnowflakeHost hint
	 */
	public static String snowflakeHostHint = "SnowflakeHostHint";

	/*
	 * Social
	 */
	public static String social = "Social";

	/*
	 * Social media
	 */
	public static String socialMedia = "SocialMedia";

	/*
	 * Soon
	 */
	public static String soon = "Soon";

	/*
	 * Sort
	 */
	public static String sort = "Sort";

	/*
	 * Sort by
	 */
	public static String sortBy = "SortBy";

	/*
	 * Sort by caption
	 */
	public static String sortByCaption = "SortByCaption";

	/*
	 * Sort by field
	 */
	public static String sortByField = "SortByField";

	/*
	 * Sort by prefix
	 */
	public static String sortByPrefix = "SortByPrefix";

	/*
	 * Older
	 */
	public static String sortOlder = "C_Older";

	/*
	 * Sort tasks by
	 */
	public static String sortTasksBy = "SortTasksBy";

	/*
	 * Today
	 */
	public static String sortToday = "A_Today";

	/*
	 * Yesterday
	 */
	public static String sortYesterday = "B_Yesterday";

	/*
	 * Sorting
	 */
	public static String sorting = "Sorting";

	/*
	 * South America
	 */
	public static String southAmerica = "SouthAmerica";

	/*
	 * Southern Asia
	 */
	public static String southernAsia = "SouthernAsia";

	/*
	 * Sparklines chart type
	 */
	public static String sparklinesChartType = "SparklinesChartType";

	/*
	 * Sparklines difference
	 */
	public static String sparklinesDifference = "SparklinesDifference";

	/*
	 * Number of periods
	 */
	public static String sparklinesNumberOfPeriods = "SparklinesNumberOfPeriods";

	/*
	 * Sparklines positive color
	 */
	public static String sparklinesPositiveColor = "SparklinesPositiveColor";

	/*
	 * Sparklines show difference
	 */
	public static String sparklinesShowDifference = "SparklinesShowDifference";

	/*
	 * Sparklines show last
	 */
	public static String sparklinesShowLast = "SparklinesShowLast";

	/*
	 * Show last values
	 */
	public static String sparklinesShowLastValues = "SparklinesShowLastValues";

	/*
	 * Specify keyword for search
	 */
	public static String specifyKeywordForSearch = "SpecifyKeywordForSearch";

	/*
	 * Spreadsheets
	 */
	public static String spreadSheets = "SpreadSheets";

	/*
	 * Spreadsheets description
	 */
	public static String spreadSheetsDescription = "SpreadSheetsDescription";

	/*
	 * SQL database
	 */
	public static String sqlDatabase = "SqlDatabase";

	/*
	 * SQL function params message
	 */
	public static String sqlFunctionParamsMessage = "SqlFunctionParamsMessage";

	/*
	 * SQL function preview
	 */
	public static String sqlFunctionPreview = "SqlFunctionPreview";

	/*
	 * SQL functions
	 */
	public static String sqlFunctions = "SqlFunctions";

	/*
	 * SQL host
	 */
	public static String sqlHost = "SqlHost";

	/*
	 * SQL host hint
	 */
	public static String sqlHostHint = "SqlHostHint";

	/*
	 * SQL port
	 */
	public static String sqlPort = "SqlPort";

	/*
	 * SQL procedure preview
	 */
	public static String sqlProcedurePreview = "SqlProcedurePreview";

	/*
	 * SQL stored procedure params message
	 */
	public static String sqlStoredProcParamsMessage = "SqlStoredProcParamsMessage";

	/*
	 * Procedures
	 */
	public static String sqlStoredProcs = "SqlStoredProcs";

	/*
	 * SQL table preview
	 */
	public static String sqlTablePreview = "SqlTablePreview";

	/*
	 * Tables
	 */
	public static String sqlTables = "SqlTables";

	/*
	 * View preview
	 */
	public static String sqlViewPreview = "SqlViewPreview";

	/*
	 * Views
	 */
	public static String sqlViews = "SqlViews";

	/*
	 * Standard deviation
	 */
	public static String stDev = "StDev";

	/*
	 * Start
	 */
	public static String start = "Start";

	/*
	 * Start a convo
	 */
	public static String startAConvo = "StartAConvo";

	/*
	 * Start a discussion
	 */
	public static String startADiscussion = "StartADiscussion";

	/*
	 * Start a private chat
	 */
	public static String startAPrivateChat = "StartAPrivateChat";

	/*
	 * Start a X Trial
	 */
	public static String startAXTrial = "StartAXTrial";

	/*
	 * Start color
	 */
	public static String startColor = "StartColor";

	/*
	 * Start Date
	 */
	public static String startDate = "StartDate";

	/*
	 * Start Position
	 */
	public static String startPosition = "StartPosition";

	/*
	 * Start Trial
	 */
	public static String startTrial = "StartTrial";

	/*
	 * Start using Analytics catalog subtitle
	 */
	public static String startUsingAnalyticsCatalogSubtitle = "StartUsingAnalyticsCatalogSubtitle";

	/*
	 * Start using Analytics catalog title
	 */
	public static String startUsingAnalyticsCatalogTitle = "StartUsingAnalyticsCatalogTitle";

	/*
	 * Start using Analytics dashboards
	 */
	public static String startUsingAnalyticsDashboards = "StartUsingAnalyticsDashboards";

	/*
	 * Analytics dashboards subtitle
	 */
	public static String startUsingAnalyticsDashboardsSubtitle = "StartUsingAnalyticsDashboardsSubtitle";

	/*
	 * Analytics dashboards title
	 */
	public static String startUsingAnalyticsDashboardsTitle = "StartUsingAnalyticsDashboardsTitle";

	/*
	 * Start using Analytics data sources
	 */
	public static String startUsingAnalyticsDataSources = "StartUsingAnalyticsDataSources";

	/*
	 * Analytics data sources subtitle
	 */
	public static String startUsingAnalyticsDataSourcesSubtitle = "StartUsingAnalyticsDataSourcesSubtitle";

	/*
	 * Analytics learn title
	 */
	public static String startUsingAnalyticsLearnTitle = "StartUsingAnalyticsLearnTitle";

	/*
	 * Analytics link collaborating
	 */
	public static String startUsingAnalyticsLinkCollaborating = "StartUsingAnalyticsLinkCollaborating";

	/*
	 * Analytics link learning center
	 */
	public static String startUsingAnalyticsLinkLearningCenter = "StartUsingAnalyticsLinkLearningCenter";

	/*
	 * Analytics link sharing
	 */
	public static String startUsingAnalyticsLinkSharing = "StartUsingAnalyticsLinkSharing";

	/*
	 * Analytics link videos
	 */
	public static String startUsingAnalyticsLinkVideos = "StartUsingAnalyticsLinkVideos";

	/*
	 * Analytics more title
	 */
	public static String startUsingAnalyticsMoreTitle = "StartUsingAnalyticsMoreTitle";

	/*
	 * Analytics sample dashboards title
	 */
	public static String startUsingAnalyticsSampleDashboardsTitle = "StartUsingAnalyticsSampleDashboardsTitle";

	/*
	 * Analytics samples title
	 */
	public static String startUsingAnalyticsSamplesTitle = "StartUsingAnalyticsSamplesTitle";

	/*
	 * Analytics search title
	 */
	public static String startUsingAnalyticsSearchTitle = "StartUsingAnalyticsSearchTitle";

	/*
	 * Starts with
	 */
	public static String startsWith = "StartsWith";

	/*
	 * State
	 */
	public static String state = "State";

	/*
	 * Statistical functions
	 */
	public static String statisticalFunctions = "StatisticalFunctions";

	/*
	 * Status
	 */
	public static String status = "Status";

	/*
	 * Stay free
	 */
	public static String stayFree = "StayFree";

	/*
	 * Storage account not found
	 */
	public static String storageAccountNotFound = "StorageAccountNotFound";

	/*
	 * Stroke color
	 */
	public static String strokeColor = "StrokeColor";

	/*
	 * Stroke width
	 */
	public static String strokeWidth = "StrokeWidth";

	/*
	 * Style
	 */
	public static String style = "Style";

	/*
	 * Subscribe
	 */
	public static String subscribe = "Subscribe";

	/*
	 * Subscribe again
	 */
	public static String subscribeAgain = "SubscribeAgain";

	/*
	 * Subscribe for 
	 */
	public static String subscribeFor = "SubscribeFor";

	/*
	 * Subscribe now
	 */
	public static String subscribeNow = "SubscribeNow";

	/*
	 * Subscribed
	 */
	public static String subscribed = "Subscribed";

	/*
	 * Subscription email message
	 */
	public static String subscriptionEmailMessage = "SubscriptionEmailMessage";

	/*
	 * Subscription expired
	 */
	public static String subscriptionExpired = "SubscriptionExpired";

	/*
	 * Subscription expired explanation
	 */
	public static String subscriptionExpiredExplanation = "SubscriptionExpiredExplanation";

	/*
	 * Subscription expired on
	 */
	public static String subscriptionExpiredOn = "SubscriptionExpiredOn";

	/*
	 * Subscription expiring secondary message
	 */
	public static String subscriptionExpiringSecondaryMessage = "SubscriptionExpiringSecondaryMessage";

	/*
	 * Subscription has expired on
	 */
	public static String subscriptionHasExpiredOn = "SubscriptionHasExpiredOn";

	/*
	 * Subscription has expired
	 */
	public static String subscriptionHasExpired = "SubscriptionHasExpired";

	/*
	 * Subscription soon email message
	 */
	public static String subscriptionSoonEmailMessage = "SubscriptionSoonEmailMessage";

	/*
	 * Subscription updated
	 */
	public static String subscriptionUpdated = "SubscriptionUpdated";

	/*
	 * Subscriptions
	 */
	public static String subscriptions = "Subscriptions";

	/*
	 * Subtask
	 */
	public static String subtask = "Subtask";

	/*
	 * Subtasks
	 */
	public static String subtasks = "Subtasks";

	/*
	 * Success
	 */
	public static String success = "Success";

	/*
	 * Successful account delete
	 */
	public static String successfulDeleteAccount = "SuccessfulDeleteAccount";

	/*
	 * Suggested table
	 */
	public static String suggestedTable = "SuggestedTable";

	/*
	 * Sum
	 */
	public static String sum = "Sum";

	/*
	 * Switch Access
	 */
	public static String switchAccess = "SwitchAccess";

	/*
	 * Switch account
	 */
	public static String switchAccount = "SwitchAccount";

	/*
	 * Synchronize Axis Visible Range
	 */
	public static String syncAxisVisibleRange = "SyncAxisVisibleRange";

	/*
	 * Sync your contacts
	 */
	public static String syncYourContacts = "SyncYourContacts";

	/*
	 * System status
	 */
	public static String systemStatus = "SystemStatus";

	/*
	 * System status checking
	 */
	public static String systemStatusChecking = "SystemStatusChecking";

	/*
	 * System status error
	 */
	public static String systemStatusError = "SystemStatusError";

	/*
	 * System status issue with service name
	 */
	public static String systemStatusIssueWithServiceName = "SystemStatusIssueWithServiceName";

	/*
	 * Several services down
	 */
	public static String systemStatusMultipleServicesDown = "SystemStatusMultipleServicesDown";

	/*
	 * System status OK
	 */
	public static String systemStatusOK = "SystemStatusOK";

	/*
	 * Table
	 */
	public static String table = "Table";

	/*
	 * Tabs
	 */
	public static String tabs = "Tabs";

	/*
	 * Tabs description Analytics
	 */
	public static String tabsDescriptionAnalytics = "TabsDescriptionAnalytics";

	/*
	 * Tabs description Content
	 */
	public static String tabsDescriptionContent = "TabsDescriptionContent";

	/*
	 * Tabs description Dashboards
	 */
	public static String tabsDescriptionDashboards = "TabsDescriptionDashboards";

	/*
	 * Tabs description Data sources
	 */
	public static String tabsDescriptionDatasources = "TabsDescriptionDatasources";

	/*
	 * Tabs description Discussions
	 */
	public static String tabsDescriptionDisucssions = "TabsDescriptionDisucssions";

	/*
	 * Tabs description Overview
	 */
	public static String tabsDescriptionOverview = "TabsDescriptionOverview";

	/*
	 * Tabs description Tasks
	 */
	public static String tabsDescriptionTasks = "TabsDescriptionTasks";

	/*
	 * Tabs description Workspaces
	 */
	public static String tabsDescriptionWorkspaces = "TabsDescriptionWorkspaces";

	/*
	 * Tag
	 */
	public static String tag = "Tag";

	/*
	 * Tags
	 */
	public static String tags = "Tags";

	/*
	 * Tags manager
	 */
	public static String tagsManager = "TagsManager";

	/*
	 * Take a photo
	 */
	public static String takeAPhoto = "TakeAPhoto";

	/*
	 * Take me there
	 */
	public static String takeMeThere = "TakeMeThere";

	/*
	 * Target
	 */
	public static String target = "Target";

	/*
	 * Tas activity description changed
	 */
	public static String tasActivityDescriptionChanged = "TasActivityDescriptionChanged";

	/*
	 * Task
	 */
	public static String task = "Task";

	/*
	 * Task activity assigned to changed
	 */
	public static String taskActivityAssignedToChanged = "TaskActivityAssignedToChanged";

	/*
	 * Task activity dashboard attachment added
	 */
	public static String taskActivityDashboardAttachmentAdded = "TaskActivityDashboardAttachmentAdded";

	/*
	 * Task activity dashboard attachment removed
	 */
	public static String taskActivityDashboardAttachmentRemoved = "TaskActivityDashboardAttachmentRemoved";

	/*
	 * Task activity dashboard attachments added
	 */
	public static String taskActivityDashboardAttachmentsAdded = "TaskActivityDashboardAttachmentsAdded";

	/*
	 * Task activity dashboard attachments removed
	 */
	public static String taskActivityDashboardAttachmentsRemoved = "TaskActivityDashboardAttachmentsRemoved";

	/*
	 * Task activity description removed
	 */
	public static String taskActivityDescriptionRemoved = "TaskActivityDescriptionRemoved";

	/*
	 * Task activity due date removed
	 */
	public static String taskActivityDueDateRemoved = "TaskActivityDueDateRemoved";

	/*
	 * Task activity due date set to
	 */
	public static String taskActivityDueDateSetTo = "TaskActivityDueDateSetTo";

	/*
	 * Task activity file attachment added
	 */
	public static String taskActivityFileAttachmentAdded = "TaskActivityFileAttachmentAdded";

	/*
	 * Task activity file attachment removed
	 */
	public static String taskActivityFileAttachmentRemoved = "TaskActivityFileAttachmentRemoved";

	/*
	 * Task activity file attachments added
	 */
	public static String taskActivityFileAttachmentsAdded = "TaskActivityFileAttachmentsAdded";

	/*
	 * Task activity file attachments removed
	 */
	public static String taskActivityFileAttachmentsRemoved = "TaskActivityFileAttachmentsRemoved";

	/*
	 * Task activity singletag added
	 */
	public static String taskActivitySingleTagAdded = "TaskActivitySingleTagAdded";

	/*
	 * Task activity singletag removed
	 */
	public static String taskActivitySingleTagRemoved = "TaskActivitySingleTagRemoved";

	/*
	 * Task activity state changed
	 */
	public static String taskActivityStateChanged = "TaskActivityStateChanged";

	/*
	 * Task activity subscribed
	 */
	public static String taskActivitySubscribed = "TaskActivitySubscribed";

	/*
	 * Task activity tags added
	 */
	public static String taskActivityTagsAdded = "TaskActivityTagsAdded";

	/*
	 * Task activity tags removed
	 */
	public static String taskActivityTagsRemoved = "TaskActivityTagsRemoved";

	/*
	 * Task activity TAS was created
	 */
	public static String taskActivityTasWasCreated = "TaskActivityTasWasCreated";

	/*
	 * Task activity TAS was unassigned
	 */
	public static String taskActivityTasWasUnassigned = "TaskActivityTasWasUnassigned";

	/*
	 * Task activity task title changed
	 */
	public static String taskActivityTitleChanged = "TaskActivityTitleChanged";

	/*
	 * Task activity unsubscribed
	 */
	public static String taskActivityUnsubscribed = "TaskActivityUnsubscribed";

	/*
	 * Task activity weblink attachment added
	 */
	public static String taskActivityWebLinkAttachmentAdded = "TaskActivityWebLinkAttachmentAdded";

	/*
	 * Task activity weblink attachment removed
	 */
	public static String taskActivityWebLinkAttachmentRemoved = "TaskActivityWebLinkAttachmentRemoved";

	/*
	 * Task added
	 */
	public static String taskAdded = "TaskAdded";

	/*
	 * Task created
	 */
	public static String taskCreated = "TaskCreated";

	/*
	 * Task description hint text
	 */
	public static String taskDescriptionHintText = "TaskDescriptionHintText";

	/*
	 * Task Filter
	 */
	public static String taskFilter = "TaskFilter";

	/*
	 * Task filter renamed
	 */
	public static String taskFilterRenamed = "TaskFilterRenamed";

	/*
	 * Task filters
	 */
	public static String taskFilters = "TaskFilters";

	/*
	 * Task group
	 */
	public static String taskGroup = "TaskGroup";

	/*
	 * Task in
	 */
	public static String taskIn = "TaskIn";

	/*
	 * Task List
	 */
	public static String taskList = "TaskList";

	/*
	 * Task list empty state subtitle
	 */
	public static String taskListEmptyStateSubtitle = "TaskListEmptyStateSubtitle";

	/*
	 * Task list renamed
	 */
	public static String taskListRenamed = "TaskListRenamed";

	/*
	 * Task lists
	 */
	public static String taskLists = "TaskLists";

	/*
	 * Task lists and sections
	 */
	public static String taskListsAndSections = "TaskListsAndSections";

	/*
	 * Task sections
	 */
	public static String taskSections = "TaskSections";

	/*
	 * Task status
	 */
	public static String taskStatus = "TaskStatus";

	/*
	 * Task title
	 */
	public static String taskTitle = "TaskTitle";

	/*
	 * Task updated
	 */
	public static String taskUpdated = "TaskUpdated";

	/*
	 * Task updates
	 */
	public static String taskUpdates = "TaskUpdates";

}
