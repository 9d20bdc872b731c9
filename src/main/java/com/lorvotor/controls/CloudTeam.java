/*
 * Abstract team record kept in a BackingStoreObjectBase store. Subclasses supply the
 * provider-specific identity, name and description. The base keeps a members list under "members"
 * and an "imported" flag, and edits the members list by matching each member's getIdentifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class CloudTeam extends BackingStoreObjectBase {

    public CloudTeam() {
        
    }
    
    public CloudTeam(CPJSONObject data)
    {
        super(data);
    }
    
    public abstract CloudProviderType getProviderType();
    
    public abstract String getIdentifier();
    
    public abstract String getName();
    
    public abstract String getDescription();
    
    public String getProviderId(){
       return resolveStringForKey("providerId");
    }
    
    /**
     * Returns the value it was given, as setImported does.
     */
    public ArrayList setMembers(ArrayList value) {
        setValueForKey("members", value);
        return value;
    }
    
    public ArrayList getMembers(){
        return resolveListForKey("members");
    }
    
    public boolean setImported(boolean value) {
        setValueForKey("imported", value);
        return value;
    }
    
    public boolean getImported(){
        return resolveBoolForKey("imported");
    }
    
    
    /**
     * Overwrites, in place, every member whose identifier matches, then writes the list back. If
     * nothing matches the list is unchanged, because this never appends.
     */
    public void replaceMember(CloudTeamMember member){
        ArrayList oldMembers = getMembers();
        int len = oldMembers.size();
        for (int i =0; i < len; i++){
            CloudTeamMember tm = (CloudTeamMember)oldMembers.get(i);
            if (tm.getIdentifier().equals(member.getIdentifier())){
                oldMembers.set(i, member);
            }
        }
        setMembers(oldMembers);
    }
    
    /**
     * Builds a new list without any member whose identifier matches, so duplicates are all
     * removed; the other members keep their order.
     */
    public void removeMember(CloudTeamMember member){
        ArrayList oldMembers = getMembers();
        int len = oldMembers.size();
        ArrayList newMembers = new ArrayList();
        
        for (int i =0; i < len; i++){
            CloudTeamMember tm = (CloudTeamMember)oldMembers.get(i);
            if (tm.getIdentifier().equals(member.getIdentifier()) == false){
                newMembers.add(oldMembers.get(i));
            }
        }
        setMembers(newMembers);
    }
}
