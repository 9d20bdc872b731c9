package com.lorvotor.standin;

import com.google.gson.JsonArray;

/**
 * Part of the stand-in for the app's own server (see StandInServer): does what the hub is asked by
 * an invocation that an area handles (Hub.on), for the user of the connection.
 */
public interface HubBlock
{
	void invoke(String user, JsonArray arguments);
}
