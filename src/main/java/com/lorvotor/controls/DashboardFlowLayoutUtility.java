package com.lorvotor.controls;

/**
 * The DashboardFlowLayoutUtility a layout utility class that can be used to layout dashboard widgets
 * in flow layout mode. 
 */
public class DashboardFlowLayoutUtility 
{
	public double divisorCountForWidgetsCount(int widgetsCount)
	{
		// 2-4 widgets: 2, 5-6 widgets: 3, 7 or more widgets: 4, otherwise 1
		double divisor = 1.0;
		// The unchained ifs cover ranges that don't overlap, so only one divisor applies. For
		// example, 6 widgets gives 3, and 0 or a negative count gives 1.
		if (widgetsCount > 1 && widgetsCount < 5)
		{
			divisor = 2.0;
		}
		
		if (widgetsCount > 4 && widgetsCount < 7)
		{
			divisor = 3.0;
		}
		else if (widgetsCount >= 7)
		{
			divisor = 4.0;
		}
		
		return divisor;
    }
    
    /**
	 * The maximum width of the flow layout.
	 * 
	 * Defaults to 60.
	 */
	public int flowLayoutMaxWidth = 60;
}
