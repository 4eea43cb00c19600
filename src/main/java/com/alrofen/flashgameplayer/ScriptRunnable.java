package com.alrofen.flashgameplayer;

/**
 * Calls a page function with no arguments in the player's web view, e.g. "javascript:zoomIn()".
 */
final class ScriptRunnable implements Runnable {
    private PlayerActivity activity;
    private String script;

    ScriptRunnable(PlayerActivity activity, String script, String[] args) {
        this.activity = activity;
        this.script = script;
    }

    public final void run() {
        activity.webView.loadUrl("javascript:" + script + "()");
    }
}
