/*
 * Adds product-specific settings on top of EMApplicationInfo by overriding its hooks: fixed
 * feature flags, branding icons and colors, localized strings, navigation items, API calls,
 * managers, settings tabs, notification groups and search categories. The overflow-menu builders
 * put CPPopupListItem entries into a caller-supplied list, and each entry's block sends the user
 * to a chat, task, discussion or pin helper further down. Widget entries first capture a
 * screenshot, then attach it as an image card to the new task, discussion or chat. Chat creation
 * shows a private-chat picker popup and keeps its id in the static _chatPopupId so
 * finishCreatingChat can close it once the chosen chat is ready. Onboarding code shows a modal
 * new-user view tracked in _onboardingPopupId, and chooses onboarding info from the current
 * navigation path.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

/**
 * Most list- and map-building overrides here call the superclass version first and then append or
 * put their own entries, so base entries come first and same-key map entries are replaced.
 */
class SPEvoApplicationInfo extends EMApplicationInfo {
	public SPEvoApplicationInfo(){
		
	}
	/**
	 * The base setup runs before SPAppUtility's setup, so the utility's setup comes after
	 * everything the base class prepares.
	 */
	public void setup() {
		super.setup();
		SPAppUtility.utility().setup();
	}
	
	public boolean getHasPaidVersion() {
		return true;
	}
	
	public int getProductType() {
		return 0;
	}
	
	/**
	 * The version string comes from the static SPAppVersion.version field, not from any package
	 * metadata.
	 */
	public String getVersion() {
		return SPAppVersion.version;
	}
	public String getProductSupportEmail() {
		return "support@product.example";
	}
	public String getInviteFriendsUrl() {
		return "https://www.product.example/";
	}
	/**
	 * Each of these text getters looks up a localization key at call time, so the result follows
	 * the current locale.
	 */
	public String getInviteFriendsMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotInviteFriends);
	}
	public String getInviteFriendsMessageMailBody() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotInviteFriendsMailBody);
	}
	
	public String getWelcomeDemoHeader() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotDemoWelcome);
	}
	
	public String getDemoLabel() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotDemo);
	}
	public String getDemoSignup() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotDemoSignUpToCreateAndShare);
	}
	
	
	/**
	 * Delegates to the current theme instead of caching a color, so the value changes when the
	 * theme changes.
	 */
	public CPThemeColor getPrimaryColor() {
		return ThemeManager.theme().getAppThemeColor();
	}
	
	
	public boolean getSupportsSoftNotifications() {
		return true;
	}
	public boolean getSupportsChat() {
		return true;
	}
	
	public boolean getSupportsLaunchNativeAppToolbar() {
		return true;
	}
	
	public boolean getSupportsAutoTheme() {
		return true;
	}
	
	public boolean getSupportsCustomZoomLevel() {
		return true;
	}
	
	public boolean getSupportsTeamBranding() {
		return false;
	}
	
	public boolean getSupportsLicensing() {
		return false;
	}
	
	public boolean getSupportsEmily() {
		return true;
	}
	
	public boolean getSupportsDataCatalogs() {
		return true;
	}
	
	public boolean getOffersFreemium() {
		return true;
	}
	
	public boolean getSupportsCustomWorkspaceTabs() {
		return true;
	}
	
	public PathIcon getLogo() {
		return EMIcons.icons().getSlingshotLogoColorIcon();
	}
	
	public PathIcon getLogoWithText() {
		return EMIcons.icons().getSlingshotTextIconLogoIcon();
	}
	
	/**
	 * The localized text is the same for every name passed in.
	 */
	public String contributorRoleDescription(String name) {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributorRoleDescriptionSlingshot);
	}
	
	public String viewerRoleDescription(String name) {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewerRoleDescriptionSlingshot);
	}
	
	public boolean getSupportsScorecard() {
		return true;
	}
	
	public PathIcon getSecondaryAreaLogoIcon() {
		return EMIcons.icons().getSlingshotLogoColorIcon(); 
	}
	
	/**
	 * Doc types are tested in a fixed order: project, org, workspace, group. A project id opens
	 * SPEvoWorkspaceNavigationItem and a workspace id opens SPEvoTeamNavigationItem. Any other
	 * type returns null, and the caller must handle that.
	 */
	public EMPrimaryNavigationItem resolveDocNavigationItem(String docType, String docId) {
		if(DocumentLink.isProject(docType)) {
			return new SPEvoWorkspaceNavigationItem(docId);
		} else if (DocumentLink.isOrg(docType)) {
			return new SPEvoOrgNavigationItem(docId);
		} else if (DocumentLink.isWorkspace(docType)) {
			return new SPEvoTeamNavigationItem(docId); 
		} else if (DocumentLink.isGroup(docType)) { 
			return new EMGroupNavigationItem(docId); 
		} else
			return null;
	}
	
	/**
	 * The three product tabs go after the tabs returned by the base class, in the order added
	 * here.
	 */
	public ArrayList requestPinNavigationTabItems(String docId) {
		ArrayList result = super.requestPinNavigationTabItems(docId);
		result.add(new SPEvoPinBoardsNavigationTabItem(docId));
		result.add(new RPPinDashboardNavigationTabItem(docId));
		result.add(new EMSharedWithMePickerNavigationTabItem());
		return result;
	}
	
	/**
	 * The tasks group key and the tasks filter key hold the same value;
	 * resolveNotificationGroupIds uses the first as the map key and the second as the filter.
	 */
	public static String notificationsTasksGroupId = "tasks";
	public static String notifications_Filter_Tasks = "tasks";

	
	/**
	 * Builds the notification group map that maps a group id to its EMNotificationGroupDetails
	 * (filter key, localized name, icon). Five groups are put into the map from the base class:
	 * dashboards, messages, tasks, workspaces and sharing. Because put replaces on a duplicate
	 * key, any base entry with one of these ids is replaced. groupName and groupDetails are reused
	 * for each group in turn.
	 */
	public HashMap resolveNotificationGroupIds() {
		HashMap result = super.resolveNotificationGroupIds();
		String groupName = "";
		EMNotificationGroupDetails groupDetails = null;
		groupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Dashboards);
		groupDetails = new EMNotificationGroupDetails(RPApplicationInfo.notifications_Filter_Dashboards, groupName, EMIcons.icons().getVisualizationsRestIcon());
		result.put(RPApplicationInfo.notificationsDashboardGroupId, groupDetails);
		groupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Messages);
		groupDetails = new EMNotificationGroupDetails(EMApplicationInfo.notifications_Filter_Messages, groupName, EMIcons.icons().getChatIcon());
		// The messages group gets a second filter for mentions, tied to the chat-message mention
		// item id, so mentions can be filtered within messaging.
		groupDetails.addFilterKeyPair(EMApplicationInfo.notifications_Filter_Mentions, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Mentions), EMNotificationManager.chatMessage_MentionedItemId);
		result.put(EMApplicationInfo.notificationsMessagingGroupId, groupDetails);
		groupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Tasks);
		groupDetails = new EMNotificationGroupDetails(notifications_Filter_Tasks, groupName, EMIcons.icons().getTasksRestIcon());
		result.put(notificationsTasksGroupId, groupDetails);
		groupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_WorkspacesAndProjects);
		groupDetails = new EMNotificationGroupDetails(EMApplicationInfo.notifications_Filter_Workspaces, groupName, EMMainNavIcons.icons().getWorkspaceIcon());
		result.put(EMApplicationInfo.notificationsWorkspacesGroupId, groupDetails);
		groupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsFilter_Sharing);
		groupDetails = new EMNotificationGroupDetails(EMApplicationInfo.notifications_Filter_Sharing, groupName, EMIcons.icons().getShareIcon());
		result.put(EMApplicationInfo.notificationsSharingGroupId, groupDetails);
		return result;
	}
	
	/**
	 * Base items are registered first; then each product item is added through the static
	 * registry, some built directly and some obtained from a manager's
	 * openDocumentNavigationItem().
	 */
	public void registerPrimaryNavigationItems() {
		super.registerPrimaryNavigationItems();
		EMApplicationInfo.registerStaticNavigationItem(new RPUIOpenDashboardNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new RPUIOpenDashboardFolderNavigationItem());
		// This item opens data catalog documents, using the catalog manager's document type and
		// its openCatalogRepo value.
		EMApplicationInfo.registerStaticNavigationItem(new EMOpenDocumentNavigationItem(RevealDataCatalogItemManager.manager().getDocumentType(), RevealDataCatalogItemManager.openCatalogRepo));
		EMApplicationInfo.registerStaticNavigationItem(new RPUICheckSharedAccessNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(EMChatManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(SPEvoBoardSectionManager.manager().openDocumentNavigationItem());   
		EMApplicationInfo.registerStaticNavigationItem(EMChatMessageManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(EMTaskGroupManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(EMTaskManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(SPEVoTaskFilterManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(EMDiscussionManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(SPEvoBoardManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(EMCloudFileManager.manager().openDocumentNavigationItem());   
		EMApplicationInfo.registerStaticNavigationItem(new EMFilePermissionsNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new EMAcceptFileRequestNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new EMDeclineFileRequestNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(RevealDataCatalogItemManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(RevealDataCatalogFilterManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(EMRevealFileFilterManager.manager().openDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new EMOpenSharedWithNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new EMOpenGenericDocumentNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new RVMyAnalyticsNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new SPEvoMyOverviewsNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new SPEvoMyAssignedTasksNavigationItem()); 
		EMApplicationInfo.registerStaticNavigationItem(new SPEvoMyPinsNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new EMMySharedStuffNavigationItem());
		EMApplicationInfo.registerStaticNavigationItem(new SPEvoCloudStorageNavigationItem());
	
		
	}
	
	/**
	 * Maps API constants to call objects. The pinFiles call registered here is the one that
	 * pinDocumentToBoard later looks up with resolveAPICall.
	 */
	public void registerAPICalls() {
		super.registerAPICalls();
		EMApplicationInfo.registerAPICall(EMAPIConstants.pinFiles, new PinContentAPICall());
		EMApplicationInfo.registerAPICall(EMAPIConstants.createDashboardFromFile, new CreateDashboardFromFileAPICall());
		EMApplicationInfo.registerAPICall(EMAPIConstants.navigateToDashboard, new NavigateToDashboardViewerAPICall());
	
		
	}
	
	/**
	 * The base managers are registered first, then the product's file, catalog, filter, task,
	 * overview and board managers.
	 */
	public void registerManagers() {
		super.registerManagers();
		EMManager.registerManager(EMRevealFileManager.manager());
	
		EMManager.registerManager(RevealDataCatalogItemManager.manager());
		EMManager.registerManager(EMRevealFileFilterManager.manager());
		EMManager.registerManager(RevealDataCatalogFilterManager.manager());
		EMManager.registerManager(SPEVoTaskFilterManager.manager());
		EMManager.registerManager(EMTaskGroupManager.manager());
		EMManager.registerManager(EMTaskManager.manager());
		EMManager.registerManager(SPEvoOverviewManager.manager());
		EMManager.registerManager(SPEvoBoardManager.manager());
		EMManager.registerManager(SPEvoBoardSectionManager.manager());
	 
	}
	
	/**
	 * Returns true only for a demo user, after showing the signup view, so the caller can stop the
	 * restricted action; every other user gets false and nothing is shown.
	 */
	public boolean registerDemoUserRestriction() {
		if(EMUserFileManager.isDemoUser()) {
			new EMDemoSignupView().show();
			return true;
		}
		return false;
	}	
	/**
	 * Appends settings tabs in display order: main settings and credentials always, API keys only
	 * when version info reports API scopes, two feature-flagged tabs, apps always, and system
	 * status only on a dev server.
	 */
	public ArrayList resolveSettingsTabs() {
		ArrayList result = super.resolveSettingsTabs();
		result.add(new EMPrimaryNavigationSubitem(null, new EMMainLevelSettingsNavigationViewItem())); 
		result.add(new EMPrimaryNavigationSubitem(null, new RPManageCredentialsNavigationViewItem()));

		// API keys are only offered when the version info reports API scopes
		VersionInfo versionInfo = EMVersionManager.manager().getVersionInfo();
		// Both null checks are required: version info may not be loaded yet, and a loaded one may
		// have no scopes.
		if(versionInfo != null && versionInfo.getApiScopes() != null) {
			result.add(new EMPrimaryNavigationSubitem(null, new EMApiKeysNavigationViewItem()));
		}
		if(EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.emilyNotifications)) {
			result.add(new EMPrimaryNavigationSubitem(null, new EMEmilySettingsNavigationViewItem()));
		}
		if(EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.contextualGuides)) {
			result.add(new EMPrimaryNavigationSubitem(null, new EMBubbleSettingsNavigationViewItem()));
		}
		result.add(new EMPrimaryNavigationSubitem(null, new EMAppsSettingsNavigationViewItem()));
		if(getIsDevServer()) {
			result.add(new EMPrimaryNavigationSubitem(null, new EMSystemStatusNavigationViewItem())); 
		}

		return result;
	}
	
	public boolean getSupportsSearch() {
		return true;
	}
	
	/**
	 * Returns a new empty list on every call, whatever block is passed, so no learning tips are
	 * offered.
	 */
	public ArrayList getLearningTips(ExecutionBlock defaultBlock) {
		ArrayList result = new ArrayList();
		return result;
	}
	
	public boolean getSupportsWorkspaces() {
		return true;
	}
	
	public String getTitleForCopyDocumentLink() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.copySlingshotLink);
	}
	
	public String getTitleForReasonToDownloadNativeApp() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotReasonToDownloadNative);
	}
	
	/**
	 * Returns a localization key, not localized text; plural chooses the plural key.
	 */
	public String getProductTrialLengthKey(boolean plural) {
		return plural ? EMLocalizationKeys.slingshotTrialLengthPlural : EMLocalizationKeys.slingshotTrialLength;
	}
	
	/**
	 * Home-team support follows workspace support, which is true here.
	 */
	public boolean getSupportsHomeTeam() {
		return getSupportsWorkspaces();
	}
	
	/**
	 * The root navigation path defaults to the My Overviews item's path.
	 */
	public String getDefaultRootNavigationItemPath() {
		return SPEvoMyOverviewsNavigationItem.navPath;
	}
	
	/**
	 * Returns null for every card type and payload.
	 */
	public EMDataCard resolveChatMessageCardForType(String cardType, CPJSONObject cardInfo) {
		return null;
	}
	
	/**
	 * Returns false and adds nothing when the message's chat cannot be resolved. Otherwise it
	 * returns true even when result is null, so callers can pass null just to ask whether an item
	 * would be offered.
	 */
	public boolean extendChatMessageOverflowItems(ArrayList result, final EMChatMessage message) {
		boolean added = false;
		if(EMChatManager.resolveChat(message.getChatId()) == null) {
			return added;
		}
		
		added = true;
		if(result != null) {
			// Choosing the entry creates a task from the message; returning true from the block is
			// the value CancellableObjectBlock hands back to the popup.
			result.add(new CPPopupListItem(EMIcons.icons().getTasksIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewTask), null, new CancellableObjectBlock() {
				public boolean invoke(Object item) {
					createTaskFromDocument(message);
					return true;
				}
			}));
		}
		return added;
	}
	
	/**
	 * owner must be a WidgetWrapper, or the cast throws ClassCastException. The dashboard's
	 * workspace id is set as each item's data, and the popup passes it back to the block as item,
	 * so each action gets the team chosen in the popup.
	 */
	public int extendWidgetViewOverflowItems(final CPViewBase relativeView, ArrayList result, Object owner, final ExecutionBlock closePopupBlock, final ExecutionBlock callback) {
		final WidgetWrapper wrapper = (WidgetWrapper)owner;
		final LinkedDocument document = wrapper._dashboard;

		final String teamId = wrapper._dashboard.getWorkspaceIdFromPath();
		final String title = wrapper.widget.getTitle();
		if(result != null) {
			PathIcon icon = EMIcons.icons().getChatIcon();
			String chatText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAPrivateChat);
			CancellableObjectBlock globalItemSelected = new CancellableObjectBlock() {
				public boolean invoke(Object item) {
					final String selectedTeamId = (String)item;
					// The popup is closed first. For chat and task the screenshot is queued on the
					// main thread rather than taken inline; the discussion entry below captures
					// right away.
					closePopupBlock.invoke();
					NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
						@Override
						public void invoke() {
							takeWidgetScreenshot(relativeView, wrapper, document, DocumentLink.documentTypeChat, selectedTeamId, title, callback);
						}
					});
					return false;
				}
			};
			result.add(new CPPopupListItem(icon, chatText, teamId, globalItemSelected));

			icon = EMIcons.icons().getTasksIcon();
			String taskText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewTask);
			globalItemSelected = new CancellableObjectBlock() {
				public boolean invoke(Object item) {
					final String selectedTeamId = (String)item;
					closePopupBlock.invoke();
					NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
						@Override
						public void invoke() {
							takeWidgetScreenshot(relativeView, wrapper, document, DocumentLink.documentTypeTask, selectedTeamId, title, callback);
						}
					});
					return false;
				}
			};
			result.add(new CPPopupListItem(icon, taskText, teamId, globalItemSelected));
			
			icon = EMIcons.icons().getDiscussionsIcon();
			String downloadText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startADiscussion);

			CancellableObjectBlock discussionItemSelected = new CancellableObjectBlock() {
				public boolean invoke(Object item) {
					String selectedTeamId = (String)item;
					closePopupBlock.invoke();
					takeWidgetScreenshot(relativeView, wrapper, document, DocumentLink.documentTypeDiscussion, selectedTeamId, title, callback);
					return false;
				}
			};
			// A personal team gives null item data, so the discussion entry offers no preselected
			// team for personal dashboards.
			String selectedId = resolveSelectedTeamIdForDiscussion(teamId);
			result.add(new CPPopupListItem(icon, downloadText, selectedId, discussionItemSelected));
		}
		
		// The returned count is the fixed value 3, which equals the number of entries added here
		// when result is not null.
		return 3;
	}
	
	/**
	 * When the wrapper has a widget view, its header tools are hidden before the capture and shown
	 * again in the capture callback. Without one, the root view is captured and nothing is hidden.
	 * The bitmap is then passed on to screenshotCreated together with the destination type.
	 */
	private void takeWidgetScreenshot(final CPViewBase base, final WidgetWrapper wrapper, final LinkedDocument document, final String destType, final String selectedTeamId, final String title, final ExecutionBlock callback) {
		WidgetView widgetView = (WidgetView)wrapper.widgetDelegate;
		// Without a widget view the whole root view is captured
		final boolean rootRequired = widgetView == null;
		if(!rootRequired) {
			widgetView.hideHeaderToolsBeforeExport();
		}
		final NativeUIUtility nativeUtility = NativeUIUtility.utility();
		CPViewBase viewToUse = (rootRequired) ? EMUtility.getRootView() : (CPViewBase)widgetView;
		
		// The capture is asynchronous; the callback receives the image as an Object, and it is
		// cast to Bitmap.
		nativeUtility.takeScreenshot(viewToUse, false, new ObjectBlock() {
			public void invoke(Object owner) {
				if(!rootRequired) {
					widgetView.showHeaderToolsAfterExport();
				}
				screenshotCreated(base, (Bitmap)owner, wrapper, document, destType, selectedTeamId, title, callback);
			}
		});
	}
	
	/**
	 * Sends the captured image to a destination according to destType: task, discussion or chat.
	 * The cards list always starts with the dashboard document, followed by the image card titled
	 * with the widget title. The task and discussion helpers return a popup id in response; chat
	 * returns nothing, so response stays null and no close subscription is made for chat. An
	 * unknown destType does nothing.
	 */
	private void screenshotCreated(CPViewBase base, Bitmap bitmap, WidgetWrapper wrapper, LinkedDocument document, String destType, String selectedTeamId, String title, ExecutionBlock callback) {
		ArrayList cards = new ArrayList();
		cards.add(document);
		String response = null;
		 if(destType.equals(DocumentLink.documentTypeTask)) {
			// The task image card is made through the generic createCard with the image card type
			// name, then named and given a temporary image built from the bitmap.
			EMImageCard imageCard = (EMImageCard)EMCardsManager.createCard(DocumentLink.documentTypeTask, null, EMImageCard.typeName);
			imageCard.setName(title);
			imageCard.setTemporaryImage(CPImage.createWithImage(bitmap));
			cards.add(imageCard);
			response = createTaskFromCards(cards, selectedTeamId);
			
		} else if(destType.equals(DocumentLink.documentTypeDiscussion)) {
			EMDataCard imageCard = EMCardsManager.createImageCardForChat(CPImage.createWithImage(bitmap), title, 0);
			cards.add(imageCard);
			response = createDiscussionFromCards(cards, selectedTeamId, callback);
			
		} else if(destType.equals(DocumentLink.documentTypeChat)) {
			EMDataCard imageCard = EMCardsManager.createImageCardForChat(CPImage.createWithImage(bitmap), title, 0);
			cards.add(imageCard);
			// The chat path passes the raw bitmap and title to createChat, which builds its own
			// image card after a chat is picked.
			createChat(base, document, bitmap, title, selectedTeamId, callback);
		}
		
		if(response != null) {
			// When the task or discussion popup closes, the wrapper's suspendAdornments flag is
			// cleared.
			CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(response, new ExecutionBlock() {
				public void invoke() {
					wrapper.suspendAdornments = false;
				}
			});
		}
	}
	
	/**
	 * Decides which entries to show from docType and card. A null docType shows all of them.
	 * Example: docType task gives pin 1, create task 0, download 1, chat 1, so 3 is returned;
	 * docType chat gives pin 1, task 1 (unless card is an SPEvoTaskCard), download 1, chat 0, so
	 * also 3.
	 */
	public int extendFileOverflowItems(final CPViewBase relativeView, ArrayList result, EMDataCard card, final LinkedDocument file, final String teamId, String docType) {
		boolean showPinToBoard = false;
		boolean showDownload = true;
		boolean showStartChat = false;
		boolean showCreateTasks = false;
		
		if(docType != null) {
			showPinToBoard = !docType.equals(DocumentLink.documentTypeBoardSection);
			// Task creation is hidden for task documents and for task cards; dynamicCast returns
			// null when card is not an SPEvoTaskCard.
			showCreateTasks = !docType.equals(DocumentLink.documentTypeTask) && Caster.dynamicCast(card, SPEvoTaskCard.class) == null;
			// A new private chat is not offered from chats, chat messages, discussions or topics.
			showStartChat = !(docType.equals(DocumentLink.documentTypeChat) || docType.equals(DocumentLink.documentTypeChatMessage) ||
				docType.equals(DocumentLink.documentTypeDiscussion) || docType.equals(DocumentLink.documentTypeTopic));
		} else {
			showPinToBoard = true;
			showCreateTasks = true;
			showStartChat = true;
		}
		// The count is computed before the null check on result, so a caller can pass null to get
		// only the number of entries.
		int itemsAdded = (showPinToBoard ? 1 : 0) + (showCreateTasks ? 1 : 0) + (showDownload ? 1 : 0) + (showStartChat ? 1 : 0);
		
		if(result != null) {
			if(showPinToBoard) {
				PathIcon icon = EMIcons.icons().getPinIcon();
				String pinText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinToBoard);
				CancellableObjectBlock globalItemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						pinDocumentToBoard(file, teamId);
						return true;
					}
				};
				result.add(new CPPopupListItem(icon, pinText, null, globalItemSelected));
			}
			
			if(showStartChat) {
				PathIcon icon = EMIcons.icons().getChatIcon();
				String chatText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAPrivateChat);
	
				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						String selectedId = (String)item;
						// An attached card takes priority over the file as the thing shared into
						// the chat, and the popup's item is the chosen team id.
						if(card != null) {
							createChat(relativeView, card, selectedId, null);
						} else {
							createChat(relativeView, file, selectedId, null);
						}
						return true;
					}
				};
		
				result.add(new CPPopupListItem(icon, chatText, teamId, itemSelected));
			}
			
			if(showCreateTasks) {
				PathIcon icon = EMIcons.icons().getTasksIcon();
				String taskText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewTask);
	
				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						createTaskFromDocument(file);
						return true;
					}
				};
				result.add(new CPPopupListItem(icon, taskText, teamId, itemSelected));
			}
			
			// The discussion entry is added with no condition; showDownload is always true here,
			// and this entry is the one it counts.
			PathIcon icon = EMIcons.icons().getDiscussionsIcon();
			String downloadText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startADiscussion);

			CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
				public boolean invoke(Object item) {
					createDiscussionFromFile(file, null);
					return true;
				}
			};
			
			result.add(new CPPopupListItem(icon, downloadText, null, itemSelected));
		}
		return itemsAdded;
	}
	
	/**
	 * Pinning is offered only when parentWorkspaceId is not null and resolves to a document known
	 * to EMManager. Chat, task and discussion entries are hidden when the file is already an
	 * EMChat, EMTask or EMDiscussion, which dynamicCast detects by returning non-null.
	 */
	public int extendDocumentOverflowItems(final CPViewBase relativeView, ArrayList result, final LinkedDocument file, final String parentWorkspaceId, final ExecutionBlock callback) {
		boolean showPinToBoard = (parentWorkspaceId != null) && (EMManager.getDocumentByIdWithSuffix(parentWorkspaceId) != null);
		boolean showStartChat = true;
		boolean showDownload = true;
		boolean showCreateTasks = true;
		if(Caster.dynamicCast(file, EMChat.class) != null) {
			showStartChat = false;
		}
		
		if(Caster.dynamicCast(file, EMTask.class) != null) {
			showCreateTasks = false;
		}
		if(Caster.dynamicCast(file, EMDiscussion.class) != null) {
			showDownload = false;
		}
		
		if(result != null) {
			if(showPinToBoard) {
				PathIcon icon = EMIcons.icons().getPinIcon();
				String pinText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinToBoard);
				CancellableObjectBlock globalItemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						// Pins into the parent workspace given to this method, not into a team
						// picked in the popup.
						pinDocumentToBoard(file, parentWorkspaceId);
						return true;
					}
				};
				result.add(new CPPopupListItem(icon, pinText, null, globalItemSelected));
			}
			
			if(showStartChat) {
				PathIcon icon = EMIcons.icons().getChatIcon();
				String chatText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAPrivateChat);
	
				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						String selectedId = (String)item;
						// The popup item is the chosen team id, and the caller's callback is
						// passed on so it runs once a chat is selected.
						createChat(relativeView, file, selectedId, callback);
						return true;
					}
				};
		
				result.add(new CPPopupListItem(icon, chatText, parentWorkspaceId, itemSelected));
			}
			
			if(showCreateTasks) {
				PathIcon icon = EMIcons.icons().getTasksIcon();
				String taskText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewTask);
	
				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						createTaskFromDocument(file);
						return true;
					}
				};
				result.add(new CPPopupListItem(icon, taskText, parentWorkspaceId, itemSelected));
			}
			
			if(showDownload) {
				PathIcon icon = EMIcons.icons().getDiscussionsIcon();
				String downloadText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startADiscussion);

				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						createDiscussionFromFile(file, callback);
						return true;
					}
				};
				result.add(new CPPopupListItem(icon, downloadText, null, itemSelected));
			}
			
		}
		
		// Returns the fixed value 3 whichever flags were set.
		return 3;
	}
	/**
	 * A web link card always gets all three entries (chat, task, discussion) when result is not
	 * null, and 3 is returned either way.
	 */
	public int extendWebLinkOverflowItems(final CPViewBase relativeView, ArrayList result, final EMUrlCard card, final String teamId) {
		if(result != null) {
			if(true) {
				PathIcon icon = EMIcons.icons().getChatIcon();
				String chatText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAPrivateChat);
	
				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						String selectedId = (String)item;
						createChat(relativeView, card, selectedId, null);
						return true;
					}
				};
		
				result.add(new CPPopupListItem(icon, chatText, teamId, itemSelected));
			}
		
			if(true) {
				PathIcon icon = EMIcons.icons().getTasksIcon();
				String taskText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewTask);
	
				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					// The task and discussion helpers take a list of cards, so the single link
					// card is wrapped in a one-element list.
					public boolean invoke(Object item) {
						ArrayList cards = new ArrayList();
						cards.add(card);
						String selectedId = (String)item;
						createTaskFromCards(cards, selectedId);
						return true;
					}
				};
				result.add(new CPPopupListItem(icon, taskText, teamId, itemSelected));
			}
			
			if(true) {
				PathIcon icon = EMIcons.icons().getDiscussionsIcon();
				String downloadText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startADiscussion);

				CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
					public boolean invoke(Object item) {
						ArrayList cards = new ArrayList();
						cards.add(card);
						String selectedId = (String)item;
						createDiscussionFromCards(cards, selectedId, null);
						return true;
					}
				};
				// As with widgets, a personal team gives null item data for the discussion entry.
				String selectedId = resolveSelectedTeamIdForDiscussion(teamId);
				result.add(new CPPopupListItem(icon, downloadText, selectedId, itemSelected));
			}
		}
		return 3;
	}
	
	/**
	 * Returns null when EMTeamManager reports a personal team, otherwise the id unchanged.
	 */
	private String resolveSelectedTeamIdForDiscussion(String selectedId) {
		if(EMTeamManager.isPersonalTeam(selectedId))
			return null;
		else
			return selectedId;
	}
	
	/**
	 * Overload with no image and no title, used to share an existing document or card.
	 */
	public static void createChat(CPViewBase relativeView, ActivityTrackingBackingStore docToAttach, String selectedId, ExecutionBlock callback) {
		createChat(relativeView, docToAttach, null, null, selectedId, callback);
	}

	/**
	 * Shows a small private-chat picker next to relativeView. When a chat is picked, callback runs
	 * first (if not null), then chatSelected gets the picked chat id as its team id. The popup is
	 * 300 by 500 densified units, placed to the right, with a zero-length entry animation. Its id
	 * overwrites the static _chatPopupId, so only the most recent picker can be closed by
	 * finishCreatingChat.
	 */
	public static void createChat(CPViewBase relativeView, final ActivityTrackingBackingStore docToAttach, final Bitmap imgToAttach, final String title, final String selectedTeamId, final ExecutionBlock callback) {
		EMPrivateChatListView chatListView = new EMPrivateChatListView(	
										new StringBlock() {
											public void invoke(String chatId) {
												if(callback != null) {
													callback.invoke();
												}
												chatSelected(docToAttach, imgToAttach, title, chatId);
												
											}
										}, 
										
										new ExecutionBlock() {
											public void invoke() {
											}
										}, true);
		chatListView.setSmallMode(true);
		int width = NativeUIUtility.utility().densify(300);
		int height = NativeUIUtility.utility().densify(500);
		
		CPContentPopupManager popupManager = new CPContentPopupManager(relativeView, relativeView, chatListView, width, height, new ExecutionBlock() {
			public void invoke() {
			}
		}, CPPopupPosition.RIGHT, true, null, true);
		popupManager.setDisableEdgePadding(true);
		popupManager.setDontUnloadContentView(true);
		popupManager.setCustomAnimationInDuration(0.0);
		_chatPopupId = CPPopupManager.showPopup(relativeView, popupManager);
		
	}
	
	/**
	 * Does nothing when no chat id was picked or the chat manager has no local url for it.
	 * Otherwise the single document is prepared for pinning into that chat, and finishCreatingChat
	 * runs asynchronously with the prepared documents.
	 */
	private static void chatSelected(final ActivityTrackingBackingStore doc, final Bitmap img, final String title, final String selectedTeamId) {
		if(selectedTeamId != null) {
			final String url = EMChatManager.manager().resolveLocalUrlForDocument(selectedTeamId);
			if(url != null) {
				ArrayList docs = new ArrayList();
				docs.add(doc);
				
				
				EMPinFilePermissionInfo permissionInfo = new EMPinFilePermissionInfo(docs, true);
				EMPinFileManager.prepareFilesForPinning(permissionInfo, selectedTeamId, 
						new ListBlock() { public void invoke(final ArrayList newDocs) {
							finishCreatingChat(url, newDocs, selectedTeamId, img, title);
						}}, 
						GoogleAnalyticsPinPath.CHAT);
			}
		}
	}

	/**
	 * When an image is given, an image card owned by the chat is added to the pinned documents.
	 * The documents are then stored in the chat editor's in-memory backup for that chat before the
	 * picker popup is closed and the app navigates to the chat's local url.
	 */
	private static void finishCreatingChat(String destUrl, ArrayList pinnedDocs, String selectedTeamId, Bitmap img, String title) {
		if(img != null) {
			EMDataCard card = EMCardsManager.createImageCardForChat(CPImage.createWithImage(img), title, 0);
			card.setOverrideOwnerInfo(DocumentLink.documentTypeChat, selectedTeamId);
			pinnedDocs.add(card);
		}

		EMChatMessageEditor.updateInMemoryBackup(null, selectedTeamId, false, "", pinnedDocs, null, null);
		CPPopupManager.closePopup(_chatPopupId, false);
		CPNavigatorManager.navigateTo(destUrl, true);
		
	}

	

	/**
	 * Shared by all static chat helpers; it holds only the id of the last picker shown.
	 */
	static String _chatPopupId;
	
	/**
	 * Thin wrappers over the task and discussion managers. Their String results are used by
	 * screenshotCreated as popup ids to watch for closing.
	 */
	private String createTaskFromDocument(LinkedDocument linkedDoc) {
		EMTaskManager manager = EMTaskManager.manager();
		return manager.createTaskFromDocument(linkedDoc, null);
	}
	
	private String createTaskFromCards(ArrayList cards, String selectedTeamId) {
		EMTaskManager manager = EMTaskManager.manager();
		return manager.createTaskFromCards(cards, selectedTeamId, null);
	}
	
	private String createDiscussionFromFile(LinkedDocument file, ExecutionBlock callback) {
		EMDiscussionManager manager = EMDiscussionManager.manager();
		return manager.startDiscussionFromDocument(file, callback);
	}
	
	private String createDiscussionFromCards(ArrayList cards, String selectedTeamId, ExecutionBlock callback) {
		EMDiscussionManager manager = EMDiscussionManager.manager();
		return manager.startDiscussionFromCards(cards, selectedTeamId, callback);
	}
	
	/**
	 * Resolves the registered pinFiles call; if none is registered, nothing happens. The args pin
	 * one document as content into destTeamId, with the root view as the relative view.
	 */
	private void pinDocumentToBoard(LinkedDocument linkedDoc, String destTeamId) {
		EMAPICall call = EMApplicationInfo.resolveAPICall(EMAPIConstants.pinFiles);
		if(call != null) {
			PinFilesAPIArgs args = new PinFilesAPIArgs();
			args.setSharedTeamId(destTeamId);
			args.setFiles(new ArrayList());
			args.setPinFileType(EMPinFileType.CONTENT);
			args.setRelativeView(EMUtility.getRootView());
			args.getFiles().add(linkedDoc);
			call.execute(args);
		}
	}
	
	@Override
	public void addAdditionalPinOptions(ArrayList result, final String destTeamId, String actionVerb, final ObjectBlock attachedBlock) {
		PathIcon icon = EMIcons.icons().getVisualizationsRestIcon();
		String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics);

		CancellableObjectBlock globalItemSelected = new CancellableObjectBlock() {
			public boolean invoke(Object item) {
				showDashboardPicker(destTeamId, actionVerb, attachedBlock);
				return true;
			}
		};
		result.add(new CPPopupListItem(icon, text, null, globalItemSelected));
	}
	
	/**
	 * Shows the pin-content picker for dashboards (EMRevealFileManager path part), then logs an
	 * attached-dashboard event.
	 */
	private void showDashboardPicker(final String destTeamId, final String actionVerb, final ObjectBlock attachedBlock) {
		EMPinContentNavigationItem navItem = new EMPinContentNavigationItem(destTeamId, attachedBlock, EMRevealFileManager.pathPart, actionVerb);
		navItem.show();
		EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionAttachedDashboard, EMGoogleAnalyticsConstants.actionAttachedDashboard);
	}
	
	/**
	 * Width comes from the theme's large dialog width and height is 768 densified units.
	 */
	public void launchNewUserOnboarding(String videoUrl, final ExecutionBlock callback) {
		videoDismissed(videoUrl, ThemeManager.theme().getLargeDialogWidth(), NativeUIUtility.utility().densify(768), callback);
	}
	
	private String _onboardingPopupId;
	/**
	 * For a URL that isIndirectURL does not flag, a modal SPEvoNewUserView is shown, and any
	 * onboarding popup still open is closed first so only one stays tracked in _onboardingPopupId.
	 * For an indirect URL no view is shown; the user's onboarding flags are just marked as having
	 * shown new-user onboarding.
	 */
	private void videoDismissed(String videoUrl, int videoWidth, int videoHeight, final ExecutionBlock callback) {
		boolean isIndirectURL = isIndirectURL(videoUrl);
		if(!isIndirectURL) {
			SPEvoNewUserView newUserView = new SPEvoNewUserView(new ExecutionBlock() {
				public void invoke() {
					newUserViewClosed(callback);
				}
			});
			if(_onboardingPopupId != null) {
				CPPopupManager.closePopup(_onboardingPopupId, false);
			}
			_onboardingPopupId = CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), newUserView, false, videoWidth, videoHeight);
		} else {
			EMUserFile userFile = EMUserFileManager.getUserFile();
			userFile.getUserState().getOnBoardingFlags().setDidShowNewUserOnboarding(true);
		}
	}
	
	/**
	 * Closes the tracked onboarding popup and then invokes callback, which must not be null.
	 */
	private void newUserViewClosed(final ExecutionBlock callback) {
		CPPopupManager.closePopup(_onboardingPopupId, false);
		callback.invoke();
	}
	
	/**
	 * Returns a new list each call with three level-1 onboarding keys: team, bookmarks and groups.
	 */
	public ArrayList getLevel1OnboardingKeys() {
		ArrayList result = new ArrayList();
		result.add(EMOnBoardingFlags.NEW_USER_TEAM);
		result.add(EMOnBoardingFlags.NEW_USER_BOOKMARKS);
		result.add(EMOnBoardingFlags.NEW_USER_GROUPS);
		
		return result;
	}
	
	/**
	 * Appends onboarding info for the current navigation path, matched case-insensitively after
	 * lowercasing. A path containing "tasks" adds the tasks scorecard info if its relative view is
	 * visible. An overview path can add a second entry, so one call may add up to two. A null path
	 * adds nothing.
	 */
	public void setupProductOnboarding(ArrayList result) {
		EMOnBoardingInfo onboardingInfo = null;
		String currentPath = CPNavigatorManager.currentPath();
		if(currentPath != null) {
			currentPath = currentPath.toLowerCase();
			if(NativeStringUtility.contains(currentPath, "tasks")) {
				SPEvoTasksScorecard tasksCard = SPEvoTasksScorecard.resolveFromUserState();
				onboardingInfo = tasksCard.createOnboardingInfo(EMGoogleAnalyticsConstants.actionChangedViewType);
				if(onboardingInfo != null && onboardingInfo.relativeView != null && !onboardingInfo.relativeView.getIsHidden())
					result.add(onboardingInfo);
			}
			String onboardingKey = null;
			// The personal default overview is checked first because its path also contains
			// "overview". Example: a path containing "overviews/personal/default" picks the home
			// overview key; any other overview path resolves its first path part as a document and
			// picks the team or project key by doc type.
			if(NativeStringUtility.contains(currentPath, "overviews/personal/default")) {
				onboardingKey = EMOnBoardingFlags.NEW_USER_HOME_OVERVIEW;
			} else if(NativeStringUtility.contains(currentPath, "overview")) {
				String idWithSuffix = (String)CPNavigatorManager.currentPathParts().get(0);
				LinkedDocument docRef = EMManager.getDocumentByIdWithSuffix(idWithSuffix);
				if(docRef != null) { 
					if(DocumentLink.isWorkspace(docRef.getDocType())) {
						onboardingKey = EMOnBoardingFlags.NEW_USER_TEAM_OVERVIEW;
					} else if(DocumentLink.isProject(docRef.getDocType())) {
						onboardingKey = EMOnBoardingFlags.NEW_USER_PROJECT_OVERVIEW;
					}
				}
			}
			
			if(onboardingKey != null) {
				// The onboarding view for the key is cast to SPEvoOverviewBaseView, and info is
				// requested only when the view exists and is not hidden.
				SPEvoOverviewBaseView onboardingView = (SPEvoOverviewBaseView)EMOnBoardingManager.manager().onboardingViewForKey(onboardingKey);
				if(onboardingView != null && !onboardingView.getIsHidden()) {
					onboardingInfo = onboardingView.provideOnboardingInfo(onboardingKey);
				
					if(onboardingInfo != null) {
						result.add(onboardingInfo);
					}
				}
				
			}
		}
	}
	
	/**
	 * After the base tabs, a bookmarks tab is always added and a groups tab only when
	 * getSupportGroups is true.
	 */
	public void addLevel1Tabs(CPTabbedView view) { 
		super.addLevel1Tabs(view);

		SPEvoLevel1BookmarkView viewWorkspaces = new SPEvoLevel1BookmarkView();
		view.addItemWithIcon(viewWorkspaces, NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarks), EMIcons.icons().getEmptystateOverviewBookmarkIcon());
		

		if(getSupportGroups()) {
			EMLevel1GroupsTabView groupNavItemView = new EMLevel1GroupsTabView();
			view.addItemWithIcon(groupNavItemView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.groups), EMIcons.icons().getTeamIcon());
		}
		
		
	}

	/**
	 * Returns the trial product keys when EMPaywallManager allows a trial to start, otherwise the
	 * regular monthly and yearly keys; a new list is built on each call.
	 */
	public ArrayList getAppStoreKeys() {
		if(EMPaywallManager.canStartTrial(null)) {
			ArrayList result = new ArrayList();
			result.add("com.lorvotor.slingshot.1monthtrial");
			result.add("com.lorvotor.slingshot.1yeartrial");
			return result;
		} else {
			ArrayList result = new ArrayList();
			result.add("com.lorvotor.slingshot.1month");
			result.add("com.lorvotor.slingshot.1year");
			return result;
		}
	}
	
	/**
	 * Both getters return localization keys, not resolved text.
	 */
	public String getProductUnlockDescription() { 
		return EMLocalizationKeys.slingshotUnlock;
	}

	public String getProductUrl() { 
		return EMLocalizationKeys.slingshotURL;
	}
	
	/**
	 * The app URL scheme depends on whether the app points at a dev server.
	 */
	public String getAppSchemeURL() {
		if(getIsDevServer()) {
			return "slingshotdev";
		} else {
			return "slingshot";
		}
	} 
	
	/**
	 * Base bubbles are reset first, then the boards and tasks scorecards.
	 */
	public void resetOnboardingBubbles() {
		super.resetOnboardingBubbles();
		SPEvoBoardsScorecard.reset();
		SPEvoTasksScorecard.reset();
	}
	
	/**
	 * Main navigation paths in display order; the shared-items path is included only when sharing
	 * is supported.
	 */
	public void addLevel1MainNavigationPaths(ArrayList result) {  
		result.add(SPEvoMyOverviewsNavigationItem.navPath);
		result.add(SPEvoMyAssignedTasksNavigationItem.navPath);
		if(getSupportSharing()) {
			result.add(EMMySharedStuffNavigationItem.navPath);
		}
		result.add(RVMyAnalyticsNavigationItem.navPath);
		result.add(SPEvoMyPinsNavigationItem.navPath);
		result.add(SPEvoCloudStorageNavigationItem.navPath);
	}
	/**
	 * After the base theme handling, VizIcons is reset so its icons follow the new theme.
	 */
	public void themeChanged() {
		super.themeChanged();
		VizIcons.icons().reset();
	}
	/**
	 * Adds the tasks, boards and dashboards scorecard categories after the base categories.
	 */
	public void registerScoreCardCategories(ArrayList result) {
		super.registerScoreCardCategories(result);
		result.add(SPEvoTasksScorecard.categoryType);
		result.add(SPEvoBoardsScorecard.categoryType);
		result.add(RPDashboardsScorecard.categoryType());
	}
	 
	/**
	 * The cloud storage path is listed as ignored by default even though
	 * addLevel1MainNavigationPaths includes it.
	 */
	public ArrayList getDefaulLevel1MainsIgnore() {
		ArrayList result = new ArrayList();
		result.add(SPEvoCloudStorageNavigationItem.navPath);
		return result;
	}
	
	public String getCustomerPortalThemeQueryParam() {
		return "&theme=slingshot";
	}
	
	/**
	 * Built on the first call and cached in _cs, so later theme changes do not rebuild it; the
	 * pressed and separator colors are set once.
	 */
	public CPThemeColorSet getAppMarketingColor() {
		if(_cs == null) {
			_cs = new CPThemeColorSet(ColorUtility.createColor(61, 73, 138));
			_cs.setPressed(new CPThemeColor(255.0, 36, 38, 123));
			_cs.setSepColor(new CPThemeColor(1.0, 42, 47, 98));
		}
		return _cs;
	}
	
	CPThemeColorSet _cs;
	
	/**
	 * Cached in _bcs in the same way, with only a base color set.
	 */
	public CPThemeColorSet getAppBrandingMarketingColor() {
		if(_bcs == null) {
			_bcs = new CPThemeColorSet(ColorUtility.createColor(36, 38, 123));
		}
		return _bcs;
	}
	
	CPThemeColorSet _bcs;
	
	public CPIconButton createEmilyButton(String emilyUrl) {
		return new EmilyButton(emilyUrl);
	} 

	/**
	 * Returns a fixed task section id.
	 */
	public String getFeedbackTaskSectionId() {
		return "e97e10ef_c7612859-f11b-4c53-9875-dc0b8c808b37";
	}
	public static String searchCategory_Tasks = "tasks";
	/**
	 * Appends five search categories after the base ones: workspaces, tasks, messaging, pins and
	 * data. Each one links a category key and localized label to a navigation path part. The data
	 * category covers two path parts, data files and analytics data sources, through
	 * EMFullSearchCategory.create.
	 */
	public ArrayList resolveSearchCategories() {
		ArrayList result = super.resolveSearchCategories();
		result.add(new EMFullSearchCategory(EMApplicationInfo.searchCategory_Workspaces, NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaces), SPEvoOverviewTeamWorkspacesNavigationViewItem.pathPart));
		result.add(new EMFullSearchCategory(SPEvoApplicationInfo.searchCategory_Tasks, NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks), EMTaskGroupManager.manager().getNavigationPathPart()));
		result.add(new EMFullSearchCategory(EMApplicationInfo.searchCategory_Messaging, NativeEMLocalizeUtil.localize(EMLocalizationKeys.messaging), EMDiscussionManager.manager().getNavigationPathPart()));
		result.add(new EMFullSearchCategory(EMApplicationInfo.searchCategory_Content, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins), SPEvoBoardManager.manager().getNavigationPathPart()));
		
		ArrayList dataParts = new ArrayList();
		dataParts.add(EMRevealFileManager.pathPart);
		dataParts.add(RVMyAnalyticsDatasourcesTabItem.navPath);
		result.add(EMFullSearchCategory.create(RPApplicationInfo.searchCategory_Data, NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics), dataParts));
		return result;
	}

	
	/**
	 * Fixed plan name string.
	 */
	public String getEnterprisePlanName() { 
		return "slingshot-enterprise";
	}
}
