/*
 * Groups what a tabular request depends on into three public lists: plain fields, calculated
 * fields and measure column specs. The constructor stores the given lists as they are, so changes
 * the caller makes to them later show through here.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;

import java.util.ArrayList;

public class TabularDependencies
{
    public ArrayList<Field> simpleFields;

    public ArrayList<Field> calculatedFields;

    public ArrayList<MeasureColumnSpec> measures;

    public TabularDependencies(ArrayList<Field> simpleFields,
                               ArrayList<Field> calculatedFields,
                               ArrayList<MeasureColumnSpec> measures)              
    {
        this.simpleFields = simpleFields;
        this.calculatedFields = calculatedFields;
        this.measures = measures;
    }
}
