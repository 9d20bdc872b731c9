package com.lorvotor.controls;

/**
 Builds HTTP requests that are signed with AWS Signature Version 4.
*/
public class AmazonClient {
	private String accessKey;
	private String secret;
	private String region;

	/**
	 Init a new client with the given credentials and region.
	*/
	public AmazonClient(String accessKey, String secret, String region) {
		this.accessKey = accessKey;
		this.secret = secret;
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	/**
	 Creates a new http request builder with the given service name to sign with.

	 @param authenticationServiceName The service to which the request will be made.
	*/
	public HttpRequestBuilder createRequestBuilder(final String authenticationServiceName) {
		// Signing runs in the post-build block, so it sees the finished request. Anything changed
		// after build is not covered by the signature.
		return HttpRequestBuilder.create()
				.addHeader("User-Agent",
						"aws-sdk-dotnet-45/3.5.1.7 aws-sdk-dotnet-core/3.5.1.16 .NET_Runtime/4.0 .NET_Framework/4.0 OS/Microsoft_Windows_NT_10.0.19041.0 ClientSync")
				.setPostBuildBlock(new ObjectBlock() {
					@Override
					public void invoke(Object inputRequest) {
						signRequest((GenericRequest) inputRequest, authenticationServiceName);
					}
				});
	}

	/**
	 Manually signs a request with the provided service name and the client's region and credentials.

	 @param inputRequest The request to sign.
	 @param authenticationServiceName The service to which the request will be made.
	*/
	private void signRequest(GenericRequest inputRequest, String authenticationServiceName) {
		AWSRequestAdapter internalRequest = new AWSRequestAdapter(inputRequest);
		AWS4Signer signer = new AWS4Signer();

		ClientConfig options = new ClientConfig();
		// Region and service name form the Signature Version 4 credential scope. A mismatch with
		// the target service makes the signature invalid.
		options.regionSystemName = region;
		options.authenticationServiceName = authenticationServiceName;

		signer.sign(internalRequest, options, accessKey, secret);
	}
}
