/*
 * Shared static constants: the base address for bus requests and the version string.
 */
package com.bridalix.util;

public class Constant {
	/** The bus information server; here the stand-in of stubs/server on this machine. */
	public static final String URL = "http://localhost:18765/bus";
	public static final String appVersion = "1.0";
}
