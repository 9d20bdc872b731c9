/*
 * Holds an authentication service name and a region system name as public fields.
 */
package com.lorvotor.controls;

public class ClientConfig
{
	public String authenticationServiceName;
	public String regionSystemName;
}
