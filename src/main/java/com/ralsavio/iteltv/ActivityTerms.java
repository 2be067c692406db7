/*
 * Makes an ActivityCompanyInfo built with the fixed strings "Terms of Service" and "terms".
 */
package com.ralsavio.iteltv;

public class ActivityTerms extends ActivityCompanyInfo {
	public ActivityTerms() {
		super("Terms of Service", "terms");
	}
}
