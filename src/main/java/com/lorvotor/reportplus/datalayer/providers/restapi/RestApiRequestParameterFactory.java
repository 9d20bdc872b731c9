/*
 * Creates a request parameter from an extension container map.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import java.util.HashMap;

public interface RestApiRequestParameterFactory
{
	public RestApiRequestParameter restApiRequestParameter(HashMap extensionContainer);
}
