/*
 * Keeps one shared instance holding the unique-identifier strings of the visualization kinds,
 * sorted into fixed groups when the instance is first built. Callers get that instance through
 * getInstance and then ask getVisualizationItems for the group that holds a given type. The group
 * lists are filled only in the constructor. Apart from PIVOT, the method hands back the stored
 * list objects themselves, so any change a caller makes to a returned list changes what every
 * later caller sees.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class VisualizationStore {

	/**
	 * Unique identifiers of the visualizations, grouped by kind
	 */
	ArrayList _categoryVisualizations;
	ArrayList _scatterVisualizations;
	ArrayList _sliceVisualizations;
	ArrayList _financialVisualizations;
	ArrayList _gaugeVisualizations;
	ArrayList _otherVisualizations;
	/**
	 * Holds the entries of _otherVisualizations except the GRID identifier, in the same order: 13
	 * of its 14 entries.
	 */
	ArrayList _xmlaOtherVisualizations;
	
	/**
	 * Instance of VisualizationStore 
	 */
	static VisualizationStore _store = null;
	
	/**
	 * Builds the store on the first call and returns that same object on every later call.
	 */
	public static VisualizationStore getInstance()
	{
		if(_store == null) _store = new VisualizationStore();
		return _store;
	}

	/**
	 * The order of steps matters: _otherVisualizations must be complete before the loop at the end
	 * copies it into _xmlaOtherVisualizations.
	 */
	private VisualizationStore()
	{
		_categoryVisualizations = new ArrayList();

		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.LINE_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.AREA_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.SPLINE_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.SPLINE_AREA_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.STEP_LINE_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.STEP_AREA_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.COLUMN_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.BAR_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.RADIAL_LINE_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.STACKED_BAR_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.STACKED_AREA_CHART));
		_categoryVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.STACKED_COLUMN_CHART));
		
		_scatterVisualizations = new ArrayList();
		_scatterVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.SCATTER_CHART));
		_scatterVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.POLAR_LINE_CHART));
		
		_sliceVisualizations = new ArrayList();
		_sliceVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.PIE_CHART));
		_sliceVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.DOUGHNUT_CHART));
		_sliceVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.FUNNEL_CHART));

		
		_financialVisualizations = new ArrayList();
		_financialVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.OHLC_CHART));
		_financialVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.CANDLESTICK_CHART));
		
		
		_gaugeVisualizations = new ArrayList();
		_gaugeVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.RADIAL_GAUGE));
		_gaugeVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.LINEAR_GAUGE));
		_gaugeVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.BULLET_GRAPH));
		_gaugeVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.LABEL_GAUGE));

		
		_otherVisualizations = new ArrayList();
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.GRID));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.INDICATOR));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.INDICATOR_TARGET));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.SPARKLINE));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.PIVOT));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.IMAGE));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.JSEXTENSION));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.SINGLE_ROW));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.MAP));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.HEAT_MAP));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.CHOROPLETH_MAP));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.TREE_MAP));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.BUBBLE_CHART));
		_otherVisualizations.add(VisualizationHelper.uniqueIdentifier(VisualizationType.COMPOSITE_CHART));
		
		// XMLA gets every other visualization except the grid
		_xmlaOtherVisualizations = new ArrayList();
		int length = _otherVisualizations.size();
		// Despite its name, pivot holds the GRID identifier, so GRID is the entry dropped and
		// PIVOT stays in the XMLA list.
		String pivot = VisualizationHelper.uniqueIdentifier(VisualizationType.GRID);
		
		for(int i = 0; i < length; i++)
		{
			String viz = (String)_otherVisualizations.get(i);
			if(viz.equals(pivot) == false)
			{
				_xmlaOtherVisualizations.add(viz);
			}
		}
		
	}

	/**
	 * Returns the group that holds the identifier of type, checking the groups in the order shown;
	 * the five groups checked share no entries, so the order only decides speed. Types found only
	 * in _otherVisualizations or in no list, such as GRID, MAP or TEXT_BOX, fall through to null.
	 * Neither _otherVisualizations nor _xmlaOtherVisualizations is ever returned here.
	 */
	public ArrayList getVisualizationItems(VisualizationType type)
	{
		
		// PIVOT gets a fresh list on each call: its own identifier followed by the 12 category
		// identifiers, so 13 entries. Changes to this list do not reach the store.
		if(type == VisualizationType.PIVOT)
		{
			ArrayList a = new ArrayList();
			a.add(VisualizationHelper.uniqueIdentifier(VisualizationType.PIVOT));
			for(int i = 0; i < _categoryVisualizations.size(); i++) a.add(_categoryVisualizations.get(i));
			return a;
		}
		else if (_categoryVisualizations.contains(VisualizationHelper.uniqueIdentifier(type)) || type == VisualizationType.TIME_SERIES_CHART)
		{
			return _categoryVisualizations;
		}
		else if (_financialVisualizations.contains(VisualizationHelper.uniqueIdentifier(type)))
		{
			return _financialVisualizations;
		}
		
		else if (_scatterVisualizations.contains(VisualizationHelper.uniqueIdentifier(type)))
		{
			return _scatterVisualizations;
		}
		else if (_sliceVisualizations.contains(VisualizationHelper.uniqueIdentifier(type)))
		{
			return _sliceVisualizations;
		}
		else if (_gaugeVisualizations.contains(VisualizationHelper.uniqueIdentifier(type)))
		{
			return _gaugeVisualizations;
		}
		
		// Reached by every type not matched above, so callers must handle null.
		return null;
	}

}
