/*
 * Keeps reusable connections grouped by data source id, creating, testing and closing them through
 * a ConnectionFactory. Every read or change of the per-source maps and the in-use id set happens
 * while holding the dataSourcesPool monitor, so request threads and the timer thread see one
 * consistent state. startPool must run before getConnectionFromDataSource, which otherwise reports
 * an error. Each entry handed out stays marked in use until releaseConnection. Idle entries past
 * the timeout are closed when a lookup for their source reaches them or by the periodic sweep, and
 * stopPool cancels the sweep and closes every connection.
 */
package com.lorvotor.reportplus.datalayer.util;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionPool {

	private String poolName;
	/**
	 * Idle limit in milliseconds, measured from an entry's last use.
	 */
	private long timeout;
	private int capacity;


	private Timer timer;
	private boolean running;
	private ConnectionFactory connectionFactory;
	/**
	 * Maps data source id to (connection id to entry). The map also serves as the lock object for
	 * all pool state.
	 */
	private Map<String, Map<Long, ConnectionPoolEntry>> dataSourcesPool;

	/**
	 * Ids handed out and not yet released; in-use entries also stay in their per-source map.
	 */
	private Set<Long> connectionsInUse;

	/**
	 * Starts at 0 and only advances under the lock, so ids are unique within the pool.
	 */
	private long nextConnectionId;

	public ConnectionPool(ConnectionFactory connectionFactory, String poolName) {
		this.poolName = poolName;
		this.connectionFactory = connectionFactory;

		this.connectionsInUse = new HashSet<Long>();
		this.dataSourcesPool = new HashMap<String, Map<Long, ConnectionPoolEntry>>();

		// 30 * 1000 = 30000 ms, so an entry idle for more than 30 seconds counts as expired.
		this.timeout = 30 * 1000;
		this.capacity = 5;
		this.running = false;
	}

	public void startPool() {
		synchronized (dataSourcesPool) {
			this.running = true;
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					// Skips a tick that fires after stopping; closeAllExpiredConnections checks
					// again under the lock.
					if (running)
					{
						closeAllExpiredConnections();
					}
				}
			};
			// 3 * 60 * 1000 = 180000 ms, so the first sweep runs three minutes after start and
			// then every three minutes. The daemon timer thread does not keep the JVM alive.
			long interval = 3 * 60 * 1000;
			timer = new Timer(this.poolName + " expiration", true);
			timer.scheduleAtFixedRate(timerTask, interval, interval);


		}
	}

	public void stopPool() {
		synchronized (dataSourcesPool) {
			this.running = false;
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
			// Closes every entry, including ones currently handed out.
			closeAllConnections();
		}
	}

	public ConnectionPoolEntry getConnectionFromDataSource(IDataLayerContext context, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, final DataLayerErrorBlock errorCallback) {
		String dataSourceId = dataSource.getId();
		synchronized (dataSourcesPool) {
			if (!running) {
				errorCallback.invoke(new ReportPlusError("Pool " + poolName + " not running"));
				return null;
			}
			Map<Long, ConnectionPoolEntry> existingDataSourcePool = dataSourcesPool.get(dataSourceId);
			// The per-source map is created the first time its source is requested.
			if (existingDataSourcePool == null) {
				existingDataSourcePool = new HashMap<Long, ConnectionPoolEntry>();
				dataSourcesPool.put(dataSourceId, existingDataSourcePool);
			}
			ConnectionPoolEntry poolEntry = null;
			// The loop iterates over a snapshot because closeEntry removes from the map, and
			// iterating the map directly would throw ConcurrentModificationException.
			ArrayList<ConnectionPoolEntry> connections = new ArrayList<ConnectionPoolEntry>(existingDataSourcePool.values());
			for (ConnectionPoolEntry connection : connections) {
				if (connectionsInUse.contains(connection.getConnectionId())) {
					continue;
				}

				Object innerConnection = connection.getConnection();
				// The first idle entry that is both unexpired and alive is reused. Stale or dead
				// idle entries met before it are closed and removed; entries after the break are
				// left untouched.
				if (!isExpiredEntry(connection) && connectionFactory.isConnectionAlive(innerConnection)) {
					poolEntry = connection;
					break;
				} else {
					closeEntry(connection, existingDataSourcePool);
				}
			}

			if (poolEntry != null) {
				RPLogger.logger.debug("[{}] Reused connection id: {}", poolName, poolEntry.getConnectionId());
				connectionsInUse.add(poolEntry.getConnectionId());
				poolEntry.updateLastUsageTime();
				return poolEntry;
			} else {
				// The factory reports its own failure through errorCallback; a null result adds
				// nothing to the pool.
				Object connection = connectionFactory.createConnection(context, dataSource, authenticationInfo, errorCallback);
				if (connection == null) {
					return null;
				} else {
					long connectionId = newConnectionId();
					ConnectionPoolEntry entry = new ConnectionPoolEntry(dataSourceId, connection, connectionId);
					RPLogger.logger.debug("[{}] New connection created, id: {}", poolName, connectionId);
					existingDataSourcePool.put(connectionId, entry);
					connectionsInUse.add(connectionId);
					return entry;
				}
			}
		}
	}

	public void discardAllConnections() {
		synchronized (dataSourcesPool) {
			Set<String> dataSourcesIds = dataSourcesPool.keySet();
			// Iterating keySet directly works because discarding only changes the inner maps, and
			// re-entering the same monitor is allowed.
			for (String dataSourceId : dataSourcesIds) {
				discardDataSourceConnections(dataSourceId);
			}
		}
	}

	/**
	 * @param dataSourceId
	 */
	public void discardDataSourceConnections(String dataSourceId) {
		synchronized (dataSourcesPool) {
			Map<Long, ConnectionPoolEntry> existingDataSourcePool = dataSourcesPool.get(dataSourceId);
			if (existingDataSourcePool == null) {
				return;
			}
			ArrayList<ConnectionPoolEntry> entries = new ArrayList<ConnectionPoolEntry>(existingDataSourcePool.values());
			for (ConnectionPoolEntry connection : entries) {
				if (connectionsInUse.contains(connection.getConnectionId())) {
					// An entry in use cannot be closed under its holder, so it is flagged and
					// releaseConnection closes it.
					connection.invalidate();
				} else {
					closeEntry(connection, existingDataSourcePool);
				}
			}
		}
	}

	/**
	 * @param entry
	 */
	public void releaseConnection(ConnectionPoolEntry entry) {
		if (entry == null) {
			return;
		}
		synchronized (dataSourcesPool) {
			// The id is removed from the in-use set first, so it is cleared even when no
			// per-source map is found.
			connectionsInUse.remove(entry.getConnectionId());
			String dataSourceId = entry.getDataSourceId();
			Map<Long, ConnectionPoolEntry> dataSourcePool = dataSourcesPool.get(dataSourceId);
			if (dataSourcePool == null) {
				RPLogger.warning("WARN: no dataSource pool found for dataSource " + entry.getDataSourceId() + ", unable to release connection " + entry.getConnectionId());
			} else {
				if (entry.isInvalid()) {
					closeEntry(entry, dataSourcePool);
				} else {
					// Restarts the idle clock at release, so expiry counts from the last return.
					entry.updateLastUsageTime();
				}
			}
		}
	}

	/**
	 * @param connection
	 */
	private boolean isExpiredEntry(ConnectionPoolEntry connection) {
		// With lastUsed 1000 and timeout 30000, the entry expires once the time exceeds 31000; at
		// exactly 31000 it is still valid.
		return System.currentTimeMillis() > connection.getLastUsed() + timeout;
	}

	private long newConnectionId() {
		// Post-increment returns the current value, so ids run 0, 1, 2, …
		return nextConnectionId++;
	}

	private void closeAllExpiredConnections() {
		synchronized (dataSourcesPool) {
			if (!running) {
				RPLogger.error("Pool not running");
				return;
			}

			if (dataSourcesPool.size() == 0) {
				return;
			}
			int connectionsClosed = 0;
			for (Map<Long, ConnectionPoolEntry> dataSourcePool : dataSourcesPool.values()) {
				ArrayList<ConnectionPoolEntry> entries = new ArrayList<ConnectionPoolEntry>(dataSourcePool.values());
				for (ConnectionPoolEntry entry : entries) {
					// Entries in use are never swept, whatever their age.
					if (connectionsInUse.contains(entry.getConnectionId())) {
						continue;
					}
					if (isExpiredEntry(entry)) {
						closeEntry(entry, dataSourcePool);
						connectionsClosed++;
					}
				}
			}
			if (connectionsClosed > 0) {
				RPLogger.info(connectionsClosed + " expired connections closed");
			}
		}
	}

	/**
	 * Closes all the connections to all dataSources
	 */
	private void closeAllConnections() {
		RPLogger.info(poolName + ": closing all connections");
		synchronized (dataSourcesPool) {
			for (Map<Long, ConnectionPoolEntry> dataSourcePool : dataSourcesPool.values()) {
				ArrayList<ConnectionPoolEntry> entries = new ArrayList<ConnectionPoolEntry>(dataSourcePool.values());
				for (ConnectionPoolEntry entry : entries) {
					closeEntry(entry, dataSourcePool);
				}
			}
		}
	}

	/**
	 * @param entry
	 * @param dataSourcePool
	 */
	private void closeEntry(ConnectionPoolEntry entry, Map<Long, ConnectionPoolEntry> dataSourcePool) {
		// The connection is closed first and then dropped from its per-source map; the in-use set
		// is left untouched.
		connectionFactory.closeConnection(entry.getConnection());
		dataSourcePool.remove(entry.getConnectionId());
	}

}
