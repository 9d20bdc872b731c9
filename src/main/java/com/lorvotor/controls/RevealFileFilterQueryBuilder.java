/*
 * Query builder over an empty JSON object for dashboard files. It exposes title, modified date,
 * creator, modifier, file type and certification as query fields.
 */
package com.lorvotor.controls;

class RevealFileFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
    public RevealFileFilterQueryBuilder()
    {
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeDashboardFile);
    }

    /**
     * The title is stored under the capitalized key Title, unlike the lowercase keys of the other
     * fields.
     */
    public com.lorvotor.controls.StringQueryOperator setTitle(StringQueryOperator value) { this.setQueryOperatorValueForKey("Title", value); return value; }
    public StringQueryOperator getTitle() { return this.resolveStringQueryOperator("Title"); }
    /**
     * The modified date uses the key modified and a long-valued operator.
     */
    public com.lorvotor.controls.LongQueryOperator setModifiedDate(LongQueryOperator value) { this.setQueryOperatorValueForKey("modified", value); return value; }
    public LongQueryOperator getModifiedDate() { return this.resolveLongQueryOperator("modified"); }
    /**
     * User criteria are nested JSON builders under createdByUser and modifiedByUser. The getters
     * cast whatever resolveJSONForKey returns back to UserInfoFilterQueryBuilder.
     */
    public UserInfoFilterQueryBuilder setCreatedBy(UserInfoFilterQueryBuilder value) { this.setJSONForKey("createdByUser", value); return value; }
    public UserInfoFilterQueryBuilder getCreatedBy() { return (UserInfoFilterQueryBuilder) this.resolveJSONForKey("createdByUser"); }
    public UserInfoFilterQueryBuilder setModifiedBy(UserInfoFilterQueryBuilder value) { this.setJSONForKey("modifiedByUser", value); return value; }
    public UserInfoFilterQueryBuilder getModifiedBy() { return (UserInfoFilterQueryBuilder) this.resolveJSONForKey("modifiedByUser"); }
    public com.lorvotor.controls.StringQueryOperator setFileType(StringQueryOperator value) { this.setQueryOperatorValueForKey("type", value); return value; }
    public StringQueryOperator getFileType() { return this.resolveStringQueryOperator("type"); }
    public StringQueryOperator setCertification(StringQueryOperator value) { this.setQueryOperatorValueForKey("certification", value); return value; }
    public StringQueryOperator getCertification() { return this.resolveStringQueryOperator("certification"); }
}
