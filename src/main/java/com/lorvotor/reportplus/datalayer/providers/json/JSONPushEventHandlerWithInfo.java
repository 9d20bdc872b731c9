/*
 * JSON push handler that also exposes two collected-info maps and the last container.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.JsonPushEventHandler;

import java.util.HashMap;

public interface JSONPushEventHandlerWithInfo extends JsonPushEventHandler {
    HashMap getCollectedInfo();
    HashMap getCollectedInfo2();
    Object getLastContainer();
}
