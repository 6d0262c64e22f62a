package aachen.rwth.de.flapp;

import static aachen.rwth.de.flapp.PoiActivityTest.clickRow;
import static aachen.rwth.de.flapp.PoiActivityTest.poiScreen;
import static aachen.rwth.de.flapp.PoiActivityTest.row;
import static aachen.rwth.de.flapp.PoiActivityTest.start;
import static aachen.rwth.de.flapp.PoiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aachen.rwth.de.flapp.Adapter.ArticleArViewHolder;
import aachen.rwth.de.flapp.Adapter.ArticleFooterViewHolder;
import aachen.rwth.de.flapp.Adapter.ArticleHeaderViewHolder;
import aachen.rwth.de.flapp.Adapter.ArticleImageViewHolder;
import aachen.rwth.de.flapp.Adapter.ArticleSubTitleViewHolder;
import aachen.rwth.de.flapp.Adapter.ArticleTextViewHolder;
import aachen.rwth.de.flapp.customView.VideoPlayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 8 and 9: the article screen, started with the intent that a tap on the POI screen's
 * article row gives, and the full-screen picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ArticleActivityTest {

    /** The article screen of the POI at index poi, opened from its POI screen's row. */
    private static ArticleActivity articleScreen(int poi, int row) {
        return start(ArticleActivity.class, clickRow(poiScreen(poi), row));
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** The VideoView that a VideoPlayer holds first in its layout. */
    private static VideoView videoView(VideoPlayer player) {
        return (VideoView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void articleScreenShowsItsRowsAndAPictureTapOpensItFullScreen() {
        ArticleActivity screen = articleScreen(1, 3);

        assertEquals("2 AACHEN TOWN HALL", text(screen.getWindow().getDecorView(), R.id.toolbarTitle));
        RecyclerView list = screen.findViewById(R.id.poiRecyclerView);
        List<Class<?>> kinds = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            kinds.add(list.findViewHolderForAdapterPosition(i).getClass());
        }
        assertEquals(Arrays.asList(ArticleHeaderViewHolder.class, ArticleTextViewHolder.class,
                ArticleImageViewHolder.class, ArticleSubTitleViewHolder.class, ArticleTextViewHolder.class,
                ArticleArViewHolder.class, ArticleFooterViewHolder.class), kinds);
        assertEquals("The Coronation Hall", text(row(screen, 0), R.id.articleHeaderTitle));
        assertEquals("On the upper floor of the town hall", text(row(screen, 0), R.id.articleHeaderSubtitle));
        assertTrue(text(row(screen, 1), R.id.articleTextView).startsWith("The Gothic town hall was built"));
        assertEquals("The Coronation Hall with the Charlemagne frescoes",
                text(row(screen, 2), R.id.articleImageCaption));
        assertEquals("The Charlemagne Prize", text(row(screen, 3), R.id.articleHeaderTitle));
        assertEquals("\u25B6    AR guide", text(row(screen, 5), R.id.articleArTextView));
        // the footer holds one block with a link in it: its text before the link, then the link
        View footer = row(screen, 6);
        assertEquals("Supported by our project partners\n\nPhoto: placeholder image\n\nMore information: ",
                text(footer, R.id.articlePrecedingLinkTextView));
        assertEquals("www.aachen.de", text(footer, R.id.articleLinkTextView));
        assertEquals(View.GONE, visibility(footer, R.id.articlePartnersTextView));
        assertEquals(View.GONE, visibility(footer, R.id.articleImageSourceTextView));

        assertEquals(ARInfoActivity.class.getName(), clickRow(screen, 5).getComponent().getClassName());
        row(screen, 2).findViewById(R.id.articleImageView).performClick();
        Intent picture = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullscreenImage.class.getName(), picture.getComponent().getClassName());
        assertEquals("content/02_rathaus/01_kroenungssaal/Saal1.jpg", picture.getStringExtra("selected_image"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullscreenImageShowsTheTappedPicture() {
        ArticleActivity article = articleScreen(0, 2);
        row(article, 2).findViewById(R.id.articleImageView).performClick();

        FullscreenImage screen = start(FullscreenImage.class, shadowOf(article).getNextStartedActivity());

        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView8)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        assertEquals(160, shown.getHeight());
    }

    @Test
    public void closingTheFullScreenVideoPutsTheInlinePlayerAtItsPosition() {
        ArticleActivity screen = articleScreen(0, 3);
        VideoPlayer inline = row(screen, 2).findViewById(R.id.articleVideoView);
        assertEquals("A short look into the treasury", text(row(screen, 2), R.id.articleVideoCaption));

        inline.findViewById(R.id.videoFullscreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FullscreenVideoDialog dialog = (FullscreenVideoDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(FullscreenVideoDialog.Companion.getTAG());
        ShadowVideoView full = shadowOf(videoView(dialog.getVideoPlayer()));
        assertEquals("content://aachen.rwth.de.flapp.provider/content/01_dom/02_domschatz/Schatz_Video1.mp4",
                full.getVideoURIString());
        full.getOnPreparedListener().onPrepared(new MediaPlayer());
        videoView(dialog.getVideoPlayer()).seekTo(12000); // watched up to 0:12 in full screen

        dialog.getView().findViewById(R.id.videoFullscreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        ShadowVideoView back = shadowOf(videoView(inline));
        assertEquals(full.getVideoURIString(), back.getVideoURIString());
        back.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(12000, videoView(inline).getCurrentPosition());
        assertEquals(View.INVISIBLE, ((ViewGroup) inline.getChildAt(0)).getChildAt(1).getVisibility());
    }

    @Test
    public void startingTheInlineVideoFromCodeHandsItsPathToThePlayer() {
        VideoPlayer inline = row(articleScreen(0, 3), 2).findViewById(R.id.articleVideoView);
        inline.start();
        assertEquals("content://aachen.rwth.de.flapp.provider/content/01_dom/02_domschatz/Schatz_Video1.mp4",
                shadowOf(videoView(inline)).getVideoURIString());
    }

    @Test
    public void footerShowsPhotoCreditOrPartnersAndTheScreenClosesWithoutItsExtras() {
        // a block with "oto:" and no link is the photo credit
        View footer = row(articleScreen(0, 3), 3);
        assertEquals("Supported by our project partners\n\nPhoto: placeholder image",
                text(footer, R.id.articleImageSourceTextView));
        assertEquals(View.VISIBLE, visibility(footer, R.id.articleImageSourceTextView));
        assertEquals(View.GONE, visibility(footer, R.id.articlePartnersTextView));
        assertEquals(View.GONE, visibility(footer, R.id.articleLinkTextView));

        // any other block names the partners
        footer = row(articleScreen(2, 2), 4);
        assertEquals("Supported by our project partners", text(footer, R.id.articlePartnersTextView));
        assertEquals(View.VISIBLE, visibility(footer, R.id.articlePartnersTextView));
        assertEquals(View.GONE, visibility(footer, R.id.articleImageSourceTextView));
        assertEquals(View.GONE, visibility(footer, R.id.articlePrecedingLinkTextView));

        assertTrue(start(ArticleActivity.class, new Intent().putExtra("poiNumber", 1)).isFinishing());
    }
}
