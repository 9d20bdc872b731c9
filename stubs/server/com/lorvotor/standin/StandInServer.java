package com.lorvotor.standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's own cloud server (the service, authentication, notifications and
 * maintenance hosts of LorvotorRequestsConfiguration), which cannot be had here. One HTTPS port of
 * this machine serves it all: the REST API under /api, /appversion, / and the SignalR hub. The
 * certificate is the JVM's own key store (javax.net.ssl.keyStore); clients trust it through
 * javax.net.ssl.trustStore. Documents live in a folder (DocumentStore); the endpoints are grouped
 * in areas, each registered by one line in AREAS.
 */
public class StandInServer
{
	/** The areas whose endpoints the stand-in serves: one line an area. */
	static Area[] AREAS = {
		new AccountArea(),
		new DocumentArea(),
		new Sharing(),
		new NotificationArea(),
		new DashboardArea(),
		new WorkspaceArea(),
		new SettingsArea(),
		new ChatArea(),
		new AnalyticsArea(),
		new ContentArea(),
		new BoxArea(),
	};

	private final MockWebServer _server = new MockWebServer();
	private final DocumentStore _store;
	private final Hub _hub = new Hub();
	private final List<Route> _routes = new ArrayList<Route>();
	private final String _appVersion;

	/**
	 * A stand-in over the documents of folder. appVersion is the release it knows as current for
	 * the app (what /appversion answers until a test stores another AppVersion document).
	 */
	public StandInServer(File folder, String appVersion)
	{
		_store = new DocumentStore(folder);
		_appVersion = appVersion;
		for (Area area : AREAS)
		{
			area.register(this);
		}
		_hub.register(this);
		_server.setDispatcher(new Dispatcher()
		{
			@Override
			public MockResponse dispatch(RecordedRequest request)
			{
				return StandInServer.this.dispatch(request);
			}
		});
	}

	/** Starts a stand-in over folder on port (0: any free port) and returns it. */
	public static StandInServer start(File folder, int port, String appVersion) throws Exception
	{
		StandInServer server = new StandInServer(folder, appVersion);
		server._server.useHttps(SSLContext.getDefault().getSocketFactory(), false);
		if (port == 0)
		{
			// A port named up front is bound for reuse, so a stand-in can start again on it.
			try (ServerSocket free = new ServerSocket(0))
			{
				port = free.getLocalPort();
			}
		}
		server._server.start(InetAddress.getByName("localhost"), port);
		return server;
	}

	public void stop() throws Exception
	{
		_hub.closeAll();
		_server.shutdown();
	}

	/** The URL that the app's setting lorvotor.serverUrl takes. */
	public String getUrl()
	{
		return "https://localhost:" + _server.getPort();
	}

	public int getPort()
	{
		return _server.getPort();
	}

	public DocumentStore getStore()
	{
		return _store;
	}

	public Hub getHub()
	{
		return _hub;
	}

	public String getAppVersion()
	{
		return _appVersion;
	}

	/**
	 * Serves method on path ("api/UserFile/GetFull"; "*" stands for any one segment, matched case
	 * by case insensitively). Where several routes match, the one with the most fixed segments
	 * answers. Unless open, a route answers only a token that names a user the stand-in knows,
	 * else 403.
	 */
	public void route(String method, String path, boolean open, RouteBlock block)
	{
		_routes.add(new Route(method, path.isEmpty() ? new String[0] : path.split("/"), open, block));
	}

	public void route(String method, String path, RouteBlock block)
	{
		route(method, path, false, block);
	}

	/** A new access token for userId, with the claims the app reads from its payload. */
	public String mintToken(String userId, String name, String email)
	{
		JsonObject claims = new JsonObject();
		claims.addProperty("sub", userId);
		claims.addProperty("name", name);
		claims.addProperty("email", email);
		String secret = UUID.randomUUID().toString();
		JsonObject token = new JsonObject();
		token.addProperty("id", secret);
		token.addProperty("user", userId);
		_store.put("Token", token);
		Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
		return base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + secret;
	}

	/**
	 * The user a token names (its last dot-separated part is the key), or null when the token or
	 * the user's file is unknown.
	 */
	public String userForToken(String token)
	{
		if (token == null)
		{
			return null;
		}
		JsonObject stored = _store.get("Token", token.substring(token.lastIndexOf('.') + 1));
		String user = stored != null ? stored.get("user").getAsString() : null;
		return user != null && _store.get("UserFile", user) != null ? user : null;
	}

	private MockResponse dispatch(RecordedRequest request)
	{
		HttpUrl url = request.getRequestUrl();
		List<String> segments = new ArrayList<String>();
		for (String segment : url.pathSegments())
		{
			if (!segment.isEmpty())
			{
				segments.add(segment);
			}
		}
		Route best = null;
		for (Route route : _routes)
		{
			if (route.matches(request.getMethod(), segments) && (best == null || route._fixed > best._fixed))
			{
				best = route;
			}
		}
		if (best == null)
		{
			System.out.println("stand-in: no route for " + request.getMethod() + " " + url.encodedPath());
			return Exchange.status(404, "no route");
		}
		Exchange exchange = new Exchange(this, request, segments);
		if (!best._open && exchange.getUser() == null)
		{
			return Exchange.status(403, "unknown token");
		}
		try
		{
			return best._block.invoke(exchange);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return Exchange.status(500, String.valueOf(e));
		}
	}

	private static class Route
	{
		final String _method;
		final String[] _segments;
		final boolean _open;
		final RouteBlock _block;
		int _fixed;

		Route(String method, String[] segments, boolean open, RouteBlock block)
		{
			_method = method;
			_segments = segments;
			_open = open;
			_block = block;
			for (String segment : segments)
			{
				_fixed += segment.equals("*") ? 0 : 1;
			}
		}

		boolean matches(String method, List<String> segments)
		{
			if (!_method.equals(method) || segments.size() != _segments.length)
			{
				return false;
			}
			for (int i = 0; i < _segments.length; i++)
			{
				if (!_segments[i].equals("*") && !_segments[i].equalsIgnoreCase(segments.get(i)))
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Runs the stand-in on its own: java ... com.lorvotor.standin.StandInServer FOLDER PORT
	 * [APP_VERSION], with -Djavax.net.ssl.keyStore=... and -Djavax.net.ssl.keyStorePassword=...
	 * naming the certificate for localhost. It serves until the process ends.
	 */
	public static void main(String[] args) throws Exception
	{
		StandInServer server = start(new File(args[0]), Integer.parseInt(args[1]), args.length > 2 ? args[2] : "1.0");
		System.out.println("stand-in: serving " + new File(args[0]).getAbsolutePath() + " at " + server.getUrl());
	}
}
