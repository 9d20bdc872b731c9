/*
 * Dashboard version of the start page. It shows a list of sample dashboards and a create item that
 * makes a new dashboard for the current user. It also provides a catalog link that navigates into
 * the dashboards tab of the analytics catalog.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealStartDashboardsNavigationView extends RevealStartAnalyticsNavigationViewBase
{
	public RevealStartDashboardsNavigationView(EMPrimaryNavigationViewItem item)
	{
		super(item);
	}

	@Override
	protected void registerCreateDocItem(String createSection)
	{
		// Create Document
		EMDocumentLandingCreateDocumentView createDoc = new EMDocumentLandingCreateDocumentView(
			EMIcons.icons().getEmptyStateVisualizationsIcon(),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyDashboardRepository),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.createDashboard),
			new ObjectBlock() {
				public void invoke(Object selected) {
					// The user id is read when the item is clicked, not when the view is built.
					DashboardManager.createDashboard(EMUserFileManager.getUserId());
				}
			});

		registerView(createSection, createDoc);
	}

	@Override
	protected void registerItemsForSamples(String sampleSection)
	{
		// Calling the base hook keeps any items it registers ahead of the sample list.
		super.registerItemsForSamples(sampleSection);

		RVDocumentLandingDashboardListView samples = new RVDocumentLandingDashboardListView("u_7602f348-30c9-4b22-83a9-d8d7fe913a67_f", 100, EMRevealFile.titleKey);

		registerView(sampleSection, samples);
	}

	@Override
	protected String getSamplesTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsSampleDashboardsTitle);
	}

	@Override
	protected void navigateToOrg()
	{
		// Path parts go from outermost to innermost: analytics root, dashboards tab, then catalog,
		// and navigateToPathParts receives them in that order.
		ArrayList<String> nav = new ArrayList<String>();

		nav.add(RVMyAnalyticsNavigationItem.navPath);
		nav.add(RVMyAnalyticsDashboardsTabItem.navPath);
		nav.add(RVMyAnalyticsCatalogNavigationViewItem.navPath);

		CPNavigatorManager.navigateToPathParts(nav, true);
	}
}
