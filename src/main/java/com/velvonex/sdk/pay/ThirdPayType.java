/*
 * Lists candidate billing modules, each with a numeric platform id, a short name used in logs and
 * the class name PayManager loads by reflection; PayManager tries them in declaration order.
 */
package com.velvonex.sdk.pay;

public enum ThirdPayType {

    GOOGLE(8, "google", "com.velvonex.sdk.pay.GooglePlayPay"),
    HUAWEI(25, "huawei", "com.velvonex.sdk.pay.HuaWeiPay"),
    MIDAS(8, "midas", "com.velvonex.sdk.pay.MidasPay"),
    ONESTORE(21, "onestore", "com.velvonex.sdk.pay.OneStorePay"),
    SAMSUNG(23, "samsung", "com.velvonex.sdk.pay.SamSungPay"),
    APPCOINS(28, "appcoins", "com.velvonex.sdk.pay.AppCoinsPay"),
    XIAOMI(29, "xiaomi", "com.velvonex.sdk.pay.XiaomiPay"),
    RUSTORE(32, "rustore", "com.velvonex.sdk.pay.RustorePay"),
    QOO(35, "qoo", "com.velvonex.sdk.pay.QooPay"),
    ;

    /**
     * The id is what PayManager stamps on orders and returns from getThirdPayType. GOOGLE and
     * MIDAS both carry 8.
     */
    private int id;
    private String name;
    private String className;

    ThirdPayType(int id, String name, String className) {
        this.id = id;
        this.name = name;
        this.className = className;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
