package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): its SignalR notifications
 * hub (JSON protocol, records ended by 0x1E). GET /api/token/signalr gives a hub token, POST
 * notificationsHub/negotiate a connection id, GET notificationsHub the socket: it answers the
 * handshake, says onConnect, pings every 10 seconds, completes each invocation and keeps the
 * documents a connection registers (registerBatch, unregister), so that a change reaches the
 * connections that watch the document; the invocations that an area handles (on) go to it.
 */
public class Hub implements Area
{
	private static final String RS = "\u001e";

	private final Map<String, String> _tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> _negotiated = new ConcurrentHashMap<String, String>();
	private final List<Connection> _connections = new CopyOnWriteArrayList<Connection>();
	private final Map<String, HubBlock> _handlers = new ConcurrentHashMap<String, HubBlock>();
	private final ScheduledExecutorService _pings = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "stand-in hub pings");
		thread.setDaemon(true);
		return thread;
	});

	public void register(StandInServer server)
	{
		server.route("GET", "api/token/signalr", exchange -> {
			String token = UUID.randomUUID().toString();
			_tokens.put(token, exchange.getUser());
			return Exchange.text(token);
		});
		server.route("POST", "notificationsHub/negotiate", true, exchange -> {
			String user = _tokens.get(String.valueOf(exchange.getQuery("access_token")));
			if (user == null)
			{
				return Exchange.status(401, "unknown hub token");
			}
			String connectionId = UUID.randomUUID().toString();
			_negotiated.put(connectionId, user);
			JsonObject answer = new JsonObject();
			answer.addProperty("connectionId", connectionId);
			return Exchange.json(answer);
		});
		server.route("GET", "notificationsHub", true, exchange -> {
			String connectionId = String.valueOf(exchange.getQuery("id"));
			String user = _negotiated.remove(connectionId);
			return user == null ? Exchange.status(404, "not negotiated") : new MockResponse().withWebSocketUpgrade(new Connection(connectionId, user));
		});
		_pings.scheduleAtFixedRate(() -> {
			for (Connection connection : _connections)
			{
				connection._socket.send("{\"type\":6}" + RS);
			}
		}, 10, 10, TimeUnit.SECONDS);
	}

	/** Lets an area do what the app's invocation target asks (e.g. "sendChatMessage"). */
	public void on(String target, HubBlock block)
	{
		_handlers.put(target, block);
	}

	/**
	 * Sends the invocation target(args) to the open connections of user (null: of every user),
	 * e.g. push(userId, "userUpdate", "user", "{}").
	 */
	public void push(String user, String target, String... args)
	{
		for (Connection connection : _connections)
		{
			if (user == null || user.equals(connection._user))
			{
				connection.invoke(target, args);
			}
		}
	}

	/**
	 * Tells the connections that registered docId that the document docId of docType changed:
	 * syncMessage(docId, docType, contextId, message), where message is the JSON the app queued
	 * with the change (its "message" key names the reason, e.g. "refresh" or "childAdded") and
	 * contextId the document it is about (the child added or deleted; docId itself otherwise).
	 */
	public void documentChanged(String docId, String docType, String contextId, String message)
	{
		for (Connection connection : _connections)
		{
			if (connection._documents.contains(docId))
			{
				connection.invoke("syncMessage", docId, docType, contextId, message);
			}
		}
	}

	void closeAll()
	{
		_pings.shutdownNow();
		for (Connection connection : _connections)
		{
			connection._socket.close(1001, "stand-in stopped");
		}
		_connections.clear();
	}

	private class Connection extends WebSocketListener
	{
		final String _id;
		final String _user;
		final Set<String> _documents = ConcurrentHashMap.newKeySet();
		WebSocket _socket;

		Connection(String id, String user)
		{
			_id = id;
			_user = user;
		}

		void invoke(String target, String... args)
		{
			JsonObject message = new JsonObject();
			message.addProperty("type", 1);
			message.addProperty("target", target);
			JsonArray arguments = new JsonArray();
			for (String arg : args)
			{
				arguments.add(arg);
			}
			message.add("arguments", arguments);
			_socket.send(message + RS);
		}

		@Override
		public void onOpen(WebSocket socket, Response response)
		{
			_socket = socket;
		}

		@Override
		public void onMessage(WebSocket socket, String text)
		{
			for (String record : text.split(RS))
			{
				if (record.trim().isEmpty())
				{
					continue;
				}
				JsonObject message = JsonParser.parseString(record).getAsJsonObject();
				if (message.has("protocol"))
				{
					// Handshake: an empty record, then the connection's id.
					socket.send("{}" + RS);
					_connections.add(this);
					invoke("system", "onConnect", _id);
				}
				else if (message.has("target"))
				{
					JsonArray args = message.getAsJsonArray("arguments");
					String target = message.get("target").getAsString();
					if (target.equals("registerBatch"))
					{
						_documents.addAll(JsonParser.parseString(args.get(0).getAsString()).getAsJsonObject().keySet());
					}
					else if (target.equals("unregister"))
					{
						_documents.remove(args.get(0).getAsString());
					}
					else if (_handlers.containsKey(target))
					{
						_handlers.get(target).invoke(_user, args);
					}
					if (message.has("invocationId"))
					{
						JsonObject completion = new JsonObject();
						completion.addProperty("type", 3);
						completion.add("invocationId", message.get("invocationId"));
						completion.add("result", null);
						socket.send(completion + RS);
					}
				}
			}
		}

		@Override
		public void onClosing(WebSocket socket, int code, String reason)
		{
			_connections.remove(this);
			socket.close(1000, null);
		}

		@Override
		public void onFailure(WebSocket socket, Throwable t, Response response)
		{
			_connections.remove(this);
		}
	}
}
