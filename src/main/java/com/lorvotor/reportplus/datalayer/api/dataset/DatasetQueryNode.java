/*
 * Abstract base with no members, shared by all dataset query nodes.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public abstract class DatasetQueryNode  {
    protected DatasetQueryNode() {
    } 
}
