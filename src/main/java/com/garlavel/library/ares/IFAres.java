/*
 * Connects an Android activity to native code and to the Zeus platform SDK through one shared
 * instance that initSdk creates. Purchases, purchase restore and redemption codes all end in
 * nativeOnPayResult, with an IFPayCode value as the flag. When DEBUG is set, these paths skip the
 * SDK and report results at once. For promotion, showPromotion inflates two overlay views on the
 * UI thread and starts the recommendation loads. setPromotionVisible and setPromotionViewPosition
 * later act on those views, but a view is shown only after its load has succeeded.
 */
package com.garlavel.library.ares;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.gamecenter.ZeusGameService;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;
import com.zeus.gamecenter.data.recommend.RecommendGame;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import java.util.List;

public class IFAres {
    /**
     * When true, pay, checkPay and useRedemptionCode report results straight to native code
     * without calling the SDK, and failed recommendation loads fill the views with a test
     * drawable.
     */
    public boolean DEBUG = false;
    /**
     * In debug mode this picks whether pay and useRedemptionCode report the success code or the
     * failure code.
     */
    public boolean debugSuccess = true;

    /**
     * These are the int flags handed to nativeOnPayResult: 10 for success, 11 for failure and 33
     * for cancel.
     */
    enum IFPayCode {
        PURCHASE_SUCCESS(10),
        PURCHASE_FAILD(11),
        PURCHASE_CANCEL(33);
        private int _value;

        IFPayCode(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Looked up once, on the first initPromotionView call, and reused after that.
     */
    private ViewGroup androidRootView;
    private View promotionMainView;
    private View promotionListView;
    private LinearLayout listContainer;
    private ImageView mainIconImage;

    /**
     * Assigned by initSdk only after the constructor has run, so it is still null while nativeInit
     * executes; checkPay and pay return early if it is null.
     */
    protected Activity context = null;
    /**
     * When true, pay goes to the SDK without consulting the "pay_estimate" switch.
     */
    public boolean hasCopyRight = true;
    /**
     * In debug mode, checkPay reports this id as restored, together with the fixed id "5".
     */
    public String debugCheckPayProductID = "4";
    /**
     * Set only by the first initSdk call and never replaced.
     */
    protected static IFAres instance;
    public static String TAG = "IFAres.class";

    /**
     * The load callbacks set these flags, and only to true, so each stays true once set, even
     * after initPromotionView replaces the views; the visibility setters ignore requests until
     * their flag is set.
     */
    private boolean isPromotionMainGetSuccess = false;
    private boolean isPromotionListGetSuccess = false;

    /** Constructor for the IFAres Object */
    private IFAres() {
        // Runs before initSdk assigns context.
        nativeInit();
    }

    /**
     * Static method to get the instance of this object, implemented as a singleton
     */
    public static synchronized IFAres getInstance() {
        // Before initSdk this logs and returns null rather than throwing, so any caller reached
        // that early gets null.
        if (instance == null) {
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
        }

        return instance;
    }

    /**
     * Views start GONE and are added straight to the activity content root. Each call replaces the
     * earlier pair with a fresh one, and the fields then point at the newest pair.
     */
    private void initPromotionView() {
        if (androidRootView == null) {
            androidRootView = (ViewGroup) context.findViewById(android.R.id.content);
        }
        // Detaching the previous pair before adding a new one keeps at most one pair in the
        // content root when showPromotion runs again.
        androidRootView.removeView(promotionMainView);
        androidRootView.removeView(promotionListView);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the addView calls below attach them to the content root.
        promotionMainView = inflater.inflate(R.layout.promotion_main_layout, null);
        promotionMainView.setVisibility(View.GONE);
        promotionListView = inflater.inflate(R.layout.promotion_list_layout, null);
        promotionListView.setVisibility(View.GONE);

        // The list view is added after the main view, so it is drawn on top of it where the two
        // overlap.
        androidRootView.addView(promotionMainView);
        androidRootView.addView(promotionListView);
        // The load callbacks write into these fields, so the loads must start after this method,
        // as showPromotion orders them.
        mainIconImage = promotionMainView.findViewById(R.id.main_icon);
        listContainer = promotionListView.findViewById(R.id.list_container);
    }

    /**
     * Only the first call has any effect; a later call with a different activity keeps the first
     * context.
     */
    public static synchronized void initSdk(Activity context) {
        if (instance == null) {
            instance = new IFAres();
            IFAres.getInstance().context = context;
            IFAres.getInstance().init();
            Log.i("IFAres Log", "initSdk--->");
        }
    }

    private void loadGalleryRecommendGame() {
        // Fills the list panel with up to three recommended game icons, each sized from the
        // container's layout width.
        ZeusGameService.getInstance(context).loadRecommendGameDatas(Constants.RECOMMEND_TYPE_GALLERY, new LoadRecommendDataCallback() {
            @Override
            public void onFaild(int code, String message) {
                Log.e(TAG,"load recommend game data error errorCode = " + code + "; msg = " + message);
                // The debug fallback adds three test images; each item is the container width
                // minus 40, with a 20 px margin on every side. For example, a width of 300 gives
                // 260 px squares, and 20 + 260 + 20 = 300.
                if (DEBUG){
                    listContainer.removeAllViews();
                    isPromotionListGetSuccess = true;
                    for (int i = 0; i < 3; i++){
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.testmain);
                        // This reads the width set in the layout params, not a measured width.
                        int containerWidth = listContainer.getLayoutParams().width;
                        int itemWidth = containerWidth - 40;
                        int itemMarginWidth = 20;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        layoutParams.bottomMargin = itemMarginWidth;
                        layoutParams.topMargin = itemMarginWidth;
                        layoutParams.rightMargin = itemMarginWidth;
                        layoutParams.leftMargin = itemMarginWidth;
                        listContainer.addView(imageView, layoutParams);
                    }
                }
            }

            @Override
            public void onSuccess(List<RecommendGame> list) {
                if (list != null && list.size() > 0){
                    // Old items are cleared only when a non-empty list arrives; a null or empty
                    // list leaves the container and the flag as they were.
                    listContainer.removeAllViews();
                    isPromotionListGetSuccess = true;
                    // Takes at most three games, even if the list holds more.
                    for (int i = 0; i < list.size() && i < 3; i++){
                        final RecommendGame recommendGame = list.get(i);
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded,
                        // and the ImageView then shows nothing.
                        Bitmap iconBitmap = BitmapFactory.decodeFile(recommendGame.getIconPath());
                        ImageView imageView = new ImageView(context);
                        imageView.setImageBitmap(iconBitmap);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recommendGame.onGameClick(context);
                            }
                        });
                        // Each item is a square of the container width minus 20, with a 10 px
                        // margin on every side. For example, a width of 200 gives 180 px squares,
                        // and 10 + 180 + 10 = 200.
                        int containerWidth = listContainer.getLayoutParams().width;
                        int itemWidth = containerWidth - 20;
                        int itemMarginWidth = 10;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        layoutParams.bottomMargin = itemMarginWidth;
                        layoutParams.topMargin = itemMarginWidth;
                        layoutParams.rightMargin = itemMarginWidth;
                        layoutParams.leftMargin = itemMarginWidth;
                        listContainer.addView(imageView, layoutParams);
                        // Reports a show for each icon that is actually added.
                        recommendGame.onGameShow();
                    }
                }
            }
        });
    }

    private void loadMainRecommendGame() {
        // The main slot uses only the first game that is returned.
        ZeusGameService.getInstance(context).loadRecommendGameDatas(Constants.RECOMMEND_TYPE_MAIN, new LoadRecommendDataCallback() {
            @Override
            public void onFaild(int code, String msg) {
                Log.e(TAG,"load recommend game data error errorCode = " + code + "; msg = " + msg);
                if (DEBUG){
                    // Marks the main view as showable even though no game is bound to its click.
                    isPromotionMainGetSuccess = true;
                    mainIconImage.setImageResource(R.drawable.testmain);
                }
            }

            @Override
            public void onSuccess(List<RecommendGame> list) {
                // A null or empty list leaves the flag false, so the main view stays hidden.
                if (list != null && list.size() > 0){
                    isPromotionMainGetSuccess = true;
                    final RecommendGame recommendGame = list.get(0);
                    Bitmap iconBitmap = BitmapFactory.decodeFile(recommendGame.getIconPath());
                    mainIconImage.setImageBitmap(iconBitmap);
                    mainIconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recommendGame.onGameClick(context);
                        }
                    });
                    recommendGame.onGameShow();
                }
            }
        });
    }

    /**
     * Requests made before a successful load are dropped, not queued, and the caller must ask
     * again later.
     */
    private void setPromotionListVisible(boolean visible) {
        if (!isPromotionListGetSuccess){
            return;
        }
        if (visible){
            promotionListView.setVisibility(View.VISIBLE);
        }
        else {
            promotionListView.setVisibility(View.GONE);
        }
    }

    private void setPromotionMainVisible(boolean visible) {
        if (!isPromotionMainGetSuccess){
            return;
        }
        if (visible) {
            promotionMainView.setVisibility(View.VISIBLE);
        } else {
            promotionMainView.setVisibility(View.GONE);
        }
    }

    /**
     * Offsets the view's top-left corner by fractions of the full display size in pixels, cut down
     * to an int. For example, on a 1080x1920 display, 0.5 and 0.25 give a left margin of 540 and a
     * top margin of 480.
     */
    private void setViewPosition(View view, float hPercent, float vPercent){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        layoutParams.leftMargin = (int) (width * hPercent);
        layoutParams.topMargin = (int) (height * vPercent);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Restores earlier purchases by reporting each one to native code as a success.
     */
    public void checkPay() {
        if (context == null) {
            Log.i(TAG, "context obj is null");
            return;
        }
        if (DEBUG) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "恢复购买成功!", Toast.LENGTH_LONG).show();
                }
            });

            // Debug mode sends two success reports: the configured product id and then the fixed
            // id "5".
            nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), debugCheckPayProductID);
            nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), "5");
        } else {
            ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
                @Override
                public void onQuerySuccess(final List<PayOrderInfo> list) {
                    // The toast is posted through runOnUiThread; then each order's product id is
                    // reported as one success call. An empty list still shows the toast but
                    // reports nothing.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "恢复购买成功!", Toast.LENGTH_LONG).show();
                        }
                    });
                    for (PayOrderInfo info : list) {
                        nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), info.getProductId());
                    }
                }

                @Override
                public void onQueryFailed(int i, String s) {

                }
            });
        }
    }

    public long getServerTime() {
        return ZeusPlatform.getInstance().getStandardTime();
    }

    /**
     * "showminigame" is decided by the channel name alone and is false only for "huawei"; the
     * platform switch is never queried for it.
     */
    public boolean getSwitchState(String stateName) {
        if (stateName.equals("showminigame")){
            String channelName = ZeusPlatform.getInstance().getChannelName();
            if (channelName.equals("huawei")) {
                return false;
            } else {
                return true;
            }
        }
        // For "MutualPush", the queried value is overwritten below: it is true only on the "oppo"
        // channel, whatever the platform switch says.
        boolean switchState = ZeusPlatform.getInstance().getSwitchState(stateName);
        if (stateName.equals("MutualPush")) {
            String channelName = ZeusPlatform.getInstance().getChannelName();
            if (channelName.equals("oppo")) {
                switchState = true;
            } else {
                switchState = false;
            }

        }
        return switchState;
    }

    /**
     * Returns 0 for every caller.
     */
    public int getUserCostValue() {
        return 0;
    }

    public void goMarket(OnRewardCallback callback) {
        ZeusPlatform.getInstance().gotoMarket(callback);
    }

    /**
     * Called by initSdk after context is set, so the SDK gets a non-null activity.
     */
    public void init() {
        Log.i("IFAres Log","AresPlatform init SDK");
        ZeusPlatform.getInstance().init(context);
    }

    public native void nativeInit();

    public native void nativeOnPayResult(int flag, String data);

    /**
     * In the SDK path, price is truncated to an int; left_coin_sum is only logged.
     */
    public void pay(float price, String productId, int left_coin_sum, String productDesc, String productName) {
        if (context == null) {
            Log.i(TAG, "context obj is null");
            return;
        }
        if (DEBUG) {
            if (debugSuccess) {
                nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), productId);
            } else {
                nativeOnPayResult(IFPayCode.PURCHASE_FAILD.getValue(), productId);
            }
        } else {
            // The order goes to the SDK if hasCopyRight is set or the "pay_estimate" switch is on;
            // otherwise the purchase fails at once.
            if (hasCopyRight || getSwitchState("pay_estimate")) {
                // Float.intValue truncates toward zero, so 6.99 is sent as 6 and 0.5 as 0.
                Float fp = new Float(price);

                PayParams payParams = new PayParams();
                payParams.setProductId(productId);
                payParams.setPrice(fp.intValue());
                payParams.setProductName(productName);
                payParams.setProductDesc(productDesc);

                ZeusPlatform.getInstance().pay(context, payParams, new OnPayListener() {
                    @Override
                    public void onPaySuccess(PayOrderInfo info) {
                        // 弹窗提示用户
                        Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                        // 交付道具发货等操作
                        nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), info.getProductId());
                        // The SDK is told the order was received only after native code has
                        // handled the product id.
                        ZeusPlatform.getInstance().gameReceivePaySuccess(info);
                    }

                    @Override
                    public void onPayCancel() {
                        // 弹窗提示用户
                        Toast.makeText(context, "支付取消", Toast.LENGTH_LONG).show();

                        // On cancel, the data string is a fixed text, not the product id.
                        nativeOnPayResult(IFPayCode.PURCHASE_CANCEL.getValue(), "支付取消");
                    }

                    @Override
                    public void onPayFailed(int code, String msg) {
                        // 弹窗提示用户
                        Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();

                        // On failure, the data string is the SDK's message, not the product id.
                        nativeOnPayResult(IFPayCode.PURCHASE_FAILD.getValue(), msg);
                    }
                });
                // This log runs as soon as the pay call returns, before any listener result
                // arrives.
                Log.i(TAG, "pay: price: " + price + " productId: " + productId + " leftCoinSum: " + left_coin_sum);
                Log.i(TAG, "native");

            } else {
                // When billing is unavailable, a toast is posted and a failure carrying the
                // product id is reported.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "计费暂不可用!", Toast.LENGTH_LONG).show();
                    }
                });
                nativeOnPayResult(IFPayCode.PURCHASE_FAILD.getValue(), productId);
                return;
            }
        }
    }

    public void setDEBUG(boolean isDebug) {
        this.DEBUG = isDebug;
    }

    public void setDebugCheckPayProductID(String debugCheckPayProductID) {
        this.debugCheckPayProductID = debugCheckPayProductID;
    }

    public void setDebugSuccess(boolean isDebugSuccess) {
        this.debugSuccess = isDebugSuccess;
    }

    public void setHasCopyRight(boolean isCopyRight) {
        this.hasCopyRight = isCopyRight;
    }

    //hPercent表示相对屏幕的x坐标位置百分比
    //vPercent表示相对屏幕的y坐标位置百分比
    //isMain 表示是设置主位置（图片）还是list位置（多张图片）
    public void setPromotionViewPosition(final boolean isMain, final float hPercent, final float vPercent){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMain){
                    setViewPosition(promotionMainView, hPercent, vPercent);
                }
                else {
                    setViewPosition(promotionListView, hPercent, vPercent);
                }
            }
        });
    }

    /**
     * The change is posted to the UI thread; it does nothing until that view's recommendation load
     * has succeeded.
     */
    public void setPromotionVisible(final boolean isMain, final boolean visible){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMain){
                    setPromotionMainVisible(visible);
                }
                else {
                    setPromotionListVisible(visible);
                }
            }
        });
    }

    /**
     * 该通道是否支持显示购买按钮
     *
     * @return true支持展示，false不支持展示
     */
    public boolean showBuyButton() {
        return ZeusPlatform.getInstance().getSwitchState("showMarket");
    }

    /**
     * OPPO联运游戏主动触发
     * 通道：OPPO
     */
    public void showOppoMoreGame() {
        ZeusPlatform.getInstance().leisureGameSubject();
    }

    /**
     * Each call rebuilds both views and reloads both lists; positions set on the old views are
     * lost.
     */
    public void showPromotion(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initPromotionView();
                loadMainRecommendGame();
                loadGalleryRecommendGame();
            }
        });
    }

    /**
     * 该通道是否支持游戏内好评入口
     *
     * @return true 支持 false 不支持
     */
    public boolean showRatingentrance() {
        return ZeusPlatform.getInstance().getSwitchState("showRating");
    }

    /**
     * In the SDK path, success reports the SDK's message rather than the code itself, and failure
     * reports the error message.
     */
    public void useRedemptionCode(String cdKey) {
        if (DEBUG) {
            if (debugSuccess) {
                nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), cdKey);
            } else {
                nativeOnPayResult(IFPayCode.PURCHASE_FAILD.getValue(), cdKey);
            }
        } else {
            ZeusPlatform.getInstance().useCdKey(cdKey, new RequestCallback() {
                @Override
                public void onSuccess(String message) {
                    // 弹窗提示用户
                    Toast.makeText(context, "兑换成功", Toast.LENGTH_LONG).show();
                    // The toast here is shown directly, not through runOnUiThread as in checkPay
                    // and pay.
                    nativeOnPayResult(IFPayCode.PURCHASE_SUCCESS.getValue(), message);
                }

                @Override
                public void onFailed(int errorCode, String errMsg) {
                    // 记录错误信息
                    Log.e(TAG, "Failed,code:" + errorCode + " ,msg:" + errMsg);
                    // 弹窗提示用户
                    Toast.makeText(context, "兑换失败", Toast.LENGTH_LONG).show();
                    nativeOnPayResult(IFPayCode.PURCHASE_FAILD.getValue(), errMsg);
                }
            });
        }
    }
}
