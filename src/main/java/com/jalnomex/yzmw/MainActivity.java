/*
 * Hosts the Cocos2d-x game and its in-app purchase flow. Native code calls the static upHeart or
 * buyGold, which store their arguments and post message 0 or 1 to a main-thread Handler. The
 * handler shows the heart or gold choice dialog, and that dialog's buy button maps the chosen
 * index to a pay code and calls purchase.order. IAPListener later reports the result and calls the
 * native reward methods. onCreate must run first, because it sets the static activity, handler,
 * context, listener and purchase that those entry points use.
 */
package com.jalnomex.yzmw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity{
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	public static Purchase purchase;
	public static IAPListener listener;

	private static Handler handler;
	private static Context context;

	private ProgressDialog mProgressDialog;
	
	/**
	 * Set when either dialog is shown and cleared by both dismiss listeners, so requests that
	 * arrive while one dialog is open are dropped.
	 */
	boolean builderIsShowing;
	AlertDialog.Builder heartBuilder;
	AlertDialog.Builder goldBuilder;

    public static MainActivity activity;
	
	static {
		// Loads the native game library before any native method below can be called.
		System.loadLibrary("game");
	}
	
	/**
	 * IAPListener compares the billed pay code with these fields to pick the reward, so each one
	 * must match the code that the corresponding dialog entry orders.
	 */
	public static String payCode_heartUp5 = "30000920055601";
	public static String payCode_heartMax = "30000920055602";
	public static String payCode_buy416Gold = "30000920055603";
	public static String payCode_buy636Gold = "30000920055604";
	public static String payCode_buy864Gold = "30000920055605";
	public static String payCode_buy1100Gold = "30000920055606";
	public static String payCode_buy1725Gold = "30000920055607";
	public static String payCode_buy2400Gold = "30000920055608";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        activity = this;
        
        heartBuilder = new AlertDialog.Builder(this);
        heartBuilder.setTitle("请您选择购买的套餐");
        String[] heartSet = new String[]{"0.01元  生命最大值升至10点","2元       恢复满生命"};
        // Preselects entry 0; select is one static shared by both dialogs, and the handler resets
        // it to 0 before each show so it agrees with this preselection.
        heartBuilder.setSingleChoiceItems(heartSet, 0,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select = which;
			}
		});
        heartBuilder.setPositiveButton("购  买", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String payCode = "";
				// Index 0 is refused when bloodMax is already 10; index 1 is refused when blood is
				// at or above bloodMax. For example, blood 5 with bloodMax 5 shows a toast and
				// orders nothing.
				if(select == 0){
					if(bloodMax == 10){
						Toast.makeText(MainActivity.this, "生命最大值已达到10点，无需购买。", Toast.LENGTH_SHORT).show();
						return;
					}
					payCode = payCode_heartUp5;
				}else if(select == 1){
					if(blood>=bloodMax){
						Toast.makeText(MainActivity.this, "生命已满，无需购买。", Toast.LENGTH_SHORT).show();
						return;
					}
					payCode = payCode_heartMax;
				}
				
				try {
					// Uses the static context set in onCreate; an exception here is only printed,
					// so no result callback follows.
					purchase.order(context, payCode, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        heartBuilder.setNegativeButton("取  消",null);
        heartBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				builderIsShowing = false;
			}
		});
        
        goldBuilder = new AlertDialog.Builder(this);
        goldBuilder.setTitle("请您选择购买的套餐");
        // Entry order must match the select cases in the buy button below: index 2 orders the
        // 864-gold pay code, index 5 the 2400-gold one.
        String[] goldSet = new String[]{"4元      增加416金币","6元      增加636金币",
        		"8元      增加864金币","10元    增加1100金币",
        		"15元    增加1725金币","20元    增加2400金币"};
        goldBuilder.setSingleChoiceItems(goldSet, 0,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select = which;
			}
		});
        goldBuilder.setPositiveButton("购  买", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
				System.out.println(select+"");
				
				String payCode = "";
				if(select == 0){
					payCode = payCode_buy416Gold;
				}else if(select == 1){
					payCode = payCode_buy636Gold;
				}else if(select == 2){
					payCode = payCode_buy864Gold;
				}else if(select == 3){
					payCode = payCode_buy1100Gold;
				}else if(select == 4){
					payCode = payCode_buy1725Gold;
				}else if(select == 5){
					payCode = payCode_buy2400Gold;
				}
				
				try {
					purchase.order(context, payCode, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        goldBuilder.setNegativeButton("取  消",null);
        goldBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				builderIsShowing = false;
			}
		});
        
        
        // Created on the main thread in onCreate, so calls from the game thread are passed here
        // before any dialog is touched.
        handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					if (!builderIsShowing) {
						builderIsShowing = true;
						select = 0;
						heartBuilder.show();
					}
					break;

				case 1:
					if (!builderIsShowing) {
						builderIsShowing = true;
						select = 0;
						goldBuilder.show();
					}
					break;

				default:
					break;
				}

			}
        	
        };
        
        
		IAPHandler iapHandler = new IAPHandler(this);
        
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
        context = this;
        listener = new IAPListener(this,iapHandler);
        purchase = Purchase.getInstance();
		// If setAppInfo or init throws, onCreate returns early, and the progress dialog is never
		// shown.
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			purchase.init(this, listener);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Shown while the SDK initialises; IAPListener's billing, query and unsubscribe callbacks
		// dismiss it.
		showProgressDialog();

    }
    

	
	/**
	 * Index of the chosen dialog entry, written by the single-choice listeners and read by the buy
	 * buttons.
	 */
	static int select = 0;

	static int blood = 0;
	static int bloodMax = 0;

	/**
	 * Stores current and maximum life for the buy-button checks and asks the handler to show the
	 * heart dialog; handler is null until onCreate has run.
	 */
	public static void upHeart(int iBlood,int iBloodMax){
		blood = iBlood;
		bloodMax = iBloodMax;
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	static boolean time3 = false;
	static boolean staff3 = false;
	static boolean hammer3 = false;
	static boolean gold1 = false;
	static boolean gold10 = false;

	/**
	 * The five flags are only stored; neither the gold dialog nor its pay codes read them.
	 */
	public static void buyGold(boolean bTime3,boolean bStaff3,boolean bHammer3,boolean bGold1,boolean bGold10){
		time3 = bTime3;
		staff3 = bStaff3;
		hammer3 = bHammer3;
		gold1 = bGold1;
		gold10 = bGold10;
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void showProgressDialog(){
		// Rebuilds the dialog if it was never created, though onCreate normally creates it first.
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}
	
	public void dismissProgressDialog(){
		// Does nothing when no dialog exists or it is already hidden, so repeated callbacks have
		// no effect.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	public static native void buy1056GoldSuccess();
	
	public static native void buy1224GoldSuccess();
	
	public static native void buy1400GoldSuccess();
	
	public static native void buy216GoldSuccess();
	
	public static native void buy275GoldSuccess();
	
	public static native void buy336GoldSuccess();
	
	public static native void buy464GoldSuccess();
	
	public static native void buy531GoldSuccess();
	
	public static native void buy600GoldSuccess();
	
	public static native void buy744GoldSuccess();
	
	public static native void buy975GoldSuccess();
	
	public static native void buyHeartUp5Success();
	
	public static native void buyHeartMaxSuccess();
	
	/**
	 * Implemented in the native library; IAPListener passes the purchased package's amount, for
	 * example 1725 for payCode_buy1725Gold.
	 */
	public static native void buyGoldSuccess(int goldAmount);
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
    }

}
