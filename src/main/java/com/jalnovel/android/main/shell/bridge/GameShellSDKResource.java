package com.jalnovel.android.main.shell.bridge;

/**
 * Names read by GameSdkRealGameSdkFactory through byteToString: the class that serves the real
 * SDK class name (STRING_NAME_1) and its static no-arg method for the main shell (STRING_NAME_2).
 */
public class GameShellSDKResource {

    public static final byte[] STRING_NAME_1 = {99, 111, 109, 46, 103, 97, 109, 101, 46, 115, 100, 107, 46, 98, 117, 105, 108, 100, 101, 114, 46, 65, 100, 97, 112, 116, 101, 114};

    public static final byte[] STRING_NAME_2 = {97, 100, 97, 112, 116, 101, 114, 77, 97, 105, 110};
}
