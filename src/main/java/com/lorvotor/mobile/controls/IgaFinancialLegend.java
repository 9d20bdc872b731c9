package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * This class defines a legend for financial series.
 */
public class IgaFinancialLegend extends IgaLegendBase
{
	protected FinancialLegend getFinancialLegend_i()
	{
		return (FinancialLegend)_implementation;
	}	
	
	public IgaFinancialLegend(Context context)
	{
		super(context, new FinancialLegend());
	}

	/**
	 * Package-level constructor that lets package code supply the inner legend object.
	 */
	IgaFinancialLegend(Context context, ItemLegend legend)
	{
		super(context, legend);
	}
	
		/**
		 * Returns true if this legend is a FinancialLegend.
		 */
		@Override
		public boolean getIsFinancial()
		{
			return this.getFinancialLegend_i().getIsFinancial();
		}
	
}
