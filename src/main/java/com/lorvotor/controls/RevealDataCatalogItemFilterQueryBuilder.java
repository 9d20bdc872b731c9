/*
 * Builds a catalog item filter query as JSON. Each setter writes one query operator or nested user
 * builder under a fixed key and returns its argument unchanged. Each getter reads the same key
 * back. The filter item classes cast the base builder to this type and call one setter each. The
 * keys used here equal the strings those items return from resolveType, for example "type" and
 * "modified".
 */
package com.lorvotor.controls;

class RevealDataCatalogItemFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder {
  public RevealDataCatalogItemFilterQueryBuilder() {
    super(new CPJSONObject());
    // Starts from an empty JSON object and then tags it with the catalog item document type, so a
    // new builder holds no criteria but that type.
    setDocumentType(DocumentLink.documentTypeRevealDataCatalogItem);
  }

  public StringQueryOperator setTitle(StringQueryOperator title) {
    // The title is stored under "name", not "title", and getTitle reads the same "name" key.
    setQueryOperatorValueForKey("name", title);
    return title;
  }
  public StringQueryOperator getTitle() {
    return resolveStringQueryOperator("name");
  }

  public LongQueryOperator setModifiedDate(LongQueryOperator modifiedDate) {
    setQueryOperatorValueForKey("modified", modifiedDate);
    return modifiedDate;
  }
  public LongQueryOperator getModifiedDate() {
    return resolveLongQueryOperator("modified");
  }

  public StringQueryOperator setItemType(StringQueryOperator itemType) {
    setQueryOperatorValueForKey("type", itemType);
    return itemType;
  }
  public StringQueryOperator getItemType() {
    return resolveStringQueryOperator("type");
  }

  public StringQueryOperator setCertification(StringQueryOperator certification) {
    setQueryOperatorValueForKey("certification", certification);
    return certification;
  }
  public StringQueryOperator getCertification() {
    return resolveStringQueryOperator("certification");
  }

  public StringQueryOperator setProviderGroup(StringQueryOperator providerGroup) {
    setQueryOperatorValueForKey("providerGroup", providerGroup);
    return providerGroup;
  }
  public StringQueryOperator getProviderGroup() {
    return resolveStringQueryOperator("providerGroup");
  }

  public StringQueryOperator setProvider(StringQueryOperator provider) {
    setQueryOperatorValueForKey("provider", provider);
    return provider;
  }
  public StringQueryOperator getProvider() {
    return resolveStringQueryOperator("provider");
  }

  public UserInfoFilterQueryBuilder setCreatedBy(UserInfoFilterQueryBuilder createdBy) {
    // User criteria are nested builders stored as JSON rather than as query operators. The
    // matching getter casts what resolveJSONForKey returns back to UserInfoFilterQueryBuilder.
    setJSONForKey("createdByUser", createdBy);
    return createdBy;
  }
  public UserInfoFilterQueryBuilder getCreatedBy() {
    return (UserInfoFilterQueryBuilder)resolveJSONForKey("createdByUser");
  }
  
  public UserInfoFilterQueryBuilder setModifiedBy(UserInfoFilterQueryBuilder modifiedBy) {
    setJSONForKey("modifiedByUser", modifiedBy);
    return modifiedBy;
  }
  public UserInfoFilterQueryBuilder getModifiedBy() {
    return (UserInfoFilterQueryBuilder)resolveJSONForKey("modifiedByUser");
  }

  
  public BooleanQueryOperator setIsShared(BooleanQueryOperator isShared) {
    setQueryOperatorValueForKey("isShared", isShared);
    return isShared;
  }
  public BooleanQueryOperator getIsShared() {
    return resolveBooleanQueryOperator("isShared");
  }
}
