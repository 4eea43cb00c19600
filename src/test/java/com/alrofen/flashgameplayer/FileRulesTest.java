/*
 * Checks two rules that the file browser and the players depend on: the list that
 * FileUtil.listFiles builds, and the loader page that AppUtil.writeLoaderPage writes for local and
 * remote swf files. Each test makes its own files under the app's cache or files dir.
 */
package com.alrofen.flashgameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrofen.flashgameplayer.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The file list and the Flash loader page the browser and the players rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void listFilesFoldersFirstByNameSkipsHiddenAndUnreadable() throws IOException {
        File dir = new File(app.getCacheDir(), "list");
        new File(dir, "zeta").mkdirs();
        new File(dir, "Alpha").mkdirs();
        // The two hidden names, a folder and a .swf file, must both be left out; the byte counts
        // passed to write are the sizes the list is expected to report.
        new File(dir, ".git").mkdirs();
        MainActivityTest.write(new File(dir, "b.txt"), 2);
        MainActivityTest.write(new File(dir, "A.Swf"), 3);
        MainActivityTest.write(new File(dir, ".hidden.swf"), 1);
        ArrayList<FileEntry> entries = FileUtil.listFiles(dir.getPath());
        StringBuilder seen = new StringBuilder();
        for (FileEntry e : entries) {
            seen.append(e.name).append(':').append(e.type).append(':').append(e.size).append(' ');
        }
        // Folders come first with size 0, then files; A.Swf is type 0 even though its extension is
        // not lower case, and b.txt is type 2.
        assertEquals("Alpha:1:0 zeta:1:0 A.Swf:0:3 b.txt:2:2 ", seen.toString());
        assertEquals(new File(dir, "A.Swf").getPath(), entries.get(2).path);
        // A missing path and a plain file both give an empty list rather than null.
        assertTrue(FileUtil.listFiles(new File(dir, "missing").getPath()).isEmpty());
        assertTrue(FileUtil.listFiles(new File(dir, "b.txt").getPath()).isEmpty());
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loaderPageForLocalAndRemoteGames() throws IOException {
        File dir = new File(app.getFilesDir(), "games");
        dir.mkdirs();
        String page = android.support.v4.app.AppUtil.writeLoaderPage(app, dir.getPath(), dir.getPath() + "/my game.swf", "high");
        assertEquals(new File(dir, ".flash_game_player_loader.htm").getAbsolutePath(), page);
        String html = read(page);
        assertTrue(html, html.contains("src=\"file://" + dir.getPath() + "/my%20game.swf\""));
        assertTrue(html.contains("quality=\"high\"") && html.contains("100%"));
        for (String function : new String[]{"fullScreen", "zoomIn", "zoomOut"}) {
            assertTrue(function, html.contains("function " + function + "()"));
        }

        page = android.support.v4.app.AppUtil.writeLoaderPage(app, null, "http://example.org/f/g.swf?v=1&x=2", "low");
        assertEquals(new File(app.getCacheDir(), ".flash_game_player_loader.htm").getAbsolutePath(), page);
        html = read(page);
        // The remote url is kept as it is, except that escape turns its & into &amp; inside the
        // attribute.
        assertTrue(html, html.contains("src=\"http://example.org/f/g.swf?v=1&amp;x=2\""));
        assertTrue(html.contains("quality=\"low\""));

        // The folder does not exist, so opening the page for writing throws an IOException and the
        // method returns null.
        assertNull(android.support.v4.app.AppUtil.writeLoaderPage(app, new File(dir, "missing").getPath(), "/x.swf", "low"));
    }
}
