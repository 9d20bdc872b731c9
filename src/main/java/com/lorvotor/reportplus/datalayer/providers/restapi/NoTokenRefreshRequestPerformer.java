/*
 * Sends a REST API request with the current access token set as a Bearer Authorization service
 * header. It then calls the base performer with a null token instead of the current one.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class NoTokenRefreshRequestPerformer extends RestApiRequestPerformer
{
	@Override
	public void performApiRequest(RestApiExecution cx, TokenState currentToken, final ObjectBlock resultHandler, final CloudErrorBlock errorHandler, final TaskHandle task)
	{
		// With no token, the header map is not touched, so any Authorization header set earlier
		// stays in place.
		if (currentToken != null)
		{
			cx.getBuildUrlContext().getConfiguration().getServiceHeaders().put("Authorization", "Bearer " + currentToken.getToken().getAccessToken());
		}
		super.performApiRequest(cx, null, resultHandler, errorHandler, task);
	}
}
