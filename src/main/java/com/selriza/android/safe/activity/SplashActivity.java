/*
 * Launch screen: it shows a splash ad in the container and moves on once the ad closes or fails to
 * load. next chooses the guide page on first use and the login page otherwise, then finishes this
 * screen. The jumped flag keeps that navigation to a single run.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.drabenix.ads.AdListener;
import com.drabenix.ads.SplashAd;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.constant.AdConstant;

/**
 * 启动页：展示开屏广告，结束或失败后首次使用进入引导页，否则进入登录页
 */
public class SplashActivity extends BaseActivity {
    private SplashAd splashAd;
    /**
     * Set by the first call to next, so a later close or failure callback cannot open a second
     * screen.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FrameLayout container = (FrameLayout) findViewById(R.id.splash_container);
        splashAd = new SplashAd(this, container, AdConstant.DRABENIX_POSID_START, new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure and close both lead to next, so the app proceeds whether or not an ad is
                // shown.
                next();
            }

            @Override
            public void onAdClosed() {
                next();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
            }
        }, 3000);
    }

    private void next() {
        if (jumped) {
            return;
        }
        jumped = true;
        // When getIsFirst returns true the guide page opens; otherwise the login page opens.
        Class<?> target = SelrizaSave.getIsFirst(this) ? GuidePageActivity.class : LoginActivity.class;
        startActivity(new Intent(this, target));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the ad together with the screen so its callbacks end with it.
        splashAd.cancel(this);
        super.onDestroy();
    }
}
