/*
 * Marks dashboard model objects that serialize to JSON and produce copies through clone.
 */
package com.lorvotor.reportplus.dashboardmodel;

public interface IDashboardModelObject extends IJSONSerializable
{
    Object clone() ;
}
