/*
 * Answers synchronously whether a host, given as a string, counts as unreachable.
 */
package com.lorvotor.reportplus.datalayer;

public interface IHostReachabilityService
{
	boolean isUnreachable(String host);
}
