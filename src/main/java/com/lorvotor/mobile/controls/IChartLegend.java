/*
 * Legend contract: kind flags, series and chart owners, and adding, finding, clearing and removing
 * children by series.
 */
package com.lorvotor.mobile.controls;

interface IChartLegend {

    boolean getIsScale();

    boolean getIsItemwise();

    boolean getIsFinancial();

    ILegendOwner getSeriesOwner();

    ILegendOwner setSeriesOwner(ILegendOwner value);

    ILegendOwner getChartOwner();

    ILegendOwner setChartOwner(ILegendOwner value);

    boolean containsChild(Object child);

    void clearLegendItemsForSeries(ILegendSeries series);

    /**
     * Children are added in order with the series they belong to.
     */
    void addChildInOrder(Object child, ILegendSeries series);

    void removeChild(Object child);
}
