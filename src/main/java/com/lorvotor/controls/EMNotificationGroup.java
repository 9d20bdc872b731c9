/*
 * Wraps one notification group's JSON: its id, a group-wide enabled flag and a list of
 * notification templates. The templates are parsed lazily into a list plus an id-keyed map the
 * first time they are needed. ensureTemplates copies in any templates the group lacks from a
 * complete reference group and writes the merged list back into the JSON. isEqualToGroup compares
 * id, flag and shared templates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMNotificationGroup extends BackingStoreObjectBase 
{

    public EMNotificationGroup(CPJSONObject json)
    {
        super(json);
    }

    public String getIdentifier(){
        return this.resolveStringForKey("id");
    }

    /**
     * This JSON key holds the list of template objects that ensureNotificationTemplates parses and
     * ensureTemplates rewrites.
     */
    private static String notificationTemplatesKey = "notificationsConfiguration";

    public boolean setGroupNotificationsEnabled(boolean sendNotificationsForGroup){
        this.setValueForKey("sendNotificationsForGroup", sendNotificationsForGroup);
        return sendNotificationsForGroup;
    }

    public boolean getGroupNotificationsEnabled(){
        return this.resolveBoolForKey("sendNotificationsForGroup");
    }

    /**
     * The map and the list are built together and must stay in step; addTemplate updates both.
     */
    HashMap _itemLookup;
    public ArrayList _items;
    
    public ArrayList getNotificationTemplates()
    {
        this.ensureNotificationTemplates();
        return _items;
    }
    
    private void ensureNotificationTemplates(){
        
        // Parsing runs once. Later JSON changes are not reparsed, because the non-null list
        // short-circuits this check.
        if(_items == null){
            
            _items = new ArrayList();
            // Both collections exist before the loop, so the ensure call inside addTemplate
            // returns at once instead of recursing.
            _itemLookup = new HashMap();
            
            ArrayList templateJSON = this.resolveListForKey(notificationTemplatesKey);
            for(int i = 0; i < templateJSON.size(); i++){
                
                EMNotificationTemplate template = EMNotificationTemplate.createFromJSON(CPJSONObject.createFromJSONObject(templateJSON.get(i)));
                // Entries for which createFromJSON returns null are skipped, so the list can be
                // shorter than the JSON array.
                if(template != null){
                    this.addTemplate(template);
                }
            }
        }
    }
    
    private void addTemplate(EMNotificationTemplate template){
        
        this.ensureNotificationTemplates();

        _items.add(template);
        // A duplicate identifier adds a second list entry but replaces the map entry, so lookups
        // find the later template.
        _itemLookup.put(template.getIdentifier(), template);
    }
    
    private boolean hasTemplate(String identifier){
        
        if(_itemLookup == null){
            return false;
        }
        
        return NativeDictionaryUtility.containsKey(_itemLookup, identifier);
    }

    public void ensureTemplates(EMNotificationGroup groupWithAllTemplates){

        if(groupWithAllTemplates == null){
            return;
        }

        // Equal counts are taken to mean nothing is missing, without checking identifiers. For
        // example, 5 and 5 return at once.
        if(groupWithAllTemplates.getNotificationTemplates().size() == this.getNotificationTemplates().size()){
            return;
        }

        for(int i = 0; i < groupWithAllTemplates.getNotificationTemplates().size(); i++)
        {
            EMNotificationTemplate t = (EMNotificationTemplate)groupWithAllTemplates.getNotificationTemplates().get(i);
            if(!this.hasTemplate(t.getIdentifier()))
            {
                // Missing templates are rebuilt from a cloned copy of the JSON, so this group gets
                // its own template objects.
                CPJSONObject json = t.cloneJSON();
                EMNotificationTemplate cpT = new EMNotificationTemplate(json);
                this.addTemplate(cpT);
            }
        }

        // After merging, the whole template list is serialized back under the templates key so the
        // stored JSON matches the list in memory.
        ArrayList templateList = new ArrayList();
        for(int i = 0; i < _items.size(); i++){
            EMNotificationTemplate template = (EMNotificationTemplate)_items.get(i);
            templateList.add(template.getJSONObject());
        }

        this.setValueForKey(notificationTemplatesKey, templateList);
    }
    
    public EMNotificationTemplate templateForId(String templateId){
        
        // Calling getNotificationTemplates here also builds the lookup map; an id that isn't in
        // the map yields null.
        if(this.getNotificationTemplates() != null)
        {
            EMNotificationTemplate match = (EMNotificationTemplate)_itemLookup.get(templateId);
            return match;
        }
        
        return null;
    }

    public boolean isEqualToGroup(EMNotificationGroup other){

        if(!CPStringUtility.areStringsEqual(this.getIdentifier(), other.getIdentifier())){
            return false;
        }

        if(this.getGroupNotificationsEnabled() != other.getGroupNotificationsEnabled()){
            return false;
        }

        // An other group with no templates is equal once the id and flag match.
        if(other.getNotificationTemplates() == null || other.getNotificationTemplates().size() == 0){
            return true;
        }

        HashMap myLookup = new HashMap();

        for(int i = 0; i < other.getNotificationTemplates().size(); i++){
            EMNotificationTemplate t = (EMNotificationTemplate)other.getNotificationTemplates().get(i);
            myLookup.put(t.getIdentifier(), t);
        }

        for(int i = 0; i < this.getNotificationTemplates().size(); i++){
            EMNotificationTemplate myT = (EMNotificationTemplate)this.getNotificationTemplates().get(i);
            // Only templates found in both groups are compared; one present on just one side never
            // causes a mismatch. For example, this group with templates A and B against another
            // with only A compares A alone.
            if(NativeDictionaryUtility.containsKey(myLookup, myT.getIdentifier()))
            {
                EMNotificationTemplate theirT = (EMNotificationTemplate)myLookup.get(myT.getIdentifier());
                if(!theirT.isEqualToTemplate(myT)){
                    return false;
                }
            }
        }

        return true;
    }
}
