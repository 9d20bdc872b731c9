/*
 * Defines a date filter item for catalog items. Its long operator goes to setModifiedDate, which
 * stores it under the builder's "modified" key, and resolveType returns that same key.
 */
package com.lorvotor.controls;

public class RevealDataCatalogItemFilterModifiedDate extends EMFilterItemDateBase {
  public RevealDataCatalogItemFilterModifiedDate() {
    super(DocumentLink.documentTypeRevealDataCatalogItem);
  }

  public RevealDataCatalogItemFilterModifiedDate(CPJSONObject json) {
    super(DocumentLink.documentTypeRevealDataCatalogItem, json);
  }

  @Override
  protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator value) {
    ((RevealDataCatalogItemFilterQueryBuilder)builder).setModifiedDate(value);
  }

  @Override
  protected String getNoDateText() {
    String text = "";
    return text;
  }

  /**
   * Tells the base class that this filter offers no no-date choice.
   */
  @Override
  public boolean getSupportsNoDate() {
    return false;
  }

  @Override
  protected String resolveType() {
    return "modified";
  }
}
