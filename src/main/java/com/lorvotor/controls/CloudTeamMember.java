/*
 * Abstract team member stored as key-value data. Subclasses give its identifier, name and email;
 * the provider id is read from "providerId".
 */
package com.lorvotor.controls;

public abstract class CloudTeamMember extends BackingStoreObjectBase {

    public CloudTeamMember(){
    }

    public CloudTeamMember(CPJSONObject data)
    {
        super(data);
    }
    
    public abstract String getIdentifier();
    public abstract String getName();
    public abstract String getEmail();
    
    public String getProviderId(){
       return resolveStringForKey("providerId");
    }

}
