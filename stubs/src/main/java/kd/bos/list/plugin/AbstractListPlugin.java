/* Stand-in for the host platform's AbstractListPlugin (kd.bos), written from this app's calls. */
package kd.bos.list.plugin;

import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Base of a list's plug-ins: adds the list's events.
 */
public abstract class AbstractListPlugin extends AbstractFormPlugin {

    /** The list's filter panel is set up. */
    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    /** A hyperlink in the list was clicked; a cancel stops the record from opening. */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
