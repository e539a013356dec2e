/*
 * Exercises the media commands through the bridge page. The before-step grants the audio,
 * phone-state and storage permissions and stores a token that the server issued in AppPrefs. Only
 * after that is the page opened. The first test records for 2.5 s of looper time and then stops
 * too early twice. The second test records speech and waits for the upload of the Speex file. It
 * then uploads that file through the page, downloads it by the returned name and decodes it back
 * to PCM. The third test plays a PCM file and checks the WAV header written for playback.
 */
package com.lorvoza.app.device;

import android.os.Looper;

import com.lorvoza.app.AppTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import unnamed.AppPrefs;
import unnamed.AudioPlayer;
import unnamed.RecordFileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** media.* commands: recording, speech recording to Speex and back, playback through WAV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class VoiceBridgeTest extends AppTestSupport {

    /**
     * The page opened in the before-step, shared by every command in a test.
     */
    private BridgePage page;

    @Before
    public void openPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The token is stored before the page opens, so it is in the prefs from the page's first
        // command.
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        page = new BridgePage(server.url() + "app/index.html");
    }

    /**
     * Returns res.data of a successful reply.
     */
    private static JSONObject data(JSONObject reply) throws Exception {
        return reply.getJSONObject("res").getJSONObject("data");
    }

    /**
     * Asserts err 3 before returning res.errorcode, so each use also checks the failure status.
     */
    private static int errorCode(JSONObject reply) throws Exception {
        assertEquals(3, reply.getInt("err"));
        return reply.getJSONObject("res").getInt("errorcode");
    }

    @Test
    public void recordingAnswersFilePathOrTooShortOrNotStarted() throws Exception {
        String record = page.post("media.recording", "{\"root\":\"0\"}");
        // Lets 2.5 s of main-looper time pass while the recording runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(0, page.call("media.stopRecord", "{}").getInt("err"));
        JSONObject recorded = page.answer(record);
        assertEquals(0, recorded.getInt("err"));
        // The recording reply, answered after the stop, carries the .amr file path in the
        // recording cache dir.
        File file = new File(data(recorded).getString("filePath"));
        assertEquals(RecordFileUtils.getCacheDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".amr"));

        page.post("media.recording", "{\"root\":\"0\"}");
        // A stop straight after the start answers 3005, and a second stop right after it answers
        // 3006.
        assertEquals(3005, errorCode(page.call("media.stopRecord", "{}")));
        assertEquals(3006, errorCode(page.call("media.stopRecord", "{}")));
    }

    @Test
    public void recordedSpeechEncodedToSpeexDecodesToPcmOfSameLength() throws Exception {
        String listen = page.post("media.voiceToText",
                "{\"type\":2,\"root\":\"0\",\"callBackAction\":\"voice.result\"}");
        // The speech recorder writes this PCM file. Waiting for at least 32000 bytes gives it data
        // before recognition stops.
        File recording = new File(RecordFileUtils.getCacheDir(), "baidu.pcm");
        waitFor(() -> recording.length() >= 32000);
        assertEquals(0, page.call("media.stopRecognition", "{}").getInt("err"));
        assertEquals(0, page.answer(listen).getInt("err"));
        // The recording goes to Speex and is stored with the backend.
        waitFor(() -> server.requestLog().contains("POST api/sky_server_data_app/upload/voice"));
        File[] speex = RecordFileUtils.getCacheDir().listFiles((dir, name) -> name.endsWith(".spx"));
        assertEquals(1, speex.length);
        // Exactly one .spx file is produced, and it is less than a quarter of the PCM's size.
        assertTrue(speex[0].length() < recording.length() / 4);

        // Stored by the page and fetched back under the name the store gave it.
        JSONObject stored = page.call("media.uploadVoice", new JSONObject().put("filePath", speex[0].getPath()).toString());
        // The upload reply names the file under which it was stored; the download uses that name
        // and returns a local path.
        String name = data(stored).getString("fileName");
        JSONObject fetched = page.call("media.downloadVoice", new JSONObject().put("fileName", name).toString());
        File copy = new File(data(fetched).getString("filePath"));
        assertEquals(speex[0].length(), copy.length());

        JSONObject decoded = page.call("media.voiceTranscoding", new JSONObject()
                .put("filePath", copy.getPath()).put("tagFormat", "pcm").put("root", "0").toString());
        assertEquals(0, decoded.getInt("err"));
        // Decoding to PCM restores exactly the byte length of the original recording; the content
        // field holds the output path.
        assertEquals(recording.length(), new File(data(decoded).getString("content")).length());

        JSONObject wrongFormat = page.call("media.voiceTranscoding", new JSONObject()
                .put("filePath", copy.getPath()).put("tagFormat", "ogg").put("root", "0").toString());
        // An unsupported target format answers 2003, and a name that was never stored answers
        // 5002.
        assertEquals(2003, errorCode(wrongFormat));
        assertEquals(5002, errorCode(page.call("media.downloadVoice", "{\"fileName\":\"voice-none.spx\"}")));
    }

    @Test
    public void pcmPlaysAsWavAndAnswersAtEnd() throws Exception {
        // Every source reports a 1000 ms duration and no preparation delay, so playback ends after
        // 1 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File pcm = new File(RecordFileUtils.getCacheDir(), "memo.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[32000]);
        }

        String play = page.post("media.playVoice", new JSONObject().put("filePath", pcm.getPath()).toString());
        // Playback starts off the main thread; waiting until the player reports playing keeps the
        // looper advance below from running too early.
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        // 1500 ms of looper time covers the 1000 ms duration, so the completion reply with
        // playState "0" is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("0", data(page.answer(play)).getString("playState"));

        byte[] header = new byte[44];
        // The WAV written for playback is the 44-byte header followed by the 32000 PCM bytes
        // unchanged.
        try (RandomAccessFile wav = new RandomAccessFile(new File(RecordFileUtils.getCacheDir(), "decord.wav"), "r")) {
            wav.readFully(header);
            assertEquals(44 + 32000, wav.length());
        }
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its first 8 bytes: 32044 − 8 = 36 + 32000.
        assertEquals(36 + 32000, h.getInt(4));
        assertEquals("WAVEfmt ", new String(header, 8, 8, "US-ASCII"));
        assertEquals(1, h.getShort(20));      // PCM
        assertEquals(1, h.getShort(22));      // mono
        assertEquals(16000, h.getInt(24));    // sample rate
        // Byte rate is sample rate × channels × bytes per sample, 16000 × 1 × 2 = 32000, and block
        // align is 1 × 2 = 2, so the 32000 data bytes last one second.
        assertEquals(32000, h.getInt(28));    // byte rate
        assertEquals(2, h.getShort(32));      // block align
        assertEquals(16, h.getShort(34));     // bits per sample
        assertEquals("data", new String(header, 36, 4, "US-ASCII"));
        assertEquals(32000, h.getInt(40));

        // Nothing is playing any more: pause is refused with 4005.
        assertEquals(4005, errorCode(page.call("media.onPauseVoice", "{\"type\":0}")));
        // A path to a text file answers 4002.
        assertEquals(4002, errorCode(page.call("media.playVoice", "{\"filePath\":\"/sdcard/notes.txt\"}")));
    }
}
