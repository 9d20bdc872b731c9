/*
 * Contract for a report row filter: a match value and the entity names it covers.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import java.util.ArrayList;

public interface IQuickBooksReportLoaderFilter
{
	Object getValue();
	Object setValue(Object value);
	
	ArrayList getEntities();
	ArrayList setEntities(ArrayList value);
}
