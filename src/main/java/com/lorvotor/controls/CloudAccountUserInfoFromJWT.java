/*
 * Builds user info from a decoded JWT. The user id comes from the subject, and the email comes
 * from the email claim, falling back to the unique name and otherwise null.
 */
package com.lorvotor.controls;

public class CloudAccountUserInfoFromJWT extends CloudAccountUserInfo
{
    public CloudAccountUserInfoFromJWT(JWTDecoder jwt)
    {
        super(jwt.getJson());
        this.jwt = jwt;
    }
    
    private JWTDecoder jwt;
    
    @Override
    public String getUserId()
    {
    	return jwt.getSub();
    }
    
    @Override
    public String getEmail()
    {
    	String email = jwt.getEmail();
    	if (email != null) return email;
    	
    	email = jwt.getUniqueName();
    	if (email != null) return email;

    	return null;
    }
}
