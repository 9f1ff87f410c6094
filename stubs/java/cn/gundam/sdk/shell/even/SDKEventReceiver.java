// Stand-in for the UC channel SDK's event receiver: a game subclasses it and marks its handlers with @Subscribe.
package cn.gundam.sdk.shell.even;

/**
 * Base class of the objects passed to UCGameSdk.registerSDKEventReceiver. Every method of a
 * subclass annotated with {@link Subscribe} (private ones too) receives the event of that number.
 */
public abstract class SDKEventReceiver {
}
