/* Stand-in for the host platform's PreOpenFormEventArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Told before a form (the source is its show parameter) opens; a cancel stops the opening.
 */
public class PreOpenFormEventArgs extends EventObject {

    private boolean cancel;
    private String cancelMessage;

    /** The event for that show parameter. */
    public PreOpenFormEventArgs(Object source) {
        super(source);
    }

    /** Stops, or lets, the opening. */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Whether the opening was stopped. */
    public boolean isCancel() {
        return cancel;
    }

    /** Sets the message shown when the opening is stopped. */
    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    /** The message shown when the opening is stopped. */
    public String getCancelMessage() {
        return cancelMessage;
    }
}
