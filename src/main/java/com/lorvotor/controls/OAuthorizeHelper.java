/*
 * Runs an authorization flow inside a modal web view and then refreshes the stored access token.
 * Each public static authorize overload goes through the private static authorize. That method
 * builds a helper, stores it in _helper, and may ask the user to confirm before dispatching to the
 * instance authorize. The instance authorize opens a SimpleWebViewController in a tall modal popup
 * and requests an increment-scopes URL, which the web view then loads. URLs reported by the web
 * view go to processAuthorizeResponse. On "SUCCEEDED" it sends a token refresh request, writes the
 * new token into tokenState and calls handler. The other outcomes alert, retry, or close the popup
 * and call cancelHandler. The two request fields are nulled once handled, so late callbacks can
 * detect a finished or canceled request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class OAuthorizeHelper
{
	/**
	 * Called only after the token refresh succeeds and the popup has been closed.
	 */
	private ExecutionBlock handler;
	/**
	 * Never null after construction, because the constructor substitutes a no-op block; every
	 * failure and cancel path invokes it.
	 */
	private ExecutionBlock cancelHandler;
	/**
	 * May be null, in which case updateTokenIfPresent writes nothing.
	 */
	private TokenState tokenState;
	private boolean allowRefreshTeam;
	private boolean transparentBackground;
	private String confirmationMessage;
	/**
	 * Returned by showTallScreenModalDialog in the instance authorize; null until then, and used
	 * to close the popup and to subscribe to its close event.
	 */
	private String popupId;
	private ArrayList scopes;
	private String identifier;
	private CPViewBase relativeView;
	/**
	 * Set in the instance authorize; processAuthorizeResponse alerts over its view and calls retry
	 * on it, falling back to relativeView when it is null.
	 */
	private SimpleWebViewController webViewControllerNullable;
	private EMProviderInfo providerInfo;

	/**
	 * Replaced on every call to the private static authorize. The confirm callback reads it only
	 * when the user clicks, so it dispatches whichever helper was created last.
	 */
	static OAuthorizeHelper _helper;

	private OAuthorizeHelper(CPViewBase relView, String identifier, ArrayList scopes, TokenState tokenState,
			ExecutionBlock handler, ExecutionBlock cancelHandler, boolean transparentBackground, String confirmationMessage,
			boolean allowRefreshTeam)
	{
		relativeView = relView;
		this.identifier = identifier;
		this.scopes = scopes;
		this.tokenState = tokenState;
		this.handler = handler;
		this.allowRefreshTeam = allowRefreshTeam;

		// Defaulting here lets every later use of the cancelHandler field invoke it without a null
		// check.
		if (cancelHandler != null)
		{
			this.cancelHandler = cancelHandler;
		}
		else
		{
			this.cancelHandler = new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					// do nothing when cancelled by default
				}
			};
		}

		this.transparentBackground = transparentBackground;
		this.confirmationMessage = confirmationMessage;
	}

	/**
	 * All public overloads funnel here. The confirmation dialog appears only when
	 * confirmationMessage is non-null and displayAuthorizePopup is true; otherwise authorization
	 * starts immediately. For example, the overload below passes a null message, so it skips
	 * confirmation.
	 */
	private static OAuthorizeHelper authorize(CPViewBase relativeView, String identifier, ArrayList scopes,
			TokenState tokenState, final ExecutionBlock handler, final ExecutionBlock cancelHandler, boolean transparentBackground,
			String confirmationMessage, boolean allowRefreshTeam, final boolean displayAuthorizePopup)
	{
		_helper = new OAuthorizeHelper(relativeView, identifier, scopes, tokenState, handler, cancelHandler,
				transparentBackground, confirmationMessage, allowRefreshTeam);

		if (confirmationMessage != null && displayAuthorizePopup)
		{
			// Continue dispatches the stored helper and Cancel calls the caller's cancelHandler
			// argument; the flow starts only after the user chooses.
			confirm(relativeView, confirmationMessage, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					_helper.authorizeDispatch(displayAuthorizePopup);
				}
			}, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					cancelHandler.invoke();
				}
			});
		}
		else
		{
			_helper.authorizeDispatch(displayAuthorizePopup);
		}

		return _helper;
	}

	/**
	 * No confirmation message, refresh allowed, popup flag on.
	 */
	public static OAuthorizeHelper authorize(CPViewBase relativeView, String identifier, ArrayList scopes,
			TokenState tokenState, final ExecutionBlock handler, final ExecutionBlock cancelHandler, boolean transparentBackground)
	{
		return authorize(relativeView, identifier, scopes, tokenState, handler, cancelHandler, transparentBackground, null, true,
				true);
	}

	/**
	 * Same as above, but with a confirmation message that is shown when non-null.
	 */
	public static OAuthorizeHelper authorize(CPViewBase relativeView, String identifier, ArrayList scopes,
			TokenState tokenState, final ExecutionBlock handler, final ExecutionBlock cancelHandler, boolean transparentBackground,
			String confirmationMessage)
	{
		return authorize(relativeView, identifier, scopes, tokenState, handler, cancelHandler, transparentBackground,
				confirmationMessage, true, true);
	}

	/**
	 * No confirmation message; the caller chooses allowRefreshTeam and the popup flag.
	 */
	public static OAuthorizeHelper authorize(CPViewBase relativeView, String identifier, ArrayList scopes,
			TokenState tokenState, final ExecutionBlock handler, final ExecutionBlock cancelHandler, boolean transparentBackground,
			boolean allowRefreshTeam, final boolean displayAuthorizePopup)
	{
		return authorize(relativeView, identifier, scopes, tokenState, handler, cancelHandler, transparentBackground, null,
				allowRefreshTeam, displayAuthorizePopup);
	}

	/**
	 * No confirmation message, refresh allowed; the caller chooses only the popup flag.
	 */
	public static OAuthorizeHelper authorize(CPViewBase relativeView, String identifier, ArrayList scopes,
			TokenState tokenState, final ExecutionBlock handler, final ExecutionBlock cancelHandler, boolean transparentBackground,
			final boolean displayAuthorizePopup)
	{
		return authorize(relativeView, identifier, scopes, tokenState, handler, cancelHandler, transparentBackground, null, true,
				displayAuthorizePopup);
	}

	/**
	 * Re-authorizes only when dataProvider is the current user's login provider, and reports the
	 * outcome as true or false through authorizedBlock. For any other provider it just runs
	 * fallbackBlock.
	 */
	public static void refreshToken(ProviderBase dataProvider, CPViewBase relativeView, ArrayList scopes,
			TokenState tokenState, final ExecutionBoolBlock authorizedBlock, ExecutionBlock fallbackBlock)
	{
		final EMUserFile userFile = EMUserFileManager.getUserFile();

		if (userFile.isLoginProvider(dataProvider))
		{
			authorize(relativeView, dataProvider.getIdentifier(), scopes, tokenState, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					authorizedBlock.invoke(true);
				}
			}, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					authorizedBlock.invoke(false);
				}
			}, false, true, false);
		}
		else
		{
			fallbackBlock.invoke();
		}
	}

	// #region Increment Scopes

	class IncrementScopesUrlState
	{
		public ExecutionBlock cancelCallback;
	}

	/**
	 * The in-flight increment-scopes request. Null means none is pending, and the success and
	 * error handlers return early when it is null or canceled.
	 */
	LorvotorAPIIncrementScopes _incrementScopesReq;

	/**
	 * Clearing the field after cancel makes any response that arrives later hit the early return
	 * in the success and error handlers.
	 */
	private void cancelIncrementScopes()
	{
		if (_incrementScopesReq != null)
		{
			_incrementScopesReq.cancel();
			_incrementScopesReq = null;
		}
	}

	/**
	 * Cancels the request first, so a response racing the cancel is dropped, and then notifies the
	 * caller if it gave a callback.
	 */
	private void incrementScopesProgressCanceled(ExecutionBlock cancelCallback)
	{
		cancelIncrementScopes();

		if (cancelCallback != null)
		{
			cancelCallback.invoke();
		}
	}

	/**
	 * Shows progress over view when one is given and ties popup closing to request cancellation
	 * before sending the request. The request uses the helper's identifier and scopes fields; the
	 * URL or the cancellation reaches completionCallback or cancelCallback.
	 */
	private void requestIncrementScopesUrl(final CPViewBase view, final String callback,
			final StringBlock completionCallback, ExecutionBlock cancelCallback)
	{
		// use a strong type that we'll capture into the anonymous blocks.
		// we'll just update the inner fields
		final IncrementScopesUrlState state = new IncrementScopesUrlState();
		// cancelCallback is used in multiple blocks, so keep it on the shared state
		state.cancelCallback = cancelCallback;

		// Cleared before showing progress, so a progress cancel fired before the request exists
		// finds nothing to cancel.
		_incrementScopesReq = null;

		if (view != null)
		{
			ProgressHelper.showProgress(view, null, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					incrementScopesProgressCanceled(state.cancelCallback);
				}
			}, false, true);
		}

		// Subscribe to popup closing event, in case the popup is closed while this call is about to return.
		// In that case the success should no longer happen
		if (!CPStringUtility.isNullOrEmpty(popupId))
		{
			// Closing the popup only cancels the request; it does not invoke cancelCallback.
			CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
				{

				@Override
				public void invoke()
				{
					cancelIncrementScopes();
				}

				});
		}

		incrementUserScopes(view, identifier, callback, scopes, completionCallback, state.cancelCallback);
	}

	/**
	 * Stores the request in _incrementScopesReq before executing it, so the success and error
	 * handlers can check whether it was canceled.
	 */
	private void incrementUserScopes(final CPViewBase view, String fabricAgent, String callback, ArrayList scopes,
			final StringBlock callbackBlock, final ExecutionBlock cancelCallback)
	{
		_incrementScopesReq = new LorvotorAPIIncrementScopes(fabricAgent, callback, scopes, new RequestSuccessBlock()
		{

			@Override
			public void invoke(RequestBase finishedRequest, Object parsedData)
			{
				// The parsed response is cast to String and treated as the URL to load.
				incrementScopesSuccess(view, (String) parsedData, callbackBlock);
			}

			}, new RequestErrorBlock()
				{

			@Override
			public void invoke(RequestBase errorRequest, CloudError error)
			{
				incrementScopesError(view, cancelCallback);
			}

				});
		_incrementScopesReq.execute();
	}

	/**
	 * Runs only for a live, non-canceled request: it hides progress, passes the URL on, then
	 * clears the field.
	 */
	void incrementScopesSuccess(final CPViewBase view, String url, final StringBlock callback)
	{
		// ensure this wasn't canceled or else we should suppress callbacks
		if (_incrementScopesReq == null || _incrementScopesReq.getIsCanceled())
		{
			// ensure we remove the request object
			_incrementScopesReq = null;
			return;
		}

		if (view != null)
		{
			ProgressHelper.hideProgress(view, false);
		}

		callback.invoke(url);

		_incrementScopesReq = null;
	}

	/**
	 * Runs only for a live, non-canceled request: it hides progress, shows the generic sign-in
	 * error alert, and calls cancelCallback when the alert is dismissed.
	 */
	void incrementScopesError(final CPViewBase view, final ExecutionBlock cancelCallback)
	{
		// ensure this wasn't canceled or else we should suppress callbacks
		if (_incrementScopesReq == null || _incrementScopesReq.getIsCanceled())
		{
			// ensure we remove the request object
			_incrementScopesReq = null;
			return;
		}

		if (view != null)
		{
			ProgressHelper.hideProgress(view, true);
		}

		// Without a view, the alert is shown over the root view.
		CPPopupManager.alert((view == null) ? EMUtility.getRootView() : view, NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.authorize), NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.signInErrorMessage), NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
			{

			@Override
			public void invoke(Object buttonClickedIndex)
			{
				cancelCallback.invoke();
			}

			});

		_incrementScopesReq = null;
	}

	// #endregion

	private void authorizeDispatch(boolean displayAuthorizePopup)
	{
		authorize(displayAuthorizePopup);
	}

	/**
	 * True when the current user's login provider is of either Google provider type; this choice
	 * selects the callback URL.
	 */
	private static boolean isGoogleLoginProvider()
	{
		EMUserFile userFile = EMUserFileManager.getUserFile();
		CloudProviderType loginProviderType = userFile.loginProvider().getProvider();
		return loginProviderType == CloudProviderType.GOOGLE || loginProviderType == CloudProviderType.GOOGLE_PROVIDER;
	}

	class AuthorizeState
	{
		public SimpleWebViewController strongWebViewController;
	}

	/**
	 * Chooses the callback URL, builds the web view, and shows it in a modal popup before
	 * requesting the URL to load. popupId must be set first, because requestIncrementScopesUrl
	 * subscribes to that popup's close event.
	 */
	private void authorize(boolean displayAuthorizePopup)
	{
		// use a strong type that we'll capture into the anonymous blocks.
		// we'll just update the inner fields
		final AuthorizeState state = new AuthorizeState();

		String callback;
		boolean isGoogleLoginProvider = isGoogleLoginProvider();

		// Google logins use the app redirect URL; all others use the service base URL followed by
		// "/callback".
		if (isGoogleLoginProvider)
		{
			callback = EMUtility.getRedirectUrl();
		}
		else
		{
			callback = LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/callback";
		}

		// URLs the web view reports through the string block go to processAuthorizeResponse;
		// cancelHandler becomes the web view's cancel action.
		state.strongWebViewController = new SimpleWebViewController(callback, isGoogleLoginProvider, new StringBlock()
		{
			@Override
			public void invoke(String url)
			{
				processAuthorizeResponse(url);
			}
		}, cancelHandler);

		webViewControllerNullable = state.strongWebViewController;

		popupId = CPPopupManager.showTallScreenModalDialog(relativeView, state.strongWebViewController, true);

		requestIncrementScopesUrl(state.strongWebViewController.getView(), callback, new StringBlock()
		{
			@Override
			public void invoke(String url)
			{
				// The URL is loaded into the web view created above; the null check guards the
				// captured holder.
				if (state.strongWebViewController != null)
				{
					state.strongWebViewController.setURL(url);
				}
			}
		}, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// If the URL request fails or is canceled, the popup is closed and the flow is
				// reported as canceled.
				CPPopupManager.closePopup(popupId, true /* animated */);
				cancelHandler.invoke();
			}
		});
	}

	/**
	 * Shows an ask dialog with Continue and Cancel. The first ObjectBlock runs confirmBlock and
	 * the second runs cancelBlock; the button value is ignored.
	 */
	private static void confirm(CPViewBase relativeView, String confirmationMessage, final ExecutionBlock confirmBlock,
			final ExecutionBlock cancelBlock)
	{
		// A null message falls back to the localized default prompt.
		String message = confirmationMessage == null ? NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.continueToOAuthorize) : confirmationMessage;

		CPPopupManager.ask(relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.authorize), message, NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.continueLabel), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
				ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
			{
				@Override
				public void invoke(Object buttonClickedIndex)
				{
					confirmBlock.invoke();
				}
			}, new ObjectBlock()
			{
				@Override
				public void invoke(Object obj)
				{
					cancelBlock.invoke();
				}

			});
	}

	/**
	 * Routes on the "result" query parameter. SUCCEEDED refreshes the token and then calls
	 * handler. SWITCHEDACCOUNT alerts and retries. CANCELLED closes and cancels. Anything else,
	 * including a missing parameter, alerts, then closes and cancels.
	 */
	private void processAuthorizeResponse(String response)
	{
		// The "result" query parameter selects the branch; if it is missing, result is null and
		// the final error branch runs.
		String result = (String) CPStringUtility.getQueryParametersDictionary(response).get("result");
		// Alerts and progress are shown over the web view when there is one, otherwise over
		// relativeView.
		CPViewBase view = webViewControllerNullable != null ? webViewControllerNullable.getView() : relativeView;

		if ("SUCCEEDED".equals(result))
		{
			// The popup stays open during the refresh, so progress shows over it; it is closed
			// right before handler or cancelHandler runs.
			refreshTeam(view, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					closePopup();
					handler.invoke();
				}
			}, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					closePopup();
					cancelHandler.invoke();
				}
			});
		}
		else if ("SWITCHEDACCOUNT".equals(result))
		{
			CPPopupManager.alert(view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.authorize), NativeEMLocalizeUtil
					.localize(EMLocalizationKeys.signInUnexpectedAccount), NativeEMLocalizeUtil
					.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
				{

				@Override
				public void invoke(Object buttonClickedIndex)
				{
					if (webViewControllerNullable != null)
					{
						// Retry keeps the popup open so the user can sign in again with the
						// expected account.
						webViewControllerNullable.retry();
					}
					else
					{
						closePopup();
						cancelHandler.invoke();
					}
				}

				});
		}
		else if ("CANCELLED".equals(result))
		{
			closePopup();
			cancelHandler.invoke();
		}
		else
		{
			CPPopupManager.alert(view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.authorize), NativeEMLocalizeUtil
					.localize(EMLocalizationKeys.signInErrorMessage), NativeEMLocalizeUtil
					.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
				{

				@Override
				public void invoke(Object buttonClickedIndex)
				{
					// Closes the popup and reports cancellation, if a cancel handler was given.
					closePopup();
					if (cancelHandler != null)
					{
						cancelHandler.invoke();
					}
				}

				});
		}
	}

	// #region Token Refresh

	class RefreshTeamState
	{
		public CPViewBase refreshRelativeView;
		public ExecutionBlock refreshFinishedBlock;
		public ExecutionBlock refreshCanceledBlock;
	}

	/**
	 * The in-flight token refresh request; its success and error handlers check getIsCanceled and
	 * return early if it was canceled.
	 */
	LorvotorRefreshTokenRequest _tokenRefreshReq;

	/**
	 * Shows progress over relativeView, then sends a refresh request for identifier. Success
	 * updates tokenState before refreshFinishedBlock runs; error alerts and then cancels.
	 */
	private void refreshTeam(CPViewBase relativeView, ExecutionBlock refreshFinishedBlock, ExecutionBlock refreshCanceledBlock)
	{
		// use a strong type that we'll capture into the anonymous blocks.
		// we'll just update the inner fields
		final RefreshTeamState state = new RefreshTeamState();
		state.refreshRelativeView = relativeView;
		state.refreshFinishedBlock = refreshFinishedBlock;
		state.refreshCanceledBlock = refreshCanceledBlock;

		// Cleared before showProgress, so a progress cancel fired before the request exists skips
		// request cancellation.
		_tokenRefreshReq = null;

		ProgressHelper.showProgress(state.refreshRelativeView, null, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// The caller's cancel block runs first, closing the popup and calling
				// cancelHandler, and then the request is canceled so its late response is dropped.
				state.refreshCanceledBlock.invoke();
				if (_tokenRefreshReq != null)
				{
					_tokenRefreshReq.cancel();
				}
			}
		}, false, true);

		_tokenRefreshReq = new LorvotorRefreshTokenRequest(identifier, false, new RequestSuccessBlock()
		{
			@Override
			public void invoke(RequestBase finishedRequest, Object parsedData)
			{
				tokenRefreshSuccess(state.refreshRelativeView, parsedData, state.refreshFinishedBlock);
			}
		}, new RequestErrorBlock()
		{
			@Override
			public void invoke(RequestBase errorRequest, CloudError error)
			{
				tokenRefreshError(state.refreshRelativeView, error);
			}
		});
		_tokenRefreshReq.execute();
	}

	void tokenRefreshSuccess(final CPViewBase refreshRelativeView, Object parsedData, final ExecutionBlock refreshFinishedBlock)
	{
		// ensure this wasn't canceled or else we should suppress callbacks,
		// since the success block could still be called after the progress was cancelled
		if (_tokenRefreshReq.getIsCanceled())
		{
			// ensure we remove the request object
			_tokenRefreshReq = null;
			return;
		}

		// The token is written before refreshFinishedBlock runs, so handler sees the new access
		// token.
		updateTokenIfPresent(parsedData);

		// refreshTeam(block) runs the block synchronously either way, so progress is hidden before
		// the field is cleared.
		refreshTeam(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				ProgressHelper.hideProgress(refreshRelativeView, true);
				refreshFinishedBlock.invoke();
			}
		});

		_tokenRefreshReq = null;
	}

	/**
	 * Hides progress, alerts with the server's error message, and on dismissal closes the popup
	 * and calls cancelHandler.
	 */
	void tokenRefreshError(CPViewBase relativeView, CloudError error)
	{
		// ensure this wasn't canceled or else we should suppress callbacks,
		// since the error block could still be called after the progress was cancelled
		if (_tokenRefreshReq.getIsCanceled())
		{
			// ensure we remove the request object
			_tokenRefreshReq = null;
			return;
		}

		ProgressHelper.hideProgress(relativeView, true);

		CPPopupManager.alert(relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.authorize), error.getErrorMessage(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
			{

			@Override
			public void invoke(Object buttonClickedIndex)
			{
				CPPopupManager.closePopup(popupId, true);
				cancelHandler.invoke();
			}

			});

		_tokenRefreshReq = null;
	}

	// #endregion

	// both branches currently just continue with the block
	private void refreshTeam(ExecutionBlock block)
	{
		if (allowRefreshTeam)
		{
			block.invoke();
		}
		else
		{
			block.invoke();
		}
	}

	/**
	 * Accepts the token either at the top level or nested under "content". For example,
	 * {"content":{"access_token":"a","expiration_time":"t"}} sets the access token to "a" and the
	 * expiration time to "t".
	 */
	private void updateTokenIfPresent(Object tokenRes)
	{
		if (tokenState == null)
		{
			return;
		}

		String access_token, expiration_time;
		CPJSONObject json = (CPJSONObject) tokenRes;
		if (json.containsKey("content"))
		{
			json = json.resolveJSONForKey("content");
		}

		access_token = json.resolveStringForKey("access_token");
		expiration_time = json.resolveStringForKey("expiration_time");

		tokenState.getToken().setAccessToken(access_token);
		tokenState.getToken().setExpirationTime(expiration_time);
	}

	/**
	 * Does nothing before a popup has been shown, because popupId is still null.
	 */
	private void closePopup()
	{
		if (popupId != null)
		{
			CPPopupManager.closePopup(popupId, true /* animated */);
		}
	}
}
