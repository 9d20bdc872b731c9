/*
 * Keeps per-field metadata for an XMLA item in seven maps from unique name to FieldMetadata, one
 * each for dimensions, hierarchies, levels, sets, measures, folders and groups. The JSON
 * constructor rebuilds each map from the list stored under its key in the wrapped JSON. toJson
 * writes the maps back as lists before returning that JSON, so changes made through the update
 * methods reach the JSON only when toJson is called. Dimension elements are routed to a map by
 * their runtime type, while measures, folders and groups have their own accessors.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;

import java.util.ArrayList;
import java.util.HashMap;

public class RVXmlaItemMetadata extends CPJSONObject {
    
    /**
     * Each of these keys names a list of metadata objects in the wrapped JSON; uniqueIdentifierKey
     * names the entry inside each object that holds its map key.
     */
    private static String dimensionsKey = "dimensions";
    
    private static String hierarchiesKey = "hierarchies";
    
    private static String levelsKey = "levels";
    
    private static String setsKey = "sets";
    
    private static String measuresKey = "measures";
    
    private static String foldersKey = "folders";
    
    private static String groupsKey = "groups";
    
    private static String uniqueIdentifierKey = "uniqueIdentifier";
    
    private HashMap _dimensions;
    
    private HashMap _hierarchies;
    
    private HashMap _levels;
    
    private HashMap _sets;
    
    private HashMap _measures;
    
    private HashMap _folders;
    
    private HashMap _groups;
    
    /**
     * Both constructors create every map, so these size calls need no null checks.
     */
    public boolean getIsEmpty() {
        return _dimensions.size() == 0 &&
                _hierarchies.size() == 0 &&
                _levels.size() == 0 &&
                _measures.size() == 0 &&
                _folders.size() == 0 &&
                _groups.size() == 0;
    }
    
    public RVXmlaItemMetadata() {
        super();
        
        // A new instance starts with empty maps; the wrapped JSON receives lists only when toJson
        // runs.
        initDictionaries();
    }
    
    public RVXmlaItemMetadata(HashMap json) {
        super(json);
        
        // The maps are rebuilt from the stored lists, replacing anything set up before.
        loadFromJson();
    }
    
    public HashMap toJson() {
        // Syncs all seven maps into the wrapped JSON first, so the returned object reflects the
        // latest updates.
        saveDictionaries();
        
        return getJSONObject();
    }
    
    public void updateMetadataForDimensionElement(XmlaDimensionElement dimensionElement, FieldMetadata metadata) {
        
        HashMap dictionary = getDictionaryForDimensionElement(dimensionElement);
        
        // Elements of types other than the four handled below have no map, and the update is
        // ignored.
        if (dictionary == null) {
            return;
        }
        
        // Passing null metadata deletes the entry rather than storing a null value.
        if (metadata == null) {
            dictionary.remove(dimensionElement.getUniqueName());
        } else {
            dictionary.put(dimensionElement.getUniqueName(), metadata);
        }
    }

    private HashMap getDictionaryForDimensionElement(XmlaDimensionElement dimensionElement) {
        if (dimensionElement instanceof XmlaDimension) {
            return this._dimensions;
        } else if (dimensionElement instanceof XmlaHierarchy) {
            return this._hierarchies;
        } else if (dimensionElement instanceof XmlaHierarchyLevel) {
            return this._levels;
        } else if (dimensionElement instanceof XmlaSet) {
            return this._sets;
        } else {
            return null;
        }
    }
    
    public void loadMetadataInDimensionElement(XmlaDimensionElement dimensionElement) {
        
        String uniqueName = dimensionElement.getUniqueName();
        
        HashMap dictionary = getDictionaryForDimensionElement(dimensionElement);
        
        // A missing entry yields null, so any metadata left on the element from before is cleared.
        FieldMetadata metadata = (dictionary == null || !dictionary.containsKey(uniqueName)) ? 
                null : 
                (FieldMetadata) dictionary.get(uniqueName);
        
        dimensionElement.setMetadata(metadata);
    }
    
    public void loadMetadataInMeasure(XmlaMeasure measure) {
        // Works like the dimension-element lookup: a measure without an entry gets null metadata.
        if (_measures.containsKey(measure.getUniqueName())) {
            measure.setMetadata((FieldMetadata) _measures.get(measure.getUniqueName()));
        } else {
            measure.setMetadata(null);
        }
    }
    
    public void updateMetadataForMeasure(XmlaMeasure measure, FieldMetadata metadata) {
        if (metadata == null) {
            _measures.remove(measure.getUniqueName());
        } else {
            _measures.put(measure.getUniqueName(), metadata);
        }
    }
    
    public void updateMetadataForFolder(String path, String folder, FieldMetadata metadata) {
        // The key joins path and folder with a dot, e.g. path "Sales" and folder "Q1" give
        // "Sales.Q1"; getMetadataForFolder builds its key the same way.
        String key = path + "." + folder;
        
        if (metadata == null) {
            _folders.remove(key);
        } else {
            _folders.put(key, metadata);
        }
    }
    
    public FieldMetadata getMetadataForFolder(String path, String folder) {
        String key = path + "." + folder;
        
        return (_folders.containsKey(key)) ? (FieldMetadata) _folders.get(key) : null;
    }
    
    public void updateMetadataForGroup(String uniqueName, FieldMetadata metadata) {
        if (metadata == null) {
            _groups.remove(uniqueName);
        } else {
            _groups.put(uniqueName, metadata);
        }
    }
    
    public FieldMetadata getMetadataForGroup(String uniqueName) {
        return (_groups.containsKey(uniqueName)) ? (FieldMetadata) _groups.get(uniqueName) : null;
    }
    
    private void initDictionaries() {
        _dimensions = new HashMap();
        _hierarchies = new HashMap();
        _levels = new HashMap();
        _sets = new HashMap();
        _measures = new HashMap();
        _folders = new HashMap();
        _groups = new HashMap();
    }
    
    private void loadFromJson() {
        // Starts from fresh maps, so a reload replaces earlier entries instead of merging with
        // them.
        initDictionaries();
        
        loadDictionary(_dimensions, dimensionsKey);
        loadDictionary(_hierarchies, hierarchiesKey);
        loadDictionary(_levels, levelsKey);
        loadDictionary(_sets, setsKey);
        loadDictionary(_measures, measuresKey);
        loadDictionary(_folders, foldersKey);
        loadDictionary(_groups, groupsKey);
    }
    
    private void loadDictionary(HashMap dictionary, String key) {
        ArrayList arr = resolveListForKey(key);
        
        int count = arr.size();
        
        for (int i = 0; i < count; i++) {
            HashMap json = (HashMap) arr.get(i);
            
            CPJSONObject wrappedJson = new CPJSONObject(json);
            
            String uniqueName = wrappedJson.resolveStringForKey(uniqueIdentifierKey);
            
            // Objects without a unique identifier are skipped; the whole object, identifier
            // included, is handed to FieldMetadata.
            if (uniqueName != null) {
                dictionary.put(uniqueName, new FieldMetadata(json));
            }
        }
    }
    
    private void saveDictionaries() {
        saveDictionary(_dimensions, dimensionsKey);
        saveDictionary(_hierarchies, hierarchiesKey);
        saveDictionary(_levels, levelsKey);
        saveDictionary(_sets, setsKey);
        saveDictionary(_measures, measuresKey);
        saveDictionary(_folders, foldersKey);
        saveDictionary(_groups, groupsKey);
    }
    
    private void saveDictionary(HashMap dictionary, String key) {
        
        ArrayList arr = new ArrayList();
        
        ArrayList keys = NativeDictionaryUtility.getKeys(dictionary);
        
        int count = keys.size();
        
        for (int i = 0; i < count; i++) {
            
            String uniqueName = (String) keys.get(i);
            
            HashMap json = ((FieldMetadata) dictionary.get(uniqueName)).toJson();
            
            // Puts the map key back into each object so loadDictionary can rebuild the key when
            // reading.
            json.put(uniqueIdentifierKey, uniqueName);
            
            arr.add(json);
        }
        
        // Replaces the list under this key as a whole; an empty map writes an empty list.
        setValueForKey(key, arr);
    }
    
}
