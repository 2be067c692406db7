/*
 * Shows the company text stored under "partners", titled Partners.
 */
package com.ralsavio.iteltv;

public class ActivityPartners extends ActivityCompanyInfo {
	public ActivityPartners() {
		super("Partners", "partners");
	}
}
