/*
 * Version 4 names, which prefix the response keys with '@' and the Prefer preference with
 * 'odata.'.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

class ODataParameterNameResolverV4 extends ODataParameterNameResolver
{

	public String getItemsCount() 
	{
		return "@odata.count";
	}

	public String getMaxPageSize() 
	{
		return "odata.maxpagesize";
	}

	public String getNextLink() 
	{
		return "@odata.nextLink";
	}

}
