/*
 * Runs the QR login flow of the SDK the factory returns, inside a logged-in GameActivity, with
 * StubServer issuing tickets. frame writes a QR picture made by QrWrapper to the file the scanner
 * reads. scan calls scanLoginQRCode and queues every answer in the answers list, and answer and
 * failure then take those answers in arrival order. dialog waits for a dialog fragment by tag and
 * returns its view for clicks. Each test frames a code, scans, and clicks through the dialogs,
 * while grantCamera decides whether a permission request appears at all.
 */
package com.obratix.android.uo;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.qrcodeimpl.QrcodeImpl;
import com.base.qrcodeinterface.IResultCallback;
import com.base.qrcodeinterface.QrException;
import com.base.qrcodewrapper.QrWrapper;
import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.bridge.GameSdkRealGameSdkFactory;
import com.jalnovel.android.misc.ext.base.IJalnoVelMiscExt;
import com.obratix.uo.demo.GameActivity;
import com.obratix.uo.demo.Screen;
import com.obratix.uo.demo.SdkTestRunner;
import com.obratix.uo.demo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: scanLoginQRCode on the SDK the factory returns, after init and login in the demo app. */
@RunWith(SdkTestRunner.class)
public class QrLoginJobTest {

    private Activity game;
    /**
     * Listener results in arrival order: a Bundle on success, a JalnoVelError on failure; answer
     * removes from the front.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void initAndLogin() {
        StubServer.ensureStarted();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Screen.logIn(game);
    }

    @Test
    public void agreeingToAFreshTicketConfirmsTheLogin() {
        grantCamera();
        // The ticket is issued for this game's own appId, so it passes the game check that fails
        // for app 2999 in a later test.
        frame(StubServer.issueQrTicket(BSGameInfo.getInstance().appId));
        scan();
        View dialog = dialog("LoginQRCodeFragment");
        assertEquals("您正在扫码登录 UC演示游戏", ((TextView) dialog.findViewById(R.id.tv_qrcode_game_info)).getText().toString());
        dialog.findViewById(R.id.btn_qrcode_agree).performClick();
        // Agreeing answers the scan listener with a Bundle whose result entry is "0".
        assertEquals("0", ((Bundle) answer()).getString("result"));
    }

    @Test
    public void aUsedTicketOffersARetryAndRefusingFails() {
        grantCamera();
        frame(StubServer.issueQrTicket(BSGameInfo.getInstance().appId));
        scan();
        dialog("LoginQRCodeFragment").findViewById(R.id.btn_qrcode_agree).performClick();
        // Takes the first login's answer so the queue is empty before the same, now used, ticket
        // is scanned again.
        answer();

        // The used ticket yields a retry dialog and a toast rather than a listener answer, which
        // the empty queue at the end of the test confirms.
        scan();
        View retry = dialog("LoginQRRetryFragment");
        assertEquals("二维码已失败", Screen.lastToast());
        // A fresh ticket is framed before Retry is clicked, so the rescan finds a valid code and
        // the confirm dialog opens again; refusing there fails with -103.
        frame(StubServer.issueQrTicket(BSGameInfo.getInstance().appId));
        retry.findViewById(R.id.btn_qrcode_retry).performClick();
        dialog("LoginQRCodeFragment").findViewById(R.id.btn_qrcode_refuse).performClick();
        assertEquals(-103, failure());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void codesThatAreNotThisGamesTicketFail() {
        grantCamera();
        // Both URLs lack the ticket form that issueQrTicket produces and fail with 710008; a real
        // ticket for app 2999 fails with 10002 instead, and no confirm dialog is ever shown.
        frame("https://sdk-api.example/qrcode/login?ticket=abc");
        scan();
        assertEquals(710008, failure());
        frame("https://sdk-api.example/qrcode/login?fromNative=biligameuo://portal/auth/login/qrcode");
        scan();
        assertEquals(710008, failure());
        frame(StubServer.issueQrTicket("2999"));
        scan();
        assertEquals(10002, failure());
        assertNull(game.getFragmentManager().findFragmentByTag("LoginQRCodeFragment"));
    }

    @Test
    public void noCameraPermissionOrNoPictureFails() {
        frame(StubServer.issueQrTicket(BSGameInfo.getInstance().appId));
        scan();
        // the system's permission dialog: refused
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals(QrcodeImpl.CODE_PERMISSION_DENIED, failure());

        grantCamera();
        // With permission granted but the frame file removed, the scanner has no picture and
        // reports CODE_NO_CODE.
        new File(game.getFilesDir(), QrcodeImpl.FRAME_FILE).delete();
        scan();
        assertEquals(QrcodeImpl.CODE_NO_CODE, failure());
    }

    private void scan() {
        ((IJalnoVelMiscExt) GameSdkRealGameSdkFactory.getInstance().getRealGameSdk()).scanLoginQRCode(new JalnoVelListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                answers.add(bundle);
            }

            @Override
            public void onFailed(JalnoVelError error) {
                answers.add(error);
            }
        });
        // Lets pending work run so dialogs or the permission request exist before the test looks
        // for them.
        Screen.settle(100);
    }

    private Object answer() {
        Screen.waitFor(() -> !answers.isEmpty());
        // Removing the answer means each one is read exactly once.
        return answers.remove(0);
    }

    private int failure() {
        return ((JalnoVelError) answer()).getErrorCode();
    }

    private View dialog(String tag) {
        Screen.waitFor(() -> game.getFragmentManager().findFragmentByTag(tag) != null);
        // The decor view holds the dialog's layout, so findViewById on it reaches the agree,
        // refuse and retry buttons.
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The user allows the camera (the system's part). */
    private void grantCamera() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** What the camera sees: the code rendered by the SDK's own encoder, saved as a picture. */
    private void frame(String code) {
        // Encodes at size 400; an encoder failure throws through the callback and fails the test,
        // and a null bitmap fails the assertion below.
        Bitmap bitmap = QrWrapper.encodeQRCode(code, 400, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(QrException e) {
                throw new AssertionError(e);
            }
        });
        assertNotNull(bitmap);
        try (FileOutputStream out = new FileOutputStream(new File(game.getFilesDir(), QrcodeImpl.FRAME_FILE))) {
            // PNG is lossless, so the code's pattern reaches the scanner unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
