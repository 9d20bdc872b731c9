/*
 * Serves as the base for filter items whose value is one string stored under "val".
 * `createBuilder` turns the value and operator into a string operator and lets the subclass place
 * it on the matching builder property. The editor is a text popup that stores the entered value
 * and runs the update block. The display value is the text quoted and cut to 256 characters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMFilterItemStringBase extends EMFilterItemBase {

    /* ctors */
    public EMFilterItemStringBase(String type) {
        super(type);
    }

    public EMFilterItemStringBase(String contextId, String type) {
        this(type);
    }
    public EMFilterItemStringBase(String type, CPJSONObject filterItemData) {
        super(type, filterItemData);
    }

    public EMFilterItemStringBase(String contextId, String type, CPJSONObject filterItemData) {
        this(type, filterItemData);
    }

    @Override
    public void resetCachedContent() {
    }

    @Override
    public LinkedDocumentFilterQueryBuilder createBuilder() {
        StringQueryOperator operator = new StringQueryOperator();
        // `getUseSearch` returns true here, so unless a subclass overrides it, the value is always
        // sent as "search" text and the operator is ignored.
        if (this.getUseSearch()) {
            operator.setText(new TextProperties());
            operator.getText().add("search", this.getValue());
        }
        else if (this.getOperator().equals(EMFilter.filterOperator_Equals)) {
            operator.setEqual(this.getValue());
        }
        else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual)) {
            operator.setNotEqual(this.getValue());
        }

        LinkedDocumentFilterQueryBuilder rt = createTypedBuilder();
        this.setPropertyOnBuilder(rt, operator);
        return rt;
    }

    /**
     * Subclasses choose which builder property receives the operator, such as the name field.
     */
    protected abstract void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator);


    @Override
    public String resolveDisplayValue() {
        if (this.getValue() == null) {
            return null;
        }
        String txt = this.getValue();
        // Example: a 300-character value keeps its first 253 characters plus "...", which gives
        // 256, then 258 with the quotes; a value of exactly 256 characters is left whole.
        if (txt.length() > 256) {
            txt = CPStringUtility.substring(txt, 0, 253) + "...";
        }

        return "\"" + txt + "\"";
    }

    @Override
    public boolean getHasValue() {
        return this.getValue() != null;
    }

    /* value */
    public String setValue(String value) {
        this.setValueForKey("val", value);
        return value;
    }
    public String getValue() {
        return this.resolveStringForKey("val");
    }

    @Override
    public String showEditor(CPViewBase v, CPView anchorView, String searchText, final ExecutionBlock updatedBlock) {
        String doneTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.done);
        String cancelTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
        return CPPopupManager.showTextEditorPopup(v, anchorView, this.getValue(), null,doneTitle, cancelTitle, null,new StringBlock() {
            @Override
            public void invoke(String value) {
                // Accepting the popup stores the new text and then runs the caller's update block
                // if one was given.
                setValue(value);
                if (updatedBlock != null) {
                    updatedBlock.invoke();
                }
            }
        });
    }

    @Override
    public void addToDescription(int groupId,CPButtonLayoutGuide guide, ArrayList descriptionChunks) {
        this.addOpenContainerDescriptionView(groupId, guide, descriptionChunks);

        CPOverflowLabel sv = createLabelTypeDescription(guide);
        descriptionChunks.add(sv);

        String txt = this.resolveDisplayValue();
        sv = this.createLabelForGuide( guide, txt);
        descriptionChunks.add(sv);

        this.addCloseContainerDescriptionView(groupId,guide, descriptionChunks);
    }

    protected String getDefaultOperator() {
        return EMFilter.filterOperator_Contains;
    }

    @Override
    public boolean getIsStringField() {
        return true;
    }

    @Override
    public String getEmptyValueDisplayText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeWithEllipsis);
    }

    public boolean getUseSearch() {
        return true;
    }
}
