/*
 * A request context type with no members beyond BaseRequestContext.
 */
package com.lorvotor.reportplus.datalayer;

public class VerifyRequestContext extends BaseRequestContext
{
}
