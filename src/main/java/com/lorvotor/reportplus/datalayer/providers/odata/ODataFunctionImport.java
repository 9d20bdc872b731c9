/*
 * Base for function imports that leaves the return type and parameters to subclasses and works out
 * collection handling from the return type string. A type written as Collection(X) counts as a
 * collection, a null type does not, and resolveSingleValuedReturnType strips that wrapper.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;

public abstract class ODataFunctionImport extends ODataQualifiedElement
{
    public ODataFunctionImport(String namespace, String name)
    {
        super(namespace, name);
    }
    
    public boolean getReturnsCollection()
    {
        String returnType = this.resolveReturnType();
        
        if (returnType != null)
        {
            return NativeStringUtility.startsWith(returnType, "Collection(");
        }
        
        return false;
    }
    
    public abstract String resolveReturnType();
    
    public String resolveSingleValuedReturnType()
    {
        String returnType = this.resolveReturnType();
        
        if (returnType != null && NativeStringUtility.startsWith(returnType, "Collection("))
        {
            // Collection(str) -> str.
            int endIndex = returnType.length() - 1;
            // For "Collection(Edm.String)", length 22, endIndex is 21 and count is 10, so the call
            // starts after the 11-character prefix and covers the 10 characters before the closing
            // parenthesis.
            int count = endIndex - 11;
            return NativeStringUtility.substring(returnType, 11, count);
        }
        
        return returnType;
    }
    
    public abstract ArrayList resolveParameters();
}
