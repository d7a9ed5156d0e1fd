/*
 * Robolectric test of GetDataImpl against the local PlatformServer. setUp registers a player by
 * one-key login through ApiClient and sets the game and channel in UConstants. The tests then log
 * in, report a role and place an order, checking the values GetDataImpl stores in UConstants and
 * what the server recorded.
 */
package com.almevio.wsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import com.almevio.wsdk.Util.UConstants;
import com.almevio.wsdk.domain.PayInfor;
import com.almevio.wsdk.domain.RoleInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;
import teltario.util.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class GetDataImplTest {

    private GetDataImpl client;
    private String player;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        // reset clears the server's records, so roles().get(0) and lastOrderId() below belong to
        // this test.
        PlatformServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        // a player registered the usual way (one-key), then the game's standard client signs in
        player = ApiClient.getInstance(context).onekeyRegister(new JSONObject()
                .put("z", PlatformServer.issueOneKeyToken("13800000021")).toString()).username;
        // The game id and channel are set before the client is fetched and used.
        UConstants.getGameInfo().setGameid("1001");
        UConstants.getChannelInfo().setChannelName("official");
        client = GetDataImpl.getInstance(context);
    }

    @Test
    public void loginWithUnknownAccountReturnsServerMessage() {
        UConstants.getLoginInfo().setLoginUser("nobody");
        // A failed login returns the server's message text instead of "1".
        assertEquals("账号不存在", client.WsdkLogin());
    }

    @Test
    public void knownAccountLogsInReportsItsRoleAndPays() throws Exception {
        UConstants.getLoginInfo().setLoginUser(player);
        // "1" is the success result; the user's name, token and login time are then read back from
        // UConstants.
        assertEquals("1", client.WsdkLogin());
        assertEquals(player, UConstants.getUserInfo().getUsername());
        assertFalse(TextUtils.isEmpty(UConstants.getUserInfo().getToken()));
        assertFalse(TextUtils.isEmpty(UConstants.getUserInfo().getLogin_time()));

        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s1");
        assertEquals("1", client.WsdkSetRole(role));
        // The role report's JSON, as the server received it, must carry the role id and the
        // signed-in username.
        JSONObject sent = new JSONObject(PlatformServer.roles().get(0));
        assertEquals("r1", sent.getString("roleid"));
        assertEquals(player, sent.getString("username"));

        PayInfor pay = new PayInfor();
        pay.setCpOrderID("cp-0001");
        pay.setAmount(6);
        pay.setCount(1);
        pay.setGoodsID("g60");
        pay.setGoodsdesc("60钻石");
        JSONObject answer = new JSONObject(client.WsdkPay(pay));
        // The pay answer has a = 1 and, under c, the order the server made, with the CP order id
        // and an amount of 6 read back as 6.0.
        assertEquals(1, answer.getInt("a"));
        JSONObject order = answer.getJSONObject("c");
        assertEquals(PlatformServer.lastOrderId(), order.getString("orderid"));
        assertEquals("cp-0001", order.getString("cporderid"));
        assertEquals(6.0, order.getDouble("amount"), 0.001);
        // neither the account nor the order is written to the system log
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> (log.tag.equals("sdk") || log.tag.equals("result"))
                && (log.msg.contains(player) || log.msg.contains("cp-0001"))));
    }
}
