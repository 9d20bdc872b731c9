package com.lorvotor.controls;

class EMLocalizationKeys {
	/*
	 * AI
	 */
	public static String aI = "AI";

	/*
	 * AI Action Items Locked Feature Message
	 */
	public static String aIActionItemsLockedFeatureMessage = "AIActionItemsLockedFeatureMessage";

	/*
	 * AI Chat
	 */
	public static String aIChat = "AIChat";

	/*
	 * AI Chat Empty State Subtitle
	 */
	public static String aIChatEmptyStateSubtitle = "AIChatEmptyStateSubtitle";

	/*
	 * AI Chat Empty State Title
	 */
	public static String aIChatEmptyStateTitle = "AIChatEmptyStateTitle";

	/*
	 * AI Feature Header Assistant
	 */
	public static String aIFeatureHeaderAssistant = "AIFeatureHeaderAssistant";

	/*
	 * AI Feature Header Augmented Analytics
	 */
	public static String aIFeatureHeaderAugmentedAnalytics = "AIFeatureHeaderAugmentedAnalytics";

	/*
	 * AI Feature Header Conversational Analytics
	 */
	public static String aIFeatureHeaderConversationalAnalytics = "AIFeatureHeaderConversationalAnalytics";

	/*
	 * AI Feature Header Insights
	 */
	public static String aIFeatureHeaderInsights = "AIFeatureHeaderInsights";

	/*
	 * AI Feature Header KPI
	 */
	public static String aIFeatureHeaderKPI = "AIFeatureHeaderKPI";

	/*
	 * AI Feature Text Assistant
	 */
	public static String aIFeatureTextAssistant = "AIFeatureTextAssistant";

	/*
	 * AI Feature Text Augmented Analytics
	 */
	public static String aIFeatureTextAugmentedAnalytics = "AIFeatureTextAugmentedAnalytics";

	/*
	 * AI Feature Text Conversational Analytics
	 */
	public static String aIFeatureTextConversationalAnalytics = "AIFeatureTextConversationalAnalytics";

	/*
	 * AI Feature Text Insights
	 */
	public static String aIFeatureTextInsights = "AIFeatureTextInsights";

	/*
	 * AI Feature Text KPI
	 */
	public static String aIFeatureTextKPI = "AIFeatureTextKPI";

	/*
	 * AI Features Title
	 */
	public static String aIFeaturesTitle = "AIFeaturesTitle";

	/*
	 * AI Friendly Name %1
	 */
	public static String aIFriendlyName = "AIFriendlyName";

	/*
	 * AI Generated Incorrect %1
	 */
	public static String aIGeneratedIncorrect = "AIGeneratedIncorrect";

	/*
	 * AI Greeting %1 %2
	 */
	public static String aIGreeting = "AIGreeting";

	/*
	 * AI Modified Dashboard
	 */
	public static String aIModifiedDashboard = "AIModifiedDashboard";

	/*
	 * AI Modified Visualization
	 */
	public static String aIModifiedVisualization = "AIModifiedVisualization";

	/*
	 * AI Settings AI Context Org Hint Text
	 */
	public static String aISettingsAIContextOrgHintText = "AISettingsAIContextOrgHintText";

	/*
	 * AI Settings AI Context Org Title
	 */
	public static String aISettingsAIContextOrgTitle = "AISettingsAIContextOrgTitle";

	/*
	 * AI Settings AI Context User Hint Text
	 */
	public static String aISettingsAIContextUserHintText = "AISettingsAIContextUserHintText";

	/*
	 * AI Settings AI Context User Title
	 */
	public static String aISettingsAIContextUserTitle = "AISettingsAIContextUserTitle";

	/*
	 * AI Settings Action Items Subtitle
	 */
	public static String aISettingsActionItemsSubtitle = "AISettingsActionItemsSubtitle";

	/*
	 * AI Settings Action Items Title
	 */
	public static String aISettingsActionItemsTitle = "AISettingsActionItemsTitle";

	/*
	 * AI Settings Analytics Features Title
	 */
	public static String aISettingsAnalyticsFeaturesTitle = "AISettingsAnalyticsFeaturesTitle";

	/*
	 * AI Settings General Features Title
	 */
	public static String aISettingsGeneralFeaturesTitle = "AISettingsGeneralFeaturesTitle";

	/*
	 * AI Settings Org Header Title
	 */
	public static String aISettingsOrgHeaderTitle = "AISettingsOrgHeaderTitle";

	/*
	 * AI Settings Summarization Subtitle
	 */
	public static String aISettingsSummarizationSubtitle = "AISettingsSummarizationSubtitle";

	/*
	 * AI Settings Summarization Title
	 */
	public static String aISettingsSummarizationTitle = "AISettingsSummarizationTitle";

	/*
	 * AI Status Error
	 */
	public static String aIStatusError = "AIStatusError";

	/*
	 * AI Status Generated
	 */
	public static String aIStatusGenerated = "AIStatusGenerated";

	/*
	 * AI Status Generating
	 */
	public static String aIStatusGenerating = "AIStatusGenerating";

	/*
	 * AI Status in Queue
	 */
	public static String aIStatusInQueue = "AIStatusInQueue";

	/*
	 * AI Status Needs Review
	 */
	public static String aIStatusNeedsReview = "AIStatusNeedsReview";

	/*
	 * AI Status Tooltip Date {0}
	 */
	public static String aIStatusTooltipDate = "AIStatusTooltipDate";

	/*
	 * AI Status Tooltip Title
	 */
	public static String aIStatusTooltipTitle = "AIStatusTooltipTitle";

	/*
	 * AI Training
	 */
	public static String aITraining = "AITraining";

	/*
	 * AI Training Description Hint %1
	 */
	public static String aITrainingDescriptionHint = "AITrainingDescriptionHint";

	/*
	 * AI Training Dialog Title %1
	 */
	public static String aITrainingDialogTitle = "AITrainingDialogTitle";

	/*
	 * AI Training Info
	 */
	public static String aITrainingInfo = "AITrainingInfo";

	/*
	 * AI Training Info Review
	 */
	public static String aITrainingInfoReview = "AITrainingInfoReview";

	/*
	 * AI Training Remove
	 */
	public static String aITrainingRemove = "AITrainingRemove";

	/*
	 * AI Update
	 */
	public static String aIUpdate = "AIUpdate";

	/*
	 * AI Waiting for Review
	 */
	public static String aIWaitingForReview = "AIWaitingForReview";

	/*
	 * API Keys
	 */
	public static String aPIKeys = "APIKeys";

	/*
	 * About
	 */
	public static String about = "About";

	/*
	 * About Me
	 */
	public static String aboutMe = "AboutMe";

	/*
	 * About My Organization
	 */
	public static String aboutMyOrganization = "AboutMyOrganization";

	/*
	 * Above Average
	 */
	public static String aboveAverage = "AboveAverage";

	/*
	 * Above Equals Value
	 */
	public static String aboveEqualsValue = "AboveEqualsValue";

	/*
	 * Above Value
	 */
	public static String aboveValue = "AboveValue";

	/*
	 * Accept
	 */
	public static String accept = "Accept";

	/*
	 * Accept and Sign Out
	 */
	public static String acceptAndSignOut = "AcceptAndSignOut";

	/*
	 * Access
	 */
	public static String access = "Access";

	/*
	 * Access by
	 */
	public static String accessBy = "AccessBy";

	/*
	 * Access Key
	 */
	public static String accessKey = "AccessKey";

	/*
	 * Access Pending
	 */
	public static String accessPending = "AccessPending";

	/*
	 * Access Photo Library
	 */
	public static String accessPhotoLibrary = "AccessPhotoLibrary";

	/*
	 * Accessible
	 */
	public static String accessible = "Accessible";

	/*
	 * Account
	 */
	public static String account = "Account";

	/*
	 * Account Delete Error Message
	 */
	public static String accountDeleteErrorMessage = "AccountDeleteErrorMessage";

	/*
	 * Account Details
	 */
	public static String accountDetails = "AccountDetails";

	/*
	 * Account Name Is Not Unique
	 */
	public static String accountNameIsNotUnique = "AccountNameIsNotUnique";

	/*
	 * Account Saved Error Message {0}
	 */
	public static String accountSavedErrorMessage = "AccountSavedErrorMessage";

	/*
	 * Account Subtitle %@
	 */
	public static String accountSubtitle = "AccountSubtitle";

	/*
	 * Account Verification Failed
	 */
	public static String accountVerificationFailed = "AccountVerificationFailed";

	/*
	 * Account Verification Failed Message {0}
	 */
	public static String accountVerificationFailedMessage = "AccountVerificationFailedMessage";

	/*
	 * Accounts
	 */
	public static String accounts = "Accounts";

	/*
	 * Action
	 */
	public static String action = "Action";

	/*
	 * Action Items Remaining Count %1
	 */
	public static String actionItemsRemainingCount = "ActionItemsRemainingCount";

	/*
	 * Action Not Available in Editor
	 */
	public static String actionNotAvailableInEditor = "ActionNotAvailableInEditor";

	/*
	 * Actions
	 */
	public static String actions = "Actions";

	/*
	 * Activity
	 */
	public static String activity = "Activity";

	/*
	 * Activity Board Content Pinned to Widget
	 */
	public static String activityBoardContentPinnedToWidget = "ActivityBoardContentPinnedToWidget";

	/*
	 * Activity Board Content Upinned
	 */
	public static String activityBoardContentUpinned = "ActivityBoardContentUpinned";

	/*
	 * Activity Board Renamed
	 */
	public static String activityBoardRenamed = "ActivityBoardRenamed";

	/*
	 * Activity Bookmarked
	 */
	public static String activityBookmarked = "ActivityBookmarked";

	/*
	 * Activity Chat Following
	 */
	public static String activityChatFollowing = "ActivityChatFollowing";

	/*
	 * Activity Chat Unfollowing
	 */
	public static String activityChatUnfollowing = "ActivityChatUnfollowing";

	/*
	 * Activity Custom Attachment File Added
	 */
	public static String activityCustomAttachmentFileAdded = "ActivityCustomAttachmentFileAdded";

	/*
	 * Activity Custom Attachment File Removed
	 */
	public static String activityCustomAttachmentFileRemoved = "ActivityCustomAttachmentFileRemoved";

	/*
	 * Activity Description Set with Value
	 */
	public static String activityDescriptionSetWithValue = "ActivityDescriptionSetWithValue";

	/*
	 * Activity Description Updated
	 */
	public static String activityDescriptionUpdated = "ActivityDescriptionUpdated";

	/*
	 * Activity Discussion Name Changed
	 */
	public static String activityDiscussionNameChanged = "ActivityDiscussionNameChanged";

	/*
	 * Activity Doc Type Added Member
	 */
	public static String activityDocTypeAddedMember = "ActivityDocTypeAddedMember";

	/*
	 * Activity Doc Type Left
	 */
	public static String activityDocTypeLeft = "ActivityDocTypeLeft";

	/*
	 * Activity Doc Type Removed Member
	 */
	public static String activityDocTypeRemovedMember = "ActivityDocTypeRemovedMember";

	/*
	 * Activity Doc Type Renamed
	 */
	public static String activityDocTypeRenamed = "ActivityDocTypeRenamed";

	/*
	 * Activity Doc Type Request Add Member
	 */
	public static String activityDocTypeRequestAddMember = "ActivityDocTypeRequestAddMember";

	/*
	 * Activity Member Certification Role Changed to Bronze
	 */
	public static String activityMemberCertificationRoleChangedToBronze = "ActivityMemberCertificationRoleChangedToBronze";

	/*
	 * Activity Member Certification Role Changed to Gold
	 */
	public static String activityMemberCertificationRoleChangedToGold = "ActivityMemberCertificationRoleChangedToGold";

	/*
	 * Activity Member Certification Role Changed to None
	 */
	public static String activityMemberCertificationRoleChangedToNone = "ActivityMemberCertificationRoleChangedToNone";

	/*
	 * Activity Member Certification Role Changed to Silver
	 */
	public static String activityMemberCertificationRoleChangedToSilver = "ActivityMemberCertificationRoleChangedToSilver";

	/*
	 * Activity Member Role Changed to Member
	 */
	public static String activityMemberRoleChangedToMember = "ActivityMemberRoleChangedToMember";

	/*
	 * Activity Member Role Changed to Owner
	 */
	public static String activityMemberRoleChangedToOwner = "ActivityMemberRoleChangedToOwner";

	/*
	 * Activity Member Role Changed to Viewer
	 */
	public static String activityMemberRoleChangedToViewer = "ActivityMemberRoleChangedToViewer";

	/*
	 * Activity Modify Certification Role
	 */
	public static String activityModifyCertificationRole = "ActivityModifyCertificationRole";

	/*
	 * Activity Modify Member Role
	 */
	public static String activityModifyMemberRole = "ActivityModifyMemberRole";

	/*
	 * Activity Org Renamed
	 */
	public static String activityOrgRenamed = "ActivityOrgRenamed";

	/*
	 * Activity Request Share Permissions
	 */
	public static String activityRequestSharePermissions = "ActivityRequestSharePermissions";

	/*
	 * Activity Share Permissions Changed
	 */
	public static String activitySharePermissionsChanged = "ActivitySharePermissionsChanged";

	/*
	 * Activity Shared
	 */
	public static String activityShared = "ActivityShared";

	/*
	 * Activity Task Assigned Self
	 */
	public static String activityTaskAssignedSelf = "ActivityTaskAssignedSelf";

	/*
	 * Activity Task Assigned to
	 */
	public static String activityTaskAssignedTo = "ActivityTaskAssignedTo";

	/*
	 * Activity Task Assigned Your Self
	 */
	public static String activityTaskAssignedYourSelf = "ActivityTaskAssignedYourSelf";

	/*
	 * Activity Task Description Cleared
	 */
	public static String activityTaskDescriptionCleared = "ActivityTaskDescriptionCleared";

	/*
	 * Activity Task Priority Changed High
	 */
	public static String activityTaskPriorityChangedHigh = "ActivityTaskPriorityChangedHigh";

	/*
	 * Activity Task Priority Changed Low
	 */
	public static String activityTaskPriorityChangedLow = "ActivityTaskPriorityChangedLow";

	/*
	 * Activity Task Priority Changed Medium
	 */
	public static String activityTaskPriorityChangedMedium = "ActivityTaskPriorityChangedMedium";

	/*
	 * Activity Task Priority Cleared
	 */
	public static String activityTaskPriorityCleared = "ActivityTaskPriorityCleared";

	/*
	 * Activity Task State Changed Blocked
	 */
	public static String activityTaskStateChangedBlocked = "ActivityTaskStateChangedBlocked";

	/*
	 * Activity Task State Changed Completed
	 */
	public static String activityTaskStateChangedCompleted = "ActivityTaskStateChangedCompleted";

	/*
	 * Activity Task State Changed in Progress
	 */
	public static String activityTaskStateChangedInProgress = "ActivityTaskStateChangedInProgress";

	/*
	 * Activity Task State Changed in Review
	 */
	public static String activityTaskStateChangedInReview = "ActivityTaskStateChangedInReview";

	/*
	 * Activity Task State Changed to Do
	 */
	public static String activityTaskStateChangedToDo = "ActivityTaskStateChangedToDo";

	/*
	 * Activity Task State Owner Changed Blocked
	 */
	public static String activityTaskStateOwnerChangedBlocked = "ActivityTaskStateOwnerChangedBlocked";

	/*
	 * Activity Task State Owner Changed Completed
	 */
	public static String activityTaskStateOwnerChangedCompleted = "ActivityTaskStateOwnerChangedCompleted";

	/*
	 * Activity Task State Owner Changed in Progress
	 */
	public static String activityTaskStateOwnerChangedInProgress = "ActivityTaskStateOwnerChangedInProgress";

	/*
	 * Activity Task State You Owner Changed Blocked
	 */
	public static String activityTaskStateYouOwnerChangedBlocked = "ActivityTaskStateYouOwnerChangedBlocked";

	/*
	 * Activity Task Title Changed
	 */
	public static String activityTaskTitleChanged = "ActivityTaskTitleChanged";

	/*
	 * Activity Task Unassigned
	 */
	public static String activityTaskUnassigned = "ActivityTaskUnassigned";

	/*
	 * Activity Task Unassigned Self
	 */
	public static String activityTaskUnassignedSelf = "ActivityTaskUnassignedSelf";

	/*
	 * Activity Task Unassigned Your Self
	 */
	public static String activityTaskUnassignedYourSelf = "ActivityTaskUnassignedYourSelf";

	/*
	 * Activity Tasks Attachment File Added
	 */
	public static String activityTasksAttachmentFileAdded = "ActivityTasksAttachmentFileAdded";

	/*
	 * Activity Tasks Attachment File Removed
	 */
	public static String activityTasksAttachmentFileRemoved = "ActivityTasksAttachmentFileRemoved";

	/*
	 * Activity Tasks Attachment Image Added
	 */
	public static String activityTasksAttachmentImageAdded = "ActivityTasksAttachmentImageAdded";

	/*
	 * Activity Tasks Attachment Image Removed
	 */
	public static String activityTasksAttachmentImageRemoved = "ActivityTasksAttachmentImageRemoved";

	/*
	 * Activity Tasks Attachment Url Added
	 */
	public static String activityTasksAttachmentUrlAdded = "ActivityTasksAttachmentUrlAdded";

	/*
	 * Activity Tasks Attachment Url Removed
	 */
	public static String activityTasksAttachmentUrlRemoved = "ActivityTasksAttachmentUrlRemoved";

	/*
	 * Activity Tasks Cleared Due Date
	 */
	public static String activityTasksClearedDueDate = "ActivityTasksClearedDueDate";

	/*
	 * Activity Tasks Cleared Start Date
	 */
	public static String activityTasksClearedStartDate = "ActivityTasksClearedStartDate";

	/*
	 * Activity Tasks Due Date Changed with Date
	 */
	public static String activityTasksDueDateChangedWithDate = "ActivityTasksDueDateChangedWithDate";

	/*
	 * Activity Tasks Due Date Set with Date
	 */
	public static String activityTasksDueDateSetWithDate = "ActivityTasksDueDateSetWithDate";

	/*
	 * Activity Tasks Start and Due Date Set
	 */
	public static String activityTasksStartAndDueDateSet = "ActivityTasksStartAndDueDateSet";

	/*
	 * Activity Tasks Start Date Changed with Date
	 */
	public static String activityTasksStartDateChangedWithDate = "ActivityTasksStartDateChangedWithDate";

	/*
	 * Activity Tasks Start Date Set with Date
	 */
	public static String activityTasksStartDateSetWithDate = "ActivityTasksStartDateSetWithDate";

	/*
	 * Activity Topic Name Changed
	 */
	public static String activityTopicNameChanged = "ActivityTopicNameChanged";

	/*
	 * Activity Workspace End Date Changed
	 */
	public static String activityWorkspaceEndDateChanged = "ActivityWorkspaceEndDateChanged";

	/*
	 * Activity Workspace End Date Removed
	 */
	public static String activityWorkspaceEndDateRemoved = "ActivityWorkspaceEndDateRemoved";

	/*
	 * Activity Workspace Privacy Level Private
	 */
	public static String activityWorkspacePrivacyLevelPrivate = "ActivityWorkspacePrivacyLevelPrivate";

	/*
	 * Activity Workspace Privacy Level Public
	 */
	public static String activityWorkspacePrivacyLevelPublic = "ActivityWorkspacePrivacyLevelPublic";

	/*
	 * Activity Workspace Privacy Level Restricted
	 */
	public static String activityWorkspacePrivacyLevelRestricted = "ActivityWorkspacePrivacyLevelRestricted";

	/*
	 * Activity Workspace Provider Removed
	 */
	public static String activityWorkspaceProviderRemoved = "ActivityWorkspaceProviderRemoved";

	/*
	 * Activity Workspace Provider Subsite Added
	 */
	public static String activityWorkspaceProviderSubsiteAdded = "ActivityWorkspaceProviderSubsiteAdded";

	/*
	 * Activity Workspace Provider Subsite Removed
	 */
	public static String activityWorkspaceProviderSubsiteRemoved = "ActivityWorkspaceProviderSubsiteRemoved";

	/*
	 * Activity Workspace Start and End Date Changed
	 */
	public static String activityWorkspaceStartAndEndDateChanged = "ActivityWorkspaceStartAndEndDateChanged";

	/*
	 * Activity Workspace Start Date Changed
	 */
	public static String activityWorkspaceStartDateChanged = "ActivityWorkspaceStartDateChanged";

	/*
	 * Activity Workspace Start Date Removed
	 */
	public static String activityWorkspaceStartDateRemoved = "ActivityWorkspaceStartDateRemoved";

	/*
	 * Activity Workspace Status Changed
	 */
	public static String activityWorkspaceStatusChanged = "ActivityWorkspaceStatusChanged";

	/*
	 * Activity Your Certification Role Changed to Bronze
	 */
	public static String activityYourCertificationRoleChangedToBronze = "ActivityYourCertificationRoleChangedToBronze";

	/*
	 * Activity Your Certification Role Changed to Gold
	 */
	public static String activityYourCertificationRoleChangedToGold = "ActivityYourCertificationRoleChangedToGold";

	/*
	 * Activity Your Certification Role Changed to None
	 */
	public static String activityYourCertificationRoleChangedToNone = "ActivityYourCertificationRoleChangedToNone";

	/*
	 * Activity Your Certification Role Changed to Silver
	 */
	public static String activityYourCertificationRoleChangedToSilver = "ActivityYourCertificationRoleChangedToSilver";

	/*
	 * Activity Your Workspace Member Role Changed to Member
	 */
	public static String activityYourWorkspaceMemberRoleChangedToMember = "ActivityYourWorkspaceMemberRoleChangedToMember";

	/*
	 * Activity Your Workspace Member Role Changed to Owner
	 */
	public static String activityYourWorkspaceMemberRoleChangedToOwner = "ActivityYourWorkspaceMemberRoleChangedToOwner";

	/*
	 * Activity Your Workspace Member Role Changed to Viewer
	 */
	public static String activityYourWorkspaceMemberRoleChangedToViewer = "ActivityYourWorkspaceMemberRoleChangedToViewer";

	/*
	 * Add
	 */
	public static String add = "Add";

	/*
	 * Add a New SharePoint
	 */
	public static String addANewSharePoint = "AddANewSharePoint";

	/*
	 * Add Account
	 */
	public static String addAccount = "AddAccount";

	/*
	 * Add Aggregation
	 */
	public static String addAggregation = "AddAggregation";

	/*
	 * Add Aws Athena Database
	 */
	public static String addAwsAthenaDatabase = "AddAwsAthenaDatabase";

	/*
	 * Add BigQuery Dataset
	 */
	public static String addBigQueryDataset = "AddBigQueryDataset";

	/*
	 * Add BigQuery Project
	 */
	public static String addBigQueryProject = "AddBigQueryProject";

	/*
	 * Add Branding
	 */
	public static String addBranding = "AddBranding";

	/*
	 * Add Credentials
	 */
	public static String addCredentials = "AddCredentials";

	/*
	 * Add Custom Name %1
	 */
	public static String addCustomName = "AddCustomName";

	/*
	 * Add Dashboard Filter
	 */
	public static String addDashboardFilter = "AddDashboardFilter";

	/*
	 * Add Data File
	 */
	public static String addDataFile = "AddDataFile";

	/*
	 * Add Data Source
	 */
	public static String addDataSource = "AddDataSource";

	/*
	 * Add Data Source Title
	 */
	public static String addDataSourceTitle = "AddDataSourceTitle";

	/*
	 * Add Database %@
	 */
	public static String addDatabase = "AddDatabase";

	/*
	 * Add Datasheet
	 */
	public static String addDatasheet = "AddDatasheet";

	/*
	 * Add Date Filter
	 */
	public static String addDateFilter = "AddDateFilter";

	/*
	 * Add Date Hierarchy
	 */
	public static String addDateHierarchy = "AddDateHierarchy";

	/*
	 * Add Description
	 */
	public static String addDescription = "AddDescription";

	/*
	 * Add Dot Dot Dot
	 */
	public static String addDotDotDot = "AddDotDotDot";

	/*
	 * Add Dynamics CRM
	 */
	public static String addDynamicsCRM = "AddDynamicsCRM";

	/*
	 * Add Dynamics CRM Connection
	 */
	public static String addDynamicsCRMConnection = "AddDynamicsCRMConnection";

	/*
	 * Add Facebook Ads Account
	 */
	public static String addFacebookAdsAccount = "AddFacebookAdsAccount";

	/*
	 * Add Favorite
	 */
	public static String addFavorite = "AddFavorite";

	/*
	 * Add Field
	 */
	public static String addField = "AddField";

	/*
	 * Add Filter
	 */
	public static String addFilter = "AddFilter";

	/*
	 * Add G Ads Account
	 */
	public static String addGAdsAccount = "AddGAdsAccount";

	/*
	 * Add G Analytics Account
	 */
	public static String addGAnalyticsAccount = "AddGAnalyticsAccount";

	/*
	 * Add G Analytics Property
	 */
	public static String addGAnalyticsProperty = "AddGAnalyticsProperty";

	/*
	 * Add Global Filter
	 */
	public static String addGlobalFilter = "AddGlobalFilter";

	/*
	 * Add Group
	 */
	public static String addGroup = "AddGroup";

	/*
	 * Add Header
	 */
	public static String addHeader = "AddHeader";

	/*
	 * Add Hierarchy
	 */
	public static String addHierarchy = "AddHierarchy";

	/*
	 * Add Hierarchy Message
	 */
	public static String addHierarchyMessage = "AddHierarchyMessage";

	/*
	 * Add Images
	 */
	public static String addImages = "AddImages";

	/*
	 * Add Images Message
	 */
	public static String addImagesMessage = "AddImagesMessage";

	/*
	 * Add Instagram Account
	 */
	public static String addInstagramAccount = "AddInstagramAccount";

	/*
	 * Add Label
	 */
	public static String addLabel = "AddLabel";

	/*
	 * Add Link
	 */
	public static String addLink = "AddLink";

	/*
	 * Add Member
	 */
	public static String addMember = "AddMember";

	/*
	 * Add Members
	 */
	public static String addMembers = "AddMembers";

	/*
	 * Add Members Access Text
	 */
	public static String addMembersAccessText = "AddMembersAccessText";

	/*
	 * Add Members Hint
	 */
	public static String addMembersHint = "AddMembersHint";

	/*
	 * Add New Athena
	 */
	public static String addNewAthena = "AddNewAthena";

	/*
	 * Add New Azure SQL
	 */
	public static String addNewAzureSQL = "AddNewAzureSQL";

	/*
	 * Add New Azure Synapse
	 */
	public static String addNewAzureSynapse = "AddNewAzureSynapse";

	/*
	 * Add New Dynamics CRM
	 */
	public static String addNewDynamicsCRM = "AddNewDynamicsCRM";

	/*
	 * Add New Marketo
	 */
	public static String addNewMarketo = "AddNewMarketo";

	/*
	 * Add New MySQL
	 */
	public static String addNewMySQL = "AddNewMySQL";

	/*
	 * Add New OData
	 */
	public static String addNewOData = "AddNewOData";

	/*
	 * Add New Oracle
	 */
	public static String addNewOracle = "AddNewOracle";

	/*
	 * Add New Postgres
	 */
	public static String addNewPostgres = "AddNewPostgres";

	/*
	 * Add New RESTAPI
	 */
	public static String addNewRESTAPI = "AddNewRESTAPI";

	/*
	 * Add New Redshift
	 */
	public static String addNewRedshift = "AddNewRedshift";

	/*
	 * Add New SQL
	 */
	public static String addNewSQL = "AddNewSQL";

	/*
	 * Add New SSAS
	 */
	public static String addNewSSAS = "AddNewSSAS";

	/*
	 * Add New SSRS
	 */
	public static String addNewSSRS = "AddNewSSRS";

	/*
	 * Add New Sybase
	 */
	public static String addNewSybase = "AddNewSybase";

	/*
	 * Add New Web Resource
	 */
	public static String addNewWebResource = "AddNewWebResource";

	/*
	 * Add Option
	 */
	public static String addOption = "AddOption";

	/*
	 * Add Personal Content Provider Subtitle
	 */
	public static String addPersonalContentProviderSubtitle = "AddPersonalContentProviderSubtitle";

	/*
	 * Add Personal Content Provider Title
	 */
	public static String addPersonalContentProviderTitle = "AddPersonalContentProviderTitle";

	/*
	 * Add Pins After Save Overview
	 */
	public static String addPinsAfterSaveOverview = "AddPinsAfterSaveOverview";

	/*
	 * Add Provider Account %@
	 */
	public static String addProviderAccount = "AddProviderAccount";

	/*
	 * Add QuickBooks Desktop
	 */
	public static String addQuickBooksDesktop = "AddQuickBooksDesktop";

	/*
	 * Add Rest API Connection
	 */
	public static String addRestAPIConnection = "AddRestAPIConnection";

	/*
	 * Add Rest API Content
	 */
	public static String addRestAPIContent = "AddRestAPIContent";

	/*
	 * Add SSAS
	 */
	public static String addSSAS = "AddSSAS";

	/*
	 * Add SSRS
	 */
	public static String addSSRS = "AddSSRS";

	/*
	 * Add Section
	 */
	public static String addSection = "AddSection";

	/*
	 * Add Selected
	 */
	public static String addSelected = "AddSelected";

	/*
	 * Add Server
	 */
	public static String addServer = "AddServer";

	/*
	 * Add Sharepoint Metadata
	 */
	public static String addSharepointMetadata = "AddSharepointMetadata";

	/*
	 * Add Shortcut
	 */
	public static String addShortcut = "AddShortcut";

	/*
	 * Add Subtask
	 */
	public static String addSubtask = "AddSubtask";

	/*
	 * Add Tables Manually
	 */
	public static String addTablesManually = "AddTablesManually";

	/*
	 * Add Time Log
	 */
	public static String addTimeLog = "AddTimeLog";

	/*
	 * Add to Chat
	 */
	public static String addToChat = "AddToChat";

	/*
	 * Add to Library
	 */
	public static String addToLibrary = "AddToLibrary";

	/*
	 * Add to Library Delayed Message %1
	 */
	public static String addToLibraryDelayedMessage = "AddToLibraryDelayedMessage";

	/*
	 * Add to Library Subtitle
	 */
	public static String addToLibrarySubtitle = "AddToLibrarySubtitle";

	/*
	 * Add Value
	 */
	public static String addValue = "AddValue";

	/*
	 * Add Visualization Filter
	 */
	public static String addVisualizationFilter = "AddVisualizationFilter";

	/*
	 * Add Web Link Dialog Button Title
	 */
	public static String addWebLinkDialogButtonTitle = "AddWebLinkDialogButtonTitle";

	/*
	 * Add Web Link Dialog Title
	 */
	public static String addWebLinkDialogTitle = "AddWebLinkDialogTitle";

	/*
	 * Add Web Resource
	 */
	public static String addWebResource = "AddWebResource";

	/*
	 * Add %1
	 */
	public static String addX = "AddX";

	/*
	 * Adjust Image Size
	 */
	public static String adjustImageSize = "AdjustImageSize";

	/*
	 * Admin
	 */
	public static String admin = "Admin";

	/*
	 * Admin Consent
	 */
	public static String adminConsent = "AdminConsent";

	/*
	 * Admin Only
	 */
	public static String adminOnly = "AdminOnly";

	/*
	 * Administration
	 */
	public static String administration = "Administration";

	/*
	 * Advanced
	 */
	public static String advanced = "Advanced";

	/*
	 * Advanced Selection
	 */
	public static String advancedSelection = "AdvancedSelection";

	/*
	 * Advanced Task Filter Dialog Empty State Main Title Text
	 */
	public static String advancedTaskFilterDialogEmptyStateMainTitleText = "AdvancedTaskFilterDialogEmptyStateMainTitleText";

	/*
	 * Advanced Task Filter Dialog Empty State Subtitle Text
	 */
	public static String advancedTaskFilterDialogEmptyStateSubtitleText = "AdvancedTaskFilterDialogEmptyStateSubtitleText";

	/*
	 * After Trial Subscribe
	 */
	public static String afterTrialSubscribe = "AfterTrialSubscribe";

	/*
	 * Aggregation
	 */
	public static String aggregation = "Aggregation";

	/*
	 * Alert Banner Setting Description
	 */
	public static String alertBannerSettingDescription = "AlertBannerSettingDescription";

	/*
	 * Alert Banners
	 */
	public static String alertBanners = "AlertBanners";

	/*
	 * Alias
	 */
	public static String alias = "Alias";

	/*
	 * All
	 */
	public static String all = "All";

	/*
	 * All Activity
	 */
	public static String allActivity = "AllActivity";

	/*
	 * All Caught Up
	 */
	public static String allCaughtUp = "AllCaughtUp";

	/*
	 * All Dashboards
	 */
	public static String allDashboards = "AllDashboards";

	/*
	 * All Members with Access
	 */
	public static String allMembersWithAccess = "AllMembersWithAccess";

	/*
	 * All Overviews
	 */
	public static String allOverviews = "AllOverviews";

	/*
	 * All Tasks
	 */
	public static String allTasks = "AllTasks";

	/*
	 * All Tasks Subtitle
	 */
	public static String allTasksSubtitle = "AllTasksSubtitle";

	/*
	 * All Templates
	 */
	public static String allTemplates = "AllTemplates";

	/*
	 * All Templates Description
	 */
	public static String allTemplatesDescription = "AllTemplatesDescription";

	/*
	 * All Time
	 */
	public static String allTime = "AllTime";

	/*
	 * All Widgets
	 */
	public static String allWidgets = "AllWidgets";

	/*
	 * All Widgets Description
	 */
	public static String allWidgetsDescription = "AllWidgetsDescription";

	/*
	 * All Workspacet Members
	 */
	public static String allWorkspacetMembers = "AllWorkspacetMembers";

	/*
	 * Allow Access
	 */
	public static String allowAccess = "AllowAccess";

	/*
	 * Allow Access Desc
	 */
	public static String allowAccessDesc = "AllowAccessDesc";

	/*
	 * Allow Access Tooltip
	 */
	public static String allowAccessTooltip = "AllowAccessTooltip";

	/*
	 * Allow Multiple
	 */
	public static String allowMultiple = "AllowMultiple";

	/*
	 * Allowed Email Address Domains
	 */
	public static String allowedEmailAddressDomains = "AllowedEmailAddressDomains";

	/*
	 * Allowed Email Address Domains Description
	 */
	public static String allowedEmailAddressDomainsDescription = "AllowedEmailAddressDomainsDescription";

	/*
	 * Already Added
	 */
	public static String alreadyAdded = "AlreadyAdded";

	/*
	 * Already Added Message
	 */
	public static String alreadyAddedMessage = "AlreadyAddedMessage";

	/*
	 * Already in Other Chain Dependency Error
	 */
	public static String alreadyInOtherChainDependencyError = "AlreadyInOtherChainDependencyError";

	/*
	 * Already Invited
	 */
	public static String alreadyInvited = "AlreadyInvited";

	/*
	 * Already Linked Dependency Error
	 */
	public static String alreadyLinkedDependencyError = "AlreadyLinkedDependencyError";

	/*
	 * Already Purchased
	 */
	public static String alreadyPurchased = "AlreadyPurchased";

	/*
	 * Already Subscribed
	 */
	public static String alreadySubscribed = "AlreadySubscribed";

	/*
	 * Also
	 */
	public static String also = "Also";

	/*
	 * Also Available on %1 %2 %3 %4
	 */
	public static String alsoAvailableOn = "AlsoAvailableOn";

	/*
	 * Also Available on 3 %1 %2 %3
	 */
	public static String alsoAvailableOn3 = "AlsoAvailableOn3";

	/*
	 * Always Use My Tile Provider
	 */
	public static String alwaysUseMyTileProvider = "AlwaysUseMyTileProvider";

	/*
	 * Analysis Made by AI
	 */
	public static String analysisMadeByAI = "AnalysisMadeByAI";

	/*
	 * Analytics
	 */
	public static String analytics = "Analytics";

	/*
	 * And
	 */
	public static String and = "And";

	/*
	 * And Lower
	 */
	public static String andLower = "AndLower";

	/*
	 * Android
	 */
	public static String android = "Android";

	/*
	 * Annotate
	 */
	public static String annotate = "Annotate";

	/*
	 * Any
	 */
	public static String any = "Any";

	/*
	 * Any Document Not Chosen
	 */
	public static String anyDocumentNotChosen = "AnyDocumentNotChosen";

	/*
	 * Any Slingshot Contact
	 */
	public static String anySlingshotContact = "AnySlingshotContact";

	/*
	 * Api Key Created
	 */
	public static String apiKeyCreated = "ApiKeyCreated";

	/*
	 * Api Key Created Message %@
	 */
	public static String apiKeyCreatedMessage = "ApiKeyCreatedMessage";

	/*
	 * Api Key Name
	 */
	public static String apiKeyName = "ApiKeyName";

	/*
	 * App
	 */
	public static String app = "App";

	/*
	 * App Maintenance Multi Day
	 */
	public static String appMaintenanceMultiDay = "AppMaintenanceMultiDay";

	/*
	 * App Maintenance Single Day
	 */
	public static String appMaintenanceSingleDay = "AppMaintenanceSingleDay";

	/*
	 * Apply
	 */
	public static String apply = "Apply";

	/*
	 * Apply Changes Question
	 */
	public static String applyChangesQuestion = "ApplyChangesQuestion";

	/*
	 * Apply Changes Statement
	 */
	public static String applyChangesStatement = "ApplyChangesStatement";

	/*
	 * Apply to All
	 */
	public static String applyToAll = "ApplyToAll";

	/*
	 * Applying Template
	 */
	public static String applyingTemplate = "ApplyingTemplate";

	/*
	 * Approve
	 */
	public static String approve = "Approve";

	/*
	 * Apps
	 */
	public static String apps = "Apps";

	/*
	 * Apps Description %1
	 */
	public static String appsDescription = "AppsDescription";

	/*
	 * April
	 */
	public static String april = "April";

	/*
	 * Archive
	 */
	public static String archive = "Archive";

	/*
	 * Archive Locked Description %@
	 */
	public static String archiveLockedDescription = "ArchiveLockedDescription";

	/*
	 * Are You Sure
	 */
	public static String areYouSure = "AreYouSure";

	/*
	 * Are You Sure Dashboard Section %@
	 */
	public static String areYouSureDashboardSection = "AreYouSureDashboardSection";

	/*
	 * Are You Sure Folder %@
	 */
	public static String areYouSureFolder = "AreYouSureFolder";

	/*
	 * Are You Sure You Want to Delete %@
	 */
	public static String areYouSureYouWantToDeleteX = "AreYouSureYouWantToDeleteX";

	/*
	 * Arrow
	 */
	public static String arrow = "Arrow";

	/*
	 * Asc
	 */
	public static String asc = "Asc";

	/*
	 * Ask AI %1
	 */
	public static String askAI = "AskAI";

	/*
	 * Ask to Close
	 */
	public static String askToClose = "AskToClose";

	/*
	 * Asset Count %1 %2
	 */
	public static String assetCount = "AssetCount";

	/*
	 * Asset Template
	 */
	public static String assetTemplate = "AssetTemplate";

	/*
	 * Asset Template Preview
	 */
	public static String assetTemplatePreview = "AssetTemplatePreview";

	/*
	 * Asset Templates %1
	 */
	public static String assetTemplates = "AssetTemplates";

	/*
	 * Asset Templates Library
	 */
	public static String assetTemplatesLibrary = "AssetTemplatesLibrary";

	/*
	 * Assign
	 */
	public static String assign = "Assign";

	/*
	 * Assign New Owner
	 */
	public static String assignNewOwner = "AssignNewOwner";

	/*
	 * Assigned Tasks
	 */
	public static String assignedTasks = "AssignedTasks";

	/*
	 * Assignee
	 */
	public static String assignee = "Assignee";

	/*
	 * Assignees
	 */
	public static String assignees = "Assignees";

	/*
	 * At Risk
	 */
	public static String atRisk = "AtRisk";

	/*
	 * Athena Connections
	 */
	public static String athenaConnections = "AthenaConnections";

	/*
	 * Athena Data Source
	 */
	public static String athenaDataSource = "AthenaDataSource";

	/*
	 * Athena Description
	 */
	public static String athenaDescription = "AthenaDescription";

	/*
	 * Athena No Databases Found Sub Title
	 */
	public static String athenaNoDatabasesFoundSubTitle = "AthenaNoDatabasesFoundSubTitle";

	/*
	 * Athena Url Hint
	 */
	public static String athenaUrlHint = "AthenaUrlHint";

	/*
	 * Attach
	 */
	public static String attach = "Attach";

	/*
	 * Attaching Dot Dot Dot
	 */
	public static String attachingDotDotDot = "AttachingDotDotDot";

	/*
	 * Attachment
	 */
	public static String attachment = "Attachment";

	/*
	 * Attachment Field Too Many Message
	 */
	public static String attachmentFieldTooManyMessage = "AttachmentFieldTooManyMessage";

	/*
	 * Attachment Field Too Many Title
	 */
	public static String attachmentFieldTooManyTitle = "AttachmentFieldTooManyTitle";

	/*
	 * Attachment Name Unavailable
	 */
	public static String attachmentNameUnavailable = "AttachmentNameUnavailable";

	/*
	 * Attachments
	 */
	public static String attachments = "Attachments";

	/*
	 * Audio
	 */
	public static String audio = "Audio";

	/*
	 * August
	 */
	public static String august = "August";

	/*
	 * Authentication Failed
	 */
	public static String authenticationFailed = "AuthenticationFailed";

	/*
	 * Authentication Not Needed Copy
	 */
	public static String authenticationNotNeededCopy = "AuthenticationNotNeededCopy";

	/*
	 * Authentication Token
	 */
	public static String authenticationToken = "AuthenticationToken";

	/*
	 * Author
	 */
	public static String author = "Author";

	/*
	 * Authorize
	 */
	public static String authorize = "Authorize";

	/*
	 * Auto
	 */
	public static String auto = "Auto";

	/*
	 * Auto Detect
	 */
	public static String autoDetect = "AutoDetect";

	/*
	 * Auto Layout
	 */
	public static String autoLayout = "AutoLayout";

	/*
	 * Auto Layout Tooltip
	 */
	public static String autoLayoutTooltip = "AutoLayoutTooltip";

	/*
	 * Auto Renewal Message
	 */
	public static String autoRenewalMessage = "AutoRenewalMessage";

	/*
	 * Automatic
	 */
	public static String automatic = "Automatic";

	/*
	 * Automatic Label Rotation
	 */
	public static String automaticLabelRotation = "AutomaticLabelRotation";

	/*
	 * Automatic Permission Description
	 */
	public static String automaticPermissionDescription = "AutomaticPermissionDescription";

	/*
	 * Automatic Permission File Hint %@
	 */
	public static String automaticPermissionFileHint = "AutomaticPermissionFileHint";

	/*
	 * Automatic Permission Files Hint
	 */
	public static String automaticPermissionFilesHint = "AutomaticPermissionFilesHint";

	/*
	 * Automatic Permission Title
	 */
	public static String automaticPermissionTitle = "AutomaticPermissionTitle";

	/*
	 * Available Maps
	 */
	public static String availableMaps = "AvailableMaps";

	/*
	 * Avg
	 */
	public static String avg = "Avg";

	/*
	 * Avg Abbrv
	 */
	public static String avgAbbrv = "AvgAbbrv";

	/*
	 * Aws Credential
	 */
	public static String awsCredential = "AwsCredential";

	/*
	 * Axis
	 */
	public static String axis = "Axis";

	/*
	 * Axis Bounds
	 */
	public static String axisBounds = "AxisBounds";

	/*
	 * Axis Bounds Max Tooltip
	 */
	public static String axisBoundsMaxTooltip = "AxisBoundsMaxTooltip";

	/*
	 * Axis Bounds Tooltip
	 */
	public static String axisBoundsTooltip = "AxisBoundsTooltip";

	/*
	 * Axis Title
	 */
	public static String axisTitle = "AxisTitle";

	/*
	 * Axis Title Hint
	 */
	public static String axisTitleHint = "AxisTitleHint";

	/*
	 * Azure Analysis Services Short Key
	 */
	public static String azureAnalysisServicesShortKey = "AzureAnalysisServicesShortKey";

	/*
	 * Azure Model Fields Configuration
	 */
	public static String azureModelFieldsConfiguration = "AzureModelFieldsConfiguration";

	/*
	 * Azure SQL Provider Short Key
	 */
	public static String azureSQLProviderShortKey = "AzureSQLProviderShortKey";

	/*
	 * Azure SSAS Description
	 */
	public static String azureSSASDescription = "AzureSSASDescription";

	/*
	 * Azure Synapse Description
	 */
	public static String azureSynapseDescription = "AzureSynapseDescription";

	/*
	 * Azure Synapse Provider Short Key
	 */
	public static String azureSynapseProviderShortKey = "AzureSynapseProviderShortKey";

	/*
	 * Back
	 */
	public static String back = "Back";

	/*
	 * Background
	 */
	public static String background = "Background";

	/*
	 * Background Color
	 */
	public static String backgroundColor = "BackgroundColor";

	/*
	 * Bar
	 */
	public static String bar = "Bar";

	/*
	 * Basic
	 */
	public static String basic = "Basic";

	/*
	 * Below Average
	 */
	public static String belowAverage = "BelowAverage";

	/*
	 * Below Equals Value
	 */
	public static String belowEqualsValue = "BelowEqualsValue";

	/*
	 * Below Value
	 */
	public static String belowValue = "BelowValue";

	/*
	 * Between
	 */
	public static String between = "Between";

	/*
	 * Big Data Storages
	 */
	public static String bigDataStorages = "BigDataStorages";

	/*
	 * BigQuery Account Error Header
	 */
	public static String bigQueryAccountErrorHeader = "BigQueryAccountErrorHeader";

	/*
	 * BigQuery Account Error Message %@
	 */
	public static String bigQueryAccountErrorMessage = "BigQueryAccountErrorMessage";

	/*
	 * BigQuery Add Dataset
	 */
	public static String bigQueryAddDataset = "BigQueryAddDataset";

	/*
	 * BigQuery Data Error Header
	 */
	public static String bigQueryDataErrorHeader = "BigQueryDataErrorHeader";

	/*
	 * BigQuery Data Error Message %@
	 */
	public static String bigQueryDataErrorMessage = "BigQueryDataErrorMessage";

	/*
	 * BigQuery Learn Create Model
	 */
	public static String bigQueryLearnCreateModel = "BigQueryLearnCreateModel";

	/*
	 * BigQuery Model Fields Configuration
	 */
	public static String bigQueryModelFieldsConfiguration = "BigQueryModelFieldsConfiguration";

	/*
	 * BigQuery Models
	 */
	public static String bigQueryModels = "BigQueryModels";

	/*
	 * BigQuery No Models Available
	 */
	public static String bigQueryNoModelsAvailable = "BigQueryNoModelsAvailable";

	/*
	 * BigQuery Projects
	 */
	public static String bigQueryProjects = "BigQueryProjects";

	/*
	 * BigQuery Select Dataset %@
	 */
	public static String bigQuerySelectDataset = "BigQuerySelectDataset";

	/*
	 * BigQuery Select Project
	 */
	public static String bigQuerySelectProject = "BigQuerySelectProject";

	/*
	 * Blank Document of Type %1
	 */
	public static String blankDocumentOfType = "BlankDocumentOfType";

	/*
	 * Blending with Same Datasource Only %@
	 */
	public static String blendingWithSameDatasourceOnly = "BlendingWithSameDatasourceOnly";

	/*
	 * Blocked
	 */
	public static String blocked = "Blocked";

	/*
	 * Blocking
	 */
	public static String blocking = "Blocking";

	/*
	 * Blocking Description
	 */
	public static String blockingDescription = "BlockingDescription";

	/*
	 * Board Renamed
	 */
	public static String boardRenamed = "BoardRenamed";

	/*
	 * Boards Empty State Subtitle
	 */
	public static String boardsEmptyStateSubtitle = "BoardsEmptyStateSubtitle";

	/*
	 * Body
	 */
	public static String body = "Body";

	/*
	 * Bold
	 */
	public static String bold = "Bold";

	/*
	 * Bookmark
	 */
	public static String bookmark = "Bookmark";

	/*
	 * Bookmark Added
	 */
	public static String bookmarkAdded = "BookmarkAdded";

	/*
	 * Bookmark Removed
	 */
	public static String bookmarkRemoved = "BookmarkRemoved";

	/*
	 * Bookmarks
	 */
	public static String bookmarks = "Bookmarks";

	/*
	 * Bookmarks Empty State Message
	 */
	public static String bookmarksEmptyStateMessage = "BookmarksEmptyStateMessage";

	/*
	 * Bookmarks Empty State Title
	 */
	public static String bookmarksEmptyStateTitle = "BookmarksEmptyStateTitle";

	/*
	 * Bookmarks Widget Desc
	 */
	public static String bookmarksWidgetDesc = "BookmarksWidgetDesc";

	/*
	 * Border Color
	 */
	public static String borderColor = "BorderColor";

	/*
	 * Border Width
	 */
	public static String borderWidth = "BorderWidth";

	/*
	 * Bottom Items
	 */
	public static String bottomItems = "BottomItems";

	/*
	 * Bottom Percent
	 */
	public static String bottomPercent = "BottomPercent";

	/*
	 * Branding
	 */
	public static String branding = "Branding";

	/*
	 * Branding Description
	 */
	public static String brandingDescription = "BrandingDescription";

	/*
	 * Browse Location %@
	 */
	public static String browseLocation = "BrowseLocation";

	/*
	 * Browse Provider %@
	 */
	public static String browseProvider = "BrowseProvider";

	/*
	 * Browse Your Account
	 */
	public static String browseYourAccount = "BrowseYourAccount";

	/*
	 * Business Days Tool Tip
	 */
	public static String businessDaysToolTip = "BusinessDaysToolTip";

	/*
	 * Button Action
	 */
	public static String buttonAction = "ButtonAction";

	/*
	 * Button Action Description Subtasks
	 */
	public static String buttonActionDescriptionSubtasks = "ButtonActionDescriptionSubtasks";

	/*
	 * CF Conditional Formatting
	 */
	public static String cFConditionalFormatting = "CFConditionalFormatting";

	/*
	 * CF If Value
	 */
	public static String cFIfValue = "CFIfValue";

	/*
	 * CF New Rule
	 */
	public static String cFNewRule = "CFNewRule";

	/*
	 * CF Set Conditions
	 */
	public static String cFSetConditions = "CFSetConditions";

	/*
	 * CF Validation Error
	 */
	public static String cFValidationError = "CFValidationError";

	/*
	 * CF Validation Error Message
	 */
	public static String cFValidationErrorMessage = "CFValidationErrorMessage";

	/*
	 * CRM
	 */
	public static String CRM = "CRM";

	/*
	 * CRM Description
	 */
	public static String cRMDescription = "CRMDescription";

	/*
	 * CSV
	 */
	public static String CSV = "CSV";

	/*
	 * Cache Clear Failed
	 */
	public static String cacheClearFailed = "CacheClearFailed";

	/*
	 * Cache Cleared
	 */
	public static String cacheCleared = "CacheCleared";

	/*
	 * Calculated Field
	 */
	public static String calculatedField = "CalculatedField";

	/*
	 * Calculated Field Text
	 */
	public static String calculatedFieldText = "CalculatedFieldText";

	/*
	 * Calendar
	 */
	public static String calendar = "Calendar";

	/*
	 * Calendar Date Range {0} {1}
	 */
	public static String calendarDateRange = "CalendarDateRange";

	/*
	 * Calendar Week View Start Date Format
	 */
	public static String calendarWeekViewStartDateFormat = "CalendarWeekViewStartDateFormat";

	/*
	 * Call %1
	 */
	public static String callX = "CallX";

	/*
	 * Cancel
	 */
	public static String cancel = "Cancel";

	/*
	 * Cancel Export
	 */
	public static String cancelExport = "CancelExport";

	/*
	 * Cancel Invite
	 */
	public static String cancelInvite = "CancelInvite";

	/*
	 * Cannot Apply Template
	 */
	public static String cannotApplyTemplate = "CannotApplyTemplate";

	/*
	 * Cannot Apply Template to Workspace
	 */
	public static String cannotApplyTemplateToWorkspace = "CannotApplyTemplateToWorkspace";

	/*
	 * Cannot Apply Template to Workspace Name %1
	 */
	public static String cannotApplyTemplateToWorkspaceName = "CannotApplyTemplateToWorkspaceName";

	/*
	 * Cannot Move Task to Location
	 */
	public static String cannotMoveTaskToLocation = "CannotMoveTaskToLocation";

	/*
	 * Cant Add This Member
	 */
	public static String cantAddThisMember = "CantAddThisMember";

	/*
	 * Cant Find Login Screen
	 */
	public static String cantFindLoginScreen = "CantFindLoginScreen";

	/*
	 * Cant Transpose Data
	 */
	public static String cantTransposeData = "CantTransposeData";

	/*
	 * Capture Screen Move
	 */
	public static String captureScreenMove = "CaptureScreenMove";

	/*
	 * Catalog
	 */
	public static String catalog = "Catalog";

	/*
	 * Catalog Moving Description Hint Text
	 */
	public static String catalogMovingDescriptionHintText = "CatalogMovingDescriptionHintText";

	/*
	 * Catalog Moving Warning Message
	 */
	public static String catalogMovingWarningMessage = "CatalogMovingWarningMessage";

	/*
	 * Catalog Owner Info Message
	 */
	public static String catalogOwnerInfoMessage = "CatalogOwnerInfoMessage";

	/*
	 * Catalog Viewer Message Label
	 */
	public static String catalogViewerMessageLabel = "CatalogViewerMessageLabel";

	/*
	 * Category
	 */
	public static String category = "Category";

	/*
	 * Certification
	 */
	public static String certification = "Certification";

	/*
	 * Certification Already Certified Data Source Message
	 */
	public static String certificationAlreadyCertifiedDataSourceMessage = "CertificationAlreadyCertifiedDataSourceMessage";

	/*
	 * Certification Already Certified Data Source Title
	 */
	public static String certificationAlreadyCertifiedDataSourceTitle = "CertificationAlreadyCertifiedDataSourceTitle";

	/*
	 * Certification Ask for Message
	 */
	public static String certificationAskForMessage = "CertificationAskForMessage";

	/*
	 * Certification Ask Owner
	 */
	public static String certificationAskOwner = "CertificationAskOwner";

	/*
	 * Certification Bronze
	 */
	public static String certificationBronze = "CertificationBronze";

	/*
	 * Certification Choose Certifiers
	 */
	public static String certificationChooseCertifiers = "CertificationChooseCertifiers";

	/*
	 * Certification Describe Level
	 */
	public static String certificationDescribeLevel = "CertificationDescribeLevel";

	/*
	 * Certification Gold
	 */
	public static String certificationGold = "CertificationGold";

	/*
	 * Certification Level Disabled
	 */
	public static String certificationLevelDisabled = "CertificationLevelDisabled";

	/*
	 * Certification Manage Certifiers
	 */
	public static String certificationManageCertifiers = "CertificationManageCertifiers";

	/*
	 * Certification No Certifier
	 */
	public static String certificationNoCertifier = "CertificationNoCertifier";

	/*
	 * Certification None
	 */
	public static String certificationNone = "CertificationNone";

	/*
	 * Certification Not Configured Message
	 */
	public static String certificationNotConfiguredMessage = "CertificationNotConfiguredMessage";

	/*
	 * Certification People Picker Hint
	 */
	public static String certificationPeoplePickerHint = "CertificationPeoplePickerHint";

	/*
	 * Certification Request Permission Message
	 */
	public static String certificationRequestPermissionMessage = "CertificationRequestPermissionMessage";

	/*
	 * Certification Request Permission Title
	 */
	public static String certificationRequestPermissionTitle = "CertificationRequestPermissionTitle";

	/*
	 * Certification Settings Hierarchy Message
	 */
	public static String certificationSettingsHierarchyMessage = "CertificationSettingsHierarchyMessage";

	/*
	 * Certification Silver
	 */
	public static String certificationSilver = "CertificationSilver";

	/*
	 * Certifications
	 */
	public static String certifications = "Certifications";

	/*
	 * Certifications Settings Subtitle
	 */
	public static String certificationsSettingsSubtitle = "CertificationsSettingsSubtitle";

	/*
	 * Certified
	 */
	public static String certified = "Certified";

	/*
	 * Certified Only
	 */
	public static String certifiedOnly = "CertifiedOnly";

	/*
	 * Change
	 */
	public static String change = "Change";

	/*
	 * Change Aggregation
	 */
	public static String changeAggregation = "ChangeAggregation";

	/*
	 * Change All to
	 */
	public static String changeAllTo = "ChangeAllTo";

	/*
	 * Change Anyway
	 */
	public static String changeAnyway = "ChangeAnyway";

	/*
	 * Change BigQuery Model
	 */
	public static String changeBigQueryModel = "ChangeBigQueryModel";

	/*
	 * Change Credentials
	 */
	public static String changeCredentials = "ChangeCredentials";

	/*
	 * Change Data Source
	 */
	public static String changeDataSource = "ChangeDataSource";

	/*
	 * Change Ellipsis
	 */
	public static String changeEllipsis = "ChangeEllipsis";

	/*
	 * Change the Data
	 */
	public static String changeTheData = "ChangeTheData";

	/*
	 * Change the Data Message
	 */
	public static String changeTheDataMessage = "ChangeTheDataMessage";

	/*
	 * Change Visualization
	 */
	public static String changeVisualization = "ChangeVisualization";

	/*
	 * Change Visualization Description
	 */
	public static String changeVisualizationDescription = "ChangeVisualizationDescription";

	/*
	 * Change Visualization Message
	 */
	public static String changeVisualizationMessage = "ChangeVisualizationMessage";

	/*
	 * Character Limit
	 */
	public static String characterLimit = "CharacterLimit";

	/*
	 * Chart
	 */
	public static String chart = "Chart";

	/*
	 * Chart 1
	 */
	public static String chart1 = "Chart1";

	/*
	 * Chart 2
	 */
	public static String chart2 = "Chart2";

	/*
	 * Chart on Top
	 */
	public static String chartOnTop = "ChartOnTop";

	/*
	 * Chart Settings
	 */
	public static String chartSettings = "ChartSettings";

	/*
	 * Chart Settings Message
	 */
	public static String chartSettingsMessage = "ChartSettingsMessage";

	/*
	 * Chart Trendline
	 */
	public static String chartTrendline = "ChartTrendline";

	/*
	 * Chat
	 */
	public static String chat = "Chat";

	/*
	 * Chat Action Items Added to Clipboard
	 */
	public static String chatActionItemsAddedToClipboard = "ChatActionItemsAddedToClipboard";

	/*
	 * Chat Action Items Feedback
	 */
	public static String chatActionItemsFeedback = "ChatActionItemsFeedback";

	/*
	 * Chat Added Member Message with 1 Day History
	 */
	public static String chatAddedMemberMessageWith1DayHistory = "ChatAddedMemberMessageWith1DayHistory";

	/*
	 * Chat Added Member Message with Full History
	 */
	public static String chatAddedMemberMessageWithFullHistory = "ChatAddedMemberMessageWithFullHistory";

	/*
	 * Chat Added Member Message with N Days History
	 */
	public static String chatAddedMemberMessageWithNDaysHistory = "ChatAddedMemberMessageWithNDaysHistory";

	/*
	 * Chat Added Member Message with No History
	 */
	public static String chatAddedMemberMessageWithNoHistory = "ChatAddedMemberMessageWithNoHistory";

	/*
	 * Chat Message Editor Button Tool Tip Attach
	 */
	public static String chatMessageEditorButtonToolTipAttach = "ChatMessageEditorButtonToolTipAttach";

	/*
	 * Chat Message Editor Button Tool Tip Emoji
	 */
	public static String chatMessageEditorButtonToolTipEmoji = "ChatMessageEditorButtonToolTipEmoji";

	/*
	 * Chat Message Editor Button Tool Tip Format
	 */
	public static String chatMessageEditorButtonToolTipFormat = "ChatMessageEditorButtonToolTipFormat";

	/*
	 * Chat Message Editor Button Tool Tip Send
	 */
	public static String chatMessageEditorButtonToolTipSend = "ChatMessageEditorButtonToolTipSend";

	/*
	 * Chat Renamed
	 */
	public static String chatRenamed = "ChatRenamed";

	/*
	 * Chat Summary Added to Clipboard
	 */
	public static String chatSummaryAddedToClipboard = "ChatSummaryAddedToClipboard";

	/*
	 * Chat Summary Content Error
	 */
	public static String chatSummaryContentError = "ChatSummaryContentError";

	/*
	 * Chat Summary Feedback
	 */
	public static String chatSummaryFeedback = "ChatSummaryFeedback";

	/*
	 * Chat Summary Locked Feature Message
	 */
	public static String chatSummaryLockedFeatureMessage = "ChatSummaryLockedFeatureMessage";

	/*
	 * Chat Summary Regenerate
	 */
	public static String chatSummaryRegenerate = "ChatSummaryRegenerate";

	/*
	 * Chat Summary Thanks for Feedback
	 */
	public static String chatSummaryThanksForFeedback = "ChatSummaryThanksForFeedback";

	/*
	 * Chat Summary Time Stamp
	 */
	public static String chatSummaryTimeStamp = "ChatSummaryTimeStamp";

	/*
	 * Chat Summary Token Error
	 */
	public static String chatSummaryTokenError = "ChatSummaryTokenError";

	/*
	 * Chat Summary Unknown Error
	 */
	public static String chatSummaryUnknownError = "ChatSummaryUnknownError";

	/*
	 * Chat with Ellipsis
	 */
	public static String chatWithEllipsis = "ChatWithEllipsis";

	/*
	 * Check Back Later for Updates
	 */
	public static String checkBackLaterForUpdates = "CheckBackLaterForUpdates";

	/*
	 * Check Box
	 */
	public static String checkBox = "CheckBox";

	/*
	 * Check Box Field Activity Off
	 */
	public static String checkBoxFieldActivityOff = "CheckBoxFieldActivityOff";

	/*
	 * Check Box Field Activity on
	 */
	public static String checkBoxFieldActivityOn = "CheckBoxFieldActivityOn";

	/*
	 * Check File Access
	 */
	public static String checkFileAccess = "CheckFileAccess";

	/*
	 * Check Selected Account
	 */
	public static String checkSelectedAccount = "CheckSelectedAccount";

	/*
	 * Checking Permissions
	 */
	public static String checkingPermissions = "CheckingPermissions";

	/*
	 * Child Workspace Members Note
	 */
	public static String childWorkspaceMembersNote = "ChildWorkspaceMembersNote";

	/*
	 * Choose
	 */
	public static String choose = "Choose";

	/*
	 * Choose a Thumbnail
	 */
	public static String chooseAThumbnail = "ChooseAThumbnail";

	/*
	 * Choose Account
	 */
	public static String chooseAccount = "ChooseAccount";

	/*
	 * Choose Another Account
	 */
	public static String chooseAnotherAccount = "ChooseAnotherAccount";

	/*
	 * Choose File
	 */
	public static String chooseFile = "ChooseFile";

	/*
	 * Choose Location
	 */
	public static String chooseLocation = "ChooseLocation";

	/*
	 * Choose N Documents
	 */
	public static String chooseNDocuments = "ChooseNDocuments";

	/*
	 * Choose No Ellipsis
	 */
	public static String chooseNoEllipsis = "ChooseNoEllipsis";

	/*
	 * Choose Thumbnail Description
	 */
	public static String chooseThumbnailDescription = "ChooseThumbnailDescription";

	/*
	 * Choose Tile Provider Settings
	 */
	public static String chooseTileProviderSettings = "ChooseTileProviderSettings";

	/*
	 * Choose Your Company File
	 */
	public static String chooseYourCompanyFile = "ChooseYourCompanyFile";

	/*
	 * Choose Your Permissions
	 */
	public static String chooseYourPermissions = "ChooseYourPermissions";

	/*
	 * Clear
	 */
	public static String clear = "Clear";

	/*
	 * Clear All
	 */
	public static String clearAll = "ClearAll";

	/*
	 * Clear All Training
	 */
	public static String clearAllTraining = "ClearAllTraining";

	/*
	 * Clear Cache
	 */
	public static String clearCache = "ClearCache";

	/*
	 * Clear Cache Subtitle
	 */
	public static String clearCacheSubtitle = "ClearCacheSubtitle";

	/*
	 * Clear Data Cache
	 */
	public static String clearDataCache = "ClearDataCache";

	/*
	 * Clear Filter
	 */
	public static String clearFilter = "ClearFilter";

	/*
	 * Clear Search Text
	 */
	public static String clearSearchText = "ClearSearchText";

	/*
	 * Clear Selection
	 */
	public static String clearSelection = "ClearSelection";

	/*
	 * Clear Training
	 */
	public static String clearTraining = "ClearTraining";

	/*
	 * Click to Configure
	 */
	public static String clickToConfigure = "ClickToConfigure";

	/*
	 * Click to Set Due Date
	 */
	public static String clickToSetDueDate = "ClickToSetDueDate";

	/*
	 * Close
	 */
	public static String close = "Close";

	/*
	 * Cloud File Request Access
	 */
	public static String cloudFileRequestAccess = "CloudFileRequestAccess";

	/*
	 * Cloud File Request Send Fail
	 */
	public static String cloudFileRequestSendFail = "CloudFileRequestSendFail";

	/*
	 * Cloud File Request Sent
	 */
	public static String cloudFileRequestSent = "CloudFileRequestSent";

	/*
	 * Cloud File Request Sent Message %@
	 */
	public static String cloudFileRequestSentMessage = "CloudFileRequestSentMessage";

	/*
	 * Cloud File Resend Request
	 */
	public static String cloudFileResendRequest = "CloudFileResendRequest";

	/*
	 * Cloud Files Empty Title
	 */
	public static String cloudFilesEmptyTitle = "CloudFilesEmptyTitle";

	/*
	 * Cloud Storage
	 */
	public static String cloudStorage = "CloudStorage";

	/*
	 * Cloud Storage Empty State Content Sub Title
	 */
	public static String cloudStorageEmptyStateContentSubTitle = "CloudStorageEmptyStateContentSubTitle";

	/*
	 * Cloud Storage Empty State Content Title
	 */
	public static String cloudStorageEmptyStateContentTitle = "CloudStorageEmptyStateContentTitle";

	/*
	 * Cloud Storage File Permissions %1
	 */
	public static String cloudStorageFilePermissions = "CloudStorageFilePermissions";

	/*
	 * Collaborate Anytime Everywhere
	 */
	public static String collaborateAnytimeEverywhere = "CollaborateAnytimeEverywhere";

	/*
	 * Collapse All
	 */
	public static String collapseAll = "CollapseAll";

	/*
	 * Color
	 */
	public static String color = "Color";

	/*
	 * Color As
	 */
	public static String colorAs = "ColorAs";

	/*
	 * Color Based on
	 */
	public static String colorBasedOn = "ColorBasedOn";

	/*
	 * Color Styles Group
	 */
	public static String colorStylesGroup = "ColorStylesGroup";

	/*
	 * Column
	 */
	public static String column = "Column";

	/*
	 * Columns
	 */
	public static String columns = "Columns";

	/*
	 * Coming Soon
	 */
	public static String comingSoon = "ComingSoon";

	/*
	 * Coming Soon Title
	 */
	public static String comingSoonTitle = "ComingSoonTitle";

	/*
	 * Comments
	 */
	public static String comments = "Comments";

	/*
	 * Compact Labels
	 */
	public static String compactLabels = "CompactLabels";

	/*
	 * Company
	 */
	public static String company = "Company";

	/*
	 * Comparison Type
	 */
	public static String comparisonType = "ComparisonType";

	/*
	 * Complete
	 */
	public static String complete = "Complete";

	/*
	 * Completed
	 */
	public static String completed = "Completed";

	/*
	 * Completed by
	 */
	public static String completedBy = "CompletedBy";

	/*
	 * Completed on Date
	 */
	public static String completedOnDate = "CompletedOnDate";

	/*
	 * Conditional Formatting
	 */
	public static String conditionalFormatting = "ConditionalFormatting";

	/*
	 * Configure
	 */
	public static String configure = "Configure";

	/*
	 * Configure CRM Connection
	 */
	public static String configureCRMConnection = "ConfigureCRMConnection";

	/*
	 * Configure Data Connection
	 */
	public static String configureDataConnection = "ConfigureDataConnection";

	/*
	 * Configure Db Connection
	 */
	public static String configureDbConnection = "ConfigureDbConnection";

	/*
	 * Configure Ds %@
	 */
	public static String configureDs = "ConfigureDs";

	/*
	 * Configure Overview Reveal Widget Message
	 */
	public static String configureOverviewRevealWidgetMessage = "ConfigureOverviewRevealWidgetMessage";

	/*
	 * Configure Overview Reveal Widget Message No Selection
	 */
	public static String configureOverviewRevealWidgetMessageNoSelection = "ConfigureOverviewRevealWidgetMessageNoSelection";

	/*
	 * Configure Overview Reveal Widget Message View Mode
	 */
	public static String configureOverviewRevealWidgetMessageViewMode = "ConfigureOverviewRevealWidgetMessageViewMode";

	/*
	 * Configure Overview Reveal Widget Title
	 */
	public static String configureOverviewRevealWidgetTitle = "ConfigureOverviewRevealWidgetTitle";

	/*
	 * Configure RESTAPI
	 */
	public static String configureRESTAPI = "ConfigureRESTAPI";

	/*
	 * Configure Resource
	 */
	public static String configureResource = "ConfigureResource";

	/*
	 * Configure Url Endpoint
	 */
	public static String configureUrlEndpoint = "ConfigureUrlEndpoint";

	/*
	 * Configure Your Connection
	 */
	public static String configureYourConnection = "ConfigureYourConnection";

	/*
	 * Configure Your Filter
	 */
	public static String configureYourFilter = "ConfigureYourFilter";

	/*
	 * Confirm Change Datasource Text
	 */
	public static String confirmChangeDatasourceText = "ConfirmChangeDatasourceText";

	/*
	 * Confirm Remove Field
	 */
	public static String confirmRemoveField = "ConfirmRemoveField";

	/*
	 * Confirm Remove Field Question
	 */
	public static String confirmRemoveFieldQuestion = "ConfirmRemoveFieldQuestion";

	/*
	 * Connect
	 */
	public static String connect = "Connect";

	/*
	 * Connect a Data Base
	 */
	public static String connectADataBase = "ConnectADataBase";

	/*
	 * Connect Datasource
	 */
	public static String connectDatasource = "ConnectDatasource";

	/*
	 * Connect to Access Files
	 */
	public static String connectToAccessFiles = "ConnectToAccessFiles";

	/*
	 * Connect to Access Your Files
	 */
	public static String connectToAccessYourFiles = "ConnectToAccessYourFiles";

	/*
	 * Connect to Upload Files
	 */
	public static String connectToUploadFiles = "ConnectToUploadFiles";

	/*
	 * Connect Your Data Base
	 */
	public static String connectYourDataBase = "ConnectYourDataBase";

	/*
	 * Connected
	 */
	public static String connected = "Connected";

	/*
	 * Connection
	 */
	public static String connection = "Connection";

	/*
	 * Connection Mode
	 */
	public static String connectionMode = "ConnectionMode";

	/*
	 * Contact Admin
	 */
	public static String contactAdmin = "ContactAdmin";

	/*
	 * Contact Owner
	 */
	public static String contactOwner = "ContactOwner";

	/*
	 * Contact Subscription Manager
	 */
	public static String contactSubscriptionManager = "ContactSubscriptionManager";

	/*
	 * Contact Support
	 */
	public static String contactSupport = "ContactSupport";

	/*
	 * Contact Us
	 */
	public static String contactUs = "ContactUs";

	/*
	 * Contains
	 */
	public static String contains = "Contains";

	/*
	 * Content
	 */
	public static String content = "Content";

	/*
	 * Content Location
	 */
	public static String contentLocation = "ContentLocation";

	/*
	 * Content Managers
	 */
	public static String contentManagers = "ContentManagers";

	/*
	 * Content Pinned
	 */
	public static String contentPinned = "ContentPinned";

	/*
	 * Content Type
	 */
	public static String contentType = "ContentType";

	/*
	 * Contextual Guides
	 */
	public static String contextualGuides = "ContextualGuides";

	/*
	 * Contextual Guides Reset
	 */
	public static String contextualGuidesReset = "ContextualGuidesReset";

	/*
	 * Continue Editing Filter Question
	 */
	public static String continueEditingFilterQuestion = "ContinueEditingFilterQuestion";

	/*
	 * Continue Export
	 */
	public static String continueExport = "ContinueExport";

	/*
	 * Continue Export Message
	 */
	public static String continueExportMessage = "ContinueExportMessage";

	/*
	 * Continue Label
	 */
	public static String continueLabel = "ContinueLabel";

	/*
	 * Continue Not Allowing Access
	 */
	public static String continueNotAllowingAccess = "ContinueNotAllowingAccess";

	/*
	 * Continue String
	 */
	public static String continueString = "ContinueString";

	/*
	 * Continue to OAuth Sign in
	 */
	public static String continueToOAuthSignIn = "ContinueToOAuthSignIn";

	/*
	 * Continue to OAuth orize
	 */
	public static String continueToOAuthorize = "ContinueToOAuthorize";

	/*
	 * Contributor
	 */
	public static String contributor = "Contributor";

	/*
	 * Contributor Role Description Org Reveal
	 */
	public static String contributorRoleDescriptionOrgReveal = "ContributorRoleDescriptionOrgReveal";

	/*
	 * Contributor Role Description Reveal
	 */
	public static String contributorRoleDescriptionReveal = "ContributorRoleDescriptionReveal";

	/*
	 * Contributor Role Description Slingshot
	 */
	public static String contributorRoleDescriptionSlingshot = "ContributorRoleDescriptionSlingshot";

	/*
	 * Contributor Role Tooltip
	 */
	public static String contributorRoleTooltip = "ContributorRoleTooltip";

	/*
	 * Contributor Sharing Role Description
	 */
	public static String contributorSharingRoleDescription = "ContributorSharingRoleDescription";

	/*
	 * Contributors and Viewers
	 */
	public static String contributorsAndViewers = "ContributorsAndViewers";

	/*
	 * Convert to
	 */
	public static String convertTo = "ConvertTo";

	/*
	 * Convert Type to %1
	 */
	public static String convertTypeTo = "ConvertTypeTo";

	/*
	 * Copy
	 */
	public static String copy = "Copy";

	/*
	 * Copy and Close
	 */
	public static String copyAndClose = "CopyAndClose";

	/*
	 * Copy and Edit
	 */
	public static String copyAndEdit = "CopyAndEdit";

	/*
	 * Copy Dashboard
	 */
	public static String copyDashboard = "CopyDashboard";

	/*
	 * Copy Link
	 */
	public static String copyLink = "CopyLink";

	/*
	 * Copy Message Text
	 */
	public static String copyMessageText = "CopyMessageText";

	/*
	 * Copy of %@
	 */
	public static String copyOf = "CopyOf";

	/*
	 * Copy Reveal Link
	 */
	public static String copyRevealLink = "CopyRevealLink";

	/*
	 * Copy Right IG
	 */
	public static String copyRightIG = "CopyRightIG";

	/*
	 * Copy Slingshot Link
	 */
	public static String copySlingshotLink = "CopySlingshotLink";

	/*
	 * Copy to
	 */
	public static String copyTo = "CopyTo";

	/*
	 * Copy to Clipboard
	 */
	public static String copyToClipboard = "CopyToClipboard";

	/*
	 * Copy to Clipboard Error Message
	 */
	public static String copyToClipboardErrorMessage = "CopyToClipboardErrorMessage";

	/*
	 * Copy to Clipboard Firefox Message
	 */
	public static String copyToClipboardFirefoxMessage = "CopyToClipboardFirefoxMessage";

	/*
	 * Copy to Clipboard Success Message
	 */
	public static String copyToClipboardSuccessMessage = "CopyToClipboardSuccessMessage";

	/*
	 * Count
	 */
	public static String count = "Count";

	/*
	 * Count Distinct
	 */
	public static String countDistinct = "CountDistinct";

	/*
	 * Count Non Empty
	 */
	public static String countNonEmpty = "CountNonEmpty";

	/*
	 * Count Rows
	 */
	public static String countRows = "CountRows";

	/*
	 * Create
	 */
	public static String create = "Create";

	/*
	 * Create and Use
	 */
	public static String createAndUse = "CreateAndUse";

	/*
	 * Create As Tasks
	 */
	public static String createAsTasks = "CreateAsTasks";

	/*
	 * Create Dashboard
	 */
	public static String createDashboard = "CreateDashboard";

	/*
	 * Create Data Source
	 */
	public static String createDataSource = "CreateDataSource";

	/*
	 * Create Data Source Text
	 */
	public static String createDataSourceText = "CreateDataSourceText";

	/*
	 * Create Field
	 */
	public static String createField = "CreateField";

	/*
	 * Create Filter
	 */
	public static String createFilter = "CreateFilter";

	/*
	 * Create Folder
	 */
	public static String createFolder = "CreateFolder";

	/*
	 * Create Group Description
	 */
	public static String createGroupDescription = "CreateGroupDescription";

	/*
	 * Create Key
	 */
	public static String createKey = "CreateKey";

	/*
	 * Create Link
	 */
	public static String createLink = "CreateLink";

	/*
	 * Create New Dashboard
	 */
	public static String createNewDashboard = "CreateNewDashboard";

	/*
	 * Create New Folder
	 */
	public static String createNewFolder = "CreateNewFolder";

	/*
	 * Create New Task
	 */
	public static String createNewTask = "CreateNewTask";

	/*
	 * Create Table
	 */
	public static String createTable = "CreateTable";

	/*
	 * Create Topic Failed
	 */
	public static String createTopicFailed = "CreateTopicFailed";

	/*
	 * Create Visualization
	 */
	public static String createVisualization = "CreateVisualization";

	/*
	 * Create Workspace
	 */
	public static String createWorkspace = "CreateWorkspace";

	/*
	 * Created by
	 */
	public static String createdBy = "CreatedBy";

	/*
	 * Created by Me Filter
	 */
	public static String createdByMeFilter = "CreatedByMeFilter";

	/*
	 * Created on
	 */
	public static String createdOn = "CreatedOn";

	/*
	 * Created on Date
	 */
	public static String createdOnDate = "CreatedOnDate";

	/*
	 * Created with Date
	 */
	public static String createdWithDate = "CreatedWithDate";

	/*
	 * Creating Template
	 */
	public static String creatingTemplate = "CreatingTemplate";

	/*
	 * Credential
	 */
	public static String credential = "Credential";

	/*
	 * Credential Type
	 */
	public static String credentialType = "CredentialType";

	/*
	 * Credentials
	 */
	public static String credentials = "Credentials";

	/*
	 * Credentials Message
	 */
	public static String credentialsMessage = "CredentialsMessage";

	/*
	 * Credentials on Device Message
	 */
	public static String credentialsOnDeviceMessage = "CredentialsOnDeviceMessage";

	/*
	 * Credentials on Server Message
	 */
	public static String credentialsOnServerMessage = "CredentialsOnServerMessage";

	/*
	 * Crosshairs
	 */
	public static String crosshairs = "Crosshairs";

	/*
	 * Csv Preview
	 */
	public static String csvPreview = "CsvPreview";

	/*
	 * Cubes
	 */
	public static String cubes = "Cubes";

	/*
	 * Cubic Fit
	 */
	public static String cubicFit = "CubicFit";

	/*
	 * Cumulative Average
	 */
	public static String cumulativeAverage = "CumulativeAverage";

	/*
	 * Currency
	 */
	public static String currency = "Currency";

	/*
	 * Currency Symbol
	 */
	public static String currencySymbol = "CurrencySymbol";

	/*
	 * Current
	 */
	public static String current = "Current";

	/*
	 * Current Dashboard Filters
	 */
	public static String currentDashboardFilters = "CurrentDashboardFilters";

	/*
	 * Current Workspace
	 */
	public static String currentWorkspace = "CurrentWorkspace";

	/*
	 * Current %1
	 */
	public static String currentX = "CurrentX";

	/*
	 * Currently Tracking Message %1
	 */
	public static String currentlyTrackingMessage = "CurrentlyTrackingMessage";

	/*
	 * Currently Tracking Title
	 */
	public static String currentlyTrackingTitle = "CurrentlyTrackingTitle";

	/*
	 * Custom
	 */
	public static String custom = "Custom";

	/*
	 * Custom Branding
	 */
	public static String customBranding = "CustomBranding";

	/*
	 * Custom Date Range
	 */
	public static String customDateRange = "CustomDateRange";

	/*
	 * Custom Department Name
	 */
	public static String customDepartmentName = "CustomDepartmentName";

	/*
	 * Custom Field Remove List Entries
	 */
	public static String customFieldRemoveListEntries = "CustomFieldRemoveListEntries";

	/*
	 * Custom Field Time Label
	 */
	public static String customFieldTimeLabel = "CustomFieldTimeLabel";

	/*
	 * Custom Industry Name
	 */
	public static String customIndustryName = "CustomIndustryName";

	/*
	 * Custom Key
	 */
	public static String customKey = "CustomKey";

	/*
	 * Custom Overview Widget Empty State Message Editable
	 */
	public static String customOverviewWidgetEmptyStateMessageEditable = "CustomOverviewWidgetEmptyStateMessageEditable";

	/*
	 * Custom Overview Widget Empty State Message View Mode
	 */
	public static String customOverviewWidgetEmptyStateMessageViewMode = "CustomOverviewWidgetEmptyStateMessageViewMode";

	/*
	 * Custom Overview Widget Empty State Message View Only
	 */
	public static String customOverviewWidgetEmptyStateMessageViewOnly = "CustomOverviewWidgetEmptyStateMessageViewOnly";

	/*
	 * Custom Overview Widget Empty State Title
	 */
	public static String customOverviewWidgetEmptyStateTitle = "CustomOverviewWidgetEmptyStateTitle";

	/*
	 * Custom Project Templates Locked Feature Message
	 */
	public static String customProjectTemplatesLockedFeatureMessage = "CustomProjectTemplatesLockedFeatureMessage";

	/*
	 * Custom Tabs at Least 1 Alert Message
	 */
	public static String customTabsAtLeast1AlertMessage = "CustomTabsAtLeast1AlertMessage";

	/*
	 * Custom Tabs at Least 1 Alert Title
	 */
	public static String customTabsAtLeast1AlertTitle = "CustomTabsAtLeast1AlertTitle";

	/*
	 * Custom Template Header Label
	 */
	public static String customTemplateHeaderLabel = "CustomTemplateHeaderLabel";

	/*
	 * Custom Visualization
	 */
	public static String customVisualization = "CustomVisualization";

	/*
	 * Custom Viz Header Sub Text
	 */
	public static String customVizHeaderSubText = "CustomVizHeaderSubText";

	/*
	 * Custom Viz Url Header Text
	 */
	public static String customVizUrlHeaderText = "CustomVizUrlHeaderText";

	/*
	 * Custom Viz Url Hint Text
	 */
	public static String customVizUrlHintText = "CustomVizUrlHintText";

	/*
	 * Custom Workspace Templates Locked Feature Message
	 */
	public static String customWorkspaceTemplatesLockedFeatureMessage = "CustomWorkspaceTemplatesLockedFeatureMessage";

	/*
	 * DS Blend Add Row Msg
	 */
	public static String dSBlendAddRowMsg = "DSBlendAddRowMsg";

	/*
	 * DS Blend From Source Msg %@
	 */
	public static String dSBlendFromSourceMsg = "DSBlendFromSourceMsg";

	/*
	 * DS Blend Instruction 1
	 */
	public static String dSBlendInstruction1 = "DSBlendInstruction1";

	/*
	 * DS Blend Instruction 2
	 */
	public static String dSBlendInstruction2 = "DSBlendInstruction2";

	/*
	 * DS Blending Unsupported Sub Title
	 */
	public static String dSBlendingUnsupportedSubTitle = "DSBlendingUnsupportedSubTitle";

	/*
	 * DS Blending Unsupported Title
	 */
	public static String dSBlendingUnsupportedTitle = "DSBlendingUnsupportedTitle";

	/*
	 * Daily
	 */
	public static String daily = "Daily";

	/*
	 * Danger
	 */
	public static String danger = "Danger";

	/*
	 * Dashboard
	 */
	public static String dashboard = "Dashboard";

	/*
	 * Dashboard AI Description Hint
	 */
	public static String dashboardAIDescriptionHint = "DashboardAIDescriptionHint";

	/*
	 * Dashboard Ask to Refresh
	 */
	public static String dashboardAskToRefresh = "DashboardAskToRefresh";

	/*
	 * Dashboard Copied
	 */
	public static String dashboardCopied = "DashboardCopied";

	/*
	 * Dashboard Date Filter Message
	 */
	public static String dashboardDateFilterMessage = "DashboardDateFilterMessage";

	/*
	 * Dashboard Deleted
	 */
	public static String dashboardDeleted = "DashboardDeleted";

	/*
	 * Dashboard Edited
	 */
	public static String dashboardEdited = "DashboardEdited";

	/*
	 * Dashboard Filter
	 */
	public static String dashboardFilter = "DashboardFilter";

	/*
	 * Dashboard Filter Header My Analytics
	 */
	public static String dashboardFilterHeaderMyAnalytics = "DashboardFilterHeaderMyAnalytics";

	/*
	 * Dashboard Filter Header Workspace
	 */
	public static String dashboardFilterHeaderWorkspace = "DashboardFilterHeaderWorkspace";

	/*
	 * Dashboard Filter Message
	 */
	public static String dashboardFilterMessage = "DashboardFilterMessage";

	/*
	 * Dashboard Filter Renamed
	 */
	public static String dashboardFilterRenamed = "DashboardFilterRenamed";

	/*
	 * Dashboard Filter Updated
	 */
	public static String dashboardFilterUpdated = "DashboardFilterUpdated";

	/*
	 * Dashboard Filters
	 */
	public static String dashboardFilters = "DashboardFilters";

	/*
	 * Dashboard From Box Provider Message
	 */
	public static String dashboardFromBoxProviderMessage = "DashboardFromBoxProviderMessage";

	/*
	 * Dashboard Links
	 */
	public static String dashboardLinks = "DashboardLinks";

	/*
	 * Dashboard Links Message
	 */
	public static String dashboardLinksMessage = "DashboardLinksMessage";

	/*
	 * Dashboard List
	 */
	public static String dashboardList = "DashboardList";

	/*
	 * Dashboard List Renamed
	 */
	public static String dashboardListRenamed = "DashboardListRenamed";

	/*
	 * Dashboard Modified
	 */
	public static String dashboardModified = "DashboardModified";

	/*
	 * Dashboard Moved
	 */
	public static String dashboardMoved = "DashboardMoved";

	/*
	 * Dashboard Name
	 */
	public static String dashboardName = "DashboardName";

	/*
	 * Dashboard Not Found
	 */
	public static String dashboardNotFound = "DashboardNotFound";

	/*
	 * Dashboard Not Found Message
	 */
	public static String dashboardNotFoundMessage = "DashboardNotFoundMessage";

	/*
	 * Dashboard Restore You Modified Later %1
	 */
	public static String dashboardRestoreYouModifiedLater = "DashboardRestoreYouModifiedLater";

	/*
	 * Dashboard Restored Continue Editing
	 */
	public static String dashboardRestoredContinueEditing = "DashboardRestoredContinueEditing";

	/*
	 * Dashboard Restored Message %1 %2
	 */
	public static String dashboardRestoredMessage = "DashboardRestoredMessage";

	/*
	 * Dashboard Restored Message No Date %1
	 */
	public static String dashboardRestoredMessageNoDate = "DashboardRestoredMessageNoDate";

	/*
	 * Dashboard Restored Modified Later %1 %2
	 */
	public static String dashboardRestoredModifiedLater = "DashboardRestoredModifiedLater";

	/*
	 * Dashboard Restored Title
	 */
	public static String dashboardRestoredTitle = "DashboardRestoredTitle";

	/*
	 * Dashboard Review Requested No Message
	 */
	public static String dashboardReviewRequestedNoMessage = "DashboardReviewRequestedNoMessage";

	/*
	 * Dashboard Saved
	 */
	public static String dashboardSaved = "DashboardSaved";

	/*
	 * Dashboard Section
	 */
	public static String dashboardSection = "DashboardSection";

	/*
	 * Dashboard Themes
	 */
	public static String dashboardThemes = "DashboardThemes";

	/*
	 * Dashboards
	 */
	public static String dashboards = "Dashboards";

	/*
	 * Dashboards Overview Description
	 */
	public static String dashboardsOverviewDescription = "DashboardsOverviewDescription";

	/*
	 * Dashboards Source
	 */
	public static String dashboardsSource = "DashboardsSource";

	/*
	 * Dashboards Template Description
	 */
	public static String dashboardsTemplateDescription = "DashboardsTemplateDescription";

	/*
	 * Data
	 */
	public static String data = "Data";

	/*
	 * Data Analytics
	 */
	public static String dataAnalytics = "DataAnalytics";

	/*
	 * Data Blending
	 */
	public static String dataBlending = "DataBlending";

	/*
	 * Data Blending Not Supported
	 */
	public static String dataBlendingNotSupported = "DataBlendingNotSupported";

	/*
	 * Data Cache
	 */
	public static String dataCache = "DataCache";

	/*
	 * Data Dot World Account Error Header
	 */
	public static String dataDotWorldAccountErrorHeader = "DataDotWorldAccountErrorHeader";

	/*
	 * Data Dot World Account Error Message
	 */
	public static String dataDotWorldAccountErrorMessage = "DataDotWorldAccountErrorMessage";

	/*
	 * Data Dot World Add Dataset
	 */
	public static String dataDotWorldAddDataset = "DataDotWorldAddDataset";

	/*
	 * Data Dot World Data Error Header
	 */
	public static String dataDotWorldDataErrorHeader = "DataDotWorldDataErrorHeader";

	/*
	 * Data Dot World Data Error Message
	 */
	public static String dataDotWorldDataErrorMessage = "DataDotWorldDataErrorMessage";

	/*
	 * Data Dot World Datasets
	 */
	public static String dataDotWorldDatasets = "DataDotWorldDatasets";

	/*
	 * Data Files
	 */
	public static String dataFiles = "DataFiles";

	/*
	 * Data Filter
	 */
	public static String dataFilter = "DataFilter";

	/*
	 * Data Filters
	 */
	public static String dataFilters = "DataFilters";

	/*
	 * Data in Dashboard
	 */
	public static String dataInDashboard = "DataInDashboard";

	/*
	 * Data Items SDK
	 */
	public static String dataItemsSDK = "DataItemsSDK";

	/*
	 * Data Language
	 */
	public static String dataLanguage = "DataLanguage";

	/*
	 * Data Preview
	 */
	public static String dataPreview = "DataPreview";

	/*
	 * Data Privacy
	 */
	public static String dataPrivacy = "DataPrivacy";

	/*
	 * Data Source
	 */
	public static String dataSource = "DataSource";

	/*
	 * Data Source Account
	 */
	public static String dataSourceAccount = "DataSourceAccount";

	/*
	 * Data Source Copied
	 */
	public static String dataSourceCopied = "DataSourceCopied";

	/*
	 * Data Source Credentials
	 */
	public static String dataSourceCredentials = "DataSourceCredentials";

	/*
	 * Data Source Details
	 */
	public static String dataSourceDetails = "DataSourceDetails";

	/*
	 * Data Source Embedded in Dashboard
	 */
	public static String dataSourceEmbeddedInDashboard = "DataSourceEmbeddedInDashboard";

	/*
	 * Data Source Filter
	 */
	public static String dataSourceFilter = "DataSourceFilter";

	/*
	 * Data Source Filter Header My Analytics
	 */
	public static String dataSourceFilterHeaderMyAnalytics = "DataSourceFilterHeaderMyAnalytics";

	/*
	 * Data Source Filter Header Workspace
	 */
	public static String dataSourceFilterHeaderWorkspace = "DataSourceFilterHeaderWorkspace";

	/*
	 * Data Source Filter Renamed
	 */
	public static String dataSourceFilterRenamed = "DataSourceFilterRenamed";

	/*
	 * Data Source Filters
	 */
	public static String dataSourceFilters = "DataSourceFilters";

	/*
	 * Data Source List
	 */
	public static String dataSourceList = "DataSourceList";

	/*
	 * Data Source List Renamed
	 */
	public static String dataSourceListRenamed = "DataSourceListRenamed";

	/*
	 * Data Source Modified Externally %@
	 */
	public static String dataSourceModifiedExternally = "DataSourceModifiedExternally";

	/*
	 * Data Source Moved
	 */
	public static String dataSourceMoved = "DataSourceMoved";

	/*
	 * Data Sources
	 */
	public static String dataSources = "DataSources";

	/*
	 * Data Stores SDK
	 */
	public static String dataStoresSDK = "DataStoresSDK";

	/*
	 * Databases
	 */
	public static String databases = "Databases";

	/*
	 * Databases Description
	 */
	public static String databasesDescription = "DatabasesDescription";

	/*
	 * Databricks Description
	 */
	public static String databricksDescription = "DatabricksDescription";

	/*
	 * Databricks Http Path
	 */
	public static String databricksHttpPath = "DatabricksHttpPath";

	/*
	 * Databricks Http Path Hint
	 */
	public static String databricksHttpPathHint = "DatabricksHttpPathHint";

	/*
	 * Datasource Not in Web
	 */
	public static String datasourceNotInWeb = "DatasourceNotInWeb";

	/*
	 * Datastores
	 */
	public static String datastores = "Datastores";

	/*
	 * Date
	 */
	public static String date = "Date";

	/*
	 * Date Ascending
	 */
	public static String dateAscending = "DateAscending";

	/*
	 * Date Descending
	 */
	public static String dateDescending = "DateDescending";

	/*
	 * Date Field
	 */
	public static String dateField = "DateField";

	/*
	 * Date Fields Alignment
	 */
	public static String dateFieldsAlignment = "DateFieldsAlignment";

	/*
	 * Date Filter
	 */
	public static String dateFilter = "DateFilter";

	/*
	 * Date Filter Custom Range Subtitle {0} {1}
	 */
	public static String dateFilterCustomRangeSubtitle = "DateFilterCustomRangeSubtitle";

	/*
	 * Date Filter Subtitle Format
	 */
	public static String dateFilterSubtitleFormat = "DateFilterSubtitleFormat";

	/*
	 * Date Format
	 */
	public static String dateFormat = "DateFormat";

	/*
	 * Date Grouping
	 */
	public static String dateGrouping = "DateGrouping";

	/*
	 * Date Range
	 */
	public static String dateRange = "DateRange";

	/*
	 * Date Sent
	 */
	public static String dateSent = "DateSent";

	/*
	 * Date Shared
	 */
	public static String dateShared = "DateShared";

	/*
	 * Dates
	 */
	public static String dates = "Dates";

	/*
	 * Day
	 */
	public static String day = "Day";

	/*
	 * Days
	 */
	public static String days = "Days";

	/*
	 * Days Must Be Greater Constraint
	 */
	public static String daysMustBeGreaterConstraint = "DaysMustBeGreaterConstraint";

	/*
	 * Days Must Be Less Constraint
	 */
	public static String daysMustBeLessConstraint = "DaysMustBeLessConstraint";

	/*
	 * Days Tool Tip
	 */
	public static String daysToolTip = "DaysToolTip";

	/*
	 * Deactivated User
	 */
	public static String deactivatedUser = "DeactivatedUser";

	/*
	 * December
	 */
	public static String december = "December";

	/*
	 * Default Fields
	 */
	public static String defaultFields = "DefaultFields";

	/*
	 * Default Pin 1
	 */
	public static String defaultPin1 = "DefaultPin1";

	/*
	 * Default Pin 10
	 */
	public static String defaultPin10 = "DefaultPin10";

	/*
	 * Default Pin 2
	 */
	public static String defaultPin2 = "DefaultPin2";

	/*
	 * Default Pin 3
	 */
	public static String defaultPin3 = "DefaultPin3";

	/*
	 * Default Pin 4
	 */
	public static String defaultPin4 = "DefaultPin4";

	/*
	 * Default Pin 5
	 */
	public static String defaultPin5 = "DefaultPin5";

	/*
	 * Default Pin 6
	 */
	public static String defaultPin6 = "DefaultPin6";

	/*
	 * Default Pin 7
	 */
	public static String defaultPin7 = "DefaultPin7";

	/*
	 * Default Pin 8
	 */
	public static String defaultPin8 = "DefaultPin8";

	/*
	 * Default Pin 9
	 */
	public static String defaultPin9 = "DefaultPin9";

	/*
	 * Default Pins Section 1
	 */
	public static String defaultPinsSection1 = "DefaultPinsSection1";

	/*
	 * Default Pins Section 2
	 */
	public static String defaultPinsSection2 = "DefaultPinsSection2";

	/*
	 * Default Pins Section 3
	 */
	public static String defaultPinsSection3 = "DefaultPinsSection3";

	/*
	 * Default Pins Section 4
	 */
	public static String defaultPinsSection4 = "DefaultPinsSection4";

	/*
	 * Default Pins Section 5
	 */
	public static String defaultPinsSection5 = "DefaultPinsSection5";

	/*
	 * Default Task Attachment Title 1
	 */
	public static String defaultTaskAttachmentTitle1 = "DefaultTaskAttachmentTitle1";

	/*
	 * Default Task Attachment Title 4
	 */
	public static String defaultTaskAttachmentTitle4 = "DefaultTaskAttachmentTitle4";

	/*
	 * Default Task Attachment Title 6
	 */
	public static String defaultTaskAttachmentTitle6 = "DefaultTaskAttachmentTitle6";

	/*
	 * Default Task Description 1
	 */
	public static String defaultTaskDescription1 = "DefaultTaskDescription1";

	/*
	 * Default Task Description 2
	 */
	public static String defaultTaskDescription2 = "DefaultTaskDescription2";

	/*
	 * Default Task Description 3
	 */
	public static String defaultTaskDescription3 = "DefaultTaskDescription3";

	/*
	 * Default Task Description 4
	 */
	public static String defaultTaskDescription4 = "DefaultTaskDescription4";

	/*
	 * Default Task Description 5
	 */
	public static String defaultTaskDescription5 = "DefaultTaskDescription5";

	/*
	 * Default Task Title 1
	 */
	public static String defaultTaskTitle1 = "DefaultTaskTitle1";

	/*
	 * Default Task Title 2
	 */
	public static String defaultTaskTitle2 = "DefaultTaskTitle2";

	/*
	 * Default Task Title 3
	 */
	public static String defaultTaskTitle3 = "DefaultTaskTitle3";

	/*
	 * Default Task Title 4
	 */
	public static String defaultTaskTitle4 = "DefaultTaskTitle4";

	/*
	 * Default Task Title 5
	 */
	public static String defaultTaskTitle5 = "DefaultTaskTitle5";

	/*
	 * Default Val Too Long
	 */
	public static String defaultValTooLong = "DefaultValTooLong";

	/*
	 * Default Val Too Long Message
	 */
	public static String defaultValTooLongMessage = "DefaultValTooLongMessage";

	/*
	 * Default Value
	 */
	public static String defaultValue = "DefaultValue";

	/*
	 * Defaults Getting Started
	 */
	public static String defaultsGettingStarted = "DefaultsGettingStarted";

	/*
	 * Defaults Learning Resources
	 */
	public static String defaultsLearningResources = "DefaultsLearningResources";

	/*
	 * Del
	 */
	public static String del = "Del";

	/*
	 * Delete Account
	 */
	public static String deleteAccount = "DeleteAccount";

	/*
	 * Delete Account Popup Sub Title Reveal
	 */
	public static String deleteAccountPopupSubTitleReveal = "DeleteAccountPopupSubTitleReveal";

	/*
	 * Delete Account Popup Sub Title Slingshot
	 */
	public static String deleteAccountPopupSubTitleSlingshot = "DeleteAccountPopupSubTitleSlingshot";

	/*
	 * Delete Account Sub Title %@
	 */
	public static String deleteAccountSubTitle = "DeleteAccountSubTitle";

	/*
	 * Delete Account Title
	 */
	public static String deleteAccountTitle = "DeleteAccountTitle";

	/*
	 * Delete Board Section Message
	 */
	public static String deleteBoardSectionMessage = "DeleteBoardSectionMessage";

	/*
	 * Delete Body
	 */
	public static String deleteBody = "DeleteBody";

	/*
	 * Delete Connection
	 */
	public static String deleteConnection = "DeleteConnection";

	/*
	 * Delete Dashboard
	 */
	public static String deleteDashboard = "DeleteDashboard";

	/*
	 * Delete Dashboard Section
	 */
	public static String deleteDashboardSection = "DeleteDashboardSection";

	/*
	 * Delete Datasource
	 */
	public static String deleteDatasource = "DeleteDatasource";

	/*
	 * Delete Doc %1
	 */
	public static String deleteDoc = "DeleteDoc";

	/*
	 * Delete Document %1
	 */
	public static String deleteDocument = "DeleteDocument";

	/*
	 * Delete Failed
	 */
	public static String deleteFailed = "DeleteFailed";

	/*
	 * Delete Folder
	 */
	public static String deleteFolder = "DeleteFolder";

	/*
	 * Delete From Provider %@
	 */
	public static String deleteFromProvider = "DeleteFromProvider";

	/*
	 * Delete From Provider Description %@
	 */
	public static String deleteFromProviderDescription = "DeleteFromProviderDescription";

	/*
	 * Delete Header
	 */
	public static String deleteHeader = "DeleteHeader";

	/*
	 * Delete Joined Data Source
	 */
	public static String deleteJoinedDataSource = "DeleteJoinedDataSource";

	/*
	 * Delete Log Entry
	 */
	public static String deleteLogEntry = "DeleteLogEntry";

	/*
	 * Delete Message
	 */
	public static String deleteMessage = "DeleteMessage";

	/*
	 * Delete Parent Task Question
	 */
	public static String deleteParentTaskQuestion = "DeleteParentTaskQuestion";

	/*
	 * Delete Photo
	 */
	public static String deletePhoto = "DeletePhoto";

	/*
	 * Delete Question Title %@
	 */
	public static String deleteQuestionTitle = "DeleteQuestionTitle";

	/*
	 * Delete Successful
	 */
	public static String deleteSuccessful = "DeleteSuccessful";

	/*
	 * Delete Topic Message
	 */
	public static String deleteTopicMessage = "DeleteTopicMessage";

	/*
	 * Delete Visualization
	 */
	public static String deleteVisualization = "DeleteVisualization";

	/*
	 * Delete Workspace
	 */
	public static String deleteWorkspace = "DeleteWorkspace";

	/*
	 * Delete Workspace Message
	 */
	public static String deleteWorkspaceMessage = "DeleteWorkspaceMessage";

	/*
	 * Deleted Task Dependency Error
	 */
	public static String deletedTaskDependencyError = "DeletedTaskDependencyError";

	/*
	 * Demo Update Required Sub Title
	 */
	public static String demoUpdateRequiredSubTitle = "DemoUpdateRequiredSubTitle";

	/*
	 * Demo Update to Version
	 */
	public static String demoUpdateToVersion = "DemoUpdateToVersion";

	/*
	 * Deny
	 */
	public static String deny = "Deny";

	/*
	 * Department
	 */
	public static String department = "Department";

	/*
	 * Department Accounting
	 */
	public static String departmentAccounting = "DepartmentAccounting";

	/*
	 * Department Accounting Finance
	 */
	public static String departmentAccountingFinance = "DepartmentAccountingFinance";

	/*
	 * Department Communications
	 */
	public static String departmentCommunications = "DepartmentCommunications";

	/*
	 * Department Consulting
	 */
	public static String departmentConsulting = "DepartmentConsulting";

	/*
	 * Department Creative
	 */
	public static String departmentCreative = "DepartmentCreative";

	/*
	 * Department Customer Service
	 */
	public static String departmentCustomerService = "DepartmentCustomerService";

	/*
	 * Department Finance
	 */
	public static String departmentFinance = "DepartmentFinance";

	/*
	 * Department GM
	 */
	public static String departmentGM = "DepartmentGM";

	/*
	 * Department HR
	 */
	public static String departmentHR = "DepartmentHR";

	/*
	 * Department IT
	 */
	public static String departmentIT = "DepartmentIT";

	/*
	 * Department Management
	 */
	public static String departmentManagement = "DepartmentManagement";

	/*
	 * Department Marketing
	 */
	public static String departmentMarketing = "DepartmentMarketing";

	/*
	 * Department Operations
	 */
	public static String departmentOperations = "DepartmentOperations";

	/*
	 * Department PR
	 */
	public static String departmentPR = "DepartmentPR";

	/*
	 * Department Product
	 */
	public static String departmentProduct = "DepartmentProduct";

	/*
	 * Department Project Management
	 */
	public static String departmentProjectManagement = "DepartmentProjectManagement";

	/*
	 * Department RD
	 */
	public static String departmentRD = "DepartmentRD";

	/*
	 * Department Sales
	 */
	public static String departmentSales = "DepartmentSales";

	/*
	 * Department Self Employed
	 */
	public static String departmentSelfEmployed = "DepartmentSelfEmployed";

	/*
	 * Dependencies
	 */
	public static String dependencies = "Dependencies";

	/*
	 * Dependency
	 */
	public static String dependency = "Dependency";

	/*
	 * Dependency Error Title
	 */
	public static String dependencyErrorTitle = "DependencyErrorTitle";

	/*
	 * Desc
	 */
	public static String desc = "Desc";

	/*
	 * Description
	 */
	public static String description = "Description";

	/*
	 * Description Contains
	 */
	public static String descriptionContains = "DescriptionContains";

	/*
	 * Description Field
	 */
	public static String descriptionField = "DescriptionField";

	/*
	 * Desktop App
	 */
	public static String desktopApp = "DesktopApp";

	/*
	 * Details
	 */
	public static String details = "Details";

	/*
	 * Details Button Suffix
	 */
	public static String detailsButtonSuffix = "DetailsButtonSuffix";

	/*
	 * Different Custom Fields
	 */
	public static String differentCustomFields = "DifferentCustomFields";

	/*
	 * Dimensions
	 */
	public static String dimensions = "Dimensions";

	/*
	 * Disabled
	 */
	public static String disabled = "Disabled";

	/*
	 * Discard
	 */
	public static String discard = "Discard";

	/*
	 * Discard Annotated Changes Message
	 */
	public static String discardAnnotatedChangesMessage = "DiscardAnnotatedChangesMessage";

	/*
	 * Discard Changes Question
	 */
	public static String discardChangesQuestion = "DiscardChangesQuestion";

	/*
	 * Discard Message
	 */
	public static String discardMessage = "DiscardMessage";

	/*
	 * Discard Unsaved Changes
	 */
	public static String discardUnsavedChanges = "DiscardUnsavedChanges";

	/*
	 * Disconnect
	 */
	public static String disconnect = "Disconnect";

	/*
	 * Discussion
	 */
	public static String discussion = "Discussion";

	/*
	 * Discussion List
	 */
	public static String discussionList = "DiscussionList";

	/*
	 * Discussion Lists
	 */
	public static String discussionLists = "DiscussionLists";

	/*
	 * Discussion Name
	 */
	public static String discussionName = "DiscussionName";

	/*
	 * Discussion Renamed
	 */
	public static String discussionRenamed = "DiscussionRenamed";

	/*
	 * Discussions
	 */
	public static String discussions = "Discussions";

	/*
	 * Dismiss
	 */
	public static String dismiss = "Dismiss";

	/*
	 * Dismiss All
	 */
	public static String dismissAll = "DismissAll";

	/*
	 * Display Date Format
	 */
	public static String displayDateFormat = "DisplayDateFormat";

	/*
	 * Display Date Format No Year
	 */
	public static String displayDateFormatNoYear = "DisplayDateFormatNoYear";

	/*
	 * Display Date Time Format
	 */
	public static String displayDateTimeFormat = "DisplayDateTimeFormat";

	/*
	 * Display Four or More Names %1 %2 %3 %4
	 */
	public static String displayFourOrMoreNames = "DisplayFourOrMoreNames";

	/*
	 * Display Link
	 */
	public static String displayLink = "DisplayLink";

	/*
	 * Display Three Names %1 %2 %3
	 */
	public static String displayThreeNames = "DisplayThreeNames";

	/*
	 * Display Two Names %1 %2
	 */
	public static String displayTwoNames = "DisplayTwoNames";

	/*
	 * Display Units in Label
	 */
	public static String displayUnitsInLabel = "DisplayUnitsInLabel";

	/*
	 * Displayed Field
	 */
	public static String displayedField = "DisplayedField";

	/*
	 * Do You Want to Delete Dashboard %@
	 */
	public static String doYouWantToDeleteDashboard = "DoYouWantToDeleteDashboard";

	/*
	 * Doc Type Count %1
	 */
	public static String docTypeCount = "DocTypeCount";

	/*
	 * Doc Type Library %1
	 */
	public static String docTypeLibrary = "DocTypeLibrary";

	/*
	 * Docs Overview Empty State Title %1
	 */
	public static String docsOverviewEmptyStateTitle = "DocsOverviewEmptyStateTitle";

	/*
	 * Document Custom Type Library %1
	 */
	public static String documentCustomTypeLibrary = "DocumentCustomTypeLibrary";

	/*
	 * Document Field Type Name
	 */
	public static String documentFieldTypeName = "DocumentFieldTypeName";

	/*
	 * Document Fields Type Name
	 */
	public static String documentFieldsTypeName = "DocumentFieldsTypeName";

	/*
	 * Document in %1 %2
	 */
	public static String documentIn = "DocumentIn";

	/*
	 * Document Not Found %1
	 */
	public static String documentNotFound = "DocumentNotFound";

	/*
	 * Document Schema Type Name %1
	 */
	public static String documentSchemaTypeName = "DocumentSchemaTypeName";

	/*
	 * Document Schemas Type Name
	 */
	public static String documentSchemasTypeName = "DocumentSchemasTypeName";

	/*
	 * Document Settings
	 */
	public static String documentSettings = "DocumentSettings";

	/*
	 * Document Template Type Name
	 */
	public static String documentTemplateTypeName = "DocumentTemplateTypeName";

	/*
	 * Document Templates Type Name
	 */
	public static String documentTemplatesTypeName = "DocumentTemplatesTypeName";

	/*
	 * Document Was Deleted Message %1
	 */
	public static String documentWasDeletedMessage = "DocumentWasDeletedMessage";

	/*
	 * Documents Shared in All Workspaces
	 */
	public static String documentsSharedInAllWorkspaces = "DocumentsSharedInAllWorkspaces";

	/*
	 * Domain
	 */
	public static String domain = "Domain";

	/*
	 * Done
	 */
	public static String done = "Done";

	/*
	 * Dont Include Include Visualization
	 */
	public static String dontIncludeIncludeVisualization = "DontIncludeIncludeVisualization";

	/*
	 * Dont Need Credentials
	 */
	public static String dontNeedCredentials = "DontNeedCredentials";

	/*
	 * Dont Show This Again
	 */
	public static String dontShowThisAgain = "DontShowThisAgain";

	/*
	 * Doughnut
	 */
	public static String doughnut = "Doughnut";

	/*
	 * Download
	 */
	public static String download = "Download";

	/*
	 * Download Failed
	 */
	public static String downloadFailed = "DownloadFailed";

	/*
	 * Download Reveal Desktop
	 */
	public static String downloadRevealDesktop = "DownloadRevealDesktop";

	/*
	 * Drag and Drop Fields
	 */
	public static String dragAndDropFields = "DragAndDropFields";

	/*
	 * Drag and Drop Fields Message
	 */
	public static String dragAndDropFieldsMessage = "DragAndDropFieldsMessage";

	/*
	 * Drag to Add Blocking Dependency
	 */
	public static String dragToAddBlockingDependency = "DragToAddBlockingDependency";

	/*
	 * Drag to Add Waiting on Dependency
	 */
	public static String dragToAddWaitingOnDependency = "DragToAddWaitingOnDependency";

	/*
	 * Drag to Set Date
	 */
	public static String dragToSetDate = "DragToSetDate";

	/*
	 * Drill Down
	 */
	public static String drillDown = "DrillDown";

	/*
	 * Drill Down Message
	 */
	public static String drillDownMessage = "DrillDownMessage";

	/*
	 * Drill Down to %@
	 */
	public static String drillDownTo = "DrillDownTo";

	/*
	 * Drill Up to %@
	 */
	public static String drillUpTo = "DrillUpTo";

	/*
	 * Drop Custom Name %1
	 */
	public static String dropCustomName = "DropCustomName";

	/*
	 * Drop Down Field Migration Subtitle %1 %2
	 */
	public static String dropDownFieldMigrationSubtitle = "DropDownFieldMigrationSubtitle";

	/*
	 * Drop Files Here
	 */
	public static String dropFilesHere = "DropFilesHere";

	/*
	 * Drop Here
	 */
	public static String dropHere = "DropHere";

	/*
	 * Dropdown
	 */
	public static String dropdown = "Dropdown";

	/*
	 * Due
	 */
	public static String due = "Due";

	/*
	 * Due Date
	 */
	public static String dueDate = "DueDate";

	/*
	 * Due Date Minus
	 */
	public static String dueDateMinus = "DueDateMinus";

	/*
	 * Due Date Schedule Description
	 */
	public static String dueDateScheduleDescription = "DueDateScheduleDescription";

	/*
	 * Due This Week
	 */
	public static String dueThisWeek = "DueThisWeek";

	/*
	 * Duplicate
	 */
	public static String duplicate = "Duplicate";

	/*
	 * Duplicate Dependencies Message {0}
	 */
	public static String duplicateDependenciesMessage = "DuplicateDependenciesMessage";

	/*
	 * Duplicate Task
	 */
	public static String duplicateTask = "DuplicateTask";

	/*
	 * Duplicate Task Prompt
	 */
	public static String duplicateTaskPrompt = "DuplicateTaskPrompt";

	/*
	 * Duplicate Task Title %@
	 */
	public static String duplicateTaskTitle = "DuplicateTaskTitle";

	/*
	 * Duplicated Data Source Message {0}
	 */
	public static String duplicatedDataSourceMessage = "DuplicatedDataSourceMessage";

	/*
	 * Duration
	 */
	public static String duration = "Duration";

	/*
	 * Dynamics CRM
	 */
	public static String dynamicsCRM = "DynamicsCRM";

	/*
	 * Dynamics CRM Organization
	 */
	public static String dynamicsCRMOrganization = "DynamicsCRMOrganization";

	/*
	 * Dynamics CRM Provider Short Key
	 */
	public static String dynamicsCRMProviderShortKey = "DynamicsCRMProviderShortKey";

	/*
	 * Dynamics Crm All Entities
	 */
	public static String dynamicsCrmAllEntities = "DynamicsCrmAllEntities";

	/*
	 * Dynamics Crm Common Entities
	 */
	public static String dynamicsCrmCommonEntities = "DynamicsCrmCommonEntities";

	/*
	 * Dynamics Crm Connections
	 */
	public static String dynamicsCrmConnections = "DynamicsCrmConnections";

	/*
	 * Dynamics Crm Organization Not Found
	 */
	public static String dynamicsCrmOrganizationNotFound = "DynamicsCrmOrganizationNotFound";

	/*
	 * Dynamics Crm Url
	 */
	public static String dynamicsCrmUrl = "DynamicsCrmUrl";

	/*
	 * Dynamics Crm Url Hint
	 */
	public static String dynamicsCrmUrlHint = "DynamicsCrmUrlHint";

	/*
	 * Edit
	 */
	public static String edit = "Edit";

	/*
	 * Edit and Create
	 */
	public static String editAndCreate = "EditAndCreate";

	/*
	 * Edit Athena
	 */
	public static String editAthena = "EditAthena";

	/*
	 * Edit Azure SQL
	 */
	public static String editAzureSQL = "EditAzureSQL";

	/*
	 * Edit Azure Synapse
	 */
	public static String editAzureSynapse = "EditAzureSynapse";

	/*
	 * Edit Calc Field
	 */
	public static String editCalcField = "EditCalcField";

	/*
	 * Edit Connection
	 */
	public static String editConnection = "EditConnection";

	/*
	 * Edit Credentials
	 */
	public static String editCredentials = "EditCredentials";

	/*
	 * Edit Data Source
	 */
	public static String editDataSource = "EditDataSource";

	/*
	 * Edit Data Source Message
	 */
	public static String editDataSourceMessage = "EditDataSourceMessage";

	/*
	 * Edit Data Source Title
	 */
	public static String editDataSourceTitle = "EditDataSourceTitle";

	/*
	 * Edit Database
	 */
	public static String editDatabase = "EditDatabase";

	/*
	 * Edit Dynamics CRM
	 */
	public static String editDynamicsCRM = "EditDynamicsCRM";

	/*
	 * Edit Field
	 */
	public static String editField = "EditField";

	/*
	 * Edit Field in Library
	 */
	public static String editFieldInLibrary = "EditFieldInLibrary";

	/*
	 * Edit Field in Library Subtitle
	 */
	public static String editFieldInLibrarySubtitle = "EditFieldInLibrarySubtitle";

	/*
	 * Edit Field Name
	 */
	public static String editFieldName = "EditFieldName";

	/*
	 * Edit Filter Connection
	 */
	public static String editFilterConnection = "EditFilterConnection";

	/*
	 * Edit Filter Connection Subtitle
	 */
	public static String editFilterConnectionSubtitle = "EditFilterConnectionSubtitle";

	/*
	 * Edit Filter Name
	 */
	public static String editFilterName = "EditFilterName";

	/*
	 * Edit Link
	 */
	public static String editLink = "EditLink";

	/*
	 * Edit Link Properties
	 */
	public static String editLinkProperties = "EditLinkProperties";

	/*
	 * Edit ML Service Connection
	 */
	public static String editMLServiceConnection = "EditMLServiceConnection";

	/*
	 * Edit ML Service Parameters
	 */
	public static String editMLServiceParameters = "EditMLServiceParameters";

	/*
	 * Edit Marketo
	 */
	public static String editMarketo = "EditMarketo";

	/*
	 * Edit Message
	 */
	public static String editMessage = "EditMessage";

	/*
	 * Edit MySQL
	 */
	public static String editMySQL = "EditMySQL";

	/*
	 * Edit Notification Settings Title
	 */
	public static String editNotificationSettingsTitle = "EditNotificationSettingsTitle";

	/*
	 * Edit OData
	 */
	public static String editOData = "EditOData";

	/*
	 * Edit Oracle
	 */
	public static String editOracle = "EditOracle";

	/*
	 * Edit Postgres
	 */
	public static String editPostgres = "EditPostgres";

	/*
	 * Edit RESTAPI
	 */
	public static String editRESTAPI = "EditRESTAPI";

	/*
	 * Edit Redshift
	 */
	public static String editRedshift = "EditRedshift";

	/*
	 * Edit SQL
	 */
	public static String editSQL = "EditSQL";

	/*
	 * Edit SSAS
	 */
	public static String editSSAS = "EditSSAS";

	/*
	 * Edit SSRS
	 */
	public static String editSSRS = "EditSSRS";

	/*
	 * Edit Server
	 */
	public static String editServer = "EditServer";

	/*
	 * Edit Sybase
	 */
	public static String editSybase = "EditSybase";

	/*
	 * Edit Table
	 */
	public static String editTable = "EditTable";

	/*
	 * Edit Tabs
	 */
	public static String editTabs = "EditTabs";

	/*
	 * Edit Tabs Subtitle
	 */
	public static String editTabsSubtitle = "EditTabsSubtitle";

	/*
	 * Edit Tabs Title
	 */
	public static String editTabsTitle = "EditTabsTitle";

	/*
	 * Edit Textbox
	 */
	public static String editTextbox = "EditTextbox";

	/*
	 * Edit Time Log
	 */
	public static String editTimeLog = "EditTimeLog";

	/*
	 * Edit Visualization Title
	 */
	public static String editVisualizationTitle = "EditVisualizationTitle";

	/*
	 * Edit Web Link
	 */
	public static String editWebLink = "EditWebLink";

	/*
	 * Edit Web Link Dialog Button Title
	 */
	public static String editWebLinkDialogButtonTitle = "EditWebLinkDialogButtonTitle";

	/*
	 * Edit Web Link Dialog Title
	 */
	public static String editWebLinkDialogTitle = "EditWebLinkDialogTitle";

	/*
	 * Edit Web Resource
	 */
	public static String editWebResource = "EditWebResource";

	/*
	 * Edit Workspace
	 */
	public static String editWorkspace = "EditWorkspace";

	/*
	 * Edit Your Preferences
	 */
	public static String editYourPreferences = "EditYourPreferences";

	/*
	 * Edited
	 */
	public static String edited = "Edited";

	/*
	 * Editor
	 */
	public static String editor = "Editor";

	/*
	 * Editors and Viewers
	 */
	public static String editorsAndViewers = "EditorsAndViewers";

	/*
	 * Email
	 */
	public static String email = "Email";

	/*
	 * Email All
	 */
	public static String emailAll = "EmailAll";

	/*
	 * Email Copied to Clipboard
	 */
	public static String emailCopiedToClipboard = "EmailCopiedToClipboard";

	/*
	 * Email Disclaimer
	 */
	public static String emailDisclaimer = "EmailDisclaimer";

	/*
	 * Email Field Single Value Warning Text
	 */
	public static String emailFieldSingleValueWarningText = "EmailFieldSingleValueWarningText";

	/*
	 * Emails Copied to Clipboard
	 */
	public static String emailsCopiedToClipboard = "EmailsCopiedToClipboard";

	/*
	 * Emily Daily Frequency Message
	 */
	public static String emilyDailyFrequencyMessage = "EmilyDailyFrequencyMessage";

	/*
	 * Emily Learning Center Title
	 */
	public static String emilyLearningCenterTitle = "EmilyLearningCenterTitle";

	/*
	 * Emily Messages
	 */
	public static String emilyMessages = "EmilyMessages";

	/*
	 * Emily Monthly Frequency Message
	 */
	public static String emilyMonthlyFrequencyMessage = "EmilyMonthlyFrequencyMessage";

	/*
	 * Emily Notification Header
	 */
	public static String emilyNotificationHeader = "EmilyNotificationHeader";

	/*
	 * Emily Support Page Title
	 */
	public static String emilySupportPageTitle = "EmilySupportPageTitle";

	/*
	 * Emily Turned Off Message
	 */
	public static String emilyTurnedOffMessage = "EmilyTurnedOffMessage";

	/*
	 * Emily Weekly Frequency Message
	 */
	public static String emilyWeeklyFrequencyMessage = "EmilyWeeklyFrequencyMessage";

	/*
	 * Emily YouTube Channel Title
	 */
	public static String emilyYouTubeChannelTitle = "EmilyYouTubeChannelTitle";

	/*
	 * Empty Api Key
	 */
	public static String emptyApiKey = "EmptyApiKey";

	/*
	 * Empty Api Key Message
	 */
	public static String emptyApiKeyMessage = "EmptyApiKeyMessage";

	/*
	 * Empty Credentials
	 */
	public static String emptyCredentials = "EmptyCredentials";

	/*
	 * Empty Credentials Message
	 */
	public static String emptyCredentialsMessage = "EmptyCredentialsMessage";

	/*
	 * Empty Dashboard
	 */
	public static String emptyDashboard = "EmptyDashboard";

	/*
	 * Empty Dashboard Repository
	 */
	public static String emptyDashboardRepository = "EmptyDashboardRepository";

	/*
	 * Empty Links Help
	 */
	public static String emptyLinksHelp = "EmptyLinksHelp";

	/*
	 * Empty State Add Account Sub Title
	 */
	public static String emptyStateAddAccountSubTitle = "EmptyStateAddAccountSubTitle";

	/*
	 * Empty State Add Account Title
	 */
	public static String emptyStateAddAccountTitle = "EmptyStateAddAccountTitle";

	/*
	 * Empty State Board Section Title
	 */
	public static String emptyStateBoardSectionTitle = "EmptyStateBoardSectionTitle";

	/*
	 * Empty State Board Section Title Read Only
	 */
	public static String emptyStateBoardSectionTitleReadOnly = "EmptyStateBoardSectionTitleReadOnly";

	/*
	 * Empty State Board Sub Title
	 */
	public static String emptyStateBoardSubTitle = "EmptyStateBoardSubTitle";

	/*
	 * Empty State Board Sub Title Read Only
	 */
	public static String emptyStateBoardSubTitleReadOnly = "EmptyStateBoardSubTitleReadOnly";

	/*
	 * Empty State Chat Sub Title
	 */
	public static String emptyStateChatSubTitle = "EmptyStateChatSubTitle";

	/*
	 * Empty State Dashboard List Subtitle
	 */
	public static String emptyStateDashboardListSubtitle = "EmptyStateDashboardListSubtitle";

	/*
	 * Empty State Data Connections Sub Title
	 */
	public static String emptyStateDataConnectionsSubTitle = "EmptyStateDataConnectionsSubTitle";

	/*
	 * Empty State Data Source List Subtitle
	 */
	public static String emptyStateDataSourceListSubtitle = "EmptyStateDataSourceListSubtitle";

	/*
	 * Empty State Dicussions Title
	 */
	public static String emptyStateDicussionsTitle = "EmptyStateDicussionsTitle";

	/*
	 * Empty State Disconnected Sub Title
	 */
	public static String emptyStateDisconnectedSubTitle = "EmptyStateDisconnectedSubTitle";

	/*
	 * Empty State Disconnected Title
	 */
	public static String emptyStateDisconnectedTitle = "EmptyStateDisconnectedTitle";

	/*
	 * Empty State Discussion Sub Title
	 */
	public static String emptyStateDiscussionSubTitle = "EmptyStateDiscussionSubTitle";

	/*
	 * Empty State Discussions Sub Title
	 */
	public static String emptyStateDiscussionsSubTitle = "EmptyStateDiscussionsSubTitle";

	/*
	 * Empty State Filter Clear Filters
	 */
	public static String emptyStateFilterClearFilters = "EmptyStateFilterClearFilters";

	/*
	 * Empty State Filter Sub Title
	 */
	public static String emptyStateFilterSubTitle = "EmptyStateFilterSubTitle";

	/*
	 * Empty State Filter Title
	 */
	public static String emptyStateFilterTitle = "EmptyStateFilterTitle";

	/*
	 * Empty State Filtered Tasks Sub Title
	 */
	public static String emptyStateFilteredTasksSubTitle = "EmptyStateFilteredTasksSubTitle";

	/*
	 * Empty State Filtered Tasks Title
	 */
	public static String emptyStateFilteredTasksTitle = "EmptyStateFilteredTasksTitle";

	/*
	 * Empty State Maintenance Sub Sub Title
	 */
	public static String emptyStateMaintenanceSubSubTitle = "EmptyStateMaintenanceSubSubTitle";

	/*
	 * Empty State Maintenance Sub Title %1
	 */
	public static String emptyStateMaintenanceSubTitle = "EmptyStateMaintenanceSubTitle";

	/*
	 * Empty State Maintenance Title
	 */
	public static String emptyStateMaintenanceTitle = "EmptyStateMaintenanceTitle";

	/*
	 * Empty State Personal Content Sub Title
	 */
	public static String emptyStatePersonalContentSubTitle = "EmptyStatePersonalContentSubTitle";

	/*
	 * Empty State Pin Personal Content Sub Title
	 */
	public static String emptyStatePinPersonalContentSubTitle = "EmptyStatePinPersonalContentSubTitle";

	/*
	 * Empty State Pin Personal Content Title
	 */
	public static String emptyStatePinPersonalContentTitle = "EmptyStatePinPersonalContentTitle";

	/*
	 * Empty State Reveal Favorites Sub Title
	 */
	public static String emptyStateRevealFavoritesSubTitle = "EmptyStateRevealFavoritesSubTitle";

	/*
	 * Empty State Reveal Favorites Title
	 */
	public static String emptyStateRevealFavoritesTitle = "EmptyStateRevealFavoritesTitle";

	/*
	 * Empty State Reveal Recents Sub Title
	 */
	public static String emptyStateRevealRecentsSubTitle = "EmptyStateRevealRecentsSubTitle";

	/*
	 * Empty State Reveal Recents Title
	 */
	public static String emptyStateRevealRecentsTitle = "EmptyStateRevealRecentsTitle";

	/*
	 * Empty State Signing in Title
	 */
	public static String emptyStateSigningInTitle = "EmptyStateSigningInTitle";

	/*
	 * Empty State Tasks Sub Title
	 */
	public static String emptyStateTasksSubTitle = "EmptyStateTasksSubTitle";

	/*
	 * Empty State Tasks Sub Title Read Only
	 */
	public static String emptyStateTasksSubTitleReadOnly = "EmptyStateTasksSubTitleReadOnly";

	/*
	 * Empty State Tasks Title
	 */
	public static String emptyStateTasksTitle = "EmptyStateTasksTitle";

	/*
	 * Empty State Tasks Title Read Only
	 */
	public static String emptyStateTasksTitleReadOnly = "EmptyStateTasksTitleReadOnly";

	/*
	 * Empty State Workspaces Sub Title %1
	 */
	public static String emptyStateWorkspacesSubTitle = "EmptyStateWorkspacesSubTitle";

	/*
	 * Empty Workspace Tasks
	 */
	public static String emptyWorkspaceTasks = "EmptyWorkspaceTasks";

	/*
	 * Emtpy Dashboard Repository Sub Title
	 */
	public static String emtpyDashboardRepositorySubTitle = "EmtpyDashboardRepositorySubTitle";

	/*
	 * Emtpy Dashboard Repository Title
	 */
	public static String emtpyDashboardRepositoryTitle = "EmtpyDashboardRepositoryTitle";

	/*
	 * Emtpy Repository Sub Title
	 */
	public static String emtpyRepositorySubTitle = "EmtpyRepositorySubTitle";

	/*
	 * Emtpy Repository Title
	 */
	public static String emtpyRepositoryTitle = "EmtpyRepositoryTitle";

	/*
	 * Enable Hierarchy
	 */
	public static String enableHierarchy = "EnableHierarchy";

	/*
	 * Enabled
	 */
	public static String enabled = "Enabled";

	/*
	 * End
	 */
	public static String end = "End";

	/*
	 * End Date
	 */
	public static String endDate = "EndDate";

	/*
	 * Ends with
	 */
	public static String endsWith = "EndsWith";

	/*
	 * Enter Currency Prompt
	 */
	public static String enterCurrencyPrompt = "EnterCurrencyPrompt";

	/*
	 * Enter Domain Name or Email Address
	 */
	public static String enterDomainNameOrEmailAddress = "EnterDomainNameOrEmailAddress";

	/*
	 * Enter Email
	 */
	public static String enterEmail = "EnterEmail";

	/*
	 * Enter Estimate
	 */
	public static String enterEstimate = "EnterEstimate";

	/*
	 * Enter Fixed Value
	 */
	public static String enterFixedValue = "EnterFixedValue";

	/*
	 * Enter Formula
	 */
	public static String enterFormula = "EnterFormula";

	/*
	 * Enter Name or Email
	 */
	public static String enterNameOrEmail = "EnterNameOrEmail";

	/*
	 * Enter Number in Range
	 */
	public static String enterNumberInRange = "EnterNumberInRange";

	/*
	 * Enter Number Prompt
	 */
	public static String enterNumberPrompt = "EnterNumberPrompt";

	/*
	 * Enter Percent Prompt
	 */
	public static String enterPercentPrompt = "EnterPercentPrompt";

	/*
	 * Enter Phone Number Prompt
	 */
	public static String enterPhoneNumberPrompt = "EnterPhoneNumberPrompt";

	/*
	 * Enter Text
	 */
	public static String enterText = "EnterText";

	/*
	 * Enter Text Prompt
	 */
	public static String enterTextPrompt = "EnterTextPrompt";

	/*
	 * Enter Time
	 */
	public static String enterTime = "EnterTime";

	/*
	 * Enter Title
	 */
	public static String enterTitle = "EnterTitle";

	/*
	 * Enterprise
	 */
	public static String enterprise = "Enterprise";

	/*
	 * Entity Sets
	 */
	public static String entitySets = "EntitySets";

	/*
	 * Equals X Business Days
	 */
	public static String equalsXBusinessDays = "EqualsXBusinessDays";

	/*
	 * Equals X Days
	 */
	public static String equalsXDays = "EqualsXDays";

	/*
	 * Error
	 */
	public static String error = "Error";

	/*
	 * Error Checking Permissions
	 */
	public static String errorCheckingPermissions = "ErrorCheckingPermissions";

	/*
	 * Error Could Not Access Server
	 */
	public static String errorCouldNotAccessServer = "ErrorCouldNotAccessServer";

	/*
	 * Error Could Not Load Image
	 */
	public static String errorCouldNotLoadImage = "ErrorCouldNotLoadImage";

	/*
	 * Error Creating Task
	 */
	public static String errorCreatingTask = "ErrorCreatingTask";

	/*
	 * Error Downloading File From Provider
	 */
	public static String errorDownloadingFileFromProvider = "ErrorDownloadingFileFromProvider";

	/*
	 * Error Getting Accounts
	 */
	public static String errorGettingAccounts = "ErrorGettingAccounts";

	/*
	 * Error Loading Results
	 */
	public static String errorLoadingResults = "ErrorLoadingResults";

	/*
	 * Error Loading Results Error Code %1 %2
	 */
	public static String errorLoadingResultsErrorCode = "ErrorLoadingResultsErrorCode";

	/*
	 * Error Parsing Json
	 */
	public static String errorParsingJson = "ErrorParsingJson";

	/*
	 * Error Processing Purchase
	 */
	public static String errorProcessingPurchase = "ErrorProcessingPurchase";

	/*
	 * Error Uploading Image
	 */
	public static String errorUploadingImage = "ErrorUploadingImage";

	/*
	 * Estimated Time
	 */
	public static String estimatedTime = "EstimatedTime";

	/*
	 * Everything Filter
	 */
	public static String everythingFilter = "EverythingFilter";

	/*
	 * Example Dashboards
	 */
	public static String exampleDashboards = "ExampleDashboards";

	/*
	 * Excel Doc
	 */
	public static String excelDoc = "ExcelDoc";

	/*
	 * Excel Export
	 */
	public static String excelExport = "ExcelExport";

	/*
	 * Excel Named Range Preview
	 */
	public static String excelNamedRangePreview = "ExcelNamedRangePreview";

	/*
	 * Excel Sheet Preview
	 */
	public static String excelSheetPreview = "ExcelSheetPreview";

	/*
	 * Excel Sheets
	 */
	public static String excelSheets = "ExcelSheets";

	/*
	 * Exclude
	 */
	public static String exclude = "Exclude";

	/*
	 * Expand
	 */
	public static String expand = "Expand";

	/*
	 * Expand All
	 */
	public static String expandAll = "ExpandAll";

	/*
	 * Expired on %@
	 */
	public static String expiredOn = "ExpiredOn";

	/*
	 * Explore Custom Types %1
	 */
	public static String exploreCustomTypes = "ExploreCustomTypes";

	/*
	 * Exponential Average
	 */
	public static String exponentialAverage = "ExponentialAverage";

	/*
	 * Exponential Fit
	 */
	public static String exponentialFit = "ExponentialFit";

	/*
	 * Export
	 */
	public static String export = "Export";

	/*
	 * Export Anyway
	 */
	public static String exportAnyway = "ExportAnyway";

	/*
	 * Export Cancel
	 */
	public static String exportCancel = "ExportCancel";

	/*
	 * Export Csv
	 */
	public static String exportCsv = "ExportCsv";

	/*
	 * Export Dashboard
	 */
	public static String exportDashboard = "ExportDashboard";

	/*
	 * Export Data Modal Title
	 */
	public static String exportDataModalTitle = "ExportDataModalTitle";

	/*
	 * Export Data Sub Title
	 */
	public static String exportDataSubTitle = "ExportDataSubTitle";

	/*
	 * Export Data Title
	 */
	public static String exportDataTitle = "ExportDataTitle";

	/*
	 * Export Error on Visualization
	 */
	public static String exportErrorOnVisualization = "ExportErrorOnVisualization";

	/*
	 * Export Excel
	 */
	public static String exportExcel = "ExportExcel";

	/*
	 * Export Fail
	 */
	public static String exportFail = "ExportFail";

	/*
	 * Export Image
	 */
	public static String exportImage = "ExportImage";

	/*
	 * Export Images
	 */
	public static String exportImages = "ExportImages";

	/*
	 * Export Logs
	 */
	public static String exportLogs = "ExportLogs";

	/*
	 * Export PDF
	 */
	public static String exportPDF = "ExportPDF";

	/*
	 * Export PowerPoint
	 */
	public static String exportPowerPoint = "ExportPowerPoint";

	/*
	 * Export Success
	 */
	public static String exportSuccess = "ExportSuccess";

	/*
	 * Export Title
	 */
	public static String exportTitle = "ExportTitle";

	/*
	 * Exporting
	 */
	public static String exporting = "Exporting";

	/*
	 * Expression Must Be Number
	 */
	public static String expressionMustBeNumber = "ExpressionMustBeNumber";

	/*
	 * External Empty State Message
	 */
	public static String externalEmptyStateMessage = "ExternalEmptyStateMessage";

	/*
	 * External Empty State Title
	 */
	public static String externalEmptyStateTitle = "ExternalEmptyStateTitle";

	/*
	 * External Sharing
	 */
	public static String externalSharing = "ExternalSharing";

	/*
	 * External Sharing Header
	 */
	public static String externalSharingHeader = "ExternalSharingHeader";

	/*
	 * External Visualization
	 */
	public static String externalVisualization = "ExternalVisualization";

	/*
	 * Extract Action Items
	 */
	public static String extractActionItems = "ExtractActionItems";

	/*
	 * Extracting Action Items
	 */
	public static String extractingActionItems = "ExtractingActionItems";

	/*
	 * Facebook Ads Description
	 */
	public static String facebookAdsDescription = "FacebookAdsDescription";

	/*
	 * Facebook Description
	 */
	public static String facebookDescription = "FacebookDescription";

	/*
	 * Facebook Organic Description
	 */
	public static String facebookOrganicDescription = "FacebookOrganicDescription";

	/*
	 * Failed Delete Account
	 */
	public static String failedDeleteAccount = "FailedDeleteAccount";

	/*
	 * Failed Load Accounts
	 */
	public static String failedLoadAccounts = "FailedLoadAccounts";

	/*
	 * Failed Save
	 */
	public static String failedSave = "FailedSave";

	/*
	 * Failed Set Account
	 */
	public static String failedSetAccount = "FailedSetAccount";

	/*
	 * Failed to Move Dashboard
	 */
	public static String failedToMoveDashboard = "FailedToMoveDashboard";

	/*
	 * Failed to Send
	 */
	public static String failedToSend = "FailedToSend";

	/*
	 * Favorite
	 */
	public static String favorite = "Favorite";

	/*
	 * Favorite Dashboards Overview Description
	 */
	public static String favoriteDashboardsOverviewDescription = "FavoriteDashboardsOverviewDescription";

	/*
	 * Favorites
	 */
	public static String favorites = "Favorites";

	/*
	 * Featured
	 */
	public static String featured = "Featured";

	/*
	 * February
	 */
	public static String february = "February";

	/*
	 * Feedback Add New
	 */
	public static String feedbackAddNew = "FeedbackAddNew";

	/*
	 * Feedback Annotate
	 */
	public static String feedbackAnnotate = "FeedbackAnnotate";

	/*
	 * Feedback Happy
	 */
	public static String feedbackHappy = "FeedbackHappy";

	/*
	 * Feedback Hint Text
	 */
	public static String feedbackHintText = "FeedbackHintText";

	/*
	 * Feedback Improve
	 */
	public static String feedbackImprove = "FeedbackImprove";

	/*
	 * Feedback Neutral
	 */
	public static String feedbackNeutral = "FeedbackNeutral";

	/*
	 * Feedback Rate
	 */
	public static String feedbackRate = "FeedbackRate";

	/*
	 * Feedback Screenshots
	 */
	public static String feedbackScreenshots = "FeedbackScreenshots";

	/*
	 * Feedback Send
	 */
	public static String feedbackSend = "FeedbackSend";

	/*
	 * Feedback Sign Up
	 */
	public static String feedbackSignUp = "FeedbackSignUp";

	/*
	 * Feedback System
	 */
	public static String feedbackSystem = "FeedbackSystem";

	/*
	 * Feedback System Info Title
	 */
	public static String feedbackSystemInfoTitle = "FeedbackSystemInfoTitle";

	/*
	 * Feedback System View
	 */
	public static String feedbackSystemView = "FeedbackSystemView";

	/*
	 * Feedback Take Screenshot
	 */
	public static String feedbackTakeScreenshot = "FeedbackTakeScreenshot";

	/*
	 * Feedback Thank You Message
	 */
	public static String feedbackThankYouMessage = "FeedbackThankYouMessage";

	/*
	 * Feedback Thank You Title
	 */
	public static String feedbackThankYouTitle = "FeedbackThankYouTitle";

	/*
	 * Feedback Title
	 */
	public static String feedbackTitle = "FeedbackTitle";

	/*
	 * Feedback Unhappy
	 */
	public static String feedbackUnhappy = "FeedbackUnhappy";

	/*
	 * Feedback User Group
	 */
	public static String feedbackUserGroup = "FeedbackUserGroup";

	/*
	 * Feedback Very Happy
	 */
	public static String feedbackVeryHappy = "FeedbackVeryHappy";

	/*
	 * Feedback Very Unhappy
	 */
	public static String feedbackVeryUnhappy = "FeedbackVeryUnhappy";

	/*
	 * Fetching Data
	 */
	public static String fetchingData = "FetchingData";

	/*
	 * Fetching Title
	 */
	public static String fetchingTitle = "FetchingTitle";

	/*
	 * Field
	 */
	public static String field = "Field";

	/*
	 * Field Cleared
	 */
	public static String fieldCleared = "FieldCleared";

	/*
	 * Field Name
	 */
	public static String fieldName = "FieldName";

	/*
	 * Field Name in Use
	 */
	public static String fieldNameInUse = "FieldNameInUse";

	/*
	 * Field Name in Use Sub Text
	 */
	public static String fieldNameInUseSubText = "FieldNameInUseSubText";

	/*
	 * Field Set to Value
	 */
	public static String fieldSetToValue = "FieldSetToValue";

	/*
	 * Field Settings
	 */
	public static String fieldSettings = "FieldSettings";

	/*
	 * Field Type
	 */
	public static String fieldType = "FieldType";

	/*
	 * Fields
	 */
	public static String fields = "Fields";

	/*
	 * Fields From Another Datasource
	 */
	public static String fieldsFromAnotherDatasource = "FieldsFromAnotherDatasource";

	/*
	 * Fields From Main %1
	 */
	public static String fieldsFromMain = "FieldsFromMain";

	/*
	 * File
	 */
	public static String file = "File";

	/*
	 * File Cannot Be Found %@
	 */
	public static String fileCannotBeFound = "FileCannotBeFound";

	/*
	 * File Exists
	 */
	public static String fileExists = "FileExists";

	/*
	 * File Exists Keep
	 */
	public static String fileExistsKeep = "FileExistsKeep";

	/*
	 * File Exists Text %F
	 */
	public static String fileExistsText = "FileExistsText";

	/*
	 * File Failed to Upload
	 */
	public static String fileFailedToUpload = "FileFailedToUpload";

	/*
	 * File Not Found
	 */
	public static String fileNotFound = "FileNotFound";

	/*
	 * File Not Found Title
	 */
	public static String fileNotFoundTitle = "FileNotFoundTitle";

	/*
	 * File Permissions Grant Error Message
	 */
	public static String filePermissionsGrantErrorMessage = "FilePermissionsGrantErrorMessage";

	/*
	 * File Sharing
	 */
	public static String fileSharing = "FileSharing";

	/*
	 * File Type
	 */
	public static String fileType = "FileType";

	/*
	 * File Uploaded
	 */
	public static String fileUploaded = "FileUploaded";

	/*
	 * Files
	 */
	public static String files = "Files";

	/*
	 * Files Failed to Upload
	 */
	public static String filesFailedToUpload = "FilesFailedToUpload";

	/*
	 * Files Uploaded
	 */
	public static String filesUploaded = "FilesUploaded";

	/*
	 * Fill Color
	 */
	public static String fillColor = "FillColor";

	/*
	 * Filter
	 */
	public static String filter = "Filter";

	/*
	 * Filter by Rule
	 */
	public static String filterByRule = "FilterByRule";

	/*
	 * Filter by Title Hint Text
	 */
	public static String filterByTitleHintText = "FilterByTitleHintText";

	/*
	 * Filter Data
	 */
	public static String filterData = "FilterData";

	/*
	 * Filter Empty Values
	 */
	public static String filterEmptyValues = "FilterEmptyValues";

	/*
	 * Filter Name
	 */
	public static String filterName = "FilterName";

	/*
	 * Filter Type
	 */
	public static String filterType = "FilterType";

	/*
	 * Filter Values Unusable
	 */
	public static String filterValuesUnusable = "FilterValuesUnusable";

	/*
	 * Filter with Number %@
	 */
	public static String filterWithNumber = "FilterWithNumber";

	/*
	 * Filters
	 */
	public static String filters = "Filters";

	/*
	 * Financial
	 */
	public static String financial = "Financial";

	/*
	 * Finish
	 */
	public static String finish = "Finish";

	/*
	 * Finish Visualization
	 */
	public static String finishVisualization = "FinishVisualization";

	/*
	 * Finish Visualization Message
	 */
	public static String finishVisualizationMessage = "FinishVisualizationMessage";

	/*
	 * Fiscal Year Expression %@
	 */
	public static String fiscalYearExpression = "FiscalYearExpression";

	/*
	 * Fiscal Year Initial Month
	 */
	public static String fiscalYearInitialMonth = "FiscalYearInitialMonth";

	/*
	 * Fix Account
	 */
	public static String fixAccount = "FixAccount";

	/*
	 * Fix First Column
	 */
	public static String fixFirstColumn = "FixFirstColumn";

	/*
	 * Fixed Lines Enter Value
	 */
	public static String fixedLinesEnterValue = "FixedLinesEnterValue";

	/*
	 * Fixed Lines Fixed Value
	 */
	public static String fixedLinesFixedValue = "FixedLinesFixedValue";

	/*
	 * Fixed Lines Line Color
	 */
	public static String fixedLinesLineColor = "FixedLinesLineColor";

	/*
	 * Fixed Lines Line Settings
	 */
	public static String fixedLinesLineSettings = "FixedLinesLineSettings";

	/*
	 * Fixed Lines Line Style
	 */
	public static String fixedLinesLineStyle = "FixedLinesLineStyle";

	/*
	 * Fixed Lines Thickness
	 */
	public static String fixedLinesThickness = "FixedLinesThickness";

	/*
	 * Fixed Lines Update Line
	 */
	public static String fixedLinesUpdateLine = "FixedLinesUpdateLine";

	/*
	 * Fixed Value
	 */
	public static String fixedValue = "FixedValue";

	/*
	 * Folder
	 */
	public static String folder = "Folder";

	/*
	 * Folder Name
	 */
	public static String folderName = "FolderName";

	/*
	 * Folder Renamed
	 */
	public static String folderRenamed = "FolderRenamed";

	/*
	 * Follow
	 */
	public static String follow = "Follow";

	/*
	 * Follow This Link %@
	 */
	public static String followThisLink = "FollowThisLink";

	/*
	 * Following
	 */
	public static String following = "Following";

	/*
	 * Font Size
	 */
	public static String fontSize = "FontSize";

	/*
	 * Font Weight
	 */
	public static String fontWeight = "FontWeight";

	/*
	 * Forecast
	 */
	public static String forecast = "Forecast";

	/*
	 * Forecast Detect Outliers
	 */
	public static String forecastDetectOutliers = "ForecastDetectOutliers";

	/*
	 * Forecast Detect Outliers Error Msg
	 */
	public static String forecastDetectOutliersErrorMsg = "ForecastDetectOutliersErrorMsg";

	/*
	 * Forecast Include Bounds
	 */
	public static String forecastIncludeBounds = "ForecastIncludeBounds";

	/*
	 * Forecast Linear Regression
	 */
	public static String forecastLinearRegression = "ForecastLinearRegression";

	/*
	 * Forecast Linear Regression Configuration
	 */
	public static String forecastLinearRegressionConfiguration = "ForecastLinearRegressionConfiguration";

	/*
	 * Forecast Linear Regression Error Msg
	 */
	public static String forecastLinearRegressionErrorMsg = "ForecastLinearRegressionErrorMsg";

	/*
	 * Forecast Periods to Forecast
	 */
	public static String forecastPeriodsToForecast = "ForecastPeriodsToForecast";

	/*
	 * Forecast Season Length
	 */
	public static String forecastSeasonLength = "ForecastSeasonLength";

	/*
	 * Forecast Time Series
	 */
	public static String forecastTimeSeries = "ForecastTimeSeries";

	/*
	 * Forecast Time Series Configuration
	 */
	public static String forecastTimeSeriesConfiguration = "ForecastTimeSeriesConfiguration";

	/*
	 * Forecast Time Series Error Msg
	 */
	public static String forecastTimeSeriesErrorMsg = "ForecastTimeSeriesErrorMsg";

	/*
	 * Forecast Time Series Not Enough Data Error Msg
	 */
	public static String forecastTimeSeriesNotEnoughDataErrorMsg = "ForecastTimeSeriesNotEnoughDataErrorMsg";

	/*
	 * Forecasting Min Season Length %@
	 */
	public static String forecastingMinSeasonLength = "ForecastingMinSeasonLength";

	/*
	 * Forecasting Not Enough Values
	 */
	public static String forecastingNotEnoughValues = "ForecastingNotEnoughValues";

	/*
	 * Forget User Description Reveal
	 */
	public static String forgetUserDescriptionReveal = "ForgetUserDescriptionReveal";

	/*
	 * Forget User Description Slingshot
	 */
	public static String forgetUserDescriptionSlingshot = "ForgetUserDescriptionSlingshot";

	/*
	 * Forget User Sub Title
	 */
	public static String forgetUserSubTitle = "ForgetUserSubTitle";

	/*
	 * Forget User Title
	 */
	public static String forgetUserTitle = "ForgetUserTitle";

	/*
	 * Forget Users
	 */
	public static String forgetUsers = "ForgetUsers";

	/*
	 * Format to Date
	 */
	public static String formatToDate = "FormatToDate";

	/*
	 * Format to Number
	 */
	public static String formatToNumber = "FormatToNumber";

	/*
	 * Formatted Values
	 */
	public static String formattedValues = "FormattedValues";

	/*
	 * Formatting
	 */
	public static String formatting = "Formatting";

	/*
	 * Found Unapplied Changes
	 */
	public static String foundUnappliedChanges = "FoundUnappliedChanges";

	/*
	 * Fraction Digits
	 */
	public static String fractionDigits = "FractionDigits";

	/*
	 * Free
	 */
	public static String free = "Free";

	/*
	 * Free Trial Expired
	 */
	public static String freeTrialExpired = "FreeTrialExpired";

	/*
	 * Free Trial Expired Explanation
	 */
	public static String freeTrialExpiredExplanation = "FreeTrialExpiredExplanation";

	/*
	 * Freehand
	 */
	public static String freehand = "Freehand";

	/*
	 * From
	 */
	public static String from = "From";

	/*
	 * From Date Parameter
	 */
	public static String fromDateParameter = "FromDateParameter";

	/*
	 * From Other Locations
	 */
	public static String fromOtherLocations = "FromOtherLocations";

	/*
	 * From Web
	 */
	public static String fromWeb = "FromWeb";

	/*
	 * Full Access
	 */
	public static String fullAccess = "FullAccess";

	/*
	 * Function
	 */
	public static String function = "Function";

	/*
	 * Functions
	 */
	public static String functions = "Functions";

	/*
	 * GDPR Notice
	 */
	public static String gDPRNotice = "GDPRNotice";

	/*
	 * Gathering Info Template
	 */
	public static String gatheringInfoTemplate = "GatheringInfoTemplate";

	/*
	 * Gauges
	 */
	public static String gauges = "Gauges";

	/*
	 * General
	 */
	public static String general = "General";

	/*
	 * General Settings
	 */
	public static String generalSettings = "GeneralSettings";

	/*
	 * General Visualizations
	 */
	public static String generalVisualizations = "GeneralVisualizations";

	/*
	 * Generic Credential
	 */
	public static String genericCredential = "GenericCredential";

	/*
	 * Generic Request Error
	 */
	public static String genericRequestError = "GenericRequestError";

	/*
	 * Get Databases
	 */
	public static String getDatabases = "GetDatabases";

	/*
	 * Get Filter Data Error
	 */
	public static String getFilterDataError = "GetFilterDataError";

	/*
	 * Get Insights Make Decisions
	 */
	public static String getInsightsMakeDecisions = "GetInsightsMakeDecisions";

	/*
	 * Get Organizations
	 */
	public static String getOrganizations = "GetOrganizations";

	/*
	 * Get Started
	 */
	public static String getStarted = "GetStarted";

	/*
	 * Getting Your Subscription Info
	 */
	public static String gettingYourSubscriptionInfo = "GettingYourSubscriptionInfo";

	/*
	 * Go Back
	 */
	public static String goBack = "GoBack";

	/*
	 * Go to Dashboard
	 */
	public static String goToDashboard = "GoToDashboard";

	/*
	 * Go to Location
	 */
	public static String goToLocation = "GoToLocation";

	/*
	 * Go to Message
	 */
	public static String goToMessage = "GoToMessage";

	/*
	 * Go to Task Location
	 */
	public static String goToTaskLocation = "GoToTaskLocation";

	/*
	 * Go to X
	 */
	public static String goToX = "GoToX";

	/*
	 * Google Ads Account Error Message
	 */
	public static String googleAdsAccountErrorMessage = "GoogleAdsAccountErrorMessage";

	/*
	 * Google Ads Add Account
	 */
	public static String googleAdsAddAccount = "GoogleAdsAddAccount";

	/*
	 * Google Ads All Resources
	 */
	public static String googleAdsAllResources = "GoogleAdsAllResources";

	/*
	 * Google Ads Description
	 */
	public static String googleAdsDescription = "GoogleAdsDescription";

	/*
	 * Google Ads Error Header
	 */
	public static String googleAdsErrorHeader = "GoogleAdsErrorHeader";

	/*
	 * Google Ads No Account %@
	 */
	public static String googleAdsNoAccount = "GoogleAdsNoAccount";

	/*
	 * Google Ads Popular Resources
	 */
	public static String googleAdsPopularResources = "GoogleAdsPopularResources";

	/*
	 * Google Ads Shows
	 */
	public static String googleAdsShows = "GoogleAdsShows";

	/*
	 * Google Analytics Account Error Header
	 */
	public static String googleAnalyticsAccountErrorHeader = "GoogleAnalyticsAccountErrorHeader";

	/*
	 * Google Analytics Account Error Message %@
	 */
	public static String googleAnalyticsAccountErrorMessage = "GoogleAnalyticsAccountErrorMessage";

	/*
	 * Google Analytics Accounts
	 */
	public static String googleAnalyticsAccounts = "GoogleAnalyticsAccounts";

	/*
	 * Google Analytics Data Error Header
	 */
	public static String googleAnalyticsDataErrorHeader = "GoogleAnalyticsDataErrorHeader";

	/*
	 * Google Analytics Data Error Message %@
	 */
	public static String googleAnalyticsDataErrorMessage = "GoogleAnalyticsDataErrorMessage";

	/*
	 * Google Analytics Description
	 */
	public static String googleAnalyticsDescription = "GoogleAnalyticsDescription";

	/*
	 * Google Analytics Segment
	 */
	public static String googleAnalyticsSegment = "GoogleAnalyticsSegment";

	/*
	 * Google Analytics Segments
	 */
	public static String googleAnalyticsSegments = "GoogleAnalyticsSegments";

	/*
	 * Google Analytics Select Segments
	 */
	public static String googleAnalyticsSelectSegments = "GoogleAnalyticsSelectSegments";

	/*
	 * Google BigQuery Description
	 */
	public static String googleBigQueryDescription = "GoogleBigQueryDescription";

	/*
	 * Google Doc
	 */
	public static String googleDoc = "GoogleDoc";

	/*
	 * Google File Picker Warning
	 */
	public static String googleFilePickerWarning = "GoogleFilePickerWarning";

	/*
	 * Google Search Description
	 */
	public static String googleSearchDescription = "GoogleSearchDescription";

	/*
	 * Google Sheet
	 */
	public static String googleSheet = "GoogleSheet";

	/*
	 * Google Slide
	 */
	public static String googleSlide = "GoogleSlide";

	/*
	 * Got It
	 */
	public static String gotIt = "GotIt";

	/*
	 * Grand Total
	 */
	public static String grandTotal = "GrandTotal";

	/*
	 * Grant
	 */
	public static String grant = "Grant";

	/*
	 * Grant Access
	 */
	public static String grantAccess = "GrantAccess";

	/*
	 * Grant Access Catalog Message
	 */
	public static String grantAccessCatalogMessage = "GrantAccessCatalogMessage";

	/*
	 * Grant Access Failed
	 */
	public static String grantAccessFailed = "GrantAccessFailed";

	/*
	 * Grant Access Failed Message
	 */
	public static String grantAccessFailedMessage = "GrantAccessFailedMessage";

	/*
	 * Grant Access Message
	 */
	public static String grantAccessMessage = "GrantAccessMessage";

	/*
	 * Green
	 */
	public static String green = "Green";

	/*
	 * Grid
	 */
	public static String grid = "Grid";

	/*
	 * Grids
	 */
	public static String grids = "Grids";

	/*
	 * Group
	 */
	public static String group = "Group";

	/*
	 * Group Admin Description
	 */
	public static String groupAdminDescription = "GroupAdminDescription";

	/*
	 * Group by
	 */
	public static String groupBy = "GroupBy";

	/*
	 * Group Member Description
	 */
	public static String groupMemberDescription = "GroupMemberDescription";

	/*
	 * Group Mention Optional Message
	 */
	public static String groupMentionOptionalMessage = "GroupMentionOptionalMessage";

	/*
	 * Group Mention Request Access Subtitle
	 */
	public static String groupMentionRequestAccessSubtitle = "GroupMentionRequestAccessSubtitle";

	/*
	 * Group Mention Request Access Title
	 */
	public static String groupMentionRequestAccessTitle = "GroupMentionRequestAccessTitle";

	/*
	 * Groups
	 */
	public static String groups = "Groups";

	/*
	 * Groups Subtitle
	 */
	public static String groupsSubtitle = "GroupsSubtitle";

	/*
	 * Groups Title
	 */
	public static String groupsTitle = "GroupsTitle";

	/*
	 * Hand Picked
	 */
	public static String handPicked = "HandPicked";

	/*
	 * Has Access
	 */
	public static String hasAccess = "HasAccess";

	/*
	 * Has Active Subscription %@
	 */
	public static String hasActiveSubscription = "HasActiveSubscription";

	/*
	 * Header
	 */
	public static String header = "Header";

	/*
	 * Headers
	 */
	public static String headers = "Headers";

	/*
	 * Help
	 */
	public static String help = "Help";

	/*
	 * Help Adding Text Box
	 */
	public static String helpAddingTextBox = "HelpAddingTextBox";

	/*
	 * Help Adding Visualization
	 */
	public static String helpAddingVisualization = "HelpAddingVisualization";

	/*
	 * Help Blending
	 */
	public static String helpBlending = "HelpBlending";

	/*
	 * Help Center
	 */
	public static String helpCenter = "HelpCenter";

	/*
	 * Help Changing Data Source
	 */
	public static String helpChangingDataSource = "HelpChangingDataSource";

	/*
	 * Help Dashboard Editor
	 */
	public static String helpDashboardEditor = "HelpDashboardEditor";

	/*
	 * Help Dashboard Filters
	 */
	public static String helpDashboardFilters = "HelpDashboardFilters";

	/*
	 * Help Dashboards
	 */
	public static String helpDashboards = "HelpDashboards";

	/*
	 * Help Data Source
	 */
	public static String helpDataSource = "HelpDataSource";

	/*
	 * Help Exporting Dashboards
	 */
	public static String helpExportingDashboards = "HelpExportingDashboards";

	/*
	 * Help Fields
	 */
	public static String helpFields = "HelpFields";

	/*
	 * Help Filters
	 */
	public static String helpFilters = "HelpFilters";

	/*
	 * Help Guide Collaboration Headline 1
	 */
	public static String helpGuideCollaborationHeadline1 = "HelpGuideCollaborationHeadline1";

	/*
	 * Help Guide Collaboration Headline 2
	 */
	public static String helpGuideCollaborationHeadline2 = "HelpGuideCollaborationHeadline2";

	/*
	 * Help Guide Collaboration Headline 3
	 */
	public static String helpGuideCollaborationHeadline3 = "HelpGuideCollaborationHeadline3";

	/*
	 * Help Guide Collaboration Headline 4
	 */
	public static String helpGuideCollaborationHeadline4 = "HelpGuideCollaborationHeadline4";

	/*
	 * Help Guide Collaboration Headline 5
	 */
	public static String helpGuideCollaborationHeadline5 = "HelpGuideCollaborationHeadline5";

	/*
	 * Help Guide Collaboration Headline 6
	 */
	public static String helpGuideCollaborationHeadline6 = "HelpGuideCollaborationHeadline6";

	/*
	 * Help Guide Collaboration Page 1
	 */
	public static String helpGuideCollaborationPage1 = "HelpGuideCollaborationPage1";

	/*
	 * Help Guide Collaboration Page 2
	 */
	public static String helpGuideCollaborationPage2 = "HelpGuideCollaborationPage2";

	/*
	 * Help Guide Collaboration Page 3
	 */
	public static String helpGuideCollaborationPage3 = "HelpGuideCollaborationPage3";

	/*
	 * Help Guide Collaboration Page 4
	 */
	public static String helpGuideCollaborationPage4 = "HelpGuideCollaborationPage4";

	/*
	 * Help Guide Collaboration Page 5
	 */
	public static String helpGuideCollaborationPage5 = "HelpGuideCollaborationPage5";

	/*
	 * Help Guide Collaboration Page 6
	 */
	public static String helpGuideCollaborationPage6 = "HelpGuideCollaborationPage6";

	/*
	 * Help Guide Content Management
	 */
	public static String helpGuideContentManagement = "HelpGuideContentManagement";

	/*
	 * Help Guide Content Management Headline 1
	 */
	public static String helpGuideContentManagementHeadline1 = "HelpGuideContentManagementHeadline1";

	/*
	 * Help Guide Content Management Headline 2
	 */
	public static String helpGuideContentManagementHeadline2 = "HelpGuideContentManagementHeadline2";

	/*
	 * Help Guide Content Management Headline 3
	 */
	public static String helpGuideContentManagementHeadline3 = "HelpGuideContentManagementHeadline3";

	/*
	 * Help Guide Content Management Headline 4
	 */
	public static String helpGuideContentManagementHeadline4 = "HelpGuideContentManagementHeadline4";

	/*
	 * Help Guide Content Management Page 1
	 */
	public static String helpGuideContentManagementPage1 = "HelpGuideContentManagementPage1";

	/*
	 * Help Guide Content Management Page 2
	 */
	public static String helpGuideContentManagementPage2 = "HelpGuideContentManagementPage2";

	/*
	 * Help Guide Content Management Page 3
	 */
	public static String helpGuideContentManagementPage3 = "HelpGuideContentManagementPage3";

	/*
	 * Help Guide Content Management Page 4
	 */
	public static String helpGuideContentManagementPage4 = "HelpGuideContentManagementPage4";

	/*
	 * Help Guide Data Analytics Headline 1
	 */
	public static String helpGuideDataAnalyticsHeadline1 = "HelpGuideDataAnalyticsHeadline1";

	/*
	 * Help Guide Data Analytics Headline 2
	 */
	public static String helpGuideDataAnalyticsHeadline2 = "HelpGuideDataAnalyticsHeadline2";

	/*
	 * Help Guide Data Analytics Headline 3
	 */
	public static String helpGuideDataAnalyticsHeadline3 = "HelpGuideDataAnalyticsHeadline3";

	/*
	 * Help Guide Data Analytics Headline 4
	 */
	public static String helpGuideDataAnalyticsHeadline4 = "HelpGuideDataAnalyticsHeadline4";

	/*
	 * Help Guide Data Analytics Page 1
	 */
	public static String helpGuideDataAnalyticsPage1 = "HelpGuideDataAnalyticsPage1";

	/*
	 * Help Guide Data Analytics Page 2
	 */
	public static String helpGuideDataAnalyticsPage2 = "HelpGuideDataAnalyticsPage2";

	/*
	 * Help Guide Data Analytics Page 3
	 */
	public static String helpGuideDataAnalyticsPage3 = "HelpGuideDataAnalyticsPage3";

	/*
	 * Help Guide Data Analytics Page 4
	 */
	public static String helpGuideDataAnalyticsPage4 = "HelpGuideDataAnalyticsPage4";

	/*
	 * Help Guide Hierarchy Page 1
	 */
	public static String helpGuideHierarchyPage1 = "HelpGuideHierarchyPage1";

	/*
	 * Help Guide Hierarchy Page 2
	 */
	public static String helpGuideHierarchyPage2 = "HelpGuideHierarchyPage2";

	/*
	 * Help Guide Hierarchy Page 3
	 */
	public static String helpGuideHierarchyPage3 = "HelpGuideHierarchyPage3";

	/*
	 * Help Guide Hierarchy Page 4
	 */
	public static String helpGuideHierarchyPage4 = "HelpGuideHierarchyPage4";

	/*
	 * Help Guide Personal Views Headline 1
	 */
	public static String helpGuidePersonalViewsHeadline1 = "HelpGuidePersonalViewsHeadline1";

	/*
	 * Help Guide Personal Views Headline 2
	 */
	public static String helpGuidePersonalViewsHeadline2 = "HelpGuidePersonalViewsHeadline2";

	/*
	 * Help Guide Personal Views Headline 3
	 */
	public static String helpGuidePersonalViewsHeadline3 = "HelpGuidePersonalViewsHeadline3";

	/*
	 * Help Guide Personal Views Page 1
	 */
	public static String helpGuidePersonalViewsPage1 = "HelpGuidePersonalViewsPage1";

	/*
	 * Help Guide Personal Views Page 2
	 */
	public static String helpGuidePersonalViewsPage2 = "HelpGuidePersonalViewsPage2";

	/*
	 * Help Guide Personal Views Page 3
	 */
	public static String helpGuidePersonalViewsPage3 = "HelpGuidePersonalViewsPage3";

	/*
	 * Help Guide Slingshot Hierarchy
	 */
	public static String helpGuideSlingshotHierarchy = "HelpGuideSlingshotHierarchy";

	/*
	 * Help Guide Slingshot Hierarchy Headline 2
	 */
	public static String helpGuideSlingshotHierarchyHeadline2 = "HelpGuideSlingshotHierarchyHeadline2";

	/*
	 * Help Guide Slingshot Hierarchy Headline 3
	 */
	public static String helpGuideSlingshotHierarchyHeadline3 = "HelpGuideSlingshotHierarchyHeadline3";

	/*
	 * Help Guide Slingshot Hierarchy Headline 4
	 */
	public static String helpGuideSlingshotHierarchyHeadline4 = "HelpGuideSlingshotHierarchyHeadline4";

	/*
	 * Help Guide Task Management Headline 1
	 */
	public static String helpGuideTaskManagementHeadline1 = "HelpGuideTaskManagementHeadline1";

	/*
	 * Help Guide Task Management Headline 2
	 */
	public static String helpGuideTaskManagementHeadline2 = "HelpGuideTaskManagementHeadline2";

	/*
	 * Help Guide Task Management Headline 3
	 */
	public static String helpGuideTaskManagementHeadline3 = "HelpGuideTaskManagementHeadline3";

	/*
	 * Help Guide Task Management Headline 4
	 */
	public static String helpGuideTaskManagementHeadline4 = "HelpGuideTaskManagementHeadline4";

	/*
	 * Help Guide Task Management Headline 5
	 */
	public static String helpGuideTaskManagementHeadline5 = "HelpGuideTaskManagementHeadline5";

	/*
	 * Help Guide Task Management Page 1
	 */
	public static String helpGuideTaskManagementPage1 = "HelpGuideTaskManagementPage1";

	/*
	 * Help Guide Task Management Page 2
	 */
	public static String helpGuideTaskManagementPage2 = "HelpGuideTaskManagementPage2";

	/*
	 * Help Guide Task Management Page 3
	 */
	public static String helpGuideTaskManagementPage3 = "HelpGuideTaskManagementPage3";

	/*
	 * Help Guide Task Management Page 4
	 */
	public static String helpGuideTaskManagementPage4 = "HelpGuideTaskManagementPage4";

	/*
	 * Help Guide Task Management Page 5
	 */
	public static String helpGuideTaskManagementPage5 = "HelpGuideTaskManagementPage5";

	/*
	 * Help Guides Collaboration
	 */
	public static String helpGuidesCollaboration = "HelpGuidesCollaboration";

	/*
	 * Help Guides Task Management
	 */
	public static String helpGuidesTaskManagement = "HelpGuidesTaskManagement";

	/*
	 * Help Linking
	 */
	public static String helpLinking = "HelpLinking";

	/*
	 * Help Sharing Dashboards
	 */
	public static String helpSharingDashboards = "HelpSharingDashboards";

	/*
	 * Help Sharing Dashboards From Cloud
	 */
	public static String helpSharingDashboardsFromCloud = "HelpSharingDashboardsFromCloud";

	/*
	 * Help Styling Dashboards
	 */
	public static String helpStylingDashboards = "HelpStylingDashboards";

	/*
	 * Help Visualization
	 */
	public static String helpVisualization = "HelpVisualization";

	/*
	 * Help Visualization Editor
	 */
	public static String helpVisualizationEditor = "HelpVisualizationEditor";

	/*
	 * Help Visualization Tutorials
	 */
	public static String helpVisualizationTutorials = "HelpVisualizationTutorials";

	/*
	 * Help Working Spread Sheet
	 */
	public static String helpWorkingSpreadSheet = "HelpWorkingSpreadSheet";

	/*
	 * Hidden
	 */
	public static String hidden = "Hidden";

	/*
	 * Hide
	 */
	public static String hide = "Hide";

	/*
	 * Hide All
	 */
	public static String hideAll = "HideAll";

	/*
	 * Hierarchy
	 */
	public static String hierarchy = "Hierarchy";

	/*
	 * High
	 */
	public static String high = "High";

	/*
	 * Highest Value
	 */
	public static String highestValue = "HighestValue";

	/*
	 * Hints Disabled
	 */
	public static String hintsDisabled = "HintsDisabled";

	/*
	 * Hints Enabled
	 */
	public static String hintsEnabled = "HintsEnabled";

	/*
	 * Host Unreachable on Web %@
	 */
	public static String hostUnreachableOnWeb = "HostUnreachableOnWeb";

	/*
	 * Hours
	 */
	public static String hours = "Hours";

	/*
	 * Hours and Minutes Option
	 */
	public static String hoursAndMinutesOption = "HoursAndMinutesOption";

	/*
	 * Hover Tooltips
	 */
	public static String hoverTooltips = "HoverTooltips";

	/*
	 * Hubspot Entity Preview
	 */
	public static String hubspotEntityPreview = "HubspotEntityPreview";

	/*
	 * Hubspot Entity Preview Message
	 */
	public static String hubspotEntityPreviewMessage = "HubspotEntityPreviewMessage";

	/*
	 * IOS
	 */
	public static String iOS = "IOS";

	/*
	 * Ignore
	 */
	public static String ignore = "Ignore";

	/*
	 * Image
	 */
	public static String image = "Image";

	/*
	 * Image Download Failed Message
	 */
	public static String imageDownloadFailedMessage = "ImageDownloadFailedMessage";

	/*
	 * Image Export
	 */
	public static String imageExport = "ImageExport";

	/*
	 * In Date Range
	 */
	public static String inDateRange = "InDateRange";

	/*
	 * In Progress
	 */
	public static String inProgress = "InProgress";

	/*
	 * In Review
	 */
	public static String inReview = "InReview";

	/*
	 * In Your Organization
	 */
	public static String inYourOrganization = "InYourOrganization";

	/*
	 * In Your Project
	 */
	public static String inYourProject = "InYourProject";

	/*
	 * In Your Workspace
	 */
	public static String inYourWorkspace = "InYourWorkspace";

	/*
	 * Inaccessible
	 */
	public static String inaccessible = "Inaccessible";

	/*
	 * Include
	 */
	public static String include = "Include";

	/*
	 * Include Email
	 */
	public static String includeEmail = "IncludeEmail";

	/*
	 * Include Optional Message
	 */
	public static String includeOptionalMessage = "IncludeOptionalMessage";

	/*
	 * Include Project Members
	 */
	public static String includeProjectMembers = "IncludeProjectMembers";

	/*
	 * Include Vis Diff Sheets
	 */
	public static String includeVisDiffSheets = "IncludeVisDiffSheets";

	/*
	 * Include Vis Dont Include
	 */
	public static String includeVisDontInclude = "IncludeVisDontInclude";

	/*
	 * Include Vis Include
	 */
	public static String includeVisInclude = "IncludeVisInclude";

	/*
	 * Include Visualization
	 */
	public static String includeVisualization = "IncludeVisualization";

	/*
	 * Include Visualization on Diff Sheets
	 */
	public static String includeVisualizationOnDiffSheets = "IncludeVisualizationOnDiffSheets";

	/*
	 * Include Visualization Question
	 */
	public static String includeVisualizationQuestion = "IncludeVisualizationQuestion";

	/*
	 * Include Workspace and Project Members
	 */
	public static String includeWorkspaceAndProjectMembers = "IncludeWorkspaceAndProjectMembers";

	/*
	 * Included Members
	 */
	public static String includedMembers = "IncludedMembers";

	/*
	 * Includes
	 */
	public static String includes = "Includes";

	/*
	 * Indicator Notice Last Days
	 */
	public static String indicatorNoticeLastDays = "IndicatorNoticeLastDays";

	/*
	 * Indicator Notice Last Months
	 */
	public static String indicatorNoticeLastMonths = "IndicatorNoticeLastMonths";

	/*
	 * Indicator Notice Last Quarters
	 */
	public static String indicatorNoticeLastQuarters = "IndicatorNoticeLastQuarters";

	/*
	 * Indicator Notice Last Years
	 */
	public static String indicatorNoticeLastYears = "IndicatorNoticeLastYears";

	/*
	 * Indicator Notice Month to Date Previous Month
	 */
	public static String indicatorNoticeMonthToDatePreviousMonth = "IndicatorNoticeMonthToDatePreviousMonth";

	/*
	 * Indicator Notice Month to Date Previous Year
	 */
	public static String indicatorNoticeMonthToDatePreviousYear = "IndicatorNoticeMonthToDatePreviousYear";

	/*
	 * Indicator Notice Quarter to Date Previous Quarter
	 */
	public static String indicatorNoticeQuarterToDatePreviousQuarter = "IndicatorNoticeQuarterToDatePreviousQuarter";

	/*
	 * Indicator Notice Quarter to Date Previous Year
	 */
	public static String indicatorNoticeQuarterToDatePreviousYear = "IndicatorNoticeQuarterToDatePreviousYear";

	/*
	 * Indicator Notice Year to Date Previous Year
	 */
	public static String indicatorNoticeYearToDatePreviousYear = "IndicatorNoticeYearToDatePreviousYear";

	/*
	 * Indicator Visualization Current Value
	 */
	public static String indicatorVisualizationCurrentValue = "IndicatorVisualizationCurrentValue";

	/*
	 * Indicator Visualization Difference Mode
	 */
	public static String indicatorVisualizationDifferenceMode = "IndicatorVisualizationDifferenceMode";

	/*
	 * Indicator Visualization Goal Period
	 */
	public static String indicatorVisualizationGoalPeriod = "IndicatorVisualizationGoalPeriod";

	/*
	 * Indicator Visualization Include Today
	 */
	public static String indicatorVisualizationIncludeToday = "IndicatorVisualizationIncludeToday";

	/*
	 * Indicator Visualization Previous Value
	 */
	public static String indicatorVisualizationPreviousValue = "IndicatorVisualizationPreviousValue";

	/*
	 * Indicator Visualization Quarter {0}
	 */
	public static String indicatorVisualizationQuarter = "IndicatorVisualizationQuarter";

	/*
	 * Indicator Visualization Time Period
	 */
	public static String indicatorVisualizationTimePeriod = "IndicatorVisualizationTimePeriod";

	/*
	 * Indicator Visualization Versus
	 */
	public static String indicatorVisualizationVersus = "IndicatorVisualizationVersus";

	/*
	 * Industry
	 */
	public static String industry = "Industry";

	/*
	 * Industry Construction
	 */
	public static String industryConstruction = "IndustryConstruction";

	/*
	 * Industry Construction and Real Estate
	 */
	public static String industryConstructionAndRealEstate = "IndustryConstructionAndRealEstate";

	/*
	 * Industry Education
	 */
	public static String industryEducation = "IndustryEducation";

	/*
	 * Industry Finance
	 */
	public static String industryFinance = "IndustryFinance";

	/*
	 * Industry Finance and Banking
	 */
	public static String industryFinanceAndBanking = "IndustryFinanceAndBanking";

	/*
	 * Industry Government
	 */
	public static String industryGovernment = "IndustryGovernment";

	/*
	 * Industry Healthcare
	 */
	public static String industryHealthcare = "IndustryHealthcare";

	/*
	 * Industry Healthcare and Medical
	 */
	public static String industryHealthcareAndMedical = "IndustryHealthcareAndMedical";

	/*
	 * Industry IT
	 */
	public static String industryIT = "IndustryIT";

	/*
	 * Industry Insurance
	 */
	public static String industryInsurance = "IndustryInsurance";

	/*
	 * Industry Manufacturing
	 */
	public static String industryManufacturing = "IndustryManufacturing";

	/*
	 * Industry Marketing and Advertisement
	 */
	public static String industryMarketingAndAdvertisement = "IndustryMarketingAndAdvertisement";

	/*
	 * Industry Marketing PR
	 */
	public static String industryMarketingPR = "IndustryMarketingPR";

	/*
	 * Industry Media
	 */
	public static String industryMedia = "IndustryMedia";

	/*
	 * Industry Media and Entertainment
	 */
	public static String industryMediaAndEntertainment = "IndustryMediaAndEntertainment";

	/*
	 * Industry Non Profit
	 */
	public static String industryNonProfit = "IndustryNonProfit";

	/*
	 * Industry Professional Services
	 */
	public static String industryProfessionalServices = "IndustryProfessionalServices";

	/*
	 * Industry Retail
	 */
	public static String industryRetail = "IndustryRetail";

	/*
	 * Industry Technology
	 */
	public static String industryTechnology = "IndustryTechnology";

	/*
	 * Industry Telecom
	 */
	public static String industryTelecom = "IndustryTelecom";

	/*
	 * Industry Telecommunication
	 */
	public static String industryTelecommunication = "IndustryTelecommunication";

	/*
	 * Industry Travel
	 */
	public static String industryTravel = "IndustryTravel";

	/*
	 * Industry Travel and Hospitality
	 */
	public static String industryTravelAndHospitality = "IndustryTravelAndHospitality";

	/*
	 * Information
	 */
	public static String information = "Information";

	/*
	 * Input
	 */
	public static String input = "Input";

	/*
	 * Insert After
	 */
	public static String insertAfter = "InsertAfter";

	/*
	 * Insert Before
	 */
	public static String insertBefore = "InsertBefore";

	/*
	 * Instagram Description
	 */
	public static String instagramDescription = "InstagramDescription";

	/*
	 * Install Mandatory Msg Body %1 %2 %3
	 */
	public static String installMandatoryMsgBody = "InstallMandatoryMsgBody";

	/*
	 * Install Mandatory Msg Btn Text
	 */
	public static String installMandatoryMsgBtnText = "InstallMandatoryMsgBtnText";

	/*
	 * Install Mandatory Msg Title
	 */
	public static String installMandatoryMsgTitle = "InstallMandatoryMsgTitle";

	/*
	 * Install Product Update %1
	 */
	public static String installProductUpdate = "InstallProductUpdate";

	/*
	 * Insufficient Permissions
	 */
	public static String insufficientPermissions = "InsufficientPermissions";

	/*
	 * Interactions
	 */
	public static String interactions = "Interactions";

	/*
	 * Invalid Account Message %@
	 */
	public static String invalidAccountMessage = "InvalidAccountMessage";

	/*
	 * Invalid Account Title
	 */
	public static String invalidAccountTitle = "InvalidAccountTitle";

	/*
	 * Invalid Bounds
	 */
	public static String invalidBounds = "InvalidBounds";

	/*
	 * Invalid Character Limit Error Message
	 */
	public static String invalidCharacterLimitErrorMessage = "InvalidCharacterLimitErrorMessage";

	/*
	 * Invalid Character Limit Message Title
	 */
	public static String invalidCharacterLimitMessageTitle = "InvalidCharacterLimitMessageTitle";

	/*
	 * Invalid Ds Url %@
	 */
	public static String invalidDsUrl = "InvalidDsUrl";

	/*
	 * Invalid Email
	 */
	public static String invalidEmail = "InvalidEmail";

	/*
	 * Invalid Email in Field Message
	 */
	public static String invalidEmailInFieldMessage = "InvalidEmailInFieldMessage";

	/*
	 * Invalid Email Message
	 */
	public static String invalidEmailMessage = "InvalidEmailMessage";

	/*
	 * Invalid Field Value Message
	 */
	public static String invalidFieldValueMessage = "InvalidFieldValueMessage";

	/*
	 * Invalid Field Value Title
	 */
	public static String invalidFieldValueTitle = "InvalidFieldValueTitle";

	/*
	 * Invalid Format
	 */
	public static String invalidFormat = "InvalidFormat";

	/*
	 * Invalid Items Field Error Message
	 */
	public static String invalidItemsFieldErrorMessage = "InvalidItemsFieldErrorMessage";

	/*
	 * Invalid Items Field Message Title
	 */
	public static String invalidItemsFieldMessageTitle = "InvalidItemsFieldMessageTitle";

	/*
	 * Invalid Permissions
	 */
	public static String invalidPermissions = "InvalidPermissions";

	/*
	 * Invalid Permissions Description
	 */
	public static String invalidPermissionsDescription = "InvalidPermissionsDescription";

	/*
	 * Invalid Permissions Message %1
	 */
	public static String invalidPermissionsMessage = "InvalidPermissionsMessage";

	/*
	 * Invalid Url
	 */
	public static String invalidUrl = "InvalidUrl";

	/*
	 * Invalid Value
	 */
	public static String invalidValue = "InvalidValue";

	/*
	 * Invitation Expired
	 */
	public static String invitationExpired = "InvitationExpired";

	/*
	 * Invite Already Used
	 */
	public static String inviteAlreadyUsed = "InviteAlreadyUsed";

	/*
	 * Invite Expired
	 */
	public static String inviteExpired = "InviteExpired";

	/*
	 * Invite Friends
	 */
	public static String inviteFriends = "InviteFriends";

	/*
	 * Invite Sent
	 */
	public static String inviteSent = "InviteSent";

	/*
	 * Invite with All History
	 */
	public static String inviteWithAllHistory = "InviteWithAllHistory";

	/*
	 * Invite with Just History From Today
	 */
	public static String inviteWithJustHistoryFromToday = "InviteWithJustHistoryFromToday";

	/*
	 * Invite with No History
	 */
	public static String inviteWithNoHistory = "InviteWithNoHistory";

	/*
	 * Invites Sent
	 */
	public static String invitesSent = "InvitesSent";

	/*
	 * Is
	 */
	public static String is = "Is";

	/*
	 * Is After
	 */
	public static String isAfter = "IsAfter";

	/*
	 * Is Before
	 */
	public static String isBefore = "IsBefore";

	/*
	 * Is Equal
	 */
	public static String isEqual = "IsEqual";

	/*
	 * Is Greater Than
	 */
	public static String isGreaterThan = "IsGreaterThan";

	/*
	 * Is Greater Than or Equal
	 */
	public static String isGreaterThanOrEqual = "IsGreaterThanOrEqual";

	/*
	 * Is in
	 */
	public static String isIn = "IsIn";

	/*
	 * Is in Range
	 */
	public static String isInRange = "IsInRange";

	/*
	 * Is Less Than
	 */
	public static String isLessThan = "IsLessThan";

	/*
	 * Is Less Than or Equal
	 */
	public static String isLessThanOrEqual = "IsLessThanOrEqual";

	/*
	 * Is Not
	 */
	public static String isNot = "IsNot";

	/*
	 * Is Not in
	 */
	public static String isNotIn = "IsNotIn";

	/*
	 * Is Not in Range
	 */
	public static String isNotInRange = "IsNotInRange";

	/*
	 * Is on
	 */
	public static String isOn = "IsOn";

	/*
	 * Is on or After
	 */
	public static String isOnOrAfter = "IsOnOrAfter";

	/*
	 * Is on or Before
	 */
	public static String isOnOrBefore = "IsOnOrBefore";

	/*
	 * Is Product for Me %1
	 */
	public static String isProductForMe = "IsProductForMe";

	/*
	 * Is Set
	 */
	public static String isSet = "IsSet";

	/*
	 * Is Visible
	 */
	public static String isVisible = "IsVisible";

	/*
	 * Item
	 */
	public static String item = "Item";

	/*
	 * Item Deleted Notification Message
	 */
	public static String itemDeletedNotificationMessage = "ItemDeletedNotificationMessage";

	/*
	 * Item Parameters %@
	 */
	public static String itemParameters = "ItemParameters";

	/*
	 * Item Pinned Notification Message %@
	 */
	public static String itemPinnedNotificationMessage = "ItemPinnedNotificationMessage";

	/*
	 * Item Selected
	 */
	public static String itemSelected = "ItemSelected";

	/*
	 * Item Unpinned
	 */
	public static String itemUnpinned = "ItemUnpinned";

	/*
	 * Items
	 */
	public static String items = "Items";

	/*
	 * Items Per Page
	 */
	public static String itemsPerPage = "ItemsPerPage";

	/*
	 * Items Pinned Notification Message %@
	 */
	public static String itemsPinnedNotificationMessage = "ItemsPinnedNotificationMessage";

	/*
	 * Items Selected
	 */
	public static String itemsSelected = "ItemsSelected";

	/*
	 * JSON Tree
	 */
	public static String jSONTree = "JSONTree";

	/*
	 * Join
	 */
	public static String join = "Join";

	/*
	 * Join Data
	 */
	public static String joinData = "JoinData";

	/*
	 * Join Data Sources
	 */
	public static String joinDataSources = "JoinDataSources";

	/*
	 * Join or Create
	 */
	public static String joinOrCreate = "JoinOrCreate";

	/*
	 * Join or Create New Workspace
	 */
	public static String joinOrCreateNewWorkspace = "JoinOrCreateNewWorkspace";

	/*
	 * Join Workspace
	 */
	public static String joinWorkspace = "JoinWorkspace";

	/*
	 * Joined
	 */
	public static String joined = "Joined";

	/*
	 * Joining
	 */
	public static String joining = "Joining";

	/*
	 * Json Empty Sub Title
	 */
	public static String jsonEmptySubTitle = "JsonEmptySubTitle";

	/*
	 * Json Empty Title
	 */
	public static String jsonEmptyTitle = "JsonEmptyTitle";

	/*
	 * July
	 */
	public static String july = "July";

	/*
	 * June
	 */
	public static String june = "June";

	/*
	 * Just Preview Legend
	 */
	public static String justPreviewLegend = "JustPreviewLegend";

	/*
	 * Kanban
	 */
	public static String kanban = "Kanban";

	/*
	 * Keep Both
	 */
	public static String keepBoth = "KeepBoth";

	/*
	 * Keep Copy of Dashboard
	 */
	public static String keepCopyOfDashboard = "KeepCopyOfDashboard";

	/*
	 * Keep Field Values
	 */
	public static String keepFieldValues = "KeepFieldValues";

	/*
	 * Key
	 */
	public static String key = "Key";

	/*
	 * Label
	 */
	public static String label = "Label";

	/*
	 * Label N
	 */
	public static String labelN = "LabelN";

	/*
	 * Labels
	 */
	public static String labels = "Labels";

	/*
	 * Labels Are
	 */
	public static String labelsAre = "LabelsAre";

	/*
	 * Labels Not Supported
	 */
	public static String labelsNotSupported = "LabelsNotSupported";

	/*
	 * Landscape
	 */
	public static String landscape = "Landscape";

	/*
	 * Language
	 */
	public static String language = "Language";

	/*
	 * Language of Data Setting Sub Text
	 */
	public static String languageOfDataSettingSubText = "LanguageOfDataSettingSubText";

	/*
	 * Language of Data Setting Text
	 */
	public static String languageOfDataSettingText = "LanguageOfDataSettingText";

	/*
	 * Large Number Description B
	 */
	public static String largeNumberDescriptionB = "LargeNumberDescriptionB";

	/*
	 * Large Number Description K
	 */
	public static String largeNumberDescriptionK = "LargeNumberDescriptionK";

	/*
	 * Large Number Description M
	 */
	public static String largeNumberDescriptionM = "LargeNumberDescriptionM";

	/*
	 * Large Number Description T
	 */
	public static String largeNumberDescriptionT = "LargeNumberDescriptionT";

	/*
	 * Large Number Formatting
	 */
	public static String largeNumberFormatting = "LargeNumberFormatting";

	/*
	 * Large Number Formatting Sub
	 */
	public static String largeNumberFormattingSub = "LargeNumberFormattingSub";

	/*
	 * Last Modified
	 */
	public static String lastModified = "LastModified";

	/*
	 * Last Month
	 */
	public static String lastMonth = "LastMonth";

	/*
	 * Last Read Message
	 */
	public static String lastReadMessage = "LastReadMessage";

	/*
	 * Last Refreshed
	 */
	public static String lastRefreshed = "LastRefreshed";

	/*
	 * Last Sync {0}
	 */
	public static String lastSync = "LastSync";

	/*
	 * Last Week
	 */
	public static String lastWeek = "LastWeek";

	/*
	 * Last {0} Days
	 */
	public static String lastXDays = "LastXDays";

	/*
	 * Last Year
	 */
	public static String lastYear = "LastYear";

	/*
	 * Learn More
	 */
	public static String learnMore = "LearnMore";

	/*
	 * Learning Center Docs
	 */
	public static String learningCenterDocs = "LearningCenterDocs";

	/*
	 * Learning Tips
	 */
	public static String learningTips = "LearningTips";

	/*
	 * Learning Tips Create Dashboard
	 */
	public static String learningTipsCreateDashboard = "LearningTipsCreateDashboard";

	/*
	 * Learning Tips Hints
	 */
	public static String learningTipsHints = "LearningTipsHints";

	/*
	 * Learning Tips Sub Title %@
	 */
	public static String learningTipsSubTitle = "LearningTipsSubTitle";

	/*
	 * Learning Tips Title
	 */
	public static String learningTipsTitle = "LearningTipsTitle";

	/*
	 * Learning Tips View Samples
	 */
	public static String learningTipsViewSamples = "LearningTipsViewSamples";

	/*
	 * Leave
	 */
	public static String leave = "Leave";

	/*
	 * Leave and Delete
	 */
	public static String leaveAndDelete = "LeaveAndDelete";

	/*
	 * Leave and Delete Workspace Message
	 */
	public static String leaveAndDeleteWorkspaceMessage = "LeaveAndDeleteWorkspaceMessage";

	/*
	 * Leave and Delete Workspace Question
	 */
	public static String leaveAndDeleteWorkspaceQuestion = "LeaveAndDeleteWorkspaceQuestion";

	/*
	 * Leave Child Workspace Message
	 */
	public static String leaveChildWorkspaceMessage = "LeaveChildWorkspaceMessage";

	/*
	 * Leave Group Chat Question
	 */
	public static String leaveGroupChatQuestion = "LeaveGroupChatQuestion";

	/*
	 * Leave Group Chat Title
	 */
	public static String leaveGroupChatTitle = "LeaveGroupChatTitle";

	/*
	 * Leave Workspace
	 */
	public static String leaveWorkspace = "LeaveWorkspace";

	/*
	 * Leave Workspace No Access Message
	 */
	public static String leaveWorkspaceNoAccessMessage = "LeaveWorkspaceNoAccessMessage";

	/*
	 * Leave Workspace Question
	 */
	public static String leaveWorkspaceQuestion = "LeaveWorkspaceQuestion";

	/*
	 * Left
	 */
	public static String left = "Left";

	/*
	 * Left Group Chat
	 */
	public static String leftGroupChat = "LeftGroupChat";

	/*
	 * Legend No Data
	 */
	public static String legendNoData = "LegendNoData";

	/*
	 * Legend of Total
	 */
	public static String legendOfTotal = "LegendOfTotal";

	/*
	 * Legend Tie
	 */
	public static String legendTie = "LegendTie";

	/*
	 * Less Info
	 */
	public static String lessInfo = "LessInfo";

	/*
	 * Lets Do It
	 */
	public static String letsDoIt = "LetsDoIt";

	/*
	 * Lets Try Again
	 */
	public static String letsTryAgain = "LetsTryAgain";

	/*
	 * License Error Sub Title Message
	 */
	public static String licenseErrorSubTitleMessage = "LicenseErrorSubTitleMessage";

	/*
	 * License Error Title Message
	 */
	public static String licenseErrorTitleMessage = "LicenseErrorTitleMessage";

	/*
	 * License Expiration in Day Message
	 */
	public static String licenseExpirationInDayMessage = "LicenseExpirationInDayMessage";

	/*
	 * License Expiring Soon Primary Text
	 */
	public static String licenseExpiringSoonPrimaryText = "LicenseExpiringSoonPrimaryText";

	/*
	 * License Expiring Soon Singular Primary Text
	 */
	public static String licenseExpiringSoonSingularPrimaryText = "LicenseExpiringSoonSingularPrimaryText";

	/*
	 * License No Change Title
	 */
	public static String licenseNoChangeTitle = "LicenseNoChangeTitle";

	/*
	 * License Refreshed
	 */
	public static String licenseRefreshed = "LicenseRefreshed";

	/*
	 * Limits
	 */
	public static String limits = "Limits";

	/*
	 * Limits Tooltip
	 */
	public static String limitsTooltip = "LimitsTooltip";

	/*
	 * Line
	 */
	public static String line = "Line";

	/*
	 * Linear
	 */
	public static String linear = "Linear";

	/*
	 * Linear Fit
	 */
	public static String linearFit = "LinearFit";

	/*
	 * Link Header
	 */
	public static String linkHeader = "LinkHeader";

	/*
	 * Link Name Help
	 */
	public static String linkNameHelp = "LinkNameHelp";

	/*
	 * Link Sub Header
	 */
	public static String linkSubHeader = "LinkSubHeader";

	/*
	 * Linked Dashboard Not Found
	 */
	public static String linkedDashboardNotFound = "LinkedDashboardNotFound";

	/*
	 * LinkedIn Ads Description
	 */
	public static String linkedInAdsDescription = "LinkedInAdsDescription";

	/*
	 * LinkedIn Description
	 */
	public static String linkedInDescription = "LinkedInDescription";

	/*
	 * LinkedIn Organic Description
	 */
	public static String linkedInOrganicDescription = "LinkedInOrganicDescription";

	/*
	 * Links
	 */
	public static String links = "Links";

	/*
	 * List
	 */
	public static String list = "List";

	/*
	 * List Name
	 */
	public static String listName = "ListName";

	/*
	 * Lists
	 */
	public static String lists = "Lists";

	/*
	 * Load and Continue
	 */
	public static String loadAndContinue = "LoadAndContinue";

	/*
	 * Load As Pdf
	 */
	public static String loadAsPdf = "LoadAsPdf";

	/*
	 * Load Data
	 */
	public static String loadData = "LoadData";

	/*
	 * Load Document
	 */
	public static String loadDocument = "LoadDocument";

	/*
	 * Load HTML
	 */
	public static String loadHTML = "LoadHTML";

	/*
	 * Load Image
	 */
	public static String loadImage = "LoadImage";

	/*
	 * Load Visualization
	 */
	public static String loadVisualization = "LoadVisualization";

	/*
	 * Loading
	 */
	public static String loading = "Loading";

	/*
	 * Loading Databases
	 */
	public static String loadingDatabases = "LoadingDatabases";

	/*
	 * Loading Dot Dot Dot
	 */
	public static String loadingDotDotDot = "LoadingDotDotDot";

	/*
	 * Loading May Take Time
	 */
	public static String loadingMayTakeTime = "LoadingMayTakeTime";

	/*
	 * Loading Organizations
	 */
	public static String loadingOrganizations = "LoadingOrganizations";

	/*
	 * Loading Preview
	 */
	public static String loadingPreview = "LoadingPreview";

	/*
	 * Loading Resource
	 */
	public static String loadingResource = "LoadingResource";

	/*
	 * Loading Sign in Screen Error Sub Title
	 */
	public static String loadingSignInScreenErrorSubTitle = "LoadingSignInScreenErrorSubTitle";

	/*
	 * Loading Sign in Screen Error Title
	 */
	public static String loadingSignInScreenErrorTitle = "LoadingSignInScreenErrorTitle";

	/*
	 * Loading Sign in Screen Sub Title
	 */
	public static String loadingSignInScreenSubTitle = "LoadingSignInScreenSubTitle";

	/*
	 * Loading Workgroups
	 */
	public static String loadingWorkgroups = "LoadingWorkgroups";

	/*
	 * Located at
	 */
	public static String locatedAt = "LocatedAt";

	/*
	 * Location
	 */
	public static String location = "Location";

	/*
	 * Location Abbreviation
	 */
	public static String locationAbbreviation = "LocationAbbreviation";

	/*
	 * Location Full Name
	 */
	public static String locationFullName = "LocationFullName";

	/*
	 * Location Needs %@
	 */
	public static String locationNeeds = "LocationNeeds";

	/*
	 * Location Path
	 */
	public static String locationPath = "LocationPath";

	/*
	 * Locations
	 */
	public static String locations = "Locations";

	/*
	 * Log in Different Account
	 */
	public static String logInDifferentAccount = "LogInDifferentAccount";

	/*
	 * Log in This Account
	 */
	public static String logInThisAccount = "LogInThisAccount";

	/*
	 * Logarithmic
	 */
	public static String logarithmic = "Logarithmic";

	/*
	 * Logarithmic Fit
	 */
	public static String logarithmicFit = "LogarithmicFit";

	/*
	 * Login Again
	 */
	public static String loginAgain = "LoginAgain";

	/*
	 * Login Anon
	 */
	public static String loginAnon = "LoginAnon";

	/*
	 * Login As %@ %1
	 */
	public static String loginAs = "LoginAs";

	/*
	 * Login with Office 365
	 */
	public static String loginWithOffice365 = "LoginWithOffice365";

	/*
	 * Logo
	 */
	public static String logo = "Logo";

	/*
	 * Long Text
	 */
	public static String longText = "LongText";

	/*
	 * Look for Connections
	 */
	public static String lookForConnections = "LookForConnections";

	/*
	 * Lose Access to Content
	 */
	public static String loseAccessToContent = "LoseAccessToContent";

	/*
	 * Low
	 */
	public static String low = "Low";

	/*
	 * Lower All Selected
	 */
	public static String lowerAllSelected = "LowerAllSelected";

	/*
	 * Lower Item
	 */
	public static String lowerItem = "LowerItem";

	/*
	 * Lower Items
	 */
	public static String lowerItems = "LowerItems";

	/*
	 * Lower More
	 */
	public static String lowerMore = "LowerMore";

	/*
	 * Lower Selected
	 */
	public static String lowerSelected = "LowerSelected";

	/*
	 * Lower Show All
	 */
	public static String lowerShowAll = "LowerShowAll";

	/*
	 * Lower to
	 */
	public static String lowerTo = "LowerTo";

	/*
	 * Lowest Value
	 */
	public static String lowestValue = "LowestValue";

	/*
	 * MC Fav ES Subtitle
	 */
	public static String mCFavESSubtitle = "MCFavESSubtitle";

	/*
	 * MC Fav ES Title
	 */
	public static String mCFavESTitle = "MCFavESTitle";

	/*
	 * ML Select a Date Time Field
	 */
	public static String mLSelectADateTimeField = "MLSelectADateTimeField";

	/*
	 * ML Select a Field
	 */
	public static String mLSelectAField = "MLSelectAField";

	/*
	 * ML Select a Numeric Field
	 */
	public static String mLSelectANumericField = "MLSelectANumericField";

	/*
	 * Mac OS
	 */
	public static String macOS = "MacOS";

	/*
	 * Machine Learning Azure
	 */
	public static String machineLearningAzure = "MachineLearningAzure";

	/*
	 * Machine Learning BigQuery
	 */
	public static String machineLearningBigQuery = "MachineLearningBigQuery";

	/*
	 * Machine Learning Configure Model
	 */
	public static String machineLearningConfigureModel = "MachineLearningConfigureModel";

	/*
	 * Machine Learning Models
	 */
	public static String machineLearningModels = "MachineLearningModels";

	/*
	 * Machine Learning PK
	 */
	public static String machineLearningPK = "MachineLearningPK";

	/*
	 * Machine Learning PK Hint
	 */
	public static String machineLearningPKHint = "MachineLearningPKHint";

	/*
	 * Machine Learning Select BigQuery Model
	 */
	public static String machineLearningSelectBigQueryModel = "MachineLearningSelectBigQueryModel";

	/*
	 * Machine Learning URL
	 */
	public static String machineLearningURL = "MachineLearningURL";

	/*
	 * Machine Learning URL Hint
	 */
	public static String machineLearningURLHint = "MachineLearningURLHint";

	/*
	 * Made by AI
	 */
	public static String madeByAI = "MadeByAI";

	/*
	 * Main Navigation
	 */
	public static String mainNavigation = "MainNavigation";

	/*
	 * Main Navigation Settings Description
	 */
	public static String mainNavigationSettingsDescription = "MainNavigationSettingsDescription";

	/*
	 * Maintain Current
	 */
	public static String maintainCurrent = "MaintainCurrent";

	/*
	 * Manage AI Training
	 */
	public static String manageAITraining = "ManageAITraining";

	/*
	 * Manage Credentials
	 */
	public static String manageCredentials = "ManageCredentials";

	/*
	 * Manage Credentials Subtitle
	 */
	public static String manageCredentialsSubtitle = "ManageCredentialsSubtitle";

	/*
	 * Manage Data Source Credentials
	 */
	public static String manageDataSourceCredentials = "ManageDataSourceCredentials";

	/*
	 * Manage Fields
	 */
	public static String manageFields = "ManageFields";

	/*
	 * Manage Groups
	 */
	public static String manageGroups = "ManageGroups";

	/*
	 * Manage Location
	 */
	public static String manageLocation = "ManageLocation";

	/*
	 * Manage Members
	 */
	public static String manageMembers = "ManageMembers";

	/*
	 * Manage Setting Upload Location
	 */
	public static String manageSettingUploadLocation = "ManageSettingUploadLocation";

	/*
	 * Manage Setting Upload Location Description
	 */
	public static String manageSettingUploadLocationDescription = "ManageSettingUploadLocationDescription";

	/*
	 * Manage Subscription
	 */
	public static String manageSubscription = "ManageSubscription";

	/*
	 * Manage Users
	 */
	public static String manageUsers = "ManageUsers";

	/*
	 * Manual Entry
	 */
	public static String manualEntry = "ManualEntry";

	/*
	 * Manual Permission Description
	 */
	public static String manualPermissionDescription = "ManualPermissionDescription";

	/*
	 * Manual Permission Hint %@
	 */
	public static String manualPermissionHint = "ManualPermissionHint";

	/*
	 * Manual Permission Title
	 */
	public static String manualPermissionTitle = "ManualPermissionTitle";

	/*
	 * Manual Progress
	 */
	public static String manualProgress = "ManualProgress";

	/*
	 * Map
	 */
	public static String map = "Map";

	/*
	 * Map Color
	 */
	public static String mapColor = "MapColor";

	/*
	 * Map Image Tiles
	 */
	public static String mapImageTiles = "MapImageTiles";

	/*
	 * Map No Data Error
	 */
	public static String mapNoDataError = "MapNoDataError";

	/*
	 * Map No Data Error Short
	 */
	public static String mapNoDataErrorShort = "MapNoDataErrorShort";

	/*
	 * Map Not Found Error
	 */
	public static String mapNotFoundError = "MapNotFoundError";

	/*
	 * Map Not Found Error Short
	 */
	public static String mapNotFoundErrorShort = "MapNotFoundErrorShort";

	/*
	 * Maps
	 */
	public static String maps = "Maps";

	/*
	 * March
	 */
	public static String march = "March";

	/*
	 * Marketing Description
	 */
	public static String marketingDescription = "MarketingDescription";

	/*
	 * Marketing Sales Crm
	 */
	public static String marketingSalesCrm = "MarketingSalesCrm";

	/*
	 * Marketo Entity Preview
	 */
	public static String marketoEntityPreview = "MarketoEntityPreview";

	/*
	 * Marketo Parameters Message
	 */
	public static String marketoParametersMessage = "MarketoParametersMessage";

	/*
	 * Match OS
	 */
	public static String matchOS = "MatchOS";

	/*
	 * Match Org Settings
	 */
	public static String matchOrgSettings = "MatchOrgSettings";

	/*
	 * Max
	 */
	public static String max = "Max";

	/*
	 * Max Characters Reached
	 */
	public static String maxCharactersReached = "MaxCharactersReached";

	/*
	 * Max Must Be Greater Than Min
	 */
	public static String maxMustBeGreaterThanMin = "MaxMustBeGreaterThanMin";

	/*
	 * Max Number of Characters Message %1
	 */
	public static String maxNumberOfCharactersMessage = "MaxNumberOfCharactersMessage";

	/*
	 * Max Task Name Characters Message %@
	 */
	public static String maxTaskNameCharactersMessage = "MaxTaskNameCharactersMessage";

	/*
	 * Max Text Field Characters Message %1 %2
	 */
	public static String maxTextFieldCharactersMessage = "MaxTextFieldCharactersMessage";

	/*
	 * Max Value
	 */
	public static String maxValue = "MaxValue";

	/*
	 * Max Workspace Characters Message %@ %1
	 */
	public static String maxWorkspaceCharactersMessage = "MaxWorkspaceCharactersMessage";

	/*
	 * Maximize One Link
	 */
	public static String maximizeOneLink = "MaximizeOneLink";

	/*
	 * Maximum Value
	 */
	public static String maximumValue = "MaximumValue";

	/*
	 * May
	 */
	public static String may = "May";

	/*
	 * Measurement
	 */
	public static String me = "Me";
	public static String measurement = "Measurement";

	/*
	 * Measures
	 */
	public static String measures = "Measures";

	/*
	 * Medium
	 */
	public static String medium = "Medium";

	/*
	 * Member
	 */
	public static String member = "Member";

	/*
	 * Member Requested to Unarchive %@
	 */
	public static String memberRequestedToUnarchive = "MemberRequestedToUnarchive";

	/*
	 * Member Requested to Unarchive Parent %@
	 */
	public static String memberRequestedToUnarchiveParent = "MemberRequestedToUnarchiveParent";

	/*
	 * Member Tasks by Status
	 */
	public static String memberTasksByStatus = "MemberTasksByStatus";

	/*
	 * Member Tasks Summary
	 */
	public static String memberTasksSummary = "MemberTasksSummary";

	/*
	 * Members
	 */
	public static String members = "Members";

	/*
	 * Members Empty Sub Title
	 */
	public static String membersEmptySubTitle = "MembersEmptySubTitle";

	/*
	 * Members Empty Title
	 */
	public static String membersEmptyTitle = "MembersEmptyTitle";

	/*
	 * Members Field
	 */
	public static String membersField = "MembersField";

	/*
	 * Members Overview Empty State Message
	 */
	public static String membersOverviewEmptyStateMessage = "MembersOverviewEmptyStateMessage";

	/*
	 * Members Overview Empty State Message View
	 */
	public static String membersOverviewEmptyStateMessageView = "MembersOverviewEmptyStateMessageView";

	/*
	 * Members Overview Empty State Title
	 */
	public static String membersOverviewEmptyStateTitle = "MembersOverviewEmptyStateTitle";

	/*
	 * Members Overview Secondary Empty State Title
	 */
	public static String membersOverviewSecondaryEmptyStateTitle = "MembersOverviewSecondaryEmptyStateTitle";

	/*
	 * Members Widget by Status Desc
	 */
	public static String membersWidgetByStatusDesc = "MembersWidgetByStatusDesc";

	/*
	 * Members Widget Summary Desc
	 */
	public static String membersWidgetSummaryDesc = "MembersWidgetSummaryDesc";

	/*
	 * Mentions
	 */
	public static String mentions = "Mentions";

	/*
	 * Mentions Empty State Message Personal
	 */
	public static String mentionsEmptyStateMessagePersonal = "MentionsEmptyStateMessagePersonal";

	/*
	 * Mentions Empty State Message Workspace
	 */
	public static String mentionsEmptyStateMessageWorkspace = "MentionsEmptyStateMessageWorkspace";

	/*
	 * Mentions Empty State Title
	 */
	public static String mentionsEmptyStateTitle = "MentionsEmptyStateTitle";

	/*
	 * Mentions Grant Access Subtitle
	 */
	public static String mentionsGrantAccessSubtitle = "MentionsGrantAccessSubtitle";

	/*
	 * Mentions Grant Access Title
	 */
	public static String mentionsGrantAccessTitle = "MentionsGrantAccessTitle";

	/*
	 * Mentions Widget Description
	 */
	public static String mentionsWidgetDescription = "MentionsWidgetDescription";

	/*
	 * Message
	 */
	public static String message = "Message";

	/*
	 * Message Added to Clipboard
	 */
	public static String messageAddedToClipboard = "MessageAddedToClipboard";

	/*
	 * Message Seen by
	 */
	public static String messageSeenBy = "MessageSeenBy";

	/*
	 * Message Was Deleted
	 */
	public static String messageWasDeleted = "MessageWasDeleted";

	/*
	 * Messages
	 */
	public static String messages = "Messages";

	/*
	 * Messaging
	 */
	public static String messaging = "Messaging";

	/*
	 * Method
	 */
	public static String method = "Method";

	/*
	 * Migrate Fields Cant Move to Library %1
	 */
	public static String migrateFieldsCantMoveToLibrary = "MigrateFieldsCantMoveToLibrary";

	/*
	 * Migrate Fields Diff Library Warning
	 */
	public static String migrateFieldsDiffLibraryWarning = "MigrateFieldsDiffLibraryWarning";

	/*
	 * Migrate Fields Header Title %1 %2 %3
	 */
	public static String migrateFieldsHeaderTitle = "MigrateFieldsHeaderTitle";

	/*
	 * Migrate Fields Header Title for Subtasks %1 %2 %3
	 */
	public static String migrateFieldsHeaderTitleForSubtasks = "MigrateFieldsHeaderTitleForSubtasks";

	/*
	 * Migrate Fields Header Title Missing Doc Name %1 %2 %3
	 */
	public static String migrateFieldsHeaderTitleMissingDocName = "MigrateFieldsHeaderTitleMissingDocName";

	/*
	 * Migrate Fields Lose Fields Warning
	 */
	public static String migrateFieldsLoseFieldsWarning = "MigrateFieldsLoseFieldsWarning";

	/*
	 * Migrate Fields Move to Workspace Library Warnging %1 %2
	 */
	public static String migrateFieldsMoveToWorkspaceLibraryWarnging = "MigrateFieldsMoveToWorkspaceLibraryWarnging";

	/*
	 * Migrate Fields No Permissions Warning %1 %2
	 */
	public static String migrateFieldsNoPermissionsWarning = "MigrateFieldsNoPermissionsWarning";

	/*
	 * Migrate Fields Subtitle
	 */
	public static String migrateFieldsSubtitle = "MigrateFieldsSubtitle";

	/*
	 * Migrate Fields Subtitle Read Only
	 */
	public static String migrateFieldsSubtitleReadOnly = "MigrateFieldsSubtitleReadOnly";

	/*
	 * Min
	 */
	public static String min = "Min";

	/*
	 * Min Value
	 */
	public static String minValue = "MinValue";

	/*
	 * Minimum Value
	 */
	public static String minimumValue = "MinimumValue";

	/*
	 * Missing Document %1
	 */
	public static String missingDocument = "MissingDocument";

	/*
	 * Missing Required Fields Message
	 */
	public static String missingRequiredFieldsMessage = "MissingRequiredFieldsMessage";

	/*
	 * Missing Required Fields Title
	 */
	public static String missingRequiredFieldsTitle = "MissingRequiredFieldsTitle";

	/*
	 * Missing Title
	 */
	public static String missingTitle = "MissingTitle";

	/*
	 * Missing Workspace for Task Template Message %1 %2
	 */
	public static String missingWorkspaceForTaskTemplateMessage = "MissingWorkspaceForTaskTemplateMessage";

	/*
	 * Mixed Content Warning Message
	 */
	public static String mixedContentWarningMessage = "MixedContentWarningMessage";

	/*
	 * Modified
	 */
	public static String modified = "Modified";

	/*
	 * Modified Average
	 */
	public static String modifiedAverage = "ModifiedAverage";

	/*
	 * Modified by
	 */
	public static String modifiedBy = "ModifiedBy";

	/*
	 * Modified Date
	 */
	public static String modifiedDate = "ModifiedDate";

	/*
	 * Modified with Date
	 */
	public static String modifiedWithDate = "ModifiedWithDate";

	/*
	 * Modify
	 */
	public static String modify = "Modify";

	/*
	 * Modify and Use
	 */
	public static String modifyAndUse = "ModifyAndUse";

	/*
	 * Month
	 */
	public static String month = "Month";

	/*
	 * Month to Date
	 */
	public static String monthToDate = "MonthToDate";

	/*
	 * Monthly
	 */
	public static String monthly = "Monthly";

	/*
	 * Months
	 */
	public static String months = "Months";

	/*
	 * More
	 */
	public static String more = "More";

	/*
	 * More Filters
	 */
	public static String moreFilters = "MoreFilters";

	/*
	 * More Help
	 */
	public static String moreHelp = "MoreHelp";

	/*
	 * More Info
	 */
	public static String moreInfo = "MoreInfo";

	/*
	 * Most Popular
	 */
	public static String mostPopular = "MostPopular";

	/*
	 * Move
	 */
	public static String move = "Move";

	/*
	 * Move Dashboard
	 */
	public static String moveDashboard = "MoveDashboard";

	/*
	 * Move Pin
	 */
	public static String movePin = "MovePin";

	/*
	 * Move to
	 */
	public static String moveTo = "MoveTo";

	/*
	 * Move to Data Catalog
	 */
	public static String moveToDataCatalog = "MoveToDataCatalog";

	/*
	 * Move to Workspace
	 */
	public static String moveToWorkspace = "MoveToWorkspace";

	/*
	 * Multi Dashboard Selection %1
	 */
	public static String multiDashboardSelection = "MultiDashboardSelection";

	/*
	 * Multiple
	 */
	public static String multiple = "Multiple";

	/*
	 * Multiple Selection
	 */
	public static String multipleSelection = "MultipleSelection";

	/*
	 * Multiple Selection Message
	 */
	public static String multipleSelectionMessage = "MultipleSelectionMessage";

	/*
	 * Mute Notifications
	 */
	public static String muteNotifications = "MuteNotifications";

	/*
	 * My Analytics
	 */
	public static String myAnalytics = "MyAnalytics";

	/*
	 * My Assigned Tasks Description
	 */
	public static String myAssignedTasksDescription = "MyAssignedTasksDescription";

	/*
	 * My Cloud Storage
	 */
	public static String myCloudStorage = "MyCloudStorage";

	/*
	 * My Dashboards
	 */
	public static String myDashboards = "MyDashboards";

	/*
	 * My Data Sources
	 */
	public static String myDataSources = "MyDataSources";

	/*
	 * My Favorite Dashboards
	 */
	public static String myFavoriteDashboards = "MyFavoriteDashboards";

	/*
	 * My N Fields
	 */
	public static String myNFields = "MyNFields";

	/*
	 * My N Types
	 */
	public static String myNTypes = "MyNTypes";

	/*
	 * My New Tasks
	 */
	public static String myNewTasks = "MyNewTasks";

	/*
	 * My Overview
	 */
	public static String myOverview = "MyOverview";

	/*
	 * My Overviews
	 */
	public static String myOverviews = "MyOverviews";

	/*
	 * My Pins
	 */
	public static String myPins = "MyPins";

	/*
	 * My Stuff
	 */
	public static String myStuff = "MyStuff";

	/*
	 * My Subscription Has Expired %@
	 */
	public static String mySubscriptionHasExpired = "MySubscriptionHasExpired";

	/*
	 * My Subscription Is Expiring Soon %@
	 */
	public static String mySubscriptionIsExpiringSoon = "MySubscriptionIsExpiringSoon";

	/*
	 * My Tasks
	 */
	public static String myTasks = "MyTasks";

	/*
	 * My Tasks Empty State Subtitle
	 */
	public static String myTasksEmptyStateSubtitle = "MyTasksEmptyStateSubtitle";

	/*
	 * My Tasks Empty State Title
	 */
	public static String myTasksEmptyStateTitle = "MyTasksEmptyStateTitle";

	/*
	 * My Templates
	 */
	public static String myTemplates = "MyTemplates";

	/*
	 * %1 Days Left
	 */
	public static String nDaysLeft = "NDaysLeft";

	/*
	 * %1 Days Overdue
	 */
	public static String nDaysOverdue = "NDaysOverdue";

	/*
	 * %1 Fields
	 */
	public static String nFields = "NFields";

	/*
	 * %1 Filters
	 */
	public static String nFilters = "NFilters";

	/*
	 * %1 Group Members %2
	 */
	public static String nGroupMembers = "NGroupMembers";

	/*
	 * %1 Locations
	 */
	public static String nLocations = "NLocations";

	/*
	 * %1 Members
	 */
	public static String nMembers = "NMembers";

	/*
	 * %1 Minutes Ago
	 */
	public static String nMinutesAgo = "NMinutesAgo";

	/*
	 * %1 of %2
	 */
	public static String nOfN = "NOfN";

	/*
	 * %1 Other Workspaces %2
	 */
	public static String nOtherWorkspaces = "NOtherWorkspaces";

	/*
	 * %1 Selected
	 */
	public static String nSelected = "NSelected";

	/*
	 * Name
	 */
	public static String name = "Name";

	/*
	 * Name Ascending
	 */
	public static String nameAscending = "NameAscending";

	/*
	 * Name Descending
	 */
	public static String nameDescending = "NameDescending";

	/*
	 * Name Field
	 */
	public static String nameField = "NameField";

	/*
	 * Name Your Group
	 */
	public static String nameYourGroup = "NameYourGroup";

	/*
	 * Name Your Subtask
	 */
	public static String nameYourSubtask = "NameYourSubtask";

	/*
	 * Name Your Task
	 */
	public static String nameYourTask = "NameYourTask";

	/*
	 * Name Your Topic
	 */
	public static String nameYourTopic = "NameYourTopic";

	/*
	 * Navigate Back
	 */
	public static String navigateBack = "NavigateBack";

	/*
	 * Navigate Forward
	 */
	public static String navigateForward = "NavigateForward";

	/*
	 * Navigate to URL
	 */
	public static String navigateToURL = "NavigateToURL";

	/*
	 * Need Permissions
	 */
	public static String needPermissions = "NeedPermissions";

	/*
	 * Negative Feedback Text Box Hint
	 */
	public static String negativeFeedbackTextBoxHint = "NegativeFeedbackTextBoxHint";

	/*
	 * Negative Numbers
	 */
	public static String negativeNumbers = "NegativeNumbers";

	/*
	 * Never Synced
	 */
	public static String neverSynced = "NeverSynced";

	/*
	 * New Calc Field
	 */
	public static String newCalcField = "NewCalcField";

	/*
	 * New Chat
	 */
	public static String newChat = "NewChat";

	/*
	 * New Dashboard
	 */
	public static String newDashboard = "NewDashboard";

	/*
	 * New Data Source
	 */
	public static String newDataSource = "NewDataSource";

	/*
	 * New Folder
	 */
	public static String newFolder = "NewFolder";

	/*
	 * New Folder Error Message
	 */
	public static String newFolderErrorMessage = "NewFolderErrorMessage";

	/*
	 * New Folder Success Message
	 */
	public static String newFolderSuccessMessage = "NewFolderSuccessMessage";

	/*
	 * New Group
	 */
	public static String newGroup = "NewGroup";

	/*
	 * New Keyword
	 */
	public static String newKeyword = "NewKeyword";

	/*
	 * New Label
	 */
	public static String newLabel = "NewLabel";

	/*
	 * New Link
	 */
	public static String newLink = "NewLink";

	/*
	 * New Option
	 */
	public static String newOption = "NewOption";

	/*
	 * New Textbox
	 */
	public static String newTextbox = "NewTextbox";

	/*
	 * New Visualization
	 */
	public static String newVisualization = "NewVisualization";

	/*
	 * New Workspace %1
	 */
	public static String newWorkspace = "NewWorkspace";

	/*
	 * New %1
	 */
	public static String newX = "NewX";

	/*
	 * Next
	 */
	public static String next = "Next";

	/*
	 * Next Document %1
	 */
	public static String nextDocument = "NextDocument";

	/*
	 * Next Document Tool Tip %1
	 */
	public static String nextDocumentToolTip = "NextDocumentToolTip";

	/*
	 * Next Hint Message %1 %2
	 */
	public static String nextHintMessage = "NextHintMessage";

	/*
	 * Next Month
	 */
	public static String nextMonth = "NextMonth";

	/*
	 * Next Quarter
	 */
	public static String nextQuarter = "NextQuarter";

	/*
	 * Next Year
	 */
	public static String nextYear = "NextYear";

	/*
	 * No
	 */
	public static String no = "No";

	/*
	 * No Access Data Title
	 */
	public static String noAccessDataTitle = "NoAccessDataTitle";

	/*
	 * No Access Task Location
	 */
	public static String noAccessTaskLocation = "NoAccessTaskLocation";

	/*
	 * No Account
	 */
	public static String noAccount = "NoAccount";

	/*
	 * No Accounts
	 */
	public static String noAccounts = "NoAccounts";

	/*
	 * No Assigned Tasks
	 */
	public static String noAssignedTasks = "NoAssignedTasks";

	/*
	 * No BigQuery Projects %@
	 */
	public static String noBigQueryProjects = "NoBigQueryProjects";

	/*
	 * No Cancel
	 */
	public static String noCancel = "NoCancel";

	/*
	 * No Content
	 */
	public static String noContent = "NoContent";

	/*
	 * No Credentials Configured
	 */
	public static String noCredentialsConfigured = "NoCredentialsConfigured";

	/*
	 * No Dashboard Updates
	 */
	public static String noDashboardUpdates = "NoDashboardUpdates";

	/*
	 * No Dashboards
	 */
	public static String noDashboards = "NoDashboards";

	/*
	 * No Dashboards Filter Description
	 */
	public static String noDashboardsFilterDescription = "NoDashboardsFilterDescription";

	/*
	 * No Dashboards Selection Description
	 */
	public static String noDashboardsSelectionDescription = "NoDashboardsSelectionDescription";

	/*
	 * No Data
	 */
	public static String noData = "NoData";

	/*
	 * No Data Dot World Datasets %@
	 */
	public static String noDataDotWorldDatasets = "NoDataDotWorldDatasets";

	/*
	 * No Data for Export
	 */
	public static String noDataForExport = "NoDataForExport";

	/*
	 * No Data for Export Message
	 */
	public static String noDataForExportMessage = "NoDataForExportMessage";

	/*
	 * No Data on Datasource Message Sub Title
	 */
	public static String noDataOnDatasourceMessageSubTitle = "NoDataOnDatasourceMessageSubTitle";

	/*
	 * No Data on Datasource Message Title
	 */
	public static String noDataOnDatasourceMessageTitle = "NoDataOnDatasourceMessageTitle";

	/*
	 * No Data on Datasource Tab Message Title
	 */
	public static String noDataOnDatasourceTabMessageTitle = "NoDataOnDatasourceTabMessageTitle";

	/*
	 * No Data Sources
	 */
	public static String noDataSources = "NoDataSources";

	/*
	 * No Data Sources SDK
	 */
	public static String noDataSourcesSDK = "NoDataSourcesSDK";

	/*
	 * No Data Sources Sub Title
	 */
	public static String noDataSourcesSubTitle = "NoDataSourcesSubTitle";

	/*
	 * No Databases for Catalog
	 */
	public static String noDatabasesForCatalog = "NoDatabasesForCatalog";

	/*
	 * No Datasource Updates
	 */
	public static String noDatasourceUpdates = "NoDatasourceUpdates";

	/*
	 * No Dates Assigned
	 */
	public static String noDatesAssigned = "NoDatesAssigned";

	/*
	 * No Dates Set
	 */
	public static String noDatesSet = "NoDatesSet";

	/*
	 * No Dates Supported
	 */
	public static String noDatesSupported = "NoDatesSupported";

	/*
	 * No Docs Matching Criteria %1
	 */
	public static String noDocsMatchingCriteria = "NoDocsMatchingCriteria";

	/*
	 * No Due Date
	 */
	public static String noDueDate = "NoDueDate";

	/*
	 * No Favorite Dashboards
	 */
	public static String noFavoriteDashboards = "NoFavoriteDashboards";

	/*
	 * No Favorite Dashboards Description
	 */
	public static String noFavoriteDashboardsDescription = "NoFavoriteDashboardsDescription";

	/*
	 * No Files Found Text
	 */
	public static String noFilesFoundText = "NoFilesFoundText";

	/*
	 * No Fill in Blank %1
	 */
	public static String noFillInBlank = "NoFillInBlank";

	/*
	 * No GA Account %@
	 */
	public static String noGAAccount = "NoGAAccount";

	/*
	 * No Highlight
	 */
	public static String noHighlight = "NoHighlight";

	/*
	 * No Limit
	 */
	public static String noLimit = "NoLimit";

	/*
	 * No Locations
	 */
	public static String noLocations = "NoLocations";

	/*
	 * No Logs Message
	 */
	public static String noLogsMessage = "NoLogsMessage";

	/*
	 * No Mention Notifications
	 */
	public static String noMentionNotifications = "NoMentionNotifications";

	/*
	 * No New Tasks
	 */
	public static String noNewTasks = "NoNewTasks";

	/*
	 * No Notifications
	 */
	public static String noNotifications = "NoNotifications";

	/*
	 * No Notifications Subtitle
	 */
	public static String noNotificationsSubtitle = "NoNotificationsSubtitle";

	/*
	 * No One Selected
	 */
	public static String noOneSelected = "NoOneSelected";

	/*
	 * No Overviews Subtitle
	 */
	public static String noOverviewsSubtitle = "NoOverviewsSubtitle";

	/*
	 * No Overviews Subtitle Read Only
	 */
	public static String noOverviewsSubtitleReadOnly = "NoOverviewsSubtitleReadOnly";

	/*
	 * No Overviews Title
	 */
	public static String noOverviewsTitle = "NoOverviewsTitle";

	/*
	 * No Parameters for Item
	 */
	public static String noParametersForItem = "NoParametersForItem";

	/*
	 * No Permission Message for Modifying Document Type %1
	 */
	public static String noPermissionMessageForModifyingDocumentType = "NoPermissionMessageForModifyingDocumentType";

	/*
	 * No Permissions to Save Fields to Library
	 */
	public static String noPermissionsToSaveFieldsToLibrary = "NoPermissionsToSaveFieldsToLibrary";

	/*
	 * No Permissions to Save Some Fields
	 */
	public static String noPermissionsToSaveSomeFields = "NoPermissionsToSaveSomeFields";

	/*
	 * No Permsission to Move Field Warning
	 */
	public static String noPermsissionToMoveFieldWarning = "NoPermsissionToMoveFieldWarning";

	/*
	 * No Pinned Items
	 */
	public static String noPinnedItems = "NoPinnedItems";

	/*
	 * No Preview Available
	 */
	public static String noPreviewAvailable = "NoPreviewAvailable";

	/*
	 * No Results
	 */
	public static String noResults = "NoResults";

	/*
	 * No Selection
	 */
	public static String noSelection = "NoSelection";

	/*
	 * No Start Date
	 */
	public static String noStartDate = "NoStartDate";

	/*
	 * No Subscriptions
	 */
	public static String noSubscriptions = "NoSubscriptions";

	/*
	 * No Tables Found
	 */
	public static String noTablesFound = "NoTablesFound";

	/*
	 * No Tasks
	 */
	public static String noTasks = "NoTasks";

	/*
	 * No Tasks Due Overdue
	 */
	public static String noTasksDueOverdue = "NoTasksDueOverdue";

	/*
	 * No Tasks Due This Month
	 */
	public static String noTasksDueThisMonth = "NoTasksDueThisMonth";

	/*
	 * No Tasks Due This Week
	 */
	public static String noTasksDueThisWeek = "NoTasksDueThisWeek";

	/*
	 * No Tasks Due Today
	 */
	public static String noTasksDueToday = "NoTasksDueToday";

	/*
	 * No Tasks Due Tomorrow
	 */
	public static String noTasksDueTomorrow = "NoTasksDueTomorrow";

	/*
	 * No Topics Message
	 */
	public static String noTopicsMessage = "NoTopicsMessage";

	/*
	 * No Unread Notifications
	 */
	public static String noUnreadNotifications = "NoUnreadNotifications";

	/*
	 * No Workspaces
	 */
	public static String noWorkspaces = "NoWorkspaces";

	/*
	 * No %@ Found
	 */
	public static String noXFound = "NoXFound";

	/*
	 * None
	 */
	public static String none = "None";

	/*
	 * Not
	 */
	public static String not = "Not";

	/*
	 * Not All Rows Shown Custom Message %P
	 */
	public static String notAllRowsShownCustomMessage = "NotAllRowsShownCustomMessage";

	/*
	 * Not Checked
	 */
	public static String notChecked = "NotChecked";

	/*
	 * Not Contains
	 */
	public static String notContains = "NotContains";

	/*
	 * Not Currently a Member of Workspace
	 */
	public static String notCurrentlyAMemberOfWorkspace = "NotCurrentlyAMemberOfWorkspace";

	/*
	 * Not Equals
	 */
	public static String notEquals = "NotEquals";

	/*
	 * Not Following
	 */
	public static String notFollowing = "NotFollowing";

	/*
	 * Not Found
	 */
	public static String notFound = "NotFound";

	/*
	 * Not in View
	 */
	public static String notInView = "NotInView";

	/*
	 * Not Set
	 */
	public static String notSet = "NotSet";

	/*
	 * Not Started
	 */
	public static String notStarted = "NotStarted";

	/*
	 * Not Supported
	 */
	public static String notSupported = "NotSupported";

	/*
	 * Nothing Selected
	 */
	public static String nothingSelected = "NothingSelected";

	/*
	 * Notification Language
	 */
	public static String notificationLanguage = "NotificationLanguage";

	/*
	 * Notification Settings %1
	 */
	public static String notificationSettings = "NotificationSettings";

	/*
	 * Notification Summary Task Assigned
	 */
	public static String notificationSummary_Task_Assigned = "NotificationSummary_Task_Assigned";

	/*
	 * Notification Summary Task Attachment Added
	 */
	public static String notificationSummary_Task_AttachmentAdded = "NotificationSummary_Task_AttachmentAdded";

	/*
	 * Notification Summary Task Attachment Removed
	 */
	public static String notificationSummary_Task_AttachmentRemoved = "NotificationSummary_Task_AttachmentRemoved";

	/*
	 * Notification Summary Task Dates Changed
	 */
	public static String notificationSummary_Task_DatesChanged = "NotificationSummary_Task_DatesChanged";

	/*
	 * Notification Summary Task Description Changed
	 */
	public static String notificationSummary_Task_DescriptionChanged = "NotificationSummary_Task_DescriptionChanged";

	/*
	 * Notification Summary Task Due Date Changed
	 */
	public static String notificationSummary_Task_DueDateChanged = "NotificationSummary_Task_DueDateChanged";

	/*
	 * Notification Summary Task Due Date Removed
	 */
	public static String notificationSummary_Task_DueDateRemoved = "NotificationSummary_Task_DueDateRemoved";

	/*
	 * Notification Summary Task Priority Changed
	 */
	public static String notificationSummary_Task_PriorityChanged = "NotificationSummary_Task_PriorityChanged";

	/*
	 * Notification Summary Task Start Date Changed
	 */
	public static String notificationSummary_Task_StartDateChanged = "NotificationSummary_Task_StartDateChanged";

	/*
	 * Notification Summary Task Start Date Removed
	 */
	public static String notificationSummary_Task_StartDateRemoved = "NotificationSummary_Task_StartDateRemoved";

	/*
	 * Notification Summary Task State Changed
	 */
	public static String notificationSummary_Task_StateChanged = "NotificationSummary_Task_StateChanged";

	/*
	 * Notification Summary Task Title Changed
	 */
	public static String notificationSummary_Task_TitleChanged = "NotificationSummary_Task_TitleChanged";

	/*
	 * Notification Summary Task Unassigned
	 */
	public static String notificationSummary_Task_Unassigned = "NotificationSummary_Task_Unassigned";

	/*
	 * Notification Summary Workspace Dates Changed
	 */
	public static String notificationSummary_Workspace_DatesChanged = "NotificationSummary_Workspace_DatesChanged";

	/*
	 * Notification Summary Workspace Dates Removed
	 */
	public static String notificationSummary_Workspace_DatesRemoved = "NotificationSummary_Workspace_DatesRemoved";

	/*
	 * Notification Summary Workspace End Date Changed
	 */
	public static String notificationSummary_Workspace_EndDateChanged = "NotificationSummary_Workspace_EndDateChanged";

	/*
	 * Notification Summary Workspace End Date Removed
	 */
	public static String notificationSummary_Workspace_EndDateRemoved = "NotificationSummary_Workspace_EndDateRemoved";

	/*
	 * Notification Summary Workspace Start Date Changed
	 */
	public static String notificationSummary_Workspace_StartDateChanged = "NotificationSummary_Workspace_StartDateChanged";

	/*
	 * Notification Summary Workspace Start Date Removed
	 */
	public static String notificationSummary_Workspace_StartDateRemoved = "NotificationSummary_Workspace_StartDateRemoved";

	/*
	 * Notification Summary Workspace Status Changed
	 */
	public static String notificationSummary_Workspace_StatusChanged = "NotificationSummary_Workspace_StatusChanged";

	/*
	 * Notification Template Settings Value Prefix
	 */
	public static String notificationTemplateSettings_Value_Prefix = "NotificationTemplateSettings_Value_Prefix";

	/*
	 * Notification Template Title Prefix
	 */
	public static String notificationTemplateTitlePrefix = "NotificationTemplateTitlePrefix";

	/*
	 * Notifications
	 */
	public static String notifications = "Notifications";

	/*
	 * Notifications Filter Content
	 */
	public static String notificationsFilter_Content = "NotificationsFilter_Content";

	/*
	 * Notifications Filter Dashboards
	 */
	public static String notificationsFilter_Dashboards = "NotificationsFilter_Dashboards";

	/*
	 * Notifications Filter Mentions
	 */
	public static String notificationsFilter_Mentions = "NotificationsFilter_Mentions";

	/*
	 * Notifications Filter Messages
	 */
	public static String notificationsFilter_Messages = "NotificationsFilter_Messages";

	/*
	 * Notifications Filter Sharing
	 */
	public static String notificationsFilter_Sharing = "NotificationsFilter_Sharing";

	/*
	 * Notifications Filter Tasks
	 */
	public static String notificationsFilter_Tasks = "NotificationsFilter_Tasks";

	/*
	 * Notifications Filter Workspaces and Projects
	 */
	public static String notificationsFilter_WorkspacesAndProjects = "NotificationsFilter_WorkspacesAndProjects";

	/*
	 * Notifications View Mark All Read
	 */
	public static String notificationsViewMarkAllRead = "NotificationsViewMarkAllRead";

	/*
	 * Notify
	 */
	public static String notify = "Notify";

	/*
	 * Notify Account Owner Hint Message
	 */
	public static String notifyAccountOwnerHintMessage = "NotifyAccountOwnerHintMessage";

	/*
	 * Notify Account Owner Message %@
	 */
	public static String notifyAccountOwnerMessage = "NotifyAccountOwnerMessage";

	/*
	 * Notify Account Owner No Provider Full Message %1 %2
	 */
	public static String notifyAccountOwnerNoProviderFullMessage = "NotifyAccountOwnerNoProviderFullMessage";

	/*
	 * Notify Account Owner No Provider Hint Message %1
	 */
	public static String notifyAccountOwnerNoProviderHintMessage = "NotifyAccountOwnerNoProviderHintMessage";

	/*
	 * Notify Account Owner No Provider Message %1 %2
	 */
	public static String notifyAccountOwnerNoProviderMessage = "NotifyAccountOwnerNoProviderMessage";

	/*
	 * Notify Me About Notifications %@
	 */
	public static String notifyMeAboutNotifications = "NotifyMeAboutNotifications";

	/*
	 * Notify Owner
	 */
	public static String notifyOwner = "NotifyOwner";

	/*
	 * Notify Owner Token Expired Message %@
	 */
	public static String notifyOwnerTokenExpiredMessage = "NotifyOwnerTokenExpiredMessage";

	/*
	 * Notify People
	 */
	public static String notifyPeople = "NotifyPeople";

	/*
	 * Notify Task Assignees
	 */
	public static String notifyTaskAssignees = "NotifyTaskAssignees";

	/*
	 * Notify the Owner
	 */
	public static String notifyTheOwner = "NotifyTheOwner";

	/*
	 * November
	 */
	public static String november = "November";

	/*
	 * Now
	 */
	public static String now = "Now";

	/*
	 * Number
	 */
	public static String number = "Number";

	/*
	 * Number Above Max Message
	 */
	public static String numberAboveMaxMessage = "NumberAboveMaxMessage";

	/*
	 * Number Below Min Message
	 */
	public static String numberBelowMinMessage = "NumberBelowMinMessage";

	/*
	 * Number Fields Alignment
	 */
	public static String numberFieldsAlignment = "NumberFieldsAlignment";

	/*
	 * Number of Connected Visualizations {0} {1}
	 */
	public static String numberOfConnectedVisualizations = "NumberOfConnectedVisualizations";

	/*
	 * Number Selected %1
	 */
	public static String numberSelected = "NumberSelected";

	/*
	 * O 365 Security
	 */
	public static String o365Security = "O365Security";

	/*
	 * O 365 Security Subtitle %@
	 */
	public static String o365SecuritySubtitle = "O365SecuritySubtitle";

	/*
	 * OAuth
	 */
	public static String oAuth = "OAuth";

	/*
	 * OAuth Account Details
	 */
	public static String oAuthAccountDetails = "OAuthAccountDetails";

	/*
	 * OAuth Additional Parameters
	 */
	public static String oAuthAdditionalParameters = "OAuthAdditionalParameters";

	/*
	 * OAuth Authenticate Url
	 */
	public static String oAuthAuthenticateUrl = "OAuthAuthenticateUrl";

	/*
	 * OAuth Client Id
	 */
	public static String oAuthClientId = "OAuthClientId";

	/*
	 * OAuth Client Secret
	 */
	public static String oAuthClientSecret = "OAuthClientSecret";

	/*
	 * OAuth Credential
	 */
	public static String oAuthCredential = "OAuthCredential";

	/*
	 * OAuth Credentials Invalid Url {0}
	 */
	public static String oAuthCredentialsInvalidUrl = "OAuthCredentialsInvalidUrl";

	/*
	 * OAuth Logout Url
	 */
	public static String oAuthLogoutUrl = "OAuthLogoutUrl";

	/*
	 * OAuth Redirect Url Info
	 */
	public static String oAuthRedirectUrlInfo = "OAuthRedirectUrlInfo";

	/*
	 * OAuth Resource
	 */
	public static String oAuthResource = "OAuthResource";

	/*
	 * OAuth Scope
	 */
	public static String oAuthScope = "OAuthScope";

	/*
	 * OAuth Token Url
	 */
	public static String oAuthTokenUrl = "OAuthTokenUrl";

	/*
	 * OData Description
	 */
	public static String oDataDescription = "ODataDescription";

	/*
	 * OData Entity Preview
	 */
	public static String oDataEntityPreview = "ODataEntityPreview";

	/*
	 * OData Function Preview
	 */
	public static String oDataFunctionPreview = "ODataFunctionPreview";

	/*
	 * OData Params Message
	 */
	public static String oDataParamsMessage = "ODataParamsMessage";

	/*
	 * OOB Template Sub Type Advert Spend
	 */
	public static String oOBTemplateSubType_AdvertSpend = "OOBTemplateSubType_AdvertSpend";

	/*
	 * OOB Template Sub Type Emails
	 */
	public static String oOBTemplateSubType_Emails = "OOBTemplateSubType_Emails";

	/*
	 * OOB Template Sub Type GENERAL
	 */
	public static String oOBTemplateSubType_GENERAL = "OOBTemplateSubType_GENERAL";

	/*
	 * OOB Template Sub Type Lead Perf
	 */
	public static String oOBTemplateSubType_LeadPerf = "OOBTemplateSubType_LeadPerf";

	/*
	 * OOB Template Sub Type Leads Sales
	 */
	public static String oOBTemplateSubType_LeadsSales = "OOBTemplateSubType_LeadsSales";

	/*
	 * OOB Template Sub Type PPC
	 */
	public static String oOBTemplateSubType_PPC = "OOBTemplateSubType_PPC";

	/*
	 * OOB Template Sub Type SEO
	 */
	public static String oOBTemplateSubType_SEO = "OOBTemplateSubType_SEO";

	/*
	 * OOB Template Sub Type Social
	 */
	public static String oOBTemplateSubType_Social = "OOBTemplateSubType_Social";

	/*
	 * OOB Template Sub Type Support Cases
	 */
	public static String oOBTemplateSubType_SupportCases = "OOBTemplateSubType_SupportCases";

	/*
	 * OOB Template Sub Type Ticketing Reports
	 */
	public static String oOBTemplateSubType_TicketingReports = "OOBTemplateSubType_TicketingReports";

	/*
	 * OOB Template Sub Type Website Perf
	 */
	public static String oOBTemplateSubType_WebsitePerf = "OOBTemplateSubType_WebsitePerf";

	/*
	 * Objects
	 */
	public static String objects = "Objects";

	/*
	 * October
	 */
	public static String october = "October";

	/*
	 * Offline Sync
	 */
	public static String offlineSync = "OfflineSync";

	/*
	 * Oh No
	 */
	public static String ohNo = "OhNo";

	/*
	 * Ok
	 */
	public static String ok = "Ok";

	/*
	 * Older
	 */
	public static String older = "Older";
	public static String laterThisWeek = "LaterThisWeek";
	public static String nextWeek = "NextWeek";
	public static String later = "Later";

	/*
	 * On Click Friendly
	 */
	public static String onClickFriendly = "OnClickFriendly";

	/*
	 * On Maximize Friendly
	 */
	public static String onMaximizeFriendly = "OnMaximizeFriendly";

	/*
	 * On Target
	 */
	public static String onTarget = "OnTarget";

	/*
	 * Onboarding Bubble Message 2
	 */
	public static String onboardingBubbleMessage2 = "OnboardingBubbleMessage2";

	/*
	 * Onboarding Bubble Message 3
	 */
	public static String onboardingBubbleMessage3 = "OnboardingBubbleMessage3";

	/*
	 * Onboarding Bubble Message 4
	 */
	public static String onboardingBubbleMessage4 = "OnboardingBubbleMessage4";

	/*
	 * Onboarding Bubble Message 5
	 */
	public static String onboardingBubbleMessage5 = "OnboardingBubbleMessage5";

	/*
	 * Onboarding Bubble Message 6
	 */
	public static String onboardingBubbleMessage6 = "OnboardingBubbleMessage6";

	/*
	 * Onboarding Bubble Task View Type Message
	 */
	public static String onboardingBubbleTaskViewTypeMessage = "OnboardingBubbleTaskViewTypeMessage";

	/*
	 * Onboarding Bubble Task View Type Title
	 */
	public static String onboardingBubbleTaskViewTypeTitle = "OnboardingBubbleTaskViewTypeTitle";

	/*
	 * Onboarding Bubble Title 2
	 */
	public static String onboardingBubbleTitle2 = "OnboardingBubbleTitle2";

	/*
	 * Onboarding Bubble Title 3
	 */
	public static String onboardingBubbleTitle3 = "OnboardingBubbleTitle3";

	/*
	 * Onboarding Bubble Title 4
	 */
	public static String onboardingBubbleTitle4 = "OnboardingBubbleTitle4";

	/*
	 * Onboarding Bubble Title 5
	 */
	public static String onboardingBubbleTitle5 = "OnboardingBubbleTitle5";

	/*
	 * Onboarding Bubble Title 6
	 */
	public static String onboardingBubbleTitle6 = "OnboardingBubbleTitle6";

	/*
	 * Onboarding Chat Add Member
	 */
	public static String onboardingChatAddMember = "OnboardingChatAddMember";

	/*
	 * Onboarding Chat Dock
	 */
	public static String onboardingChatDock = "OnboardingChatDock";

	/*
	 * Onboarding Content Copy Move Pins
	 */
	public static String onboardingContentCopyMovePins = "OnboardingContentCopyMovePins";

	/*
	 * Onboarding Content Create From Pin
	 */
	public static String onboardingContentCreateFromPin = "OnboardingContentCreateFromPin";

	/*
	 * Onboarding Content Drag Pins
	 */
	public static String onboardingContentDragPins = "OnboardingContentDragPins";

	/*
	 * Onboarding Create Default Project Tasks Title
	 */
	public static String onboardingCreateDefaultProjectTasksTitle = "OnboardingCreateDefaultProjectTasksTitle";

	/*
	 * Onboarding Create Project Message 1 %@
	 */
	public static String onboardingCreateProjectMessage1 = "OnboardingCreateProjectMessage1";

	/*
	 * Onboarding Create Project Message 2
	 */
	public static String onboardingCreateProjectMessage2 = "OnboardingCreateProjectMessage2";

	/*
	 * Onboarding Create Project Title %@
	 */
	public static String onboardingCreateProjectTitle = "OnboardingCreateProjectTitle";

	/*
	 * Onboarding Create Tasks Help Message
	 */
	public static String onboardingCreateTasksHelpMessage = "OnboardingCreateTasksHelpMessage";

	/*
	 * Onboarding Create Tasks Hint Text 1
	 */
	public static String onboardingCreateTasksHintText1 = "OnboardingCreateTasksHintText1";

	/*
	 * Onboarding Create Tasks Hint Text 2
	 */
	public static String onboardingCreateTasksHintText2 = "OnboardingCreateTasksHintText2";

	/*
	 * Onboarding Create Tasks Hint Text 3
	 */
	public static String onboardingCreateTasksHintText3 = "OnboardingCreateTasksHintText3";

	/*
	 * Onboarding Create Tasks Message 1
	 */
	public static String onboardingCreateTasksMessage1 = "OnboardingCreateTasksMessage1";

	/*
	 * Onboarding Create Tasks Title
	 */
	public static String onboardingCreateTasksTitle = "OnboardingCreateTasksTitle";

	/*
	 * Onboarding Data
	 */
	public static String onboardingData = "OnboardingData";

	/*
	 * Onboarding Default Project Name
	 */
	public static String onboardingDefaultProjectName = "OnboardingDefaultProjectName";

	/*
	 * Onboarding Discussion Task From Message
	 */
	public static String onboardingDiscussionTaskFromMessage = "OnboardingDiscussionTaskFromMessage";

	/*
	 * Onboarding Email Accept Button Text
	 */
	public static String onboardingEmailAcceptButtonText = "OnboardingEmailAcceptButtonText";

	/*
	 * Onboarding Email Address %@
	 */
	public static String onboardingEmailAddress = "OnboardingEmailAddress";

	/*
	 * Onboarding Email Message %1 %2
	 */
	public static String onboardingEmailMessage = "OnboardingEmailMessage";

	/*
	 * Onboarding Email Title %@
	 */
	public static String onboardingEmailTitle = "OnboardingEmailTitle";

	/*
	 * Onboarding Emily Explains Workspaces
	 */
	public static String onboardingEmilyExplainsWorkspaces = "OnboardingEmilyExplainsWorkspaces";

	/*
	 * Onboarding Empty Template Cell Title
	 */
	public static String onboardingEmptyTemplateCellTitle = "OnboardingEmptyTemplateCellTitle";

	/*
	 * Onboarding Finalize Analytics Message
	 */
	public static String onboardingFinalizeAnalyticsMessage = "OnboardingFinalizeAnalyticsMessage";

	/*
	 * Onboarding Finalize Congrats Label Text
	 */
	public static String onboardingFinalizeCongratsLabelText = "OnboardingFinalizeCongratsLabelText";

	/*
	 * Onboarding Finalize Management Message
	 */
	public static String onboardingFinalizeManagementMessage = "OnboardingFinalizeManagementMessage";

	/*
	 * Onboarding Finalize Setting Up Text
	 */
	public static String onboardingFinalizeSettingUpText = "OnboardingFinalizeSettingUpText";

	/*
	 * Onboarding Help Guides Title
	 */
	public static String onboardingHelpGuidesTitle = "OnboardingHelpGuidesTitle";

	/*
	 * Onboarding Invalid Email
	 */
	public static String onboardingInvalidEmail = "OnboardingInvalidEmail";

	/*
	 * Onboarding Invite Almost Done Alternate Text
	 */
	public static String onboardingInviteAlmostDoneAlternateText = "OnboardingInviteAlmostDoneAlternateText";

	/*
	 * Onboarding Invite Almost Done Text
	 */
	public static String onboardingInviteAlmostDoneText = "OnboardingInviteAlmostDoneText";

	/*
	 * Onboarding Invite Help Message
	 */
	public static String onboardingInviteHelpMessage = "OnboardingInviteHelpMessage";

	/*
	 * Onboarding Invite Hint Text %@
	 */
	public static String onboardingInviteHintText = "OnboardingInviteHintText";

	/*
	 * Onboarding Invite Subtitle
	 */
	public static String onboardingInviteSubtitle = "OnboardingInviteSubtitle";

	/*
	 * Onboarding Invite Title %@
	 */
	public static String onboardingInviteTitle = "OnboardingInviteTitle";

	/*
	 * Onboarding Objective Analytics
	 */
	public static String onboardingObjectiveAnalytics = "OnboardingObjectiveAnalytics";

	/*
	 * Onboarding Objective Chat
	 */
	public static String onboardingObjectiveChat = "OnboardingObjectiveChat";

	/*
	 * Onboarding Objective Message 1
	 */
	public static String onboardingObjectiveMessage1 = "OnboardingObjectiveMessage1";

	/*
	 * Onboarding Objective Message 2
	 */
	public static String onboardingObjectiveMessage2 = "OnboardingObjectiveMessage2";

	/*
	 * Onboarding Objective Projects
	 */
	public static String onboardingObjectiveProjects = "OnboardingObjectiveProjects";

	/*
	 * Onboarding Objective Teams
	 */
	public static String onboardingObjectiveTeams = "OnboardingObjectiveTeams";

	/*
	 * Onboarding Objective Title
	 */
	public static String onboardingObjectiveTitle = "OnboardingObjectiveTitle";

	/*
	 * Onboarding Other Department Hint Text
	 */
	public static String onboardingOtherDepartmentHintText = "OnboardingOtherDepartmentHintText";

	/*
	 * Onboarding Other Department Label
	 */
	public static String onboardingOtherDepartmentLabel = "OnboardingOtherDepartmentLabel";

	/*
	 * Onboarding Other Department Message 1
	 */
	public static String onboardingOtherDepartmentMessage1 = "OnboardingOtherDepartmentMessage1";

	/*
	 * Onboarding Other Department Title
	 */
	public static String onboardingOtherDepartmentTitle = "OnboardingOtherDepartmentTitle";

	/*
	 * Onboarding Other Industry Hint Text
	 */
	public static String onboardingOtherIndustryHintText = "OnboardingOtherIndustryHintText";

	/*
	 * Onboarding Other Industry Label
	 */
	public static String onboardingOtherIndustryLabel = "OnboardingOtherIndustryLabel";

	/*
	 * Onboarding Other Industry Message 1
	 */
	public static String onboardingOtherIndustryMessage1 = "OnboardingOtherIndustryMessage1";

	/*
	 * Onboarding Other Industry Title
	 */
	public static String onboardingOtherIndustryTitle = "OnboardingOtherIndustryTitle";

	/*
	 * Onboarding Project Name Hint Text
	 */
	public static String onboardingProjectNameHintText = "OnboardingProjectNameHintText";

	/*
	 * Onboarding Select Department Message 1
	 */
	public static String onboardingSelectDepartmentMessage1 = "OnboardingSelectDepartmentMessage1";

	/*
	 * Onboarding Select Department Title
	 */
	public static String onboardingSelectDepartmentTitle = "OnboardingSelectDepartmentTitle";

	/*
	 * Onboarding Select Industry Message 1
	 */
	public static String onboardingSelectIndustryMessage1 = "OnboardingSelectIndustryMessage1";

	/*
	 * Onboarding Select Industry Title
	 */
	public static String onboardingSelectIndustryTitle = "OnboardingSelectIndustryTitle";

	/*
	 * Onboarding Select Template Message 1
	 */
	public static String onboardingSelectTemplateMessage1 = "OnboardingSelectTemplateMessage1";

	/*
	 * Onboarding Select Template Title
	 */
	public static String onboardingSelectTemplateTitle = "OnboardingSelectTemplateTitle";

	/*
	 * Onboarding Task Dependencies
	 */
	public static String onboardingTaskDependencies = "OnboardingTaskDependencies";

	/*
	 * Onboarding Task Fields
	 */
	public static String onboardingTaskFields = "OnboardingTaskFields";

	/*
	 * Onboarding Task Group by
	 */
	public static String onboardingTaskGroupBy = "OnboardingTaskGroupBy";

	/*
	 * Onboarding Task List
	 */
	public static String onboardingTaskList = "OnboardingTaskList";

	/*
	 * Onboarding Task Move
	 */
	public static String onboardingTaskMove = "OnboardingTaskMove";

	/*
	 * Onboarding Task Sections
	 */
	public static String onboardingTaskSections = "OnboardingTaskSections";

	/*
	 * Onboarding Task View Type
	 */
	public static String onboardingTaskViewType = "OnboardingTaskViewType";

	/*
	 * Onboarding Tour Groups Message
	 */
	public static String onboardingTourGroupsMessage = "OnboardingTourGroupsMessage";

	/*
	 * Onboarding User Info Workspace
	 */
	public static String onboardingUserInfoWorkspace = "OnboardingUserInfoWorkspace";

	/*
	 * Onboarding User Info Workspace Hint Text
	 */
	public static String onboardingUserInfoWorkspaceHintText = "OnboardingUserInfoWorkspaceHintText";

	/*
	 * Onboarding Welcome Analytics Title 1
	 */
	public static String onboardingWelcomeAnalyticsTitle1 = "OnboardingWelcomeAnalyticsTitle1";

	/*
	 * Onboarding Welcome Analytics Title 2
	 */
	public static String onboardingWelcomeAnalyticsTitle2 = "OnboardingWelcomeAnalyticsTitle2";

	/*
	 * Onboarding Welcome Analytics Title 3
	 */
	public static String onboardingWelcomeAnalyticsTitle3 = "OnboardingWelcomeAnalyticsTitle3";

	/*
	 * Onboarding Welcome Management Message 1
	 */
	public static String onboardingWelcomeManagementMessage1 = "OnboardingWelcomeManagementMessage1";

	/*
	 * Onboarding Welcome Management Message 2
	 */
	public static String onboardingWelcomeManagementMessage2 = "OnboardingWelcomeManagementMessage2";

	/*
	 * Onboarding Welcome Management Message 3
	 */
	public static String onboardingWelcomeManagementMessage3 = "OnboardingWelcomeManagementMessage3";

	/*
	 * Onboarding Welcome Management Title 1
	 */
	public static String onboardingWelcomeManagementTitle1 = "OnboardingWelcomeManagementTitle1";

	/*
	 * Onboarding Welcome Management Title 2
	 */
	public static String onboardingWelcomeManagementTitle2 = "OnboardingWelcomeManagementTitle2";

	/*
	 * Onboarding Welcome Management Title 3
	 */
	public static String onboardingWelcomeManagementTitle3 = "OnboardingWelcomeManagementTitle3";

	/*
	 * Onboarding Welcome Message
	 */
	public static String onboardingWelcomeMessage = "OnboardingWelcomeMessage";

	/*
	 * Onboarding Welcome Title
	 */
	public static String onboardingWelcomeTitle = "OnboardingWelcomeTitle";

	/*
	 * Onboarding Welcome to Slingshot Message
	 */
	public static String onboardingWelcomeToSlingshotMessage = "OnboardingWelcomeToSlingshotMessage";

	/*
	 * Onboarding Welcome User %1
	 */
	public static String onboardingWelcomeUser = "OnboardingWelcomeUser";

	/*
	 * One Day
	 */
	public static String oneDay = "OneDay";

	/*
	 * One Day Left
	 */
	public static String oneDayLeft = "OneDayLeft";

	/*
	 * One Day Overdue
	 */
	public static String oneDayOverdue = "OneDayOverdue";

	/*
	 * One Filter
	 */
	public static String oneFilter = "OneFilter";

	/*
	 * One Minute Ago
	 */
	public static String oneMinuteAgo = "OneMinuteAgo";

	/*
	 * One New Update
	 */
	public static String oneNewUpdate = "OneNewUpdate";

	/*
	 * OneNote
	 */
	public static String oneNote = "OneNote";

	/*
	 * One Other Workspace
	 */
	public static String oneOtherWorkspace = "OneOtherWorkspace";

	/*
	 * Only Members Within Your Org Are Allowed
	 */
	public static String onlyMembersWithinYourOrgAreAllowed = "OnlyMembersWithinYourOrgAreAllowed";

	/*
	 * Only Members Within Your Org Are Allowed Error
	 */
	public static String onlyMembersWithinYourOrgAreAllowedError = "OnlyMembersWithinYourOrgAreAllowedError";

	/*
	 * Only When Has Values
	 */
	public static String onlyWhenHasValues = "OnlyWhenHasValues";

	/*
	 * Only You
	 */
	public static String onlyYou = "OnlyYou";

	/*
	 * Opacity
	 */
	public static String opacity = "Opacity";

	/*
	 * Open
	 */
	public static String open = "Open";

	/*
	 * Open AI Guides %1
	 */
	public static String openAIGuides = "OpenAIGuides";

	/*
	 * Open AI Notifications %1
	 */
	public static String openAINotifications = "OpenAINotifications";

	/*
	 * Open Document %@
	 */
	public static String openDocument = "OpenDocument";

	/*
	 * Open File in App Error Message Subtitle
	 */
	public static String openFileInAppErrorMessageSubtitle = "OpenFileInAppErrorMessageSubtitle";

	/*
	 * Open File in App Error Message Title %@
	 */
	public static String openFileInAppErrorMessageTitle = "OpenFileInAppErrorMessageTitle";

	/*
	 * Open File in App Error Message with Access Title
	 */
	public static String openFileInAppErrorMessageWithAccessTitle = "OpenFileInAppErrorMessageWithAccessTitle";

	/*
	 * Open File Picker
	 */
	public static String openFilePicker = "OpenFilePicker";

	/*
	 * Open File Provider Error Message %@
	 */
	public static String openFileProviderErrorMessage = "OpenFileProviderErrorMessage";

	/*
	 * Open Files
	 */
	public static String openFiles = "OpenFiles";

	/*
	 * Open General Settings
	 */
	public static String openGeneralSettings = "OpenGeneralSettings";

	/*
	 * Open in New Window
	 */
	public static String openInNewWindow = "OpenInNewWindow";

	/*
	 * Open in Web
	 */
	public static String openInWeb = "OpenInWeb";

	/*
	 * Open Settings Dropdown
	 */
	public static String openSettingsDropdown = "OpenSettingsDropdown";

	/*
	 * Open Text
	 */
	public static String openText = "OpenText";

	/*
	 * Open User Profile
	 */
	public static String openUserProfile = "OpenUserProfile";

	/*
	 * Opened Browser Login
	 */
	public static String openedBrowserLogin = "OpenedBrowserLogin";

	/*
	 * Operator
	 */
	public static String operator = "Operator";

	/*
	 * Option
	 */
	public static String option = "Option";

	/*
	 * Option N
	 */
	public static String optionN = "OptionN";

	/*
	 * Optional Value
	 */
	public static String optionalValue = "OptionalValue";

	/*
	 * Or
	 */
	public static String or = "Or";

	/*
	 * Or Contact Support
	 */
	public static String orContactSupport = "OrContactSupport";

	/*
	 * Or Lower
	 */
	public static String orLower = "OrLower";

	/*
	 * Or Other Account
	 */
	public static String orOtherAccount = "OrOtherAccount";

	/*
	 * Or Pin
	 */
	public static String orPin = "OrPin";

	/*
	 * Or Upper
	 */
	public static String orUpper = "OrUpper";

	/*
	 * Order
	 */
	public static String order = "Order";

	/*
	 * Org Dashboards
	 */
	public static String orgDashboards = "OrgDashboards";

	/*
	 * Org Exists Invite Failed Title
	 */
	public static String orgExistsInviteFailedTitle = "OrgExistsInviteFailedTitle";

	/*
	 * Org Invite Desc
	 */
	public static String orgInviteDesc = "OrgInviteDesc";

	/*
	 * Org Invite Ignore Desc %@
	 */
	public static String orgInviteIgnoreDesc = "OrgInviteIgnoreDesc";

	/*
	 * Org Invite Ignore Title
	 */
	public static String orgInviteIgnoreTitle = "OrgInviteIgnoreTitle";

	/*
	 * Org Invite Title
	 */
	public static String orgInviteTitle = "OrgInviteTitle";

	/*
	 * Org Name Exists Invite Failed Title %@
	 */
	public static String orgNameExistsInviteFailedTitle = "OrgNameExistsInviteFailedTitle";

	/*
	 * Org Name Invite Title %@
	 */
	public static String orgNameInviteTitle = "OrgNameInviteTitle";

	/*
	 * Org Repo Read Only
	 */
	public static String orgRepoReadOnly = "OrgRepoReadOnly";

	/*
	 * Org Templates
	 */
	public static String orgTemplates = "OrgTemplates";

	/*
	 * Org Templates Description
	 */
	public static String orgTemplatesDescription = "OrgTemplatesDescription";

	/*
	 * Org Updated
	 */
	public static String orgUpdated = "OrgUpdated";

	/*
	 * Organization
	 */
	public static String organization = "Organization";

	/*
	 * Organizations
	 */
	public static String organizations = "Organizations";

	/*
	 * Orientation
	 */
	public static String orientation = "Orientation";

	/*
	 * Original Field Name %@
	 */
	public static String originalFieldName = "OriginalFieldName";

	/*
	 * Original with Data Type %1 %2
	 */
	public static String originalWithDataType = "OriginalWithDataType";

	/*
	 * Original Without Data Type %@
	 */
	public static String originalWithoutDataType = "OriginalWithoutDataType";

	/*
	 * Other
	 */
	public static String other = "Other";

	/*
	 * Other Content
	 */
	public static String otherContent = "OtherContent";

	/*
	 * Others
	 */
	public static String others = "Others";

	/*
	 * Output
	 */
	public static String output = "Output";

	/*
	 * Oval
	 */
	public static String oval = "Oval";

	/*
	 * Overdue
	 */
	public static String overdue = "Overdue";

	/*
	 * Overview
	 */
	public static String overview = "Overview";

	/*
	 * Overview Name
	 */
	public static String overviewName = "OverviewName";

	/*
	 * Overview Pins
	 */
	public static String overviewPins = "OverviewPins";

	/*
	 * Overview Pins Template Description
	 */
	public static String overviewPinsTemplateDescription = "OverviewPinsTemplateDescription";

	/*
	 * Overview Template Description
	 */
	public static String overviewTemplateDescription = "OverviewTemplateDescription";

	/*
	 * Overview Widget
	 */
	public static String overviewWidget = "OverviewWidget";

	/*
	 * Overview Widget Drag Info Message
	 */
	public static String overviewWidgetDragInfoMessage = "OverviewWidgetDragInfoMessage";

	/*
	 * Overview Widget Drag Info Title
	 */
	public static String overviewWidgetDragInfoTitle = "OverviewWidgetDragInfoTitle";

	/*
	 * Overview Widget Updated
	 */
	public static String overviewWidgetUpdated = "OverviewWidgetUpdated";

	/*
	 * Overview Widgets
	 */
	public static String overviewWidgets = "OverviewWidgets";

	/*
	 * Overviews
	 */
	public static String overviews = "Overviews";

	/*
	 * Overviews Add Widget Header
	 */
	public static String overviewsAddWidgetHeader = "OverviewsAddWidgetHeader";

	/*
	 * Overviews Empty State Subtitle
	 */
	public static String overviewsEmptyStateSubtitle = "OverviewsEmptyStateSubtitle";

	/*
	 * Overviews Empty State Title
	 */
	public static String overviewsEmptyStateTitle = "OverviewsEmptyStateTitle";

	/*
	 * Owner
	 */
	public static String owner = "Owner";

	/*
	 * Owner Already Denied Request to Unarchive %@
	 */
	public static String ownerAlreadyDeniedRequestToUnarchive = "OwnerAlreadyDeniedRequestToUnarchive";

	/*
	 * Owner Already Granted Request to Unarchive %@
	 */
	public static String ownerAlreadyGrantedRequestToUnarchive = "OwnerAlreadyGrantedRequestToUnarchive";

	/*
	 * Owner Ascending
	 */
	public static String ownerAscending = "OwnerAscending";

	/*
	 * Owner Denied Request to Unarchive %@
	 */
	public static String ownerDeniedRequestToUnarchive = "OwnerDeniedRequestToUnarchive";

	/*
	 * Owner Descending
	 */
	public static String ownerDescending = "OwnerDescending";

	/*
	 * Owner Required %1 %2
	 */
	public static String ownerRequired = "OwnerRequired";

	/*
	 * Owner Role Description
	 */
	public static String ownerRoleDescription = "OwnerRoleDescription";

	/*
	 * Owner Sharing Role Description
	 */
	public static String ownerSharingRoleDescription = "OwnerSharingRoleDescription";

	/*
	 * PDF
	 */
	public static String PDF = "PDF";

	/*
	 * PDF Export
	 */
	public static String pDFExport = "PDFExport";

	/*
	 * Page
	 */
	public static String page = "Page";

	/*
	 * Page of Page
	 */
	public static String pageOfPage = "PageOfPage";

	/*
	 * Pages
	 */
	public static String pages = "Pages";

	/*
	 * Parameter Mapped to Date Filter
	 */
	public static String parameterMappedToDateFilter = "ParameterMappedToDateFilter";

	/*
	 * Parameters
	 */
	public static String parameters = "Parameters";

	/*
	 * Parameters and Data
	 */
	public static String parametersAndData = "ParametersAndData";

	/*
	 * Password
	 */
	public static String password = "Password";

	/*
	 * Paste
	 */
	public static String paste = "Paste";

	/*
	 * Paste Tool Tip
	 */
	public static String pasteToolTip = "PasteToolTip";

	/*
	 * Paywall Hit Subtitle %1
	 */
	public static String paywallHitSubtitle = "PaywallHitSubtitle";

	/*
	 * Paywall Hit Subtitle Purchase
	 */
	public static String paywallHitSubtitlePurchase = "PaywallHitSubtitlePurchase";

	/*
	 * Paywall Hit Subtitle Trial %1
	 */
	public static String paywallHitSubtitleTrial = "PaywallHitSubtitleTrial";

	/*
	 * Paywall Hit Title
	 */
	public static String paywallHitTitle = "PaywallHitTitle";

	/*
	 * Paywall Upgrade to Create Workspace Sub Text
	 */
	public static String paywallUpgradeToCreateWorkspaceSubText = "PaywallUpgradeToCreateWorkspaceSubText";

	/*
	 * Pending
	 */
	public static String pending = "Pending";

	/*
	 * People
	 */
	public static String people = "People";

	/*
	 * People From
	 */
	public static String peopleFrom = "PeopleFrom";

	/*
	 * Percent
	 */
	public static String percent = "Percent";

	/*
	 * Percentage
	 */
	public static String percentage = "Percentage";

	/*
	 * Percentage Distribution
	 */
	public static String percentageDistribution = "PercentageDistribution";

	/*
	 * Permissions
	 */
	public static String permissions = "Permissions";

	/*
	 * Permissions Updated
	 */
	public static String permissionsUpdated = "PermissionsUpdated";

	/*
	 * Permissions Warning Info
	 */
	public static String permissionsWarningInfo = "PermissionsWarningInfo";

	/*
	 * Personal
	 */
	public static String personal = "Personal";

	/*
	 * Personal Org
	 */
	public static String personalOrg = "PersonalOrg";

	/*
	 * Personal Templates
	 */
	public static String personalTemplates = "PersonalTemplates";

	/*
	 * Phone Number
	 */
	public static String phoneNumber = "PhoneNumber";

	/*
	 * Phone Number Added to Clipboard
	 */
	public static String phoneNumberAddedToClipboard = "PhoneNumberAddedToClipboard";

	/*
	 * Photo
	 */
	public static String photo = "Photo";

	/*
	 * Photo Updated
	 */
	public static String photoUpdated = "PhotoUpdated";

	/*
	 * Pick a Data Source
	 */
	public static String pickADataSource = "PickADataSource";

	/*
	 * Pick a Tool
	 */
	public static String pickATool = "PickATool";

	/*
	 * Pick Blocking Tasks
	 */
	public static String pickBlockingTasks = "PickBlockingTasks";

	/*
	 * Pick Button Action Title
	 */
	public static String pickButtonActionTitle = "PickButtonActionTitle";

	/*
	 * Pick Date
	 */
	public static String pickDate = "PickDate";

	/*
	 * Pick From Library
	 */
	public static String pickFromLibrary = "PickFromLibrary";

	/*
	 * Pick Task Field Title
	 */
	public static String pickTaskFieldTitle = "PickTaskFieldTitle";

	/*
	 * Pick Waiting on Tasks
	 */
	public static String pickWaitingOnTasks = "PickWaitingOnTasks";

	/*
	 * Picker and More Locations
	 */
	public static String pickerAndMoreLocations = "PickerAndMoreLocations";

	/*
	 * Pie
	 */
	public static String pie = "Pie";

	/*
	 * Pin
	 */
	public static String pin = "Pin";

	/*
	 * Pin Add Members Access Text
	 */
	public static String pinAddMembersAccessText = "PinAddMembersAccessText";

	/*
	 * Pin Chat Tooltip
	 */
	public static String pinChatTooltip = "PinChatTooltip";

	/*
	 * Pin Failed Multiple Files
	 */
	public static String pinFailedMultipleFiles = "PinFailedMultipleFiles";

	/*
	 * Pin Failed Permission Message
	 */
	public static String pinFailedPermissionMessage = "PinFailedPermissionMessage";

	/*
	 * Pin Failed Single File
	 */
	public static String pinFailedSingleFile = "PinFailedSingleFile";

	/*
	 * Pin From Dashboard
	 */
	public static String pinFromDashboard = "PinFromDashboard";

	/*
	 * Pin From Dashboard Description
	 */
	public static String pinFromDashboardDescription = "PinFromDashboardDescription";

	/*
	 * Pin Link
	 */
	public static String pinLink = "PinLink";

	/*
	 * Pin Permissions Warning Info
	 */
	public static String pinPermissionsWarningInfo = "PinPermissionsWarningInfo";

	/*
	 * Pin Section
	 */
	public static String pinSection = "PinSection";

	/*
	 * Pin to Board
	 */
	public static String pinToBoard = "PinToBoard";

	/*
	 * Pinned by
	 */
	public static String pinnedBy = "PinnedBy";

	/*
	 * Pinned on
	 */
	public static String pinnedOn = "PinnedOn";

	/*
	 * Pinning
	 */
	public static String pinning = "Pinning";

	/*
	 * Pins
	 */
	public static String pins = "Pins";

	/*
	 * Pins Empty Subtitle Can Edit
	 */
	public static String pinsEmptySubtitleCanEdit = "PinsEmptySubtitleCanEdit";

	/*
	 * Pins List
	 */
	public static String pinsList = "PinsList";

	/*
	 * Pins Lists
	 */
	public static String pinsLists = "PinsLists";

	/*
	 * Pins Overview Description
	 */
	public static String pinsOverviewDescription = "PinsOverviewDescription";

	/*
	 * Pins Widget
	 */
	public static String pinsWidget = "PinsWidget";

	/*
	 * Plus More
	 */
	public static String plusMore = "PlusMore";

	/*
	 * Plus %1 More
	 */
	public static String plusNMore = "PlusNMore";

	/*
	 * Portrait
	 */
	public static String portrait = "Portrait";

	/*
	 * Position
	 */
	public static String position = "Position";

	/*
	 * Post Summary
	 */
	public static String postSummary = "PostSummary";

	/*
	 * Post Transformation Empty Result
	 */
	public static String postTransformationEmptyResult = "PostTransformationEmptyResult";

	/*
	 * Post Transformation Invalid Visualization
	 */
	public static String postTransformationInvalidVisualization = "PostTransformationInvalidVisualization";

	/*
	 * Post Transformation Single Measure Required
	 */
	public static String postTransformationSingleMeasureRequired = "PostTransformationSingleMeasureRequired";

	/*
	 * Power Law Fit
	 */
	public static String powerLawFit = "PowerLawFit";

	/*
	 * PowerPoint
	 */
	public static String powerPoint = "PowerPoint";

	/*
	 * PowerPoint Export
	 */
	public static String powerPointExport = "PowerPointExport";

	/*
	 * Powered by
	 */
	public static String poweredBy = "PoweredBy";

	/*
	 * Prev
	 */
	public static String prev = "Prev";

	/*
	 * Prevent Public Permissions
	 */
	public static String preventPublicPermissions = "PreventPublicPermissions";

	/*
	 * Prevented by Organization Admin
	 */
	public static String preventedByOrganizationAdmin = "PreventedByOrganizationAdmin";

	/*
	 * Preview
	 */
	public static String preview = "Preview";

	/*
	 * Preview Data
	 */
	public static String previewData = "PreviewData";

	/*
	 * Preview Table
	 */
	public static String previewTable = "PreviewTable";

	/*
	 * Previous
	 */
	public static String previous = "Previous";

	/*
	 * Previous Conversations
	 */
	public static String previousConversations = "PreviousConversations";

	/*
	 * Previous Document %1
	 */
	public static String previousDocument = "PreviousDocument";

	/*
	 * Previous Document Tool Tip %1
	 */
	public static String previousDocumentToolTip = "PreviousDocumentToolTip";

	/*
	 * Previous Month
	 */
	public static String previousMonth = "PreviousMonth";

	/*
	 * Previous Quarter
	 */
	public static String previousQuarter = "PreviousQuarter";

	/*
	 * Previous Year
	 */
	public static String previousYear = "PreviousYear";

	/*
	 * Priority
	 */
	public static String priority = "Priority";

	/*
	 * Privacy
	 */
	public static String privacy = "Privacy";

	/*
	 * Privacy Policy
	 */
	public static String privacyPolicy = "PrivacyPolicy";

	/*
	 * Private Chat Empty State Subtitle
	 */
	public static String privateChatEmptyStateSubtitle = "PrivateChatEmptyStateSubtitle";

	/*
	 * Private Chat Empty State Title
	 */
	public static String privateChatEmptyStateTitle = "PrivateChatEmptyStateTitle";

	/*
	 * Private Chat New Chat Empty State Subtitle
	 */
	public static String privateChatNewChatEmptyStateSubtitle = "PrivateChatNewChatEmptyStateSubtitle";

	/*
	 * Private Cloud Storage
	 */
	public static String privateCloudStorage = "PrivateCloudStorage";

	/*
	 * Product for Platform %1 %2
	 */
	public static String productForPlatform = "ProductForPlatform";

	/*
	 * Productivity Boost
	 */
	public static String productivityBoost = "ProductivityBoost";

	/*
	 * Profile Information
	 */
	public static String profileInformation = "ProfileInformation";

	/*
	 * Profile Percent Complete %@
	 */
	public static String profilePercentComplete = "ProfilePercentComplete";

	/*
	 * Proj Widget Incomplete Tasks Desc
	 */
	public static String projWidgetIncompleteTasksDesc = "ProjWidgetIncompleteTasksDesc";

	/*
	 * Project
	 */
	public static String project = "Project";

	/*
	 * Project Creation Block Subtitle
	 */
	public static String projectCreationBlockSubtitle = "ProjectCreationBlockSubtitle";

	/*
	 * Project Creation Block Title
	 */
	public static String projectCreationBlockTitle = "ProjectCreationBlockTitle";

	/*
	 * Project Dashboards
	 */
	public static String projectDashboards = "ProjectDashboards";

	/*
	 * Project Owner Role Tooltip
	 */
	public static String projectOwnerRoleTooltip = "ProjectOwnerRoleTooltip";

	/*
	 * Project Widget Timeline Description
	 */
	public static String projectWidgetTimelineDescription = "ProjectWidgetTimelineDescription";

	/*
	 * Projected Due Date
	 */
	public static String projectedDueDate = "ProjectedDueDate";

	/*
	 * Projected Start Date
	 */
	public static String projectedStartDate = "ProjectedStartDate";

	/*
	 * Projects
	 */
	public static String projects = "Projects";

	/*
	 * Provider
	 */
	public static String provider = "Provider";

	/*
	 * Provider Account Disconnected %1 %2
	 */
	public static String providerAccountDisconnected = "ProviderAccountDisconnected";

	/*
	 * Provider Cannot Be Detected
	 */
	public static String providerCannotBeDetected = "ProviderCannotBeDetected";

	/*
	 * Provider Files Title %@
	 */
	public static String providerFilesTitle = "ProviderFilesTitle";

	/*
	 * Provider Grant Access
	 */
	public static String providerGrantAccess = "ProviderGrantAccess";

	/*
	 * Provider Grant Access Hint Message %@
	 */
	public static String providerGrantAccessHintMessage = "ProviderGrantAccessHintMessage";

	/*
	 * Provider Grant Access No Provider Full Message
	 */
	public static String providerGrantAccessNoProviderFullMessage = "ProviderGrantAccessNoProviderFullMessage";

	/*
	 * Provider Grant Access No Provider Hint Message %@
	 */
	public static String providerGrantAccessNoProviderHintMessage = "ProviderGrantAccessNoProviderHintMessage";

	/*
	 * Provider Grant Access No Provider Message %1 %2
	 */
	public static String providerGrantAccessNoProviderMessage = "ProviderGrantAccessNoProviderMessage";

	/*
	 * Provider Multiple Grant Access Hint Message
	 */
	public static String providerMultipleGrantAccessHintMessage = "ProviderMultipleGrantAccessHintMessage";

	/*
	 * Public Datasets
	 */
	public static String publicDatasets = "PublicDatasets";

	/*
	 * Public Permission Description
	 */
	public static String publicPermissionDescription = "PublicPermissionDescription";

	/*
	 * Public Permission Title
	 */
	public static String publicPermissionTitle = "PublicPermissionTitle";

	/*
	 * Public Preview Has Ended
	 */
	public static String publicPreviewHasEnded = "PublicPreviewHasEnded";

	/*
	 * Public Preview Has Ended Explanation
	 */
	public static String publicPreviewHasEndedExplanation = "PublicPreviewHasEndedExplanation";

	/*
	 * Purchase Connection Error %@
	 */
	public static String purchaseConnectionError = "PurchaseConnectionError";

	/*
	 * Purchase Failed %@
	 */
	public static String purchaseFailed = "PurchaseFailed";

	/*
	 * Purchase Fetch Products Failed %@
	 */
	public static String purchaseFetchProductsFailed = "PurchaseFetchProductsFailed";

	/*
	 * Purchase Fetch Subscription Failed %1 %2
	 */
	public static String purchaseFetchSubscriptionFailed = "PurchaseFetchSubscriptionFailed";

	/*
	 * Purchase License
	 */
	public static String purchaseLicense = "PurchaseLicense";

	/*
	 * Purchase Product %@
	 */
	public static String purchaseProduct = "PurchaseProduct";

	/*
	 * Purchase Receipt Validation Failed %@
	 */
	public static String purchaseReceiptValidationFailed = "PurchaseReceiptValidationFailed";

	/*
	 * Purchase Restore Failed %@
	 */
	public static String purchaseRestoreFailed = "PurchaseRestoreFailed";

	/*
	 * Purchase Restore Found No Subscriptions %@
	 */
	public static String purchaseRestoreFoundNoSubscriptions = "PurchaseRestoreFoundNoSubscriptions";

	/*
	 * Purchase Trial Offer %1 %2
	 */
	public static String purchaseTrialOffer = "PurchaseTrialOffer";

	/*
	 * Quadratic Fit
	 */
	public static String quadraticFit = "QuadraticFit";

	/*
	 * Quarter Display String %1 %2
	 */
	public static String quarterDisplayString = "QuarterDisplayString";

	/*
	 * Quarter
	 */
	public static String quarter = "Quarter";

	/*
	 * Quarter to Date
	 */
	public static String quarterToDate = "QuarterToDate";

	/*
	 * Quartic Fit
	 */
	public static String quarticFit = "QuarticFit";

	/*
	 * Query Result Location
	 */
	public static String queryResultLocation = "QueryResultLocation";

	/*
	 * QuickBooks All Entities
	 */
	public static String quickBooksAllEntities = "QuickBooksAllEntities";

	/*
	 * QuickBooks Common Entities
	 */
	public static String quickBooksCommonEntities = "QuickBooksCommonEntities";

	/*
	 * QuickBooks Description
	 */
	public static String quickBooksDescription = "QuickBooksDescription";

	/*
	 * QuickBooks Screen Title
	 */
	public static String quickBooksScreenTitle = "QuickBooksScreenTitle";

	/*
	 * Range Date From Greater to Error
	 */
	public static String rangeDateFromGreaterToError = "RangeDateFromGreaterToError";

	/*
	 * Range Date Under 31 Days Error
	 */
	public static String rangeDateUnder31DaysError = "RangeDateUnder31DaysError";

	/*
	 * Range of Values
	 */
	public static String rangeOfValues = "RangeOfValues";

	/*
	 * Rating
	 */
	public static String rating = "Rating";

	/*
	 * Rating Tooltip Update
	 */
	public static String ratingTooltipUpdate = "RatingTooltipUpdate";

	/*
	 * Raw Values
	 */
	public static String rawValues = "RawValues";

	/*
	 * Reach Out to Owner
	 */
	public static String reachOutToOwner = "ReachOutToOwner";

	/*
	 * Read Only
	 */
	public static String readOnly = "ReadOnly";

	/*
	 * Reassign Workspace Owner
	 */
	public static String reassignWorkspaceOwner = "ReassignWorkspaceOwner";

	/*
	 * Recent
	 */
	public static String recent = "Recent";

	/*
	 * Recents
	 */
	public static String recents = "Recents";

	/*
	 * Recoverable Exception Sub Title
	 */
	public static String recoverableExceptionSubTitle = "RecoverableExceptionSubTitle";

	/*
	 * Recoverable Exception Title
	 */
	public static String recoverableExceptionTitle = "RecoverableExceptionTitle";

	/*
	 * Rectangle
	 */
	public static String rectangle = "Rectangle";

	/*
	 * Red
	 */
	public static String red = "Red";

	/*
	 * Redo
	 */
	public static String redo = "Redo";

	/*
	 * Redshift Description
	 */
	public static String redshiftDescription = "RedshiftDescription";

	/*
	 * References
	 */
	public static String references = "References";

	/*
	 * Refine by Header
	 */
	public static String refineByHeader = "RefineByHeader";

	/*
	 * Refresh
	 */
	public static String refresh = "Refresh";

	/*
	 * Refresh After Minutes %@
	 */
	public static String refreshAfterMinutes = "RefreshAfterMinutes";

	/*
	 * Refresh by Day
	 */
	public static String refreshByDay = "RefreshByDay";

	/*
	 * Refresh by Hour
	 */
	public static String refreshByHour = "RefreshByHour";

	/*
	 * Refresh by Minute
	 */
	public static String refreshByMinute = "RefreshByMinute";

	/*
	 * Refresh by Week
	 */
	public static String refreshByWeek = "RefreshByWeek";

	/*
	 * Refresh Data
	 */
	public static String refreshData = "RefreshData";

	/*
	 * Refresh Every Time Is Opened
	 */
	public static String refreshEveryTimeIsOpened = "RefreshEveryTimeIsOpened";

	/*
	 * Refresh Subscription
	 */
	public static String refreshSubscription = "RefreshSubscription";

	/*
	 * Refreshing Subscription
	 */
	public static String refreshingSubscription = "RefreshingSubscription";

	/*
	 * Regenerate
	 */
	public static String regenerate = "Regenerate";

	/*
	 * Regular
	 */
	public static String regular = "Regular";

	/*
	 * Reject Dashboard Action
	 */
	public static String rejectDashboardAction = "RejectDashboardAction";

	/*
	 * Rejected Dashbords Section Name
	 */
	public static String rejectedDashbordsSectionName = "RejectedDashbordsSectionName";

	/*
	 * Reload
	 */
	public static String reload = "Reload";

	/*
	 * Reload and Send Report
	 */
	public static String reloadAndSendReport = "ReloadAndSendReport";

	/*
	 * Remaining Time
	 */
	public static String remainingTime = "RemainingTime";

	/*
	 * Remap Manually
	 */
	public static String remapManually = "RemapManually";

	/*
	 * Remember
	 */
	public static String remember = "Remember";

	/*
	 * Remember My Choice
	 */
	public static String rememberMyChoice = "RememberMyChoice";

	/*
	 * Remove
	 */
	public static String remove = "Remove";

	/*
	 * Remove Attachment
	 */
	public static String removeAttachment = "RemoveAttachment";

	/*
	 * Remove Bookmark
	 */
	public static String removeBookmark = "RemoveBookmark";

	/*
	 * Remove Bookmark Message
	 */
	public static String removeBookmarkMessage = "RemoveBookmarkMessage";

	/*
	 * Remove Favorite
	 */
	public static String removeFavorite = "RemoveFavorite";

	/*
	 * Remove Filter
	 */
	public static String removeFilter = "RemoveFilter";

	/*
	 * Remove From Task
	 */
	public static String removeFromTask = "RemoveFromTask";

	/*
	 * Remove List Entries
	 */
	public static String removeListEntries = "RemoveListEntries";

	/*
	 * Remove Member
	 */
	public static String removeMember = "RemoveMember";

	/*
	 * Remove Member From Group Chat Question %1
	 */
	public static String removeMemberFromGroupChatQuestion = "RemoveMemberFromGroupChatQuestion";

	/*
	 * Remove Member From Group Chat Title %1
	 */
	public static String removeMemberFromGroupChatTitle = "RemoveMemberFromGroupChatTitle";

	/*
	 * Remove Member From Share Document Message %@
	 */
	public static String removeMemberFromShareDocumentMessage = "RemoveMemberFromShareDocumentMessage";

	/*
	 * Remove Member From Workspace Message
	 */
	public static String removeMemberFromWorkspaceMessage = "RemoveMemberFromWorkspaceMessage";

	/*
	 * Remove Myself
	 */
	public static String removeMyself = "RemoveMyself";

	/*
	 * Remove Shortcut
	 */
	public static String removeShortcut = "RemoveShortcut";

	/*
	 * Removed Member From Group Chat
	 */
	public static String removedMemberFromGroupChat = "RemovedMemberFromGroupChat";

	/*
	 * Removed You From Group Chat
	 */
	public static String removedYouFromGroupChat = "RemovedYouFromGroupChat";

	/*
	 * Rename
	 */
	public static String rename = "Rename";

	/*
	 * Rename Workspace
	 */
	public static String renameWorkspace = "RenameWorkspace";

	/*
	 * Renew Now
	 */
	public static String renewNow = "RenewNow";

	/*
	 * Replace
	 */
	public static String replace = "Replace";

	/*
	 * Replace Data Source
	 */
	public static String replaceDataSource = "ReplaceDataSource";

	/*
	 * Replace Data Source Confirmation
	 */
	public static String replaceDataSourceConfirmation = "ReplaceDataSourceConfirmation";

	/*
	 * Replace Data Source Empty
	 */
	public static String replaceDataSourceEmpty = "ReplaceDataSourceEmpty";

	/*
	 * Replace Data Source Title Source
	 */
	public static String replaceDataSourceTitleSource = "ReplaceDataSourceTitleSource";

	/*
	 * Replace Data Source Title Target
	 */
	public static String replaceDataSourceTitleTarget = "ReplaceDataSourceTitleTarget";

	/*
	 * Report False
	 */
	public static String reportFalse = "ReportFalse";

	/*
	 * Report Preview
	 */
	public static String reportPreview = "ReportPreview";

	/*
	 * Report True
	 */
	public static String reportTrue = "ReportTrue";

	/*
	 * Reporting Multiple Values
	 */
	public static String reportingMultipleValues = "ReportingMultipleValues";

	/*
	 * Reporting Services Preview
	 */
	public static String reportingServicesPreview = "ReportingServicesPreview";

	/*
	 * Reporting Set Up
	 */
	public static String reportingSetUp = "ReportingSetUp";

	/*
	 * Request Access Help Label
	 */
	public static String requestAccessHelpLabel = "RequestAccessHelpLabel";

	/*
	 * Request Access Message %1
	 */
	public static String requestAccessMessage = "RequestAccessMessage";

	/*
	 * Request Access Title
	 */
	public static String requestAccessTitle = "RequestAccessTitle";

	/*
	 * Request Consent
	 */
	public static String requestConsent = "RequestConsent";

	/*
	 * Request Sent
	 */
	public static String requestSent = "RequestSent";

	/*
	 * Request to Share
	 */
	public static String requestToShare = "RequestToShare";

	/*
	 * Request Unarchive
	 */
	public static String requestUnarchive = "RequestUnarchive";

	/*
	 * Required
	 */
	public static String required = "Required";

	/*
	 * Required Selection
	 */
	public static String requiredSelection = "RequiredSelection";

	/*
	 * Required Selection Message
	 */
	public static String requiredSelectionMessage = "RequiredSelectionMessage";

	/*
	 * Resend Invite
	 */
	public static String resendInvite = "ResendInvite";

	/*
	 * Resend Request
	 */
	public static String resendRequest = "ResendRequest";

	/*
	 * Reset
	 */
	public static String reset = "Reset";

	/*
	 * Reset Emily Notifications
	 */
	public static String resetEmilyNotifications = "ResetEmilyNotifications";

	/*
	 * Reset Field to Default
	 */
	public static String resetFieldToDefault = "ResetFieldToDefault";

	/*
	 * Reset Guides
	 */
	public static String resetGuides = "ResetGuides";

	/*
	 * Reset to Default
	 */
	public static String resetToDefault = "ResetToDefault";

	/*
	 * Reset Zoom
	 */
	public static String resetZoom = "ResetZoom";

	/*
	 * Resource Url Not Found %@
	 */
	public static String resourceUrlNotFound = "ResourceUrlNotFound";

	/*
	 * Response Source
	 */
	public static String responseSource = "ResponseSource";

	/*
	 * Rest API No Parameters
	 */
	public static String restAPINoParameters = "RestAPINoParameters";

	/*
	 * Rest Api Description
	 */
	public static String restApiDescription = "RestApiDescription";

	/*
	 * Rest Connections
	 */
	public static String restConnections = "RestConnections";

	/*
	 * Rest Preview
	 */
	public static String restPreview = "RestPreview";

	/*
	 * Restore Purchases
	 */
	public static String restorePurchases = "RestorePurchases";

	/*
	 * Restrict Users in Org Title
	 */
	public static String restrictUsersInOrgTitle = "RestrictUsersInOrgTitle";

	/*
	 * Restricted Sign In Title
	 */
	public static String restrictedSignInTitle = "RestrictedSignInTitle";

	/*
	 * Restricted Sign In Subtitle
	 */
	public static String restrictedSignInSubtitle = "RestrictedSignInSubtitle";

	/*
	 * Result Lower Case
	 */
	public static String resultLowerCase = "ResultLowerCase";

	/*
	 * Result Type
	 */
	public static String resultType = "ResultType";

	/*
	 * Resulting Table
	 */
	public static String resultingTable = "ResultingTable";

	/*
	 * Results Lower Case
	 */
	public static String resultsLowerCase = "ResultsLowerCase";

	/*
	 * Retry
	 */
	public static String retry = "Retry";

	/*
	 * Reveal AI Card
	 */
	public static String revealAICard = "RevealAICard";

	/*
	 * Reveal AI Cards
	 */
	public static String revealAICards = "RevealAICards";

	/*
	 * Reveal Add New Data Agent
	 */
	public static String revealAddNewDataAgent = "RevealAddNewDataAgent";

	/*
	 * Reveal Data Agent Connected %@
	 */
	public static String revealDataAgentConnected = "RevealDataAgentConnected";

	/*
	 * Reveal Data Agent Connecting
	 */
	public static String revealDataAgentConnecting = "RevealDataAgentConnecting";

	/*
	 * Reveal Data Agent Edit Subtitle
	 */
	public static String revealDataAgentEditSubtitle = "RevealDataAgentEditSubtitle";

	/*
	 * Reveal Data Agent Edit Title
	 */
	public static String revealDataAgentEditTitle = "RevealDataAgentEditTitle";

	/*
	 * Reveal Data Agent Name Hint
	 */
	public static String revealDataAgentNameHint = "RevealDataAgentNameHint";

	/*
	 * Reveal Data Agent Not Connected
	 */
	public static String revealDataAgentNotConnected = "RevealDataAgentNotConnected";

	/*
	 * Reveal Data Catalog
	 */
	public static String revealDataCatalog = "RevealDataCatalog";

	/*
	 * Reveal Data Catalog Certification Summary Subtitle
	 */
	public static String revealDataCatalogCertificationSummarySubtitle = "RevealDataCatalogCertificationSummarySubtitle";

	/*
	 * Reveal Data Catalog Certification Summary Title
	 */
	public static String revealDataCatalogCertificationSummaryTitle = "RevealDataCatalogCertificationSummaryTitle";

	/*
	 * Reveal Data Catalog Data Source Copy %@
	 */
	public static String revealDataCatalogDataSourceCopy = "RevealDataCatalogDataSourceCopy";

	/*
	 * Reveal Data Catalog Edit Source Settings
	 */
	public static String revealDataCatalogEditSourceSettings = "RevealDataCatalogEditSourceSettings";

	/*
	 * Reveal Data Catalog Item
	 */
	public static String revealDataCatalogItem = "RevealDataCatalogItem";

	/*
	 * Reveal Data Catalog More Section Title
	 */
	public static String revealDataCatalogMoreSectionTitle = "RevealDataCatalogMoreSectionTitle";

	/*
	 * Reveal Data Catalog Navbar Title
	 */
	public static String revealDataCatalogNavbarTitle = "RevealDataCatalogNavbarTitle";

	/*
	 * Reveal Data Catalog Pending Review Dashboards Folder
	 */
	public static String revealDataCatalogPendingReviewDashboardsFolder = "RevealDataCatalogPendingReviewDashboardsFolder";

	/*
	 * Reveal Data Catalog Pending Review Dashboards List
	 */
	public static String revealDataCatalogPendingReviewDashboardsList = "RevealDataCatalogPendingReviewDashboardsList";

	/*
	 * Reveal Data Catalog Pending Review Data Sources List
	 */
	public static String revealDataCatalogPendingReviewDataSourcesList = "RevealDataCatalogPendingReviewDataSourcesList";

	/*
	 * Reveal Data Catalog Summary Subtitle
	 */
	public static String revealDataCatalogSummarySubtitle = "RevealDataCatalogSummarySubtitle";

	/*
	 * Reveal Data Catalog Updated Recently Title
	 */
	public static String revealDataCatalogUpdatedRecentlyTitle = "RevealDataCatalogUpdatedRecentlyTitle";

	/*
	 * Reveal Demo
	 */
	public static String revealDemo = "RevealDemo";

	/*
	 * Reveal Demo Sign Up to Create and Share
	 */
	public static String revealDemoSignUpToCreateAndShare = "RevealDemoSignUpToCreateAndShare";

	/*
	 * Reveal Demo Signup Sub Title
	 */
	public static String revealDemoSignupSubTitle = "RevealDemoSignupSubTitle";

	/*
	 * Reveal Demo Welcome
	 */
	public static String revealDemoWelcome = "RevealDemoWelcome";

	/*
	 * Reveal Metadata All Dimensions
	 */
	public static String revealMetadataAllDimensions = "RevealMetadataAllDimensions";

	/*
	 * Reveal Metadata All Fields
	 */
	public static String revealMetadataAllFields = "RevealMetadataAllFields";

	/*
	 * Reveal Metadata All Measures
	 */
	public static String revealMetadataAllMeasures = "RevealMetadataAllMeasures";

	/*
	 * Reveal Metadata Description Hint
	 */
	public static String revealMetadataDescriptionHint = "RevealMetadataDescriptionHint";

	/*
	 * Reveal Metadata Edit Business Info
	 */
	public static String revealMetadataEditBusinessInfo = "RevealMetadataEditBusinessInfo";

	/*
	 * Reveal Metadata Edit Data Source Title
	 */
	public static String revealMetadataEditDataSourceTitle = "RevealMetadataEditDataSourceTitle";

	/*
	 * Reveal Metadata Example Formatted Value %@
	 */
	public static String revealMetadataExampleFormattedValue = "RevealMetadataExampleFormattedValue";

	/*
	 * Reveal Metadata Field Description Hint
	 */
	public static String revealMetadataFieldDescriptionHint = "RevealMetadataFieldDescriptionHint";

	/*
	 * Reveal Metadata Hidden Fields
	 */
	public static String revealMetadataHiddenFields = "RevealMetadataHiddenFields";

	/*
	 * Reveal Metadata Hide This Item
	 */
	public static String revealMetadataHideThisItem = "RevealMetadataHideThisItem";

	/*
	 * Reveal Metadata Modified Fields
	 */
	public static String revealMetadataModifiedFields = "RevealMetadataModifiedFields";

	/*
	 * Reveal Metadata Override Formatting
	 */
	public static String revealMetadataOverrideFormatting = "RevealMetadataOverrideFormatting";

	/*
	 * Reveal Metadata Preview Catalog Info
	 */
	public static String revealMetadataPreviewCatalogInfo = "RevealMetadataPreviewCatalogInfo";

	/*
	 * Reveal Metadata Preview Original
	 */
	public static String revealMetadataPreviewOriginal = "RevealMetadataPreviewOriginal";

	/*
	 * Reveal Metadata Reset to Original
	 */
	public static String revealMetadataResetToOriginal = "RevealMetadataResetToOriginal";

	/*
	 * Reveal Metadata Show This Item
	 */
	public static String revealMetadataShowThisItem = "RevealMetadataShowThisItem";

	/*
	 * Reveal Metadata Switch Advanced
	 */
	public static String revealMetadataSwitchAdvanced = "RevealMetadataSwitchAdvanced";

	/*
	 * Reveal Metadata Unmodified Fields
	 */
	public static String revealMetadataUnmodifiedFields = "RevealMetadataUnmodifiedFields";

	/*
	 * Reveal Metadata Visible Dimensions
	 */
	public static String revealMetadataVisibleDimensions = "RevealMetadataVisibleDimensions";

	/*
	 * Reveal Metadata Visible Fields
	 */
	public static String revealMetadataVisibleFields = "RevealMetadataVisibleFields";

	/*
	 * Reveal Metadata Visible Measures
	 */
	public static String revealMetadataVisibleMeasures = "RevealMetadataVisibleMeasures";

	/*
	 * Reveal Overview Template Configure Message
	 */
	public static String revealOverviewTemplateConfigureMessage = "RevealOverviewTemplateConfigureMessage";

	/*
	 * Reveal Overview Template Configure Read Only Message
	 */
	public static String revealOverviewTemplateConfigureReadOnlyMessage = "RevealOverviewTemplateConfigureReadOnlyMessage";

	/*
	 * Reveal Overview Template Configure Title
	 */
	public static String revealOverviewTemplateConfigureTitle = "RevealOverviewTemplateConfigureTitle";

	/*
	 * Reveal SDK Trial
	 */
	public static String revealSDKTrial = "RevealSDKTrial";

	/*
	 * Reveal SDK Unlicensed
	 */
	public static String revealSDKUnlicensed = "RevealSDKUnlicensed";

	/*
	 * Reveal Sample Data
	 */
	public static String revealSampleData = "RevealSampleData";

	/*
	 * Reveal Trial Length
	 */
	public static String revealTrialLength = "RevealTrialLength";

	/*
	 * Reveal URL
	 */
	public static String revealURL = "RevealURL";

	/*
	 * Reveal URL Help
	 */
	public static String revealURLHelp = "RevealURLHelp";

	/*
	 * Reveal Unlock
	 */
	public static String revealUnlock = "RevealUnlock";

	/*
	 * Reveal Widget Visualization Not Found
	 */
	public static String revealWidgetVisualizationNotFound = "RevealWidgetVisualizationNotFound";

	/*
	 * Reveal Widget Visualization Not Found Detail
	 */
	public static String revealWidgetVisualizationNotFoundDetail = "RevealWidgetVisualizationNotFoundDetail";

	/*
	 * Reveal Widget Visualization Not Found Detail Edit
	 */
	public static String revealWidgetVisualizationNotFoundDetailEdit = "RevealWidgetVisualizationNotFoundDetailEdit";

	/*
	 * Review Changes
	 */
	public static String reviewChanges = "ReviewChanges";

	/*
	 * Review Selected Items
	 */
	public static String reviewSelectedItems = "ReviewSelectedItems";

	/*
	 * Reviewing %1 of %2
	 */
	public static String reviewingXofY = "ReviewingXofY";

	/*
	 * Revoke Question Title %@
	 */
	public static String revokeQuestionTitle = "RevokeQuestionTitle";

	/*
	 * Rich Text Add Url Button Title
	 */
	public static String richTextAddUrlButtonTitle = "RichTextAddUrlButtonTitle";

	/*
	 * Rich Text Add Url Title
	 */
	public static String richTextAddUrlTitle = "RichTextAddUrlTitle";

	/*
	 * Rich Text Edit Url Button Title
	 */
	public static String richTextEditUrlButtonTitle = "RichTextEditUrlButtonTitle";

	/*
	 * Rich Text Edit Url Title
	 */
	public static String richTextEditUrlTitle = "RichTextEditUrlTitle";

	/*
	 * Rich Text Field Image Only
	 */
	public static String richTextFieldImageOnly = "RichTextFieldImageOnly";

	/*
	 * Rich Text Popup Hint Text
	 */
	public static String richTextPopupHintText = "RichTextPopupHintText";

	/*
	 * Rich Text Tool Bar Button Tool Tip Bold
	 */
	public static String richTextToolBarButtonToolTipBold = "RichTextToolBarButtonToolTipBold";

	/*
	 * Rich Text Tool Bar Button Tool Tip Italic
	 */
	public static String richTextToolBarButtonToolTipItalic = "RichTextToolBarButtonToolTipItalic";

	/*
	 * Rich Text Tool Bar Button Tool Tip Strikethrough
	 */
	public static String richTextToolBarButtonToolTipStrikethrough = "RichTextToolBarButtonToolTipStrikethrough";

	/*
	 * Rich Text Tool Bar Button Tool Tip Underline
	 */
	public static String richTextToolBarButtonToolTipUnderline = "RichTextToolBarButtonToolTipUnderline";

	/*
	 * Rich Text Toolbar Align Center
	 */
	public static String richTextToolbarAlignCenter = "RichTextToolbarAlignCenter";

	/*
	 * Rich Text Toolbar Align Left
	 */
	public static String richTextToolbarAlignLeft = "RichTextToolbarAlignLeft";

	/*
	 * Rich Text Toolbar Align Right
	 */
	public static String richTextToolbarAlignRight = "RichTextToolbarAlignRight";

	/*
	 * Rich Text Toolbar Alignment
	 */
	public static String richTextToolbarAlignment = "RichTextToolbarAlignment";

	/*
	 * Rich Text Toolbar Bold
	 */
	public static String richTextToolbarBold = "RichTextToolbarBold";

	/*
	 * Rich Text Toolbar Bulleted List
	 */
	public static String richTextToolbarBulletedList = "RichTextToolbarBulletedList";

	/*
	 * Rich Text Toolbar Clear Formatting
	 */
	public static String richTextToolbarClearFormatting = "RichTextToolbarClearFormatting";

	/*
	 * Rich Text Toolbar Decrease Indent
	 */
	public static String richTextToolbarDecreaseIndent = "RichTextToolbarDecreaseIndent";

	/*
	 * Rich Text Toolbar Divider
	 */
	public static String richTextToolbarDivider = "RichTextToolbarDivider";

	/*
	 * Rich Text Toolbar Emoji
	 */
	public static String richTextToolbarEmoji = "RichTextToolbarEmoji";

	/*
	 * Rich Text Toolbar Font Color
	 */
	public static String richTextToolbarFontColor = "RichTextToolbarFontColor";

	/*
	 * Rich Text Toolbar Font Size
	 */
	public static String richTextToolbarFontSize = "RichTextToolbarFontSize";

	/*
	 * Rich Text Toolbar Font Style
	 */
	public static String richTextToolbarFontStyle = "RichTextToolbarFontStyle";

	/*
	 * Rich Text Toolbar Heading 1
	 */
	public static String richTextToolbarHeading1 = "RichTextToolbarHeading1";

	/*
	 * Rich Text Toolbar Heading 2
	 */
	public static String richTextToolbarHeading2 = "RichTextToolbarHeading2";

	/*
	 * Rich Text Toolbar Heading 3
	 */
	public static String richTextToolbarHeading3 = "RichTextToolbarHeading3";

	/*
	 * Rich Text Toolbar Highlight
	 */
	public static String richTextToolbarHighlight = "RichTextToolbarHighlight";

	/*
	 * Rich Text Toolbar Increase Indent
	 */
	public static String richTextToolbarIncreaseIndent = "RichTextToolbarIncreaseIndent";

	/*
	 * Rich Text Toolbar Indent
	 */
	public static String richTextToolbarIndent = "RichTextToolbarIndent";

	/*
	 * Rich Text Toolbar Italic
	 */
	public static String richTextToolbarItalic = "RichTextToolbarItalic";

	/*
	 * Rich Text Toolbar Large
	 */
	public static String richTextToolbarLarge = "RichTextToolbarLarge";

	/*
	 * Rich Text Toolbar Lists
	 */
	public static String richTextToolbarLists = "RichTextToolbarLists";

	/*
	 * Rich Text Toolbar Medium
	 */
	public static String richTextToolbarMedium = "RichTextToolbarMedium";

	/*
	 * Rich Text Toolbar Monospace
	 */
	public static String richTextToolbarMonospace = "RichTextToolbarMonospace";

	/*
	 * Rich Text Toolbar Numbered List
	 */
	public static String richTextToolbarNumberedList = "RichTextToolbarNumberedList";

	/*
	 * Rich Text Toolbar Paragraph
	 */
	public static String richTextToolbarParagraph = "RichTextToolbarParagraph";

	/*
	 * Rich Text Toolbar Redo
	 */
	public static String richTextToolbarRedo = "RichTextToolbarRedo";

	/*
	 * Rich Text Toolbar Small
	 */
	public static String richTextToolbarSmall = "RichTextToolbarSmall";

	/*
	 * Rich Text Toolbar Strike Through
	 */
	public static String richTextToolbarStrikeThrough = "RichTextToolbarStrikeThrough";

	/*
	 * Rich Text Toolbar URL
	 */
	public static String richTextToolbarURL = "RichTextToolbarURL";

	/*
	 * Rich Text Toolbar Underline
	 */
	public static String richTextToolbarUnderline = "RichTextToolbarUnderline";

	/*
	 * Rich Text Toolbar Undo
	 */
	public static String richTextToolbarUndo = "RichTextToolbarUndo";

	/*
	 * Right
	 */
	public static String right = "Right";

	/*
	 * Rule
	 */
	public static String rule = "Rule";

	/*
	 * Rule Group
	 */
	public static String ruleGroup = "RuleGroup";

	/*
	 * Rule Value
	 */
	public static String ruleValue = "RuleValue";

	/*
	 * SID
	 */
	public static String SID = "SID";

	/*
	 * SQL Database Not Found %@
	 */
	public static String sQLDatabaseNotFound = "SQLDatabaseNotFound";

	/*
	 * SQL No Data Catalog Found
	 */
	public static String sQLNoDataCatalogFound = "SQLNoDataCatalogFound";

	/*
	 * SQL No Database Selected
	 */
	public static String sQLNoDatabaseSelected = "SQLNoDatabaseSelected";

	/*
	 * SQL No Databases Found
	 */
	public static String sQLNoDatabasesFound = "SQLNoDatabasesFound";

	/*
	 * SQL No Databases Found Subtitle
	 */
	public static String sQLNoDatabasesFoundSubtitle = "SQLNoDatabasesFoundSubtitle";

	/*
	 * SQL Server Short Key
	 */
	public static String sQLServerShortKey = "SQLServerShortKey";

	/*
	 * SQL Servers
	 */
	public static String sQLServers = "SQLServers";

	/*
	 * SSAS Catalog Not Found %@
	 */
	public static String sSASCatalogNotFound = "SSASCatalogNotFound";

	/*
	 * SSAS Description
	 */
	public static String sSASDescription = "SSASDescription";

	/*
	 * SSAS No Catalog Selected
	 */
	public static String sSASNoCatalogSelected = "SSASNoCatalogSelected";

	/*
	 * SSAS Provider Short Key
	 */
	public static String sSASProviderShortKey = "SSASProviderShortKey";

	/*
	 * SSRS Description
	 */
	public static String sSRSDescription = "SSRSDescription";

	/*
	 * SSRS Provider Short Key
	 */
	public static String sSRSProviderShortKey = "SSRSProviderShortKey";

	/*
	 * Sales Force Marketing Cloud Add Account
	 */
	public static String salesForceMarketingCloudAddAccount = "SalesForceMarketingCloudAddAccount";

	/*
	 * Sales Force Marketing Cloud Tenant Subdomain
	 */
	public static String salesForceMarketingCloudTenantSubdomain = "SalesForceMarketingCloudTenantSubdomain";

	/*
	 * Sales Force Params Message
	 */
	public static String salesForceParamsMessage = "SalesForceParamsMessage";

	/*
	 * Sales Force Report Preview
	 */
	public static String salesForceReportPreview = "SalesForceReportPreview";

	/*
	 * Salesforce All Objects
	 */
	public static String salesforceAllObjects = "SalesforceAllObjects";

	/*
	 * Salesforce All Reports
	 */
	public static String salesforceAllReports = "SalesforceAllReports";

	/*
	 * Salesforce Common Objects
	 */
	public static String salesforceCommonObjects = "SalesforceCommonObjects";

	/*
	 * Salesforce Marketing Cloud Description
	 */
	public static String salesforceMarketingCloudDescription = "SalesforceMarketingCloudDescription";

	/*
	 * Salesforce Marketing Cloud Short Title
	 */
	public static String salesforceMarketingCloudShortTitle = "SalesforceMarketingCloudShortTitle";

	/*
	 * Same Email Message
	 */
	public static String sameEmailMessage = "SameEmailMessage";

	/*
	 * Sample
	 */
	public static String sample = "Sample";

	/*
	 * Sample Data
	 */
	public static String sampleData = "SampleData";

	/*
	 * Sample Data Message
	 */
	public static String sampleDataMessage = "SampleDataMessage";

	/*
	 * Sample Table
	 */
	public static String sampleTable = "SampleTable";

	/*
	 * Samples
	 */
	public static String samples = "Samples";

	/*
	 * Save
	 */
	public static String save = "Save";

	/*
	 * Save and Close
	 */
	public static String saveAndClose = "SaveAndClose";

	/*
	 * Save As
	 */
	public static String saveAs = "SaveAs";

	/*
	 * Save As Ellipsis
	 */
	public static String saveAsEllipsis = "SaveAsEllipsis";

	/*
	 * Save As Filter
	 */
	public static String saveAsFilter = "SaveAsFilter";

	/*
	 * Save As Template
	 */
	public static String saveAsTemplate = "SaveAsTemplate";

	/*
	 * Save Changes
	 */
	public static String saveChanges = "SaveChanges";

	/*
	 * Save Dashboard Hint Title
	 */
	public static String saveDashboardHintTitle = "SaveDashboardHintTitle";

	/*
	 * Save Dashboard Message
	 */
	public static String saveDashboardMessage = "SaveDashboardMessage";

	/*
	 * Save Here
	 */
	public static String saveHere = "SaveHere";

	/*
	 * Save Link
	 */
	public static String saveLink = "SaveLink";

	/*
	 * Save Message %@
	 */
	public static String saveMessage = "SaveMessage";

	/*
	 * Save This Filter
	 */
	public static String saveThisFilter = "SaveThisFilter";

	/*
	 * Save to
	 */
	public static String saveTo = "SaveTo";

	/*
	 * Save to Location
	 */
	public static String saveToLocation = "SaveToLocation";

	/*
	 * Save to No Ellipsis
	 */
	public static String saveToNoEllipsis = "SaveToNoEllipsis";

	/*
	 * Save to Org Template
	 */
	public static String saveToOrgTemplate = "SaveToOrgTemplate";

	/*
	 * Save to Personal Templates
	 */
	public static String saveToPersonalTemplates = "SaveToPersonalTemplates";

	/*
	 * Save to User File Template
	 */
	public static String saveToUserFileTemplate = "SaveToUserFileTemplate";

	/*
	 * Save to Workspace Template
	 */
	public static String saveToWorkspaceTemplate = "SaveToWorkspaceTemplate";

	/*
	 * Save to Workspace Templates %1
	 */
	public static String saveToWorkspaceTemplates = "SaveToWorkspaceTemplates";

	/*
	 * Save Token
	 */
	public static String saveToken = "SaveToken";

	/*
	 * Saved Credentials
	 */
	public static String savedCredentials = "SavedCredentials";

	/*
	 * Saving Credentials
	 */
	public static String savingCredentials = "SavingCredentials";

	/*
	 * Saving Failed
	 */
	public static String savingFailed = "SavingFailed";

	/*
	 * Scale
	 */
	public static String scale = "Scale";

	/*
	 * Scanning File
	 */
	public static String scanningFile = "ScanningFile";

	/*
	 * Scatter
	 */
	public static String scatter = "Scatter";

	/*
	 * Schedule Type
	 */
	public static String scheduleType = "ScheduleType";

	/*
	 * Scope
	 */
	public static String scope = "Scope";

	/*
	 * Script Not Supported
	 */
	public static String scriptNotSupported = "ScriptNotSupported";

	/*
	 * Script Settings
	 */
	public static String scriptSettings = "ScriptSettings";

	/*
	 * Script Use Desktop
	 */
	public static String scriptUseDesktop = "ScriptUseDesktop";

	/*
	 * Search
	 */
	public static String search = "Search";

	/*
	 * Search All Results
	 */
	public static String searchAllResults = "SearchAllResults";

	/*
	 * Search by Name
	 */
	public static String searchByName = "SearchByName";

	/*
	 * Search Chats
	 */
	public static String searchChats = "SearchChats";

	/*
	 * Search Ellipsis
	 */
	public static String searchEllipsis = "SearchEllipsis";

	/*
	 * Search No Results
	 */
	public static String searchNoResults = "SearchNoResults";

	/*
	 * Search Results
	 */
	public static String searchResults = "SearchResults";

	/*
	 * Search Results for %1
	 */
	public static String searchResultsFor = "SearchResultsFor";

	/*
	 * Search Values
	 */
	public static String searchValues = "SearchValues";

	/*
	 * Secret Key
	 */
	public static String secretKey = "SecretKey";

	/*
	 * Section
	 */
	public static String section = "Section";

	/*
	 * Section Deleted Notification Message
	 */
	public static String sectionDeletedNotificationMessage = "SectionDeletedNotificationMessage";

	/*
	 * Section Moved
	 */
	public static String sectionMoved = "SectionMoved";

	/*
	 * Section Name
	 */
	public static String sectionName = "SectionName";

	/*
	 * Section Renamed
	 */
	public static String sectionRenamed = "SectionRenamed";

	/*
	 * Section Title
	 */
	public static String sectionTitle = "SectionTitle";

	/*
	 * Section Title Changed Notification Message
	 */
	public static String sectionTitleChangedNotificationMessage = "SectionTitleChangedNotificationMessage";

	/*
	 * Sections
	 */
	public static String sections = "Sections";

	/*
	 * Security Notice
	 */
	public static String securityNotice = "SecurityNotice";

	/*
	 * See All Templates
	 */
	public static String seeAllTemplates = "SeeAllTemplates";

	/*
	 * See Time Logs
	 */
	public static String seeTimeLogs = "SeeTimeLogs";

	/*
	 * See Tour
	 */
	public static String seeTour = "SeeTour";

	/*
	 * Select
	 */
	public static String select = "Select";

	/*
	 * Select a Date
	 */
	public static String selectADate = "SelectADate";

	/*
	 * Select a Due Date
	 */
	public static String selectADueDate = "SelectADueDate";

	/*
	 * Select a Field
	 */
	public static String selectAField = "SelectAField";

	/*
	 * Select a Filter
	 */
	public static String selectAFilter = "SelectAFilter";

	/*
	 * Select a Filter Sub Text %P
	 */
	public static String selectAFilterSubText = "SelectAFilterSubText";

	/*
	 * Select a Group
	 */
	public static String selectAGroup = "SelectAGroup";

	/*
	 * Select a Key
	 */
	public static String selectAKey = "SelectAKey";

	/*
	 * Select a Parameter
	 */
	public static String selectAParameter = "SelectAParameter";

	/*
	 * Select a Rule
	 */
	public static String selectARule = "SelectARule";

	/*
	 * Select a Sheet
	 */
	public static String selectASheet = "SelectASheet";

	/*
	 * Select a Sheet Message
	 */
	public static String selectASheetMessage = "SelectASheetMessage";

	/*
	 * Select a Start Date
	 */
	public static String selectAStartDate = "SelectAStartDate";

	/*
	 * Select Account
	 */
	public static String selectAccount = "SelectAccount";

	/*
	 * Select All
	 */
	public static String selectAll = "SelectAll";

	/*
	 * Select and Continue
	 */
	public static String selectAndContinue = "SelectAndContinue";

	/*
	 * Select Dashboard
	 */
	public static String selectDashboard = "SelectDashboard";

	/*
	 * Select Data
	 */
	public static String selectData = "SelectData";

	/*
	 * Select Data for Filter
	 */
	public static String selectDataForFilter = "SelectDataForFilter";

	/*
	 * Select Data for Vis
	 */
	public static String selectDataForVis = "SelectDataForVis";

	/*
	 * Select Data Source Primary Title
	 */
	public static String selectDataSourcePrimaryTitle = "SelectDataSourcePrimaryTitle";

	/*
	 * Select GA Account
	 */
	public static String selectGAAccount = "SelectGAAccount";

	/*
	 * Select Image
	 */
	public static String selectImage = "SelectImage";

	/*
	 * Select Members
	 */
	public static String selectMembers = "SelectMembers";

	/*
	 * Select Multiple
	 */
	public static String selectMultiple = "SelectMultiple";

	/*
	 * Select Output Format
	 */
	public static String selectOutputFormat = "SelectOutputFormat";

	/*
	 * Select Property %@
	 */
	public static String selectProperty = "SelectProperty";

	/*
	 * Select Provider Screen Description
	 */
	public static String selectProviderScreenDescription = "SelectProviderScreenDescription";

	/*
	 * Select Report
	 */
	public static String selectReport = "SelectReport";

	/*
	 * Select Table for Filter
	 */
	public static String selectTableForFilter = "SelectTableForFilter";

	/*
	 * Select Table for Vis
	 */
	public static String selectTableForVis = "SelectTableForVis";

	/*
	 * Select Type
	 */
	public static String selectType = "SelectType";

	/*
	 * Select Users
	 */
	public static String selectUsers = "SelectUsers";

	/*
	 * Select Value
	 */
	public static String selectValue = "SelectValue";

	/*
	 * Select Values
	 */
	public static String selectValues = "SelectValues";

	/*
	 * Select Visualization
	 */
	public static String selectVisualization = "SelectVisualization";

	/*
	 * Select Visualization Message
	 */
	public static String selectVisualizationMessage = "SelectVisualizationMessage";

	/*
	 * Select %1
	 */
	public static String selectX = "SelectX";

	/*
	 * Selected Filters
	 */
	public static String selectedFilters = "SelectedFilters";

	/*
	 * Selected Items
	 */
	public static String selectedItems = "SelectedItems";

	/*
	 * Selected Types
	 */
	public static String selectedTypes = "SelectedTypes";

	/*
	 * Selected Workspaces
	 */
	public static String selectedWorkspaces = "SelectedWorkspaces";

	/*
	 * Selection
	 */
	public static String selection = "Selection";

	/*
	 * Self Referencing Dependency Error
	 */
	public static String selfReferencingDependencyError = "SelfReferencingDependencyError";

	/*
	 * Send
	 */
	public static String send = "Send";

	/*
	 * Send Message
	 */
	public static String sendMessage = "SendMessage";

	/*
	 * Send Report
	 */
	public static String sendReport = "SendReport";

	/*
	 * Send Request
	 */
	public static String sendRequest = "SendRequest";

	/*
	 * Send Request Failed
	 */
	public static String sendRequestFailed = "SendRequestFailed";

	/*
	 * Sending
	 */
	public static String sending = "Sending";

	/*
	 * Sent by
	 */
	public static String sentBy = "SentBy";

	/*
	 * September
	 */
	public static String september = "September";

	/*
	 * Server
	 */
	public static String server = "Server";

	/*
	 * Server Information
	 */
	public static String serverInformation = "ServerInformation";

	/*
	 * Server Side Aggregation
	 */
	public static String serverSideAggregation = "ServerSideAggregation";

	/*
	 * Server Side Aggregation Calculated Message
	 */
	public static String serverSideAggregationCalculatedMessage = "ServerSideAggregationCalculatedMessage";

	/*
	 * Server Side Aggregation Calculated Title
	 */
	public static String serverSideAggregationCalculatedTitle = "ServerSideAggregationCalculatedTitle";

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
	 * Set Date
	 */
	public static String setDate = "SetDate";

	/*
	 * Set dates
	 */
	public static String setDates = "SetDates";

	/*
	 * Set Default Value
	 */
	public static String setDefaultValue = "SetDefaultValue";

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
	 * Set Schedule Type
	 */
	public static String setScheduleType = "SetScheduleType";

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
	 * Setup Dashboard
	 */
	public static String setupDashboard = "SetupDashboard";

	/*
	 * Setup Dashboard Title
	 */
	public static String setupDashboardTitle = "SetupDashboardTitle";

	/*
	 * Setup Dashboard with Provider %1
	 */
	public static String setupDashboardWithProvider = "SetupDashboardWithProvider";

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
	 * Show Estimated Time
	 */
	public static String showEstimatedTime = "ShowEstimatedTime";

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
	 * Show More
	 */
	public static String showMore = "ShowMore";

	/*
	 * Show original
	 */
	public static String showOriginal = "ShowOriginal";

	/*
	 * Show Remaining Time
	 */
	public static String showRemainingTime = "ShowRemainingTime";

	/*
	 * Show Sections
	 */
	public static String showSections = "ShowSections";

	/*
	 * Show Time Progress
	 */
	public static String showTimeProgress = "ShowTimeProgress";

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
	 * Show Unscheduled Items
	 */
	public static String showUnscheduledItems = "ShowUnscheduledItems";

	/*
	 * Show values
	 */
	public static String showValues = "ShowValues";

	/*
	 * Show Week Numbers
	 */
	public static String showWeekNumbers = "ShowWeekNumbers";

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
	 * Sign in with Business Email
	 */
	public static String signInWithBusinessEmail = "SignInWithBusinessEmail";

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
	 * Single Dashboard Selection %1
	 */
	public static String singleDashboardSelection = "SingleDashboardSelection";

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
	 * Slider Increment
	 */
	public static String sliderIncrement = "SliderIncrement";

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
	 * Slingshot Templates
	 */
	public static String slingshotTemplates = "SlingshotTemplates";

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
	 * Split
	 */
	public static String split = "Split";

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
	 * Stars Value %@
	 */
	public static String starsValue = "StarsValue";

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
	 * Start Date Plus
	 */
	public static String startDatePlus = "StartDatePlus";

	/*
	 * Start Date Schedule Description
	 */
	public static String startDateScheduleDescription = "StartDateScheduleDescription";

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
	 * Start with Data Source
	 */
	public static String startWithDataSource = "StartWithDataSource";

	/*
	 * Started
	 */
	public static String started = "Started";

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
	 * Status Reset
	 */
	public static String statusReset = "StatusReset";

	/*
	 * Stay free
	 */
	public static String stayFree = "StayFree";

	/*
	 * Step %1 of %2
	 */
	public static String stepNOfN = "StepNOfN";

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
	 * Subtask Fields
	 */
	public static String subtaskFields = "SubtaskFields";

	/*
	 * Subtask of %1
	 */
	public static String subtaskOf = "SubtaskOf";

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
	 * Suggested Action Items
	 */
	public static String suggestedActionItems = "SuggestedActionItems";

	/*
	 * Suggested table
	 */
	public static String suggestedTable = "SuggestedTable";

	/*
	 * Sum
	 */
	public static String sum = "Sum";

	/*
	 * Summarize Conversation
	 */
	public static String summarizeConversation = "SummarizeConversation";

	/*
	 * Summarizing
	 */
	public static String summarizing = "Summarizing";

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
	 * Task Due Due Date
	 */
	public static String taskDueDueDate = "TaskDueDueDate";

	/*
	 * Task Due Start Date
	 */
	public static String taskDueStartDate = "TaskDueStartDate";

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
	 * Task Location
	 */
	public static String taskLocation = "TaskLocation";

	/*
	 * Task Schema Editor Desc
	 */
	public static String taskSchemaEditorDesc = "TaskSchemaEditorDesc";

	/*
	 * Task Schema Editor Switch Type Desc
	 */
	public static String taskSchemaEditorSwitchTypeDesc = "TaskSchemaEditorSwitchTypeDesc";

	/*
	 * Task sections
	 */
	public static String taskSections = "TaskSections";

	/*
	 * Task Starts Due Date
	 */
	public static String taskStartsDueDate = "TaskStartsDueDate";

	/*
	 * Task Starts Start Date
	 */
	public static String taskStartsStartDate = "TaskStartsStartDate";

	/*
	 * Task status
	 */
	public static String taskStatus = "TaskStatus";

	/*
	 * Task Templates Locked Feature Message
	 */
	public static String taskTemplatesLockedFeatureMessage = "TaskTemplatesLockedFeatureMessage";

	/*
	 * Task title
	 */
	public static String taskTitle = "TaskTitle";

	/*
	 * Task Title Field
	 */
	public static String taskTitleField = "TaskTitleField";

	/*
	 * Task updated
	 */
	public static String taskUpdated = "TaskUpdated";

	/*
	 * Task updates
	 */
	public static String taskUpdates = "TaskUpdates";

	/*
	 * Task Validation Failed Message
	 */
	public static String taskValidationFailedMessage = "TaskValidationFailedMessage";

	/*
	 * Task Validation Failed Title
	 */
	public static String taskValidationFailedTitle = "TaskValidationFailedTitle";

	/*
	 * Tasks
	 */
	public static String tasks = "Tasks";

	/*
	 * Tasks Location
	 */
	public static String tasksLocation = "TasksLocation";

	/*
	 * Tasks Structure
	 */
	public static String tasksStructure = "TasksStructure";

	/*
	 * Tasks Structure Subtitle
	 */
	public static String tasksStructureSubtitle = "TasksStructureSubtitle";

	/*
	 * Tasks Widget Completed Over Time Description
	 */
	public static String tasksWidgetCompletedOverTimeDescription = "TasksWidgetCompletedOverTimeDescription";

	/*
	 * Tasks Widget My Blocked Tasks Desc
	 */
	public static String tasksWidgetMyBlockedTasksDesc = "TasksWidgetMyBlockedTasksDesc";

	/*
	 * Tasks Widget My by Status Tasks Desc
	 */
	public static String tasksWidgetMyByStatusTasksDesc = "TasksWidgetMyByStatusTasksDesc";

	/*
	 * Tasks Widget My in Progress Tasks Desc
	 */
	public static String tasksWidgetMyInProgressTasksDesc = "TasksWidgetMyInProgressTasksDesc";

	/*
	 * Tasks Widget My Open Tasks Desc
	 */
	public static String tasksWidgetMyOpenTasksDesc = "TasksWidgetMyOpenTasksDesc";

	/*
	 * Tasks Widget My Overdue Tasks Desc
	 */
	public static String tasksWidgetMyOverdueTasksDesc = "TasksWidgetMyOverdueTasksDesc";

	/*
	 * Tasks Widget Proj Blocked Tasks Desc
	 */
	public static String tasksWidgetProjBlockedTasksDesc = "TasksWidgetProjBlockedTasksDesc";

	/*
	 * Tasks Widget Proj by Status Tasks Desc
	 */
	public static String tasksWidgetProjByStatusTasksDesc = "TasksWidgetProjByStatusTasksDesc";

	/*
	 * Tasks Widget Proj in Progress Tasks Desc
	 */
	public static String tasksWidgetProjInProgressTasksDesc = "TasksWidgetProjInProgressTasksDesc";

	/*
	 * Tasks Widget Proj Open Tasks Desc
	 */
	public static String tasksWidgetProjOpenTasksDesc = "TasksWidgetProjOpenTasksDesc";

	/*
	 * Tasks Widget Proj Overdue Tasks Desc
	 */
	public static String tasksWidgetProjOverdueTasksDesc = "TasksWidgetProjOverdueTasksDesc";

	/*
	 * Tasks Widget WS Blocked Tasks Desc
	 */
	public static String tasksWidgetWSBlockedTasksDesc = "TasksWidgetWSBlockedTasksDesc";

	/*
	 * Tasks Widget WS by Status Tasks Desc
	 */
	public static String tasksWidgetWSByStatusTasksDesc = "TasksWidgetWSByStatusTasksDesc";

	/*
	 * Tasks Widget WS in Progress Tasks Desc
	 */
	public static String tasksWidgetWSInProgressTasksDesc = "TasksWidgetWSInProgressTasksDesc";

	/*
	 * Tasks Widget WS Open Tasks Desc
	 */
	public static String tasksWidgetWSOpenTasksDesc = "TasksWidgetWSOpenTasksDesc";

	/*
	 * Tasks Widget WS Overdue Tasks Desc
	 */
	public static String tasksWidgetWSOverdueTasksDesc = "TasksWidgetWSOverdueTasksDesc";

	/*
	 * Template
	 */
	public static String template = "Template";

	/*
	 * Template Applied Successfully
	 */
	public static String templateAppliedSuccessfully = "TemplateAppliedSuccessfully";

	/*
	 * Template Archived
	 */
	public static String templateArchived = "TemplateArchived";

	/*
	 * Template Archived Message %1 %2
	 */
	public static String templateArchivedMessage = "TemplateArchivedMessage";

	/*
	 * Template Confirm Project Description
	 */
	public static String templateConfirmProjectDescription = "TemplateConfirmProjectDescription";

	/*
	 * Template Confirm Title
	 */
	public static String templateConfirmTitle = "TemplateConfirmTitle";

	/*
	 * Template Confirm Workspace Description
	 */
	public static String templateConfirmWorkspaceDescription = "TemplateConfirmWorkspaceDescription";

	/*
	 * Template Create Error No Items
	 */
	public static String templateCreateErrorNoItems = "TemplateCreateErrorNoItems";

	/*
	 * Template Create Error Sub Title %1
	 */
	public static String templateCreateErrorSubTitle = "TemplateCreateErrorSubTitle";

	/*
	 * Template Create Error Title
	 */
	public static String templateCreateErrorTitle = "TemplateCreateErrorTitle";

	/*
	 * Template Created
	 */
	public static String templateCreated = "TemplateCreated";

	/*
	 * Template Date Help Title
	 */
	public static String templateDateHelpTitle = "TemplateDateHelpTitle";

	/*
	 * Template Date Help Tooltip
	 */
	public static String templateDateHelpTooltip = "TemplateDateHelpTooltip";

	/*
	 * Template Description Updated
	 */
	public static String templateDescriptionUpdated = "TemplateDescriptionUpdated";

	/*
	 * Template Details
	 */
	public static String templateDetails = "TemplateDetails";

	/*
	 * Template Include Weekends
	 */
	public static String templateIncludeWeekends = "TemplateIncludeWeekends";

	/*
	 * Template Name
	 */
	public static String templateName = "TemplateName";

	/*
	 * Template Name Updated
	 */
	public static String templateNameUpdated = "TemplateNameUpdated";

	/*
	 * Template Preview
	 */
	public static String templatePreview = "TemplatePreview";

	/*
	 * Template Task Dates
	 */
	public static String templateTaskDates = "TemplateTaskDates";

	/*
	 * Template Task Start Date
	 */
	public static String templateTaskStartDate = "TemplateTaskStartDate";

	/*
	 * Template Too Large
	 */
	public static String templateTooLarge = "TemplateTooLarge";

	/*
	 * Template Too Large Details
	 */
	public static String templateTooLargeDetails = "TemplateTooLargeDetails";

	/*
	 * Template Updated
	 */
	public static String templateUpdated = "TemplateUpdated";

	/*
	 * Templates
	 */
	public static String templates = "Templates";

	/*
	 * Templates Picker Header
	 */
	public static String templatesPickerHeader = "TemplatesPickerHeader";

	/*
	 * Templates Recent ES Subtitle
	 */
	public static String templatesRecentESSubtitle = "TemplatesRecentESSubtitle";

	/*
	 * Templates Recent ES Title
	 */
	public static String templatesRecentESTitle = "TemplatesRecentESTitle";

	/*
	 * Term of Use
	 */
	public static String termOfUse = "TermOfUse";

	/*
	 * Term Priv Message
	 */
	public static String termPrivMessage = "TermPrivMessage";

	/*
	 * Terms of Use
	 */
	public static String termsOfUse = "TermsOfUse";

	/*
	 * Text
	 */
	public static String text = "Text";

	/*
	 * Text Box Lost Focus Notification Message %@
	 */
	public static String textBoxLostFocusNotificationMessage = "TextBoxLostFocusNotificationMessage";

	/*
	 * Text Box Widget Description
	 */
	public static String textBoxWidgetDescription = "TextBoxWidgetDescription";

	/*
	 * Text Color
	 */
	public static String textColor = "TextColor";

	/*
	 * Text Fields Alignment
	 */
	public static String textFieldsAlignment = "TextFieldsAlignment";

	/*
	 * Text Size
	 */
	public static String textSize = "TextSize";

	/*
	 * Text Widget
	 */
	public static String textWidget = "TextWidget";

	/*
	 * Textbox
	 */
	public static String textbox = "Textbox";

	/*
	 * Textbox Viz
	 */
	public static String textboxViz = "TextboxViz";

	/*
	 * Textbox Widget Empty State Action Title
	 */
	public static String textboxWidgetEmptyStateActionTitle = "TextboxWidgetEmptyStateActionTitle";

	/*
	 * Textbox Widget Empty State Message
	 */
	public static String textboxWidgetEmptyStateMessage = "TextboxWidgetEmptyStateMessage";

	/*
	 * Textbox Widget Empty State Title
	 */
	public static String textboxWidgetEmptyStateTitle = "TextboxWidgetEmptyStateTitle";

	/*
	 * Thanks
	 */
	public static String thanks = "Thanks";

	/*
	 * Thanks Email Closing %@
	 */
	public static String thanksEmailClosing = "ThanksEmailClosing";

	/*
	 * The First Row Has Titles
	 */
	public static String theFirstRowHasTitles = "TheFirstRowHasTitles";

	/*
	 * The Following Elements Depend on It
	 */
	public static String theFollowingElementsDependOnIt = "TheFollowingElementsDependOnIt";

	/*
	 * The Group
	 */
	public static String theGroup = "TheGroup";

	/*
	 * Theme
	 */
	public static String theme = "Theme";

	/*
	 * Theming
	 */
	public static String theming = "Theming";

	/*
	 * This Dashboard
	 */
	public static String thisDashboard = "ThisDashboard";

	/*
	 * This Folder Is Empty
	 */
	public static String thisFolderIsEmpty = "ThisFolderIsEmpty";

	/*
	 * This Month
	 */
	public static String thisMonth = "ThisMonth";

	/*
	 * This Quarter
	 */
	public static String thisQuarter = "ThisQuarter";

	/*
	 * This Week
	 */
	public static String thisWeek = "ThisWeek";

	/*
	 * This Year
	 */
	public static String thisYear = "ThisYear";

	/*
	 * Thousands Separator
	 */
	public static String thousandsSeparator = "ThousandsSeparator";

	/*
	 * Three People Typing
	 */
	public static String threePeopleTyping = "ThreePeopleTyping";

	/*
	 * Tile Provider Disabled %1
	 */
	public static String tileProviderDisabled = "TileProviderDisabled";

	/*
	 * Time
	 */
	public static String time = "Time";

	/*
	 * Time Entry Added
	 */
	public static String timeEntryAdded = "TimeEntryAdded";

	/*
	 * Time Entry Modified
	 */
	public static String timeEntryModified = "TimeEntryModified";

	/*
	 * Time Entry Removed
	 */
	public static String timeEntryRemoved = "TimeEntryRemoved";

	/*
	 * Time Format
	 */
	public static String timeFormat = "TimeFormat";

	/*
	 * Time Frame
	 */
	public static String timeFrame = "TimeFrame";

	/*
	 * Time Logs
	 */
	public static String timeLogs = "TimeLogs";

	/*
	 * Time Progress
	 */
	public static String timeProgress = "TimeProgress";

	/*
	 * Time Range
	 */
	public static String timeRange = "TimeRange";

	/*
	 * Time Tracking
	 */
	public static String timeTracking = "TimeTracking";

	/*
	 * Time Tracking Locked Description
	 */
	public static String timeTrackingLockedDescription = "TimeTrackingLockedDescription";

	/*
	 * Time Tracking Locked Title
	 */
	public static String timeTrackingLockedTitle = "TimeTrackingLockedTitle";

	/*
	 * Time Tracking Recents Title
	 */
	public static String timeTrackingRecentsTitle = "TimeTrackingRecentsTitle";

	/*
	 * Time Tracking Remaining Over Time %1
	 */
	public static String timeTrackingRemainingOverTime = "TimeTrackingRemainingOverTime";

	/*
	 * Time Tracking Under Minute Question
	 */
	public static String timeTrackingUnderMinuteQuestion = "TimeTrackingUnderMinuteQuestion";

	/*
	 * Time Tracking Under Minute Title
	 */
	public static String timeTrackingUnderMinuteTitle = "TimeTrackingUnderMinuteTitle";

	/*
	 * Timeline
	 */
	public static String timeline = "Timeline";

	/*
	 * Tips for You
	 */
	public static String tipsForYou = "TipsForYou";

	/*
	 * Title
	 */
	public static String title = "Title";

	/*
	 * To
	 */
	public static String to = "To";

	/*
	 * To Be Added
	 */
	public static String toBeAdded = "ToBeAdded";

	/*
	 * To Connect 2 %@ Setup First
	 */
	public static String toConnect2XSetupFirst = "ToConnect2XSetupFirst";

	/*
	 * To Date Parameter
	 */
	public static String toDateParameter = "ToDateParameter";

	/*
	 * To Do
	 */
	public static String toDo = "ToDo";

	/*
	 * Today
	 */
	public static String today = "Today";

	/*
	 * Tomorrow
	 */
	public static String tomorrow = "Tomorrow";

	/*
	 * Too Many Chars
	 */
	public static String tooManyChars = "TooManyChars";

	/*
	 * Too Many Files Dropped Files Message
	 */
	public static String tooManyFilesDroppedFilesMessage = "TooManyFilesDroppedFilesMessage";

	/*
	 * Too Many Files Dropped Files Title
	 */
	public static String tooManyFilesDroppedFilesTitle = "TooManyFilesDroppedFilesTitle";

	/*
	 * Tool Tip Capture Screenshot
	 */
	public static String toolTipCaptureScreenshot = "ToolTipCaptureScreenshot";

	/*
	 * Tool Tip Chat
	 */
	public static String toolTipChat = "ToolTipChat";

	/*
	 * Tool Tip Collapse Grid
	 */
	public static String toolTipCollapseGrid = "ToolTipCollapseGrid";

	/*
	 * Tool Tip Collapse Sidebar
	 */
	public static String toolTipCollapseSidebar = "ToolTipCollapseSidebar";

	/*
	 * Tool Tip Notifications
	 */
	public static String toolTipNotifications = "ToolTipNotifications";

	/*
	 * Tool Tip Open Grid
	 */
	public static String toolTipOpenGrid = "ToolTipOpenGrid";

	/*
	 * Tool Tip Open Sidebar
	 */
	public static String toolTipOpenSidebar = "ToolTipOpenSidebar";

	/*
	 * Tool Tip Preview Data
	 */
	public static String toolTipPreviewData = "ToolTipPreviewData";

	/*
	 * Tool Tip Settings %@
	 */
	public static String toolTipSettings = "ToolTipSettings";

	/*
	 * Tool Tip Zoom Level
	 */
	public static String toolTipZoomLevel = "ToolTipZoomLevel";

	/*
	 * Tools
	 */
	public static String tools = "Tools";

	/*
	 * Top Items
	 */
	public static String topItems = "TopItems";

	/*
	 * Top Percent
	 */
	public static String topPercent = "TopPercent";

	/*
	 * Total
	 */
	public static String total = "Total";

	/*
	 * Total Time Tracked
	 */
	public static String totalTimeTracked = "TotalTimeTracked";

	/*
	 * Trailing Twelve Months
	 */
	public static String trailingTwelveMonths = "TrailingTwelveMonths";

	/*
	 * Training Cleanup
	 */
	public static String trainingCleanup = "TrainingCleanup";

	/*
	 * Trial
	 */
	public static String trial = "Trial";

	/*
	 * Trial Expiring Soon Primary Text
	 */
	public static String trialExpiringSoonPrimaryText = "TrialExpiringSoonPrimaryText";

	/*
	 * Trial Expiring Soon Singular Primary Text
	 */
	public static String trialExpiringSoonSingularPrimaryText = "TrialExpiringSoonSingularPrimaryText";

	/*
	 * Trigger Action
	 */
	public static String triggerAction = "TriggerAction";

	/*
	 * Try Again
	 */
	public static String tryAgain = "TryAgain";

	/*
	 * Try Demo Version
	 */
	public static String tryDemoVersion = "TryDemoVersion";

	/*
	 * Try Something Like
	 */
	public static String trySomethingLike = "TrySomethingLike";

	/*
	 * Turn Off
	 */
	public static String turnOff = "TurnOff";

	/*
	 * Turn on Tile Provider
	 */
	public static String turnOnTileProvider = "TurnOnTileProvider";

	/*
	 * Twitter Description
	 */
	public static String twitterDescription = "TwitterDescription";

	/*
	 * Two People Typing
	 */
	public static String twoPeopleTyping = "TwoPeopleTyping";

	/*
	 * Type
	 */
	public static String type = "Type";

	/*
	 * Type a Value
	 */
	public static String typeAValue = "TypeAValue";

	/*
	 * Type Brief Description
	 */
	public static String typeBriefDescription = "TypeBriefDescription";

	/*
	 * Type New Message Hint Text
	 */
	public static String typeNewMessageHintText = "TypeNewMessageHintText";

	/*
	 * Type Text Dot Dot Dot
	 */
	public static String typeTextDotDotDot = "TypeTextDotDotDot";

	/*
	 * Type with Ellipsis
	 */
	public static String typeWithEllipsis = "TypeWithEllipsis";

	/*
	 * Types
	 */
	public static String types = "Types";

	/*
	 * UI Theme
	 */
	public static String uITheme = "UITheme";

	/*
	 * URL
	 */
	public static String URL = "URL";

	/*
	 * URL Help
	 */
	public static String uRLHelp = "URLHelp";

	/*
	 * URL Warning
	 */
	public static String uRLWarning = "URLWarning";

	/*
	 * US States
	 */
	public static String uSStates = "USStates";

	/*
	 * Unable to Join Another Org
	 */
	public static String unableToJoinAnotherOrg = "UnableToJoinAnotherOrg";

	/*
	 * Unarchive
	 */
	public static String unarchive = "Unarchive";

	/*
	 * Unarchive Banner Description %@
	 */
	public static String unarchiveBannerDescription = "UnarchiveBannerDescription";

	/*
	 * Unarchive Doc %@
	 */
	public static String unarchiveDoc = "UnarchiveDoc";

	/*
	 * Unarchive Parent Banner Description %1 %2 %3
	 */
	public static String unarchiveParentBannerDescription = "UnarchiveParentBannerDescription";

	/*
	 * Unarchive Request Banner Description %@ %1
	 */
	public static String unarchiveRequestBannerDescription = "UnarchiveRequestBannerDescription";

	/*
	 * Unarchive Request Description %@
	 */
	public static String unarchiveRequestDescription = "UnarchiveRequestDescription";

	/*
	 * Unarchive Request Parent Banner Description %1 %2
	 */
	public static String unarchiveRequestParentBannerDescription = "UnarchiveRequestParentBannerDescription";

	/*
	 * Unarchive Requested
	 */
	public static String unarchiveRequested = "UnarchiveRequested";

	/*
	 * Unassigned
	 */
	public static String unassigned = "Unassigned";

	/*
	 * Undo
	 */
	public static String undo = "Undo";

	/*
	 * Undo Clear All
	 */
	public static String undoClearAll = "UndoClearAll";

	/*
	 * Undock Chat
	 */
	public static String undockChat = "UndockChat";

	/*
	 * Unexpected Error Message
	 */
	public static String unexpectedErrorMessage = "UnexpectedErrorMessage";

	/*
	 * Unfollow
	 */
	public static String unfollow = "Unfollow";

	/*
	 * Ungroup
	 */
	public static String ungroup = "Ungroup";

	/*
	 * Unknown
	 */
	public static String unknown = "Unknown";

	/*
	 * Unlocking Trial Message
	 */
	public static String unlockingTrialMessage = "UnlockingTrialMessage";

	/*
	 * Unmodified
	 */
	public static String unmodified = "Unmodified";

	/*
	 * Unmute Notifications
	 */
	public static String unmuteNotifications = "UnmuteNotifications";

	/*
	 * Unnamed Visualization
	 */
	public static String unnamedVisualization = "UnnamedVisualization";

	/*
	 * Unpin
	 */
	public static String unpin = "Unpin";

	/*
	 * Unpin From Document Message
	 */
	public static String unpinFromDocumentMessage = "UnpinFromDocumentMessage";

	/*
	 * Unpin From Task Message
	 */
	public static String unpinFromTaskMessage = "UnpinFromTaskMessage";

	/*
	 * Unpin Item
	 */
	public static String unpinItem = "UnpinItem";

	/*
	 * Unpin Message
	 */
	public static String unpinMessage = "UnpinMessage";

	/*
	 * Unread
	 */
	public static String unread = "Unread";

	/*
	 * Unread Mentions
	 */
	public static String unreadMentions = "UnreadMentions";

	/*
	 * Unrecoverable Exception Sub Title
	 */
	public static String unrecoverableExceptionSubTitle = "UnrecoverableExceptionSubTitle";

	/*
	 * Unrecoverable Exception Title
	 */
	public static String unrecoverableExceptionTitle = "UnrecoverableExceptionTitle";

	/*
	 * Unsaved Change Location of Task
	 */
	public static String unsavedChangeLocationOfTask = "UnsavedChangeLocationOfTask";

	/*
	 * Unsaved Changes
	 */
	public static String unsavedChanges = "UnsavedChanges";

	/*
	 * Unsaved Changes Detected
	 */
	public static String unsavedChangesDetected = "UnsavedChangesDetected";

	/*
	 * Unsaved Changes Missing Name Question
	 */
	public static String unsavedChangesMissingNameQuestion = "UnsavedChangesMissingNameQuestion";

	/*
	 * Unsaved Changes Missing Name Title
	 */
	public static String unsavedChangesMissingNameTitle = "UnsavedChangesMissingNameTitle";

	/*
	 * Unsaved Changes Question
	 */
	public static String unsavedChangesQuestion = "UnsavedChangesQuestion";

	/*
	 * Unsaved Dependency Changes Question
	 */
	public static String unsavedDependencyChangesQuestion = "UnsavedDependencyChangesQuestion";

	/*
	 * Unsaved Task Changes Question
	 */
	public static String unsavedTaskChangesQuestion = "UnsavedTaskChangesQuestion";

	/*
	 * Unsaved Task Changes Title
	 */
	public static String unsavedTaskChangesTitle = "UnsavedTaskChangesTitle";

	/*
	 * Unsaved Task Needs Title
	 */
	public static String unsavedTaskNeedsTitle = "UnsavedTaskNeedsTitle";

	/*
	 * Unsaved Topic Changes Question
	 */
	public static String unsavedTopicChangesQuestion = "UnsavedTopicChangesQuestion";

	/*
	 * Unsaved Topic Changes Title
	 */
	public static String unsavedTopicChangesTitle = "UnsavedTopicChangesTitle";

	/*
	 * Unscheduled Items
	 */
	public static String unscheduledItems = "UnscheduledItems";

	/*
	 * Unsupported File
	 */
	public static String unsupportedFile = "UnsupportedFile";

	/*
	 * Upcoming Tasks
	 */
	public static String upcomingTasks = "UpcomingTasks";

	/*
	 * Update
	 */
	public static String update = "Update";

	/*
	 * Update Available Msg Body
	 */
	public static String updateAvailableMsgBody = "UpdateAvailableMsgBody";

	/*
	 * Update Available Msg Title %1
	 */
	public static String updateAvailableMsgTitle = "UpdateAvailableMsgTitle";

	/*
	 * Update Binding
	 */
	public static String updateBinding = "UpdateBinding";

	/*
	 * Update Error
	 */
	public static String updateError = "UpdateError";

	/*
	 * Update Field
	 */
	public static String updateField = "UpdateField";

	/*
	 * Update Filter
	 */
	public static String updateFilter = "UpdateFilter";

	/*
	 * Update Function
	 */
	public static String updateFunction = "UpdateFunction";

	/*
	 * Update Later
	 */
	public static String updateLater = "UpdateLater";

	/*
	 * Update Now
	 */
	public static String updateNow = "UpdateNow";

	/*
	 * Update Pin Link
	 */
	public static String updatePinLink = "UpdatePinLink";

	/*
	 * Update Required
	 */
	public static String updateRequired = "UpdateRequired";

	/*
	 * Update Required Sub Title %@
	 */
	public static String updateRequiredSubTitle = "UpdateRequiredSubTitle";

	/*
	 * Update Success
	 */
	public static String updateSuccess = "UpdateSuccess";

	/*
	 * Update Version %@
	 */
	public static String updateVersion = "UpdateVersion";

	/*
	 * Update Visualization
	 */
	public static String updateVisualization = "UpdateVisualization";

	/*
	 * Updating Overview
	 */
	public static String updatingOverview = "UpdatingOverview";

	/*
	 * Updating Subtitle
	 */
	public static String updatingSubtitle = "UpdatingSubtitle";

	/*
	 * Updating Tasks Dot Dot Dot
	 */
	public static String updatingTasksDotDotDot = "UpdatingTasksDotDotDot";

	/*
	 * Updating Title
	 */
	public static String updatingTitle = "UpdatingTitle";

	/*
	 * Upgrade
	 */
	public static String upgrade = "Upgrade";

	/*
	 * Upgrade Banner Title %1
	 */
	public static String upgradeBannerTitle = "UpgradeBannerTitle";

	/*
	 * Upgrade From Free %@ %l
	 */
	public static String upgradeFromFree = "UpgradeFromFree";

	/*
	 * Upgrade Overviews Subtitle
	 */
	public static String upgradeOverviewsSubtitle = "UpgradeOverviewsSubtitle";

	/*
	 * Upgrade Overviews Title
	 */
	public static String upgradeOverviewsTitle = "UpgradeOverviewsTitle";

	/*
	 * Upgrade Reason
	 */
	public static String upgradeReason = "UpgradeReason";

	/*
	 * Upgrade Scehams Subtitle
	 */
	public static String upgradeScehamsSubtitle = "UpgradeScehamsSubtitle";

	/*
	 * Upgrade Schemas Title
	 */
	public static String upgradeSchemasTitle = "UpgradeSchemasTitle";

	/*
	 * Upgrade Slingshot
	 */
	public static String upgradeSlingshot = "UpgradeSlingshot";

	/*
	 * Upload
	 */
	public static String upload = "Upload";

	/*
	 * Upload File
	 */
	public static String uploadFile = "UploadFile";

	/*
	 * Upload File Error
	 */
	public static String uploadFileError = "UploadFileError";

	/*
	 * Upload Files Action
	 */
	public static String uploadFilesAction = "UploadFilesAction";

	/*
	 * Upload Files Change Sub Title %@
	 */
	public static String uploadFilesChangeSubTitle = "UploadFilesChangeSubTitle";

	/*
	 * Upload Files Change Title
	 */
	public static String uploadFilesChangeTitle = "UploadFilesChangeTitle";

	/*
	 * Upload Files Message
	 */
	public static String uploadFilesMessage = "UploadFilesMessage";

	/*
	 * Upload Files Sub Title
	 */
	public static String uploadFilesSubTitle = "UploadFilesSubTitle";

	/*
	 * Upload Files Title
	 */
	public static String uploadFilesTitle = "UploadFilesTitle";

	/*
	 * Upload Photo
	 */
	public static String uploadPhoto = "UploadPhoto";

	/*
	 * Uploading
	 */
	public static String uploading = "Uploading";

	/*
	 * Url Added to Clipboard
	 */
	public static String urlAddedToClipboard = "UrlAddedToClipboard";

	/*
	 * Url Endpoint
	 */
	public static String urlEndpoint = "UrlEndpoint";

	/*
	 * Url Endpoint Hint
	 */
	public static String urlEndpointHint = "UrlEndpointHint";

	/*
	 * Use
	 */
	public static String use = "Use";

	/*
	 * Use As Project
	 */
	public static String useAsProject = "UseAsProject";

	/*
	 * Use As Workspace
	 */
	public static String useAsWorkspace = "UseAsWorkspace";

	/*
	 * Use Credentials Message
	 */
	public static String useCredentialsMessage = "UseCredentialsMessage";

	/*
	 * Use Desktop Mobile Version for Visualization
	 */
	public static String useDesktopMobileVersionForVisualization = "UseDesktopMobileVersionForVisualization";

	/*
	 * Use Different Markers
	 */
	public static String useDifferentMarkers = "UseDifferentMarkers";

	/*
	 * Use Image Tiles
	 */
	public static String useImageTiles = "UseImageTiles";

	/*
	 * Use It As Pdf
	 */
	public static String useItAsPdf = "UseItAsPdf";

	/*
	 * Use Metadata
	 */
	public static String useMetadata = "UseMetadata";

	/*
	 * Use Product Everywhere %1
	 */
	public static String useProductEverywhere = "UseProductEverywhere";

	/*
	 * Use Right Axis
	 */
	public static String useRightAxis = "UseRightAxis";

	/*
	 * Use Same Field As Parent
	 */
	public static String useSameFieldAsParent = "UseSameFieldAsParent";

	/*
	 * Use Template
	 */
	public static String useTemplate = "UseTemplate";

	/*
	 * Use This Account
	 */
	public static String useThisAccount = "UseThisAccount";

	/*
	 * Use Windows Credentials
	 */
	public static String useWindowsCredentials = "UseWindowsCredentials";

	/*
	 * User
	 */
	public static String user = "User";

	/*
	 * User Created New Private Chat
	 */
	public static String userCreatedNewPrivateChat = "UserCreatedNewPrivateChat";

	/*
	 * User Created New Task
	 */
	public static String userCreatedNewTask = "UserCreatedNewTask";

	/*
	 * User Created New Topic
	 */
	public static String userCreatedNewTopic = "UserCreatedNewTopic";

	/*
	 * User Created New Workspace
	 */
	public static String userCreatedNewWorkspace = "UserCreatedNewWorkspace";

	/*
	 * User Moved Topic
	 */
	public static String userMovedTopic = "UserMovedTopic";

	/*
	 * User Renamed Chat
	 */
	public static String userRenamedChat = "UserRenamedChat";

	/*
	 * User Renamed Topic
	 */
	public static String userRenamedTopic = "UserRenamedTopic";

	/*
	 * Username
	 */
	public static String username = "Username";

	/*
	 * Username Hint %@
	 */
	public static String usernameHint = "UsernameHint";

	/*
	 * Using Tile Provider %1
	 */
	public static String usingTileProvider = "UsingTileProvider";

	/*
	 * Valid Hour Values for String Parsing
	 */
	public static String validHourValuesForStringParsing = "ValidHourValuesForStringParsing";

	/*
	 * Valid Minute Values for String Parsing
	 */
	public static String validMinuteValuesForStringParsing = "ValidMinuteValuesForStringParsing";

	/*
	 * Validating
	 */
	public static String validating = "Validating";

	/*
	 * Validating Purchase
	 */
	public static String validatingPurchase = "ValidatingPurchase";

	/*
	 * Value
	 */
	public static String value = "Value";

	/*
	 * Value and Percentage
	 */
	public static String valueAndPercentage = "ValueAndPercentage";

	/*
	 * Values
	 */
	public static String values = "Values";

	/*
	 * Variance
	 */
	public static String variance = "Variance";

	/*
	 * Verifying Connection Result Successful
	 */
	public static String verifyingConnectionResultSuccessful = "VerifyingConnectionResultSuccessful";

	/*
	 * Verifying Credentials
	 */
	public static String verifyingCredentials = "VerifyingCredentials";

	/*
	 * Version Available %@
	 */
	public static String versionAvailable = "VersionAvailable";

	/*
	 * Video
	 */
	public static String video = "Video";

	/*
	 * View
	 */
	public static String view = "View";

	/*
	 * View Chart
	 */
	public static String viewChart = "ViewChart";

	/*
	 * View Data
	 */
	public static String viewData = "ViewData";

	/*
	 * View Details
	 */
	public static String viewDetails = "ViewDetails";

	/*
	 * View Guide
	 */
	public static String viewGuide = "ViewGuide";

	/*
	 * View in Cloud Storage
	 */
	public static String viewInCloudStorage = "ViewInCloudStorage";

	/*
	 * View in Cloud Storage Type %@
	 */
	public static String viewInCloudStorageType = "ViewInCloudStorageType";

	/*
	 * View Key
	 */
	public static String viewKey = "ViewKey";

	/*
	 * View Properties
	 */
	public static String viewProperties = "ViewProperties";

	/*
	 * View Type
	 */
	public static String viewType = "ViewType";

	/*
	 * Viewer
	 */
	public static String viewer = "Viewer";

	/*
	 * Viewer Role Description
	 */
	public static String viewerRoleDescription = "ViewerRoleDescription";

	/*
	 * Viewer Role Description Org Reveal
	 */
	public static String viewerRoleDescriptionOrgReveal = "ViewerRoleDescriptionOrgReveal";

	/*
	 * Viewer Role Description Reveal
	 */
	public static String viewerRoleDescriptionReveal = "ViewerRoleDescriptionReveal";

	/*
	 * Viewer Role Description Slingshot
	 */
	public static String viewerRoleDescriptionSlingshot = "ViewerRoleDescriptionSlingshot";

	/*
	 * Viewer Role Tooltip
	 */
	public static String viewerRoleTooltip = "ViewerRoleTooltip";

	/*
	 * Visible
	 */
	public static String visible = "Visible";

	/*
	 * Visio
	 */
	public static String visio = "Visio";

	/*
	 * Visualization
	 */
	public static String visualization = "Visualization";

	/*
	 * Visualization Data
	 */
	public static String visualizationData = "VisualizationData";

	/*
	 * Visualization Filter
	 */
	public static String visualizationFilter = "VisualizationFilter";

	/*
	 * Visualization Name
	 */
	public static String visualizationName = "VisualizationName";

	/*
	 * Visualization Requires Tile Provider
	 */
	public static String visualizationRequiresTileProvider = "VisualizationRequiresTileProvider";

	/*
	 * Visualization Value
	 */
	public static String visualizationValue = "VisualizationValue";

	/*
	 * Visualizations
	 */
	public static String visualizations = "Visualizations";

	/*
	 * Waiting on
	 */
	public static String waitingOn = "WaitingOn";

	/*
	 * Waiting on Description
	 */
	public static String waitingOnDescription = "WaitingOnDescription";

	/*
	 * Web
	 */
	public static String web = "Web";

	/*
	 * Web Browser
	 */
	public static String webBrowser = "WebBrowser";

	/*
	 * Web Resource Description
	 */
	public static String webResourceDescription = "WebResourceDescription";

	/*
	 * Week
	 */
	public static String week = "Week";

	/*
	 * Weekly
	 */
	public static String weekly = "Weekly";

	/*
	 * Weekly Priorities
	 */
	public static String weeklyPriorities = "WeeklyPriorities";

	/*
	 * Weeks
	 */
	public static String weeks = "Weeks";

	/*
	 * Weighted Average
	 */
	public static String weightedAverage = "WeightedAverage";

	/*
	 * Welcome to SP
	 */
	public static String welcomeToSP = "WelcomeToSP";

	/*
	 * Whats Inside
	 */
	public static String whatsInside = "WhatsInside";

	/*
	 * When Value and Param
	 */
	public static String whenValueAndParam = "WhenValueAndParam";

	/*
	 * When Value Is Between Values Styled %1 %2 %3 %4
	 */
	public static String whenValueIsBetweenValuesStyled = "WhenValueIsBetweenValuesStyled";

	/*
	 * When Value Is Param
	 */
	public static String whenValueIsParam = "WhenValueIsParam";

	/*
	 * When Value Is Symbol Styled %1
	 */
	public static String whenValueIsSymbolStyled = "WhenValueIsSymbolStyled";

	/*
	 * When Zoom Level Is
	 */
	public static String whenZoomLevelIs = "WhenZoomLevelIs";

	/*
	 * Whitelist Address Default Chat Message %@
	 */
	public static String whitelistAddressDefaultChatMessage = "WhitelistAddressDefaultChatMessage";

	/*
	 * Whitelist Address Email Body %1 %2 %3 %4
	 */
	public static String whitelistAddressEmailBody = "WhitelistAddressEmailBody";

	/*
	 * Whitelist Address Email Subject %@
	 */
	public static String whitelistAddressEmailSubject = "WhitelistAddressEmailSubject";

	/*
	 * Whitelisting User Not Found Error Message %@
	 */
	public static String whitelistingUserNotFoundErrorMessage = "WhitelistingUserNotFoundErrorMessage";

	/*
	 * Who
	 */
	public static String who = "Who";

	/*
	 * Who Is Working on This
	 */
	public static String whoIsWorkingOnThis = "WhoIsWorkingOnThis";

	/*
	 * Whoops
	 */
	public static String whoops = "Whoops";

	/*
	 * Widget
	 */
	public static String widget = "Widget";

	/*
	 * Widget AI Description Hint
	 */
	public static String widgetAIDescriptionHint = "WidgetAIDescriptionHint";

	/*
	 * Widget Editor Empty State Subtitle
	 */
	public static String widgetEditorEmptyStateSubtitle = "WidgetEditorEmptyStateSubtitle";

	/*
	 * Widget Editor Empty State Title
	 */
	public static String widgetEditorEmptyStateTitle = "WidgetEditorEmptyStateTitle";

	/*
	 * Widget Library
	 */
	public static String widgetLibrary = "WidgetLibrary";

	/*
	 * Widget Saved
	 */
	public static String widgetSaved = "WidgetSaved";

	/*
	 * Widget Updated
	 */
	public static String widgetUpdated = "WidgetUpdated";

	/*
	 * Windows
	 */
	public static String windows = "Windows";

	/*
	 * Windows Credentials
	 */
	public static String windowsCredentials = "WindowsCredentials";

	/*
	 * Word Doc
	 */
	public static String wordDoc = "WordDoc";

	/*
	 * Work Days in Week Label
	 */
	public static String workDaysInWeekLabel = "WorkDaysInWeekLabel";

	/*
	 * Work Hours in Day Label
	 */
	public static String workHoursInDayLabel = "WorkHoursInDayLabel";

	/*
	 * Workgroup
	 */
	public static String workgroup = "Workgroup";

	/*
	 * Workspace
	 */
	public static String workspace = "Workspace";

	/*
	 * Workspace Contributor Role Description
	 */
	public static String workspaceContributorRoleDescription = "WorkspaceContributorRoleDescription";

	/*
	 * Workspace Contributor Role Tooltip
	 */
	public static String workspaceContributorRoleTooltip = "WorkspaceContributorRoleTooltip";

	/*
	 * Workspace Created
	 */
	public static String workspaceCreated = "WorkspaceCreated";

	/*
	 * Workspace Dashboards
	 */
	public static String workspaceDashboards = "WorkspaceDashboards";

	/*
	 * Workspace Members Title
	 */
	public static String workspaceMembersTitle = "WorkspaceMembersTitle";

	/*
	 * Workspace Name %1
	 */
	public static String workspaceName = "WorkspaceName";

	/*
	 * Workspace Overview
	 */
	public static String workspaceOverview = "WorkspaceOverview";

	/*
	 * Workspace Overview Content Empty State Message
	 */
	public static String workspaceOverviewContentEmptyStateMessage = "WorkspaceOverviewContentEmptyStateMessage";

	/*
	 * Workspace Owner Role Tooltip
	 */
	public static String workspaceOwnerRoleTooltip = "WorkspaceOwnerRoleTooltip";

	/*
	 * Workspace Settings
	 */
	public static String workspaceSettings = "WorkspaceSettings";

	/*
	 * Workspace Tab Hidden Title
	 */
	public static String workspaceTabHiddenTitle = "WorkspaceTabHiddenTitle";

	/*
	 * Workspace Task Empty State Message
	 */
	public static String workspaceTaskEmptyStateMessage = "WorkspaceTaskEmptyStateMessage";

	/*
	 * Workspace Updated
	 */
	public static String workspaceUpdated = "WorkspaceUpdated";

	/*
	 * Workspace Viewer Role Tooltip
	 */
	public static String workspaceViewerRoleTooltip = "WorkspaceViewerRoleTooltip";

	/*
	 * Workspaces
	 */
	public static String workspaces = "Workspaces";

	/*
	 * Workspaces Empty State Subtitle
	 */
	public static String workspacesEmptyStateSubtitle = "WorkspacesEmptyStateSubtitle";

	/*
	 * World Countries
	 */
	public static String worldCountries = "WorldCountries";

	/*
	 * Write Your Title Here
	 */
	public static String writeYourTitleHere = "WriteYourTitleHere";

	/*
	 * X Axis
	 */
	public static String xAxis = "XAxis";

	/*
	 * X Characters Remaining
	 */
	public static String xCharactersRemaining = "XCharactersRemaining";

	/*
	 * {0} Days
	 */
	public static String xDays = "XDays";

	/*
	 * X New Updates
	 */
	public static String xNewUpdates = "XNewUpdates";

	/*
	 * Xmla Display Elements
	 */
	public static String xmlaDisplayElements = "XmlaDisplayElements";

	/*
	 * Xmla Measure Values
	 */
	public static String xmlaMeasureValues = "XmlaMeasureValues";

	/*
	 * Xmla More Fields
	 */
	public static String xmlaMoreFields = "XmlaMoreFields";

	/*
	 * Xmla Select Dimension Hierarchy Hint
	 */
	public static String xmlaSelectDimensionHierarchyHint = "XmlaSelectDimensionHierarchyHint";

	/*
	 * Xmla Select Dimension Hint
	 */
	public static String xmlaSelectDimensionHint = "XmlaSelectDimensionHint";

	/*
	 * Xmla Select Measure Hint
	 */
	public static String xmlaSelectMeasureHint = "XmlaSelectMeasureHint";

	/*
	 * Xmla Sets
	 */
	public static String xmlaSets = "XmlaSets";

	/*
	 * Xmla with Data for Measure
	 */
	public static String xmlaWithDataForMeasure = "XmlaWithDataForMeasure";

	/*
	 * Y Axis
	 */
	public static String yAxis = "YAxis";

	/*
	 * Y Axis Left
	 */
	public static String yAxisLeft = "YAxisLeft";

	/*
	 * Y Axis Left Bounds
	 */
	public static String yAxisLeftBounds = "YAxisLeftBounds";

	/*
	 * Y Axis Right
	 */
	public static String yAxisRight = "YAxisRight";

	/*
	 * Y Axis Right Bounds
	 */
	public static String yAxisRightBounds = "YAxisRightBounds";

	/*
	 * Year
	 */
	public static String year = "Year";

	/*
	 * Year to Date
	 */
	public static String yearToDate = "YearToDate";

	/*
	 * Years
	 */
	public static String years = "Years";

	/*
	 * Yes
	 */
	public static String yes = "Yes";

	/*
	 * Yes Continue
	 */
	public static String yesContinue = "YesContinue";

	/*
	 * Yes Modify
	 */
	public static String yesModify = "YesModify";

	/*
	 * Yesterday
	 */
	public static String yesterday = "Yesterday";

	/*
	 * You
	 */
	public static String you = "You";

	/*
	 * You Are on the Demo Version
	 */
	public static String youAreOnTheDemoVersion = "YouAreOnTheDemoVersion";

	/*
	 * You Brackets
	 */
	public static String youBrackets = "YouBrackets";

	/*
	 * You Can No Longer Manage File Permissions %@
	 */
	public static String youCanNoLongerManageFilePermissions = "YouCanNoLongerManageFilePermissions";

	/*
	 * You Can No Longer Manage Members Access %@
	 */
	public static String youCanNoLongerManageMembersAccess = "YouCanNoLongerManageMembersAccess";

	/*
	 * You Have %@ New Notifications
	 */
	public static String youHaveXNewNotifications = "YouHaveXNewNotifications";

	/*
	 * You Have Zero Filters
	 */
	public static String youHaveZeroFilters = "YouHaveZeroFilters";

	/*
	 * You Have Zero Lists
	 */
	public static String youHaveZeroLists = "YouHaveZeroLists";

	/*
	 * You Have Zero Overviews
	 */
	public static String youHaveZeroOverviews = "YouHaveZeroOverviews";

	/*
	 * You Have Zero Providers
	 */
	public static String youHaveZeroProviders = "YouHaveZeroProviders";

	/*
	 * You Need Access Description
	 */
	public static String youNeedAccessDescription = "YouNeedAccessDescription";

	/*
	 * You Need Access to View
	 */
	public static String youNeedAccessToView = "YouNeedAccessToView";

	/*
	 * Your Mentions
	 */
	public static String yourMentions = "YourMentions";

	/*
	 * Your Servers
	 */
	public static String yourServers = "YourServers";

	/*
	 * Your Trial Has Expired
	 */
	public static String yourTrialHasExpired = "YourTrialHasExpired";

	/*
	 * Your Trial Has Expired on
	 */
	public static String yourTrialHasExpiredOn = "YourTrialHasExpiredOn";

	/*
	 * Zoom
	 */
	public static String zoom = "Zoom";

	/*
	 * Zoom Enabled
	 */
	public static String zoomEnabled = "ZoomEnabled";

	/*
	 * Zoom in
	 */
	public static String zoomIn = "ZoomIn";

	/*
	 * Zoom Out
	 */
	public static String zoomOut = "ZoomOut";

}
