/*
 * Version 3 names: odata.count for the total, odata.nextLink for the next page, and maxpagesize
 * for Prefer.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

class ODataParameterNameResolverV3 extends ODataParameterNameResolver
{

	public String getItemsCount() 
	{
		return "odata.count";
	}

	public String getMaxPageSize() 
	{
		return "maxpagesize";
	}

	public String getNextLink() 
	{
		return "odata.nextLink";
	}
	
}
