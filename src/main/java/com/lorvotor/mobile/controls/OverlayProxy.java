/*
 * Lets shared code set up a financial overlay through a plain Series reference. matchesType
 * reports whether a series is a financial overlay. Each member-path and axis setter casts the
 * series to FinancialOverlay, so a series for which matchesType is false throws
 * ClassCastException. Callers should check matchesType first. setMultiplier is the exception: for
 * any other class it quietly does nothing.
 */
package com.lorvotor.mobile.controls;

class OverlayProxy implements IOverlayProxy
{
        public OverlayProxy()
        {
        }

	    public boolean matchesType(Series series)
        {
            if(series.getIsFinancialOverlay())
            {
                return true;
            }
            return false;
        }

	    public void setCloseMemberPath(Series series, String value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setCloseMemberPath(value);
        }

	    public void setHighMemberPath(Series series, String value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setHighMemberPath(value);
        }

	    public void setLowMemberPath(Series series, String value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setLowMemberPath(value);
        }

	    public void setMultiplier(Series series, double value)
        {
            // Only Bollinger bands expose a multiplier; it is set by reflection.
            String sName = series.getClass().getSimpleName();
            // The check compares the exact simple class name, so a subclass with a different name
            // is skipped even if it has a Multiplier property.
            if(StringHelper.areEqual(sName, "BollingerBandsOverlay"))
            {
                ReflectionUtil.getProperty(series.getClass(), "Multiplier").setValue(series, value);
            }
        }

	    public void setOpenMemberPath(Series series, String value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setOpenMemberPath(value);
        }

	    public void setVolumeMemberPath(Series series, String value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setVolumeMemberPath(value);
        }

	    public void setXAxis(Series series, CategoryAxisBase value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setXAxis(value);
        }

	    public void setYAxis(Series series, NumericYAxis value)
        {
            FinancialOverlay o = (FinancialOverlay)series;
            o.setYAxis(value);
        }
}
