/*
 * Pivot dimension column that adds a levels count and a drill-down level, carried through JSON
 * under "LevelsCount" and "DrillDownLevels" beside the fields PivotDimensionColumn handles.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class PivotAdhocColumn extends PivotDimensionColumn {

	/**
	 * @return the levelsCount
	 */
	public int setLevelsCount(int levelsCount) {

		_levelsCount = levelsCount;
		return levelsCount;
	}

	public int getLevelsCount() {

		return _levelsCount;
	}

	private int _levelsCount;

	/**
	 * @return the drillDownLevels
	 */
	public int setDrillDownLevels(int drillDownLevels) {

		_drillDownLevels = drillDownLevels;
		return drillDownLevels;
	}

	public int getDrillDownLevels() {

		return _drillDownLevels;
	}

	private int _drillDownLevels;

	public PivotAdhocColumn()
	{

	}

	public PivotAdhocColumn(HashMap jsonObject)
	{
		super(jsonObject);

		setLevelsCount(JsonUtility.loadInt(jsonObject, "LevelsCount"));
		setDrillDownLevels(JsonUtility.loadInt(jsonObject, "DrillDownLevels"));
	}

	@Override
	public HashMap toJson()
	{
		HashMap result = super.toJson();

		// Uses the same keys the map constructor reads, so a write and re-read keeps both
		// integers.
		result.put("LevelsCount", this.getLevelsCount());
		result.put("DrillDownLevels", this.getDrillDownLevels());

		return result;
	}

}
