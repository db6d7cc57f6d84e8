package com.pellenia.floatoon.util.ad;

import android.text.TextUtils;

import com.pellenia.floatoon.util.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a country lookup service, off the main thread, which country the device's address is in.
 * The service answers JSON with a "countryCode" field; its address is the system property
 * COUNTRY_URL_PROPERTY.
 */
public class CountryChecker {
    public static final String COUNTRY_URL_PROPERTY = "floatoon.country.url";
    private static final String DEFAULT_COUNTRY_URL = "https://country.example/json";

    public interface Callback {
        /**
         * Runs on the lookup's thread with the ISO country code, or null when the lookup failed.
         */
        void onCountryChecked(String countryCode);
    }

    public static void checkCountry(Callback callback) {
        new Thread(() -> callback.onCountryChecked(lookUpCountry())).start();
    }

    private static String lookUpCountry() {
        try {
            URL url = new URL(System.getProperty(COUNTRY_URL_PROPERTY, DEFAULT_COUNTRY_URL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                String countryCode = CommonUtils.getJSONObject(connection.getInputStream()).optString("countryCode");
                return TextUtils.isEmpty(countryCode) ? null : countryCode;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
