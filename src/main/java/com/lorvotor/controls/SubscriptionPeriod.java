/*
 * Pairs a period unit with a count of units; both setters are private, so the values are fixed
 * once the constructor has run.
 */
package com.lorvotor.controls;

class SubscriptionPeriod{

    private int _numberOfUnits;
    
	private PeriodUnit _period = PeriodUnit.__DEFAULT;
	
	public SubscriptionPeriod(PeriodUnit aPeriod, int numberOfUnits)
	{
	    setPeriod(aPeriod);
        setNumberOfUnits(numberOfUnits);
	}
	
	/**
	 * The unit of time.
	 */
	private  PeriodUnit setPeriod(PeriodUnit value){
			return _period = value;

	}
	public PeriodUnit getPeriod(){
			return _period;

	}
	
	private int setNumberOfUnits(int value){
        return _numberOfUnits = value;
    }
    public int getNumberOfUnits(){
        return _numberOfUnits;
    }

}
