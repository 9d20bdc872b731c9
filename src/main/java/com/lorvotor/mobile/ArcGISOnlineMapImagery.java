package com.lorvotor.mobile;

// <summary>
// Supports ESRI ArcGIS Online basemaps.
// </summary>
public class ArcGISOnlineMapImagery extends GeographicMapImagery
{
    // <summary>
    // Gets or sets the MapServerUri for this ArcGISOnlineMapImagery.
    // </summary>
    private String _mapServerUri;
    public String getMapServerUri()
    {
        return _mapServerUri;
    }
    public void setMapServerUri( String value)
    {
        // Every set marks the property dirty, even when the value is unchanged.
        markDirty("MapServerUri");
        _mapServerUri = value;
    }

    // <summary>
    // Gets or sets the UserName for this ArcGISOnlineMapImagery.
    // </summary>
    private String _userName;
    public String getUserName()
    {
        return _userName;
    }
    public void setUserName( String value)
    {
        markDirty("UserName");
        _userName = value;
    }

    // <summary>
    // Gets or sets the Password for this ArcGISOnlineMapImagery.
    // </summary>
    private String _password;
    public String getPassword()
    {
        return _password;
    }
    public void setPassword( String value)
    {
        markDirty("Password");
        _password = value;
    }

    // <summary>
    // Gets or sets the UserToken for this ArcGISOnlineMapImagery.
    // </summary>
    private String _userToken;
    public String getUserToken()
    {
        return _userToken;
    }
    public void setUserToken( String value)
    {
        markDirty("UserToken");
        _userToken = value;
    }

    // <summary>
    // Gets or sets the IsMapPublic for this ArcGISOnlineMapImagery.
    // </summary>
    private boolean _isMapPublic;
    public boolean getIsMapPublic()
    {
        return _isMapPublic;
    }
    public void setIsMapPublic( boolean value)
    {
        markDirty("IsMapPublic");
        _isMapPublic = value;
    }

    // <summary>
    // Gets or sets the DefaultTokenTimeout for this ArcGISOnlineMapImagery.
    // </summary>
    private int _defaultTokenTimeout;
    public int getDefaultTokenTimeout()
    {
        return _defaultTokenTimeout;
    }
    public void setDefaultTokenTimeout( int value)
    {
        markDirty("DefaultTokenTimeout");
        _defaultTokenTimeout = value;
    }

    // <summary>
    // Gets or sets the TokenGenerationEndPoint for this ArcGISOnlineMapImagery.
    // </summary>
    private String _tokenGenerationEndPoint;
    public String getTokenGenerationEndPoint()
    {
        return _tokenGenerationEndPoint;
    }
    public void setTokenGenerationEndPoint( String value)
    {
        markDirty("TokenGenerationEndPoint");
        _tokenGenerationEndPoint = value;
    }

    // <summary>
    // Gets or sets the RefererUri for this ArcGISOnlineMapImagery.
    // </summary>
    private String _refererUri;
    public String getRefererUri()
    {
        return _refererUri;
    }
    public void setRefererUri( String value)
    {
        markDirty("RefererUri");
        _refererUri = value;
    }

    // <summary>
    // Manually acquire a new token.
    // </summary>
    public void acquireNewToken()
    {
        // Sends a call with no arguments to the native side, under the name "acquireNewToken".
        invokeMethod("acquireNewToken", new Object[ 0 ], new String[ 0 ] );
    }

    
    /**
     * Writes the base properties first, then only the properties marked dirty, so unchanged values
     * are left out. Keys are the property names with a lowercase first letter, for example
     * "MapServerUri" becomes "mapServerUri".
     */
    public void serializeCore(RendererSerializer serializer)
    {
        super.serializeCore(serializer);
        if (isDirty("MapServerUri")) {
        serializer.addStringProp("mapServerUri", _mapServerUri);
        }
        if (isDirty("UserName")) {
        serializer.addStringProp("userName", _userName);
        }
        if (isDirty("Password")) {
        serializer.addStringProp("password", _password);
        }
        if (isDirty("UserToken")) {
        serializer.addStringProp("userToken", _userToken);
        }
        if (isDirty("IsMapPublic")) {
        serializer.addBooleanProp("isMapPublic", _isMapPublic);
        }
        if (isDirty("DefaultTokenTimeout")) {
        // The timeout is an int and is written as a number property.
        serializer.addNumberProp("defaultTokenTimeout", _defaultTokenTimeout);
        }
        if (isDirty("TokenGenerationEndPoint")) {
        serializer.addStringProp("tokenGenerationEndPoint", _tokenGenerationEndPoint);
        }
        if (isDirty("RefererUri")) {
        serializer.addStringProp("refererUri", _refererUri);
        }
    }

    
    public Object findByName(String name)
    {
    		// This element has no named children, so every lookup returns null.
    		return null;
    }

    /**
     * Return a String containing the type name of the object.
     */
    @Override
    protected String getType()
    {
    	// The type string matches the class name exactly.
    	return "ArcGISOnlineMapImagery";
    }
}
