/*
 * Lets the user choose between German and English before moving on. onCreate reads the current
 * locale and preselects the matching button. Each choice first rewrites the resources' locale and
 * then restyles the two buttons, their labels and the continue button. saveLang then opens
 * Welcome_Activity.
 */
package aachen.rwth.de.flapp;

import aachen.rwth.de.flapp.customView.CustomButton;
import aachen.rwth.de.flapp.customView.CustomTextView;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class LangActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);

        // get current language
        String lang = getResources().getConfiguration().locale.getLanguage();

        // select the current language
        if (lang.toLowerCase().contains("de")) {
            // selDeutsch does not read its View argument; the button is passed only because the
            // method takes a View.
            selDeutsch(findViewById(R.id.deutsch_button));
        } else {
            selEnglish(findViewById(R.id.english_button));
        }

    }


    /**
     * User has selected German as language
     */
    public void selDeutsch(View v) {
        // setLocale has to run before select, because select reloads the cont string and that
        // lookup has to see the new locale.
        setLocale("de");
        select("de");
    }

    /**
     * User has selected English as language
     */
    public void selEnglish(View v) {
        setLocale("en");
        select("en");
    }

    /**
     * set the selected Language
     */
    void select(String lang) {
        ImageButton deutschButton = findViewById(R.id.deutsch_button);
        ImageButton englishButton = findViewById(R.id.english_button);

        int deutschButtonBackground = R.drawable.unselected;
        int englishButtonBackground = R.drawable.unselected;

        // Any lang other than "de", compared ignoring case, highlights English. The initial values
        // above are overwritten in both branches.
        if (lang.equalsIgnoreCase("de")) {
            deutschButtonBackground = R.drawable.selected;
            englishButtonBackground = R.drawable.unselected;
        } else {
            englishButtonBackground = R.drawable.selected;
            deutschButtonBackground = R.drawable.unselected;
        }

        deutschButton.setBackground(ContextCompat.getDrawable(this, deutschButtonBackground));
        englishButton.setBackground(ContextCompat.getDrawable(this, englishButtonBackground));

        CustomTextView deutschText = findViewById(R.id.deutsch_text);
        CustomTextView englishText = findViewById(R.id.english_text);

        // These defaults highlight English; the German branch swaps the two colors.
        int germanTextColor = android.R.color.white;
        int englishTextColor = R.color.yellow;

        if (lang.equalsIgnoreCase("de")) {
            germanTextColor = R.color.yellow;
            englishTextColor = android.R.color.white;
        }

        deutschText.setTextColor(ContextCompat.getColor(this, germanTextColor));
        englishText.setTextColor(ContextCompat.getColor(this, englishTextColor));

        CustomButton saveLangButton = findViewById(R.id.contButton);
        // The label is re-read after setLocale, so it appears in the chosen language.
        saveLangButton.setText(getResources().getString(R.string.cont));
    }

    public void saveLang(View v) {
        // Starts Welcome_Activity with no extras. finish is not called, so this screen stays on
        // the back stack.
        Intent intent = new Intent(this, Welcome_Activity.class);
        startActivity(intent);
    }

    /**
     * Apply the selected Language
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Sets the chosen locale on the configuration and hands it back through
        // updateConfiguration, with the display metrics unchanged. String lookups on these
        // resources afterwards use the new language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


}
