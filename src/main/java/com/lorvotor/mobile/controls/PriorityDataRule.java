package com.lorvotor.mobile.controls;

/**
 * A data binding rule which executes based upon priority.
 */
public abstract class PriorityDataRule implements DataSeriesAdapterRule {

	private int _priority;
	/* Sets the priority of the rule. */
	public int setPriority(int value) {
		_priority = value;
		return value;
	}
	
	/* Gets the priority of the rule. */
	public int getPriority () {
		return _priority;
	}
	
	/**
	 * Copies the given strings into a list.
	 * @param strs
	 * @return strsList
	 */
	public List__1<String> toList(String[] strs)
	{
		// Keeps the array order. An empty array gives an empty list; a null array throws
		// NullPointerException.
		List__1<String> strsList = new List__1<String>(new TypeInfo(String.class));
		for(int i=0; i<strs.length; i++)
		{
			strsList.add(strs[i]);
		}
		return strsList;
	}

	/*
	 * Executes the rule logic for the target series.
	 * @param context A context to use during execution.
	 */
	public void evaluate(DataSeriesAdapterRunContext context) {
	}
	
	/*
	 * Get an additional value string to be bound.
	 * @param context A context to use during execution.
	 */
	public String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext context) {
		// Default of null means no additional values are bound.
		return null;
	}
	
	/*
	 * Get an additional primary axis label binding string.
	 * @param context A context to use during execution.
	 */
	public String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext context) {
		return null;
	}
	
	/* 
	 * Get an additional primary axis label binding strings. 
	 * @param context A context to use during execution.
	 */
	public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context) {
		
		// Wraps the single string from getPrimaryAxisLabelsString. A subclass that overrides only
		// that method still works here. Null stays null rather than becoming an empty array.
		String axisLabelString = getPrimaryAxisLabelsString(context);
		if (axisLabelString == null)
		{
			return null;
		}
		
		return new String[] { axisLabelString };
		
	}

}
