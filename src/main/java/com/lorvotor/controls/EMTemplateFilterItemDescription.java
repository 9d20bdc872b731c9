/*
 * String filter item for a template's description. It reports the description key as its type and
 * writes the operator it receives into the template query builder's description field.
 */
package com.lorvotor.controls;

class EMTemplateFilterItemDescription extends EMFilterItemStringBase {

    public EMTemplateFilterItemDescription(String contextId, String type) {
        super(contextId, type);
    }

    public EMTemplateFilterItemDescription(String contextId, String type, CPJSONObject filterItemData) {
        super(contextId, type, filterItemData);

    }


    @Override
    protected String resolveType() {
        return EMTemplate.descriptionKey;
    }

    /**
     * The builder is cast to EMTemplateFilterQueryBuilder, so this item works only with that
     * builder.
     */
    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((EMTemplateFilterQueryBuilder)builder).setDescription(operator);
    }
}
