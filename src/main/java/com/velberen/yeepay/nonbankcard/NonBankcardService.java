/*
 * A class with no fields or methods apart from its no-argument constructor.
 */
package com.velberen.yeepay.nonbankcard;

/**
 * 易宝非银行卡（手机充值卡、游戏点卡）支付服务。
 * 卡的订单由充值界面直接提交给充值服务器（YeeCardUrlStr，way 为 Conet.PHONECARRIER /
 * Conet.GAMECARDCARRIER 中的卡类型），由服务器向易宝下单；客户端不保存易宝商户密钥，
 * 所以这里没有要在本机完成的步骤。
 */
public class NonBankcardService {
	public NonBankcardService() {
	}
}
