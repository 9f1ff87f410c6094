// Stand-in for the base library's device-value mode: CACHE answers the value read once, REAL_TIME reads it again.
package com.base.commonlib.device;

public enum ValueType {
    CACHE, REAL_TIME
}
