/*
 * Empty class with no members, state or behavior.
 */
package com.lorvotor.reportplus.datalayer;

public class SdkMarker
{
}
