/* Stand-in for the host platform's AfterDoOperationEventArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.operate.FormOperate;

/**
 * Told after an operation (the source) ran.
 */
public class AfterDoOperationEventArgs extends EventObject {

    /** The event for that operation. */
    public AfterDoOperationEventArgs(FormOperate source) {
        super(source);
    }

    /** The operation's key. */
    public String getOperateKey() {
        return ((FormOperate) getSource()).getOperateKey();
    }
}
