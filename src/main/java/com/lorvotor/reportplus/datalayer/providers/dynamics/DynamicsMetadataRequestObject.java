/*
 * Carries the state of one metadata request for an entity: name, position, keys, credentials,
 * authorization, and optionally a context, data request and task handle. Each value is stored
 * through a setter that returns what it stored. It also gathers column name prefixes:
 * processSpecialPreColumns scans schema columns whose names contain a dot and collects every token
 * but the last into the pre list, skipping duplicates. It then sets the hasSpecialColumns flag
 * from whether that list is non-empty. Nothing in this class adds to the post list; it is only
 * read by containsPostColumn.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.DynamicsSoapAuthorization;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class DynamicsMetadataRequestObject
{
    
    private String _entityName;
    public String setEntityName(String value)
    {
        this._entityName = value;
        return value;
    }
    public String getEntityName()
    {
        return _entityName;
    }
    
    private int _position;
    public int setPosition(int value)
    {
        this._position = value;
        return value;
    }
    public int getPosition()
    {
        return _position;
    }
    
    /**
     * Untyped list, stored as passed without checks.
     */
    private ArrayList _entityKeys;
    public ArrayList setEntityKeys(ArrayList value)
    {
        this._entityKeys = value;
        return value;
    }
    public ArrayList getEntityKeys()
    {
        return _entityKeys;
    }
    
    private AuthenticationCredentials _credentials;
    public AuthenticationCredentials setCredentials(AuthenticationCredentials value)
    {
        this._credentials = value;
        return value;
    }
    public AuthenticationCredentials getCredentials()
    {
        return _credentials;
    }
    
    private DynamicsSoapAuthorization _authorization;
    public DynamicsSoapAuthorization setAuthorization(DynamicsSoapAuthorization value)
    {
        this._authorization = value;
        return value;
    }
    public DynamicsSoapAuthorization getAuthorization()
    {
        return _authorization;
    }
    
    
    private String _crmTicket;
    public String setCrmTicket(String value)
    {
        this._crmTicket = value;
        return value;
    }
    public String getCrmTicket()
    {
        return _crmTicket;
    }
    
    /**
     * Stays false until processSpecialPreColumns or the setter changes it.
     */
    private boolean _hasSpecialColumns;
    public boolean setHasSpecialColumns(boolean value)
    {
        this._hasSpecialColumns = value;
        return value;
    }
    public boolean getHasSpecialColumns()
    {
        return _hasSpecialColumns;
    }
    
    /**
     * Holds String tokens only, since containsPreColumn casts each element to String; the
     * constructor starts it empty.
     */
    private ArrayList _specialColumnsPre;
    public ArrayList setSpecialColumnsPre(ArrayList value)
    {
        this._specialColumnsPre = value;
        return value;
    }
    public ArrayList getSpecialColumnsPre()
    {
        return _specialColumnsPre;
    }
    
    /**
     * Searched by containsPostColumn, which casts each element to String as well.
     */
    private ArrayList _specialColumnsPost;
    public ArrayList setSpecialColumnsPost(ArrayList value)
    {
        this._specialColumnsPost = value;
        return value;
    }
    public ArrayList getSpecialColumnsPost()
    {
        return _specialColumnsPost;
    }
    
    private boolean _isCustomQuery;
    public boolean setIsCustomQuery(boolean value)
    {
        this._isCustomQuery = value;
        return value;
    }
    public boolean getIsCustomQuery()
    {
        return _isCustomQuery;
    }
    
    private IDataLayerContext _context;
    public IDataLayerContext setContext(IDataLayerContext value)
    {
        this._context = value;
        return value;
    }
    public IDataLayerContext getContext()
    {
        return _context;
    }
    
    private ProviderBaseDataRequest _request;
    public ProviderBaseDataRequest setRequest(ProviderBaseDataRequest value)
    {
        this._request = value;
        return value;
    }
    public ProviderBaseDataRequest getRequest()
    {
        return _request;
    }
    
    private TaskHandle _taskHandle;
    public TaskHandle setTaskHandle(TaskHandle value)
    {
        this._taskHandle = value;
        return value;
    }
    public TaskHandle getTaskHandle()
    {
        return _taskHandle;
    }
    
    /**
     * Starts both column lists empty, so the contains methods can run at once. Context, request,
     * task handle and the boolean flags keep their defaults until set.
     */
    public DynamicsMetadataRequestObject( String entityName,
                                          int position,
                                          ArrayList entityKeys,
                                          AuthenticationCredentials credentials,
                                          DynamicsSoapAuthorization authorization)
    {
        this.setEntityName(entityName);
        this.setPosition(position);
        this.setEntityKeys(entityKeys);
        this.setCredentials(credentials);
        this.setAuthorization(authorization);
        this.setSpecialColumnsPre(new ArrayList<String>());
        this.setSpecialColumnsPost(new ArrayList<String>());
    }
    
    /**
     * Linear, case-sensitive search using equals; a null name returns false. Each call scans the
     * whole list, so deduplication in processSpecialPreColumns grows quadratically with the number
     * of distinct prefixes.
     */
    private boolean containsPreColumn(String name)
    {
        boolean contains = false;
        for (int i = 0; i < this.getSpecialColumnsPre().size(); i++)
        {
            String col = (String)this.getSpecialColumnsPre().get(i);
            if (col.equals(name))
            {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
    /**
     * Same linear equals search as containsPreColumn, but over the post list, and public.
     */
    public boolean containsPostColumn(String name)
    {
        boolean contains = false;
        for (int i = 0; i < this.getSpecialColumnsPost().size(); i++)
        {
            String col = (String)this.getSpecialColumnsPost().get(i);
            if (col.equals(name))
            {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
    /**
     * For "account.name" it adds "account"; for "a.b.c" it adds "a" and "b". Names without a dot
     * add nothing. The list is never cleared, so repeated calls build up prefixes across calls.
     */
    public void processSpecialPreColumns(ArrayList<TableSchemaColumn> cols)
    {
        boolean hasSpecialColumns = false;
        for (int i = 0; i < cols.size(); i++)
        {
            TableSchemaColumn colSchema = cols.get(i);
            
            if (NativeStringUtility.contains(colSchema.getName(), "."))
            {
                // Add the first token of the column
                String[] parts = NativeStringUtility.split(colSchema.getName(), ".");
                if (parts.length == 2)
                {
                    if (!this.containsPreColumn(parts[0]))
                    {
                        this.getSpecialColumnsPre().add(parts[0]);
                    }
                }
                // If the column contains more than 2 tokens
                else
                {
                    // Add every token except the last one
                    for (int j = 0; j < parts.length - 1; j++)
                    {
                        if (!this.containsPreColumn(parts[j]))
                        {
                            this.getSpecialColumnsPre().add(parts[j]);
                        }
                    }
                }
            }
        }
        
        // The flag reflects the whole list, including entries left by earlier calls, not just what
        // this call added.
        if (this.getSpecialColumnsPre().size() > 0)
        {
            hasSpecialColumns = true;
        }
        
        this.setHasSpecialColumns(hasSpecialColumns);
    }
}
