/*
 * Plays a video in an immersive landscape dialog and reports the final playback state back.
 * newMediaDialogInstance packs the path, play state, position and size into the arguments, and
 * onCreateView applies them to the player and registers as its delegate. Both completion and the
 * fullscreen button lead to dismiss, which pauses the player and hands its position and play state
 * to fullscreenDelegate. Orientation switches to landscape on attach and back to portrait on
 * pause.
 */
package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.customView.VideoPlayer
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

class FullscreenVideoDialog : DialogFragment(), VideoPlayer.VideoPlayerDelegate {
    lateinit var videoPlayer: VideoPlayer
    /**
     * Optional; when it is null, the final state is dropped on dismiss.
     */
    var fullscreenDelegate: FullscreenDelegate? = null

    companion object {
        val TAG: String = FullscreenVideoDialog::class.java.simpleName

        const val VIDEO_PATH_KEY = "vPath_key"
        const val VIDEO_PLAYING_KEY = "vPlay_key"
        const val VIDEO_POSITION_KEY = "vPosition_key"
        const val VIDEO_SIZE_KEY = "vSize_key"

        fun newMediaDialogInstance(
            videoPath: String,
            isPlaying: Boolean,
            videoPosition: Int,
            videoSize: Size
        ): FullscreenVideoDialog {
            val frag = FullscreenVideoDialog()
            val args = Bundle()
            args.putString(VIDEO_PATH_KEY, videoPath)
            args.putBoolean(VIDEO_PLAYING_KEY, isPlaying)
            args.putInt(VIDEO_POSITION_KEY, videoPosition)
            args.putSize(VIDEO_SIZE_KEY, videoSize)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Hides the navigation and status bars on the host window; with sticky immersive mode, a swipe
     * reveals them only temporarily.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (context as Activity).window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
        val view = inflater.inflate(R.layout.fullscreen_video, container, false)

        videoPlayer = view.findViewById(R.id.videoView)
        videoPlayer.showTeaser = false
        videoPlayer.showFullscreenButton(true, true)

        arguments?.apply {
            videoPlayer.autoPlay = getBoolean(VIDEO_PLAYING_KEY)
            videoPlayer.videoPath = getString(VIDEO_PATH_KEY)
            videoPlayer.videoPosition = getInt(VIDEO_POSITION_KEY)
            // If an arguments bundle exists but lacks the size, this throws.
            val ratio = getSize(VIDEO_SIZE_KEY)!!
            with(videoPlayer.layoutParams as ConstraintLayout.LayoutParams) {
                // The "W," prefix makes ConstraintLayout derive the width from the height and the
                // video's ratio; a 1920x1080 video gives "W,1920:1080".
                dimensionRatio = "W,${ratio.width}:${ratio.height}"
            }
        }

        videoPlayer.delegate = this
        
        return view
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        dismiss()
    }

    override fun onFullscreenButtonClick() {
        dismiss()
    }

    override fun dismiss() {
        // Use these to pass out the final state of the video.
        val shouldPlay = videoPlayer.isPlaying()
        videoPlayer.pause()
        super.dismiss()
        // The delegate is notified after the dialog is dismissed and receives the position as read
        // after pausing.
        fullscreenDelegate?.onFullscreenEnds(videoPlayer.videoPosition, shouldPlay)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context as Activity
        // Only a portrait screen is switched, and it goes to sensor landscape so that either
        // landscape direction works.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onPause() {
        val activity = context as Activity
        // Runs on every pause, not only on dismissal, and requests portrait whenever the screen is
        // landscape at that point.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onPause()
    }

    interface FullscreenDelegate {
        fun onFullscreenEnds(videoPosition: Int, isPlaying: Boolean)
    }
}
