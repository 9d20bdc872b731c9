package com.lorvotor.mobile.controls;

/**
 * Callback that a legend runs, for each registered target, when its settings change.
 */
interface NotifyLegendSettingsChanged
{
	void invoke(LegendSettings newSettings);
}
