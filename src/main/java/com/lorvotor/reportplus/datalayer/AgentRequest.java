/*
 * Models a request sent to an agent: a method name taken from the public string constants, a
 * content map, request id, signature, agent id, authentication info and a data source map, plus a
 * user context that toJson does not write. One constructor reads all of these from a CPJSONObject,
 * converting the Content, AuthenticationInfo and DataSource objects to maps; the other takes the
 * values directly and leaves signature and agent id unset. toJson writes the fields back under the
 * same keys, skipping null strings and a null authentication map.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;

import java.util.HashMap;

public class AgentRequest {
    private static final String DATASOURCE = "DataSource";
    private static final String AUTHENTICATION_INFO = "AuthenticationInfo";
    /**
     * Method names a caller passes to setMethod or the second constructor; they are public
     * non-final statics, so reassigning one changes it for every later use.
     */
    public static String createWidget = "CreateWidget";
    public static String filtersQuick = "FiltersQuick";
    public static String getChildren = "GetChildren";
    public static String getCubeInfo = "GetCubeInfo";
    public static String getDataForWidget = "GetDataForWidget";
    public static String getDimensions = "GetDimensions";
    public static String getFieldData = "GetFieldData";
    public static String getGlobalFilter = "GetGlobalFilter";
    public static String getHierarchies = "GetHierarchies";
    public static String getHierarchyLevels = "GetHierarchyLevels";
    public static String getMeasures = "GetMeasures";
    public static String getParameters = "GetParameters";
    public static String getParameterValues = "GetParameterValues";
    public static String getResourceForWidget = "GetResourceForWidget";
    public static String getRoot = "GetRoot";
    public static String getSchema = "GetSchema";
    public static String getSets = "GetSets";
    public static String searchDimensionElements ="SearchDimensionElements";
    public static String verifyConnection ="VerifyConnection";

    private String _method;
    public String setMethod(String method)
    {
        _method = method;
        return _method;
    }

    public String getMethod()
    {
        return _method;
    }

    private HashMap _content;
    public HashMap setContent(HashMap BaseObject)
    {
        _content = BaseObject;
        return _content;
    }

    public HashMap getContent()
    {
        return _content;
    }

    /**
     * Its setter is private, as is the authentication info one, so both maps are fixed at
     * construction and can only be read afterwards.
     */
    private HashMap _dataSourceJson;
    private HashMap setDataSourceJson(HashMap dataSourceJson)
    {
        _dataSourceJson = dataSourceJson;
        return _dataSourceJson;
    }

    public HashMap getDataSourceJson()
    {
        return _dataSourceJson;
    }

    private String _requestId;
    public String setRequestId(String requestId)
    {
        _requestId = requestId;
        return _requestId;
    }

    public String getRequestId()
    {
        return _requestId;
    }

    private String _signature;
    public String setSignature(String signature)
    {
        _signature = signature;
        return _signature;
    }

    public String getSignature()
    {
        return _signature;
    }

    private String _agentId;
    public String setAgentId(String agentId)
    {
        _agentId = agentId;
        return _agentId;
    }

    public String getAgentId()
    {
        return _agentId;
    }

    /**
     * Splits the request id on "/", takes the second block and keeps the part before its first
     * "|"; with split breaking a string at each separator, "x/y|z" yields "y". A null request id
     * gives an empty string.
     */
    public String getUniqueId() {
        if (this.getRequestId() != null) {
            String blocks[] = NativeStringUtility.split(this.getRequestId(), "/");
            return NativeStringUtility.split(blocks[1],"|")[0];
        }
        return "";
    }

    /**
     * Held only in memory: neither constructor sets it and toJson does not write it, so callers
     * set it after construction when it is needed.
     */
    private IDataLayerUserContext _userContext;
    public IDataLayerUserContext setUserContext(IDataLayerUserContext userContext)
    {
        _userContext = userContext;
        return _userContext;
    }

    public IDataLayerUserContext getUserContext()
    {
        return _userContext;
    }

    private HashMap _authenticationInfo;
    private HashMap setAuthenticationInfo(HashMap authenticationInfo)
    {
        _authenticationInfo = authenticationInfo;
        return _authenticationInfo;
    }

    public HashMap getAuthenticationInfo()
    {
        return _authenticationInfo;
    }

    /**
     * Content, AuthenticationInfo and DataSource are converted to maps only when their key is
     * present, otherwise the field stays null; the four string fields are resolved
     * unconditionally, so their value for a missing key is whatever resolveStringForKey returns.
     */
    public AgentRequest(CPJSONObject jsonObject)
    {
        if (jsonObject.containsKey("Content"))
        {
            HashMap BaseObject = NativeJSONUtility.convertJsonObjectToDictionary(jsonObject.resolveObjectForKey("Content"));
            this.setContent(BaseObject);
        }
        this.setMethod(jsonObject.resolveStringForKey("Method"));
        this.setSignature(jsonObject.resolveStringForKey("Signature"));
        this.setRequestId(jsonObject.resolveStringForKey("RequestId"));
        this.setAgentId(jsonObject.resolveStringForKey("AgentId"));

        if (jsonObject.containsKey("AuthenticationInfo"))
        {
            HashMap BaseObject = NativeJSONUtility.convertJsonObjectToDictionary(jsonObject.resolveObjectForKey(AUTHENTICATION_INFO));
            this.setAuthenticationInfo(BaseObject);
        }
        if (jsonObject.containsKey("DataSource"))
        {
            HashMap BaseObject = NativeJSONUtility.convertJsonObjectToDictionary(jsonObject.resolveObjectForKey("DataSource"));
            this.setDataSourceJson(BaseObject);
        }
    }

    /**
     * Builds an outgoing request; signature, agent id and user context stay null until set
     * separately, and the given maps are stored by reference.
     */
    public AgentRequest(String requestId, String method, HashMap content, HashMap authenticationInfo, HashMap dataSourceJson)
    {
        this.setRequestId(requestId);
        this.setContent(content);
        this.setMethod(method);
        this.setAuthenticationInfo(authenticationInfo);
        this.setDataSourceJson(dataSourceJson);
    }

    /**
     * Content and DataSource go through JsonUtility.saveObject even when null, leaving null
     * handling to that helper; the other fields are written only when non-null, and the
     * authentication map is put in as the same object.
     */
    public HashMap toJson()
    {
        HashMap jsonObject = new HashMap();

        JsonUtility.saveObject(jsonObject, "Content", this.getContent());
        if (this.getMethod() != null) jsonObject.put("Method", this.getMethod());
        if (this.getRequestId() != null) jsonObject.put("RequestId", this.getRequestId());
        if (this.getSignature() != null) jsonObject.put("Signature", this.getSignature());
        if (this.getAgentId() != null) jsonObject.put("AgentId", this.getAgentId());
        if (this.getAuthenticationInfo() != null) jsonObject.put("AuthenticationInfo", this.getAuthenticationInfo());
        JsonUtility.saveObject(jsonObject, "DataSource", this.getDataSourceJson());

        return jsonObject;
    }
}
