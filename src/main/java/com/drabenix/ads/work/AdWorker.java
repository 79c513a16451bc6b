/*
 * Base type for one ad-network worker: subclasses must supply load, show, source, buyer and
 * status, while attach, destroy and reportExposure do nothing and getExtra and getView return null
 * unless overridden.
 */
package com.drabenix.ads.work;

import android.app.Activity;
import android.view.View;

import com.drabenix.ads.dispatch.AdState;
import com.drabenix.ads.model.AdSpacesBean;

public abstract class AdWorker {
    public void attach(Activity activity) {
    }

    public abstract void load();

    public abstract void show();

    public abstract String getSource();

    public abstract AdSpacesBean.BuyerBean getBuyer();

    public abstract AdState getStatus();

    public String getExtra() {
        return null;
    }

    public void destroy() {

    }

    public View getView() {
        return null;
    }

    public void reportExposure() {

    }
}
