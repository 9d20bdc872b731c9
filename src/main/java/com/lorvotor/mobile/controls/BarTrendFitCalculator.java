/*
 * Fits a trend curve of the chosen type and turns it into points for a bar layout. The fitted
 * function takes the category index as input, and its output becomes the x coordinate.
 * Coefficients that are passed in are reused and no fit is done; otherwise LeastSquaresFit
 * computes them. The caller keeps the returned coefficients and supplies the transforms that map
 * values and indices to pixels.
 */
package com.lorvotor.mobile.controls;

class BarTrendFitCalculator {

    public static double[] calculateFit(List__1<Point> lineSegments, TrendLineType lineType, TrendResolutionParams args, double[] coefficients, int valuesCount, Func__2<Integer, Double> valueColumn, Func__2<Integer, Double> indexColumn, Func__2<Double, Double> xTransform, Func__2<Double, Double> yTransform, double startIndex, double endIndex) {
        // Non-null coefficients skip fitting entirely, so lineType must be the type they were
        // fitted for.
        double[] params = coefficients;
        if (params == null) {
            switch (lineType) {
                case LINEAR_FIT:
                    params = LeastSquaresFit.linearFit(valuesCount, indexColumn, valueColumn);
                    break;

                case QUADRATIC_FIT:
                    params = LeastSquaresFit.quadraticFit(valuesCount, indexColumn, valueColumn);
                    break;

                case CUBIC_FIT:
                    params = LeastSquaresFit.cubicFit(valuesCount, indexColumn, valueColumn);
                    break;

                case QUARTIC_FIT:
                    params = LeastSquaresFit.quarticFit(valuesCount, indexColumn, valueColumn);
                    break;

                case QUINTIC_FIT:
                    params = LeastSquaresFit.quinticFit(valuesCount, indexColumn, valueColumn);
                    break;

                case EXPONENTIAL_FIT:
                    params = LeastSquaresFit.exponentialFit(valuesCount, indexColumn, valueColumn);
                    break;

                case LOGARITHMIC_FIT:
                    params = LeastSquaresFit.logarithmicFit(valuesCount, indexColumn, valueColumn);
                    break;

                case POWER_LAW_FIT:
                    params = LeastSquaresFit.powerLawFit(valuesCount, indexColumn, valueColumn);
                    break;

                default:
                    // Average types would end up here; BarTrendLineManager calls this only when
                    // isFit holds.
                    throw new UnsupportedOperationException();
            }
        }

        // When the fit yields null, lineSegments is left untouched and null is returned.
        if (params == null) {
            return null;
        }

        // sample every second pixel row of the viewport
        for (int i = 0; i < args.getViewport()._height; i += 2) {
            double x;
            // For example, height 5, start 1 and end 9 give y = 1, 5, 9 at i = 0, 2, 4. Odd
            // heights reach endIndex, while even heights stop one row short.
            double y = startIndex + (double)i / (args.getViewport()._height - 1) * (endIndex - startIndex);
            switch (lineType) {
                case LINEAR_FIT:
                    x = LeastSquaresFit.linearEvaluate(params, y);
                    break;

                case QUADRATIC_FIT:
                    x = LeastSquaresFit.quadraticEvaluate(params, y);
                    break;

                case CUBIC_FIT:
                    x = LeastSquaresFit.cubicEvaluate(params, y);
                    break;

                case QUARTIC_FIT:
                    x = LeastSquaresFit.quarticEvaluate(params, y);
                    break;

                case QUINTIC_FIT:
                    x = LeastSquaresFit.quinticEvaluate(params, y);
                    break;

                case EXPONENTIAL_FIT:
                    x = LeastSquaresFit.exponentialEvaluate(params, y);
                    break;

                case LOGARITHMIC_FIT:
                    x = LeastSquaresFit.logarithmicEvaluate(params, y);
                    break;

                case POWER_LAW_FIT:
                    x = LeastSquaresFit.powerLawEvaluate(params, y);
                    break;

                default:
                    throw new UnsupportedOperationException();
            }

            double x2 = xTransform.invoke(x);
            double y2 = yTransform.invoke(y);

            // Samples whose transformed x is NaN or infinite are dropped; y is not checked, and
            // the args offset is added to it.
            if (!Double.isNaN(x2) && !Double.isInfinite(x2)) {
                lineSegments.add(new Point(x2, y2 + args.getOffset()));
            }
        }

        return params;
    }

}
