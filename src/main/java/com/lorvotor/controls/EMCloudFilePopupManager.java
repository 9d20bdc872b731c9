/*
 * Shows a popup list of file types (Excel, Word, ZIP, PDF, Image, PowerPoint, OneNote, CSV, Json
 * and a folder entry) in which several types can be ticked at once, and hands the ticked type tags
 * to the caller's ListBlock when the popup closes. A static entry point lazily creates one shared
 * instance and forwards to it, so the list, items and callback for the open picker live in
 * instance fields. Every row shares one selection block that rebuilds the tag list from the rows'
 * isSelected flags. A close subscription delivers that list and then clears the fields.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMCloudFilePopupManager {

    /**
     * Creates the shared instance on first use and reuses it afterwards; the GenericCloudFile
     * construction below runs on every call, not only the first.
     */
    private static void ensureManager() {

        if (_manager == null) {
            _manager = new EMCloudFilePopupManager();
        }

        // the instance is discarded; it is only created for its side effects
        new GenericCloudFile( new CPJSONObject());
    }

    /**
     * Null until the first ensureManager call, then the one instance that every
     * showMultiSelectTypePicker call goes through.
     */
    private static EMCloudFilePopupManager _manager;
    
    /**
     * Builds one radio-style row whose tag is what gets collected when it is ticked. isSelected is
     * copied only when true, so an unticked row keeps the CPPopupListItem default. Passing true
     * for allowMultipleSelection lets several rows be ticked and keeps the radial indicator
     * visible.
     */
    private static CPPopupListItemBase createTypePopupItem( String tag, String title, PathIcon icon, CancellableObjectBlock callback, boolean isSelected, boolean allowMultipleSelection) {

        CPPopupListItem item = new CPPopupListItem( icon, title, tag, callback);
        if ((isSelected == true)) {
            item.isSelected = isSelected;
        }

        item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        item.allowMultipleSelection = allowMultipleSelection;
        item.alwaysShowRadialSelectionIndicator = allowMultipleSelection;
        return item;
    }
    /**
     * Starts as the caller's list and is replaced by a fresh list on every selection change.
     */
    ArrayList _selectedStates;
    String _multiSelectStatePopupId;
    /**
     * Receives _selectedStates when the popup closes, then is set to null.
     */
    ListBlock _multiSelecdtStateListCallback;
    /**
     * Shared by every row, so ticking or unticking any row triggers a full rebuild of
     * _selectedStates.
     */
    CancellableObjectBlock _selectedStateBlock;
    /**
     * The same item objects the popup displays, so their isSelected flags reflect the user's
     * ticks.
     */
    ArrayList _currentStateItems;

    /**
     * Returns the popup id that CPPopupManager.showList produced.
     */
    public static String showMultiSelectTypePicker(CPViewBase sourceView, CPViewBase buttonView, ArrayList states, CPPopupPosition position, ListBlock callback) {

        ensureManager();
        String toReturn = _manager.handleShowMultiSelectTypePicker( sourceView, buttonView, states, position, callback);
        return toReturn;
    }

    /**
     * states must be a non-null list of Strings, because each element is cast at the lookup loop.
     * If no row is toggled, the caller's own list object, including any tags that match no row, is
     * what the callback receives at close.
     */
    public String handleShowMultiSelectTypePicker( final CPViewBase sourceView, CPViewBase buttonView, ArrayList states, CPPopupPosition position, ListBlock callback) {


        _selectedStates = states;
        _multiSelecdtStateListCallback = callback;

        _selectedStateBlock = 
            // Callback when a cell is selected
            new CancellableObjectBlock() {

            @Override
                public boolean invoke(Object indexPath) {

                // update the selected states
                EMCloudFilePopupManager.this.multiSelectStateChanged(  );

                return false;
            }
        };



        // Acts as a set of the incoming tags, with unused placeholder values, and duplicates
        // collapse. For example, states ["PDF","CSV"] pre-ticks only the PDF and CSV rows.
        HashMap lookup = new HashMap();

        for (int i = 0; i < _selectedStates.size(); i++) {
            String item = (String) _selectedStates.get(i);
            lookup.put( item, "");
        }

        ArrayList sourceItems = new ArrayList();

        sourceItems.add( createTypePopupItem( "Excel", "Excel", EMCloudFileManager.iconForType("Excel"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("Excel")), true));
        sourceItems.add( createTypePopupItem( "Word", "Word", EMCloudFileManager.iconForType("Word"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("Word")), true));
        sourceItems.add( createTypePopupItem( "ZIP", "ZIP", EMCloudFileManager.iconForType("ZIP"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("ZIP")), true));
        sourceItems.add( createTypePopupItem( "PDF", "PDF", EMCloudFileManager.iconForType("PDF"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("PDF")), true));
        sourceItems.add( createTypePopupItem( "Image", "Image", EMCloudFileManager.iconForType("Image"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("Image")), true));
        sourceItems.add( createTypePopupItem( "PowerPoint", "PowerPoint", EMCloudFileManager.iconForType("PowerPoint"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("PowerPoint")), true));
        sourceItems.add( createTypePopupItem( "OneNote", "OneNote", EMCloudFileManager.iconForType("OneNote"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("OneNote")), true));
        sourceItems.add( createTypePopupItem( "CSV", "CSV", EMCloudFileManager.iconForType("CSV"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("CSV")), true));

        sourceItems.add( createTypePopupItem( "Json", "Json", EMCloudFileManager.iconForType("Json"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("Json")), true));

        // Only the folder row gets a localized title; every other row shows its tag as the title.
        sourceItems.add( createTypePopupItem( "aFolder", NativeEMLocalizeUtil.localize( EMLocalizationKeys.folder), EMCloudFileManager.iconForType("aFolder"), _selectedStateBlock, NativeDictionaryUtility.containsKey(lookup, ("aFolder")), true));


        _currentStateItems = sourceItems;

        _multiSelectStatePopupId = CPPopupManager.showList( sourceView, buttonView, sourceItems, position, null, null);

        // register for the close notification
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_multiSelectStatePopupId, 
            // close callback.
            new ExecutionBlock() {

            @Override
                public void invoke() {
                // provide the delegate with the selected types.
                EMCloudFilePopupManager.this.multiSelectStateFinished(  );
            }
        }

        );

        return _multiSelectStatePopupId;
    }

    /**
     * Runs on popup close. It delivers the tags before clearing the fields, so the callback must
     * not rely on the manager's state afterwards; _multiSelectStatePopupId is left as is.
     */
    private void multiSelectStateFinished() {

        _multiSelecdtStateListCallback.invoke(_selectedStates);
        _selectedStates = null;
        _multiSelecdtStateListCallback = null;
        _currentStateItems = null;
        _selectedStateBlock = null;
    }

    /**
     * Rebuilds in row order rather than click order. For example, ticking CSV and then Excel
     * yields ["Excel","CSV"].
     */
    private void multiSelectStateChanged() {

        _selectedStates = new ArrayList();
        // rebuild the list
        for (int i = 0; i < _currentStateItems.size(); i++) {
            CPPopupListItemBase item = (CPPopupListItemBase) _currentStateItems.get(i);
            if (item.isSelected) {
                _selectedStates.add( item.tag);
            }
        }
    }
}
