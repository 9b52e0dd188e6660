/* Stand-in for the host platform's FormOperate (kd.bos), written from this app's calls. */
package kd.bos.form.operate;

/**
 * An operation of a form, known by its key.
 */
public class FormOperate {

    private final String operateKey;

    /** The operation with that key. */
    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    /** The operation's key. */
    public String getOperateKey() {
        return operateKey;
    }
}
