/*
 * Computes a %K series: for each row i it finds the highest high and lowest low over a trailing
 * window of up to period rows ending at i, then places the close at i within that range as a
 * percentage. provideStream yields the values lazily through a state machine, one per moveNext
 * call, and calculateIndicator drains that stream into the indicator column in row order.
 */
package com.lorvotor.mobile.controls;

class PercentKCalculationStrategy extends StreamingIndicatorCalculationStrategy
{
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		// Names the three columns read below: high and low feed the window scan, and close feeds
		// the final ratio.
		List__1<String> retList = new List__1<String>(new TypeInfo(String.class));
		retList.add("HighColumn");
		retList.add("LowColumn");
		retList.add("CloseColumn");

		return retList;
	}

	@Override
	public IEnumerable__1<Double> provideStream(final FinancialCalculationDataSource dataSource, final FinancialCalculationSupportingCalculations supportingCalculations)
	{
		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) 
		{
			@Override
			public IEnumerator getEnumeratorObject() {
				return getEnumerator();
			}

			@Override
			public IEnumerator__1<Double> getEnumerator() 
			{
				// Holds the loop variables that must survive between moveNext calls, because the
				// enumerator returns from the middle of the outer loop; a new Closure per
				// getEnumerator call makes each enumeration restart at row 0.
				class Closure {
					public int ago;
					public FinancialCalculationDataSource dataSource;
					public int i;
					public int j;
					public double highestHigh;
					public double lowestLow;
					public IList__1<Double> highColumn;
					public IList__1<Double> lowColumn;
					public int period;
					public FinancialCalculationSupportingCalculations supportingCalculations;
				}

				final Closure closure = new Closure();
				closure.dataSource = dataSource;
				closure.supportingCalculations = supportingCalculations;

				return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) 
				{
					public Double current;
					// iterator state, kept between calls to moveNext
					public int state = 0;

					@Override
					public Object getCurrentObject() 
					{
						return current;
					}

					@Override
					public Double getCurrent() 
					{
						return current;
					}

					@Override
					public boolean moveNext() 
					{
						while (true) {
							switch (state) {

								case 0:

									// Period and column references are captured on the first
									// moveNext only, whereas the row count is re-read at every row
									// check in state 16.
									closure.period = closure.dataSource.getPeriod();
									closure.highColumn = closure.dataSource.getHighColumn();
									closure.lowColumn = closure.dataSource.getLowColumn();
									state = 1;

									break;
								case 1:
									closure.i = 0;
									state = 16;
									break;

								case 2:									
									// Windows are capped by i: with period 14, row 3 gets ago 3
									// and scans rows 3, 2 and 1 (i - j for j from 0 to 2), while
									// row 0 scans nothing and keeps both starting sentinels.
									closure.ago = Math.min(closure.period, closure.i);
									closure.highestHigh = -Double.MAX_VALUE;
									closure.lowestLow = Double.MAX_VALUE;
									state = 3;

									break;
								case 3:
									closure.j = 0;
									state = 12;
									break;

								case 4:
									state = 5;
									break;

								case 5:
									// NaN highs go straight to state 7, so a gap leaves the
									// running maximum unchanged; states 8 to 10 do the same for
									// lows.
									if (!Double.isNaN(closure.highColumn.getItem(closure.i - closure.j))) 
										state = 6;
									else 
										state = 7;
									break;

								case 6:
									closure.highestHigh = Math.max(closure.highestHigh, closure.highColumn.getItem(closure.i - closure.j));
									state = 7;
									break;

								case 7:
									state = 8;
									break;

								case 8:
									if (!Double.isNaN(closure.lowColumn.getItem(closure.i - closure.j))) 
										state = 9;
									else 
										state = 10;
									break;

								case 9:
									closure.lowestLow = Math.min(closure.lowestLow, closure.lowColumn.getItem(closure.i - closure.j));
									state = 10;
									break;

								case 10:
									state = 11;
									break;

								case 11:
									closure.j++;
									state = 12;
									break;

								case 12:
									if (closure.j < closure.ago)
										state = 4;
									else 
										state = 13;
									break;

								case 13:
									// For close 12, low 10 and high 20 this gives 2 / 10 * 100 =
									// 20 before makeSafe. State 14 is set before returning so that
									// the next call resumes at the i++ step.
									current = closure.supportingCalculations.getMakeSafe().invoke(((closure.dataSource.getCloseColumn().getItem(closure.i) - closure.lowestLow) / (closure.highestHigh - closure.lowestLow) * 100));
									state = 14;
									return true;

								case 14:
									state = 15;
									break;

								case 15:
									closure.i++;
									state = 16;
									break;

								case 16:
									if (closure.i < closure.dataSource.getCount())
										state = 2;
									else 
										state = 17;
									break;

								case 17:
									// A negative state exits the while loop below and falls into
									// default on later calls, so a finished enumerator keeps
									// returning false.
									state = -2;
									break;

								default:
									break;
							}
							if (state > 0) continue; else break;
						}
						return false;
					}
				};
			}
		};

	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		Double val;
		int i = 0;
		// Value n from the stream is written to indicator row n; the method returns true whatever
		// was written.
		IEnumerator__1<Double> it = this.provideStream(dataSource, supportingCalculations).getEnumerator();

		while(it.moveNext())
		{
			val = it.getCurrent();

			dataSource.getIndicatorColumn().setItem(i++, (double)val);
		}

		return true;
	}
}
