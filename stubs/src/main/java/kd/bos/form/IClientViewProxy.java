/* Stand-in for the host platform's IClientViewProxy (kd.bos), written from this app's calls. */
package kd.bos.form;

/**
 * The view's link to the client; asked for by this type through getService.
 */
public interface IClientViewProxy {
}
