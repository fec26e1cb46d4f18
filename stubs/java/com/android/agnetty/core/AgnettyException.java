// Stand-in for the Agnetty library: the error of a failed request (not the real library).
package com.android.agnetty.core;

public class AgnettyException extends Exception {
    public AgnettyException(String message, Throwable cause) {
        super(message, cause);
    }
}
