/*
 * Works as a string filter item for the name field: the base class builds the string operator from
 * the stored value, and this class places that operator on the builder's name property and reports
 * the name field as its type.
 */
package com.lorvotor.controls;

class EMFilterItemName extends EMFilterItemStringBase {

    /* ctors */
    public EMFilterItemName(String type) {
        super(type);
    }

    public EMFilterItemName(String contextId, String type) {
        this(type);
    }
    public EMFilterItemName(String type, CPJSONObject filterItemData) {
        super(type, filterItemData);
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        builder.setName(operator);
    }

    @Override
    protected String resolveType() {
        return EMFilter.field_Name;
    }

}
