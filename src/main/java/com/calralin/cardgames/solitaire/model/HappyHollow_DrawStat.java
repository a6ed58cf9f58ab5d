package com.calralin.cardgames.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HappyHollow_DrawStat implements Parcelable {

    private int won;
    private int lost;

    public HappyHollow_DrawStat() {
    }

    public HappyHollow_DrawStat(Parcel parcel) {
        won = parcel.readInt();
        lost = parcel.readInt();
    }

    public void reset() {
        won = 0;
        lost = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(won);
        dest.writeInt(lost);
    }

    public static final Creator<HappyHollow_DrawStat> CREATOR = new Creator<HappyHollow_DrawStat>() {
        @Override
        public HappyHollow_DrawStat createFromParcel(Parcel parcel) {
            return new HappyHollow_DrawStat(parcel);
        }

        @Override
        public HappyHollow_DrawStat[] newArray(int size) {
            return new HappyHollow_DrawStat[size];
        }
    };
}
