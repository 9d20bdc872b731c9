/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package com.lorvotor.reportplus.dashboardmodel;

public interface IJSONDeserializable {}
