/*
 * Records one game move as a value object: an action type, source and target positions with their
 * indices, and a card count. It is Parcelable, so it can be written to and rebuilt from a Parcel.
 * Enums are stored by ordinal, which ties saved parcels to the current constant order of
 * ActionType and Position.
 */
package com.calralin.cardgames.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HappyHollow_MoveAction implements Parcelable {

    public enum ActionType {
        ACTION_MOVE,
        ACTION_FACE_UP
    }

    public enum Position {
        POS_NONE,
        POS_STOCK,
        POS_WASTE,
        POS_TABLEAU,
        POS_FOUNDATION
    }

    private ActionType actionType;
    private Position from;
    private Position to;
    /**
     * Stored as given with no range check; the class itself never reads count or the indices.
     */
    private int count, fromIndex;
    private int toIndex;

    public HappyHollow_MoveAction(ActionType actionType, Position from, Position to, int count, int fromIndex, int toIndex) {
        this.actionType = actionType;
        this.from = from;
        this.to = to;
        this.count = count;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    /**
     * Rebuilds enums through values() by ordinal, so reordering or inserting constants changes how
     * earlier parcels decode. An out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    public HappyHollow_MoveAction(Parcel parcel) {
        actionType = ActionType.values()[parcel.readInt()];
        from = Position.values()[parcel.readInt()];
        to = Position.values()[parcel.readInt()];
        count = parcel.readInt();
        fromIndex = parcel.readInt();
        toIndex = parcel.readInt();
    }

    public ActionType getActionType() {
        return actionType;
    }

    public int getCount() {
        return count;
    }

    public Position getFrom() {
        return from;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public Position getTo() {
        return to;
    }

    public int getToIndex() {
        return toIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly, or values
        // land in the wrong fields.
        dest.writeInt(actionType.ordinal());
        dest.writeInt(from.ordinal());
        dest.writeInt(to.ordinal());
        dest.writeInt(count);
        dest.writeInt(fromIndex);
        dest.writeInt(toIndex);
    }

    /**
     * createFromParcel and newArray delegate to the typed helpers, which build a move from the
     * parcel or an empty array of the requested size.
     */
    public static final Creator<HappyHollow_MoveAction> CREATOR = new
            Creator() {
                public HappyHollow_MoveAction fromParcel(Parcel parcel) {
                    return new HappyHollow_MoveAction(parcel);
                }

                public HappyHollow_MoveAction[] newActionArray(int i) {
                    return new HappyHollow_MoveAction[i];
                }

                @Override
                public Object createFromParcel(Parcel parcel) {
                    return fromParcel(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return newActionArray(i);
                }
            };
}
