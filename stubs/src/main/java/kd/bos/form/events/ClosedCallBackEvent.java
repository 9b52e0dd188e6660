/* Stand-in for the host platform's ClosedCallBackEvent (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A form shown with a close callback closed (the source is its view), with its return data.
 */
public class ClosedCallBackEvent extends EventObject {

    private final String actionId;
    private final Object returnData;

    /** The closing of that view, for that action, with that data. */
    public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
        super(source);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    /** The callback's action id. */
    public String getActionId() {
        return actionId;
    }

    /** The data the closed form returned, or null. */
    public Object getReturnData() {
        return returnData;
    }
}
