/*
 * Opens each of the seven home card forms and expects each to stay closed, with the plugin's
 * REFUSED text as the cancel message; the card name labels any failure.
 */
package kd.taxc.tctf.business.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import host.FormHost;
import host.HostView;
import kd.taxc.bdtaxr.formplugin.license.LicenseTaxcV4FromPlugin;

/** Job 3: every home card form is refused by the licence check. */
class TctfLicenseTaxcV4FromPluginTest {

    @Test
    void refusesEveryHomeCard() {
        for (String card : new String[] {"articlecard", "knowledgecard", "tagscard", "search", "topics",
            "taxtreaty", "taxnavigation"}) {
            HostView view = FormHost.open("tctf_home_" + card);
            assertFalse(view.isOpened(), card);
            assertEquals(LicenseTaxcV4FromPlugin.REFUSED, view.getCancelMessage(), card);
        }
    }
}
