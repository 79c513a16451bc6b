/*
 * Routes messages posted to this Handler to one of two optional callbacks, chosen by message code:
 * SHOW_VIDEO_STATE calls the video-state listener and AUTOMATIC_SIGN_OUT calls the sign-out
 * listener. Each constructor sets at most one listener, so a code whose listener was not supplied
 * is ignored, as is any other code.
 */
package com.selriza.android.safe.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil<T>extends Handler {

    public static final int SHOW_VIDEO_STATE = 10;
    public static final int AUTOMATIC_SIGN_OUT = 11;

    SignOutInterface signOutInterface;
    VideoStateInterface event;
    /**
     * Held through a WeakReference, so a message still waiting in the queue does not by itself
     * keep the passed object reachable.
     */
    private final WeakReference<T> mActivity;

    public HandlerUtil(T activity) {
        mActivity = new WeakReference<T>(activity);

    }


    public HandlerUtil(T activity, SignOutInterface signOutInterface) {
        mActivity = new WeakReference<T>(activity);
        this.signOutInterface = signOutInterface;
    }

    public HandlerUtil(T activity, VideoStateInterface event) {
        mActivity = new WeakReference<T>(activity);
        this.event = event;
    }

    public interface VideoStateInterface {
        void onHideVideoState();
    }

    public interface SignOutInterface {
        void signOut();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SHOW_VIDEO_STATE:
                if (event != null) {
                    event.onHideVideoState();
                }
                break;
            case AUTOMATIC_SIGN_OUT:
                if (signOutInterface!=null){
                    signOutInterface.signOut();
                }
                break;
        }

    }
}
