/*
 * Defines a string filter item whose value goes to the builder's setTitle, which stores it under
 * "name". resolveType returns titleGroup, which holds that same key.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilterTitle extends EMFilterItemStringBase {
  /**
   * Public, static and non-final, so reassigning it changes the type reported by every instance.
   */
  public static String titleGroup = "name";

  public RevealDataCatalogItemFilterTitle() {
    super(DocumentLink.documentTypeRevealDataCatalogItem);
  }

  public RevealDataCatalogItemFilterTitle(CPJSONObject json) {
    super(DocumentLink.documentTypeRevealDataCatalogItem, json);
  }

  @Override
  protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator value) {
    ((RevealDataCatalogItemFilterQueryBuilder)builder).setTitle(value);
  }

  @Override
  protected String resolveType() {
    return titleGroup;
  }
}
