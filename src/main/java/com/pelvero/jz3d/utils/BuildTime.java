/*
 * Holds a single fixed string constant, time, with no behavior.
 */
package com.pelvero.jz3d.utils;

/**
 * Build time 20250318103427
 *
 */
public final class BuildTime {
	public static final String time = "20250318103427";
}
