// Stand-in for the Baidu location SDK (com.baidu.location): gets each location a LocationClient finds.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
