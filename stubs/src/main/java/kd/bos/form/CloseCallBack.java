/* Stand-in for the host platform's CloseCallBack (kd.bos), written from this app's calls. */
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The plug-in told, under an action id, when a shown form closes.
 */
public class CloseCallBack {

    private final AbstractFormPlugin plugin;
    private final String actionId;

    /** Tells that plug-in under that action id. */
    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    /** Host only: the plug-in told. */
    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    /** Host only: the action id. */
    public String getActionId() {
        return actionId;
    }
}
