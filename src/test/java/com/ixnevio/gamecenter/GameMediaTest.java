/*
 * Checks the game's picture sharing and voice clips against Robolectric shadows and the
 * GameMediaApi server. Before each test, the shadowed microphone yields a square-wave tone at
 * real-time pace, the shadowed player accepts any source, and recording is permitted. Recording
 * tests start, sleep in real time, stop, then await the Unity result message and fetch the
 * uploaded bytes from GameMediaApi. Unity's sent messages are cleared between steps that await the
 * same key, because a stale value would satisfy await at once.
 */
package com.ixnevio.gamecenter;

import static com.obtarel.lcx.sdk.SdkTestSupport.tap;
import static com.obtarel.lcx.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameMediaApi;
import standin.StandInServer;

/** Share, voice clips. */
@RunWith(RobolectricTestRunner.class)
public class GameMediaTest extends GameTestSupport {
    private static final String VOICE_URL = StandInServer.BASE_URL + GameMediaApi.VOICE_UPLOAD;

    /** The microphone gives a tone in real time (AudioRecord blocks like a device's); the player knows any clip. */
    @Before
    public void hardware() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the samples would last, which is size/2 16-bit samples:
                    // 3200 bytes at 16000 Hz are 1600 samples, so 100 ms.
                    Thread.sleep(size / 2 * 1000L / record.getSampleRate());
                } catch (InterruptedException e) {
                    // An interrupt returns no bytes.
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // Only the high byte of each little-endian sample is written: +40 for 10
                    // samples, then -40 for 10, giving a 20-sample square wave.
                    data[i + 1] = (byte) (i % 40 < 20 ? 40 : -40);
                }
                return size;
            }
        });
        // Every source reports a length of 1000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void sharePlatformUploadsTheImageAndSharesItsLink() throws Exception {
        File picture = new File(game.getFilesDir(), "shot.png");
        // A blank 1600×1200 PNG is written to the app's files folder.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // before the game login there is no upload address: the share fails, and the next one works
        game.sharePlatform(0, "title", "text", picture.getPath());
        assertEquals("", await("share_fail"));
        login();
        game.sharePlatform(0, "title", "text", picture.getPath());
        await("share_success");
        String link = ShareDialog.SHARED.get(ShareDialog.SHARED.size() - 1);
        // The uploaded bytes match zhidian/share.png, the copy the game writes, not the source
        // picture.
        assertArrayEquals(Files.readAllBytes(new File(game.getFilesDir(), "zhidian/share.png").toPath()), GameMediaApi.file(link));

        // a file that is no picture decodes to nothing, as on a device: the share fails (the last picture is not sent again)
        File text = new File(game.getFilesDir(), "notes.png");
        Files.write(text.toPath(), "no picture".getBytes());
        // With invalid data disallowed, BitmapFactory returns null for the text file instead of a
        // bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Cleared because share_fail was already sent above, and await would otherwise return that
        // old value.
        UnityPlayer.sentMessages.clear();
        game.sharePlatform(0, "title", "text", text.getPath());
        assertEquals("", await("share_fail"));
    }

    @Test
    public void aRecordedClipIsEncodedUploadedAndPlayedBack() throws Exception {
        game.startRecordVedio(VOICE_URL, "2", "10");
        // Real time is needed, since the shadowed microphone blocks like a device's.
        Thread.sleep(1500);
        game.stopRecordVedio();
        JSONObject clip = new JSONObject(await("record_vedio_sucess"));
        // The reported time must be at least 1 after 1.5 s of recording.
        assertTrue(clip.getInt("time") >= 1);
        byte[] mp3 = GameMediaApi.file(clip.getString("url"));
        assertNotNull(mp3);
        // An MPEG audio frame header: 11 sync bits.
        assertTrue((mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);

        game.playVedio(clip.getString("url"));
        await("start_playvedio");
        // name keeps its leading slash from lastIndexOf, so it joins directly onto zhidianvedio.
        String name = clip.getString("url").substring(clip.getString("url").lastIndexOf('/'));
        File played = new File(game.getFilesDir(), "zhidian/" + game.getPackageName() + "/zhidianvedio" + name);
        // Playback saved the same bytes that were uploaded.
        assertArrayEquals(mp3, Files.readAllBytes(played.toPath()));
    }

    @Test
    public void theTestScreenRecordsToTheVoiceServerOfTheManifest() throws Exception {
        GameCenterActivity debug = debugScreen();
        // This button starts a recording that stopRecordVedio below ends.
        tap(debug.getWindow().getDecorView(), "accountcenter");
        Thread.sleep(1500);
        debug.stopRecordVedio();
        JSONObject clip = new JSONObject(await("record_vedio_sucess"));
        assertNotNull(GameMediaApi.file(clip.getString("url")));
    }

    @Test
    public void tooShortClipsAndRefusedUploadsFail() throws Exception {
        game.startRecordVedio(VOICE_URL, "1", "10");
        Thread.sleep(300);
        game.stopRecordVedio();
        // A 300 ms clip is refused as too short.
        assertEquals(LanguageConfig.voiceTimeTooShort, await("record_vedio_failed"));

        UnityPlayer.sentMessages.clear();
        // No route answers this path, so the upload fails.
        game.startRecordVedio(StandInServer.BASE_URL + "/no/voice/server", "1", "10");
        Thread.sleep(1200);
        game.stopRecordVedio();
        assertEquals(LanguageConfig.uploadVoiceFailed, await("record_vedio_failed"));

        // a voice server that answers nothing
        StandInServer.start().route("POST", "/silent/voice/server", request -> new StandInServer.Reply(200, "text/plain", new byte[0]));
        UnityPlayer.sentMessages.clear();
        game.startRecordVedio(StandInServer.BASE_URL + "/silent/voice/server", "1", "10");
        Thread.sleep(1200);
        game.stopRecordVedio();
        assertEquals(LanguageConfig.uploadVoiceFailed, await("record_vedio_failed"));
    }
}
