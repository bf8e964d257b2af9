/*
 * Plays WeChat's side of log-in and sharing. answer builds a SendAuth.Resp from an error code, a
 * code the test server issues for a union id, and a state, then launches WXEntryActivity with it
 * through fromWeChat. Where the activity goes next (main screen, log-in, phone binding or a server
 * dialog) is checked with next, toasts and stored preferences. The binding test then drives
 * BindIngMobileActivity against the SMS codes the test server records.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivel.user.activity.BindIngMobileActivity;
import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends AppTest {

    /** WeChat hands the app its SendAuth answer, as after LoginActivity.wxLogins (state = the stored phone). */
    private WXEntryActivity answer(int errCode, String unionid, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // A null union id gives a null code, which the failed answers use.
        resp.code = unionid == null ? null : server.wechatCode(unionid);
        resp.state = state;
        // setup() runs onCreate with the response intent, so the answer is handled before this
        // returns.
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
    }

    /** A WeChat user linked to an account logs in and opens the main screen. */
    @Test
    public void linkedWeChatUserLogsIn() throws Exception {
        // seed-union-1 is linked to MOBILE on the test server, and the state matches the stored
        // phone.
        WXEntryActivity wx = answer(BaseResp.ErrCode.ERR_OK, "seed-union-1", MOBILE);
        assertEquals(MainActivity.class.getName(), next(wx).getComponent().getClassName());
        assertEquals(server.tokenOf(MOBILE), Constant.getSpValue(app, Constant.LOGIN_TOKEN));
        // The WeChat log-in stores the same password hash that a silent log-in at start reads.
        assertEquals(passwordHash(), Constant.getSpValue(app, "user_password"));
    }

    /** Cancelled in WeChat → back to log-in; WeChat linked to another phone → the server's message. */
    @Test
    public void cancelledOrForeignWeChatLogin() throws Exception {
        WXEntryActivity wx = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null, MOBILE);
        assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(wx).getComponent().getClassName());

        // The same linked union id, but with a state phone that is not the linked one: the server
        // refuses.
        answer(BaseResp.ErrCode.ERR_OK, "seed-union-1", "13900000000");
        // The server's refusal arrives later, as a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该微信已绑定其他手机号，请使用该手机号登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused log-in stores no token.
        assertEquals("", Constant.getSpValue(app, Constant.LOGIN_TOKEN));
    }

    /** A failed WeChat log-in (communication error) also ends on the log-in screen; a cancelled share only closes. */
    @Test
    public void failedWeChatLoginAndCancelledShare() throws Exception {
        WXEntryActivity wx = answer(BaseResp.ErrCode.ERR_COMM, null, MOBILE);
        assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(wx).getComponent().getClassName());
        assertTrue(wx.isFinishing());

        // Clears earlier toasts so the null check below sees only what the share answer does.
        ShadowToast.reset();
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A share response, not an auth response, goes through the same entry activity.
        WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(share)).setup().get();
        assertTrue(shared.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A cancelled share starts no other screen.
        assertNull(shadowOf(shared).getNextStartedActivity());
    }

    /** A WeChat user not linked yet binds a new phone with the SMS code sent to it, which opens an account
     *  linked to it; no code or the code of another phone is refused. */
    @Test
    public void newWeChatUserBindsPhone() throws Exception {
        // An unlinked union id with an empty state leads to the binding screen; the intent it
        // starts is used to build that screen.
        Intent bind = next(answer(BaseResp.ErrCode.ERR_OK, "seed-union-2", ""));
        BindIngMobileActivity activity = Robolectric.buildActivity(BindIngMobileActivity.class, bind).setup().get();
        EditText mobile = activity.findViewById(R.id.et_mobile);
        EditText code = activity.findViewById(R.id.et_code);
        // Ten digits fail the phone-number check before anything else.
        mobile.setText("1380000000");
        activity.findViewById(R.id.bt_binding).performClick();
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());

        mobile.setText("13800000002");
        activity.findViewById(R.id.bt_binding).performClick();
        // A valid phone without a code is refused before reaching the server.
        assertEquals("请填写验证码!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.bt_send_code).performClick();
        waitFor(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code sent to 13800000002 is tried with 13800000004, so the server must tie each code
        // to its phone.
        code.setText(server.lastSmsCode("13800000002"));
        mobile.setText("13800000004");
        activity.findViewById(R.id.bt_binding).performClick();
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());

        mobile.setText("13800000002");
        activity.findViewById(R.id.bt_binding).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("seed-union-2", server.accountField("13800000002", "wxUnionId"));
        // The phone from the refused attempt stays unlinked, with an empty wxUnionId.
        assertEquals("", server.accountField("13800000004", "wxUnionId"));
        assertEquals(server.tokenOf("13800000002"), Constant.getSpValue(app, Constant.LOGIN_TOKEN));
    }
}
