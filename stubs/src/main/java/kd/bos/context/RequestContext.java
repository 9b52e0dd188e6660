/* Stand-in for the host platform's RequestContext (kd.bos), written from this app's calls. */
package kd.bos.context;

/**
 * The signed-in user and org; host.SignIn sets them.
 */
public class RequestContext {

    /**
     * Shared by every thread, unlike the platform's context, which belongs to each request's
     * thread.
     */
    private static volatile RequestContext current = new RequestContext(0L, 0L);

    private final long userId;

    private final long orgId;

    private RequestContext(long userId, long orgId) {
        this.userId = userId;
        this.orgId = orgId;
    }

    /** The current context. */
    public static RequestContext get() {
        return current;
    }

    /** Host only: makes a context of that user and org the current one. */
    public static void set(long userId, long orgId) {
        current = new RequestContext(userId, orgId);
    }

    /** The signed-in user's id, 0 when nobody signed in. */
    public long getCurrUserId() {
        return userId;
    }

    /** The signed-in org's id, 0 when nobody signed in. */
    public long getOrgId() {
        return orgId;
    }
}
