/*
 * User-state store for group documents; its two factory methods let the base create new entries of
 * this same class, either from JSON with no parent document or empty with only an identifier set.
 */
package com.lorvotor.controls;

class EMGroupUserState extends EMGroupBaseUserState {

    public EMGroupUserState(CPJSONObject object, LinkedDocument documentParent)
    {
        super(object, documentParent);
    }

    public EMGroupUserState() { }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new EMGroupUserState(json, null);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        EMGroupUserState userState = new EMGroupUserState();
        userState.setIdentifier(id);
        return userState;
    }




}
