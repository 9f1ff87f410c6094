// Stand-in for the UC channel SDK's parameter map passed to initSdk, pay, submitRoleData and the other calls.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
