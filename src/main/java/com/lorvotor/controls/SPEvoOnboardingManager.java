/*
 * Drives a user's onboarding as chains of asynchronous cloud requests, each registered under a key
 * so it can be retried and its outcome recorded. createWorkspaceContent starts one chain: create a
 * team, validate constraints, apply the selected template, then put sample dashboards on a new
 * board section. createDefaultContent starts two independent chains, one building a task group
 * with five tasks and one building a pins board with five sections. Each step registers its action
 * in the shared request lookup and runs it at once; on success it unregisters the key, sets a
 * success flag on the EMOnboardingResult and calls the next step, and on failure
 * retryFailedRequest reruns the action or gives up by flagging the error key and calling the
 * failure block. The error and success readers interpret those flags afterwards, while
 * processStartupPath and setNavigationPathAfterOnboarding maintain the EMOnboardingInfo paths used
 * once onboarding ends.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 @private  */
class SPEvoOnboardingManager implements IContextualManager
{
	//region Constants
	public static final String ContextManagerKey = "SPEvoOnboardingManager";

	// request and result keys
	public static final String ErrorCreatingWorkspaceKey = "ErrorCreatingWorkspace";
	/**
	 * Each Error key serves two roles. It is the name of a request registered in the lookup, and
	 * it becomes a true flag in the result when that request gives up or fails outright. Each
	 * Success key is a flag set on the result when its step completes, and the public readers
	 * below check these flags.
	 */
	public static final String SuccessCreatingWorkspaceKey = "SuccessCreatingWorkspace";
	public static final String ErrorWorkspaceForInvitesKey = "ErrorWorkspaceForInvites";
	public static final String ErrorWorkspaceConstraintsKey = "ErrorWorkspaceConstraints";
	public static final String SuccessConstraintsForWorkspaceKey = "SuccessConstraintsForWorkspace";
	public static final String ErrorTemplateKey = "ErrorTemplate";
	public static final String SuccessTemplateKey = "SuccessTemplate";
	public static final String ErrorProjectConstraintsKey = "ErrorProjectConstraints";
	public static final String SuccessConstraintsForProjectKey = "SuccessConstraintsForProject";
	public static final String ErrorCreatingProjectKey = "ErrorCreatingProject";
	public static final String SuccessCreatingProjectKey = "SuccessCreatingProject";
	public static final String ErrorDefaultTasksGroupKey = "ErrorDefaultTasksGroup";
	public static final String SuccessTaskGroupForDefaultTasksKey = "SuccessTaskGroupForDefaultTasks";
	public static final String ErrorProjectTaskGroupKey = "ErrorProjectTaskGroup";
	public static final String SuccessTaskGroupForProjectKey = "SuccessTaskGroupForProject";
	public static final String ErrorRequestProjectForTasksKey = "ErrorRequestProjectForTasks";
	public static final String SuccessRequestProjectForTasksKey = "SuccessRequestProjectForTasks";
	public static final String ErrorProjectTasksKey = "ErrorProjectTasks";
	public static final String SuccessCreatingTasksKey = "SuccessCreatingTasks";
	public static final String ErrorDefaultTasksGroupGroupKey = "ErrorDefaultTasksGroupGroup";
	public static final String SuccessTaskListGroupForDefaultTasksKey = "SuccessTaskListGroupForDefaultTasks";
	/**
	 * Prefix for per-task request keys. A default task's key is this value, an underscore and the
	 * task's localized title, and each such key is also stored in defaultTaskRequestKeys so
	 * errorDefaultTasks can scan it.
	 */
	private static final String ErrorDefaultTasksKey = "ErrorCreatingDefaultTask";
	public static final String SuccessCreatingDefaultTasksKey = "SuccessDefaultTasks";
	public static final String ErrorDefaultPinsBoardKey = "ErrorDefaultPinsBoard";
	/**
	 * Prefix for the per-section pin update keys, formed as this value, an underscore and the
	 * section's name. The bare value is also set directly as a result flag when a section has no
	 * name or matches no card set.
	 */
	private static final String ErrorDefaultPinsKey = "ErrorDefaultPin";
	public static final String SuccessBoardForDefaultPinsKey = "SuccessBoardForDefaultPins";
	/**
	 * Prefix for the section-creation keys of the pins board. The suffix is the section's
	 * localization key, not its localized text, so the five keys differ even if two translations
	 * are equal.
	 */
	private static final String ErrorDefaultPinsBoardSectionKey = "ErrorDefaultPinsBoardSection";
	public static final String SuccessCreatingDefaultPinsKey = "SuccessDefaultPins";
	public static final String ErrorSendInvitesKey = "ErrorSendInvites";
	public static final String SuccessRequestingWorkspaceForInvitesKey = "SuccessRequestingWorkspaceForInvites";
	public static final String SuccessCreatingInvitesKey = "SuccessCreatingInvites";
	public static final String ErrorRequestTeamtForDashboardsKey = "ErrorRequestProjectForDashboardsKey";
	public static final String SuccessRequestProjectForDashboardsKey = "SuccessRequestProjectForDashboardsKey";
	public static final String ErrorRequestDashboardDocumentsKey = "ErrorRequestDashboardDocuments";
	public static final String SuccessProjectDashboardListKey = "SuccessProjectDashboardList";
	public static final String ErrorDashboardsBoardKey = "ErrorDashboardsBoard";
	public static final String SuccessBoardForDashboardsKey = "SuccessBoardForDashboards";
	public static final String ErrorDashboardsBoardSectionKey = "ErrorDashboardsBoardSection";
	public static final String SuccessBoardSectionForDashboardsKey = "SuccessBoardSectionForDashboards";
	/**
	 * Prefix for the per-dashboard clone keys. The suffix is the dashboard document's identifier,
	 * and each key is listed in projectDashboardRequestKeys for errorProjectDashboards.
	 */
	private static final String ErrorCloneDashboardKey = "ErrorCloneDashboard";
	public static final String SuccessCreatingDashboardsKey = "SuccessCreatingDashboards";
	//endregion

	//region Properties
	String _contextId;
	/**
	 * Maps a request key to its OnboardingRequestInfo, which holds the action and the count of
	 * retries so far. An entry stays from registration until the step succeeds or gives up, and a
	 * repeated key replaces the earlier entry because HashMap.put overwrites.
	 */
	HashMap _requestLookup;
	/**
	 * Ordered text entries recording registrations, retries and give-ups. The list is cleared by
	 * cleanup and exposed as-is by getOnboardingLog.
	 */
	ArrayList _onboardingLog;
	/**
	 * Retry limit per request. retryFailedRequest reruns an action while that request's count is
	 * below this value and raises the count by one on each rerun.
	 */
	int _retryCount;
	/**
	 * Number of pin cards that must be saved before the pins chain reports success.
	 */
	int _totalPinCards;
	//endregion

	//region Lifecycle
	public static SPEvoOnboardingManager manager(String contextId)
	{
		// Looks up the instance registered for this context under ContextManagerKey. The cast
		// assumes that whatever is stored under that key is this class.
		return (SPEvoOnboardingManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
	}

	//region Constructor
	public SPEvoOnboardingManager(String contextId)
	{
		_contextId = contextId;
		_requestLookup = new HashMap();
		_onboardingLog = new ArrayList();
		_retryCount = 2;

		// Matches the cards createDefaultPins builds across its five sections: 4 + 2 + 2 + 1 + 1 =
		// 10. createDefaultPinsRequest tests for equality with this total, so changing the card
		// lists without updating it means the pins success flag and callback are not reached.
		_totalPinCards = 10;
	}
	//endregion

	public String getContextId()
	{
		return _contextId;
	}

	/**
	 * Removing and resetting the context have the same effect. Both drop every pending request
	 * entry and the log, so a callback that fails later finds no entry and goes straight to the
	 * give-up path.
	 */
	public void contextRemoved()
	{
		this.cleanup();
	}

	public void contextReset()
	{
		this.cleanup();
	}

	public void cleanup()
	{
		// Clearing the lookup ends retries for anything in flight. Their success callbacks can
		// still run, because unregistering an absent key only logs.
		this._requestLookup.clear();
		this._onboardingLog.clear();
	}

	/**
	 * Counts requests registered and not yet unregistered, meaning steps that are running, waiting
	 * on the server or between retries.
	 */
	public int getActiveRequestCount()
	{
		return this._requestLookup.size();
	}

	/**
	 * Classifies the launch path and fills the start and redirect fields of info. Paths that are
	 * not indirect URLs and not template or document links leave appStartPath and the navigate-to
	 * path null.
	 */
	public void processStartupPath(String path, EMOnboardingInfo info)
	{
		boolean fromMarketing = false;
		boolean fromDocShare = false;
		String startPath = null;

		// if path is simply home, replace with null
		if (CPStringUtility.areStringsEqual(path, "/"))
		{
			// A bare "/" is treated as no path. Without this, a home launch would be checked
			// against the template paths and could become the start path.
			path = null;
		}
		// Both checks are substring tests against the template manager's paths. They run only for
		// a non-empty path, so a null path leaves both flags false.
		if (!CPStringUtility.isNullOrEmpty(path))
		{
			// parse out information about the start path
			fromMarketing = NativeStringUtility.contains(path, EMTemplateManager.manager(this.getContextId()).getOpenMarketingTemplatePath());
			fromDocShare = NativeStringUtility.contains(path, EMTemplateManager.manager(this.getContextId()).getOpenDocumentPath());
		}
		// only indirect URLs and template or document links are kept as the start path
		info.fromIndirectURL = EMApplicationInfo.appInfo(this.getContextId()).isIndirectURL(path);
		// isIndirectURL receives the path even when it is null, and its answer alone can keep the
		// path as the start path.
		if (info.fromIndirectURL || fromMarketing || fromDocShare)
		{
			if (fromDocShare || fromMarketing)
			{
				info.fromMarketingTemplate = fromMarketing;
				info.invitedViaTemplate = true; // if this is a document share, then its basically the same thing that we need to handle....an invitation via template
				// The path must split into at least two parts, because index 1 is read
				// unconditionally. An ArrayList with fewer parts throws IndexOutOfBoundsException
				// here.
				ArrayList parts = CPNavigatorManager.resolvePartsForPath(path);
				String templateId = (String)parts.get(1);
				String redirectPath = null;
				if (parts.size() > 2)
				{
					redirectPath = (String)parts.get(2);
				}
				// The last part is trimmed of a query string below, but only the split-out
				// position is corrected. With four or more parts, templateId and redirectPath keep
				// their untrimmed values from indexes 1 and 2.
				String lastComponent = (String)parts.get(parts.size() - 1);
				// trim out any query string parameters, leaving just the document path
				String[] pathParts = NativeStringUtility.split(lastComponent, "?");
				if (pathParts.length > 1)
				{
					lastComponent = pathParts[0];
				}
					

				// Worked example: parts [a, t?x=1] give templateId t and no redirect. Parts [a, t,
				// r?x=1] give templateId t and redirectPath r, with the query dropped from
				// whichever value came from the last part.
				if (parts.size() == 2)
				{
					templateId = lastComponent;
				}
				if (parts.size() == 3)
				{
					redirectPath = lastComponent;
				}
				info.selectedTemplateId = templateId;

				info.fromMarketingTemplateRedirectPath = redirectPath;
			}
			// The full original path, including any query string, is what becomes the start path.
			startPath = path;
		}

		// The navigate-to path starts as the start path. setNavigationPathAfterOnboarding keeps it
		// unless asked to overwrite, so a kept start path takes priority over workspace paths.
		info.appStartPath = startPath;

		// start us off with something...this won't usually be set, unless invited to a user / team / org directly, or template share from marketing site
		info.finishedOnboardingNavigateToPath = info.appStartPath;
	}


	//region Onboarding Request
	public void registerAndRunOnboardingRequest(String requestKey, ObjectBlock action)
	{
		// The action runs synchronously inside this call, with its own info as the argument. A
		// step's request is therefore already sent when this returns, and steps registered in a
		// loop start one after another without waiting.
		this.addOnboardingLog("register onboarding request " + requestKey);
		OnboardingRequestInfo info = new OnboardingRequestInfo(action);
		this._requestLookup.put(requestKey, info);
		// A null action is only registered. retryFailedRequest will not rerun it, so its first
		// failure gives up.
		if (info.action != null)
		{
			info.action.invoke(info);
		}
	}

	public void unregisterOnboardingEvent(String requestKey)
	{
		this.addOnboardingLog("unregister onboarding request " + requestKey);
		// Unregistering a key that is absent, or already removed, only adds a log entry.
		if (NativeDictionaryUtility.containsKey(this._requestLookup, requestKey))
		{
			NativeDictionaryUtility.removeValue(this._requestLookup, requestKey);
		}
	}

	public void retryFailedRequest(String requestKey, EMOnboardingResult result, StringObjectBlock firstBlock, StringObjectBlock secondBlock, StringObjectBlock thirdBlock)
	{
		if (NativeDictionaryUtility.containsKey(this._requestLookup, requestKey))
		{
			// Retries rerun the same stored action object, so anything captured when it was
			// registered, such as a prepared document, is reused on every attempt.
			OnboardingRequestInfo requestInfo = (OnboardingRequestInfo)this._requestLookup.get(requestKey);
			int retryCount = requestInfo.retryCount;
			// Worked example with the limit of 2: a request whose count is 0 reruns with count 1,
			// fails again and reruns with count 2, and its next failure gives up.
			if (requestInfo != null && retryCount < this._retryCount && requestInfo.action != null)
			{
				requestInfo.retryCount = retryCount + 1;
				// try again
				this.addOnboardingLog("retry failed request " + requestKey + ". Retry count: " + requestInfo.retryCount);
				requestInfo.action.invoke(requestInfo);
				return;
			}
		}
		// give up
		this.addOnboardingLog("give up on failed request " + requestKey);
		this.unregisterOnboardingEvent(requestKey);
		// The flag set is the request key itself. For fixed steps that is the Error constant, and
		// for per-item steps it is the prefixed key that the error readers scan in their key
		// lists.
		result.setValueForKey(requestKey, true);
		// The three blocks are called in order with the same key and result. Callers in this class
		// pass only the first.
		if (firstBlock != null)
		{
			firstBlock.invoke(requestKey, result);
		}
		if (secondBlock != null)
		{
			secondBlock.invoke(requestKey, result);
		}
		if (thirdBlock != null)
		{
			thirdBlock.invoke(requestKey, result);
		}
	}

	/**
	 * Test hook that simulates failures. When test flags are on and the counter for this key is
	 * positive, it decrements the counter and routes through retryFailedRequest instead of the
	 * real request, and the true result makes the caller skip the request. Worked example with a
	 * retry limit of 2: a counter of 1 fails once, then the rerun sends the real request; a
	 * counter of 3 uses up both retries on simulated failures and then gives up, flagging the key
	 * and calling the failure block.
	 */
	public boolean isTestContent(String requestKey, EMOnboardingInfo info, EMOnboardingResult result, StringObjectBlock firstBlock, StringObjectBlock secondBlock, StringObjectBlock thirdBlock)
	{
		if (info.useTestFlags)
		{
			int testRetryCount = info.testFlags.resolveIntegerForKey(requestKey);
			if (testRetryCount > 0)
			{
				testRetryCount--;
				info.testFlags.setValueForKey(requestKey, testRetryCount);
				this.retryFailedRequest(requestKey, result, firstBlock, secondBlock, thirdBlock);
				return true;
			}
		}
		return false;
	}
	//endregion

	//region Results

	//region Create Results
	public boolean successWorkspace(EMOnboardingResult result)
	{
		// Each success reader returns only its own flag. Unlike the error readers, none of them
		// folds in the outcome of earlier steps.
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingWorkspaceKey);
	}

	public boolean successProject(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingProjectKey);
	}

	public boolean successRequestProjectForTasks(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessRequestProjectForTasksKey);
	}

	public boolean successProjectTasks(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingTasksKey);
	}

	public boolean successBoardForDashboards(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessBoardForDashboardsKey);
	}

	public boolean successProjectDashboards(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingDashboardsKey);
	}

	public boolean successDefaultTasks(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingDefaultTasksKey);
	}

	public boolean successDefaultPins(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingDefaultPinsKey);
	}

	public boolean successInvites(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessCreatingInvitesKey);
	}

	public boolean successTemplate(EMOnboardingResult result)
	{
		return result.resolveBoolForKey(SPEvoOnboardingManager.SuccessTemplateKey);
	}
	//endregion

	//region Error Results
	public boolean errorWorkspace(EMOnboardingResult result)
	{
		// True once the team step gave up or the department name was missing.
		return result.resolveBoolForKey(SPEvoOnboardingManager.ErrorCreatingWorkspaceKey);
	}

	public boolean errorProject(EMOnboardingResult result)
	{
		// A project depends on the workspace, so a workspace failure or a workspace constraint
		// failure counts as a project error even without the project's own flag.
		return this.errorWorkspace(result) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorWorkspaceConstraintsKey) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorCreatingProjectKey);
	}

	private void addOnboardingLog(String title)
	{
		// Log entries are plain strings appended in call order; callbacks from parallel steps
		// interleave their entries.
		this._onboardingLog.add(title);
	}

	public ArrayList getOnboardingLog()
	{
		// Returns the field itself, so a caller sees later entries and loses all of them when
		// cleanup runs.
		return this._onboardingLog;
	}

	public boolean errorProjectTasks(EMOnboardingResult result)
	{
		// Task errors include every project-level error plus the task group and task-request flags
		// of this chain.
		boolean errorFound = this.errorProject(result) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorProjectConstraintsKey) ||
		                     result.resolveBoolForKey(SPEvoOnboardingManager.ErrorProjectTaskGroupKey) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorRequestProjectForTasksKey);
		// Each per-task key recorded during creation is checked in turn. Once errorFound is true
		// it stays true, so one failed key among five makes the whole result an error.
		for (int i = 0; i < result.projectTaskRequestKeys.size(); i++)
		{
			String requestKey = (String)result.projectTaskRequestKeys.get(i);
			if (errorFound || result.resolveBoolForKey(requestKey))
			{
				errorFound = true;
			}
		}
		return errorFound;
	}

	public boolean errorProjectDashboards(EMOnboardingResult result)
	{
		// Dashboard errors include project errors, project constraints and each step of the
		// dashboard chain: parent refresh, sample list, board, section and every clone key.
		boolean errorFound = this.errorProject(result) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorProjectConstraintsKey) ||
		                     result.resolveBoolForKey(SPEvoOnboardingManager.ErrorRequestTeamtForDashboardsKey) ||
		                     result.resolveBoolForKey(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey) ||
		                     result.resolveBoolForKey(SPEvoOnboardingManager.ErrorDashboardsBoardKey) ||
		                     result.resolveBoolForKey(SPEvoOnboardingManager.ErrorDashboardsBoardSectionKey);
		for (int i = 0; i < result.projectDashboardRequestKeys.size(); i++)
		{
			String requestKey = (String)result.projectDashboardRequestKeys.get(i);
			if (errorFound || result.resolveBoolForKey(requestKey))
			{
				errorFound = true;
			}
		}
		return errorFound;
	}

	public boolean errorInvites(EMOnboardingResult result)
	{
		// Invitations depend only on the workspace side, so project and template flags are not
		// consulted.
		return this.errorWorkspace(result) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorWorkspaceConstraintsKey) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorWorkspaceForInvitesKey) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorSendInvitesKey);
	}

	public boolean errorDefaultTasks(EMOnboardingResult result)
	{
		// Default tasks are built under the user file rather than the workspace, so workspace and
		// project flags are not part of this check.
		boolean errorFound = result.resolveBoolForKey(SPEvoOnboardingManager.ErrorDefaultTasksGroupKey) || result.resolveBoolForKey(SPEvoOnboardingManager.ErrorDefaultTasksGroupGroupKey);
		for (int i = 0; i < result.defaultTaskRequestKeys.size(); i++)
		{
			String requestKey = (String)result.defaultTaskRequestKeys.get(i);
			if (errorFound || result.resolveBoolForKey(requestKey))
			{
				errorFound = true;
			}
		}
		return errorFound;
	}

	public boolean errorDefaultPins(EMOnboardingResult result)
	{
		// Both key lists are scanned: section creation keys first, then per-section pin update
		// keys. An error in either list makes the result an error.
		boolean errorFound = result.resolveBoolForKey(SPEvoOnboardingManager.ErrorDefaultPinsBoardKey);
		for (int i = 0; i < result.defaultPinSectionRequestKeys.size(); i++)
		{
			String requestKey = (String)result.defaultPinSectionRequestKeys.get(i);
			if (errorFound || result.resolveBoolForKey(requestKey))
			{
				errorFound = true;
			}
		}
		for (int i = 0; i < result.defaultPinRequestKeys.size(); i++)
		{
			String requestKey = (String)result.defaultPinRequestKeys.get(i);
			if (errorFound || result.resolveBoolForKey(requestKey))
			{
				errorFound = true;
			}
		}
		return errorFound;
	}

	public boolean errorTemplate(EMOnboardingResult result)
	{
		// Set when the template chain gave up, when the empty template was chosen, or when no
		// sample dashboard documents were returned.
		return result.resolveBoolForKey(SPEvoOnboardingManager.ErrorTemplateKey);
	}
	//endregion

	//endregion

	//region Default Info
	/**
	 creates a team for the template to live in
	 */
	public void createWorkspaceContent(EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		// The department name becomes the team name and is required. Without it, the team is not
		// built and the failure is reported immediately.
		String name = info.departmentName;
		if (!CPStringUtility.isNullOrEmpty(name))
		{
			// create a team
			EMTeam team = new EMTeam();
			// The current user is added as owner before the team is sent, and the two flags below
			// are set on the team before it is created.
			team.addMyself(EMMember.roleTypeOwner);
			team.setName(name);

			team.setIgnoreNavigate(true);
			team.setCancelSoftNotificationOnAdd(true);

			EMUserFile userFile = EMUserFileManager.getUserFile(this.getContextId());
			ArrayList orgIds = userFile.getOrgIds();
			// Orgs are tried in the user file's order, and only the first one the user may edit is
			// linked as the team's parent. If none is editable, the team is created with no org
			// link.
			for (int i = 0; i < orgIds.size(); i++)
			{
				String orgId = (String)orgIds.get(i);
				EMOrg org = (EMOrg)EMOrgManager.manager(this.getContextId()).getDocumentOrInfo(orgId);
				boolean canEdit = EMUserFileManager.canEdit(org);
				if (canEdit)
				{
					// add first org we're allowed to edit
					DocumentLink orgLink = DocumentLink.createParentLink(DocumentLink.documentTypeOrg, orgId);
					team.addSingleLinkToAdd(orgLink);
					break;
				}
			}

			final EMTeam t = team;

			// create the workspace
			this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorCreatingWorkspaceKey, new ObjectBlock()
			{
				public void invoke(Object data)
				{
					// The test hook runs before every attempt, including retries, so simulated
					// failures are consumed one per attempt.
					if (!SPEvoOnboardingManager.this.isTestContent(SPEvoOnboardingManager.ErrorCreatingWorkspaceKey, info, result, onFailure, null, null))
					{
						SPEvoOnboardingManager.this.createWorkspaceContentRequest(t, info, result, onSuccess, onFailure);
					}
				}
			});
		}
		else
		{
			// This failure bypasses the request lookup, so there is no retry and no entry to
			// unregister.
			this.addOnboardingLog("error creating team. Department name is missing");
			result.setValueForKey(SPEvoOnboardingManager.ErrorCreatingWorkspaceKey, true);
			if (onFailure != null)
			{
				onFailure.invoke("Department name is missing", result);
			}
		}
	}

	private void createWorkspaceContentRequest(EMTeam team, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final EMOnboardingResult r = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;

		// create the team
		final SPEvoOnboardingManager manager = this;

		// The team id returned by the server is stored as workspaceId. Later steps read it as the
		// parent for the template and for the refresh that finds the first project.
		EMTeamManager.createTeam(team, new StringBlock()
		{
			public void invoke(String teamId)
			{
				// The key is unregistered before the next step registers its own key, so the
				// lookup holds one entry for this chain at a time.
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorCreatingWorkspaceKey);
				r.setValueForKey(SPEvoOnboardingManager.SuccessCreatingWorkspaceKey, true);
				r.workspaceId = teamId;

				// next step...add permissions constraints for this workspace
				manager.createPermissionsConstraintsForWorkspace(teamId, i, r, success, failure);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				// The first failure reruns the stored action, which rebuilds nothing and resubmits
				// the same team object.
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorCreatingWorkspaceKey, r, failure, null, null);
			}
		});
	}

	private void createPermissionsConstraintsForWorkspace(String teamId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final EMOnboardingResult r = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;
		final SPEvoOnboardingManager manager = this;

		// set navigate to path
		String navigateToPath = EMTeamManager.manager(this.getContextId()).resolveLocalUrlForDocument(teamId);
		// Points the post-onboarding path at the new team, but only if no start path was kept from
		// launch. overwrite is false here.
		this.setNavigationPathAfterOnboarding(info, navigateToPath, false);

		// The constraint check is its own request, so a failure here retries only the check and
		// not the team creation.
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorWorkspaceConstraintsKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorWorkspaceConstraintsKey, i, r, failure, null, null))
				{
					SPEvoOnboardingManager.this.createPermissionsConstraintsForWorkspaceRequest(teamId, i, r, success, failure);
				}
			}
		});
	}

	private void createPermissionsConstraintsForWorkspaceRequest(final String teamId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final EMOnboardingResult r = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;
		final SPEvoOnboardingManager manager = this;

		// add permissions constraints for this workspace
		EMPaywallManager.validateUserConstraints(manager.getContextId(), false, new ExecutionBlock()
		{
			public void invoke()
			{
				// Only after constraints validate does the chain move on to applying the template,
				// which reuses the same result and callbacks.
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorWorkspaceConstraintsKey);
				r.setValueForKey(SPEvoOnboardingManager.SuccessConstraintsForWorkspaceKey, true);
				// next step...apply template
				manager.applyTemplate(i, r, success, failure);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorWorkspaceConstraintsKey, r, failure, null, null);
			}
		});
	}

	/**
	 * parentId is the first project of the new team, or the team itself when it has none.
	 * parentType decides which document manager refreshes it.
	 */
	private void requestTeamForDashboards(String parentId, String parentType, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;
		final String pId = parentId;
		final String pType = parentType;
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorRequestTeamtForDashboardsKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorRequestTeamtForDashboardsKey, info, result, onFailure, null, null))
				{
					manager.requestTeamForDashboardsRequest(pId, pType, info, result, onSuccess, onFailure);
				}
			}
		});
	}

	private void requestTeamForDashboardsRequest(String parentId, String parentType, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// retrieve a refreshed parent document so we can determine if we have access to dashboards at this point
		final EMOnboardingResult r = result;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;
		final SPEvoOnboardingManager manager = this;
		final ObjectBlock block;
		EMWorkspaceBaseManager wsManager = null;

		// Any type other than project is handled by the team manager.
		if (CPStringUtility.areStringsEqual(parentType, DocumentLink.documentTypeProject))
		{
			wsManager = EMProjectManager.manager(this.getContextId());
		}
		else
		{
			wsManager = EMTeamManager.manager(this.getContextId());
		}
		final EMWorkspaceBaseManager m = wsManager;

		block = new ObjectBlock()
		{
			public void invoke(Object data)
			{
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorRequestTeamtForDashboardsKey);
				// if dashboard tab is not visible, update the parent
				EMWorkspaceBase workspace = (EMWorkspaceBase)data;
				// A parent that hides the dashboards tab is changed to show it and saved. The save
				// is not awaited, so the chain continues whether or not it succeeds.
				if (!workspace.isTabVisible(DocumentLink.dashboardsTabId))
				{
					workspace.showTab(DocumentLink.dashboardsTabId);
					// save the document...no special handling.
					m.updateDocument(workspace, null, false, null, null);
				}
				// The flag is set even when the tab was already visible, because the step
				// succeeded by retrieving the parent.
				r.setValueForKey(SPEvoOnboardingManager.SuccessRequestProjectForDashboardsKey, true);
				// The refreshed workspace's identifier, not parentId, is passed on and becomes the
				// parent of the sample dashboards board.
				manager.prepareDashboardList(workspace.getIdentifier(), info, result, success, failure);
			}
		};

		// A refresh error reruns the whole step through the stored action, which refetches the
		// same parent id.
		m.requestRefreshedDocument(parentId, block, new StringObjectBlock()
		{
			public void invoke(String errorString, Object data)
			{
				// retry, and give up once the retry limit is reached
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorRequestTeamtForDashboardsKey, result, onFailure, null, null);
				return;
			}
		});
	}

	private void prepareDashboardList(final String parentId, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// resolve the sample dashboards for the department
		final SPEvoOnboardingManager manager = this;
		final String teamId = parentId;
		// The sample ids are resolved once, outside the action, so every retry asks for the same
		// documents.
		final ArrayList documentIds = EMOnBoardingManager.resolveSampleDashboardIdsForDepartmentKey(info.departmentLocalizationKey);

		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey, info, result, onFailure, null, null))
				{
					manager.prepareDashboardListRequest(teamId, documentIds, info, result, onSuccess, onFailure);
				}
			}
		});
	}

	private void prepareDashboardListRequest(final String teamId, ArrayList documentIds, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;

		RevealFileManager.manager(this.getContextId()).requestDocuments(documentIds, null, false, new ListBlock()
		{
			public void invoke(ArrayList dashboardDocuments)
			{
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey);
				Boolean success = true;
				// A null or empty document list is a final failure, not a retry: the error flag is
				// set and onFailure called while the key is already unregistered.
				if (dashboardDocuments != null && dashboardDocuments.size() > 0)
				{
					result.setValueForKey(SPEvoOnboardingManager.SuccessProjectDashboardListKey, success);
					manager.gotSampleDashboards(dashboardDocuments, teamId, info, result, onSuccess, onFailure);
				}
				else
				{
					result.setValueForKey(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey, success);
					if (onFailure != null)
					{
						onFailure.invoke(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey, result);
					}
				}
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorRequestDashboardDocumentsKey, result, onFailure, null, null);
			}
		});
	}

	private void gotSampleDashboards(final ArrayList dashboardDocuments, final String teamId, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// create a board in the newly created team
		final SPEvoOnboardingManager manager = this;

		// The board step is registered separately so a failed board creation retries without
		// refetching the sample documents.
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorDashboardsBoardKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorDashboardsBoardKey, info, result, onFailure, null, null))
				{
					manager.gotSampleDashboardsRequest(dashboardDocuments, teamId, info, result, onSuccess, onFailure);
				}
			}
		});
	}

	private void gotSampleDashboardsRequest(final ArrayList dashboardDocuments, final String parentId, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;
		// The board name is localized once per attempt from the example-dashboards key.
		String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.exampleDashboards);
		RevealBoardManager.manager(this.getContextId()).addBoard(name, parentId, true, new StringBlock()
		{
			public void invoke(String boardId)
			{
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorDashboardsBoardKey);
				result.setValueForKey(SPEvoOnboardingManager.SuccessBoardForDashboardsKey, true);
				// The board id is kept on the result for callers, and the next step places its
				// section inside it.
				result.projectDashboardBoardId = boardId;
				manager.createSectionForSampleDashboards(boardId, dashboardDocuments, info, result, onSuccess, onFailure);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorDashboardsBoardKey, result, onFailure, null, null);
			}
		});
	}

	private void createSectionForSampleDashboards(final String boardId, final ArrayList dashboardDocuments, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// create a section in the newly created board
		LinkedDocument document;
		// The section document is built once, before registration, and is marked default with its
		// own default name. Retries resubmit this same object.
		RevealBoardSectionManager manager = RevealBoardSectionManager.manager(this.getContextId());
		document = manager.createDocument(null);
		String name = document.getDefaultName();
		document.setName(name);

		final RevealBoardSectionManager m = manager;
		// mark it as the default section
		document.setIsDefault(true);
		final LinkedDocument s = document;

		final SPEvoOnboardingManager manager2 = this;

		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorDashboardsBoardSectionKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager2.isTestContent(SPEvoOnboardingManager.ErrorDashboardsBoardSectionKey, info, result, onFailure, null, null))
				{
					manager2.createSectionForSampleDashboardsRequest(m, s, boardId, dashboardDocuments, info, result, onSuccess, onFailure);
				}
			}
		});
	}

	private void createSectionForSampleDashboardsRequest(RevealBoardSectionManager manager, LinkedDocument document, final String boardId, final ArrayList dashboardDocuments, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager2 = this;
		// add the section to the board
		manager.addDocument(document, boardId, DocumentLink.documentTypeRevealBoard, new StringBlock()
		{
			public void invoke(String sectionId)
			{
				// The section id is stored on the result and becomes the parent that every cloned
				// dashboard is saved under.
				manager2.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorDashboardsBoardSectionKey);
				result.setValueForKey(SPEvoOnboardingManager.SuccessBoardSectionForDashboardsKey, true);
				result.projectDashboardBoardSectionId = sectionId;
				manager2.cloneSampleDashboards(sectionId, dashboardDocuments, info, result, onSuccess, onFailure);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager2.retryFailedRequest(SPEvoOnboardingManager.ErrorDashboardsBoardSectionKey, result, onFailure, null, null);
			}
		});
	}

	private void cloneSampleDashboards(String sectionId, final ArrayList dashboardDocuments, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// apply dashboard templates to the new section and trigger success callback
		result.exampleDashboardsCreatedCount = 0;
		// clone each board in the set
		final SPEvoOnboardingManager manager = this;
		// The section's local URL becomes the post-onboarding path only for the analytics role and
		// only when it resolves to a non-empty string. Even then, a kept start path is not
		// overwritten.
		String path = RevealBoardSectionManager.manager(this.getContextId()).resolveLocalUrlForDocument(sectionId);
		if (info.analyticsRole && !CPStringUtility.isNullOrEmpty(path))
		{
			this.setNavigationPathAfterOnboarding(info, path, false);
		}

		for (int i = 0; i < dashboardDocuments.size(); i++)
		{
			DashboardDocument dashboard = (DashboardDocument)dashboardDocuments.get(i);
			// Null entries are skipped here, and countDashboards skips them too, so the completion
			// test below compares like with like.
			if (dashboard != null)
			{
				// Each clone gets its own key from the dashboard identifier, so one failed clone
				// retries alone and errorProjectDashboards can find it in the key list.
				final String requestKey = SPEvoOnboardingManager.ErrorCloneDashboardKey + "_" + dashboard.getIdentifier();
				// add request key so we can track it
				result.projectDashboardRequestKeys.add(requestKey);
				final String dId = sectionId;
				final DashboardDocument d = dashboard;
				// register and execute clone
				this.registerAndRunOnboardingRequest(requestKey, new ObjectBlock()
				{
					public void invoke(Object data)
					{
						if (!manager.isTestContent(requestKey, info, result, onFailure, null, null))
						{
							// The clone request receives the section id captured for this
							// iteration; the list of all documents is passed only so completion
							// can be counted.
							manager.cloneSampleDashboardsRequest(dId, dashboardDocuments, d, requestKey, result, onSuccess, onFailure);
						}
					}
				});
			}
		}
	}

	private void cloneSampleDashboardsRequest(String sectionId, final ArrayList dashboardDocuments, final DashboardDocument dashboard, final String requestKey, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// save the new dashboard in the newly created section
		// send notification when all dashboards have been cloned successfully
		final SPEvoOnboardingManager manager = this;
		// saveDashboard writes the sample into the section. The id it returns is appended to
		// exampleDashboardIds, which drives the completion test.
		DashboardManager.manager(this.getContextId()).saveDashboard(EMUtility.rootView(this.getContextId()), null, dashboard, sectionId, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				manager.unregisterOnboardingEvent(requestKey);
				// The created count and the saved ids grow together on each completed clone, in
				// whatever order the saves finish.
				result.exampleDashboardsCreatedCount++;
				result.exampleDashboardIds.add(data);
				// Success fires once, from whichever clone finishes last, when the number of saved
				// ids reaches the number of non-null entries in the list.
				if (result.exampleDashboardIds.size() == manager.countDashboards(dashboardDocuments))
				{
					result.setValueForKey(SPEvoOnboardingManager.SuccessCreatingDashboardsKey, true);
					// The logged count is the list size, which includes any null entries that were
					// skipped.
					manager.addOnboardingLog("Finished cloning all sample dashboards. Count = " + dashboardDocuments.size());
					if (onSuccess != null)
					{
						onSuccess.invoke(result);
					}
				}
			}
		}, new ExecutionBlock()
		{
			public void invoke()
			{
				manager.retryFailedRequest(requestKey, result, onFailure, null, null);
			}
		}, null);
	}

	/**
	 * Worked example: a list of [d1, null, d2] gives 2, so success fires when the second id is
	 * saved and only then.
	 */
	private int countDashboards(ArrayList dashboardDocuments)
	{
		int count = 0;
		for (int i = 0; i < dashboardDocuments.size(); i++)
		{
			if (dashboardDocuments.get(i) != null)
			{
				count++;
			}
		}
		return count;
	}
	//endregion

	//region Template
	public void applyTemplate(EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final EMOnboardingResult r = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;
		final SPEvoOnboardingManager manager = this;

		// apply the selected template to the new workspace
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorTemplateKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				// The test hook uses the same result and failure block that the template request
				// receives, so a simulated failure reaches the same caller.
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorTemplateKey, i, result, onFailure, null, null))
				{
					manager.createTemplateRequest(i, r, success, failure);
				}
			}
		});
	}

	private void createTemplateRequest(EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		// use template if selected
		if (info.getUseEmptyTemplate())
		{
			// Choosing the empty template ends the workspace chain here. The error flag is set and
			// onFailure called, with no retry and no dashboards, and the template key stays
			// registered.
			result.setValueForKey(SPEvoOnboardingManager.ErrorTemplateKey, true);
			if (onFailure != null)
			{
				onFailure.invoke(SPEvoOnboardingManager.ErrorTemplateKey, result);
			}
		}
		else
		{
			this.resolveTemplateFromId(info.selectedTemplateId, info, result, onSuccess, onFailure);
		}
	}

	private void resolveTemplateFromId(final String templateId, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager mgr = this;
		EMTemplateManager manager = EMTemplateManager.manager(this.getContextId());
		// A cached template is used immediately; otherwise the document is fetched and this method
		// runs again with the same arguments.
		EMTemplate template = manager.resolveTemplate(templateId);
		final EMOnboardingResult r = result;
		final StringObjectBlock failure = onFailure;
		if (template == null)
		{
			// After a successful fetch the method recurses. If the template still does not
			// resolve, another fetch starts, and the registered template key stays in place
			// throughout.
			final ObjectBlock block = new ObjectBlock()
			{
				public void invoke(Object data)
				{
					mgr.resolveTemplateFromId(templateId, info, result, onSuccess, onFailure);
				}
			};
			final StringObjectBlock failureBlock = new StringObjectBlock()
			{
				public void invoke(String errorString, Object data)
				{
					mgr.retryFailedRequest(SPEvoOnboardingManager.ErrorTemplateKey, r, failure, null, null);
				}
			};
			// request the template document from the server
			EMTemplateManager.manager(this.getContextId()).requestDocument(templateId, block, failureBlock);
			return;
		}
		// Type and name are copied into info before branching, so both the dashboard branch and
		// the template branch see them.
		info.templateDocType = template.getTemplateDocType();
		info.selectedTemplateName = template.getName();


		// A dashboard-file template is not applied through useTemplate. Its key is unregistered
		// here and the chain goes straight to the sample dashboards for the team.
		if (CPStringUtility.areStringsEqual(template.getTemplateDocType(), DocumentLink.documentTypeDashboardFile))
		{
			// manually handle the dashboard case
			this.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorTemplateKey);
			this.addSampleDashboardsToTeam(info, result, onSuccess, onFailure);
			return;
		}
		// use this template for the newly created team
		String parentId = result.workspaceId;
		// The template is applied under the team created earlier, using the id stored on the
		// result by the team step.
		String parentDocType = DocumentLink.documentTypeTeam;
		String name = info.selectedTemplateName;
		String description = info.selectedTemplateDescription;
		// set the start date to midnight UTC today
		long startDate = CPDateTime.convertToTimeInSeconds(CPDateTime.cloneAsMidnightUTC(CPDateTime.now()));
		// The rename properties carry the start date as seconds at midnight UTC today, plus the
		// template name and description copied from info.
		CPJSONObject customRenameProperties = new CPJSONObject();
		customRenameProperties.setValueForKey("date", startDate);
		customRenameProperties.setValueForKey("name", name); // keep the name and description in a consistent place
		customRenameProperties.setValueForKey("desc", description);
		manager = EMTemplateManager.manager(this.getContextId());

		StringBlock success2 = new StringBlock()
		{
			public void invoke(String data)
			{
				mgr.templateAppliedSuccessfully(data, info, result, onSuccess, onFailure);
			}
		};

		CloudErrorBlock failed2 = new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				mgr.retryFailedRequest(SPEvoOnboardingManager.ErrorTemplateKey, r, failure, null, null);
			}
		};
		// The id returned on success is treated as the new project's id by
		// templateAppliedSuccessfully.
		manager.useTemplate(templateId, parentId, parentDocType, customRenameProperties, false, success2, failed2);
	}

	private void templateAppliedSuccessfully(String projectId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		// Unregistering happens before navigation and the dashboard step. A later failure there
		// uses other keys and does not retry the template.
		this.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorTemplateKey);
		ArrayList parts = new ArrayList();
		parts.add(projectId);
		String part;
		// Worked example: for a marketing launch the path is built from [projectId, redirect
		// path]; otherwise it is [projectId, the task group manager's navigation part]. The
		// redirect path may be null when the launch path had only two parts.
		if (info.fromMarketingTemplate)
		{
			// redirect if redirect path exists
			parts.add(info.fromMarketingTemplateRedirectPath);
		}
		else
		{
			part = EMManager.managerForDocType(this.getContextId(), DocumentLink.documentTypeTaskGroup).getNavigationPathPart();
			parts.add(part);
		}
		String path = CPNavigatorManager.buildPathFromParts(parts);
		// Overwrite is true, so the template's project path replaces even a start path kept from
		// launch.
		this.setNavigationPathAfterOnboarding(info, path, true);
		this.addSampleDashboardsToTeam(info, result, onSuccess, onFailure);
	}

	private void addSampleDashboardsToTeam(final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// refresh the newly created workspace
		// grab the first project id, if any, to build out content
		final EMTeamManager manager = EMTeamManager.manager(this.getContextId());
		final EMOnboardingResult r = result;
		final StringObjectBlock err = onFailure;
		final ObjectBlock success = onSuccess;
		final SPEvoOnboardingManager mgr = this;
		// Only a success block is passed, so this refresh has no retry through the request lookup
		// and no registered key of its own.
		manager.requestRefreshedDocument(result.workspaceId, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				EMTeam team = (EMTeam)data;
				// A null team reports failure under the template key without setting any result
				// flag.
				if (team == null)
				{
					if (err != null)
					{
						err.invoke(SPEvoOnboardingManager.ErrorTemplateKey, r);
					}
					return;
				}
				ArrayList projectIds = team.resolveProjectIds();
				// The first project id in the team's list is used; with no projects, the team
				// itself becomes the dashboard parent. Both branches mark the template step as
				// successful first.
				if (projectIds != null && projectIds.size() > 0)
				{
					String id = (String)projectIds.get(0);
					result.projectId = id;
					result.setValueForKey(SPEvoOnboardingManager.SuccessTemplateKey, true);
					mgr.requestTeamForDashboards(id, DocumentLink.documentTypeProject, info, result, success, err);
				}
				else
				{
					result.setValueForKey(SPEvoOnboardingManager.SuccessTemplateKey, true);
					mgr.requestTeamForDashboards(team.getIdentifier(), DocumentLink.documentTypeTeam, info, result, success, err);
				}
			}
		});
	}
	//endregion

	//region Default Content
	public void createDefaultContent(EMOnboardingInfo info, ObjectBlock onSuccessTasks, ObjectBlock onSuccessPins, StringObjectBlock onFailureTasks, StringObjectBlock onFailurePins)
	{
		final EMOnboardingInfo i = info;
		final SPEvoOnboardingManager manager = this;
		final ObjectBlock success1 = onSuccessTasks;
		final ObjectBlock success2 = onSuccessPins;
		final StringObjectBlock failure1 = onFailureTasks;
		final StringObjectBlock failure2 = onFailurePins;
		// Each chain gets its own result, so task and pin flags, counts and key lists never mix.
		// Each success or failure block receives only its own result.
		final EMOnboardingResult result1 = new EMOnboardingResult();
		final EMOnboardingResult result2 = new EMOnboardingResult();
		EMUserFile file = EMUserFileManager.getUserFile(this.getContextId());
		// Both the task group and the pins board are created under the user file's identifier.
		final String taskParentId = file.getIdentifier();

		// create a task group for the pre-defined collection of tasks
		// create a pin card board so the user immediately sees content that looks similar to what they've been presented with during onboarding
		final EMOnboardingResult r1 = result1;
		final EMOnboardingResult r2 = result2;

		// Both chains start here, one after the other. The pins chain does not wait for the task
		// chain, and their server calls overlap.
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorDefaultTasksGroupKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorDefaultTasksGroupKey, i, r1, failure1, null, null))
				{
					manager.createDefaultTaskGroupRequest(taskParentId, i, r1, success1, failure1);
				}
			}
		});
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorDefaultPinsBoardKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorDefaultPinsBoardKey, i, r2, failure2, null, null))
				{
					manager.createDefaultPinsBoard(taskParentId, i, r2, success2, failure2);
				}
			}
		});
	}

	private void createDefaultTaskGroupRequest(String taskParentId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;
		final EMOnboardingResult r = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;
		// The group is named from a localized key and added under the user file before any tasks
		// exist.
		String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultsGettingStarted);
		EMTaskGroupManager.manager(this.getContextId()).addTaskGroup(name, taskParentId, false, new StringBlock()
		{
			public void invoke(String groupId)
			{
				// The outer group's success leads to an inner group, which is created before the
				// tasks.
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorDefaultTasksGroupKey);
				r.setValueForKey(SPEvoOnboardingManager.SuccessTaskGroupForDefaultTasksKey, true);
				manager.defaultTaskListCreated(groupId, i, r, success, failure);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorDefaultTasksGroupKey, r, failure, null, null);
			}
		});
	}

	private void createDefaultPinsBoard(String taskParentId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;
		final EMOnboardingResult r = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success = onSuccess;
		final StringObjectBlock failure = onFailure;
		String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultsLearningResources);
		// The board's success callback starts section creation and also records the board as the
		// last path in the pins area.
		SPEvoBoardManager.manager(this.getContextId()).addBoard(name, taskParentId, new StringBlock()
		{
			public void invoke(String boardId)
			{
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorDefaultPinsBoardKey);
				r.setValueForKey(SPEvoOnboardingManager.SuccessBoardForDefaultPinsKey, true);
				// Section creation begins before the pins path is saved, because registration runs
				// each section request synchronously.
				manager.createBoardSections(boardId, i, r, success, failure);

				// remember this board as the last path in my pins
				EMUserFile userFile = EMUserFileManager.getUserFile(manager.getContextId());
				// The pins path is stored only when user state exists, and triggerUpdate is called
				// after setting it.
				if (userFile.getUserState() != null)
				{
					ArrayList parts = new ArrayList();
					parts.add(SPEvoMyPinsNavigationItem.navPath);
					parts.add(SPEvoBoardManager.boardsPathPart);
					parts.add(boardId);
					String path = CPNavigatorManager.buildPathFromParts(parts);
					userFile.getUserState().setMyPinsLastPath(path);
					userFile.getUserState().triggerUpdate();
				}
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorDefaultPinsBoardKey, r, failure, null, null);
			}
		});
	}

	//region Default Tasks
	private void defaultTaskListCreated(String taskListId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;
		final String tId = taskListId;
		final EMOnboardingResult r1 = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success1 = onSuccess;
		final StringObjectBlock failure1 = onFailure;

		// The inner group is a separate request so that its failure retries without creating a
		// second outer group.
		this.registerAndRunOnboardingRequest(SPEvoOnboardingManager.ErrorDefaultTasksGroupGroupKey, new ObjectBlock()
		{
			public void invoke(Object data)
			{
				if (!manager.isTestContent(SPEvoOnboardingManager.ErrorDefaultTasksGroupGroupKey, i, r1, failure1, null, null))
				{
					manager.defaultTaskListCreatedRequest(tId, i, r1, success1, failure1);
				}
			}
		});
	}

	private void defaultTaskListCreatedRequest(String taskListId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		final SPEvoOnboardingManager manager = this;
		final EMOnboardingResult r1 = result;
		final StringObjectBlock failure1 = onFailure;

		// The inner group is created with a null name inside the outer group, and its id becomes
		// the tasks' parent.
		EMTaskGroupManager.manager(this.getContextId()).addTaskGroupToGroup(null, taskListId, new StringBlock()
		{
			public void invoke(String groupId)
			{
				manager.unregisterOnboardingEvent(SPEvoOnboardingManager.ErrorDefaultTasksGroupGroupKey);
				r1.setValueForKey(SPEvoOnboardingManager.SuccessTaskListGroupForDefaultTasksKey, true);

				// next step...create the default tasks in the new group
				manager.createDefaultTasks(groupId, info, result, onSuccess, onFailure);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(SPEvoOnboardingManager.ErrorDefaultTasksGroupGroupKey, r1, failure1, null, null);
			}
		});
	}

	private void createDefaultTasks(String parentId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		// The counter is reset so that completion is counted only for this run's five tasks.
		result.defaultTaskCount = 0;
		// Names, descriptions, due offsets, priorities and attachment lists are parallel arrays
		// indexed by task, so each must keep five entries in the same order.
		String[] names = new String[5];
		names[0] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskTitle1);
		names[1] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskTitle2);
		names[2] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskTitle3);
		names[3] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskTitle4);
		names[4] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskTitle5);
		String[] descriptions = new String[5];
		descriptions[0] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskDescription1);
		descriptions[1] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskDescription2);
		descriptions[2] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskDescription3);
		descriptions[3] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskDescription4);
		descriptions[4] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskDescription5);
		// days from now until each task is due
		int[] dates = new int[5];
		dates[0] = 6;
		dates[1] = 1;
		dates[2] = 5;
		dates[3] = 8;
		dates[4] = 6;

		String[] priorities = new String[5];
		// Only the first task is high priority. Tasks with the none priority are left without a
		// priority property at all.
		priorities[0] = EMTask.eMTaskPriorityHigh;
		priorities[1] = EMTask.eMTaskPriorityNone;
		priorities[2] = EMTask.eMTaskPriorityNone;
		priorities[3] = EMTask.eMTaskPriorityNone;
		priorities[4] = EMTask.eMTaskPriorityNone;
		// cards holds one attachment list per task, in task order. Task 1 gets two cards, tasks 2
		// to 4 get one each, and task 5 gets two.
		ArrayList cards = new ArrayList();
		ArrayList cards1 = new ArrayList();
		EMUrlCard card = new EMUrlCard(this.getContextId(), null);
		card.setUrl(EMOpenLevel1NavigationItem.resolveUrl(EMOpenLevel1NavigationItem.level1MyAnalyticsPath));
		card.setIdentifier(NativeStringUtility.generateUID());
		cards1.add(card);
		EMUrlCard card2 = new EMUrlCard(this.getContextId(), null);
		card2.setUrl("https://youtu.be/4K_VCOdi2ig");
		card2.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskAttachmentTitle1));
		card2.setIdentifier(NativeStringUtility.generateUID());
		cards1.add(card2);
		cards.add(cards1);

		ArrayList cards2 = new ArrayList();
		EMUrlCard card21 = new EMUrlCard(this.getContextId(), null);
		card21.setUrl(EMOpenAIDropdownNavigationItem.resolveUrl(EMOpenAIDropdownNavigationItem.aIDropdownHelpGuidesPath));
		card21.setIdentifier(NativeStringUtility.generateUID());
		cards2.add(card21);
		cards.add(cards2);

		ArrayList cards3 = new ArrayList();
		EMUrlCard card31 = new EMUrlCard(this.getContextId(), null);
		card31.setUrl(EMOpenGeneralSettingsNavigationItem.resolveUrl(EMProfileInformationNavigationViewItem.navigationPath));
		card31.setIdentifier(NativeStringUtility.generateUID());
		cards3.add(card31);
		cards.add(cards3);

		ArrayList cards4 = new ArrayList();
		EMUrlCard card41 = new EMUrlCard(this.getContextId(), null);
		card41.setUrl("https://www.vendor-app.example/download-apps");
		card41.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskAttachmentTitle4));
		card41.setIdentifier(NativeStringUtility.generateUID());
		cards4.add(card41);
		cards.add(cards4);

		ArrayList cards5 = new ArrayList();
		EMUrlCard card51 = new EMUrlCard(this.getContextId(), null);
		card51.setUrl(EMOpenSettingsDropdownNavigationItem.resolveUrl(null));
		card51.setIdentifier(NativeStringUtility.generateUID());
		cards5.add(card51);
		EMUrlCard card52 = new EMUrlCard(this.getContextId(), null);
		card52.setUrl("https://www.vendor-app.example/en/help/docs/invite-friends");
		card52.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultTaskAttachmentTitle6));
		card52.setIdentifier(NativeStringUtility.generateUID());
		cards5.add(card52);
		cards.add(cards5);

		final SPEvoOnboardingManager manager = this;
		final EMOnboardingResult r1 = result;
		final EMOnboardingInfo i = info;
		final ObjectBlock success1 = onSuccess;
		final StringObjectBlock failure1 = onFailure;
		final String pId = parentId;

		// The loop bound is fixed at 5 while completion compares against names.length. Both must
		// change together if tasks are added.
		for (int j = 0; j < 5; j++)
		{
			{
				// Start and due dates are each taken at the moment of the loop pass. The due date
				// is moved forward by the task's day offset, so task 2 is due one day after its
				// start.
				CPDateTime now = CPDateTime.nowUTC();
				CPDateTime dueDate = CPDateTime.nowUTC();
				dueDate.add(0, 0, dates[j], 0, 0); // UTC
				// Each task is built locally with the default schema before its request is
				// registered. A retry resubmits the same task object.
				EMTask task = EMTask.create(this.getContextId(), EMDocumentSchema.defaultSchemaId);

				// set activity id to the app user
				task.setOverrideActivityUserId(EMChatMessage.appUserId);

				task.setCancelSoftNotificationOnAdd(true);
				task.setSectionId(parentId);

				ArrayList attachments = (ArrayList)cards.get(j);
				if (attachments != null)
				{
					EMDocumentSchema schema = task.getSchema();
					if (schema != null)
					{
						// Attachments are added only when the schema has a field that accepts the
						// attachments key. If it is missing, the task is created without its
						// cards.
						EMDocumentAttachmentsFieldBase field = (EMDocumentAttachmentsFieldBase)schema.getFieldThatSupportsFieldKey(SPEvoTaskAttachmentsField.defaultFieldKey);
						if (field != null)
						{

							for (int ii = 0; ii < attachments.size(); ii++)
							{
								EMDataCard attachment = (EMDataCard)attachments.get(ii);
								// attach the card to the task
								attachment.setOwnerInfo(DocumentLink.documentTypeTask, task.getIdentifier());
								// Each card is given the task as owner first, then added through
								// the field.
								field.addCardToDocument(task, attachment, false, true);
							}
						}
					}
				}

				String description = descriptions[j];
				String title = names[j];
				// Localized descriptions contain the two characters backslash and n; they are
				// turned into real line breaks here.
				description = NativeStringUtility.replace(description, "\\n", "\n");

				task.setLongProperty(EMTask.startDateKey, CPDateTime.convertToTimeInSeconds(now), null);
				task.setLongProperty(EMTask.dueDateKey, CPDateTime.convertToTimeInSeconds(dueDate), null);

				String priority = priorities[j];

				if (!CPStringUtility.areStringsEqual(priority, EMTask.eMTaskPriorityNone))
				{
					task.setStringProperty(EMTask.priorityKey, priority, null);
				}

				// The name and first owner are set with the quiet setters, and the owner is the
				// member matching the user file's identifier.
				task.setNameQuietly(title);
				String key = EMUserFileManager.getUserFile(this.getContextId()).getIdentifier();
				task.setFirstOwnerQuietly(EMMemberManager.getMember(this.getContextId(), key));
				task.setStringProperty(EMTask.descriptionKey, description, null);
				final EMTask t = task;
				// Keys are built from localized titles. Two tasks with the same translated title
				// would share a key, and the later registration would replace the earlier lookup
				// entry.
				String requestKey = SPEvoOnboardingManager.ErrorDefaultTasksKey + "_" + title;
				// add request key so we can track it
				result.defaultTaskRequestKeys.add(requestKey);
				// register and execute the task creation
				this.registerAndRunOnboardingRequest(requestKey, new ObjectBlock()
				{
					public void invoke(Object data)
					{
						if (!manager.isTestContent(requestKey, i, r1, failure1, null, null))
						{
							// names.length (5) is passed as the total that
							// createDefaultTasksRequest must count up to before reporting success.
							manager.createDefaultTasksRequest(requestKey, t, pId, names.length, r1, success1, failure1);
						}
					}
				});
			}
		}
	}

	private void createDefaultTasksRequest(final String requestKey, final EMTask task, String parentId, final int taskCount, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		// add task to group
		final SPEvoOnboardingManager manager = this;
		EMTaskManager.manager(this.getContextId()).addTaskToGroup(task, parentId, null, new StringBlock()
		{
			public void invoke(String taskId)
			{
				// check to see if all tasks have been created
				manager.unregisterOnboardingEvent(requestKey);
				// Success fires once, from whichever task finishes fifth. A task that gives up
				// leaves the count short, so success is not reported for that run.
				result.defaultTaskCount++;
				result.defaultTaskIds.add(taskId);
				if (result.defaultTaskCount == taskCount)
				{
					result.setValueForKey(SPEvoOnboardingManager.SuccessCreatingDefaultTasksKey, true);
					if (onSuccess != null)
					{
						onSuccess.invoke(result);
					}
				}
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(requestKey, result, onFailure, null, null);
			}
		});
	}
	//endregion

	//region Pin Cards
	private void createBoardSections(String parentId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		// Both counters restart for this board. defaultPinCount drives completion, while
		// defaultPinSectionCount is recorded for callers.
		result.defaultPinCount = 0;
		result.defaultPinSectionCount = 0;
		String[] names = new String[5];
		// These are localization keys, not display text. They become labels in
		// createBoardSectionsRequest and are localized again in createDefaultPins to match the
		// created sections.
		names[0] = EMLocalizationKeys.defaultPinsSection1;
		names[1] = EMLocalizationKeys.defaultPinsSection2;
		names[2] = EMLocalizationKeys.defaultPinsSection3;
		names[3] = EMLocalizationKeys.defaultPinsSection4;
		names[4] = EMLocalizationKeys.defaultPinsSection5;

		for (int i = 0; i < 5; i++)
		{
			final SPEvoOnboardingManager manager = this;
			final EMOnboardingResult r1 = result;
			final EMOnboardingInfo info2 = info;
			final ObjectBlock success = onSuccess;
			final StringObjectBlock failure = onFailure;
			final String boardId = parentId;
			final String sectionName = names[i];
			// Each section has its own key, so one failed section retries alone while the others
			// continue.
			final String requestKey = SPEvoOnboardingManager.ErrorDefaultPinsBoardSectionKey + "_" + sectionName;
			// add request key so we can track it
			result.defaultPinSectionRequestKeys.add(requestKey);
			// register and execute the section creation
			this.registerAndRunOnboardingRequest(requestKey, new ObjectBlock()
			{
				public void invoke(Object data)
				{
					if (!manager.isTestContent(requestKey, info2, r1, failure, null, null))
					{
						manager.createBoardSectionsRequest(requestKey, boardId, sectionName, info2, r1, success, failure);
					}
				}
			});
		}
	}

	private void createBoardSectionsRequest(final String requestKey, String boardId, String sectionName, final EMOnboardingInfo info2, final EMOnboardingResult result, final ObjectBlock success, final StringObjectBlock failure)
	{
		final SPEvoOnboardingManager manager = this;
		final EMOnboardingResult r1 = result;
		final String bId = boardId;
		final EMOnboardingInfo i2 = info2;
		final ObjectBlock s = success;
		final StringObjectBlock failure2 = failure;

		// The section label is localized on each attempt. createDefaultPins later compares against
		// the same localized strings to choose cards.
		final String label = NativeEMLocalizeUtil.localize(sectionName);
		SPEvoBoardSectionManager.manager(this.getContextId()).addSectionToBoard(label, boardId, new StringBlock()
		{
			public void invoke(String sectionId)
			{
				manager.unregisterOnboardingEvent(requestKey);
				// The new section id is recorded and counted before its pins are built.
				r1.defaultPinSectionIds.add(sectionId);
				r1.defaultPinSectionCount++;
				manager.boardSectionCreated(sectionId, i2, r1, s, failure2);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				manager.retryFailedRequest(requestKey, r1, failure2, null, null);
			}
		});
	}

	private void boardSectionCreated(String sectionId, EMOnboardingInfo info, EMOnboardingResult result, ObjectBlock onSuccess, StringObjectBlock onFailure)
	{
		// The section is read from the local cache and fetched from the server only when it is
		// absent.
		SPEvoBoardSection section = SPEvoBoardSectionManager.manager(this.getContextId()).getSection(sectionId);
		if (section == null)
		{
			final SPEvoOnboardingManager manager = this;
			final EMOnboardingResult r1 = result;
			final EMOnboardingInfo info2 = info;
			final ObjectBlock success = onSuccess;
			final StringObjectBlock error = onFailure;
			final ObjectBlock block = new ObjectBlock()
			{
				public void invoke(Object data)
				{
					manager.createDefaultPins((SPEvoBoardSection)data, info2, r1, success, error);
				}
			};
			// The fetch has no failure block, so if it never returns, this section's pins are
			// never built.
			SPEvoBoardSectionManager.manager(this.getContextId()).requestDocument(sectionId, block);
			return;
		}
		this.createDefaultPins(section, info, result, onSuccess, onFailure);
	}

	private void createDefaultPins(SPEvoBoardSection section, final EMOnboardingInfo info, final EMOnboardingResult result, final ObjectBlock onSuccess, final StringObjectBlock onFailure)
	{
		final String sectionId = section.getIdentifier();
		final SPEvoOnboardingManager manager = this;
		// A section without a name cannot be matched to a card set and fails, but only when a
		// failure block is given.
		if (section.getHasName())
		{
			ArrayList cards = new ArrayList();
			// based on section name, create pins
			if (CPStringUtility.areStringsEqual(section.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPinsSection1)))
			{
				// Sections are matched by comparing their name with the localized section labels.
				// Worked example: the first label yields four cards, the second and third two
				// each, and the last two one each, ten in all.
				EMUrlCard card1 = new EMUrlCard(this.getContextId(), null);
				card1.setUrl("https://www.youtube.com/channel/UCFCaklGS7YMBNschBtubRLA");
				card1.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin1));
				card1.setIdentifier(NativeStringUtility.generateUID());
				card1.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card1);
				EMUrlCard card2 = new EMUrlCard(this.getContextId(), null);
				card2.setUrl("https://www.vendor-app.example/webinars");
				card2.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin2));
				card2.setIdentifier(NativeStringUtility.generateUID());
				card2.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card2);
				EMUrlCard card3 = new EMUrlCard(this.getContextId(), null);
				card3.setUrl("https://www.vendor-app.example/learning-center");
				card3.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin3));
				card3.setIdentifier(NativeStringUtility.generateUID());
				card3.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card3);
				EMUrlCard card4 = new EMUrlCard(this.getContextId(), null);
				card4.setUrl("https://www.vendor-app.example/product-tour/workspaces");
				card4.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin4));
				card4.setIdentifier(NativeStringUtility.generateUID());
				card4.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card4);
			}
			else if (CPStringUtility.areStringsEqual(section.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPinsSection2)))
			{
				EMUrlCard card1 = new EMUrlCard(this.getContextId(), null);
				card1.setUrl("https://www.vendor-app.example/solutions");
				card1.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin5));
				card1.setIdentifier(NativeStringUtility.generateUID());
				card1.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card1);
				EMUrlCard card2 = new EMUrlCard(this.getContextId(), null);
				card2.setUrl("https://www.vendor-app.example/blog/5-tips-for-how-to-manage-your-tasks-in-the-app");
				card2.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin6));
				card2.setIdentifier(NativeStringUtility.generateUID());
				card2.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card2);
			}
			else if (CPStringUtility.areStringsEqual(section.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPinsSection3)))
			{
				EMUrlCard card1 = new EMUrlCard(this.getContextId(), null);
				card1.setUrl("https://www.vendor-app.example/product-tour/data-analytics");
				card1.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin7));
				card1.setIdentifier(NativeStringUtility.generateUID());
				card1.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card1);
				EMUrlCard card2 = new EMUrlCard(this.getContextId(), null);
				card2.setUrl("https://www.vendor-app.example/blog/creating-your-first-dashboard-in-the-app-in-4-easy-steps");
				card2.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin8));
				card2.setIdentifier(NativeStringUtility.generateUID());
				card2.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card2);
			}
			else if (CPStringUtility.areStringsEqual(section.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPinsSection4)))
			{
				EMUrlCard card1 = new EMUrlCard(this.getContextId(), null);
				card1.setUrl("https://www.vendor-app.example/product-tour/collaboration");
				card1.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin9));
				card1.setIdentifier(NativeStringUtility.generateUID());
				card1.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card1);
			}
			else if (CPStringUtility.areStringsEqual(section.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPinsSection5)))
			{
				EMUrlCard card1 = new EMUrlCard(this.getContextId(), null);
				card1.setUrl("https://www.vendor-app.example/product-tour/content-management");
				card1.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultPin10));
				card1.setIdentifier(NativeStringUtility.generateUID());
				card1.setOwnerInfo(DocumentLink.documentTypeBoard, sectionId);
				cards.add(card1);
			}

			// The card count is captured per section and added to defaultPinCount only after the
			// section's update succeeds.
			final int totalCardCount = cards.size();
			// A name that matches none of the five labels produces no cards. This is treated as a
			// failure, and the flag and callback are applied only when onFailure exists.
			if (totalCardCount > 0)
			{
				// add cards to pin section
				section.addCards(cards);
				// The cards are added to the section locally before registration. A retry resends
				// the same section with the same cards.
				final String requestKey = SPEvoOnboardingManager.ErrorDefaultPinsKey + "_" + section.getName();
				// add request key so we can track it
				result.defaultPinRequestKeys.add(requestKey);
				// register the creation of the new pins
				final SPEvoBoardSection s = section;
				final EMOnboardingInfo i2 = info;
				final EMOnboardingResult r1 = result;
				final ObjectBlock success = onSuccess;
				final StringObjectBlock error = onFailure;
				// register and execute the section update
				this.registerAndRunOnboardingRequest(requestKey, new ObjectBlock()
				{
					public void invoke(Object data)
					{
						if (!manager.isTestContent(requestKey, i2, r1, error, null, null))
						{
							manager.createDefaultPinsRequest(requestKey, s, totalCardCount, i2, r1, success, error);
						}
					}
				});
			}
			else
			{
				if (onFailure != null)
				{
					result.setValueForKey(SPEvoOnboardingManager.ErrorDefaultPinsKey, true);
					onFailure.invoke("pin section doesn't have any cards", result);
				}
			}
		}
		else if (onFailure != null)
		{
			result.setValueForKey(SPEvoOnboardingManager.ErrorDefaultPinsKey, true);
			onFailure.invoke("pin section doesn't have a name", result);
		}
	}

	private void createDefaultPinsRequest(final String requestKey, final SPEvoBoardSection s, final int totalCardCount, final EMOnboardingInfo i2, final EMOnboardingResult r1, final ObjectBlock success, final StringObjectBlock error)
	{
		final SPEvoOnboardingManager manager = this;
		// update the section with the new cards
		SPEvoBoardSectionManager.manager(this.getContextId()).update(s, null, new ExecutionBlock()
				{
					public void invoke()
					{
						// After a successful update, the section is refreshed and the count grows.
						// Worked example: after sections with 4, 2, 2, 1 and 1 cards the total
						// reaches 10 and success fires once.
						manager.unregisterOnboardingEvent(requestKey);
						// refresh the section after the update
						manager.refreshBoardSectionWithId(s.getIdentifier());

						r1.defaultPinCount += totalCardCount;
						// The equality test fires once, on the update that brings the total to
						// exactly the configured number.
						if (r1.defaultPinCount == manager._totalPinCards)
						{
							// set success
							r1.setValueForKey(SPEvoOnboardingManager.SuccessCreatingDefaultPinsKey, true);
							if (success != null)
							{
								success.invoke(r1);
							}
						}
					}
				}, new CloudErrorBlock()
				{
					public void invoke(CloudError e)
					{
						manager.retryFailedRequest(requestKey, r1, error, null, null);
					}
				});
	}

	private void refreshBoardSectionWithId(String boardSectionId)
	{
		// request pin section
		SPEvoBoardSection section = SPEvoBoardSectionManager.manager(this.getContextId()).getSection(boardSectionId);
		// The section is taken from the cache, or fetched from the server when missing. The
		// retrieval result is not used further.
		if (section == null)
		{
			final SPEvoOnboardingManager manager = this;
			final ObjectBlock block = new ObjectBlock()
			{
				public void invoke(Object data)
				{
					manager.boardSectionRetrievedAfterPins((SPEvoBoardSection)data);
				}
			};
			SPEvoBoardSectionManager.manager(this.getContextId()).requestDocument(boardSectionId, block);
			return;
		}
		this.boardSectionRetrievedAfterPins(section);
	}

	/**
	 * Called after a successful pin update with the refreshed or cached section.
	 */
	private void boardSectionRetrievedAfterPins(SPEvoBoardSection data)
	{
		// nothing to do once the section is retrieved
	}
	//endregion

	//region Utility
	/**
	 sets the path that we should redirect the user to once the onboarding process is complete
	 */
	private void setNavigationPathAfterOnboarding(EMOnboardingInfo info, String path, boolean overwrite)
	{
		// keep an existing start path unless told to overwrite it
		if (!CPStringUtility.isNullOrEmpty(info.appStartPath) && !overwrite)
		{
			// Worked example: with appStartPath "/t/x" and overwrite false, the team and dashboard
			// paths are ignored. With overwrite true, as after a template is applied, the new path
			// replaces it.
			return;
		}
		// Any path is stored as given, including null, once the start-path check allows it.
		info.finishedOnboardingNavigateToPath = path;
	}
	//endregion
}
