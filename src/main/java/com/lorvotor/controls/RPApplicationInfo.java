/*
 * Supplies the product-specific settings the base application info asks for: localized labels,
 * branding icons, the version, feature flags and store product identifiers. Most registration
 * hooks call the base implementation first and then add to its result, such as notification
 * groups, navigation items, managers, settings tabs and search categories. The learning tips
 * return two buttons whose handlers log an analytics event, navigate within the app and then run
 * an optional close block. Feature flags that depend on embedding are not consistent: auto theme
 * and team branding check getIsEmbedded, while analytics checks SdkUtility.isEmbedded.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPApplicationInfo extends EMApplicationInfo
{
	/**
	 * Key for the dashboards entry in the map built by resolveNotificationGroupIds.
	 */
	public static String notificationsDashboardGroupId = "dashboards";
	public static String notificationsRevealDataCatalogItemGroupId = "revealDataCatalogItems";

	
	/**
	 * Filter id stored inside the dashboards group details. It has the same text as the group key
	 * but fills a different role.
	 */
	public static String notifications_Filter_Dashboards = "dashboards";
	
	/**
	 * Id of the data category that resolveSearchCategories adds.
	 */
	public static String searchCategory_Data = "data";

	public void setup()
	{
		// The base setup runs before the product utility is set up.
		super.setup();
		
		RPAppUtility.utility().setup();
	}
	
	@Override
	public String getWelcomeDemoHeader()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDemoWelcome);
	}
	
	@Override
	public String getDemoLabel()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDemo);
	}
	
	@Override
	public String getDemoSignup()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDemoSignUpToCreateAndShare);
	}
	
	public CPThemeColor getPrimaryColor()
	{
		return ThemeManager.theme().getRevealBrandingPrimaryColor();
	}
	
	/**
	 * Auto theme and team branding are both turned off whenever the app reports itself as
	 * embedded.
	 */
	public boolean getSupportsAutoTheme()
	{
		return !this.getIsEmbedded();
	}
	
	public boolean getSupportsTeamBranding()
	{
		return !this.getIsEmbedded();
	}
	
	public String getVersion()
	{
		return RPAppVersion.version;
	}
	
	public PathIcon getLogo()
	{
		return EMIcons.icons().getRevealLogoIcon();
	}
	
	public PathIcon getLogoWithText()
	{
		return EMIcons.icons().getRevealTextIconLogoIcon();
	}
	
	public PathIcon getSecondaryAreaLogoIcon()
	{
		return EMIcons.icons().getRevealLogoIcon();
	}
	
	/**
	 * Uses the organization wording when DocumentLink.isOrg reports that the account file is an
	 * organization, and the personal wording otherwise.
	 */
	public String contributorRoleDescription(String accountFileId)
	{
		if(DocumentLink.isOrg(accountFileId))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributorRoleDescriptionOrgReveal);
		}
		else
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributorRoleDescriptionReveal);
	}
	
	public String viewerRoleDescription(String accountFileId)
	{
		if(DocumentLink.isOrg(accountFileId))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewerRoleDescriptionOrgReveal);
		}
		else
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewerRoleDescriptionReveal);
	}
	
	/**
	 * projIdentifier is ignored. Every call builds a new team item for the given account file.
	 */
	public EMPrimaryNavigationItem resolveDocNavigationItem(String projIdentifier, String accountFileId)
	{
		return new RPTeamNavigationItem(accountFileId);
	}
	
	@Override
	public HashMap resolveNotificationGroupIds()
	{
		// Starts from the base map so that base groups are kept.
		HashMap groupIds = super.resolveNotificationGroupIds();
		
		groupIds.put(RPApplicationInfo.notificationsDashboardGroupId, new EMNotificationGroupDetails(RPApplicationInfo.notifications_Filter_Dashboards, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Dashboards), EMIcons.icons().getVisualizationsRestIcon()));
		
		// HashMap.put replaces any details the base class stored under the teams key, so this
		// relabels that group as workspaces and projects.
		groupIds.put(EMApplicationInfo.notificationsTeamsGroupId, new EMNotificationGroupDetails(EMApplicationInfo.notifications_Filter_Workspaces, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_WorkspacesAndProjects), EMMainNavIcons.icons().getWorkspaceIcon()));
		
		return groupIds;
	}
	
	@Override
	public void registerPrimaryNavigationItems()
	{
		// Product items are registered after the base items.
		super.registerPrimaryNavigationItems();
		
		EMApplicationInfo.registerStaticNavigationItem(new RPUIOpenDashboardNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new RPUIOpenDashboardFolderNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new RPUICheckSharedAccessNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new RevealLicenseNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(RevealDataCatalogItemManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new RVMyAnalyticsNavigationItem());
	}
	
	@Override
	public void registerManagers()
	{
		super.registerManagers();
		
		EMManager.registerManager(EMRevealFileManager.manager());
		EMManager.registerManager(RevealDataCatalogItemManager.manager());
	}
	
	/**
	 * Returns true after showing the signup view when the current user is a demo user. Callers
	 * treat true as meaning the action is blocked.
	 */
	public boolean registerDemoUserRestriction()
	{
		if (EMUserFileManager.isDemoUser())
		{
			EMDemoSignupView demoSignup = new EMDemoSignupView();
			
			demoSignup.show();
			
			return true;
		}
		
		return false;
	}
	
	public ArrayList resolveSettingsTabs()
	{
		ArrayList settingsTabs = super.resolveSettingsTabs();
		
		// Adds a credentials management tab after the base tabs. The first constructor argument is
		// null.
		settingsTabs.add(new EMPrimaryNavigationSubitem(null, new RPManageCredentialsNavigationViewItem()));
		return settingsTabs;
	}
	
	public String getTitleForCopyDocumentLink()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyRevealLink);
	}
	
	public ArrayList getLearningTips(final ExecutionBlock closeBlock)
	{
		// The close block is kept in a holder object so the anonymous handlers below can read it
		// when they run later. It may be null, and both handlers check for that.
		final GetLearningTipsClosure closure = new GetLearningTipsClosure();
		closure.closeBlock = closeBlock;
		
		ArrayList tips = new ArrayList();
		
		EMBrandedButtonInfo buttonInfo = new EMBrandedButtonInfo(EMIcons.icons().getSamplesIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTipsViewSamples), new PointExecutionBlock() {

			// The tap coordinates are ignored. The handler logs the event, navigates, and only
			// then closes the tips.
			@Override
			public void invoke(int x, int y)
			{
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryLearningTips, EMGoogleAnalyticsConstants.actionViewSamples);
				
				RPApplicationInfo.this.launchSamples();
				
				if(closure.closeBlock != null)
				{
					closure.closeBlock.invoke();
				}
			}
			
		});
		tips.add(buttonInfo);
		
		EMBrandedButtonInfo createInfo = new EMBrandedButtonInfo(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTipsCreateDashboard), new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y)
			{
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryLearningTips, EMGoogleAnalyticsConstants.actionCreateDashboard);
				
				RPApplicationInfo.this.launchCreateDashboard();
				
				if(closure.closeBlock != null)
				{
					closure.closeBlock.invoke();
				}
			}
			
		});
		tips.add(createInfo);
		
		// The list always holds exactly two entries, in order: view samples, then create
		// dashboard.
		return tips;
	}
	
	private void launchSamples()
	{
		// Builds a three-part path: the analytics root, the samples unique part and the samples
		// path part.
		ArrayList pathParts = new ArrayList();
		pathParts.add(RVMyAnalyticsNavigationItem.navPath);
		pathParts.add(RPSamplesNavigationViewItem.uniquePart);
		pathParts.add(RPSamplesNavigationViewItem.pathPart);
		
		CPNavigatorManager.navigateToPathParts(pathParts, false);
	}
	
	private void launchCreateDashboard()
	{
		// Navigation to the team dashboards root under the user's file area happens before the
		// dashboard is created for the current user file.
		ArrayList pathParts = new ArrayList();
		pathParts.add(RVMyAnalyticsNavigationItem.navPath);;
		pathParts.add(EMRevealFileManager.pathPart);
		pathParts.add(RPTeamDashboardsNavigationViewItem.rootPath);
		CPNavigatorManager.navigateToPathParts(pathParts, false);
		
		DashboardManager.createDashboard(EMUserFileManager.getUserFile().getIdentifier());
	}
	
	/**
	 * In embedded mode the demo check is skipped and the popup always opens. Otherwise a demo user
	 * gets the signup view instead of the create-team popup.
	 */
	private void launchCreateTeam()
	{
		boolean launch = true;
		
		if (!SdkUtility.isEmbedded())
		{
			boolean registerDemoUser = registerDemoUserRestriction(); 
			
			if (registerDemoUser)
			{
				launch = false;
			}
		}
		
		if(launch)
		{
			EMJoinOrCreateTeamView.showCreateTeamPopup(EMUtility.getRootView());
		}
	}
	
	public ArrayList resolveSearchCategories()
	{
		final ArrayList categories = super.resolveSearchCategories();
		
		
		// The data category is rooted at the file manager part followed by the data sources tab
		// path.
		ArrayList rootPathParts = new ArrayList();
		rootPathParts.add(EMRevealFileManager.pathPart);
		rootPathParts.add(RVMyAnalyticsDatasourcesTabItem.navPath);
		EMFullSearchCategory category = EMFullSearchCategory.create(searchCategory_Data, NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics), rootPathParts);
		categories.add(category);
		
				return categories;
	}
	
	
	public boolean getSupportsAnalytics()
	{
		return !SdkUtility.isEmbedded();
	}
	
	/**
	 * These three methods return localization keys, not localized text. The iapTrial flag does not
	 * change the key.
	 */
	public String getProductUnlockDescription()
	{
		return EMLocalizationKeys.revealUnlock;
	}
	
	public String getProductUrl()
	{
		return EMLocalizationKeys.revealURL;
	}
	
	public String getProductTrialLengthKey(boolean iapTrial)
	{
		return EMLocalizationKeys.revealTrialLength;
	}
	
	/**
	 * Adds only the analytics path. The base implementation is not called.
	 */
	public void addLevel1MainNavigationPaths(ArrayList paths)
	{
		paths.add(RVMyAnalyticsNavigationItem.navPath);
	}
	
	@Override
	public String getDefaultRootNavigationItemPath()
	{
		// Same path as the only level-1 entry added above.
		return RVMyAnalyticsNavigationItem.navPath;
	}
	
	
	public void themeChanged()
	{
		super.themeChanged();
		// VizIcons is reset after the base theme handling.
		VizIcons.icons().reset();
		
	}
	
	public String getAppSchemeURL()
	{
		return "reveal";
	}
	
	/**
	 * Mutable holder that lets the learning tip handlers share the close block.
	 */
	class GetLearningTipsClosure
	{
		public ExecutionBlock closeBlock;
	}
	
	public String getFeedbackTaskSectionId()
	{
		return "FEEDBACK_TASK_SECTION_ID";
	}
	
	public String getProductSupportEmail()
	{
		return "support@product.example";
	}
	
	/**
	 * The flags from here to the store keys are fixed constants and do not depend on state.
	 */
	public int getProductType()
	{
		return 1;
	}
	
	public boolean getSupportsEarlyBirdIAP()
	{
		return true;
	}
	
	public boolean getSupportsGDPR()
	{
		return false;
	}
	
	public boolean getSupportsLicensing()
	{
		return true;
	}
	
	public boolean getSupportsMac()
	{
		return true;
	}
	
	public boolean getSupportsSoftNotifications()
	{
		return false;
	}
	
	public boolean getSupportsWorkspaces()
	{
		return false;
	}
	
	public ArrayList getAppStoreKeys()
	{
		// Builds a fresh list with two store product identifiers on every call.
		final ArrayList productIds = new ArrayList();
		
		productIds.add("com.lorvotor.reveal.1month");
		productIds.add("com.lorvotor.reveal.1year");
		
		return productIds;
	}
	
	
}
