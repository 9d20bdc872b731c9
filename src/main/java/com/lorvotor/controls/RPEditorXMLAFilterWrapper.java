/*
 * Presents one XML/A dimension element as an editor filter, named by the element's caption and
 * always reporting the local filter type.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

public class RPEditorXMLAFilterWrapper extends RPEditorFilterWrapper
{
    XmlaDimensionElement _filter;

    public RPEditorXMLAFilterWrapper(XmlaDimensionElement filter)
    {
        super();

        _filter = filter;
    }

    public String getName()
    {
        return _filter.getCaption();
    }

    public String getFilterType()
    {
        return RPEditorFilterWrapper.filterTypeLocal;
    }
}
