/*
 * A single callback that delivers an OAID string and a time value together.
 */
package com.obratix.android.uo.callback;

/**
 * OAID查询结果：oaid（没有时为空）与查询耗时
 */
public interface OaidListener {

    void onResult(String oaid, long time);
}
