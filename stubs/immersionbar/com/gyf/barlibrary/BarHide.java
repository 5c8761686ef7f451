// Stand-in for ImmersionBar 2.x's BarHide (com.gyf.barlibrary:barlibrary, not served): which system bars to hide.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
