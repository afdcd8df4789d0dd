/*
 * Holds one custom permission name as a constant in a permission nested class.
 */
package com.jalsaria.hardware;

public final class Manifest {

	public static final class permission {
		public static final String hardware = "getui.permission.GetuiService.com.pba.hardware";
	}
}
