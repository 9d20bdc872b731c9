/*
 * Sets financial-indicator properties on a series passed as the base Series type. Most setters
 * cast straight to FinancialIndicator, which throws ClassCastException for any other series.
 * Properties that only some indicators have are guarded by an interface or class check, or by a
 * match on the runtime simple class name. When that guard fails, the value is dropped without
 * error.
 */
package com.lorvotor.mobile.controls;

class IndicatorProxy implements IIndicatorProxy
{
  public boolean matchesType(Series series)
  {
    // Callers can use this check before the setters below, which cast to FinancialIndicator with
    // no check of their own.
    if (series.getIsFinancialIndicator())
      return true;
    return false;
  }

  public void setCloseMemberPath(Series series, String value)
  {
    ((FinancialIndicator)series).setCloseMemberPath(value);
  }

  public void setDisplayType(Series series, IndicatorDisplayType value)
  {
    ((FinancialIndicator)series).setDisplayType(value);
  }

  public void setHighMemberPath(Series series, String value)
  {
    ((FinancialIndicator)series).setHighMemberPath(value);
  }

  public void setLongPeriod(Series series, int value)
  {
    // Only series implementing IShortPeriodLongPeriod receive the value; setShortPeriod follows
    // the same rule.
    if (Caster.dynamicCast(series, IShortPeriodLongPeriod.class) != null)
      ((IShortPeriodLongPeriod)series).setLongPeriod(value);
  }

  public void setLowMemberPath(Series series, String value)
  {
    ((FinancialIndicator)series).setLowMemberPath(value);
  }

  public void setNegativeBrush(Series series, Brush value)
  {
    ((FinancialIndicator)series).setNegativeBrush(value);
  }

  public void setOpenMemberPath(Series series, String value)
  {
    ((FinancialIndicator)series).setOpenMemberPath(value);
  }

  public void setPeriodOverride(Series series, int value)
  {
    // Only StrategyBasedIndicator and its subclasses receive the override; any other series
    // ignores the call.
    if (Caster.dynamicCast(series, StrategyBasedIndicator.class) != null)
      ((StrategyBasedIndicator)series).setPeriodOverride(value);
  }

  public void setShortPeriod(Series series, int value)
  {
    if (Caster.dynamicCast(series, IShortPeriodLongPeriod.class) != null)
      ((IShortPeriodLongPeriod)series).setShortPeriod(value);
  }

  // Only this indicator type is known to have the property, which is set by reflection.
  public void setSignalPeriod(Series series, int value)
  {
    // The match is on the simple name only, so a subclass with a different name is skipped; the
    // property is looked up by its string name on every call.
    if (StringHelper.areEqual(series.getClass().getSimpleName(), "MovingAverageConvergenceDivergenceIndicator"))
      ReflectionUtil.getProperty(series.getClass(), "SignalPeriod").setValue(series, value);
  }

  public void setSmoothingPeriod(Series series, int value)
  {
    // This uses the same name-match-then-reflection pattern as the signal period, here for the
    // smoothing period.
    if (StringHelper.areEqual(series.getClass().getSimpleName(), "FullStochasticOscillatorIndicator"))
      ReflectionUtil.getProperty(series.getClass(), "SmoothingPeriod").setValue(series, value);
  }

  public void setVolumeMemberPath(Series series, String value)
  {
    ((FinancialIndicator)series).setVolumeMemberPath(value);
  }

  public void setXAxis(Series series, CategoryAxisBase value)
  {
    ((FinancialIndicator)series).setXAxis(value);
  }

  public void setYAxis(Series series, NumericYAxis value)
  {
    ((FinancialIndicator)series).setYAxis(value);
  }

  public void handleCustomIndicatorEvent(Series series, final EventHandler__1<EventArgs> handler)
  {
    if (StringHelper.areEqual(series.getClass().getSimpleName(), "CustomIndicator"))
    {
      CustomIndicator indicator = (CustomIndicator)series;
      // Wraps the caller's generic handler in a FinancialEventHandler and combines it with the
      // indicator's current handler instead of replacing it.
      indicator.setIndicator(FunctionDelegate.combine(indicator.getIndicator(), new FinancialEventHandler()
      {
        @Override
        public void invoke(Object sender, FinancialEventArgs e)
        {
          // The FinancialEventArgs is forwarded where EventArgs is expected, which compiles only
          // because it is an EventArgs subtype.
          handler.invoke(sender, e);
        }
      }));
    }
  }

  public void setMultiplier(Series series, double value)
  {
    // Only a series whose simple class name is BollingerBandWidthIndicator gets the multiplier,
    // which is written through reflection.
    if (StringHelper.areEqual(series.getClass().getSimpleName(), "BollingerBandWidthIndicator"))
      ReflectionUtil.getProperty(series.getClass(), "Multiplier").setValue(series, value);
  }
}
