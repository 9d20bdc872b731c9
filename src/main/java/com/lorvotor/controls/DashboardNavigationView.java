package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.VisualizationAI;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DashboardNavigationView extends EMPrimaryNavigationViewBase
	implements LinkedDocumentDelegate,
		CPPopupViewDelegate,
		DashboardViewNavigationDelegate,
		CPWindowClosingDelegate
{

	/**
	 * When set, a restored backup is followed by a dialog comparing it with the stored copy.
	 */
	private static boolean notifyRestoredDashboards;

	/**
	 * When false, backups are restored only for copy-and-edit view parameters; see
	 * restoreBackupAndContinue.
	 */
	private static boolean restoreDashboards;
	/**
	 * Last navigator path part this view pushed or was given; updateUrlImpl compares against it
	 * and pushes nothing while it is null.
	 */
	private String _currentUrl;

	/**
	 * Replaced on every reload and set to null by unload, so asynchronous callbacks that touch it
	 * must check for null.
	 */
	private AppDashboardView _dashboardView;
	/**
	 * True while updateUrlImpl runs, so itemUpdated doesn't re-apply maximize or edit state that
	 * the URL write itself produced.
	 */
	private boolean _isUpdatingUrl;
	/**
	 * Set when a change notification arrives mid-save without a partial update; while set, further
	 * notifications are not acted on until onDashboardSaveEnded decides.
	 */
	private boolean _verifyShowErrorStripeOnSaveEnd;

	/**
	 * Order matters: the id and popup flag must be set before initDashboardView reads _inPopup,
	 * and the view must exist before restoreBackupAndContinue reads its parameters. New dashboards
	 * get no change callback or document reference; the close listener is registered in all cases,
	 * and unload releases all three keys.
	 */
	public DashboardNavigationView (DashboardNavigationViewItem item, DashboardViewParameters params, String documentId, boolean inPopup)
	{
		super(item);
		_dashboardId = documentId;
		_inPopup = inPopup;
		initDashboardView(params);
		restoreBackupAndContinue ();
		if (!this.isNewDashboard())
		{
			_regKey = this.getManager().registerGenericCallback(_dashboardId, this, false, false);
			LinkedDocument linkedDoc = RevealFileManager.manager(this.getContextId()).resolveDocumentById(_dashboardId);
			if (linkedDoc != null && _refId == null)
			{
				_refId = CPStringUtility.generateUniquieID ();
				RevealFileManager.manager(this.getContextId()).addRef(_refId, linkedDoc, false);
			}
		}
		_closingKey = CPWindowClosingManager.registerCloseAppListener(this.getContextId(), this);
	}

	private String _dashboardId;
	private boolean _inPopup;

	/**
	 * Tears down any earlier view first (clearing its save callback so the old view can't call
	 * back into this one), then wires a new one whose reload request calls reloadDashboard(true).
	 */
	private void initDashboardView (DashboardViewParameters params)
	{
		if (_dashboardView != null)
		{
			_dashboardView.registerOnSavedCallback((DoubleBoolBlock) null);
			this.removeView(_dashboardView);
			_dashboardView.unload ();
		}

		_dashboardView = new AppDashboardView(this.getContextId(), false, _inPopup, new ExecutionBlock ()
		{
			public void invoke ()
			{
				reloadDashboard();
			}
		});
		_dashboardView.getDashboardLayoutView().deferMaximizeUntilDataReceived = true;
		_dashboardView.setNavigationDelegate(this);
		_dashboardView.setViewParameters(params);
		_dashboardView.setNavigator(this.getItem().getNavigator());
		_dashboardView.setSelectionManagerId(this.getItem().getSelectionManagerId());
		_dashboardView.registerOnSavedCallback(new DoubleBoolBlock()
			{
				public void invoke(boolean param1, boolean param2)
				{
					DashboardNavigationView.this.onDashboardSaveEnded(param1, param2);
				}
			});
		this.addView(_dashboardView);
	}

	private void restoreBackupAndContinue ()
	{
		// Example: restoreDashboards false and copyAndEdit true still goes on to try the backup;
		// with both false the dashboard loads straight from storage.
		if (!restoreDashboards && (_dashboardView == null || _dashboardView.getViewParameters() == null || !_dashboardView.getViewParameters().copyAndEdit))
		{
			// If we are here do not restore from a backup
			loadDashboard(false);
			return;
		}

		// A null id is looked up under the new-dashboard sentinel so unsaved dashboards can have
		// backups too.
		String documentId = _dashboardId != null ? _dashboardId : EMTeamDashboardsNavigationViewItem.newDashboardId;
		boolean isNew = CPStringUtility.areStringsEqual(documentId, EMTeamDashboardsNavigationViewItem.newDashboardId);
		DashboardRecoveryService.restoreBackup(this.getContextId(), documentId, new ObjectBlock()
		{
			public void invoke(Object restored)
			{
				// A null result means no backup exists; the normal load then runs instead.
				if (restored != null)
				{
					markDashboardViewAsRestored();
					// false: no layout update is triggered for a restored copy.
					dashboardReceived((DashboardDocument)restored, false);
					if (notifyRestoredDashboards)
					{
						notifyRestoredDashboard((DashboardDocument)restored);
					}
				}
				else
				{
					loadDashboard(false);
				}
			}
		});
	}

	protected void selectionCleared()
	{
		super.selectionCleared();

		// The base class clears selection state first, so the view redraws against the updated
		// selection.
		_dashboardView.updateUI();
	}

	protected void documentUnselected()
	{
		super.documentUnselected();

		_dashboardView.updateUI();
	}

	/**
	 * Reload target for the AppDashboardView built in initDashboardView.
	 */
	private void reloadDashboard()
	{
		this.reloadDashboard(true);
	}

	private void reloadDashboard(boolean updateLayout)
	{
		// The new view keeps the old view's parameters, and must exist before loadDashboard sets a
		// document on it.
		initDashboardView(_dashboardView.getViewParameters());
		loadDashboard(updateLayout);
	}

//Region Restore data

	private void markDashboardViewAsRestored ()
	{
		_dashboardView.setIsRestoredDashboard(true);
	}

	/**
	 * Existing dashboards fetch the stored copy first so the dialog can compare dates; if that
	 * fetch fails, or the dashboard is new, the dialog is shown with no stored copy.
	 */
	private void notifyRestoredDashboard (final DashboardDocument restoredDashboard)
	{
		class NotifyRestoredDashboardState
		{
			public DashboardDocument restoredDashboard;
		}

		final NotifyRestoredDashboardState state = new NotifyRestoredDashboardState();

		state.restoredDashboard = restoredDashboard;
		if (!this.isNewDashboard())
		{
			this.getManager().refreshDocument(_dashboardId, new ObjectBlock()
				{
					public void invoke(Object param1)
					{
						notifyRestoredDashboardWithCurrent(state.restoredDashboard, (DashboardDocument)param1);
					}
				}, new ExecutionBlock()
				{
					public void invoke()
					{
						notifyRestoredDashboardWithCurrent(state.restoredDashboard, null);
					}
				});
		}
		else
		{
			this.notifyRestoredDashboardWithCurrent(state.restoredDashboard, null);
		}
	}

	/**
	 * Callers pass the restored backup first and the freshly fetched copy (or null) second. The
	 * first argument's date and path fill the message; the second argument's date and author add a
	 * note only when strictly later, and it is the document opened if the user discards.
	 */
	private void notifyRestoredDashboardWithCurrent (final DashboardDocument currentDashboard, final DashboardDocument restoredDashboard)
	{
		class NotifyRestoredDashboardWithCurrentState
		{
			public DashboardDocument currentDashboard;
		}

		final NotifyRestoredDashboardWithCurrentState state = new NotifyRestoredDashboardWithCurrentState();

		state.currentDashboard = restoredDashboard;
		String lastModifiedMessage = null;

		CPDateTime lastModifiedDate = currentDashboard.getLastModifiedDate();

		if (state.currentDashboard != null && lastModifiedDate != null)
		{
			CPDateTime serverLastModified = state.currentDashboard.getLastModifiedDate();
			EMMember serverLastModifiedBy = state.currentDashboard.getLastModifiedBy();
			// Compared in whole seconds; equal times add no note.
			if (serverLastModified != null && serverLastModified.getTimeInSeconds() > lastModifiedDate.getTimeInSeconds())
			{
				// The author is matched against the signed-in user id to pick between the "you
				// modified" and "someone modified" texts; an unknown author takes the second text
				// with a null name.
				if (serverLastModifiedBy != null && CPStringUtility.areStringsEqual(serverLastModifiedBy.getIdentifier(), EMUserFileManager.userId(this.getContextId())))
				{
					lastModifiedMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardRestoreYouModifiedLater), "%1", serverLastModified.getSimpleDateString());
				}
				else
				{
					String serverLastModifiedName = serverLastModifiedBy != null ? serverLastModifiedBy.getName() : null;
					lastModifiedMessage = NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardRestoredModifiedLater), "%1", serverLastModifiedName), "%2", serverLastModified.getSimpleDateString());
				}
			}
		}

		// Without a backup date the shorter message is used; the dated one replaces it otherwise.
		String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardRestoredMessageNoDate), "%1", currentDashboard.getRevealFilePath());
		if (lastModifiedDate != null)
		{
			message = NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardRestoredMessage), "%1", currentDashboard.getRevealFilePath()), "%2", lastModifiedDate.getSimpleDateString());
		}

		if (lastModifiedMessage != null)
		{
			message += "\n" + lastModifiedMessage;
		}

		// Continue editing keeps the restored document as it is; discard drops the backup and
		// opens the stored copy.
		CPPopupManager.ask(EMUtility.rootView(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardRestoredTitle), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardRestoredContinueEditing), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), this.getCurrentTheme().getAccentColor().getNative(), null,
			new ObjectBlock ()
			{
				public void invoke(Object param1)
				{
					// do nothing and we will keep the restored document
				}
			},
			new ObjectBlock ()
			{
				public void invoke(Object param1)
				{
					discardBackupAndNavigateToLatest(state.currentDashboard);
				}
			});
	}

	private boolean isNewDashboard()
	{
		// Null and the new-dashboard sentinel both count as never saved.
		return _dashboardId == null || _dashboardId.equals(EMTeamDashboardsNavigationViewItem.newDashboardId);
	}

	private void discardBackupAndNavigateToLatest (DashboardDocument newestDashboard)
	{
		// Unsaved dashboards have no stored copy to fall back to, so nothing changes.
		if (this.isNewDashboard())
		{
			return;
		}

		if (_dashboardView != null)
		{
			_dashboardView.discardBackupToOpenLatest ();
		}
		// With no fetched copy, it loads again from storage with a layout update.
		if (newestDashboard == null)
		{
			this.loadDashboard(true);
			return;
		}
		dashboardReceived(newestDashboard, true);
	}

//EndRegion

	private void loadDashboard(boolean updateLayout)
	{
		// New dashboards are built locally and never requested.
		if (this.isNewDashboard())
		{
			setNewDashboardDocument();
			return;
		}

		this.requestDashboard(this, updateLayout);
	}

	/**
	 * Progress is shown on relativeView and hidden on both success and failure; failure leaves the
	 * current document unchanged. refresh picks refreshDocument over requestDocument and is also
	 * passed on as the layout-update flag.
	 */
	private void requestDashboard (CPViewBase relativeView, final boolean refresh)
	{
		class RequestDashboardState
		{
			public ExecutionBlock errorBlock;
			public boolean refresh;
			public CPViewBase relativeView;
		}

		final RequestDashboardState state = new RequestDashboardState();

		state.relativeView = relativeView;
		state.refresh = refresh;

		ProgressHelper.showProgress(state.relativeView);

		ObjectBlock documentBlock = new ObjectBlock()
			{
				public void invoke(Object param1)
				{
					ProgressHelper.hideProgress(state.relativeView, false);
					if (param1 instanceof WidgetDocument)
					{
						widgetDocReceived((WidgetDocument)param1, state.refresh);
					}
					else
					{
						dashboardReceived((DashboardDocument)param1, state.refresh);
					}
				}
			};

		state.errorBlock = new ExecutionBlock()
			{
				public void invoke()
				{
					ProgressHelper.hideProgress(state.relativeView, false);
				}
			};

		if (state.refresh)
		{
			this.getManager().refreshDocument(_dashboardId, documentBlock, state.errorBlock);
		}
		else
		{
			this.getManager().requestDocument(_dashboardId, documentBlock, new StringObjectBlock()
				{
					public void invoke(String param1, Object param2)
					{
						state.errorBlock.invoke();
					}
				});
		}
	}

	private void setNewDashboardDocument()
	{
		// Carries the sentinel id, so later checks still treat it as unsaved; no layout update is
		// requested.
		DashboardDocument newDashboardDocument = new DashboardDocument(this.getContextId());
		newDashboardDocument.setIdentifier(EMTeamDashboardsNavigationViewItem.newDashboardId);
		newDashboardDocument.setUseAutoLayout(true);
		newDashboardDocument.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newDashboard));
		newDashboardDocument.setThemeId(DashboardThemeManager.defaultThemeId);
		newDashboardDocument.setCreatedWith(DashboardView.getSavedWith(this.getContextId()));

		this.setDashboardDocument(newDashboardDocument, false);
	}
	/**
	 * Stores the id on the hosted view and returns the same value.
	 */
	public String setPopupId(String param1)
	{
		_dashboardView.setPopupId(param1);

		return param1;
	}
	public String getPopupId()
	{
		return _dashboardView.getPopupId();
	}
	public void popupFinishedShowing()
	{
		_dashboardView.popupFinishedShowing();
	}
	public void popupClosing()
	{
		_dashboardView.popupClosing();
	}
	public void cleanupAfterPopupCloses()
	{
		_dashboardView.cleanupAfterPopupCloses();
	}
	public boolean hasChanges()
	{
		// False after unload, when the view is gone.
		return _dashboardView != null && _dashboardView.hasChanges();
	}

	/**
	 * Only the local backup is removed here.
	 */
	public void userChoseToDiscardChanges ()
	{
		_dashboardView.discardBackup();
	}

	/**
	 * The error block is not passed on; the result is the hosted view's.
	 */
	public boolean saveChanges (ExecutionBlock beginSaveCallback, CloudErrorBlock errorBlock)
	{
		return _dashboardView.saveChanges(beginSaveCallback);
	}

	private String _regKey;
	private String _refId;
	private String _closingKey;

	private RevealFileManager getManager ()
	{
		return RevealFileManager.manager(this.getContextId());
	}

	/**
	 * Adds the document reference on first delivery if the constructor couldn't. A reload of the
	 * archive suppresses notifications. For saved dashboards, a notification during a save with no
	 * partial update waits for the save to end; otherwise, a successful merge ends handling.
	 * Anything left (including every new dashboard) shows the externally-updated stripe.
	 */
	public void linkedDocumentReceived (LinkedDocument linkedDocument, boolean notifyChanges)
	{
		if (_refId == null)
		{
			_refId = CPStringUtility.generateUniquieID ();
			RevealFileManager.manager(this.getContextId()).addRef(_refId, linkedDocument, false);
		}

		boolean reloadingArchive = _dashboardView.ensureArchiveReload(linkedDocument);
		if (notifyChanges && !reloadingArchive)
		{
			if (!this.isNewDashboard())
			{
				// While saving, if the partial update notification has not been received yet, keep this response
				// on hold until the saving is completed.
				if (_dashboardView.getIsSaving() && RevealFileManager.manager(this.getContextId()).getPartialJsonUpdateNotification(linkedDocument) == null)
				{
					_verifyShowErrorStripeOnSaveEnd = true;
					return;
				}

				if (_verifyShowErrorStripeOnSaveEnd || this.reloadDocumentIfPossible())
				{
					return;
				}
			}

			_dashboardView.showErrorStripeWithExternallyUpdatedDashboard(true);
		}
	}

	/**
	 * Returns true when the stored document differs from the last saved one only in keys that
	 * isNonAIChangeProperty rejects. When a partial update is pending, the stored document is
	 * rebuilt by applying it to a clone of the last saved one. On a match, the dashboard AI, each
	 * widget's visualization AI and the certification flags are copied into the open dashboard, so
	 * the user keeps their edits without a stripe.
	 */
	private boolean reloadDocumentIfPossible ()
	{
		LinkedDocument linkedDocument = RevealFileManager.manager(this.getContextId()).resolveDocumentById(_dashboardId);
		DashboardDocument lastSaved = _dashboardView.getEMLastSavedDashboard();
		CPJSONObject revisionJson = RevealFileManager.manager(this.getContextId()).getPartialJsonUpdateNotification(linkedDocument);
		if (revisionJson != null)
		{
			linkedDocument = (DashboardDocument)lastSaved.clone();
			((DashboardDocument)linkedDocument).updatePartial(revisionJson);

		}

		Map<String, Object> oldJSON = CPJSONObject.createFromString(linkedDocument.convertToString()).getJSONObject();
		Map<String, Object> nextJSON = CPJSONObject.createFromString(lastSaved.convertToString()).getJSONObject();

		if (ArrayUtility.compareObjects(oldJSON, nextJSON, new CancellableObjectStringObjectBlock ()
			{
				public boolean invoke(Object param1, String param2, Object param3)
				{
					return isNonAIChangeProperty(param2, param1, param3);
				}
			}))
		{
			DashboardDocument newestDocument = _dashboardView.getEMLastSavedDashboard();
			// Copied only when the AI JSON differs; a null AI on the stored side clears it on the
			// open dashboard.
			Map<String, Object> oldAI = ((DashboardDocument)linkedDocument).getAI() != null ? ((DashboardDocument)linkedDocument).getAI().getJSONObject() : null;
			Map<String, Object> nextAI = newestDocument.getAI() != null ?newestDocument.getAI().getJSONObject() : null;

			if (!ArrayUtility.compareObjects(oldAI, nextAI))
			{
				_dashboardView.getEMDashboard().setAI(((DashboardDocument)linkedDocument).getAI() != null ? (AIDescriptionInfo)((DashboardDocument)linkedDocument).getAI().cloneObject(false) : null);
			}

			ArrayList<Object> newestWidgetsJson = (ArrayList<Object>)nextJSON.get(DashboardDocument.widgetCollectionPropertyName);
			ArrayList<Object> oldestWidgetsJson = (ArrayList<Object>)oldJSON.get(DashboardDocument.widgetCollectionPropertyName);
			// Widgets are paired by position across the two JSON lists, then the target widget is
			// found by id in the open dashboard; a missing widget is skipped.
			for (int i = 0; i < ((DashboardDocument)linkedDocument).getWidgets().size(); i++)
			{
				CPJSONObject newestWidget = new CPJSONObject((HashMap)newestWidgetsJson.get(i));
				CPJSONObject oldestWidget = new CPJSONObject((HashMap)oldestWidgetsJson.get(i));

				Map<String, Object> newestWidgetAI = newestWidget.resolveJSONForKey("AI").getJSONObject();
				Map<String, Object> oldestWidgetAI = oldestWidget.resolveJSONForKey("AI").getJSONObject();

				if (!ArrayUtility.compareObjects(oldestWidgetAI, newestWidgetAI))
				{
					Widget oldWidget = ((DashboardDocument)linkedDocument).resolveWidget(i);
					Widget newWidget = _dashboardView.getEMDashboard().resolveWidgetById(oldWidget.getId());
					if (newWidget != null && oldWidget != null)
					{
						newWidget.setVisualizationAI((VisualizationAI)CloneUtils.cloneObject(oldWidget.getVisualizationAI()));
					}
				}

			}

			_dashboardView.internalSetDashboardCertification(((DashboardDocument)linkedDocument).getCertification(), ((DashboardDocument)linkedDocument).getIsAIDisabled());
			return true;
		}

		return false;
	}
	/**
	 * A save still running or failing just clears the pending flag; a clean save refreshes the
	 * stored copy and merges it. The stripe is shown if the merge fails or the refresh errors, and
	 * the flag is cleared either way.
	 */
	private void onDashboardSaveEnded (boolean saveInProgress, boolean hasErrors)
	{
		if (_verifyShowErrorStripeOnSaveEnd)
		{
			if (saveInProgress || hasErrors)
			{
				_verifyShowErrorStripeOnSaveEnd = false;
			}
			else
			{
				this.getManager().refreshDocument(_dashboardId, new ObjectBlock()
					{
						public void invoke(Object param1)
						{
							_verifyShowErrorStripeOnSaveEnd = false;
							if (!reloadDocumentIfPossible())
							{
								_dashboardView.showErrorStripeWithExternallyUpdatedDashboard(true);
							}
						}
					}, new ExecutionBlock()
					{
						public void invoke()
						{
							_verifyShowErrorStripeOnSaveEnd = false;
							_dashboardView.showErrorStripeWithExternallyUpdatedDashboard(true);
						}
					});
			}
		}
	}

	/**
	 * Per-key block for the JSON comparison: it returns false for AI, timestamp, last-modified,
	 * catalog, default-name, deleted, file-id, org and share keys. The reveal-file-id and
	 * global-filter collections return false only when equal, with a missing key treated as an
	 * empty list, e.g. absent vs [] gives false. Every other key returns true.
	 */
	private boolean isNonAIChangeProperty (String key, Object oldJson, Object newestJson)
	{
		if (CPStringUtility.areStringsEqual(key, "AI"))
		{
			return false;
		}
		if (CPStringUtility.areStringsEqual(key, "_ts"))
		{
			return false;
		}
		if (CPStringUtility.areStringsEqual(key, RevealFile.lastModifiedDateKey))
		{
			return false;
		}

		if (CPStringUtility.areStringsEqual(key, DocumentLink.revealFileIdCollectionKey) || CPStringUtility.areStringsEqual(key, DashboardDocument.globalFilterCollectionPropertyName))
		{
			HashMap<String, Object> oldObj = (HashMap<String, Object>)oldJson;
			HashMap<String, Object> newestObj = (HashMap<String, Object>)newestJson;

			Object oldCollection = NativeJSONUtility.containsKey(oldObj, key) ? oldObj.get(key) : new ArrayList<Object>();
			Object newestCollection = NativeJSONUtility.containsKey(newestObj, key) ? newestObj.get(key) : new ArrayList<Object>();

			if (ArrayUtility.compareObjects(oldCollection, newestCollection))
			{
				return false;
			}
		}

		if (CPStringUtility.areStringsEqual(key, DocumentLink.revealDataCatalogItemCollectionKey))
		{
			return false;
		}

		if (CPStringUtility.areStringsEqual(key, DocumentLink.defaultNameKey))
		{
			return false;
		}
		if (ActivityTrackingBackingStore.isADeletedProperty(key))
		{
			return false;
		}

		if (CPStringUtility.areStringsEqual(key, DocumentLink.fileIdsCollectionKey))
		{
			return false;
		}

		if (CPStringUtility.areStringsEqual(key, LinkedDocument.orgsKey))
		{
			return false;
		}
		if (CPStringUtility.areStringsEqual(key, LinkedDocument.sharesKey))
		{
			return false;
		}

		return true;
	}

	public void linkedDocumentRemoved(String identifier)
	{
		// No stripe when the document is open in its own window.
		if (!EMWindowManager.isInOpenDocWindowForDoc(this.getContextId(), identifier))
		{
			_dashboardView.showErrorStripeForRemovedDashboard();
		}
	}
	public void linkedDocumentRequestFailed(String errorMessage, CloudError error)
	{
	}

	/**
	 * Works on a clone, so processing and later edits change the copy and not the document passed
	 * in.
	 */
	private void dashboardReceived (DashboardDocument dashboardDocument, final boolean updateLayout)
	{
		class DashboardReceivedState
		{
			public boolean updateLayout;
		}

		final DashboardReceivedState state = new DashboardReceivedState();

		state.updateLayout = updateLayout;
		final DashboardDocument copyDashboard = (DashboardDocument)dashboardDocument.cloneDashboard();
		WidgetDocumentSupport.processExternalWidgets(copyDashboard, false, new ObjectBlock ()
			{
				public void invoke (Object dash)
				{
					processDataSources ((DashboardDocument)dash, state.updateLayout);
				}
			});
	}

	private void processDataSources (final DashboardDocument dashboard, final boolean updateLayout)
	{
		class ProcessDataSourcesState
		{
			public DashboardDocument dashboard;
			public boolean updateLayout;
		}

		final ProcessDataSourcesState state = new ProcessDataSourcesState();

		state.dashboard = dashboard;
		state.updateLayout = updateLayout;

		// If data-source processing fails, the unprocessed dashboard is still shown rather than
		// leaving the view empty.
		RevealDataCatalogItemManager.manager(this.getContextId()).processDashboardDataSources(state.dashboard, new ObjectBlock ()
			{
				public void invoke (Object param1)
				{
					DashboardNavigationView.this.setDashboardDocument ((DashboardDocument)param1, state.updateLayout);
				}
			}, new CloudErrorBlock ()
			{
				public void invoke (final CloudError param1)
				{
					DashboardNavigationView.this.setDashboardDocument (state.dashboard, state.updateLayout);
				}
			});
	}

	private void widgetDocReceived (WidgetDocument widgetDoc, final boolean updateLayout)
	{
		class WidgetDocReceivedState
		{
			public WidgetDocument widgetDocCopy;
			public boolean updateLayout;
		}

		final WidgetDocReceivedState state = new WidgetDocReceivedState();

		state.updateLayout = updateLayout;
		// Cloned for the same reason as dashboardReceived; on failure the unprocessed copy is
		// shown.
		state.widgetDocCopy = widgetDoc.cloneWidget();
		//Register the data sources (if any)
		RevealDataCatalogItemManager.manager(this.getContextId()).processRevealFileDataSources(state.widgetDocCopy, new ObjectBlock ()
			{
				public void invoke (Object param1)
				{
					DashboardNavigationView.this.setWidgetDocument((WidgetDocument)param1, state.updateLayout);
				}
			}, new CloudErrorBlock ()
			{
				public void invoke (final CloudError param1)
				{
					DashboardNavigationView.this.setWidgetDocument(state.widgetDocCopy, state.updateLayout);
				}
			});
	}

	private void setWidgetDocument (WidgetDocument widgetDoc, boolean updateLayout)
	{
		DashboardDocument dashboardDoc = widgetDoc.resolveDummyDashboard();
		this.setDashboardDocument(dashboardDoc, updateLayout);
	}
	private void setDashboardDocument (DashboardDocument dashboardDoc, boolean updateLayout)
	{
		// Null after unload, so late asynchronous results are dropped; updateLayout forces a
		// re-measure.
		if (_dashboardView != null)
		{
			_dashboardView.setDashboardDocument(dashboardDoc);
			if (updateLayout)
			{
				this.triggerSizeChanged();
			}
		}
	}

	public void unload ()
	{
		// Releases what the constructor registered; _refId is cleared so a second unload doesn't
		// remove the reference twice.
		super.unload ();

		if (_dashboardView != null)
		{
			_dashboardView.unload();
			_dashboardView = null;
		}

		if (_regKey != null)
		{
			this.getManager().unregisterGenericCallback(_regKey, _dashboardId);
		}

		if (_closingKey != null)
		{
			CPWindowClosingManager.unregisterClosingAppListener(this.getContextId(), _closingKey);
		}

		if (_refId != null)
		{
			RevealFileManager.manager(this.getContextId()).removeReference(_refId, _dashboardId);
			_refId = null;
		}
	}

	public void sizeChanged (int frameWidth, int frameHeight)
	{
		super.sizeChanged(frameWidth, frameHeight);

		// The dashboard view always fills the whole frame.
		this.measureView(_dashboardView, 0, 0, frameWidth, frameHeight, 1);
	}
	public void setUrl (String url)
	{
		_currentUrl = url;
	}

	/**
	 * Maps the item's view parameters onto the layout. When editing is allowed and requested, the
	 * maximized state is left alone apart from minimizing, and the edited widget or edit mode is
	 * restored. Otherwise a differing maximized id is looked up: e.g. params say "w2" and nothing
	 * is maximized, so "w2" found at index 1 gives maximizeWidgetAtIndex(1); an empty or unknown
	 * id minimizes.
	 */
	protected void itemUpdated ()
	{
		// Sync the maximized and editing state with the item's view parameters
		if (_dashboardView != null && !_isUpdatingUrl)
		{
			DashboardViewParameters newParams = ((DashboardNavigationViewItem)this.getItem()).getViewParameters();
			DashboardLayoutView dashboardLayoutView = _dashboardView.getDashboardLayoutView();
			IDashboardDocument dashboardDoc = dashboardLayoutView.getDashboardDocument();

			if (dashboardDoc != null)
			{
				String oldMaximizedwidgetId = newParams != null ? newParams.maximizedWidgetId : null;

				int maximizeIndex = dashboardLayoutView.getMaximizedWidgetIndex();
				String newMaximizedWidgetId = null;
				if (maximizeIndex > -1)
				{
					newMaximizedWidgetId = ((Widget)dashboardDoc.getWidgets().get(maximizeIndex)).getId();
				}

				if (newParams != null && dashboardLayoutView.canEdit() && newParams.isEditting)
				{
					// Makes the ids equal so the maximize block below is skipped while editing.
					newMaximizedWidgetId = oldMaximizedwidgetId;
					if (dashboardLayoutView.getMaximizedWidgetIndex() >= 0)
					{
						dashboardLayoutView.minimize(false);
					}

					if (!CPStringUtility.isNullOrEmpty(newParams.edittingWidgetId))
					{
						Widget widget = dashboardLayoutView.getWidgetById(newParams.edittingWidgetId);
						if (widget != null)
						{
							dashboardLayoutView.restoreEditingWidget(widget);
						}
					}
					else if (!dashboardLayoutView.getIsEditing())
					{
						dashboardLayoutView.setIsEditing(true);
					}
				}

				if (!CPStringUtility.areStringsEqual(newMaximizedWidgetId, oldMaximizedwidgetId))
				{
					int index = -1;
					if (!CPStringUtility.isNullOrEmpty(oldMaximizedwidgetId))
					{
						for (int i = 0; i < dashboardDoc.getWidgets().size(); i++)
						{
							Widget currentWidget = (Widget)dashboardDoc.getWidgets().get(i);
							if (CPStringUtility.areStringsEqual(currentWidget.getId(), oldMaximizedwidgetId))
							{
								index = i;
								break;
							}
						}
					}
					if (index < 0)
					{
						dashboardLayoutView.minimize(false);
					}
					else
					{
						dashboardLayoutView.maximizeWidgetAtIndex(index);
					}
				}
			}
		}
		// Runs in every case, including while the URL is being updated.
		super.itemUpdated();
	}
	public boolean getIsUpdatingUrl()
	{
		return _isUpdatingUrl;
	}
	/**
	 * Restores the prior value instead of false so nested calls keep the outer guard.
	 */
	public void updateUrl()
	{
		boolean isUpdatingUrl = _isUpdatingUrl;
		_isUpdatingUrl = true;
		this.updateUrlImpl();
		_isUpdatingUrl = isUpdatingUrl;
	}

	/**
	 * The navigator unloads the item before its view goes away.
	 */
	private boolean getIsRemovingItem()
	{
		return this.getItem() != null && this.getItem().getIsUnloaded();
	}

	/**
	 * Rebuilds the path from the live maximize and edit state, skipping unloaded views, items
	 * being removed and views still applying parameters.
	 */
	private void updateUrlImpl() 
	{
		if (!this.getIsUnloaded() && !this.getIsRemovingItem())
		{
			DashboardViewParameters oldParams = _dashboardView.getViewParameters();
			String oldWorkspaceId = oldParams != null ? oldParams.workspaceId : null;
			DashboardDocument doc = _dashboardView.getDashboardLayoutView().getDashboardDocument();
			boolean isLink = RVNavigationHelper.isLinkedDashboardPath(_currentUrl);
			if (!_dashboardView.isApplyingParameters())
			{
				int maximizedWidgetIndex = _dashboardView.getDashboardLayoutView().getMaximizedWidgetIndex();
				DashboardViewParameters newParams = DashboardViewParameters.createParams(oldWorkspaceId, doc, maximizedWidgetIndex > -1 ? ((Widget)doc.getWidgets().get(maximizedWidgetIndex)).getId() : null, _dashboardView.getDashboardLayoutView().getIsEditing(), oldParams != null ? oldParams.invokeCheckSharedAccess : false, null);
				String editingWidgetId = _dashboardView.getDashboardLayoutView().getEditingWidgetId();
				// An open widget editor records its id and drops the data source id from the path.
				if (editingWidgetId != null)
				{
					newParams.edittingWidgetId = editingWidgetId;
					newParams.datasourceId = null;
				}

				String newPath = isLink ? RVNavigationHelper.createDashboardLinkPathFromId(_dashboardId, newParams) : RVNavigationHelper.createDashboardPathFromId(_dashboardId, newParams);
				// A current URL carrying the dashboard-file prefix keeps that prefix on the new
				// path.
				if (_currentUrl != null && NativeStringUtility.startsWith(_currentUrl, DocumentLink.documentTypeDashboardFile + EMManager.docSep))
				{
					newPath = EMManager.buildPathPart(DocumentLink.documentTypeDashboardFile, newPath);
				}
				if (_currentUrl != null && !newPath.equals(_currentUrl))
				{
					ArrayList<String> navParts = CPNavigatorManager.manager(this.getContextId()).currentPathParts();
					String currentPathPart = _currentUrl;
					String mustMatch = _dashboardId != null ? _dashboardId : EMTeamDashboardsNavigationViewItem.newDashboardId;

					// Searches from the newest part for the one holding this dashboard's id, so
					// the latest match is replaced; with no match the stored URL itself is popped
					// to.
					for (int i = navParts.size() - 1; i >= 0; i--)
					{
						String part = navParts.get(i);
						if (NativeStringUtility.contains(part, mustMatch))
						{
							currentPathPart = part;
							break;
						}
					}

					CPNavigatorManager.manager(this.getContextId()).popToPath(currentPathPart, true, false, false);
					String actualPart = EMManager.resolveActualPart(currentPathPart);
					// The resolved part is popped to as well when it differs from the matched one,
					// before the new path is pushed.
					if (!actualPart.equals(currentPathPart))
					{
						CPNavigatorManager.manager(this.getContextId()).popToPath(actualPart, true, false, false);
					}
					CPNavigatorManager.manager(this.getContextId()).pushPathPart(newPath, true, true);
					_currentUrl = newPath;
				}
			}
		}
	}
	/**
	 * The external sign-in flag is consumed on read, so only the one close during sign-in skips
	 * the prompt.
	 */
	public boolean shouldApplicationAskToClose()
	{
		boolean isSigningIn = false;
		if (CPMemoryStateManager.manager(this.getContextId()).containsKey("ExternalSigInInProcess"))
		{
			isSigningIn = CPMemoryStateManager.manager(this.getContextId()).getBoolValue("ExternalSigInInProcess");
			CPMemoryStateManager.manager(this.getContextId()).remove("ExternalSigInInProcess");
		}

		return !isSigningIn && this.hasChanges();
	}

	/**
	 * The local backup is dropped when the app closes.
	 */
	public void applicationIsClosing()
	{
		if (_dashboardView != null)
		{
			_dashboardView.discardBackup();
		}
	}
}
