/*
 * Shows a purchase order, lets the player pick a coupon and a payment channel, places the order
 * with the server and reports the outcome through the static paymentListener. onCreate reads the
 * OrderInfo extra and builds the views. It then refreshes the user's balances, which in turn loads
 * the channel list. It prices the order with no deduction and fetches the coupon list, which may
 * reprice it. The pay button goes to payWithZeroAmount or to startPay. startPay stamps payType and
 * a fresh orderId into orderInfo and hands the server's reply to the Alipay SDK, a WebView, an H5
 * activity, a QR dialog or the cloud-game host. Most routes end in PayResultQuery, which asks the
 * server by orderId and finishes the activity. orderInfo and selectedCid are shared by every path,
 * and paymentListener is dereferenced without a check, so it has to be set before the activity
 * starts.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.game.GameReportHelper;
import com.cloud.game.agent.sdk.EventHandler;
import com.cloud.game.agent.sdk.GameSDK;
import com.google.gson.Gson;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionCategroyBean;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.Event;
import com.valnonor.sdk.domain.IdentifyCallback;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.YunPayRequest;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.adapter.DeductionAdapter;
import teltario.adapter.PayChannelAdapter;
import teltario.dialog.IdentifyDialog;
import teltario.dialog.QrCodePayDialog;
import teltario.order.OrderNoGenerator;
import teltario.order.YxzfOrderNoGenerator;
import pricing.DiscountFirstPricing;
import pricing.PriceFirstPricing;
import pricing.PricingContext;
import pricing.PricingStrategy;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import teltario.util.DecimalUtils;
import screen.ScreenUtils;

/**
 * Acts as the click listener for the back and pay buttons. Every network call runs in an AsyncTask
 * whose onPostExecute touches the views on the main thread.
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the caller sets it before starting the activity. Every success, failure and user
     * cancel on every payment path is delivered here.
     */
    public static OnPaymentListener paymentListener;

    private ImageView backButton;
    private TextView payButton;
    private TextView originalPriceView;
    private TextView discountMoneyView;
    private TextView realPriceView;
    private TextView discountedView;
    private TextView productNameView;
    private TextView discountView;

    /**
     * Hosts the H5 payment page of channel 5. Its client hands weixin: links to the external app.
     */
    private WebView contentWebView;
    private RelativeLayout discountLayout;
    private ListView payListView;
    /**
     * Hidden by updatePriceDisplay whenever the real price is zero or less. In that case onClick
     * takes the zero-amount path.
     */
    private RelativeLayout payWayLayout;
    private PayChannelAdapter payAdapter;
    
    private ExpandableListView deductionListView; // 优惠列表
    private DeductionAdapter deductionAdapter; // 优惠Adapter
    
    private OrderInfo orderInfo;

    /**
     * Used as the Message.what for the Alipay result. It has to match the case 1000 label in
     * payHandler, or the result is dropped.
     */
    private int payResultWhat = 1000;

    /**
     * Filled by loadDeductions from the items whose av is "1". Its size also bounds which rows
     * onChildClick treats as selectable.
     */
    List<DeductionInfo> couponDeductions = new ArrayList<>();
    /**
     * Holds items whose av is "3" or "4". These are appended last to allDeductions.
     */
    List<DeductionInfo> discountDeductions = new ArrayList<>();
    /**
     * Holds items whose av is "2". These sit between coupons and discounts in allDeductions.
     */
    List<DeductionInfo> cashDeductions = new ArrayList<>();
    
    /**
     * Built as coupons, then cash, then discount items. Because coupons come first, position i
     * below couponDeductions.size() is the same item in both lists.
     */
    private List<DeductionInfo> allDeductions = new ArrayList<>(); // 所有优惠
    private int selectedDeductionIndex = -1; // -1为不使用优惠
    
	/**
	 * Stays null until loadPayChannels finishes. onClick indexes it with selectedPayIndex.
	 */
	private List<ChannelMessage> channelMessages;
	
	/**
	 * The default 0 means that, with no tap, the first channel in the list is used.
	 */
	private int selectedPayIndex = 0;

    /**
     * Set from the game info in refreshUserInfo. It gates every GameReportHelper purchase report.
     */
    private boolean dyEscalation = false;
    
    /**
     * Sent as the last argument of every order request. It is empty when no coupon is chosen.
     */
    private String selectedCid = "";
    
    /**
     * Uses US symbols so the decimal mark is always '.', which lets the formatted text be parsed
     * back with Double.valueOf. For example, 6.499 becomes "6.50", which parses to 6.5.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * A new generator is made on each call. Each payment attempt therefore gets its own order
     * number, and PayResultQuery later looks that number up.
     */
    private String generateOrderId(String payType){
    	OrderNoGenerator generator = new YxzfOrderNoGenerator();
    	return generator.generateOrderNo(payType);
    }
    
    /**
     * Runs only at the end of refreshUserInfo, so the channel list appears after the balance
     * refresh. After a platform-coin payment it runs again, building a new adapter.
     */
    private void loadPayChannels() {
        new AsyncTask<Void, Void, List<ChannelMessage>>() {
            @Override
			protected List<ChannelMessage> doInBackground(Void... voids) {
				return  ApiClient.getInstance(ChargeActivity.this).getPayChannels(AppConfig.agentId);
			}
			
			@Override
			protected void onPostExecute(List<ChannelMessage> channels) {
				super.onPostExecute(channels);
				
				try {
                    // Any exception from closing the loading dialog is printed and swallowed, so
                    // the channel list is still bound.
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
				// The new adapter replaces the old one. selectedPayIndex is left as it was.
				channelMessages = channels;
				payAdapter = new PayChannelAdapter(ChargeActivity.this, channelMessages);
		        payListView.setAdapter(payAdapter);
			}
        }.execute();
	}


   /**
    * 开始充值
    */
   private synchronized void startPay(int channelId) {
   	 // Each supported channel id (6 Alipay app, 7 Alipay H5, 1 platform coin, 5 WeChat H5, 8 QR
   	 // code) writes payType and a new orderId into orderInfo before its request. The request runs
   	 // in the background, and its onPostExecute dismisses this dialog first. synchronized
   	 // serializes the start of each attempt on this instance, though the request itself finishes
   	 // later.
   	 showDialog("正在努力的加载...");
       switch (channelId) {
           // Channel 6 expects result.data to be the order string for the Alipay SDK. A success
           // with empty data only closes the dialog.
           case 6: // 支付宝
            	orderInfo.payType = "zfb";
            	orderInfo.orderId = generateOrderId("zfb");
            	new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... voids) {
                    	// All order endpoints take the same argument list: the price fields of
                    	// orderInfo, account and game ids, the device id, the product details and
                    	// selectedCid.
                    	return  ApiClient.getInstance(ChargeActivity.this).alipayAppPay(orderInfo.payType, orderInfo.realPrice, AppConfig.userInfo.username,AppConfig.userInfo.subUsername
                                , orderInfo.roleId, orderInfo.serverId,orderInfo.discount,orderInfo.originalPrice,AppConfig.gameId,orderInfo.orderId,AppUtils.getUniqueId(mContext), AppConfig.agentId,
                                AppConfig.platformId, orderInfo.productName,orderInfo.productDesc,orderInfo.cpOderId,orderInfo.attach, selectedCid);
    				}
    				
    				@Override
    				protected void onPostExecute(ResultCode result) {
    					super.onPostExecute(result);
                        try {
                            dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
    					// A code of 1 means the server accepted the order. Any other code is
    					// reported to the listener and then routed through handlePayError.
    					if(result.code==1) {
    						if(!TextUtils.isEmpty(result.data)) {
                                payWithAlipay(result.data);
                            }
    					} else {
                            paymentListener.paymentError(new PaymentErrorMsg(-1, result.msg, orderInfo.realPrice));
    						handlePayError(result.code, result.msg);
    					}
    				}
            	}.execute();
   			break;
       
           // For channel 7, result.data is a URL. In cloud mode it goes to the host. Otherwise it
           // opens AlipayH5WebActivity with request code 400, whose result codes 500 and 600 start
           // a result query in onActivityResult.
           case 7: // 支付宝h5
            	orderInfo.payType = "zfb";
            	orderInfo.orderId = generateOrderId("zfb");
                Logger.msg("productName2 = " + orderInfo.productName);
            	new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... voids) {
                    	return  ApiClient.getInstance(ChargeActivity.this).alipayH5Pay(orderInfo.payType, orderInfo.realPrice, AppConfig.userInfo.username,AppConfig.userInfo.subUsername
                                , orderInfo.roleId, orderInfo.serverId,orderInfo.discount,orderInfo.originalPrice,AppConfig.gameId,orderInfo.orderId,AppUtils.getUniqueId(mContext), AppConfig.agentId,
                                AppConfig.platformId, orderInfo.productName,orderInfo.productDesc,orderInfo.cpOderId,orderInfo.attach, selectedCid);
    				}
    				
    				@Override
    				protected void onPostExecute(ResultCode result) {
    					super.onPostExecute(result);
                        try {
                            dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
    	   				if (result != null && result.code == 1) {
                                    if (AppConfig.isCloudGame) {
                                        sendPayRequest(result.data, orderInfo.payType);
                                    } else {
                                        Logger.msg("开始跳转AlipayH5WebActivity url = " + result.data);
                                        Intent intent = new Intent(ChargeActivity.this, AlipayH5WebActivity.class);
                                        intent.putExtra("url",result.data);
                                        startActivityForResult(intent, 400);
                                    }
    					} else {
    	   	                        // An empty server message is replaced with a generic one, so
    	   	                        // the listener and the toast never get blank text.
    	   	                        String msg;
    	   	                        if (TextUtils.isEmpty(result.msg)) {
                                        msg = "服务端异常请稍后重试！";
                                    } else {
                                        msg = result.msg;
                                    }
                                    paymentListener.paymentError(new PaymentErrorMsg(-1, msg, orderInfo.realPrice));
                                    handlePayError(result.code, msg);
    					}
    				}
            	}.execute();
   			break;
   			
           // The balance is checked locally before any request. For example, a realPrice of 30
           // against a ttb of 25 shows the toast and returns with no order id. The dialog opened
           // above is closed here because no task will close it.
           case 1: // 平台币支付
            	if (orderInfo.realPrice > AppConfig.userInfo.ttb) {
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ChargeActivity.this,"余额不足！1余额 = 1元", Toast.LENGTH_SHORT).show();
                    return;
                }
                orderInfo.payType = "ptb";
                orderInfo.orderId = generateOrderId("ptb");
             	new AsyncTask<Void, Void, ResultCode>() {
                    @Override
   				protected ResultCode doInBackground(Void... voids) {
   					return  ApiClient.getInstance(ChargeActivity.this).ptbPay(orderInfo.payType,orderInfo.realPrice,AppConfig.userInfo.username,AppConfig.userInfo.subUsername
                                   ,orderInfo.roleId,orderInfo.serverId,orderInfo.discount,orderInfo.originalPrice,AppConfig.gameId,orderInfo.orderId,AppUtils.getUniqueId(mContext)
                                   ,AppConfig.agentId,AppConfig.platformId,orderInfo.productName,orderInfo.productDesc,orderInfo.cpOderId,orderInfo.attach, selectedCid);
   				}
   				
   				@Override
   				protected void onPostExecute(ResultCode result) {
   					super.onPostExecute(result);
                       try {
                           dismissDialog();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
   					// On success the balances are refreshed, which also reloads the channels. The
   					// listener is told, the purchase may be reported and the activity finishes.
   					// The (int) cast truncates the reported amount, so 6.5 is reported as 6.
   					if(result.code==1) {
                           refreshUserInfo();
                           PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                           paymentCallbackInfo.money = orderInfo.realPrice;
                           paymentCallbackInfo.msg = "购买成功";
                           paymentCallbackInfo.subUserName = AppConfig.userInfo.subUsername;

                           paymentListener.paymentSuccess(paymentCallbackInfo);
                           if (dyEscalation) {
                               Logger.msg(orderInfo.toString());
                               GameReportHelper.onEventPurchase("prop", orderInfo.productName, orderInfo.orderId, 1, orderInfo.payType, "¥", true, (int) orderInfo.realPrice); //购买商品信息上报
                           }
                           finish();
   					} else {
                           paymentListener.paymentError(new PaymentErrorMsg(-1, result.msg, orderInfo.realPrice));
   						handlePayError(result.code, result.msg);
   					}
   				}
             	}.execute();
   			break;

           // For channel 5, result.data is a payment page URL loaded in the embedded WebView. The
           // result query starts from onResume, because payType is "wx", once the user comes back
           // from the external app.
           case 5: // 微信
           	 orderInfo.payType = "wx";
           	 orderInfo.orderId = generateOrderId("wx");
           	 new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... voids) {
                    	return  ApiClient.getInstance(ChargeActivity.this).wxH5Pay(orderInfo.payType, orderInfo.realPrice, AppConfig.userInfo.username,AppConfig.userInfo.subUsername
                                , orderInfo.roleId, orderInfo.serverId,orderInfo.discount,orderInfo.originalPrice,AppConfig.gameId,orderInfo.orderId,AppUtils.getUniqueId(mContext), AppConfig.agentId,
                                AppConfig.platformId, orderInfo.productName,orderInfo.productDesc,orderInfo.cpOderId,orderInfo.attach, selectedCid);
					}
					
					@Override
					protected void onPostExecute(ResultCode result) {
						super.onPostExecute(result);
						try {
                             dismissDialog();
                        } catch (Exception e) {
                             e.printStackTrace();
                        }
						if(result.code==1) {
						// In cloud mode an accepted order's result.data is forwarded to the host.
						if (AppConfig.isCloudGame) {
                            sendPayRequest(result.data, orderInfo.payType);
                            return;
                        }
                                // 在页面内的WebView中加载支付url
                                Map<String, String> map = new HashMap<>();
                                // The payment page is requested with a fixed Referer header
                                // through the extra-headers overload of loadUrl.
                                map.put("Referer","http://www.game-portal.example");
                                contentWebView.loadUrl(result.data, map);
						} else {
	                            paymentListener.paymentError(new PaymentErrorMsg(-1, result.msg, orderInfo.realPrice));
								handlePayError(result.code, result.msg);
						}
					}
            	}.execute();
   			break;
           // For channel 8, result.data is passed to QrCodePayDialog. Its cancel callback is the
           // only way onward, and it starts PayResultQuery for this orderId.
           case 8://扫码
               orderInfo.payType = "qr_code";
               orderInfo.orderId = generateOrderId("qr_code");
               new AsyncTask<Void, Void, ResultCode>() {
                   @Override
                   protected ResultCode doInBackground(Void... voids) {
                       return ApiClient.getInstance(ChargeActivity.this).scanCodePay(orderInfo.payType, orderInfo.realPrice, AppConfig.userInfo.username, AppConfig.userInfo.subUsername
                               , orderInfo.roleId, orderInfo.serverId, orderInfo.discount, orderInfo.originalPrice, AppConfig.gameId, orderInfo.orderId, AppUtils.getUniqueId(mContext), AppConfig.agentId,
                               AppConfig.platformId, orderInfo.productName, orderInfo.productDesc, orderInfo.cpOderId, orderInfo.attach, selectedCid);
                   }

                   @Override
                   protected void onPostExecute(ResultCode result) {
                       super.onPostExecute(result);
                       try {
                           dismissDialog();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       if (result != null && result.code == 1) {
                           QrCodePayDialog dialog = new QrCodePayDialog(mContext, result.data, new QrCodePayDialog.CancelListener() {
                               @Override
                               public void onCancel() {
                                   new PayResultQuery().execute();
                               }
                           });
                           dialog.show();
                           // With both flags off, neither the back key nor a tap outside closes
                           // the QR dialog, so the user has to leave through its own cancel
                           // action.
                           dialog.setCancelable(false);
                           dialog.setCanceledOnTouchOutside(false);
                       } else {
                           String msg;
                           if (TextUtils.isEmpty(result.msg)) {
                               msg = "服务端异常请稍后重试！";
                           } else {
                               msg = result.msg;
                           }
                           paymentListener.paymentError(new PaymentErrorMsg(-1, msg, orderInfo.realPrice));
                           handlePayError(result.code, msg);
                       }
                   }
               }.execute();
               break;
       	}
      }

	/**
     * 处理不同的付款界面错误码
     *
     * @param code
     * @param msg
     */
    private void handlePayError(int code, String msg) {
        // -21 opens real-name verification and keeps the activity open. -22 shows the under-18
        // notice, where either button finishes. Any other code shows msg and finishes. Callers
        // report paymentError before calling this.
        if (code == -21) {
            showRealNameDialog();
        } else if (code == -22) {
            DialogUtil.popupWarmPromptDialog(mContext, false, true, "您还未满18周岁", "为响应国家规定,未满18周岁不能充值", "我知道了", "关闭", new DialogUtil.DialogCallback() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 调整列表高度
     *
     * @param elv 列表
     */
    private void adjustListHeight(ExpandableListView elv) {
        // The height is the sum of the measured heights of every group row and every child of
        // group 0. measure(0, 0) uses UNSPECIFIED specs, so each row gets its natural size. For
        // one 28px group and three 40px children, with 2px dividers and 10dp equal to 30px: 28 +
        // 120 + 2×3 + 30 = 184.
        try {
        	DeductionAdapter adapter = (DeductionAdapter)elv.getExpandableListAdapter();
	    	if (adapter == null) return;
	    	int totalHeight = 0;
	        for(int i = 0; i < adapter.getGroupCount(); i++){
	            View listItem = adapter.getGroupView(i, false,null,elv);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }

	        // Only group 0's children are counted, so rows under any other group add nothing to
	        // the height.
	        for(int i = 0; i < adapter.getChildrenCount(0); i++){
	            View listItem = adapter.getChildView(0, i, false, null, elv);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }

	        ViewGroup.LayoutParams params = elv.getLayoutParams();
	        //增加padding=10dp
	        // One divider between each two measured rows, groups and children alike.
	        params.height = totalHeight + (elv.getDividerHeight() * (adapter.getGroupCount() + adapter.getChildrenCount(0) - 1)) + ScreenUtils.dpToPx(mContext, 10);
	        elv.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
   }

    /**
     * 初始化优惠列表
     *
     * @param deductions
     * @param defaultCategory
     */
    private void setupDeductions(List<DeductionInfo> deductions, DeductionCategroyBean defaultCategory) {
    	// Binds the adapter with the header state passed in. Group clicks are left to the default
    	// expand and collapse, and child clicks toggle a single selected coupon.
    	deductionListView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "deduction_elv"));
    	deductionAdapter = new DeductionAdapter(defaultCategory, deductions);
        deductionListView.setAdapter(deductionAdapter);
        

        deductionListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                return false;
            }
        });
        deductionListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            	// Only rows inside the coupon range can be selected. Taps on cash or discount rows
            	// are consumed with no change.
            	if(childPosition >= 0 && childPosition < couponDeductions.size())
                {
            		// Deselecting clears every item, empties selectedCid and shows 0 in the
            		// header. The price is recomputed with a 0 deduction, using the same strategy
            		// flag as the tapped item.
            		if(allDeductions.get(childPosition).isSelect()) { //选中变为未选中
            			allDeductions.get(childPosition).setSelect(false);
            			selectedDeductionIndex = -1;
            			for (int i = 0; i < allDeductions.size(); i++) {
                            if (childPosition != i) {
                                allDeductions.get(i).setSelect(false);
                            }
                        }
            			selectedCid = "";
            			deductionAdapter.setCategory(new DeductionCategroyBean(couponDeductions.size(), 0));
                        deductionAdapter.notifyDataSetChanged();
                        updatePriceDisplay(allDeductions.get(childPosition).isDscountOrder(), 0);
            		} else { //未选中变为选中
            			// Selecting one item clears all the others, so at most one is selected.
            			// The header and price then use this item's coupon_money. Collapsing the
            			// group afterwards fires the collapse listener, which shrinks the list
            			// back to 28dp.
            			allDeductions.get(childPosition).setSelect(true);
            			selectedDeductionIndex = childPosition;
            			for (int i = 0; i < allDeductions.size(); i++) {
                            if (childPosition != i) {
                                allDeductions.get(i).setSelect(false);
                            }
                        }
            			selectedCid = allDeductions.get(childPosition).getCid();
            			deductionAdapter.setCategory(new DeductionCategroyBean(couponDeductions.size(), allDeductions.get(childPosition).getCoupon_money()));
                        deductionAdapter.notifyDataSetChanged();
                        updatePriceDisplay(allDeductions.get(childPosition).isDscountOrder(), allDeductions.get(childPosition).getCoupon_money());
            			deductionListView.collapseGroup(0);
                        return true;
            		}
            	}

            	return true;
            }
        });

        deductionListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // When collapsed, the list is a fixed 28dp tall, enough for the header row alone.
                ViewGroup.LayoutParams params = deductionListView.getLayoutParams();
                params.height = ScreenUtils.dpToPx(mContext, 28);
                deductionListView.setLayoutParams(params);
            }
        });

        deductionListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // On expand, the height is recomputed from the measured rows so every coupon shows
                // without inner scrolling.
                adjustListHeight(deductionListView);
            }
        });

        // The list is hidden only when no deductions came back at all. Cash or discount items
        // alone still keep it visible.
        if (deductions.size() == 0) {
            deductionListView.setVisibility(View.GONE);
        }
    }
    
    /**
     * isYuan picks DiscountFirstPricing when true and PriceFirstPricing otherwise. The views then
     * read realPrice and discountMoney from orderInfo after apply, so they show whatever the
     * strategy left there. The saved amount is originalPrice minus realPrice; for example, 100 and
     * 85 show 15.
     */
    private void updatePriceDisplay(boolean isYuan, double discountPrice) {

        PricingStrategy strategy;
        if (isYuan) {
            strategy = new DiscountFirstPricing();
        } else {
            strategy = new PriceFirstPricing();
        }

        PricingContext context = new PricingContext(strategy);
        context.apply(orderInfo, discountPrice);

        realPriceView.setText("￥" + orderInfo.realPrice);
        // This uses the same threshold as onClick, where a realPrice of 0 or less takes
        // payWithZeroAmount, so the channel list is hidden exactly when it would not be used.
        payWayLayout.setVisibility(orderInfo.realPrice <= 0 ? View.GONE : View.VISIBLE);
        discountMoneyView.setText("- ¥ " + orderInfo.discountMoney);
        discountedView.setText("已优惠¥" + DecimalUtils.subtract2(orderInfo.originalPrice, orderInfo.realPrice));
    }
    
    private void loadDeductions() {
    	new AsyncTask<Void, Void, List<DeductionInfo>>() {
            @Override
        	protected List<DeductionInfo> doInBackground(Void... voids) {
        		// The request uses short keys the server expects. A JSONException is only printed,
        		// and the request is still sent with the fields already put.
        		JSONObject requestObj = new JSONObject();
        		try {
					requestObj.put("z", AppConfig.userInfo.username);
					requestObj.put("e", AppConfig.gameId);
					requestObj.put("f", AppConfig.platformId);
					requestObj.put("b", AppConfig.agentId);
					requestObj.put("mm", orderInfo.originalPrice);
					requestObj.put("xiaohao", AppConfig.userInfo.subUsername);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return  ApiClient.getInstance(ChargeActivity.this).getGameCouponList(requestObj.toString());
        	}
			
			@Override
			protected void onPostExecute(List<DeductionInfo> result) {
				super.onPostExecute(result);
				// A null result leaves everything unchanged, so the price set in onCreate stays
				// and the list is never bound.
				allDeductions.clear();
                if (result != null) {
                    for (DeductionInfo deductionInfo : result) {
                        if ("1".equals(deductionInfo.getAv())) {
                            couponDeductions.add(deductionInfo);
                        } else if ("2".equals(deductionInfo.getAv())) {
                            cashDeductions.add(deductionInfo);
                        } else if ("3".equals(deductionInfo.getAv()) || "4".equals(deductionInfo.getAv())) {
                            discountDeductions.add(deductionInfo);
                        }
                    }
                    
                    // By default the first coupon is preselected and the order is priced with it.
                    // With no coupons, the price is recomputed with a 0 deduction.
                    if (couponDeductions.size() > 0) {
                    	couponDeductions.get(0).setSelect(true);
                    	selectedDeductionIndex = 0;
                    	selectedCid = couponDeductions.get(0).getCid();
                    	updatePriceDisplay(couponDeductions.get(0).isDscountOrder(), couponDeductions.get(0).getCoupon_money());

                    } else {
                    	updatePriceDisplay(true, 0);
                    }
                    
                    // This order has to stay coupon, cash, discount so that onChildClick's check
                    // against couponDeductions.size() indexes coupons in allDeductions.
                    allDeductions.addAll(couponDeductions);
                    allDeductions.addAll(cashDeductions);
                    allDeductions.addAll(discountDeductions);

                    if (couponDeductions.size() > 0) {
                        setupDeductions(allDeductions, new DeductionCategroyBean(couponDeductions.size(), couponDeductions.get(0).getCoupon_money()));
                    } else {
                        setupDeductions(allDeductions, new DeductionCategroyBean(0, 0));
                    }
                }
			}
        	
        }.execute();
    }

    /**
     * Used by the zero-amount path. It reports the current realPrice and the given message.
     */
    private void notifyPaySuccess(String msg) {
        PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
        paymentCallbackInfo.money = orderInfo.realPrice;
        paymentCallbackInfo.msg = msg;
        paymentCallbackInfo.subUserName = AppConfig.userInfo.subUsername;
        ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
    }

    /**
     * 查询支付结果
     */
    private class PayResultQuery extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Looks up orderInfo.orderId, so it only has meaning after startPay or
            // payWithZeroAmount has set that id. It is started by the QR cancel, onActivityResult,
            // the WeChat return in onResume and the host pay event.
            return ApiClient.getInstance(mContext).getPaySuccess(orderInfo.orderId);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A code of 1 is reported as success. Anything else is reported as failure with code
            // -1. Both branches may send the purchase report with the matching success flag, and
            // the activity always finishes.
            if (result.code == 1) {
                PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                paymentCallbackInfo.money = orderInfo.realPrice;
                paymentCallbackInfo.msg = "充值成功";
                paymentCallbackInfo.subUserName = AppConfig.userInfo.subUsername;
                ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                if (dyEscalation) {
                    Logger.msg(orderInfo.toString());
                    GameReportHelper.onEventPurchase("prop", orderInfo.productName, orderInfo.orderId, 1, orderInfo.payType, "¥", true, (int) orderInfo.realPrice); //购买商品信息上报
                }
            } else {
            	ChargeActivity.paymentListener.paymentError(new PaymentErrorMsg(-1, "充值失败", orderInfo.realPrice));
                if (dyEscalation) {
                    GameReportHelper.onEventPurchase("prop", orderInfo.productName, orderInfo.orderId, 1, orderInfo.payType, "¥", false, (int) orderInfo.realPrice); //购买商品信息上报
                }
            }
            finish();
        }
    }
    
    /**
     * When field a is "1", the platform-coin, djq and flb balances and the dyEscalation flag are
     * copied from the home data. Otherwise the balances become -1, which makes the platform-coin
     * check refuse any positive price.
     */
    private void refreshUserInfo() {
   	  new AsyncTask<Void, Void, MainfragmentResult>() {
       @Override
       protected MainfragmentResult doInBackground(Void... voids) {
           return ApiClient.getInstance(mContext).getHomeIndex();
       }
       
       @Override
       protected void onPostExecute(MainfragmentResult result) {
				super.onPostExecute(result);
		     	  if ("1".equals(result.getA())) {
	                    AppConfig.userInfo.ttb = result.getC().getUinfo().getPtb();
	                    AppConfig.userInfo.djq = result.getC().getUinfo().getDjq();
	                    AppConfig.userInfo.flb = result.getC().getUinfo().getFlb();
	                    dyEscalation = result.getC().getGinfo().isDyEscalation();
		            	if (AppConfig.userInfo.djq > 0) {
			   			 }
	             } else {
	                AppConfig.userInfo.ttb = -1;
	                AppConfig.userInfo.djq = -1;
	                AppConfig.userInfo.flb = -1;
	            }
	     	  // This runs in both branches, so the channel list always loads once the refresh
	     	  // returns.
	     	  loadPayChannels();
			}

	   }.execute();
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. The second
     * argument asks the SDK to show its own loading indicator. The result map is posted to
     * payHandler so it is handled on the main thread.
     */
    private void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = payResultWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during activity construction, so it is bound to the main looper. It is also used for
     * the delayed result queries.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    Map<String,String> result = (Map<String,String>)msg.obj;
                    String resultInfo = result.get("result");
                    String resultStatus = result.get("resultStatus");
                    // A status of "9000" is treated as success. Any other status is parsed with
                    // Integer.valueOf and passed on as the error code, together with the memo
                    // text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                        paymentCallbackInfo.money = orderInfo.realPrice;
                        paymentCallbackInfo.msg = result.get("memo");
                        paymentCallbackInfo.subUserName = AppConfig.userInfo.subUsername;
                        ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                        if (dyEscalation) {
                            GameReportHelper.onEventPurchase("prop", orderInfo.productName, orderInfo.orderId, 1, orderInfo.payType, "¥", true, (int) orderInfo.realPrice); //购买商品信息上报
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg(Integer.valueOf(resultStatus), result.get("memo"), orderInfo.realPrice);
                        ChargeActivity.paymentListener.paymentError(paymentErrorMsg);

                        if (dyEscalation) {
                            GameReportHelper.onEventPurchase("prop", orderInfo.productName, orderInfo.orderId, 1, orderInfo.payType, "¥", false, (int) orderInfo.realPrice); //购买商品信息上报
                        }

                    }
                    // The activity finishes after either outcome. No server query is made for this
                    // channel.
                    ChargeActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Fills the static product and price rows from orderInfo, wires the buttons and the channel
     * list, and sets up the WebView. orderInfo has to be loaded first.
     */
    private void initViews() {
        productNameView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_productName"));
        productNameView.setText("购买道具：" + orderInfo.productName);
        originalPriceView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_originalPrice"));
        originalPriceView.setText("¥" + orderInfo.originalPrice); // 商品原价
        discountMoneyView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_discount_money"));
        realPriceView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_realPrice"));
        discountedView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_discounted"));
        discountView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "tv_discount"));
        discountLayout = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "rl_discount"));
        payWayLayout = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "rl_pay_way"));

        // 初始化折扣数据
        if ((orderInfo.discount * 10) >= 10) {
            discountView.setText("");
            discountLayout.setVisibility(View.GONE);
        } else
            discountView.setText("(" + Double.valueOf(priceFormat.format(orderInfo.discount * 10)) + "折)");

        backButton = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "iv_back"));
        backButton.setOnClickListener(this);

        payButton = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "btn_pay"));
        payButton.setOnClickListener(this);
        //支付渠道列表
        payListView = findViewById(MResource.getIdByName(ChargeActivity.this, "id", "lv_pay"));
        payListView.setOnItemClickListener(new ListView.OnItemClickListener() {

        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// Rows are children only while on screen; a scrolled-off row has none to uncheck.
            	View selectedRow = parent.getChildAt(selectedPayIndex - parent.getFirstVisiblePosition());
            	if (selectedRow != null) {
            	    ((ImageView)selectedRow.findViewById(MResource.getIdByName(
                            parent.getContext(),"id", "select"))).setImageResource(MResource.getIdByName(
                            parent.getContext(),"drawable", "recharge_unchecked"));
            	}


                ((ImageView) view.findViewById(MResource.getIdByName(
                        parent.getContext(), "id", "select"))).setImageResource(MResource.getIdByName(
                        parent.getContext(), "drawable", "recharge_selection"));

            	// Recorded so the next tap can uncheck this row and the pay button pays with this
            	// channel.
            	selectedPayIndex = position;

            }
        });

        initWebView();
    }

    /**
     * The event data is ignored. A host event always leads to a server query for the current
     * orderId.
     */
    private void onPayEvent(String data) {
        new PayResultQuery().execute();
    }

    /**
     * 实际付款金额为0
     */
    private void payWithZeroAmount() {
        // Reached when the chosen deductions bring realPrice to 0 or below. The order is still
        // placed with the server, so the coupon is sent through selectedCid.
        showDialog("加载中...");
        orderInfo.payType = "zero_pay";
        orderInfo.orderId = generateOrderId("zero_pay");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                return ApiClient.getInstance(ChargeActivity.this).zeroPay(orderInfo.payType,orderInfo.realPrice, AppConfig.userInfo.username, AppConfig.userInfo.subUsername
                        , orderInfo.roleId, orderInfo.serverId,orderInfo.discount,orderInfo.originalPrice,AppConfig.gameId, orderInfo.orderId, AppUtils.getUniqueId(mContext), AppConfig.agentId
                        ,AppConfig.platformId,orderInfo.productName,orderInfo.productDesc,orderInfo.cpOderId,orderInfo.attach, selectedCid);
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                try {
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the message is shown and sent to the listener, and the activity
                // finishes. Failures follow the same rule as the other channels.
                if (result.code == 1) {
                    String msg;
                    if (TextUtils.isEmpty(result.msg)) {
                        msg = "支付成功";
                    } else {
                        msg = result.msg;
                    }
                    Toast.makeText(ChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
                    notifyPaySuccess(msg);
                    finish();
                } else {
                    String msg;
                    if (TextUtils.isEmpty(result.msg)) {
                        msg = "服务端异常请稍后重试！";
                    } else {
                        msg = result.msg;
                    }
                    paymentListener.paymentError(new PaymentErrorMsg(-1, msg, orderInfo.realPrice));
                    handlePayError(result.code, msg);
                }
            }
        }.execute();
    }

    private void showRealNameDialog() {
        // Cannot be dismissed by the back key or by tapping outside. doCancel closes only the
        // dialog and leaves the activity open. A successful bind closes both, and a failed bind
        // keeps the dialog up.
        final IdentifyDialog identifyDialog = new IdentifyDialog(this);
        identifyDialog.setCanceledOnTouchOutside(false);
        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//需要焦点（弹出虚拟键盘）
        identifyDialog.setView(new EditText(this));
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        identifyDialog.setCallback(new IdentifyCallback() {
            @Override
            public void doCancel() {
                identifyDialog.dismiss();
            }

            @Override
            public void onBindSuccess(boolean success) {
                if (success) {
                    Toast.makeText(ChargeActivity.this, "实名认证成功", Toast.LENGTH_SHORT).show();
                    identifyDialog.dismiss();
                    ChargeActivity.this.finish();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
   private void initWebView() {

           // JavaScript and DOM storage are on for the payment page. On API 21 and later, mixed
           // HTTP and HTTPS content is allowed.
           contentWebView = findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
           contentWebView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
           contentWebView.getSettings().setLoadsImagesAutomatically(true);
           contentWebView.getSettings().setAppCacheEnabled(false);
           contentWebView.getSettings().setDomStorageEnabled(true);
           contentWebView.getSettings().setSupportZoom(true);
           contentWebView.getSettings().setBuiltInZoomControls(true);
           contentWebView.getSettings().setUseWideViewPort(true);
           contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
           contentWebView.getSettings().setLoadWithOverviewMode(true);
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
           }
        contentWebView.setWebViewClient(new WebViewClient() {
           	
               @Override
               public void onPageFinished(WebView view, String url) {
                   super.onPageFinished(view, url);
               }
               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   super.onPageStarted(view, url, favicon);
               }
               @Override
               public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                   super.onReceivedError(view, errorCode, description, failingUrl);
               }
               
               @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// weixin: links cannot load in a WebView, so they open with ACTION_VIEW. If no app
    			// handles them, a toast asks the user to install the client. Returning true stops
    			// the WebView from trying the link itself. Other URLs use the default handling.
    			if(url.startsWith("weixin:")) {
    				try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ChargeActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
    				return true;
    			}
    			return super.shouldOverrideUrlLoading(view, url);
    		}
        });
       
   }

    public void sendPayRequest(String url, String payType) {

        // Wraps the URL and payType in an Event with a fixed name. It is serialized with Gson,
        // logged and sent to the host through GameSDK.sendMessage. onCreate registers
        // pay_result_event, which leads to the same result query.
        Event<YunPayRequest> data = new Event<>("aiqu_game_pay_request", new YunPayRequest(url, payType));
        Gson gson = new Gson();
        Logger.msg(gson.toJson(data));
        GameSDK.sendMessage(gson.toJson(data));

    }


   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	super.onActivityResult(requestCode, resultCode, data);
   	// Request 400 is AlipayH5WebActivity. Result codes 500 and 600 both show a dialog and query
   	// after 1000 ms on payHandler. Any other result leaves the activity open with no query.
   	if(requestCode == 400&&resultCode==500) {
   		showDialog("支付结果查询中...");
   		payHandler.postDelayed(new Runnable() {
			
   			@Override
   			public void run() {
   				new PayResultQuery().execute();
   			}
   		}, 1000);
		
   	}
   	if(requestCode==400&&resultCode==600){
   		showDialog("支付结果查询中...");
   		payHandler.postDelayed(new Runnable() {
   			
   			@Override
   			public void run() {
   				new PayResultQuery().execute();
   			}
   		}, 1000);
   		
   	}
   }


	@Override
	public void onClick(View v) {
		// The back button restores sensor orientation, reports code -5 as a user cancel and
		// finishes.
		if(v.getId() == MResource.getIdByName(ChargeActivity.this, "id", "iv_back")) {
			ChargeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            paymentListener.paymentError(new PaymentErrorMsg(-5, "用户取消支付！", orderInfo.realPrice));
			finish();
		} else if(payButton.getId()==MResource.getIdByName(ChargeActivity.this, "id", "btn_pay")){
			// A price of 0 or less skips channel selection. Otherwise the selected row's channelId
			// chooses the case in startPay.
			if (orderInfo.realPrice <= 0) {
                payWithZeroAmount();
            } else {
				startPay(channelMessages.get(selectedPayIndex).channelId);
            }
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The window resizes for the soft keyboard, which the real-name dialog needs for input.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	showDialog("玩命加载中...");
    	int orientation = getResources().getConfiguration().orientation;
    	int layout_id;
    	// The landscape or portrait layout is picked from the orientation at creation time.
    	if(orientation == Configuration.ORIENTATION_LANDSCAPE)
    		layout_id = MResource.getIdByName(ChargeActivity.this, "layout", "ttw_charge_l");
    	else
    		layout_id = MResource.getIdByName(ChargeActivity.this, "layout", "ttw_charge");
    	this.setContentView(layout_id);
        // realPrice is normalized to two decimals before any view reads it. For example, 9.999
        // becomes "10.00", which parses to 10.0.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order_info");
        orderInfo.realPrice = Double.valueOf(priceFormat.format(orderInfo.realPrice));
    	// The order matters: the views read orderInfo, the balance refresh later loads the
    	// channels and closes the loading dialog, and the price starts with no deduction until
    	// loadDeductions possibly preselects a coupon.
    	initViews(); //页面初始化
    	refreshUserInfo();
        updatePriceDisplay(true, 0);
        loadDeductions();
        // Host payment events arriving under this name start a result query for the current order.
        GameSDK.registerEventHandler("pay_result_event", new EventHandler() {
            @Override
            public void onEvent(String data) {
                Logger.msg(String.format("receive payment event, data = %s", data));
                ChargeActivity.this.onPayEvent(data);
            }
        });

    }

	@Override
	protected void onDestroy() {
		// Closes any loading dialog still showing before the activity goes. A failure is only
		// printed.
		try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
		 super.onDestroy();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Reports a cancel with code -5 on back. The key still goes to super, which handles the
	    // back navigation.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            paymentListener.paymentError(new PaymentErrorMsg(-5, "用户取消支付！", orderInfo.realPrice));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// Nothing runs until an order id exists. Only the WeChat path waits here, since that
    	// payment finishes in another app.
    	if(TextUtils.isEmpty(orderInfo.orderId)) {
    		return;
    	}
        if(!"wx".equals(orderInfo.payType)) {
    		return;
    	}
    	showDialog("支付结果查询中...");
    	// Each resume after a WeChat order shows the dialog and queries 1000 ms later.
    	// PayResultQuery then finishes the activity.
    	payHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new PayResultQuery().execute();
			}
		}, 1000);
    }
}
