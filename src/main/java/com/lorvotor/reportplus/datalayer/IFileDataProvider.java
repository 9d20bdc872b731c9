/*
 * A table data provider that also lists the content types it accepts, as strings.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public interface IFileDataProvider extends ITableDataProvider
{
	ArrayList<String> getSupportedContentTypes();
}
