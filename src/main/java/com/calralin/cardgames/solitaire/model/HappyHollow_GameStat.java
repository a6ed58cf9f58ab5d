/*
 * Parcelable container that pairs two HappyHollow_DrawStat objects so both can be passed between
 * Android components together. The parcel constructor reads them back in the same order that
 * writeToParcel writes them. CREATOR rebuilds instances through that constructor.
 */
package com.calralin.cardgames.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HappyHollow_GameStat implements Parcelable {

    private HappyHollow_DrawStat drawStatOne;
    private HappyHollow_DrawStat drawStatTwo;

    public HappyHollow_GameStat() {
        drawStatOne = new HappyHollow_DrawStat();
        drawStatTwo = new HappyHollow_DrawStat();
    }

    /**
     * Reads must match the write order, drawStatOne then drawStatTwo; reordering only one side
     * would swap the two stats.
     */
    public HappyHollow_GameStat(Parcel parcel) {
        drawStatOne = parcel.readParcelable(HappyHollow_DrawStat.class.getClassLoader());
        drawStatTwo = parcel.readParcelable(HappyHollow_DrawStat.class.getClassLoader());
    }


    public HappyHollow_DrawStat getDrawStatOne() {
        return drawStatOne;
    }

    public HappyHollow_DrawStat getDrawStatTwo() {
        return drawStatTwo;
    }

    /**
     * Resets both stats in place, so references already returned by the getters see the cleared
     * values.
     */
    public void reset() {
        drawStatOne.reset();
        drawStatTwo.reset();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(drawStatOne, flags);
        dest.writeParcelable(drawStatTwo, flags);
    }

    /**
     * Declared with the raw Creator type, so the overriding methods return Object and delegate to
     * the typed helpers fromParcel and newStatArray.
     */
    public static final Creator<HappyHollow_GameStat> CREATOR = new
            Creator() {
                public HappyHollow_GameStat fromParcel(Parcel parcel) {
                    return new HappyHollow_GameStat(parcel);
                }

                public HappyHollow_GameStat[] newStatArray(int i) {
                    return new HappyHollow_GameStat[i];
                }

                @Override
                public Object createFromParcel(Parcel parcel) {
                    return fromParcel(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return newStatArray(i);
                }
            };
}
