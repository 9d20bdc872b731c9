package com.lorvotor.controls;

public class DataDotWorldRequests {
	/**
	 * Requests /user and passes a DataDotWorldUserInfo, not the raw JSON, to accountSuccess.
	 */
	public static IRequest retrieveUserDataRequest(TokenState tokenInfo, final RequestSuccessBlock accountSuccess, RequestErrorBlock errorBlock) {
    IRequest req =
        DataDotWorldRequests.requestBuilder(tokenInfo)
            .appendStringToURL("/user")
            .setHttpMethod(SessionHTTPMethod.GET)
            .setRequestSuccessBlock(
               new RequestSuccessBlock() {
                public void invoke(RequestBase req,Object response) {
                  DataDotWorldUserInfo userInfo = new DataDotWorldUserInfo((CPJSONObject)response);
                  accountSuccess.invoke(req,userInfo);
                }
              })
            .setRequestErrorBlock(errorBlock)
            .build();


    return req;
	}
    


  public static String baseUrlProperty = "lorvotor.dataDotWorldUrl";

  /**
   * Base builder for API calls. The provider is created with null keys, and the URL is set to the
   * API root (the system property baseUrlProperty, by default data.world's), to which callers
   * append paths.
   */
  public static HttpRequestBuilder requestBuilder(TokenState tokenInfo) {
    OAuthProvider provider = new DataDotWorldOAuthProvider(null);
    return HttpRequestBuilder.create(provider, tokenInfo).setURL(System.getProperty(baseUrlProperty, "https://api.data.world/v0"));
  }
}
