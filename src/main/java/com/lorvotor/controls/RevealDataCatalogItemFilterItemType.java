/*
 * Defines a string filter item for catalog items. Its operator goes to the builder's setItemType,
 * which stores it under the "type" key. resolveType returns that same key, and getUseSearch opts
 * out of search.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilterItemType extends EMFilterItemStringBase {
  public RevealDataCatalogItemFilterItemType() {
    super(DocumentLink.documentTypeRevealDataCatalogItem);
  }

  public RevealDataCatalogItemFilterItemType(CPJSONObject json) {
    super(DocumentLink.documentTypeRevealDataCatalogItem, json);
  }

  @Override
  protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator value) {
    ((RevealDataCatalogItemFilterQueryBuilder)builder).setItemType(value);
  }

  @Override
  public boolean getUseSearch() {
    return false;
  }

  @Override
  protected String resolveType() {
    return "type";
  }
}
