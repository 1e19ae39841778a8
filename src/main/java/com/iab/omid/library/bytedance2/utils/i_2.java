/*
 * Forwards script injection into a WebView to ScriptInjector, either with the script alone or
 * together with a string set and a callback.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import q1.ScriptInjector;

import java.util.Set;

public class i_2 {
    public void a(WebView webView, String str) {
        ScriptInjector.injectScript(webView, str);
    }

    public void a(WebView webView, String str, Set<String> set, ScriptInjector.InjectionCallback injectionCallback) {
        ScriptInjector.injectScript(webView, str, set, injectionCallback);
    }
}
