/*
 * Factory whose read settings for a field may also depend on the current REST API execution.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import java.util.HashMap;

public interface IFieldJsonReadDynamicConfiguration extends IConfigurationObjectFactory {
    HashMap configuration(RestApiProviderField field, RestApiExecution execution);
    
}
