/*
 * Shows the company text stored under "privacy", titled Privacy Policy.
 */
package com.ralsavio.iteltv;

public class ActivityPrivacy extends ActivityCompanyInfo {
	public ActivityPrivacy() {
		super("Privacy Policy", "privacy");
	}
}
