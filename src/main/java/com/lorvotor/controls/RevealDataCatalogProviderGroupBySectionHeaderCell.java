/*
 * Sets a group-by section header's label from the section title and the active group-by key. The
 * first matching rule wins, and both strings must be non-null because equals is called on each.
 */
package com.lorvotor.controls;

public abstract class RevealDataCatalogProviderGroupBySectionHeaderCell extends EMLinkedDocumentProviderGroupBySectionHeaderCell{
    public RevealDataCatalogProviderGroupBySectionHeaderCell(String itemStyle, String identifier, ExecutionBlock clickBlock)
    {
        super(itemStyle, identifier, clickBlock);
    }

    @Override
    protected void updateCell(String sectionTitle, String groupBy)
    {
        setDefaultBackground();

        // Samples and existing groups, and any title under provider-group grouping, are treated as
        // group ids mapped to a localization key. A title equal to PROVIDER_GROUP_ID_SAMPLES is
        // therefore localized this way even under certification grouping.
        if (sectionTitle.equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_SAMPLES) || sectionTitle.equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_EXISTING) || groupBy.equals(RevealDataCatalogDataSourceProviderUserState.KEY_PROVIDER_GROUP))
        {
            String title = RVProviderGroupHelper.getLocalizationKey(sectionTitle);
            getTextLabel().setText(NativeEMLocalizeUtil.localize(title));

        }
        else if (groupBy.equals(RevealDataCatalogDataSourceProviderUserState.KEY_PROVIDER))
        {
            getTextLabel().setText(NativeEMLocalizeUtil.localize(sectionTitle));
        }
        else if (groupBy.equals(RevealDataCatalogDataSourceProviderUserState.KEY_CERTIFICATION))
        {
            // Under certification grouping the title is a certification level, described for the
            // user's main org. Any other groupBy leaves the label text unchanged.
            String description = RVCertificationHelper.getCertificationLevelDescription(RVCertificationHelper.getMainOrgForUser(), sectionTitle);
            getTextLabel().setText(description);
        }
    }
}
