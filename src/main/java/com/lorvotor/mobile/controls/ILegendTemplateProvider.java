/*
 * Data templates for a legend item and for its badge.
 */
package com.lorvotor.mobile.controls;

interface ILegendTemplateProvider
{
	DataTemplate getLegendItemBadgeTemplate();

	DataTemplate getLegendItemTemplate();
}
