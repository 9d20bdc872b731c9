/*
 * Computes the Relative Strength Index from close prices as a lazily produced stream, and
 * calculateIndicator copies that stream into the indicator column. Each getEnumerator call builds
 * a fresh ProvideStreamClosure, so running averages belong to one enumeration, and moveNext is a
 * state machine that resumes after the last yielded value. Row 0 and the seed rows below the
 * period yield 0; later rows yield a smoothed RSI.
 */
package com.lorvotor.mobile.controls;

/**
 * Strategy for relative strength index.
 */
class RelativeStrengthIndexIndicatorStrategy extends StreamingIndicatorCalculationStrategy {
	/**
	 * Indicate close column as data column required.
	 */
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource financialDataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		// Close prices are the only values the stream reads.
		List__1<String> toReturn = new List__1<String>(new TypeInfo(String.class));
		toReturn.add("CloseColumn");
		return toReturn;
	}

	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource financialDataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		IEnumerator__1<Double> enumer = this.provideStream(financialDataSource, supportingCalculations).getEnumerator();

		// The stream yields one value per indicator row, so the i-th value lands at row i.
		int i = 0;
		while (enumer.moveNext())
		{

			double val = enumer.getCurrent();
			financialDataSource.getIndicatorColumn().setItem(i, val);

			i++;
		}

		return true;

	}

	/**
	 * Provide stream for streaming indicators.
	 */
	@Override
	public IEnumerable__1<Double> provideStream(final FinancialCalculationDataSource dataSource, final FinancialCalculationSupportingCalculations supportingCalculations)
	{
		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) {
			public IEnumerator getEnumeratorObject() { return (IEnumerator)getEnumerator(); }
			public IEnumerator__1<Double> getEnumerator()
			{
				final ProvideStreamClosure closure = new ProvideStreamClosure();
				closure.dataSource = dataSource;
				closure.supportingCalculations = supportingCalculations;
				return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) {
					public Double current;
					public int state = 0;
					public Object getCurrentObject() { return current; }
					public Double getCurrent() { return current; }
					public boolean moveNext()
					{
						for (;;)
						{
							switch (state)
							{
								case 0:
									// Period is held as a double so the divisions by period and
									// period - 1 below are floating point.
									closure.period = closure.dataSource.getPeriod();
									closure.alpha = 2 / (closure.period + 1);

									closure.Uema = 0;
									// Dema = Down Exponential Moving Average
									closure.Dema = 0;

									closure.indicatorColumn = closure.dataSource.getIndicatorColumn();
									closure.closeColumn = closure.dataSource.getCloseColumn();
									state = 1;
									continue;

								case 1:
									// With no rows the leading zero is skipped; the later loops
									// find no index in range and the stream ends without yielding.
									if (closure.indicatorColumn.getCount() <= 0)
									{
										state = 4;
										continue;
									}

									state = 2;
									continue;

								case 2:
									// The first bar would always be zero so go to the next one.
									current = 0.0;
									state = 3;
									return true;

								case 3:
									state = 4;
									continue;

								case 4:
									state = 5;
									continue;

								case 5:
									closure.index = 1;
									state = 9;
									continue;

								case 6:

									// Seed phase: the gain U or loss D of each close-to-close
									// change is divided by period - 1 and summed, giving the
									// simple mean of period - 1 changes.
									closure.C = closure.closeColumn.getItem(closure.index) - closure.closeColumn.getItem(closure.index - 1);
								    closure.U = closure.C > 0 ? closure.C : 0;
								    closure.D = closure.C > 0 ? 0 : -closure.C;

								    closure.Uema += closure.U / (closure.period - 1);
								    closure.Dema += closure.D / (closure.period - 1);

									current = 0.0;
									state = 7;
									return true;

								case 7:
									state = 8;
									continue;

								case 8:
									closure.index++;
									state = 9;
									continue;

								case 9:
									// Taking the smaller of period and row count means a series
									// shorter than the period yields only zeros.
									if (closure.index < Math.min(closure.dataSource.getPeriod(), closure.indicatorColumn.getCount()))
									{
										state = 6;
										continue;
									}

									state = 10;
									continue;

								case 10:
									state = 11;
									continue;

								case 11:
									// Smoothing starts at row period, the first change outside the
									// seed window.
									closure.secondIndex = closure.dataSource.getPeriod();
									state = 15;
									continue;

								case 12:

									closure.C = closure.closeColumn.getItem(closure.secondIndex) - closure.closeColumn.getItem(closure.secondIndex - 1);
							        closure.U = closure.C > 0 ? closure.C : 0;
							        closure.D = closure.C > 0 ? 0 : -closure.C;

							        // Example with period 3 and closes 10, 12, 11, 13: the seed
							        // gives Uema 2/2 = 1 and Dema 1/2 = 0.5; at row 3 the change
							        // is +2, so Uema = (1*2 + 2)/3 = 4/3, Dema = (0.5*2 + 0)/3 =
							        // 1/3, and the RSI below is 100*(4/3)/(5/3) = 80.
							        closure.Uema = (closure.Uema * (closure.period - 1) + closure.U) / (closure.period);
							        closure.Dema = (closure.Dema * (closure.period - 1) + closure.D) / (closure.period);

							        // A zero average gain yields 0 directly, so no division by
							        // zero occurs when both averages are 0.
							        current = closure.supportingCalculations.getMakeSafe().invoke(closure.Uema != 0 ? (100 * closure.Uema / (closure.Uema + closure.Dema)) : 0.0);
									state = 13;
									return true;

								case 13:
									state = 14;
									continue;

								case 14:
									closure.secondIndex++;
									state = 15;
									continue;

								case 15:
									// The close column is read at the same row indices, so it
									// needs at least as many entries as the indicator column.
									if (closure.secondIndex < closure.indicatorColumn.getCount())
									{
										state = 12;
										continue;
									}

									state = 16;
									continue;

								case 16:
									state = -2;
									continue;

								case -2:
									return false;

								default:
									return false;

							}
						}
					}
				};
			}
		};
	}

	/**
	 * State one enumeration keeps between moveNext calls.
	 */
	class ProvideStreamClosure {
		public FinancialCalculationDataSource dataSource;

		public FinancialCalculationSupportingCalculations supportingCalculations;

		public double period;
		public double alpha;
		public double Uema;
		public double Dema;

		public IList__1<Double> indicatorColumn;

		public IList__1<Double> closeColumn;

		public int index;
		public double C;
		public double U;
		public double D;

		public int secondIndex;

		public double U1;
		public double D1;

		public double C1;
	}

}
