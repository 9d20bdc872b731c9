/*
 * Turns a series of y values, placed at x positions 1 to N by index, into trendline data: curve
 * fits return coefficient arrays and moving averages return one smoothed value per input point.
 * processTrendline dispatches on TrendlineType to the fitting and averaging methods. The
 * polynomial fit builds normal equations and hands them to solve. The evaluate methods turn
 * returned coefficients back into curve values. NaN entries are skipped without shifting the x
 * position of later points, and the class has no fields, so all state is local to each call.
 */
package com.lorvotor.mobilechart;

/**
 * TrendCalculators
 * Trendline fitting and moving-average calculations used by the chart series.
 */
/** @hide */
public class TrendCalculators {

	/**
	 * True for the eight curve fit types, whose processTrendline result is coefficients, and false
	 * for the five moving averages; a null type compares unequal to every constant, so it also
	 * gives false.
	 */
	public static boolean isFitTrendline(TrendlineType trendlineType) {
		return trendlineType ==  TrendlineType.CUBIC_FIT
                || trendlineType ==  TrendlineType.EXPONENTIAL_FIT
                || trendlineType ==  TrendlineType.LINEAR_FIT
                || trendlineType ==  TrendlineType.LOGARITHMIC_FIT
                || trendlineType ==  TrendlineType.POWER_LAW_FIT
                || trendlineType ==  TrendlineType.QUADRATIC_FIT
                || trendlineType ==  TrendlineType.QUARTIC_FIT
                || trendlineType ==  TrendlineType.QUINTIC_FIT;
	}
	
	
	
    /**
     * Fit types return coefficients, or null with fewer usable points than coefficients. Averages return an
     * array as long as y. period is ignored by fits and by the cumulative average.
     */
    public static double[] processTrendline(double[] y, TrendlineType type, int period) 
    {
        // Polynomial types map to their degree, linear 1 up to quintic 5, and each fit returns
        // degree + 1 coefficients with the lowest power first. A null type throws
        // NullPointerException at this switch.
        switch (type)
        {
            case CUBIC_FIT:
                return calculatePolynomialFitCoefficients(y, 3);

            case EXPONENTIAL_FIT:
                return calculateExponentialFitCoefficients(y);

            case LINEAR_FIT:
                return calculatePolynomialFitCoefficients(y, 1);

            case LOGARITHMIC_FIT:
                return calculateLogarithmicFitCoefficients(y);

            case POWER_LAW_FIT:
                return calculatePowerLawFitCoefficients(y);

            case QUADRATIC_FIT:
                return calculatePolynomialFitCoefficients(y, 2);

            case QUARTIC_FIT:
                return calculatePolynomialFitCoefficients(y, 4);

            case QUINTIC_FIT:
                return calculatePolynomialFitCoefficients(y, 5);

            case SIMPLE_MOVING_AVERAGE:
                return sMA(y, period);

            case EXPONENTIAL_MOVING_AVERAGE:
                return eMA(y, period);

            case MODIFIED_MOVING_AVERAGE:
                return mMA(y, period);

            case CUMULATIVE_MOVING_AVERAGE:
                return cMA(y);

            case WEIGHTED_MOVING_AVERAGE:
                return wMA(y, period);
        }
        // Every TrendlineType constant has a case above, so this is reached only for a constant
        // without one; Java still requires a return after a switch with no default.
        return null;
    }

    /**
     * Weighted moving average with linear weights, the newest value weighted period and the oldest
     * 1. period must be positive, since i % period throws ArithmeticException for zero. NaN inputs
     * leave the sums untouched and repeat the previous output, which is NaN before the first
     * value.
     */
    public static double[] wMA(double[] y, int period) 
    {
        double[] ringBuffer = new double[period];
        double[] winArray = new double[y.length];
        int i;

        // sumM: weighted sum, sMA: plain sum of the window, sumD: sum of the weights
        double sumM = 0;
        double sumD = 0;
        double sMA = 0;
        double sumMD = Double.NaN;
        
        for (i = 0; i < period; i++) 
        {
            ringBuffer[i] = 0;
        }

        i = 0;
        int idx = 0;
        int len = y.length;

        while (i < len) 
        {
            double val = y[i];

            if (!Double.isNaN(val)) 
            {
                idx = i % period;

                if (i == 0) 
                {
                    sumD = 1;
                    sumM = val;
                    sMA = sumM;
                    sumMD = sMA;
                }
                else if (i < period)
                {
                    // Before the window fills, the value at index i gets weight i + 1, so the
                    // newest value carries the largest weight; y = 1, 2, 3 gives 1, 5 / 3 and 14 /
                    // 6.
                    sumD += (i + 1);
                    sMA += val;
                    sumM += (i + 1) * val;
                    sumMD = sumM;
                    sumMD /= sumD;
                }
                else 
                {
                    // Adding period * val gives the new value the top weight, and subtracting sMA,
                    // the previous window's sum, lowers every older weight by one, so the leaving
                    // value drops to zero. With period 3 and y = 1, 2, 3, 4, sumM goes from 14 to
                    // 14 + 12 - 6 = 20, and 20 / 6 equals (2*1 + 3*2 + 4*3) / 6.
                    sumM = sumM + period * val - sMA;
                    // A full window's weight total is fixed at 1 + 2 + ... + period, e.g. 6 for
                    // period 3.
                    sumD = period * (period + 1) / 2.0;
                    sumMD = sumM;
                    sumMD /= sumD;
                    // The plain sum is updated only after sumM has used the old one;
                    // ringBuffer[idx] still holds the value from period positions back until it is
                    // overwritten below.
                    sMA += val;
                    sMA -= ringBuffer[idx];
                }
                ringBuffer[idx] = val;
            }
            winArray[i++] = sumMD;

        }
        return winArray;
    }

    /**
     * Exponential moving average with smoothing factor 2 / (period + 1). The first period
     * positions seed it with the running mean of the values so far, and after that each value
     * moves the average toward itself by alpha. idx counts NaN positions too, so they still use up
     * the seeding phase. With period 3 (alpha 0.5) and y = 2, 4, 6, 10 the output is 2, 3, 4, then
     * 4 + (10 - 4) * 0.5 = 7.
     */
    public static double[] eMA(double[] y, int period)
    {
        double sMA = Double.NaN;
        double st = Double.NaN;
        double alpha = 2.0 / (period + 1.0);
        double[] winArray = new double[y.length];


        int i = 0; 
        int idx = 0;
        int len = y.length;

        while (i < len)
        {
        	
            double val = y[i];

            if (!Double.isNaN(val))
            {
                if (idx < period)
                {
                    if (!Double.isNaN(sMA))
                    {
                        sMA = ((sMA * idx) + val) / (idx + 1);
                    }
                    else
                    {
                        sMA = val;
                    }
                }
                else
                {
                    sMA += (val - st) * alpha;
                }

                // st holds the last average; it is both the previous value in the update and the
                // output for NaN positions, and stays NaN until the first value.
                st = sMA;
            }
            winArray[i] = st;
            idx++;
            i++;
        }

        return winArray;
    }

    /**
     * Same seeding and update as eMA, but with alpha = 1 / period, so each new value moves the
     * average less: period 4 uses 0.25 where eMA would use 0.4.
     */
    public static double[] mMA(double[] y, int period) 
    {
        double sMA = Double.NaN;
        double st = Double.NaN;
        double alpha = 1.0 / period;
        double[] winArray = new double[y.length];

        int i = 0; 
        int idx = 0;
        int len = y.length;

        while (i < len)
        {
            double val = y[i];

            if (!Double.isNaN(val))
            {
                if (idx < period)
                {
                    if (!Double.isNaN(sMA))
                    {
                        sMA = ((sMA * idx) + val) / (idx + 1);
                    }
                    else
                    {
                        sMA = val;
                    }
                }
                else
                {
                    sMA += (val - st) * alpha;
                }
                st = sMA;
            }
            winArray[i] = st;
            idx++;
            i++;
        }
        return winArray;
    }

    /**
     * Running mean of all non-NaN values so far. count includes only those values, so NaN entries
     * change neither the mean nor its weight and just repeat the previous output; y = 2, NaN, 4
     * gives 2, 2, 3.
     */
    public static double[] cMA(double[] y) 
    {
        double cMA = Double.NaN;
        double[] winArray = new double[y.length];
        int count = 0;

        int i = 0; 
        int idx = 0;
        int len = y.length;
        
        while (i < len) 
        {
            double val = y[i];

            if (!Double.isNaN(val)) 
            {
                if (!Double.isNaN(cMA))
                {
                    cMA = ((cMA * count) + val) / (count + 1);
                }
                else 
                {
                    cMA = val;
                }
                ++count;
            }
            winArray[idx] = cMA;
            ++idx;
            ++i;
        }
        return winArray;
    }

    /**
     * Simple moving average over period positions. Before the window fills it outputs the running
     * mean so far; after that it adds val / period and subtracts the stored share of the value
     * period positions back, so the ring buffer holds values already divided by period. With
     * period 3 and y = 3, 6, 9, 12 the output is 3, 4.5, 6, then 6 + 4 - 1 = 9. period must be
     * positive, since i % period throws ArithmeticException for zero.
     */
    public static double[] sMA(double[] y, int period) 
    {
        double sMA = Double.NaN;
        double[] ringBuffer = new double[period];
        double[] winArray = new double[y.length];
        
        for (int i = 0; i < period; i++) 
        {
            ringBuffer[i] = 0;
        }

        int i = 0; 
        int idx = 0;
        int len = y.length;
        
        while (i < len) 
        {
            double val = y[i];

            if (!Double.isNaN(val))
            {
                double periodVal = val / period;
                // This slot was written period positions earlier, so it holds the share leaving
                // the window.
                idx = i % period;
                if (i < period) 
                {
                    if (!Double.isNaN(sMA))
                    {
                        sMA = ((sMA * i) + val) / (i + 1);
                    }
                    else 
                    {
                        sMA = val;
                    }
                }
                else 
                {
                    sMA += periodVal;
                    sMA -= ringBuffer[idx];
                }
                ringBuffer[idx] = periodVal;
            }
            winArray[i++] = sMA;
        }
        return winArray;
    }

    /**
     * Sliding sum of the last period positions: a running total until the window fills, then the
     * new value in and the one period back out. With period 2, y = 1, 2, 3 gives 1, 3, 5. NaN
     * entries repeat the previous sum.
     */
    public static double[] movingSum(double[] y, int period) 
    {
        double sMA = Double.NaN;
        double[] ringBuffer = new double[period];
        double[] winArray = new double[y.length];

        int i = 0; 
        int idx = 0;
        int len = y.length;

        for (i = 0; i < period; i++) 
        {
            ringBuffer[i] = 0;
        }

        i = 0;

        while (i < len)
        {
            double val = y[i];

            if (!Double.isNaN(val))
            {
                idx = i % period;

                if (i < period)
                {
                    if (Double.isNaN(sMA))
                    {
                        sMA = val;
                    }
                    else 
                    {
                        sMA += val;
                    }
                }
                else 
                {
                    sMA += val;
                    sMA -= ringBuffer[idx];
                }
                ringBuffer[idx] = val;
            }
            winArray[i] = sMA;
            i++;
        }
        return winArray;
    }
	
	
    /**
     * Fits y = a + b ln x, with x the 1-based index, by ordinary least squares on (ln x, y). It
     * returns {a, b} in the order logarithmicEvaluate reads them. Fewer than two usable points
     * return null.
     */
    public static double[] calculateLogarithmicFitCoefficients(double[] y) 
    {
        int xi;
        double x;
        double inputY;
        double minorX;
        double minorXmajorY = 0;
        double minorY = 0;
        double minorX_sum = 0;
        double minorX_sqr_sum = 0;
        int len = y.length;
        int count = 0;
        
        for (int i = 0; i < len; i++) 
        { //Xi values are just 1 to N
            xi = i + 1;
            x = xi;
            inputY = y[i];
            
            if (Double.isNaN(x) || Double.isNaN(inputY)) 
            {
                continue;
            }
            if (x <= 0) 
            {
                continue;
            }
            //logarithmic regression coefficients are calculated the same as for linear, with ln(x) in place of x
            minorX = Math.log(x);
            minorXmajorY += minorX * inputY;
            minorY += inputY;
            minorX_sum += minorX;
            minorX_sqr_sum += minorX * minorX;
            count++;
        }
        if (count < 2) 
        {
            return null;
        }
        // With y = 3, 5 at x = 1, 2 (ln 1 = 0, ln 2 = L): b = (2*5L - 8L) / (2L² - L²) = 2 / L and
        // a = (8 - 2) / 2 = 3, so the curve passes through both points.
        double[] coefficients = new double[2];
        //bi
        coefficients[1] = ((count * minorXmajorY) - (minorY * minorX_sum)) / ((count * minorX_sqr_sum) - (minorX_sum * minorX_sum));
        //ao
        coefficients[0] = (minorY - (coefficients[1] * minorX_sum)) / count;
        return coefficients;
    }

    /**
     * Fits y = a e^(b x), with x the 1-based index, by least squares on ln y with each point
     * weighted by its own y, and returns {a, b} for exponentialEvaluate. Values that are NaN or
     * not positive are skipped, since ln y needs y > 0; fewer than two usable points return null.
     */
    public static double[] calculateExponentialFitCoefficients(double[] y) 
    {
        int xi;
        double x;
        double inputY;
        double minorXXY = 0;
        double minorYlnY = 0;
        double minorXY = 0;
        double minorXYlnY = 0;
        double greaterY = 0;
        int len = y.length;
        int count = 0;
        
        for (int i = 0; i < len; i++)
        { 
        	//Xi values are just 1 to N
            xi = i + 1;
            x = xi;
            inputY = y[i];
            if (Double.isNaN(x) || Double.isNaN(inputY))
            {
                continue;
            }
            if (inputY <= 0) 
            {
                continue;
            }
            double lnY = Math.log(inputY);
            minorXXY += x * x * inputY;
            minorYlnY += inputY * lnY;
            minorXY += x * inputY;
            minorXYlnY += x * inputY * lnY;
            greaterY += inputY;
            count++;
        }
        if (count < 2) 
        {
            return null;
        }
        // delta is the determinant of the weighted normal equations, Σy·Σx²y - (Σxy)²; the
        // intercept ln a is solved first and then exponentiated to give a.
        double delta = (minorXXY * greaterY) - (minorXY * minorXY);
        double[] coefficients = new double[2];
        //ao
        coefficients[0] = Math.exp((minorXXY * minorYlnY - minorXY * minorXYlnY) / delta);
        //bi
        coefficients[1] = (greaterY * minorXYlnY - minorXY * minorYlnY) / delta;
        return coefficients;
    }

    /**
     * Fits y = a x^b by ordinary least squares on (ln x, ln y) and returns {a, b}, with a = e
     * raised to the fitted intercept, as powerLawEvaluate expects. NaN or non-positive y values
     * are skipped; fewer than two usable points return null.
     */
    public static double[] calculatePowerLawFitCoefficients(double[] y) 
    {
        int xi;
        double x;
        double inputY;
        double valX;
        double valY;
        double valXY = 0;
        double valXsum = 0;
        double valYsum = 0;
        double valXsqrSum = 0;
        int len = y.length;
        int count = 0;
        
        for (int i = 0; i < len; i++) 
        { //Xi values are just 1 to N
            xi = i + 1;
            x = xi;
            inputY = y[i];
            
            if (Double.isNaN(x) || Double.isNaN(inputY))
            {
                continue;
            }
            if (x <= 0 || inputY <= 0) 
            {
                continue;
            }
            valX = Math.log(x);
            valY = Math.log(inputY);
            valXY += valX * valY; //lnX & lnY
            valXsum += valX; //lnX
            valYsum += valY; //lnY
            valXsqrSum += valX * valX; //lnX*lnX
            count = count + 1;
        }
        if (count < 2) 
        {
            return null;
        }
        // With y = 2, 8 at x = 1, 2 (ln 2 = L, ln 8 = 3L): b = (2*3L² - L*4L) / (2L² - L²) = 2 and
        // the intercept is (4L - 2L) / 2 = L, so a = 2 and y = 2x².
        double[] coefficients = new double[2];
        //bi
        coefficients[1] = ((count * valXY) - (valXsum * valYsum)) / ((count * valXsqrSum) - (valXsum * valXsum));
        //ao
        coefficients[0] = Math.exp((valYsum - (coefficients[1] * valXsum)) / count);
        return coefficients;
    }

    // Gauss-Jordan elimination with full pivoting; the solution is left in b
    public static boolean solve(double[][] a, double[] b) 
    {
        // Solves a · x = b for a square matrix whose order comes from its first row; b needs at
        // least that many entries. Both arrays change in place: on success b holds x and a the
        // inverse of the original matrix, and both are altered even when false is returned.
        int N = a[0].length;
        int i, j;
        int[] icols = new int[N];
        int[] irows = new int[N];
        // ipiv marks columns already used as pivots; irows and icols record each step's pivot so
        // the swaps can be undone at the end.
        int[] ipiv = new int[N];
        for (i = 0; i < N; i++) 
        {
            ipiv[i] = 0;
        }
        double big; 
        int icol = 0;
        int irow = 0;
        for (i = 0; i < N; i++) 
        {
            big = 0;
            icol = 0;
            irow = 0;

            // Search every row not yet reduced for the largest absolute entry among unused
            // columns; the largest pivot limits round-off growth.
            for (j = 0; j < N; j++) 
            {
                if (ipiv[j] !=  1) 
                {
                    for (int k = 0; k < N; k++) 
                    {
                        if (ipiv[k] ==  0) 
                        {
                            if (Math.abs(a[j][k]) >= big) 
                            {
                                big = Math.abs(a[j][k]);
                                irow = j;
                                icol = k;
                            }
                        }
                    }
                }
            }
            // Swapping rows irow and icol moves the pivot onto the diagonal, and b is swapped with
            // them so each equation keeps its right-hand side.
            ipiv[icol] = ipiv[icol] + 1;
            if (irow != icol) 
            {
                for (int l = 0; l < N; l++) 
                {
                    double dum = a[irow][l];
                    a[irow][l] = a[icol][l];
                    a[icol][l] = dum;
                }
                double dum2 = b[irow];
                b[irow] = b[icol];
                b[icol] = dum2;
            }

            irows[i] = irow;
            icols[i] = icol;
            // With >= and big starting at 0 a pivot is always picked; a zero one means every
            // remaining candidate is zero.
            if (a[icol][icol] == 0) 
            {
                return false; //screen it out here if singular/no solution
            }
            double pivinv = 1 / a[icol][icol];
            // Setting the pivot to 1 before scaling leaves 1 / pivot in its place, which is how a
            // builds up the inverse.
            a[icol][icol] = 1;
            for (int l2 = 0; l2 < N; l2++) 
            {
                a[icol][l2] = a[icol][l2] * pivinv;
            }
            b[icol] = b[icol] * pivinv;
            // Eliminate the pivot column from every other row; zeroing a[ll][icol] first leaves
            // -dum3 / pivot there for the inverse.
            for (int ll = 0; ll < N; ll++) 
            {
                if (ll !=  icol) 
                {
                    double dum3 = a[ll][icol];
                    a[ll][icol] = 0;
                    for (int l3 = 0; l3 < N; l3++) 
                    {
                        a[ll][l3] = a[ll][l3] - a[icol][l3] * dum3;
                    }
                    b[ll] = b[ll] - b[icol] * dum3;
                }
            }
        }
        // Row swaps act as column swaps of the inverse, so they are undone on a's columns in
        // reverse order; b is unaffected.
        for (i = N - 1; i >= 0; --i) 
        {
            if (irows[i] !=  icols[i]) 
            {
                for (j = 0; j < N; j++) 
                {
                    double dum4 = a[j][irows[i]];
                    a[j][irows[i]] = a[j][icols[i]];
                    a[j][icols[i]] = dum4;
                }
            }
        }
        return true;
    }

    /**
     * Least squares polynomial of degree myOrder over points (i + 1, y[i]), solved through the
     * normal equations b[r][c] = Σx^(r+c) and d[r] = Σx^r·y. It returns myOrder + 1 coefficients,
     * constant first, or null when there are no more usable points than the degree (a cubic needs
     * four) or solve finds the system singular. With y = 2, 4, 6 and degree 1 the system is [[3,
     * 6], [6, 14]] · c = [12, 28], giving c = {0, 2}.
     */
    public static double[] calculatePolynomialFitCoefficients(double[] y, int myOrder) 
    {
        int xi;
        double x;
        double inputY;
        int len = y.length;

        //truncated val_x_raised_m array:
        double[] truncatedSums = new double[myOrder * 2 + 1];

        for (int i = 0; i < truncatedSums.length; i++) 
        {
            truncatedSums[i] = 0;
        }
        double[][] b = new double[myOrder + 1][];
        double[] d = new double[myOrder + 1];
        for (int j = 0; j < b.length; j++) 
        {
            b[j] = new double[myOrder + 1];
        }

        for (int s = 0; s < d.length; s++) 
        {
            d[s] = 0.0;
        }
        int count = 0;

        for (int k = 0; k < len; k++) 
        { 
            //Xi values are just 1 to N
            xi = k + 1;
            x = xi;
            inputY = y[k];
            if (Double.isNaN(x) || Double.isNaN(inputY))
            {
                continue;
            }
            double valExpOfX = 1;

            // Accumulate x^0 through x^(2·myOrder) for each usable point; these power sums fill
            // every entry of the symmetric matrix b.
            for (int m = 0; m < truncatedSums.length; ++m) 
            { 
                double valX_Raised_M = valExpOfX; //saves from having to call pow()
                truncatedSums[m] += valX_Raised_M;
                valExpOfX *= x;

            }
            ++count;
        }
        if (count <= myOrder) 
        {
            return null;
        }
        for (int ml = 0; ml <= myOrder; ml++) 
        {
            for (int mw = 0; mw <= myOrder; mw++) 
            {
                b[ml][mw] = truncatedSums[ml + mw];
            }
        }
        // A second pass skips the same NaN points as the first, so both sides of the system come
        // from the same data.
        for (int i2 = 0; i2 < len; i2++) 
        {
            xi = i2 + 1;
            x = xi;
            inputY = y[i2];
            if (Double.isNaN(x) || Double.isNaN(inputY)) 
            {
                continue;
            }
            //d populated with the sums of x^m * y
            for (int mm = 0; mm <= myOrder; mm++) 
            {
                d[mm] += Math.pow(x, mm) * inputY;
            }
        }
        if (solve(b, d)) 
        {
            return d;
        }
        else return null;
    }

    /**
     * Evaluates Σ c[i]·x^i with c[0] the constant term, matching the polynomial fit's order; empty
     * coefficients or non-finite x give NaN. Coefficients {0, 2} at x = 3 give 6.
     */
    public static double polynomialEvaluate(double[] polynomialCoefficients, double x)
    {
        if (polynomialCoefficients.length < 1 || Double.isInfinite(x) ||  Double.isNaN(x))
        {
            return Double.NaN;
        }
        double sum = 0;
        for (int i = 0; i < polynomialCoefficients.length; i++)
        {
            sum += polynomialCoefficients[i] * (Math.pow(x, i));
        }
        return sum;
    }

    /**
     * Returns a + b ln y for {a, b} from the logarithmic fit, the parameter taking the role of x
     * there. Arrays not of length two and negative, infinite or NaN input give NaN.
     */
    public static double logarithmicEvaluate(double[] logCoefficients, double y) 
    {
        if (logCoefficients.length !=  2 || y < 0 || Double.isInfinite(y) || Double.isNaN(y))
        {
            return Double.NaN;
        }
        return logCoefficients[0] + (logCoefficients[1] * Math.log(y));
    }

    /**
     * Returns a·e^(b·y) for {a, b} from the exponential fit, with the same NaN rules as
     * logarithmicEvaluate.
     */
    public static double exponentialEvaluate(double[] expCoefficients, double y) 
    {
        if (expCoefficients.length !=  2 || y < 0 || Double.isInfinite(y) || Double.isNaN(y)) 
        {
            return Double.NaN;
        }
        return expCoefficients[0] * Math.exp(expCoefficients[1] * y);
    }

    /**
     * Returns a·y^b for {a, b} from the power law fit; the {2, 2} fit above gives 2·3² = 18 at 3.
     * Same NaN rules.
     */
    public static double powerLawEvaluate(double[] pwrLawCoefficients, double y)
    {
        if (pwrLawCoefficients.length !=  2 || y < 0 || Double.isInfinite(y) || Double.isNaN(y)) 
        {
            return Double.NaN;
        }
        return pwrLawCoefficients[0] * Math.pow(y, pwrLawCoefficients[1]);
    }
	
}
