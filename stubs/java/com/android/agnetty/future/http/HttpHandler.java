// Stand-in for the Agnetty library: turns request data into a body and a reply into a result (not the real library).
package com.android.agnetty.future.http;

public abstract class HttpHandler {
    /** Turns the data given to HttpFuture.Builder.setData into the request body. */
    public abstract byte[] onEncode(Object data) throws Exception;

    /** Turns the reply body into the result's attach (AgnettyResult.getAttach()). */
    public abstract Object onDecode(byte[] reply) throws Exception;
}
