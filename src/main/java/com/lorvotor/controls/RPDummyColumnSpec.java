/*
 * A fixed column spec that carries only a name, label, location and data type, and answers every
 * other BaseColumnSpec query with a constant default: automatic aggregation, no sorting, no
 * filter, formatting or expression, and neither calculated nor hidden. Identifier and name both
 * return the name, and the caption is the label. Each setter overridden here other than setLabel
 * returns its argument without storing it, so these defaults stay as they are after construction.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

import java.util.HashMap;

public class RPDummyColumnSpec extends BaseColumnSpec
{
    String _name;
    String _label;
    DashboardDataType _type;
    
    public RPDummyColumnSpec(String name,String label,String location, DashboardDataType type)
    {
        // Location goes through the inherited setLocation, while name, label and type live in this
        // class's fields.
        _name=name;
        _label=label;
        _type=type;
        this.setLocation(location);
    }
    
    public String getIdentifier()
    {
        return _name;
    }
    public String getName()
    {
        return _name;
    }
    public String getDisplayCaption()
    {
        return getLabel();
    }
    /**
     * Unlike the other setters, this one stores the value and also returns it, so getLabel and
     * getDisplayCaption see the new label.
     */
    public String setLabel(String v)
    {
        _label=v;
        return v;
    }
    public String getLabel()
    {
        return _label;
    }
    public DashboardDataType getType()
    {
        return _type;
    }

    @Override
    public DashboardAggregationType getAggregation() {
        return DashboardAggregationType.AUTO;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getExpression() {
        return null;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public boolean getIsCalculated() {
        return false;
    }

    @Override
    public String getUserCaption() {
        return null;
    }
    
    /**
     * TIME columns group by hour; every other type groups by year.
     */
    public DashboardDateAggregationType getDateAggregation(){
        if(getType()==DashboardDataType.TIME){
            return DashboardDateAggregationType.HOUR;
        }
        else
            return DashboardDateAggregationType.YEAR;
    }

    /**
     * The fiscal year start month is always 0 here, and setDateFiscalYearStartMonth does not
     * change it.
     */
    public int getDateFiscalYearStartMonth(){
        return 0;
    }

    @Override
    public DashboardSortingType getSorting() {
        return DashboardSortingType.NONE;
    }

    @Override
    public String getSortByField() {
        return null;
    }

    @Override
    public boolean getSortByCaption() {
        return false;
    }

    @Override
    public boolean getIsHidden() {
        return false;
    }

    @Override
    public FormattingSpec getFormatting() {
        return null;
    }
    
    /**
     * getType and getDisplayType both read the same constructor type, and setType leaves it
     * unchanged.
     */
    @Override
    public DashboardDataType getDisplayType() {
      return _type;
    }

    @Override
    public ConditionalFormattingSpec getConditionalFormatting() {
        return null;
    }

    /**
     * From here down the setters echo their argument and keep no state, so a caller reading the
     * getters afterward still sees the defaults.
     */
    @Override
    public DashboardAggregationType setAggregation(DashboardAggregationType aggregation) {
        return aggregation;
    }

    @Override
    public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec conditionalFormatting) {
        return conditionalFormatting;
    }

    @Override
    public DashboardDateAggregationType setDateAggregation(DashboardDateAggregationType dateAggregation) {
        return dateAggregation;
    }

    @Override
    public int setDateFiscalYearStartMonth(int number){
        return number;
    }

    @Override
    public String setExpression(String expression) {
        return expression;
    }

    @Override
    public Filter setFilter(Filter filter) {
        return filter;
    }

    @Override
    public FormattingSpec setFormatting(FormattingSpec formatting) {
        return formatting;
    }

    @Override
    public boolean setIsCalculated(boolean isCalculated) {
        return isCalculated;
    }

    @Override
    public boolean setIsHidden(boolean isHidden) {
        return isHidden;
    }

    @Override
    public boolean setSortByCaption(boolean sortByCaption) {
        return sortByCaption;
    }

    @Override
    public String setSortByField(String sortByField) {
        return sortByField;
    }

    @Override
    public DashboardSortingType setSorting(DashboardSortingType sorting) {
        return sorting;
    }

    @Override
    public DashboardDataType setType(DashboardDataType type) {
        return type;
    }

    @Override
    public String setUserCaption(String userCaption) {
        return userCaption;
    }

    /**
     * No JSON map is produced for this spec; callers get null.
     */
    @Override
    public HashMap toJson() {
        return null;
    }
}
