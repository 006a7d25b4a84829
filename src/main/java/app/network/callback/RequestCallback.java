/*
 * Receives a request's outcome: response text on success, or a result code and message on failure.
 */
package app.network.callback;

public interface RequestCallback {
    void onRequestSuccess(String response);
    void onRequestFail(int resultCode, String message);
}
