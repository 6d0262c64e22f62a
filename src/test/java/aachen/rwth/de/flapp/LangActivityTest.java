/*
 * Exercises the language chooser and the welcome screen that follows it. Each test builds
 * LangActivity and reads which of the two language buttons is marked, by its background resource
 * and its text color. It then taps a language and checks that the labels switch in the same
 * activity instance. The continue button's intent is replayed into Welcome_Activity to check its
 * German text. Under a German device qualifier German starts out marked, and choosing English sets
 * the activity's configuration locale to en.
 */
package aachen.rwth.de.flapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 1 and 2: the language choice at the start and the welcome screen after it. */
@RunWith(RobolectricTestRunner.class)
public class LangActivityTest {

    /**
     * Opaque ARGB colors for the chosen and unchosen labels; getCurrentTextColor returns full ARGB
     * ints, so the alpha FF is part of the match.
     */
    private static final int YELLOW = 0xFFFFD600;
    private static final int WHITE = 0xFFFFFFFF;

    @Test
    public void germanChoiceSwitchesLabelAndOpensWelcomeInGerman() {
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        // Robolectric's default locale is English: English is marked.
        assertMarked(lang, R.id.english_button, R.id.english_text, R.id.deutsch_button, R.id.deutsch_text);
        assertEquals("Continue", text(lang, R.id.contButton));

        lang.findViewById(R.id.deutsch_button).performClick();
        assertMarked(lang, R.id.deutsch_button, R.id.deutsch_text, R.id.english_button, R.id.english_text);
        // The same activity instance must already show Weiter after the tap; no new activity is
        // read.
        assertEquals("Weiter", text(lang, R.id.contButton));

        lang.findViewById(R.id.contButton).performClick();
        Intent next = shadowOf(lang).getNextStartedActivity();
        assertEquals(Welcome_Activity.class.getName(), next.getComponent().getClassName());

        // The started intent is handed to the welcome activity so it runs as it would after the
        // real transition, and its German texts show that the choice outlasts LangActivity.
        Welcome_Activity welcome = Robolectric.buildActivity(Welcome_Activity.class, next).setup().get();
        assertEquals("Willkommen! Entdecke die Stationen der Stadt auf der Karte.", text(welcome, R.id.welcomeText));
        assertEquals("Weiter", text(welcome, R.id.welcomeButton));
    }

    @Test
    public void welcomeLeadsToMap() {
        Welcome_Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        // Built on its own under the default locale, the welcome screen shows English text.
        assertEquals("Welcome! Discover the city's stations on the map.", text(welcome, R.id.welcomeText));

        welcome.findViewById(R.id.welcomeButton).performClick();
        assertEquals(MapActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de")
    public void germanDeviceOpensWithGermanMarkedAndEnglishSwitchesBack() {
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        assertMarked(lang, R.id.deutsch_button, R.id.deutsch_text, R.id.english_button, R.id.english_text);
        assertEquals("Weiter", text(lang, R.id.contButton));

        lang.findViewById(R.id.english_button).performClick();
        // Draining the main looper lets work posted by the click run before the marks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertMarked(lang, R.id.english_button, R.id.english_text, R.id.deutsch_button, R.id.deutsch_text);
        assertEquals("Continue", text(lang, R.id.contButton));
        // Checks the resources' configuration and not only the labels, so later resource lookups
        // on this activity also resolve to English.
        assertEquals("en", lang.getResources().getConfiguration().locale.getLanguage());
    }

    /** The chosen button has the selected background and yellow text, the other the unselected one and white. */
    private static void assertMarked(Activity activity, int chosenButton, int chosenText, int otherButton, int otherText) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, so the
        // two states are told apart without comparing pixels.
        assertEquals(R.drawable.selected, shadowOf(activity.findViewById(chosenButton).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unselected, shadowOf(activity.findViewById(otherButton).getBackground()).getCreatedFromResId());
        assertEquals(YELLOW, ((TextView) activity.findViewById(chosenText)).getCurrentTextColor());
        assertEquals(WHITE, ((TextView) activity.findViewById(otherText)).getCurrentTextColor());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
