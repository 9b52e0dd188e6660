/* Stand-in for the host platform's AbstractOperationServicePlugIn (kd.bos), written from this app's calls. */
package kd.bos.entity.plugin;

/**
 * Base of an operation's plug-ins.
 */
public abstract class AbstractOperationServicePlugIn {

    /** Lets the plug-in add its validators. */
    public void onAddValidators(AddValidatorsEventArgs e) {
    }
}
