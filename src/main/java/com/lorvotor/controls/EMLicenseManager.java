/*
 * Keeps the current license in static state and refreshes it from the subscription service.
 * reloadLicenseFile lazily creates a request queue, can show a modal progress popup, and queues a
 * fetch under one key. On success it replaces the stored license, then either alerts that nothing
 * changed or notifies the paywall and analytics. On error it retries aborted connections and may
 * then show the expired-subscription view. hasValidLicense runs its own forced fetch and reports
 * whether the result is unexpired.
 */
package com.lorvotor.controls;

class EMLicenseManager 
{
	/**
	 * The argument is ignored; every field is static, so all instances share the same license
	 * state.
	 */
	public EMLicenseManager(String contextId) { }

	private static String KEY_STORE_ID = "license";
	
	private static ILogger _logger = LoggerFactory.getInstance().getLogger("EMLicenseManager");
	
	public static String LICENSE_EXPIRED_DIALOG = "expired";
	public static String LICENSE_NOTIFICATION_DIALOG = "notification";
	public static String LICENSE_SETTINGS_DIALOG = "settings";

	
	public static void clearLicense()
	{
		_licenseFile = null;
	}
	
	public static void reset()
	{
		_licenseFile = null;
		
		if (_requestQueue != null)
			_requestQueue.reset();
	}
 
	public static EMSubscriptionBase getLicense()
	{
		return _licenseFile;
	}

	/**
	 * -1 means no retry has happened yet; it goes back to -1 only after a load that returns a
	 * license.
	 */
	private static int _retryCount = -1;
	
	public static void reloadLicenseFile(boolean forceRefresh, boolean showProgress, boolean canShowError)
	{
		if (_requestQueue == null)
			_requestQueue = new EMQueuedRequestManager();
		
		// A cached license is reused unless forceRefresh is set.
		if (_licenseFile == null || forceRefresh)
		{
			// Checking the popup id keeps retries and overlapping reloads from stacking a second
			// progress popup.
			if (showProgress && _progressPopupId == null)
			{
				CPPopupProgressView progress = new CPPopupProgressView(true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshingSubscription), new ExecutionBlock() {
					@Override
					public void invoke()
					{
						CPPopupManager.closePopup(_progressPopupId, false);
					}
				});
				
				progress.start();
				
				CPContentPopupManager popupManager = new CPContentPopupManager(EMUtility.getRootView(), null, progress, NativeUIUtility.utility().densify(250), 
						ThemeManager.theme().getNavBarHeight(), false, null, CPPopupPosition.MODAL, true, null, false, false);
				
				_progressPopupId = CPPopupManager.showPopup(EMUtility.getRootView(), popupManager);
			}
			
			_logger.info("About to invoke getLicense with forceRefresh={}", forceRefresh);
			
			 LorvotorGetSubscriptionRequest request = new LorvotorGetSubscriptionRequest(forceRefresh, new RequestSuccessBlock()
			 {
				@Override
				public void invoke(RequestBase request, Object result)
				{
					if (showProgress)
					{
						CPPopupManager.closePopup(_progressPopupId, false);
						_progressPopupId = null;
					}
					
					if (result != null)
					{
						_logger.info("getLicense returned a license. And it is not null");
						
						// For demo users the returned data is discarded and the stored license is
						// kept.
						if (EMUserFileManager.isDemoUser())
							return;
						
						EMLicenseFile previousLicense = _licenseFile; 
						
						_licenseFile = new EMLicenseFile((CPJSONObject)result);
						
						// The first load has no previous license, so it always takes the change
						// branch, which notifies the paywall and tracks the trial state.
						if (previousLicense != null && previousLicense.isEqualTo(_licenseFile))
						{
							String messageTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.licenseNoChangeTitle);
							String messageBody = NativeEMLocalizeUtil.localize(EMLocalizationKeys.licenseErrorSubTitleMessage);
							
							CPPopupManager.alert(EMUtility.getRootView(), messageTitle, messageBody, NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), null, null);
						}
						else 
						{
							EMPaywallManager.triggerNotifySubscriptionChanged();
							trackLicenseChange(previousLicense, _licenseFile);
						}
						
						_retryCount = -1;
					}
					else
					{
						_logger.info("getLicense returned NO license");
						_licenseFile = null;
						EMPaywallManager.triggerNotifySubscriptionChanged();
					}
				}
				
			}, new RequestErrorBlock() 
			{
				@Override
				public void invoke(RequestBase request, CloudError error)
				{
					_logger.info("getLicense failed with error: {}", error);
					// retry aborted connections a few times, keeping the progress popup open
					if (error.getErrorCode() == CloudError.errorSoftwareCausedConnectionAbort && _retryCount < 2)
					{
						++_retryCount;
						reloadLicenseFile(true, _progressPopupId != null, canShowError);
						return;
					}
					
					if (showProgress)
					{
						CPPopupManager.closePopup(_progressPopupId, false);
						_progressPopupId = null;
					}
					
					// The expired-subscription view appears only when errors may be shown, the
					// failure is not a missing connection, and the app does not offer freemium.
					if (canShowError && error.getErrorCode() != CloudError.errorNoInternetConnection && !EMApplication.getAppInfo().getOffersFreemium())
						new EMSubscriptionExpiredView().show();
				}
				
			});
			
			_requestQueue.queue(KEY_STORE_ID, request);
		}
	}

	/**
	 * Bypasses the queue and always forces a refresh. A license result overwrites the stored
	 * license without notifying the paywall, and a null result leaves it untouched. The request is
	 * returned so the caller keeps a handle to it.
	 */
	public static IRequest hasValidLicense(final ExecutionBoolBlock callback, final CloudErrorBlock errorCallback)
	{
		LorvotorGetSubscriptionRequest request = new LorvotorGetSubscriptionRequest(true, new RequestSuccessBlock()
		{
			
			@Override
			public void invoke(RequestBase request, Object result)
			{
				if (result == null)
				{
					callback.invoke(false);
				}
				else
				{
					_licenseFile = new EMLicenseFile((CPJSONObject)result);
					callback.invoke(_licenseFile.isExpired() == false);
				}
			}
			
		}, new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase request, CloudError error)
			{
				errorCallback.invoke(error);
				
			}
			
		});
		
		request.execute();
		
		return request;
	}

	private static void trackLicenseChange(EMLicenseFile previousLicense, EMLicenseFile newLicense)
	{
		// A missing previous license is reported as non-trial.
		GoogleTagManagerHelper.sharedInstance().trackLicenseChange((previousLicense == null ? false : previousLicense.getTrial()), newLicense.getTrial());
		
		if (newLicense.getTrial())
			GoogleAnalyticsHelper.sharedInstance().setCustomerType(EMGoogleAnalyticsConstants.customerTypeTrial);
		else
			GoogleAnalyticsHelper.sharedInstance().setCustomerType(EMGoogleAnalyticsConstants.customerTypePaid);
		
	}

	private static String _progressPopupId;
	private static EMLicenseFile _licenseFile;
	private static EMQueuedRequestManager _requestQueue;
}
