/*
 * Empty subclass of BaseRequestContext, giving metadata provider requests their own context type.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.BaseRequestContext;

public class MetadataProviderRequestContext extends BaseRequestContext {
}
