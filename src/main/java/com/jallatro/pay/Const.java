package com.jallatro.pay;

/**
 * 支付配置（Payment.config），目前没有内容。
 */
public class Const {
}
