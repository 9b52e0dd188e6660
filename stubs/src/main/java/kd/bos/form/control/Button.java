/* Stand-in for the host platform's Button (kd.bos), written from this app's calls. */
package kd.bos.form.control;

/**
 * A button.
 */
public class Button extends Control {
}
