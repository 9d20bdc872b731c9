/*
 * Base for POST requests with JSON responses whose body is the protected json object. A subclass
 * must create and fill that object before resolvePostContent runs. addGlobalFilters writes a date
 * filter under "globalDateFilter" and the selected items of tabular and XMLA filters under
 * "globalFilters", keyed by filter id. addGlobalFilterList saves the whole filter list through
 * JsonUtility, and addDataSources does the same for data sources.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;

public class ReportPlusFilterDataRequestBase extends ReportPlusRequestBase {
    /**
     * Nothing in this class assigns this field. resolvePostContent and every helper dereference
     * it, so a subclass must set it first.
     */
    protected CPJSONObject json;


    public ReportPlusFilterDataRequestBase(
            String action,
            RequestSuccessBlock success,
            RequestErrorBlock error)
    {
        super(action, success, error);
    }

    public ReportPlusFilterDataRequestBase(String contextId, String action, RequestSuccessBlock success, RequestErrorBlock error)
    {
        this(action, success, error);
        // The context id is set after the chained constructor has run the base setup.
        _contextId = contextId;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }

    @Override
    public String resolvePostContent() {
        return this.json.convertToString();
    }

    @Override
    public void error(CloudError error) {
        super.error(error);
    }

    protected void addGlobalFilters(DashboardDocument document, ArrayList gFilters)
    {
        CPJSONObject filterObj = new CPJSONObject();

        // use the passed in filters or the document's filters
        ArrayList gfilters;
        // Only null falls back to the document's filters; an empty list that is passed in adds no
        // filters.
        if (gFilters==null) {
            gfilters = document.getGlobalFilters();
        }
        else{
            gfilters = gFilters;
        }
        for (int i = 0; i < gfilters.size(); i++) {
            Object filter = gfilters.get(i);
            // This check is separate from the else-if chain below. With several date filters, the
            // last one in the list overwrites "globalDateFilter".
            if (filter instanceof DateGlobalFilter) {
                json.setValueForKey("globalDateFilter", ((DateGlobalFilter)filter).toJson());
            }
            if (filter instanceof TabularGlobalFilter) {

                TabularGlobalFilter gf = (TabularGlobalFilter)filter;
                ArrayList si = new ArrayList();

                for (int j = 0; j < gf.getSelectedItems().size(); j++) {
                    GlobalFilterSelectedItem gsi = gf.getSelectedItems().get(j);
                    si.add(gsi.toJson());
                }

                // Each filter's selected items become a list of their JSON forms under the filter
                // id; a duplicate id overwrites the earlier entry.
                filterObj.setValueForKey(gf.getId(), si);
            }
            else if (filter instanceof XmlaGlobalFilter) {

                XmlaGlobalFilter gf = (XmlaGlobalFilter)filter;
                ArrayList si = new ArrayList();

                for (int j = 0; j < gf.getSelectedItems().size(); j++) {
                    GlobalFilterSelectedItem gsi = gf.getSelectedItems().get(j);
                    si.add(gsi.toJson());
                }

                filterObj.setValueForKey(gf.getId(), si);
            }
        }
        // "globalFilters" is written only when at least one tabular or XMLA filter was seen, so
        // date filters alone leave it absent.
        if (filterObj.getKeys().size() > 0) {
            json.setJSONForKey("globalFilters", filterObj);
        }
    }

    protected void addGlobalFilterList(DashboardDocument document, ArrayList gFilters)
    {
        // A null gFilters falls back to the document's filters, the same rule addGlobalFilters
        // uses.
        ArrayList gfilters = gFilters==null?document.getGlobalFilters():gFilters;
        JsonUtility.saveContainer(json.getJSONObject(), "globalFilters", gfilters);
    }


    protected void addDataSources(ArrayList dataSources)
    {
        JsonUtility.saveContainer(json.getJSONObject(), "dataSources", dataSources);
    }
}
