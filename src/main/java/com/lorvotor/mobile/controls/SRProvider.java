/*
 * Provides named getters for a fixed set of keys. Each getter passes one constant key to getString
 * on a single SR instance and returns that result unchanged. The instance is created once in the
 * constructor and kept in a private field, so every getter and the generic getString(id) go
 * through the same object. Nothing is cached here: each call asks the SR instance again. Callers
 * need not call anything first, because the constructor sets the SR instance before any getter can
 * run.
 */
package com.lorvotor.mobile.controls;

class SRProvider extends DependencyObject
{
	/**
	 * Set only by the constructor through setSR, so after construction it is never null and is
	 * shared by every getter.
	 */
	private SR _sR;
	
	/**
	 * Stores the value and returns it so the assignment can be used as an expression; the
	 * constructor ignores the return value.
	 */
	private SR setSR(SR value)
	{
		_sR = value;
		return value;
	}
	/**
	 * Every getter reaches the SR instance through this accessor rather than the field, so the
	 * lookup path can be changed in one place.
	 */
	private SR getSR()
	{
		return _sR;
	}
	
	/**
	 * Builds the single SR instance that all getters use for the life of this provider.
	 */
	public SRProvider()
	{
		super.toString();
		// Must run before any getter is called, since each getter dereferences the stored instance
		// directly.
		setSR(new SR());
	}
	
	/**
	 * The getters below map one method to one literal key, and in all but one of them the key is
	 * the method name without the "get" prefix. Changing a key string here changes what this
	 * getter returns even if the method name stays the same.
	 */
	public String getOPD_DefaultInteraction()
	{
		return getSR().getString("OPD_DefaultInteraction");
	}
	
	public String getOPD_ScaleToFit()
	{
		return getSR().getString("OPD_ScaleToFit");
	}
	
	public String getOPD_ZoomTo100()
	{
		return getSR().getString("OPD_ZoomTo100");
	}
	
	public String getOPD_ScaleToFit_SeriesViewer()
	{
		return getSR().getString("OPD_ScaleToFit_SeriesViewer");
	}
	
	/**
	 * Returns whatever the SR instance gives for this key; this method does no formatting or
	 * fallback of its own.
	 */
	public String getPieChart_Others()
	{
		return getSR().getString("PieChart_Others");
	}
	
	/**
	 * The FinancialSeries getters (Open, Close, Low, High, Volume) are five separate lookups with
	 * distinct keys and share no state beyond the SR instance.
	 */
	public String getFinancialSeries_Open()
	{
		return getSR().getString("FinancialSeries_Open");
	}
	
	public String getFinancialSeries_Close()
	{
		return getSR().getString("FinancialSeries_Close");
	}
	
	public String getFinancialSeries_Low()
	{
		return getSR().getString("FinancialSeries_Low");
	}
	
	public String getFinancialSeries_High()
	{
		return getSR().getString("FinancialSeries_High");
	}
	
	public String getFinancialSeries_Volume()
	{
		return getSR().getString("FinancialSeries_Volume");
	}
	
	public String getBubbleSeries_Radius()
	{
		return getSR().getString("BubbleSeries_Radius");
	}
	
	/**
	 * The same key-forwarding pattern is used for message texts; any placeholders in the returned
	 * string are left for the caller to fill in.
	 */
	public String getDataProviderNotInitialized()
	{
		return getSR().getString("DataProviderNotInitialized");
	}
	
	public String getObject_Sealed()
	{
		return getSR().getString("Object_Sealed");
	}
	
	public String getRangeModificationsNotSupported()
	{
		return getSR().getString("RangeModificationsNotSupported");
	}
	
	public String getDefault_Series_Title()
	{
		return getSR().getString("Default_Series_Title");
	}
	
	/**
	 * The DataChart "NotLoaded" getters each use their own key, so adding a new one means adding
	 * both a getter and a matching key.
	 */
	public String getDataChart_InteractivityNotLoaded()
	{
		return getSR().getString("DataChart_InteractivityNotLoaded");
	}
	
	public String getDataChart_TrendLinesNotLoaded()
	{
		return getSR().getString("DataChart_TrendLinesNotLoaded");
	}
	
	public String getDataChart_NumberAbbreviatorNotLoaded()
	{
		return getSR().getString("DataChart_NumberAbbreviatorNotLoaded");
	}
	
	public String getDataChart_VisualDataNotLoaded()
	{
		return getSR().getString("DataChart_VisualDataNotLoaded");
	}
	
	/**
	 * Unlike the other getters, the key here is upper-case ("TRIAL_VERSION") and does not repeat
	 * the method name, so a rename or key search based on the method name will not find it.
	 */
	public String getTrial_Version()
	{
		return getSR().getString("TRIAL_VERSION");
	}
	
	public String getScatterSeries_Value()
	{
		return getSR().getString("ScatterSeries_Value");
	}
	
	/**
	 * General lookup that passes any id straight through. For example,
	 * getString("PieChart_Others") gives the same result as getPieChart_Others(), because both
	 * make the same call on the same instance.
	 */
	public String getString(String id)
	{
		return getSR().getString(id);
	}
	
	/**
	 * The RangeSelector getters cover the period choices (one month through all) and the From/To
	 * labels; each getter still looks up only its own literal key.
	 */
	public String getFinancialChart_RangeSelector_OneMonth()
	{
		return getSR().getString("FinancialChart_RangeSelector_OneMonth");
	}
	
	public String getFinancialChart_RangeSelector_ThreeMonths()
	{
		return getSR().getString("FinancialChart_RangeSelector_ThreeMonths");
	}
	
	public String getFinancialChart_RangeSelector_SixMonths()
	{
		return getSR().getString("FinancialChart_RangeSelector_SixMonths");
	}
	
	public String getFinancialChart_RangeSelector_YearToDate()
	{
		return getSR().getString("FinancialChart_RangeSelector_YearToDate");
	}
	
	public String getFinancialChart_RangeSelector_OneYear()
	{
		return getSR().getString("FinancialChart_RangeSelector_OneYear");
	}
	
	public String getFinancialChart_RangeSelector_All()
	{
		return getSR().getString("FinancialChart_RangeSelector_All");
	}
	
	public String getFinancialChart_RangeSelector_From()
	{
		return getSR().getString("FinancialChart_RangeSelector_From");
	}
	
	public String getFinancialChart_RangeSelector_To()
	{
		return getSR().getString("FinancialChart_RangeSelector_To");
	}
	
	/**
	 * The IndicatorMenu getters supply the header and the four category headers (overlays,
	 * trendlines, volume, indicators).
	 */
	public String getFinancialChart_IndicatorMenu_Header()
	{
		return getSR().getString("FinancialChart_IndicatorMenu_Header");
	}
	
	public String getFinancialChart_IndicatorMenu_OverlaysCategoryHeader()
	{
		return getSR().getString("FinancialChart_IndicatorMenu_OverlaysCategoryHeader");
	}
	
	public String getFinancialChart_IndicatorMenu_TrendlinesCategoryHeader()
	{
		return getSR().getString("FinancialChart_IndicatorMenu_TrendlinesCategoryHeader");
	}
	
	public String getFinancialChart_IndicatorMenu_VolumeCategoryHeader()
	{
		return getSR().getString("FinancialChart_IndicatorMenu_VolumeCategoryHeader");
	}
	
	public String getFinancialChart_IndicatorMenu_IndicatorsCategoryHeader()
	{
		return getSR().getString("FinancialChart_IndicatorMenu_IndicatorsCategoryHeader");
	}
	
	/**
	 * From here on the key prefix is "FinancialChart_IndicatorsMenu_" (plural "Indicators"), which
	 * differs from the "IndicatorMenu" prefix used for the headers above. Keys must be copied
	 * exactly.
	 */
	public String getFinancialChart_IndicatorsMenu_Overlay_BollingerBands()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Overlay_BollingerBands");
	}
	
	public String getFinancialChart_IndicatorsMenu_Overlay_PriceChannel()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Overlay_PriceChannel");
	}
	
	/**
	 * Each indicator name is a separate lookup keyed "..._Indicator_<Name>"; the order of these
	 * methods has no effect on behaviour.
	 */
	public String getFinancialChart_IndicatorsMenu_Indicator_AbsoluteVolumeOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_AbsoluteVolumeOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_AccumulationDistribution()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_AccumulationDistribution");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_AverageDirectionalIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_AverageDirectionalIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_AverageTrueRange()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_AverageTrueRange");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_BollingerBandWidth()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_BollingerBandWidth");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_ChaikinOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_ChaikinOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_ChaikinVolatility()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_ChaikinVolatility");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_CommodityChannelIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_CommodityChannelIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_DetrendedPriceOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_DetrendedPriceOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_EaseOfMovement()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_EaseOfMovement");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_FastStochasticOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_FastStochasticOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_ForceIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_ForceIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_FullStochasticOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_FullStochasticOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_MarketFacilitationIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_MarketFacilitationIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_MassIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_MassIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_MedianPrice()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_MedianPrice");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_MoneyFlowIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_MoneyFlowIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_MovingAverageConvergenceDivergence()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_MovingAverageConvergenceDivergence");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_NegativeVolumeIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_NegativeVolumeIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_OnBalanceVolume()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_OnBalanceVolume");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_PercentagePriceOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_PercentagePriceOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_PercentageVolumeOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_PercentageVolumeOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_PositiveVolumeIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_PositiveVolumeIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_PriceVolumeTrend()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_PriceVolumeTrend");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_RateOfChangeAndMomentum()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_RateOfChangeAndMomentum");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_RelativeStrengthIndex()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_RelativeStrengthIndex");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_SlowStochasticOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_SlowStochasticOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_StandardDeviation()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_StandardDeviation");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_StochRSI()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_StochRSI");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_TRIX()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_TRIX");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_TypicalPrice()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_TypicalPrice");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_UltimateOscillator()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_UltimateOscillator");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_WeightedClose()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_WeightedClose");
	}
	
	public String getFinancialChart_IndicatorsMenu_Indicator_WilliamsPercentR()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Indicator_WilliamsPercentR");
	}
	
	/**
	 * The trend line getters use the "..._TrendLine_<Name>" key form and work like the indicator
	 * getters.
	 */
	public String getFinancialChart_IndicatorsMenu_TrendLine_CubicFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_CubicFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_CumulativeAverage()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_CumulativeAverage");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_ExponentialAverage()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_ExponentialAverage");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_ExponentialFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_ExponentialFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_LinearFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_LinearFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_LogarithmicFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_LogarithmicFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_ModifiedAverage()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_ModifiedAverage");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_PowerLawFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_PowerLawFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_QuadraticFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_QuadraticFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_QuarticFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_QuarticFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_QuinticFit()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_QuinticFit");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_SimpleAverage()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_SimpleAverage");
	}
	
	public String getFinancialChart_IndicatorsMenu_TrendLine_WeightedAverage()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_TrendLine_WeightedAverage");
	}
	
	/**
	 * The volume display getters (Area, Column, Line) end the list of keyed lookups.
	 */
	public String getFinancialChart_IndicatorsMenu_Volume_Area()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Volume_Area");
	}
	
	public String getFinancialChart_IndicatorsMenu_Volume_Column()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Volume_Column");
	}
	
	public String getFinancialChart_IndicatorsMenu_Volume_Line()
	{
		return getSR().getString("FinancialChart_IndicatorsMenu_Volume_Line");
	}
	
	public void setBundleId(String value)
	{
	}
}
