/*
 * Bucket calculator for a line fragment inside a stacked series. It turns a range of raw values
 * into one bucket of [center index, min, max], moving each value onto the stack by adding the
 * linked series' cumulative low or high value, or turning it into a percentage when the parent is
 * a stacked-100 series.
 */
package com.lorvotor.mobile.controls;

class LineFragmentBucketCalculator extends	AnchoredCategoryBucketCalculator
{
	public LineFragmentBucketCalculator (AnchoredCategorySeriesView view)
	{
	    super(view);
    }
	
    /**
     * Unknown values are already replaced by zero in getBucket, so this just delegates to it.
     */
    public double[] getBucketWithoutUnknowns(int index)
    {
    	return this.getBucket(index);
    }

	public double[] getBucket(int bucketIndex)
	{
		// Both ends are clamped to the last item. For example, bucket size 4, bucket 2 and 10
		// values give begin 8 and end min(11, 9) = 9.
		int beginIndex = Math.min(this.bucketSize * (bucketIndex), getAnchoredView().getAnchoredModel().getValueColumn().getCount() - 1);
		int endIndex = Math.min((beginIndex + this.bucketSize) - 1, getAnchoredView().getAnchoredModel().getValueColumn().getCount() - 1);
	
		double minVal = Double.NaN, maxVal = Double.NaN;
		
        double yValue;
        
        // The anchored model is expected to be a FragmentBase, whose parent stacked series
        // supplies the totals.
        FragmentBase lastItem = (FragmentBase)Caster.dynamicCast(getAnchoredView().getAnchoredModel(), FragmentBase.class);
        StackedSeriesBase s = lastItem.getParentSeries();
        
		
    	for (int j = beginIndex; j <= endIndex; j++)
		{
    		double value = (double)getAnchoredView().getAnchoredModel().getValueColumn().getItem(j);
			// The stack total for a column is |low| + high; lows of -10 and highs of 30 give 40.
			double total = s.getLows()[j];
			total = Math.abs(total);

			total += s.getHighs()[j];

			// NaN and infinite values count as zero, so they stack as gaps of height zero and do
			// not break the line.
			if (Double.isNaN(value) || Double.isInfinite(value))
			{
				value = 0;
			}
			
			if (Caster.dynamicCast(s, IStacked100Series.class) != null)
			{
				// A zero total gives 0% and avoids dividing by zero.
				if (total == 0)
				{
					yValue = 0;
				}
				else
				{
					double v = value;
					if (value < 0)
					{
						v += lastItem.getLogicalSeriesLink().getLowValues().inner[j];
					}
					else
					{
						v += lastItem.getLogicalSeriesLink().getHighValues().inner[j];
					}
					// The value is offset by the linked series' high (or low, if negative) and
					// then taken as a percentage; value 5 plus high 15 over total 40 gives 50.
					yValue = (Double)((v / total) * 100);
				}
			}
			else
			{
				if (value < 0)
				{
					// Negative values stack below on the linked low values and positive values
					// stack above on the high values.
					yValue = value + lastItem.getLogicalSeriesLink().getLowValues().inner[j];
				}
				else
				{
					yValue = value + lastItem.getLogicalSeriesLink().getHighValues().inner[j];
				}
			}
			
			// The first value seeds both min and max, and later NaN results are skipped.
			if (Double.isNaN(minVal))
			{
				minVal = yValue;
				maxVal = minVal;
			}
			else if (!Double.isNaN(yValue))
			{
				minVal = Math.min(minVal, yValue);
				maxVal = Math.max(maxVal, yValue);
			}
		}
		if (!Double.isNaN(minVal))
		{
			// The bucket's x is the midpoint of its index range, for example (8 + 9) * 0.5 = 8.5.
			return new double[]{ (beginIndex + endIndex) * 0.5, minVal, maxVal };
		}
		return new double[]{(beginIndex + endIndex) * 0.5, Double.NaN, Double.NaN};
	}
}
