/*
 * Sets a stacked series' minimum and maximum to the lowest and highest per-item percentage of its
 * stack total; it does nothing without a fast items source.
 */
package com.lorvotor.mobile.controls;

class Stacked100DataPreparer {

	public static void prepareData(StackedSeriesBase series) {
		if (series.getFastItemsSource() == null) {
			return;
		}

		double minValue = Double.POSITIVE_INFINITY;
		double maxValue = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < series.getFastItemsSource().getCount(); i++) {
			// Example: lows -20 and highs 60 give a sum of 80, so the item spans -25 to 75; a zero
			// sum counts as 0 instead of dividing.
			double sum = Math.abs(series.getLows()[i]) + series.getHighs()[i];
			if (sum == 0) {
				minValue = Math.min(minValue, 0);
				maxValue = Math.max(maxValue, 0);
			} else {
				double thisMin = series.getLows()[i] / sum * 100;
				double thisMax = series.getHighs()[i] / sum * 100;
				minValue = Math.min(minValue, thisMin);
				maxValue = Math.max(maxValue, thisMax);
			}

		}

		series.setMinimum(minValue);
		series.setMaximum(maxValue);
	}
}
