package com.lorvotor.controls;

/**
 * Creates a donut chart that shows the percentage value of a particular part from a total.
 */
public class RVDonutChartNative extends RVPieChartNative {
    /**
     * Initializes the donut chart instance
     * @param contextId An id string in the execution context.
     */
    public RVDonutChartNative(String contextId) {
        // Adds no members of its own; all behavior comes from RVPieChartNative.
        super(contextId);
    }
}
