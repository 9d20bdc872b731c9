/*
 * Forwards info, warning and error messages to one shared ILogger named "RPLogger"; warning maps
 * to the logger's warn.
 */
package com.lorvotor.reportplus.datalayer.util;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;

/**
 * The data layer's shared logger for pooled connections.
 */
public class RPLogger {

	public static ILogger logger = LoggerFactory.getInstance().getLogger("RPLogger");

	public static void info(String message) {
		logger.info(message);
	}

	public static void warning(String message) {
		logger.warn(message);
	}

	public static void error(String message) {
		logger.error(message);
	}
}
