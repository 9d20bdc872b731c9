package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Summary and metadata information for the set of items belonging to
 * a single metadata item.
 */
public class RevealDataCatalogItemsSummary extends RevealDataCatalogItem {
  private static String itemCollectionPropertyName = "items";

  /**
   * Parsed from the "items" JSON list on the first getItems. Every change through this class is
   * written back by saveItems.
   */
  private ArrayList<RevealDataCatalogItemSummary> _items;

  public RevealDataCatalogItemsSummary(CPJSONObject json) {
    super(json);
  }

  public RevealDataCatalogItemsSummary() {
    setItemType(kindItemsSummary);
  }

  public ArrayList<RevealDataCatalogItemSummary> setItems(ArrayList<RevealDataCatalogItemSummary> value) {
    // The same list object stays cached. Later direct edits to it are stored only on the next
    // setItems, addItem or updateItemMetadata.
    _items = value;
    saveItems();
    return value;
  }
  public ArrayList<RevealDataCatalogItemSummary> getItems() {
    if (_items == null) {
      loadItems();
    }
    return _items;
  }

  public void addItem(RevealDataCatalogItemSummary item) {
    // Loads the cached list through getItems when it has not been read or set yet.
    getItems().add(item);
    saveItems();
  }

  public void updateItemMetadata(RevealDataCatalogItemMetadata metadata) {
    // getSummaryIndexForItem calls getItems, so _items is loaded before the get and addItem below.
    int summaryIndex = getSummaryIndexForItem(metadata);
    RevealDataCatalogItemSummary summary;

    // A new summary takes properties and original name from the metadata. An existing summary
    // keeps its own, and only name and hidden flag change.
    if (summaryIndex < 0) {
      summary = new RevealDataCatalogItemSummary();

      summary.setDataSourceItemProperties(metadata.getDataSourceItemProperties());
      summary.setOriginalName(metadata.getOriginalName());
    } else {
      summary = _items.get(summaryIndex);
    }
    summary.setName(metadata.getName());
    summary.setIsHidden(metadata.getIsHidden());

    if (summaryIndex < 0) {
      addItem(summary);
    } else {
      // The summary in the list was updated in place.
      // We just have to save the updated values
      saveItems();
    }
  }

  /**
   * This looks for the item summary index of the metadata item
   * and returns the index or -1 if the item was not found in the current
   * items summary.
   *
   * @param metadata - a metadata item
   * @return the index or -1 if the item is not found
   */
  public int getSummaryIndexForItem(RevealDataCatalogItemMetadata metadata) {
    // Items match when the helper keys are equal. If several summaries share a key, the first one
    // wins.
    String metadataKey = RVCatalogMetadataHelper.getItemMetadataKey(metadata);
    ArrayList<RevealDataCatalogItemSummary> items = getItems();
    int count = items.size();

    for (int n = 0; n < count; ++n) {
      String summaryKey = RVCatalogMetadataHelper.getItemSummaryKey(items.get(n));

      if (metadataKey.equals(summaryKey)) {
        return n;
      }
    }

    return -1;
  }

  // ItemsSummary -> Items
  private void loadItems() {
    // Each raw entry becomes a summary built from its JSON map.
    _items = new ArrayList<RevealDataCatalogItemSummary>();

    ArrayList rawItems = this.resolveListForKey(itemCollectionPropertyName);
    int count = rawItems.size();

    for (int n = 0; n < count; ++n) {
      HashMap<String, Object> summaryJson = NativeDataLayerUtility.getJsonObject(rawItems.get(n));

      _items.add(new RevealDataCatalogItemSummary(summaryJson));
    }
  }
  private void saveItems() {
    // A null list stores null under "items".
    if (_items == null) {
      this.setObjectProperty(itemCollectionPropertyName, null);
    } else {
      int count = _items.size();
      ArrayList jsonItems = new ArrayList();

      for (int n = 0; n < count; ++n) {
        // Each summary's own JSON object is stored in the list.
        jsonItems.add(_items.get(n).getJSONObject());
      }

      this.setObjectProperty(itemCollectionPropertyName, jsonItems);
    }
  }

  @Override
  protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String documentId) {
    RevealDataCatalogItemsSummary summary = new RevealDataCatalogItemsSummary();
    summary.setIdentifier(documentId);
    return summary;
  }
}
