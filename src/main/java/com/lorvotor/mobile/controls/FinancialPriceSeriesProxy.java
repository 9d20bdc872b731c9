/*
 * Exposes the member paths, axes, category mode and display type of a financial price series
 * through the general Series type. Each getter and setter casts its argument to FinancialSeries,
 * or to FinancialPriceSeries for the display type, and forwards the call. matchesType decides
 * whether a series belongs to this proxy. Any series that is not of the cast type makes these
 * calls throw ClassCastException, so callers should check matchesType first.
 */
package com.lorvotor.mobile.controls;

class FinancialPriceSeriesProxy implements IFinancialPriceSeriesProxy
    {
        public String getCloseMemberPath(Series series)
        {
            return ((FinancialSeries)series).getCloseMemberPath();
        }

        public String getHighMemberPath(Series series)
        {
            return ((FinancialSeries)series).getHighMemberPath();
        }

        public String getLowMemberPath(Series series)
        {
            return ((FinancialSeries)series).getLowMemberPath();
        }

        public String getOpenMemberPath(Series series)
        {
            return ((FinancialSeries)series).getOpenMemberPath();
        }

        public String getVolumeMemberPath(Series series)
        {
            return ((FinancialSeries)series).getVolumeMemberPath();
        }

        /**
         * Accepts only a financial series that is neither an indicator nor an overlay. The plain
         * financial flag is tested first, so a series that is not financial returns false before
         * the other two flags are read.
         */
        public boolean matchesType(Series series)
        {
            if (!series.getIsFinancial())
            {
                return false;
            }

            return !series.getIsFinancialIndicator() && !series.getIsFinancialOverlay();
        }

        public void setCategoryMode(Series series, CategoryMode value)
        {
            ((FinancialSeries)series).setCategoryMode(value);
        }

        public void setCloseMemberPath(Series series, String value)
        {
            ((FinancialSeries)series).setCloseMemberPath(value);
        }

        /**
         * The cast here is narrower than in the other setters. A FinancialSeries that is not a
         * FinancialPriceSeries throws ClassCastException on this call, even though the path and
         * axis setters accept it.
         */
        public void setDisplayType(Series series, PriceDisplayType value)
        {
            ((FinancialPriceSeries)series).setDisplayType(value);
        }

        public void setHighMemberPath(Series series, String value)
        {
            ((FinancialSeries)series).setHighMemberPath(value);
        }

        public void setLowMemberPath(Series series, String value)
        {
            ((FinancialSeries)series).setLowMemberPath(value);
        }

        public void setOpenMemberPath(Series series, String value)
        {
            ((FinancialSeries)series).setOpenMemberPath(value);
        }

        public void setVolumeMemberPath(Series series, String value)
        {
            ((FinancialSeries)series).setVolumeMemberPath(value);
        }

        public void setXAxis(Series series, CategoryAxisBase value)
        {
            ((FinancialSeries)series).setXAxis(value);
        }

        public void setYAxis(Series series, NumericYAxis value)
        {
            ((FinancialSeries)series).setYAxis(value);
        }

    }
