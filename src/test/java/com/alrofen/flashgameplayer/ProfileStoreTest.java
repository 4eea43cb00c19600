/*
 * Robolectric tests of ProfileStore, reached through its getInstance singleton. They check that
 * the database file exists after app start and that a stored profile survives a second onCreate. A
 * full add, save, load and delete round trip must keep gamepad settings and buttons. Every
 * operation on a closed database must answer false or empty.
 */
package com.alrofen.flashgameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.alrofen.flashgameplayer.util.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The profile database, copied out on first start and kept after, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStoreTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Builds a button target from the app's resources with the given label, color, position and
     * size.
     */
    private ButtonColorTarget button(String label, int color, int x, int y, int size) {
        ButtonColorTarget b = new ButtonColorTarget(app.getResources());
        b.setLabel(label);
        b.setColor(color);
        b.setPosition(x, y);
        b.setSize(size);
        return b;
    }

    @Test
    public void job18_databaseCopiedOnFirstStartAndKeptAfter() {
        // The file already exists because the app's onCreate runs before the test body.
        assertTrue(app.getDatabasePath("fgp.db").exists());
        assertTrue(ProfileStore.getInstance().addProfile(new Profile("Kept")));
        app.onCreate(); // the next start opens the stored copy again
        assertTrue(ProfileStore.getInstance().hasProfile("Kept"));
    }

    @Test
    public void addSaveLoadDeleteRoundTrip() {
        ProfileStore store = ProfileStore.getInstance();
        Profile p = new Profile("racing");
        p.settings.setPosition(120, 340);
        p.settings.setSize(60);
        p.settings.color = 0x80ffffff;
        p.settings.visible = false;
        p.settings.setKeys("↑", "↓", "←", "→");
        p.items.add(button("A", 0xffff0000, 10, 20, 50));
        p.items.add(button("B", 0xff00ff00, 30, 40, 70));
        assertTrue(store.addProfile(p));
        assertTrue(store.hasProfile("racing"));
        assertFalse(store.hasProfile("other"));
        // A second add under a name already stored is refused.
        assertFalse(store.addProfile(p)); // name taken
        assertTrue(store.addProfile(new Profile("Apex")));

        p.settings.setKeys("W", "S", "A", "D");
        p.items.remove(0);
        // Saved after changing the keys and dropping button A in memory, so the load below must
        // show the new keys and only button B.
        assertTrue(store.saveProfile(p));
        List<Profile> list = store.loadProfiles(app.getResources());
        assertEquals(2, list.size());
        // "Apex" comes first although it was added after "racing", so loading does not keep the
        // order in which profiles were added.
        assertEquals("Apex", list.get(0).name);
        assertEquals(0, list.get(0).items.size());
        Profile r = list.get(1);
        assertEquals("racing", r.name);
        KeyBindingTarget pad = r.settings;
        assertEquals(120, pad.posX);
        assertEquals(340, pad.posY);
        assertEquals(60, pad.size);
        assertEquals(0x80ffffff, pad.color);
        assertFalse(pad.visible);
        assertEquals("W S A D", pad.upKey + " " + pad.downKey + " " + pad.leftKey + " " + pad.rightKey);
        assertEquals(1, r.items.size());
        ButtonColorTarget b = (ButtonColorTarget) r.items.get(0);
        assertEquals("B", b.label);
        assertEquals(0xff00ff00, b.color);
        assertEquals(30, b.posX);
        assertEquals(40, b.posY);
        assertEquals(70, b.size);
        // The bounds width matches the size of 70, so loading also restores the bounds derived
        // from the size.
        assertEquals(70f, b.bounds.width(), 0f);

        assertTrue(store.deleteProfile("racing"));
        assertFalse(store.hasProfile("racing"));
        assertTrue(store.addProfile(new Profile("racing")));
        // Index 1 is "racing" again because "Apex" still sorts before it.
        assertEquals(0, store.loadProfiles(app.getResources()).get(1).items.size()); // its buttons went too
    }

    @Test
    public void failingDatabaseGivesFalseAndNoProfiles() {
        // An in-memory database is closed before being handed to the store, so every query the
        // store makes fails.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.close();
        ProfileStore.setDatabase(db);
        ProfileStore store = ProfileStore.getInstance();
        Profile p = new Profile("x");
        // The store must answer false to all four calls without throwing; because of ||, the first
        // true ends the check and fails it.
        assertFalse(store.addProfile(p) || store.saveProfile(p) || store.deleteProfile("x") || store.hasProfile("x"));
        assertTrue(store.loadProfiles(app.getResources()).isEmpty());
    }
}
