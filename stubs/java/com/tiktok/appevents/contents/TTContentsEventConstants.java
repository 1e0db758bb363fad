// Stand-in for the TikTok Business SDK (not served): the currencies a content event takes (ISO 4217 codes).
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {

    public enum Currency {
        AED, ARS, AUD, BDT, BGN, BHD, BRL, CAD, CHF, CLP, CNY, COP, CZK, DKK, DZD, EGP, EUR, GBP, HKD,
        HUF, IDR, ILS, INR, ISK, JPY, KES, KRW, KWD, KZT, MAD, MOP, MXN, MYR, NGN, NOK, NZD, OMR, PEN,
        PHP, PKR, PLN, QAR, RON, RUB, SAR, SEK, SGD, THB, TRY, TWD, UAH, USD, VND, ZAR
    }
}
