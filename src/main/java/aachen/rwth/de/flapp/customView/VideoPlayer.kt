package aachen.rwth.de.flapp.customView

import aachen.rwth.de.flapp.Data.Parser
import aachen.rwth.de.flapp.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.concurrent.TimeUnit

/**
 * A video player that contains the following:
 * [videoTeaser]
 * [videoView]
 * [initPlay]
 * [controlPanel]
 * [durationView]
 * [seekBar]
 * [currentTimeView]
 */
class VideoPlayer(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    companion object {
        val TAG: String = VideoPlayer::class.java.simpleName
    }

    /**
     * Delegate for the video player
     */
    var delegate: VideoPlayerDelegate? = null

    /**
     * The duration of the video in milliseconds
     */
    var duration: Int = 0
        get() = videoView.duration

    /**
     * Set once on first preparation and never reset, so later videoPath changes do not reach the
     * VideoView through checkWhetherVideoShouldStart.
     */
    private var isPrepared = false

    /**
     * Controls the "video teaser" image
     */
    var teaserImage: Uri? = null
        set(value) {
            // A null value is ignored and the previous image stays.
            if (value != null) {
                field = value
                videoTeaser.setImageURI(value)
            }
        }

    /**
     * The video path. Is usually prepared with [Parser.getUri]. Just set a String here; the
     * [VideoView] receives it once the teaser is hidden or an initial start is triggered by the user
     */
    var videoPath: String? = null
        set(value) {
            field = value
            checkWhetherVideoShouldStart()
        }

    /**
     * Controls the video's current position in milliseconds. Can be used to set the entry point for
     * a video that will start delayed, e.g. with [autoPlay]
     */
    var videoPosition: Int = 0
        get() = if (isPrepared) videoView.currentPosition else field
        set(value) {
            field = value
            if (isPrepared)
                videoView.seekTo(value)
        }

    /**
     * This is the time in milliseconds that the control panel rests on the screen before it
     * automatically disappeared
     */
    var appearanceTime = 4000

    /**
     * If true, the teaser image, as well as the prepare video button will be shown. These are
     * automatically hidden once the video starts playing.
     */
    var showTeaser: Boolean = true
        set(value) {
            // Only acts on a change. Hiding the teaser never shows the control panel; showing it
            // hides the panel.
            if (field != value) {
                val visibility = if (value) View.VISIBLE else View.INVISIBLE

                initPlay.visibility = visibility
                videoTeaser.visibility = visibility

                if (value)
                    controlPanel.visibility = View.INVISIBLE

                field = value
                checkWhetherVideoShouldStart()
            }
        }

    /**
     * The size of the video once the media is prepared. Please note: This size ONLY refers to the
     * dimensions of the video stream, so not including the black bars in case the aspect ratio must
     * be changed to fit.
     */
    var videoSize: Size = Size(16, 9)
        /**
         * Stays 16x9 until the first preparation reports the stream dimensions.
         */
        internal set

    /**
     * If true, the video will attempt to start as soon as the [MediaPlayer] status changes to
     * [MediaPlayer.OnPreparedListener]
     */
    var autoPlay = true
        set(value) {
            field = value
            checkWhetherVideoShouldStart()
        }

    private val playDrawable: Drawable = context.getDrawable(android.R.drawable.ic_media_play)!!
    private val pauseDrawable: Drawable = context.getDrawable(android.R.drawable.ic_media_pause)!!
    private lateinit var videoTeaser: ImageView
    private lateinit var initPlay: ImageButton
    private lateinit var controlPanel: ConstraintLayout
    private lateinit var playPause: ImageButton
    private lateinit var fullscreenButton: ImageButton
    lateinit var controlVisibilityRunnable: Runnable
    lateinit var seekBarRunnable: Runnable
    internal lateinit var videoView: VideoView
    internal lateinit var seekBar: SeekBar
    internal lateinit var currentTimeView: TextView
    internal lateinit var durationView: TextView

    init {
        val attributeArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.VideoPlayer, 0, 0)

        try {
            // The attribute default of 3000 replaces the 4000 initializer whenever the attribute
            // is absent.
            appearanceTime = attributeArray.getInteger(R.styleable.VideoPlayer_appearanceTime, 3000)
        } finally {
            attributeArray.recycle()
        }

        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        layoutInflater.inflate(R.layout.video_player, this, true)

        // Child indices must match the order of views in R.layout.video_player; reordering that
        // layout breaks these casts.
        val videoPlayer = getChildAt(0) as ConstraintLayout
        videoView = videoPlayer.getChildAt(0) as VideoView
        videoTeaser = videoPlayer.getChildAt(1) as ImageView
        initPlay = videoPlayer.getChildAt(2) as ImageButton
        controlPanel = videoPlayer.getChildAt(3) as ConstraintLayout
        playPause = controlPanel.getChildAt(0) as ImageButton
        seekBar = controlPanel.getChildAt(1) as SeekBar
        currentTimeView = controlPanel.getChildAt(2) as TextView
        durationView = controlPanel.getChildAt(3) as TextView
        fullscreenButton = controlPanel.getChildAt(4) as ImageButton

        initPlay.setOnClickListener { _ ->
            val videoPath = videoPath
            if (videoPath != null && !isPrepared) {
                Log.d(TAG, "init - Preparing video file `$videoPath`")
                videoView.setVideoURI(Parser.getUri(videoPath))
            }
        }

        // Fires again if the VideoView prepares the same media a second time. That path pauses and
        // reapplies the seek bar position instead of redoing the first-time setup.
        videoView.setOnPreparedListener { mediaPlayer ->
            if (isPrepared) {
                cancelAutomaticControlHide()
                seekBar.post(seekBarRunnable)
                videoView.pause()

                // A progress of 0 is raised to 1, so the seek below never targets position 0.
                if (seekBar.progress == 0)
                    seekBar.progress = 1

                if (videoView.currentPosition != seekBar.progress)
                    videoView.seekTo(seekBar.progress)

                // Playback was just paused, so isPlaying is false here and the panel stays until
                // dismissed.
                toggleControlVisibility(true, videoView.isPlaying)
            } else {
                val duration = videoView.duration

                durationView.text = formatTime(duration.toLong())
                seekBar.max = duration

                // Replaces the empty placeholder. It reschedules itself every 50 ms only while
                // playing, so pausing stops the loop without removing it.
                seekBarRunnable = Runnable {
                    if (videoView.isPlaying) {
                        val currentPosition = videoView.currentPosition
                        seekBar.progress = currentPosition
                        currentTimeView.text = formatTime(currentPosition.toLong())
                        seekBar.postDelayed(seekBarRunnable, 50)
                    }
                }

                val width = mediaPlayer.videoWidth
                val height = mediaPlayer.videoHeight

                videoSize = Size(width, height)

                if (autoPlay)
                    videoView.start()

                // videoPosition still returns its stored field here because isPrepared is set
                // afterwards. This applies an entry point set before preparation.
                videoView.seekTo(videoPosition)
                seekBar.post(seekBarRunnable)
                // isPrepared must be true first; otherwise hiding the teaser would hand the URI to
                // the VideoView again through checkWhetherVideoShouldStart.
                isPrepared = true
                showTeaser = false
            }

            delegate?.onPrepared(mediaPlayer)
        }

        videoView.setOnCompletionListener { mediaPlayer ->
            this.removeCallbacks(seekBarRunnable)
            this.removeCallbacks(controlVisibilityRunnable)
            seekBar.progress = seekBar.max
            toggleControlVisibility(true, false)
            delegate?.onCompletion(mediaPlayer)
        }

        videoView.setOnClickListener {
            // Taps are ignored until the teaser is gone, so controls never appear over it.
            if (showTeaser)
                return@setOnClickListener

            if (controlPanel.visibility == View.INVISIBLE)
                toggleControlVisibility(true)
            else {
                toggleControlVisibility(false)
                // Removes the pending hide so it can't fire after the panel is shown again later.
                cancelAutomaticControlHide()
            }
        }

        playPause.setOnClickListener { _ ->
            if (videoView.isPlaying) {
                videoView.pause()
                playPause.setImageDrawable(playDrawable)
            } else {
                videoView.start()
                playPause.setImageDrawable(pauseDrawable)
                seekBar.post(seekBarRunnable)
            }

            cancelAutomaticControlHide()
            toggleControlVisibility(true, true)
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic updates from seekBarRunnable have fromUser false and must not seek,
                // or playback would stutter.
                if (fromUser) {
                    currentTimeView.text = formatTime(progress.toLong())
                    videoView.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                cancelAutomaticControlHide()
                // Stops the position loop while dragging so it doesn't move the thumb back under
                // the finger.
                seekBar.removeCallbacks(seekBarRunnable)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Re-arms the automatic hide and resumes position updates once the drag ends.
                controlPanel.postDelayed(controlVisibilityRunnable, appearanceTime.toLong())
                seekBar.post(seekBarRunnable)
            }
        })

        controlVisibilityRunnable = Runnable {
            toggleControlVisibility(false)
        }

        // Placeholder so the lateinit property is initialised before listeners that post it can
        // run; the real runnable is built on first preparation.
        seekBarRunnable = Runnable { }

        // Taps anywhere on this view go through the VideoView's click handling.
        setOnClickListener { videoView.callOnClick() }
    }

    /**
     * Begins the play-back of the [videoPath]. Shows the [VideoView]
     */
    fun start() {
        showTeaser = false
        videoView.start()
    }

    /**
     * Pauses the play-back
     */
    fun pause() {
        videoView.pause()
    }

    /**
     * Returns whether the video is currently playing
     */
    fun isPlaying(): Boolean = videoView.isPlaying

    /**
     * Shows or hides the fullscreen button
     */
    fun showFullscreenButton(show: Boolean, isFullscreen: Boolean) {
        if (show) {
            if (isFullscreen)
                fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit)
            else
                fullscreenButton.setImageResource(R.drawable.ic_fullscreen)

            fullscreenButton.visibility = View.VISIBLE
            fullscreenButton.setOnClickListener { delegate?.onFullscreenButtonClick() }
        } else
            fullscreenButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Toggles the control panel depending on the current status of the [MediaPlayer]
     */
    internal fun toggleControlVisibility(visible: Boolean, shouldDisappear: Boolean = true) {
        if (visible) {
            if (videoView.isPlaying)
                playPause.setImageDrawable(pauseDrawable)
            else
                playPause.setImageDrawable(playDrawable)

            if (shouldDisappear)
                controlPanel.postDelayed(controlVisibilityRunnable, appearanceTime.toLong())
        }

        controlPanel.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    internal fun cancelAutomaticControlHide() {
        controlPanel.removeCallbacks(controlVisibilityRunnable)
    }

    private fun checkWhetherVideoShouldStart() {
        val videoPath = videoPath
        // The URI is only handed over once the teaser is hidden. While it is shown, preparation
        // starts from the initPlay button instead.
        if (videoPath != null && !isPrepared && !showTeaser)
            videoView.setVideoURI(Parser.getUri(videoPath))
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives "2:05", 3725000 ms gives "62:05".
     */
    internal fun formatTime(timeInMillis: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) -
                TimeUnit.MINUTES.toSeconds(minutes)

        return String.format("%d:%02d", minutes, seconds)
    }

    interface VideoPlayerDelegate {
        fun onPrepared(mediaPlayer: MediaPlayer)

        fun onFullscreenButtonClick()

        fun onCompletion(mediaPlayer: MediaPlayer)
    }
}
