/*
 * Computes an ease-of-movement series from the high, low and volume columns. It writes one value
 * per item into the data source's indicator column. Both the box ratio and the final value pass
 * through the supporting calculations' makeSafe function.
 */
package com.lorvotor.mobile.controls;

class EaseOfMovementIndicatorStrategy extends IndicatorCalculationStrategy
{
    @Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        List__1<String> basedOn = new List__1<String>(new TypeInfo(String.class));
        basedOn.add("HighColumn");
        basedOn.add("LowColumn");
        basedOn.add("VolumeColumn");
        return basedOn;
    }

    @Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)

    {
        IList__1<Double> indicator = dataSource.getIndicatorColumn();
        IList__1<Double> highColumn = dataSource.getHighColumn();
        IList__1<Double> lowColumn = dataSource.getLowColumn();
        IList__1<Double> volumeColumn = dataSource.getVolumeColumn();
        int itemsCount = dataSource.getCount();

        if (itemsCount > 0)
        {
        	// The first item has no previous midpoint to compare with, so it is set to 0.
        	indicator.setItem(0, 0d);
        }

        for (int i = 1; i < itemsCount; i++)
        {
        	double distanceMoved = (highColumn.getItem(i) + lowColumn.getItem(i)) / 2d -
        			(highColumn.getItem(i - 1) + lowColumn.getItem(i - 1)) / 2d;

        	// Example: high 12, low 10 and volume 20000 give a box ratio of (20000/10000)/(12-10)
        	// = 1. With a previous high of 11 and low of 9, the midpoint moves from 10 to 11, so
        	// the raw value is 1/1 = 1.
        	double boxRatio = supportingCalculations.getMakeSafe().invoke((volumeColumn.getItem(i) / 10000) /
        			(highColumn.getItem(i) - lowColumn.getItem(i)));

        	double easeOfMovement = supportingCalculations.getMakeSafe().invoke(distanceMoved / boxRatio);
        	indicator.setItem(i, easeOfMovement);
        }
        return true;
    }
}
