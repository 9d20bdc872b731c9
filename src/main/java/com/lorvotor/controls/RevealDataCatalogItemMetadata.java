/*
 * Holds editable metadata for one catalog item as JSON: data source properties, an original name,
 * and serialized widget and XMLA metadata. Setters turn typed objects into JSON, and getters build
 * a new object from the stored JSON on each call. getHasChanges returns true when any of four
 * checks finds an edit: a hidden or modified widget field, non-empty XMLA metadata, a renamed
 * item, or a non-blank description.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

public class RevealDataCatalogItemMetadata extends RevealDataCatalogItem implements ICatalogItemMetadata {
  private static String originalNameProperty = "originalName";
  private static String widgetProperty = "widget";
  private static String xmlaMetadataProperty = "xmlaMetadata";

  public RevealDataCatalogItemMetadata(CPJSONObject json) {
    super(json);
  }

  /**
   * Only this constructor sets the item kind; the JSON constructor keeps whatever the JSON holds.
   */
  public RevealDataCatalogItemMetadata() {
    setItemType(kindTypeItemMetadata);
  }

  /**
   * A null dictionary clears the properties; otherwise its values dictionary is wrapped in a new
   * CPJSONObject.
   */
  public NativeTypedDictionary setDataSourceItemProperties(NativeTypedDictionary properties) {
    if (properties == null) {
      setProperties(null);
    } else {
      setProperties(new CPJSONObject(properties.getValuesDictionary()));
    }

    return properties;
  }
  /**
   * Returns null when no properties are stored, otherwise a new dictionary filled from the stored
   * JSON.
   */
  public NativeTypedDictionary getDataSourceItemProperties() {
    if (getProperties() == null) {
      return null;
    }
    NativeTypedDictionary properties = new NativeTypedDictionary();
    properties.copyValues(this.getProperties().getJSONObject());
    return properties;
  }
  
  public Widget setWidget(Widget widget) {
    setObjectProperty(widgetProperty, widget == null ? null : widget.toJson());
    return widget;
  }
  
  public Widget  getWidget() {
	CPJSONObject json = null;
    // containsKey is checked first, so a missing key leaves json null and the method returns null
    // without calling resolveJSONForKey.
    if(containsKey(widgetProperty))
    	json = resolveJSONForKey(widgetProperty);
    if(json == null) return null;
    Widget widget = new Widget(json.getJSONObject());
    return widget;
  }
  
  public RVXmlaItemMetadata setXmlaMetadata(RVXmlaItemMetadata xmlaMetadata) {
    setObjectProperty(xmlaMetadataProperty, xmlaMetadata == null ? null : xmlaMetadata.toJson());
    return xmlaMetadata;
  }
  public RVXmlaItemMetadata getXmlaMetadata() {
      CPJSONObject json = null;
    if(containsKey(xmlaMetadataProperty))
    	json = resolveJSONForKey(xmlaMetadataProperty);
    if(json == null) return null;
    RVXmlaItemMetadata metadata = new RVXmlaItemMetadata(json.getJSONObject());
    return metadata;
  }

  public String setOriginalName(String value) {
    setStringProperty(originalNameProperty, value, null);
    return value;
  }
  public String getOriginalName() {
    return resolveStringForKey(originalNameProperty);
  }

  /**
   * For example, an item whose original name is null counts as changed even with no widget, XMLA
   * data or description, because isNameChanged treats a missing original name as a rename.
   */
  public boolean getHasChanges() {
    Widget widget = getWidget();
    RVXmlaItemMetadata xmla = getXmlaMetadata();

    return ((widget != null && RevealDataCatalogItemMetadata.widgetHasChanges(widget)) ||
        (xmla != null && !xmla.getIsEmpty()) ||
        RevealDataCatalogItemMetadata.isNameChanged(this) ||
        !CPStringUtility.isBlank(this.getDescription()));
  }

  private static boolean widgetHasChanges(Widget widget) {
    DataSpec dataSpec = widget.getDataSpec();

    // Only tabular data specs are inspected; a null spec or any other kind reports no changes.
    if (dataSpec != null && (dataSpec instanceof TabularDataSpec)) {
      TabularDataSpec tabularSpec = (TabularDataSpec)dataSpec;
      ArrayList<Field> fields = tabularSpec.getFields();
      int count = fields == null ? 0 : fields.size();
      Field field;

      // Returns at the first field that is hidden or modified. A null field list gives a count of
      // zero, so the loop does not run.
      for (int n = 0; n < count; ++n) {
        field = fields.get(n);
        if (!RVCatalogMetadataHelper.isFieldVisible(field)) {
          return true;
        }
        if (RVCatalogMetadataHelper.isFieldModified(field)) {
          return true;
        }
      }
    }
    return false;
  }
  
  private static boolean isNameChanged(RevealDataCatalogItemMetadata metadata) {
    return (metadata.getOriginalName() == null || !CPStringUtility.areStringsEqual(metadata.getOriginalName(), metadata.getName()));
  }

  @Override
  protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String documentId) {
    // Uses the no-arg constructor, so the new item gets the metadata kind before its identifier is
    // set.
    RevealDataCatalogItemMetadata item = new RevealDataCatalogItemMetadata();
    item.setIdentifier(documentId);
    return item;
  }
}
