/* Stand-in for the host platform's BeforeDoOperationEventArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.operate.FormOperate;

/**
 * Told before an operation (the source) runs.
 */
public class BeforeDoOperationEventArgs extends EventObject {

    /** The event for that operation. */
    public BeforeDoOperationEventArgs(FormOperate source) {
        super(source);
    }
}
