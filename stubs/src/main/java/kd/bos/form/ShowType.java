/* Stand-in for the host platform's ShowType (kd.bos), written from this app's calls. */
package kd.bos.form;

/**
 * Where a form is shown.
 */
public enum ShowType {
    /** In a new tab of the main page. */
    MainNewTabPage,
    /** Inside a container of the form that shows it. */
    InContainer,
    /** In a modal dialog over the form that shows it. */
    Modal
}
