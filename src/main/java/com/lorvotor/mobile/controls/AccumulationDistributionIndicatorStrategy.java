/*
 * Computes the accumulation/distribution line from the close, low, high and volume columns.
 * calculateIndicator drains the lazy stream from provideStream and writes each running total to
 * the matching row of the indicator column. The stream is a hand-written iterator whose locals
 * live in a closure object, so they survive between moveNext calls.
 */
package com.lorvotor.mobile.controls;

class AccumulationDistributionIndicatorStrategy extends StreamingIndicatorCalculationStrategy
{

	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> controlUsage = new List__1<String>(new TypeInfo(String.class));
		// The four data columns the stream reads.
		controlUsage.add("CloseColumn");
		controlUsage.add("LowColumn");
		controlUsage.add("HighColumn");
		controlUsage.add("VolumeColumn");
		
		return controlUsage;
	
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		// The row index follows the stream position, starting at 0.
		IEnumerator__1<Double> stream = provideStream(dataSource, supportingCalculations).getEnumerator();
		int i = 0;
		while (stream.moveNext())
		{
			double ad = stream.getCurrent();
			dataSource.getIndicatorColumn().setItem(i++, ad);
		}
		
		return true;
	
	}

	/**
	 * Nothing is computed until an enumerator is requested and advanced; each getEnumerator call
	 * builds a fresh closure, so every enumeration starts again from row 0 with a total of zero.
	 */
	public IEnumerable__1<Double> provideStream(final FinancialCalculationDataSource dataSource, final FinancialCalculationSupportingCalculations supportingCalculations)
	{
	    return new EnumerableImpl__1<Double> (new TypeInfo(Double.class))
        {
			public IEnumerator getEnumeratorObject() 
			{
                return getEnumerator();
            }
		
			public IEnumerator__1<Double> getEnumerator()
			{
				class ProvideStreamClosure
				{
					public double ad;
					public double min;
					public double max;
					public int indicatorCount;
					public int closeCount;
					public int highCount;
					public int lowCount;
					public int volumeCount;
					public int count;
					public int i;
					public double C;
					public double L;
					public double H;
					public double V;
					public double CLV;
					public com.lorvotor.mobile.controls.FinancialCalculationSupportingCalculations supportingCalculations;
					public com.lorvotor.mobile.controls.FinancialCalculationDataSource dataSource;
				}
				final ProvideStreamClosure closure = new ProvideStreamClosure();
				
				closure.supportingCalculations = supportingCalculations;
				closure.dataSource = dataSource;
				// Iterator state machine: yields the running accumulation/distribution value per row
				return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class))
				{
					public Double current;
					public Double getCurrent()
					{
						return current;
					}
					public Object getCurrentObject() { return current; }
					
					public int state = 0;
					// States: 0 resets the totals and counts, 1 sets i to 0, 5 tests i against
					// count, 2 computes one row and yields, 3 and 4 advance i, and 6 and -2
					// finish.
					public boolean moveNext()
					{
						while (true)
						{
							switch (state)
							{
							case 0:
								closure.ad = 0;
								closure.min = Double.POSITIVE_INFINITY;
								closure.max = Double.NEGATIVE_INFINITY;
							
								// A missing column counts as length 0, which makes count 0 and
								// ends the stream without yielding any value.
								closure.indicatorCount = closure.dataSource.getIndicatorColumn() != null ? closure.dataSource.getIndicatorColumn().getCount() : 0;
								closure.closeCount = closure.dataSource.getCloseColumn() != null ? closure.dataSource.getCloseColumn().getCount(): 0;
								closure.highCount = closure.dataSource.getHighColumn() != null ? closure.dataSource.getHighColumn().getCount(): 0;
								closure.lowCount = closure.dataSource.getLowColumn() != null ? closure.dataSource.getLowColumn().getCount(): 0;
								closure.volumeCount = closure.dataSource.getVolumeColumn() != null ? closure.dataSource.getVolumeColumn().getCount(): 0;
								// Only rows that exist in the indicator, close, low, high and volume
								// columns are visited.
								closure.count = Math.min(closure.indicatorCount, Math.min(closure.closeCount, Math.min(closure.lowCount, Math.min(closure.highCount, closure.volumeCount))));
							
				
								state = 1;break;
							case 1:
								closure.i = 0;
								state = 5;break;
							case 4:
								closure.i++;
								state = 5;break;
							case 5:
								if (closure.i < closure.count)
								{
									state = 2;break;
								}
								state = 6;break;
							case 2:
								closure.C = closure.dataSource.getCloseColumn().getItem(closure.i);
								closure.L = closure.dataSource.getLowColumn().getItem(closure.i);
								closure.H = closure.dataSource.getHighColumn().getItem(closure.i);
								closure.V = closure.dataSource.getVolumeColumn().getItem(closure.i);
						
								// Close location value, which lies in -1..1 when L <= C <= H; for
								// example, C=9, L=6, H=10 gives (3-1)/4 = 0.5, and with V=100 the
								// total grows by 50. When H equals L the double division gives NaN
								// or an infinity, and the product then passes through makeSafe.
								closure.CLV = (closure.C - closure.L - (closure.H - closure.C)) / (closure.H - closure.L);
								closure.ad += closure.supportingCalculations.getMakeSafe().invoke(closure.CLV * closure.V);
			
								closure.min = Math.min(closure.min, closure.ad);
								closure.max = Math.max(closure.max, closure.ad);
								current = closure.ad;
							
								// Returning here pauses the loop; the next call resumes at state 3
								// and moves on to the next row.
								state = 3;return true;
							case 3:
								state = 4;break;
							case 6:
								state = -2;break;
							case -2:
								// Once finished, every further call returns false.
								return false;
								default:
									break;
							}
						}
					}
				};
			}
        };
	}
}
