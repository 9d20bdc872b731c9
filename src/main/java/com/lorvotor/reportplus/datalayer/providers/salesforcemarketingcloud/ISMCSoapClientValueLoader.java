/*
 * Declares the one callback that fills the cell at index of a row from a SOAP result element,
 * guided by the column's schema type.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

public interface ISMCSoapClientValueLoader
{
	void loadValue(NativeXmlElementProxy result, TableSchemaColumn column, IDataRow row, int index);
}
