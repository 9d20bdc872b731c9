/*
 * Document card for a data catalog entry, which can be a data source or a catalog repository. It
 * reads its title, subtitle, icons and analytics properties from the linked catalog document, and
 * falls back to the base card when that document is absent. The two overflow-menu methods add
 * entries on top of the base card's entries: a favorite item, and an edit-business-info item for
 * editable data sources. Both return counts that include these entries even when no list is passed
 * in, so callers can count the entries without building them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDataCatalogItemCard extends EMDocumentCard {
    public RVDataCatalogItemCard(CPJSONObject obj) {
        super(obj);
    }

    public RVDataCatalogItemCard(String id, String filterContent) {
        super(id, filterContent);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        return new RVDataCatalogItemCard(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        RVDataCatalogItemCard selectionRange = new RVDataCatalogItemCard(null, null);
        selectionRange.setIdentifier(identifier);
        return selectionRange;
    }

    /**
     * Casts the linked document, so the card assumes any linked document is a catalog item.
     */
    public RevealDataCatalogItem getDataCatalogItem() {
        if (getLinkedDoc() != null) {
            return (RevealDataCatalogItem) getLinkedDoc();
        }

        return null;
    }

    @Override
    public GoogleAnalyticsProperties getContentPropertiesForAnalytics() {
        // If the linked DataCatalogItem is valid, build properties object for analytics
        if (getDataCatalogItem() != null) {
            GoogleAnalyticsProperties gProperties = new GoogleAnalyticsProperties();
            gProperties.contentLocation = "Reveal";
            gProperties.contentType = "DataSource";

            return gProperties;
        }

        return null;
    }

    @Override
    public boolean getRequiresFullDoc() {
        return true;
    }

    @Override
    public int resolveOverflowItems(CPViewBase rootView, boolean resolvePinned, boolean displayOnCard, ArrayList addToList) {
        int itemsAdded = super.resolveOverflowItems(rootView, resolvePinned, displayOnCard, addToList);
        // The favorite entry needs three things: a linked data source, a linked document that is
        // not null, and My Analytics enabled.
        if (getLinkedDoc() != null && getLinkedDoc() instanceof RevealDataCatalogDataSource && RPAppUtility.isMyAnalyticsEnabled()) {
            if (addToList != null) {
                RPAppUtility.addFavoriteOverflowItemForDataSource(getLinkedDoc().getIdentifier(), addToList);
            }
            // The entry is counted even when addToList is null, so a caller can ask for the count
            // alone.
            itemsAdded += 1;
        }
        return itemsAdded;
    }

    @Override
    public int addAdditionalOverflowItems(final ArrayList list) {
        int addedCount = super.addAdditionalOverflowItems(list);
        boolean noPreviousItems = addedCount == 0;
        final RevealDataCatalogItem linkedItem = getDataCatalogItem();
        if (linkedItem != null && linkedItem instanceof RevealDataCatalogDataSource && EMUserFileManager.canEdit(linkedItem)) {
            // When the base card added nothing, a spacer is added along with the edit entry, so
            // the count rises by 2 instead of 1.
            int toAdd = noPreviousItems ? 2 : 1;
            addedCount += toAdd;
            if (list != null) {
                if (noPreviousItems) {
                    list.add(new CPPopupListItemSpacer());
                }
                // The edit entry is inserted at index 1, so the list must already hold at least
                // one item; with an empty list plus the spacer, the spacer sits at 0 and the edit
                // entry at 1.
                list.add(1, new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataEditBusinessInfo), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        RVDataCatalogHelper.editDataSourceMetadata(new RVCatalogDatasourceCellData((RevealDataCatalogDataSource) linkedItem), linkedItem.getParentWorkspaceIdFromPath(), linkedItem.getFirstValidParentId(), null);
                        return true;
                    }
                }));
            }


        }
        return addedCount;
    }

    public boolean getIsRepo() {
        if (getDocumentId()!= null) {
            return RevealDataCatalogItemManager.isCatalogRepo(getDocumentId());
        }

        return false;
    }

    @Override
    public PathIcon getDisplayIcon() {
        // A repository always shows the list icon, whatever document is linked.
        if (getIsRepo()) {
            return EMIcons.icons().getDataSourceListIcon();
        }
        RevealDataCatalogItem linkedItem = (RevealDataCatalogItem) getLinkedDoc();
        if (linkedItem != null) {
            PathIcon darkIcon = linkedItem.getDarkIcon();
            // The dark icon is used only when the item background counts as dark and the item
            // supplies one.
            if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor()) && darkIcon != null) {
                return darkIcon;
            }
            return linkedItem.getIcon();
        }

        return EMIcons.icons().getDatasourceIcon();
    }

    @Override
    public PathIcon getFilterIcon() {
        return EMIcons.icons().getDatasourceIcon();
    }

    @Override
    public PathIcon getDisplayBadgeIcon() {
        // Favorite data sources get the star badge in place of the base badge.
        if (RPTeamUserState.resolveUserState().isFavoriteDataSource(getDocumentId())) {
            return EMIcons.icons().getStarredIcon();
        }

        return super.getDisplayBadgeIcon();
    }

    @Override
    public String getDisplayType() {
        if (getIsRepo()) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceList);
        }

        return super.getDisplayType();
    }

    @Override
    public String getDisplayTitle() {
        RevealDataCatalogItem linkedDoc = (RevealDataCatalogItem) getLinkedDoc();
        if (linkedDoc != null) {
            return linkedDoc.getName();
        }
        return super.getDisplayTitle();
    }

    @Override
    public String getDisplaySubtitle() {
        RevealDataCatalogItem linkedDoc = (RevealDataCatalogItem) getLinkedDoc();
        if (linkedDoc != null) {
            if (linkedDoc instanceof RevealDataCatalogDataSource) {
                return new RVCatalogDatasourceCellData((RevealDataCatalogDataSource)linkedDoc).getSubTitleText();
            } else {
                // For documents that are not data sources, the subtitle names the last modifier,
                // or the creator when there is no modifier.
                EMMember member = linkedDoc.getLastModifiedBy() == null ? linkedDoc.getCreatedBy() : linkedDoc.getLastModifiedBy();
                if (member != null) {
                    return member.getName();
                }
            }
        }
        return super.getDisplaySubtitle();
    }

}
