// Stand-in for the CloudWalk liveness SDK (cn.cloudwalk.libproject.Bulider): the settings of a liveness check and
// the start of LiveActivity. The licence is kept as the caller passes it; this stand-in neither checks nor fakes
// one, and performs no liveness actions (see LiveActivity).
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import cn.cloudwalk.libproject.callback.ResultCallBack;

public class Bulider {
    public static String licence;
    /** Seconds the check may take. */
    public static int timerCount = 10;
    public static ResultCallBack mResultCallBack;
    /** The facecode reported when the auto sign-out time runs out on the result page. */
    public static int AUTO_SIGN_OUT;
    /** Minutes a failed check may wait on the result page before auto sign-out; 0 never. */
    public static int onlineAutomaticReturn;
    static boolean resultPage;
    static ArrayList<Integer> lives = new ArrayList<>();
    static int liveCount, liveLevel;
    static boolean randomOrder, showTips;

    public Bulider setLicence(String licence) {
        Bulider.licence = licence;
        return this;
    }

    /** Whether a failed check stays on a result page (retry or go back) instead of returning at once. */
    public Bulider isResultPage(boolean show) {
        resultPage = show;
        return this;
    }

    /** The actions asked for, how many, in random order or not, with tips or not, and the strictness level. */
    public Bulider setLives(ArrayList<Integer> lives, int liveCount, boolean randomOrder, boolean showTips, int level) {
        Bulider.lives = lives == null ? new ArrayList<Integer>() : lives;
        Bulider.liveCount = liveCount;
        Bulider.randomOrder = randomOrder;
        Bulider.showTips = showTips;
        liveLevel = level;
        return this;
    }

    public Bulider setResultCallBack(ResultCallBack callBack) {
        mResultCallBack = callBack;
        return this;
    }

    public void startActivity(Activity activity, Class<?> liveActivity) {
        activity.startActivity(new Intent(activity, liveActivity));
    }
}
