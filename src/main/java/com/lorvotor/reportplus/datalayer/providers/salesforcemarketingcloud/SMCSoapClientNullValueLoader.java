/*
 * Implements the value loader by ignoring the SOAP element and the column and always setting the
 * row's cell at index to null.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

public class SMCSoapClientNullValueLoader implements ISMCSoapClientValueLoader
{
	public void loadValue(NativeXmlElementProxy result, TableSchemaColumn column, IDataRow row,int index)
	{
		row.setNullValue(index);
	}
}
