package com.zeus.sdk.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Base64;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.common.android.engine.EngineCalls;
import com.garlavel.library.ares.IFAres;
import com.huawei.hms.iap.Iap;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.certification.CertificationDialog;
import com.zeus.server.PayRoutes;
import com.zeus.server.ZeusServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaweiChannelTest {
    private static final String KEY_SETTING = "huawei_pay_public_key";
    private static final String CACHE = "zeus_cache";
    private String shippedKey;

    /**
     * Each call makes a new 2048-bit RSA pair. Tests that need mismatching keys call it twice.
     */
    static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * The X.509-encoded public key in Base64 without line breaks, the form written into the pay
     * setting.
     */
    static String publicKey(KeyPair keys) {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The test's own call: the pay setting points at this key until the test ends. */
    private void configureKey(String key) throws Exception {
        Field field = ZeusConfig.class.getDeclaredField("mConfig");
        field.setAccessible(true);
        org.json.JSONObject config = (org.json.JSONObject) field.get(ZeusConfig.getInstance());
        if (shippedKey == null) {
            shippedKey = config.getString(KEY_SETTING);
        }
        config.put(KEY_SETTING, key);
    }

    @After
    public void restoreKey() throws Exception {
        if (shippedKey != null) {
            configureKey(shippedKey);
        }
        Iap.reset();
    }

    /**
     * Pays 6.99 for the product and waits for the engine calls. The count is cumulative since the
     * last clear, so the second pay in a test waits for 2 and reads index 1.
     */
    private static List<String> pay(String productId, int expectedCalls) throws Exception {
        IFAres.getInstance().pay(6.99f, productId, 0, "钻石礼包", "钻石");
        return HuaweiDevice.awaitEngine(expectedCalls);
    }

    @Test
    public void initSignsInAndRecordsRealNameAndAge() throws Exception {
        HuaweiDevice.start(1);
        assertTrue(ZeusSDK.getInstance().isRealNameCertification());
        assertEquals(18, ZeusSDK.getInstance().getPlayerAge());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void uncertifiedPlayerGetsCertification() throws Exception {
        // The HMS screen returns without a record: the Zeus dialog takes the name and ID number.
        HuaweiDevice.start(-1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CertificationDialog);
        assertTrue(dialog.isShowing());
        assertFalse(ZeusSDK.getInstance().isRealNameCertification());
        ((EditText) dialog.findViewById(id(dialog, "zeus_dialog_certification_name"))).setText("张三");
        ((EditText) dialog.findViewById(id(dialog, "zeus_dialog_certification_id"))).setText("11010519491231002X");
        dialog.findViewById(id(dialog, "zeus_dialog_certification_enter")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ZeusSDK.getInstance().isRealNameCertification());
        assertTrue(ZeusSDK.getInstance().getPlayerAge() >= 76);

        // The player certifies as a minor in the HMS screen (result code 111111): age 16, no dialog.
        ShadowDialog.reset();
        HuaweiDevice.start(-1, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(16, ZeusSDK.getInstance().getPlayerAge());
    }

    @Test
    public void purchaseUnpaidFailsWithTheServiceMessage() throws Exception {
        HuaweiDevice.start(1);
        List<String> calls = pay("gem_60", 1);
        assertEquals(1, calls.size());
        // An unpaid purchase fails with 11 and the getPurchase error, and no order reaches the
        // server.
        assertTrue(calls.get(0), calls.get(0).startsWith("IFAres.nativeOnPayResult(11, [getPurchase onFailed] code=-1"));
        assertTrue(PayRoutes.orders("gem_60").isEmpty());
    }

    @Test
    public void purchasePaidWithConfiguredKeyDeliversUploadsAndConsumes() throws Exception {
        KeyPair keys = keyPair();
        configureKey(publicKey(keys));
        HuaweiDevice.start(1);
        // Paid answers are signed with the private half of the configured key, so verification
        // passes.
        Iap.setPaidAnswer(keys.getPrivate());
        assertEquals(Arrays.asList("IFAres.nativeOnPayResult(10, gem_120)"), pay("gem_120", 1));
        List<JSONObject> orders = PayRoutes.orders("gem_120");
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("magicprincess", order.getString("appKey"));
        assertTrue(order.getJSONObject("ext").getString("purchaseToken").length() > 0);
        // uploaded, so no longer cached; the game's receipt reaches the server
        assertNull(com.zeus.core.cache.ZeusCache.getInstance().getString(order.getString("orderId")));
        // The receipt is marked received asynchronously. It is polled up to 100 × 20 ms, about 2
        // s.
        for (int i = 0; i < 100 && !order.getBooleanValue("received"); i++) {
            Thread.sleep(20);
        }
        assertTrue(order.getBooleanValue("received"));
        // consumed: nothing left to restore
        EngineCalls.clear();
        IFAres.getInstance().checkPay();
        assertTrue(HuaweiDevice.awaitEngine(0).isEmpty());
    }

    @Test
    public void purchaseCancelledInCashierIsNeverRestored() throws Exception {
        KeyPair keys = keyPair();
        configureKey(publicKey(keys));
        HuaweiDevice.start(1);
        Iap.setPaidAnswer(keys.getPrivate());
        // A cashier cancel answers 33 and drops the order kept in zeus_cache, so checkPay has
        // nothing to restore.
        HuaweiDevice.cashierCancels = true;
        List<String> calls = pay("gem_500", 1);
        assertTrue(calls.get(0), calls.get(0).startsWith("IFAres.nativeOnPayResult(33, "));
        // the order kept for the cashier is dropped
        assertFalse(ZeusSDK.getInstance().getContext().getSharedPreferences(CACHE, 0).getAll().toString().contains("gem_500"));
        EngineCalls.clear();
        IFAres.getInstance().checkPay();
        assertTrue(HuaweiDevice.awaitEngine(0).isEmpty());
        assertTrue(PayRoutes.orders("gem_500").isEmpty());
    }

    @Test
    public void purchaseSignedByAnotherKeyIsRefused() throws Exception {
        // The configured key and the signing key come from two separate pairs, so the signature
        // check fails and nothing is uploaded.
        configureKey(publicKey(keyPair()));
        HuaweiDevice.start(1);
        Iap.setPaidAnswer(keyPair().getPrivate());
        List<String> calls = pay("gem_300", 1);
        assertTrue(calls.get(0), calls.get(0).startsWith("IFAres.nativeOnPayResult(11, [PurchaseIntentWithPriceReq] verify signature failed"));
        assertTrue(PayRoutes.orders("gem_300").isEmpty());
    }

    @Test
    public void payWithoutCopyRightFailsAtOnceAndDebugAnswersWithoutPlatform() throws Exception {
        HuaweiDevice.start(1);
        IFAres ares = IFAres.getInstance();
        ares.setHasCopyRight(false);
        ares.pay(1f, "gem_10", 0, "d", "n");
        assertEquals(Arrays.asList("IFAres.nativeOnPayResult(11, gem_10)"), EngineCalls.all());
        EngineCalls.clear();
        ares.setDEBUG(true);
        ares.pay(1f, "gem_10", 0, "d", "n");
        ares.checkPay();
        assertEquals(Arrays.asList("IFAres.nativeOnPayResult(10, gem_10)", "IFAres.nativeOnPayResult(10, 4)",
                "IFAres.nativeOnPayResult(10, 5)"), EngineCalls.all());
        // Running the device afterwards adds no calls, so the DEBUG path queued nothing for the
        // platform.
        HuaweiDevice.run();
        assertEquals(3, EngineCalls.all().size());
    }

    @Test
    public void restoreReportsEveryOwnedOrderAndUploadsKeptOrders() throws Exception {
        KeyPair keys = keyPair();
        configureKey(publicKey(keys));
        HuaweiDevice.start(1);
        IFAres.getInstance().checkPay();
        assertTrue(HuaweiDevice.awaitEngine(0).isEmpty());

        // Paid, but the order upload fails: the purchase stays owned and the order cached.
        Iap.setPaidAnswer(keys.getPrivate());
        // While the upload fails, both purchases answer with the server message and stay owned
        // with their orders cached.
        ZeusServer.setError("/yunsdk/api/v5/pay/order/upload", 500, "busy");
        assertEquals("IFAres.nativeOnPayResult(11, busy)", pay("pack_a", 1).get(0));
        assertEquals("IFAres.nativeOnPayResult(11, busy)", pay("pack_b", 2).get(1));
        // Unpaid again: buying an owned product completes from the owned list, another one fails.
        Iap.setPaidAnswer(null);
        ZeusServer.clearErrors();
        // pack_a is owned, so buying it again completes from the owned list. pack_c was never
        // bought and fails with a purchase state error.
        assertEquals("IFAres.nativeOnPayResult(10, pack_a)", pay("pack_a", 3).get(2));
        assertTrue(pay("pack_c", 4).get(3).startsWith("IFAres.nativeOnPayResult(11, [onGetPurchase success] purchase state error"));

        EngineCalls.clear();
        IFAres.getInstance().checkPay();
        // Only pack_b is reported, since pack_a was already delivered above. Its cached order is
        // uploaded now.
        assertEquals(Arrays.asList("IFAres.nativeOnPayResult(10, pack_b)"), HuaweiDevice.awaitEngine(1));
        assertEquals(1, PayRoutes.orders("pack_b").size());

        // Owned while its cached order is gone (the app's data cleared): delivered from the owned list.
        Iap.setPaidAnswer(keys.getPrivate());
        ZeusServer.setError("/yunsdk/api/v5/pay/order/upload", 500, "busy");
        // The count is 2 because the clear above was followed by checkPay's one call.
        assertEquals("IFAres.nativeOnPayResult(11, busy)", pay("pack_d", 2).get(1));
        Iap.setPaidAnswer(null);
        ZeusServer.clearErrors();
        // Clearing zeus_cache drops the cached order, yet the owned purchase is still delivered.
        ZeusSDK.getInstance().getContext().getSharedPreferences(CACHE, 0).edit().clear().commit();
        assertEquals("IFAres.nativeOnPayResult(10, pack_d)", pay("pack_d", 3).get(2));
    }

    @Test
    public void redemptionCodeAnswersWithTheServerMessage() throws Exception {
        HuaweiDevice.start(1);
        IFAres.getInstance().useRedemptionCode("princess2026");
        assertEquals("IFAres.nativeOnPayResult(10, 兑换成功：钻石 x100)", HuaweiDevice.awaitEngine(1).get(0));
        IFAres.getInstance().useRedemptionCode("NOPE");
        assertEquals("IFAres.nativeOnPayResult(11, 兑换码无效：NOPE)", HuaweiDevice.awaitEngine(2).get(1));
        // spent once redeemed
        IFAres.getInstance().useRedemptionCode("PRINCESS2026");
        assertEquals("IFAres.nativeOnPayResult(11, 兑换码已使用：PRINCESS2026)", HuaweiDevice.awaitEngine(3).get(2));
    }

    @Test
    public void signatureCheckRules() throws Exception {
        KeyPair keys = keyPair();
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"a\":1}".getBytes("UTF-8"));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = publicKey(keys);
        assertTrue(com.zeus.sdk.huawei.pay.CipherUtil.doCheck("{\"a\":1}", sign, key));
        assertFalse(com.zeus.sdk.huawei.pay.CipherUtil.doCheck("{\"a\":2}", sign, key));
        assertFalse(com.zeus.sdk.huawei.pay.CipherUtil.doCheck("{\"a\":1}", sign, publicKey(keyPair())));
        assertFalse(com.zeus.sdk.huawei.pay.CipherUtil.doCheck("{\"a\":1}", "not base64 !", key));
        assertFalse(com.zeus.sdk.huawei.pay.CipherUtil.doCheck("{\"a\":1}", sign, "AAAA"));
        assertFalse(com.zeus.sdk.huawei.pay.CipherUtil.doCheck("{\"a\":1}", null, key));
    }

    /**
     * The dialog's view ids are looked up by name in the context's package resources.
     */
    private static int id(Dialog dialog, String name) {
        return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
    }
}
