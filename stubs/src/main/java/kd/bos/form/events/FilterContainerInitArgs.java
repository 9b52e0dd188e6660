/* Stand-in for the host platform's FilterContainerInitArgs (kd.bos), written from this app's calls. */
package kd.bos.form.events;

/**
 * Arguments of a list's filter panel set-up.
 */
public class FilterContainerInitArgs {

    private final FilterContainerInitEvent event;

    /** The arguments of that set-up. */
    public FilterContainerInitArgs(FilterContainerInitEvent event) {
        this.event = event;
    }

    /** The set-up event. */
    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return event;
    }
}
