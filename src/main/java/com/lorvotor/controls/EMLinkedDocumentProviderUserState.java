/*
 * Per-document view state for a linked-document provider, kept as a child tracking object of the
 * document's user state. Subclasses register fields (display name, sort property, type and more,
 * some marked as group-by options) and view types; each view type has its own specs object stored
 * as a child. Group-by, sort and visible columns are read and written through the specs of the
 * current view type, so each view type keeps its own settings. The view type is a stored string
 * property that is corrected against the registered types and small-screen support on every read.
 * Field and view-type registration runs lazily, on first access.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMLinkedDocumentProviderUserState extends ActivityTrackingBackingStore
{
    /**
     * Field key to a CPJSONObject of its properties, under the keys "prop", "name", "label",
     * "type", "sortable", "icon", "cellBlock" and "colWidth".
     */
    HashMap _fieldStorage;
    /**
     * View type identifier to its specs, filled by registerViewType.
     */
    HashMap _viewTypeLookup;
    /**
     * Registered field keys in registration order; null until ensureFields runs.
     */
    ArrayList _fields;
    /**
     * Keys registered with isGroupBy, in order; the current specs decide which of them are
     * offered.
     */
    ArrayList _groupByOptions;
    /**
     * Identifiers in registration order; the first entry is the fallback in ensureViewType.
     */
    ArrayList _viewTypes;
    boolean _isSmallScreen;
    /**
     * Set, with the doc type, only when resolveFromUserState attaches this object as a new child;
     * getUserState uses both to find the document again.
     */
    String _documentIdentifier;
    String _docType;
    private EMLinkedDocumentProviderViewInfo _viewInfo;
    
     
    public EMLinkedDocumentProviderUserState()
    {
        
    }

    public EMLinkedDocumentProviderUserState(String contextId)
    {
        this();
    }
    
    public EMLinkedDocumentProviderUserState(CPJSONObject jsonObj)
    {
        super(jsonObj);
    }

    public EMLinkedDocumentProviderUserState(String contextId, CPJSONObject jsonObj)
    {
        this(jsonObj);
    }
    
    public String getDocId()
    {
        return _documentIdentifier;
    }
    
    public String getDocType()
    {
        return _docType;
    }
    
    /**
     * Callers should use the returned object: when a state is already stored under
     * trackingObject's key, that stored one is returned after ensureState lets it take over from
     * trackingObject. Otherwise trackingObject is filled with the document's id and type and
     * stored as the child. If the document has no user state, trackingObject is returned without
     * being stored. Both paths end by setting viewInfo on the returned object.
     */
    public static EMLinkedDocumentProviderUserState resolveFromUserState(EMLinkedDocument doc, EMLinkedDocumentProviderViewInfo viewInfo, EMLinkedDocumentProviderUserState trackingObject)
    {
        //safety check to make sure the tracking obj is in the document
        EMUserStateBase userState = doc.resolveUserState();
        EMLinkedDocumentProviderUserState existingState = null;
        if(userState != null)
        {
            String key = trackingObject.getUserStateKey();
            // The cast expects the child stored under this key to be a state of this type.
            existingState = (EMLinkedDocumentProviderUserState)userState.resolveChildTrackingObject(key);
        }
        
        EMLinkedDocumentProviderUserState linkedDocUserState = null;
        if(existingState == null)
        {
            trackingObject._documentIdentifier = doc.getIdentifier();
            trackingObject._docType = doc.getDocType();
            
            if(userState != null)
            {
                // The two-argument form stores trackingObject as the child under its key, as
                // registerViewType does for specs.
                userState.resolveChildTrackingObject(trackingObject.getUserStateKey(), trackingObject);
            }
            
            linkedDocUserState = trackingObject;
        }
        else
        {
            existingState.ensureState(trackingObject);
            linkedDocUserState = existingState;
        }
        
        linkedDocUserState.setViewInfo(viewInfo);
        return linkedDocUserState;
    }

    /**
     * Takes over what a fresh state object holds besides its stored data, when this existing
     * state is used in its place.
     */
    protected void ensureState(EMLinkedDocumentProviderUserState state)
    {
    }
    
    
    //MARK: Registration of stuff
    protected abstract void registerSupportedFields();
    protected abstract void registerSupportedViewTypes();
    public abstract String getUserStateKey();
    
    
    protected EMUserStateBase getUserState()
    {
        // Finds the document again through the manager for the stored doc type, so it relies on
        // resolveFromUserState having set the id and type.
        EMLinkedDocument doc = (EMLinkedDocument)EMManager.managerForDocType(_docType).resolveDocumentById(_documentIdentifier);
        return doc.resolveUserState();
    }
    
 
    
    //MARK: Filter/misc info
    public EMLinkedDocumentProviderViewInfo setViewInfo(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        _viewInfo = viewInfo;
        
        return viewInfo;
    }
    
    public EMLinkedDocumentProviderViewInfo getViewInfo()
    {
        return _viewInfo;
    }
    
    public String setGroupBy(String groupBy)
    {
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getViewTypeSpecs();
        // Written to the current view type's specs only, so other view types keep their own
        // group-by.
        specs.setGroupBy(groupBy);
        
        return groupBy;
    }
    
    public String getGroupBy()
    {
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getViewTypeSpecs();
        String groupBy = specs.getGroupBy();
        
        // The stored value is corrected, e.g. stored "status" with options ["date","member"] gives
        // "date"; with no options the stored value, possibly null, is returned as is.
        groupBy = this.ensureGroupByVal(groupBy);
        
        return groupBy;
    }
    
    public ArrayList getGroupByOptions()
    {
        // Fields are registered first so that _groupByOptions is filled before the specs filter
        // it.
        this.ensureFields();
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getViewTypeSpecs();
        ArrayList groupByOptions = specs.ensureSupportedGroupByOptions(_groupByOptions);
        
        return groupByOptions;
    }
    
    protected String ensureGroupByVal(String candidateGroupBy)
    {
        ArrayList potentialOptions = this.getGroupByOptions();
        
        String groupBy = candidateGroupBy;
        if(groupBy == null || !potentialOptions.contains(groupBy))
        {
            if(potentialOptions.size() > 0)
            {
                groupBy = (String)potentialOptions.get(0);
            }
        }
        
        return groupBy;
    }
    
    public String getSortKey()
    {
        return this.getViewTypeSpecs().getSortKey();
    }
    
    public int getSortOrderValue()
    {
        return this.getViewTypeSpecs().getSortOrder();
    }
    
    public void setSortOrder(String key, int order)
    {
        EMLinkedDocumentProviderViewTypeSpecs specs = this.getViewTypeSpecs();
        specs.setSort(key, order);
    }
    
    /**
     * The key must not be null. A new key starts at order 0, the same key at 0 moves to 1, and the
     * same key at any other order clears the sort key and keeps the order. E.g. toggling "name"
     * three times gives ("name",0), ("name",1), then (null,1).
     */
    public void toggleSort(String key)
    {
        String sortKey = this.getSortKey();
        int sortOrder = this.getSortOrderValue();
        
        if(key.equals(sortKey))
        {
            if(sortOrder == 0)
            {
                sortOrder = 1;
            }
            else
            {
                key = null;
            }
        }
        else
        {
            sortOrder = 0;
        }
        
        this.setSortOrder(key, sortOrder);
    }
    
    
    public ArrayList getAllColumnsInOrder()
    {
        return this.getViewTypeSpecs().allColumnsInOrder();
    }
    
    public ArrayList setVisibleColumns(ArrayList cols)
    {
        this.getViewTypeSpecs().setVisibleColumns(cols);
        return cols;
    }
    
    public ArrayList getVisibleColumns()
    {
        return this.getViewTypeSpecs().getVisibleColumns();
    }
    
    public boolean setIsSmallScreen(boolean screen)
    {
        _isSmallScreen = screen;
        // Uses _viewTypes directly, so view types must already be registered (by getViewTypes or
        // viewTypeSpecsForViewType) before this is called; every registered type's specs gets the
        // flag.
        int cnt = _viewTypes.size();
        
        for(int ii = 0; ii < cnt; ++ii)
        {
            String viewType = (String)_viewTypes.get(ii);
            EMLinkedDocumentProviderViewTypeSpecs specs = this.viewTypeSpecsForViewType(viewType);
            specs.setIsSmallScreen(screen);
        }
        
        return screen;
    }
    
    public boolean getIsSmallScreen()
    {
        return _isSmallScreen;
    }
    
    public String setViewType(String type)
    {
    	// The change is recorded with an activity naming the changed-view-type action and the new
    	// type, then the document's user state is asked to update after a delay.
    	this.setStringProperty("viewType", type, new BackingStoreActivity(EMGoogleAnalyticsConstants.actionChangedViewType, type, null, null, null));
        this.getUserState().updateWithDelay();
        
        return type;
    }
    
    public String getViewType()
    {
        // The stored value is never returned raw; it always passes through ensureViewType.
        return this.ensureViewType(this.resolveStringForKey("viewType"));
    }
    
    protected String ensureViewType(String candidateViewType)
    {
        ArrayList types = this.getViewTypes();
        int cnt = types.size();
        String viewType = null;
        
        // A stored type that is not among the available types falls back to the first, e.g. stored
        // "kanban" with types ["list","grid"] gives "list".
        if(candidateViewType != null && types.contains(candidateViewType))
        {
            viewType = candidateViewType;
        }
        else
        {
            viewType = (String)types.get(0);
        }
        
        // On a small screen, a type whose specs are not supported there is replaced by the first
        // available type that is.
        if(this.getIsSmallScreen())
        {
            EMLinkedDocumentProviderViewTypeSpecs specs = this.viewTypeSpecsForViewType(viewType);
            if(!specs.getSupportedOnSmallScreen())
            {
                //find the first viewtype that is supported on small screens
                for(int ii = 0; ii < cnt; ++ii)
                {
                    String type = (String)types.get(ii);
                    EMLinkedDocumentProviderViewTypeSpecs candidateSpec = this.viewTypeSpecsForViewType(type);
                    if(candidateSpec.getSupportedOnSmallScreen())
                    {
                        viewType = type;
                        break;
                    }
                }
            }
        }
        
        return viewType;
        
    }
    
    public ArrayList getViewTypes()
    {
        this.ensureViewTypes();

        ArrayList types = null;
        if(this.getIsSmallScreen())
        {
            // On small screens a new filtered list is built on each call; otherwise the registered
            // list itself is returned, not a copy.
            ArrayList supportedTypes = new ArrayList();
            int cnt = _viewTypes.size();
            for(int ii = 0; ii < cnt; ++ii)
            {
                String type = (String)_viewTypes.get(ii);
                EMLinkedDocumentProviderViewTypeSpecs specs = this.viewTypeSpecsForViewType(type);
                if(specs.getSupportedOnSmallScreen())
                {
                    supportedTypes.add(type);
                }
            }
            
            types = supportedTypes;
        }
        else
        {
            types = _viewTypes;
        }

        return types;
    }
    
    
    private void ensureViewTypes()
    {
        if(_viewTypes == null)
        {
            // The list must exist before registration, because registerViewType appends to it; the
            // null check makes registration run once.
            _viewTypes = new ArrayList();
        
            //order is important here
            this.registerSupportedViewTypes();
        }
    }
    
    private HashMap getViewTypeLookup()
    {
        if(_viewTypeLookup == null)
        {
            _viewTypeLookup = new HashMap();
        }
        
        return _viewTypeLookup;
    }
    
    protected void registerViewType(String candidateKey, String viewTypeIdentifier, ObjectExecutionBlock block)
    {
        // Specs already stored under candidateKey, for example from saved state, are reused; the
        // block creates fresh specs only when none exist.
        EMLinkedDocumentProviderViewTypeSpecs specs = (EMLinkedDocumentProviderViewTypeSpecs)this.resolveChildTrackingObject(candidateKey);
        
        if(specs == null)
        {
            specs = (EMLinkedDocumentProviderViewTypeSpecs)block.invoke();
            this.resolveChildTrackingObject(candidateKey, specs);
        }
        
        this.getViewTypeLookup().put(viewTypeIdentifier, specs);
        // The order of registerViewType calls therefore sets the order of view types.
        _viewTypes.add(viewTypeIdentifier);
    }
    
    public EMLinkedDocumentProviderViewTypeSpecs viewTypeSpecsForViewType(String viewType)
    {
        this.ensureViewTypes();
        
        EMLinkedDocumentProviderViewTypeSpecs specs = null;
        // An unregistered view type gives null.
        if(NativeDictionaryUtility.containsKey(this.getViewTypeLookup(), viewType))
        {
            specs = (EMLinkedDocumentProviderViewTypeSpecs)this.getViewTypeLookup().get(viewType);
        }
        
        return specs;
    }
    
    public EMLinkedDocumentProviderViewTypeSpecs getViewTypeSpecs()
    {
        return this.viewTypeSpecsForViewType(this.getViewType());
    }
    
    protected void ensureFields()
    {
        if(_fields == null)
        {
            // All three collections are created together before registration, because
            // registerField writes to each of them.
            _fields = new ArrayList();
            _groupByOptions = new ArrayList();
            _fieldStorage = new HashMap();
            this.registerSupportedFields();
        }
    }
    
    /**
     * The fields of the schemas join the registered ones, group-by options included; a field
     * already registered keeps its entry.
     */
    public void schemasUpdated(String docType, ArrayList schemaIds)
    {
        this.ensureFields();
        // A null schemaIds list is treated as empty.
        for (int i = 0; schemaIds != null && i < schemaIds.size(); i++)
        {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(docType, (String)schemaIds.get(i));
            // A schema that does not resolve in this object's context contributes no fields, and
            // neither does a field key with no supporting field.
            ArrayList fieldIds = schema != null ? schema.resolveFieldIds() : new ArrayList();
            for (int f = 0; f < fieldIds.size(); f++)
            {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey((String)fieldIds.get(f));
                // The descriptors depend on the current view info, so it should be set before
                // schemas are applied.
                ArrayList descriptors = field != null ? field.resolveFieldDescriptors(this.getViewInfo()) : new ArrayList();
                for (int d = 0; d < descriptors.size(); d++)
                {
                    EMDocumentFieldDescriptor descriptor = (EMDocumentFieldDescriptor)descriptors.get(d);
                    if (!NativeDictionaryUtility.containsKey(_fieldStorage, descriptor._fieldIdKey))
                        this.registerField(descriptor);
                }
            }
        }
    }

    protected void registerField(EMDocumentFieldDescriptor field)
    {
        this.registerField(field._fieldIdKey, field._sortPropertyKey, field._displayName, field._gaLabel, field._sortAndGroupPropType, field._canGroupBy, field._isSortable, field._icon, field._colWidth, field._cellBlock);
    }

    protected void registerField(String key, String prop, String name, String groupByLabel, String type, boolean isGroupBy)
    {
        // The short form registers a field that is not sortable and has no icon, column width or
        // cell block.
        this.registerField(key, prop, name, groupByLabel, type, isGroupBy, false, null, null, null);
    }
    
    protected void registerField(String key, String prop, String name, String groupByLabel, String type, boolean isGroupBy, boolean isSortable, PathIcon icon, CPColumnWidth cpColumnWidth, CreateNewCellWithGuideBlock block)
    {
        CPJSONObject dict = new CPJSONObject();
        // Optional values (prop, label, icon, cell block, width) are left out when null; name,
        // type and sortable are always stored.
        if(prop != null)
            dict.setValueForKey("prop", prop);
        
        dict.setValueForKey("name", name);
        if(groupByLabel != null)
            dict.setValueForKey("label", groupByLabel);
        
        dict.setValueForKey("type", type);
        dict.setValueForKey("sortable", isSortable);
        
        if(icon != null)
            dict.setValueForKey("icon", icon);
        
        if(block != null)
            dict.setValueForKey("cellBlock", block);
        
        if(cpColumnWidth != null)
            dict.setValueForKey("colWidth", cpColumnWidth);
           
        
        _fields.add(key);
        _fieldStorage.put(key, dict);
        
        // Only fields marked isGroupBy become group-by options, in registration order.
        if(isGroupBy)
            _groupByOptions.add(key);
    }
    
    //MARK: private field access methods
    private Object resolveObjectForProp(String key, String prop)
    {
        // The four lookups below share this pattern: fields are registered lazily, and a null or
        // unregistered key gives the default (null, false, null or 0).
        this.ensureFields();
        Object val = null;
        if(key != null)
        {
            if(NativeDictionaryUtility.containsKey(_fieldStorage, key))
            {
                CPJSONObject dict = (CPJSONObject)_fieldStorage.get(key);
                val = dict.resolveObjectForKey(prop);
            }
        }
        
        return val;
    }
     
    private boolean resolveBoolValForProp(String key, String prop)
    {
        this.ensureFields();
        boolean val = false;
        if(key != null)
        {
            if(NativeDictionaryUtility.containsKey(_fieldStorage, key))
            {
                CPJSONObject dict = (CPJSONObject)_fieldStorage.get(key);
                val = dict.resolveBoolForKey(prop);
            }
        }
        
        return val;
    }
    
    
    private String resolveStringValForProp(String key, String prop)
    {
        this.ensureFields();
        String val = null;
        if(key != null)
        {
            if(NativeDictionaryUtility.containsKey(_fieldStorage, key))
            {
                CPJSONObject dict = (CPJSONObject)_fieldStorage.get(key);
                val = dict.resolveStringForKey(prop);
            }
        }
        
        return val;
    }
    
    private int resolveIntegerValForProp(String key, String prop)
    {
        this.ensureFields();
        int val = 0;
        if(key != null)
        {
            if(NativeDictionaryUtility.containsKey(_fieldStorage, key))
            {
                CPJSONObject dict = (CPJSONObject)_fieldStorage.get(key);
                val = dict.resolveIntegerForKey(prop);
            }
        }
        
        return val;
    }
    
 
    //MARK: public field access methods - used for filtering UI/sorting/grouping
    
    public String resolveNameForField(String key)
    {
        return this.resolveStringValForProp(key, "name");
    }
    
    public String resolvePropForField(String key)
    {
        return this.resolveStringValForProp(key, "prop");
    }
    
    public String resolvePropTypeForField(String key)
    {
        return this.resolveStringValForProp(key, "type");
    }
    
    //used for GoogleAnalytics
    public String resolveGALabelForField(String key)
    {
        return this.resolveStringValForProp(key, "label");
    }
    
    // returns whether the list is sortable by this field
    public boolean resolverIsSortableForField(String key)
    {
        return this.resolveBoolValForProp(key, "sortable");
    }
    
    public CPColumnWidth resolverColWidthForField(String key)
    {
        return (CPColumnWidth)this.resolveObjectForProp(key, "colWidth");
    }
    
    public PathIcon resolveIconForField(String key)
    {
        return (PathIcon)this.resolveObjectForProp(key, "icon");
    }
    
    public CreateNewCellWithGuideBlock resolveCreateCellBlockForField(String key)
    {
        return (CreateNewCellWithGuideBlock)this.resolveObjectForProp(key, "cellBlock");
    }
    
    //MARK: helper methods 
    public static CPColumnWidth titleColumnWidth()
    {
        return CPColumnWidth.createWithPercentWidth(1, NativeUIUtility.utility().densify(300));
    }
    
    
    //MARK: keys and constants
    
    public static String GROUPBYNONE_GROUPID = "";
    
    //view type special identifiers
    
    public static String VIEWTYPE_GRID = "grid";
    public static String VIEWTYPE_LIST = "list";
    public static String VIEWTYPE_KANBAN = "kanban";
    public static String VIEWTYPE_TIMELINE = "timeline";
    public static String VIEWTYPE_CALENDAR = "calendar";
    
    //constants to help build stuff
    public static String KEY_NONE = "none";
    public static String KEY_TITLE = "title";
    public static String KEY_PLACEHOLDER = "placeholder";
    
    public boolean ignoreAsVisibleColumn(String sortKey, String colKey)
    {
        // A column counts as ignored when its key equals the sort key, e.g. ("title","title")
        // gives true.
        if(CPStringUtility.areStringsEqual(colKey, sortKey))
        {
            return true;
        }
        return false;
    }
    
    public boolean canSelectFieldWhenGroupBySameField(String field)
    {
        return false;
    }
}
