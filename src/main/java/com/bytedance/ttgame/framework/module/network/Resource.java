/*
 * An immutable value built only through the static factories. Success carries an optional log id,
 * loading carries no message or log id, and error carries a message next to whatever data is
 * known. equals and hashCode cover all four fields, comparing data by its own equals.
 */
package com.bytedance.ttgame.framework.module.network;

import java.util.Objects;

/** A value with its load status; NetworkBoundResource hands these out. Equal when all parts are. */
public class Resource<T> {
    public enum Status {
        SUCCESS, ERROR, LOADING
    }

    public final Status status;
    public final T data;
    public final String message;
    public final String logId;

    private Resource(Status status, T data, String message, String logId) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> success(T data, String logId) {
        return new Resource<>(Status.SUCCESS, data, null, logId);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null, null);
    }

    public static <T> Resource<T> error(String message, T data, String logId) {
        return new Resource<>(Status.ERROR, data, message, logId);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof ignores the type argument, so two values that differ only in that argument,
        // such as two with null data, compare equal. A null argument gives false.
        if (!(o instanceof Resource)) {
            return false;
        }
        Resource<?> r = (Resource<?>) o;
        return status == r.status && Objects.equals(data, r.data) && Objects.equals(message, r.message)
                && Objects.equals(logId, r.logId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, data, message, logId);
    }
}
