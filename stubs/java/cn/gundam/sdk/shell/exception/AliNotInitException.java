// Stand-in for the UC channel SDK's exception thrown when a call is made before a successful initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not init");
    }
}
