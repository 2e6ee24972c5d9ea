// Stand-in for the Umeng update SDK (not served): its debug switch.
package com.umeng.update;

public class UpdateConfig {
	private static boolean debug;

	/**
	 * Only stores the flag, and nothing in this stub reads it, whereas the Umeng SDK uses it to
	 * turn on its debug logging.
	 */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}
}
