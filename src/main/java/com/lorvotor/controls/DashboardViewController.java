/*
 * Runs one dashboard screen. It gets the dashboard document from the constructor, from a recovery
 * backup, or from a file-manager notification. It validates the document, can pass it through
 * catalog data source processing, and gives it to a DashboardView that it creates and lays out
 * below optional demo and screenshot headers. The controller is the view's delegate for saving,
 * save-as, discarding, exporting and adding widgets. It keeps the navigation URL in step with the
 * view's state through updateUrl and applyParamsOnView, which the _applyingParams and
 * _settingInitialParams flags keep from calling each other. It watches the dashboard file and the
 * catalog data sources it references, and shows refresh stripes that turn Save into save-as until
 * the user reloads. viewDidLoad must run before a dashboard arrives, since gotDashboard and the
 * stripes use dashboardView; unload releases the listeners registered here.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements several delegate interfaces, so this one object receives view and navigation
 * callbacks, file and catalog notifications, linked-document events, popup events and the
 * application closing event.
 */
public class DashboardViewController extends RPViewControllerBase implements DashboardViewDelegate, DashboardViewNavigationDelegate, EMRevealFileDelegate, LinkedDocumentDelegate, EMApplicationClosingDelegate, CPPopupViewDelegate, RevealDataCatalogItemDelegate
{
	/**
	 * Separator inside a navigator action string between a datasource id and a subsite id; an
	 * action "ds1&subsite~s2" is split by applyParamsOnView into datasource "ds1" and subsite
	 * "s2".
	 */
	public static String subsiteActionKey = "&subsite~";

	String _workspaceId;
	/**
	 * Folder path of the dashboard; getRepoId uses its last element as the repository id when no
	 * parent link is known, and save-as receives the whole list.
	 */
	ArrayList _fullPath;
	String _dashboardId;

	protected DashboardDocument _dashboard;

	/**
	 * Maps each referenced catalog item id to the unique identifier of its existing provider at
	 * registration time; isCatalogItemChanged compares against it to detect a changed connection.
	 */
	HashMap _catalogReferences;

	/**
	 * True while an add-widget popup is open and nothing has been selected; addWidgetPopupClosed
	 * then may close all popups for an empty dashboard.
	 */
	private boolean _allowCancelNewDashboard;

	/**
	 * A non-null callback means the screen was opened to export an image, which hides the menu and
	 * other editing elements.
	 */
	private ObjectBlock _launchExportImageOnStartUpCallback;
	/**
	 * Registration key from the file manager, passed back in unload to stop notifications for
	 * _dashboardId.
	 */
	String _listenerGuid;
	private String _popupId;
	/**
	 * Remembers that a restored backup arrived before dashboardView existed; createDashboardView
	 * copies it onto the new view.
	 */
	boolean _dashRestored;
	/**
	 * Key from the application-closing registration made in the constructor, released in unload.
	 */
	String _appRegId;
	/**
	 * Set for a sample file opened outside the samples team; applyParamsOnView turns this into
	 * forced save-as, and canDashboardViewEditDashboard allows editing.
	 */
	boolean _isSample;
	EMDemoHeaderView _demoHeader;
	/**
	 * Navigation path last reported for this dashboard; updateUrl compares against it and
	 * closeDashboardView pops to it.
	 */
	String _currentURL;
	protected EMPrimaryNavigationViewItem _navItem;
	protected DashboardViewParameters _dashParams;
	/**
	 * True only during the first applyParamsOnView inside prepareDashboardData, so updateUrl does
	 * not push a path while the screen is being set up.
	 */
	boolean _settingInitialParams;

	protected DashboardView dashboardView;
	protected boolean _hasInitDashboardLoaded = false;
	/**
	 * discardChanges also restores from this snapshot when no restored backup is pending.
	 */
	protected DashboardDocument _lastSavedDashboard; //Used to compare and track saves in Google analytics
	/**
	 * Set once the dashboard is on the view; getElementsReadyToRegister reports it to the focus
	 * handling.
	 */
	boolean _elementsReadyForRegistration;
	String _dataSourceId;
	boolean _isInExportMode;
	/**
	 * Export payload received from the view, reused each time the annotations dialog is reopened.
	 */
	RPExportDashboardObject _exportDashboardData;
	String _exportPopupId;
	EMScreenshotHeaderView _screenshotHeader;
	/**
	 * Shared by the screenshot callback and the progress timer, so whichever finishes first
	 * handles the result and the other does nothing.
	 */
	boolean _screenshotActionCompleted;
	boolean _teamLoaded = false;
	/**
	 * Slide index reported back by the export dialog; the next dialog opens at it.
	 */
	int _lastSelectedExportSlide = 0;
	/**
	 * UTC seconds at the start of the last save; zero means nothing was saved in this session,
	 * which ignoreModifiedEvent treats as "do not ignore".
	 */
	long _lastSavedTimeInSeconds;
	/**
	 * _isSaving keeps the progress indicator up when a file notification arrives during a save;
	 * _addingWidgetFromFile stops addWidgetFromfile from running twice while its popup is open.
	 */
	boolean _isSaving = false, _addingWidgetFromFile;
	protected boolean _isClosing;
	/**
	 * When true, every Save takes the save-as route; the change and removal stripes set it, and
	 * refreshing clears it.
	 */
	boolean _replaceSaveWithSaveAs;
	/**
	 * Document that reloadDashboard loads into a fresh view.
	 */
	DashboardDocument _externallyModifiedDashboard;
	/**
	 * Key of the workspace callback registered in popupFinishedShowing and released in unload.
	 */
	String _teamRegKey;
	/**
	 * One two-element list per catalog item: index 0 is the catalog id and index 1 is the listener
	 * id returned on registration.
	 */
	ArrayList _dsListenerGuids;
	/**
	 * True while applyParamsOnView runs, so updateUrl and dashboardChildNavPathChanged do not
	 * start another update from inside it.
	 */
	boolean _applyingParams;
	/**
	 * Id of the open add-widget popup, or null when none is open; it gates new add-widget flows.
	 */
	String _addWidgetPopupId;
	/**
	 * Subsite id parsed from the navigator action, cleared on a provider error and when the
	 * add-widget popup closes.
	 */
	String _subsiteId;
	RVDataSourceExplorer _explorer;

	/**
	 * Only stores its arguments; the dashboard may be null here and is then fetched in
	 * validateDashboardPresentation. Registering the close listener right away lets
	 * shouldApplicationAskToClose be consulted for the whole life of the controller.
	 */
	public DashboardViewController(String workspaceId, ArrayList fullPath, String dashboardId, DashboardDocument dashboard, DashboardViewParameters dashParams, EMPrimaryNavigationViewItem navItem)
	{
		_workspaceId = workspaceId;
		_fullPath = fullPath;
		_dashboardId = dashboardId;
		_dashboard = dashboard;
		_dashParams = dashParams;

		// Without a nav item there is no URL syncing: addWidgetTriggered opens the picker directly
		// and closeDashboardView skips popping the path.
		if (navItem != null)
			updateNavItem(navItem);

		_appRegId = EMApplicationManager.registerCloseAppListener(this);
	}

	/**
	 * Stores the nav item and subscribes to its child path changes, which drive
	 * dashboardChildNavPathChanged; unload unregisters this subscription.
	 */
	public void updateNavItem(EMPrimaryNavigationViewItem navItem)
	{
		_navItem = navItem;

		_navItem.registerForChildPathChange(new StringBlock() {

			@Override
			public void invoke(String arg)
			{
				dashboardChildNavPathChanged(arg);
			}
		});
	}

	/**
	 * Creates a new view and sets its restore flag and both delegates before adding it to the
	 * controller's view; reloadDashboard calls it again to replace the view.
	 */
	private void createDashboardView()
	{
		dashboardView = new DashboardView();
		dashboardView.isRestoredDashboard = _dashRestored;
		dashboardView.delegate = this;
		dashboardView.navigationDelegate = this;

		getView().addView(dashboardView);
	}

	/**
	 * Chooses how the document is obtained: a new dashboard goes through the recovery backup, a
	 * document given to the constructor is shown at once, and otherwise the file manager is asked
	 * to notify when the file arrives.
	 */
	protected void validateDashboardPresentation()
	{
		if (_dashboardId.equals(RPTeamDashboardsNavigationViewItem.newDashboardId))
		{
			// For a new dashboard a null backup result produces a blank document in
			// newDashboardReady.
			DashboardRecoveryService.restoreBackup(_dashboardId, new ObjectBlock()
			{
				@Override
				public void invoke(Object dashboardObj)
				{
					newDashboardReady(dashboardObj);
				}
			});
		}
		else if (_dashboard != null)
		{
			presentDashboard();
		}
		else
		{
			registerForDashboardLoad();
		}
	}

	/**
	 * A null object means there was no backup, so a blank auto-layout document with the localized
	 * default title and default theme is built; otherwise the restored backup is used and flagged
	 * as restored, on the view if it exists or in _dashRestored until it does.
	 */
	private void newDashboardReady(Object obj)
	{
		DashboardDocument dashboard = null;
		if (obj == null)
		{
			dashboard = new DashboardDocument();
			dashboard.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newDashboard));
			dashboard.setUseAutoLayout(true);
			dashboard.setThemeId(DashboardThemeManager.defaultThemeId);
			dashboard.setCreatedWith(DashboardView.getSavedWith());
		}
		else
		{
			dashboard = (DashboardDocument)obj;
			if (dashboardView != null)
				dashboardView.isRestoredDashboard = true;
			else
				_dashRestored = true;
		}

		dashboardReceived(dashboard);
	}

	/**
	 * Only the key returned by registerForNotifications is kept, and unload passes it back when
	 * unregistering.
	 */
	void registerForDashboardLoad()
	{
		_listenerGuid = NativeStringUtility.generateUID();
		_listenerGuid = EMRevealFileManager.registerForNotifications(_dashboardId, this);
	}

	/**
	 * Shows the document the constructor received.
	 */
	void presentDashboard()
	{
		hideProgress();
		dashboardReceived(_dashboard);
	}

	/**
	 * Holder that lets the anonymous backup callback below reach the received file.
	 */
	class RevealFileReceivedCapture
	{
		EMRevealFile file;
	}

	/**
	 * First arrival with no document loaded checks for a backup and picks the newer copy in
	 * dashboardReady; a later update that is newer than the loaded document and not caused by our
	 * own save shows the "edited elsewhere" stripe.
	 */
	public void revealFileReceived(EMRevealFile file, boolean updated)
	{
		RevealFileReceivedCapture cap = new RevealFileReceivedCapture();
		cap.file = file;

		// During a save the progress stays on screen; the save callbacks hide it.
		if (!_isSaving)
			hideProgress();

		// A sample counts as one only when viewed outside the samples team.
		_isSample = cap.file.isSample() && !EMRevealFile.isSamplesTeam(_workspaceId);

		if (_dashboard == null)
		{
			DashboardRecoveryService.restoreBackup(_dashboardId, new ObjectBlock()
			{

				@Override
				public void invoke(Object dashboardObj)
				{
					dashboardReady(((DashboardDocument)cap.file), dashboardObj);
				}
			});
		}

		// For example, with our save at 1000 s and the file modified at 1005 s by the current
		// user, ignoreModifiedEvent returns true and no stripe appears; the same change by another
		// user shows the stripe.
		if (updated && _dashboard != null && cap.file.getModifiedDateInSeconds() > _dashboard.getModifiedDateInSeconds() && !ignoreModifiedEvent(cap.file))
			showErrorStripe((DashboardDocument)cap.file, true);
	}

	/**
	 * Trace with _lastSavedTimeInSeconds = 1000: a file modified at 1005 gives 5 < 10, so the
	 * result is whether the last modifier is the logged-in user; one modified at 1012 gives 12, so
	 * false. Without a save in this session nothing is ignored.
	 */
	private boolean ignoreModifiedEvent(EMRevealFile file)
	{
		if (_lastSavedTimeInSeconds == 0) // if we didn't save, then no
			return false;

		// if it was last modified by us, then we ignore it
		boolean lastModifiedByLoggedInUser = file.getLastModifiedBy() != null && file.getLastModifiedBy().getIdentifier().equals(EMUserFileManager.getUserId());

		// only ignore it if the modification happened shortly after our last save
		if (file.getModifiedDateInSeconds() - _lastSavedTimeInSeconds < 10)
			return lastModifiedByLoggedInUser;

		return false;
	}

	/**
	 * Reacts only to updates made after a dashboard is loaded, and only when the item's provider
	 * reference differs from the one recorded.
	 */
	public void revealDataCatalogItemReceived(RevealDataCatalogItem item, boolean updated)
	{
		if (updated && _dashboard != null && isCatalogItemChanged(item))
			showErrorStripeForDataSourceChanged(item, true);
	}

	/// <summary>
	/// Checks to see whether the reference for a catalog data source has now changed
	/// to something else (ie. the connection has been modified)
	/// </summary>
	private boolean isCatalogItemChanged(RevealDataCatalogItem item)
	{
		// An item with no recorded reference, or one that is not a data source, counts as changed,
		// so such updates show the stripe.
		if (_catalogReferences == null || !NativeDictionaryUtility.containsKey(_catalogReferences, item.getIdentifier()) || !(item instanceof RevealDataCatalogDataSource))
			return true;

		final RevealDataCatalogDataSource ds = (RevealDataCatalogDataSource)item;

			final RPExistingProvider ep = RVDataCatalogHelper.getExistingProviderFromDs(ds);
			
			// A data source whose provider can no longer be resolved also counts as changed;
			// otherwise the stored identifier is compared with the current one.
			return ep == null || !((String)_catalogReferences.get(item.getIdentifier())).equals(ep.getUniqueIdentifier());
	}

	/**
	 * Keeps the newer document for reloadDashboard. Its Refresh action asks for confirmation when
	 * there are unsaved edits, and both refresh paths clear the save-as forcing.
	 */
	private void showErrorStripe(DashboardDocument newDashboard, boolean animate)
	{
		_externallyModifiedDashboard = newDashboard;

		RPErrorStripe banner = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardEdited), NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), new ExecutionBlock()
		{
			public void invoke()
			{
				if (dashboardView.hasUnsavedChanges())
				{
					CPPopupManager.ask(dashboardView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardAskToRefresh), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
					{
						public void invoke(Object obj)
						{
							reloadDashboard();
							_replaceSaveWithSaveAs = false;
						}
					}, null);
				}
				else
				{
					reloadDashboard();
					_replaceSaveWithSaveAs = false;
				}
			}
		});

		dashboardView.addErrorStripe(banner, animate);
		// From here until a refresh, dashboardViewSaveDashboard routes Save through
		// saveAsDashboard.
		_replaceSaveWithSaveAs = true;
	}

	/**
	 * Same stripe pattern as showErrorStripe, but the message names the data source through its
	 * "%@" placeholder, and Refresh fetches the document again before reloading.
	 */
	private void showErrorStripeForDataSourceChanged(final RevealDataCatalogItem ds, boolean animate)
	{
		String str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceModifiedExternally);
		str = NativeStringUtility.replace(str, "%@", ds.getName());

		RPErrorStripe banner = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), str, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), new ExecutionBlock()
		{
			public void invoke()
			{
				if (dashboardView.hasUnsavedChanges())
				{
					CPPopupManager.ask(dashboardView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardAskToRefresh), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
					{
						public void invoke(Object obj)
						{
							reloadDashboardAfterDataSourceChange();
							_replaceSaveWithSaveAs = false;
						}
					}, null);
				}
				else
				{
					reloadDashboardAfterDataSourceChange();
					_replaceSaveWithSaveAs = false;
				}
			}
		});

		dashboardView.addErrorStripe(banner, animate);
		_replaceSaveWithSaveAs = true;
	}

	/// <summary>
	///     Returns true if the dashboard provided is missing, has been trimmed or contains an invalid data source.
	///     False otherwise.
	/// </summary>
	private static boolean isInvalidDashboard(DashboardDocument document)
	{
		return document == null || document.getIsTrimmedDocument() || document.containsInvalidDataSource();
	}

	/**
	 * latest is the file from the server and savedDashboard a backup or null. For example, latest
	 * modified at 2000 s and a backup at 1900 s shows the stripe without animation, yet the backup
	 * is still displayed.
	 */
	private void dashboardReady(DashboardDocument latest, Object savedDashboard)
	{
		if (savedDashboard != null)
		{
			DashboardDocument dashboard = (DashboardDocument)savedDashboard;
			boolean hasLatest = latest.getModifiedDateInSeconds() > dashboard.getModifiedDateInSeconds();
			if (hasLatest)
				showErrorStripe(latest, false);

			gotDashboard(dashboard);
			// Marking the view as restored and keeping the server copy lets discardChanges return
			// to that copy instead of the last-saved snapshot.
			dashboardView.isRestoredDashboard = true;
			dashboardView.restoreLatestDashboard = latest;
		}
		else
			gotDashboard(latest);
	}

	/**
	 * The first parent link's identifier, or null when there are none; stored in _parentId and
	 * used first by getRepoId.
	 */
	public String resolveParentIdForDashboard(EMRevealFile file)
	{
		if (file.getParentLinks().size() > 0)
			return ((DocumentLink)file.getParentLinks().get(0)).getIdentifier();

		return null;
	}

	/**
	 * Hides the progress indicator, then passes the document through the same validation and
	 * loading path as every other source.
	 */
	public void dashboardReceived(DashboardDocument dashboard)
	{
		hideProgress();

		gotDashboard(dashboard);
	}

	/**
	 * Unloads and removes the current view, builds a fresh one and loads
	 * _externallyModifiedDashboard, so it must be set beforehand.
	 */
	private void reloadDashboard()
	{
		dashboardView.unload();

		getView().removeView(this.dashboardView);

		createDashboardView();

		gotDashboard(_externallyModifiedDashboard);
	}

	/**
	 * Does nothing for a null id; otherwise fetches the document again and reloads it through
	 * updateDataSourcesAndReload.
	 */
	private void reloadDashboardAfterDataSourceChange()
	{
		if (_dashboardId != null)
		{

			EMRevealFileManager.manager().refreshDocument(_dashboardId, new ObjectBlock()
			{

				@Override
				public void invoke(Object dashboard)
				{
					updateDataSourcesAndReload((DashboardDocument)dashboard);
				}
			});
		}
	}

	private void updateDataSourcesAndReload(DashboardDocument dashboard)
	{
		_externallyModifiedDashboard = dashboard;
		reloadDashboard();
	}

	/**
	 * Holder that lets the catalog callbacks reach the file and the shared completion block.
	 */
	class GotDashboardCapture
	{
		EMRevealFile file;
		ObjectBlock gotBlock;
	}

	/**
	 * Rejects a missing, trimmed or invalid-source document. Otherwise, when the file has an
	 * identifier and data catalogs are enabled, it first runs catalog processing: success passes a
	 * clone of the processed document and failure falls back to the original. Both then end in
	 * internalGotDashboard.
	 */
	private void gotDashboard(EMRevealFile file)
	{
		GotDashboardCapture cap = new GotDashboardCapture();
		cap.file = file;

		if (isInvalidDashboard((DashboardDocument)cap.file))
		{
			// An invalid document closes the screen only when nothing is shown yet; a dashboard
			// already on screen stays as it is.
			if (_dashboard == null)
			{
				closeDashboardView();
			}

			return;
		}

		cap.gotBlock = new ObjectBlock()
		{
			@Override
			public void invoke(Object r)
			{
				internalGotDashboard(((EMRevealFile)r));
			}
		};

		if (cap.file.getIdentifier() != null && EMFeaturesUtility.dataCatalogsEnabled())
		{
			RevealDataCatalogItemManager.manager().processDashboardDataSources(((DashboardDocument)cap.file), new ObjectBlock()
			{
				@Override
				public void invoke(Object d)
				{
					cap.gotBlock.invoke(((DashboardDocument)d).clone());
				}
			}, new CloudErrorBlock()
			{
				@Override
				public void invoke(CloudError e)
				{
					cap.gotBlock.invoke(cap.file);
				}
			});
		}
		else
		{
			cap.gotBlock.invoke(cap.file);
		}
	}

	/**
	 * Commits the document as current, lays out if the view already has a size (zero width or
	 * height skips it), rebuilds the catalog listeners, pushes the data to the view and checks for
	 * a pending review.
	 */
	private void internalGotDashboard(EMRevealFile r)
	{
		_hasInitDashboardLoaded = true;
		_dashboard = (DashboardDocument)r;
		_parentId = resolveParentIdForDashboard(r);

		if (getView().getCurrentHeight() > 0 && getView().getCurrentWidth() > 0)
		{
			layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
		}

		// Unregistering first keeps a reload from leaving duplicate listeners and clears the old
		// catalog references before they are rebuilt.
		unregisterDataSources();
		registerDataSources();

		prepareDashboardData();

		hideProgress();
		checkForDashboardReview();
	}

	/**
	 * The stripe's two actions route to moveDashboardToCatalog and rejectDashboard.
	 */
	private void checkForDashboardReview()
	{
		// display banner showing there's a review if this dashboard is in
		// an 'isPendingReview' state and the user is an org admin
		if (_dashboard != null && EMUserFile.isOrgAdmin() && _dashboard.getIsPendingReview())
		{
			RVDashboardReviewStripe banner = new RVDashboardReviewStripe(_dashboard.getReviewRequestedBy(), _dashboard.getPendingReviewComment(), new ExecutionBlock()
			{
				public void invoke()
				{
					moveDashboardToCatalog();
				}
			}, new ExecutionBlock()
			{
				public void invoke()
				{
					rejectDashboard();
				}
			});

			dashboardView.addReviewStripe(banner, true);
		}
	}

	/// <summary>
	///     Moves the reviewed dashboard to the data catalog, then closes
	///     it and navigates to the folder it was moved to.
	/// </summary>
	private void moveDashboardToCatalog()
	{
		// Holds the folder id from the move so that the completion block passed to close can
		// navigate to it.
		class MoveDashboardToCatalogCapture
		{
			String folderId;
		}

		final MoveDashboardToCatalogCapture cap = new MoveDashboardToCatalogCapture();
		EMRevealFileManager.manager().moveDashboardToDataCatalogByOwner(dashboardView, _dashboard, new StringBlock()
		{
			@Override
			public void invoke(String str)
			{
				cap.folderId = str;
				close(true, new ExecutionBlock()
				{
					public void invoke()
					{
						CPNavigatorManager.navigateTo(EMRevealFileManager.manager().resolveLocalUrlForDocument(cap.folderId), false);
					}
				});
			}
		}, new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError e)
			{
				// On failure the error is logged and the saving-failed message is shown; the
				// dashboard stays open.
				LoggerFactory.getInstance().getLogger().error("Failed to move dashboard to catalog: {}", e);
				CPPopupManager.notifyErrorMessage(dashboardView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
			}
		});
	}

	/// <summary>
	///     Rejects the reviewed dashboard, then closes it and
	///     navigates to the folder returned for it.
	/// </summary>
	private void rejectDashboard()
	{
		// Holds the folder id returned by the reject call for the navigation after closing.
		class RejectDashboardCapture
		{
			String folderId;
		}

		final RejectDashboardCapture cap = new RejectDashboardCapture();
		EMRevealFileManager.manager().rejectDashboard(dashboardView, _dashboard, new StringBlock()
		{
			@Override
			public void invoke(String str)
			{
				cap.folderId = str;
				close(true, new ExecutionBlock()
				{
					public void invoke()
					{
						CPNavigatorManager.navigateTo(EMRevealFileManager.manager().resolveLocalUrlForDocument(cap.folderId), false);
					}
				});
			}
		}, new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError e)
			{
				// On failure the error is logged and the saving-failed message is shown; the
				// dashboard stays open.
				LoggerFactory.getInstance().getLogger().error("Failed to reject dashboard in catalog review: {}", e);
				CPPopupManager.notifyErrorMessage(dashboardView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
			}
		});
	}

	/**
	 * Releases each catalog listener with its listener id (index 1) and catalog id (index 0), then
	 * drops both the list and the reference map so they start empty on the next registration.
	 */
	private void unregisterDataSources()
	{
		if (_dsListenerGuids != null)
		{
			int c = _dsListenerGuids.size();
			for (int i = 0; i < c; i++)
			{
				ArrayList a = (ArrayList)_dsListenerGuids.get(i);
				RevealDataCatalogItemManager.unregisterNotifications((String)a.get(1), (String)a.get(0));
			}

			_dsListenerGuids = null;
		}

		_catalogReferences = null;
	}

	/**
	 * For each catalog id in the document, registers this controller for notifications, stores the
	 * [id, listener id] pair for unregisterDataSources and records the current provider reference.
	 */
	private void registerDataSources()
	{
		if (_dashboard == null)
			return;

		final ArrayList catIds = _dashboard.getRevealCatalogItemIds();

		if (catIds != null && catIds.size() > 0)
		{
			_dsListenerGuids = new ArrayList();
			int c = catIds.size();
			for (int i = 0; i < c; i++)
			{
				final String id = (String)catIds.get(i);

				String listenId = RevealDataCatalogItemManager.registerForNotifications(id, this);

				ArrayList listendIds = new ArrayList();
				listendIds.add(id);
				listendIds.add(listenId);

				_dsListenerGuids.add(listendIds);

				updateCatalogReference(id);
			}
		}
	}

	/**
	 * Creates the map on first use. Only items that resolve to a data source with a known provider
	 * get an entry; the rest later count as changed in isCatalogItemChanged.
	 */
	private void updateCatalogReference(String id)
	{
		if (_catalogReferences == null)
			_catalogReferences = new HashMap();

		LinkedDocument item = RevealDataCatalogItemManager.manager().resolveDocumentById(id);
		if (item != null && (item instanceof RevealDataCatalogDataSource))
		{
			RPExistingProvider ep = RVDataCatalogHelper.getExistingProviderFromDs(((RevealDataCatalogDataSource)item));
			if (ep != null)
				_catalogReferences.put(id, ep.getUniqueIdentifier());
		}
	}

	/**
	 * Only a 403 error is handled: the user is told the dashboard cannot be found and the screen
	 * closes after OK. Other errors are ignored here.
	 */
	public void revealFileRequestFailed(String id, CloudError error)
	{
		if (error.getErrorCode() == 403)
		{
			// the dashboard can't be accessed, tell the user and close it
			hideProgress();
			CPPopupManager.alertRich(dashboardView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardNotFound), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardNotFoundMessage), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
			{

				@Override
				public void invoke(Object o)
				{
					close();
				}
			});
		}
	}

	/**
	 * A removed file can only be kept by saving a copy, so the stripe offers save-as and Save is
	 * switched to save-as as well.
	 */
	public void revealFileRemoved(String id)
	{
		RPErrorStripe banner = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardDeleted), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), new ExecutionBlock()
		{
			public void invoke()
			{
				saveAsDashboard(dashboardView, _dashboard);
			}
		});

		dashboardView.addErrorStripe(banner, true);
		_replaceSaveWithSaveAs = true;
	}

	/**
	 * Prepares the loaded document for display: takes the last-saved snapshot, works out
	 * parameters, applies them and sets the document on the view, then reports it ready for focus
	 * registration.
	 */
	void prepareDashboardData()
	{
		_dashboard.setTags((_dashboardId));

		// The snapshot serves as the target for discardChanges and as the baseline for theme
		// analytics on the next save.
		updateLastSaved();

		// Parameters given to the constructor take precedence; otherwise they are parsed from the
		// current URL, and may stay null.
		if (_dashParams == null)
		{
			if (_currentURL != null)
				_dashParams = RPTeamDashboardsNavigationViewItem.resolveDashboardParameters(_currentURL);
		}

		// The flag keeps updateUrl from rewriting the path while the initial parameters are
		// applied.
		_settingInitialParams = true;

		applyParamsOnView(_dashParams);

		// when adding a widget from the catalog, the dashboard has already been set on the view
		if (_dashParams == null || _dashParams.dataSourceItemInfo == null)
							dashboardView.setDashboard(_dashboard);

		_settingInitialParams = false;

		// The flag is set before registerFocusElems so getElementsReadyToRegister already reports
		// true during registration.
		_elementsReadyForRegistration = true;
		registerFocusElems();

		// The viewed event is sent only for a saved dashboard inside a workspace, labelled as a
		// sample or with the team type.
		if (_workspaceId != null && !_workspaceId.equals("") && !RPTeamDashboardsNavigationViewItem.newDashboardId.equals((_dashboardId)))
		{
			String label = _isSample ? EMGoogleAnalyticsConstants.labelSample : EMTeamManager.getTeamTypeForAnalytics(_workspaceId);
			EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionViewed, label);
		}

		int index = dashboardView.maximizedWidgetIndex;
	}

	/**
	 * Order matters: the open-popup lookup uses the raw _dashboardId before a null id is replaced
	 * with the new-dashboard id used for unregistering. It then removes any stored file JSON, pops
	 * the navigation path if there is a nav item, and closes the popup if one was found.
	 */
	public void closeDashboardView()
	{
		_isClosing = true;

		String dashboardId = _dashboardId;

		String currentPopupId = RPTeamDashboardsNavigationViewItem.isDashboardOpen(dashboardId);
		boolean isTop = currentPopupId != null;

		if (dashboardId == null)
			dashboardId = RPTeamDashboardsNavigationViewItem.newDashboardId;

		// Removes the JSON that addWidgetFromfile may have used to build a GenericCloudFile for
		// this file id.
		if (_dashParams != null && _dashParams.fileId != null)
			CPLongTermMemoryStorageUtility.removeItem(_dashParams.fileId);

		RPTeamDashboardsNavigationViewItem.unregisterOpenDashboard(dashboardId);

		if (_navItem != null)
			CPNavigatorManager.popToPath(_currentURL, true, true);

		if (isTop)
			CPPopupManager.closePopup(currentPopupId, true);
	}

	/**
	 * This is a checker to verify whether we should disable editing the dashboard
	 */
	public boolean canDashboardViewEditDashboard()
	{
		// Samples are editable even without edit rights, because their saves are turned into
		// save-as.
		return EMUserFileManager.canEdit(_dashboard) || _isSample;
	}

	/**
	 * Use this to determine if user is currently using Reveal export image
	 */
	public void setExportMode(boolean value)
	{
		_isInExportMode = value;
	}

	/**
	 * Reports the flag set through setExportMode; nothing else in this file changes it.
	 */
	public boolean isInExportMode()
	{
		return _isInExportMode;
	}

	/**
	 * Use this to determine if UI elements should be shown/hidden on Reveal export image
	 */
	public boolean showMenu()
	{
		// Startup export mode hides the menu, and the two methods below hide the
		// change-visualization and statistical-function options the same way.
		return !launchExportImageOnStartUp();
	}

	/**
	 * Use this to determine if UI elements should be shown/hidden on Reveal export image
	 */
	public boolean showChangeVisualization()
	{
		return !launchExportImageOnStartUp();
	}

	public boolean showStatisticalFunctions()
	{
		return !launchExportImageOnStartUp();
	}

	/**
	 * Use this to determine if the widget is being created from a file or a catalog item
	 */
	public boolean createdFromFile()
	{
		// True when a file id or a catalog item selection arrived with the parameters;
		// popupFinishedShowing then skips opening the add-widget picker on its own.
		return _dashParams != null && (_dashParams.fileId != null || _dashParams.dataSourceItemInfo != null);
	}

	/**
	 * Use this to determine if launch export image was called at start up of dashboard view
	 */
	public boolean launchExportImageOnStartUp()
	{
		// Export mode is inferred only from whether a startup callback has been set.
		return getLaunchExportImageOnStartUpCallback() != null;
	}

	/**
	 * Returns its argument so the call can be used as an expression.
	 */
	public ObjectBlock setLaunchExportImageOnStartUpCallback(ObjectBlock callback)
	{
		_launchExportImageOnStartUpCallback = callback;
		return callback;
	}

	public ObjectBlock getLaunchExportImageOnStartUpCallback()
	{
		return _launchExportImageOnStartUpCallback;
	}

	/**
	 * Acts only when the screen was launched for export: it stores the payload and opens the
	 * annotations dialog without a screenshot.
	 */
	public void viewTriggeredExportImage(CPView sender, RPExportDashboardObject dashboard)
	{
		if (launchExportImageOnStartUp())
		{
			_exportDashboardData = dashboard;
			showExportVC(null, false);
		}
		return;
	}

	/**
	 * The index callback closes the dialog, shows the screenshot header again and remembers the
	 * chosen slide, so the next dialog opens at that slide.
	 */
	private void showExportVC(RPExportDataObject screenshotData, boolean isScreenAction)
	{

		IntBlock indexReceived = new IntBlock()
		{

			@Override
			public void invoke(int index)
			{
				CPPopupManager.closePopup(_exportPopupId, false);
				_screenshotHeader.setIsHidden(false);
				_lastSelectedExportSlide = index;
				triggerLayout();
			}
		};
		
		
		RPExportAnnotationsViewController exportAnnotationsVC = new RPExportAnnotationsViewController(_exportDashboardData, getLaunchExportImageOnStartUpCallback(), indexReceived, screenshotData, isScreenAction, _lastSelectedExportSlide); 
			_exportPopupId = CPPopupManager.showLargeScreenModalDialog(EMUtility.getRootView(), exportAnnotationsVC, true);
	
	}

	/**
	 * With animate true the header is hidden, the view captured and the export dialog opened with
	 * the image; with false the dialog opens at once without a screenshot.
	 */
	private void screenshotHeaderAction(boolean animate)
	{
		_screenshotActionCompleted = false;
		// Hiding the header and laying out happen before the capture starts; the header reappears
		// when the dialog reports a slide or the progress is cancelled.
		_screenshotHeader.setIsHidden(true);
		triggerLayout();

		if (animate)
		{
			NativeUIUtility.utility().takeScreenshot(dashboardView, false, new ObjectBlock()
			{
				@Override
				public void invoke(Object image)
				{
					// The timer's cancel block sets the same flag, so a screenshot that finishes
					// after the user cancelled is dropped.
					if (!_screenshotActionCompleted)
					{
						_screenshotActionCompleted = true;

						hideProgress();

						String header = _exportDashboardData.getTitle();

						// A maximized widget supplies the header title in place of the dashboard
						// title, and the view is returned to its normal layout.
						Widget maximizedWidget = dashboardView.getMaximizedWidget();
						if (maximizedWidget != null)
						{
							header = maximizedWidget.getTitle();
							dashboardView.minimize();
						}

						Bitmap bitmap = NativeImageUtility.convertImageToBitmap((Bitmap)image);

						RPExportDataObject dataObject = new RPExportDataObject(RPExportDataObjectType.IMAGE, header, null, bitmap);

						int currentHeight = dashboardView.getCurrentHeight();
						int currentWidth = dashboardView.getCurrentWidth();

						// only set aspect ratio if current height is set
						if (currentHeight > 0)
							dataObject.setCaptureImageAspectRatio((currentWidth * 1.0) / currentHeight);

						showExportVC(dataObject, true);
					}
				}
			});

			// show progress if the screenshot hasn't completed after 0.5 seconds
			new CPTimer().start(0.5, new AnimationTickBlock()
			{

				@Override
				public void invoke(double time)
				{
				}
			}, new ExecutionBlock()
			{

				@Override
				public void invoke()
				{
					if (!_screenshotActionCompleted)
						showProgress(new ExecutionBlock()
						{
							public void invoke()
							{
								_screenshotActionCompleted = true;
								hideProgress();
								_screenshotHeader.setIsHidden(false);

								triggerLayout();
							}
						});
				}
			});
		}
		else
		{
			showExportVC(null, false);
		}
	}

	/**
	 * Demo users are stopped by the restriction check; otherwise the image is shown in the export
	 * image dialog.
	 */
	public void viewTriggeredExportImage(CPView sender, Bitmap image, String fileName, int width, int height)
	{
		if (EMApplication.getAppInfo().registerDemoUserRestriction())
			return;

		RPExportImageViewController vc = new RPExportImageViewController(image, fileName, width, height);
		CPPopupManager.showLargeScreenModalDialog(sender, vc, true);
	}

	/**
	 * The format string picks the dialog: Excel, PowerPoint, and any other format falls through to
	 * PDF. Demo users are stopped first.
	 */
	public void viewTriggeredExportDashboardData(CPView sender, RPExportDashboardObject dashboard)
	{
		if (EMApplication.getAppInfo().registerDemoUserRestriction())
			return;

		ViewControllerBase vc;
		if (dashboard.getFormat().equals(EngineConstants.exportFormatExcel))
			vc = new RPExportExcelViewController(dashboard);
			else if(dashboard.getFormat().equals(EngineConstants.exportFormatPowerPoint))
				vc = new RPExportPowerPointViewController(dashboard, _workspaceId);
		else
			vc = new RPExportPDFViewController(dashboard, _workspaceId);

		CPPopupManager.showLargeScreenModalDialog(sender, vc, true);
	}

	/**
	 * Offers Save, Discard or Cancel with the dashboard title in the message. Discard restores the
	 * document, then closes a new dashboard, or closes all popups when no dashboard is registered
	 * as open.
	 */
	public void promptForUnsavedChanges(final DashboardView dashboardView, DashboardDocument m)
	{

		// Holder so the anonymous blocks can reach the view passed in.
		class PromptForUnsavedChangesCapture
		{
			public DashboardView dashboardView;
		}

		final PromptForUnsavedChangesCapture cap = new PromptForUnsavedChangesCapture();
		cap.dashboardView = dashboardView;

		ObjectBlock saveBlock = new ObjectBlock()
		{
			@Override
			public void invoke(Object o)
			{
				cap.dashboardView.saveDashboard();
			}
		};

		ObjectBlock discardBlock = new ObjectBlock()
		{
			@Override
			public void invoke(Object o)
			{
				discardChanges(cap.dashboardView);

				if (RPTeamDashboardsNavigationViewItem.newDashboardId.equals(_dashboardId))
					closeDashboardView();
				else if (!RPTeamDashboardsNavigationViewItem.hasDashboardOpen())
					CPPopupManager.closeAllPopups();
			}
		};

		// Cancel leaves the dashboard and its edits as they are.
		ObjectBlock cancelBlock = new ObjectBlock()
		{
			@Override
			public void invoke(Object o)
			{
			}
		};

		CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveMessage), "%@", _dashboard.getTitle()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), ThemeManager.theme().getAccentColor().getNative(), null, saveBlock, discardBlock, cancelBlock);

	}

	/**
	 * Dashboards with widgets are saved: a null id, a new dashboard, an explicit save-as or the
	 * forced flag all lead to saveAsDashboard, and only an existing dashboard without a stripe is
	 * saved in place. With zero widgets, the user is offered deletion instead.
	 */
	public void dashboardViewSaveDashboard(DashboardView dashboardView, DashboardDocument dashboard, boolean saveAs)
	{
		if (dashboard.getWidgets().size() > 0)
		{
			if (_dashboardId == null || RPTeamDashboardsNavigationViewItem.newDashboardId.equals(_dashboardId) || saveAs || _replaceSaveWithSaveAs)
				saveAsDashboard(dashboardView, dashboard);
				else saveDashboard(dashboardView, dashboard);
		}
		else
		{
			// an empty dashboard can't be saved, offer to delete it instead
			CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyDashboard), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.doYouWantToDeleteDashboard), "%@", _dashboard.getTitle()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock()
			{
				public void invoke(Object obj)
				{
					deleteDashboard();
				}
			}, null, null);
		}
	}

	/**
	 * Deletes by the document's identifier and closes the screen from the success block; no
	 * failure block is passed.
	 */
	void deleteDashboard()
	{
		EMRevealFileManager.del(_dashboard.getIdentifier(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteSuccessful), new ExecutionBlock()
		{
			public void invoke()
			{
				close();
			}
		}, null);
	}

	/**
	 * Holder so the save callbacks reach the view and document of this call.
	 */
	class SaveDashboardCapture
	{
		public DashboardView dashboardView;
		public DashboardDocument dashboard;
	}

	/**
	 * Marks a save in progress and stamps its start time before the request, so file notifications
	 * caused by this save can be matched in ignoreModifiedEvent.
	 */
	public void saveDashboard(DashboardView dashboardView, DashboardDocument dashboard)
	{
		SaveDashboardCapture cap = new SaveDashboardCapture();
		cap.dashboardView = dashboardView;
		cap.dashboard = dashboard;

		EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.EDITOR_SAVE_DASHBOARD);

		_isSaving = true;
		_lastSavedTimeInSeconds = CPDateTime.nowUTC().getTimeInSeconds();

		showProgress(null);

		DashboardManager.saveDashboard(getView(), _dashboardId, cap.dashboard, getRepoId(), new ObjectBlock()
		{
			@Override
			public void invoke(Object response)
			{
				// Compares against the last saved snapshot, so this runs before it is
				// replaced below.
				identifyChangesForGoogleAnalytics(cap.dashboard, _lastSavedDashboard);
				// The clone becomes the new baseline, so later edits to the live document do not
				// change it.
				_lastSavedDashboard = (DashboardDocument)cap.dashboard.clone();
				cap.dashboardView.dashboardSaved();

				// now that we're saved, we can delete our backup!
				deleteBackup();

				CPPopupManager.notifyPositiveMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), null, null);
				hideProgress();
				_isSaving = false;
			}
		}, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// error
				CPPopupManager.notifyErrorMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
				hideProgress();
				_isSaving = false;
			}
		}, null);
	}

	class SaveAsDashboardCapture
	{
		public DashboardView dashboardView;
	}

	/**
	 * After the new id comes back: marks the view saved, deletes the backup, closes this screen,
	 * then requests the new document and navigates to it when it resolves. A null result skips
	 * navigation.
	 */
	private void saveAsDashboard(DashboardView dashboardView, DashboardDocument dashboard)
	{
		SaveAsDashboardCapture cap = new SaveAsDashboardCapture();
		cap.dashboardView = dashboardView;

		EMRevealFileManager.saveAsDashboard(dashboard, _workspaceId, _fullPath, new StringBlock()
		{

			@Override
			public void invoke(String newDashboardId)
			{
				cap.dashboardView.dashboardSaved();

				// now that we're saved, we can delete our backup!
				deleteBackup();

				closeDashboardView();

				EMRevealFileManager.manager().requestDocument(newDashboardId, new ObjectBlock()
				{

					@Override
					public void invoke(Object obj)
					{
						if (obj != null)
							EMRevealFileManager.manager().navigateToDashboard((EMRevealFile)obj);
					}
				});

				CPPopupManager.notifyPositiveMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), null, null);
			}
		});
	}

	/**
	 * With a workspace, presentation waits for its callback in linkedDocumentReceived; without one
	 * the dashboard is validated and shown at once.
	 */
	public void popupFinishedShowing()
	{
		if (dashboardView != null)
		{
			// with a workspace, wait for it to load before presenting the dashboard
			if (_workspaceId != null)
			{
				_teamRegKey = EMManager.managerByDocIdWithSuffix(_workspaceId).registerGenericCallback(_workspaceId, this);
			}
			else
				validateDashboardPresentation();

			// if dashboardview is in empty state, lets exhibit add widget popup
			if (dashboardView.getIsEmptyState())
			{
				// The picker opens on its own only when the view is empty and editing, no
				// add-widget popup or file flow is active, the parameters did not bring a file or
				// catalog item, and a datasource id is already set.
				if (_addWidgetPopupId == null && dashboardView.getIsEditting() && !_addingWidgetFromFile && !createdFromFile())
				{
					if (_dataSourceId != null)
						addWidget(_dataSourceId);
				}
			}

			dashboardView.viewLoaded();
		}

		// While no document exists yet, progress is shown and cancelling it closes the screen.
		if (_dashboard == null)
		{
			showProgress(new ExecutionBlock()
			{
				public void invoke()
				{
					close();
				}
			});
		}

		// New dashboards and export launches are not added to the recent list.
		if (!EMTeamDashboardsNavigationViewItem.newDashboardId.equals(_dashboardId) && !launchExportImageOnStartUp())
			RPTeamUserState.resolveUserState().addRecentDashboard(_dashboardId);
	}

	/**
	 * A cancel block gives a cancellable indicator; without one the other flag combination is
	 * used.
	 */
	public void showProgress(ExecutionBlock cancelBlock)
	{
		if (cancelBlock != null)
			ProgressHelper.showProgress(dashboardView, null, cancelBlock, false, true);
		else
			ProgressHelper.showProgress(dashboardView, null, null, true, true);
	}

	/**
	 * Does nothing before the view exists, and leaves the indicator up while a widget is being
	 * created.
	 */
	public void hideProgress()
	{
		if (dashboardView != null)
		{
			// keep the progress showing while a widget is being created
			if (!dashboardView.getIsCreatingWidget())
				ProgressHelper.hideProgress(dashboardView, false);
		}
	}

	/**
	 * The dashboard view is added first and the screenshot header after it; the header stays
	 * hidden until export needs it. Demo users also get a demo header.
	 */
	public void viewDidLoad()
	{
		super.viewDidLoad();

		createDashboardView();

		// this should be on top of dashboard view...
		_screenshotHeader = new EMScreenshotHeaderView(new ExecutionBlock()
		{
			public void invoke()
			{
				screenshotHeaderAction(true);
			}
		}, new ExecutionBlock()
		{
			public void invoke()
			{
				screenshotHeaderAction(false);
			}
		});
		_screenshotHeader.setIsHidden(true);

		getView().addView(_screenshotHeader);

		if (EMUserFileManager.isDemoUser())
		{
			_demoHeader = new EMDemoHeaderView();
			getView().addView(_demoHeader);
		}
	}

	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
		// The back button is hidden on this screen.
		setHidesBackButton(true);
	}

	public void setUrl(String url)
	{
		_currentURL = url;
	}

	/**
	 * Rebuilds the URL from the view's state and pushes it only when it differs from the current
	 * one. A maximizedWidgetIndex of -1 means no maximized widget id, and an open widget editor
	 * replaces the datasource id in the parameters.
	 */
	public void updateUrl()
	{
		if (!_applyingParams && !_settingInitialParams)
		{
			int max = dashboardView.maximizedWidgetIndex;

			String maximizedWidgetId = max > -1 ? ((Widget)_dashboard.getWidgets().get(max)).getId() : null;

			boolean isEdittingMode = dashboardView.getIsEditting();
			boolean invokeCheckSharedAccess = _dashParams != null ? _dashParams.invokeCheckSharedAccess : false;

			final DashboardViewParameters params = DashboardViewParameters.createParams(_workspaceId, _dashboard, maximizedWidgetId, isEdittingMode, invokeCheckSharedAccess, _dataSourceId);

			String edittingWidgetId = dashboardView.getEdittingWidgetId();
			if (edittingWidgetId != null)
			{
				params.edittingWidgetId = edittingWidgetId;
				params.datasourceId = null;
			}

			String str;

			if (getIsLinkDashboard())
				str = RPTeamDashboardsNavigationViewItem.createDashboardLinkPathFromId(_dashboardId, params);
			else str = RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(_dashboardId, params);

			if (_currentURL != null && !_isClosing && !str.equals(_currentURL))
			{
				// Pops back to the current path and pushes the new part, so the path reflects one
				// state at a time instead of growing.
				CPNavigatorManager.popToPath(_currentURL, true, false, false);
				CPNavigatorManager.pushPathPart(str, true, !_settingInitialParams);
			}
		}
	}

	/**
	 * Returns false here; link-dashboard behavior in updateUrl, dashboardChildNavPathChanged and
	 * unload switches on this value.
	 */
	protected boolean getIsLinkDashboard()
	{
		return false;
	}

	/**
	 * Applies URL parameters to this controller and the view, starting an add-widget flow when
	 * they carry a source and closing the add-widget popup when they do not. The navigator's
	 * pending action is consumed here.
	 */
	protected void applyParamsOnView(DashboardViewParameters params)
	{
		_applyingParams = true;

		if (params != null && _dashboard != null)
		{
			String action = CPNavigatorManager.currentAction();
			if (action != null)
			{
				// A provider error turns the datasource into the new-datasource id and drops any
				// subsite.
				if (action.equals("providerError"))
				{
					params.datasourceId = RPTeamDashboardsNavigationViewItem.newDatasourceId;
					_subsiteId = null;
				}
				else if (params.datasourceId != null)
				{
					// the action holds the datasource id, optionally followed by a subsite id
					// separated by subsiteActionKey
					String[] comp = NativeStringUtility.split(action, subsiteActionKey);
					if (comp.length > 1)
						_subsiteId = comp[1];

					// Without the separator, comp[0] is the whole action and the subsite is left
					// unchanged.
					params.datasourceId = comp[0];
				}

				CPNavigatorManager.clearCurrentAction();
			}

			// && binds tighter than ||, so this reads as: a non-empty datasource id, or a file id,
			// or catalog item info.
			if (params.datasourceId != null && params.datasourceId.length() > 0 || params.fileId != null || params.dataSourceItemInfo != null)
			{
				// While a popup is already open, new sources in the URL are ignored.
				if (_addWidgetPopupId == null)
				{
					// An id set earlier, for example by addWidgetTriggered, takes precedence over
					// the one in the parameters.
					if (_dataSourceId == null)
						_dataSourceId = params.datasourceId;

					// A file id has priority over catalog item info, which has priority over a
					// plain datasource id.
					if (params.fileId != null)
						addWidgetFromfile(params);
					else if (params.dataSourceItemInfo != null)
						addWidgetFromCatalog(params);
					else addWidget(_dataSourceId);
				}
			}
			else
			{
				if (_addWidgetPopupId != null)
					CPPopupManager.closePopup(_addWidgetPopupId, true);
			}

			if (params.workspaceId != null)
				_workspaceId = params.workspaceId;

			// Samples are always saved as a copy, and applying parameters keeps any earlier
			// save-as forcing.
			_replaceSaveWithSaveAs = _replaceSaveWithSaveAs || _isSample;
			dashboardView.applyParamsOnView(params);
		}

		_applyingParams = false;
	}

	/**
	 * Paths for other dashboards are ignored; for this one the URL is stored, and its parameters
	 * are applied unless an apply is already running.
	 */
	private void dashboardChildNavPathChanged(String url)
	{
		String docId = getIsLinkDashboard() ? RPTeamDashboardsNavigationViewItem.resolveDashboardLinkIdentifier(url) : RPTeamDashboardsNavigationViewItem.resolveDashboardIdentifier(url);

		if (docId.equals(_dashboardId))
		{
			setUrl(url);

			if (!_applyingParams)
				applyParamsOnView(RPTeamDashboardsNavigationViewItem.resolveDashboardParameters(url));
		}
	}

	public ArrayList getWidgets()
	{
		// Delegates to the view, so it must exist.
		return dashboardView.getWidgets();
	}

	public void focusManagerRegistered()
	{
		// Called when the focus manager becomes available, so elements are registered even if the
		// dashboard loaded first.
		registerFocusElems();
	}

	public boolean getElementsReadyToRegister()
	{
		return _elementsReadyForRegistration;
	}

	/**
	 * Closing goes through closeDashboardView, which unregisters the dashboard and pops its path
	 * or popup.
	 */
	public void close()
	{
		closeDashboardView();
	}

	/**
	 * Catalog listeners are released first, even when the view is missing or already unloaded; the
	 * rest runs only once. It then unsubscribes from the nav item and file notifications, unloads
	 * the view, closes non-link dashboards and drops the workspace and app-closing registrations.
	 */
	@Override
	public void unload()
	{
		super.unload();

		unregisterDataSources();

		// nothing more to do if the dashboard view doesn't exist or was already unloaded
		if (dashboardView == null || dashboardView.getIsUnloaded())
			return;

		if (_navItem != null)
		{
			_navItem.unregiserLastChildPathChanged();
			_navItem.unregiserChildPathChanged();
		}

		if (_listenerGuid != null)
		{
			EMRevealFileManager.unregisterNotifications(_listenerGuid, _dashboardId);
		}

		dashboardView.unload();

		// link dashboards are not closed here
		if (!getIsLinkDashboard())
			closeDashboardView();

		if (_workspaceId != null && _teamRegKey != null)
		{
			EMManager.managerByDocIdWithSuffix(_workspaceId).unregisterGenericCallback(_teamRegKey, _workspaceId);
			_teamRegKey = null;
		}

		EMApplicationManager.unregisterClosingAppListener(_appRegId);
	}

	private void closeDashboardViewer()
	{
		// Pops this controller off its navigation controller with animation.
		getNavigationController().popViewController(true);
	}

	/**
	 * The controller uses its own navigation bar behavior, and below it never forces the back
	 * button.
	 */
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}

	protected boolean getAlwaysShowBackButton()
	{
		return false;
	}

	/**
	 * Parent folder id from the document's first parent link, set in internalGotDashboard.
	 */
	protected String _parentId;

	/**
	 * Picks the save target in this order: parent id, the last element of the full path, the
	 * workspace's repository, else null. For example, a path ["a", "b"] with no parent id gives
	 * "b".
	 */
	private String getRepoId()
	{

		if (_parentId != null)
			return _parentId;

		if (_fullPath != null && _fullPath.size() > 0)
			return (String)_fullPath.get(_fullPath.size() - 1);

		final EMWorkspaceBase team = ((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId));
		if (team != null)
			return EMRevealFileManager.manager().resolveRepoId(team);

		return null;
	}

	private void updateLastSaved()
	{
		// Stored as a clone so edits to the live document do not change the baseline.
		_lastSavedDashboard = (DashboardDocument)_dashboard.clone();
	}

	/**
	 * After a backup restore, discarding returns to the newer server copy; otherwise it returns to
	 * the snapshot of the last save. Both are cloned so later edits leave the source untouched. The
	 * backup is deleted so it is not offered again.
	 */
	private void discardChanges(DashboardView dashboardView)
	{
		// Analytics records the discard as a cancelled save.
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionCancelledSave);

		dashboardView.discardChanges();

		if (dashboardView.restoreLatestDashboard != null)
			_dashboard = (DashboardDocument)dashboardView.restoreLatestDashboard.clone();
		else _dashboard = (DashboardDocument)_lastSavedDashboard.clone();

		deleteBackup();

		// The restored document may carry another theme id, so the background color is set again.
		applyCurrentTheme();
	}

	protected void backClicked()
	{
		super.backClicked();
	}

	public DashboardTheme getTheme()
	{
		// Needs a loaded document; the theme is looked up by the document's theme id.
		return DashboardThemeManager.getTheme(_dashboard.getThemeId());
	}

	/**
	 * Returns its argument so the call can be used as an expression.
	 */
	public String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}

	public String getPopupId()
	{
		return _popupId;
	}

	public void applyCurrentTheme()
	{
		DashboardTheme theme = getTheme();

		// Only the controller's background is set here, from the theme's dashboard background
		// color.
		getView().setBackgroundColor(theme.resolveNativeColor(theme.getDashboardBackgroundColor()));
	}

	/**
	 * Stacks the optional demo header, then the screenshot header, then the dashboard in the
	 * remaining height. For example, with a 40-pixel demo header, a 60-pixel screenshot header and
	 * a height of 800, the dashboard gets y = 100 and height 700.
	 */
	@Override
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);

		int currentY = 0;

		if (_demoHeader != null)
		{
			int headerHeight = _demoHeader.getPreferredHeight();

			getView().measureView(_demoHeader, 0, currentY, width, headerHeight, 1.0);

			currentY += headerHeight;
		}

		getView().measureView(_screenshotHeader, 0, currentY, width, _screenshotHeader.getPreferredHeight(), 1.0);
		currentY += _screenshotHeader.getPreferredHeight();

		int dashboardY = currentY;
		int dashboardHeight = height - dashboardY;
		getView().measureView(dashboardView, 0, dashboardY, width, dashboardHeight, 1.0);
	}

	/**
	 * Width of widget i among c widgets: full rows share the maximum width equally and the last
	 * partial row splits it among its widgets. If the divisor for 7 widgets were 3, numRows = 2, 6
	 * widgets fill full rows at max/3, and widget 6 gets max/1. When c divides evenly, every i
	 * below c falls in the first branch.
	 */
	public static int getAutoLayoutColSpan(int i, int c)
	{
		DashboardFlowLayoutUtility utility = new DashboardFlowLayoutUtility();

		double numCols = utility.divisorCountForWidgetsCount(c);
		int numRows = (int)Math.floor(c / numCols);
		int remainingCount = c - (int)(numRows * numCols);

		if (i < numRows * numCols) // divisor count * num of non-change rows
			return (int)(utility.flowLayoutMaxWidth / numCols);
		else return utility.flowLayoutMaxWidth / (remainingCount);
	}

	/**
	 * The index is not used: one or two widgets get the full span, and larger counts get half.
	 */
	public static int getAutoLayoutRowSpan(int i, int c)
	{
		DashboardFlowLayoutUtility utility = new DashboardFlowLayoutUtility();

		if (c <= 2) // two or fewer widgets take up the full span
			return utility.flowLayoutMaxWidth;
		else return utility.flowLayoutMaxWidth / 2;
	}

	/**
	 * Builds a data source for the file and loads its metadata, then opens the metadata browser in
	 * add mode. A selection adds the data sources and creates a widget, and the popup id and
	 * cancel handling are set up when the browser surface arrives.
	 */
	public void addWidgetFromfile(final DashboardViewParameters params)
	{

		class AddWidgetFromFileCapture
		{
			public BaseDataSource dataSource;
			public CloudFile file;
			public boolean usePublicLink;
		}

		// Repeated calls are ignored until the popup-close subscription below resets the flag.
		if (_addingWidgetFromFile)
			return;

		_addingWidgetFromFile = true;

		// an empty dashboard gets the auto add widget flag
		if (dashboardView.getIsEmptyState())
			RPTeamUserState.resolveUserState().setRevealAutoAddWidget(true);
		// The backup keeps the dashboard state from before the widget is added.
		DashboardRecoveryService.saveBackup(_dashboardId, _dashboard);

		final AddWidgetFromFileCapture cap = new AddWidgetFromFileCapture();

		cap.file = EMCloudFileManager.resolveCloudFile(params.fileId);

		ProviderBase providerObject = null;

		if (params.providerId != null)
		{
			providerObject = EMUserFileManager.getUserFile().resolveProvider(params.providerId);
		}

		if (cap.file == null && params.fileId != null)
		{
			// no cloud file is known for the file id, so build a 'GenericCloudFile'
			// from the stored json
			CPJSONObject j = CPLongTermMemoryStorageUtility.getJson(params.fileId);
			cap.file = new GenericCloudFile(j);
		}

		cap.dataSource = null;

		// Without a resolvable provider the file is reached through a public-link dummy data
		// source; with one, the provider's data source for the given subsite is used.
		cap.usePublicLink = providerObject != null ? false : true;

		if (cap.usePublicLink)
		{
			cap.dataSource = RPDatasourceHelper.createCloudFileDummyDataSource(cap.file);
		}
		else
		{
			cap.dataSource = RPDatasourceHelper.createDataSourceForProvider(providerObject, params.subsiteId);
		}

		MetadataProviderNativeClientFactory.metadataProviderNativeClient(cap.dataSource).processCloudFileItem(cap.dataSource, cap.file, new ObjectBlock()
		{
			@Override
			public void invoke(Object metadata)
			{
				MetadataBrowserItem bi = new MetadataBrowserItem();
				bi.setDataSource(cap.dataSource);
				bi.setDataSourceItemMetadata(new DataSourceItemMetadata((MetadataItem)metadata));

				if (cap.usePublicLink)
				{
					// store the public link id on the resource item
					bi.getDataSourceItemMetadata().getDataSourceItem().getResourceItem().getProperties().setObjectValue(EngineConstants.publicLinkId, cap.file.getIdentifier());

					// Access cannot be edited for items reached through a public link, but can for
					// provider-backed ones.
					bi.getDataSourceItemMetadata().setCanEditAllowAccess(false);
				}
				else
				{
					bi.getDataSourceItemMetadata().setCanEditAllowAccess(true);
				}

				RVDataSourceExplorer.getMetadataBrowserViewForDatasource(DataSourceSelectorMode.ADD, bi.getCatalogCellData(), bi.getDataSource(), bi.getDataSourceItemMetadata(), new ObjectBlock()
				{

					@Override
					public void invoke(Object selected)
					{
						// A selection means the dashboard is no longer an empty, cancellable new
						// one.
						_allowCancelNewDashboard = false;
						CPPopupManager.closePopup(_addWidgetPopupId, true);

						SelectedDataSourceItemInfo selectedInstance = (SelectedDataSourceItemInfo)selected;
						RPDatasourceHelper.addNewDataSources(_dashboard, selectedInstance);
						dashboardView.createWidget(selectedInstance);
					}
				}, null, new ObjectBlock()
				{

					@Override
					public void invoke(Object selectedBase)
					{
						// The second selection callback takes no action.
						SelectedDataSourceItemInfo selected = (SelectedDataSourceItemInfo)selectedBase;
					}
				}, new ObjectBlock()
				{

					@Override
					public void invoke(Object modalSurface)
					{
						// A shown surface makes cancelling possible again. For a metadata browser,
						// cancelling removes the stored file JSON and closes the dashboard.
						_allowCancelNewDashboard = true;
						if (modalSurface != null)
						{
							if (modalSurface instanceof RPViewControllerBase)
							{
								RPViewControllerBase popupContent = (RPViewControllerBase)modalSurface;

								if (popupContent instanceof RPMetadataBrowserViewControllerBase)
								{
									final RPMetadataBrowserViewControllerBase messageContent = (RPMetadataBrowserViewControllerBase)popupContent;

									messageContent.setCancelDialog(new ExecutionBlock()
									{

										@Override
										public void invoke()
										{
											CPLongTermMemoryStorageUtility.removeItem(cap.file.getIdentifier());
											close();
										}
									});
								}

								_addWidgetPopupId = CPPopupManager.showLargeScreenModalDialog(EMUtility.getRootView(), popupContent, false);
							}
							else
							{
								final RVPopupContentView popupContent = ((RVPopupContentView)modalSurface);
								_addWidgetPopupId = popupContent.show(EMUtility.getRootView());
							}

							// Closing the popup ends the file flow, so another can start, then
							// runs the shared close handling.
							CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_addWidgetPopupId, new ExecutionBlock()
							{
								public void invoke()
								{
									_addingWidgetFromFile = false;
									addWidgetPopupClosed();
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Sets the document on the view before anything else, which is why prepareDashboardData skips
	 * setDashboard for catalog items. It then backs up, adds the data sources and creates a
	 * widget, except for REST and web service providers.
	 */
	public void addWidgetFromCatalog(final DashboardViewParameters params)
	{
		dashboardView.setDashboard(_dashboard);

		// an empty dashboard gets the auto add widget flag
		if (dashboardView.getIsEmptyState())
			RPTeamUserState.resolveUserState().setRevealAutoAddWidget(true);
		DashboardRecoveryService.saveBackup(_dashboardId, _dashboard);
		// if we're adding new widget from catalog, save backup to remember the dashboard state before widget addition happens, then proceed.

		SelectedDataSourceItemInfo selectedInstance = params.dataSourceItemInfo;
		RPDatasourceHelper.addNewDataSources(_dashboard, selectedInstance);

		if (!selectedInstance.getDataSource().getProvider().equals(ProviderKeys.rESTProviderKey) && !selectedInstance.getDataSource().getProvider().equals(ProviderKeys.webServiceProviderKey))
			dashboardView.createWidget(selectedInstance);
	}

	/**
	 * Holder that lets the catalog callback pass the shared selection block on.
	 */
	class AddWidgetCapture
	{
		public ObjectBlock dsSelectionBlock;
	}

	/**
	 * Backs up the dashboard, then opens either the data connections browser (when data catalogs
	 * are enabled) or the existing-datasource picker. Both report their popup id to
	 * popupIdReceivedForCatalogBrowser and send selections to dataSourceSelectedForNewWidget.
	 */
	public void addWidget(final String dataSourceId)
	{
		if (dashboardView.getIsEmptyState())
			RPTeamUserState.resolveUserState().setRevealAutoAddWidget(true);

		DashboardRecoveryService.saveBackup(_dashboardId, _dashboard);

		final AddWidgetCapture cap = new AddWidgetCapture();

		cap.dsSelectionBlock = new ObjectBlock()
		{
			@Override
			public void invoke(Object selectedDSObj)
			{
				dataSourceSelectedForNewWidget((SelectedDataSourceItemInfo)selectedDSObj);
			}
		};
		if (EMFeaturesUtility.dataCatalogsEnabled())
		{
			RVTeamDataConnectionsNavigationViewItem.show(getView(), _workspaceId, _dashboard, new ObjectBlock()
			{
				@Override
				public void invoke(Object revealDS)
				{
					// The current popup id lets the explorer open on top of the connections
					// browser.
					exploreCatalogDataSource(((RevealDataCatalogDataSource)revealDS), cap.dsSelectionBlock, _addWidgetPopupId);
				}
			}, new StringBlock()
			{
				@Override
				public void invoke(String str)
				{
					popupIdReceivedForCatalogBrowser(str);
				}
			});
		}
		else
		{
			RPSelectExistingDatasourceViewController dsModal = new RPSelectExistingDatasourceViewController(_dashboard, cap.dsSelectionBlock, dataSourceId, _subsiteId, null, DataSourceSelectorMode.ADD);

			popupIdReceivedForCatalogBrowser(CPPopupManager.showLargeScreenModalDialog(getView(), dsModal, true));
		}
	}

	/**
	 * Closes the picker without animation and clears its id, then adds the selected data sources
	 * to the document and creates the widget.
	 */
	private void dataSourceSelectedForNewWidget(SelectedDataSourceItemInfo selectedDSInfo)
	{
		if (_addWidgetPopupId != null)
		{
			CPPopupManager.closePopup(_addWidgetPopupId, false);
			_addWidgetPopupId = null;
		}

		_allowCancelNewDashboard = false;
		CPPopupManager.closePopup(_addWidgetPopupId, true);

		RPDatasourceHelper.addNewDataSources(_dashboard, selectedDSInfo);
		dashboardView.createWidget(selectedDSInfo);
	}

	/**
	 * Records the popup, re-enables cancelling of an empty new dashboard and subscribes to its
	 * close.
	 */
	private void popupIdReceivedForCatalogBrowser(String popupId)
	{
		_addWidgetPopupId = popupId;
		_allowCancelNewDashboard = true;
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_addWidgetPopupId, new ExecutionBlock()
		{
			public void invoke()
			{
				addWidgetPopupClosed();
			}
		});
	}

	/**
	 * Hosts the explorer on the top view controller of the given popup when that popup is found,
	 * otherwise on the root view.
	 */
	private void exploreCatalogDataSource(RevealDataCatalogDataSource ds, ObjectBlock callbackBlock, String addWidgetPopupId)
	{
		CPPopupManagerBase mngr = CPPopupManager.getPopupManagerById(addWidgetPopupId);
		CPViewBase v = EMUtility.getRootView();

		if (mngr != null)
		{
			CPViewController vc = (CPViewController)mngr.navController.getTopViewController();

			v = vc.getView();
		}

		_explorer = new RVDataSourceExplorer(v, _dashboard, DataSourceSelectorMode.ADD, callbackBlock);
		_explorer.exploreCatalogDataSource(ds);
	}

	/**
	 * All popups close only when no dashboard is registered as open, cancelling is allowed and the
	 * document has zero widgets. The add-widget state is then reset and, with a nav item, the URL
	 * is updated.
	 */
	private void addWidgetPopupClosed()
	{
		if (!RPTeamDashboardsNavigationViewItem.hasDashboardOpen() && _allowCancelNewDashboard && _dashboard.getWidgets().size() == 0)
			CPPopupManager.closeAllPopups();

		_addWidgetPopupId = null;
		_dataSourceId = null;
		_subsiteId = null;

		if (_navItem != null)
			updateUrl();
	}

	/**
	 * Without a nav item the picker opens directly; with one, the id is stored and updateUrl
	 * encodes it into the path instead.
	 */
	public void addWidgetTriggered(String dataSourceId)
	{
		if (_navItem == null)
			addWidget(dataSourceId);
		else {
			_dataSourceId = dataSourceId;
			updateUrl();
		}
	
	}

	/**
	 * The external sign-in flag is removed when read, so only the next close check is skipped.
	 * Otherwise the app asks only when a view exists and has unsaved changes.
	 */
	public boolean shouldApplicationAskToClose()
	{
		boolean isInExternalSignIn = false;

		if (CPMemoryStateManager.containsKey("ExternalSigInInProcess"))
		{
			isInExternalSignIn = CPMemoryStateManager.getBoolValue("ExternalSigInInProcess");

			CPMemoryStateManager.remove("ExternalSigInInProcess");
		}

		if (isInExternalSignIn)
			return false; // external sign in in process shouldn't get in the way

		if (dashboardView == null)
			return false;

		return dashboardView.hasUnsavedChanges();
	}

	public void applicationIsClosing()
	{
		// The backup is deleted when the application is closing.
		deleteBackup();
	}

	/**
	 * Besides removing the stored backup, clears the view's restore state so discardChanges falls
	 * back to the last-saved snapshot.
	 */
	private void deleteBackup()
	{
		DashboardRecoveryService.deleteBackup(_dashboardId);

		if (dashboardView != null)
		{
			dashboardView.isRestoredDashboard = false;
			dashboardView.restoreLatestDashboard = null;
		}
	}

	/**
	 * The widget editor callbacks take no action here, and the two "ing" methods return null.
	 */
	public void widgetEditorClosed(boolean isNew, Widget widget, boolean forLegacySurface)
	{

	}

	public WidgetEditorClosingAction widgetEditorClosing(boolean isNew, Widget widget)
	{
		return null;
	}

	public void widgetEditorOpened(boolean isNew, Widget widget)
	{

	}

	public WidgetEditorOpeningAction widgetEditorOpening(boolean isNew, Widget widget)
	{
		return null;
	}

	public void dashboardFiltersUpdated(ArrayList newDashboardFilters)
	{

	}

	/**
	 * Every export format is offered from this controller.
	 */
	public boolean showExportToPDF()
	{
		return true;
	}

	public boolean showExportToExcel()
	{
		return true;
	}

	public boolean showExportToPowerpoint()
	{
		return true;
	}

	public boolean showExportImage()
	{
		return true;
	}

	/**
	 * A null user state turns tooltips off, and crosshairsEnabled below does the same.
	 */
	public boolean hoverTooltipsEnabled()
	{
		final RPTeamUserState states = RPTeamUserState.resolveUserState();
		return states != null && states.getShowTooltips();
	}

	public boolean crosshairsEnabled()
	{
		final RPTeamUserState states = RPTeamUserState.resolveUserState();
		return states != null && states.getShowCrosshairs();
	}

	public boolean isDashboardLinkingEditorEnabled()
	{
		return true;
	}

	public MapImageryType getMapImageryType()
	{
		// No map imagery is configured: the type is unset, the URL null and the token empty.
		return MapImageryType.UNSET;
	}

	public String getMapImageryUrl()
	{
		return null;
	}

	public String getMapImageryProviderToken()
	{
		return "";
	}

	public boolean showDashboardHeader()
	{
		return true;
	}

	/**
	 * Only a changed, non-null theme id is reported, tagged with the new id; a missing document on
	 * either side reports nothing.
	 */
	private void identifyChangesForGoogleAnalytics(DashboardDocument saved, DashboardDocument lastSaved)
	{
		if (saved != null && lastSaved != null)
		{
			if (saved.getThemeId() != null && !saved.getThemeId().equals(lastSaved.getThemeId()))
			{
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionSavedTheme, saved.getThemeId());
			}
		}
	}

	/**
	 * No dashboard selector is shown and selectionBlock is never called.
	 */
	public void showDashboardSelector(CPView targetView, ObjectBlock selectionBlock)
	{
	}

	public void linkedDocumentRemoved(String id)
	{
	}

	public boolean isPreviewDataInEditorEnabled()
	{
		return true;
	}

	public void linkedDocumentRequestFailed(String id, CloudError error)
	{
	}

	/**
	 * Returns true unconditionally.
	 */
	private boolean canEdit()
	{
		return true;
	}

	/**
	 * The capability overrides below all return true, except widget background color
	 * customization.
	 */
	@Override
	public boolean canDuplicateVisualization()
	{
		return true;
	}

	@Override
	public boolean isMinimizeEnabled()
	{
		return true;
	}

	@Override
	public boolean canMaximizeVisualization()
	{
		return true;
	}

	@Override
	public boolean canCopyVisualization()
	{
		return true;
	}

	@Override
	public boolean canSaveAs()
	{
		return true;
	}

	@Override
	public boolean canDashboardViewAddVisualization()
	{
		return true;
	}

	@Override
	public boolean canCustomizeWidgetBackgroundColor()
	{
		return false;
	}

	@Override
	public boolean canConfigureDataSource(String datasourceId)
	{
		return true;
	}

	@Override
	public boolean showRefresh()
	{
		return true;
	}

	@Override
	public boolean showChangeDataSource()
	{
		return true;
	}

	@Override
	public boolean showChangeTheme()
	{
		return true;
	}

	@Override
	public boolean showEditDataSource()
	{
		return true;
	}

	@Override
	public boolean canAddPostCalculatedFields()
	{
		return true;
	}

	@Override
	public boolean canAddCalculatedFields()
	{
		return true;
	}

	@Override
	public boolean canAddDateFilter()
	{
		return true;
	}

	@Override
	public boolean canAddDashboardFilter()
	{
		return true;
	}

	@Override
	public boolean showMachineLearningModelsIntegration()
	{
		return true;
	}

	@Override
	public boolean showGlobalFilters()
	{
		return true;
	}

	@Override
	public boolean showDataBlending()
	{
		return true;
	}

	@Override
	public boolean showInteractions()
	{
		return true;
	}

	/**
	 * The block is never invoked from here.
	 */
	@Override
	public void getLinkedDashboard(final String id, final ObjectBlock block)
	{
	}

	/**
	 * Receives the workspace callback registered in popupFinishedShowing. Only the first call
	 * validates and presents the dashboard, because _teamLoaded then stays true.
	 */
	@Override
	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
	{
		if (!_teamLoaded)
		{
			validateDashboardPresentation();
			_teamLoaded = true;
		}
	}

	public void maximizedWidgetChanged()
	{

	}
	
	/**
	 * No error state is supplied for widget data requests.
	 */
	public WidgetErrorState widgetDataRequesting(Widget widget)
	{
		return null;
	}
	
	/**
	 * Widget data, error and resource notifications have empty bodies here.
	 */
	private void widgetDataError(int widgetIndex, ReportPlusError error)
	{

	}

	private void widgetDataReceived(int widgetIndex, IDataTableResult results, Calendar queryTime)
	{

	}

	private void widgetResourceReceived(int widget, ResourceResult result)
	{

	}
	
	/**
	 * The popup and data lifecycle hooks take no action in this controller.
	 */
	public void popupClosing()
	{

	}
	
	public void dataReceived()
	{

	}
	
	private void notifyWidgetsRetrievingData()
	{

	}
	
	public void cleanupAfterPopupCloses()
	{
		
	}

	public void revealDataCatalogItemRemoved(String id)
	{
		
	}

	/**
	 * The new theme id is not applied here; applyCurrentTheme reads the theme from the document.
	 */
	public void applyNewTheme(String newThemeId)
	{
		
	}

	/**
	 * Reports no navigation bar for this screen.
	 */
	public boolean getHasNavBar() {
		return false;
	}

}
