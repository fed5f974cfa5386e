/*
 * Holds the text, display and status fields of one app entry and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order when CREATOR rebuilds an object. Any field that
 * is added, removed or moved must change in both methods together, or later values land in the
 * wrong fields.
 */
package app.model2;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AppInfo implements Parcelable {

    /**
     * The no-arg constructor keeps this computed default, while the Parcel constructor overwrites
     * it with the value that was written.
     */
    public String name = StringDecoder.decode(new byte[]{-54}, 250);

    public String url = StringDecryptor.decryptString(new byte[]{}, 36);

    public String summary = "";

    public String description = "";

    public String label = null;

    public String tag;

    public String iconUrl = null;

    public Bitmap icon = null;

    public int type = 0;

    public int level = 1;

    public int order = 1;

    public int state = 0;

    public int visible = 1;

    public int enabled = 1;

    public AppInfo() {

    }

    /**
     * Follows writeToParcel's order exactly: the two strings, the five ints from type to enabled,
     * five more strings, the icon, and then order last, even though order is declared earlier.
     */
    public AppInfo(Parcel source) {
        name = source.readString();
        url = source.readString();
        type = source.readInt();
        level = source.readInt();
        state = source.readInt();
        visible = source.readInt();
        enabled = source.readInt();
        summary = source.readString();
        description = source.readString();
        label = source.readString();
        tag = source.readString();
        iconUrl = source.readString();
        // The Bitmap class loader lets readParcelable rebuild the icon, and a null icon written by
        // writeParcelable comes back as null.
        icon = source.readParcelable(Bitmap.class.getClassLoader());
        order = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeInt(state);
        dest.writeInt(visible);
        dest.writeInt(enabled);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(label);
        dest.writeString(tag);
        dest.writeString(iconUrl);
        dest.writeParcelable(icon, 0);
        dest.writeInt(order);
    }

    /**
     * Android finds this static field by name when it unparcels an AppInfo, and newArray only
     * allocates an array of null slots.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
