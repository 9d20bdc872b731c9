/*
 * String filter item for template state. Its builder hook sets an in-list of the "none" state, and
 * adds "unpublished" when the app supports the out-of-box template creator.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateFilterItemState extends EMFilterItemStringBase {

    public EMTemplateFilterItemState(String contextId, String type) {
        super(contextId, type);
    }

    public EMTemplateFilterItemState(String contextId, String type, CPJSONObject filterItemData) {
        super(contextId, type, filterItemData);

    }


    @Override
    protected String resolveType() {
        return EMTemplate.stateTypekey;
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {

        // A new operator is built here, and the operator passed in is not read.
        StringQueryOperator newOperator = new StringQueryOperator();

        ArrayList values = new ArrayList();
        values.add(EMTemplate.templateStateNone);

        if(EMUtility.appInfo(getContextId()).getSupportsOutOfBoxTemplateCreator()) {
            values.add(EMTemplate.templateStateUnpublished);
        }


        newOperator.setInList(values);
        ((EMTemplateFilterQueryBuilder)builder).setState(newOperator);
    }
}
