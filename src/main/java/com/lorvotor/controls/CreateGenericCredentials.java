/*
 * Backs creation or editing of a username-and-password account through an IAccountManager.
 * Changing the user, name or password clears the validated flag. addCredential therefore
 * revalidates before saving unless nothing relevant changed since the last successful validate.
 * validate checks the required fields locally, then asynchronously fetches existing accounts to
 * enforce a unique name. On save, the fields are packed into GenericAccountMetadata, and the id is
 * read back from that metadata once the manager reports success.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CreateGenericCredentials extends ModelBase
{
    //region Errors
    
    public static int accountNameIsNotUniqueError = 1;
    
    public static int accountUserNameIsRequiredError = 2;
    
    public static int accountPasswordIsRequiredError = 3;
    
    //endregion Errors
    
    
    //region Members
    
    private IAccountManager _accountManager;
    private String _id;
    private String _name;
    private String _user;
    private String _domain;
    private String _password;
    
    //endregion Members
    
    
    //region Properties
    
    private boolean _validated;
    private boolean setValidated(boolean value)
    {
        _validated = value;
        
        return _validated;
    }
    
    public boolean getValidated()
    {
        return _validated;
    }
    
    public String setUser(String value)
    {
        setValidated(false);
        _user = value;
        
        return _user;
    }
    
    public String getUser()
    {
        return _user;
    }
    
    public String setName(String value)
    {
        setValidated(false);
        _name = value;
        
        return _name;
    }
    
    public String getName()
    {
        return _name;
    }
    
    public String setDomain(String value)
    {
        _domain = value;
        
        return _domain;
    }
    
    public String getDomain()
    {
        return _domain;
    }
    
    public String setPassword(String value)
    {
        setValidated(false);
        _password = value;
        
        return _password;
    }
    
    public String getPassword()
    {
        return _password;
    }
    
    /**
     * The id is set only from existing metadata or after a successful add; it lets validation
     * recognise this account as itself.
     */
    private String setId(String value)
    {
        _id = value;
        
        return _id;
    }
    
    public String getId()
    {
        return _id;
    }
    
    
    //endregion Properties
    
    
    //region constructor
    
    public CreateGenericCredentials(String name, IAccountManager accountManager)
    {
        super();
        
        setName(name);
        _accountManager = accountManager;
    }
    
    /**
     * Every field, including the id, is copied from data, so an edited account keeps its id and
     * can pass the name-uniqueness check against its own entry.
     */
    public CreateGenericCredentials(String name, GenericAccountMetadata data, IAccountManager accountManager)
    {
        super();
        
        setName(data.getName());
        setUser(data.getUsername());
        setPassword(data.getPassword());
        setDomain(data.getDomain());
        setId(data.getId());
        _accountManager = accountManager;
    }
    
    //endregion constructor
    
    
    //region Methods
    
    class AddCredentialClosure
    {
        public ObjectBlock notify;
    }
    /**
     * When not yet validated, validation runs first. Only a success status leads to saving; any
     * other result is forwarded unchanged to notify.
     */
    public void addCredential(ObjectBlock notify)
    {
        AddCredentialClosure closure = new AddCredentialClosure();
        closure.notify = notify;
        if (!getValidated())
        {
            validate(new ObjectBlock() {
                
                @Override
                public void invoke(Object result) {
                    ModelResult l_result = (ModelResult)result;
                    if (ModelResult.success.equals(l_result.getStatus())){
                        addCredentialImpl(closure.notify);
                    }else
                    {
                        closure.notify.invoke(result);
                    }
                }
            });
        }
        else
        {
            this.addCredentialImpl(closure.notify);
        }
    }
    
    class AddCredentialImplClosure
    {
        public GenericAccountMetadata accountMetadata;
        public ObjectBlock notify;
    }
    /**
     * Saves a fresh metadata object built from the current fields. On success the id is read from
     * that same object, and notify receives the metadata. Failures go through createErrorHandler.
     */
    private void addCredentialImpl(ObjectBlock notify)
    {      
        AddCredentialImplClosure closure = new AddCredentialImplClosure();
        closure.notify = notify;
        closure.accountMetadata = getMetadata();
        
        _accountManager.addAccount(closure.accountMetadata, new ExecutionBlock() {
            
            @Override
            public void invoke() {
                setId(closure.accountMetadata.getId());
                reportSuccess(closure.notify, closure.accountMetadata);
            }
        }, createErrorHandler(closure.notify));
    }
    
    class ValidateClosure
    {
        public ObjectBlock notify;
    }
    /**
     * Clears the flag first, so a failed or pending check never leaves a stale true. The user is
     * checked before the password, so if both are empty only the user-name error is reported. An
     * empty or null value counts as missing.
     */
    public void validate(ObjectBlock notify)
    {
        final ValidateClosure closure = new ValidateClosure();
        closure.notify = notify;
        setValidated(false);
        if (this.getUser() == null || this.getUser().equals(""))
        {   
            this.reportError(closure.notify, accountUserNameIsRequiredError);
        }
        else if (this.getPassword() == null || this.getPassword().equals(""))
        {      
            this.reportError(closure.notify, accountPasswordIsRequiredError);
        } 
        else
        {
            // the account name must not be used by any existing account
            _accountManager.getAccounts(new ObjectBlock() {
                
                @Override
                public void invoke(Object data) {
                    final ArrayList accounts = (ArrayList)data;
                    for (int i = 0; i < accounts.size(); ++i)
                    {
                        AccountMetadata userMetaData = (AccountMetadata)accounts.get(i);
                        // A name match is ignored only when the existing entry has this object's
                        // id, which is what lets an edited account keep its own name. The first
                        // clash reports an error and stops the loop.
                        if (userMetaData.getName().equals(getName()) && !isSameAccount(accounts.get(i)))
                        {
                            reportError(closure.notify, accountNameIsNotUniqueError);
                            return;
                        }
                    }
                    
                    setValidated(true);
                    CreateGenericCredentials.this.reportSuccess(closure.notify);
                }
            }, createErrorHandler(closure.notify));
        }
    }
    
    /**
     * False when this object has no id yet, or when the entry is not a GenericAccountMetadata.
     */
    private boolean isSameAccount(Object account)
    {
        return getId() != null && account instanceof GenericAccountMetadata
                && getId().equals(((GenericAccountMetadata)account).getId());
    }
    
    /**
     * The password is set separately because the metadata constructor takes only id, name, user
     * and domain. The id is null for an account that has not been added.
     */
    private GenericAccountMetadata getMetadata()
    {
        // create metadata object
        GenericAccountMetadata metadata = new GenericAccountMetadata(getId(), getName(), this.getUser(), this.getDomain());
        metadata.setPassword(getPassword());
        return metadata;
    }
    
    //endregion Methods
}
