// Stand-in for the CloudWalk liveness SDK (cn.cloudwalk.libproject): gets the outcome of a LiveActivity check.
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

public interface ResultCallBack {
    /**
     * @param isPassed  a face picture was taken (imageData holds it as JPEG)
     * @param facecode  LiveActivity.CODE_*, or Bulider.AUTO_SIGN_OUT when the auto sign-out time ran out
     */
    void result(boolean isPassed, boolean isFinished, String message, double score, int facecode,
                byte[] imageData, HashMap<Integer, byte[]> extras);
}
