// Stand-in for Aliyun live push SDK's AlivcLivePusher. There is no camera, encoder or streaming
// service here: it keeps the state the app drives (init, preview on a surface, push to a URL, stop,
// destroy), throws where the SDK refuses a call, and tells the listeners of each change, without
// capturing or sending anything.
package com.alivc.live.pusher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private static final String TAG = "AlivcLivePusher";

    private enum State { IDLE, INIT, PREVIEWED, PUSHED }

    private State state = State.IDLE;
    private Context context;
    private boolean networkPushing;
    private boolean frontCamera = true;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushNetworkListener networkListener;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        check(State.IDLE, "init");
        this.context = context;
        state = State.INIT;
    }

    public void startPreview(SurfaceView view) {
        if (view == null) {
            throw new IllegalArgumentException("a preview view is required");
        }
        check(State.INIT, "startPreview");
        state = State.PREVIEWED;
        if (infoListener != null) {
            infoListener.onPreviewStarted(this);
        }
    }

    public void stopPreview() {
        if (state == State.PREVIEWED) {
            state = State.INIT;
            if (infoListener != null) {
                infoListener.onPreviewStoped(this);
            }
        }
    }

    public void startPush(String url) {
        checkUrl(url);
        check(State.PREVIEWED, "startPush");
        push(url);
    }

    /**
     * Like startPush, but the push starts after this call returns; if the preview has stopped by
     * then, the error listener is told instead.
     */
    public void startPushAysnc(final String url) {
        checkUrl(url);
        check(State.PREVIEWED, "startPushAysnc");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state == State.PREVIEWED) {
                    push(url);
                } else if (errorListener != null) {
                    errorListener.onSDKError(AlivcLivePusher.this,
                            new AlivcLivePushError("push not started: the pusher is in state " + state));
                }
            }
        });
    }

    public void stopPush() {
        if (state == State.PUSHED) {
            networkPushing = false;
            state = State.PREVIEWED;
            if (infoListener != null) {
                infoListener.onPushStoped(this);
            }
        }
    }

    /** Releases the pusher and forgets its listeners; a new pusher is needed after this. */
    public void destroy() {
        state = State.IDLE;
        context = null;
        networkPushing = false;
        errorListener = null;
        infoListener = null;
        networkListener = null;
    }

    public boolean isPushing() {
        return state == State.PUSHED;
    }

    /** Whether the push has a connection to the network. */
    public boolean isNetworkPushing() {
        return state == State.PUSHED && networkPushing;
    }

    public void switchCamera() {
        if (state == State.PREVIEWED || state == State.PUSHED) {
            // Only a flag flips and gets logged in this stub, where the SDK switches capture
            // between the front and back cameras.
            frontCamera = !frontCamera;
            Log.i(TAG, "camera: " + (frontCamera ? "front" : "back"));
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        // Only logged in this stub, where the SDK sets the camera's focus mode.
        Log.i(TAG, "auto focus: " + autoFocus);
    }

    public void setBeautyOn(boolean beautyOn) {
        // Only logged in this stub, where the SDK turns its beauty filter on or off for the
        // captured video.
        Log.i(TAG, "beauty: " + beautyOn);
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        // Only logged in this stub, where the SDK turns the preview and the pushed video to the
        // given orientation.
        Log.i(TAG, "preview orientation: " + orientation);
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    private void push(String url) {
        state = State.PUSHED;
        networkPushing = isNetworkConnected();
        Log.i(TAG, "pushing to " + url + (networkPushing ? "" : " without a network"));
        if (infoListener != null) {
            infoListener.onPushStarted(this);
        }
        if (!networkPushing && networkListener != null) {
            networkListener.onConnectFail(this);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void check(State expected, String call) {
        if (state != expected) {
            throw new IllegalStateException(call + " is illegal in state " + state);
        }
    }

    private static void checkUrl(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("invalid push url: " + url);
        }
    }
}
