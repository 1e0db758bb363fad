package com.velvonex.sdk.configuration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.sdk.utils.FileUtils;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The telephone country codes offered for phone numbers, read once from the asset
 * velvonex_country_code.json (a list of {"name","code","iso"}); loaded early in the background.
 */
public class CountryCodeConfig {
    private static final String COUNTRY_CODE_ASSETS_PATH = "velvonex_country_code.json";
    private static volatile CountryCodeConfig instance;
    private final List<CountryCode> countryCodes = new ArrayList<>();

    public static CountryCodeConfig getInstance() {
        if (instance == null) {
            synchronized (CountryCodeConfig.class) {
                if (instance == null) {
                    instance = new CountryCodeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A missing or broken asset leaves the list empty.
     */
    private CountryCodeConfig() {
        try {
            List<CountryCode> list = new Gson().fromJson(FileUtils.getAssetsFile(COUNTRY_CODE_ASSETS_PATH),
                    new TypeToken<List<CountryCode>>() { }.getType());
            if (list != null) {
                countryCodes.addAll(list);
            }
        } catch (Exception e) {
            Log.e("CountryCodeConfig error " + e);
        }
    }

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }

    public static class CountryCode {
        private String name;
        private String code;
        private String iso;

        public String getName() {
            return name;
        }

        /**
         * The dialling code without "+", e.g. "82".
         */
        public String getCode() {
            return code;
        }

        /**
         * ISO 3166 two-letter country, e.g. "KR".
         */
        public String getIso() {
            return iso;
        }
    }
}
