/*
 * Robolectric tests that drive the AudioAPI singleton through recording, playback of recorded
 * voice, audio duration lookup, the media player and voice upload with recognition, and check the
 * results by what the shared Events callback appends to heard. Before each test, setUp builds an
 * Activity, initialises the SDK and starts a loopback MockWebServer. The server's dispatcher
 * answers the storage upload-URL request with a path rule that points back at the server, saves
 * the recognise request body into heard, and answers that request with the recognition field.
 * Timed work moves forward by idling the main looper's fake clock, and awaitHeard polls in real
 * time for work finished on other threads. Tests that fake MediaPlayer or MediaMetadataRetriever
 * register their data sources with Robolectric shadows before calling the API.
 */
package com.wellevia.activity.open.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.AudioSystemRecorder;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioRecordAmplitudeCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.player.widget.ActVoicePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AudioAPITest {
    /**
     * Comes from getInstance, so the same object serves every test and any state it keeps carries
     * over between them.
     */
    private final AudioAPI api = AudioAPI.getInstance();
    /**
     * A copy-on-write list, because the dispatcher adds to it on the mock server's thread while
     * the test thread reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * One object implements every callback interface, so every API call in these tests reports
     * into the single ordered heard list.
     */
    private final Events events = new Events();
    private Activity activity;
    private MockWebServer server;
    /**
     * Body returned for /voice/recognize; when it is null the dispatcher answers 500 with the text
     * "null" from String.valueOf.
     */
    private String recognition;

    /**
     * Writes down what each callback hears, in order.
     */
    class Events implements IAudioSystemCallback, IAudioPlayCallback, IAudioPlayerListener,
            IAudioRecordAmplitudeCallback, IGetAudioDurationCallback, IAudioRecognizedCallback {
        public void onRecordStart() {
            heard.add("record start");
        }

        /**
         * Tests match the format "record <path> <ms>" exactly, so changing this text breaks their
         * assertions.
         */
        public void onRecordComplete(String filePath, int durationMs) {
            heard.add("record " + filePath + " " + durationMs);
        }

        public void onRecordError(int code, String msg) {
            heard.add("record error " + code);
        }

        public void onPlayStart() {
            heard.add("play start");
        }

        public void onPlayComplete() {
            heard.add("play complete");
        }

        public void onPlayError(int code, String msg) {
            heard.add("play error " + code);
        }

        /**
         * Records the recorder level, giving entries such as "db 0.0".
         */
        public void onResult(double db) {
            heard.add("db " + db);
        }

        public void onResult(String url, int seconds) {
            heard.add(url + " " + seconds);
        }

        /**
         * Null fields print as "null", which is why the success case expects "0 null <url> hello".
         */
        public void onComplete(AudioUploadResult result) {
            heard.add(result.getCode() + " " + result.getMsg() + " " + result.getUrl() + " " + result.getContent());
        }
    }

    @Before
    public void setUp() throws Exception {
        // setup() drives the Activity through create, start and resume, so the API receives a live
        // Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySDK.getInstance().init(activity, new ActivityConfig());
        // Stops any recording left running by an earlier test on the shared recorder instance, so
        // its max-duration timer cannot fire into this test.
        AudioSystemRecorder.getInstance().cancelRecordVoice();
        // Clears metadata and exceptions registered by earlier tests, so a URL added in one test
        // is unknown in the next.
        ShadowMediaMetadataRetriever.reset();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The voice rule's host is server/bucket and uploadUrl is "up/"; the success test
                // expects the final URL under server/bucket/up/, which shows the two are joined.
                if (path.startsWith("/cos/upload/url")) {
                    return new MockResponse().setBody("{\"code\":0,\"result\":{\"uploadUrl\":\"up/\",\"pathRules\":[{\"businessType\":\"voice\",\"host\":\""
                            + server.url("/bucket") + "\",\"isUploadUrl\":0}]}}");
                }
                if (path.startsWith("/voice/recognize")) {
                    // The form body is saved before the answer is sent, so each upload leaves two
                    // entries: the form, then the result.
                    heard.add(request.getBody().readUtf8());
                    return new MockResponse().setResponseCode(recognition == null ? 500 : 200).setBody(String.valueOf(recognition));
                }
                // Every other request, including the file upload itself, gets a 200 with "{}".
                return new MockResponse().setBody("{}");
            }
        });
        // Port 0 lets the system pick a free port, and server.url reports the port that was
        // chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the SDK's storage host at the mock server, so the upload-URL and recognise
        // requests reach the dispatcher.
        DomainManager.getInstance().setCosHost(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void idle() {
        // Runs every main-looper task that is already due, without moving the fake clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(int ms) {
        // Moves the fake clock forward by ms and runs tasks as they fall due; recording lengths
        // are measured on this clock, which makes them exact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Threads other than the main looper do not follow the fake clock, so this polls in real time
     * for up to 15 s. It idles the looper on each pass to deliver posted callbacks, and on timeout
     * it fails with whatever was heard.
     */
    private void awaitHeard(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (heard.size() < count) {
            idle();
            if (System.currentTimeMillis() > end) {
                fail("heard only " + heard);
            }
            Thread.sleep(5);
        }
    }

    private String recordedFile() throws Exception {
        // Reads the recorder's private mRecordFile by reflection, because the path is only
        // reported on completion and some tests need it earlier.
        Field field = AudioSystemRecorder.class.getDeclaredField("mRecordFile");
        field.setAccessible(true);
        return ((File) field.get(AudioSystemRecorder.getInstance())).getAbsolutePath();
    }

    @Test
    public void nothingHappensBeforeInit() throws Exception {
        // Sets the SDK's private mInit flag to false, so that each entry point sees an
        // uninitialised SDK.
        Field init = ActivitySDK.class.getDeclaredField("mInit");
        init.setAccessible(true);
        init.set(ActivitySDK.getInstance(), false);
        api.startRecordVoice(activity, 1000, events);
        api.playRecordVoice("/none.aac", events);
        api.getMediaRecorderDB(events);
        api.getAudioUrlDuration("http://127.0.0.1/a.mp3", events);
        api.uploadRecordVoiceFile(activity, new CosUploadBean(), events);
        // Gives any delayed or posted callback two seconds of fake time to show up; heard must
        // still be empty afterwards.
        idleFor(2000);
        assertTrue(heard.toString(), heard.isEmpty());
        // Calls that return a value report the missing init through it instead: playAudio and
        // pause give -1, and the player status is -2.
        assertEquals(-1, api.playAudio(activity, new AudioInfo("a.mp3")));
        assertEquals(-1, api.pause());
        assertEquals(-2, api.getAudioPlayerInfoBean().getStatus());
        // Sets the flag back, because the SDK instance is shared with later tests.
        init.set(ActivitySDK.getInstance(), true);
    }

    @Test
    public void recordStopsWithTheFileAndItsLength() {
        api.startRecordVoice(activity, 60000, events);
        idle();
        assertEquals("[record start]", heard.toString());
        // Exactly 1500 ms of fake time passes, so the completion entry reports a length of 1500
        // and a cache-dir file named voice_….aac.
        idleFor(1500);
        api.stopRecordVoice();
        idle();
        String done = heard.get(1);
        assertTrue(done, done.startsWith("record " + activity.getCacheDir() + "/voice_") && done.endsWith(".aac 1500"));
    }

    @Test
    public void recordStopsAtTheMaximumDuration() throws Exception {
        api.startRecordVoice(activity, 2000, events);
        // One millisecond short of the 2000 ms limit, only "record start" has been heard; the next
        // millisecond makes the recorder finish by itself with length 2000.
        idleFor(1999);
        assertEquals(1, heard.size());
        idleFor(1);
        assertEquals("record " + recordedFile() + " 2000", heard.get(1));
    }

    @Test
    public void cancelDiscardsTheRecording() throws Exception {
        api.startRecordVoice(activity, 2000, events);
        idle();
        File file = new File(recordedFile());
        // Writes two bytes so the file exists on disk, which lets the assertion show that cancel
        // deletes it.
        Files.write(file.toPath(), new byte[]{1, 2});
        api.cancelRecordVoice();
        // Runs past the 2000 ms limit to show that a cancelled recording sends neither a
        // completion nor an error.
        idleFor(3000);
        assertFalse(file.exists());
        assertEquals("[record start]", heard.toString());
    }

    @Test
    public void recorderLevelIsZeroForSilenceAndWhenNotRecording() {
        api.getMediaRecorderDB(events);
        // The level is asked for both before any recording and right after one starts. The
        // expected order shows each callback arriving in the order the calls were made, and both
        // levels reading 0.0.
        api.startRecordVoice(activity, 0, events);
        api.getMediaRecorderDB(events);
        idle();
        assertEquals("[db 0.0, record start, db 0.0]", heard.toString());
    }

    @Test
    public void playRecordVoiceToTheEndAndAMissingFileIsAnError() {
        String path = new File(activity.getCacheDir(), "v.aac").getAbsolutePath();
        // Registers 3000 ms of fake media for the path, so the file does not need to exist and
        // playback completes after 3000 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        api.playRecordVoice(path, events);
        idle();
        assertEquals("[play start]", heard.toString());
        idleFor(3000);
        assertEquals("[play start, play complete]", heard.toString());

        // No media info is registered for this path, and the API reports it as play error -1, the
        // third entry.
        api.playRecordVoice("/missing.aac", events);
        idle();
        assertEquals("play error -1", heard.get(2));
    }

    @Test
    public void audioDurationInSecondsOrMinusOne() throws Exception {
        String url = "http://127.0.0.1/a.mp3";
        // The entry is keyed by the URL together with an empty header map; the lookup finds it
        // only under the same data-source form.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2599");
        api.getAudioUrlDuration(url, events);
        awaitHeard(1);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("bad", new HashMap<>()),
                new IllegalArgumentException("bad"));
        api.getAudioUrlDuration("bad", events);
        awaitHeard(2);
        api.getAudioUrlDuration("http://127.0.0.1/none.mp3", events);
        awaitHeard(3);
        // 2599 ms comes back as 2 s, so the value is truncated, not rounded. A retriever exception
        // and a URL with no metadata both give -1.
        assertEquals("[" + url + " 2, bad -1, http://127.0.0.1/none.mp3 -1]", heard.toString());
    }

    @Test
    public void playerPlaysPausesSeeksAndStops() {
        String url = "http://127.0.0.1/song.mp3";
        // The player opens a context-and-Uri data source, so the fake media is registered in that
        // form.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        assertEquals(0, api.playAudio(activity, new AudioInfo(url)));
        // The listener is attached after playAudio but still hears "play start", because that
        // callback arrives only at the next idle.
        api.setAudioPlayerListener(events);
        api.setVolume(50);
        api.setRate(1.5f);
        idle();
        assertEquals("[play start]", heard.toString());
        AudioPlayerInfoBean info = api.getAudioPlayerInfoBean();
        assertEquals(ActVoicePlayer.STATUS_PLAYING, info.getStatus());
        assertEquals(4000, info.getDuration());
        assertEquals(url, info.getUrl());

        assertEquals(0, api.pause());
        // A second pause returns -1, since the player is already paused.
        assertEquals(-1, api.pause());
        // Seeking while paused moves progress to 1000 and keeps the paused status. After resume,
        // the remaining 3000 of the 4000 ms play to completion.
        assertEquals(0, api.seek(1000));
        idle();
        info = api.getAudioPlayerInfoBean();
        assertEquals(ActVoicePlayer.STATUS_PAUSED, info.getStatus());
        assertEquals(1000, info.getProgress());
        assertEquals(0, api.resume());
        idleFor(3000);
        assertEquals("[play start, play complete]", heard.toString());
        // stopAudio returns 0 even after completion, and the status becomes STATUS_STOPPED.
        assertEquals(0, api.stopAudio());
        assertEquals(ActVoicePlayer.STATUS_STOPPED, api.getAudioPlayerInfoBean().getStatus());
    }

    private CosUploadBean voice() throws Exception {
        File file = new File(activity.getFilesDir(), "v.aac");
        Files.write(file.toPath(), new byte[]{9, 8, 7});
        // The app id and the user's uid and token set here are the values the recognise form is
        // checked for.
        GlobalConfigManager.getInstance().setGlobalConfig(activity, "app1", "key", 1, 1);
        GameUserInfoHolder.getInstance().setGameUserInfo(activity, "{\"uid\":\"u1\",\"token\":\"t1\"}");
        CosUploadBean bean = new CosUploadBean();
        bean.uuid = "id1";
        bean.businessType = "voice";
        bean.filePath = file.getPath();
        return bean;
    }

    @Test
    public void uploadedVoiceIsRecognised() throws Exception {
        recognition = "{\"code\":0,\"result\":{\"result\":0,\"content\":\"hello\"}}";
        api.uploadRecordVoiceFile(activity, voice(), events);
        awaitHeard(2);
        String form = heard.get(0);
        // channelId= and mediaId= are checked only for their presence, and t= only as a key, so
        // this test does not check their values.
        for (String field : new String[]{"appId=app1", "uid=u1", "token=t1", "channelId=", "mediaId=", "voiceUrl=http", "businessType=voice", "t="}) {
            assertTrue(form, form.contains(field));
        }
        // Code 0, a null msg, an access URL under server/bucket/up/ ending in .aac, and the
        // recognised content.
        assertTrue(heard.get(1), heard.get(1).matches("0 null " + server.url("/bucket/up/") + ".*\\.aac hello"));
    }

    @Test
    public void recognitionRejectionAndFailure() throws Exception {
        // A result of 1 turns label 20001 into the code and labelName into the msg, while the
        // content "buy" is still passed on.
        recognition = "{\"code\":0,\"result\":{\"result\":1,\"label\":20001,\"labelName\":\"ad\",\"content\":\"buy\"}}";
        api.uploadRecordVoiceFile(activity, voice(), events);
        awaitHeard(2);
        assertTrue(heard.get(1), heard.get(1).matches("20001 ad http.*\\.aac buy"));

        recognition = null;
        api.uploadRecordVoiceFile(activity, voice(), events);
        // The second upload adds its form and result as entries 2 and 3. The 500 answer becomes
        // code -502, and the trailing spaces come from an empty url and content.
        awaitHeard(4);
        assertEquals("-502 response error.  ", heard.get(3));
    }
}
