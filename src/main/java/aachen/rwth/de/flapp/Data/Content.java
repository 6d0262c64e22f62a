/*
 * Holds one block of article content (its kind, text style, text, an image path and a video path)
 * so it can be shown and passed between Android components through a Parcel. Instances are built
 * by the POI parser through the two constructors plus the path setters. The private Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package aachen.rwth.de.flapp.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class Content implements Parcelable {
    public enum Type {
        TEXT,
        PICTURE,
        VIDEO,
        AR,
        SUBTITLE,
        FOOTER,
        IN_TEXT_SUBTITLE
    }

    public enum Style {
        REGULAR,
        BOLD,
        ITALIC
    }

    /**
     * Has no default, so it is set only by a constructor or setType.
     */
    private Type type;
    /**
     * Defaults to REGULAR, so the two-argument constructor always gives regular text.
     */
    private Style style = Style.REGULAR;
    private String mString;
    /**
     * Starts as an empty string rather than null; the parser stores an image file's asset path
     * here, and for VIDEO entries this is the preview .jpg.
     */
    private String path = "";
    /**
     * Empty until the parser finds an .mp4 for a VIDEO entry; other types keep the empty string.
     */
    private String mVideoPath = "";

    public Content(Type type, Style style, String string) {
        this.type = type;
        this.style = style;
        this.mString = string;
    }

    /**
     * Leaves style at its REGULAR default.
     */
    public Content(Type type, String string) {
        this.type = type;
        this.mString = string;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getString() {
        return mString;
    }

    public void setString(String string) {
        this.mString = string;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    @Override
    public String toString() {
        return "Content{" +
                "type=" + type +
                ", style=" + style +
                ", mString=" + mString +
                ", path=" + path +
                ", videoPath=" + mVideoPath +
                '}';
    }

    // region Parcelable implementation
    private Content(Parcel in) {
        // Reads text, type name, style name, path and video path, which is the same order
        // writeToParcel uses; changing one side alone shifts every later field.
        mString = in.readString();
        // Enums travel as their constant names, so valueOf throws IllegalArgumentException for a
        // name the enum does not declare.
        type = Type.valueOf(in.readString());
        style = Style.valueOf(in.readString());
        path = in.readString();
        mVideoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mString);
        // type and style must be non-null here because name() is called on them.
        dest.writeString(type.name());
        dest.writeString(style.name());
        dest.writeString(path);
        dest.writeString(mVideoPath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
    // endregion
}
