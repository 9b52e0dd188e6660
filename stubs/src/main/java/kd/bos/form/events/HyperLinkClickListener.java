/* Stand-in for the host platform's HyperLinkClickListener (kd.bos), written from this app's calls. */
package kd.bos.form.events;

/**
 * Told of hyperlink clicks in a grid.
 */
public interface HyperLinkClickListener {

    /** A hyperlink was clicked. */
    void hyperLinkClick(HyperLinkClickEvent evt);
}
