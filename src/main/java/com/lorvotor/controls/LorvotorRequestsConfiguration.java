package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Holds request configuration inside a JSON object. Each setter writes its value into the wrapped
 * JSON under a fixed key and returns that value, and the matching getter reads the same key back.
 * The object can wrap existing JSON or be built with the no-argument constructor. The Google
 * picker and Apple ids have getters only, so they are filled solely from JSON handed to the
 * constructor.
 */
public class LorvotorRequestsConfiguration extends CPJSONObject
{
    /**
     * These two flags are plain fields rather than JSON entries, so this class neither reads them
     * from nor writes them into the wrapped JSON.
     */
    public boolean supportsDirectTokenSignIn;
    public ArrayList deprecatedBaseUrls;

    public LorvotorRequestsConfiguration(CPJSONObject json)
    {
        // Wraps the inner JSON object of the given wrapper rather than the wrapper itself.
        super (json.getJSONObject());
    }

    public LorvotorRequestsConfiguration()
    {
    }

    /**
     * Setters return their argument; the key a setter writes must stay identical to the key its
     * getter reads, or values set here can never be read back.
     */
    public String setKey(String key) { setValueForKey("key", key); return key; }
    public String getKey() { return resolveStringForKey("key"); }

    public String setTitle(String value) { setValueForKey("title", value); return value; }
    public String getTitle() { return resolveStringForKey("title");}

    public String setBaseServiceFabricURL(String baseServiceFabricURL) { setValueForKey("baseServiceFabricURL", baseServiceFabricURL); return baseServiceFabricURL; }
    public String getBaseServiceFabricURL() {return resolveStringForKey("baseServiceFabricURL"); }

    public String setBaseAuthenticationURL(String baseAuthenticationURL) { setValueForKey("baseAuthenticationURL", baseAuthenticationURL); return baseAuthenticationURL; }
    public String getBaseAuthenticationURL() {return resolveStringForKey("baseAuthenticationURL"); }

    public String setBaseAuthenticationAPIURL(String baseAuthenticationAPIURL) { setValueForKey("baseAuthenticationAPIURL", baseAuthenticationAPIURL); return baseAuthenticationAPIURL; }
    public String getBaseAuthenticationAPIURL() {return resolveStringForKey("baseAuthenticationAPIURL"); }

    public String setAuthenticationClientId(String authenticationClientId) { setValueForKey("authenticationClientId", authenticationClientId); return authenticationClientId; }
    public String getAuthenticationClientId() {return resolveStringForKey("authenticationClientId"); }

    public String setAuthenticationClientSecrect(String authenticationClientSecrect) { setValueForKey("authenticationClientSecrect", authenticationClientSecrect); return authenticationClientSecrect; }
    public String getAuthenticationClientSecrect() {return resolveStringForKey("authenticationClientSecrect"); }

    public String setNotificationsURL(String notificationsURL) { setValueForKey("notificationsURL", notificationsURL); return notificationsURL; }
    public String getNotificationsURL() {return resolveStringForKey("notificationsURL"); }

    public String setMaintenanceURL(String maintenanceURL) { setValueForKey("maintenanceURL", maintenanceURL); return maintenanceURL; }
    public String getMaintenanceURL() {return resolveStringForKey("maintenanceURL"); }

    /**
     * The stored key is "customerPortalUrl", not the property name, so JSON from elsewhere must
     * use that spelling for getBaseCustomerPortalURL to find the value.
     */
    public String setBaseCustomerPortalURL(String baseCustomerPortalURL) { setValueForKey("customerPortalUrl", baseCustomerPortalURL); return baseCustomerPortalURL; }
    public String getBaseCustomerPortalURL() {return resolveStringForKey("customerPortalUrl"); }

    /**
     * Likewise stored under "marketingUrl" rather than the property name.
     */
    public String setBaseMarketingURL(String baseMarketingURL) { setValueForKey("marketingUrl", baseMarketingURL); return baseMarketingURL; }
    public String getBaseMarketingURL() {return resolveStringForKey("marketingUrl"); }

    /**
     * No setters exist for the keys below, so their values come only from the JSON passed to the
     * constructor.
     */
    public String getGooglePickerAPIKey() {return resolveStringForKey("googlePickerAPIKey"); }
    public String getGooglePickerClientId() {return resolveStringForKey("googlePickerClientId"); }
    public String getGooglePickerAppId() {return resolveStringForKey("googlePickerAppId"); }
    public String getAppleAppId() {return resolveStringForKey("appleAppId"); }
}
