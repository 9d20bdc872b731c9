/*
 * Reads the provider's account JSON: the display name from the "name" key and the user id from the
 * "id" key.
 */
package com.lorvotor.controls;

public class FacebookAccountUserInfo extends CloudAccountUserInfo {
    public FacebookAccountUserInfo(CPJSONObject json) {
        super(json);
    }

    public String getDisplayName() {
        return this.resolveStringForKey("name");
    }

    public String getUserId() {
        return this.resolveStringForKey("id");
    }
}
