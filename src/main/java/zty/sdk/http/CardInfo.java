package zty.sdk.http;

/**
 * 实名认证查询的结果
 */
public class CardInfo {
}
