package com.lorvotor.mobilechart;

import com.lorvotor.controls.NativeJSONUtility;

import java.util.ArrayList;

/**
 * Contains pre-processed information about the new data that is set to the chart.  This includes arrays of values whose NaN values may have been replaced with zero, along with several pieces 
 * of statistical information about the values.  The createDataInfo method is then used to create an object of this class.
 */
public class DataInfo {

    /**
     * The first data value info.
     */
    public DataValueInfo value1;
    /**
     * The second data value info.
     */
    public DataValueInfo value2;
    /**
     * The third data value info.
     */
    public DataValueInfo value3;
    /**
     * The fourth data value info.
     */
    public DataValueInfo value4;
    /**
     * The fifth data value info.
     */
    public DataValueInfo value5;
    /**
     * The X/Date data value info info.
     */
    public DateValueInfo dates;    
    
    /**
     * Whether or not the set of values contains any NaN values.
     */
    public boolean hasNans;
    
    /**
     * The depth of a tree node.
     */
    public int depth;
    
    /**
     * The number of data values supplied for the view.
     */
    public int count;
    
    /**
     * The labels that are associated with the data values, if there are any.
     */
    public ArrayList labels;
    
    /**
     * The longest of the label strings.
     */
    public String longestLabel;
    
    /**
     * Any child-node data, if the data is hierarchical.
     */
    public ArrayList children;
    
    /**
     * Creates the {@link com.lorvotor.mobilechart.DataInfo} object from the supplied values and labels.
     * @param values the array of data values
     * @param labels the array of labels associated with the values
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values, Object[] labels, boolean configCounts) {
        // The shorter overloads pass empty arrays, so value2 to value5 and dates stay null.
        return createDataInfo(values, new double[0], new double[0], new double[0], new double[0], labels, new long[0], new Object[0], configCounts);
    }
    
    /**
     * Creates the {@link com.lorvotor.mobilechart.DataInfo} object from the supplied values and labels.
     * @param values1 the first array of data values
     * @param values2 the second array of data values
     * @param labels the array of labels associated with the values
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values1, double[] values2, Object[] labels, boolean configCounts) {
        return createDataInfo(values1, values2, new double[0], new double[0], new double[0], labels, new long[0], new Object[0], configCounts);
    }
    
    /**
     * Creates the {@link com.lorvotor.mobilechart.DataInfo} object from the supplied values and labels.
     * @param values1 the first array of data values
     * @param values2 the second array of data values
     * @param values3 the third array of data values
     * @param labels the array of labels associated with the values
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values1, double[] values2, double[] values3, Object[] labels, boolean configCounts) {
        return createDataInfo(values1, values2, values3, new double[0], new double[0], labels, new long[0], new Object[0], configCounts);
    }
    
    /**
     * Creates the {@link com.lorvotor.mobilechart.DataInfo} object from the supplied values and labels.
     * @param values1 the first array of data values
     * @param values2 the second array of data values
     * @param values3 the third array of data values
     * @param values4 the fourth array of data values
     * @param labels the array of labels associated with the values
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values1, double[] values2, double[] values3, double[] values4, Object[] labels, boolean configCounts) {
        return createDataInfo(values1, values2, values3, values4, new double[0], labels, new long[0], new Object[0], configCounts);
    }
    
    /**
     * Creates the {@link com.lorvotor.mobilechart.DataInfo} object from the supplied values and labels.
     * @param values1 the first array of data values
     * @param values2 the second array of data values
     * @param values3 the third array of data values
     * @param values4 the fourth array of data values
     * @param values5 the fifth array of data values
     * @param labels the array of labels associated with the values
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values1, double[] values2, double[] values3, double[] values4, double[] values5, Object[] labels, boolean configCounts) {
        return createDataInfo(values1, values2, values3, values4, values5, labels, new long[0], new Object[0], configCounts);
    }
    
    /**
     * Creates the {@link com.lorvotor.mobilechart.DataInfo} object from the supplied values and labels.
     * @param values1 the first array of data values
     * @param values2 the second array of data values
     * @param values3 the third array of data values
     * @param values4 the fourth array of data values
     * @param values5 the fifth array of data values
     * @param labels the array of labels associated with the values
     * @param dates the array of dates that might be associated with the values
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values1, double[] values2, double[] values3, double[] values4, double[] values5, Object[] labels, long[] dates, boolean configCounts) {
        return createDataInfo(values1, values2, values3, values4, values5, labels, dates, new Object[0], configCounts);
    }
    
    /**
     * The core logic for calculating the minimum, maximum, and total values for each set of data and date values provided and processing any NaN values.
     * @param values1 the first array of data values
     * @param values2 the second array of data values
     * @param values3 the third array of data values
     * @param values4 the fourth array of data values
     * @param values5 the fifth array of data values
     * @param labels the array of labels associated with the values
     * @param dates the array of dates that might be associated with the values
     * @param dates2 an additional array that is not processed
     * @param configCounts whether NaN values are replaced with zero
     * @return the created {@link com.lorvotor.mobilechart.DataInfo} object
     */
    public static DataInfo createDataInfo(double[] values1, double[] values2, double[] values3, double[] values4, double[] values5, Object[] labels, long[] dates, Object[] dates2, boolean configCounts) {
        // values1 sets count and labels, and every array except labels must be non-null because
        // its length is read. The arrays are stored as given, so with configCounts the caller's
        // own arrays have their NaN entries overwritten.
        DataInfo info = new DataInfo();
        int count = values1.length;
        info.count = count;
        
        int length;
        
        DateValueInfo d;
        DataValueInfo v;
        
        long dV;
        double dD;
        
        // With an empty values1, value1, labels and longestLabel stay null and count is 0, but the
        // other arrays are still processed.
        if (count != 0) {
            
            info.value1 = new DataValueInfo();
            v = info.value1;
            
            v.values = values1;
            // The extremes are chosen so the first non-NaN value replaces both; if every value is
            // NaN they keep these extremes. For example [3, NaN, 5] gives min 3, max 5, total 8.
            v.min = Double.MAX_VALUE;
            v.max = -Double.MAX_VALUE;
            v.total = 0;
            
            // Non-null labels means the caller's labels are used; null means index numbers are
            // generated.
            boolean defaultsLabels = labels != null;

            info.labels = new ArrayList();
            int currentLength = 0;
            // Labels shorter than the values are padded with empty strings, so there is always one
            // label per value.
            length = labels == null ? 0 : labels.length;

            
            // fill in our min, max, and total
            // if we have labels, get them as we go.
            
            int i = 0;
            for (; i < count; i++)
            {
                dD = values1[i];
                
                if (!Double.isNaN(dD))
                {
                    v.max = Math.max(dD, v.max);
                    v.min = Math.min(dD, v.min);
                    v.total += dD;
                }
                else 
                {
                    // A replaced NaN counts toward neither min, max nor total, and hasNans stays
                    // false. For example [NaN, 4] becomes [0, 4] with min 4, max 4, total 4.
                    if (configCounts)
                    {
                        v.values[i] = 0;
                    }
                    else
                    {
                        info.hasNans = true;
                    }
                }
                
                if (defaultsLabels)
                {
                    Object lo = i < length ? labels[i] : null;
                    // Both Java null and JSON null become an empty label so the label list stays
                    // aligned with the values.
                    if (lo == null || NativeJSONUtility.isJSONNullValue(lo))
                    {
                        info.labels.add("");
                    }
                    else
                    {
                        // Any label that is not a String throws a ClassCastException here.
                        String l = (String)lo;
                        info.labels.add(l);
                     
                        int currentLabelCount = l.length();
                        // we have a new longest label
                        if (currentLabelCount > currentLength)
                        {
                            currentLength = currentLabelCount;
                            info.longestLabel = l;
                        }
                    }
                }
                else
                {
                    // longestLabel is overwritten each step, so it ends as the label for the last
                    // index.
                    String s = NativeUtility.utility().convertNumberToString(i, 0, false);
                    info.labels.add(s);
                    info.longestLabel = s;
                }
            }
        }
        
        // values2 to values5 are handled on their own: their lengths need not match values1, and
        // they produce no labels.
        int count2 = values2.length;
        if (count2 != 0) {
            
            info.value2 = new DataValueInfo();
            v = info.value2;
            
            v.values = values2;
            v.min = Double.MAX_VALUE;
            v.max = -Double.MAX_VALUE;
            v.total = 0;
            
            int i = 0;
            for (; i < count2; i++)
            {
                dD = values2[i];
                
                if (!Double.isNaN(dD))
                {
                    v.max = Math.max(dD, v.max);
                    v.min = Math.min(dD, v.min);
                    v.total += dD;
                }
                else 
                {
                    if (configCounts)
                    {
                        v.values[i] = 0;
                    }
                    else
                    {
                        info.hasNans = true;
                    }
                }
            }
        }
        
        
        int count3 = values3.length;
        if (count3 != 0) {
            
            info.value3 = new DataValueInfo();
            v = info.value3;
            
            v.values = values3;
            v.min = Double.MAX_VALUE;
            v.max = -Double.MAX_VALUE;
            v.total = 0;
            
            int i = 0;
            for (; i < count3; i++)
            {
                dD = values3[i];
                
                if (!Double.isNaN(dD))
                {
                    v.max = Math.max(dD, v.max);
                    v.min = Math.min(dD, v.min);
                    v.total += dD;
                }
                else 
                {
                    if (configCounts)
                    {
                        v.values[i] = 0;
                    }
                    else
                    {
                        info.hasNans = true;
                    }
                }
            }
        }
        
        int count4 = values4.length;
        if (count4 != 0) {
            
            info.value4 = new DataValueInfo();
            v = info.value4;
            
            v.values = values4;
            v.min = Double.MAX_VALUE;
            v.max = -Double.MAX_VALUE;
            v.total = 0;
            
            int i = 0;
            for (; i < count4; i++)
            {
                dD = values4[i];
                
                if (!Double.isNaN(dD))
                {
                    v.max = Math.max(dD, v.max);
                    v.min = Math.min(dD, v.min);
                    v.total += dD;
                }
                else 
                {
                    if (configCounts)
                    {
                        v.values[i] = 0;
                    }
                    else
                    {
                        info.hasNans = true;
                    }
                }
            }
        }
        
        int count5 = values5.length;
        if (count5 != 0) {
            
            info.value5 = new DataValueInfo();
            v = info.value5;
            
            v.values = values5;
            v.min = Double.MAX_VALUE;
            v.max = -Double.MAX_VALUE;
            v.total = 0;
            
            int i = 0;
            for (; i < count5; i++)
            {
                dD = values5[i];
                
                if (!Double.isNaN(dD))
                {
                    v.max = Math.max(dD, v.max);
                    v.min = Math.min(dD, v.min);
                    v.total += dD;
                }
                else 
                {
                    if (configCounts)
                    {
                        v.values[i] = 0;
                    }
                    else
                    {
                        info.hasNans = true;
                    }
                }
            }
        }
        
        int countDates = dates.length;
        if (countDates != 0) {
            
            info.dates = new DateValueInfo();
            d = info.dates;
            
            d.values = dates;
            // Dates have no total; min and max start at the opposite extremes so the first date
            // replaces both.
            d.min = Long.MAX_VALUE;
            d.max = -Long.MAX_VALUE;
            
            int i = 0;
            for (; i < countDates; i++)
            {
                dV = dates[i];
                
                if (!Double.isNaN(dV))
                {
                    d.max = Math.max(dV, d.max);
                    d.min = Math.min(dV, d.min);
                }
                else 
                {
                    if (configCounts)
                    {
                        d.values[i] = 0;
                    }
                    else
                    {
                        info.hasNans = true;
                    }
                }
            }
        }
        
        return info;
    }
}
