/*
 * Describes an OAuth provider whose endpoints and client credentials come from settings entered in
 * the generic OAuth section. toOAuthDefinition and fromOAuthDefinition convert between
 * ProviderGenericOAuth and a JSON definition using the same key constants, so a definition written
 * by one reads back through the other. The authenticate and token URLs are each split into a base
 * URL and a final path component. The resource and additional parameters are added to the
 * access-code request map.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/**
 * \addtogroup com.lorvotor.controls
 *
 * @class com.lorvotor.controls.GenericOAuthProvider
 *
 * A provider setup by the generic oauth section.
 */
public class GenericOAuthProvider extends OAuthProvider{

    public static String clientIdKey = "ClientId";
    public static String clientSecretKey = "ClientSecret";
    public static String authenticateUrlKey = "AuthenticateUrl";
    public static String tokenUrlKey = "TokenUrl";
    public static String logoutUrlKey = "LogoutUrl";
    public static String redirectUriKey = "RedirectUri";
    public static String scopeKey = "Scope";
    public static String resourceKey = "Resource";
    public static String additionalParametersKey = "AdditionalParameters";

    private String _clientId;
    private String _clientSecret;
    private String _authenticateUrl;
    private String _tokenUrl;
    private String _logoutUrl;
    private String _scope;
    private String _resource;
    private String _additionalParameters;

    public GenericOAuthProvider(String clientId, String clientSecret,String authenticateUrl,String tokenUrl,String logoutUrl,String scope,String resource, String additionalParameters,String callback){
       // Client id, secret, callback and scope also go to the base class as OAuthKeys; the logout
       // URL, resource and additional parameters are held only in this class.
       super(new OAuthKeys(clientId,clientSecret,callback,scope,null));
        _clientId = clientId;
        _clientSecret = clientSecret;
        _authenticateUrl = authenticateUrl;
        _tokenUrl = tokenUrl;
        _logoutUrl = logoutUrl;
        _scope = scope;
        _resource = resource;
        _additionalParameters = additionalParameters;
    }

    public static CPJSONObject toOAuthDefinition(ProviderGenericOAuth oauth){
        CPJSONObject definition = new CPJSONObject();

        definition.setValueForKey(clientIdKey, oauth.getClientId());
        definition.setValueForKey(clientSecretKey, oauth.getClientSecret());
        definition.setValueForKey(authenticateUrlKey, oauth.getAuthenticateUrl());
        definition.setValueForKey(tokenUrlKey, oauth.getTokenUrl());
        definition.setValueForKey(logoutUrlKey, oauth.getLogoutUrl());
        definition.setValueForKey(scopeKey, oauth.getScope());
        definition.setValueForKey(resourceKey, oauth.getResource());
        definition.setValueForKey(additionalParametersKey, oauth.getAdditionalParameters());

        return definition;

    }

    public static ProviderGenericOAuth fromOAuthDefinition(CPJSONObject definition){
        ProviderGenericOAuth provider = new ProviderGenericOAuth();
        provider.setClientId(definition.resolveStringForKey(clientIdKey));
        provider.setClientSecret(definition.resolveStringForKey(clientSecretKey));
        provider.setAuthenticateUrl(definition.resolveStringForKey(authenticateUrlKey));
        provider.setTokenUrl(definition.resolveStringForKey(tokenUrlKey));
        provider.setLogoutUrl(definition.resolveStringForKey(logoutUrlKey));
        provider.setScope(definition.resolveStringForKey(scopeKey));
        provider.setResource(definition.resolveStringForKey(resourceKey));
        provider.setAdditionalParameters(definition.resolveStringForKey(additionalParametersKey));

        return provider;

    }

    @Override
    public CloudProviderType getCloudProvider(){
        // NOT_SET marks this provider as none of the built-in cloud types.
        return CloudProviderType.NOT_SET;
    }

    @Override
    public String getAuthURL(){
        String action = getAuthAction();
        //Remove the trailing action component
        return NativeStringUtility.substring(_authenticateUrl,0,_authenticateUrl.length() - action.length());
    }

    @Override
    public String getAuthAction(){
        return getUrlLastComponent(_authenticateUrl);
    }

    @Override
    public String getTokenURL(){
        // Splits _tokenUrl the same way getAuthURL splits the authenticate URL.
        String action = getTokenAction();
        return NativeStringUtility.substring(_tokenUrl,0,_tokenUrl.length() - action.length());
    }

    @Override
    public String getTokenAction(){
        return getUrlLastComponent(_tokenUrl);
    }

    @Override
    public String getLogoutUrl(){
        return _logoutUrl;
    }

    private String getUrlLastComponent(String path){
        // The third argument, (length - 1) - start, is the number of characters after the last
        // slash. For a/b/auth, length 8 with the slash at 3, it starts at 4 and covers 4
        // characters, giving auth. A path ending in a slash, or with no slash, gives an empty
        // string, so the matching URL getter returns the path whole.
        int start = NativeStringUtility.lastIndexOf(path, "/");

        if(start >= 0 && start < (path.length()-1)){
            return NativeStringUtility.substring(path,start + 1, (path.length()-1) - start);
        }
        else{
            return "";
        }
    }

    @Override
    public void addAdditionalAccessCodeParams(HashMap map){

        // resource is added first, so an entry named resource in the additional parameters
        // replaces it.
        if(_resource != null){
            map.put("resource",_resource);
        }
        if(_additionalParameters != null){
            // The additional parameters are treated as a query string: split on & into pairs, and
            // each pair on =, keeping only pairs that give exactly two parts, with no decoding.
            // For prompt=login&foo the map gains prompt mapped to login, and foo is skipped.
            String[] params = NativeStringUtility.split(_additionalParameters,"&");

            for(int i =0;i<params.length;i++){
                String p = params[i];
                String[] keyAndValue = NativeStringUtility.split(p,"=");
                if(keyAndValue.length == 2){
                    map.put(keyAndValue[0],keyAndValue[1]);
                }
            }
        }

    }


}
