/*
 * Shows the company text stored under "contact", titled Contact Us.
 */
package com.ralsavio.iteltv;

public class ActivityContactUs extends ActivityCompanyInfo {
	public ActivityContactUs() {
		super("Contact Us", "contact");
	}
}
