// Stand-in for the chat SDK's EaseMobException: a failed chat call (e.g. a missing attribute).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
