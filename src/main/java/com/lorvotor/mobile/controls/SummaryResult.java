package com.lorvotor.mobile.controls;

/**
 * One summary of a data source: the property and operand it was made from, its value, the group
 * it belongs to and the index of its summary description.
 */
interface SummaryResult
{
    String getPropertyName();

    DataSourceSummaryOperand getOperand();

    Object getValue();

    Object[] setGroupKey(Object[] value);

    int setSummaryIndex(int value);

    boolean getShouldDisplay();

    boolean setShouldDisplay(boolean value);
}
