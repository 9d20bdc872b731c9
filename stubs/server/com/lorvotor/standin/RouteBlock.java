package com.lorvotor.standin;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): answers one request of a
 * route.
 */
public interface RouteBlock
{
	MockResponse invoke(Exchange exchange) throws Exception;
}
