/*
 * Maps a host name string to another host name string.
 */
package com.lorvotor.reportplus.datalayer;

public interface IHostNameResolver
{
	String resolveHostName(String hostName);
}
