/*
 * Minimal connector contract: a connector only reports its identifier string.
 */
package com.lorvotor.reveal.core;

public interface IConnector
{
	String getConnectorId();
}
