package aachen.rwth.de.flapp.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One article of a POI: its title, teaser text, the asset paths of its header and teaser images
 * and its body as a list of contents; parcelable and stored as JSON via Gson inside its POI.
 */
public class Article implements Parcelable {
    private String fullTitle;
    private String teaserText;
    private String headerImage;
    private String teaserImage;
    private ArrayList<Content> contents;

    public Article() {
        contents = new ArrayList<>();
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public String getTeaserText() {
        return teaserText;
    }

    public void setTeaserText(String teaserText) {
        this.teaserText = teaserText;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getTeaserImage() {
        return teaserImage;
    }

    public void setTeaserImage(String teaserImage) {
        this.teaserImage = teaserImage;
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    public void addContent(Content content) {
        this.contents.add(content);
    }

    // region Parcelable implementation
    private Article(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; any change must be made
        // on both sides.
        fullTitle = in.readString();
        teaserText = in.readString();
        headerImage = in.readString();
        teaserImage = in.readString();
        // Contents are rebuilt through Content.CREATOR, pairing with writeTypedList.
        contents = in.createTypedArrayList(Content.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullTitle);
        dest.writeString(teaserText);
        dest.writeString(headerImage);
        dest.writeString(teaserImage);
        dest.writeTypedList(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
    // endregion
}
