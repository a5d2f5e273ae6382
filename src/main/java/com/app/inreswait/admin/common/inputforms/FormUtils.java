package com.app.inreswait.admin.common.inputforms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static helpers for showing and hiding the soft keyboard, for reading text files from the
 * app's assets and for finding a full number's country code.
 */
public class FormUtils {
    public static void hideSoftKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void forceKeyboard(View view, boolean toClose){
        InputMethodManager imm = (InputMethodManager)view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(toClose)imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
        else imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns the asset's text with lines joined by '\n' and no trailing newline. For example,
     * "a\nb\n" comes back as "a\nb". Returns null if the asset cannot be opened or read.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));
            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e("","Error opening asset "+name);
        } finally {
            // The reader is still null when open() failed, so only close it once it exists.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("","Error closing asset "+name);
                }
            }
        }
        return null;
    }

    /**
     * The code that a full number starts with: defaultCode when the number starts with its digits,
     * else the first code of country.txt that it starts with, so "971501234567" gives "+971"
     * where the default is "+91". With no match, or an unreadable file, defaultCode.
     */
    public static String dialCodeOf(Context context, String number, String defaultCode) {
        try {
            if (number.startsWith(defaultCode.substring(1))) {
                return defaultCode;
            }
            JSONArray countries = new JSONObject(loadAssetTextAsString(context, "country.txt")).getJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                String dialCode = countries.getJSONObject(i).optString("code");
                if (number.startsWith(dialCode.substring(1))) {
                    return dialCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultCode;
    }
}
