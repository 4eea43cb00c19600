/*
 * Reads and writes game pad profiles in two SQLite tables. The profile table holds one row of pad
 * settings per name, and the button table holds that profile's buttons keyed by profile name.
 * setDatabase must be called before use; the shared instance comes from getInstance. Writes and
 * deletes run in a transaction so a profile and its buttons change together. Any RuntimeException,
 * including one from a null database, becomes false or an empty list.
 */
package com.alrofen.flashgameplayer.util;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrofen.flashgameplayer.ButtonColorTarget;
import com.alrofen.flashgameplayer.KeyBindingTarget;
import com.alrofen.flashgameplayer.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * 手柄配置方案的数据库存取（表 profile 与 button）
 */
public final class ProfileStore {
    /**
     * Static and shared by all instances; null until setDatabase runs.
     */
    private static SQLiteDatabase database;
    private static ProfileStore instance;

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Created on the first call and reused after that.
     */
    public static ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore();
        }
        return instance;
    }

    public boolean hasProfile(String name) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM profile WHERE name = ?", new String[]{name});
            // True when at least one row has this name.
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores a new profile with its buttons; false when the name is taken or the database fails.
     */
    public boolean addProfile(Profile profile) {
        return write(profile, false);
    }

    /**
     * Stores the profile with its buttons, replacing a stored one of the same name.
     */
    public boolean saveProfile(Profile profile) {
        return write(profile, true);
    }

    public boolean deleteProfile(String name) {
        try {
            // Both deletes run in one transaction; if either throws, endTransaction rolls back
            // because success was never marked.
            database.beginTransaction();
            try {
                deleteRows(name);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Also true when no profile of that name existed.
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * All stored profiles sorted by name, with their pad settings and buttons (built with res);
     * an empty list when the database fails.
     */
    public List<Profile> loadProfiles(Resources res) {
        List<Profile> profiles = new ArrayList<Profile>();
        Cursor cursor = null;
        try {
            // The column order here fixes the getter indices 0 to 9 below; names are sorted
            // ignoring case.
            cursor = database.rawQuery("SELECT name, x, y, size, color, visible, up_key, down_key,"
                    + " left_key, right_key FROM profile ORDER BY name COLLATE NOCASE", null);
            while (cursor.moveToNext()) {
                Profile profile = new Profile(cursor.getString(0));
                KeyBindingTarget pad = profile.settings;
                pad.setPosition(cursor.getInt(1), cursor.getInt(2));
                pad.setSize(cursor.getInt(3));
                pad.color = cursor.getInt(4);
                // Stored as 1 or 0 by write.
                pad.visible = cursor.getInt(5) != 0;
                pad.setKeys(cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                // A failure while reading buttons aborts the whole load through the outer catch.
                loadButtons(profile, res);
                profiles.add(profile);
            }
        } catch (RuntimeException e) {
            // Profiles read before the error are dropped.
            return new ArrayList<Profile>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profiles;
    }

    private void loadButtons(Profile profile, Resources res) {
        // Ordering by rowid returns buttons in the order write inserted them, which is the order
        // of profile.items.
        Cursor cursor = database.rawQuery("SELECT label, color, x, y, size FROM button"
                + " WHERE profile = ? ORDER BY rowid", new String[]{profile.name});
        try {
            while (cursor.moveToNext()) {
                ButtonColorTarget button = new ButtonColorTarget(res);
                button.setLabel(cursor.getString(0));
                button.setColor(cursor.getInt(1));
                button.setPosition(cursor.getInt(2), cursor.getInt(3));
                button.setSize(cursor.getInt(4));
                profile.items.add(button);
            }
        } finally {
            cursor.close();
        }
    }

    private void deleteRows(String name) {
        database.execSQL("DELETE FROM button WHERE profile = ?", new Object[]{name});
        database.execSQL("DELETE FROM profile WHERE name = ?", new Object[]{name});
    }

    private boolean write(Profile profile, boolean replace) {
        try {
            database.beginTransaction();
            try {
                // The old rows are deleted inside the same transaction, so a failed insert leaves
                // the previous profile in place.
                if (replace) {
                    deleteRows(profile.name);
                }
                KeyBindingTarget pad = profile.settings;
                database.execSQL("INSERT INTO profile (name, x, y, size, color, visible, up_key, down_key,"
                        + " left_key, right_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{profile.name, pad.posX, pad.posY, pad.size, pad.color,
                                pad.visible ? 1 : 0, pad.upKey, pad.downKey, pad.leftKey, pad.rightKey});
                // Each item must be a ButtonColorTarget; a ClassCastException is a
                // RuntimeException, so the whole write is rolled back and false is returned.
                for (Object item : profile.items) {
                    ButtonColorTarget button = (ButtonColorTarget) item;
                    database.execSQL("INSERT INTO button (profile, label, color, x, y, size)"
                            + " VALUES (?, ?, ?, ?, ?, ?)",
                            new Object[]{profile.name, button.label, button.color, button.posX,
                                    button.posY, button.size});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
