/*
 * Stores one catalog item's summary as a JSON object with the keys originalName, name, isHidden
 * and properties. copyToItemMetadata pushes these four values onto a metadata item. The data
 * source property accessors convert between NativeTypedDictionary and the nested properties object
 * the same way the metadata class does.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public class RevealDataCatalogItemSummary extends CPJSONObject {
  public RevealDataCatalogItemSummary() {
  }

  public RevealDataCatalogItemSummary(HashMap<String, Object> json) {
    super(json);
  }

  /**
   * Copies originalName and name together, so the metadata's rename check then compares the two
   * values held by this summary.
   */
  public void copyToItemMetadata(RevealDataCatalogItemMetadata metadata) {
    metadata.setOriginalName(getOriginalName());
    metadata.setName(getName());
    metadata.setIsHidden(getIsHidden());
    metadata.setDataSourceItemProperties(getDataSourceItemProperties());
  }

  public boolean setIsHidden(boolean isHidden) {
    setValueForKey("isHidden", isHidden);
    return isHidden;
  }
  public boolean getIsHidden() {
    return resolveBoolForKey("isHidden");
  }

  public CPJSONObject setProperties(CPJSONObject properties) {
    // Stores the wrapper's underlying map rather than the wrapper itself; a null argument stores
    // null under the key.
    setValueForKey("properties", properties == null ? null : properties.getJSONObject());
    return properties;
  }
  public CPJSONObject getProperties() {
    return resolveJSONForKey("properties");
  }

  public NativeTypedDictionary setDataSourceItemProperties(NativeTypedDictionary properties) {
    if (properties == null) {
      setProperties(null);
    } else {
      setProperties(new CPJSONObject(properties.getValuesDictionary()));
    }

    return properties;
  }
  public NativeTypedDictionary getDataSourceItemProperties() {
    if (getProperties() == null) {
      return null;
    }
    NativeTypedDictionary properties = new NativeTypedDictionary();
    properties.copyValues(getProperties().getJSONObject());
    return properties;
  }

  public String setOriginalName(String value) {
    setValueForKey("originalName", value);
    return value;
  }
  public String getOriginalName() {
    return resolveStringForKey("originalName");
  }

  public String setName(String value) {
    setValueForKey("name", value);
    return value;
  }
  public String getName() {
    return resolveStringForKey("name");
  }
}
