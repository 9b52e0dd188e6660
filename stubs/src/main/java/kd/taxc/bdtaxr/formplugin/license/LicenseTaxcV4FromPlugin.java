/* Stand-in for the tax base module's licence check plug-in (kd.taxc.bdtaxr), written from this app's calls. */
package kd.taxc.bdtaxr.formplugin.license;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The licence check of a form: the stand-in holds no licence, so it refuses every opening.
 */
public class LicenseTaxcV4FromPlugin extends AbstractFormPlugin {

    /** The message shown when an opening is refused. */
    public static final String REFUSED = "未获得产品许可，无法打开此页面。";

    /** Refuses the opening, with a message. */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        e.setCancel(true);
        e.setCancelMessage(REFUSED);
    }
}
