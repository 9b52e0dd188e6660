/* Stand-in for the host platform's ClientViewProxy (kd.bos), written from this app's calls. */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IClientViewProxy;

/**
 * The view's link to the client; keeps the control methods called on the client.
 */
public class ClientViewProxy implements IClientViewProxy {

    private final List<Object[]> calls = new ArrayList<>();

    /** Calls a method of a control on the client. */
    public void invokeControlMethod(String key, String methodName, Object... params) {
        // Only records the call here, where the platform's proxy sends it to the client.
        calls.add(new Object[] {key, methodName, params});
    }

    /** Host only: the calls made, each {key, method name, parameters}. */
    public List<Object[]> getCalls() {
        return calls;
    }
}
