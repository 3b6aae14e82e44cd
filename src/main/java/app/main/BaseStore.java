package app.main;

/**
 * Base of the SDK's stores of T values.
 */
public abstract class BaseStore<T> {
}
