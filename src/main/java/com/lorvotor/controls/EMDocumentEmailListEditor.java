/*
 * A popup list editor for an email field, with one EMDocumentEmailFieldListCell per address and at
 * most ten items. Each cell it creates reports back to it: Enter either adds a row or confirms,
 * Escape closes the popup, and extra addresses split from a cell's text arrive in addExtraEmails,
 * which turns them into new items. Pointer and touch handlers on the main action button track
 * _overMainButton, which shapes the flag passed to addItems. addExtraEmails also sets
 * _needsUIUpdate, and the next time the pointer leaves that button, one updateUI runs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentEmailListEditor extends EMDocumentFieldListEditor {

    public EMDocumentEmailListEditor(String contextId, EMDocumentEmailField field, ArrayList values, ObjectBlock onChanged) {
        super(contextId, field, values, onChanged);

        // Pointer and touch both set and clear the same flag, so mouse and touch act alike, and
        // leaving also runs any pending UI update.
        this.getMainActionButton().addPointerEnterHandler(new ExecutionBlock(){ public void invoke(){
            _overMainButton = true;
        }});
        
        this.getMainActionButton().addPointerLeaveHandler(new ExecutionBlock(){ public void invoke(){
            mainButtonLeave();
        }});
        this.getMainActionButton().addTouchEnterHandler(new ExecutionBlock(){ public void invoke(){ 
            _overMainButton = true;
        }});
        this.getMainActionButton().addTouchLeaveHandler(new ExecutionBlock(){ public void invoke(){
            mainButtonLeave();
        }});
    }
    @Override
    protected EMDocumentFieldListCell createCell(String fieldId, ObjectForObjectBlock resolveItemBlock, ObjectBlock changedBlock) {
        // Cells split input into several addresses when the field allows several, or when the list
        // will discard items.
        boolean allowMultiple = this.getField().getAllowMultiple() || this.getListWillDiscardItems();
        EMDocumentEmailFieldListCell retCell = new EMDocumentEmailFieldListCell(this.getContextId(), CPTheme.itemGuideStyleMedium, fieldId, true, allowMultiple, resolveItemBlock, changedBlock);
        retCell.lock = true;
        
        // Enter goes to enterPressed, Escape closes the popup, and split-off addresses go to
        // addExtraEmails.
        retCell.registerEnterPressed(new ObjectBlock(){ public void invoke(Object obj){
            enterPressed((EMDocumentEmailFieldListCell)obj);
        }});
        retCell.registerEscapePressed(new ExecutionBlock(){ public void invoke(){
            closePopup();
        }});
        retCell.registerStringsToAdd(new ListBlock(){ public void invoke(ArrayList data){
            addExtraEmails(data);
        }});
        return retCell;
    }
    @Override
    protected EMDocumentListFieldItem createFieldItem(Object value) {
        // value must be a String. Each item gets a fresh UID, so equal addresses remain separate
        // items.
        String emailName = (String)value;
        EMDocumentEmailFieldItem fieldItem = new EMDocumentEmailFieldItem(this.getContextId(), emailName, NativeStringUtility.generateUID());
        return fieldItem;
    }
    @Override
    protected EMDocumentListFieldItem createEmptyListFieldItem() {
        return new EMDocumentEmailFieldItem(this.getContextId(), null, NativeStringUtility.generateUID());
    }
    @Override
    protected boolean checkForChanges(ArrayList changedValues) {
        // Compares names in order, so a reorder counts as a change: ["a","b"] against items
        // "b","a" returns true at index 0. A size difference returns true at once. A null list on
        // one side counts as a change only when the other side has entries, and both null gives
        // false.
        boolean retVal = false;
        ArrayList curList = this.getListItemsInOrder(true);
        if (changedValues != null && curList != null) {
            if (changedValues.size() != curList.size()) {
                return true;
            }
            
            String curValue;
            String changedValue;
            for(int i = 0; i < curList.size(); i++) {
                changedValue = (String)changedValues.get(i);
                EMDocumentEmailFieldItem listItem = (EMDocumentEmailFieldItem)curList.get(i);
                curValue = listItem.getName();
                if(CPStringUtility.areStringsEqual(changedValue, curValue) == false) {
                    return true;
                }
            }
        } else if (curList == null && changedValues != null && changedValues.size() > 0) {
            retVal = true;
        }
        if (changedValues == null && curList != null && curList.size() > 0) {
            retVal = true;
        }
        return retVal;
    }
    @Override
    protected String getFooterCellText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.email);
    }
    @Override
    protected String getMainActionButtonTitle() {
        // The title reads Add when the editor opened with no items, and Update otherwise.
        if(this.getListEdtorStartedAsEmpty()) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.add);
        } else {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
        }
    }
    @Override
    protected boolean isListItemEmpty(EMDocumentListFieldItem listItem) {
        boolean retVal = false;

        // An item counts as empty when its name is null or empty.
        EMDocumentEmailFieldItem eml = (EMDocumentEmailFieldItem)listItem;
        String tbString = eml.getName();

        if (CPStringUtility.isNullOrEmpty(tbString) == true) {
            retVal = true;
        }
        return retVal;
    }
    @Override
    protected boolean getAllowEmptyItems() {
        return false;
    }
    @Override
    protected int getMaxItemCount() {
    // Caps the list at ten addresses.
    return 10;
    }

    
    @Override
    public int getCalculatedWidth() {
        // A fixed popup width of 300 density-scaled units, whatever the content.
        return NativeUIUtility.utility().densify(300);
    }
    // ---------------------------------------------------------------
    // region Overrides
    // ---------------------------------------------------------------

    @Override
    protected void afterListItemAdded(EMDocumentListFieldItem listItem) {
        super.afterListItemAdded(listItem);
        // Scrolls to the bottom before looking up the last row's cell at path (count - 1, 0, 0).
        // That cell may still be null, and focusing is then skipped.
        this.getGridView().scrollToBottom(false);

        int count = this.getGridView().getDataSource().getData().size();
        EMDocumentEmailFieldListCell addedListCell = (EMDocumentEmailFieldListCell)this.getGridView().cellAtPath(new CPCellPath(count - 1, 0, 0));
        if(addedListCell != null) {
            addedListCell.setFocusToTextEditor();
        }
    }
    @Override
    protected void afterPopupFinishedShowing() {
        super.afterPopupFinishedShowing();
        // The condition groups as startedEmpty || (field set && single value). In those cases the
        // first item is passed to afterListItemAdded, which scrolls and focuses the last row.
        if(this.getListEdtorStartedAsEmpty() || this.getField() != null && this.getField().getAllowMultiple() == false) {
            EMDocumentListFieldItem listItem = this.getFirstItem();
            if(listItem != null) {
                this.afterListItemAdded(listItem);
            }
        }

    }

    // endregion
    // ---------------------------------------------------------------
    // Fields
    boolean _needsUIUpdate;
    boolean _overMainButton;
    // ---------------------------------------------------------------
    private void mainButtonLeave() {
        // Resets the pending flag before refreshing, so each pending update causes one updateUI.
        _overMainButton = false;

        if(_needsUIUpdate == true) {
            _needsUIUpdate = false;

            this.updateUI();
        }
    }

    /**
     * For fields with several addresses, Enter acts like a footer click; for single-address fields
     * it acts like the main Add/Update button.
     */
    private void enterPressed(EMDocumentEmailFieldListCell listCell) {
        if(this.getField() != null) {
            if(this.getField().getAllowMultiple()) {
                this.footerCellClicked();
            } else {
                this.mainActionButtonClicked();
            }
        }
    }
    /**
     * Ignored unless the field allows several addresses. Each string becomes a new item with its
     * own UID. The second addItems argument is false while asking to save changes; otherwise it is
     * true only when the pointer is not over the main action button. Example: hovering the button
     * while not asking gives false.
     */
    private void addExtraEmails(ArrayList emails) {
        if (this.getField() != null) {
            if(this.getField().getAllowMultiple() == true) {
                ArrayList listItems = new ArrayList();
                for(int i = 0; i < emails.size(); i++) {
                    String emailAddress = (String)emails.get(i);
                    EMDocumentListFieldItem listFieldItem = this.createFieldItem(emailAddress);
                    listItems.add(listFieldItem);
                }
                this.addItems(listItems, this.getIsAskingToSaveChanges() != true? _overMainButton != true : false);
                // The UI refresh is recorded as pending and runs when the pointer or touch next
                // leaves the main action button.
                _needsUIUpdate = true;
            }
        }
    }
}
