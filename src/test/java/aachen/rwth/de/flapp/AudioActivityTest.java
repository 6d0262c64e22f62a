package aachen.rwth.de.flapp;

import static aachen.rwth.de.flapp.PoiActivityTest.clickRow;
import static aachen.rwth.de.flapp.PoiActivityTest.poiScreen;
import static aachen.rwth.de.flapp.PoiActivityTest.start;
import static aachen.rwth.de.flapp.PoiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * Job 10: the audio guide, opened from the POI screen's audio row. Robolectric's media player
 * knows the POI's audio (2:05 long, prepared at once) under its content provider URI only.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    private MediaPlayer audio;
    private DataSource source;
    private AudioActivity screen;

    @Before
    public void openAudioGuide() {
        Intent intent = clickRow(poiScreen(0), 1);
        source = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("content://aachen.rwth.de.flapp.provider/content/01_dom/en.lproj/Dom_Audio_EN.m4a"));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> audio = player);
        screen = start(AudioActivity.class, intent);
    }

    private int icon() {
        return shadowOf(((ImageButton) screen.findViewById(R.id.playPause)).getDrawable()).getCreatedFromResId();
    }

    private int video() {
        return shadowOf((VideoView) screen.findViewById(R.id.videoView)).getCurrentVideoState();
    }

    @Test
    public void audioGuidePlaysThePoiAudioAndPlayPauseTogglesBothPlayers() {
        assertEquals(source, shadowOf(audio).getDataSource());
        assertTrue(audio.isPlaying());
        assertEquals(ShadowVideoView.START, video());
        assertEquals(125000, ((SeekBar) screen.findViewById(R.id.seekBar)).getMax());
        assertEquals("2:05", text(screen.getWindow().getDecorView(), R.id.maxSec));

        View playPause = screen.findViewById(R.id.playPause);
        playPause.performClick();
        assertFalse(audio.isPlaying());
        assertEquals(ShadowVideoView.PAUSE, video());
        assertEquals(android.R.drawable.ic_media_play, icon());

        playPause.performClick();
        assertTrue(audio.isPlaying());
        assertEquals(ShadowVideoView.START, video());
        assertEquals(android.R.drawable.ic_media_pause, icon());
    }

    @Test
    public void unreadableAudioLeavesTheScreenOpenAndSilent() {
        ShadowMediaPlayer.addException(source, new IOException("unreadable"));
        AudioActivity silent = start(AudioActivity.class, clickRow(poiScreen(0), 1));
        assertFalse(silent.isFinishing());
        assertFalse(audio.isPlaying());
    }

    @Test
    public void seekBarFollowsTheAudioAndTheEndRewindsAndShowsPlay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61700));
        assertEquals("1:01", text(screen.getWindow().getDecorView(), R.id.curSec));
        assertEquals(61, ((SeekBar) screen.findViewById(R.id.seekBar)).getProgress() / 1000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertFalse(audio.isPlaying());
        assertEquals(0, audio.getCurrentPosition());
        assertEquals("0:00", text(screen.getWindow().getDecorView(), R.id.curSec));
        assertEquals(ShadowVideoView.PAUSE, video());
        assertEquals(android.R.drawable.ic_media_play, icon());
    }
}
