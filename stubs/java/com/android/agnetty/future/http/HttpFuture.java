// Stand-in for the Agnetty library: an HTTP request, once or on a schedule (not the real library).
package com.android.agnetty.future.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each run calls onStart on the main thread, then encodes the data, sends the request and decodes
 * the reply on a worker thread, and posts onComplete or onException back to the main thread.
 */
public class HttpFuture {
    private static final int TIMEOUT = 15000;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mMethod;
    private String mUrl;
    private Object mData;
    private Class<? extends HttpHandler> mHandler;
    private AgnettyFutureListener mListener;
    private long mDelay;
    private long mPeriod;
    private int mTimes = 1;
    private int mRuns;
    private volatile boolean mCancelled;

    private final Runnable mRun = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            final AgnettyResult result = new AgnettyResult();
            mListener.onStart(result);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    request(result);
                }
            }).start();
            mRuns++;
            if (mTimes == -1 || mRuns < mTimes) {
                mMain.postDelayed(this, mPeriod);
            }
        }
    };

    private HttpFuture(String method) {
        mMethod = method;
    }

    /** Stops further runs. */
    public void cancel() {
        mCancelled = true;
        mMain.removeCallbacks(mRun);
    }

    private void request(final AgnettyResult result) {
        try {
            if (mUrl == null) {
                throw new AgnettyException("no url", null);
            }
            HttpHandler handler = mHandler.getConstructor().newInstance();
            byte[] body = handler.onEncode(mData);
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(mMethod);
            if ("POST".equals(mMethod)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body != null ? body : new byte[0]);
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    reply.write(buf, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            result.setAttach(handler.onDecode(reply.toByteArray()));
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onComplete(result);
                }
            });
        } catch (Exception e) {
            result.setException(e instanceof IOException ? new AgnettyException(e.getMessage(), e) : e);
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onException(result);
                }
            });
        }
    }

    public static class Builder {
        private final HttpFuture mFuture;

        public Builder(Context context, String method) {
            mFuture = new HttpFuture(method);
        }

        public Builder setUrl(String url) {
            mFuture.mUrl = url;
            return this;
        }

        public Builder setData(Object data) {
            mFuture.mData = data;
            return this;
        }

        public Builder setHandler(Class<? extends HttpHandler> handler) {
            mFuture.mHandler = handler;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mFuture.mListener = listener;
            return this;
        }

        /** First run after delay ms, then every period ms; times runs in all, -1 for no end. */
        public Builder setSchedule(long delay, long period, int times) {
            mFuture.mDelay = delay;
            mFuture.mPeriod = period;
            mFuture.mTimes = times;
            return this;
        }

        public HttpFuture execute() {
            mFuture.mMain.postDelayed(mFuture.mRun, mFuture.mDelay);
            return mFuture;
        }
    }
}
