/*
 * Plays a POI's audio track while a looping video runs above a seek bar that follows the playback
 * position. onCreate reads the Parcelable POI from the intent and closes the activity if there is
 * none. Otherwise setupViews wires the toolbar, seek bar, video and background image, then hands
 * over to setupAudio, which prepares the MediaPlayer asynchronously. Once the player is prepared,
 * audio and video start together and the seekBarUpdater runnable reposts itself every 500 ms. That
 * loop stops on completion, on pause and in onStop. The player is released in onDestroy.
 */
package aachen.rwth.de.flapp;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;
import aachen.rwth.de.flapp.toolbar.FlappToolbar;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = AudioActivity.class.getSimpleName();

    /**
     * Set only in onCreate when the intent carries the POI extra; every view and the audio source
     * are read from it.
     */
    private Poi poi;

    private VideoView videoView;
    private SeekBar seekBar;
    private TextView curSec;
    /**
     * Configured once in setupAudio and released in onDestroy, after which it cannot be used
     * again.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts
     * touch the views on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        // Check if a POI as been passed to the Activity & setup the views
        if (getIntent().hasExtra(FlappConfig.POIKey)) {
            poi = getIntent().getExtras().getParcelable(FlappConfig.POIKey);
            setupViews();
        } else {
            // Without a POI there is nothing to show, so the activity closes before any view is
            // set up.
            finish();
        }
    }

    // Pause and remove SeekBarUpdater Runnable from Handler if Activity is not visible anymore
    @Override
    protected void onStop() {
        // Pausing both players and removing the updater stops the 500 ms loop while the screen is
        // hidden. Playback does not resume by itself; the play button has to be pressed again.
        mMediaPlayer.pause();
        videoView.pause();
        mHandler.removeCallbacks(seekBarUpdater);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // reset and then release free the native player resources when the activity ends.
        mMediaPlayer.reset();
        mMediaPlayer.release();
        super.onDestroy();
    }

    private void setupViews() {
        // POI Header
        FlappToolbar toolbar = findViewById(R.id.audioToolbar);
        toolbar.setupBar(this);
        toolbar.setTitleNumber(poi.getNumber());
        toolbar.setTitleText(poi.getFullTitle().toUpperCase());

        // AudioManager UI Elements
        curSec = findViewById(R.id.curSec);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        // Load the looping video & setup OnPrepareListener
        videoView = findViewById(R.id.videoView);
        // The video is only set to loop here. It is started from the audio player's onPrepared, so
        // the picture waits until the audio is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });

        videoView.setVideoURI(resourceToUri(R.raw.flappy));

        // Load POI image
        ((ImageView) findViewById(R.id.background)).setImageURI(Parser.getUri(poi.getAudioImage()));

        setupAudio();
    }

    private void setupAudio() {
        // The stream type has to be set before the player is prepared to take effect.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                videoView.start();
                // The seek bar's maximum is the duration in milliseconds, so its progress values
                // are playback positions in milliseconds.
                seekBar.setMax(mediaPlayer.getDuration());
                TextView maxSec = findViewById(R.id.maxSec);
                maxSec.setText(mSecToMin(mediaPlayer.getDuration()));
                mHandler.post(seekBarUpdater);
            }
        });
        // On completion the UI is reset and both players are rewound to 0, so the next press on
        // play starts from the beginning.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ImageButton playButton = findViewById(R.id.playPause);
                playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this, android.R.drawable.ic_media_play));
                curSec.setText(mSecToMin(0));
                videoView.pause();
                videoView.seekTo(0);
                mediaPlayer.seekTo(0);
                mHandler.removeCallbacks(seekBarUpdater);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "setupAudio() - AudioManager could not be prepared. Error codes: (" + what + ", " + extra + ")");
                // Returning true marks the error as handled, so the MediaPlayer does not go on to
                // call the OnCompletionListener.
                return true;
            }
        });
        String audio = poi.getAudio();
        Uri audioSource = Parser.getUri(audio);
        Log.d(TAG, "setupAudio() - Preparing audio file `" + audio + "`");
        try {
            mMediaPlayer.setDataSource(getApplicationContext(), audioSource);
        } catch (IOException e) {
            Log.e(TAG, "setupAudio() - Failed to load URI `" + audioSource + "`", e);
            // If the data source cannot be set, prepareAsync is skipped and the player stays
            // unprepared, so nothing plays.
            return;
        }
        mMediaPlayer.prepareAsync();
    }

    private Uri resourceToUri(int resID) {
        Resources res = getResources();
        return (new Uri.Builder())
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(res.getResourcePackageName(resID))
                .appendPath(res.getResourceTypeName(resID))
                .appendPath(res.getResourceEntryName(resID))
                .build();
    }

    //A runnable to update the seek bar and text views every 500ms
    private Runnable seekBarUpdater = new Runnable(){
        @Override
        public void run() {
            seekBar.setProgress(mMediaPlayer.getCurrentPosition());
            curSec.setText(mSecToMin(mMediaPlayer.getCurrentPosition()));
            // Reposting itself keeps the loop running every 500 ms until removeCallbacks is
            // called.
            mHandler.postDelayed(this, 500);
        }
    };

    private String mSecToMin(int milliseconds) {
        // Whole minutes plus the leftover seconds, zero-padded. For example, 125000 ms gives 2
        // minutes and 125 − 120 = 5 seconds, which is "2:05".
        return String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }

    //Methods for the interface SeekBar.OnSeekBarChangeListener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the thumb is released, not on every progress change. The video
        // is moved to a tenth of the audio position, so audio at 45000 ms puts the video at 4500
        // ms.
        mMediaPlayer.seekTo(seekBar.getProgress());
        videoView.seekTo(seekBar.getProgress() / 10);
        curSec.setText(mSecToMin(mMediaPlayer.getCurrentPosition()));
    }

    /**
     * Toggles both players together and switches the button icon and the updater loop to match the
     * new state.
     */
    public void playPause(View view) {
        ImageButton playButton = findViewById(R.id.playPause);
        if (mMediaPlayer.isPlaying()) {
            videoView.pause();
            mMediaPlayer.pause();
            playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this, android.R.drawable.ic_media_play));
            //Stop updating UI
            mHandler.removeCallbacks(seekBarUpdater);
        } else {
            videoView.start();
            mMediaPlayer.start();
            playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this, android.R.drawable.ic_media_pause));
            //Start updating UI
            mHandler.post(seekBarUpdater);
        }
    }
}
