/*
 * Holds the user's onboarding and hint flags as named boolean entries in an
 * ActivityTrackingBackingStore built from a CPJSONObject. Each public key constant names one
 * entry, and each get/set pair reads its entry through the inherited resolveBoolForKey and writes
 * it through updateBoolValue. The class reports that it supports updates and carries one out by
 * calling updateNow(true) on the current user file. It supplies the two factory hooks so the base
 * store can make more objects of this same type. EMOnBoardingManager reads ALL_HINTS_OFF and
 * DID_SHOW_ONBOARDING through this object to decide whether hints appear and whether the user
 * counts as new.
 */
package com.lorvotor.controls;

class EMOnBoardingFlags extends ActivityTrackingBackingStore
{
	/**
	 * The string value, not the field name, is the key handed to the inherited read and write
	 * calls, so changing a value points its accessors at a different stored entry. The fields are
	 * not final, so assigning one changes the key for every accessor that uses it.
	 */
	public static String ALL_HINTS_OFF = "AllHintsOff";

	public static String TASK_MOVE = "TaskMove";

	public static String NEW_USER_GROUPS = "NewUserGroups";

	public static String NEW_USER_PROJECT_OVERVIEW = "NewUserProjectOverview";

	public static String NEW_USER_TASKS_VIEWTYPE = "NewUserTasksViewType";

	public static String AI_DROPDOWN = "AIDropdown";

	public static String SETTINGS_DROPDOWN = "SettingsDropdown";

	public static String NEW_USER_TEAM_OVERVIEW = "NewUserTeamOverview";

	public static String NEW_USER_HOME_OVERVIEW = "NewUserHomeOverview";

	public static String NEW_USER_BOOKMARKS = "NewUserBookmarks";

	public static String NEW_USER_QUICK_ACCESS = "NewUserQuickAccess";

	public static String NEW_USER_NAVBAR = "NewUserNavbar";

	public static String NEW_USER_TEAM = "NewUserTeam";

	public static String DISCUSSION_TASK_FROM_MESSAGE = "DiscussionTaskFromMessage";

	public static String TASK_FIRST_OPEN = "TaskFirstOpen";

	public static String DID_SHOW_ONBOARDING = "NewUserDidShowOnboarding";

	public static String BOARDS_FILE_PERMISSIONS = "BoardsFilePermissions";

	public static String DASHBOARD_FILTER = "DashboardFilter";

	public static String SELECT_SHEET = "SelectSheet";

	public static String DRILLDOWN = "DrillDown";

	public static String DASHBOARD_LINK = "DashboardLink";

	public static String CHANGE_VISUALIZATION = "ChangeVisualization";

	public static String SAMPLE_DATA = "SampleData";

	public static String EDITOR_SELECT_VISUALIZATION = "EditorSelectVisualization";

	public static String EDITOR_SETTINGS = "EditorSettings";

	public static String EDITOR_FIELDS = "EditorFields";

	public static String EDITOR_SAVE = "EditorSave";

	public static String EDITOR_SAVE_DASHBOARD = "EditorSaveDashboard";

	public static String SHARE_DASHBOARD = "ShareDashboard";

	public static String CREATE_TEAM = "CreateTeam";

	public static String JOIN_OR_CREATE_TEAM = "JoinOrCreateTeam";

	/**
	 * Keys from here down start with a lowercase letter, and the key is used exactly as written,
	 * so its case must be kept.
	 */
	public static String INCOMPLETE_PROFILE = "incompleteProfile";

	public static String NEVER_ATTACHED_DASHBOARD = "neverAttachedDashboard";

	public static String NEVER_COPIED_LINK = "neverCopiedLink";

	public static String NEVER_CREATED_TASK_SECTION = "neverCreatedTaskSection";

	public static String NEVER_MOVED_ITEM = "neverMovedItem";

	public static String NEVER_SEARCHED_TEAM = "neverSearchedTeam";

	public static String NEVER_SENT_MENTION = "neverSentMention";

	public static String NEVER_SET_TASK_DEPENDENCY = "neverSetTaskDependency";

	public static String NEVER_SUBMITTED_FEEDBACK = "neverSubmittedFeedback";

	public static String NEVER_USED_MOBILE_APP = "neverUsedMobileApp";

	public static String NEVER_USED_SETTINGS = "neverUsedSettings";

	public static String NEVER_VIEWED_TUTORIALS = "neverViewedTutorials";

	/**
	 * The json goes straight to the base store; createNewBackingStoreObjectWithId calls this with
	 * null and then sets only an identifier.
	 */
	public EMOnBoardingFlags(CPJSONObject json)
	{
		super(json);
	}

	/**
	 * Returning true reports to the base store that this store supports updates.
	 */
	@Override
	protected boolean getSupportsUpdates() {
		return true;
	}


	/**
	 * An update is carried out by asking the current user file from EMUserFileManager to update
	 * now, with true, so the flags go out with that file.
	 */
	@Override
	protected void performUpdate() {
		EMUserFileManager.getUserFile().updateNow(true);
	}


	/**
	 * Factory hook that wraps the given json in a new EMOnBoardingFlags, so the base store gets
	 * objects of this subclass and not of the base type.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
		
		return new EMOnBoardingFlags(json);
	}

	/**
	 * Builds a store with no json and tags it with the identifier before returning it.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		EMOnBoardingFlags obj = new EMOnBoardingFlags(null);
		obj.setIdentifier(identifier);
		return obj;
	}

	/**
	 * Every setter returns the argument it was given, not a value read back from the store, so a
	 * caller can use the call directly in a condition.
	 */
	public boolean setAllHintsOff(boolean value){
		updateBoolValue(ALL_HINTS_OFF, value);
		return value;
	}

	/**
	 * True means hints are off: showBubbleWithInfo returns early, and showBubblesWithInfoList
	 * returns early unless forceIt is true.
	 */
	public boolean getAllHintsOff() {
		return resolveBoolForKey(ALL_HINTS_OFF);
	}
	
	/**
	 * Set to true by markOnboardingAsViewed and to false by reloadUI when its first argument is
	 * true; isNewUser returns the negation of the getter below.
	 */
	public boolean setDidShowNewUserOnboarding(boolean value){
		updateBoolValue(DID_SHOW_ONBOARDING, value);
		return value;
	}

	public boolean getDidShowNewUserOnboarding() {
		return resolveBoolForKey(DID_SHOW_ONBOARDING);
	}

	/**
	 * The remaining pairs all follow the same pattern, each over its own key.
	 */
	public boolean setDashboardFilter(boolean value){
		updateBoolValue(DASHBOARD_FILTER, value);
		return value;
	}

	public boolean getDashboardFilter() {
		return resolveBoolForKey(DASHBOARD_FILTER);
	}

	public boolean setDrillDown(boolean value){
		updateBoolValue(DRILLDOWN, value);
		return value;
	}

	public boolean getDrillDown() {
		return resolveBoolForKey(DRILLDOWN);
	}

	public boolean setDashboardLink(boolean value){
		updateBoolValue(DASHBOARD_LINK, value);
		return value;
	}

	public boolean getDashboardLink() {
		return resolveBoolForKey(DASHBOARD_LINK);
	}

	public boolean setChangeVisualization(boolean value){
		updateBoolValue(CHANGE_VISUALIZATION, value);
		return value;
	}

	public boolean getChangeVisualization() {
		return resolveBoolForKey(CHANGE_VISUALIZATION);
	}

	public boolean setSampleData(boolean value){
		updateBoolValue(SAMPLE_DATA, value);
		return value;
	}

	public boolean getSampleData() {
		return resolveBoolForKey(SAMPLE_DATA);
	}

	public boolean setSelectSheet(boolean value){
		updateBoolValue(SELECT_SHEET, value);
		return value;
	}

	public boolean getSelectSheet() {
		return resolveBoolForKey(SELECT_SHEET);
	}

	public boolean setEditorSelectVisualization(boolean value){
		updateBoolValue(EDITOR_SELECT_VISUALIZATION, value);
		return value;
	}

	public boolean getEditorSelectVisualization() {
		return resolveBoolForKey(EDITOR_SELECT_VISUALIZATION);
	}

	public boolean setEditorSettings(boolean value){
		updateBoolValue(EDITOR_SETTINGS, value);
		return value;
	}

	public boolean getEditorSettings() {
		return resolveBoolForKey(EDITOR_SETTINGS);
	}

	public boolean setEditorFields(boolean value){
		updateBoolValue(EDITOR_FIELDS, value);
		return value;
	}

	public boolean getEditorFields() {
		return resolveBoolForKey(EDITOR_FIELDS);
	}

	public boolean setEditorSave(boolean value){
		updateBoolValue(EDITOR_SAVE, value);
		return value;
	}

	public boolean getEditorSave() {
		return resolveBoolForKey(EDITOR_SAVE);
	}

	public boolean setEditorSaveDashboard(boolean value){
		updateBoolValue(EDITOR_SAVE_DASHBOARD, value);
		return value;
	}

	public boolean getEditorSaveDashboard() {
		return resolveBoolForKey(EDITOR_SAVE_DASHBOARD);
	}

	public boolean setShareDashboard(boolean value){
		updateBoolValue(SHARE_DASHBOARD, value);
		return value;
	}

	public boolean getShareDashboard() {
		return resolveBoolForKey(SHARE_DASHBOARD);
	}

	public boolean setCreateTeam(boolean value){
		updateBoolValue(CREATE_TEAM, value);
		return value;
	}

	public boolean getCreateTeam() {
		return resolveBoolForKey(CREATE_TEAM);
	}
}
