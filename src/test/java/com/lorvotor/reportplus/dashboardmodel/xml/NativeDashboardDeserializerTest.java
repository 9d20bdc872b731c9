/*
 * Loads one sales dashboard through four NativeDashboardDeserializer entry points: an .rdash file
 * by path with callbacks, an .rdash stream read synchronously, namespaced XML and legacy XML.
 * Every result goes through assertSalesDashboard, so all four must yield the same model. Only the
 * file-path call is also checked for its thumbnail.
 */
package com.lorvotor.reportplus.dashboardmodel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeDashboardDeserializerTest {

    /**
     * Error block for the synchronous XML reads: any error it receives is thrown as an
     * AssertionError carrying that error's message.
     */
    private static final DataLayerErrorBlock FAIL = new DataLayerErrorBlock() {
        @Override
        public void invoke(ReportPlusError error) {
            throw new AssertionError(error.getErrorMessage());
        }
    };

    @Test
    public void loadsRdashFileAsyncWithThumbnail() throws Exception {
        // The name has no leading slash, so Class.getResource looks it up in this test class's
        // package. new File(URI) needs a file: URI, so the resource must sit on disk and not
        // inside a jar.
        String path = new File(getClass().getResource("sales.rdash").toURI()).getPath();
        final DashboardFileContents[] contents = new DashboardFileContents[1];
        final ReportPlusError[] error = new ReportPlusError[1];
        // Released by whichever callback fires; the 10 second await below fails the test if
        // neither does.
        final CountDownLatch done = new CountDownLatch(1);
        NativeDashboardDeserializer.deserializeDashboardFile(path, new DataLayerDashboardContentsSuccessBlock() {
            @Override
            public void invoke(DashboardFileContents result) {
                contents[0] = result;
                done.countDown();
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError result) {
                error[0] = result;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(error[0]);
        assertSalesDashboard(contents[0].getDashboard());
        // The thumbnail must mirror the widget: one item with the bullet graph gauge type and
        // column span 3, the same values assertSalesDashboard checks on the model.
        assertEquals("Mountain", contents[0].getThumbnail().getThemeName());
        assertEquals(1, contents[0].getThumbnail().getItems().size());
        assertEquals(DashboardGaugeViewType.BULLET_GRAPH, contents[0].getThumbnail().getItems().get(0).getGaugeType());
        assertEquals(3, contents[0].getThumbnail().getItems().get(0).getColumnSpan());
    }

    @Test
    public void loadsRdashStreamSyncWithoutThumbnail() throws Exception {
        // try-with-resources closes the stream whether or not the read throws.
        try (InputStream stream = getClass().getResourceAsStream("sales-no-thumbnail.rdash")) {
            assertSalesDashboard(NativeDashboardDeserializer.deserializeDashboardSync(stream));
        }
    }

    @Test
    public void readsNamespacedXml() throws Exception {
        try (InputStream stream = getClass().getResourceAsStream("sales.xml")) {
            assertSalesDashboard(NativeDashboardDeserializer.deserializeDashboardXml(stream, FAIL));
        }
    }

    @Test
    public void readsLegacyXmlThroughMigration() throws Exception {
        try (InputStream stream = getClass().getResourceAsStream("sales-legacy.xml")) {
            assertSalesDashboard(NativeDashboardDeserializer.deserializeDashboardXml(stream, FAIL));
        }
    }

    /**
     * All entry points share these expectations, so a format that reads any field differently
     * fails here; the cast throws if the widget's settings are not gauge settings.
     */
    private static void assertSalesDashboard(DashboardModel dashboard) {
        assertNotNull(dashboard);
        assertEquals("Sales", dashboard.getTitle());
        assertEquals(7, dashboard.getFormatVersion());
        assertEquals(1, dashboard.getWidgets().size());
        Widget widget = dashboard.getWidgets().get(0);
        assertEquals("w1", widget.getId());
        assertEquals("Revenue", widget.getTitle());
        assertEquals(2, widget.getRowSpan());
        assertEquals(3, widget.getColumnSpan());
        assertEquals(DashboardGaugeViewType.BULLET_GRAPH, ((GaugeVisualizationSettings)widget.getVisualizationSettings()).getViewType());
    }
}
