// Stand-in for OkGo's Response (com.lzy.okgo.model), named as the upload code in AppPageFragment
// uses it: the converted body, okhttp's raw reply and the failure, if any.
package unnamed;

public final class HttpResponse<T> {

    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    private HttpResponse(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public static <T> HttpResponse<T> success(T body, okhttp3.Response rawResponse) {
        return new HttpResponse<>(body, rawResponse, null);
    }

    public static <T> HttpResponse<T> error(okhttp3.Response rawResponse, Throwable exception) {
        return new HttpResponse<>(null, rawResponse, exception);
    }

    /** Null when the request failed before a reply. */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public Throwable getException() {
        return exception;
    }
}
