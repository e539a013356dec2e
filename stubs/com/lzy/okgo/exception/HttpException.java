// Stand-in for OkGo's HttpException (com.lzy.okgo.exception): the server answered 404 or 5xx.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {

    public HttpException(String message) {
        super(message);
    }
}
