package com.alrofen.flashgameplayer.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The player's web view, inflated from activity_player.
 */
public class XWebView extends WebView {

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
