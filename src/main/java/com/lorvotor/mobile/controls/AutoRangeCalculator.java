/*
 * Turns raw data bounds into axis bounds through calculateRange, which writes its results into two
 * ByRefParam holders. Non-finite inputs become opposite infinities, then fall back to the axis's
 * current AxisRange. If either bound is still infinite, the values pass through unchanged.
 * Otherwise equal bounds are spread apart, and each bound not given as finite input is snapped
 * outward: to whole powers of the base on a logarithmic axis, or to multiples of an interval on a
 * linear one, with the interval taken from LinearNumericSnapper when the axis has a positive
 * resolution extent.
 */
package com.lorvotor.mobile.controls;

/**
 * Calculates suggested pretty minimum and maximum values for automatic axis ranging,
 * based on the data min and max values and the scale rules of the given axis.
 */
class AutoRangeCalculator {

    /** Calculates suggested Min and Max based on provided input.
     * @param logarithmicBase only used when logarithmic
     */
    public static void calculateRange(NumericAxisBase navAxis, double dataMin, double dataMax, boolean logarithmic, int logarithmicBase, ByRefParam<Double> minimumRef, ByRefParam<Double> maximumRef)
    {
        // A NaN or infinite data bound becomes the infinity that loses every Math.min or Math.max
        // comparison, so the axis range below can replace it.
        minimumRef.value = (Double.isNaN(dataMin) || Double.isInfinite(dataMin)) ? Double.POSITIVE_INFINITY : dataMin;
        maximumRef.value = (Double.isNaN(dataMax) || Double.isInfinite(dataMax)) ? Double.NEGATIVE_INFINITY : dataMax;

        double d_suggestedMin = minimumRef.value;
        double d_suggestedMax = maximumRef.value;
        double min = d_suggestedMin;
        double max = d_suggestedMax;

        // ok if infinite. will be resolved here or by Min/Max lower down

        if (Double.isInfinite(min) || Double.isInfinite(max))
        {
            if (navAxis != null)
            {
                AxisRange axisRange = navAxis.getAxisRange();
                if (axisRange != null)
                {
                    // Both bounds are merged here, not only the infinite one: with a data min of 5
                    // and an axis minimum of 0, min becomes 0.
                    min = Math.min(min, axisRange.getMinimum());
                    max = Math.max(max, axisRange.getMaximum());
                }
            }
        }
    
        // With no axis or no AxisRange, the infinities reach the outputs unchanged.
        if (Double.isInfinite(min) || Double.isInfinite(max))
        {
            // do nothing
        }
        else
        {
            if (min == max && min != 0)
            {
                // Equal non-zero bounds are spread by 10% each way, and the factors swap for
                // negatives. So 5 and 5 become 4.5 and 5.5, while -5 and -5 become -5.5 and -4.5.
                min *= min > 0
                    ? 0.9
                    : 1.1;
                max *= max > 0
                    ? 1.1
                    : 0.9;
            }

            if (min == max && min == 0)
            {
                // A zero-width range at zero cannot be scaled, so a fixed 0 to 1 range is used.
                max = 1;
            }

            double userInputMinimum;
            double userInputMaximum;

            // Reversed data bounds are swapped so that the minimum input holds the smaller value.
            if (dataMin > dataMax)
            {
                userInputMinimum = dataMax;
                userInputMaximum = dataMin;
            }
            else
            {
                userInputMinimum = dataMin;
                userInputMaximum = dataMax;
            }

            // Non-finite inputs fall back to the bounds resolved above.
            double suggestedMin = (Double.isNaN(userInputMinimum) || Double.isInfinite(userInputMinimum)) ? min : userInputMinimum;
            double suggestedMax = (Double.isNaN(userInputMaximum) || Double.isInfinite(userInputMaximum)) ? max : userInputMaximum;

            if (logarithmic)
            {
                // Logarithmic bounds must be positive. A non-positive minimum becomes 1 when the
                // maximum exceeds 1, otherwise the largest power of the base not above the
                // maximum: base 10 and max 0.5 give 10^floor(-0.30) = 0.1.
                if (suggestedMin <= 0)
                {
                    if (suggestedMax > 1)
                    {
                        min = 1;
                    }
                    else
                    {
                        min = Math.pow(logarithmicBase, Math.floor(MathHelpers.logBase(suggestedMax, (double) logarithmicBase)));
                    }
                }
                else
                {
                    min = suggestedMin;
                }

                if (Double.isNaN(userInputMinimum) || Double.isInfinite(userInputMinimum))
                {
                    // A minimum not given as finite input rounds down to a power of the base: base
                    // 10 and 250 give 10^floor(2.40) = 100.
                    min = Math.pow(logarithmicBase, Math.floor(MathHelpers.logBase(min, (double) logarithmicBase)));
                }

                if (Double.isNaN(userInputMaximum) || Double.isInfinite(userInputMaximum))
                {
                    // The maximum rounds up the same way: 250 gives 10^ceil(2.40) = 1000.
                    max = Math.pow(logarithmicBase, Math.ceil(MathHelpers.logBase(suggestedMax, (double) logarithmicBase)));
                }
                else
                {
                    max = suggestedMax;
                }

                // FIXME need better decimal power rule
            }
            else
            {
                // The default interval is one decade below the range's order of magnitude: a range
                // of 350 gives log10 2.54, floor 2, so 10^1 = 10.
                double rangeMagnitude = Math.log10(suggestedMax - suggestedMin);
                double floor = Math.floor(rangeMagnitude);
                double decadeRangePower = floor - 1;
                double decadePower = decadeRangePower;
                double decadeRange = Math.pow(10, decadePower);
                double preferredResolution = navAxis.getResolutionExtent();
                double interval = decadeRange;

                // With a positive resolution extent and neither bound set by the user,
                // LinearNumericSnapper picks the interval from the current bounds.
                if (navAxis != null &&
                           preferredResolution > 0 &&
                           !navAxis.getHasUserMinimum() &&
                           !navAxis.getHasUserMaximum())
	            {
                    interval = (new LinearNumericSnapper(
                                        min,
                                        max,
                                        preferredResolution,
                                        navAxis.resolveHeuristicResolution())
                                            .getInterval());
	            }
                else if (navAxis.getCachedFavorLabellingScaleEnd())
                {
                    // When the axis favours labelling at the scale end and only one bound is
                    // user-set, the snapper sees that user value in place of the computed one.
                    if (preferredResolution > 0 && 
                            (!navAxis.getHasUserMinimum() || !navAxis.getHasUserMaximum()))
                    {
                            double tt_min = navAxis.getHasUserMinimum() ? userInputMinimum : min;
                            double tt_max = navAxis.getHasUserMaximum()? userInputMaximum : max;

                            interval = (new LinearNumericSnapper(
                                                tt_min,
                                                tt_max,
                                                preferredResolution,
                                                navAxis.resolveHeuristicResolution())
                                                    .getInterval());
                    }
                }

                if (Double.isNaN(userInputMinimum) || Double.isInfinite(userInputMinimum))
                {
                    // The guard skips snapping for a NaN or zero interval, since dividing by zero
                    // and multiplying back by zero would yield NaN.
                    if (!Double.isNaN(min) && !Double.isNaN(interval) && interval != 0)
                    {
                        // This snaps down to the interval grid: with interval 10, min 23 becomes
                        // 20.
                        min = Math.floor(min / interval) * interval;
                    }
                }
                else
                {
                    min = suggestedMin;
                }

                if (Double.isNaN(userInputMaximum) || Double.isInfinite(userInputMaximum))
                {
                    if (!Double.isNaN(max) && !Double.isNaN(interval) && interval != 0)
                    {
                        // This snaps up to the interval grid: with interval 10, max 347 becomes
                        // 350.
                        max = Math.ceil(max / interval) * interval;
                    }
                }
                else
                {
                    max = suggestedMax;
                }

                if (navAxis.getCachedFavorLabellingScaleEnd() && 
                    navAxis.getCachedFavorLabellingScaleEnd() &&
                    preferredResolution > 0 &&
                    !(navAxis.getHasUserMinimum() && navAxis.getHasUserMaximum()) )
                {
                    // Snapping can widen the range enough for the snapper to choose another
                    // interval. So the interval is recomputed on the snapped bounds, and if it
                    // changed, the same outward snapping is applied once more.
                    double interval2 = (new LinearNumericSnapper(
                                        min,
                                        max,
                                        preferredResolution,
                                        navAxis.resolveHeuristicResolution())
                                            .getInterval());

                    if (interval2 != interval)
                    {
                        if (Double.isNaN(userInputMinimum) || Double.isInfinite(userInputMinimum))
                        {
                            if (!Double.isNaN(min) && !Double.isNaN(interval2) && interval2 != 0)
                            {
                                min = Math.floor(min / interval2) * interval2;
                            }
                        }
                        else
                        {
                            min = suggestedMin;
                        }

                        if (Double.isNaN(userInputMaximum) || Double.isInfinite(userInputMaximum))
                        {
                            if (!Double.isNaN(max) && !Double.isNaN(interval2) && interval2 != 0)
                            {
                                max = Math.ceil(max / interval2) * interval2;
                            }
                        }
                        else
                        {
                            max = suggestedMax;
                        }
                    }
                }
            }
        }

        // The outputs are always written, infinite values included.
        minimumRef.value = min;
        maximumRef.value = max;
    }
}
