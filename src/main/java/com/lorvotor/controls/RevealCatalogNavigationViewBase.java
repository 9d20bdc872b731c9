/*
 * Landing view built in the constructor from three sections: a catalog search, a recently updated
 * section and a "more" section with certification and learn views. The recent section stays empty
 * unless a subclass overrides addItemsToLatestUpdates. A search pushes a path part onto the item,
 * which carries the query to the search view.
 */
package com.lorvotor.controls;

public abstract class RevealCatalogNavigationViewBase extends EMDocumentLandingNavigationViewBase
{
	public RevealCatalogNavigationViewBase(EMPrimaryNavigationViewItem item)
	{
		super(item);
		
		String searchSection = this.registerSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogSummarySubtitle));
		// The search view's callback hands the typed text and the certified-only flag to
		// searchCatalog.
		EMDocumentLandingSearchView searchView = new EMDocumentLandingSearchView(EMIcons.icons().getDataCatalogSearchIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsSearchTitle).toUpperCase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.certifiedOnly), new StringBoolBlock() {
			public void invoke(String value, boolean certifiedOnly)
			{
				searchCatalog(value, certifiedOnly);
			}
		});
		this.registerView(searchSection, searchView);
		
		String latestSection = this.registerSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogUpdatedRecentlyTitle));
		this.addItemsToLatestUpdates(latestSection);
		
		String moreSection = this.registerSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogMoreSectionTitle));
		this.registerView(moreSection, new RVDocumentLandingCertificationView());
		RevealStartDashboardsNavigationView.addLearnView(this, moreSection);
	}
	
	protected void addItemsToLatestUpdates(String sectionId) { }
	
	private void searchCatalog(String value, boolean certifiedOnly)
	{
		EMPrimaryNavigationViewItem item = this.getItem();
		// The path part is the search nav path, "|", T or F for certified-only, then the text;
		// e.g. certified-only with "sales" gives navPath|Tsales, and a null text leaves only the
		// flag.
		item.pushPathPart(RVMyAnalyticsSearchNavigationViewItem.navPath + "|" + (certifiedOnly ? "T" : "F") + (value == null ? "" : value));
	}
}
