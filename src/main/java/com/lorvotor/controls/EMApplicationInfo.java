/*
 * Abstract base for per-product application settings. Static registries map API call keys, and
 * lower-cased navigation paths, to their handlers. Instance methods supply feature flags, settings
 * tabs and notification groups, and subclasses override them. The constructor registers managers,
 * then navigation items, then API calls. Navigation items live in two lists that share one path
 * map. Static items survive resetNavigationItems. Primary items, added by registerNavigationItem
 * (for example team documents resolved on demand), are unloaded by resetNavigationItems or
 * unregisterNavigationItem. Static members are shared across instances, and the current instance
 * is reached through getAppInfo.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMApplicationInfo {
    public static String searchCategory_Workspaces = "workspaces";
    public static String searchCategory_Messaging = "messaging";
    public static String searchCategory_Content = "content";

    /**
     * Items added by registerStaticNavigationItem; resetNavigationItems never touches them, and
     * isIndirectURL, resolveNavItemForUrl and userFileUpdated scan only this list.
     */
    static ArrayList<EMPrimaryNavigationItem> _staticNavigationItems;
    /**
     * Items added by registerNavigationItem; resetNavigationItems unloads each one and empties the
     * list.
     */
    static ArrayList<EMPrimaryNavigationItem> _primaryNavigationItems;
    /**
     * Maps each item's lower-cased navigation path, and its lower-cased display path when it has a
     * custom one, to the item; static and primary items share it, and it is created lazily on the
     * first add.
     */
    static HashMap<String, EMPrimaryNavigationItem> _registeredPaths;

    /**
     * Creates the map on first use; registering a key that is already present replaces the earlier
     * call.
     */
    public static void registerAPICall(String key, EMAPICall apiCall) {
        if (_registeredAPICalls == null) {
            _registeredAPICalls = new HashMap<String, EMAPICall>();
        }

        _registeredAPICalls.put(key, apiCall);
    }

    /**
     * Returns null when nothing has been registered yet or the key is absent; keys match exactly,
     * with no lower-casing as navigation paths get.
     */
    public static EMAPICall resolveAPICall(String key) {
        if (_registeredAPICalls != null) {
            if (NativeDictionaryUtility.containsKey(_registeredAPICalls, key)) {
                EMAPICall call = _registeredAPICalls.get(key);
                return call;
            }
        }

        return null;
    }

    /**
     * Null until the first registerAPICall.
     */
    static HashMap<String, EMAPICall> _registeredAPICalls;

    /**
     * No duplicate check here: registering the same item twice lists it twice, and its paths
     * overwrite any earlier map entries for the same keys.
     */
    public static void registerStaticNavigationItem(EMPrimaryNavigationItem navItem) {
        if (_staticNavigationItems == null) {
            _staticNavigationItems = new ArrayList<EMPrimaryNavigationItem>();
        }

        _staticNavigationItems.add(navItem);

        addNavigationItem(navItem);
    }

    /**
     * Skips the item when its navigation path already resolves, ignoring case, to any item, static
     * or primary, so the first registration of a path wins; a custom display path is not checked
     * here.
     */
    public static void registerNavigationItem(EMPrimaryNavigationItem navItem) {
        EMPrimaryNavigationItem existingNavItem = resolveNavigationItem(navItem.getNavigationPath());

        if (existingNavItem == null) {
            if (_primaryNavigationItems == null) {
                _primaryNavigationItems = new ArrayList<EMPrimaryNavigationItem>();
            }

            _primaryNavigationItems.add(navItem);

            addNavigationItem(navItem);
        }
    }

    /**
     * Keys are stored lower-cased so that lookups of "Team" and "team" find the same item; when
     * the display path equals the navigation path, the second put rewrites the same entry.
     */
    private static void addNavigationItem(EMPrimaryNavigationItem navItem) {
        if (_registeredPaths == null) {
            _registeredPaths = new HashMap<String, EMPrimaryNavigationItem>();
        }

        if (navItem.getHasCustomDisplayPath()) {
            _registeredPaths.put(navItem.getDisplayNavigationPath().toLowerCase(), navItem);
        }

        _registeredPaths.put(navItem.getNavigationPath().toLowerCase(), navItem);
    }

    /**
     * Takes a navigation or display path in any case; the item found is unloaded and removed from
     * the primary list, then its display-path key and the given key are removed from the map; a
     * null or unregistered path does nothing.
     */
    public static void unregisterNavigationItem(String path) {
        if (_registeredPaths != null) {
            if (path != null && NativeDictionaryUtility.containsKey(_registeredPaths, path.toLowerCase())) {
                EMPrimaryNavigationItem navItem = _registeredPaths.get(path.toLowerCase());
                navItem.unload();
                _primaryNavigationItems.remove(navItem);

                if (navItem.getHasCustomDisplayPath()) {
                    if (NativeDictionaryUtility.containsKey(_registeredPaths, navItem.getDisplayNavigationPath().toLowerCase())) {
                        NativeDictionaryUtility.removeValue(_registeredPaths, navItem.getDisplayNavigationPath().toLowerCase());
                    }
                }

                NativeDictionaryUtility.removeValue(_registeredPaths, path.toLowerCase());
            }
        }
    }

    /**
     * Tries teamId as a registered path first. Failing that, a document type from EMManager plus
     * membership of the id in the user file lets the subclass's resolveDocNavigationItem build an
     * item. That item is registered so later calls find it in the map. Null or empty ids, and ids
     * that fail any step, give null.
     */
    public static EMPrimaryNavigationItem resolveTeamNavigationItem(String teamId) {
        EMPrimaryNavigationItem navItem = null;
        if (!CPStringUtility.isNullOrEmpty(teamId)) {
            navItem = resolveNavigationItem(teamId);

            if (navItem == null) {
                // See if its a document id
                String docType = EMManager.docTypeForDocId(teamId);
                if (docType != null) {
                    EMUserFile userFile = EMUserFileManager.getUserFile();

                    if (userFile.containsGroup(teamId)) {
                        navItem = getAppInfo().resolveDocNavigationItem(docType, teamId);

                        if (navItem != null) {
                            registerNavigationItem(navItem);
                        }
                    }
                }
            }
        }

        return navItem;
    }

    /**
     * Case-insensitive because every key is stored lower-cased; a null path or an empty registry
     * gives null.
     */
    public static EMPrimaryNavigationItem resolveNavigationItem(String path) {
        if (_registeredPaths != null && path != null) {
            String lower = path.toLowerCase();
            if (NativeDictionaryUtility.containsKey(_registeredPaths, lower)) {
                return _registeredPaths.get(lower);
            }
        }

        return null;
    }

    /**
     * Each primary item's keys are removed before the item is unloaded; static items and their
     * keys stay. _registeredPaths exists whenever this list does, because every addition goes
     * through addNavigationItem.
     */
    public static void resetNavigationItems() {
        if (_primaryNavigationItems != null) {
            for (int i = 0; i < _primaryNavigationItems.size(); i++) {
                EMPrimaryNavigationItem navItem = _primaryNavigationItems.get(i);

                if (navItem.getHasCustomDisplayPath()) {
                    NativeDictionaryUtility.removeValue(_registeredPaths, navItem.getDisplayNavigationPath().toLowerCase());
                }

                NativeDictionaryUtility.removeValue(_registeredPaths, navItem.getNavigationPath().toLowerCase());

                navItem.unload();
            }

            _primaryNavigationItems.clear();
        }
    }

    //#region Constructor setup

    public EMApplicationInfo() {
        // Order matters: managers are registered before registerPrimaryNavigationItems asks the
        // team, group, project and org managers for items, and API calls come last.
        registerManagers();

        registerPrimaryNavigationItems();

        registerAPICalls();

        // Calls manager() only when the product supports soft notifications; the returned manager
        // is not kept.
        if (getSupportsSoftNotifications()) {
            EMSoftNotificationManager.manager();
        }
    }

    //#endregion

    //#region Setup

    public void setup() {
    }

    /**
     * Empty by default; the constructor calls it after managers and navigation items are
     * registered.
     */
    public void registerAPICalls() {
    }

    //#endregion

    //#region References

    private PathIcon _secondaryAreaLogoIcon;

    public PathIcon getSecondaryAreaLogoIcon() {
        return _secondaryAreaLogoIcon;
    }

    //#endregion

    //#region Search

    /**
     * A new asset config provider from each registered manager that offers one, in registration
     * order; each decides what of a workspace of workspaceDocType goes into a template.
     */
    public ArrayList resolveWorkspaceAssetConfigProviders(String workspaceDocType, String contextId) {
        ArrayList providers = new ArrayList();
        ArrayList managers = EMManager.getAllManagers(contextId);
        for (int i = 0; i < managers.size(); i++) {
            // Every manager from getAllManagers is cast to EMLinkedDocumentManager, so any other
            // type makes the cast throw; managers returning null add no provider.
            EMWorkspaceAssetConfigProviderBase provider = ((EMLinkedDocumentManager) managers.get(i)).createWorkspaceAssetConfigProvider();
            if (provider != null) {
                providers.add(provider);
            }
        }
        return providers;
    }

    public ArrayList resolveSearchCategories() {
        return new ArrayList<String>();
    }

    //#endregion

    //#region Accounts

    public boolean getSupportSharing() {
        return true;
    }

    public boolean getSupportsEarlyBirdIAP() {
        return false;
    }

    //#endregion

    //#region Notifications

    static public String notifications_Filter_Sharing = "sharing";
    static public String notifications_Filter_Content = "content";
    static public String notifications_Filter_Messages = "messages";
    static public String notifications_Filter_Mentions = "mentions";
    static public String notifications_Filter_Teams = "teams";
    static public String notifications_Filter_Projects = "projects";
    static public String notifications_Filter_Workspaces = "workspaces";

    static public String notificationsSystemNotificationsGroupId = "systemNotifications";
    static public String notificationsFileAccessGroupId = "fileAccess";
    static public String notificationsProjectsGroupId = "projects";
    static public String notificationsSharingGroupId = "sharing";
    static public String notificationsMessagingGroupId = "messaging";
    static public String notificationsTeamsGroupId = "teams";
    static public String notificationsWorkspacesGroupId = "workspaces";

    /**
     * Only two groups are built here: system notifications with no filter or title, and file
     * access under the content filter with a localized title; the other group ids declared above
     * are not added in this base.
     */
    public HashMap resolveNotificationGroupIds() {
        HashMap groupIds = new HashMap();

        // first the system notification
        groupIds.put(notificationsSystemNotificationsGroupId, new EMNotificationGroupDetails(null, null, null));

        groupIds.put(notificationsFileAccessGroupId,
                new EMNotificationGroupDetails(notifications_Filter_Content, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Content), null));

        return groupIds;
    }

    //#endregion

    //#region Primary Navigation

    public abstract String getDefaultRootNavigationItemPath();

    public void registerPrimaryNavigationItems() {
        // All twelve items are registered as static, so they sit in both the static list and the
        // path map and survive resetNavigationItems; the first three differ only by document type.
        registerStaticNavigationItem(new EMOpenWorkspaceSettingsNavigationItem(DocumentLink.documentTypeTeam));
        registerStaticNavigationItem(new EMOpenWorkspaceSettingsNavigationItem(DocumentLink.documentTypeOrg));
        registerStaticNavigationItem(new EMOpenWorkspaceSettingsNavigationItem(DocumentLink.documentTypeProject));
        registerStaticNavigationItem(new EMLearnNavigationItem());
        registerStaticNavigationItem(new EMAcceptRequestNavigationItem());
        registerStaticNavigationItem(EMTeamManager.manager().openDocumentNavigationItem());
        registerStaticNavigationItem(EMGroupManager.manager().openDocumentNavigationItem());
        registerStaticNavigationItem(EMProjectManager.manager().openDocumentNavigationItem());
        registerStaticNavigationItem(EMOrgManager.manager().openDocumentNavigationItem());
        registerStaticNavigationItem(new EMCloseTabAfterSignInNavigationItem());
        registerStaticNavigationItem(new EMOpenCloudStorageNavigationItem());
        registerStaticNavigationItem(new EMSharedItemNavigationItem());
    }

    public abstract EMPrimaryNavigationItem resolveDocNavigationItem(String docType, String docId);

    //#endregion

    //#region Primary Navigation Tabs

    public ArrayList requestPinNavigationTabItems(String docId) {
        ArrayList pinItems = new ArrayList();
        pinItems.add(new EMPinContentNavigationTabItem(true, false));
        return pinItems;
    }

    public void addLevel1Tabs(CPTabbedView tabbedView) {
    }

    //#endregion

    public ArrayList getDefaulLevel1MainsIgnore() {
        return new ArrayList<String>();
    }

    public void addLevel1MainNavigationPaths(ArrayList paths) {
    }

    //#region Settings

    public ArrayList resolveSettingsTabs() {
        // Fixed tabs come first in this order: general, profile, subscription (paid product and
        // not a demo user), notifications, then data privacy (GDPR with no org); each manager's
        // own settings item follows.
        ArrayList tabs = new ArrayList();

        tabs.add(new EMPrimaryNavigationSubitem(null, new EMGeneralSettingsNavigationViewItem()));

        tabs.add(new EMPrimaryNavigationSubitem(null, new EMProfileInformationNavigationViewItem()));

        if (!EMUserFileManager.isDemoUser() && getHasPaidVersion()) {
            tabs.add(new EMPrimaryNavigationSubitem(null, new EMSubscriptionSettingsNavigationViewItem()));
        }

        tabs.add(new EMPrimaryNavigationSubitem(null, new EMNotificationSettingsNavigationViewItem(EMApplicationInfo.getAppInfo().resolveNotificationGroupIds())));

        EMUserFile userFile = EMUserFileManager.getUserFile();

        if (getSupportsGDPR() && EMUserFile.resolveOrgId() == null) {
            tabs.add(new EMPrimaryNavigationSubitem(null, new EMDataPrivacySettingsNavigationViewItem()));
        }

        // Managers append their tabs after the fixed ones, in the order getAllManagers returns
        // them; a null settings item adds nothing.
        ArrayList managers = EMManager.getAllManagers();
        for (int i = 0; i < managers.size(); i++) {
            EMLinkedDocumentManager manager = (EMLinkedDocumentManager) managers.get(i);
            EMPrimaryNavigationViewItem settingsItem = manager.getSettingsViewItem();
            if (settingsItem != null) {
                tabs.add(new EMPrimaryNavigationSubitem(null, settingsItem));
            }
        }

        return tabs;
    }

    //#endregion

    //#region Team Settings

    public ArrayList resolveTeamSettingsTabs(String docId) {
        // Builds a workspace's settings tabs: project config for projects, team config for
        // anything else, then members; admins of an org also get file sharing, external sharing
        // and group tabs, and managers append theirs last.
        ArrayList tabs = new ArrayList();

        // docId must resolve to a document, because its type is read below without a null check.
        LinkedDocument linkedDoc = EMManager.getDocumentByIdWithSuffix(docId);

        if (DocumentLink.isProject(linkedDoc.getDocType())) {
            tabs.add(new EMPrimaryNavigationSubitem(null, new EMProjectConfigSettingsNavigationViewItem(false, null, null, docId, true)));
        } else {
            tabs.add(new EMPrimaryNavigationSubitem(null, new EMTeamConfigSettingsNavigationViewItem(null, docId, true)));
        }

        tabs.add(new EMPrimaryNavigationSubitem(null, new EMTeamMembersNavigationViewItem(docId, true)));

        if (DocumentLink.isOrg(linkedDoc.getDocType()) && EMUserFileManager.canAdmin(linkedDoc)) {
            tabs.add(new EMPrimaryNavigationSubitem(null, new EMOrgFileSharingNavigationViewItem(docId, true)));

            tabs.add(new EMPrimaryNavigationSubitem(null, new EMOrgExternalSharingNavigationViewItem(docId, true)));

            tabs.add(new EMPrimaryNavigationSubitem(null, new EMManageGroupsNavigationViewItem(docId)));
        }

        ArrayList managers = EMManager.getAllManagers();
        for (int i = 0; i < managers.size(); i++) {
            EMLinkedDocumentManager manager = (EMLinkedDocumentManager) managers.get(i);
            EMPrimaryNavigationViewItem settingsItem = manager.getTeamSettingsViewItem(docId);
            if (settingsItem != null) {
                tabs.add(new EMPrimaryNavigationSubitem(null, settingsItem));
            }
        }

        return tabs;
    }

    //#endregion

    //#region Properties

    public abstract String getProductSupportEmail();

    public abstract String getProductUrl();

    public abstract String getVersion();

    public abstract String getDemoLabel();

    public abstract String getDemoSignup();

    public abstract String getWelcomeDemoHeader();

    public abstract ArrayList getLearningTips(ExecutionBlock updatePopupPlaceMethod);

    public abstract PathIcon getLogo();

    public PathIcon getLogoWithText() {
        return null;
    }

    public abstract CPThemeColor getPrimaryColor();

    public boolean getSupportsAnalytics() {
        return true;
    }

    public abstract boolean getSupportsAutoTheme();

    public String getAppSchemeURL() {
        return null;
    }

    public boolean getSupportsHomeTeam() {
        return false;
    }

    public boolean getSupportsOutOfBoxTemplateCreator() {
        return false;
    }

    public String getDashboardExportDefaultLogoName() {
        return null;
    }

    public boolean getSupportsDependencies() {
        return true;
    }

    public boolean getSupportsDynamicMe() {
        return true;
    }

    public boolean getSupportsGDPR() {
        return true;
    }

    public String getInviteFriendsMessage() {
        return null;
    }

    public String getInviteFriendsMessageMailBody() {
        return null;
    }

    public String getInviteFriendsUrl() {
        return null;
    }

    public abstract boolean getSupportsWorkspaces();

    public boolean getSupportsCustomWorkspaceTabs() {
        return false;
    }

    public abstract boolean getSupportsLicensing();

    public boolean getOffersFreemium() {
        return false;
    }

    public boolean getHasPaidVersion() {
        return true;
    }

    public abstract String getTitleForCopyDocumentLink();

    public String getTitleForReasonToDownloadNativeApp() {
        return null;
    }

    public ArrayList getAppStoreKeys() {
        return null;
    }

    public String getAppStoreBaseKey() {
        return null;
    }

    public abstract int getProductType();

    public abstract String getProductUnlockDescription();

    public abstract String getProductTrialLengthKey(boolean multiLine);

    public abstract String getFeedbackTaskSectionId();

    public abstract boolean getSupportsSoftNotifications();

    public String getCustomerPortalThemeQueryParam() {
        return "";
    }

    public String getEnterprisePlanName() {
        return null;
    }

    //#endregion

    //#region Intake

    public abstract boolean getSupportsTeamBranding();

    public CPThemeColorSet getAppBrandingMarketingColor() {
        return null;
    }

    public CPThemeColorSet getAppMarketingColor() {
        return null;
    }

    //#endregion

    //#region Static

    public static EMApplicationInfo appInfo(String contextId) { return getAppInfo(); }

    /**
     * Delegates to EMApplication; appInfo(contextId) ignores its argument and returns this same
     * result.
     */
    public static EMApplicationInfo getAppInfo() {
        return EMApplication.getAppInfo();
    }

    //#endregion

    //#region Managers

    public void registerManagers() {
        // Registers the eleven shared managers with EMManager; the constructor runs this first.
        EMManager.registerManager(EMUserFileManager.manager());
        EMManager.registerManager(EMOrgManager.manager());
        EMManager.registerManager(EMGroupManager.manager());
        EMManager.registerManager(EMProjectManager.manager());
        EMManager.registerManager(EMTeamManager.manager());
        EMManager.registerManager(EMDiscussionManager.manager());
        EMManager.registerManager(EMCloudFileManager.manager());
        EMManager.registerManager(EMChatManager.manager());
        EMManager.registerManager(EMChatMessageManager.manager());
        EMManager.registerManager(EMChatLogManager.manager());
        EMManager.registerManager(EMDocumentUserNotificationsManager.manager());
    }

    //#endregion

    //#region Contributor

    public abstract String contributorRoleDescription(String roleKey);

    public abstract String viewerRoleDescription(String roleKey);

    //#endregion

    //#region User Data

    public void userFileUpdated() {
        // Re-runs setup, then notifies each static item; primary items are not told.
        setup();

        if (_staticNavigationItems != null) {
            for (int i = 0; i < _staticNavigationItems.size(); i++) {
                _staticNavigationItems.get(i).userFileUpdated();
            }
        }
    }

    //#endregion

    //#region Native Application Launch

    public static boolean isIndirectURL(String url) {
        // True when the lower-cased url contains, anywhere, the lower-cased path of a static item
        // that supports the native toolbar; for example, a path "Abc" matches the url "x/abc/1". A
        // null or empty url gives false.
        boolean isIndirect = false;
        if (url != null && url.length() > 0) {
            url = url.toLowerCase();

            if (_staticNavigationItems != null) {
                for (int i = 0; i < _staticNavigationItems.size(); i++) {
                    EMPrimaryNavigationItem nav = _staticNavigationItems.get(i);
                    if (nav.getSupportsOpenNativeToolbar()) {
                        String path = nav.getNavigationPath();
                        if (path != null) {
                            path = path.toLowerCase();
                            if (NativeStringUtility.contains(url, path)) {
                                isIndirect = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return isIndirect;
    }

    /**
     * Unlike isIndirectURL, the whole string must equal a static item's navigation path, ignoring
     * case; urlStr and each path compared must be non-null.
     */
    public static EMPrimaryNavigationItem resolveNavItemForUrl(String urlStr) {
        if (_staticNavigationItems != null) {
            for (int i = 0; i < _staticNavigationItems.size(); i++) {
                EMPrimaryNavigationItem nav = _staticNavigationItems.get(i);

                if (CPStringUtility.areStringsEqual(nav.getNavigationPath().toLowerCase(), urlStr.toLowerCase())) {
                    return nav;
                }
            }
        }

        return null;
    }

    public boolean getIsEmbedded() {
        return false;
    }

    public boolean getSupportsCustomZoomLevel() {
        // Custom zoom is offered only on development, standalone or CI configurations.
        return getIsDevServer();
    }

    //#endregion

    //#region Chat

    public boolean getSupportsChat() {
        return false;
    }

    public boolean extendChatMessageOverflowItems(ArrayList items, EMChatMessage chatMessage) {
        return false;
    }

    public EMDataCard resolveChatMessageCardForType(String type, CPJSONObject info) {
        return null;
    }

    //#endregion

    //#region Onboarding

    public void launchNewUserOnboarding(String origin, ExecutionBlock completionBlock) {
    }

    public void setupProductOnboarding(ArrayList pages) {
    }

    public boolean getSupportsEmily() {
        return false;
    }

    public boolean getSupportsEmilyChat() {
        return getSupportsEmily();
    }

    public boolean getSupportsRichTextEditorInTaskCard() {
        return false;
    }

    public boolean getSupportsDocumentThumbnails() {
        return false;
    }

    /** The view of an overview made before widgets; an app without its own shows the current one. */
    public EMPrimaryNavigationViewBase createOverviewView(String parentDocType, EMOverviewNavigationViewItem item) {
        return new EMOverviewNavigationView(item.getOverviewId(), item.getGroupId(), item);
    }

    /** Fills the widget paths of an overview made before widgets; an app without such overviews adds none. */
    public void setupV1OverviewWidgets(String overviewId, String workspaceId, java.util.ArrayList widgetPaths) {
    }

    private ExecutionBlock _showTutorialsListCallback;

    /** The AI button that lists the help guides registers here; null clears it. */
    public void registerShowTutorialsListCallback(ExecutionBlock callback) {
        _showTutorialsListCallback = callback;
    }

    public void showTutorialsList() {
        if (_showTutorialsListCallback != null) {
            // Does nothing until a callback has been registered.
            _showTutorialsListCallback.invoke();
        }
    }

    public String getAIName() {
        return "AI";
    }

    /**
     * One window on Android (NativeWindowUtility opens no other): documents, chats and previews
     * open in the main window's navigation.
     */
    public boolean getSupportsMultiWindow() {
        return false;
    }

    public boolean getSupportsOverviewsV2() {
        return false;
    }

    /**
     * Documents such as tasks carry a schema (their type with its custom fields).
     */
    public boolean getSupportsSchemas() {
        return true;
    }

    public boolean getSupportsLaunchNativeAppToolbar() {
        return false;
    }

    public boolean registerDemoUserRestriction() {
        return false;
    }

    public ArrayList getLevel1OnboardingKeys() {
        return null;
    }

    public void addAdditionalPinOptions(ArrayList pinItems, String path, String tabId, ObjectBlock excludeBlock) {
    }

    //#endregion

    //#region Cloud Storage

    public boolean getSupportsFilePermissions() {
        return true;
    }

    public boolean getSupportsDataCatalogs() {
        return false;
    }

    //#endregion

    //#region Linked Document

    public CPIconButton createEmilyButton(String pageId) {
        return null;
    }

    public int extendDocumentOverflowItems(CPViewBase tabbedView, ArrayList items, LinkedDocument linkedDoc, String selectedCategoryId, ExecutionBlock refreshTabCategories) {
        return 0;
    }

    public int extendWidgetViewOverflowItems(CPViewBase tabbedView, ArrayList items, Object linkedDoc, ExecutionBlock refreshTabCategories, ExecutionBlock canPinToLevel1Requestor) {
        return 0;
    }

    public int extendFileOverflowItems(CPViewBase tabbedView, ArrayList items, EMDataCard card, LinkedDocument parentLinkedDoc, String selectedCategoryId, String docId) {
        return 0;
    }

    public int extendWebLinkOverflowItems(CPViewBase tabbedView, ArrayList items, EMUrlCard card, String selectedCategoryId) {
        return 0;
    }

    //#endregion

    //#region Onboarding Bubbles

    public void resetOnboardingBubbles() {
        EMGeneralScorecard.reset();
        EMDiscussionsScorecard.reset();
        EMPrivateChatScorecard.reset();
    }

    //#endregion

    //#region Scorecard

    public boolean getSupportsScorecard() {
        return false;
    }

    public void registerScoreCardCategories(ArrayList categories) {
        categories.add(EMGeneralScorecard.categoryType);
        categories.add(EMPrivateChatScorecard.categoryType);
        categories.add(EMDiscussionsScorecard.categoryType);
    }

    //#endregion

    //#region Search

    public boolean getSupportsSearch() {
        return false;
    }

    //#endregion

    //#region Level 1

    public boolean getSupportsTeamLevelPicker() {
        return true;
    }

    public boolean getSupportGroups() {
        // Groups are offered only when the user file resolves an org id.
        return EMUserFile.resolveOrgId() != null;
    }

    //#endregion

    //#region Initial Launch

    public void themeChanged() {
        EMIcons.icons().reset();
    }

    //#endregion

    //#region Dev Server

    public boolean getSupportsMac() {
        return getIsDevServer();
    }

    public boolean getIsDevServer() {
        // Any of three configuration keys counts as a dev server: "Development",
        // "NetCoreStandalone" or "CI"; with no current configuration the result is false.
        return getIsStandaloneServer() || getIsCIServer() || (LorvotorAPIRequestBase.currentConfiguration != null && LorvotorAPIRequestBase.currentConfiguration.getKey().equals("Development"));
    }

    public boolean getIsStandaloneServer() {
        return (LorvotorAPIRequestBase.currentConfiguration != null && LorvotorAPIRequestBase.currentConfiguration.getKey().equals("NetCoreStandalone"));
    }

    public boolean getIsCIServer() {
        return (LorvotorAPIRequestBase.currentConfiguration != null && LorvotorAPIRequestBase.currentConfiguration.getKey().equals("CI"));
    }

    //#endregion

    //#region Feature Preferences

    public boolean getSupportsOpenFilePreference() {
        // Offered on every platform except Android and iOS.
        return PlatformInfo.getType() != PlatformType.ANDROID && PlatformInfo.getType() != PlatformType.I_OS;
    }

    public boolean getSupportsOrgExternalSharing() {
        return true;
    }

    //#endregion

    //#region Rich Text
    
    public boolean getSupportsRichTextv3Label() {
        return true;
    }


    public boolean getSupportsRichTextv3Editor() {
        // On Mac the v3 editor depends on the RTBV3 feature flag; every other platform gets it.
        if (PlatformInfo.getType() == PlatformType.MAC) {
            return EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.RTBV3);
        }

        return true;
    }

    //#endregion
}
