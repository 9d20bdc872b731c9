/*
 * Reads an API scope description from JSON: the base scope string under "base" and the scope-name
 * list under "scopes".
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMAppApiScopes extends BackingStoreObjectBase
{
    public EMAppApiScopes(CPJSONObject json)
    {
        super(json);
    }
    
    public String getBaseScope()
    {
        return this.resolveStringForKey("base");
    }
    
    public ArrayList getScopes()
    {
        return this.resolveListForKey("scopes");
    }
}
