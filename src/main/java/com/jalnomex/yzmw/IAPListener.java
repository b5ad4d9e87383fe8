/*
 * Receives the purchase SDK's callbacks and turns billing results into game rewards. When a
 * billing code counts as success, it reads the pay code from the info map and matches it against
 * MainActivity's static pay-code fields. For a match it shows a toast and calls the matching
 * native reward method; for any other code it builds a message from Purchase.getReason. Init
 * results go to IAPHandler as an INIT_FINISH message, while billing, query and unsubscribe results
 * only print a summary and close the activity's progress dialog.
 */
package com.jalnomex.yzmw;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{

	private final String TAG = "IAPListener";
	private MainActivity context;
	private IAPHandler iapHandler;
	
	public IAPListener(Context context,IAPHandler iaphandler){
		// The cast throws ClassCastException for any other Context; the MainActivity reference is
		// needed later to call dismissProgressDialog.
		this.context = (MainActivity)context;
		this.iapHandler = iaphandler;
	}
	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(String code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code);
		String message = "订购结果：订购成功";
		Message msg = iapHandler.obtainMessage(10001);
		//info参数中包含了交易ID（TradeID）和计费点编码（PayCode）
		String orderID = null;
		String paycode = null;
		// Three status codes, compared ignoring case, are treated as success; any other code goes
		// to the else branch, so no reward is granted.
		if("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code) || "1090003".equalsIgnoreCase(code)){
			System.out.println("成功啦");
			if(info!=null){
				System.out.println("arg1 != null");
				// Each field is appended to the summary only when it is non-blank after trim, so a
				// value of "  " is skipped.
				String LeftDay = (String)info.get("LeftDay");
				if(LeftDay != null &&LeftDay.trim().length() != 0)
					message +=",剩余时间 ： "+LeftDay;
						
				// orderID and paycode are declared outside this block because paycode is read
				// again below to choose the reward.
				orderID = (String)info.get("OrderId");
				System.out.println("orderID============="+orderID);
				if(orderID != null &&orderID.trim().length() != 0)
					message +=",OrderID ： "+orderID;
						
				paycode = (String)info.get("Paycode");
				if(paycode != null &&paycode.trim().length() != 0)
					message +=",Paycode:"+paycode;
						
				String tradeID = (String)info.get("TradeID");
				if(tradeID != null &&tradeID.trim().length() != 0)
					message +=",tradeID:"+tradeID;
						
				String ordertype = (String)info.get("OrderType");
				if(ordertype != null &&ordertype.trim().length() != 0)
					message +=",ORDERTYPE:"+ordertype;
			}
			// If info was null or held no Paycode, paycode stays null, every equals call returns
			// false and no reward is granted even on a success code. Each gold branch passes the
			// amount named in its field, so a new package needs a field, a dialog entry and a
			// branch here.
			if(MainActivity.payCode_heartUp5.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyHeartUp5Success();
			}else if(MainActivity.payCode_heartMax.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyHeartMaxSuccess();
			}else if(MainActivity.payCode_buy416Gold.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyGoldSuccess(416);
			}else if(MainActivity.payCode_buy636Gold.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyGoldSuccess(636);
			}else if(MainActivity.payCode_buy864Gold.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyGoldSuccess(864);
			}else if(MainActivity.payCode_buy1100Gold.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyGoldSuccess(1100);
			}else if(MainActivity.payCode_buy1725Gold.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyGoldSuccess(1725);
			}else if(MainActivity.payCode_buy2400Gold.equals(paycode)){
				Toast.makeText(MainActivity.activity, "购买成功，祝您游戏愉快！",Toast.LENGTH_LONG).show();
				MainActivity.buyGoldSuccess(2400);
			}
		}else{
			message = "订购结果：" + Purchase.getReason(code);
		}
		
		// Runs for both success and failure, so the spinner closes whenever billing ends.
		context.dismissProgressDialog();
		System.out.println(message);
	}

	@Override
	public void onInitFinish(String code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// Unlike the other callbacks, init reports through IAPHandler with the reason text as
		// msg.obj and does not dismiss the progress dialog itself.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String message = "初始化结果：" + Purchase.getReason(code);
		msg.obj = message;
	    msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(String code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10002);
	    String message = "查询成功,该商品已购买";
	    // Only one status code counts as the item being found; any other code is reported with its
	    // reason text instead of the info fields.
	    if(code.compareTo("1050000") != 0){
	    	message = "查询结果：" + Purchase.getReason(code);
	    }else {
	    	String LeftDay = (String)info.get("LeftDay");
			if(LeftDay != null &&LeftDay.trim().length() != 0)
				message +=",剩余时间 ： "+LeftDay;
					
			String orderID = (String)info.get("OrderId");
			if(orderID != null &&orderID.trim().length() != 0)
				message +=",OrderID ： "+orderID;
					
			String paycode = (String)info.get("Paycode");
			if(paycode != null &&paycode.trim().length() != 0)
				message +=",Paycode:"+paycode;
	    }
	    
	    System.out.println(message);
	    context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(String code) {
		String message = "退订结果：" + Purchase.getReason(code);
		System.out.println(message);
		
		// Like the billing and query callbacks, this closes the spinner whatever the result code
		// was.
		context.dismissProgressDialog();
	}
}
