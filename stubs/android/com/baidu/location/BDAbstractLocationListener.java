// Stand-in for the Baidu location SDK's listener type, for this project.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
