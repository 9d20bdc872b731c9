/*
 * Builds a linked-document filter query for notifications, keyed by "userId", "read" and
 * "templateId". On construction it always limits the query to the current user's id from
 * EMUserFileManager. Callers can then add read-state or template filters through the setters,
 * which write into the underlying JSON.
 */
package com.lorvotor.controls;

class EMNotificationFilterQuery extends LinkedDocumentFilterQueryBuilder 
{
    public EMNotificationFilterQuery(CPJSONObject data)
    {
        super(data);

        //startSnippet notificationFilterUserId
        StringQueryOperator userIdQuery = new StringQueryOperator();
        // An equality operator on the current user's id scopes every query built here to that
        // user's notifications.
        userIdQuery.setEqual(EMUserFileManager.getUserId());
        this.setUserId(userIdQuery);
        //stopSnippet notificationFilterUserId
    }

    //region Methods
    public StringQueryOperator setUserId(StringQueryOperator value){
        this.setQueryOperatorValueForKey("userId", value);
        return value;
    }

    public StringQueryOperator getUserId(){
        return this.resolveStringQueryOperator("userId");
    }

    public BooleanQueryOperator setRead(BooleanQueryOperator value){
        // The read filter is stored as the operator's raw JSON object through setValueForKey,
        // unlike the string operators, which go through setQueryOperatorValueForKey.
        this.setValueForKey("read", value.getJSONObject());
        return value;
    }

    public BooleanQueryOperator getRead(){
        return this.resolveBooleanQueryOperator("read");
    }

    public StringQueryOperator setTemplateId(StringQueryOperator value){
        this.setQueryOperatorValueForKey("templateId", value);
        return value;
    }

    public StringQueryOperator getTemplateId(){
        return this.resolveStringQueryOperator("templateId");
    }
    //endregion
}
