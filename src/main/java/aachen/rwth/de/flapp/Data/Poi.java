/*
 * Describes one point of interest: its number, identifier, map location, titles, mentor and audio
 * texts, image and audio asset paths, AR article title and its articles. Parser fills it through
 * the setters while walking the assets. It is stored as Gson JSON in the default shared
 * preferences, either in the parsed list or as the single "activePOI" entry, and it travels
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package aachen.rwth.de.flapp.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Poi implements Parcelable {
    /**
     * The 1-based position that Parser assigns from the sorted POI folders.
     */
    private int number;
    private String identifier;
    /**
     * Null until Parser reads the POI plist; writeToParcel reads its latitude and longitude, so it
     * must be set before parceling.
     */
    private LatLng location;
    private String fullTitle;
    private String iconTitle;
    private String subTitle;
    private String mentorInfo;
    private String mentorText;
    private String mentorImage;
    private String headerImage;
    private String audioText;
    private String audioImage;
    private String audio;
    private String arArticle = "";
    /**
     * Created empty by the no-argument constructor; setArticles replaces the reference rather than
     * copying.
     */
    private ArrayList<Article> articles;

    public Poi() {
        articles = new ArrayList<>();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public String getIconTitle() {
        return iconTitle;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMentorInfo() {
        return mentorInfo;
    }

    public void setMentorInfo(String mentorInfo) {
        // Turns literal backslash-n sequences into newlines, because Parser leaves escapes in POI
        // strings; for example, "a\nb" becomes two lines.
        this.mentorInfo = mentorInfo.replace("\\n", "\n");
    }

    public String getMentorText() {
        return mentorText;
    }

    public void setMentorText(String mentorText) {
        this.mentorText = mentorText;
    }

    public String getMentorImage() {
        return mentorImage;
    }

    public void setMentorImage(String mentorImage) {
        this.mentorImage = mentorImage;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getAudioText() {
        return audioText;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudioImage() {
        return audioImage;
    }

    public void setAudioImage(String audioImage) {
        this.audioImage = audioImage;
    }

    public ArrayList<Article> getArticles() {
        // Returns the live list, so changes by callers affect this POI.
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public void addArticle(Article article) {
        this.articles.add(article);
    }

    public String getArArticle() {
        return arArticle;
    }

    public void setArArticle(String arArticle) {
        this.arArticle = arArticle;
    }

    public void setAsActive(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Saves the whole POI, articles included, under "activePOI", replacing any earlier active
        // POI; apply() writes asynchronously.
        preferences.edit().putString("activePOI", new Gson().toJson(this)).apply();
    }

    public static Poi getActivePoiOrNull(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when nothing was stored, because Gson.fromJson returns null for a null
        // string.
        return new Gson().fromJson(preferences.getString("activePOI", null), Poi.class);
    }

    @Override
    public String toString() {
        return "Poi{" +
                "identifier='" + identifier + '\'' +
                ", location=" + location +
                ", fullTitle='" + fullTitle + '\'' +
                ", iconTitle='" + iconTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", mentorInfo='" + mentorInfo + '\'' +
                ", mentorText='" + mentorText + '\'' +
                ", mentorImage='" + mentorImage + '\'' +
                ", headerImage='" + headerImage + '\'' +
                ", audioText='" + audioText + '\'' +
                ", audio='" + audio + '\'' +
                ", articles=" + articles +
                '}';
    }

    // region Parcelable implementation

    private Poi(Parcel in) {
        number = in.readInt();
        identifier = in.readString();
        // Java evaluates arguments left to right, so latitude is read before longitude, matching
        // writeToParcel.
        location = new LatLng(in.readDouble(), in.readDouble());
        fullTitle = in.readString();
        iconTitle = in.readString();
        subTitle = in.readString();
        mentorInfo = in.readString();
        mentorText = in.readString();
        mentorImage = in.readString();
        headerImage = in.readString();
        audioText = in.readString();
        audioImage = in.readString();
        audio = in.readString();
        arArticle = in.readString();
        // Uses Article.CREATOR to rebuild the list written by writeTypedList.
        articles = in.createTypedArrayList(Article.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor field for field.
        dest.writeInt(number);
        dest.writeString(identifier);
        // location is written as two doubles, latitude then longitude.
        dest.writeDouble(location.latitude);
        dest.writeDouble(location.longitude);
        dest.writeString(fullTitle);
        dest.writeString(iconTitle);
        dest.writeString(subTitle);
        dest.writeString(mentorInfo);
        dest.writeString(mentorText);
        dest.writeString(mentorImage);
        dest.writeString(headerImage);
        dest.writeString(audioText);
        dest.writeString(audioImage);
        dest.writeString(audio);
        dest.writeString(arArticle);
        dest.writeTypedList(articles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
    // endregion
}
