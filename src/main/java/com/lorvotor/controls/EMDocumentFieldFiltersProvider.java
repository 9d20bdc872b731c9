/*
 * Keeps a registry of field filter descriptors for one context and document type. Lookups go by
 * field id or by an alternate filter id, and each key maps to a list of descriptors in
 * registration order. registerDescriptor fills the key lists and the id lookups. Every per-key
 * query works through getDescriptorForKey and acts on the first descriptor registered for that
 * key. The scope picks which kind of basic filter descriptor is built and whether project
 * filtering is offered. resolveDescriptionForDescriptor looks through schemas from
 * EMDocumentSchemaManager to label custom fields that have no description.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

// # EMDocumentFilters Provider Class
class EMDocumentFieldFiltersProvider
{
   
    /**
     * Field initializers run before this body, so the scope given here replaces the __DEFAULT
     * value set on _scope.
     */
    public EMDocumentFieldFiltersProvider(String contextId, String docType, EMFilterScope scope, String parentWSId, ArrayList schemaIds)
    {
        this._docType = docType;
        this._contextId = contextId;
        this._descriptorsByFieldId = new HashMap();
        this._alternateFilterIdLookup = new HashMap();
        this._allUniqueFilterIds = new ArrayList();
        this._fieldIds = new ArrayList();
        this._scope = scope;
        this._parentWSId = parentWSId;
        this._schemaIds = schemaIds;
    }
    
    //#region Members
    
    EMFilterScope _scope = EMFilterScope.__DEFAULT;
    
    public ArrayList getSchemaIds() { return _schemaIds; }
    ArrayList _schemaIds;
    
    public String getContextId() { return _contextId; }
    String _contextId;
    
    public String getDocType() { return _docType; }
    String _docType;
    
    public EMFilterScope getScope() { return _scope; }
    
    public String getParentWSId() { return _parentWSId; }
    String _parentWSId;
    
    public boolean getSupportsProjects()
    {
        // Project filtering is offered only in QUICK_VIEW scope, and there only when
        // EMFilterViewBase allows it for this context and parent id; every other scope returns
        // false.
        if (_scope == EMFilterScope.QUICK_VIEW)
        {
            return EMFilterViewBase.canFilterByProjects(getContextId(), getParentWSId());
        }
        
        return false;
    }

    //#endregion
    
    //#region Provider     
    //#region Filter Field Entries
    
    public ArrayList getFilterDescriptorKeys()
    {
        // Returns the internal list itself, not a copy. It holds each field id once, in
        // registration order, except that title keys are placed at the front.
        return _fieldIds;
    }
    ArrayList _fieldIds;

    public ArrayList getAllUniqueFilterDescriptorKeys()
    {
        // Unlike getFilterDescriptorKeys, this list also holds alternate filter ids, each added
        // just before the field id it points to.
        return _allUniqueFilterIds;
    }
    ArrayList _allUniqueFilterIds;
    
    public boolean isDescriptorTitleField(String key)
    {
        // Like the other per-key queries, this resolves alternate ids through getDescriptorForKey
        // and returns a neutral value (false or null) for an unknown key.
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(key);
        if (descriptor != null)
        {
            return descriptor.getIsTitleDescriptor();
        }
        
        return false;
    }
    
    public String titleForDescriptorKey(String key)
    {
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(key);
        if (descriptor != null)
        {
            return descriptor.getDisplayName();
        }
        
        return null;
    }
    
    public PathIcon iconForDescriptorKey(String key)
    {
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(key);
        if (descriptor != null)
        {
            return descriptor.getDisplayIcon();
        }
        
        return null;
    }
    
    public boolean doesDescriptorSupportBasicFiltering(String key)
    {
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(key);
        if (descriptor != null)
        {
            return descriptor.getSupportsBasicFiltering();
        }
        
        return false;
    }
    
    public EMBasicFilterDescriptor createBasicFilterDescriptor(String key, ExecutionBlock optionsChangedBlock)
    {
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(key);
        if (descriptor  != null)
        {
            // In SEARCH scope the result must be an EMBasicFilterCellBase. The alternate
            // descriptor is tried first, and the standard descriptor is used only if the alternate
            // is missing or of another type.
            if(_scope == EMFilterScope.SEARCH)
            {
                EMBasicFilterDescriptor alternateDescriptor = descriptor.createAlternateBasicFilterDescriptor(optionsChangedBlock);
                if(alternateDescriptor == null || !(alternateDescriptor instanceof EMBasicFilterCellBase))
                {
                    alternateDescriptor = descriptor.createBasicFilterDescriptor(optionsChangedBlock);
                    // If the standard descriptor is not an EMBasicFilterCellBase either, the
                    // branch falls through and the method returns null.
                    if(alternateDescriptor instanceof EMBasicFilterCellBase)
                    {
                        return alternateDescriptor;
                    }
                }   
                else{
                    return alternateDescriptor;
                }    
            }
            else{
                return descriptor.createBasicFilterDescriptor(optionsChangedBlock);
            }
            
        }
        return null;
    }
    
    public EMFilterItemBase createFilterItem(String key, CPJSONObject data)
    {
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(key);
        if (descriptor != null)
        {
            return descriptor.createFilterItem(data);
        }
        
        return null;
    }
    //#endregion
    
    //#region Descriptors
    
    private ArrayList descriptorsForKey(String key)
    {
        // An alternate id is resolved only one step, to the field id it was registered with,
        // before the main map is checked.
        if (NativeDictionaryUtility.containsKey(_alternateFilterIdLookup, key))
        {
            key = (String) _alternateFilterIdLookup.get(key);
        }

        if (NativeDictionaryUtility.containsKey(_descriptorsByFieldId, key))
        {
            return (ArrayList) _descriptorsByFieldId.get(key);
        }

        return null;
    }

    public EMDocumentFieldFilterDescriptor getDescriptorForKey(String key)
    {
        // return the first one registered!
        ArrayList descriptors = descriptorsForKey(key);
        if(descriptors != null)
        {
            // The list cannot be empty here, because registerDescriptor adds a descriptor right
            // after it creates a key's list.
            return (EMDocumentFieldFilterDescriptor)descriptors.get(0);
        }
        
        return null;
    }

    public void registerDescriptor(EMDocumentFieldFilterDescriptor descriptor)
    {
        // Descriptors sharing a field id build up in one list; only the first one for a key adds
        // the key to the id lists and records its alternate id.
        String key = descriptor.getFieldIdKey();

        if (!NativeDictionaryUtility.containsKey(_descriptorsByFieldId, key))
        {
            _descriptorsByFieldId.put(key, new ArrayList());

            String alternateKey = descriptor.getAlternateFilterId();
            // The alternate id of a later descriptor with the same field id is ignored, because
            // this runs only when the key is first seen.
            if (alternateKey != null)
            {
                _alternateFilterIdLookup.put(alternateKey, key);

                _allUniqueFilterIds.add(alternateKey);
            }

            _allUniqueFilterIds.add(key);

            // Each title key is inserted at index 0, so if several keys are title descriptors, the
            // one registered last comes first.
            if (descriptor.getIsTitleDescriptor())
            {
                _fieldIds.add(0, key);
            }
            else
            {
                _fieldIds.add(key);
            }
        }

        ((ArrayList) _descriptorsByFieldId.get(key)).add(descriptor);
    }
    
    /**
     * Maps each field id to the list of descriptors registered for it, in registration order.
     */
    HashMap _descriptorsByFieldId;
    /**
     * Maps an alternate filter id to the field id it was registered under.
     */
    HashMap _alternateFilterIdLookup;
    
    //#endregion
    
    //#region THe rest of our stuff
    public ArrayList getSupportedSchemaIdsForDescriptor(String fieldId)
    {
        // Gives one schema id per registered descriptor, in registration order, with repeats kept.
        // It returns null for an unknown key.
        ArrayList descriptors = descriptorsForKey(fieldId);
        if(descriptors != null)
        {
            ArrayList supportedSchemaIds = new ArrayList();
            for(int i = 0; i < descriptors.size(); i++)
            {
                supportedSchemaIds.add(((EMDocumentFieldFilterDescriptor) descriptors.get(i)).getSchemaId());
            }
            
           return supportedSchemaIds;  
        }
        
        return null;
    }
    
    public String resolveDescriptionForDescriptor(String fieldId)
    {
        EMDocumentFieldFilterDescriptor descriptor = getDescriptorForKey(fieldId);
        if (descriptor != null)
        {
            // Only fields in the custom section get a description; any other field returns null.
            if (descriptor.getFieldListSection() == EMDocumentFieldFilterDescriptor.fieldSectionCustom)
            {
                String desc = descriptor.getFieldDescription();
                // A non-empty field description wins. Otherwise the schemas of every descriptor
                // for this key are tried in order.
                if (!CPStringUtility.isNullOrEmpty(desc))
                {
                    return desc;
                }

                ArrayList docSchemaIds = getSupportedSchemaIdsForDescriptor(fieldId);
                if (docSchemaIds != null)
                {
                    EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
                    for (int i = 0; i < docSchemaIds.size(); i++)
                    {
                        String schemaId = (String) docSchemaIds.get(i);
                        EMDocumentSchema docSchema = manager.resolveSchema(_docType, schemaId);
                        if (docSchema != null)
                        {
                            // For each schema that resolves, its own name is used first, then the
                            // first parent link with a non-empty name. The first match across all
                            // schemas is returned.
                            if (docSchema.getHasName())
                            {
                                return docSchema.getName();
                            }

                            ArrayList links = docSchema.getParentLinks();
                            if (links != null)
                            {
                                for (int l = 0; l < links.size(); l++)
                                {
                                    DocumentLink link = (DocumentLink) links.get(l);
                                    if (!CPStringUtility.isNullOrEmpty(link.getName()))
                                    {
                                        return link.getName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
    //#endregion 
    
    //#endregion
}
