/*
 * Factory contract that builds an object from a raw map of configuration properties.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import java.util.HashMap;

public interface IConfigurationObjectFactory {
    Object create(HashMap configurationProperties);
}
