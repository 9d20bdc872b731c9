/*
 * A credential dialog built for editing. It passes null for the first and third base arguments,
 * and getAccountTypes returns a new empty list on every call, whatever account types the
 * constructor received.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVEditCredentialViewController extends RVCredentialViewController
{
    
    public RVEditCredentialViewController(AccountMetadata accountMetadata, ArrayList accountTypes, IAccountManager credentialsProvider, ObjectBlock successBlock)
    {
        super(null, accountMetadata, null, accountTypes, credentialsProvider, successBlock);
    }

    protected ArrayList getAccountTypes()
    {
        return new ArrayList();
    }
}
