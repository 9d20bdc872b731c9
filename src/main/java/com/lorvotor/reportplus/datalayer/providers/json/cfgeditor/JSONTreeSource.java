/*
 * Declares a source that hands its content to a JsonPushEventHandler through feed.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.JsonPushEventHandler;

public interface JSONTreeSource
{
	void feed(JsonPushEventHandler handler);
}
