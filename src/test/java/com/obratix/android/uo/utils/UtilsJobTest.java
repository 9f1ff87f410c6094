/*
 * Checks the small utility libraries under Robolectric's Android: the process name, file read and
 * write and the free-space check, the two-button dialog, role-data completeness, CacheInstaller's
 * defaults, the common user-agent set shared by WebContainer and BridgeWebView, and the message
 * formats of ObraTixErrorCode. Free space is set through ShadowStatFs, so the storage check works
 * on known block counts.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.base.cachelib.CacheInstaller;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.outer.WebContainer;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 27: the small libraries' rules (process, files, dialog, role data, cache, user agent, errors). */
@RunWith(SdkTestRunner.class)
public class UtilsJobTest {

    @Test
    public void processFilesAndTheDialogsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the process name equals the package name, so the app counts as the
        // main process.
        assertEquals(app.getPackageName(), ProcessUtil.myProcName(app));
        assertTrue(ProcessUtil.isMainProcess());

        FileUtils.writeFileData(app, "note.txt", "第一关");
        assertEquals("第一关", FileUtils.readFileData(app, "note.txt"));
        // Reading a file that was never written gives an empty string, not an exception.
        assertEquals("", FileUtils.readFileData(app, "missing.txt"));
        // Registers 100 total blocks, 10 free and 10 available for the files dir, so free space is
        // 10 * ShadowStatFs.BLOCK_SIZE.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 10, 10); // the device's disk: 10 free blocks
        assertTrue(FileUtils.isEnoughToStore(app, "small"));
        // A string of 11 blocks' worth of chars does not fit in the 10 free blocks, so it is
        // refused.
        assertFalse(FileUtils.isEnoughToStore(app, new String(new char[11 * ShadowStatFs.BLOCK_SIZE])));
        // A string one char over 5 * 1024 * 1024 is refused as well.
        assertFalse(FileUtils.isEnoughToStore(app, new String(new char[5 * 1024 * 1024 + 1])));

        // Each dialog's button reaches its own callback.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pressed = new ArrayList<>();
        CustomDialogUtil.DialogCallback callback = new CustomDialogUtil.DialogCallback() {
            @Override
            public void onConfirm() {
                pressed.add("confirm");
            }

            @Override
            public void onCancel() {
                pressed.add("cancel");
            }
        };
        // Shows two dialogs in turn and presses positive on the first and negative on the second;
        // Screen.settle gives any deferred callback time to run before the order is checked.
        CustomDialogUtil.showCustomDialog(activity, "标题", "确认？", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CustomDialogUtil.showCustomDialog(activity, "标题", "再次确认？", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screen.settle(50);
        assertEquals(Arrays.asList("confirm", "cancel"), pressed);
    }

    @Test
    public void roleDataCacheDefaultsUserAgentAndErrorTexts() {
        // The server is built with an empty last field, so the data is incomplete. Setting cpName
        // on the same server object makes it complete, which shows that isComplete reads that
        // field.
        UserExtData.Server server = new UserExtData.Server("1", "一区", "s1", "");
        UserExtData data = new UserExtData(UserExtData.Type.EnterServer, new UserExtData.Role("r1", "哈哈", 1), server);
        assertFalse(UserExtUtils.isComplete(data));
        server.cpName = "一区";
        assertTrue(UserExtUtils.isComplete(data));

        Application app = RuntimeEnvironment.getApplication();
        // A null path, size 0, revision -1 and memory size 0 all fall back to defaults: the files
        // dir, 50 MiB, revision 1, and an eighth of the maximum heap.
        CacheInstaller cache = CacheInstaller.getInstance().configDiskCache(null, 0, -1).configMemoryCache(0);
        cache.init(app);
        assertEquals(app.getFilesDir().getPath(), cache.getDiskCachePath());
        assertEquals(50L * 1024 * 1024, cache.getMaxDiskCacheSize());
        assertEquals(1, cache.getDiskCacheRev());
        assertEquals((int) (Runtime.getRuntime().maxMemory() / 8), cache.getMemoryCacheSize());

        WebContainer.setSdkType("uc");
        // Entries come back newest first. After appending channel and then game_sdk_type, the set
        // lists game_sdk_type first, and a new BridgeWebView's agent string ends with both
        // entries, space-separated, in that order.
        WebContainer.appendCommonUserAgent("channel/uc");
        WebContainer.appendCommonUserAgent("game_sdk_type/uc");
        assertEquals(Arrays.asList("game_sdk_type/uc", "channel/uc"), new ArrayList<>(WebContainer.getUserAgentSet()));
        String agent = new BridgeWebView(app).getSettings().getUserAgentString();
        assertTrue(agent, agent.endsWith(" game_sdk_type/uc channel/uc"));

        // loginFailed puts the code in parentheses right after the message, while payFailed puts a
        // space before them; realNameRegFailed takes no arguments and carries -301.
        assertEquals("Timeout(7)", ObraTixErrorCode.loginFailed(7, "Timeout").getErrorMessage());
        assertEquals("Timeout (7)", ObraTixErrorCode.payFailed(7, "Timeout").getErrorMessage());
        assertEquals(-301, ObraTixErrorCode.realNameRegFailed().getErrorCode());
    }
}
