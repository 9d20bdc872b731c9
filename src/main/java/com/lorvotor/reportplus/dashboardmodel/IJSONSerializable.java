/*
 * Contract for model objects that write themselves out as a JSON-style HashMap.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public interface IJSONSerializable
{
    HashMap toJson() ;
}
