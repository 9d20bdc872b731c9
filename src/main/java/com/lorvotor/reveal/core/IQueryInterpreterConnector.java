/*
 * Connector contract that exposes a raw HashMap of disabilities, the shape
 * Disabilities.addDisability fills, plus a query loader.
 */
package com.lorvotor.reveal.core;

import java.util.HashMap;

public interface IQueryInterpreterConnector
{
	HashMap getDisabilities();
	IQueryLoader getQueryLoader();
}
