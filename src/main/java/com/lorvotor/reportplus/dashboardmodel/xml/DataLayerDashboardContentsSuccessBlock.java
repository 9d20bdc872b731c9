/*
 * Callback that receives the parsed dashboard contents after loading succeeds.
 */
package com.lorvotor.reportplus.dashboardmodel.xml;

public interface DataLayerDashboardContentsSuccessBlock {

    public void invoke(DashboardFileContents contents);
}
