/*
 * Presents data source pickers and hands the user's choice back to the caller. showMetadataBrowser
 * builds a data source explorer and presents the view controller it produces: pushed on the
 * navigation controller, shown as a tall modal, or shown as its own popup. It remembers the popup
 * id this gives, and on selection calls the caller's callback with an Action that dismisses
 * whatever was presented. showDataSourceSelector asks the app manager for the select-datasources
 * screen and records the popup id the screen reports; on selection it dismisses the screen,
 * optionally adds the sources to the dashboard, then calls completion. Both methods skip all of
 * this when server-side data sources are enabled.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.Action__2;
import com.lorvotor.mobile.controls.Action;

/**
 * Helper class for showing ui for user to pick dataSources
 */
public class DataSourceSelectorHelper {

	public static Object showMetadataBrowser(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
			ICatalogDatasourceCellData tableAndDataSourceIds, IDashboardDocument dashboard, DataSpec dataSpec,
			CPViewBase relativeView, CPNavigationViewController navController, String contextId,
			final IDataClientFactory dataClientFactory, DataSourceSelectorMode selectorMode,
			DataSourceSelectorTriggerType trigger, boolean showChangeDataSource,
			final Action__2<SelectedDataSourceItemInfo, Action> callback) {
		// Mutable holder shared by the anonymous callbacks. Java lets them capture only
		// effectively final locals, so popupId, which the presenter callback stores and the
		// dismiss Action reads later, lives in a field of this object rather than in a local
		// variable.
		class ShowMetadataBrowserState {
			public IDashboardDocument dashboard;
			public CPViewBase relativeView;
			public CPNavigationViewController navigationController;
			public String contextId;
			public DataSourceSelectorTriggerType trigger;
			public boolean showChangeDataSource;
			public String popupId;
			public Action__2<SelectedDataSourceItemInfo, Action> callback;
		}
		ShowMetadataBrowserState closure = new ShowMetadataBrowserState();

		closure.dashboard = dashboard;
		closure.relativeView = relativeView;
		closure.navigationController = navController;
		closure.contextId = contextId;
		closure.trigger = trigger;
		closure.showChangeDataSource = showChangeDataSource;
		closure.callback = callback;

		// With server-side data sources enabled no explorer is created and the caller gets null.
		if (SdkUtility.getServerSideDataSourcesEnabled()) {
			return null;
		} else {
			// popupId stays null until a presenter branch stores one; null at dismissal means the
			// navigation controller is used instead of the popup manager.
			closure.popupId = null;

			RVDataSourceExplorer explorer = RVUtility.utility(closure.contextId).createDataSourceExplorer(
					dataClientFactory, closure.relativeView, closure.dashboard, selectorMode, null, null);

			// The first block handles a completed selection and the second presents the view
			// controller the explorer produces.
			explorer.getMetadataBrowserView(dataSourceItem, tableAndDataSourceIds, dashboard, dataSpec,
					new ObjectBlock() {
						public void invoke(Object selectedDataSourceItemInfo) {
							ShowMetadataBrowserState closure2 = closure;
							closure.callback.invoke((SelectedDataSourceItemInfo) selectedDataSourceItemInfo,
									new Action() {
										public void invoke() {
											// Dismisses whatever the presenter used: a stored
											// popup id closes that popup, otherwise the browser
											// was pushed and the stack is popped to its root; with
											// neither, nothing is closed.
											if (closure2.popupId != null) {

												CPPopupManager.manager(closure2.contextId)
														.closePopup(closure2.popupId, true);
											} else {
												if (closure2.navigationController != null) {
													closure2.navigationController.popToRootViewController(true);
												}
											}
										}
									});

						}
					}, trigger, new ObjectBlock() {
						public void invoke(Object viewController) {
							ShowMetadataBrowserState closure2 = closure;
							// Only widget-triggered browsing gets the access-editing and
							// change-data-source setup below; other triggers are only presented.
							boolean isWidgetTrigger = closure.trigger == DataSourceSelectorTriggerType.WIDGET;

							if (viewController instanceof RPMetadataBrowserViewControllerBase) {
								RPMetadataBrowserViewControllerBase metadataBrowserViewController = (RPMetadataBrowserViewControllerBase) viewController;
								if (isWidgetTrigger) {

									if (metadataBrowserViewController.getMetadataItem() instanceof DataSourceItemMetadata) {
										DataSourceItemMetadata dataSourceMetadata = (DataSourceItemMetadata) metadataBrowserViewController
												.getMetadataItem();
										dataSourceMetadata.setCanEditAllowAccess(true);

										// The data source id comes from the resource item when
										// there is one, else from the item itself, and is then
										// looked up among the dashboard's data sources.
										if (dataSourceMetadata.getDataSourceItem() != null) {
											BaseDataSourceItem itemWithDataSourceId = dataSourceMetadata
													.getDataSourceItem().getResourceItem() != null
															? dataSourceMetadata.getDataSourceItem().getResourceItem()
															: dataSourceMetadata.getDataSourceItem();
											String dataSourceId = itemWithDataSourceId.getDataSourceId();
											BaseDataSource dataSource = DashboardDocumentUtils
													.getDataSource(closure2.dashboard.getDataSources(), dataSourceId);
											// Access editing stays enabled unless the dashboard
											// holds this data source and its provider has public
											// link support; in that case it is kept only when a
											// provider resolves.
											if (dataSource != null) {
												if (DataLayerUtility.hasPublicLinkSupport(dataSource.getProvider(),
														SdkUtility.isEmbedded())) {
													// access can be edited only when a provider resolves for the data source
													dataSourceMetadata.setCanEditAllowAccess(RVUtility
															.utility(closure2.contextId)
															.resolveProviderForDataSource(dataSource) != null);
												}
											}
										}

									}

									metadataBrowserViewController.setShowChangeDataSource(closure2.showChangeDataSource);

								}

								// Without a navigation controller the browser is shown as a tall
								// modal and its popup id is kept for dismissal; with one it is
								// pushed, popupId stays null and dismissal pops to root.
								if (closure.navigationController == null) {
									closure.popupId = CPPopupManager.showTallScreenModalDialog(closure2.relativeView,
											metadataBrowserViewController, true);

								} else {
									closure.navigationController.pushViewController(metadataBrowserViewController,
											true);

								}
							} else if (viewController instanceof ICatalogItemContentView && isWidgetTrigger) {
								// Catalog content views are handled here only for widget triggers;
								// for any other trigger they fall through to the popup check
								// below.
								ICatalogItemContentView catalogItemContentView = (ICatalogItemContentView) viewController;
								if (closure2.showChangeDataSource) {
									catalogItemContentView.enableChangeDatasource();
								}
								closure.popupId = catalogItemContentView.showContentView(
										RVUtility.rootView(closure2.contextId));
							} else {
								// Any other popup content view shows itself relative to
								// relativeView; a controller of none of these types is not
								// presented and popupId stays null.
								if (viewController instanceof RVPopupContentView) {
									RVPopupContentView popupContentView = (RVPopupContentView) viewController;
									closure.popupId = popupContentView.show(closure2.relativeView);
								}
							}

						}
					});
			return explorer;

		}

	}

	/**
	 * presents a dataSourceSelector view in the provided navigationController (or by
	 * itself in a popup if null). When completed, closes the selector, adds the
	 * selected data sources to the dashboard if shouldAddDataSourceToDashboard is
	 * true (with a uniqueness check) and calls your completion.
	 * 
	 * @param completion
	 */
	public static void showDataSourceSelector(CPViewBase relativeView, CPNavigationViewController navController,
			String contextId, IDataClientFactory dataClientFactory, IDashboardDocument dashboard, String title,
			DataSourceSelectorMode selectorMode, DataSourceSelectorTriggerType triggerType,
			boolean shouldAddDataSourceToDashboard,
			BoolForObjectBlock isSDKProviderSupported, final Action__1<SelectedDataSourceItemInfo> completion) {
		class ShowDataSourceSelectorState {
			public CPNavigationViewController navigationController;
			public String contextId;
			public IDashboardDocument dashboard;
			public boolean shouldAddDataSourceToDashboard;
			public Action__1<SelectedDataSourceItemInfo> completion;
			public String popupId;
		}
		ShowDataSourceSelectorState closure = new ShowDataSourceSelectorState();

		closure.navigationController = navController;
		closure.contextId = contextId;
		closure.dashboard = dashboard;
		closure.shouldAddDataSourceToDashboard = shouldAddDataSourceToDashboard;
		closure.completion = completion;

		// With server-side data sources enabled the method returns without showing a screen or
		// calling completion.
		if (SdkUtility.getServerSideDataSourcesEnabled()) {
		} else {
			closure.popupId = null;
			RVUtility.utility(closure.contextId).getAppManager(closure.dashboard.getAppInstanceId())
					.showSelectDatasourcesScreen(relativeView, closure.navigationController, closure.dashboard,
							new ObjectBlock() {
								public void invoke(Object result) {
									SelectedDataSourceItemInfo selectedDataSourceItemInfo = (SelectedDataSourceItemInfo) result;
									ShowDataSourceSelectorState closure2 = closure;
									// Both dismissals run: the stack is popped to root if a
									// navigation controller was given, and the popup recorded by
									// the StringBlock is closed, so this works whether the screen
									// was pushed or shown as a popup.
									if (closure.navigationController != null) {
										closure.navigationController.popToRootViewController(true);
									}

									CPPopupManager.manager(closure.contextId).closePopup(closure.popupId, true);
									// The dashboard is updated before completion is invoked.
									if (closure.shouldAddDataSourceToDashboard) {
										closure.dashboard.addDataSourcesInSelectionWithUniquenessCheck(
												(SelectedDataSourceItemInfo) selectedDataSourceItemInfo);
									}

									closure2.completion.invoke((SelectedDataSourceItemInfo) result);
								}
							}, title, selectorMode, triggerType, isSDKProviderSupported, new StringBlock() {
								// The app manager reports the popup id of the screen it showed;
								// storing it on the holder lets the selection block close that
								// popup.
								public void invoke(String sb) {
									closure.popupId = sb;
								}
							});
		}
	}

}
