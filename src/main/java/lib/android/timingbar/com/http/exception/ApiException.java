/*
 * Carries a failure code and two messages: getMessage for logs, getDisplayMessage for users. The
 * code is an HTTP status, the server's code field, or one of the constants below.
 */
package lib.android.timingbar.com.http.exception;

/**
 * 请求失败：网络错误、HTTP 错误码或服务器返回 success 为 false
 */
public class ApiException extends Exception {

    /** 网络不通或超时 */
    public static final int NETWORK_ERROR = 1002;
    /** 响应无法解析 */
    public static final int PARSE_ERROR = 1001;
    /** 服务器返回 success 为 false 且没有错误码 */
    public static final int SERVER_ERROR = 1003;

    private final int code;
    private final String displayMessage;

    public ApiException(int code, String message, String displayMessage, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    /**
     * 给用户看的提示
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    @Override
    public String toString() {
        // Leaves out displayMessage and the cause.
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
