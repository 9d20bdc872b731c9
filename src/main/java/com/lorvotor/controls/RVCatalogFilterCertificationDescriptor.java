/*
 * Describes the certification filter for catalog items: it names the certification field, builds
 * the certification pick list for the user's main organization, and maps each filter item to and
 * from its certification string. A selection in the pick list reaches the caller's select block
 * through a small holder.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogFilterCertificationDescriptor extends EMBasicFilterDescriptorWithItems {

    public RVCatalogFilterCertificationDescriptor(ExecutionBlock block) {
        super(block);
    }

    public RVCatalogFilterCertificationDescriptor(String contextId, ExecutionBlock block) {
        super(contextId, block);
    }

    public String getField() {
        return RevealDataCatalogItem.certificationKey;
    }

    /**
     * The current selection goes to the helper as a dictionary built by toSelectedItemsDictionary,
     * and each object the helper reports is passed unchanged to selectBlock.
     */
    protected ArrayList createPopupItems(ArrayList selectedItems, CancellableObjectBlock selectBlock) {
        PopupItemsHolder h = new PopupItemsHolder();
        h.selectBlock = selectBlock;

        return RVCertificationHelper.getAllCertificationItems(RVCertificationHelper.getMainOrgForUser(), toSelectedItemsDictionary(selectedItems), true, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                h.selectBlock.invoke(object);
            }
        });
    }

    @Override
    protected EMFilterItemBase createFilterItem() {
        return new RVCatalogFilterCertification();
    }

    @Override
    protected void updateFilterItem(EMFilterItemBase item, Object itemObject) {
        ((RVCatalogFilterCertificationBase)item).setCertification((String)itemObject);
    }

    @Override
    protected Object getTagValueFromFilterItem(EMFilterItemBase item) {
        return ((RVCatalogFilterCertificationBase)item).getCertification();
    }

    class PopupItemsHolder {
        public CancellableObjectBlock selectBlock;
    }
}
