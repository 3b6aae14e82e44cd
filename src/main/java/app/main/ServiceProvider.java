/*
 * Supplies a service instance; SdkLauncher passes these lambdas to ServiceManager bind.
 */
package app.main;

public interface ServiceProvider<T> {
    T get();
}
