/*
 * Drives InMemoryDataLoader directly: prepare() with a one-column numeric schema hands back the
 * row the caller fills, and each appendRow takes that row's current values in as a new row. In
 * both tests the first constructor argument acts as the row limit, 10 allowing two rows and 1
 * refusing the second.
 */
package com.lorvotor.reportplus.datalayer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMemoryDataLoaderTest {
    /**
     * Returns the one reusable row the loader keeps; its value is set before each appendRow.
     */
    private static RPDataRow prepare(InMemoryDataLoader loader) {
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();
        schema.add(new TableSchemaColumn("Value", null, DashboardDataType.NUMBER));
        return (RPDataRow) loader.prepare(schema, null, null);
    }

    @Test
    public void appendedRowsGiveTheScalarAndTheColumnValues() {
        InMemoryDataLoader loader = new InMemoryDataLoader(10, 0);
        RPDataRow row = prepare(loader);
        row.setNumericValue(0, 3);
        loader.appendRow(null);
        row.setNumericValue(0, 5);
        loader.appendRow(null);

        // The scalar is the first row's value 3, not the last one, 5, and the column keeps both
        // appended values even though the same row object was reused.
        assertEquals(3.0, (Double) loader.getScalar(), 0);
        assertEquals(Arrays.asList(3.0, 5.0), loader.getAllValues(0));
    }

    @Test
    public void aRowPastTheLimitIsRefused() {
        InMemoryDataLoader loader = new InMemoryDataLoader(1, 0);
        RPDataRow row = prepare(loader);
        final ArrayList<ReportPlusError> errors = new ArrayList<ReportPlusError>();
        DataLayerErrorBlock error = new DataLayerErrorBlock() {
            public void invoke(ReportPlusError e) { errors.add(e); }
        };
        row.setNumericValue(0, 1);
        // With a limit of 1 this first append fits; its result is not checked.
        loader.appendRow(error);

        // The second append is refused, reported once through the error block, and leaves the
        // count at 1.
        assertFalse(loader.appendRow(error));
        assertEquals(1, errors.size());
        assertEquals(1, loader.getRowCount());
    }
}
