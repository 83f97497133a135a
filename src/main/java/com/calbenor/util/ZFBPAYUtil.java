/*
 * Builds the order-parameter string for an Alipay mobile securitypay payment, with each value in
 * double quotes and pairs joined by "&". It also provides the sign_type fragment and an RSA
 * signature made by SignUtils with the configured private key.
 */
package com.calbenor.util;

import com.easemob.chatuidemo.Constant;

public class ZFBPAYUtil {

	public static String getOrderInfo(String subject, String body, String price, String orderNum) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + Constant.ZFB_PARTNER + "\"";
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Constant.ZFB_SELLER + "\"";

		// Arguments are inserted verbatim, so subject "Book" and price "0.01" become
		// &subject="Book" and &total_fee="0.01".
		orderInfo += "&out_trade_no=" + "\"" + orderNum + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品价格
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面
		orderInfo += "&notify_url=" + "\"" + Constant.ZFB_HUIDIAO + "\"";
		// 接口名称
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型
		orderInfo += "&payment_type=\"1\"";
		// 参数编码
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 返回地址
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	/**
	 * 获取签名类型
	 * @return 签名类型
	 */
	public static String getSignType() {
		// Returns only the key-value fragment; callers join it to the order string.
		return "sign_type=" + "\"RSA\"";
	}
	/**
	 * 签名
	 * @param content
	 * @return
	 */
	public static String sign(String content) {
		return SignUtils.sign(content, Constant.ZFB_PRIVATE);
	}
}
