// Stand-in for the UC channel SDK's screen orientation setting passed in the game parameters.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
