// Stand-in for the AdHub (DrabeNix) ad SDK: privacy switches, all allowed unless overridden.
package com.hubcloud.adhubsdk;

public class DrabeNixAdSdkController {
    public boolean isCanUseLocation() { return true; }

    public boolean isCanUsePhoneState() { return true; }

    public boolean isCanUseWifiState() { return true; }

    public boolean isCanUseGaid() { return true; }

    public boolean isCanUseOaid() { return true; }
}
