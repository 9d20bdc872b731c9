/*
 * Data source version of the start page. It lists the sample data sources, offers a create item
 * that opens a data source type picker, and links into the data sources tab of the analytics
 * catalog. Sample data sources are registered with the catalog item manager before their
 * identifiers are handed to the list view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealStartDataSourcesNavigationView extends RevealStartAnalyticsNavigationViewBase
{
	public RevealStartDataSourcesNavigationView(EMPrimaryNavigationViewItem item)
	{
		super(item);
	}

	@Override
	protected void registerItemsForSamples(String sampleSection)
	{
		super.registerItemsForSamples(sampleSection);

		ArrayList<LinkedDocument> sampleDataSources = RVDataCatalogHelper.getSampleDataSources();
		// The samples are registered with the catalog item manager first, and the list view below
		// then receives only their identifiers, in the same order.
		RevealDataCatalogItemManager.manager().registerPredefinedDocuments(sampleDataSources);
		// An empty sample list gives an empty identifier list and an empty list view.
		int count = sampleDataSources.size();
		ArrayList<String> identifiers = new ArrayList<String>();
		for (int i = 0; i < count; ++i)
		{
			identifiers.add(sampleDataSources.get(i).getIdentifier());
		}

		RVDocumentLandingDataSourceListView samples = new RVDocumentLandingDataSourceListView(identifiers);
		registerView(sampleSection, samples);
	}

	@Override
	protected String getSamplesTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsSamplesTitle);
	}

	@Override
	protected void navigateToOrg()
	{
		ArrayList<String> nav = new ArrayList<String>();

		// Same three-part path shape as the dashboards view, with the data sources tab in the
		// middle.
		nav.add(RVMyAnalyticsNavigationItem.navPath);
		nav.add(RVMyAnalyticsDatasourcesTabItem.navPath);
		nav.add(RVMyAnalyticsCatalogNavigationViewItem.navPath);

		CPNavigatorManager.navigateToPathParts(nav, true);
	}

	@Override
	protected void registerCreateDocItem(String createSection)
	{
		EMDocumentLandingCreateDocumentView createDoc = new EMDocumentLandingCreateDocumentView(
			EMIcons.icons().getEmptyDataSourceIcon(),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.createDataSourceText),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.createDataSource),
			new ObjectBlock() {
				public void invoke(Object selected) {
					// Delegates to createDocument, which reads the user's catalog items at click
					// time.
					createDocument();
				}
			});
		registerView(createSection, createDoc);
	}

	private void createDocument()
	{
		ArrayList<String> repoIds = RevealDataCatalogDataSourceProvider.getRepoIds(EMUserFileManager.getUserFile().getRevealDataCatalogItemIds());
		// With no repository ids nothing is shown; otherwise the first id is the initial
		// repository, e.g. ids [a, b] open the picker on a.
		if (repoIds.size() > 0)
		{
			String userId = EMUserFileManager.getUserId();
			String initialRepoId = repoIds.get(0);

			new RVSelectDatasourceTypeView(userId, initialRepoId,
					new ObjectBlock() {
						@Override
						public void invoke(Object selectedFormat) {
						}
					},
					new CancellableStringBlock() {
						@Override
						public boolean invoke(String selectedSourceTypeIdentifier) {
							return true;
						}
					},
					new StringBlock() {
						@Override
						public void invoke(String revealDataCatalogItemIdentifier) {
						}
					}
			).show(null);
		}
	}
}
