/*
 * Supplies the version-specific names used in paging responses and the Prefer header.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

abstract class ODataParameterNameResolver
{
	abstract public String getItemsCount();
	abstract public String getMaxPageSize();
	abstract public String getNextLink();
}
