/*
 * Names the item properties that locate data inside a workbook (sheet, range, named range and
 * pivot table) and registers one descriptor for each in a static list, in that order. Range is
 * typed as an object because ExcelImportSettings accepts it either as an ExcelRange or as a
 * HashMap. The other three are strings.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;

import java.util.ArrayList;

public class ExcelDataSourceItemProperties {

    /**
     * Filled by the static block at class load and holds four descriptors.
     */
    public static ArrayList<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

    /**
     * ExcelImportSettings uses Sheet only when no sheetName parameter is set and neither a pivot
     * table nor a named range is given.
     */
    public static String sheet = "Sheet";
    public static String range = "Range";
    public static String namedRange = "NamedRange";
    public static String pivotTable = "PivotTable";

    static {
        descriptors.add(new Object() {
            public PropertyDescriptor invoke() {
                PropertyDescriptor descriptor = new PropertyDescriptor();
                descriptor.setName(sheet);
                descriptor.setType(PropertyDescriptorType.STRING1);

                return descriptor;
            }
        }.invoke());

        descriptors.add(new Object() {
            public PropertyDescriptor invoke() {
                PropertyDescriptor descriptor = new PropertyDescriptor();
                descriptor.setName(range);
                // Object-typed because the value is a structured rectangle rather than text.
                descriptor.setType(PropertyDescriptorType.OBJECT1);

                return descriptor;
            }
        }.invoke());

        descriptors.add(new Object() {
            public PropertyDescriptor invoke() {
                PropertyDescriptor descriptor = new PropertyDescriptor();
                descriptor.setName(namedRange);
                descriptor.setType(PropertyDescriptorType.STRING1);

                return descriptor;
            }
        }.invoke());

        descriptors.add(new Object() {
            public PropertyDescriptor invoke() {
                PropertyDescriptor descriptor = new PropertyDescriptor();
                // ExcelImportSettings gives a pivot table priority over both a named range and a
                // sheet.
                descriptor.setName(pivotTable);
                descriptor.setType(PropertyDescriptorType.STRING1);

                return descriptor;
            }
        }.invoke());

    }
}
