/*
 * Metadata provider request for extra metadata about one named parameter of a data source, built
 * either from values or from a JSON map. The value constructor sets the parameter name and
 * authentication info. The JSON constructor sets the parameter name only when the identifier key
 * is present, and always sets a credentials id. So the credentials id stays null for requests
 * built from values, and the authentication info stays null for requests built from JSON unless it
 * is set later. The authentication info is the only value that can change after construction.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class MetadataProviderAdditionalMetadataRequest extends MetadataProviderBaseDSRequest
{
    private static final String ParameterNameKey = "identifier";
    private String _parameterName;
    private String setParameterName(String value)
    {
        _parameterName = value;
        return value;
    }
    public String getParameterName()
    {
        return _parameterName;
    }
    
    private String _credentialsId;
    private String setCredentialsId(String value)
    {
        _credentialsId = value;
        return value;
    }
    public String getCredentialsId()
    {
        return _credentialsId;
    }
    
    private AuthenticationInfo _authenticationInfo;
    public AuthenticationInfo setAuthenticationInfo(AuthenticationInfo value)
    {
        _authenticationInfo = value;
        return _authenticationInfo;
    }
    public AuthenticationInfo getAuthenticationInfo()
    {
        return  _authenticationInfo;
    }
        
    public MetadataProviderAdditionalMetadataRequest(BaseDataSource dataSource,
    		AuthenticationInfo authenticationInfo,
            String parameterName)
    {
        super(dataSource);
        this.setParameterName(parameterName);
        this.setAuthenticationInfo(authenticationInfo);
    }

    public MetadataProviderAdditionalMetadataRequest(HashMap json)
    {
        super(json);
        if (json.containsKey(ParameterNameKey)) 
        {
            // Direct cast, so the identifier entry must be a String or null.
            this.setParameterName((String)json.get(ParameterNameKey));
        }
        this.setCredentialsId(JsonUtility.loadString(json, "credentialsId"));
    }
}
