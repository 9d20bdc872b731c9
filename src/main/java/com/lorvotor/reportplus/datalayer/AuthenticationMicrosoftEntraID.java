/*
 * Credentials made of a tenant id, client id and client secret, read from the tenantId, clientId
 * and clientSecret keys of a map after the base class reads the same map, and reporting TYPE as
 * their JSON type. They can also be built empty or directly from the three strings.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class AuthenticationMicrosoftEntraID extends AuthenticationInfo{
    private static final String TENANT_ID = "tenantId";
    private static final String CLIENT_ID = "clientId";
    private static final String CLIENT_SECRET = "clientSecret";
    public static String TYPE = "microsoftEntraID";


    public AuthenticationMicrosoftEntraID() {
    }

    private String _tenantId;
    public String setTenantId(String tenantId)
    {
        _tenantId = tenantId;
        return _tenantId;
    }

    public String getTenantId()
    {
        return _tenantId;
    }


    private String _clientId;
    public String setClientId(String clientId)
    {
        _clientId = clientId;
        return _clientId;
    }

    public String getClientId()
    {
        return _clientId;
    }

    private String _clientSecret;
    public String setClientSecret(String clientSecret)
    {
        _clientSecret = clientSecret;
        return _clientSecret;
    }

    public String getClientSecret()
    {
        return _clientSecret;
    }


    /**
     * Implicitly runs the base no-argument constructor, so only the three credential fields are
     * set.
     */
    public AuthenticationMicrosoftEntraID(String tenantId, String clientId, String clientSecret) {
        this.setTenantId(tenantId);
        this.setClientId(clientId);
        this.setClientSecret(clientSecret);
    }

    /**
     * super(jsonObject) runs first, so base fields are loaded before the three credential keys are
     * read from the same map.
     */
    public AuthenticationMicrosoftEntraID(HashMap jsonObject) {
        super(jsonObject);
        this.setTenantId(JsonUtility.loadString(jsonObject, TENANT_ID));
        this.setClientId(JsonUtility.loadString(jsonObject, CLIENT_ID));
        this.setClientSecret(JsonUtility.loadString(jsonObject, CLIENT_SECRET));
    }

    /**
     * TYPE is a public non-final static, so the type reported follows its current value.
     */
    @Override
    protected String getJsonType() { return TYPE; }
}
