/*
 * Demo screen that drives the SDK manager from start to finish. onCreate wires up the pay, role
 * and logout buttons, then initialises the SDK; login starts only after init calls back. Each call
 * to login registers a new logout listener. Both the logout button and that listener call login
 * again, so the user is sent back to the login screen after every logout. Every result is appended
 * as a formatted line to one status TextView.
 */
package com.selvifen.aiqu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.RoleData;
import com.valnonor.sdk.util.MResource;

/**
 * 示例游戏：初始化SDK并登录，之后可支付示例订单、上报角色、注销，并显示SDK回调的内容
 */
public class MainActivity extends Activity {

    /**
     * Passed to init, which stores them in AppConfig for later requests.
     */
    private static final String APP_ID = "1001";
    private static final String APP_KEY = "example-app-key";
    private static final String GAME_ID = "1";

    private ValnonorSDKManager sdk;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, views and strings are looked up by name through MResource, so each of these
        // names must exist in the app's resources.
        setContentView(MResource.getIdByName(this, "layout", "example_main"));
        statusText = findViewById(MResource.getIdByName(this, "id", "example_status"));
        findViewById(MResource.getIdByName(this, "id", "example_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        findViewById(MResource.getIdByName(this, "id", "example_role")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleData role = new RoleData();
                role.setGameName(getString(MResource.getIdByName(MainActivity.this, "string", "example_title")));
                role.setServerName(getString(MResource.getIdByName(MainActivity.this, "string", "example_server")));
                role.setRoleId("10001");
                role.setRoleName(getString(MResource.getIdByName(MainActivity.this, "string", "example_role_name")));
                sdk.role(role);
                show("example_role_sent", role.roleName);
            }
        });
        findViewById(MResource.getIdByName(this, "id", "example_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the logged-in flag and hides the floating icon; login() then
                // reopens the login screen straight away.
                sdk.logout();
                show("example_logout_done", "");
                login();
            }
        });

        sdk = ValnonorSDKManager.getInstance(this);
        sdk.init(APP_ID, APP_KEY, GAME_ID, new Runnable() {
            @Override
            public void run() {
                show("example_init_done");
                // Login waits for init's callback, and init skips that callback when it shows an
                // update dialog instead.
                login();
            }
        });
    }

    private void login() {
        // Set on every login, so a logout listener is always registered before the login screen
        // opens.
        sdk.setLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack callback) {
                show("example_logout_done", callback.phone);
                login();
            }
        });
        sdk.login(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                show("example_login_ok", callBack.username);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                show("example_login_error", msg.msg);
            }
        });
    }

    private void pay() {
        OrderInfo order = new OrderInfo();
        order.productName = getString(MResource.getIdByName(this, "string", "example_product"));
        order.productDesc = getString(MResource.getIdByName(this, "string", "example_product_desc"));
        // Appending the current time in milliseconds gives each tap its own order id.
        order.cpOderId = "cp" + System.currentTimeMillis();
        order.attach = "example";
        // The demo sends the same value as both the original price and the real price.
        order.originalPrice = 6;
        order.realPrice = 6;
        order.discount = 1;
        order.roleId = "10001";
        order.serverId = "1";
        sdk.pay(order, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                show("example_pay_ok", String.valueOf(info.money), info.msg);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                show("example_pay_error", msg.msg);
            }
        });
    }

    private void show(String name, Object... args) {
        // Each message starts on a new line; getString(id, args) fills the named resource's format
        // placeholders with args.
        statusText.append("\n" + getString(MResource.getIdByName(this, "string", name), args));
    }
}
