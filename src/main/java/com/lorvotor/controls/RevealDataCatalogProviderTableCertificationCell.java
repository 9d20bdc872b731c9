/*
 * Table cell that shows an item's certification as an icon on its centred content button. When
 * catalog data is bound and the certification feature is available, a click opens a certification
 * picker for users who can edit the data source; for other users it raises a plain row click. In
 * that case the button tooltip also shows the current certification name. Otherwise the click
 * handler is set to null.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableCertificationCell extends RevealDataCatalogProviderTableCellBase {

    public RevealDataCatalogProviderTableCertificationCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
    }

    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    protected void updateCatalogUI(RevealDataCatalogItem catalogItem, boolean animated)
    {
        super.updateCatalogUI(catalogItem, animated);

        RVCertificationHelper.setCertificationIcon(getContentButton(), catalogItem.getCertification());

        // _dsData comes from the base class. Both conditions must hold before the data source and
        // org id are read.
        if (_dsData != null  && RVCertificationHelper.isCertificationFeatureAvailable())
        {
            RevealDataCatalogDataSource ds = _dsData.getCatalogDs();
            String orgId = RVCertificationHelper.getOrgId(ds);

            if (EMUserFileManager.canEdit(ds))
            {
                getContentButton().addClickHandler(new PointExecutionBlock() {
                    @Override
                    public void invoke(int x, int y) {
                        RVCertificationsCell.showCertificationPicker(getContentButton(), orgId, ds, new ObjectBlock() {
                            @Override
                            public void invoke(Object o) {
                               // The picked value is cast to String and stored on the data source,
                               // which is then passed to updateDocument.
                               _dsData.getCatalogDs().setCertification((String) o);
                                RevealDataCatalogItemManager.manager().updateDocument(ds, null, true, null, null);
                            }
                        });
                    }
                });
            }
            else
            {
                getContentButton().addClickHandler(new PointExecutionBlock() {
                    @Override
                    public void invoke(int x, int y) {
                        triggerClick();
                    }
                });
            }
            String tooltip = RVCertificationHelper.getCurrentCertificationItem(orgId, ds.getCertification()).name;
            // A blank certification name clears the tooltip instead of showing empty text.
            getContentButton().setTooltip(CPStringUtility.isBlank(tooltip) ? null : tooltip, null);


        }
        else
        {
            getContentButton().addClickHandler(null);
        }

    }

    protected boolean getShouldCenterButton() {
        return true;
    }
}
