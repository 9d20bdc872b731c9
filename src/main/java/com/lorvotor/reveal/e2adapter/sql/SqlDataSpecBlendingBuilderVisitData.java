/*
 * Holds one breadth-first queue entry for the blending walk: the table still to be visited, its
 * depth, and the join that links it to the spec it was reached from. The left spec and columns
 * stay null on the root entry. The right spec is preset only on the root, and is filled in for
 * other entries when their table is visited.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;

public class SqlDataSpecBlendingBuilderVisitData {
    /**
     * 0 for the starting table; the walk enqueues a table's relations only while this is below the
     * builder's maximum depth.
     */
    private int _depth;

    /**
     * The spec that receives the joined fields; null marks the root entry.
     */
    private TabularDataSpec _leftDataSpec;

    /**
     * The join column on the left table; paired with the right column in addAdditionalFields.
     */
    private String _leftColumn;

    /**
     * Null on queued entries until their table is fetched and a simple spec is built from its
     * columns.
     */
    private TabularDataSpec _rightDataSpec;

    private String _rightColumn;

    private String _rightTableName;

    /**
     * Sets the depth.
     */
    public int setDepth(int value) {
        this._depth = value;
        // Each setter returns the value just stored rather than void.
        return value;
    }

    /**
     * Gets the depth.
     */
    public int getDepth() {
        return this._depth;
    }

    /**
     * Sets the leftDataSpec.
     */
    public TabularDataSpec setLeftDataSpec(TabularDataSpec value) {
        this._leftDataSpec = value;
        return value;
    }

    /**
     * Gets the leftDataSpec.
     */
    public TabularDataSpec getLeftDataSpec() {
        return this._leftDataSpec;
    }

    /**
     * Sets the leftColumn.
     */
    public String setLeftColumn(String value) {
        this._leftColumn = value;
        return value;
    }

    /**
     * Gets the leftColumn.
     */
    public String getLeftColumn() {
        return this._leftColumn;
    }
    
    /**
     * Sets the rightDataSpec.
     */
    public TabularDataSpec setRightDataSpec(TabularDataSpec value) {
        this._rightDataSpec = value;
        return value;
    }

    /**
     * Gets the rightDataSpec.
     */
    public TabularDataSpec getRightDataSpec() {
        return this._rightDataSpec;
    }
    
    /**
     * Sets the rightColumn.
     */
    public String setRightColumn(String value) {
        this._rightColumn = value;
        return value;
    }

    /**
     * Gets the rightColumn.
     */
    public String getRightColumn() {
        return this._rightColumn;
    }
    /**
     * Sets the rightTableName.
     */
    public String setRightTableName(String value) {
        this._rightTableName = value;
        return value;
    }

    /**
     * Gets the rightTableName.
     */
    public String getRightTableName() {
        return this._rightTableName;
    }
}
