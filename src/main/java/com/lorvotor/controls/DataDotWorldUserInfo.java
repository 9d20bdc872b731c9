/*
 * Reads a data.world user's displayName and id from a copy of the given JSON.
 */
package com.lorvotor.controls;

public class DataDotWorldUserInfo extends CloudAccountUserInfo {
	public DataDotWorldUserInfo(CPJSONObject json) {
    super(json.cloneJSON());
  }

  public String getDisplayName() {
    return resolveStringForKey("displayName");
  }

	public String getUserId() {
    return resolveStringForKey("id");
  }
}
