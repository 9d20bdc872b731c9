/*
 * Linked-document filter whose document type comes from the caller, with end date, description,
 * status and kind conditions. Description is stored under desc and the others under their own
 * names. Each setter returns its argument.
 */
package com.lorvotor.controls;

class TeamsFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{

    public TeamsFilterQueryBuilder(String kind)
    {
        super(new CPJSONObject());
        this.setDocumentType(kind);

    }

    public LongQueryOperator setEndDate(LongQueryOperator value)
    {
        this.setQueryOperatorValueForKey("endDate", value);
        return value;
    }

    public LongQueryOperator getEndDate()
    {
        return this.resolveLongQueryOperator("endDate");
    }

    /**
     * Uses desc, whereas the tasks builder stores its description under description, so the two
     * filters do not share that key.
     */
    public StringQueryOperator setDescription(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("desc", value);
        return value;
    }

    public StringQueryOperator getDescription()
    {
        return this.resolveStringQueryOperator("desc");
    }

    public StringQueryOperator setStatus(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("status", value);
        return value;
    }

    public StringQueryOperator getStatus()
    {
        return this.resolveStringQueryOperator("status");
    }

    public StringQueryOperator setKind(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("kind", value);
        return value;
    }

    public StringQueryOperator getKind()
    {
        return this.resolveStringQueryOperator("kind");
    }

}
