/*
 * Organization record backed by a JSON object: the identifier comes from "id" and the name from
 * "displayName", both read with the inherited resolveStringForKey.
 */
package com.lorvotor.controls;

public class MicrosoftOrganization
    extends CloudOrganization
{

    public MicrosoftOrganization() {
        super();
    }

    public MicrosoftOrganization(CPJSONObject json) {
        super(json);
    }

    @Override 
    public String getIdentifier() {
        return this.resolveStringForKey(new Object() { public String invoke(){ return "id";} }.invoke());
    }

    @Override 
    public String getName() {
        return this.resolveStringForKey(new Object() { public String invoke(){ return "displayName";} }.invoke());
    }
}
