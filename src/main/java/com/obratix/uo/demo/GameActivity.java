/*
 * The activity takes the JalnoVel singleton, registers itself as its user listener, initializes it
 * and forwards its own lifecycle, back-press and activity-result callbacks to it. A successful
 * init shows the login button, and a successful login stores the user and shows the game panel.
 * The panel's buttons dispatch to role creation, zone notification, level up, charge and logout.
 * The role and server fields are created lazily and shared by those handlers. Paying needs both of
 * them set and also needs the user from an earlier login, and the logout callback hides the panel
 * again.
 */
package com.obratix.uo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.uo.demo.uc.R;
import com.jalnovel.android.baselib.model.JalnoVelError;
import com.jalnovel.android.main.shell.JalnoVel;
import com.jalnovel.android.main.shell.callback.ExitCallback;
import com.jalnovel.android.main.shell.callback.InitCallback;
import com.jalnovel.android.main.shell.callback.PaymentCallback;
import com.jalnovel.android.main.shell.callback.UserListener;
import com.jalnovel.android.main.shell.model.GameData;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.User;

import java.util.Date;
import java.util.UUID;

public class GameActivity extends Activity implements UserListener {

    /**
     * Filled by getRole and getServer and then reused by every game action, so edits made in one
     * handler, such as the level, carry over to the later reports.
     */
    private GameData.Server server;
    private GameData.Role role;

    private TextView infoText;
    private Button loginButton;
    /**
     * Set only in onLoginSuccess; testCharge reads mUser.uid, so a payment can only work after a
     * login has succeeded.
     */
    private User mUser;
    private JalnoVel gameSdkProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        infoText = (TextView) findViewById(R.id.info);


        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Shows the app label, then "v", then the version name; for example "Demo" and "1.0"
            // give "Demov1.0".
            infoText.setText(getString(packageInfo.applicationInfo.labelRes) + 'v' + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        infoText.append("\n初始化中...");
        loginButton = (Button) findViewById(R.id.login);

        gameSdkProxy = JalnoVel.getInstance();
        // Login, logout and exit results arrive through this listener, and they drive showGameUI
        // and exitGame.
        gameSdkProxy.setUserListener(this);
        // showLoginUI is the only place the login click handler is attached, so when init fails
        // login stays unreachable and only a toast is shown.
        gameSdkProxy.init(this, new InitCallback() {
            @Override
            public void onInitSuccess() {
                showLoginUI();
            }

            @Override
            public void onInitFailed(JalnoVelError sdkError) {
                ToastUtil.showToast(GameActivity.this, "初始化失败");
            }
        });
        gameSdkProxy.onCreate(this, savedInstanceState);

    }

    void showLoginUI() {
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeated login calls while one is pending;
                // onLoginSuccess and onLoginFailed both enable it again.
                v.setEnabled(false);
                login();
            }
        });
    }

    void login() {
        gameSdkProxy.login(this);
    }

    void logout() {
        gameSdkProxy.logout(this);
    }

    private void exitGame() {
        infoText.append("\n账号登出！");
        // The click handler from showLoginUI stays attached to the login button, so showing the
        // button again is enough to allow another login.
        findViewById(R.id.game).setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        gameSdkProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSdkProxy.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameSdkProxy.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameSdkProxy.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameSdkProxy.onDestroy(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameSdkProxy.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The SDK runs the exit flow; only onGameExit ends the process, and onSDKExit does
        // nothing.
        gameSdkProxy.exit(this, new ExitCallback() {
            @Override
            public void onSDKExit() {
            }

            @Override
            public void onGameExit() {
                System.exit(0);
            }
        });
    }

    private GameData.Role getRole() {
        // Built on first use, and the same instance is returned afterwards, so changes to it
        // persist.
        if (role == null) {
            role = new GameData.Role("120042342", "哈哈哈哈", 1);
        }
        return role;
    }

    private GameData.Server getServer() {
        if (server == null) {
            server = new GameData.Server("1002", "bili一区二服", "1234567", "天天一区");
        }
        return server;
    }

    /**
     * 角色信息
     */
    private void createRole() {
        // getRole and getServer assign the fields, so role and server are both non-null after
        // these checks.
        if (role == null) {
            getRole();
        }
        if (server == null) {
            getServer();
        }
        Date now = new Date();

        // The creation time is stored in milliseconds only once and kept on later calls.
        if (TextUtils.isEmpty(role.roleCreateTime)) {
            role.roleCreateTime = "" + now.getTime();
        }
        infoText.append("\n角色：" + role.name);
        // Here the zone id and name are passed as literals rather than read from the server
        // object.
        gameSdkProxy.createRole(GameActivity.this, role.id, role.name, "1234567", "天天一区");
    }

    /**
     * 区服信息
     */
    private void chooseServer() {
        if (role == null) {
            getRole();
        }
        if (server == null) {
            getServer();
        }
        // Reports the role together with the server's cp id and name, while the info text shows
        // server.name.
        gameSdkProxy.notifyZone(GameActivity.this, role.id, role.name, server.cpId, server.cpName);
        infoText.append("\n区服：" + server.name);
    }

    /**
     * 角色升级
     */
    private void levelUp() {
        // A role exists only after createRole or chooseServer has run, and without one nothing is
        // reported.
        if (role == null) {
            infoText.append("\n未选择角色");
            return;
        }
        // For example, the first call raises the initial level 1 to 2, and the report then carries
        // level 2.
        role.level = role.level + 1;
        Date now = new Date();

        role.roleLevelupTime = "" + now.getTime();
        infoText.append("\n升级 lv" + role.level);
        // 游戏数据上报：事件类型、角色、区服、VIP等级、余额
        GameData gameData = new GameData(GameData.Type.LevelUp, getRole(), getServer(), "vip0", 100);
        gameSdkProxy.notifyGameData(GameActivity.this, gameData);
    }

    /**
     * 充值
     */
    private void charge() {
        // createRole and chooseServer each set both fields, so in practice either one of them
        // unlocks charging.
        if (role == null || server == null) {
            ToastUtil.showToast(this, "你还没选择服务器和角色");
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.mydialog, null);
        final EditText feeEdit = (EditText) view.findViewById(R.id.edit_fee);


        //对话框
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The cancel button shares this listener but does nothing, because only
                // BUTTON_POSITIVE is handled.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    String fee = feeEdit.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        // An empty field falls back to 6. Text that is not a valid int is refused
                        // with a toast.
                        fee = "6";
                    }
                    int amount;
                    try {
                        // "12" gives 12 and "-5" is accepted; "abc" or "99999999999", which
                        // overflows an int, lands in the catch.
                        amount = Integer.parseInt(fee);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(GameActivity.this, "金额无效：" + fee);
                        return;
                    }
                    testCharge(amount);
                }
            }
        };
        new AlertDialog.Builder(this).setView(view).setTitle("充值测试").setPositiveButton("去付款", listener).setNegativeButton("取消", listener).setCancelable(true).show();
    }

    void testCharge(int fee) {
        // Every payment gets a fresh random order id, which is used both in the extension and as
        // the order id.
        String cpOrderId = UUID.randomUUID().toString();
        // extension 格式：区服id-角色id-订单号
        String extension = server.id + "-" + role.id + "-" + cpOrderId;
        // The quantity is the amount times 100, so an amount of 6 requests a quantity of 600.
        OrderInfo orderInfo = new OrderInfo.Builder(mUser.uid, getRole().id, getRole().name, cpOrderId, "", "")
                .setExtensionInfo(extension)
                /**
                 * 测试数据
                 */
                .setProductName("金币")
                .setAmount(fee)
                .setQuantity(fee * 100)
                .setProductDesc("玩家xxx充值100金币")
                .build();
        gameSdkProxy.pay(GameActivity.this, orderInfo, new PaymentCallback() {
            @Override
            public void onPayResult(JalnoVelError jalnoVelError) {
                // Success and failure both arrive here as a JalnoVelError, and only its message is
                // shown.
                ToastUtil.showToast(GameActivity.this, jalnoVelError.getErrorMessage());
            }
        });
    }

    /**
     * 以下代码只是针对演示SDK的接口使用，开发者应该根据游戏接口做适当调整
     */

    void showGameUI() {
        loginButton.setVisibility(View.GONE);
        ViewGroup game = (ViewGroup) findViewById(R.id.game);
        game.setVisibility(View.VISIBLE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on buttons whose id is not listed fall through the switch without any
                // effect.
                switch (v.getId()) {
                    case R.id.createRole:
                        createRole();
                        break;
                    case R.id.chooseServer:
                        chooseServer();
                        break;
                    case R.id.levelUp:
                        levelUp();
                        break;
                    case R.id.charge:
                        charge();
                        break;
                    case R.id.logout:
                        logout();
                        break;
                }
            }
        };
        // Only direct children of the game panel that are Buttons get the listener; buttons nested
        // deeper receive none.
        for (int i = 0; i < game.getChildCount(); i++) {
            View child = game.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);

    }

    @Override
    public void onLoginSuccess(User user) {
        // The stored user supplies the uid that testCharge needs when it builds the order.
        mUser = user;
        loginButton.setEnabled(true);
        loginButton.setText("重新登录");
        ToastUtil.showToast(this, "登录成功：" + user.uid);
        infoText.append("\n渠道ID" + user.channelId);
        infoText.append("\n欢迎您：" + user.uid + "-" + user.channelUid + "-" + user.accessToken);
        //开始游戏
        showGameUI();
    }

    @Override
    public void onLoginFailed(JalnoVelError jalnoVelError) {
        loginButton.setEnabled(true);
        loginButton.setText("重新登录");
        ToastUtil.showToast(this, jalnoVelError.getErrorMessage() + "-" + jalnoVelError.getErrorCode());
        infoText.append("\n登录游戏失败：" + jalnoVelError.getErrorCode() + "-" + jalnoVelError.getErrorMessage());
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onAccountInvalid() {
    }

    @Override
    public void onUserUpgrade(User user) {
    }

    @Override
    public void onUserCenterClosed(boolean push) {
    }

    /**
     * A logout that comes from the SDK, whether the logout button or another path started it,
     * hides the game panel through exitGame.
     */
    @Override
    public void onLogout() {
        ToastUtil.showToast(this, "登出成功");
        exitGame();
    }

    @Override
    public void onExit() {
        // Ends the process at once, the same result as onGameExit in the back-press flow.
        System.exit(0);
    }
}
