/*
 * Plain holder for one map series: name, series type, index, highlight flag, and a data list that
 * starts empty.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SeriesContext
{
    public boolean isHighlight;
    public int seriesIndex;
    public String name;
    public MapSeriesType type;
    public ArrayList dataSource;

    public SeriesContext(String name, MapSeriesType type)
    {
        this.name = name;
        this.type = type;
        dataSource = new ArrayList();
    }
}
