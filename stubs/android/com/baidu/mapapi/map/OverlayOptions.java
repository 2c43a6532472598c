// Stand-in for the Baidu map SDK's OverlayOptions, for this project.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
