package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import java.util.ArrayList;

// Contains functionality to display a dashboard. More than overlapping square tiles, a dashboard will contain elements and groups of elements.
// These elements can be tiles with visualizations (widgets), filters and sections.
public class DashboardView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate
{
	private boolean _isMaximized = false;

	// Defines a reference to the dashboard view delegate.
	public DashboardViewDelegate delegate;

	FlowLayoutView _flowLayout;
	ArrayList _widgets = new ArrayList();
	protected DashboardHeaderView headerView;

	DashboardDescriptionView _descriptionView;

	RVDashboardReviewStripe _reviewStripe;

	private DashboardViewDelegateSupport _documentDelegate;

	/**
	 * Replaces any current stripe. The new stripe is measured at y equal to minus its height, so
	 * it starts just above the content. The size change then lays it out and moves the widgets
	 * down by that height, animated when requested.
	 */
	public void addReviewStripe(RVDashboardReviewStripe reviewStripe, boolean animated)
	{
		if(_reviewStripe != null)
		{
			removeView(_reviewStripe);
		}

		_reviewStripe = reviewStripe;

		// Keeps the new stripe's edit mode in step with the header.
		if(headerView.getIsEditing())
		{
			_reviewStripe.enterEditMode();
		}

		addView(_reviewStripe);

		int reviewStripeHeight = _reviewStripe.calculateHeight(getCurrentWidth());
		measureView(_reviewStripe, 0, -reviewStripeHeight, getCurrentWidth(), reviewStripeHeight);

		if(animated)
		{
			// start moving widgets by reviewStripeHeight
			animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				@Override
				public void invoke() { 
					triggerSizeChanged();
				}
			}, null);
		}
		else
		{
			triggerSizeChanged();
		}
	}

	@Override
	public boolean showExportImage()
	{
		return delegate != null && delegate.showExportImage();
	}

	@Override
	public boolean showExportToExcel()
	{
		return delegate != null && delegate.showExportToExcel();
	}

	public boolean showExportToPowerpoint()
	{
		return delegate != null && delegate.showExportToPowerpoint();
	}

	public boolean showExportToPDF()
	{
		return delegate != null && delegate.showExportToPDF();
	}

	public boolean showGlobalFilters()
	{
		// Unlike most flags here, global filters are shown when there is no delegate.
		return delegate == null || delegate.showGlobalFilters();
	}

	@Override
	public boolean canEdit()
	{
		return delegate != null && delegate.canDashboardViewEditDashboard();
	}

	@Override
	public boolean canCopy()
	{
		return delegate != null && delegate.canCopyVisualization();
	}

	@Override
	public boolean canDuplicate()
	{
		return delegate != null && delegate.canDuplicateVisualization();
	}

	public boolean canSaveAs()
	{
		return delegate != null && delegate.canSaveAs();
	}

	@Override
	public boolean showMenu()
	{
		return delegate != null && delegate.showMenu();
	}

	public boolean showChangeTheme()
	{
		return delegate != null && delegate.showChangeTheme();
	}

	@Override
	public boolean showChangeVisualization()
	{
		return delegate != null && delegate.showChangeVisualization();
	}
	
	@Override
	public boolean showStatisticalFunctions()
	{
		return delegate != null && delegate.showStatisticalFunctions();
	}

	@Override
	public boolean canAddCalculatedFields()
	{
		return delegate != null && delegate.canAddCalculatedFields();
	}

	@Override
	public boolean canAddPostCalculatedFields()
	{
		return delegate != null && delegate.canAddPostCalculatedFields();
	}

	@Override
	public boolean showDataBlending()
	{
		return delegate != null && delegate.showDataBlending();
	}
	
	@Override
	public boolean showMachineLearningModelsIntegration()
	{
		return delegate != null && delegate.showMachineLearningModelsIntegration();
	}

	@Override
	public boolean isMinimizeEnabled()
	{
		return delegate != null && delegate.isMinimizeEnabled();
	}

	@Override
	public boolean showRefresh()
	{
		return delegate != null && delegate.showRefresh();
	}

	public boolean showDashboardHeader()
	{
		return delegate != null && delegate.showDashboardHeader();
	}

	public boolean showInteractions()
	{
		return delegate != null && delegate.showInteractions();
	}

	// stores the list of enabled chart types. when this list is null or empty,
	// then all chart types are enabled
	ArrayList _validVisualizationTypes;

	@Override
	public boolean isVisualizationTypeEnabled(String visualizationType)
	{
		// A null or empty list means every visualization type is enabled.
		return _validVisualizationTypes == null || _validVisualizationTypes.size() == 0 || _validVisualizationTypes.contains(visualizationType);
	}

	/**
	 * Holds the values captured by the nested callbacks of askToGeneratePublicLinks.
	 */
	static class __closure_DashboardView_AskToGeneratePublicLinks
	{
		public DashboardDocument completeDashboard;
		public ExecutionBlock continuation;
		public DashboardDocument dashboard;
		public CPViewBase view;
	}

	/**
	 * Reloads the dashboard, generates any missing public links, and saves it if links were made.
	 * On every path, whether no links were needed, the save worked, or it failed, the progress
	 * indicator is hidden and the continuation runs exactly once. A failed save is only logged.
	 */
	public static void askToGeneratePublicLinks(CPViewBase view, DashboardDocument dashboard, ExecutionBlock continuation)
	{
		final __closure_DashboardView_AskToGeneratePublicLinks state = new __closure_DashboardView_AskToGeneratePublicLinks();

		state.view = view;
		state.dashboard = dashboard;
		state.continuation = continuation;

		ProgressHelper.showProgress(state.view);

		// reload the dashboard so the public links are processed on its latest version
		EMRevealFileManager.refresh(state.dashboard.getIdentifier(), new ObjectBlock() {
			@Override
			public void invoke(Object result) {
				// Uses the refreshed copy from the file manager, not the passed-in instance, so
				// links are added to the latest version.
				state.completeDashboard = (DashboardDocument)EMRevealFileManager.resolveRevealFile(state.dashboard.getIdentifier());
				DashboardManager.processMissingPublicLinks(state.view, state.completeDashboard, new ExecutionBoolBlock() {
					@Override
					public void invoke(boolean linksGenerated) {
						if(!linksGenerated)
						{
							ProgressHelper.hideProgress(state.view, true);
							state.continuation.invoke();
							return;
						}

						// save the dashboard with the generated public links
						state.completeDashboard.saveToBackingStore();
						EMRevealFileManager.updateRevealDashboard(state.completeDashboard, new ExecutionBlock() {
							@Override
							public void invoke() {
								ProgressHelper.hideProgress(state.view, true);
								state.continuation.invoke();
							}
						}, new CloudErrorBlock() {
							@Override
							public void invoke(CloudError error) {
								ProgressHelper.hideProgress(state.view, true);
								LoggerFactory.getInstance().getLogger("Global").error("Unable to save dashboard with public links: {}", error);
								state.continuation.invoke();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * These calls forward without a null check, so the delegate must be set before they are
	 * called.
	 */
	@Override
	public boolean showChangeDataSource()
	{
		return delegate.showChangeDataSource();
	}

	@Override
	public boolean showEditDataSource()
	{
		return delegate.showEditDataSource();
	}

	@Override
	public boolean canAddDashboardFilter()
	{
		return delegate.canAddDashboardFilter();
	}

	@Override
	public boolean canAddDateFilter()
	{
		return delegate.canAddDateFilter();
	}

	@Override
	public boolean canConfigureDataSource(String type)
	{
		return delegate != null ? delegate.canConfigureDataSource(type) : false;
	}

	@Override
	public boolean isPreviewDataInEditorEnabled()
	{
		// Preview in the editor defaults to enabled when there is no delegate.
		return delegate != null ? delegate.isPreviewDataInEditorEnabled() : true;
	}

	@Override
	public boolean canCustomizeWidgetBackgroundColor()
	{
		return delegate != null && delegate.canCustomizeWidgetBackgroundColor();
	}

	ArrayList _validDatasources;
	ArrayList _missingDatasources;

	String _storedWorkspaceId;

	@Override
	public void requestAccessSent()
	{
		for (int i = 0; i < _widgets.size(); i++)
		{
			WidgetWrapper wrapper = (WidgetWrapper)_widgets.get(i);
			FlowLayoutItemView item = _flowLayout.getFlowLayoutItem(wrapper.widget.getId());
			// Only flow layout items that are widget views are notified.
			if(item != null && item instanceof WidgetView)
			{
				WidgetView widgetView = (WidgetView)item;
				widgetView.requestAccessSent();
			}
		}
	}

	private void toggleShowTooltips()
	{
		// toggle current setting
		RPTeamUserState.resolveUserState().setShowTooltips(!RPTeamUserState.resolveUserState().getShowTooltips());

		// log analytics entry
		logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionToggledTooltips, RPTeamUserState.resolveUserState().getShowTooltips() ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);

		// refresh the chart with the new setting
		applyNewTheme(_dashboard.getThemeId());
	}

	private void toggleShowCrosshairs()
	{
		// toggle current setting
		RPTeamUserState.resolveUserState().setShowCrosshairs(!RPTeamUserState.resolveUserState().getShowCrosshairs());

		// log analytics entry
		logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionToggledCrosshairs, RPTeamUserState.resolveUserState().getShowCrosshairs() ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);

		// refresh the chart with the new setting
		applyNewTheme(_dashboard.getThemeId());
	}

	@Override
	public WidgetEditorOpeningAction widgetEditorOpening(boolean isNewWidget, Widget widget)
	{
		return delegate.widgetEditorOpening(isNewWidget, widget);
	}

	@Override
	public void widgetEditorOpened(boolean isNewWidget, Widget widget)
	{
		delegate.widgetEditorOpened(isNewWidget, widget);
	}

	@Override
	public WidgetEditorClosingAction widgetEditorClosing(boolean isNewWidget, Widget widget)
	{
		return delegate.widgetEditorClosing(isNewWidget, widget);
	}

	@Override
	public void widgetEditorClosed(boolean isNewWidget, Widget widget, boolean cleanClose)
	{
		delegate.widgetEditorClosed(isNewWidget, widget, cleanClose);
	}

	@Override
	public void globalFilterAdded(GlobalFilter filter, int index)
	{
		_documentDelegate.fireGlobalFilterAdded(filter, index);
	}

	@Override 
	public void globalFilterDeleted(GlobalFilter filter, int index)
	{
		_documentDelegate.fireGlobalFilterDeleted(filter, index);
	}

	@Override
	public void globalFilterUpdated(GlobalFilter filter, int index)
	{
		_documentDelegate.fireGlobalFilterUpdated(filter, index);
	}

	protected DashboardViewParameters _dashParams;
	protected DashboardDocument _dashboard;

	/**
	 * Parameters take precedence. The stored id is set only by the first linked document received
	 * and is null before that.
	 */
	public String getWorkspaceId()
	{
		if(_dashParams != null && _dashParams.workspaceId != null)
		{
			return _dashParams.workspaceId;
		}
		else
		{
			return _storedWorkspaceId;
		}
	}

	@Override 
	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();

		triggerSizeChanged();
	}

	class __closure_DashboardView_PrepareForCapture
	{
		public ExecutionBlock callback;
	}

	class __closure_DashboardView_DetectReadyToCapture
	{
		public ExecutionBlock callback;
		public int retryCount;
	}

	class __closure_DashboardView_CaptureWhenReady
	{
		public ObjectBlock success;
	}

	private void captureWhenReady(ObjectBlock success)
	{
		final __closure_DashboardView_CaptureWhenReady state = new __closure_DashboardView_CaptureWhenReady();

		state.success = success;

		prepareForCapture(new ExecutionBlock() {
			@Override
			public void invoke() {
				capture(state.success);
			}
		});
	}

	/**
	 * Two zero-delay hops on the main thread: the first lets pending UI updates land before the
	 * flush, the second lets widgets process the flush before readiness is polled.
	 */
	private void prepareForCapture(final ExecutionBlock callback)
	{
		final __closure_DashboardView_PrepareForCapture state = new __closure_DashboardView_PrepareForCapture();

		state.callback = callback;

		// postpone to allow a UI update to happen
		NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
			@Override
			public void invoke() {
				// ask every widget to flush the viz
				for (int i = 0; i < _widgets.size(); i++)
				{
					WidgetWrapper wrapper = (WidgetWrapper)_widgets.get(i);
					WidgetView widgetView = getWidgetView(((WidgetWrapper)_widgets.get(i)).widget);
					if(widgetView != null)
					{
						// Only widgets that have data and a render-ready visualization are flushed
						// here.
						if(wrapper.getData() != null && widgetView.isVisualizationReadyToRender())
						{
							widgetView.flushViz();
						}
					}
				}

				// postpone to allow all the widgets to process
				NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
					@Override
					public void invoke() {
						detectReadyToCapture(state.callback, 0);
					}
				});
			}
		});
	}

	/**
	 * Polls until every widget view reports its visualization ready, then runs the callback.
	 * Widgets whose view cannot be found count as ready, so an empty dashboard is captured at
	 * once.
	 */
	private void detectReadyToCapture(final ExecutionBlock callback, final int retryCount)
	{
		final __closure_DashboardView_DetectReadyToCapture state = new __closure_DashboardView_DetectReadyToCapture();

		state.callback = callback;
		state.retryCount = retryCount;

		// check to see if all the widgets are ready
		boolean isReadyToCapture = true;
		for (int i = 0; i < _widgets.size(); i++)
		{
			WidgetView widgetView = getWidgetView(((WidgetWrapper)_widgets.get(i)).widget);
			if(widgetView != null && !(widgetView.isVisualizationReadyToRender()))
			{
				isReadyToCapture = false;
				break;
			}
		}

		// Retries are scheduled while retryCount is 0 through 100, so at most 101 waits of 0.2
		// seconds run, about 20 seconds, before capturing anyway.
		if(!isReadyToCapture && state.retryCount <= 100)
		{
			// try again in 0.2 seconds. note that we stop trying after 20 seconds
			NativeThreadUtility.runLaterOnMainThread(0.2, new ExecutionBlock() {
				@Override
				public void invoke() {
					detectReadyToCapture(state.callback, state.retryCount + 1);
				}
			});
		}
		else
		{
			if(!isReadyToCapture)
			{
				LoggerFactory.getInstance().getLogger().info("Waited 20 seconds for all widgets to become ready. Capturing as is.");
			}

			// only if we previously retried, do we flush again and postpone the capture callback
			if(state.retryCount > 0)
			{
				// Widgets that needed retries may have rendered after the first flush, so they are
				// flushed again. Unlike the first pass, readiness is not rechecked here.
				for (int i = 0; i < _widgets.size(); i++)
				{
					WidgetWrapper wrapper = (WidgetWrapper)_widgets.get(i);
					WidgetView widgetView = getWidgetView(wrapper.widget);
					if(widgetView != null && wrapper.getData() != null)
					{
						widgetView.flushViz();
					}
				}
			}

			// After a re-flush the callback waits one second so the flushed visualizations can
			// draw. If all were ready on the first check it runs on the next main-thread turn.
			double duration = state.retryCount != 0 ? 1f : 0f;
			NativeThreadUtility.runLaterOnMainThread(duration, state.callback);
		}
	}

	@Override
	public boolean canMaximizeVisualization() 
	{ 
		// Maximizing defaults to allowed when there is no delegate.
		return delegate == null || delegate.canMaximizeVisualization();
	}

	@Override
	public void linkedDocumentReceived(LinkedDocument doc, boolean firstLoad)
	{
		// The first linked document sets the stored workspace id and builds the valid and missing
		// data source lists. Later calls only move sources between those two lists.
		if(_storedWorkspaceId == null)
		{
			_storedWorkspaceId = doc.getIdentifier();

			// mark data sources that are specific to the linked document
			_missingDatasources = new ArrayList();
			_validDatasources = new ArrayList();
			for (int x = 0; x < _dashboard.getDataSources().size(); x++)
			{
				// get the data source
				BaseDataSource dataSource = (BaseDataSource)_dashboard.getDataSources().get(x);

				// get the data source metadata
				DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(dataSource.getProvider());
				// By operator precedence, a source is tracked only when metadata exists and either
				// its provider is a content manager other than local files, S3 or on-premises
				// SharePoint, its key is one of the listed cloud providers, or it is a
				// provider-based data source. Sources without metadata go in neither list.
				String providerKey = metadata != null ? metadata.getProviderKey() : null;

				// classify the data source
				if (metadata != null && ((metadata.getGroup().equals(DatasourceGroup.contentManagers) && !providerKey.equals(ProviderKeys.localFileProviderKey) && !providerKey.equals(ProviderKeys.s3ProviderKey) && !RPDatasourceHelper.isSharePointOnPrem(dataSource) || providerKey.equals(ProviderKeys.googleAnalyticsProviderKey) || providerKey.equals(ProviderKeys.bigQueryProviderKey) || providerKey.equals(ProviderKeys.dataDotWorldProviderKey) || providerKey.equals(ProviderKeys.azureAnalysisServicesKey) || providerKey.equals(ProviderKeys.quickBooksProviderKey) || providerKey.equals(ProviderKeys.salesforceProviderKey) || providerKey.equals(ProviderKeys.hubSpotProviderKey) || providerKey.equals(ProviderKeys.marketoProviderKey) || providerKey.equals(ProviderKeys.googleAdsProviderKey)) || metadata.getIsProviderBaseDataSource()))
				{
					// A source counts as valid only while a provider can be resolved for it from
					// the user's files.
					if (RPDatasourceHelper.getProviderFromEMUserFile(dataSource) != null)
					{
						_validDatasources.add(dataSource);
					}
					else
					{
						_missingDatasources.add(dataSource);
					}
				}
			}
		}
		else
		{
			boolean hasValidDatasourcesChanged = false;

			// move data sources whose provider is no longer available to the missing list
			for (int x = 0; x < _validDatasources.size(); x++)
			{
				BaseDataSource dataSource = (BaseDataSource)_validDatasources.get(x);

				if (RPDatasourceHelper.getProviderFromEMUserFile(dataSource) == null)
				{
					// update the valid and missing data sources lists
					_validDatasources.remove(dataSource);
					_missingDatasources.add(dataSource);
					// Removing the item shifts the next one into index x, so the index is stepped
					// back to avoid skipping it.
					x--;

					hasValidDatasourcesChanged = true;
				}
			}

			// move data sources whose provider became available to the valid list
			for (int x = 0; x < _missingDatasources.size(); x++)
			{
				BaseDataSource dataSource = (BaseDataSource)_missingDatasources.get(x);

				if (RPDatasourceHelper.getProviderFromEMUserFile(dataSource) != null)
				{
					// update the valid and missing data sources lists
					_validDatasources.add(dataSource);
					_missingDatasources.remove(dataSource);
					// Same index step-back as above. Sources moved here are appended to the valid
					// list and not checked again in this pass.
					x--;

					hasValidDatasourcesChanged = true;
				}
			}

			if (hasValidDatasourcesChanged)
			{
				// Widgets are refreshed only when at least one source changed lists.
				refreshWidgets();
			}
		}
	}

	private String getDashboardViewModel_DashboardTitle()
	{
		return _dashboard.getTitle();
	}

	public void dashboardViewModel_Internal_SetDashboardTitle(String title, String descriptionText)
	{
		// set the dashboard title
		_dashboard.setTitle(title);
		_dashboard.setDescriptionText(descriptionText);

		// update the view with the new dashboard title
		view_RefreshTitle();

		// notify that the title has been updated
		_documentDelegate.fireTitleUpdated(title);
	}

	public void dashboardViewModel_Internal_SetDashboardCertification(String certification)
	{
		// set the dashboard certification
		_dashboard.setCertification(certification);

		// update the view with the new dashboard certification
		view_RefreshCertification();
	}

	class __closure_DashboardView_DashboardViewModel_DashboardTitleChanged
	{
		public String oldTitle;
		public String newTitle;
		public String oldDescription;
		public String newDescription;
	}

	/**
	 * The old title and description are read before the change is applied, so undo restores them.
	 * Undo and redo both go through the internal setter, so the view refreshes and the title
	 * notification fires each time.
	 */
	private void dashboardViewModel_DashboardTitleChanged(String title, String descriptionText)
	{
		final __closure_DashboardView_DashboardViewModel_DashboardTitleChanged state = new __closure_DashboardView_DashboardViewModel_DashboardTitleChanged();

		// store the old and new title
		state.oldTitle = _dashboard.getTitle();
		state.newTitle = title;

		state.oldDescription = _dashboard.getDescriptionText();
		state.newDescription = descriptionText;

		// update the dashboard title
		dashboardViewModel_Internal_SetDashboardTitle(state.newTitle, state.newDescription);

		addUndoRedoChange(new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardTitle(state.oldTitle, state.oldDescription);
			}
		},
		new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardTitle(state.newTitle, state.newDescription);
			}
		});
	}

	class __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged
	{
		public String oldValue;
		public String newValue;
	}

	/**
	 * Same undo pattern as the title. The internal certification setter refreshes the header but
	 * fires no notification.
	 */
	private void dashboardViewModel_DashboardCertificationChanged(String certification)
	{
		final __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged state = new __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged();

		// store the old and new certification
		state.oldValue = _dashboard.getCertification();
		state.newValue = certification;

		// update the dashboard certification
		dashboardViewModel_Internal_SetDashboardCertification(state.newValue);

		addUndoRedoChange(new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardCertification(state.oldValue);
			}
		},
		new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardCertification(state.newValue);
			}
		});
	}

	private void view_RefreshTitle()
	{
		// update the description
		_descriptionView.setText(_dashboard.getDescriptionText());
		// The description's visibility can change with its text, which is why the size change runs
		// after the title refresh.
		updateDescriptionViewVisibility();

		// update the dashboard title
		headerView.setTitle(getDashboardViewModel_DashboardTitle(), !SdkUtility.isEmbedded());

		triggerSizeChanged();
	}

	private void updateDescriptionViewVisibility()
	{
		// if the description is blank, the view is maximized or we are in embedded mode, then hide the description toolbar
		_descriptionView.setIsHidden(SdkUtility.isEmbedded() || _isMaximized || CPStringUtility.isBlank(_dashboard.getDescriptionText()));
	}

	private void view_RefreshCertification()
	{
		// update the dashboard certification
		headerView.setCertification(_dashboard.getCertification());

		// The certification can change the header's height, so layout is recomputed.
		triggerSizeChanged();
	}
}
