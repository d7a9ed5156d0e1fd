/*
 * Runs ApiClient against PlatformServer: registration and password login, calls that take the
 * account from AppConfig, behaviour with the server stopped, and UTF-8 reading in readString.
 * setUp starts and resets the server; tearDown starts it again because noServerGivesTheEmptyResult
 * stops it and the next test shares it.
 */
package teltario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.valnonor.sdk.domain.ControllPayResult;
import com.valnonor.sdk.domain.ResultCode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;
import teltario.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiClient api;

    @Before
    public void setUp() {
        PlatformServer.start();
        PlatformServer.reset();
        // getInstance is a shared client; the tests rely on no state of their own kept in it.
        api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PlatformServer.start();
    }

    /**
     * Builds a JSON object from alternating keys and values; an odd count throws at kv[i + 1].
     */
    private static String json(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o.toString();
    }

    @Test
    public void loginChecksThePasswordOfARegisteredAccount() throws Exception {
        String phone = "13900000001";
        // Asking for a code returns 1 and leaves the code on the server, where smsCode reads it.
        assertEquals(1, api.verifyCode(json("b", phone, "c", "4")).code);
        ResultCode registered = api.phoneRegister(json("z", phone, "i", PlatformServer.smsCode(phone)));
        // Registration reports 200 and the generated password, unlike login's 1.
        assertEquals(200, registered.code);

        ResultCode ok = api.login(json("z", phone, "b", registered.password));
        assertEquals(1, ok.code);
        assertEquals(registered.username, ok.username);
        assertEquals(phone, ok.phone);

        // A wrong password gives a non-1 code, the "密码错误" message and no username.
        ResultCode wrong = api.login(json("z", registered.username, "b", registered.password + "x"));
        assertNotEquals(1, wrong.code);
        assertEquals("密码错误", wrong.msg);
        assertNull(wrong.username);
    }

    @Test
    public void callsWithNoScreenAnswerForTheAccount() throws Exception {
        String[] visitor = PlatformServer.visitor();
        AppConfig.userInfo.username = visitor[0];
        // Takes no account argument, so it uses AppConfig.userInfo.username set just above.
        ControllPayResult control = api.getControllPayInfo();
        assertEquals(1, control.getCode());

        // The login's data carries a token; getUserInfoByToken accepts it and rejects a changed
        // one.
        String token = new JSONObject(api.login(json("z", visitor[0], "b", visitor[1])).data).getString("token");
        assertEquals(1, api.getUserInfoByToken(token).getCode());
        assertEquals("token无效", api.getUserInfoByToken(token + "x").getMsg());

        ResultCode opening = api.openServiceReminder(json("z", visitor[0], "b", "1001"));
        assertEquals(1, opening.code);
        assertEquals("2服", new JSONObject(opening.data).getString("name")); // the next opening in operator.json

        String phone = "13900000004";
        api.verifyCode(json("b", phone, "c", "4"));
        // Binding takes the account in "z", the phone in "b" and the SMS code in "c"; afterwards
        // the phone logs into the same account with the old password.
        ResultCode bound = api.visitorBind(json("z", visitor[0], "b", phone, "c", PlatformServer.smsCode(phone)));
        assertEquals(1, bound.code);
        assertEquals(visitor[0], bound.username);
        assertEquals(phone, bound.phone);
        assertEquals(visitor[0], api.login(json("z", phone, "b", visitor[1])).username);
    }

    @Test
    public void noServerGivesTheEmptyResult() throws Exception {
        // With the server stopped, login returns a ResultCode with code 0 and a null msg rather
        // than throwing, and getPayChannels returns null.
        PlatformServer.stop();
        ResultCode result = api.login(json("z", "13900000002", "b", "secret"));
        assertEquals(0, result.code);
        assertNull(result.msg);
        assertNull(api.getPayChannels("0"));
    }

    @Test
    public void readStringKeepsCharactersAcrossReadChunks() {
        // 4000 characters of three UTF-8 bytes each, so decoding must keep characters whole
        // wherever the input is split while reading.
        String page = "{\"title\":\"" + "公告".repeat(2000) + "\"}";
        assertEquals(page, ApiClient.readString(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))));
    }
}
