/*
 * Binds a video row and passes playback to a fullscreen dialog and back again. setContent stores
 * the content and sets up the VideoPlayer with a teaser image, a video path and this holder as its
 * delegate. It must run before the callbacks, which read these lateinit fields. The fullscreen
 * button sends the current path, play state, position and size to a FullscreenVideoDialog added
 * over the activity content. When the dialog ends, onFullscreenEnds loads the same video at the
 * returned position in the inline player.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.Data.Parser
import aachen.rwth.de.flapp.FullscreenVideoDialog
import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.VideoPlayer
import android.content.Context
import android.media.MediaPlayer
import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

class ArticleVideoViewHolder(view: View, val context: Context)  : ArticleViewHolder(view),
    VideoPlayer.VideoPlayerDelegate,
    FullscreenVideoDialog.FullscreenDelegate {

    private lateinit var videoPlayer: VideoPlayer
    private lateinit var content: Content

    override fun setContent(content: Content) {
        this.content = content
        videoPlayer = itemView.findViewById<VideoPlayer>(R.id.articleVideoView).apply {
            teaserImage = Parser.getUri(content.path)
            // Sets this holder as delegate so that button clicks come back to
            // onFullscreenButtonClick.
            showFullscreenButton(true, false)
            videoPath = content.videoPath
            delegate = this@ArticleVideoViewHolder
        }

        val caption = itemView.findViewById<TextView>(R.id.articleVideoCaption)
        caption.text = content.string
    }

    override fun onFullscreenButtonClick() {
        // Throws if no video path has been set on the player.
        val videoPath: String = videoPlayer.videoPath!!
        val isPlaying: Boolean = videoPlayer.isPlaying()
        val currentPosition: Int = videoPlayer.videoPosition
        val videoSize: Size = videoPlayer.videoSize
        val dialog = FullscreenVideoDialog.newMediaDialogInstance(videoPath, isPlaying, currentPosition, videoSize)
        dialog.fullscreenDelegate = this
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // The back stack entry lets the back button remove the dialog.
        fragmentTransaction.add(android.R.id.content, dialog, FullscreenVideoDialog.TAG).addToBackStack(null).commit()
    }

    override fun onFullscreenEnds(videoPosition: Int, isPlaying: Boolean) {
        // The teaser is hidden and autoplay turned off, so the player waits at the returned
        // position without starting.
        videoPlayer.showTeaser = false
        videoPlayer.videoPath = content.videoPath
        videoPlayer.videoPosition = videoPosition
        videoPlayer.autoPlay = false
    }

    /**
     * Both MediaPlayer callbacks are left empty.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
    }
}
