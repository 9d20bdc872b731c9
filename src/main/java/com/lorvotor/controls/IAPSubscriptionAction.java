/*
 * Lists the subscription purchase actions, each paired with a fixed integer code that getValue
 * returns and valueOf(int) maps back.
 */
package com.lorvotor.controls;

enum IAPSubscriptionAction
{
	CONTINUE(0),
	PURCHASE(1),
	PURCHASE_NO_TRIAL(2),
	CHANGE_USER(3);
	
	public static final IAPSubscriptionAction __DEFAULT = CONTINUE;
	
	private int _value;
	
	private IAPSubscriptionAction(int value) {
		_value = value;
	}
	
	public int getValue() { return _value; }
	
	/**
	 * Unknown codes fall back to CONTINUE, so valueOf(7) returns CONTINUE instead of failing.
	 */
	public static IAPSubscriptionAction valueOf(int value)
    {
        switch (value)
        {
			case 0:
				return IAPSubscriptionAction.CONTINUE;
			case 1:
				return IAPSubscriptionAction.PURCHASE;
			case 2:
				return IAPSubscriptionAction.PURCHASE_NO_TRIAL;
			case 3:
				return IAPSubscriptionAction.CHANGE_USER;
            default:
                return __DEFAULT;
        }
    }
}
