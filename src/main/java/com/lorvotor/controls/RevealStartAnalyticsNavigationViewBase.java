/*
 * Builds a start-page landing view in two sections. The first holds samples whose title and
 * content come from subclasses. The second holds a create-document item, a learn-more panel of
 * four localized links and, when the user has an organization, a link into the organization
 * catalog. The constructor fixes the order of sections and items, and subclasses supply the
 * samples title, the samples, the create item and the catalog navigation.
 */
package com.lorvotor.controls;

public abstract class RevealStartAnalyticsNavigationViewBase extends EMDocumentLandingNavigationViewBase
{
    public RevealStartAnalyticsNavigationViewBase(EMPrimaryNavigationViewItem item)
    {
        super(item);

        // Samples
        String sampleSection = registerSection(getSamplesTitle());
        // These hook calls run inside the base constructor, before any subclass field initializers
        // or constructor body, so overrides must not rely on subclass fields.
        registerItemsForSamples(sampleSection);

        // Default Documents
        String docSection = registerSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsMoreTitle));
        // Create Document
        registerCreateDocItem(docSection);

        // Learn title, and link items
        addLearnView(this, docSection);
        addOrgLink(docSection);
    }

    /**
     * Static so any landing view can receive the same panel; it registers the view under the given
     * section of the passed landing view, not necessarily this one.
     */
    public static void addLearnView(EMDocumentLandingNavigationViewBase docLanding, String section)
    {
        EMDocumentLandingLearnMoreView learnView = new EMDocumentLandingLearnMoreView(EMIcons.icons().getEmptyLearningDocumentationIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsLearnTitle));

        learnView.addLearnLink(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsLinkCollaborating), "https://www.product.example/blog/collaborative-workspaces-online");
        learnView.addLearnLink(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsLinkSharing), "https://www.product.example/en/help/docs/analytics/dashboards/sharing-dashboards/share-a-dashboard");
        learnView.addLearnLink(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsLinkVideos), "https://youtube.com/playlist?list=PLAYLIST_ID");
        learnView.addLearnLink(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsLinkLearningCenter), "https://www.product.example/learning-center");

        docLanding.registerView(section, learnView);
    }

    protected void registerItemsForSamples(String sampleSection)
    {
    }

    protected abstract String getSamplesTitle();

    protected abstract void navigateToOrg();

    protected void addOrgLink(String section)
    {
        // The catalog link is added only when an organization id resolves; otherwise the section
        // ends with the learn panel.
        if (EMUserFile.resolveOrgId() != null)
        {
            EMDocumentLandingNavigationLinkView orgLink = new EMDocumentLandingNavigationLinkView(EMIcons.icons().getEmptyStateDashboardIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsCatalogTitle),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsCatalogSubtitle),
                new ObjectBlock() {
                    public void invoke(Object selected) {
                        // Runs on selection and defers to the subclass for the catalog
                        // destination.
                        navigateToOrg();
                    }
            });

            registerView(section, orgLink);
        }
    }

    protected abstract void registerCreateDocItem(String createSection);
}
