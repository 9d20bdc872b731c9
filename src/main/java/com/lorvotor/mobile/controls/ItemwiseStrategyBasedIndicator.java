/*
 * Indicator base that plugs a per-item strategy into the general strategy machinery.
 * getCalculationStrategy supplies an ItemwiseStrategyCalculationStrategy. initializeIndicator then
 * runs the base setup, stores the subclass's item strategy and hands it to that wrapper.
 */
package com.lorvotor.mobile.controls;

abstract class ItemwiseStrategyBasedIndicator  extends StrategyBasedIndicator
{
	public abstract ItemwiseIndicatorCalculationStrategy getItemwiseStrategy();

	private ItemwiseIndicatorCalculationStrategy _actualItemwiseStrategy;
	public ItemwiseIndicatorCalculationStrategy setActualItemwiseStrategy(ItemwiseIndicatorCalculationStrategy value)
	{
		this._actualItemwiseStrategy = value;
		return value;
	}
	public ItemwiseIndicatorCalculationStrategy getActualItemwiseStrategy()
	{
		return this._actualItemwiseStrategy;
	}

	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new ItemwiseStrategyCalculationStrategy();
	}

	public ItemwiseStrategyBasedIndicator()
	{
	}

	protected void initializeIndicator()
	{
		super.initializeIndicator();

		// getItemwiseStrategy is read once here and cached. A different strategy it returns later
		// takes effect only when initializeIndicator runs again.
		this.setActualItemwiseStrategy(this.getItemwiseStrategy());
		((ItemwiseStrategyCalculationStrategy)this.getActualCalculationStrategy()).setItemwiseStrategy(this.getActualItemwiseStrategy());
	}
	
	Object _createExternal () {
		return null;
	}
	

}
