/*
 * Tests the cloud archive calls, reached by casting the game's IJalnoVel to
 * IJalnoVelCloudStorageExt after a login through Screen.logIn. Each test reads its Answers on the
 * very next line after a call, so it relies on the answer arriving before the call returns. Save
 * files are written under the activity's files dir, and the uuid that an upload returns is the key
 * for fetch, download and delete.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jalnovel.android.cloudstorage.ext.base.IJalnoVelCloudStorageExt;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.obratix.uo.demo.uc.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: the cloud archive, from the game's IJalnoVel after login; each call first registers the user. */
@RunWith(SdkTestRunner.class)
public class CloudArchiveJobTest {

    /**
     * The logged-in GameActivity, which is passed to every archive call.
     */
    private Activity activity;
    /**
     * The game's IJalnoVel instance, cast to the archive interface.
     */
    private IJalnoVelCloudStorageExt sdk;

    /**
     * Runs before each test: starts StubServer, launches the game and logs in, then fetches the
     * SDK.
     */
    @Before
    public void loggedIn() {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        login();
        sdk = (IJalnoVelCloudStorageExt) GameSdkRealGameSdkFactory.getInstance().getRealGameSdk();
    }

    private void login() {
        Screen.logIn(activity);
    }

    @Test
    public void aSaveFileRoundTripsThroughTheCloud() throws Exception {
        // The upload's Bundle carries archiveId and md5, and the download below needs both to
        // restore the file.
        byte[] content = "level=7;gold=1200".getBytes(StandardCharsets.UTF_8);
        File save = new File(activity.getFilesDir(), "slot1.sav");
        Files.write(save.toPath(), content);

        Answers upload = new Answers();
        sdk.uploadArchive(activity, save.getPath(), "第七关", 1700000000000L, "slot1", upload);
        String uuid = upload.success().getString("archiveId");
        String md5 = upload.success().getString("md5");

        Answers fetch = new Answers();
        sdk.fetchArchiveInfo(activity, fetch);
        // Fetch answers with a count and with archives as a JSON array string; the single entry is
        // the archive just uploaded.
        assertEquals(1, fetch.success().getInt("count"));
        assertEquals(uuid, new JSONArray(fetch.success().getString("archives")).getJSONObject(0).getString("archiveId"));

        Answers download = new Answers();
        sdk.downloadArchive(activity, uuid, md5, download);
        File restored = new File(download.success().getString("filePath"));
        // The restored file lies under the files dir and holds the same bytes that were uploaded.
        assertTrue(restored.getPath().startsWith(activity.getFilesDir().getPath()));
        assertArrayEquals(content, Files.readAllBytes(restored.toPath()));

        // The archive manager opens a dialog that lists the archive by the description given at
        // upload.
        sdk.openArchiveManager(activity, save.getPath(), "第七关", 1700000000000L, new Answers());
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(Screen.text(list.getWindow().getDecorView()).contains("TextView: 第七关"));
        list.dismiss();

        Answers delete = new Answers();
        sdk.deleteArchive(activity, uuid, delete);
        assertEquals(uuid, delete.success().getString("archiveId"));
        Answers empty = new Answers();
        sdk.fetchArchiveInfo(activity, empty);
        // After the delete, a fresh fetch counts zero archives.
        assertEquals(0, empty.success().getInt("count"));
    }

    @Test
    public void theSameUserFindsTheArchiveAfterLoggingInAgain() throws Exception {
        File save = new File(activity.getFilesDir(), "slot1.sav");
        Files.write(save.toPath(), new byte[]{1, 2, 3});
        Answers upload = new Answers();
        sdk.uploadArchive(activity, save.getPath(), "", 1L, "slot1", upload);
        String uuid = upload.success().getString("archiveId");

        // Logs out, waits for the login button, and logs in again, so the fetch runs in a new
        // session of the same user.
        activity.findViewById(R.id.logout).performClick();
        Screen.waitFor(() -> activity.findViewById(R.id.login).getVisibility() == View.VISIBLE);
        login();
        Answers fetch = new Answers();
        sdk.fetchArchiveInfo(activity, fetch);
        assertEquals(uuid, new JSONArray(fetch.success().getString("archives")).getJSONObject(0).getString("archiveId"));
    }

    @Test
    public void failuresReachTheGameWithTheParsedCode() throws Exception {
        Answers missing = new Answers();
        // An unknown archive id fails both download and delete with code -4; download also carries
        // the server's message text.
        sdk.downloadArchive(activity, "no-such-archive", "", missing);
        assertEquals(-4, missing.failure().getErrorCode());
        assertEquals("存档不存在", missing.failure().getErrorMessage());
        Answers notDeleted = new Answers();
        sdk.deleteArchive(activity, "no-such-archive", notDeleted);
        assertEquals(-4, notDeleted.failure().getErrorCode());
    }

    @Test
    public void aStorageFailureWithoutANumericCodeKeepsTheFallbackCode() throws Exception {
        // The device's storage: a plain file stands where the cloud folder must be made.
        Files.write(new File(activity.getFilesDir(), "gs_cloud").toPath(), new byte[0]);
        Answers upload = new Answers();
        // The upload fails because the folder cannot be made, and the error keeps the fixed
        // fallback code.
        sdk.uploadArchive(activity, "/nowhere.sav", "", 1L, "slot1", upload);
        assertEquals(-101928367, upload.failure().getErrorCode());
    }
}
