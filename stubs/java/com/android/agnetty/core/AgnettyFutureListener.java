// Stand-in for the Agnetty library: future callbacks, all run on the main thread (not the real library).
package com.android.agnetty.core;

public class AgnettyFutureListener {
    public void onStart(AgnettyResult result) {
    }

    public void onComplete(AgnettyResult result) {
    }

    public void onException(AgnettyResult result) {
    }
}
