/*
 * Supplies date and time format strings, and the words for today and yesterday, by looking them up
 * in the localization table. Each format can therefore differ per language without code changes.
 */
package com.lorvotor.controls;

class EMDateTimeFormatProvider extends CPDateTimeFormatProvider
{

	@Override
	public String getSimpleDateFormatString()
	{
		// Format patterns use literal localization keys, while the today and yesterday labels use
		// keys from EMLocalizationKeys.
		return NativeEMLocalizeUtil.localize("DTFormatSimple");
	}

	@Override
	public String getShortMonthAndDateFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatMonthAndDate");
	}

	@Override
	public String getTimeOnlyFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatTimeOnly");
	}

	@Override
	public String getShortDateFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatShortDate");
	}

	@Override
	public String getShortDateAndTimeFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatShortDateAndTime");
	}

	@Override
	public String getMonthAndYearFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatMonthAndYear");
	}

	@Override
	public String getMonthNameFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatMonthName");
	}

	@Override
	public String getShortMonthNameFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatShortMonthName");
	}

	@Override
	public String getDayAndDateFormatString()
	{
		return NativeEMLocalizeUtil.localize("DTFormatDayAndDate");
	}
	
	@Override
	public String getTodayString()
	{
		// Used by the base provider's relative-date text rather than as a format pattern.
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.today);
	}
	
	@Override
	public String getYesterdayString()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesterday);
	}
	
}
