/* Stand-in for the host platform's AttachmentPanel (kd.bos), written from this app's calls. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A panel listing attachments, each a map with name and url.
 */
public class AttachmentPanel extends Control {

    private List<Map<String, Object>> attachments = new ArrayList<>();

    /** Shows the given attachments. */
    public void bindData(List<Map<String, Object>> data) {
        attachments = data == null ? new ArrayList<Map<String, Object>>() : data;
    }

    /** Host only: the attachments shown. */
    public List<Map<String, Object>> getAttachments() {
        return attachments;
    }
}
