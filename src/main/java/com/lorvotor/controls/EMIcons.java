/*
 * Gives the app one shared icon source: icons() builds an EMIcons object on its first call and
 * returns that same object afterwards. Each getter forwards a fixed name string and one of eight
 * inherited shape constants to the inherited placeholder method. Coloured getters add a third int
 * argument, taken from a parameter, a theme colour or ColorUtility. Getters that take a context id
 * either call placeholder under their own name or delegate to a no-argument twin, which then alone
 * decides the result. Getters whose name depends on the caller append the caller's string to a
 * fixed prefix.
 */
package com.lorvotor.controls;

/**
 * The app's icons. Their art is missing: each icon is a placeholder shape
 * (PlaceholderPathIcons); icons that stand side by side on one screen get different shapes.
 */
public class EMIcons extends PlaceholderPathIcons
{
	/**
	 * Holds the single instance handed out by icons(); it stays null until the first call, and
	 * icons() is the only code here that assigns it.
	 */
	private static EMIcons _icons;

	/**
	 * The first call sees null, builds the instance and stores it; every later call skips the
	 * branch and returns the stored object, so all callers of this method share one EMIcons.
	 */
	public static EMIcons icons()
	{
		if (_icons == null)
		{
			_icons = new EMIcons();
		}
		return _icons;
	}

	/**
	 * For the fixed-name getters, the name string is the method name without its get prefix, e.g.
	 * getAddFolderIcon sends "AddFolderIcon". Every call goes through placeholder again, and
	 * whether two calls return the same PathIcon object is up to placeholder.
	 */
	public PathIcon getAddFolderIcon() { return placeholder("AddFolderIcon", TRIANGLE); }
	public PathIcon getAddtolibraryIcon() { return placeholder("AddtolibraryIcon", DIAMOND); }
	/**
	 * The result depends only on the fixed name and TRIANGLE: any context id, null included, leads
	 * to the same placeholder call, because the parameter is never read or dereferenced here.
	 */
	public PathIcon getAIErrorIcon(String contextId) { return placeholder("AIErrorIcon", TRIANGLE); }
	public PathIcon getAIGeneratedIcon(String contextId) { return placeholder("AIGeneratedIcon", BAND); }
	public PathIcon getAIIcon() { return placeholder("AIIcon", SQUARE); }
	public PathIcon getAIInQueueIcon(String contextId) { return placeholder("AIInQueueIcon", BAND); }
	public PathIcon getAILoadingIcon(String contextId) { return placeholder("AILoadingIcon", SQUARE); }
	public PathIcon getAIReviewIcon(String contextId) { return placeholder("AIReviewIcon", CIRCLE); }
	/**
	 * The three alignment getters use BARS for centre, DIAMOND for left and TRIANGLE for right, so
	 * each alignment choice has its own shape.
	 */
	public PathIcon getAlignCenterIcon() { return placeholder("AlignCenterIcon", BARS); }
	public PathIcon getAlignLeftIcon() { return placeholder("AlignLeftIcon", DIAMOND); }
	public PathIcon getAlignRightIcon() { return placeholder("AlignRightIcon", TRIANGLE); }
	public PathIcon getAngryIcon() { return placeholder("AngryIcon", BARS); }
	public PathIcon getAnnotateIcon() { return placeholder("AnnotateIcon", PLUS); }
	public PathIcon getApproachingIcon() { return placeholder("ApproachingIcon", BARS); }
	public PathIcon getArrayIcon() { return placeholder("ArrayIcon", HEXAGON); }
	public PathIcon getArrowIcon() { return placeholder("ArrowIcon", BAND); }
	public PathIcon getAtIcon() { return placeholder("AtIcon", DIAMOND); }
	public PathIcon getAttachmentIcon() { return placeholder("AttachmentIcon", DIAMOND); }
	public PathIcon getAutoLayoutIcon() { return placeholder("AutoLayoutIcon", SQUARE); }
	/**
	 * primaryColor goes in as the third argument to placeholder. The five thumb getters (avatar,
	 * dashboard, data source, image, URL) use PLUS, CIRCLE, BARS, SQUARE and DIAMOND, so
	 * thumbnails of different kinds keep distinct shapes even when they are given the same primary
	 * colour.
	 */
	public PathIcon getAvatarThumbIcon(int primaryColor, int secondaryColor) { return placeholder("AvatarThumbIcon", PLUS, primaryColor); }
	public PathIcon getBarIcon() { return placeholder("BarIcon", CIRCLE); }
	/**
	 * BellActive, Bell and BellUnfollow use BARS, HEXAGON and PLUS, so each of the three bell
	 * states has its own shape.
	 */
	public PathIcon getBellActiveIcon() { return placeholder("BellActiveIcon", BARS); }
	public PathIcon getBellIcon() { return placeholder("BellIcon", HEXAGON); }
	public PathIcon getBellUnfollowIcon() { return placeholder("BellUnfollowIcon", PLUS); }
	public PathIcon getBetweenIcon() { return placeholder("BetweenIcon", CIRCLE); }
	public PathIcon getBigQueryDatasetIcon() { return placeholder("BigQueryDatasetIcon", HEXAGON); }
	public PathIcon getBigQueryProjectIcon() { return placeholder("BigQueryProjectIcon", BAND); }
	public PathIcon getBlankSpaceIcon() { return placeholder("BlankSpaceIcon", TRIANGLE); }
	/**
	 * The context-id overload below does not call placeholder itself; it returns this getter's
	 * result, so both overloads always yield "BlockedIcon" with BAND. Edit this line to change
	 * both.
	 */
	public PathIcon getBlockedIcon() { return placeholder("BlockedIcon", BAND); }
	public PathIcon getBlockedIcon(String contextId) { return getBlockedIcon(); }
	/**
	 * This getter is a separate placeholder with its own name and TRIANGLE. Changing
	 * getBlockedIcon does not affect it, and the context id plays no part in the result.
	 */
	public PathIcon getBlockedTasksIcon(String contextId) { return placeholder("BlockedTasksIcon", TRIANGLE); }
	/**
	 * The active and rest board icons use SQUARE and DIAMOND, so switching between the two states
	 * changes the visible shape.
	 */
	public PathIcon getBoardsActiveIcon() { return placeholder("BoardsActiveIcon", SQUARE); }
	public PathIcon getBoardsRestIcon() { return placeholder("BoardsRestIcon", DIAMOND); }
	public PathIcon getBookmarkRemoveIcon() { return placeholder("BookmarkRemoveIcon", CIRCLE); }
	/**
	 * The four widget-library getters (bookmarks, mentions, my open tasks, textbox) take a context
	 * id but pass fixed names with TRIANGLE, PLUS, SQUARE and DIAMOND, one shape each.
	 */
	public PathIcon getBookmarksWidgetLibIcon(String contextId) { return placeholder("BookmarksWidgetLibIcon", TRIANGLE); }
	public PathIcon getBoolIcon() { return placeholder("BoolIcon", BARS); }
	public PathIcon getBorderIcon() { return placeholder("BorderIcon", PLUS); }
	public PathIcon getBorderWidthIcon() { return placeholder("BorderWidthIcon", HEXAGON); }
	public PathIcon getBoxClosedIcon() { return placeholder("BoxClosedIcon", SQUARE); }
	public PathIcon getBrainIcon() { return placeholder("BrainIcon", HEXAGON); }
	/**
	 * This is the only getter here that supplies a constant colour instead of one from its caller
	 * or a theme object. ColorUtility.createColor is called with the same four fixed arguments on
	 * every call.
	 */
	public PathIcon getBrandingCloudsIcon() { return placeholder("BrandingCloudsIcon", DIAMOND, ColorUtility.createColor(26, 255, 255, 255)); }
	public PathIcon getBrowserLoginIcon() { return placeholder("BrowserLoginIcon", DIAMOND); }
	public PathIcon getBuildingIcon() { return placeholder("BuildingIcon", BAND); }
	public PathIcon getButtonActionIcon() { return placeholder("ButtonActionIcon", CIRCLE); }
	public PathIcon getCalculatedIcon() { return placeholder("CalculatedIcon", TRIANGLE); }
	public PathIcon getCalculatorIcon() { return placeholder("CalculatorIcon", SQUARE); }
	public PathIcon getCalendarCrossIcon() { return placeholder("CalendarCrossIcon", BARS); }
	public PathIcon getCalendarIcon() { return placeholder("CalendarIcon", CIRCLE); }
	public PathIcon getCallIcon() { return placeholder("CallIcon", PLUS); }
	public PathIcon getCameraIcon() { return placeholder("CameraIcon", PLUS); }
	/**
	 * The five certification getters (bronze, gold with AI, gold, plain, silver) use DIAMOND,
	 * BARS, TRIANGLE, HEXAGON and PLUS, so no two certification levels share a shape.
	 */
	public PathIcon getCertifiedBronzeIcon() { return placeholder("CertifiedBronzeIcon", DIAMOND); }
	public PathIcon getCertifiedGoldAiIcon() { return placeholder("CertifiedGoldAiIcon", BARS); }
	public PathIcon getCertifiedGoldIcon() { return placeholder("CertifiedGoldIcon", TRIANGLE); }
	public PathIcon getCertifiedIcon() { return placeholder("CertifiedIcon", HEXAGON); }
	public PathIcon getCertifiedSilverIcon() { return placeholder("CertifiedSilverIcon", PLUS); }
	public PathIcon getChangeVisualizationIcon() { return placeholder("ChangeVisualizationIcon", BAND); }
	public PathIcon getChatCommunicationIcon() { return placeholder("ChatCommunicationIcon", DIAMOND); }
	public PathIcon getChatIcon() { return placeholder("ChatIcon", PLUS); }
	/**
	 * The colour comes from foreground.getColor(), so a null foreground throws a
	 * NullPointerException before placeholder is reached. Otherwise the getter passes the same
	 * name and HEXAGON as the two-argument overload below.
	 */
	public PathIcon getCheckBoxFieldCheckedIcon(CPThemeColor foreground) { return placeholder("CheckBoxFieldCheckedIcon", HEXAGON, foreground.getColor()); }
	/**
	 * For the same foreground this overload makes exactly the call above: colorSet is never read,
	 * so only foreground decides the colour.
	 */
	public PathIcon getCheckBoxFieldCheckedIcon(CPThemeColorSet colorSet, CPThemeColor foreground) { return placeholder("CheckBoxFieldCheckedIcon", HEXAGON, foreground.getColor()); }
	/**
	 * The plain, checked and unchecked checkbox getters use BARS, HEXAGON and PLUS, so the three
	 * checkbox states differ in shape as well as in name.
	 */
	public PathIcon getCheckBoxFieldIcon() { return placeholder("CheckBoxFieldIcon", BARS); }
	public PathIcon getCheckBoxFieldUnCheckedIcon() { return placeholder("CheckBoxFieldUnCheckedIcon", PLUS); }
	/**
	 * The colour is read from colorSet.getColor(), so a null colorSet throws before placeholder is
	 * called. The name and PLUS are the same as in the no-argument unchecked getter, so the two
	 * overloads differ only in the colour argument.
	 */
	public PathIcon getCheckBoxFieldUnCheckedIcon(CPThemeColorSet colorSet) { return placeholder("CheckBoxFieldUnCheckedIcon", PLUS, colorSet.getColor()); }
	public PathIcon getChecklistIcon() { return placeholder("ChecklistIcon", BAND); }
	public PathIcon getCheckmarkIcon() { return placeholder("CheckmarkIcon", SQUARE); }
	public PathIcon getChildIcon() { return placeholder("ChildIcon", HEXAGON); }
	/**
	 * The element-clearing getter takes a context id but passes a fixed name with CIRCLE. The
	 * input-clearing getter below uses BAND, so the two clear actions keep different shapes.
	 */
	public PathIcon getClearElementIcon(String contextId) { return placeholder("ClearElementIcon", CIRCLE); }
	public PathIcon getClearInputIcon() { return placeholder("ClearInputIcon", BAND); }
	public PathIcon getClockIcon() { return placeholder("ClockIcon", TRIANGLE); }
	public PathIcon getClockSchemaIcon() { return placeholder("ClockSchemaIcon", TRIANGLE); }
	/**
	 * The circled close icon uses CIRCLE and the plain close icon uses SQUARE. The context-id
	 * overload below returns this getter's result, so editing this line changes both overloads.
	 */
	public PathIcon getCloseCircleIcon() { return placeholder("CloseCircleIcon", CIRCLE); }
	public PathIcon getCloseCircleIcon(String contextId) { return getCloseCircleIcon(); }
	public PathIcon getCloseIcon() { return placeholder("CloseIcon", SQUARE); }
	public PathIcon getCloudIcon() { return placeholder("CloudIcon", BAND); }
	public PathIcon getCoinIcon() { return placeholder("CoinIcon", DIAMOND); }
	/**
	 * Collapse-all and expand-all use SQUARE and HEXAGON, and the single expand getter uses BAND,
	 * so all three expand and collapse actions look different.
	 */
	public PathIcon getCollapseAllIcon() { return placeholder("CollapseAllIcon", SQUARE); }
	/**
	 * The caller's name is appended to the fixed prefix, so name "Red" gives
	 * "ColoredAlertIconRed", an empty name gives just the prefix, and a null name becomes
	 * "ColoredAlertIconnull" through string concatenation instead of failing. The color parameter
	 * is passed unchanged as the third argument.
	 */
	public PathIcon getColoredAlertIcon(String name, int color) { return placeholder("ColoredAlertIcon" + name, BARS, color); }
	/**
	 * This follows the same name-building rule as the alert getter above, but uses SQUARE. An
	 * alert and an info icon built with the same name and colour therefore still differ in both
	 * name string and shape.
	 */
	public PathIcon getColoredInfoIcon(String name, int color) { return placeholder("ColoredInfoIcon" + name, SQUARE, color); }
	/**
	 * The radio getter builds its name the same way and uses PLUS, the third shape among the three
	 * coloured getters.
	 */
	public PathIcon getColoredRadioIcon(String name, int color) { return placeholder("ColoredRadioIcon" + name, PLUS, color); }
	public PathIcon getColorPickerIcon() { return placeholder("ColorPickerIcon", SQUARE); }
	public PathIcon getColumnIcon() { return placeholder("ColumnIcon", CIRCLE); }
	public PathIcon getComingSoonIcon() { return placeholder("ComingSoonIcon", CIRCLE); }
	public PathIcon getCompletedOnIcon() { return placeholder("CompletedOnIcon", TRIANGLE); }
	public PathIcon getComputerServerIcon() { return placeholder("ComputerServerIcon", HEXAGON); }
	public PathIcon getContainsIcon() { return placeholder("ContainsIcon", TRIANGLE); }
	public PathIcon getContentActiveIcon() { return placeholder("ContentActiveIcon", CIRCLE); }
	public PathIcon getContentRestIcon() { return placeholder("ContentRestIcon", TRIANGLE); }
	public PathIcon getCopyIcon() { return placeholder("CopyIcon", BARS); }
	public PathIcon getCreateFolderIcon() { return placeholder("CreateFolderIcon", DIAMOND); }
	public PathIcon getCreateIcon() { return placeholder("CreateIcon", DIAMOND); }
	/**
	 * The CRM getters each pass a fixed name and no colour. The first five, Accounts through
	 * Cases, use BAND, SQUARE, TRIANGLE, BARS and CIRCLE, five different shapes.
	 */
	public PathIcon getCrmAccountsIcon() { return placeholder("CrmAccountsIcon", BAND); }
	public PathIcon getCrmActivitiesIcon() { return placeholder("CrmActivitiesIcon", SQUARE); }
	public PathIcon getCrmActivityTypesIcon() { return placeholder("CrmActivityTypesIcon", TRIANGLE); }
	public PathIcon getCrmCampaignsIcon() { return placeholder("CrmCampaignsIcon", BARS); }
	public PathIcon getCrmCasesIcon() { return placeholder("CrmCasesIcon", CIRCLE); }
	public PathIcon getCrmContactsIcon() { return placeholder("CrmContactsIcon", DIAMOND); }
	public PathIcon getCrmEmailTemplatesIcon() { return placeholder("CrmEmailTemplatesIcon", BARS); }
	public PathIcon getCrmFormsIcon() { return placeholder("CrmFormsIcon", PLUS); }
	public PathIcon getCrmLeadsIcon() { return placeholder("CrmLeadsIcon", PLUS); }
	public PathIcon getCrmListsIcon() { return placeholder("CrmListsIcon", HEXAGON); }
	public PathIcon getCrmOpportunitiesIcon() { return placeholder("CrmOpportunitiesIcon", SQUARE); }
	public PathIcon getCrmProgramsIcon() { return placeholder("CrmProgramsIcon", DIAMOND); }
	public PathIcon getCrmStaticListsIcon() { return placeholder("CrmStaticListsIcon", BAND); }
	public PathIcon getCrmTasksIcon() { return placeholder("CrmTasksIcon", CIRCLE); }
	public PathIcon getCrosshairsIcon() { return placeholder("CrosshairsIcon", BARS); }
	public PathIcon getCryIcon() { return placeholder("CryIcon", TRIANGLE); }
	public PathIcon getCubeDateDimensionIcon() { return placeholder("CubeDateDimensionIcon", DIAMOND); }
	public PathIcon getCubeDimensionIcon() { return placeholder("CubeDimensionIcon", PLUS); }
	/**
	 * This overload delegates to the no-argument cube-dimension getter and returns its result, so
	 * it always yields PLUS. The cube-group overload below follows the same pattern with BAND.
	 */
	public PathIcon getCubeDimensionIcon(String contextId) { return getCubeDimensionIcon(); }
	public PathIcon getCubeFolderIcon() { return placeholder("CubeFolderIcon", HEXAGON); }
	public PathIcon getCubeGroupIcon() { return placeholder("CubeGroupIcon", BAND); }
	public PathIcon getCubeGroupIcon(String contextId) { return getCubeGroupIcon(); }
	public PathIcon getCubeHierarchyIcon() { return placeholder("CubeHierarchyIcon", SQUARE); }
	public PathIcon getCubeIcon() { return placeholder("CubeIcon", BARS); }
	public PathIcon getCubeSetIcon() { return placeholder("CubeSetIcon", BARS); }
	public PathIcon getCustomOverviewWidgetIcon(String contextId) { return placeholder("CustomOverviewWidgetIcon", BARS); }
	public PathIcon getCustomOveviewWidgetEmptyIcon() { return placeholder("CustomOveviewWidgetEmptyIcon", PLUS); }
	public PathIcon getCustomProjectTemplateDialogIcon() { return placeholder("CustomProjectTemplateDialogIcon", PLUS); }
	public PathIcon getCustomTabsAnalyticsIcon() { return placeholder("CustomTabsAnalyticsIcon", HEXAGON); }
	public PathIcon getCustomTabsContentIcon() { return placeholder("CustomTabsContentIcon", PLUS); }
	public PathIcon getCustomTabsDiscussionsIcon() { return placeholder("CustomTabsDiscussionsIcon", HEXAGON); }
	public PathIcon getCustomTabsOverviewIcon() { return placeholder("CustomTabsOverviewIcon", HEXAGON); }
	/**
	 * This overload returns getCustomTabsOverviewIcon(). The pins-only and V2 overview getters
	 * below, although they also take a context id, call placeholder under their own names.
	 */
	public PathIcon getCustomTabsOverviewIcon(String contextId) { return getCustomTabsOverviewIcon(); }
	/**
	 * The three overview-tab variants use HEXAGON for the plain one, BAND for pins-only and CIRCLE
	 * for V2, so each variant has its own shape.
	 */
	public PathIcon getCustomTabsOverviewPinsOnlyIcon(String contextId) { return placeholder("CustomTabsOverviewPinsOnlyIcon", BAND); }
	public PathIcon getCustomTabsOverviewV2Icon(String contextId) { return placeholder("CustomTabsOverviewV2Icon", CIRCLE); }
	public PathIcon getCustomTabsTasksIcon() { return placeholder("CustomTabsTasksIcon", BAND); }
	public PathIcon getCustomTabsWorkspacesIcon() { return placeholder("CustomTabsWorkspacesIcon", CIRCLE); }
	public PathIcon getCustomWorkspaceTemplatesDialogIcon() { return placeholder("CustomWorkspaceTemplatesDialogIcon", SQUARE); }
	public PathIcon getDashboardColorIcon() { return placeholder("DashboardColorIcon", BAND); }
	public PathIcon getDashboardFilterColorIcon() { return placeholder("DashboardFilterColorIcon", SQUARE); }
	public PathIcon getDashboardIcon() { return placeholder("DashboardIcon", SQUARE); }
	public PathIcon getDashboardListColorIcon() { return placeholder("DashboardListColorIcon", TRIANGLE); }
	public PathIcon getDashboardListIcon() { return placeholder("DashboardListIcon", PLUS); }
	public PathIcon getDashboardsTabDescriptionIcon() { return placeholder("DashboardsTabDescriptionIcon", TRIANGLE); }
	public PathIcon getDashboardsTabDescriptionIcon(String contextId) { return getDashboardsTabDescriptionIcon(); }
	/**
	 * primaryColor is passed as the colour. CIRCLE sets this thumbnail apart from the avatar,
	 * data-source, image and URL thumbnails.
	 */
	public PathIcon getDashboardThumbIcon(int primaryColor, int secondaryColor) { return placeholder("DashboardThumbIcon", CIRCLE, primaryColor); }
	public PathIcon getDashboardVisualizationWidgetIcon(String contextId) { return placeholder("DashboardVisualizationWidgetIcon", TRIANGLE); }
	public PathIcon getDataBlendIcon() { return placeholder("DataBlendIcon", PLUS); }
	public PathIcon getDataCatalogCloseIcon() { return placeholder("DataCatalogCloseIcon", DIAMOND); }
	public PathIcon getDataCatalogIcon() { return placeholder("DataCatalogIcon", PLUS); }
	public PathIcon getDataCatalogOpenIcon() { return placeholder("DataCatalogOpenIcon", TRIANGLE); }
	public PathIcon getDataCatalogSearchIcon() { return placeholder("DataCatalogSearchIcon", HEXAGON); }
	public PathIcon getDataPreviewIcon() { return placeholder("DataPreviewIcon", BARS); }
	public PathIcon getDatasourceIcon() { return placeholder("DatasourceIcon", BAND); }
	public PathIcon getDataSourceListIcon() { return placeholder("DataSourceListIcon", SQUARE); }
	public PathIcon getDataSourceSampleIcon() { return placeholder("DataSourceSampleIcon", BAND); }
	public PathIcon getDataSourcesTabDescriptionIcon() { return placeholder("DataSourcesTabDescriptionIcon", HEXAGON); }
	/**
	 * The data-source thumbnail uses BARS with primaryColor, and its name string differs from the
	 * plain data-source getters that take no colour.
	 */
	public PathIcon getDataSourceThumbIcon(int primaryColor, int secondaryColor) { return placeholder("DataSourceThumbIcon", BARS, primaryColor); }
	public PathIcon getDataTransposedIcon() { return placeholder("DataTransposedIcon", TRIANGLE); }
	public PathIcon getDateIcon() { return placeholder("DateIcon", BAND); }
	public PathIcon getDateRangeIcon() { return placeholder("DateRangeIcon", PLUS); }
	public PathIcon getDbCatalogIcon() { return placeholder("DbCatalogIcon", DIAMOND); }
	public PathIcon getDeactivatedAvatarIcon() { return placeholder("DeactivatedAvatarIcon", BAND); }
	public PathIcon getDependencyIcon() { return placeholder("DependencyIcon", SQUARE); }
	public PathIcon getDescriptionIcon() { return placeholder("DescriptionIcon", HEXAGON); }
	public PathIcon getDialogueBubbleIcon() { return placeholder("DialogueBubbleIcon", CIRCLE); }
	public PathIcon getDictionaryIcon() { return placeholder("DictionaryIcon", BARS); }
	/**
	 * The active, plain and rest discussion getters use TRIANGLE, HEXAGON and DIAMOND, so each
	 * discussion state has its own shape.
	 */
	public PathIcon getDiscussionsActiveIcon() { return placeholder("DiscussionsActiveIcon", TRIANGLE); }
	public PathIcon getDiscussionsIcon() { return placeholder("DiscussionsIcon", HEXAGON); }
	public PathIcon getDiscussionsRestIcon() { return placeholder("DiscussionsRestIcon", DIAMOND); }
	public PathIcon getDocumentIcon() { return placeholder("DocumentIcon", PLUS); }
	public PathIcon getDolarBillIcon() { return placeholder("DolarBillIcon", BARS); }
	/**
	 * The colourless done icon is a separate placeholder with PLUS. getDoneIcon below takes its
	 * colour from the caller and uses DIAMOND, so the two differ in name and shape as well as
	 * colour.
	 */
	public PathIcon getDoneColorlessIcon() { return placeholder("DoneColorlessIcon", PLUS); }
	public PathIcon getDoneIcon(int color) { return placeholder("DoneIcon", DIAMOND, color); }
	public PathIcon getDonTLikeIcon() { return placeholder("DonTLikeIcon", HEXAGON); }
	/**
	 * The four donut steps 0, 90, 180 and 270 use PLUS, CIRCLE, BAND and SQUARE, one shape per
	 * step, so every step of the series looks different.
	 */
	public PathIcon getDonut0Icon() { return placeholder("Donut0Icon", PLUS); }
	public PathIcon getDonut180Icon() { return placeholder("Donut180Icon", BAND); }
	public PathIcon getDonut270Icon() { return placeholder("Donut270Icon", SQUARE); }
	public PathIcon getDonut90Icon() { return placeholder("Donut90Icon", CIRCLE); }
	public PathIcon getDoughnutIcon() { return placeholder("DoughnutIcon", SQUARE); }
	public PathIcon getDownArrowIcon() { return placeholder("DownArrowIcon", TRIANGLE); }
	public PathIcon getDownloadIcon() { return placeholder("DownloadIcon", CIRCLE); }
	public PathIcon getDragHandleIcon() { return placeholder("DragHandleIcon", BAND); }
	public PathIcon getDrawerIcon() { return placeholder("DrawerIcon", BARS); }
	public PathIcon getDropdownIcon() { return placeholder("DropdownIcon", CIRCLE); }
	public PathIcon getDropTaskHoverIcon() { return placeholder("DropTaskHoverIcon", HEXAGON); }
	public PathIcon getDropTaskIcon() { return placeholder("DropTaskIcon", BAND); }
	public PathIcon getDuplicateIcon() { return placeholder("DuplicateIcon", BAND); }
	public PathIcon getEditfieldsIcon() { return placeholder("EditfieldsIcon", TRIANGLE); }
	public PathIcon getEditIcon() { return placeholder("EditIcon", CIRCLE); }
	public PathIcon getEmailIcon() { return placeholder("EmailIcon", CIRCLE); }
	public PathIcon getEmojiThinkingIcon() { return placeholder("EmojiThinkingIcon", DIAMOND); }
	/**
	 * The getters whose names start with Empty are ordinary fixed-name placeholders, not variants
	 * produced from other getters. For example, EmptyErrorAlertIcon and ErrorAlertIcon send
	 * different name strings, so changing one leaves the other unchanged.
	 */
	public PathIcon getEmptyAllCanAccessIcon() { return placeholder("EmptyAllCanAccessIcon", BARS); }
	public PathIcon getEmptyAutomaticAccessIcon() { return placeholder("EmptyAutomaticAccessIcon", PLUS); }
	public PathIcon getEmptyBoardSectionIcon() { return placeholder("EmptyBoardSectionIcon", DIAMOND); }
	public PathIcon getEmptyCredentialsIcon() { return placeholder("EmptyCredentialsIcon", HEXAGON); }
	public PathIcon getEmptyDataSourceIcon() { return placeholder("EmptyDataSourceIcon", BARS); }
	public PathIcon getEmptyDiscussionsIcon() { return placeholder("EmptyDiscussionsIcon", SQUARE); }
	public PathIcon getEmptyEmilyIcon() { return placeholder("EmptyEmilyIcon", TRIANGLE); }
	public PathIcon getEmptyErrorAlertIcon() { return placeholder("EmptyErrorAlertIcon", SQUARE); }
	public PathIcon getEmptyFeedbackSentIcon() { return placeholder("EmptyFeedbackSentIcon", BAND); }
	public PathIcon getEmptyLearningDocumentationIcon() { return placeholder("EmptyLearningDocumentationIcon", DIAMOND); }
	public PathIcon getEmptyMaintenanceIcon() { return placeholder("EmptyMaintenanceIcon", CIRCLE); }
	public PathIcon getEmptyNewChatIcon() { return placeholder("EmptyNewChatIcon", CIRCLE); }
	public PathIcon getEmptyNoBookmarksIcon() { return placeholder("EmptyNoBookmarksIcon", PLUS); }
	public PathIcon getEmptyNoContentIcon() { return placeholder("EmptyNoContentIcon", TRIANGLE); }
	public PathIcon getEmptyNoDataSourcesIcon() { return placeholder("EmptyNoDataSourcesIcon", BARS); }
	public PathIcon getEmptyNoGroupsIcon() { return placeholder("EmptyNoGroupsIcon", BARS); }
	public PathIcon getEmptyNoMentionsIcon() { return placeholder("EmptyNoMentionsIcon", HEXAGON); }
	public PathIcon getEmptyNoNotificationsIcon() { return placeholder("EmptyNoNotificationsIcon", PLUS); }
	public PathIcon getEmptyNoTasksIcon() { return placeholder("EmptyNoTasksIcon", HEXAGON); }
	public PathIcon getEmptyNoWorkspacesIcon() { return placeholder("EmptyNoWorkspacesIcon", DIAMOND); }
	public PathIcon getEmptyPersonalContentIcon() { return placeholder("EmptyPersonalContentIcon", BAND); }
	public PathIcon getEmptyRequestAccessIcon() { return placeholder("EmptyRequestAccessIcon", SQUARE); }
	public PathIcon getEmptySharedWithMeIcon() { return placeholder("EmptySharedWithMeIcon", CIRCLE); }
	public PathIcon getEmptySharedWithUsIcon() { return placeholder("EmptySharedWithUsIcon", TRIANGLE); }
	public PathIcon getEmptyStateApiIcon() { return placeholder("EmptyStateApiIcon", HEXAGON); }
	public PathIcon getEmptyStateBoardIcon() { return placeholder("EmptyStateBoardIcon", BARS); }
	public PathIcon getEmptyStateChatIcon() { return placeholder("EmptyStateChatIcon", SQUARE); }
	public PathIcon getEmptyStateDashboardIcon() { return placeholder("EmptyStateDashboardIcon", CIRCLE); }
	public PathIcon getEmptyStateFilteredTasksIcon() { return placeholder("EmptyStateFilteredTasksIcon", BAND); }
	public PathIcon getEmptyStateLostConnectionIcon() { return placeholder("EmptyStateLostConnectionIcon", BAND); }
	public PathIcon getEmptystateOverviewBookmarkIcon() { return placeholder("EmptystateOverviewBookmarkIcon", DIAMOND); }
	public PathIcon getEmptyStateRevealFavoritesIcon() { return placeholder("EmptyStateRevealFavoritesIcon", BARS); }
	public PathIcon getEmptyStateRevealRecentsIcon() { return placeholder("EmptyStateRevealRecentsIcon", PLUS); }
	public PathIcon getEmptyStateVisualizationsIcon() { return placeholder("EmptyStateVisualizationsIcon", DIAMOND); }
	public PathIcon getEmptyTasksIcon() { return placeholder("EmptyTasksIcon", PLUS); }
	public PathIcon getEmptyTextIcon() { return placeholder("EmptyTextIcon", SQUARE); }
	public PathIcon getEndDateIcon() { return placeholder("EndDateIcon", HEXAGON); }
	public PathIcon getEnvelopeIcon() { return placeholder("EnvelopeIcon", SQUARE); }
	public PathIcon getEqualsIcon() { return placeholder("EqualsIcon", PLUS); }
	public PathIcon getErrorAlertIcon() { return placeholder("ErrorAlertIcon", SQUARE); }
	public PathIcon getExitIcon() { return placeholder("ExitIcon", HEXAGON); }
	public PathIcon getExpandAllIcon() { return placeholder("ExpandAllIcon", HEXAGON); }
	public PathIcon getExpandIcon() { return placeholder("ExpandIcon", BAND); }
	public PathIcon getExportIcon() { return placeholder("ExportIcon", PLUS); }
	public PathIcon getEyeIcon() { return placeholder("EyeIcon", SQUARE); }
	public PathIcon getEyeRollIcon() { return placeholder("EyeRollIcon", CIRCLE); }
	/**
	 * The four currency fields use TRIANGLE for euro, DIAMOND for pound, CIRCLE for dollar and
	 * BARS for yen. Each context-id overload returns its no-argument twin's result, so editing one
	 * no-argument line changes both of its overloads.
	 */
	public PathIcon getFieldCurrencyEuroIcon() { return placeholder("FieldCurrencyEuroIcon", TRIANGLE); }
	public PathIcon getFieldCurrencyEuroIcon(String contextId) { return getFieldCurrencyEuroIcon(); }
	public PathIcon getFieldCurrencyPoundIcon() { return placeholder("FieldCurrencyPoundIcon", DIAMOND); }
	public PathIcon getFieldCurrencyPoundIcon(String contextId) { return getFieldCurrencyPoundIcon(); }
	public PathIcon getFieldCurrencyUsdIcon() { return placeholder("FieldCurrencyUsdIcon", CIRCLE); }
	public PathIcon getFieldCurrencyUsdIcon(String contextId) { return getFieldCurrencyUsdIcon(); }
	public PathIcon getFieldCurrencyYenIcon() { return placeholder("FieldCurrencyYenIcon", BARS); }
	public PathIcon getFieldCurrencyYenIcon(String contextId) { return getFieldCurrencyYenIcon(); }
	/**
	 * The numeric field getter uses CIRCLE, while the plain numeric and numeric-visualization
	 * getters use SQUARE and HEXAGON, so the three keep different shapes.
	 */
	public PathIcon getFieldNumericIcon() { return placeholder("FieldNumericIcon", CIRCLE); }
	public PathIcon getFileIcon() { return placeholder("FileIcon", HEXAGON); }
	public PathIcon getFillColorIcon() { return placeholder("FillColorIcon", PLUS); }
	public PathIcon getFillIcon() { return placeholder("FillIcon", BAND); }
	public PathIcon getFilterIcon() { return placeholder("FilterIcon", CIRCLE); }
	public PathIcon getFilterOutlineIcon() { return placeholder("FilterOutlineIcon", DIAMOND); }
	public PathIcon getFireworksIcon() { return placeholder("FireworksIcon", BAND); }
	public PathIcon getFitZoomIcon() { return placeholder("FitZoomIcon", SQUARE); }
	public PathIcon getFolderIcon() { return placeholder("FolderIcon", DIAMOND); }
	public PathIcon getFolderOutlineIcon() { return placeholder("FolderOutlineIcon", SQUARE); }
	public PathIcon getFolderSharedIcon() { return placeholder("FolderSharedIcon", CIRCLE); }
	public PathIcon getFreeHandIcon() { return placeholder("FreeHandIcon", SQUARE); }
	public PathIcon getGearIcon() { return placeholder("GearIcon", CIRCLE); }
	/**
	 * The Black variant is a separate placeholder with its own name string and DIAMOND instead of
	 * TRIANGLE, so the two avatars differ in shape.
	 */
	public PathIcon getGenericAvatarIcon() { return placeholder("GenericAvatarIcon", TRIANGLE); }
	public PathIcon getGenericAvatarIconBlack() { return placeholder("GenericAvatarIconBlack", DIAMOND); }
	public PathIcon getGlobeWorldIcon() { return placeholder("GlobeWorldIcon", TRIANGLE); }
	public PathIcon getGoogleAdsAccountIcon() { return placeholder("GoogleAdsAccountIcon", TRIANGLE); }
	public PathIcon getGoogleAnalyticsAccountIcon() { return placeholder("GoogleAnalyticsAccountIcon", BARS); }
	public PathIcon getGoogleAnalyticsPropertyIcon() { return placeholder("GoogleAnalyticsPropertyIcon", PLUS); }
	public PathIcon getGoogleAnalyticsSegmentsIcon() { return placeholder("GoogleAnalyticsSegmentsIcon", HEXAGON); }
	public PathIcon getGoogleAnalyticsViewIcon() { return placeholder("GoogleAnalyticsViewIcon", DIAMOND); }
	public PathIcon getGoogleSearchSiteIcon() { return placeholder("GoogleSearchSiteIcon", BARS); }
	public PathIcon getGraphChartIcon() { return placeholder("GraphChartIcon", BAND); }
	public PathIcon getGridIcon() { return placeholder("GridIcon", TRIANGLE); }
	public PathIcon getGridlinesIcon() { return placeholder("GridlinesIcon", HEXAGON); }
	public PathIcon getGroupIcon() { return placeholder("GroupIcon", BARS); }
	public PathIcon getGroupOfPeopleIcon() { return placeholder("GroupOfPeopleIcon", BAND); }
	public PathIcon getHandshakeIcon() { return placeholder("HandshakeIcon", DIAMOND); }
	public PathIcon getHappyIcon() { return placeholder("HappyIcon", DIAMOND); }
	public PathIcon getHelpIcon() { return placeholder("HelpIcon", HEXAGON); }
	/**
	 * The priority getters use BARS for high, SQUARE for medium, TRIANGLE for low and DIAMOND for
	 * the generic priority icon, so each level shows a distinct shape.
	 */
	public PathIcon getHighPriorityIcon() { return placeholder("HighPriorityIcon", BARS); }
	public PathIcon getHomeIcon() { return placeholder("HomeIcon", PLUS); }
	public PathIcon getIceCreamIcon() { return placeholder("IceCreamIcon", PLUS); }
	/**
	 * The image thumbnail uses SQUARE and passes primaryColor as the colour argument.
	 */
	public PathIcon getImgThumbIcon(int primaryColor, int secondaryColor) { return placeholder("ImgThumbIcon", SQUARE, primaryColor); }
	public PathIcon getIncompleteTasksByProjectIcon(String contextId) { return placeholder("IncompleteTasksByProjectIcon", CIRCLE); }
	public PathIcon getInformationIcon() { return placeholder("InformationIcon", BARS); }
	public PathIcon getInheritanceIcon() { return placeholder("InheritanceIcon", HEXAGON); }
	/**
	 * Insert-after and insert-before use TRIANGLE and BAND, so the two insert positions look
	 * different.
	 */
	public PathIcon getInsertAfterIcon() { return placeholder("InsertAfterIcon", TRIANGLE); }
	public PathIcon getInsertBeforeIcon() { return placeholder("InsertBeforeIcon", BAND); }
	public PathIcon getInteractionIcon() { return placeholder("InteractionIcon", BAND); }
	public PathIcon getItemsListIcon() { return placeholder("ItemsListIcon", DIAMOND); }
	public PathIcon getJsonEmptyStateIcon() { return placeholder("JsonEmptyStateIcon", PLUS); }
	public PathIcon getKanbanIcon() { return placeholder("KanbanIcon", SQUARE); }
	public PathIcon getKeyIcon() { return placeholder("KeyIcon", HEXAGON); }
	public PathIcon getLadybugIcon() { return placeholder("LadybugIcon", CIRCLE); }
	public PathIcon getLeadsIcon() { return placeholder("LeadsIcon", TRIANGLE); }
	public PathIcon getLearnIcon() { return placeholder("LearnIcon", SQUARE); }
	/**
	 * The left and right pointer arrows use BARS and TRIANGLE, so the two directions differ in
	 * shape.
	 */
	public PathIcon getLeftpointerarrowIcon() { return placeholder("LeftpointerarrowIcon", BARS); }
	public PathIcon getLibraryIcon() { return placeholder("LibraryIcon", BARS); }
	public PathIcon getLightBulbIcon() { return placeholder("LightBulbIcon", CIRCLE); }
	public PathIcon getLikeIcon() { return placeholder("LikeIcon", DIAMOND); }
	public PathIcon getLikeMonoIcon() { return placeholder("LikeMonoIcon", DIAMOND); }
	public PathIcon getLineaverageIcon() { return placeholder("LineaverageIcon", PLUS); }
	public PathIcon getLinechartIcon() { return placeholder("LinechartIcon", BAND); }
	public PathIcon getLineconstantIcon() { return placeholder("LineconstantIcon", BAND); }
	public PathIcon getLinehighIcon() { return placeholder("LinehighIcon", HEXAGON); }
	public PathIcon getLineIcon() { return placeholder("LineIcon", PLUS); }
	public PathIcon getLinelowIcon() { return placeholder("LinelowIcon", BAND); }
	public PathIcon getLinkIcon() { return placeholder("LinkIcon", PLUS); }
	public PathIcon getListIcon() { return placeholder("ListIcon", HEXAGON); }
	public PathIcon getLockIcon() { return placeholder("LockIcon", DIAMOND); }
	public PathIcon getLolIcon() { return placeholder("LolIcon", SQUARE); }
	public PathIcon getLoveIcon() { return placeholder("LoveIcon", CIRCLE); }
	public PathIcon getLowPriorityIcon() { return placeholder("LowPriorityIcon", TRIANGLE); }
	public PathIcon getMagicBallIcon() { return placeholder("MagicBallIcon", CIRCLE); }
	public PathIcon getMagnifyingGlassIcon() { return placeholder("MagnifyingGlassIcon", SQUARE); }
	public PathIcon getManualProgressIcon() { return placeholder("ManualProgressIcon", SQUARE); }
	/**
	 * Maximize uses HEXAGON and minimize, further down, uses BAND, so the two window actions keep
	 * different shapes.
	 */
	public PathIcon getMaximizeIcon() { return placeholder("MaximizeIcon", HEXAGON); }
	public PathIcon getMediumPriorityIcon() { return placeholder("MediumPriorityIcon", SQUARE); }
	public PathIcon getMegaphoneIcon() { return placeholder("MegaphoneIcon", CIRCLE); }
	public PathIcon getMembersIcon() { return placeholder("MembersIcon", CIRCLE); }
	/**
	 * Both member-task getters take a context id but pass fixed names, TRIANGLE for the by-status
	 * view and DIAMOND for the summary, so the id never changes their result.
	 */
	public PathIcon getMembersTasksByStatusIcon(String contextId) { return placeholder("MembersTasksByStatusIcon", TRIANGLE); }
	public PathIcon getMembersTasksSummaryIcon(String contextId) { return placeholder("MembersTasksSummaryIcon", DIAMOND); }
	public PathIcon getMentionIcon() { return placeholder("MentionIcon", BARS); }
	public PathIcon getMentionsWidgetLibIcon(String contextId) { return placeholder("MentionsWidgetLibIcon", PLUS); }
	public PathIcon getMessageEditorTextFormatIcon() { return placeholder("MessageEditorTextFormatIcon", HEXAGON); }
	public PathIcon getMinimizeIcon() { return placeholder("MinimizeIcon", BAND); }
	public PathIcon getMinusIcon() { return placeholder("MinusIcon", DIAMOND); }
	public PathIcon getMoneyBagIcon() { return placeholder("MoneyBagIcon", BARS); }
	public PathIcon getMoveIcon() { return placeholder("MoveIcon", HEXAGON); }
	public PathIcon getMyFavoriteDashboardsIcon(String contextId) { return placeholder("MyFavoriteDashboardsIcon", TRIANGLE); }
	public PathIcon getMyOpenTasksWidgetLibraryIcon(String contextId) { return placeholder("MyOpenTasksWidgetLibraryIcon", SQUARE); }
	public PathIcon getMyTasksIcon() { return placeholder("MyTasksIcon", DIAMOND); }
	public PathIcon getNeutralIcon() { return placeholder("NeutralIcon", PLUS); }
	public PathIcon getNewGroupIcon() { return placeholder("NewGroupIcon", HEXAGON); }
	public PathIcon getNewVisualizationIcon() { return placeholder("NewVisualizationIcon", BAND); }
	public PathIcon getNewWidgetIcon() { return placeholder("NewWidgetIcon", BARS); }
	public PathIcon getNoBoardsIcon() { return placeholder("NoBoardsIcon", SQUARE); }
	public PathIcon getNoDashboardIcon() { return placeholder("NoDashboardIcon", PLUS); }
	public PathIcon getNoFavoriteDashboardIcon() { return placeholder("NoFavoriteDashboardIcon", CIRCLE); }
	public PathIcon getNoIconIcon() { return placeholder("NoIconIcon", TRIANGLE); }
	public PathIcon getNonProfitIcon() { return placeholder("NonProfitIcon", DIAMOND); }
	/**
	 * The non-visible and not-visible getters use BARS and TRIANGLE, and the visible getter uses
	 * HEXAGON, so these three visibility icons all differ in shape.
	 */
	public PathIcon getNonVisibleIcon() { return placeholder("NonVisibleIcon", BARS); }
	public PathIcon getNoTasksIcon() { return placeholder("NoTasksIcon", CIRCLE); }
	public PathIcon getNotCertifiedIcon() { return placeholder("NotCertifiedIcon", TRIANGLE); }
	public PathIcon getNotVisibleIcon() { return placeholder("NotVisibleIcon", TRIANGLE); }
	public PathIcon getNullIcon() { return placeholder("NullIcon", PLUS); }
	public PathIcon getNumericIcon() { return placeholder("NumericIcon", SQUARE); }
	public PathIcon getNumericVisualizationIcon() { return placeholder("NumericVisualizationIcon", HEXAGON); }
	public PathIcon getOnboardingAnalyticsIcon() { return placeholder("OnboardingAnalyticsIcon", TRIANGLE); }
	public PathIcon getOnboardingChatIcon() { return placeholder("OnboardingChatIcon", SQUARE); }
	/**
	 * The department getters from Accounting to SalesIcon step through one fixed order of eight
	 * shapes, DIAMOND, BARS, PLUS, HEXAGON, BAND, SQUARE, CIRCLE, TRIANGLE, and then start again.
	 * Neighbours therefore always differ, and entries eight apart match, e.g. Accounting and
	 * Management both use DIAMOND.
	 */
	public PathIcon getOnboardingDepartmentAccountingIcon() { return placeholder("OnboardingDepartmentAccountingIcon", DIAMOND); }
	public PathIcon getOnboardingDepartmentCommunicationsIcon() { return placeholder("OnboardingDepartmentCommunicationsIcon", BARS); }
	public PathIcon getOnboardingDepartmentConsultingIcon() { return placeholder("OnboardingDepartmentConsultingIcon", PLUS); }
	public PathIcon getOnboardingDepartmentCreativeIcon() { return placeholder("OnboardingDepartmentCreativeIcon", HEXAGON); }
	public PathIcon getOnboardingDepartmentCustomerServiceIcon() { return placeholder("OnboardingDepartmentCustomerServiceIcon", BAND); }
	public PathIcon getOnboardingDepartmentFinanceIcon() { return placeholder("OnboardingDepartmentFinanceIcon", SQUARE); }
	public PathIcon getOnboardingDepartmentHumanResourcesIcon() { return placeholder("OnboardingDepartmentHumanResourcesIcon", CIRCLE); }
	public PathIcon getOnboardingDepartmentITIcon() { return placeholder("OnboardingDepartmentITIcon", TRIANGLE); }
	public PathIcon getOnboardingDepartmentManagementIcon() { return placeholder("OnboardingDepartmentManagementIcon", DIAMOND); }
	public PathIcon getOnboardingDepartmentMarketingIcon() { return placeholder("OnboardingDepartmentMarketingIcon", BARS); }
	public PathIcon getOnboardingDepartmentOperationsIcon() { return placeholder("OnboardingDepartmentOperationsIcon", PLUS); }
	public PathIcon getOnboardingDepartmentProductIcon() { return placeholder("OnboardingDepartmentProductIcon", HEXAGON); }
	public PathIcon getOnboardingDepartmentProjectManagementIcon() { return placeholder("OnboardingDepartmentProjectManagementIcon", BAND); }
	public PathIcon getOnboardingDepartmentSalesIcon() { return placeholder("OnboardingDepartmentSalesIcon", SQUARE); }
	/**
	 * The self-employed getter uses BAND, which breaks the eight-shape cycle above but still
	 * differs from the Sales entry just before it.
	 */
	public PathIcon getOnboardingDepartmentSelfEmployedIcon() { return placeholder("OnboardingDepartmentSelfEmployedIcon", BAND); }
	public PathIcon getOnboardingExcelPowerptIcon() { return placeholder("OnboardingExcelPowerptIcon", CIRCLE); }
	/**
	 * The six onboarding image getters use TRIANGLE, DIAMOND, BARS, CIRCLE, PLUS and HEXAGON, so
	 * no two of them share a shape.
	 */
	public PathIcon getOnboardingImageCollaborateIcon() { return placeholder("OnboardingImageCollaborateIcon", TRIANGLE); }
	public PathIcon getOnboardingImageCommunicationIcon() { return placeholder("OnboardingImageCommunicationIcon", DIAMOND); }
	public PathIcon getOnboardingImageDatasourcesIcon() { return placeholder("OnboardingImageDatasourcesIcon", BARS); }
	public PathIcon getOnboardingImageProductivityIcon() { return placeholder("OnboardingImageProductivityIcon", CIRCLE); }
	public PathIcon getOnboardingImageProjectsIcon() { return placeholder("OnboardingImageProjectsIcon", PLUS); }
	public PathIcon getOnboardingImageVisualizationsIcon() { return placeholder("OnboardingImageVisualizationsIcon", HEXAGON); }
	/**
	 * Construction uses TRIANGLE. From Education onward the industry getters follow the same
	 * eight-shape order as the departments (BAND, SQUARE, CIRCLE, TRIANGLE, DIAMOND, BARS, PLUS,
	 * HEXAGON, then again), so every pair of neighbouring industries differs in shape.
	 */
	public PathIcon getOnboardingIndustryConstructionAndRealEstateIcon() { return placeholder("OnboardingIndustryConstructionAndRealEstateIcon", TRIANGLE); }
	public PathIcon getOnboardingIndustryEducationIcon() { return placeholder("OnboardingIndustryEducationIcon", BAND); }
	public PathIcon getOnboardingIndustryFinanceAndBankingIcon() { return placeholder("OnboardingIndustryFinanceAndBankingIcon", SQUARE); }
	public PathIcon getOnboardingIndustryGovernmentIcon() { return placeholder("OnboardingIndustryGovernmentIcon", CIRCLE); }
	public PathIcon getOnboardingIndustryHealthcareAndMedicalIcon() { return placeholder("OnboardingIndustryHealthcareAndMedicalIcon", TRIANGLE); }
	public PathIcon getOnboardingIndustryInsuranceIcon() { return placeholder("OnboardingIndustryInsuranceIcon", DIAMOND); }
	public PathIcon getOnboardingIndustryManufacturingIcon() { return placeholder("OnboardingIndustryManufacturingIcon", BARS); }
	public PathIcon getOnboardingIndustryMarketingAndAdvertisementIcon() { return placeholder("OnboardingIndustryMarketingAndAdvertisementIcon", PLUS); }
	public PathIcon getOnboardingIndustryMediaAndEntertainmentIcon() { return placeholder("OnboardingIndustryMediaAndEntertainmentIcon", HEXAGON); }
	public PathIcon getOnboardingIndustryNonProfitIcon() { return placeholder("OnboardingIndustryNonProfitIcon", BAND); }
	public PathIcon getOnboardingIndustryProfessionalServicesIcon() { return placeholder("OnboardingIndustryProfessionalServicesIcon", SQUARE); }
	public PathIcon getOnboardingIndustryRetailIcon() { return placeholder("OnboardingIndustryRetailIcon", CIRCLE); }
	public PathIcon getOnboardingIndustryTechnologyIcon() { return placeholder("OnboardingIndustryTechnologyIcon", TRIANGLE); }
	public PathIcon getOnboardingIndustryTelecommunicationIcon() { return placeholder("OnboardingIndustryTelecommunicationIcon", DIAMOND); }
	public PathIcon getOnboardingIndustryTravelAndHospitalityIcon() { return placeholder("OnboardingIndustryTravelAndHospitalityIcon", BARS); }
	public PathIcon getOnboardingInviteTeammatesIcon() { return placeholder("OnboardingInviteTeammatesIcon", DIAMOND); }
	public PathIcon getOnboardingProjectsIcon() { return placeholder("OnboardingProjectsIcon", BARS); }
	public PathIcon getOnboardingRocketshipIcon() { return placeholder("OnboardingRocketshipIcon", PLUS); }
	public PathIcon getOnboardingStarsIcon() { return placeholder("OnboardingStarsIcon", HEXAGON); }
	public PathIcon getOnboardingTeamsIcon() { return placeholder("OnboardingTeamsIcon", BAND); }
	public PathIcon getOpacityIcon() { return placeholder("OpacityIcon", SQUARE); }
	public PathIcon getOpenExternalIcon() { return placeholder("OpenExternalIcon", PLUS); }
	public PathIcon getOpportunitiesIcon() { return placeholder("OpportunitiesIcon", CIRCLE); }
	public PathIcon getOrganizationIcon() { return placeholder("OrganizationIcon", BAND); }
	public PathIcon getOvalIcon() { return placeholder("OvalIcon", TRIANGLE); }
	/**
	 * The overdue-tasks widget getter takes a context id, but its name and DIAMOND are fixed, so
	 * every id gives the same call.
	 */
	public PathIcon getOverdueTasksWidgetIcon(String contextId) { return placeholder("OverdueTasksWidgetIcon", DIAMOND); }
	public PathIcon getOverflowIcon() { return placeholder("OverflowIcon", DIAMOND); }
	/**
	 * The active, plain and rest overview getters use BARS, BAND and SQUARE, so each overview
	 * state has its own shape.
	 */
	public PathIcon getOverviewActiveIcon() { return placeholder("OverviewActiveIcon", BARS); }
	public PathIcon getOverviewColorIcon() { return placeholder("OverviewColorIcon", HEXAGON); }
	public PathIcon getOverviewDashboardIcon(String contextId) { return placeholder("OverviewDashboardIcon", HEXAGON); }
	public PathIcon getOverviewEditorDashboardIcon() { return placeholder("OverviewEditorDashboardIcon", BAND); }
	public PathIcon getOverviewEmptyStateIcon() { return placeholder("OverviewEmptyStateIcon", PLUS); }
	public PathIcon getOverviewGridVisIcon() { return placeholder("OverviewGridVisIcon", SQUARE); }
	public PathIcon getOverviewIcon() { return placeholder("OverviewIcon", BAND); }
	public PathIcon getOverviewRestIcon() { return placeholder("OverviewRestIcon", SQUARE); }
	public PathIcon getOverviewWidgetIcon() { return placeholder("OverviewWidgetIcon", HEXAGON); }
	public PathIcon getPaidFeatureIcon() { return placeholder("PaidFeatureIcon", BARS); }
	public PathIcon getPaintbrushIcon() { return placeholder("PaintbrushIcon", CIRCLE); }
	public PathIcon getPaintbucketIcon() { return placeholder("PaintbucketIcon", TRIANGLE); }
	public PathIcon getPaletteIcon() { return placeholder("PaletteIcon", DIAMOND); }
	public PathIcon getParentFolderIcon() { return placeholder("ParentFolderIcon", PLUS); }
	/**
	 * The parent-workspace close and open getters use PLUS and TRIANGLE. Each context-id overload
	 * returns its no-argument twin's result, so each state keeps one shape whichever overload is
	 * called.
	 */
	public PathIcon getParentWorkspaceCloseIcon() { return placeholder("ParentWorkspaceCloseIcon", PLUS); }
	public PathIcon getParentWorkspaceCloseIcon(String contextId) { return getParentWorkspaceCloseIcon(); }
	public PathIcon getParentWorkspaceOpenIcon() { return placeholder("ParentWorkspaceOpenIcon", TRIANGLE); }
	public PathIcon getParentWorkspaceOpenIcon(String contextId) { return getParentWorkspaceOpenIcon(); }
	public PathIcon getPencilActiveIcon() { return placeholder("PencilActiveIcon", BAND); }
	public PathIcon getPeopleGroupIcon() { return placeholder("PeopleGroupIcon", BARS); }
	public PathIcon getPeopleManIcon() { return placeholder("PeopleManIcon", HEXAGON); }
	public PathIcon getPeopleSupportAgentIcon() { return placeholder("PeopleSupportAgentIcon", BAND); }
	public PathIcon getPeopleWithTieIcon() { return placeholder("PeopleWithTieIcon", SQUARE); }
	public PathIcon getPeopleWomanIcon() { return placeholder("PeopleWomanIcon", CIRCLE); }
	/**
	 * The context-id overload below returns this getter's result, so both always give the
	 * percentage name with SQUARE.
	 */
	public PathIcon getPercentageTypeIcon() { return placeholder("PercentageTypeIcon", SQUARE); }
	public PathIcon getPercentageTypeIcon(String contextId) { return getPercentageTypeIcon(); }
	public PathIcon getPhoneIcon() { return placeholder("PhoneIcon", TRIANGLE); }
	public PathIcon getPhotoGalleryIcon() { return placeholder("PhotoGalleryIcon", CIRCLE); }
	/**
	 * The pie steps 0, 90, 180 and 270 use DIAMOND, PLUS, BARS and CIRCLE. These also differ from
	 * the donut shape at each step (PLUS, CIRCLE, BAND, SQUARE), so a pie and a donut at the same
	 * step never share a shape.
	 */
	public PathIcon getPie0Icon() { return placeholder("Pie0Icon", DIAMOND); }
	public PathIcon getPie180Icon() { return placeholder("Pie180Icon", BARS); }
	public PathIcon getPie270Icon() { return placeholder("Pie270Icon", CIRCLE); }
	public PathIcon getPie90Icon() { return placeholder("Pie90Icon", PLUS); }
	public PathIcon getPieIcon() { return placeholder("PieIcon", CIRCLE); }
	public PathIcon getPinIcon() { return placeholder("PinIcon", BARS); }
	public PathIcon getPinsOverviewIcon(String contextId) { return placeholder("PinsOverviewIcon", TRIANGLE); }
	public PathIcon getPlayIcon() { return placeholder("PlayIcon", HEXAGON); }
	public PathIcon getPlugIcon() { return placeholder("PlugIcon", HEXAGON); }
	public PathIcon getPlusIcon() { return placeholder("PlusIcon", TRIANGLE); }
	public PathIcon getPowerBiIcon() { return placeholder("PowerBiIcon", TRIANGLE); }
	public PathIcon getPowerOffIcon() { return placeholder("PowerOffIcon", BAND); }
	public PathIcon getPriorityIcon() { return placeholder("PriorityIcon", DIAMOND); }
	public PathIcon getProjectColorIcon() { return placeholder("ProjectColorIcon", DIAMOND); }
	/**
	 * Active and rest project getters use SQUARE and PLUS, so the two states look different.
	 */
	public PathIcon getProjectsActiveIcon() { return placeholder("ProjectsActiveIcon", SQUARE); }
	public PathIcon getProjectsRestIcon() { return placeholder("ProjectsRestIcon", PLUS); }
	public PathIcon getProjectTimelineIcon(String contextId) { return placeholder("ProjectTimelineIcon", BARS); }
	/**
	 * This is the only getter whose shape is computed: shapeFor receives the entity id, and its
	 * result is passed as the shape, while the same id is appended to the fixed prefix to form the
	 * name. Two different ids therefore always give different name strings; whether they also give
	 * different shapes, and what happens with a null id, is up to shapeFor.
	 */
	public PathIcon getQuickBookEntityIcon(String entityId) { return placeholder("QuickBookEntityIcon" + entityId, shapeFor(entityId)); }
	public PathIcon getRecentsIcon() { return placeholder("RecentsIcon", BARS); }
	public PathIcon getRectangleIcon() { return placeholder("RectangleIcon", CIRCLE); }
	/**
	 * Redo uses DIAMOND and undo uses SQUARE, so the paired history actions keep different shapes.
	 */
	public PathIcon getRedoIcon() { return placeholder("RedoIcon", DIAMOND); }
	public PathIcon getRefreshIcon() { return placeholder("RefreshIcon", BAND); }
	public PathIcon getRemoveFolderIcon() { return placeholder("RemoveFolderIcon", BARS); }
	public PathIcon getRemoveStarIcon() { return placeholder("RemoveStarIcon", TRIANGLE); }
	public PathIcon getRenameIcon() { return placeholder("RenameIcon", SQUARE); }
	public PathIcon getReplyIcon() { return placeholder("ReplyIcon", PLUS); }
	public PathIcon getReportIcon() { return placeholder("ReportIcon", BAND); }
	public PathIcon getResumeIcon() { return placeholder("ResumeIcon", DIAMOND); }
	public PathIcon getRevealLogoIcon() { return placeholder("RevealLogoIcon", CIRCLE); }
	public PathIcon getRevealLogoWithHorizontalTextIcon() { return placeholder("RevealLogoWithHorizontalTextIcon", BAND); }
	public PathIcon getRevealTextIconLogoIcon() { return placeholder("RevealTextIconLogoIcon", HEXAGON); }
	public PathIcon getRevertIcon() { return placeholder("RevertIcon", SQUARE); }
	public PathIcon getRightpointerarrowIcon() { return placeholder("RightpointerarrowIcon", TRIANGLE); }
	public PathIcon getRocketColorIcon() { return placeholder("RocketColorIcon", PLUS); }
	public PathIcon getRocketIcon() { return placeholder("RocketIcon", SQUARE); }
	public PathIcon getRoundedPlusIcon() { return placeholder("RoundedPlusIcon", HEXAGON); }
	public PathIcon getRulesIcon() { return placeholder("RulesIcon", BARS); }
	/**
	 * The happy, neutral, sad, angry, cry, lol and smile getters use DIAMOND, PLUS, CIRCLE, BARS,
	 * TRIANGLE, SQUARE and BAND, seven different shapes across these seven moods.
	 */
	public PathIcon getSadIcon() { return placeholder("SadIcon", CIRCLE); }
	public PathIcon getSamplesIcon() { return placeholder("SamplesIcon", HEXAGON); }
	public PathIcon getSaveAsIcon() { return placeholder("SaveAsIcon", BAND); }
	public PathIcon getSchemaCalendarIcon() { return placeholder("SchemaCalendarIcon", PLUS); }
	public PathIcon getSchemaLightbulbIcon() { return placeholder("SchemaLightbulbIcon", HEXAGON); }
	public PathIcon getSearchArchiveIcon() { return placeholder("SearchArchiveIcon", BAND); }
	public PathIcon getSearchIcon() { return placeholder("SearchIcon", TRIANGLE); }
	public PathIcon getSectionIcon() { return placeholder("SectionIcon", CIRCLE); }
	public PathIcon getSendFilledIcon() { return placeholder("SendFilledIcon", TRIANGLE); }
	public PathIcon getSendIcon() { return placeholder("SendIcon", HEXAGON); }
	public PathIcon getSettingsIcon() { return placeholder("SettingsIcon", DIAMOND); }
	public PathIcon getSharedDatasourcesIcon() { return placeholder("SharedDatasourcesIcon", SQUARE); }
	public PathIcon getSharedIcon() { return placeholder("SharedIcon", BARS); }
	public PathIcon getShareIcon() { return placeholder("ShareIcon", TRIANGLE); }
	public PathIcon getShieldIcon() { return placeholder("ShieldIcon", DIAMOND); }
	public PathIcon getShieldSecurityIcon() { return placeholder("ShieldSecurityIcon", BAND); }
	/**
	 * The left side panel's off and on states use DIAMOND and SQUARE, so toggling the panel
	 * changes the shape.
	 */
	public PathIcon getSidePanelLeftOffIcon() { return placeholder("SidePanelLeftOffIcon", DIAMOND); }
	public PathIcon getSidePanelLeftOnIcon() { return placeholder("SidePanelLeftOnIcon", SQUARE); }
	public PathIcon getSirenIcon() { return placeholder("SirenIcon", BARS); }
	public PathIcon getSlingshotHorizontalSquareIcon() { return placeholder("SlingshotHorizontalSquareIcon", BAND); }
	public PathIcon getSlingshotLogoColorIcon() { return placeholder("SlingshotLogoColorIcon", DIAMOND); }
	public PathIcon getSlingshotTextIconLogoIcon() { return placeholder("SlingshotTextIconLogoIcon", BAND); }
	/**
	 * The three small empty-state getters use the same shapes as their larger counterparts
	 * (EmptyNoContent TRIANGLE, NoDashboard PLUS, EmptyNoTasks HEXAGON) but different name
	 * strings, so only the name tells the two sizes apart.
	 */
	public PathIcon getSmallEmptyNoContentIcon() { return placeholder("SmallEmptyNoContentIcon", TRIANGLE); }
	public PathIcon getSmallEmptyNoDashboardIcon() { return placeholder("SmallEmptyNoDashboardIcon", PLUS); }
	public PathIcon getSmallEmptyNoTasksIcon() { return placeholder("SmallEmptyNoTasksIcon", HEXAGON); }
	public PathIcon getSmileIcon() { return placeholder("SmileIcon", BAND); }
	public PathIcon getSomewhatAngryIcon() { return placeholder("SomewhatAngryIcon", CIRCLE); }
	/**
	 * Ascending, ascending-single, descending and descending-single sort getters use TRIANGLE,
	 * DIAMOND, SQUARE and BARS, so the four sort modes have four distinct shapes.
	 */
	public PathIcon getSortAscIcon() { return placeholder("SortAscIcon", TRIANGLE); }
	public PathIcon getSortAscSingleIcon() { return placeholder("SortAscSingleIcon", DIAMOND); }
	public PathIcon getSortDescIcon() { return placeholder("SortDescIcon", SQUARE); }
	public PathIcon getSortDescSingleIcon() { return placeholder("SortDescSingleIcon", BARS); }
	public PathIcon getSortIcon() { return placeholder("SortIcon", BARS); }
	public PathIcon getSplitIcon() { return placeholder("SplitIcon", PLUS); }
	/**
	 * The four star states, hover empty, hover filled, rest empty and rest filled, use HEXAGON,
	 * CIRCLE, BARS and BAND, so each state has its own shape.
	 */
	public PathIcon getStarHoverEmptyIcon() { return placeholder("StarHoverEmptyIcon", HEXAGON); }
	public PathIcon getStarHoverFilledIcon() { return placeholder("StarHoverFilledIcon", CIRCLE); }
	public PathIcon getStarIcon() { return placeholder("StarIcon", CIRCLE); }
	public PathIcon getStarredIcon() { return placeholder("StarredIcon", PLUS); }
	public PathIcon getStarRestEmptyIcon() { return placeholder("StarRestEmptyIcon", BARS); }
	public PathIcon getStarRestFilledIcon() { return placeholder("StarRestFilledIcon", BAND); }
	public PathIcon getStarSchemaIcon() { return placeholder("StarSchemaIcon", SQUARE); }
	public PathIcon getStartDateIcon() { return placeholder("StartDateIcon", TRIANGLE); }
	/**
	 * The docked and undocked right panel getters use BAND and SQUARE, so docking changes the
	 * shape.
	 */
	public PathIcon getStickySidePanelRightDockedIcon() { return placeholder("StickySidePanelRightDockedIcon", BAND); }
	public PathIcon getStickySidePanelRightIcon() { return placeholder("StickySidePanelRightIcon", SQUARE); }
	public PathIcon getStopIcon() { return placeholder("StopIcon", CIRCLE); }
	public PathIcon getStringIcon() { return placeholder("StringIcon", TRIANGLE); }
	public PathIcon getSubtaskIcon() { return placeholder("SubtaskIcon", CIRCLE); }
	public PathIcon getSuitecaseIcon() { return placeholder("SuitecaseIcon", CIRCLE); }
	public PathIcon getSwapIcon() { return placeholder("SwapIcon", HEXAGON); }
	public PathIcon getSyncIcon() { return placeholder("SyncIcon", CIRCLE); }
	public PathIcon getSystemDashboardFilterIcon() { return placeholder("SystemDashboardFilterIcon", TRIANGLE); }
	public PathIcon getSystemDatasourceFilterIcon() { return placeholder("SystemDatasourceFilterIcon", TRIANGLE); }
	public PathIcon getSystemTaskFilterIcon() { return placeholder("SystemTaskFilterIcon", DIAMOND); }
	public PathIcon getTagIcon() { return placeholder("TagIcon", BARS); }
	public PathIcon getTargetIcon() { return placeholder("TargetIcon", TRIANGLE); }
	public PathIcon getTaskColorIcon() { return placeholder("TaskColorIcon", PLUS); }
	public PathIcon getTaskListIcon() { return placeholder("TaskListIcon", DIAMOND); }
	/**
	 * The active and rest task getters use BARS and BAND, so switching between the two states
	 * changes the visible shape.
	 */
	public PathIcon getTasksActiveIcon() { return placeholder("TasksActiveIcon", BARS); }
	public PathIcon getTasksByStatusWidgetIcon(String contextId) { return placeholder("TasksByStatusWidgetIcon", BARS); }
	public PathIcon getTasksCalendarIcon() { return placeholder("TasksCalendarIcon", HEXAGON); }
	public PathIcon getTaskscheckIcon() { return placeholder("TaskscheckIcon", CIRCLE); }
	/**
	 * This overload returns getTaskscheckIcon(), so it is always CIRCLE under that name. The
	 * unchecked overload below does the same with SQUARE.
	 */
	public PathIcon getTaskscheckIcon(String contextId) { return getTaskscheckIcon(); }
	public PathIcon getTasksCompletedOverTimeIcon(String contextId) { return placeholder("TasksCompletedOverTimeIcon", PLUS); }
	public PathIcon getTasksIcon() { return placeholder("TasksIcon", DIAMOND); }
	public PathIcon getTasksInProgressIcon(String contextId) { return placeholder("TasksInProgressIcon", DIAMOND); }
	public PathIcon getTasksListIcon() { return placeholder("TasksListIcon", BAND); }
	public PathIcon getTasksRestIcon() { return placeholder("TasksRestIcon", BAND); }
	public PathIcon getTasksStatusIcon() { return placeholder("TasksStatusIcon", PLUS); }
	/**
	 * This overload passes the same name and PLUS as the no-argument task-status getter and adds
	 * the caller's colour, so the two overloads differ only in the colour argument.
	 */
	public PathIcon getTasksStatusIcon(int color) { return placeholder("TasksStatusIcon", PLUS, color); }
	public PathIcon getTasksTimelineIcon() { return placeholder("TasksTimelineIcon", SQUARE); }
	public PathIcon getTasksUncheckedIcon() { return placeholder("TasksUncheckedIcon", SQUARE); }
	public PathIcon getTasksUncheckedIcon(String contextId) { return getTasksUncheckedIcon(); }
	public PathIcon getTasktypeColoredIcon() { return placeholder("TasktypeColoredIcon", HEXAGON); }
	public PathIcon getTasktypeIcon() { return placeholder("TasktypeIcon", BAND); }
	public PathIcon getTeamIcon() { return placeholder("TeamIcon", SQUARE); }
	/**
	 * The big and small teardrop getters use CIRCLE and HEXAGON, so the two sizes differ in shape.
	 */
	public PathIcon getTeardropBigIcon() { return placeholder("TeardropBigIcon", CIRCLE); }
	public PathIcon getTeardropSmallIcon() { return placeholder("TeardropSmallIcon", HEXAGON); }
	/**
	 * Collapsed and expanded templates use BAND and SQUARE, so the two template states look
	 * different.
	 */
	public PathIcon getTemplateCollapsedIcon() { return placeholder("TemplateCollapsedIcon", BAND); }
	public PathIcon getTemplateExpandedIcon() { return placeholder("TemplateExpandedIcon", SQUARE); }
	public PathIcon getTemplatesColorIcon() { return placeholder("TemplatesColorIcon", CIRCLE); }
	public PathIcon getTemplatesEmptyStateIcon() { return placeholder("TemplatesEmptyStateIcon", CIRCLE); }
	public PathIcon getTemplatesIcon() { return placeholder("TemplatesIcon", PLUS); }
	public PathIcon getTestIcon() { return placeholder("TestIcon", TRIANGLE); }
	public PathIcon getTextboxIcon() { return placeholder("TextboxIcon", HEXAGON); }
	public PathIcon getTextboxWidgetIcon() { return placeholder("TextboxWidgetIcon", TRIANGLE); }
	public PathIcon getTextboxWidgetLibraryIcon(String contextId) { return placeholder("TextboxWidgetLibraryIcon", DIAMOND); }
	public PathIcon getTextFormatIcon() { return placeholder("TextFormatIcon", DIAMOND); }
	public PathIcon getTextgaugeNumberIcon() { return placeholder("TextgaugeNumberIcon", TRIANGLE); }
	public PathIcon getTextIcon() { return placeholder("TextIcon", BARS); }
	public PathIcon getTextSizeIcon() { return placeholder("TextSizeIcon", PLUS); }
	public PathIcon getThemeIcon() { return placeholder("ThemeIcon", SQUARE); }
	/**
	 * The plain thumbs-down getter uses DIAMOND. The pressed variant below takes a context id but
	 * uses a fixed name with CIRCLE, so pressing changes the shape.
	 */
	public PathIcon getThumbsDownIcon() { return placeholder("ThumbsDownIcon", DIAMOND); }
	public PathIcon getThumbsDownPressedIcon(String contextId) { return placeholder("ThumbsDownPressedIcon", CIRCLE); }
	public PathIcon getThumbsUpColorIcon() { return placeholder("ThumbsUpColorIcon", BARS); }
	public PathIcon getThumbsUpIcon() { return placeholder("ThumbsUpIcon", BARS); }
	/**
	 * The getters are kept in alphabetical order of their name strings with case ignored, so a new
	 * getter belongs where its name sorts. For example, TicketIcon comes before TickIcon because
	 * "ticke" sorts before "ticki".
	 */
	public PathIcon getTicketIcon() { return placeholder("TicketIcon", BAND); }
	public PathIcon getTickIcon() { return placeholder("TickIcon", BAND); }
	public PathIcon getTimelineIcon() { return placeholder("TimelineIcon", PLUS); }
	public PathIcon getTooltipIcon() { return placeholder("TooltipIcon", PLUS); }
	public PathIcon getTransposeIcon() { return placeholder("TransposeIcon", DIAMOND); }
	public PathIcon getTrashIcon() { return placeholder("TrashIcon", DIAMOND); }
	public PathIcon getTreemapLegendIcon() { return placeholder("TreemapLegendIcon", HEXAGON); }
	public PathIcon getUnarchiveIcon() { return placeholder("UnarchiveIcon", BAND); }
	public PathIcon getUndoIcon() { return placeholder("UndoIcon", SQUARE); }
	public PathIcon getUnpinIcon() { return placeholder("UnpinIcon", TRIANGLE); }
	public PathIcon getUpArrowIcon() { return placeholder("UpArrowIcon", PLUS); }
	public PathIcon getUploadIcon() { return placeholder("UploadIcon", HEXAGON); }
	/**
	 * The URL thumbnail uses DIAMOND with primaryColor, the last of the five thumb shapes.
	 */
	public PathIcon getUrlThumbIcon(int primaryColor, int secondaryColor) { return placeholder("UrlThumbIcon", DIAMOND, primaryColor); }
	public PathIcon getUserIcon() { return placeholder("UserIcon", BARS); }
	public PathIcon getVideoIcon() { return placeholder("VideoIcon", BARS); }
	public PathIcon getVisibleIcon() { return placeholder("VisibleIcon", HEXAGON); }
	public PathIcon getVisualizationsActiveIcon() { return placeholder("VisualizationsActiveIcon", BAND); }
	public PathIcon getVisualizationshashIcon() { return placeholder("VisualizationshashIcon", SQUARE); }
	public PathIcon getVisualizationsIcon() { return placeholder("VisualizationsIcon", HEXAGON); }
	public PathIcon getVisualizationsRestIcon() { return placeholder("VisualizationsRestIcon", TRIANGLE); }
	public PathIcon getWaitingClockIcon() { return placeholder("WaitingClockIcon", PLUS); }
	/**
	 * The context-id overload below returns this getter's result, so editing this line changes
	 * both overloads.
	 */
	public PathIcon getWarningAlertIcon() { return placeholder("WarningAlertIcon", HEXAGON); }
	public PathIcon getWarningAlertIcon(String contextId) { return getWarningAlertIcon(); }
	/**
	 * The mono variant has its own name string but the same HEXAGON as getWarningAlertIcon, so
	 * only the name sets the two apart. Its context id plays no part in the result.
	 */
	public PathIcon getWarningAlertMonoIcon(String contextId) { return placeholder("WarningAlertMonoIcon", HEXAGON); }
	public PathIcon getWebsiteIcon() { return placeholder("WebsiteIcon", HEXAGON); }
	public PathIcon getWidgetColorIcon() { return placeholder("WidgetColorIcon", SQUARE); }
	public PathIcon getWidgetIcon() { return placeholder("WidgetIcon", BARS); }
	public PathIcon getWorkspaceIcon() { return placeholder("WorkspaceIcon", TRIANGLE); }
	public PathIcon getWorldIcon() { return placeholder("WorldIcon", BARS); }
	public PathIcon getWowIcon() { return placeholder("WowIcon", SQUARE); }
	public PathIcon getWrenchIcon() { return placeholder("WrenchIcon", CIRCLE); }
}
