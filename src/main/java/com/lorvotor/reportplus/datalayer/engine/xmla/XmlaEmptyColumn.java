/*
 * Marker column that XmlaColumnDataProvider reads as null values of type STRING1.
 */
package com.lorvotor.reportplus.datalayer.engine.xmla;

import com.lorvotor.reportplus.datalayer.XmlaMeasureColumn;

public class XmlaEmptyColumn extends XmlaMeasureColumn {
}
