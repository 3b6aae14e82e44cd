/*
 * Access check through an ApiPolicy. Auth type public always passes. After that, a null policy
 * denies, an API the policy marks public passes, and protected auth asks the policy about the
 * method name. Every other case is denied.
 */
package app.main;

public class PolicyAccessChecker<T, B> extends AccessChecker<T> {
    private ApiPolicy<T, B> policy;

    public PolicyAccessChecker(ApiPolicy<T, B> policy) {
        this.policy = policy;
    }

    @Override
    protected boolean check(T api, AccessInfo info) {
        if ("public".equals(info.getAuthType())) {
            return true;
        }
        if (policy == null) {
            return false;
        }
        if (policy.isPublic(api)) {
            return true;
        }
        if ("protected".equals(info.getAuthType())) {
            return policy.isProtected(api, info.getMethodName());
        }
        return false;
    }
}
