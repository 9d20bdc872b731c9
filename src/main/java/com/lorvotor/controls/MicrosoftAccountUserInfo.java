/*
 * Exposes a Microsoft account's user JSON through the CloudAccountUserInfo getters, reading "id",
 * "mail" and "displayName" and falling back to "userPrincipalName" for both name and email.
 */
package com.lorvotor.controls;

public class MicrosoftAccountUserInfo extends CloudAccountUserInfo {
    private static String emailKey = "mail";
    private static String userIdKey = "id";

    public MicrosoftAccountUserInfo(CPJSONObject json) {
        super(json);
    }

    public MicrosoftAccountUserInfo(String userId, String emailAddress){
        this(new CPJSONObject());
        setValueForKey(userIdKey, userId);
        setValueForKey(emailKey, emailAddress);
    }

    @Override
    public String getDisplayName() {
        String displayName = resolveStringForKey("displayName");
        if((displayName != null && displayName.length()>0))
            return displayName;

        return resolveStringForKey("userPrincipalName");
    }

    @Override
    public String getEmail() {
        // Only null falls back here, so an empty mail string is returned, whereas getDisplayName
        // also skips an empty name.
        String userName = resolveStringForKey(emailKey);
        if(userName != null)
            return userName;

        return resolveStringForKey("userPrincipalName");
    }

    @Override
    public String getUserId() {
        return resolveStringForKey(userIdKey);
    }
}
