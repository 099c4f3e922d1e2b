/*
 * Receives a request's outcome: onSuccess gets the parsed result, onError a message that may be
 * null.
 */
package app.net.repository;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(String msg);
}
