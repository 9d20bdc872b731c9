/*
 * Builds queries for template documents. The constructor starts from an empty JSON object and
 * fixes the document type to templates. Typed setters and getters store query operators under
 * template keys (state, description, template doc type, out-of-box primary type), plus a nested
 * createdBy user query. Each setter returns its argument.
 */
package com.lorvotor.controls;

class EMTemplateFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder {

    public EMTemplateFilterQueryBuilder() {
        super(new CPJSONObject());

        setDocumentType(DocumentLink.documentTypeTemplate);

    }



    //<editor-fold desc="BoilerPlate" defaultstate="collapsed">
    public UserInfoFilterQueryBuilder setCreatedBy(UserInfoFilterQueryBuilder userCreatedBy) {
        // The user query is stored as nested JSON under "createdBy", and getCreatedBy casts it
        // back when read.
        setJSONForKey("createdBy", userCreatedBy);

        return userCreatedBy;
    }

    public UserInfoFilterQueryBuilder getCreatedBy() { return (UserInfoFilterQueryBuilder) resolveJSONForKey("createdBy"); }

    /**
     * This is the same key that EMTemplateFilterItemState reports as its type, so the filter item
     * and the builder address the same field.
     */
    public StringQueryOperator setState(StringQueryOperator state) {
        setQueryOperatorValueForKey(EMTemplate.stateTypekey, state);

        return state;
    }

    public StringQueryOperator getState() { return resolveStringQueryOperator(EMTemplate.stateTypekey); }


    public StringQueryOperator setDescription(StringQueryOperator itemValue) {
        setQueryOperatorValueForKey(EMTemplate.descriptionKey, itemValue);

        return itemValue;
    }

    public StringQueryOperator getDescription() { return resolveStringQueryOperator(EMTemplate.descriptionKey); }


    public StringQueryOperator setTemplateDocType(StringQueryOperator itemValue) {
        setQueryOperatorValueForKey(EMTemplate.templateDocTypekey, itemValue);

        return itemValue;
    }

    public StringQueryOperator getTemplateDocType() { return resolveStringQueryOperator(EMTemplate.templateDocTypekey); }

    public StringQueryOperator setOutOfBoxPrimaryType(StringQueryOperator itemValue) {
        setQueryOperatorValueForKey(EMTemplate.primaryTypeOOBKey, itemValue);

        return itemValue;
    }

    public StringQueryOperator getOutOfBoxPrimaryType() { return resolveStringQueryOperator(EMTemplate.primaryTypeOOBKey); }
    //</editor-fold>
}
