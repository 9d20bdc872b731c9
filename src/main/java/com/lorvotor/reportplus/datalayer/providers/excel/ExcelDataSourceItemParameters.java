/*
 * Names the parameters an Excel data source item may carry and registers descriptors for two of
 * them: titles-in-first-row, a boolean defaulting to true, and biRange, a string.
 * ExcelImportSettings reads all three names, including sheetName.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;

import java.util.ArrayList;

public class ExcelDataSourceItemParameters {
  /**
   * Filled once by the static block when the class loads, in the order titlesInFirstRow, then
   * biRange.
   */
  public static ArrayList<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

  public static String titlesInFirstRow = "TITLES_IN_FIRST_ROW"; 
  public static String biRange = "biRange";
  public static String sheetName = "sheetName";
  
  static {
      // An anonymous object with an invoke method lets each descriptor be built and configured
      // inside a single add expression.
      descriptors.add(new Object() {
            public PropertyDescriptor invoke() {
                PropertyDescriptor descriptor = new PropertyDescriptor();
                descriptor.setName(titlesInFirstRow);
                descriptor.setType(PropertyDescriptorType.BOOL);
                // The default of true matches the fallback ExcelImportSettings uses when the
                // parameter is absent.
                descriptor.setDefaultValue(true);
                
                return descriptor;
            }
        }.invoke());
      
      descriptors.add(new Object() {
            public PropertyDescriptor invoke() {
                PropertyDescriptor descriptor = new PropertyDescriptor();
                descriptor.setName(biRange);
                descriptor.setType(PropertyDescriptorType.STRING1);
                
                return descriptor;
            }
        }.invoke());
      
  }
}
