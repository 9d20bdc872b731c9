/*
 * Contract for producing the JSON read settings map of a field and for creating a configured
 * instance from properties.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import java.util.HashMap;

public interface IFieldJsonReadConfigurator {
    HashMap configuration(RestApiProviderField field);
    IFieldJsonReadConfigurator create(HashMap configurationProperties);
}
