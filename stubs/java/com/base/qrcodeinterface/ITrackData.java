// Stand-in for the QR module's tracking hook: the scanner reports "page", "gallery" and "finish" through it.
package com.base.qrcodeinterface;

import java.util.Map;

public interface ITrackData {
    void scanTrackData(String type, Map<String, String> paramsMap);
}
