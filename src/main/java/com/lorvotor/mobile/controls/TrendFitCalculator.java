/*
 * Fits a least-squares trend curve and samples it into screen points. It uses the coefficients
 * passed in, or computes them with LeastSquaresFit from rawCount indexed x/y pairs. It then steps
 * every second pixel across the viewport width, maps each step to a data x between viewportXmin
 * and viewportXmax, and evaluates the curve there. Each point is transformed and appended to
 * oneBar with the resolution offset added to x. The coefficients are returned so that later calls
 * can pass them back and skip refitting.
 */
package com.lorvotor.mobile.controls;

class TrendFitCalculator {
    public static double[] calculateFit(List__1<Point> oneBar, TrendLineType trendType, TrendResolutionParams resolution, double[] currentFit, int rawCount, Func__2<Integer, Double> xFunc, Func__2<Integer, Double> yFunc, Func__2<Double, Double> xtransform, Func__2<Double, Double> ytransform, double viewportXmin, double viewportXmax)
    {
        double[] newFit;
        // A fit passed in is reused as is; trendType still picks the evaluation formula below, so
        // it has to match the type the fit was made for.
        if (currentFit != null)
            newFit = currentFit;
        else
        {
            switch (trendType)
            {
                case LINEAR_FIT:
                    newFit = LeastSquaresFit.linearFit(rawCount, xFunc, yFunc);
                    break;
                case QUADRATIC_FIT:
                    newFit = LeastSquaresFit.quadraticFit(rawCount, xFunc, yFunc);
                    break;
                case CUBIC_FIT:
                    newFit = LeastSquaresFit.cubicFit(rawCount, xFunc, yFunc);
                    break;
                case QUARTIC_FIT:
                    newFit = LeastSquaresFit.quarticFit(rawCount, xFunc, yFunc);
                    break;
                case QUINTIC_FIT:
                    newFit = LeastSquaresFit.quinticFit(rawCount, xFunc, yFunc);
                    break;
                case EXPONENTIAL_FIT:
                    newFit = LeastSquaresFit.exponentialFit(rawCount, xFunc, yFunc);
                    break;
                case LOGARITHMIC_FIT:
                    newFit = LeastSquaresFit.logarithmicFit(rawCount, xFunc, yFunc);
                    break;
                case POWER_LAW_FIT:
                    newFit = LeastSquaresFit.powerLawFit(rawCount, xFunc, yFunc);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
        // With no coefficients the method returns null and adds no points to oneBar.
        if (newFit == null)
            return null;
        
        double xTransformed;
        double yTransformed;
        double xData;
        double yData;
        
        // Samples every second pixel. A viewport width of 101 gives i = 0, 2, ..., 100, which is
        // 51 points.
        for (int i = 0; i < resolution.getViewport()._width; i += 2)
        {
            // Maps a pixel step to data x linearly, so i = 0 gives viewportXmin and i = width - 1
            // gives viewportXmax. With a width of 101, a range from 0 to 50 and i = 10, the result
            // is 10/100 × 50 = 5.
            xData = viewportXmin + (i / (resolution.getViewport()._width - 1d)) * (viewportXmax - viewportXmin);
            switch (trendType)
            {
                case LINEAR_FIT:
                    yData = LeastSquaresFit.linearEvaluate(newFit, xData);
                    break;
                case QUADRATIC_FIT:
                    yData = LeastSquaresFit.quadraticEvaluate(newFit, xData);
                    break;
                case CUBIC_FIT:
                    yData = LeastSquaresFit.cubicEvaluate(newFit, xData);
                    break;
                case QUARTIC_FIT:
                    yData = LeastSquaresFit.quarticEvaluate(newFit, xData);
                    break;
                case QUINTIC_FIT:
                    yData = LeastSquaresFit.quinticEvaluate(newFit, xData);
                    break;
                case EXPONENTIAL_FIT:
                    yData = LeastSquaresFit.exponentialEvaluate(newFit, xData);
                    break;
                case LOGARITHMIC_FIT:
                    yData = LeastSquaresFit.logarithmicEvaluate(newFit, xData);
                    break;
                case POWER_LAW_FIT:
                    yData = LeastSquaresFit.powerLawEvaluate(newFit, xData);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            xTransformed = xtransform.invoke(xData);
            yTransformed = ytransform.invoke(yData);
            // Points whose transformed y is NaN or infinite are skipped, so the curve may have
            // gaps, for example where a logarithmic or power-law fit is undefined.
            if (Double.isNaN(yTransformed) || Double.isInfinite(yTransformed))
                continue;
            // Only x is shifted by the resolution offset; y is used as transformed.
            oneBar.add(new Point(xTransformed + resolution.getOffset(), yTransformed));
        }
        return newFit;
    }
}
