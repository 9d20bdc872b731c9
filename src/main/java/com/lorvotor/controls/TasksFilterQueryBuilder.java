/*
 * Builds a task filter as JSON, storing each field's condition under a key. String operators cover
 * section, parent, name, description, priority, status, osv and notRead; long operators cover the
 * start, due, created and completed dates; an array operator covers cards; nested user-info
 * builders cover createdBy and completedBy. Every setter returns its argument, and each getter,
 * where one exists, reads the key its setter writes.
 */
package com.lorvotor.controls;

class TasksFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{

    public TasksFilterQueryBuilder()
    {
        // Starts from empty JSON and, unlike the other linked-document builders here, sets no
        // document type.
        super(new CPJSONObject());

    }

    /**
     * The operator passed in decides the kind of match, such as equal, not-equal, null or text.
     */
    public StringQueryOperator setSectionId(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("sectionId", value);
        return value;
    }

    public StringQueryOperator getSectionId()
    {
        return this.resolveStringQueryOperator("sectionId");
    }

    public StringQueryOperator setParentId(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("parentId", value);
        return value;
    }

    public StringQueryOperator getParentId()
    {
        return this.resolveStringQueryOperator("parentId");
    }

    /**
     * Title is stored under name, not title, so getTitle reads name as well.
     */
    public StringQueryOperator setTitle(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("name", value);
        return value;
    }

    public StringQueryOperator getTitle()
    {
        return this.resolveStringQueryOperator("name");
    }

    public StringQueryOperator setDescription(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("description", value);
        return value;
    }

    public StringQueryOperator getDescription()
    {
        return this.resolveStringQueryOperator("description");
    }

    /**
     * Date conditions use long operators rather than string operators.
     */
    public LongQueryOperator setStartDate(LongQueryOperator value)
    {
        this.setQueryOperatorValueForKey("startDate", value);
        return value;
    }

    public LongQueryOperator getStartDate()
    {
        return this.resolveLongQueryOperator("startDate");
    }

    public LongQueryOperator setDueDate(LongQueryOperator value)
    {
        this.setQueryOperatorValueForKey("dueDate", value);
        return value;
    }

    public LongQueryOperator getDueDate()
    {
        return this.resolveLongQueryOperator("dueDate");
    }

    public LongQueryOperator setCreatedOn(LongQueryOperator value)
    {
        this.setQueryOperatorValueForKey("createdOn", value);
        return value;
    }

    public LongQueryOperator getCreatedOn()
    {
        return this.resolveLongQueryOperator("createdOn");
    }

    public StringQueryOperator setPriority(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("priority", value);
        return value;
    }

    public StringQueryOperator getPriority()
    {
        return this.resolveStringQueryOperator("priority");
    }

    /**
     * State is stored under status.
     */
    public StringQueryOperator setState(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("status", value);
        return value;
    }

    public StringQueryOperator getState()
    {
        return this.resolveStringQueryOperator("status");
    }

    /**
     * Stored as nested JSON through setJSONForKey rather than as a query operator.
     */
    public UserInfoFilterQueryBuilder setCreatedBy(UserInfoFilterQueryBuilder value)
    {
        this.setJSONForKey("createdBy", value);
        return value;
    }

    public UserInfoFilterQueryBuilder getCreatedBy()
    {
        // The cast requires the object stored under createdBy to be a UserInfoFilterQueryBuilder.
        return (UserInfoFilterQueryBuilder)this.resolveJSONForKey("createdBy");
    }

    /**
     * Completed-on and completed-by use key constants from EMTask instead of literals, and neither
     * has a getter here.
     */
    public LongQueryOperator setCompletedOn(LongQueryOperator value)
    {
        this.setQueryOperatorValueForKey(EMTask.completedOnKey, value);
        return value;
    }

    public UserInfoFilterQueryBuilder setCompletedBy(UserInfoFilterQueryBuilder value)
    {
        this.setJSONForKey(EMTask.completedByKey, value);
        return value;
    }

    /**
     * Cards take an array operator, unlike the scalar fields above.
     */
    public ArrayQueryOperator setCards(ArrayQueryOperator value)
    {
        this.setQueryOperatorValueForKey("cards", value);
        return value;
    }

    public ArrayQueryOperator getCards()
    {
        return this.resolveArrayQueryOperator("cards");
    }

    /**
     * Stored under the short key osv.
     */
    public StringQueryOperator setOwnerSortValue(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("osv", value);
        return value;
    }

    public StringQueryOperator getOwnerSortValue()
    {
        return this.resolveStringQueryOperator("osv");
    }

    public StringQueryOperator setNotReadValue(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("notRead", value);
        return value;
    }

    public StringQueryOperator getNotReadValue()
    {
        return this.resolveStringQueryOperator("notRead");
    }

}
