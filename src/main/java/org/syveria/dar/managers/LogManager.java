/*
 * Static helpers that send error and warning messages to one java.util.logging logger named after
 * this class.
 */
package org.syveria.dar.managers;

import java.util.logging.Logger;

public class LogManager {

	private static final Logger logger = Logger.getLogger(LogManager.class.getName());

	public static void error(String message)
	{
		logger.severe(message);
	}

	public static void warn(String message)
	{
		logger.warning(message);
	}
}
