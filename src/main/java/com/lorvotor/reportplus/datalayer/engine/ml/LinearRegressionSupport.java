/*
 * Fits a least-squares line y = b0 + b1·x to observed points and extends the prediction over extra
 * future positions. Pairs where either value is NaN are left out of every sum. When x is null, the
 * positions 0, 1, 2, … serve as x. Sums cover only the first length entries, but predictions cover
 * length plus futureVals entries, so a supplied x must be that long.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;

public class LinearRegressionSupport {

	private static ILogger logger = LoggerFactory.getInstance().getLogger("LinearRegressionSupport");

	public static LinearRegressionResult linearRegression(double[] x, double[] y, int length, int futureVals) {
		// From here length counts predicted entries, and length - futureVals is the observed count
		// passed to every sum.
		length += futureVals;
		if (x == null)
			x = getIncrementalValues(length, 0);

		double sumXY = sumXY(x, y, length - futureVals);

		// power 0 counts the valid pairs, 1 sums the values and 2 sums their squares; sumY swaps
		// the arguments so the same NaN filter still applies.
		double count = sumPaired(x, y, length - futureVals, 0);
		double sumX = sumPaired(x, y, length - futureVals, 1);
		double sumY = sumPaired(y, x, length - futureVals, 1);
		double sumSquareX = sumPaired(x, y, length - futureVals, 2);

		double meanY = sumY / count;

		// The slope is (n·Σxy − Σx·Σy) / (n·Σx² − (Σx)²). For example, points (0,1), (1,3), (2,5)
		// give n=3, Σxy=13, Σx=3, Σy=9 and Σx²=5, so b1 = (39−27)/(15−9) = 2 and b0 = 3 − 2·1 = 1.
		double b1 = ((count * sumXY) - (sumX * sumY)) / ((count * sumSquareX) - (sumX * sumX));
		double b0 = meanY - (b1 * (sumX / count));

		double[] predict = new double[length];
		for (int i = 0; i < length; i++) {
			predict[i] = b0 + (b1 * x[i]);
		}

		return new LinearRegressionResult(predict, null, null, b0, b1, getSquareR(y, predict, meanY, length - futureVals));
	}

	/**
	 * Computes R² as the explained sum of squares over the total sum of squares around meanY,
	 * using the observed rows only.
	 */
	private static double getSquareR(double[] observedValues, double[] expectedValue, double meanY, int realDataCount) {
		double ss = 0;
		double ssr = 0;
		for (int jj = 0; jj < realDataCount; jj++) {
			double observed = observedValues[jj];
			double predict = expectedValue[jj];
			ss += Math.pow(observed - meanY, 2);
			ssr += Math.pow(predict - meanY, 2);
		}
		return ssr / ss;
	}

	private static double[] getIncrementalValues(int count, int startIdx) {
		double[] res = new double[count];

		for (int ii = 0; ii < res.length; ii++)
			res[ii] = startIdx + ii;

		return res;
	}

	private static double sumXY(double[] x, double[] y, int endIdx) {
		double ret = 0;

		for (int ii = 0; ii < endIdx; ii++) {
			double val1 = x[ii];
			double val2 = y[ii];

			if (!Double.isNaN(val1) && !Double.isNaN(val2))
				ret += val1 * val2;
		}

		return ret;
	}

	private static double sumPaired(double[] values, double[] other, int endIdx, int power) {
		double ret = 0;

		for (int ii = 0; ii < endIdx; ii++) {
			double val = values[ii];

			if (!Double.isNaN(val) && !Double.isNaN(other[ii]))
				ret += power == 0 ? 1 : (power == 1 ? val : val * val);
		}

		return ret;
	}
}
