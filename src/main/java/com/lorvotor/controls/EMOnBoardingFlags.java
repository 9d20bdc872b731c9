package com.lorvotor.controls;

/**
 * Per-user onboarding flags. Each constant below is the key a boolean is stored under, and the
 * same key is used to read it back.
 */
class EMOnBoardingFlags extends ActivityTrackingBackingStore
{
	/**
	 * The string value is the key, not the field name. Renaming a value orphans flags already
	 * stored under the old key.
	 */
	public static String aLL_HINTS_OFF = "AllHintsOff";

	public static String tASK_MOVE = "TaskMove";

	public static String nEW_USER_GROUPS = "NewUserGroups";

	public static String nEW_USER_PROJECT_OVERVIEW = "NewUserProjectOverview";

	public static String nEW_USER_TASKS_VIEWTYPE = "NewUserTasksViewType";

	public static String aI_DROPDOWN = "AIDropdown";

	public static String sETTINGS_DROPDOWN = "SettingsDropdown";

	public static String nEW_USER_TEAM_OVERVIEW = "NewUserTeamOverview";

	public static String nEW_USER_HOME_OVERVIEW = "NewUserHomeOverview";

	public static String nEW_USER_BOOKMARKS = "NewUserBookmarks";

	public static String nEW_USER_QUICK_ACCESS = "NewUserQuickAccess";

	public static String nEW_USER_NAVBAR = "NewUserNavbar";

	public static String nEW_USER_TEAM = "NewUserTeam";

	public static String dISCUSSION_TASK_FROM_MESSAGE = "DiscussionTaskFromMessage";

	public static String tASK_FIRST_OPEN = "TaskFirstOpen";

	/**
	 * The stored key is "NewUserDidShowOnboarding". The field name does not match it.
	 */
	public static String dID_SHOW_ONBOARDING = "NewUserDidShowOnboarding";

	public static String bOARDS_FILE_PERMISSIONS = "BoardsFilePermissions";

	public static String dASHBOARD_FILTER = "DashboardFilter";

	public static String sELECT_SHEET = "SelectSheet";

	public static String dRILLDOWN = "DrillDown";

	public static String dASHBOARD_LINK = "DashboardLink";

	public static String cHANGE_VISUALIZATION = "ChangeVisualization";

	public static String sAMPLE_DATA = "SampleData";

	public static String eDITOR_SELECT_VISUALIZATION = "EditorSelectVisualization";

	public static String eDITOR_SETTINGS = "EditorSettings";

	public static String eDITOR_FIELDS = "EditorFields";

	public static String eDITOR_SAVE = "EditorSave";

	public static String eDITOR_SAVE_DASHBOARD = "EditorSaveDashboard";

	public static String sHARE_DASHBOARD = "ShareDashboard";

	public static String cREATE_TEAM = "CreateTeam";

	public static String jOIN_OR_CREATE_TEAM = "JoinOrCreateTeam";

	/**
	 * Keys from here down begin in lower case. They are case-sensitive, so their case must be kept
	 * as is.
	 */
	public static String iNCOMPLETE_PROFILE = "incompleteProfile";

	public static String nEVER_ATTACHED_DASHBOARD = "neverAttachedDashboard";

	public static String nEVER_COPIED_LINK = "neverCopiedLink";

	public static String nEVER_CREATED_TASK_SECTION = "neverCreatedTaskSection";

	public static String nEVER_MOVED_ITEM = "neverMovedItem";

	public static String nEVER_SEARCHED_TEAM = "neverSearchedTeam";

	public static String nEVER_SENT_MENTION = "neverSentMention";

	public static String nEVER_SET_TASK_DEPENDENCY = "neverSetTaskDependency";

	public static String nEVER_SUBMITTED_FEEDBACK = "neverSubmittedFeedback";

	public static String nEVER_USED_MOBILE_APP = "neverUsedMobileApp";

	public static String nEVER_USED_SETTINGS = "neverUsedSettings";

	public static String nEVER_VIEWED_TUTORIALS = "neverViewedTutorials";

	public EMOnBoardingFlags(CPJSONObject json)
	{
		super(json);
	}

	/**
	 * Returning true makes this store take part in updates, so changes go through performUpdate.
	 */
	@Override
	protected boolean getSupportsUpdates() {
		return true;
	}


	/**
	 * Writes the whole user file at once rather than only this store.
	 */
	@Override
	protected void performUpdate() {
		EMUserFileManager.getUserFile().updateNow(true);
	}


	/**
	 * Must build this subclass so that copies keep the update behaviour above.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
		
		return new EMOnBoardingFlags(json);
	}

	/**
	 * Starts with no JSON. Only the identifier is set, so every flag reads through
	 * resolveBoolForKey until one is written.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		EMOnBoardingFlags obj = new EMOnBoardingFlags(null);
		obj.setIdentifier(identifier);
		return obj;
	}

	/**
	 * Returns the argument, not the value read back from the store. When true, the manager drops
	 * bubble requests unless they are forced.
	 */
	public boolean setAllHintsOff(boolean value){
		updateBoolValue(aLL_HINTS_OFF, value);
		return value;
	}

	public boolean getAllHintsOff() {
		return resolveBoolForKey(aLL_HINTS_OFF);
	}
	
	/**
	 * EMOnBoardingManager.isNewUser is the negation of this flag.
	 */
	public boolean setDidShowNewUserOnboarding(boolean value){
		updateBoolValue(dID_SHOW_ONBOARDING, value);
		return value;
	}

	public boolean getDidShowNewUserOnboarding() {
		return resolveBoolForKey(dID_SHOW_ONBOARDING);
	}

	public boolean setDashboardFilter(boolean value){
		updateBoolValue(dASHBOARD_FILTER, value);
		return value;
	}

	public boolean getDashboardFilter() {
		return resolveBoolForKey(dASHBOARD_FILTER);
	}

	public boolean setDrillDown(boolean value){
		updateBoolValue(dRILLDOWN, value);
		return value;
	}

	public boolean getDrillDown() {
		return resolveBoolForKey(dRILLDOWN);
	}

	public boolean setDashboardLink(boolean value){
		updateBoolValue(dASHBOARD_LINK, value);
		return value;
	}

	public boolean getDashboardLink() {
		return resolveBoolForKey(dASHBOARD_LINK);
	}

	public boolean setChangeVisualization(boolean value){
		updateBoolValue(cHANGE_VISUALIZATION, value);
		return value;
	}

	public boolean getChangeVisualization() {
		return resolveBoolForKey(cHANGE_VISUALIZATION);
	}

	public boolean setSampleData(boolean value){
		updateBoolValue(sAMPLE_DATA, value);
		return value;
	}

	public boolean getSampleData() {
		return resolveBoolForKey(sAMPLE_DATA);
	}

	public boolean setSelectSheet(boolean value){
		updateBoolValue(sELECT_SHEET, value);
		return value;
	}

	public boolean getSelectSheet() {
		return resolveBoolForKey(sELECT_SHEET);
	}

	public boolean setEditorSelectVisualization(boolean value){
		updateBoolValue(eDITOR_SELECT_VISUALIZATION, value);
		return value;
	}

	public boolean getEditorSelectVisualization() {
		return resolveBoolForKey(eDITOR_SELECT_VISUALIZATION);
	}

	public boolean setEditorSettings(boolean value){
		updateBoolValue(eDITOR_SETTINGS, value);
		return value;
	}

	public boolean getEditorSettings() {
		return resolveBoolForKey(eDITOR_SETTINGS);
	}

	public boolean setEditorFields(boolean value){
		updateBoolValue(eDITOR_FIELDS, value);
		return value;
	}

	public boolean getEditorFields() {
		return resolveBoolForKey(eDITOR_FIELDS);
	}

	public boolean setEditorSave(boolean value){
		updateBoolValue(eDITOR_SAVE, value);
		return value;
	}

	public boolean getEditorSave() {
		return resolveBoolForKey(eDITOR_SAVE);
	}

	public boolean setEditorSaveDashboard(boolean value){
		updateBoolValue(eDITOR_SAVE_DASHBOARD, value);
		return value;
	}

	public boolean getEditorSaveDashboard() {
		return resolveBoolForKey(eDITOR_SAVE_DASHBOARD);
	}

	public boolean setShareDashboard(boolean value){
		updateBoolValue(sHARE_DASHBOARD, value);
		return value;
	}

	public boolean getShareDashboard() {
		return resolveBoolForKey(sHARE_DASHBOARD);
	}

	public boolean setCreateTeam(boolean value){
		updateBoolValue(cREATE_TEAM, value);
		return value;
	}

	public boolean getCreateTeam() {
		return resolveBoolForKey(cREATE_TEAM);
	}
}
