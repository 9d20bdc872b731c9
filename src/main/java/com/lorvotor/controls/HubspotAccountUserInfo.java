/*
 * Reads account user details from a JSON object: display name from the hub_domain key, email from
 * user, and user id from user_id.
 */
package com.lorvotor.controls;

public class HubspotAccountUserInfo extends CloudAccountUserInfo
{
  public HubspotAccountUserInfo(CPJSONObject json)
  {
    super(json);
  }

  public String getDisplayName()
  {
    return resolveStringForKey("hub_domain");
  }

  public String getEmail()
  {
    return resolveStringForKey("user");
  }

  public String getUserId()
  {
    return resolveStringForKey("user_id");
  }
}
