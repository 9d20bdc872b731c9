/*
 * Holds one pooled connection with its data source id, its pool-assigned id and its last-use time
 * in milliseconds, plus a flag that ConnectionPool sets to request closing on release.
 */
package com.lorvotor.reportplus.datalayer.util;

public class ConnectionPoolEntry {

	private boolean invalid;
	private String dataSourceId;
	private long connectionId;
	private Object connection;
	private long lastUsed;

	public ConnectionPoolEntry(String dataSourceId, Object connection, long connectionId) {
		this.dataSourceId = dataSourceId;
		this.connectionId = connectionId;
		this.connection = connection;
		// lastUsed starts at creation, so an entry never reused expires counting from when it was
		// made.
		this.lastUsed = System.currentTimeMillis();
	}

	/**
	 * @return the connection id
	 */
	public long getConnectionId() {
		return connectionId;
	}

	/**
	 * @return the connection
	 */
	public Object getConnection() {
		return connection;
	}

	/**
	 * @return the dataSourceId
	 */
	public String getDataSourceId() {
		return dataSourceId;
	}

	public void updateLastUsageTime() {
		this.lastUsed = System.currentTimeMillis();
	}

	public void invalidate() {
		this.invalid = true;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public long getLastUsed() {
		return lastUsed;
	}

}
