// Stand-in for the carrier billing SDK (not rebuilt): init succeeds, and every order answers unpaid; nothing here ever pays.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	static final String INIT_OK = "100";
	static final String NOT_PAID = "401";

	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * Both values are ignored in this stub, whereas the real SDK keeps them for its later calls.
	 */
	public void setAppInfo(String appId, String appKey) throws Exception {
	}

	public void init(Context context, OnPurchaseListener listener) throws Exception {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) throws Exception {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", payCode);
		listener.onBillingFinish(NOT_PAID, info);
	}

	public static String getReason(String code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case NOT_PAID:
			return "未付费：此处没有计费服务";
		case "1030000":
		case "1020000":
		case "1090003":
			return "订购成功";
		case "1050000":
			return "查询成功";
		default:
			return "未知结果（" + code + "）";
		}
	}
}
