/*
 * Fits an additive Holt-Winters model to a series and extends it by a number of forecast steps.
 * The model has level, trend and seasonal terms. The public tripleExponentialSmoothing searches
 * for the three smoothing factors with a Nelder-Mead simplex that minimizes the standard deviation
 * of in-sample residuals, then reruns the model with the best factors. The private overload runs
 * one pass of the recurrences, seeded by getInitialTrend and getInitialSeasonalComponents, and the
 * array helpers serve the simplex steps. Apart from the logger, all state is local to each call.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.controls.DoubleForObjectBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;

import java.util.ArrayList;

public class ForecastingETS {

    private static ILogger logger = LoggerFactory.getInstance().getLogger("ForecastingETS");

    public ForecastingETS() {
    }

    /**
     * length is the count of observed values, period the season length, and predictionLength the
     * number of extra steps. data must hold at least 2*period values for the initial trend. The
     * returned data array has length+predictionLength entries.
     */
    public static HWResult tripleExponentialSmoothing(final double[] data, final int length, final int period, final int predictionLength) {

        DoubleForObjectBlock func = new DoubleForObjectBlock() {
            public double invoke(Object arg) {
                double[] parameters = (double[]) arg;

                double alpha = parameters[0];
                double gamma = parameters[1];
                double delta = parameters[2];

                // Factors outside the open interval (0,1) score Double.MAX_VALUE. Simplex points
                // that land there rank as worst and are replaced.
                if (alpha <= 0 || alpha >= 1 || gamma <= 0 || gamma >= 1 || delta <= 0 || delta >= 1) {
                    return Double.MAX_VALUE;
                }

                // Each objective call fits only the first length values, copied into a fresh
                // array.
                double[] doubleData = new double[length];
                for (int i = 0; i < length; i++) {
                    doubleData[i] = data[i];
                }

                HWResult res = tripleExponentialSmoothing(doubleData, length, period, predictionLength, alpha, gamma, delta, true);

                return res.residualsStdDev;
            }
        };

        // Four starting points in three dimensions give the n+1 vertices that nelderMeadOptimize
        // requires. Each triple is ordered alpha, gamma, delta, matching the objective.
        ArrayList startingPoints = new ArrayList();
        startingPoints.add(getDoubleArray(0.1, 0.01, 0.9));
        startingPoints.add(getDoubleArray(0.9, 0.1, 0.1));
        startingPoints.add(getDoubleArray(0.5, 0.2, 0.5));
        startingPoints.add(getDoubleArray(0.1, 0.9, 0.1));

        NelderMeadResult res = nelderMeadOptimize(func, startingPoints);

        // The final pass uses the caller's array and the best factors found.
        HWResult forecastResult = tripleExponentialSmoothing(data, length, period, predictionLength, res.parameters[0], res.parameters[1], res.parameters[2], true);
        return forecastResult;
    }

    private static HWResult tripleExponentialSmoothing(double[] data, int length, int period, int predictionLength, double alpha, double gamma, double delta, boolean calcResiduals) {
        int totalLen = length + predictionLength;

        double[] holtWintersComputedData = new double[totalLen];
        // The seasonal terms are overwritten in place during fitting. Forecast steps therefore
        // read the latest term for each phase.
        double[] intialSeasonTerms = getInitialSeasonalComponents(data, length, period);

        double[] allResiduals = new double[length];

        double S = 0.0;
        double St = 0;

        double bt = 0; // eventually holds what was the trend bt_1, now serves as b_t

        for (int i = 0; i < totalLen; i++) {
            //baseline values

            if (i == 0) {
                // The first step seeds the level with the first value and copies that value to the
                // output, so it has no residual.
                St = data[0];
                bt = getInitialTrend(data, period);
                holtWintersComputedData[0] = data[0];
                continue;
            }

            if (i >= length) {
                double b = bt;
                double s = intialSeasonTerms[i % period];
                // A forecast step adds the last level, the last trend times the steps ahead, and
                // the phase's season term. With length 12 and period 4, i=13 gives level + 2*trend
                // + term[1].
                holtWintersComputedData[i] = St + (i - length + 1) * b + s;
                continue;
            }

            double value = data[i];
            if (Double.isNaN(value)) {
                // NaN observations are fitted as 0.
                value = 0;
            }

            double st1 = St;

            int periodIndex = i % period;

            // The current season term is removed before the level is smoothed.
            double s = value - intialSeasonTerms[periodIndex];

            double bt_1 = bt;  //temp variable holding bt_1
            // smoothing
            St = alpha * s + (1.0 - alpha) * (st1 + bt_1);
            //trend calc
            bt = gamma * (St - st1) + (1.0 - gamma) * bt_1; // finally changes bt

            // The new season term is measured against the level that was just updated.
            double st = delta * (value - St) + (1.0 - delta) * intialSeasonTerms[periodIndex];

            holtWintersComputedData[i] = St + bt + st;   // => s_t + b_t + st_s
            intialSeasonTerms[periodIndex] = st;

            // Residuals are recorded only from step 3 onward. Entries 0 to 2 stay zero but still
            // count in stdDev's length, and S is returned as the sum of squared errors.
            if (i > 2) {
                double diff = holtWintersComputedData[i] - value;
                S += diff * diff;
                allResiduals[i] = diff;
            }
        }

        double stdDev = 0.0;
        if (calcResiduals) {
            stdDev = stdDev(allResiduals); // sqrt ( sum ( v-avg) ^2 / (n-1) )
        }

        HWResult ret;
        // No deviation array is produced, so dev is null.
        ret = new HWResult(holtWintersComputedData, null, S, stdDev);

        return ret;
    }

    /**
     * Averages the per-step slope between the first two seasons. With period 2 and data 1,2,5,6,
     * this gives ((5-1)/2 + (6-2)/2) / 2 = 2.
     */
    private static double getInitialTrend(double[] data, int period) {

        double ret = 0.0;

        for (int i = 0; i < period; i++) {
            ret += (data[i + period] - data[i]) / period;
        }

        ret = ret / period;

        return ret;
    }

    /**
     * Returns the average deviation of each phase from its season mean, using only full periods.
     * With period 2 and data 1,3,5,7, the means are 2 and 6, which gives -1 and +1. Fewer than
     * period values give null.
     */
    private static double[] getInitialSeasonalComponents(double[] data, int length, int period) {
        double[] ret = new double[period];

        int numberOfPeriods = length / period;

        if (numberOfPeriods == 0) {
            return null;
        }

        double[] averages = new double[numberOfPeriods];
        for (int j = 0; j < numberOfPeriods; j++) {
            int startIndex = period * j;
            int endIndex = startIndex + period;

            // sum skips NaN values, but the total is still divided by the full period.
            double sum = sum(data, startIndex, endIndex);
            averages[j] = sum / period;
        }

        for (int i = 0; i < period; i++) {
            double sum = 0.0;

            for (int j = 0; j < numberOfPeriods; j++) {
                int index = j * period + i;
                sum += data[index] - averages[j];
            }
            ret[i] = sum / numberOfPeriods;
        }

        return ret;
    }

    /**
     * Sums the half-open range [from, to) and skips NaN values.
     */
    private static double sum(double[] data, int from, int to) {
        double ret = 0.0;
        for (int i = from; i < to; i++) {
            double d = data[i];

            if (!Double.isNaN(d)) {
                ret += d;
            }
        }

        return ret;
    }

    /**
     * Element-wise sum. The length comes from d1, so d2 must be at least as long.
     */
    private static double[] add(double[] d1, double[] d2) {
        int len = d1.length;
        double[] ret = new double[len];
        for (int i = 0; i < len; i++) {
            ret[i] = d1[i] + d2[i];
        }
        return ret;
    }

    /**
     * Element-wise difference, sized by d1.
     */
    private static double[] sub(double[] d1, double[] d2) {
        int len = d1.length;
        double[] ret = new double[len];
        for (int i = 0; i < len; i++) {
            ret[i] = d1[i] - d2[i];
        }
        return ret;
    }

    /**
     * Multiplies every element by d into a new array.
     */
    private static double[] scale(double[] d1, double d) {
        int len = d1.length;
        double[] ret = new double[len];
        for (int i = 0; i < len; i++) {
            ret[i] = d1[i] * d;
        }
        return ret;
    }

    /**
     * Averages every vertex except indexToSkip, dividing by size-1. For vertices (0),(2),(4) with
     * index 2 skipped, the result is (1).
     */
    private static double[] centroid(ArrayList simplex, int indexToSkip) {
        int length = simplex.size();
        int dim = ((double[]) simplex.get(0)).length;

        double[] ret = new double[dim];
        for (int i = 0; i < dim; i++) {
            double sum = 0.0;
            for (int k = 0; k < length; k++) {
                if (k == indexToSkip) {
                    continue;
                }

                sum += ((double[]) simplex.get(k))[i];
            }

            ret[i] = sum / (length - 1);
        }

        return ret;
    }

    /**
     * NaN entries are left out of both the sum and the squares, yet len still counts them. A
     * single element gives 0/0, which is NaN.
     */
    private static double stdDev(double[] residuals) {
        int len = residuals.length;

        double avg = sum(residuals, 0, len) / len;

        double ret = 0.0;

        for (int i = 0; i < len; i++) {
            double d = residuals[i];

            if (!Double.isNaN(d)) {
                ret += Math.pow(d - avg, 2);
            }
        }

        ret = ret / (len - 1);

        return Math.sqrt(ret);
    }

    /**
     * Minimizes the function over a simplex and returns the best vertex, the iteration count, the
     * number of function calls and the final spread. Each iteration first tries a reflection, then
     * either an expansion or a contraction, and shrinks the simplex when the contraction fails.
     */
    private static NelderMeadResult nelderMeadOptimize(DoubleForObjectBlock function, ArrayList startingPoints) {

        // Validate n+1 starting points and compute starting simplex's function values
        int n1 = startingPoints.size();
        int n = ((double[]) startingPoints.get(0)).length;

        ArrayList simplex = new ArrayList();
        double[] simplexFuncVals = new double[n1];

        // The starting points are copied, so later replacements never touch the caller's arrays.
        for (int i1 = 0; i1 < n1; i1++) {
            double[] fromArray = ((double[]) startingPoints.get(i1));
            int len2 = fromArray.length;
            double[] toArray = new double[len2];
            for (int i = 0; i < len2; i++) {
                toArray[i] = fromArray[i];
            }

            simplex.add(toArray);
        }

        // Returns null unless there are exactly dimension+1 points. This check runs only after the
        // copies are made.
        if (n1 != n + 1) {
            return null;
        }

        // initialize vertices and compute initial simplex values
        int fevals = 0;
        for (int i = 0; i < n1; i++) {
            fevals++;
            simplexFuncVals[i] = function.invoke((double[]) simplex.get(i));
        }

        // basic Nelder Mead algorithm to minimize
        double tolF = 1.0e-6;

        int maxIter = 100;
        double convergenceDiff = 0.0;
        int i;
        for (i = 0; i < maxIter; i++) {
            int indexOfWorst = 0;
            for (int k = 0; k < n1; k++) {
                if (simplexFuncVals[k] > simplexFuncVals[indexOfWorst]) {
                    indexOfWorst = k;
                }
            }

            int indexOfBest = 0;
            for (int k = 0; k < n1; k++) {
                if (simplexFuncVals[k] < simplexFuncVals[indexOfBest]) {
                    indexOfBest = k;
                }
            }

            // The second-worst index starts at the best vertex and takes the highest value
            // strictly below the worst. When all values are equal it stays on the best.
            int indexOf2ndWorst = indexOfBest;
            for (int k = 0; k < n1; k++) {
                if (simplexFuncVals[k] > simplexFuncVals[indexOf2ndWorst] && simplexFuncVals[k] < simplexFuncVals[indexOfWorst]) {
                    indexOf2ndWorst = k;
                }
            }

            double[] centroid = centroid(simplex, indexOfWorst);

            // reflect
            double alpha = 1.0;
            // Mirrors the worst vertex through the centroid as c + (c - worst). With
            // c=(0.5,0.5,0.5) and worst=(0.9,0.1,0.1), the result is (0.1,0.9,0.9).
            double[] xReflect = add(centroid, scale(sub(centroid, (double[]) simplex.get(indexOfWorst)), alpha));
            fevals++;
            double vReflect = function.invoke(xReflect);

            // An accepted reflection lies at or above the best and below the second worst, so
            // neither the expansion test nor the contraction test below fires afterwards.
            if (vReflect < simplexFuncVals[indexOf2ndWorst] && vReflect >= simplexFuncVals[indexOfBest]) {
                simplexFuncVals[indexOfWorst] = vReflect;
                simplex.set(indexOfWorst, xReflect);
            }

            //expand
            if (vReflect < simplexFuncVals[indexOfBest]) {
                double gamma = 2.0;
                // Pushes twice as far from the centroid and keeps whichever of the expanded and
                // reflected points scores lower.
                double[] xExpand = add(centroid, scale(sub(xReflect, centroid), gamma));
                fevals++;
                double vExpand = function.invoke(xExpand);
                if (vExpand < vReflect) {
                    simplex.set(indexOfWorst, xExpand);
                    simplexFuncVals[indexOfWorst] = vExpand;
                } else {
                    simplex.set(indexOfWorst, xReflect);
                    simplexFuncVals[indexOfWorst] = vReflect;
                }
            }

            // contract
            if (vReflect >= simplexFuncVals[indexOf2ndWorst]) {
                double beta = 0.5;
                double[] xContract;
                // Contracts outward toward the reflection when it beat the worst vertex, otherwise
                // halfway inward toward the worst vertex.
                if (vReflect < simplexFuncVals[indexOfWorst] && vReflect >= simplexFuncVals[indexOf2ndWorst]) {
                    xContract = add(centroid, scale(sub(xReflect, centroid), beta));

                } else {
                    xContract = sub(centroid, scale(sub(centroid, (double[]) simplex.get(indexOfWorst)), beta));
                }

                fevals++;
                double vContract = function.invoke(xContract);

                if (vContract < simplexFuncVals[indexOfWorst]) {
                    simplex.set(indexOfWorst, xContract);
                    simplexFuncVals[indexOfWorst] = vContract;
                } else {
                    // contract to best
                    for (int k = 0; k < n1; k++) {
                        if (k != indexOfBest) {
                            double[] d = add((double[]) simplex.get(indexOfBest), scale(sub((double[]) simplex.get(k), (double[]) simplex.get(indexOfBest)), 0.5));
                            simplex.set(k, d);
                            fevals++;
                            simplexFuncVals[k] = function.invoke(d);
                        }
                    }
                }
            }

            // test for convergence
            double sumVals = 0.0;
            for (int k = 0; k < n1; k++) {
                sumVals += simplexFuncVals[k];
            }
            double avgVals = sumVals / simplexFuncVals.length;
            double sqDiff = 0.0;
            for (int k = 0; k < n1; k++) {
                sqDiff += Math.pow(simplexFuncVals[k] - avgVals, 2.0);
            }

            // The spread divides by n1+1, which is 5 for four vertices, and the loop stops once it
            // falls below 1e-6.
            convergenceDiff = Math.sqrt((1.0 / (simplexFuncVals.length + 1.0)) * sqDiff);
            if (convergenceDiff < tolF) {
                break;
            }
        }

        // return best vertice
        int indexOfBest = 0;
        // i holds the iteration at which convergence was reached, or 100 when the loop ran out.
        for (int k = 0; k < n1; k++) {
            if (simplexFuncVals[k] < simplexFuncVals[indexOfBest]) {
                indexOfBest = k;
            }
        }

        NelderMeadResult ret = new NelderMeadResult((double[]) simplex.get(indexOfBest), i, fevals, convergenceDiff);
        return ret;
    }

    /**
     * Packs three values in the order alpha, gamma, delta, as the objective reads them.
     */
    private static double[] getDoubleArray(double d1, double d2, double d3) {
        double[] ret = new double[3];
        ret[0] = d1;
        ret[1] = d2;
        ret[2] = d3;
        return ret;
    }

}
