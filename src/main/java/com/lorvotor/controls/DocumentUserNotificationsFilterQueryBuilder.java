/*
 * Builds a filter query for document user-notification records limited to the current user. The
 * constructor sets the document type and a userId operator that requires equality with the current
 * user's id. The notifications sub-filter is stored as raw JSON and rebuilt on read, and an empty
 * or missing sub-filter reads back as null.
 */
package com.lorvotor.controls;

class DocumentUserNotificationsFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder {

    public DocumentUserNotificationsFilterQueryBuilder()
    {
        super(new CPJSONObject());
        // Fixes the query to the notifications manager's document type before any other filter is
        // added.
        this.setDocumentType(EMDocumentUserNotificationsManager.docType);

        StringQueryOperator filterUserId = new StringQueryOperator();
        // Captures the user id when the builder is created, so a later change of user does not
        // update an existing builder.
        filterUserId.setEqual(EMUserFileManager.getUserId());
        this.setUserId(filterUserId);
    }

    public StringQueryOperator setUserId(StringQueryOperator val)
    {
        setQueryOperatorValueForKey("userId", val);
        return val;
    }
    public StringQueryOperator getUserId()
    {
        return resolveStringQueryOperator("userId");
    }

    //<editors-fold desc="Notifications">
    public EMNotificationFilterQuery setNotifications(EMNotificationFilterQuery val)
    {
        this.setValueForKey("notifications", val.getJSONObject());
        return val;
    }

    public EMNotificationFilterQuery getNotifications()
    {
        CPJSONObject filterObj = this.resolveJSONForKey("notifications");
        // A present but empty object also counts as no filter, so {} gives null.
        if( filterObj == null || filterObj.getKeys().size() <= 0 )
        {
            return null;
        }

        return new EMNotificationFilterQuery(filterObj);
    }
    //</editors-fold>
}
