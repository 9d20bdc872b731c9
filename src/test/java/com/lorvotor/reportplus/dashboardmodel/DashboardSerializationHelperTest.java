/*
 * Round-trips a one-widget dashboard. NativeDashboardSerializer serializes it and hands back the
 * result through a success callback or an error callback.
 * DashboardSerializationHelper.deserializeDashboard then reads those bytes back, and the two
 * models are compared through toJson. A latch that either callback releases lets the test wait for
 * the result whatever thread the callback runs on.
 */
package com.lorvotor.reportplus.dashboardmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardSerializationHelperTest {

    @Test
    public void savedRdashReadsBackEqual() throws Exception {
        DashboardModel dashboard = new DashboardModel();
        dashboard.setTitle("Sales");
        dashboard.setFormatVersion(7);
        Widget widget = new Widget();
        widget.setId("w1");
        widget.setTitle("Revenue");
        widget.setColumnSpan(3);
        GaugeVisualizationSettings gauge = new GaugeVisualizationSettings();
        gauge.setViewType(DashboardGaugeViewType.BULLET_GRAPH);
        widget.setVisualizationSettings(gauge);
        dashboard.getWidgets().add(widget);

        // One-element arrays let the anonymous callbacks store their results, because they can
        // only capture effectively final locals.
        final Object[] bytes = new Object[1];
        final ReportPlusError[] error = new ReportPlusError[1];
        final CountDownLatch done = new CountDownLatch(1);
        NativeDashboardSerializer.serializeCompressedJsonDashboardBytes(dashboard, new DataLayerObjectSuccessBlock() {
            @Override
            public void invoke(Object value) {
                bytes[0] = value;
                done.countDown();
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError value) {
                error[0] = value;
                done.countDown();
            }
        });
        // Fails if neither callback fires within 10 seconds; a successful value must be a byte[],
        // or the cast below throws.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(error[0]);

        DashboardModel readBack = DashboardSerializationHelper.deserializeDashboard(new ByteArrayInputStream((byte[])bytes[0]));
        assertEquals(dashboard.toJson(), readBack.toJson());
        // Checks that the gauge settings keep their concrete class and view type; the cast throws
        // if the settings come back as another class.
        assertEquals(DashboardGaugeViewType.BULLET_GRAPH, ((GaugeVisualizationSettings)readBack.getWidgets().get(0).getVisualizationSettings()).getViewType());
    }
}
