/*
 * Drives the update calls on the shared game object and checks them through what reaches
 * UnityPlayer.sentMessages and what lands under the app's files folder. The first test runs the
 * per-file flow, changes one file on GameApi and checks again, then runs the zip flow and checks
 * that again. Its steps depend on one another: each recheck compares against files that the
 * previous round left on disk. The second test calls ZipUtl.unZip directly on one-entry packages
 * that zip() writes.
 */
package com.ixnevio.gamecenter;

import static com.obtarel.lcx.sdk.SdkTestSupport.latestDialog;
import static com.obtarel.lcx.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.ixnevio.gamecenter.utl.ZipUtl;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameApi;

/** Both hot-update pairs check, download, verify and unpack the game centre's files. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest extends GameTestSupport {

    private static List<String> all(String key) {
        // Collects the values of every recorded message whose key (element 1) matches, in the
        // order they were sent; the value is element 2. Progress messages "3" then "100" give the
        // list [3, 100].
        return UnityPlayer.sentMessages.stream().filter(m -> m[1].equals(key)).map(m -> m[2]).collect(Collectors.toList());
    }

    private String read(String path) throws Exception {
        // Reads a path relative to the files folder as UTF-8 text, and throws if the update did
        // not write that file.
        return new String(Files.readAllBytes(new File(game.getFilesDir(), path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void filesAndZipsDownloadCheckAndUnpackWithProgress() throws Exception {
        login();
        game.getDynamicUpdate("GameRes");
        assertNotEquals("0", await("get_dynamic_update_total_size"));
        game.downDynamicUpdate();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await("get_dynamic_update_success");
        // Percent of the bytes, after each of the two files.
        assertEquals(List.of("3", "100"), all("get_dynamic_update_per"));
        assertEquals("print('hello from the update')", read("GameRes/lua/main.lua"));
        // Waits for the progress dialog to be dismissed or replaced before the next round starts.
        waitFor(() -> latestDialog() == null || !(latestDialog() instanceof ProgressDialog));

        // Only a changed file is fetched again.
        GameApi.putFile("GameRes", "config/version.txt", "3".getBytes(StandardCharsets.UTF_8));
        // Clears the recorded messages so that all() below counts only what the second file check
        // and the zip rounds send.
        UnityPlayer.sentMessages.clear();
        game.getDynamicUpdate("GameRes");
        // The new version.txt holds the single byte "3", and the reported total is "1".
        assertEquals("1", await("get_dynamic_update_total_size"));

        game.getDynamicUpdateZip("GameRes");
        assertNotEquals("0", await("get_dynamic_update_total_size_zip"));
        game.downDynamicUpdateZip();
        await("get_dynamic_update_success_zip");
        assertEquals(List.of("100"), all("get_dynamic_update_per_zip"));
        assertEquals("level one", read("GameRes/pack1/data/level1.txt"));
        // The downloaded package itself is gone once it has been unpacked.
        assertTrue(!new File(game.getFilesDir(), "GameRes/pack1.zip").exists());
        game.getDynamicUpdateZip("GameRes");
        // Nothing has been cleared since the second file check, so the first zip check's size is
        // element 0 and this recheck's size is element 1.
        waitFor(() -> all("get_dynamic_update_total_size_zip").size() == 2);
        assertEquals("0", all("get_dynamic_update_total_size_zip").get(1));
    }

    /** A package of one entry, at GameRes/pack2.zip. */
    private String zip(String entry, String content) throws Exception {
        File zip = new File(game.getFilesDir(), "GameRes/pack2.zip");
        // Creates GameRes on the first call; every call writes to the same package path, replacing
        // the previous package.
        zip.getParentFile().mkdirs();
        // Closing the stream finishes the open entry and writes the zip's central directory;
        // without the close, unZip would read an incomplete file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return zip.getPath();
    }

    @Test
    public void zipsWithoutFolderEntriesUnpackAndAFolderThatCannotBeMadeFails() throws Exception {
        String dir = new File(game.getFilesDir(), "GameRes").getPath() + File.separator;
        // The entry comes with no separate folder entries for pack2/ or pack2/data/, so the
        // expected text can only appear if unZip creates those parent folders itself.
        assertTrue(ZipUtl.unZip(zip("pack2/data/level2.txt", "level two"), dir));
        assertEquals("level two", read("GameRes/pack2/data/level2.txt"));
        // a folder where the last package left a file
        assertFalse(ZipUtl.unZip(zip("pack2/data/level2.txt/extra/", ""), dir));
    }
}
