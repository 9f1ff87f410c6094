/*
 * Three screen orientation values a game can declare.
 */
package com.obratix.android.uo.utils;

/**
 * 游戏横竖屏（manifest的ONE_ORIENTATION，不区分大小写）
 */
public enum Orientation {
    LANDSCAPE,
    PORTRAIT,
    UNSPECIFIED
}
