/*
 * Holds a selected data item with its series and, optionally, a native object, in public fields
 * that the constructors fill without checking.
 */
package com.lorvotor.controls;

public class RVDataChartSelectionItem {
     public Object item, series;
     public Object nativeObject;

     public RVDataChartSelectionItem() {
     }


     public RVDataChartSelectionItem(Object item, Object series) {
          this.item = item;
          this.series = series;
     }


     public RVDataChartSelectionItem(Object item, Object series, Object nativeObject) {
          this.item = item;
          this.series = series;
          this.nativeObject = nativeObject;
     }
}
