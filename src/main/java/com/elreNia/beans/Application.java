/*
 * Describes one app's network usage, keyed by its uid, for listing, sorting and passing between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must use the same
 * field order. Sort order comes from the static AppHandler.SORT_ID, which is read on each
 * compareTo call, so it must stay fixed while a sort runs. Each instance creates its own
 * ApplicationData to hold the traffic figures.
 */
package com.elreNia.beans;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.elreNia.applications.AppHandler;

public class Application implements Comparable<Application>, Parcelable {

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays; both
     * methods just delegate.
     */
    public static final Parcelable.Creator<Application> CREATOR
            = new Parcelable.Creator<Application>() {
        public Application createFromParcel(Parcel in) {
            return new Application(in);
        }

        public Application[] newArray(int size) {
            return new Application[size];
        }
    };
    private int uid;
    private String packageName;
    private String name;
    private Bitmap icon = null;
    private boolean isExcluded = false;
    /**
     * Never null after construction, because both constructors create a fresh one.
     */
    private ApplicationData applicationData;

    public Application(int uid) {
        this.name = "";
        this.applicationData = new ApplicationData();
        this.uid = uid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: uid, package name, name, icon,
     * then mobile received, mobile sent, wireless received and wireless sent. The exclusion flag
     * and the progress percent are not in the parcel, so a copy comes back with false and 0.
     */
    public Application(Parcel source) {
        name = "";
        applicationData = new ApplicationData();

        uid = source.readInt();
        packageName = source.readString();
        name = source.readString();
        // readValue reads the type tag that writeValue wrote, so a null icon survives the round
        // trip.
        icon = (Bitmap) source.readValue(Bitmap.class.getClassLoader());
        applicationData.setMobileReceivedTransfer(source.readLong());
        applicationData.setMobileSentTransfer(source.readLong());
        applicationData.setWirelessReceivedTransfer(source.readLong());
        applicationData.setWirelessSentTransfer(source.readLong());

    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ApplicationData getApplicationData() {
        return applicationData;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(Application another) {

        if (AppHandler.SORT_ID == 1) {
            long v1 = this.applicationData.getMobileReceivedTransfer() + this.applicationData.getMobileSentTransfer();
            long v2 = another.getApplicationData().getMobileReceivedTransfer() + another.
                    getApplicationData().getMobileSentTransfer();

            return Long.compare(v2, v1);

        } else if (AppHandler.SORT_ID == 2) {
            long v1 = this.applicationData.getWirelessReceivedTransfer() + this.applicationData.getWirelessSentTransfer();
            long v2 = another.getApplicationData().getWirelessReceivedTransfer() + another.
                    getApplicationData().getWirelessSentTransfer();

            return Long.compare(v2, v1);

        } else if (AppHandler.SORT_ID == 3) {
            // Name order is ascending and case-sensitive, unlike the descending traffic orders.
            return this.getName().compareTo(another.getName());
        }

        // Any SORT_ID other than 1, 2 or 3 ranks apps by the sum of all four counters.
        long v1 = this.applicationData.getMobileReceivedTransfer() + this.applicationData.getMobileSentTransfer()
                + this.applicationData.getWirelessReceivedTransfer() + this.applicationData.getWirelessSentTransfer();

        long v2 = another.getApplicationData().getMobileReceivedTransfer() +
                another.getApplicationData().getMobileSentTransfer() + another.getApplicationData().getWirelessReceivedTransfer() +
                another.getApplicationData().getWirelessSentTransfer();

        return Long.compare(v2, v1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeValue(icon);
        dest.writeLong(applicationData.getMobileReceivedTransfer());
        dest.writeLong(applicationData.getMobileSentTransfer());
        dest.writeLong(applicationData.getWirelessReceivedTransfer());
        dest.writeLong(applicationData.getWirelessSentTransfer());
    }

}
