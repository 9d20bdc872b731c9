/*
 * Fetches version information for all platforms from the service's appversion endpoint and narrows
 * it to one platform. createFetchVersionInfoRequest builds the GET request and wraps the JSON in
 * VersionInfo, and the platform overloads pick one entry from it. getDownloadUrl runs that chain
 * through the shared singleton and hands the entry's download URL to the caller.
 */
package com.lorvotor.controls;

class AppVersionManager {
	public AppVersionManager() { }

	public AppVersionManager(String contextId) { this(); }


	private static AppVersionManager _instance = new AppVersionManager();	
	
	public static AppVersionManager getInstance() {
		return _instance;
	}

	IRequest _downloadRequest;

	public void getDownloadUrl(final PlatformType platform, final StringBlock successBlock) {
		// Only one download request runs at a time, so a call made while one is pending is ignored
		// and its block never runs. The field is cleared on success or failure so a later call
		// fetches again.
		if (_downloadRequest == null) {
			_downloadRequest = getInstance().createFetchRunningAppVersionInfoRequest(EMUtility.getPlatformName(platform), new ObjectBlock() {

				@Override
				public void invoke(Object info) {
					downloadUrlReady((IPlatformVersionInfo) info, successBlock);
				}
			}, new ErrorBlock() {

				@Override
				public void invoke(CPError error) {
					// On failure the caller's block is not called and no error reaches the caller.
					downloasUrlFailed();
				}
			});
			_downloadRequest.execute();
		}
	}

	private void downloadUrlReady(IPlatformVersionInfo info, StringBlock value) {
		_downloadRequest = null;

		value.invoke(info.getDownloadUrl());
	}

	private void downloasUrlFailed() {
		_downloadRequest = null;
	}

	public IRequest createFetchRunningAppVersionInfoRequest(
		final ObjectBlock successBlock,
		final ErrorBlock errorBlock) {
		// This overload uses the running platform's name.
		String platformName = EMUtility.getPlatformName();
		return this.createFetchRunningAppVersionInfoRequest(platformName, successBlock, errorBlock);
	}

	public IRequest createFetchRunningAppVersionInfoRequest(String platform, final ObjectBlock successHandler, final ErrorBlock errorHandler) {

		final String platformName = platform;

		return this.createFetchVersionInfoRequest(new ObjectBlock() {

			@Override
			public void invoke(Object info) {
				IPlatformVersionInfo platformVersion = ((IAllPlatformsVersionInfo) info).platformVersionInfo(platformName);
				successHandler.invoke(platformVersion);
			}
		},
			errorHandler);
	}

	public IRequest createFetchVersionInfoRequest(final ObjectBlock successHandler, final ErrorBlock errorHandler) {
		return HttpRequestBuilder.create()
			.setURL(LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/appversion")
			.setResponseType(SessionResponseType.JSON)
			.setHttpMethod(SessionHTTPMethod.GET)
			.setSuccessHandler(new ObjectBlock() {

				@Override
				public void invoke(Object jsonResult) {
					successHandler.invoke(new VersionInfo((CPJSONObject) jsonResult));
				}
			})
			.setErrorHandler(new CloudErrorBlock() {

				@Override
				public void invoke(CloudError error) {
					// The error handler may be null, and the cloud error becomes a CPError
					// carrying only its message.
					if (errorHandler != null) {
						errorHandler.invoke(new CPError(error.getErrorMessage()));
					}
				}
			}).build();
	}
}
