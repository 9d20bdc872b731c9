/*
 * Holds a flat set of static String values used as fixed text, named with category, label and
 * action prefixes plus a few unprefixed names, and grouped into blocks by subject such as teams,
 * tasks, notifications, boards and onboarding. There is no logic: readers use the fields directly
 * by class name. Several values begin or end with a space or a colon, so string concatenation can
 * join them into longer texts. Each field is static but not final, so every reader sees one shared
 * value, and the last assignment anywhere wins. Many values repeat across fields, so a piece of
 * text alone cannot tell which field produced it.
 */
package com.lorvotor.controls;

/**
 * Package-private, so only code in com.lorvotor.controls can name it. The implicit constructor
 * also has package access, but an instance would carry no state, since every field is static.
 */
class EMGoogleAnalyticsConstants
{

    /**
     * Because these fields lack final, none is a compile-time constant. None can serve as a case
     * label in a switch, and comparing text against them has to use equals at run time. Nothing in
     * the class ties a label or action to a category; any pairing is made by whoever reads them.
     */
    public static String categoryLogin = "Login";
    public static String labelPersonal = "Personal";
    public static String labelOrg = "Org";

    /**
     * "Sign Up" is also the text of actionSignUp further down, while actionFeedbackSignUp is
     * "SignUp" with no space. equals is exact, so "SignUp" does not match either "Sign Up" field.
     */
    public static String categorySignUp = "Sign Up";
    public static String labelGotIt = "Got it";

    public static String categorySearch = "Search";
    public static String labelRecentSearch = "Recent Search";
    public static String categoryURL = "URL";

    public static String categoryGeneral = "General";
    public static String categoryRepositories = "Repositories";
    public static String labelPersonalDashboard = "Personal Dashboard";
    public static String labelTeamDashboard = "Team Dashboard";
    public static String labelPersonalFolder = "Personal Folder";
    public static String labelTeamFolder = "Team Folder";

    public static String categoryTeams = "Teams";
    public static String labelLink = "Link";
    /**
     * Ends with a colon and a space, so a value can be appended directly. For example,
     * labelPrivacyLevel + labelTeamPublic gives "Privacy Level: Public", and labelPrivacyLevel +
     * labelTeamRestricted gives "Privacy Level: Restricted".
     */
    public static String labelPrivacyLevel = "Privacy Level: ";
    public static String labelTaskList = "Task List";
    public static String labelTimeline = "Timeline";
    public static String labelTeamNew = "New";
    public static String labelTeamImport = "Import";

    public static String categoryGroups = "Groups";

    public static String categoryBoards = "Boards";
    public static String categoryDashboards = "Dashboards";
    public static String categoryDiscussions = "Discussions";
    public static String categoryFolders = "Folders";
    public static String categoryOverviews = "Overviews";
    public static String categoryTemplates = "Templates";
    public static String categoryOverviewTabs = "Overview Tabs";
    public static String categoryOverviewWidgets = "Overview Widgets";
    public static String categoryProjects = "Projects";
    public static String categoryProviders = "Providers";

    /**
     * Same text as labelTeamSettings below. A comparison on the value alone cannot tell the
     * category from the label.
     */
    public static String categoryTeamSettings = "Team Settings";
    public static String labelTeamLogoChanged = "Logo changed";
    public static String labelTeamColorChanged = "Color changed";
    public static String labelTeamNameChanged = "Name changed";
    /**
     * The trailing space lets a name be appended with no extra separator.
     * labelTeamDescriptionChangedIn + labelTeam gives "Description Changed In Team".
     */
    public static String labelTeamDescriptionChangedIn = "Description Changed In ";
    public static String labelTeamRestricted = "Restricted";
    public static String labelTeamPublic = "Public";
    public static String labelTeamPrivate = "Private";
    public static String labelTeamMemberRoleChanged = "Changed team member role";
    public static String labelTeamMemberAdded = "Added Team Member";
    public static String labelRequestTeamMemberAdded = "Request to add Team Member";
    public static String labelTeamRemovedMember = "Removed Member";
    public static String labelTeamInvitedMembers = "Invited members";
    public static String labelTeamDeletedMembers = "Deleted members";
    public static String labelTeamLeftTeam = "Left team";
    public static String labelTeamRemoveProvider = "Removed Provider";
    public static String labelTeamAddedProviderSubsite = "Added Provider Subsite";
    public static String labelTeamRemoveProviderSubsite = "Removed Provider Subsite";
    public static String labelTeamSettings = "Team Settings";

    public static String categoryNotifications = "Notifications";

    public static String labelDashboardColumns = "Dashboard Columns";
    public static String labelDashboardGrid = "Dashboard Grid";
    public static String labelDashboardList = "Dashboard List";

    public static String categoryTasks = "Tasks";
    public static String categorySubtasks = "Subtasks";
    /**
     * Values in this run join their words with no space, unlike "Task Overviews" further down.
     * Matching is exact and case-sensitive, so "TasksGroups" and "Tasks Groups" are different
     * strings.
     */
    public static String categoryTaskGroups = "TasksGroups";
    public static String categoryTasksFilters = "TasksFilters";
    public static String categoryUserActivity = "UserActivity";
    /**
     * Has no category, label or action prefix, yet it is an ordinary static String like the rest.
     * Only the text matters to anything that compares against it.
     */
    public static String userSessionStarted = "UserSessionStarted";

    public static String labelKanban = "Kanban";
    public static String labelGrid = "Grid";
    public static String categoryRevealFolder = "RevealFolder";
    public static String categoryRevealDashboard = "RevealDashboard";
    public static String categoryRevealWidget = "RevealWidget";
    public static String categoryRevealBoards = "RevealBoards";
    public static String categoryRevealBoardSection = "RevealBoardSection";
    public static String categoryRevealAICard = "RevealAICard";
    public static String categoryArchive = "Archive";
    public static String categoryRevealDataCatalogItem = "RevealDataCatalogItem";

    public static String labelFolder = "Folder";
    public static String labelDataSource = "DataSource";
    public static String labelDocument = "Document";

    /**
     * "Unassigned" and "Assigned" recur in labelTaskUnassigned and labelTaskAssigned. Project and
     * task variants therefore produce identical text.
     */
    public static String labelProjectUnassigned = "Unassigned";
    public static String labelProjectAssigned = "Assigned";
    /**
     * "StartDate" is shared by this field, labelFieldStartDate and labelTaskStartDate. Likewise
     * "DueDate" is shared by labelFieldDueDate and labelTaskDueDate. Text alone cannot show which
     * of them was used.
     */
    public static String labelProjectStartDate = "StartDate";
    public static String labelProjectEndDate = "EndDate";
    /**
     * This combined label uses spaces between words, while the single-date labels just above join
     * their words. "Start And End Date" and "StartDate" differ in more than length.
     */
    public static String labelProjectStartAndEndDate = "Start And End Date";
    public static String labelProjectStatus = "Status Changed";
    public static String labelProjectIssuePosted = "IssuePosted";
    public static String labelProjectIssueRemoved = "IssueRemoved";

    public static String labelFieldUnknown = "Unknown Field";
    public static String labelFieldTitle = "Title";
    public static String labelFieldStartDate = "StartDate";
    public static String labelFieldDueDate = "DueDate";
    public static String labelFieldCompleted = "Completed";
    public static String labelFieldStatus = "Status";
    public static String labelFieldPriority = "Priority";
    public static String labelFieldDescription = "Description";
    public static String labelFieldAttachments = "Attachments";
    public static String labelFieldNone = "None";
    /**
     * The only all-lowercase value in this block. equals is case-sensitive, so "Access" does not
     * match it, whereas equalsIgnoreCase would.
     */
    public static String labelFieldAccess = "access";
    public static String labelFieldSection = "Section";
    public static String labelFieldDependency = "Dependency";
    public static String labelFieldAssignee = "Assignee";
    public static String labelFieldType = "Type";
    public static String labelFieldProvider = "Provider";
    public static String labelFieldProviderGroup = "ProviderGroup";
    public static String labelFieldCreatedOnDate = "CreatedOnDate";
    public static String labelFieldLastModified = "LastModified";
    public static String labelFieldLocation = "Location";
    /**
     * "Last Modified" with a space is a different string from labelFieldLastModified
     * ("LastModified"). Choosing the wrong one changes the text produced.
     */
    public static String labelLastModified = "Last Modified";
    public static String labelPinnedBy = "Pinned By";
    public static String labelPinnedOn = "Pinned On";
    /**
     * Starts with a space so it can follow a noun. labelTeam + labelTemplateType gives "Team
     * Template", and labelDashboard + labelTemplateType gives "Dashboard Template".
     */
    public static String labelTemplateType = " Template";
    public static String labelUseTemplate = "Use Template";
    public static String labelCreateTemplate = "Create Template";
    public static String labelOnboardingInvitedUser = "Onboarding Invited User";
    public static String labelFieldCertification = "Certification";
    public static String labelCompletedBy = "CompletedBy";
    public static String labelCompletedOnDate = "CompletedOnDate";
    public static String labelCalendar = "Calendar";
    public static String labelOverviewTasks = "Overview Tasks";
    public static String labelDefaultType = "DefaultType";
    public static String actionConvertedTo = "Converted To";
    public static String actionOnboardingSelectedTemplate = "Onboarding Selected Template";
    public static String actionOnboardingCreatedTask = "Onboarding Created Task";
    public static String labelTaskAssigneeMyself = "Assignee Myself";
    public static String labelTaskAssigneeGroup = "Assignee Group";
    public static String labelTaskAssigneeUser = "Assignee User";

    public static String labelTaskStartAndDueDate = "Start And Due Date";
    public static String labelTaskStartDate = "StartDate";
    public static String labelTaskDueDate = "DueDate";
    /**
     * Ends with "to " and a space, so a state name appends cleanly. labelTaskState +
     * labelFieldCompleted gives "State Changed to Completed".
     */
    public static String labelTaskState = "State Changed to ";
    public static String labelTaskPriority = "Priority Changed";
    public static String labelTaskDescription = "Description Changed";
    public static String labelTaskFollowing = "Following";
    public static String labelTaskUnfollowed = "Unfollowed";

    /**
     * "Create" is distinct from actionCreated ("Created") and from actionCreatedFrom ("Created
     * From"). equals matches only the exact word.
     */
    public static String actionTeamCreate = "Create";
    public static String labelTeam = "Team";
    public static String labelTeams = "Teams";
    /**
     * These verbs carry no subject word. The same text is reused whatever category or label
     * accompanies it.
     */
    public static String actionSelected = "Selected";
    public static String actionAdded = "Added";
    public static String actionUpdated = "Updated";
    public static String actionRemoved = "Removed";
    public static String actionEdited = "Edited";
    public static String actionSearched = "Searched";
    public static String actionCreated = "Created";
    public static String actionCreatedFrom = "Created From";
    public static String actionDeleted = "Deleted";
    public static String actionClosed = "Closed";
    public static String actionRefreshed = "Refreshed";
    public static String actionExported = "Exported";
    public static String labelRenamed = "Renamed";
    public static String labelImage = "Image";
    public static String labelDisabled = "Disabled";
    public static String labelEnabled = "Enabled";
    public static String labelRedo = "Redo";
    public static String labelUndo = "Undo";

    public static String categoryTaskOverviews = "Task Overviews";
    public static String labelToday = "Today";
    public static String labelThisWeek = "This Week";
    public static String labelThisMonth = "This Month";
    public static String labelAllResults = "All Results";
    public static String labelFile = "File";

    /**
     * Trailing " In " lets a name be appended. labelTeamTaskStatusIn + labelTeam gives "Team Task
     * Status In Team".
     */
    public static String labelTeamTaskStatusIn = "Team Task Status In ";

    public static String labelTasks = "Tasks";
    public static String labelSample = "Sample";
    public static String labelTag = "Tag";
    public static String labelTopic = "Topic";
    public static String categorySidebar = "Sidebar";
    public static String categoryToolbar = "Toolbar";

    public static String actionTeamPicker = "Team Picker";
    public static String actionChangedDragDropLocation = "Changed Drag and Drop Location";

    public static String labelMembersStatusTask = "Members Status Task";
    public static String labelMembersStatusActivity = "Members Status Activity";

    public static String actionCopiedPin = "Copied Pin";
    public static String actionMovedPin = "Moved Pin";
    public static String actionChanged = "Changed";
    public static String actionHelpCenter = "Help Center";
    public static String actionCreateTaskList = "Created Task List";
    public static String actionCopied = "Copied";
    public static String actionMoved = "Moved";
    public static String labelAddedWidget = "Added Widget";
    public static String labelRemovedWidget = "Removed Widget";
    public static String labelDuplicatedWidget = "Duplicated Widget";
    public static String labelPastedWidget = "Pasted Widget";
    /**
     * "Changed Theme" is also the value of actionChangedTheme. The label and the action produce
     * the same text.
     */
    public static String labelChangedDataSource = "Changed Data Source";
    public static String labelChangedLayout = "Changed Layout";
    public static String labelChangedTheme = "Changed Theme";

    public static String labelDataBlend = "Added Data Blend";
    public static String labelStartDataBlend = "Started Data Blend";
    public static String labelAddedFilter = "Added Filter";
    public static String labelRemovedFilter = "Removed Filter";
    /**
     * These four values end with a space, so they can be followed directly by a noun and then one
     * of the " To ..." values. labelShared + labelDashboard + labelToBoard gives "Shared Dashboard
     * To Board".
     */
    public static String labelRequestSharePermissions = "Request Share ";
    public static String labelUnshared = "Unshared ";
    public static String labelShared = "Shared ";
    public static String labelSharePermissionsChanged = "Updated Share ";
    /**
     * The " To ..." values here, along with labelToTask, labelToUnknownPath and
     * labelToTeamShortcuts, start with a space so they attach straight after a noun. labelFile +
     * labelToChat gives "File To Chat".
     */
    public static String labelToBoard = " To Board";
    public static String labelToChat = " To Chat";
    public static String labelToOverview = " To Overview";
    public static String labelOverviewCustom = "Overview Custom";
    public static String labelOverviewMentions = "Overview Mentions";
    public static String labelOverviewTextbox = "Overview Textbox";
    public static String labelOverviewDashboards = "Overview Dashboards";
    public static String labelOverviewFavoriteDashboards = "Overview Favorite Dashboards";
    public static String labelOverviewPinFromDashboard = "Overview Pin From Dashboard";
    public static String labelOverviewMembers = "Overview Members";
    public static String labelOverviewPins = "Overview Pins";
    public static String labelOverviewProjects = "Overview Projects";
    public static String labelOverviewWorkspaces = "Overview Workspaces";
    public static String labelToTask = " To Task";
    public static String labelToUnknownPath = " To Unknown Path";
    public static String labelToTeamShortcuts = " To Team Shortcuts";
    /**
     * Unlike the " To ..." values above, labelToTeam and labelToProject have no leading space.
     * labelFile + labelToTeam gives "FileTo Team", so whoever joins them has to add the separator.
     */
    public static String labelToTeam = "To Team";
    public static String labelToProject = "To Project";
    /**
     * Same text as labelFilterTitleChanged in the filter block. The two cannot be told apart by
     * value.
     */
    public static String labelTitleChanged = "Title Changed";

    public static String categoryFilters = "Filters";
    public static String categoryDashboardFilters = "DashboardFilters";
    public static String categoryDataSourceFilters = "DataSourceFilters";
    public static String actionCreateDashboardFilter = "Created Dashboard Filter";
    public static String actionCreateDashboardList = "Created Dashboard List";
    public static String actionCreateDataSourceFilter = "Created Data Source Filter";
    public static String actionCreateDataSourceList = "Created Data Source List";

    /**
     * "Shared" here has no trailing space, so it is not equal to labelShared ("Shared "). The two
     * are not interchangeable in equals checks or concatenation.
     */
    public static String actionShared = "Shared";
    public static String actionAttachedDashboard = "Attached Dashboard";
    public static String actionBookmarked = "Bookmarked";
    /**
     * The slash is plain text and has no special meaning in a Java String.
     */
    public static String actionVisitDashboards = "Dashboards/Analytics View Opened";
    public static String actionVisitTasks = "Tasks View Opened";
    public static String actionVisitContent = "Content View Opened";
    public static String actionVisitOverview = "Overview Opened";
    public static String actionVisitProjects = "Projects View Opened";
    public static String actionVisitGroup = "Group View Opened";
    public static String actionVisitDiscussions = "Discussions View Opened";

    public static String categoryTaskDependencies = "Task Dependencies";
    public static String actionSetTaskDependency = "Set Task Dependency";
    public static String actionChangedName = "Changed Name";
    public static String actionChangedPhoto = "Changed Photo";
    public static String actionChangedLogo = "Changed Logo Image";
    public static String actionChangedUserTitle = "Changed User Title";

    public static String categoryPersonalTeams = "Personal Teams";
    public static String actionToggledTooltips = "Toggled Hover Tooltips";

    public static String actionToggledNotifications = "Toggled Notification Setting";
    public static String actionChangedNotificationSettings = "Changed Notification Setting";

    /**
     * Same value as labelChangedTheme above. Text compared against either one matches both.
     */
    public static String actionChangedTheme = "Changed Theme";
    public static String actionSavedTheme = "Saved Theme";
    public static String actionMatchOSTheme = "Toggled Match OS Theme";

    public static String actionToggledGridlines = "Toggled Gridlines";
    public static String actionToggledCrosshairs = "Toggled Crosshairs";

    public static String categoryCloudFiles = "CloudFiles";

    public static String actionAbout = "About";

    public static String actionCreateTaskSection = "Created Task Section";

    public static String actionGroupAdded = "Added Group";

    public static String categoryOnboarding = "Onboarding";
    public static String actionOnboardingCreatedProject = "Onboarding Created Project";
    public static String actionOnboardingSelectedDepartment = "Onboarding Selected Department";
    public static String actionOnboardingSelectedIndustry = "Onboarding Selected Industry";
    public static String actionOnboardingSelectedMainObjective = "Onboarding Selected Main Objective";
    public static String actionOnboardingInvited = "Onboarding Invited";
    /**
     * The text does not repeat the wording of the field name. When tracing where this value is
     * used, search by field name rather than by its text.
     */
    public static String actionOnboardingClickedTakeMeToSlingshot = "Onboarding Clicked Take Me To App";
    public static String labelOnboardingCoworkers = "Coworkers";
    public static String labelOnboardingOther = "Other";
    public static String categoryDemoFirstAction = "Demo First Action";
    public static String actionProfileCompleted = "Profile Completed";
    public static String actionHintsOn = "Turned on hints";
    public static String actionHintsOff = "Turned off hints";
    public static String actionLearningTips = "Learning Tips";
    /**
     * Holds the same text as actionLearningTips on the line above. A category and an action with
     * equal values cannot be separated by their text.
     */
    public static String categoryLearningTips = "Learning Tips";
    public static String actionManuallyFollowDiscussion = "Manually Followed Discussion";
    public static String actionSentMention = "Sent DM (@mention)";
    public static String actionCreateDiscussionFromPin = "Created Discussion From Pin";
    public static String actionCreateTaskFromDiscussion = "Created Task From Discussion";

    public static String labelCredentials = "Credentials";

    public static String categoryMachineLearning = "Machine Learning";
    public static String actionForecasting = "Forecasting";
    public static String actionLinearRegression = "Linear Regression";
    public static String actionOutliers = "Outliers";
    public static String actionConnectedAzureML = "Connected Azure ML";
    public static String actionConnectedBigQueryML = "Connected BigQuery ML";

    public static String categoryVisualizations = "Visualizations";
    public static String actionCopyLink = "Copied Link";
    public static String actionPinRemovedType = "PinRemovedType";
    public static String actionPinRemovedProvider = "PinRemovedProvider";
    public static String actionPinAddedType = "PinAddedType";
    public static String actionPinAddedProvider = "PinAddedProvider";
    /**
     * Despite its generic name, this field holds "Status", the same value as labelFieldStatus.
     * Read the literal rather than relying on the name.
     */
    public static String labelField = "Status";
    /**
     * The trailing space makes composition match existing constants. labelTaskAttachment +
     * actionAdded gives "Attachment Added", equal by equals to labelTaskAttachmentAdded, and
     * labelTaskAttachment + actionRemoved equals labelTaskAttachmentRemoved. The fields are not
     * final, so such concatenation runs at run time and yields a new String; == against the
     * constant is then false, and equals must be used.
     */
    public static String labelTaskAttachment = "Attachment ";
    public static String labelTaskAttachmentAdded = "Attachment Added";
    public static String labelTaskAssigned = "Assigned";
    public static String labelTaskUnassigned = "Unassigned";
    public static String labelTaskAttachmentRemoved = "Attachment Removed";
    public static String actionCollapsed = "Collapsed";
    public static String actionExpanded = "Expanded";
    public static String actionDatasourceUsed = "Datasource Used";
    public static String actionChangedGroupBy = "Changed Tasks Group By";
    public static String actionChangedViewType = "Changed Tasks View Type";
    public static String actionOpenGroupByPicker = "Opened Tasks GroupBy";
    public static String actionOpenFieldPicker = "Opened Tasks Field Picker";
    public static String actionSelectedField = "Selected Field";
    public static String actionDeselectedField = "Deselected Field";
    public static String actionOpenUserSettings = "Opened User Settings";

    public static String actionOpenNotificationView = "Opened Notification View";
    public static String actionOpenNotificationSettings = "Opened Notification Settings";
    public static String actionOpenNotification = "Opened Notification";
    public static String actionNotificationMarkAsRead = "Marked as Read";
    public static String actionNotificationMarkAsUnread = "Marked as Unread";
    public static String actionNotificationMuted = "Muted";
    public static String actionNotificationUnmuted = "Unmuted";
    public static String actionNotificationMarkAllRead = "Marked All as Read";
    public static String actionNotificationClearAll = "Cleared All";
    public static String actionNotificationUndoClearAll = "Undo Clear All";
    public static String actionNotificationLanguage = "Changed Language Notification Setting";
    public static String actionNotificationsResetToDefault = "Reset to Default Notification Setting";
    public static String labelEmail = "Email";
    /**
     * "On" and "Off" differ from labelTurnedOn, labelTurnedOff and labelTurnOff. Each pair matches
     * only its own exact text.
     */
    public static String labelOn = "On";
    public static String labelOff = "Off";
    public static String labelNotifications = "Notfications";
    /**
     * "Settings" is also the value of categorySettings and actionSettings. Three fields in
     * different roles carry identical text.
     */
    public static String labelNotificationSettings = "Settings";
    public static String labelMentions = "Mentions";
    public static String labelOverdue = "Overdue";
    public static String labelNewTasks = "New Tasks";
    public static String labelUpcomingTasks = "Upcoming Tasks";
    public static String labelNext = "Next";

    public static String labelMilestones = "Milestones";
    public static String labelIssues = "Issues";

    public static String categoryProviderShortcuts = "Provider Shortcuts";

    public static String categoryUserFile = "UserFile";
    public static String labelFromMessage = "From Message";

    public static String actionFilteredBy = "Filtered By";
    public static String labelTurnOff = "Turn off";

    public static String categorySettings = "Settings";
    public static String actionCancelledSave = "Cancelled Save";
    public static String actionGeneralSettings = "General Settings";

    public static String actionPinned = "Pinned";
    public static String actionUnpinned = "Unpinned";
    public static String labelImageAnnotated = "Image Annotated";

    public static String categoryProviderSubsites = "Provider Subsites";

    public static String categoryOrganizations = "Organizations";
    public static String actionFavorited = "Favorited";
    public static String actionRequestedToUnarchive = "Requested To Unarchive";
    public static String actionRequestedToUnarchiveSent = "Requested To Unarchive Sent";
    public static String actionManagedSubscription = "Managed Subscription";

    public static String actionSignUp = "Sign Up";
    public static String actionSignOut = "Sign Out";

    public static String labelUnknownView = "Unknown View";
    public static String actionClicked = "Clicked";
    public static String labelFromWebLink = "From Web Link";

    public static String actionViewed = "Viewed";

    public static String categoryDashboardViewer = "Dashoard Viewer";
    /**
     * "Save" is a prefix of "Save As", so a startsWith test on "Save" would accept both. equals
     * keeps the two actions apart.
     */
    public static String actionDashboardSave = "Save";
    public static String actionDashboardSaveAs = "Save As";
    public static String actionDashboardAddDataSource = "Add Data Source";
    public static String actionDashboardShare = "Share";
    public static String actionDashboardRefreshInterval = "Set Refresh Interval";
    public static String actionDashboardViewerDrillDown = "Drill Down";
    public static String actionDashboardViewerDrillUp = "Drill Up";
    public static String actionDashboardViewerChangeGlobalFilter = "Change Global Filter";
    public static String actionDashboardViewerChangeVisualizationType = "Change Visualization Type";
    public static String actionDashboardViewerDashboardLinked = "Dashboard Linked";

    public static String labelMembersStatusWidget = "Members Status Widget";

    public static String labelFromDashboard = "From Dashboard";
    public static String labelFromFile = "From File";

    public static String categoryChats = "Chats";
    public static String labelChat = "Chat";
    public static String labelChatMessage = "Message";
    public static String labelChatMessageReaction = "Message Reaction";

    public static String actionOpenPrivateChat = "Opened Private Chat";
    public static String actionDockPrivateChat = "Docked Private Chat";
    public static String actionAddPrivateChatMember = "Added Private Chat Member";

    public static String actionOpened = "Opened";
    public static String actionAdding = "Adding";
    public static String actionCollaborate = "Collaborate";
    /**
     * "Following" here equals labelTaskFollowing. actionUnfollowing ("Unfollowing") and
     * labelTaskUnfollowed ("Unfollowed") stay distinct.
     */
    public static String actionFollowing = "Following";
    public static String actionUnfollowing = "Unfollowing";
    public static String actionJoined = "Joined";
    public static String actionLeft = "Left";
    public static String labelCertificationRoleChanged = "Changed certification role";

    public static String actionSubmittedFeedback = "Submitted Feedback";
    public static String categoryFeedback = "Feedback";
    /**
     * Same value as categoryFeedback on the line above. The category and the action yield
     * identical text.
     */
    public static String actionFeedback = "Feedback";
    public static String actionFeedbackSignUp = "SignUp";
    public static String actionReportedIssue = "Reported Issue";
    public static String categoryHelp = "Help";
    public static String actionHelpLaunched = "Help Launched";

    /**
     * Words are joined with no space, and the capital A in "ReActive" is part of the value.
     * Exact-case comparison requires that exact spelling.
     */
    public static String actionUserInactive = "UserInactive";
    public static String actionUserReActive = "UserReActive";
    public static String labelTeamsAndBookmarks = "Teams and Bookmarks";
    public static String actionNavigated = "Navigated";
    public static String actionNavigateDashboards = "Navigate Dashboards";
    public static String actionNavigateFavorites = "Navigate Favorites";
    public static String actionNavigateRecent = "Navigate Recent";
    public static String actionNavigateSamples = "Navigate Samples";
    public static String actionViewSamples = "View Samples";
    public static String actionCreateDashboard = "Create a Dashboard";
    public static String actionNewDashboard = "New Dashboard";
    public static String actionNewFolder = "New Folder";
    public static String actionNewUpload = "New Upload";
    public static String actionAddContentGroup = "Add Content Group";
    public static String actionSearchTeam = "Searched Team";
    public static String actionSettings = "Settings";
    public static String actionNotifications = "Notifications";

    public static String labelWorkspaceStartDateChanged = "Start date changed";
    public static String labelWorkspaceEndDateChanged = "End date changed";
    public static String actionShortcutCreated = "Shortcut created";
    public static String labelBookmarks = "Bookmarks";

    public static String actionMaximizedVisualization = "Maximized Visualization";
    public static String actionBubbleShown = "Bubble Shown";
    public static String actionBubbleClicked = "Bubble Clicked";

    public static String actionHighlightColor = "Changed Highlight Color";

    /**
     * Both values end with " In " so a name can follow. labelOverdueTasksIn + labelTeam gives
     * "Overdue Tasks In Team", and labelBlockedTasksIn + labelTeam gives "Blocked Tasks In Team".
     */
    public static String labelOverdueTasksIn = "Overdue Tasks In ";
    public static String labelBlockedTasksIn = "Blocked Tasks In ";
    /**
     * Padded with a space on both sides, so it joins two words on its own. labelTasks + labelIn +
     * labelTeam gives "Tasks In Team".
     */
    public static String labelIn = " In ";

    //Member
    public static String labelMemberTaskStatusIn = "Member Task Status In ";

    //Time Slice
    public static String labelTomorrow = "Tomorrow";

    /**
     * "Turned On" and "Turned Off" are distinct from labelOn, labelOff and labelTurnOff ("Turn
     * off", lowercase o). Each must be matched exactly.
     */
    public static String labelTurnedOn = "Turned On";
    public static String labelTurnedOff = "Turned Off";

    //Filter
    public static String labelFilterTitleChanged = "Title Changed";
    /**
     * The labelFilterTitleChanged value just above holds "Title Changed", the same text as
     * labelTitleChanged. labelFilterChanged is distinct from both.
     */
    public static String labelFilterChanged = "Filter Changed";
    public static String labelCalculatedField = "Added Calculated Field";

    //Dashboard
    public static String labelDashboard = "Dashboard";

    /**
     * The " / " inside these values is literal text. Splitting on "/" would break each value into
     * two parts.
     */
    public static String labelBoardPinToDifferentGroupSameSection = "Pin To Different Group / Same Section";
    public static String labelBoardPinInSameGroup = "Pin In Same Group";
    public static String labelBoardPinToDifferentGroupAndSection = "Pin To Different Group / Different Section";
    public static String labelBoardPinToDifferentBoard = "Pin To Different Board";
    /**
     * Ends with a colon and space, so a name can follow. labelBoardContentPinned + labelDashboard
     * gives "Content Pinned: Dashboard".
     */
    public static String labelBoardContentPinned = "Content Pinned: ";
    public static String labelBoardContentUnpinned = "Content Unpinned";
    public static String labelBoardContentModifiedUrl = "Modified Pinned Url";
    public static String labelBoardContentMovedInside = "Content Moved Inside";
    public static String labelBoardContentMovedOutside = "Content Moved Outside";
    public static String labelBoardContentCopiedInside = "Content Copied Inside";
    public static String labelBoardContentCopiedOutside = "Content Copied Outside";

    public static String labelBoardSectionInSameBoard = "Section In Same Board";
    public static String labelBoardSectionToDifferentBoard = "Section To Different Board";
    public static String labelBoardSectionAdded = "Section Added";
    public static String labelBoardSectionRenamed = "Section Renamed";
    public static String labelBoardSectionDeleted = "Section Deleted";
    public static String labelBoardSectionMovedInside = "Section Moved Inside";
    public static String labelBoardSectionMovedOutside = "Section Moved Outside";
    public static String labelBoardSectionCopiedInside = "Section Copied Inside";
    public static String labelBoardSectionCopiedOutside = "Section Copied Outside";

    public static String labelBoardGroupInSameSection = "Group In Same Section";
    public static String labelBoardGroupToDifferentSectionSameBoard = "Group To Different Section / Same Board";
    public static String labelBoardGroupToDifferentBoard = "Group To Different Board";
    /**
     * Ends with ": " like labelBoardContentPinned, whereas labelBoardSectionAdded has no colon.
     * labelBoardGroupAdded + labelTeam gives "Group Added: Team".
     */
    public static String labelBoardGroupAdded = "Group Added: ";
    public static String labelBoardGroupRenamed = "Group Renamed";
    public static String labelBoardGroupDeleted = "Group Deleted";
    public static String labelBoardGroupMovedInside = "Group Moved Inside";
    public static String labelBoardGroupMovedOutside = "Group Moved Outside";
    public static String labelBoardGroupCopiedInside = "Group Copied Inside";
    public static String labelBoardGroupCopiedOutside = "Group Copied Outside";

    /**
     * The three customer-type values are short single words. "Demo" also occurs inside
     * categoryDemoFirstAction, so a contains test on "Demo" would match both, while equals matches
     * only this field.
     */
    public static String customerTypeTrial = "Trial";
    public static String customerTypePaid = "Paid";
    public static String customerTypeDemo = "Demo";
    public static String categoryDocumentSchemas = "DocumentSchemas";
    public static String categoryDocumentFields = "DocumentFields";
    public static String labelSchemaType = "SchemaType";
    public static String labelCustomField = "CustomField";
    public static String labelDuplicateType = "DuplicateType";
    public static String actionAddedType = "AddedType";
    public static String actionAddedToLibrary = "AddedToLibrary";
    public static String actionAddedField = "AddedField";
    public static String categoryEmily = "Emily";
    public static String labelEmilyAIAssistant = "Emily AI Assistant";
    public static String actionClickedEmilyNotification = "Clicked Emily Notification";
    public static String categoryRestictLogin = "Restricted Login";
    public static String actionRestrictedUser = "Restricted User";
    public static String actionRestrictedUserClickedLogOut = "Restricted User Clicked Log Out";
    /**
     * All three values share the prefix "Archive Filter ". A startsWith test on that prefix
     * accepts each of them, while equals tells them apart.
     */
    public static String actionArchiveFilterOnly = "Archive Filter Only";
    public static String actionArchiveFilterInclude = "Archive Filter Include";
    public static String actionArchiveFilterExclude = "Archive Filter Exclude";
    /**
     * Like userSessionStarted, this name has no category, label or action prefix. It is still an
     * ordinary static String read by its text.
     */
    public static String templateSizeExceeded = "Template Size Exceeded";
}
