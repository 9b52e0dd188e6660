/*
 * Fixed license flag, returned unchanged by isCheckoutTctfLicense, so it is always true.
 */
package kd.taxc.tctf.common.constant;

public class TctfLicenseConstant {

	public static final boolean TCTF_LICENSE = true;

	public static boolean isCheckoutTctfLicense() {
		return TCTF_LICENSE;
	}
}
