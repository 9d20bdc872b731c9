package com.lorvotor.controls;

public class MicrosoftTeamMember extends CloudTeamMember
{			
	public MicrosoftTeamMember()
	{							
	}							
							 
	public MicrosoftTeamMember(CPJSONObject jsonObject)
	{							
		super(jsonObject);
	}      							       
							  
	@Override
	public String getIdentifier()
	{							
		return resolveStringForKey("id"); 
	}							
										      
	@Override
	public String getName()
	{							
		return resolveStringForKey("displayName");
	}							
										      
	/**
	 * Tries "mail", then "mailNickname", then "userPrincipalName". A found value is stored back
	 * under "mail", so later calls return at the first check.
	 */
	@Override
	public String getEmail()
	{
		String mailProp = resolveStringForKey("mail");
		if (mailProp != null)
		{
			return mailProp;
		}  
		if(mailProp == null)
		{
			// A present mailNickname always wins, so userPrincipalName is read only when the
			// nickname is missing.
			String mailName = resolveStringForKey("mailNickname");

			// External accounts carry a "#EXT#" marker after the encoded address
			mailName = fixExternalMails(mailName);
			
			mailProp = mailName;
		}						
		
		/**
		 * Fall back.
		 */
		if (mailProp == null)
		{
			String userPrincipalName = resolveStringForKey("userPrincipalName");
			
			// If contains external, we need to parse out email.
			userPrincipalName = fixExternalMails(userPrincipalName);
			
			mailProp = userPrincipalName;
		}
		if(mailProp != null)
		{
			/**
			 * Cache result.
			 */
			setValueForKey("mail", mailProp);
		}
		return mailProp;
	}		
	private String fixExternalMails(String name)
	{
		if (name == null)
		{
			return null;
		}
		int hashRange = NativeStringUtility.indexOf(name, "#EXT#");
		if (hashRange > 0)
		{
			/**
			 * gets everything up to external mail bit and replace the last _ with @.
			 */
			String externalRemoved = NativeStringUtility.substring(name, 0, hashRange);
			int atIndex = externalRemoved.lastIndexOf("_");
			if (atIndex >= 0)
			{
				externalRemoved = externalRemoved.substring(0, atIndex) + "@" + externalRemoved.substring(atIndex + 1);
			}
			
			return externalRemoved;
		}
		return name;
	}						
}
