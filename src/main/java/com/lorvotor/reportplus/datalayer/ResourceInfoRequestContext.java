package com.lorvotor.reportplus.datalayer;

/** 
 * Options to be used for resource metadata operations
 */
public class ResourceInfoRequestContext extends BaseRequestContext
{
}
