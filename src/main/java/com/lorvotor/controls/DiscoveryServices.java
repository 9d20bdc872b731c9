/*
 * Holds two strings, a root site value and a directory value, each with a getter and a setter.
 * Each setter stores its argument and also returns it, so a call can sit inside an assignment.
 */
package com.lorvotor.controls;

@SuppressWarnings({ "unused" })
public class DiscoveryServices 
{
	
	private String _rootSharePointSite;
	
	public String setRootSharePointSite(String rootSharePointSite)
	{ 
		_rootSharePointSite = rootSharePointSite; 
		return rootSharePointSite;
	}
	
	public String getRootSharePointSite()
	{
		return _rootSharePointSite;
	}
	
	private String _azureDirectory;
	
	public String setAzureDirectory(String azureDirectory)
	{
		_azureDirectory = azureDirectory; 
		return azureDirectory;
	}
	
	public String getAzureDirectory()
	{
		return _azureDirectory;
	}
}
