/*
 * Asks the AWS Security Token Service whom the client's credentials belong to. getCallerIdentity
 * builds a form-encoded POST request whose success handler turns the XML reply into a map of user
 * and account ids under fixed keys; accountId reads the account back out of such a map. A small
 * closure object carries the caller's success block into the anonymous handler.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.AmazonClient;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.Request;

import java.util.HashMap;

public class STSClient
{
	private AmazonClient amazonClient;

	public STSClient(AmazonClient amazonClient)
	{
		this.amazonClient = amazonClient;
	}

	/**
	 * The host name is built from the client's region, so each region gets its own STS endpoint;
	 * errors go to the caller's block unconverted.
	 */
	public Request getCallerIdentity(com.lorvotor.controls.ObjectBlock success, com.lorvotor.controls.CloudErrorBlock error)
	{
		var closure = new GetCallerIdentityClosure();
	  	closure.success = success;
        return amazonClient
        		.createRequestBuilder("sts")
    	  		.setURL("https://sts." + amazonClient.getRegion() + ".amazonaws.com/")
    	  		.setHttpMethod(com.lorvotor.controls.SessionHTTPMethod.POST)
        	    .setResponseType(com.lorvotor.controls.SessionResponseType.XML)
        	    .setContentType("application/x-www-form-urlencoded")
        	    .setBody("Action=GetCallerIdentity&Version=2011-06-15")
        	    .setSuccessHandler(new com.lorvotor.controls.ObjectBlock() { public void invoke(Object response) { closure.success.invoke(callerIdentityResponse(response)); } })
        	    .setErrorHandler(error)
        	    .build();
	}

	/**
	 * Expects a GetCallerIdentityResult element with UserId and Account children; their text is
	 * stored under USER_ID and ACCOUNT_ID.
	 */
	private static HashMap callerIdentityResponse(Object response)
	{
		HashMap result = new HashMap();
		NativeXmlProxy nativeXmlResponse = (NativeXmlProxy)response;
		NativeXmlElementProxy callerIdentityResultElement = nativeXmlResponse.findFirstElementByName("GetCallerIdentityResult");
		result.put(USER_ID, callerIdentityResultElement.findFirstChildByName("UserId").getElementText());
		result.put(ACCOUNT_ID, callerIdentityResultElement.findFirstChildByName("Account").getElementText());
		return result;
	}

	public static String accountId(HashMap response) {
		return (String)response.get(ACCOUNT_ID);
	}

	private static String ACCOUNT_ID = "AccountId";
	private static String USER_ID = "UserId";

	class GetCallerIdentityClosure 
	{
		public com.lorvotor.controls.ObjectBlock success;
	}
}
