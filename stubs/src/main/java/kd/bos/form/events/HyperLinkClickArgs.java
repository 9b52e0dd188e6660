/* Stand-in for the host platform's HyperLinkClickArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

/**
 * A list's hyperlink click; a cancel stops the list from opening the record.
 */
public class HyperLinkClickArgs {

    private final HyperLinkClickEvent event;
    private boolean cancel;

    /** The arguments of that click. */
    public HyperLinkClickArgs(HyperLinkClickEvent event) {
        this.event = event;
    }

    /** The click. */
    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return event;
    }

    /** The row clicked. */
    public int getRowIndex() {
        return event.getRowIndex();
    }

    /** Stops, or lets, the list open the record. */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Host only: whether the opening was stopped. */
    public boolean isCancel() {
        return cancel;
    }
}
