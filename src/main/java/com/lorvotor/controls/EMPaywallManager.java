package com.lorvotor.controls;

import java.util.ArrayList;

class EMPaywallManager {

	private static String KEY_STORE_ID = "subscription";
	private static EMKeyedRegistrationManager _keyManager;

	private LorvotorGetAllSubscriptionRequest _allSubReq;
	private ArrayList _allSubscriptions;
	private boolean _hasReceivedAllSubs;
	LorvotorUpdateConstraintRequest _request;
	CPJSONObject _constraintsQuickLookup;
	CPJSONObject _restrictionsQuickLookup;

	static EMPaywallManager _manager;
	static String _trialExpiredPopupId;

	public static EMPaywallManager manager()
	{
		// Created on first use and shared from then on.
		if (_manager == null)
		{
			_manager = new EMPaywallManager();
		}
		return _manager;
	}
	
	public EMPaywallManager(String contextId) { this(); }

	public EMPaywallManager() { 
	    
	}
	
	public static void reset() {
	    if (_manager != null) 
	    {
	        // Clears listener registrations and the cached subscription list. The lookup tables
	        // and any running requests are left as they are.
	        if (_keyManager != null) { _keyManager.reset(); }
	        _manager._allSubscriptions = null;
	        _manager._allSubReq = null;
	        _manager._hasReceivedAllSubs = false;   
	    }
	}

	// gets whether or not the specified doc type or doc id has been restricted (ie cannot be added to)
	// identifier is optional and may be null. if no identifier is specified (or it is not in the constraints)
	// then the restriction is based on the total count of constraints for the doc type
	public static boolean isRestrictedToAddNew(String docType, String docId)
	{
		return isRestrictedToAddNew(docType, docId, 1);
	}

	/**
	 * As isRestrictedToAddNew(docType, docId), for adding newCount documents at once.
	 */
	public static boolean isRestrictedToAddNew(String docType, String docId, int newCount)
	{
		if (EMPaywallManager.getIsUserPaywalled())
		{
			// get a restricted doc type look up table
			CPJSONObject restrictionsLookup = EMPaywallManager.manager().ensureRestrictionsLookupTable();

			// resolve lookup id for doc type
			String lookupId = EMPaywallManager.resolveLookupId(docType);

			// first lets see see if the doc type even exists
			if (restrictionsLookup.containsKey(lookupId))
			{
				// get the max number allowed
				int maxCount = restrictionsLookup.resolveIntegerForKey(lookupId);

				// get the constraints look up table
				CPJSONObject constraintsLookup = EMPaywallManager.manager().ensureConstraintsLookupTable(false);
				// A restricted doc type with no recorded constraints yet is treated as not
				// restricted, so the first documents of a type are never blocked here.
				if (constraintsLookup.containsKey(lookupId))
				{
					// get the count for doc type
					int docCount = 0;
					// Keys in this table are constraint identifiers. Values are the number of
					// nested documents under that constraint, which is the count used when a known
					// docId is given.
					CPJSONObject docConstraints = constraintsLookup.resolveJSONForKey(lookupId);

					// if an id was not specified or if the specified id does not exist in the constraints file, then we can determine restriction ONLY based on the total count of the constraints in the file
					if (docId == null || !docConstraints.containsKey(docId))
					{
						// now lets see how many have been used
						boolean validateConstraints = false;
						ArrayList keys = docConstraints.getKeys();
						docCount = keys.size();

						// and lets make sure that the ids in the docs actually exist (otherwise we have a mismatch between the constraints and the existing docs)
						EMLinkedDocumentManager mngr = EMManager.managerForDocType(docType);
						ArrayList ids = mngr.getDocumentIds();
						
						int i;
						for (i = 0; i < keys.size(); i++)
						{
							String testDocId = (String)keys.get(i);
							if (!ids.contains(testDocId))
							{
								// A constraint key whose document no longer exists is not counted.
								// For example, 3 keys with 1 of them deleted gives docCount 2, so
								// with maxCount 3 a new document is still allowed.
								docCount--;
								validateConstraints = true;
							}
						}
						// Passing false re-sends the corrected constraints to the server without
						// overwriting the user file, and it may open the constraints picker. The
						// count above is already adjusted, so the result of this call does not
						// wait on the server.
						if (validateConstraints)
						{
							// correct the mismatch between the constraints and the existing docs
							EMPaywallManager.validateUserConstraints(false);
						}
					}
					else 
					{
						// if an id was specified and the id exists in the constraint file, then we can just take the value
						docCount = docConstraints.resolveIntegerForKey(docId);
					}

					// Reaching the maximum already restricts: with maxCount 2 and 2 used, the
					// third add is refused. A true result always comes with the upgrade dialog, so
					// callers should not show their own.
					if (docCount + newCount > maxCount)
					{
						// show the pop up
						EMPaywallManager.showAskToUpgradeDialog(docType);
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isRestrictedToAddNew(String contextId, String docType, String docId) { return isRestrictedToAddNew(docType, docId); }

	public static boolean isRestrictedToAddNew(String contextId, String docType, String docId, int newCount) { return isRestrictedToAddNew(docType, docId, newCount); }

	private static void showAskToUpgradeDialog(String docType)
	{
		EMManager.managerForDocType(docType);
		
		String title = getLicenseActionTitle(getSubscription());
		
		String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.paywallHitSubtitle);
		// The constraints summary is inserted in lower case into the localized subtitle.
		msg = CPStringUtility.updateStringWithParams(msg, EMPaywallManager.getPaywallConstraintsText().toLowerCase());
		// The trial sentence is appended when a trial can start; otherwise the purchase sentence
		// is.
		if (EMPaywallManager.canStartTrial(null))
		{
			String trialMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.paywallHitSubtitleTrial);
			trialMsg = CPStringUtility.updateStringWithParams(trialMsg, NativeEMLocalizeUtil.localize(EMApplication.getAppInfo().getProductTrialLengthKey(false)));
			msg += trialMsg;
		}
		else 
		{
			msg += NativeEMLocalizeUtil.localize(EMLocalizationKeys.paywallHitSubtitlePurchase);
		}
		
		// Localized strings carry literal backslash-n sequences, which are turned into real
		// newlines.
		msg = NativeStringUtility.replace(msg, "\\n", "\n");

		CPPopupMessageBoxManager box = new CPPopupMessageBoxManager(NativeEMLocalizeUtil.localize(EMLocalizationKeys.paywallHitTitle), null, msg, NativeEMLocalizeUtil.localize(title), null, CPTheme.clearColor().getNative(), true, false, null, new ObjectBlock()
		{
			@Override
			public void invoke(Object sender)
			{
				// The subscription is read again at click time, so the action matches the state
				// when the button is pressed.
				executeLicenseAction(getSubscription());
			}
		}, null, new ObjectBlock() {

            @Override
            public void invoke(Object arg0) {
            }
		    
		});
		box.applyColorSet(ThemeManager.theme().getAccentColor());
		box.setConfirmColorSet(ThemeManager.theme().getAccentInverseColor());
		CPPopupManager.showPopup(EMUtility.getRootView(), box);
	}

	// gets the human readable paywall text for the user identified by the user file manager
	public static String getPaywallConstraintsText()
	{
		ArrayList restrictions = EMPaywallManager.resolveRestrictions();
		String text = "";
		// simply take each restricted doc type in the restrictions list and build a user readable string
		int i;
		for (i = 0; i < restrictions.size(); i++)
		{
			if (i > 0)
			{
				text += " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.andLower) + " ";
			}
			EMAppRestrictions r = (EMAppRestrictions)restrictions.get(i);
			EMLinkedDocumentManager manager = EMManager.managerForDocType(r.getDocType());
			if (manager != null)
			{
				text += r.getMaxCount() + " ";
				// A maximum above 1 uses the plural name, e.g. 1 gives the singular and 3 the
				// plural.
				text += (manager.resolveDocumentTypeName(null, (r.getMaxCount() > 1) ? true : false));
			}
		}

		return text;
	}

	private static void upgradeClicked()
	{
		upgrade(null, null);
	}

	public static void resetCaches() {
	    // Only the constraints table is rebuilt; the restrictions table stays as it is.
	    manager().ensureConstraintsLookupTable(true);
	}

	/**
	 * Rebuilds the constraint set from the live documents for each restricted doc type and sends
	 * it to the server only when it differs. New users are skipped. When the user is not
	 * paywalled, any open picker is closed, the constraints in the user file are cleared, and the
	 * old ones are sent back with jobDone false so the cleared file stays as it is.
	 */
	/**
	 * Runs the validation, then the block; failures of the constraint updates are reported
	 * where the validation sends them.
	 */
	public static void validateUserConstraints(String contextId, boolean syncUserFileWithResults, ExecutionBlock validated, CloudErrorBlock failed) {
		validateUserConstraints(syncUserFileWithResults);
		if (validated != null) {
			validated.invoke();
		}
	}

	public static void validateUserConstraints(boolean syncUserFileWithResults) {
	    // get permissions
	    PermissionsConstraints permissions = EMUserFileManager.resolvePermissions().getConstraints();

	    // first get the restrictions - so we can determine by doc type what is allowed
	    // we do this first so we know if there even is a paywall
	    CPJSONObject restrictionsLookup = EMPaywallManager.manager().ensureRestrictionsLookupTable();

	    boolean show = false;
	    boolean shouldUpdate = false;

	    // now validate the constraints (providing that there was a restriction file which stipulates what doc types, if any have restrictions
	    if (EMPaywallManager.getIsUserPaywalled())
	    {
	        // new users do not get the paywall
	        if (!EMOnBoardingManager.isNewUser())
	        {
	            ArrayList restrictions = EMPaywallManager.resolveRestrictions();
	            if (restrictions != null && restrictions.size() > 0)
	            {
	                // get existing constraints
	                CPJSONObject constraintsLookup = EMPaywallManager.manager().ensureConstraintsLookupTable(true);

	                // build a new constraints class and swap it out (ONLY if there are differences)
	                final PermissionsConstraints updatedConstraints = new PermissionsConstraints();
	                // Collects constraints to delete on the server, sent before the updated set.
	                PermissionsConstraints deletedConstraints = new PermissionsConstraints();

	                // for each document type determine the differences
	                int i;
	                for (i = 0; i < restrictions.size(); i++)
	                {
	                    EMAppRestrictions restriction = (EMAppRestrictions)restrictions.get(i);
	                    EMLinkedDocumentManager manager = EMManager.managerForDocType(restriction.getDocType());
	                    if (manager != null)
	                    {
	                        // get the existing list of doc document ids to see if there are any "new" ids that did not exist in the existing constraints 
	                        CPJSONObject existingConstraints = constraintsLookup.resolveJSONForKey(restriction.getDocType());
	                        ArrayList docIds;
	                        if (existingConstraints != null)
	                        {
	                            // docIds is trimmed below as ids are matched.
	                            docIds = ArrayUtility.copyCPList(existingConstraints.getKeys());
	                        }
	                        else
	                        {
	                            docIds = new ArrayList();
	                        }

	                        // lets see if the number of documents exceeds the maximum number of documents allowed
	                        // if it does, the user will have to choose which documents stay constraints
	                        ArrayList actualDocIds = manager.getDocumentIds();
	                        // While the live document count fits within the limit, every live
	                        // document becomes a constraint and no choice is needed.
	                        if (actualDocIds.size() <= restriction.getMaxCount())
	                        {
	                            // first we update all the constraints that have actual documents
	                            int k;
	                            for (k = 0; k < actualDocIds.size(); k++)
	                            {
	                                String docId = (String)actualDocIds.get(k);

	                                // add the new identifier to the updated constraints list
	                                PermissionsConstraints constraint = new PermissionsConstraints();
	                                constraint.setDocType(restriction.getDocType());
	                                constraint.setIdentifier(docId);
	                                updatedConstraints.addConstraint(constraint);

	                                // if there are differences between sets then we will need to save
	                                if (!shouldUpdate && !docIds.contains(docId))
	                                {
	                                    // A document with no constraint yet makes the new set
	                                    // differ from the saved one, so it must be saved.
	                                    shouldUpdate = true;
	                                }
	                                else if (docIds.contains(docId))
	                                {
	                                    // Every id that matches an existing constraint is removed
	                                    // here, even after shouldUpdate is set, because the first
	                                    // branch only catches unmatched ids. Whatever is left in
	                                    // docIds after the loop is a stale constraint.
	                                    docIds.remove(docId);
	                                }
	                            }

	                            // then we go through each document that was found in the existing constraints that was not found in the updated constraints and delete the constraint on the server so it is reset
	                            if (docIds.size() > 0)
	                            {
	                                for (k = 0; k < docIds.size(); k++)
	                                {
	                                    String badDocId = (String)docIds.get(k);

	                                    // add the identifier to the deleted constraints list
	                                    PermissionsConstraints constraint = new PermissionsConstraints();
	                                    constraint.setDocType(restriction.getDocType());
	                                    // A deletion is sent as an ordinary constraint whose
	                                    // identifier carries the delete prefix. It goes in a
	                                    // separate set so it can be sent before the new
	                                    // constraints.
	                                    constraint.setIdentifier(LinkedDocument.DELETE_PREFIX + badDocId);
	                                    deletedConstraints.addConstraint(constraint);
	                                }
	                                // since there was some difference because it exists on server but the actual docs did not have it
	                                shouldUpdate = true;
	                            }
	                        }
	                        else
	                        {
	                            // if there are more documents than are allowed then we keep only the constraints whose documents still exist
	                            int k;
	                            // Over the limit, only saved constraints whose documents still
	                            // exist are kept. shouldUpdate is not set on this path.
	                            int foundCount = 0;
	                            if (docIds != null && docIds.size() > 0)
	                            {
	                                // validate existing constraints by finding out if they even exist or not
	                                for (k = 0; k < docIds.size(); k++)
	                                {
	                                    String docId = (String)docIds.get(k);
	                                    if (actualDocIds.contains(docId))
	                                    {
	                                        // add the new identifier to the updated constraints list
	                                        PermissionsConstraints constraint = new PermissionsConstraints();
	                                        constraint.setDocType(restriction.getDocType());
	                                        constraint.setIdentifier(docId);
	                                        updatedConstraints.addConstraint(constraint);
	                                        foundCount++;
	                                    }
	                                    // else we ignore it because it is left out of the updated constraints
	                                }
	                            }

	                            // and then lets see if fewer valid constraints than the max number remain
	                            if (foundCount < restriction.getMaxCount())
	                            {
	                                // then show the pop up and let the user choose (because this will force an update because a user will have to make a change)
	                                show = true;
	                                // Too few valid constraints remain, so the user must pick
	                                // which documents to keep. The loop stops here, leaving later
	                                // doc types unchecked, and nothing is sent to the server
	                                // because of the show check below.
	                                break;
	                            }
	                        }
	                    }
	                }

	                // lets update the constraints for the current user in that the user may have exceeded his/her account 
	                if (shouldUpdate)
	                {
	                    if (syncUserFileWithResults)
	                    {
	                        // With sync on, the user file gets the new constraints right away,
	                        // before the server has answered.
	                        EMUserFileManager.resolvePermissions().setConstraints(updatedConstraints);
	                    }

	                    // When the picker is due, nothing is sent, and the user's choice drives
	                    // the next update.
	                    if (!show)
	                    {
	                        if (deletedConstraints.getDocuments().size() > 0)
	                        {
	                            // Deletions are sent first with jobDone false, so the user file is
	                            // untouched. The full updated set follows whether the deletion
	                            // succeeds or fails, and it is sent with jobDone true so the user
	                            // file takes it.
	                            EMPaywallManager.updateConstraints(deletedConstraints, false, new ExecutionBlock() { public void invoke() { ensureUpdatedConstraints(updatedConstraints); }} , new CloudErrorBlock() { public void invoke( CloudError obj) { ensureUpdatedConstraints(updatedConstraints); } }); 
	                        }
	                        else 
	                        {
	                            ensureUpdatedConstraints(updatedConstraints);
	                        }
	                    }
	                }
	            }
	        }

	        // The picker opens only when the caller did not ask to sync the user file;
	        // isDocumentRestricted passes true, so it never opens the picker. The expired variant
	        // is used when the user file held no constraints at the start. The forced subscription
	        // reload can close the picker again if another active user subscription turns up.
	        if (show && !syncUserFileWithResults)
	        {
	            // now lets show the pop up
	            EMPaywallManager.showConstraintsPicker((permissions == null) ? true : false);
	            // and update the subscription licenses
	            EMPaywallManager.getAllSubscriptions(true, null, null);
	        }
	    }
	    else
	    {
	        // if there is a pop up - then we clear it
	        EMPaywallManager.closeConstraintsPicker();

	        // now lets see if we have to correct updated constraints, if any.
	        // we do this by deleting it 
	        if (permissions != null && permissions.getDocuments() != null && permissions.getDocuments().size() > 0)
	        {
	            // now lets clear the constraints in the user file
	            EMUserFileManager.resolvePermissions().setConstraints(null);
	            // and send the old constraints to the server
	            EMPaywallManager.updateConstraints(permissions, false, null, null);
	        }
	    }
	}

	private static void ensureUpdatedConstraints(PermissionsConstraints updatedConstraints)
	{
	    // An empty set is never sent, so clearing every constraint is not done through this path.
	    if (updatedConstraints.getDocuments().size() > 0) {
	        EMPaywallManager.updateConstraints(updatedConstraints, true, null, null);
	    }
	}

	public static void showConstraintsPicker(boolean showExpired) {
	    // Only one picker is open at a time. Its id is cleared when it closes, either by the user
	    // or through closeConstraintsPicker.
	    if (_trialExpiredPopupId == null)
	    {
	        _trialExpiredPopupId = EMTrialExpiredView.show(showExpired); 
	        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_trialExpiredPopupId, new ExecutionBlock() { 
	            public void invoke() { _trialExpiredPopupId = null; } 
	        }); 
	    }
	}
	private static void closeConstraintsPicker() {
	    if (_trialExpiredPopupId != null)
	    {
	        CPPopupManager.closePopup(_trialExpiredPopupId, false);
	        _trialExpiredPopupId = null;
	    }
	}
	// returns a quick look-up hash table pre-populated that uses doc ids to quickly find out if a it is a constraint or not.
	private CPJSONObject ensureConstraintsLookupTable(boolean forceReset)
	{
	    // Rebuilt from the user file on demand; passing forceReset true drops whatever was cached.
	    if (_constraintsQuickLookup == null || forceReset)
	    {
	        _constraintsQuickLookup = new CPJSONObject();
	        PermissionsConstraints constraints = EMUserFileManager.resolvePermissions().getConstraints();
	        if (constraints != null)
	        {
	            loadConstraintsSubList(constraints.getDocuments());
	        }
	    }

	    return _constraintsQuickLookup;
	}

	// loads all subsets
	private void loadConstraintsSubList(ArrayList constraints) {
	    if (constraints != null)
	    {
	        int i;
	        for (i = 0; i < constraints.size(); i++)
	        {
	            PermissionsConstraints constraint = (PermissionsConstraints)constraints.get(i);
	            // Entries without a doc type are skipped, but their nested constraints are still
	            // visited.
	            if (constraint.getDocType() != null)
	            {
	                String lookupId = resolveLookupId(constraint.getDocType());

	                // get the collection for the doc id (or key)
	                if (!_constraintsQuickLookup.containsKey(lookupId))
	                {
	                    _constraintsQuickLookup.setJSONForKey(lookupId, new CPJSONObject());
	                }

	                // add the doc id (or key)
	                _constraintsQuickLookup.resolveJSONForKey(lookupId).setValueForKey(constraint.getIdentifier(), constraint.getDocuments().size());
	            }
	            // Recursion flattens nested constraints into the same table, so each entry at any
	            // depth lands under its own doc type.
	            loadConstraintsSubList(constraint.getDocuments());
	        }
	    }
	}

	// returns a quick look-up hash table pre-populated with the max count per restricted doc type.
	private CPJSONObject ensureRestrictionsLookupTable()
	{
	    // Built once per manager instance. reset() and resetCaches() leave it as it is, so later
	    // restriction changes are not picked up by this table.
	    if (_restrictionsQuickLookup == null)
	    {
	        _restrictionsQuickLookup = new CPJSONObject();
	        ArrayList restrictions = EMPaywallManager.resolveRestrictions();
	        loadRestrictionsSubList(restrictions);
	    }

	    return _restrictionsQuickLookup;
	}

	// loads all subsets
	private void loadRestrictionsSubList(ArrayList restrictions) {
	    if (restrictions != null)
	    {
	        int i;
	        for (i = 0; i < restrictions.size(); i++)
	        {
	            EMAppRestrictions restriction = (EMAppRestrictions)restrictions.get(i);
	            if (restriction.getDocType() != null)
	            {
	                String lookupId = resolveLookupId(restriction.getDocType());
	                _restrictionsQuickLookup.setValueForKey(lookupId, restriction.getMaxCount());
	            }
	            loadRestrictionsSubList(restriction.getRestrictions());
	        }
	    }
	}

	public static void updateConstraints(PermissionsConstraints info, boolean jobDone, ExecutionBlock callback, CloudErrorBlock errorCallback)
	{
		EMPaywallManager.manager().changeConstraints(info, jobDone, callback, errorCallback);
	}
	private void changeConstraints(final PermissionsConstraints info, final boolean jobDone, final ExecutionBlock callback, final CloudErrorBlock errorCallback)
	{
		// Only one constraint update is tracked at a time; starting a new one cancels the previous
		// one.
		if (_request != null)
		{
			_request.cancel();
		}

		_request = new LorvotorUpdateConstraintRequest(info, 
				new RequestSuccessBlock() {
				public void invoke(RequestBase arg1, Object arg2) {
				if (callback != null)
				{
					callback.invoke();
				}
				EMPaywallManager.this.finishedUpdatingConstraints(info, jobDone);
				}
				}, 
				new RequestErrorBlock() {
				public void invoke(RequestBase arg1, CloudError arg2) {
				if (errorCallback != null)
				{
					errorCallback.invoke(arg2);
				}
				EMPaywallManager.this.failedToUpdateConstraints();
				}
				});

		_request.execute();
	} 

	public void finishedUpdatingConstraints(PermissionsConstraints info, boolean jobDone)
	{
		_request = null;
		// With jobDone false the server has the change, but the user file keeps its current
		// constraints.
		if (jobDone)
		{
			EMUserFileManager.resolvePermissions().setConstraints(info);
			EMUserFileManager.notifyUserFileChanged();
		}
	}

	public void failedToUpdateConstraints() {
		_request = null;
	}

	public static ArrayList resolveRestrictions()
	{
		VersionInfo info = EMVersionManager.manager().getVersionInfo();
		if (info != null)
		{
			return info.getRestrictions();
		}
		// No version info means an empty list, which callers read as having no restrictions.
		return new ArrayList();
	}

	// let's the user start a trial or upgrade to paid version by going to the upgrade page
	public static void upgrade(ExecutionBlock ended, CloudErrorBlock errored)
	{
		EMSubscriptionBase subscription = EMPaywallManager.getSubscription();

		EMPaywallManager.purchaseLicense(subscription);
	}

	public static PathIcon getRestrictedIcon()
	{
		return EMIcons.icons().getLockIcon();
	}

	// note that this method assumes that all license entries are valid (where user file and server constraints DO match)
	public static boolean isDocumentRestricted(String docId, String docType)
	{
		// if there is no paywall then there are no restrictions 
		if (EMPaywallManager.getIsUserPaywalled() && EMPaywallManager.manager().ensureRestrictionsLookupTable().containsKey(EMPaywallManager.resolveLookupId(docType)))
		{
			if (EMPaywallManager.manager().isConstraintDocument(docId, docType))
			{
				// if the file is marked as a constraint then it is not restricted regardless of how many exist and how the doc collection has changed from last check to current
				return false;
			}
			else {
				// so first we check if the doc exists in the live documents
				EMLinkedDocumentManager documentManager = EMManager.managerForDocType(docType);
				ArrayList documentIds = documentManager.getDocumentIds();
				// A live document that is not a constraint means the saved constraints are out of
				// date. They are resynced into the user file and checked again. A document that is
				// neither live nor a constraint is reported as not restricted.
				if (documentIds.contains(docId))
				{
					// so there is a live doc that matches the doc id specified, but when checked against the constraints doc id collection it does not exist.
					// that means the constraints have been dirtied. we update the constraints and also synchronize the constraint collection to remove any invalid entries
					EMPaywallManager.validateUserConstraints(true);

					// we just check if the doc id is in the constraints one more time. if it is then it is not restricted.
					return !EMPaywallManager.manager().isConstraintDocument(docId, docType);
				}
			}
		}

		return false;
	}
	private boolean isConstraintDocument(String docId, String docType)
	{
		// Always rebuilt, so a check made right after validateUserConstraints(true) sees the
		// constraints it just wrote.
		CPJSONObject constraints = EMPaywallManager.manager().ensureConstraintsLookupTable(true);
		return (constraints.containsKey(docType) && constraints.resolveJSONForKey(docType).containsKey(docId)) ? true : false;
	}


	public static String registerSubscriptionListener(boolean includeOrgSubscription, boolean autoGenerateTrialAsNeeded, EMSubscriptionManagerDelegate del) {
		if (_keyManager == null)
		{
			_keyManager = new EMKeyedRegistrationManager();
		}
		String regId = NativeStringUtility.generateUID();
		_keyManager.register(regId, KEY_STORE_ID, del);

		// A reload is started when there is no subscription or when the organization subscription
		// is wanted. Otherwise the delegate is called at once, before the registration id is
		// returned.
		if (!EMPaywallManager.hasSubscription() || includeOrgSubscription) {
		    // reload the subscription when there is none or the organization subscription is requested
		    EMPaywallManager.reloadSubscription(includeOrgSubscription, autoGenerateTrialAsNeeded, true);
		}
		else 
		{
			del.subscriptionUpdated();
		}

		return regId;
	}

	public static String registerSubscriptionListener(String contextId, boolean includeOrgSubscription, boolean autoGenerateTrialAsNeeded, EMSubscriptionManagerDelegate del) { return registerSubscriptionListener(includeOrgSubscription, autoGenerateTrialAsNeeded, del); }
	public static void reloadSubscription(boolean includeOrgSubscription, boolean autoGenerateTrialAsNeeded, boolean forceRefresh) {
		if (EMApplication.getAppInfo().getSupportsLicensing()) {
	        EMLicenseManager.reloadLicenseFile(includeOrgSubscription, autoGenerateTrialAsNeeded, true);
		}
		else {
		    EMUserFileManager.reloadSubscription(includeOrgSubscription, autoGenerateTrialAsNeeded, true);
		}
	}

	public static void unregisterSubscriptionListener(String regId) {
		if (regId != null)
		{
			_keyManager.unregister(regId, KEY_STORE_ID);
		}
	}

	public static void unregisterSubscriptionListener(String contextId, String regId) { unregisterSubscriptionListener(regId); }
	public static void triggerNotifySubscriptionChanged() {
		if (_keyManager != null)
		{
			ArrayList list = _keyManager.getCallbackObjectsToNotify(KEY_STORE_ID);
			int i;
			for (i = list.size() - 1; i >= 0; i--) {
				EMSubscriptionManagerDelegate del = (EMSubscriptionManagerDelegate)list.get(i);
				del.subscriptionUpdated();
			}
		}
	}

	// note: this method is the same as calling the two single checks against expired and free
	public static boolean getIsUserPaywalled() {
		EMSubscriptionBase sub = EMPaywallManager.getSubscription();
		// Free or expired counts as paywalled. A subscription must exist here, since a null one
		// throws NullPointerException.
		return sub.getIsFreeVersion() || sub.isExpired();
	}


	public static EMSubscriptionBase getSubscription() {
		if (EMApplication.getAppInfo().getSupportsLicensing()) {
			return EMLicenseManager.getLicense();
		}
		else {
			return EMUserFileManager.getSubscription();
		}
	}

	public static EMSubscriptionBase getSubscription(String contextId) { return getSubscription(); }

	public static boolean hasSubscription() {
		return (EMPaywallManager.getSubscription() != null) ? true : false;
	}

	public static boolean hasSubscription(String contextId) { return hasSubscription(); }
	public static void clearSubscription() {
		if (EMApplication.getAppInfo().getSupportsLicensing()) {
		    EMLicenseManager.clearLicense();
		}
		else {
		    EMUserFileManager.reloadSubscription(true, true, true);
		}
	}

	public static void purchaseLicense(EMSubscriptionBase subscription)
	{
		// Starts a trial when one is allowed; otherwise the upgrade page on the marketing site is
		// opened.
		if (EMPaywallManager.canStartTrial(subscription))
		{
			EMUserFileManager.startTrial();
		}
		else 
		{
			String url = LorvotorAPIRequestBase.getBaseMarketingURL() + "/upgrade";
			NativeUIUtility.utility().openUrl(url); 
		}
	}

	public static void purchaseLicense(String contextId, EMSubscriptionBase subscription) { purchaseLicense(subscription); }

	public static void contactSupport() {
		String url2 = LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/subscription/support/" + EMUtility.getPlatformName() + "?version=" + EMApplication.getAppInfo().getVersion();
		NativeUIUtility.utility().openUrl(url2);
	}

    public static void contactUs() {
        String url = EMApplication.getAppInfo().getProductUrl();

        url = NativeEMLocalizeUtil.localize(url);
        url += "/about-us#connect";

        NativeUIUtility.utility().openUrl(url);
    }

	public static void contactUsIOS() {
	    String email = EMApplication.getAppInfo().getProductSupportEmail();
	    // The product name is added unencoded; the space before the suffix is already encoded.
	    String params = "mailto:" + email + "?subject=" + EMUtility.getProductName();
	    params += "%20Inquiries";
	    
	    NativeUIUtility.utility().openUrl(params);
	}

	// sends the user to the manage users page for the given subscription
	public static void manageUsers(EMSubscriptionBase subscription) {
		String url = LorvotorAPIRequestBase.getBaseCustomerPortalURL() + "/subscriptions?SubscriptionNo=" + subscription.getSubscriptionNumber() + "&ManageUsers=True" + EMApplication.getAppInfo().getCustomerPortalThemeQueryParam();
		NativeUIUtility.utility().openUrl(url); 
	}

	// builds the url of the subscription page for the given subscription
    private static String manageSubscriptionDirectUrl(EMSubscriptionBase subscription) {
        String url = LorvotorAPIRequestBase.getBaseCustomerPortalURL() + "/subscriptions?SubscriptionNo=" + subscription.getSubscriptionNumber() + EMApplication.getAppInfo().getCustomerPortalThemeQueryParam();
		return url;
    }

    public static void manageSubscription(EMSubscriptionBase subscription)
    {
        String url = manageSubscriptionDirectUrl(subscription);
        NativeUIUtility.utility().openUrl(url);
    }

    // allows the user to determine what to do based on the status of the subscription
	public static void executeLicenseAction(EMSubscriptionBase subscription)
	{
		// if the user reverted back to free version, we let them purchase again
		if (!hasSubscription() || 
		    subscription.getIsEmptySubscription() || 
		    (subscription.getTrial() && !subscription.getAutomaticRenewal()) || 
		    subscription.isExpired() || 
		    subscription.isRevertedToFree )
		{
			// no usable subscription, so we let the user start a trial or upgrade
			purchaseLicense(subscription);
		}
		else if (subscription.isOwner && subscription.isExpiringSoon())
		{
			// if it is the subscription owner - then they can renew their subscription
			purchaseLicense(subscription);
		}
		else if (subscription.isAdmin || subscription.isOwner)
		{
			// admins and owners can manage the subscription
			EMPaywallManager.manageSubscription(subscription);
		}
		else 
		{
			// other users have to contact the subscription admin
			EMPaywallManager.contactSubscriptionAdmin(subscription);
		}
	}

	// lets the user email the subscription admins about the expired or expiring subscription
	public static void contactSubscriptionAdmin(EMSubscriptionBase subscription)
	{
		ArrayList adminNames = subscription.getAdmins();
		String email = "";

		boolean expired = subscription.isExpired();

		String subTitle1 = NativeEMLocalizeUtil.localize(EMLocalizationKeys.mySubscriptionHasExpired);
		String subDesc = NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptionEmailMessage);
		if (!expired)
		{
			subTitle1 = NativeEMLocalizeUtil.localize(EMLocalizationKeys.mySubscriptionIsExpiringSoon);
			subDesc = NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptionSoonEmailMessage);
		} 

		// collect the admin addresses
		if (adminNames != null && adminNames.size() > 0) {
			int i;
			for (i = 0; i < adminNames.size(); i++) {
				// Admin addresses are joined with commas into one mailto recipient list.
				if (i > 0) { email += ","; }
				EMLicenseAdmin admin = (EMLicenseAdmin)adminNames.get(i);
				email += admin.email; 
			}
		}
		// else fall back to the default admin
		else {
			String adminEmail = subscription.getDefaultAdmin();
			if (!CPStringUtility.isNullOrEmpty(adminEmail))  {
				email += "" + subscription.getDefaultAdmin(); 
			}
		}

		String subject = NativeStringUtility.replace(subTitle1, "%@", EMUtility.getProductName());
		subject = NativeStringUtility.replace(subject, "\\n", "\n");
		// The subject is URL-encoded after newlines are expanded; the body is encoded the same way
		// below.
		subject = NativeRequestUtility.utility().uRLEncodeString(subject);
		String msg = NativeStringUtility.replace(subDesc, "%@", EMUtility.getProductName());
		String link = EMPaywallManager.manageSubscriptionDirectUrl(subscription);
		msg = msg + link;
		msg = NativeStringUtility.replace(msg, "\\n", "\n");

		email =  email + "?&subject=" + subject + "&body=" + NativeRequestUtility.utility().uRLEncodeString(msg);

		// send the mail to
		NativeUIUtility.utility().openUrl("mailto:" + email); 

	}

	// allows the current user to start a trial 
	public static boolean canStartTrial(EMSubscriptionBase sub) {
		// only trial if the current user file is free
		sub = (sub == null) ? EMPaywallManager.getSubscription() : sub;
		// A null argument means the current subscription.
		VersionInfo info = EMVersionManager.manager().getVersionInfo();

		// if the version info sets the ignore trial flag, then there is no trial
		if (info != null) {
		    if ( info.getIgnoreTrial()) {
		        return false;
		    }
		}

		// A trial is offered only on a free, empty subscription that was not reverted to free, and
		// the version info's ignore flag overrides even that.
		if (sub != null && sub.getIsFreeVersion() && sub.getIsEmptySubscription() && !sub.isRevertedToFree)
		{
			return true;
		}

		return false;
	}
	// gets the title for the current license status
	public static String getLicenseActionTitle(EMSubscriptionBase subscription) {
		if (EMPaywallManager.canStartTrial(subscription))
		{
			return EMLocalizationKeys.startTrial;
		}

		// The branches match executeLicenseAction in the same order, so the button label always
		// names the action it runs. Keep both in step. Because canStartTrial is checked first, the
		// trial label wins whenever purchaseLicense would start a trial.
		if (!hasSubscription() || 
		    subscription.getIsEmptySubscription() || 
		    (subscription.getTrial() && !subscription.getAutomaticRenewal()) || 
		    subscription.isExpired() ||
		    subscription.isRevertedToFree)
		{
			// no usable subscription, we show upgrade
			return EMLocalizationKeys.upgrade;
		}
		else if (subscription.isOwner && subscription.isExpiringSoon())
		{
			// we show renew if the user owns the subscription and it is just about to expire. 
			return EMLocalizationKeys.renewNow;
		}
		else if (!subscription.isAdmin && !subscription.isOwner)
		{
			// show contact admin if not admin or owner
			return EMLocalizationKeys.contactAdmin;
		}
		else 
		{
			// manage subscription if admin or owner
			return EMLocalizationKeys.manageSubscription;
		}   
	}

	public static String getLicenseActionTitle(String contextId, EMSubscriptionBase subscription) { return getLicenseActionTitle(subscription); }

	// gets all the subscriptions for the current user (if multiple exist), including the current subscription
	public static void getAllSubscriptions(boolean forceFreshData, ObjectBlock completed, final ObjectBlock failed)
	{
		if (!forceFreshData) 
		{
			// A cached result is returned when one has been received or a request is already
			// running. In the running case, completed gets the current list, which may be null,
			// and is not called again when the request ends.
			if (_manager._hasReceivedAllSubs || _manager._allSubReq != null)
			{
				if (completed != null)
				{
					completed.invoke(_manager._allSubscriptions);
				}
				return;
			}
		}
		_manager._allSubReq = new LorvotorGetAllSubscriptionRequest(true, 
				new RequestSuccessBlock() {
				public void invoke(RequestBase arg1, Object arg2) {
				EMPaywallManager._manager.getAllSubscriptionsSuccess(arg2, completed);
				}
				},
				new RequestErrorBlock() {
				public void invoke(RequestBase arg1, CloudError arg2) {
				EMPaywallManager._manager.getAllSubscriptionsError(arg2, failed);
				}
				}
				);
		_manager._allSubReq.execute();
	}
	private void getAllSubscriptionsSuccess(Object arg2, ObjectBlock completed) {
		_hasReceivedAllSubs = true;
		_allSubReq = null;

		if (arg2 != null)
		{
			ArrayList subscriptions = (ArrayList)arg2;
			filterAllSubscriptions(subscriptions, completed);
		}
		else 
		{
			if (completed != null)
			{
				completed.invoke(null);
			}
		}
	}
	private void getAllSubscriptionsError(CloudError arg2, ObjectBlock failed) {
		_allSubReq = null;

		if (failed != null)
		{
			failed.invoke(arg2);
		}
	}
	private void filterAllSubscriptions(ArrayList arg2, ObjectBlock completed) {
		_allSubscriptions = new ArrayList();

		EMSubscriptionBase current = EMPaywallManager.getSubscription();
		EMSubscriptionBase expired = null;

		boolean addedTrial = false;
		if (current != null)
		{
			// The current subscription always comes first in the list.
			_allSubscriptions.add(EMPaywallManager.getSubscription());
			// addedTrial becomes true once a non-expired subscription is in the list.
			addedTrial = (!current.isExpired()) ? true : false;
			if (!addedTrial)
			{
				expired = current;
			}
		}
		int i;
		for (i = 0; i < arg2.size(); i++)
		{
			EMSubscriptionBase sub = (EMSubscriptionBase)arg2.get(i);
			// Entries with the current subscription's number are skipped so it is not listed
			// twice.
			if (current == null || !sub.getSubscriptionNumber().equals(current.getSubscriptionNumber()))
			{
				// non-expired subscriptions are added (trials only while no active subscription was added);
				// of the expired ones only the latest is kept and added if nothing active was found
                if (!sub.isExpired()) {
                    // After an active subscription is in the list, further trials are left out,
                    // while active non-trial ones are always added. For example, current expired,
                    // then trial A, trial B and paid C gives current, A and C.
                    if (!addedTrial || !sub.getTrial()) {
                        if (sub.isUser) {
                            // since the user has some subscription, we close the pop up (assuming it is open, it will not matter if it is not actually opened)
                            EMPaywallManager.closeConstraintsPicker();
                        }
                        _allSubscriptions.add(sub);
                        addedTrial = true;
                    }
                }
                else if (expired==null || expired.getExpiration().getTicks() < sub.getExpiration().getTicks()) {
                    // Of the expired subscriptions, only the one with the latest expiration is
                    // kept.
                    expired = sub;
                }
            }
        }
        // The latest expired subscription is added only when nothing active was found and it is
        // not the current one, which is already first in the list.
        if (!addedTrial && expired != null && expired!=current) {
			_allSubscriptions.add(expired);
		}

		if (completed != null)
		{
			completed.invoke(_allSubscriptions);
		}
	}


	// allows the current user to contact a subscription admin about a new address
	public static void contactSubscriptionAdminToWhitelistAddress(String address) {
		EMSubscriptionBase subscription = EMPaywallManager.getSubscription();
		ArrayList adminNames = subscription.getAdmins();

		ArrayList filteredList = new ArrayList();

		if (adminNames != null && adminNames.size() > 0) 
		{
			int i;
			for (i = 0; i < adminNames.size(); i++) {
				EMLicenseAdmin admin = (EMLicenseAdmin)adminNames.get(i);
				EMMember mem = new EMMember();
				mem.setEmail(admin.email);
				mem.setName(admin.name);

				filteredList.add(mem);
			}
		}
		// else fall back to the default admin
		else 
		{
			String adminEmail = subscription.getDefaultAdmin();
			if (!CPStringUtility.isNullOrEmpty(adminEmail))  {
				EMMember mem = new EMMember();
				mem.setEmail(adminEmail);

				filteredList.add(mem);
			}
		}

		// On a dev server with no admins found, a placeholder admin is added so the picker always
		// has someone to choose.
		if (EMApplicationInfo.getAppInfo().getIsDevServer() && filteredList.size() == 0){
			EMMember mem = new EMMember();
			mem.setEmail("testadministrator@tenant.example");
			mem.setName("Test Administrator");

			filteredList.add(mem);
		}

		// so lets show the member selection view and allow the user to choose a member and click "send". this will send the chat to the selected user.
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cantAddThisMember);
		String desc = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onlyMembersWithinYourOrgAreAllowedError);
		desc = NativeStringUtility.replace(desc, "\\n", "\n");

		EMTeamMemberSelectionView select = new EMTeamMemberSelectionView(title, desc, null, null, null, null, filteredList, null, null, true, false, true, new ObjectBlock() {
			public void invoke(Object sender) {
				EMPaywallManager.manager().contactSubscriptionAdminToWhitelistAddress((EMMember)sender, address);
			}});

		select.show();
	}
	private void contactSubscriptionAdminToWhitelistAddress(EMMember mem, String address) {
		// url of the external sharing settings page
		String url = EMOpenWorkspaceSettingsNavigationItem.resolveUrl(EMUserFile.resolveOrgId(), EMOrgExternalSharingNavigationViewItem.navigationPath);
		// send a pre generated chat message with the URL card and then open into the chat view so they can customize their message

		if (mem.getIdentifier() != null)
		{
			// A member with an identifier gets a chat with the settings link as a card; anyone
			// else gets an email instead.
			EMUrlCard card = new EMUrlCard();
			card.setUrl(url);
			ArrayList cards = new ArrayList();
			cards.add(card);

			String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whitelistAddressDefaultChatMessage);
			msg = NativeStringUtility.replace(msg, "%@", address);
			EMChatManager.manager().startChatWithMember(mem, msg, cards);
		}
		else
		{
			// send an email
			String cardMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.followThisLink);
			cardMessage = NativeStringUtility.replace(cardMessage, "%@", url);

			String signature = NativeEMLocalizeUtil.localize(EMLocalizationKeys.thanksEmailClosing);
			signature = NativeStringUtility.replace(signature, "%@", EMUserFileManager.getUserFile().getName());

			String subject = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whitelistAddressEmailSubject);
			subject = NativeStringUtility.replace(subject, "%@", EMUtility.getProductName());

			String msg = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.whitelistAddressEmailBody), mem.getName(), 
					EMUtility.getProductName(), address, NativeEMLocalizeUtil.localize(EMLocalizationKeys.externalSharing));

			// Literal backslash-n markers are added here and turned into real newlines, together
			// with those from the localized text, just before encoding.
			msg += "\\n" + cardMessage + "\\n" + signature;
			String email = mem.getEmail() + "?&subject=" + NativeRequestUtility.utility().uRLEncodeString(subject);

			email =  email + "&body=" + NativeRequestUtility.utility().uRLEncodeString(NativeStringUtility.replace(msg, "\\n", "\n"));

			// send the mail to
			NativeUIUtility.utility().openUrl("mailto:" + email);
		}
	}


	// gets whether there is a pending org invitation that has not been ignored
	public static boolean getHasPendingOrgInvitation() {

		// An invitation counts only when the user file has one and the ignored flag under the key
		// ignoredOrgInvitation is not set.
		boolean show = (!CPStringUtility.isNullOrEmpty(EMUserFileManager.getUserFile().getPendingOrgInvitation()) && !EMPaywallManager.manager().getIgnoredOrgInvitation()) ? true : false;
		return show;
	}
	// shows the pending org invitation pop up (accept and sign out, or ignore) and returns its id
	public static String showPendingOrgInvitation(final ExecutionBlock ignoredOrgInvitationBlock) {
	    String popupId = null;
		boolean show = EMPaywallManager.getHasPendingOrgInvitation();
		if (show)
		{
		    EMSubscriptionBase sub = EMPaywallManager.getSubscription();

		    String ttle;
		    String desc = NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgInviteDesc);
			 
			if (CPStringUtility.isNullOrEmpty(sub.getOrganizationName()))
			{
				ttle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgInviteTitle);
			}
			else {
				ttle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgNameInviteTitle), "%@", sub.getOrganizationName());
			}

			String positiveText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.acceptAndSignOut);
			String negativeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ignore);

			// Returns null when there is no invitation to show.
			popupId = CPPopupManager.askTopMost(EMUtility.getRootView(), ttle, null, desc, positiveText, negativeText, ThemeManager.theme().getAccentColor().getNative(), null, 
					new ObjectBlock() {
					public void invoke(Object sender) {
						EMPaywallManager.manager().acceptOrgInvitation(ignoredOrgInvitationBlock);
					}
					}, 
					new ObjectBlock() {
					public void invoke(Object sender) {
						EMPaywallManager.manager().rejectOrgInvitation(ignoredOrgInvitationBlock);
					}
					}, null);
		}
		
		return popupId;
	}
	private void acceptOrgInvitation(final ExecutionBlock ignoredOrgInvitationBlock) {

		// lets accept the invitation and notify the server and then sign out the user
		showOrgInvitationProgress();

		// Only one accept request is tracked; an earlier one is cancelled.
		if (_acceptOrgInvitationRequest != null)
		{
			_acceptOrgInvitationRequest.cancel();
		}
		_acceptOrgInvitationRequest = new LorvotorSubscriptionAcceptInvitationRequest(
				new RequestSuccessBlock() {
					public void invoke(RequestBase arg1, Object arg2) {
						EMPaywallManager.this.acceptOrgInvitationSuccess();
					}
				}, 
				new RequestErrorBlock() {
					public void invoke(RequestBase arg1, CloudError arg2) {
						EMPaywallManager.this.acceptOrgInvitationError(ignoredOrgInvitationBlock);
					}
				});
		_acceptOrgInvitationRequest.execute();


	}
	/**
	 * Signing out follows a successful accept.
	 */
	private void acceptOrgInvitationSuccess() {
		// sign out
		EMUtility.signOut();
	}
	private void acceptOrgInvitationError(ExecutionBlock ignoredOrgInvitationBlock) {
		_acceptOrgInvitationRequest = null;
		hideOrgInvitationProgress();
		// if the user already belongs to an org, show the org specific error, else show the invitation again
		if (EMUserFile.resolveOrgId() != null)
		{

			// A user who already belongs to an organization gets the join error; otherwise the
			// invitation is offered again.
			EMSubscriptionBase sub = EMPaywallManager.getSubscription() ;

			String ttle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unableToJoinAnotherOrg);
			String desc = CPStringUtility.isNullOrEmpty(sub.getOrganizationName()) ? 
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgExistsInviteFailedTitle) :
						NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgNameExistsInviteFailedTitle), "%@", sub.getOrganizationName()); 

			desc = NativeStringUtility.replace(desc, "\\n", "\n");

			String negativeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactUs);
			String positiveText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.close);

			// The first button carries the contact text and runs the first block, which opens the
			// contact page.
			CPPopupManager.askTopMost(EMUtility.getRootView(), ttle, null, desc, negativeText, positiveText, ThemeManager.theme().getAccentColor().getNative(), null, 
					new ObjectBlock() {
					public void invoke(Object sender) {
						EMPaywallManager.contactUs();
					}
					}, null, null);

		}
		else
		{
			EMPaywallManager.showPendingOrgInvitation(ignoredOrgInvitationBlock);
		}
	}

	private void rejectOrgInvitation(final ExecutionBlock ignoredOrgInvitationBlock) {

		String ttle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgInviteIgnoreTitle);
		String desc = NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgInviteIgnoreDesc);

		desc = NativeStringUtility.replace(desc, "%@", EMUtility.getProductName());
		desc = NativeStringUtility.replace(desc, "\\n", "\n");

		String positiveText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.close);
		String negativeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.goBack);

		CPPopupManager.askTopMost(EMUtility.getRootView(), ttle, null, desc, positiveText, negativeText, ThemeManager.theme().getAccentColor().getNative(), null, 
				new ObjectBlock() {
				public void invoke(Object sender) {
					EMPaywallManager.this.finishRejectOrgInvitation(ignoredOrgInvitationBlock);
					// finish
				}
				}, new ObjectBlock() {
					public void invoke(Object sender) {
						// go back to pending org invite
						EMPaywallManager.showPendingOrgInvitation(ignoredOrgInvitationBlock);
					}
					}, null);
	}
	private void finishRejectOrgInvitation(ExecutionBlock ignoredOrgInvitationBlock) {
		
		// remember locally that the invitation was ignored, notify the caller, then tell the server
		this.setIgnoredOrgInvitation(true);

		// The ignored flag is set before the server request, so the invitation stays hidden even
		// if the request fails. The caller is told before the request starts.
		if (ignoredOrgInvitationBlock != null)
		{
			ignoredOrgInvitationBlock.invoke();
		}
		
		// An earlier reject request is cancelled so only the latest one is tracked.
		if (_requestOrgInvitationRequest != null)
		{
			_requestOrgInvitationRequest.cancel();
		}
		_requestOrgInvitationRequest = new LorvotorSubscriptionRejectInvitationRequest(
				new RequestSuccessBlock() {
					public void invoke(RequestBase arg1, Object arg2) {
						_requestOrgInvitationRequest = null;
					}
				}, 
				new RequestErrorBlock() {
					public void invoke(RequestBase arg1, CloudError arg2) {
						_requestOrgInvitationRequest = null;
					}
				}
		);
		_requestOrgInvitationRequest.execute();
	}
	LorvotorSubscriptionRejectInvitationRequest _requestOrgInvitationRequest;
	LorvotorSubscriptionAcceptInvitationRequest _acceptOrgInvitationRequest;
	
	// indicates whether or not we have rejected the pending join org invite
	private boolean setIgnoredOrgInvitation(boolean value)
	{
		// Returns the value it was given.
		CPMemoryStateManager.setValue("ignoredOrgInvitation", value);
		return value;
	}
	private boolean getIgnoredOrgInvitation()
	{
		return CPMemoryStateManager.getBoolValue("ignoredOrgInvitation");
	}

	// blocks the UI while the invitation request is running
	private void showOrgInvitationProgress(){
		CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
	}
	private void hideOrgInvitationProgress() {
		CPPopupManager.hideFullScreenProgress();
	}

	/**
	 * Identity mapping, so every lookup table is keyed by the plain doc type. isConstraintDocument
	 * relies on this by using docType directly.
	 */
	private static String resolveLookupId(String id)
	{
		// currently the doc type itself is used as the lookup id
		return id;
	}
}
