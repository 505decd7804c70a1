package me.jessyan.armscomponent.commonsdk.http;

/**
 * Common reply of the backend: errCode 0 means success, message explains a failure, data holds the
 * payload.
 */
public class BaseEntity<T> {
    private int errCode;
    private String message;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
