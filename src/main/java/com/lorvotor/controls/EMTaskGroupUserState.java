/*
 * Per-user state record for task groups, built on EMUserStateBase. Its two factory methods let the
 * base create new records of this same type, either from JSON or from an identifier alone.
 */
package com.lorvotor.controls;

class EMTaskGroupUserState extends EMUserStateBase {

     public EMTaskGroupUserState(){ }
    
     public EMTaskGroupUserState(CPJSONObject jsonObject, LinkedDocument doc){
         super(jsonObject, doc);
     }

    public EMTaskGroupUserState(CPJSONObject jsonObject, String identifier, String parentId){
        super(jsonObject, identifier, parentId);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject){
        // No linked document is attached when building from JSON.
        return new EMTaskGroupUserState(jsonObject, null);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String idString){
        EMTaskGroupUserState result = new EMTaskGroupUserState();
        result.setIdentifier(idString);
        return result;
    }
}
