package com.lorvotor.controls;

/**
 * Filters templates on the description key. The builder is cast, so it only works with an
 * EMTemplateFilterQueryBuilder.
 */
class EMTemplateFilterItemDescription extends EMFilterItemStringBase {

    public EMTemplateFilterItemDescription(String filterType, String filterValue) {
        super(filterType, filterValue);
    }

    public EMTemplateFilterItemDescription(String filterType, String filterValue, CPJSONObject query) {
        super(filterType, filterValue, query);

    }


    @Override
    protected String resolveType() {
        return EMTemplate.descriptionKey;
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((EMTemplateFilterQueryBuilder)builder).setDescription(operator);
    }
}
