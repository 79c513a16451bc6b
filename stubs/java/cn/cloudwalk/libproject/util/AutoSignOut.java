// Stand-in for the CloudWalk liveness SDK (cn.cloudwalk.libproject, app-customised part): a countdown that calls
// onSignOut when it runs out, unless stopTimer() is called first.
package cn.cloudwalk.libproject.util;

import android.os.CountDownTimer;

public class AutoSignOut extends CountDownTimer {

    public interface SignOutInterface {
        void onSignOut();
    }

    private final SignOutInterface signOut;

    public AutoSignOut(long millisInFuture, long countDownInterval, SignOutInterface signOut) {
        super(millisInFuture, countDownInterval);
        this.signOut = signOut;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (signOut != null) signOut.onSignOut();
    }

    public void stopTimer() {
        cancel();
    }
}
