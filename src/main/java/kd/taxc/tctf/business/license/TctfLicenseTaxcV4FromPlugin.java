/*
 * Runs the inherited license check before the form opens, but only when checkLicense reports true.
 * checkLicense returns the fixed flag from TctfLicenseConstant, so the parent's preOpenForm runs
 * whenever that flag is true.
 */
package kd.taxc.tctf.business.license;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.taxc.bdtaxr.formplugin.license.LicenseTaxcV4FromPlugin;
import kd.taxc.tctf.common.constant.TctfLicenseConstant;

public class TctfLicenseTaxcV4FromPlugin extends LicenseTaxcV4FromPlugin {

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		Boolean checkoutTctfLicense = checkLicense();
		if (checkoutTctfLicense) {
			super.preOpenForm(e);
		}
	}

	public static Boolean checkLicense() {
		return TctfLicenseConstant.isCheckoutTctfLicense();
	}


}
