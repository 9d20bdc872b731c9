/*
 * Holds one source row's break-even figures as doubles, and each setter returns the value it
 * stores. Total cost and actual profit are computed from the stored fields on each call rather
 * than kept.
 */
package com.lorvotor.mobile.controls;

class BreakEvenItem {
	private double _fixedCost;
	private double _marginalProfit;
	private double _ratio;
	private double _salesRevenue;
	private double _units;
	private double _variableCost;

	public double setFixedCost(double value) {
		return (_fixedCost = value);
	}

	public double getFixedCost() {
		return _fixedCost;
	}

	public double setVariableCost(double value) {
		return (_variableCost = value);
	}

	public double getVariableCost() {
		return _variableCost;
	}

	public double setSalesRevenue(double value) {
		return (_salesRevenue = value);
	}

	public double getSalesRevenue() {
		return _salesRevenue;
	}

	public double setMarginalProfit(double value) {
		return (_marginalProfit = value);
	}

	public double getMarginalProfit() {
		return _marginalProfit;
	}

	public double setUnits(double value) {
		return (_units = value);
	}

	public double getUnits() {
		return _units;
	}

	public double setRatio(double value) {
		return (_ratio = value);
	}

	public double getRatio() {
		return _ratio;
	}

	/**
	 * Revenue minus variable and fixed cost, for example 500 − 300 − 150 = 50. A negative result
	 * is a loss.
	 */
	public double getActualProfit() {
		return this.getSalesRevenue() - this.getVariableCost() - this.getFixedCost();
	}

	public double getTotalCost() {
		return this.getFixedCost() + this.getVariableCost();
	}

}
