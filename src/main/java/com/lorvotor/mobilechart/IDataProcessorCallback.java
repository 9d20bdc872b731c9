/*
 * A callback that receives one processed data item at a time, with its values, label, timestamp
 * and children.
 */
package com.lorvotor.mobilechart;

import java.util.ArrayList;

public interface IDataProcessorCallback
{
	public void itemProcessed (int index, double xValue, double yValue, double high, double low, double scatterRadius, String label, long timestamp, ArrayList children);
}
