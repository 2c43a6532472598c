// Stand-in for the Baidu map SDK's Overlay, for this project.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

public abstract class Overlay {
    final BaiduMap map;
    View view;
    private Bundle extraInfo;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.remove(this);
    }
}
