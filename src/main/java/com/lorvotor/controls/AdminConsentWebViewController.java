/*
 * Runs an admin consent flow in the link-provider web view instead of the normal login.
 * loadRequest sends a LorvotorAdminConsentRequest through the view's browser, passes the returned
 * string to finishedAdminConsent on success, and on failure reports the error before calling
 * error().
 */
package com.lorvotor.controls;

public class AdminConsentWebViewController extends LinkProviderWebViewController {

	public AdminConsentWebViewController(CloudProviderType provider, String resource, final ObjectBlock onAddProviderFinish)
	{
		super(provider, resource, null, onAddProviderFinish);
	}
	
	protected void loadRequest()
	{
		LorvotorAdminConsentRequest request = new LorvotorAdminConsentRequest(_provider, this.getBrowser(), new RequestSuccessBlock() {

			@Override
			public void invoke(RequestBase paramRequestBase,
					Object paramObject) {
				finishedAdminConsent((String) paramObject);
				
			}
		}, new RequestErrorBlock() {

			@Override
			public void invoke(RequestBase paramRequestBase,
					CloudError paramCloudError) {
				EMUtility.handleError(getView(), paramRequestBase, paramCloudError);
				error();
				
			}
		});
		// Google-family providers are sent through the native browser instead of the embedded one.
		if (_provider == CloudProviderType.GOOGLE || 
			_provider == CloudProviderType.GOOGLE_PROVIDER || 
			_provider == CloudProviderType.GOOGLE_ADS	||
			_provider == CloudProviderType.GOOGLE_SEARCH) {
			request.setUseNativeBrowser(true);
		}
		request.setResource(_resource);
		// Kept in _currentRequest before execute.
		_currentRequest = request;
		_currentRequest.execute();
	}
}
