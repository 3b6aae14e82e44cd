/*
 * Process-wide PolicyAccessChecker for string APIs, built lazily by a holder class on the first
 * getInstance; it uses the policy registered in ApiRegistry, or DefaultApiPolicy when none is
 * registered.
 */
package app.main;

public class AppAccessChecker extends PolicyAccessChecker<String, ConfigData> {

    private AppAccessChecker(ApiPolicy<String, ConfigData> apiPolicy) {
        super(apiPolicy);
    }

    static class AccessCheckerHolder {
        private AccessCheckerHolder() {
        }

        public static AppAccessChecker instance = new AppAccessChecker(ApiRegistry.INSTANCE.getApiPolicy() == null ? new DefaultApiPolicy() : ApiRegistry.INSTANCE.getApiPolicy());
    }

    public static AppAccessChecker getInstance() {
        return AccessCheckerHolder.instance;
    }


}
