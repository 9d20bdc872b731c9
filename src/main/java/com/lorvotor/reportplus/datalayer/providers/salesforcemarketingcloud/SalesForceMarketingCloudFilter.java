/*
 * Base for filters that write themselves as XML. Subclasses write the body, and the default root
 * element is named Filter.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.SalesForceMarketingCloudXmlBuilder;

abstract class SalesForceMarketingCloudFilter {

    public void buildXml(SalesForceMarketingCloudXmlBuilder builder) {
        this.buildXml(builder, "Filter");
    }

    public abstract void buildXml(SalesForceMarketingCloudXmlBuilder builder, String rootName);
}
