/*
 * Checked exception that passes only a message to Exception.
 */
package com.lorvoza.app.rx;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
