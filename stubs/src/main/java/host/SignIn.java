/* Part of the stand-in host: signs a user in to an org. */
package host;

import kd.bos.context.RequestContext;

/**
 * Signs a user in: RequestContext then gives that user and org.
 */
public final class SignIn {

    private SignIn() {
    }

    /** Makes the user (a bos_user id) and org (a bos_org id) those of the current context. */
    public static void signIn(long userId, long orgId) {
        RequestContext.set(userId, orgId);
    }
}
