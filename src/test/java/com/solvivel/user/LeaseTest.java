/*
 * Drives leasing a pelvic-floor device under Robolectric: the binding screen, the hospital's terms
 * and QR scan, the lease-days order, WeChat payment and the deposit screen. Devices are the three
 * triples below, written into shared preferences by storeDevice or turned into QR codes by qr,
 * while the test server holds their orders and leases. A lease counts as paid only once the
 * server's order is set paid, so the payment test checks server state before and after the WeChat
 * answer. onlyAPaidOrderOpensTheMenu logs in as OTHER_MOBILE so its lease stays apart from the
 * other tests.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvivel.user.activity.BindingInstrumentActivity;
import com.solvivel.user.activity.DeviceInfoActivity;
import com.solvivel.user.activity.LeaseDepositActivity;
import com.solvivel.user.activity.ReportDetailsActivity;
import com.solvivel.user.activity.devices.pd.MenuListActivityA;
import com.solvivel.user.activity.devices.pd.TermsServiceActivity;
import com.solvivel.user.activity.pay.PayMoneyActivity;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.bean.LinkPatDevices;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Leasing a pelvic-floor device. */
@RunWith(RobolectricTestRunner.class)
public class LeaseTest extends PelvicAppTest {
    /**
     * Each device is id, number and Bluetooth address, in the order storeDevice writes them.
     */
    static final String[] FREE = {"102", "PD21A0102", "A4:C1:38:00:01:02"};
    static final String[] DISABLED = {"103", "PD21A0103", "A4:C1:38:00:01:03"};
    static final String[] PAYING = {"106", "PD21A0106", "A4:C1:38:00:01:06"};

    /** The devices tab's pelvic-floor item, as MainFragment4 hands it on. */
    private Intent binding() {
        // The item as the devices tab passes it: name, keyword, picture, description, shop URL and
        // a deposit flag of 1.
        InstrumentBean ib = new Gson().fromJson("{\"deviceName\":\"盆底康复治疗仪\",\"keyword\":\"pelvic_floor\","
                + "\"devicePic\":\"upload/device/pd.png\",\"deviceDesc\":\"家用盆底康复\",\"deviceUrl\":\"http://shop.example/pd\","
                + "\"isDeposit\":1}", InstrumentBean.class);
        return new Intent(app, BindingInstrumentActivity.class).putExtra("ib", ib);
    }

    private void storeDevice(String[] device) {
        // Writes the three preference keys the binding screen reads a stored device from.
        Constant.setSpValue(app, "device_id", device[0]);
        Constant.setSpValue(app, "device_number", device[1]);
        Constant.setSpValue(app, "device_blueooth_address", device[2]);
    }

    private static String latestDialog() {
        // Assumes an alert is showing; callers wait for one first.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A stored device is leased once Bluetooth is on; a disabled one is refused. */
    @Test
    public void bindingLeasesTheStoredDevice() throws Exception {
        storeDevice(FREE);
        BindingInstrumentActivity binding = start(BindingInstrumentActivity.class, binding());
        // With a stored device the button reads 立即使用 instead of 扫码使用.
        assertEquals("立即使用", ((TextView) binding.findViewById(R.id.binding_button)).getText().toString());
        binding.findViewById(R.id.binding_button).performClick();
        // Answers the request the button started with RESULT_OK, after which the device info
        // screen opens.
        shadowOf(binding).receiveResult(next(binding), Activity.RESULT_OK, null);
        Intent info = next(binding);
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        LinkPatDevices lpd = (LinkPatDevices) info.getSerializableExtra("lpd");
        // The new lease is unpaid (stats 0) with a deposit of 200, and the hospital id "1" is
        // stored.
        assertEquals(0, (int) lpd.getLeaseStats());
        assertEquals(200, (int) lpd.getCm().getDeposit());
        assertEquals("1", Constant.getSpValue(app, "hosid"));

        storeDevice(DISABLED);
        // The disabled device's check at the server refuses it with an alert instead of opening
        // the info screen.
        BindingInstrumentActivity refused = start(BindingInstrumentActivity.class, binding());
        refused.findViewById(R.id.binding_button).performClick();
        shadowOf(refused).receiveResult(next(refused), Activity.RESULT_OK, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("设备禁用!", latestDialog());
    }

    /** 购买 opens the device's shop page. */
    @Test
    public void buyOpensTheShopPage() throws Exception {
        BindingInstrumentActivity binding = start(BindingInstrumentActivity.class, binding());
        // No device is stored in this test, so the button reads 扫码使用.
        assertEquals("扫码使用", ((TextView) binding.findViewById(R.id.binding_button)).getText().toString());
        binding.findViewById(R.id.buy_button).performClick();
        Intent shop = next(binding);
        assertEquals(ReportDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.example/pd", shop.getStringExtra("deviceUrl"));
        // The shop page opens in the report screen with the device's URL and type "device".
        assertEquals("device", shop.getStringExtra("type"));
    }

    /** The hospital's terms, then the device's QR code registers it; another QR code is refused. */
    @Test
    public void termsThenDeviceQrCode() throws Exception {
        TermsServiceActivity terms = start(TermsServiceActivity.class, new Intent(app, TermsServiceActivity.class));
        WebView page = terms.findViewById(R.id.wb_service);
        // The terms page loads after the screen is built, so its URL is waited for.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("https://platform.example/MedicalIntelligentPlatform/mobile/pat/lease/clause?hosId=1",
                shadowOf(page).getLastLoadedUrl());

        Intent info = scan(qr(FREE));
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        // Scanning the free device's code stores its Bluetooth address and id as the current
        // device.
        assertEquals(FREE[2], Constant.getSpValue(app, "device_blueooth_address"));
        assertEquals(FREE[0], Constant.getSpValue(app, "device_id"));

        terms.findViewById(R.id.tv_agree).performClick();
        shadowOf(terms).receiveResult(next(terms), Activity.RESULT_OK, null);
        // A code without the device prefix is refused with a toast and closes the terms screen.
        scanQr(terms, "SOLVIVEL_SPORT_ROOM_QR_CODE:1234");
        assertEquals("不是设备二维码!", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isFinishing());
    }

    /** A code with the device prefix but no Base64 of number-mac-id is refused; it leases no device, not
     *  even the one scanned before. */
    @Test
    public void malformedDeviceCodeLeasesNothing() throws Exception {
        scan(qr(FREE));
        // The device prefix followed by text that is not Base64 of number-mac-id is refused with
        // the same toast.
        scanned("solvivel:PD21A");
        assertEquals("不是设备二维码!", ShadowToast.getTextOfLatestToast());
        // Base64 of only number and address, with no id, is not refused by a toast either way, but
        // it must start no screen.
        TermsServiceActivity twoParts = scanned("solvivel:" + Base64.encodeToString((FREE[1] + "-" + FREE[2]).getBytes(), Base64.NO_WRAP));
        settle();
        assertNull(shadowOf(twoParts).getNextStartedActivity());
    }

    /** At least 10 days, set with − and +; the order carries the deposit and the daily fee. */
    @Test
    public void leaseOrderNeedsTenDays() throws Exception {
        DeviceInfoActivity info = start(DeviceInfoActivity.class, scan(qr(FREE)));
        TextView pay = info.findViewById(R.id.tv_pay_money);
        // 200 deposit + 10 days × 10 per day = 300.
        assertEquals("应付款:300元", pay.getText().toString());
        info.findViewById(R.id.tv_reduce).performClick();
        // Below 10 days the minus button is refused and the days stay at 10.
        assertEquals("租赁天数必须大于等于10天!", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((TextView) info.findViewById(R.id.tv_lease_day)).getText().toString());

        info.findViewById(R.id.tv_add).performClick();
        // One more day: 200 + 11 × 10 = 310.
        assertEquals("应付款:310元", pay.getText().toString());
        info.findViewById(R.id.tv_submit).performClick();
        Intent order = next(info);
        assertEquals(PayMoneyActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(310, order.getIntExtra("money", 0));
        // The order sent to payment carries 310 and isOverMoney "2", and the server holds it for
        // 11 days, unpaid.
        assertEquals("2", order.getStringExtra("isOverMoney"));
        JsonObject stored = server.pelvicRecord("order", order.getStringExtra("orderId"));
        assertEquals(11, stored.get("days").getAsInt());
        assertFalse(stored.get("paid").getAsBoolean());
    }

    /** WeChat's answer alone leaves the lease unpaid; once the payment service confirms, the menu opens.
     *  While that lease lasts, another device's QR code is refused and opens no lease. The second seeded account
     *  leases here, so the first account's leases in the other tests stay its only ones. */
    @Test
    public void onlyAPaidOrderOpensTheMenu() throws Exception {
        logIn(OTHER_MOBILE);
        Intent order = order(scan(qr(PAYING)));
        PayMoneyActivity pay = start(PayMoneyActivity.class, order);
        assertEquals("设备押金+治疗费", ((TextView) pay.findViewById(R.id.tv_pay_title)).getText().toString());
        pay.findViewById(R.id.tv_wx_pay).performClick();
        // Without WeChat installed the pay button only shows a toast.
        waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat reports success, but the server's order is still unpaid, so the screen shows
        // failure and closes.
        WXPayEntryActivity unpaid = start(WXPayEntryActivity.class, wxPaid());
        waitFor(() -> "微信支付失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unpaid.isFinishing());
        String leaseId = server.pelvicRecord("order", order.getStringExtra("orderId")).get("leaseId").getAsString();
        assertEquals(0, server.pelvicRecord("lease", leaseId).get("leaseStats").getAsInt());
        // The lease is still unpaid, so scanning the same device opens the info screen again.
        assertEquals(DeviceInfoActivity.class.getName(), scan(qr(PAYING)).getComponent().getClassName());

        server.setOrderPaid(order.getStringExtra("orderId"));
        // Once the server marks the order paid, the same WeChat answer shows success.
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, wxPaid());
        waitFor(() -> "微信支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付成功", ((TextView) paid.findViewById(R.id.tv_pay_result)).getText().toString());
        paid.findViewById(R.id.tv_ok).performClick();
        assertEquals(TermsServiceActivity.class.getName(), next(paid).getComponent().getClassName());
        // A paid lease sends a scan of its own device straight to the menu.
        assertEquals(MenuListActivityA.class.getName(), scan(qr(PAYING)).getComponent().getClassName());

        TermsServiceActivity terms = scanned(qr(FREE));
        // While that lease lasts, another device's code is refused with an alert and starts no
        // screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您已经租赁了其他设备！".equals(latestDialog()));
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    /** Returning the deposit, on a screen nothing starts, needs a current session. */
    @Test
    public void depositReturnNeedsASession() throws Exception {
        // A token the server no longer accepts.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "ended-elsewhere");
        Intent intent = new Intent(app, LeaseDepositActivity.class).putExtra("ib", binding().getSerializableExtra("ib"));
        LeaseDepositActivity deposit = start(LeaseDepositActivity.class, intent);
        // The deposit line is built from the item passed in as "ib".
        assertEquals("你已交押金?1", ((TextView) deposit.findViewById(R.id.tv_deposit)).getText().toString());
        deposit.findViewById(R.id.tv_return_deposit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Returning the deposit with that token shows the other-device login alert.
        assertEquals("您的账号在另一设备登录!", latestDialog());
    }

    /** WeChat's pay answer (success on its side), as the WeChat app sends it back through its SDK. */
    private Intent wxPaid() {
        // errCode 0 is success on WeChat's side; toBundle writes the answer into the extras.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        // Besides the answer, the intent carries the token key, content, SDK version, sender
        // package and checksum extras that WeChat's SDK message fields use.
        return new Intent(app, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
    }
}
