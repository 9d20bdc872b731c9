/*
 * Keeps a static registry of selection managers keyed by generated unique ids. createNewManager
 * stores a manager holding a click block and a select block and returns its id. Other code looks
 * the manager up with managerForId and forwards clicks and selections, which run the stored blocks
 * when present. unregisterSelectionManager unloads the manager and then removes it from the
 * registry.
 */
package com.lorvotor.controls;

import java.util.HashMap;

class EMPreviewAndSelectManager {
    
    /**
     * Shared by all instances and all context ids. It is created on the first createNewManager
     * call, and the lookups return null while it is null.
     */
    static HashMap _selectionManagers;
    String _contextId;
    String _identifier;
    
    ObjectBlock _itemClicked;
    ObjectBlock _itemSelected;
    
    public static void unregisterSelectionManager(String identifier) {
        if (_selectionManagers != null && identifier != null && NativeDictionaryUtility.containsKey(_selectionManagers, identifier)) {
            EMPreviewAndSelectManager manager = (EMPreviewAndSelectManager)_selectionManagers.get(identifier);
            // unload clears only the click block, and the manager is then removed from the map.
            manager.unload();
            NativeDictionaryUtility.removeValue(_selectionManagers, identifier);
        }
    }
    
    public static EMPreviewAndSelectManager managerForId(String id) {
        EMPreviewAndSelectManager manager = null;
        
        // Returns null for a null id, an empty registry or an unknown id.
        if (_selectionManagers != null && id != null && NativeDictionaryUtility.containsKey(_selectionManagers, id)) {
            manager = (EMPreviewAndSelectManager)_selectionManagers.get(id);
        }
        
        return manager;
    }
    
    public static String createNewManager(String contextId, ObjectBlock itemClickedBlock, ObjectBlock itemSelectedBlock) {
        if (_selectionManagers == null) {
            _selectionManagers = new HashMap();
        }
        
        EMPreviewAndSelectManager manager = new EMPreviewAndSelectManager(contextId, itemClickedBlock, itemSelectedBlock);
        _selectionManagers.put(manager._identifier, manager);
        return manager._identifier;
    }
    
    private EMPreviewAndSelectManager(String contextId, ObjectBlock itemClickedBlock, ObjectBlock itemSelectedBlock) {
        _itemClicked = itemClickedBlock;
        _itemSelected = itemSelectedBlock;
        _contextId = contextId;
        // A fresh UID serves as the registry key, so each call creates a separate entry.
        _identifier = NativeStringUtility.generateUID();
    }
    
    public void itemClicked(Object navViewContent) {
        if (_itemClicked != null) {
            _itemClicked.invoke(navViewContent);
        }
    }
    
    public void itemSelected(Object navViewContent) {
        if (_itemSelected != null) {
            _itemSelected.invoke(navViewContent);
        }
    }
    
    public String getContextId() {
        return _contextId;
    }
    
    public String getIdentifier() {
        return _identifier;
    }
    
    public void unload() {
        _itemClicked = null;
    }
}
