/*
 * Sums a numeric property over data source items. It works either in one pass of beginCalculation,
 * aggregate per item and endCalculation, or incrementally by adjusting an earlier result as items
 * are added or removed.
 */
package com.lorvotor.mobile.controls;

public class SumSummaryCalculator extends SummaryCalculator {
    private double _sum;

    @Override
    public String getDisplayName() {
        String displayName = BaseDataSource.getString("DataSource_Summary_Sum");
        if (displayName != null) {
            return displayName;
        }
        return "Sum";
    }

    @Override
    public DataSourceSummaryOperand getOperand() {
        return DataSourceSummaryOperand.SUM;
    }

    @Override
    public void beginCalculation(IDataSource dataSource, String propertyName) {
        super.beginCalculation(dataSource, propertyName);
        // Reset after the base class has stored the data source, name and property type, so a
        // reused calculator starts again from zero.
        this._sum = 0.0d;
    }

    @Override
    public SummaryResult endCalculation() {
        // The total is converted to the property's type. For an INT_VALUE property, a sum of 7.9
        // becomes 7.
        return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.SUM, getExpectedTypeFromDouble(this._sum), getShouldDisplay());
    }

    @Override
    public void aggregate(Object item) {
        double val = getItemAsDouble(item);
        // Missing or unconvertible values arrive as NaN and are left out of the sum.
        if (!Double.isNaN(val)) {
            this._sum += val;
        }
    }

    @Override
    public SummaryResult itemAdded(Object newItem, SummaryResult oldResult, int index) {
        double val = getItemAsDouble(newItem);
        if (Double.isNaN(val)) {
            val = 0.0d;
        }
        // Without an earlier result, the new item's value alone is the sum.
        if (oldResult == null) {
            return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.SUM, getExpectedTypeFromDouble(val), getShouldDisplay());
        }
        double val2 = getValueAsDouble(oldResult.getValue());
        return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.SUM, getExpectedTypeFromDouble(val2 + val), getShouldDisplay());
    }

    @Override
    public SummaryResult itemRemoved(Object newItem, SummaryResult oldResult, int index) {
        double val = getItemAsDouble(newItem);
        if (Double.isNaN(val)) {
            val = 0.0d;
        }
        // The earlier result must be present here. Removing an item worth 4 from a total of 10
        // yields 6.
        double oldVal = getValueAsDouble(oldResult.getValue());
        return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.SUM, getExpectedTypeFromDouble(oldVal - val), getShouldDisplay());
    }
}
