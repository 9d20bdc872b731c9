/*
 * Computes the force index, volume times the change in close from the previous point, and writes
 * it into the data source's indicator column, smoothed by the supporting EMA when the period is
 * nonzero. fI yields the raw series lazily through a hand-written state machine enumerator whose
 * working values live in a ForceIndexClosure; calculateIndicator drains that sequence into the
 * column by position.
 */
package com.lorvotor.mobile.controls;

class ForceIndexIndicatorStrategy extends IndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		// Declares close and volume plus every column the EMA itself depends on, since the
		// smoothing step reads them too.
		List__1<String> result = new List__1<String>(new TypeInfo(String.class));
		result.add("CloseColumn");
		result.add("VolumeColumn");

		result.addRange(supportingCalculations.getEMA().getBasedOn());

		return result;
	}

	protected IEnumerable__1<Double> fI(final FinancialCalculationDataSource dataSource)
	{
		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) {
			@Override
			public IEnumerator getEnumeratorObject()
			{
				return this.getEnumerator();
			}
			@Override
			public IEnumerator__1<Double> getEnumerator()
			{
				// Each enumeration gets its own closure, so two enumerators over the same sequence
				// keep separate positions.
				ForceIndexClosure closure = new ForceIndexClosure();
				closure.dataSource = dataSource;

				return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) {
					public Double current;
					public int state = 0;

					@Override
					public Object getCurrentObject()
					{
						return this.current;
					}
					@Override
					public Double getCurrent()
					{
						return this.current;
					}
					@Override
					public boolean moveNext()
					{
						do
						{
							switch (this.state)
							{
								case 0:
									closure.count = 0;

									closure.closeColumn = closure.dataSource.getCloseColumn();
									closure.volumeColumn = closure.dataSource.getVolumeColumn();
									closure.indicatorColumn = closure.dataSource.getIndicatorColumn();
									this.state = 1;
									break;
								case 1:
									// With either column null, count stays 0 and the sequence
									// yields nothing.
									this.state = ((closure.closeColumn == null) || (closure.volumeColumn == null)) ? 3 : 2;
									break;
								case 2:
									// Using the shorter column keeps every index valid in both.
									closure.count = Math.min(closure.closeColumn.getCount(), closure.volumeColumn.getCount());
									this.state = 3;
									break;
								case 3:
									this.state = 4;
									break;
								case 4:
									this.state = ((closure.count > 0)) ? 5 : 7;
									break;
								case 5:
									// The first point has no previous close, so it yields 0, which
									// keeps output position i aligned with input position i.
									this.current = 0.0;
									this.state = 6;
									return true;
								case 6:
									this.state = 7;
									break;
								case 7:
									this.state = 8;
									break;
								case 8:
									closure.index = 1;
									this.state = 12;
									break;
								case 9:
									// For closes 10 then 12 and a volume of 500 at index 1, this
									// yields 500 * (12 - 10) = 1000.
									this.current = closure.volumeColumn.getItem(closure.index) * (closure.closeColumn.getItem(closure.index) - closure.closeColumn.getItem(closure.index - 1));
									this.state = 10;
									return true;
								case 10:
									this.state = 11;
									break;
								case 11:
									closure.index++;
									this.state = 12;
									break;
								case 12:
									// The sequence holds count values in all: one leading zero and
									// count - 1 differences.
									this.state = ((closure.index < closure.count)) ? 9 : 13;
									break;
								case 13:
									// A negative state ends the loop, and later moveNext calls
									// return false without yielding.
									this.state = -2;
									break;
							}
						}
						while(this.state > 0);
						return false;
					}
				};
			}
		};
	}

	class ForceIndexClosure
	{
		public int index;
		public int count;
		public IList__1<Double> closeColumn;
		public IList__1<Double> volumeColumn;
		public IList__1<Double> indicatorColumn;
		public FinancialCalculationDataSource dataSource;
	}

	@Override
	public boolean calculateIndicator(final FinancialCalculationDataSource dataSource, final FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerable__1<Double> forceIndexValues = this.fI(dataSource);
		int period = dataSource.getPeriod();
		IList__1<Double> forceIndexColumn = dataSource.getIndicatorColumn();

		// A period of 0 leaves the raw values unsmoothed.
		if (period != 0)
		{
			double periodValue = period;
			if (!Double.isNaN(periodValue) && !Double.isInfinite(periodValue))
			{
				forceIndexValues = supportingCalculations.getEMA().getStrategy().invoke(forceIndexValues, dataSource.getPeriod());
			}
		}

		IEnumerator__1<Double> iter = forceIndexValues.getEnumerator();
		int count = 0;

		while (iter.moveNext())
		{
			// Values are written to positions 0, 1, 2 and so on, so the column must accept setItem
			// at each of these indices.
			forceIndexColumn.setItem(count, iter.getCurrent());
			count++;
		}
		return true;
	}
}
