package com.lorvotor.reportplus.datalayer.engine.pivot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cells of one pivot column (or total): one slot per item (a node identifier), each slot
 * holding one aggregation state per measure.
 */
public class PivotDataContainer
{
	private ArrayList _aggregators;
	private HashMap<Integer, Integer> _positions = new HashMap<Integer, Integer>();
	private ArrayList<Object[]> _states = new ArrayList<Object[]>();

	public PivotDataContainer(ArrayList aggregators)
	{
		this._aggregators = aggregators;
	}

	/**
	 * The slot of the item, made on first use.
	 */
	public int getPositionForItem(int item)
	{
		Integer position = this._positions.get(item);
		if (position != null)
			return position;
		Object[] states = new Object[this._aggregators.size()];
		for (int i = 0; i < states.length; i++)
			states[i] = ((IPivotAggregator)this._aggregators.get(i)).createState();
		this._states.add(states);
		this._positions.put(item, this._states.size() - 1);
		return this._states.size() - 1;
	}

	/**
	 * The slot of the item, or -1 when no value was added for it.
	 */
	public int getPositionForItemIfPresent(int item)
	{
		Integer position = this._positions.get(item);
		return position == null ? -1 : position;
	}

	public void addValue(int position, double value, int measure)
	{
		((IPivotAggregator)this._aggregators.get(measure)).addValue(this._states.get(position)[measure], value);
	}

	public void addValueObject(int position, Object value, int measure)
	{
		((IPivotAggregator)this._aggregators.get(measure)).addValueObject(this._states.get(position)[measure], value);
	}

	public double endAggregation(int position, int measure)
	{
		return ((IPivotAggregator)this._aggregators.get(measure)).endAggregation(this._states.get(position)[measure]);
	}
}
