/*
 * Checks hot deploy as the task container runs it. The app start's own CobblerTask run is found
 * through ShadowLog, then runCobblerTask runs the task again in a new TaskGroup and waits for it
 * to end. Log lines are counted before and after each run, so each assertion compares increments
 * rather than totals. A second run with StubServer stopped shows a config error being tracked
 * while a patch success is still counted. Each test starts the server, and the After method starts
 * it again so a stopped server does not reach later tests.
 */
package com.obratix.android.uo.cobbler;

import com.base.taskcontainer.listener.TaskStateListener;
import com.base.taskcontainer.task.TaskGroup;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: hot deploy, which the app start runs through the task container. */
@RunWith(SdkTestRunner.class)
public class HotDeployJobTest {

    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    @After
    public void serverBack() {
        StubServer.ensureStarted();
    }

    /**
     * Message text of every log line under the tag, in logged order.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static long count(String tag, String text) {
        return logs(tag).stream().filter(line -> line.contains(text)).count();
    }

    /** Runs CobblerTask in a TaskGroup, as the app start does, and waits for its end. */
    private static boolean runCobblerTask() {
        // null means still running, true finished and false failed; waitFor polls until the
        // group's listener sets it.
        final Boolean[] finished = new Boolean[1];
        TaskGroup group = new TaskGroup();
        group.addTask(new CobblerTask(RuntimeEnvironment.getApplication()));
        group.run(new TaskStateListener() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                finished[0] = false;
            }
        });
        Screen.waitFor(() -> finished[0] != null);
        return finished[0];
    }

    @Test
    public void appStartRunsCobblerTaskThenPatchesAreDownloadedCheckedAndReportedOrTakenFromTheCache() throws Exception {
        // The app start (BSGameApplication -> GameSdkProxyAdapter.onApplicationCreated -> applicationAttach)
        // already ran the task in a TaskGroup; whether it beat its 2 s in a cold test JVM, and whether the
        // server was up by then, is not this test's concern.
        Screen.waitFor(() -> count("ObraTixSDK", "startup tasks") > 0);
        // Exactly one subscribe line for CobblerTask shows the app start ran the task once.
        assertEquals(1, count("TaskContainer", "subscribeActual][task]--->{\"name\":\"CobblerTask\"}"));
        // Waits until the app start's run has an outcome: either no patches, or any tracked
        // high-priority event.
        Screen.waitFor(() -> count("Cobbler", "patches: 0") + count("Track", "page=cobbler_high_priority") > 0);

        // Baseline taken before the extra run, so the check after it counts one new success
        // however the app start's run ended.
        long success = count("Track", "page=cobbler_high_priority event=patch_success");
        assertTrue(runCobblerTask());
        assertEquals(success + 1, count("Track", "page=cobbler_high_priority event=patch_success"));
        // The patch is stored under filesDir at cobbler/1.0.0/1.patch, with the content the server
        // serves for game 2001.
        File patch = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cobbler/1.0.0/1.patch");
        assertEquals("patch uo-hotfix-1 for game 2001\n", new String(Files.readAllBytes(patch.toPath()), StandardCharsets.UTF_8));

        // With the server down the config fetch fails and config_error is tracked once more, yet
        // the patch success count still rises, to success + 2.
        StubServer.stop();
        long errors = count("Track", "page=cobbler event=config_error");
        assertTrue(runCobblerTask());
        assertEquals(errors + 1, count("Track", "page=cobbler event=config_error"));
        assertEquals(success + 2, count("Track", "page=cobbler_high_priority event=patch_success"));
    }
}
