/* Stand-in for the host platform's Image (kd.bos), written from this app's calls. */
package kd.bos.form.control;

/**
 * An image control; its picture is set through the view's control metadata.
 */
public class Image extends Control {
}
