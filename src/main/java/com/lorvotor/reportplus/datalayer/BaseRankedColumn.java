/*
 * Pairs a column's statistics with an integer ranking. Until the setters run, the stats stay null
 * and the ranking stays 0.
 */
package com.lorvotor.reportplus.datalayer;

public class BaseRankedColumn {
	
	private BaseColumnStats _columnStats;
	public BaseColumnStats setColumnStats(BaseColumnStats value_) {
		_columnStats = value_;
		return _columnStats;
	}
	public BaseColumnStats getColumnStats() {
		return _columnStats;
	}
	
	private int _ranking;
	public int setRanking(int value_) {
		_ranking = value_;
		return _ranking;
	}
	public int getRanking() {
		return _ranking;
	}
}
