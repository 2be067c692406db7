/*
 * Shows the company text stored under the "advertise" key, titled Advertise With Us.
 */
package com.ralsavio.iteltv;

public class ActivityAbout extends ActivityCompanyInfo {
	public ActivityAbout() {
		super("Advertise With Us", "advertise");
	}
}
