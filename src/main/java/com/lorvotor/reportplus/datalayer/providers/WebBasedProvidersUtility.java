package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorType;
import com.lorvotor.controls.EMTokenState;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.StringForObjectBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility class with error and token helpers for web based providers.
 */
public class WebBasedProvidersUtility {

	/**
	 * Dispatches the <code>error</code> with the <code>handler</code>, unless the <code>task</code> was
	 * cancelled.
	 * 
	 * @param error
	 *            the error
	 * @param dsId
	 *            id of the data source
	 * @param handler
	 *            the error block
	 * @param task
	 *            the task handle
	 */
	public static void handleError(CloudError error, String dsId, DataLayerErrorBlock handler, TaskHandle task) {
		// A null task counts as not cancelled, so the error is still reported. For a cancelled
		// task the error is dropped without notice.
		if (task == null || !task.getIsCancelled()) {
			if (handler != null) {
				handler.invoke(WebBasedProvidersUtility.createReportPlusError(error, dsId));
			}
		}
	}

	/**
	 * Creates <code>ReportPlusError</code> from <code>CloudError</code>. If error has code
	 * <code>404</code> the error code will be <code>FILE_NOT_FOUND</code> and info
	 * <code>ADDITIONAL_INFO_NOT_FOUND</code> will be created with <code>workbookURL</code> as value.
	 * 
	 * @param err
	 *            The <code>CloudError</code> to create from.
	 * @param workbookURL
	 *            A URL which can't be found.
	 * @param dsId
	 *            Optional id of the data source, added as additional info.
	 * @return The created <code>ReportPlusError</code>.
	 */
	public static ReportPlusError createReportPlusError(CloudError err, String workbookURL, String dsId) {
		return createReportPlusError(err, workbookURL, dsId, null);
	}

	/**
	 * Creates <code>ReportPlusError</code> from <code>CloudError</code>. If error has code
	 * <code>404</code> the error code will be <code>FILE_NOT_FOUND</code> and info
	 * <code>ADDITIONAL_INFO_NOT_FOUND</code> will be created with <code>workbookURL</code> as value. Optionally the
	 * caller can specify block which returns the error message.
	 * 
	 * @param err
	 *            The <code>CloudError</code> to create from.
	 * @param workbookURL
	 *            A URL which can't be found.
	 * @param dsId
	 *            Optional id of the data source, added as additional info.
	 * @param customMessageBlock
	 *            block for custom message
	 * @return The created <code>ReportPlusError</code>.
	 */
	public static ReportPlusError createReportPlusError(CloudError err, String workbookURL, String dsId,
			StringForObjectBlock customMessageBlock) {
		// Only code 404 takes this branch. It keeps the cloud message, records the missing URL and
		// the data source id, and ignores any custom message block. Every other code goes to the
		// general conversion, which does not keep the URL.
		if (err.getErrorCode() == 404) { // not found
			ReportPlusError retError = new ReportPlusError(ReportPlusErrorCode.FILE_NOT_FOUND,
					err.getErrorMessage(), null);
			retError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND, workbookURL);
			retError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dsId);
			return retError;
		} else {
			return createReportPlusError(err, dsId, customMessageBlock);
		}
	}

	/**
	 * Creates <code>ReportPlusError</code> from <code>CloudError</code>. The caller should specify the data source id,
	 * which is added as additional info to authentication errors.
	 * 
	 * @param err
	 *            The <code>CloudError</code> to create from.
	 * @param dsId
	 *            id of the data source
	 * @return The created <code>ReportPlusError</code>.
	 */
	public static ReportPlusError createReportPlusError(CloudError err, String dsId) {
		// The cast picks the private overload that takes a message block. A bare null would match
		// both that overload and the public (err, workbookURL, dsId) one, and would not compile.
		return createReportPlusError(err, dsId, (StringForObjectBlock) null);
	}

	/**
	 * Creates <code>ReportPlusError</code> from <code>CloudError</code>. The caller should specify the data source id,
	 * which is added as additional info to authentication errors.
	 * 
	 * @param err
	 *            The <code>CloudError</code> to create from.
	 * @param dsId
	 *            id of the data source
	 * @param customMessageBlock
	 *            block for custom message
	 * @return The created <code>ReportPlusError</code>.
	 */
	private static ReportPlusError createReportPlusError(CloudError err, String dsId,
			StringForObjectBlock customMessageBlock) {
		// The download size limit is checked first, so it wins even over a 403 or an OAuth error
		// type.
		if (err.getErrorCode() == CloudError.errorMaxDownloadSize) {
			return ReportPlusError.createDownloadSizeLimitReachedError();
		}
		String title = getErrorMessageFromCode(err);
		String message = title != null ? title : getErrorMessage(err, customMessageBlock);

		// A code with a fixed title (404 or 500) uses that title as the message and moves the
		// detailed text into nativeMessage. Any other code uses the detailed text as the message
		// and leaves nativeMessage null. For example, a 500 with message "timeout" gives message
		// "500 Internal Server Error" and native message "timeout".
		String nativeMessage = title != null ? getErrorMessage(err, customMessageBlock) : null;

		// A 403 and an error type that asks for OAuth authorization are both reported as
		// authentication failures. The data source id is attached so the caller can tell which
		// source needs new credentials.
		if (err.getErrorCode() == 403 || err.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE) {
			ReportPlusError retError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, message,
					err.getNativeError());
			retError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dsId);
			return retError;
		}

		// Only exceptions are kept as the native error. Any other native object survives only as
		// text through getErrorMessage.
		if (err.getNativeError() != null && err.getNativeError() instanceof Exception) {
			return new ReportPlusError(ReportPlusErrorCode.OTHER, message, nativeMessage, err.getNativeError());
		} else {
			return new ReportPlusError(message, nativeMessage);
		}
	}

	/**
	 * Returns error string created from the error code of <code>CloudError</code>, or null for other codes.
	 */
	public static String getErrorMessageFromCode(CloudError err) {

		int errorCode = err.getErrorCode();
		switch (errorCode) {
		case 404:
			return "404 Not Found";
		case 500:
			return "500 Internal Server Error";
		default:
			return null;
		}
	}

	/**
	 * Preference order: a non-empty custom message, then the cloud message, then the native
	 * error's text, then a generic text with the numeric code. So the result is never null, and an
	 * empty custom message falls through. For example, code 0 with nothing else gives "CloudError:
	 * 0".
	 */
	private static String getErrorMessage(CloudError err, StringForObjectBlock customMessageBlock) {
		if (customMessageBlock != null) {
			String customMessage = customMessageBlock.invoke(err);
			if (!CPStringUtility.isNullOrEmpty(customMessage)) {
				return customMessage;
			}
		}
		if (err.getErrorMessage() != null) {
			return err.getErrorMessage();
		} else if (err.getNativeError() != null) {
			return err.getNativeError().toString();
		}

		return "CloudError: " + err.getErrorCode();
	}

	/**
	 * Gets the <code>TokenState</code> created from the authentication info of the data source and dispatches it to
	 * the given <code>successHandler</code>.
	 */
	public static TaskHandle getTokenState(final IDataLayerContext context, IDataLayerUserContext userContext,
			final BaseDataSource dataSource, final String providerName,
			final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
		return ProvidersHelper.runWithAuthenticationInfo(context, userContext, dataSource, true,
				new DataLayerAuthenticatedSuccessBlock() {

					@Override
					public TaskHandle invoke(AuthenticationInfo authenticationInfo) {
						// Only token credentials are accepted. Any other authentication kind is
						// reported as an error instead of being passed on.
						if (!(authenticationInfo instanceof AuthenticationToken)) {
							errorHandler.invoke(new ReportPlusError("Invalid credentials type for " + providerName));
						} else {
							AuthenticationToken credential = (AuthenticationToken) authenticationInfo;
							TokenState tokenState = toTokenState(context, userContext, providerName, credential,
									errorHandler);
							if (tokenState != null) {
								successHandler.invoke(tokenState);
							}
						}

						// All work in this block is synchronous, so an empty handle is returned.
						return new TaskHandle();
					}
				}, errorHandler);

	}

	public static TokenState toTokenState(IDataLayerContext context, IDataLayerUserContext userContext,
			String providerName, AuthenticationToken credential, DataLayerErrorBlock errorHandler) {
		// when no token state is attached, it is parsed from the JSON token string
		TokenState state = credential.getTokenState();
		if (state == null) {
			String credentialsToken = credential.getToken();

			// Each failure here is reported through errorHandler and returns null, so a null
			// result means the error has already been dispatched.
			if (credentialsToken == null) {
				errorHandler.invoke(new ReportPlusError("Token expected for " + providerName));
				return null;
			}

			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) NativeJSONUtility.deserialize(credentialsToken);
			if (map == null) {
				errorHandler.invoke(new ReportPlusError("Failed to parse JSON token for " + providerName));
				return null;
			}

			CPJSONObject json = new CPJSONObject(map);
			// The concrete token state type is chosen from the JSON before loadJSON fills it, so
			// the fields are read by the matching class.
			state = createTokenState(context, userContext, json);
			state.loadJSON(json);
		}

		// This check applies both to an attached state and to one parsed from JSON. A state
		// without an access token is rejected.
		if (state.getToken() == null || state.getToken().getAccessToken() == null) {
			errorHandler.invoke(new ReportPlusError("No AccessToken found in token for " + providerName));
			return null;
		}
		return state;
	}

	public static TaskHandle getTokenState(final IDataLayerContext context, IDataLayerUserContext userContext,
			final BaseDataSource dataSource, final String providerName,
			final DataLayerTaskObjectBlock successHandler, final DataLayerErrorBlock errorHandler) {
		// The outer handle gathers both the authentication task and the task returned by the
		// success callback, so cancelling it reaches both.
		final TaskHandle th = new TaskHandle();
		TaskHandle task = getTokenState(context, userContext, dataSource, providerName,
				new DataLayerObjectSuccessBlock() {
					@Override
					public void invoke(Object tokenState) {
						TaskHandle callbackTask = successHandler.invoke(tokenState);
						// The callback can run before the inner getTokenState returns, so the
						// callback's task may be added before the authentication task.
						th.addInternalTask(callbackTask);
					}
				}, errorHandler);
		th.addInternalTask(task);
		return th;
	}

	/**
	 * Creates a <code>TokenState</code> of the type given by the <code>_type</code> field of <code>json</code>.
	 */
	private static TokenState createTokenState(IDataLayerContext context, IDataLayerUserContext userContext,
			CPJSONObject json) {
		// Only an exact "TokenState" value picks the base class. A missing or different _type
		// gives an EMTokenState.
		if (json.containsKey("_type") && json.resolveStringForKey("_type").equals("TokenState")) {
			return new TokenState();
		}
		return new EMTokenState(null);
	}

	/** Create <code>ReportPlusError</code> from <code>CPError</code> **/
	public static ReportPlusError createReportPlusCPError(CPError cpError) {
		// As in the CloudError conversion, only exceptions are kept as the native error.
		if (cpError.getNativeError() != null && cpError.getNativeError() instanceof Exception) {
			return new ReportPlusError(ReportPlusErrorCode.OTHER, getCPErrorMessage(cpError), cpError.getNativeError());
		}
		return new ReportPlusError(getCPErrorMessage(cpError));
	}

	/**
	 * Dispatches the <code>error</code> with the <code>handler</code>, unless the <code>task</code> was cancelled.
	 * 
	 * @param error
	 *            <code>CPError</code>
	 */
	public static void handleCPError(CPError error, DataLayerErrorBlock handler, TaskHandle task) {
		// Unlike handleError, this dereferences task directly, so callers must pass a non-null
		// handle.
		if (!task.getIsCancelled()) {
			if (handler != null) {
				handler.invoke(WebBasedProvidersUtility.createReportPlusCPError(error));
			}
		}
	}

	public static ArrayList<String> getFieldNames(ArrayList<Field> fields) {
		// A null list gives null, and an empty list gives an empty list. Names keep the order of
		// the fields.
		if (fields == null) {
			return null;
		}
		ArrayList<String> fieldNames = new ArrayList<String>();
		for (Field field : fields) {
			fieldNames.add(field.getFieldName());
		}
		return fieldNames;
	}

	private static String getCPErrorMessage(CPError err) {
		if (err.getErrorMessage() != null) {
			return err.getErrorMessage();
		} else if (err.getNativeError() != null) {
			return err.getNativeError().toString();
		}
		return "Error: NO MESSAGE ERROR";
	}
}
