/* Stand-in for the host platform's BeforeF7SelectListener (kd.bos), written from this app's calls. */
package kd.bos.form.field.events;

/**
 * Told before a basedata field's pick list opens.
 */
public interface BeforeF7SelectListener {

    /** The pick list is about to open. */
    void beforeF7Select(BeforeF7SelectEvent evt);
}
