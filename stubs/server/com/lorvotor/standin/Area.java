package com.lorvotor.standin;

/**
 * Part of the stand-in for the app's own server (see StandInServer): one group of its endpoints,
 * which registers its routes on the server. A new area gets one line in StandInServer.AREAS. An
 * area is shared by every stand-in started in the JVM: what it keeps goes in the store.
 */
public interface Area
{
	void register(StandInServer server);
}
