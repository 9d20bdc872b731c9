/*
 * Wraps a user JSON object and reads QuickBooks user fields from it by key, including the realm ID
 * and the composite user ID that the user-data request adds before it builds this object.
 */
package com.lorvotor.controls;

public class QuickBooksUserInfo extends CloudAccountUserInfo
{
	public static String userIdProperty = "userid";
	
    public QuickBooksUserInfo (CPJSONObject json)
    {
        super(json.cloneJSON());
    }

    public String getUserId ()
    {
        return resolveStringForKey(userIdProperty);
    }

    public String getEmail ()
    {
        return resolveStringForKey("email");
    }

    public String getFirstName ()
    {
        return resolveStringForKey("givenName");
    }

    public String getRealmId ()
    {
        return resolveStringForKey("realmid");
    }

    /**
     * Fallback order is full name, then last name alone, then first name alone, then email. Given
     * name Ann with an empty family name gives Ann; with both names empty, the email is returned.
     */
    public String getDisplayName ()
    {
        String firstName = getFirstName();
        String lastName = resolveStringForKey("familyName");
        if (CPStringUtility.isNullOrEmpty(firstName))
        {
            if (CPStringUtility.isNullOrEmpty(lastName)) return getEmail();
            else return lastName;
        }
        else if (CPStringUtility.isNullOrEmpty(lastName)) return firstName;
        return firstName + " " + lastName;
    }
}
