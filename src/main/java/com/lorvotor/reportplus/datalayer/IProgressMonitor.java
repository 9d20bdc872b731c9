/*
 * Marker interface with no methods, so any class can implement it.
 */
package com.lorvotor.reportplus.datalayer;

public interface IProgressMonitor
{
}
