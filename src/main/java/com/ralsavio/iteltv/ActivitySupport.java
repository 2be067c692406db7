/*
 * Makes an ActivityCompanyInfo built with the fixed strings "Support" and "support".
 */
package com.ralsavio.iteltv;

public class ActivitySupport extends ActivityCompanyInfo {
	public ActivitySupport() {
		super("Support", "support");
	}
}
