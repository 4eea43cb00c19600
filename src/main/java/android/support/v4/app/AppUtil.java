package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Static helpers: profile database, Flash Player check, soft keyboard, Flash loader page, bitmaps.
 */
public final class AppUtil {

    /**
     * Name of the loader page written next to a local game (or in the cache dir).
     */
    private static final String LOADER_NAME = ".flash_game_player_loader.htm";

    private AppUtil() {
    }

    /**
     * Copies the raw resource to the database path only when that file is missing, then opens it
     * read-write. Returns null when it can be neither copied nor opened.
     */
    public static SQLiteDatabase openDatabase(Context context, String name, int rawId) {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getResources().openRawResource(rawId);
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                return null;
            } finally {
                close(in);
                close(out);
            }
        }
        try {
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * True when Flash Player (package com.adobe.flashplayer) is installed.
     */
    public static boolean isFlashPlayerInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.adobe.flashplayer", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard of the view's window, or of the activity's window when view is null.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        IBinder token = null;
        if (view != null) {
            token = view.getWindowToken();
        } else if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            token = focus.getWindowToken();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (token != null && imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * Writes the Flash loader page and returns its absolute path, or null when it cannot be
     * written. The page goes into dir when given, so a local game's own files resolve, else into
     * the cache dir. It embeds the swf filling the window at the given quality and defines the
     * page functions fullScreen(), zoomIn() and zoomOut().
     */
    public static String writeLoaderPage(Context context, String dir, String flashPath, String quality) {
        File folder = (dir != null && dir.length() > 0) ? new File(dir) : context.getCacheDir();
        File page = new File(folder, LOADER_NAME);
        String src = flashPath.startsWith("/") ? "file://" + Uri.encode(flashPath, "/") : flashPath;
        String html = "<!DOCTYPE html>\n<html><head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%;overflow:hidden;background:#000;}"
                + "#flash{display:block;width:100%;height:100%;}</style>\n"
                + "<script>\n"
                + "var scale = 1.0;\n"
                + "function applyScale() {\n"
                + "  var f = document.getElementById('flash');\n"
                + "  f.style.width = (scale * 100) + '%';\n"
                + "  f.style.height = (scale * 100) + '%';\n"
                + "  document.body.style.overflow = scale > 1.0 ? 'auto' : 'hidden';\n"
                + "}\n"
                + "function fullScreen() {\n"
                + "  scale = 1.0;\n"
                + "  applyScale();\n"
                + "  window.scrollTo(0, 0);\n"
                + "}\n"
                + "function zoomIn() {\n"
                + "  scale += 0.1;\n"
                + "  applyScale();\n"
                + "}\n"
                + "function zoomOut() {\n"
                + "  if (scale > 0.2) scale -= 0.1;\n"
                + "  applyScale();\n"
                + "}\n"
                + "</script>\n"
                + "</head><body>\n"
                + "<embed id=\"flash\" src=\"" + escape(src) + "\" type=\"application/x-shockwave-flash\""
                + " width=\"100%\" height=\"100%\" quality=\"" + escape(quality) + "\""
                + " allowFullScreen=\"true\" allowScriptAccess=\"always\">\n"
                + "</body></html>\n";
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(page), "UTF-8");
            writer.write(html);
            writer.close();
            writer = null;
        } catch (IOException e) {
            return null;
        } finally {
            close(writer);
        }
        return page.getAbsolutePath();
    }

    /**
     * Decodes the stream and scales the bitmap to width x height; null when it cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(InputStream in, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static String escape(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
