package com.alrofen.flashgameplayer;

import static com.alrofen.flashgameplayer.PlayerHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrofen.flashgameplayer.util.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pad profiles saved as, saved, and loaded back (Default first) in both players. */
@RunWith(RobolectricTestRunner.class)
public class GamePadProfileTest {

    private static List<String> rows() {
        ListAdapter adapter = ((ListView) dialog().findViewById(R.id.profile_list)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).toString());
        }
        return out;
    }

    @Test
    public void saveAsSaveAndLoad() {
        PlayerActivity a = start(PlayerActivity.class, "http://example.com/game.swf");
        GController g = a.gamePad;
        a.onBackPressed();
        a.clickEditGamePad(null);
        a.onBackPressed();
        clickPopup(R.id.menu_save_as);
        answer("  ");
        assertEquals(a.getString(R.string.must_have_a_name), message());

        g.pad.setPosition(150, 200);
        g.pad.setKeys("W", "S", "A", "D");
        g.applyColor(0x80ffffff);
        ((ButtonColorTarget) g.items.get(0)).setColor(Color.BLACK);
        a.onBackPressed();
        clickPopup(R.id.menu_save_as);
        answer("Mine");
        assertFalse(g.isEditMode());
        assertTrue(ProfileStore.getInstance().hasProfile("Mine"));
        Profile mine = a.currentProfile;
        a.clickEditGamePad(null);
        a.onBackPressed();
        clickPopup(R.id.menu_save_as);
        answer("Mine");
        assertEquals(a.getString(R.string.profiles_already_exists), message());
        assertSame(mine, a.currentProfile);

        // Load it over the default layout, then change and save it in place.
        a.resetGamePad(false);
        a.clickLoadProfile(null);
        assertEquals(asList("Default", "Mine"), rows());
        pick(R.id.profile_list, "Mine");
        assertEquals("Mine", a.currentProfile.name);
        assertEquals(asList(150, 200, 0x80ffffff), asList(g.pad.posX, g.pad.posY, g.pad.color));
        assertEquals(asList("W", "S", "A", "D"), asList(g.pad.upKey, g.pad.downKey, g.pad.leftKey, g.pad.rightKey));
        assertEquals(Color.BLACK, ((ButtonColorTarget) g.items.get(0)).color);
        assertEquals(4, g.items.size());
        g.pad.setUpKey("Q");
        a.clickEditGamePad(null);
        a.onBackPressed();
        clickPopup(R.id.menu_save);
        assertEquals("Q", ProfileStore.getInstance().loadProfiles(a.getResources()).get(0).settings.upKey);

        a.clickLoadProfile(null);
        pick(R.id.profile_list, "Default");
        assertNull(a.currentProfile);
        assertEquals("↑", g.pad.upKey);
    }

    @Test
    public void saveAsAndLoadInNewPlayer() {
        PlayerActivityNew a = start(PlayerActivityNew.class, "http://example.com/");
        GController g = a.gameController;
        a.onBackPressed();
        a.clickEditGamePad(null);
        a.onBackPressed();
        clickPopup(R.id.menu_save_as);
        answer("");
        assertEquals(a.getString(R.string.must_have_a_name), message());
        g.pad.setPosition(120, 130);
        g.pad.setDownKey("X");
        g.items.remove(3);
        a.onBackPressed();
        clickPopup(R.id.menu_save_as);
        answer("Neo");
        assertFalse(g.isEditMode());
        Profile neo = a.currentProfile;
        a.clickEditGamePad(null);
        a.onBackPressed();
        clickPopup(R.id.menu_save_as);
        answer("Neo");
        assertEquals(a.getString(R.string.profiles_already_exists), message());
        assertSame(neo, a.currentProfile);

        a.layoutGamePad(false);
        a.clickLoadProfile(null);
        assertEquals(asList("Default", "Neo"), rows());
        pick(R.id.profile_list, "Neo");
        assertEquals(asList(120, 130), asList(g.pad.posX, g.pad.posY));
        assertEquals("X", g.pad.downKey);
        assertEquals(3, g.items.size());
        a.clickLoadProfile(null);
        pick(R.id.profile_list, "Default");
        assertNull(a.currentProfile);
        assertEquals(asList("↓", 4), asList(g.pad.downKey, g.items.size()));
    }
}
