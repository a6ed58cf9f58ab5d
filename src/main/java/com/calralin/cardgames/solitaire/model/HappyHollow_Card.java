/*
 * Models one playing card as an integer rank and suit with face-up and selected flags, and maps it
 * to an image resource name. fromDeckIndices builds lists of cards through
 * HappyHollow_Solitaire.getCard, either as a full ordered deck or from 1-based deck indices. A
 * static face style set by setFaceStyle changes the image name of every card ranked above 10.
 * Cards pass through a Parcel in a fixed field order.
 */
package com.calralin.cardgames.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calralin.cardgames.solitaire.config.ThemeSettings;
import com.calralin.cardgames.solitaire.game.HappyHollow_Solitaire;

import java.util.ArrayList;

public class HappyHollow_Card implements Parcelable {

    public enum CardType {
        TYPE_EMPTY,
        TYPE_STOCK,
        TYPE_FOUNDATION
    }

	/**
	 * Sentinel rank or suit; a card holding it in either field is named cardBacks[0].
	 */
	public static int noValue = -1;

    private int rank;
    private int suit;
    private boolean faceUp;
    private boolean selected;

    /**
     * Shared by all cards and read only by getImageName for ranks above 10.
     */
    private static int faceStyle = 1;

    public static void setFaceStyle(int style) {
    	faceStyle = style;
    }
    
    /**
     * With null input, yields 52 cards grouped by suit 0 to 3, each with ranks 1 to 13 in order.
     */
    public static ArrayList<HappyHollow_Card> fromDeckIndices(int[] indices) {
    	
    	ArrayList<HappyHollow_Card> loadedCards = new ArrayList<HappyHollow_Card>();
    	int rank;
    	int suit;
    	if (indices == null) {
    		for (int s = 0; s <= 3; ++s) {
    			for (int r = 1; r <= 13; ++r) {
                    rank = r;
                    suit = s;
                    loadedCards.add(HappyHollow_Solitaire.getCard(rank, suit));
    			}
    		}
    	} else {
	        for (int i = 0; i < indices.length; ++i) {
	        	// Indices run 1-based across suits: 27 has remainder 1, so rank 1 of suit 27 / 13
	        	// = 2. 26 has remainder 0, so rank 13 of suit 26 / 13 - 1 = 1.
	        	rank = indices[i] % 13 == 0 ? 13 : indices[i] % 13;
	        	suit = indices[i] % 13 == 0 ? indices[i] / 13 - 1 : indices[i] / 13;
	            loadedCards.add(HappyHollow_Solitaire.getCard(rank, suit));
	        }
    	}
    	return loadedCards;
    }
    
    /**
     * Reads suit, rank, faceUp and selected in the same order writeToParcel writes them.
     */
    public HappyHollow_Card(Parcel parcel) {
        this.setSuit(parcel.readInt());
        this.setRank(parcel.readInt());
        setFaceUp(parcel.readByte() == 1);
        setSelected(parcel.readByte() == 1);
    }

    public HappyHollow_Card(int rank, int suit) {
        this.rank = rank;
        this.suit = suit;
        faceUp = false;
        selected = false;
    }

    /**
     * Static, so one flag is shared by every card.
     */
    public static boolean flagged = false;
    public static boolean isFlagged() {
		return flagged;
	}

	public static void setFlagged(boolean flagged) {
		HappyHollow_Card.flagged = flagged;
	}
    
	/**
	 * Suits 0 to 3 map to c, d, h and s. Ranks up to 10 give suit plus rank, so rank 7 of suit 1
	 * gives "d7". Higher ranks append an index chosen from faceStyle, so rank 12 of suit 2 with
	 * style 7 gives "h12_6".
	 */
	public String getImageName() {
		
		String imageName = ThemeSettings.cardBacks[0];
		String sSuit;
		String sRank;
		if ((rank == noValue) || (suit == noValue))
			return imageName;
		
		switch (suit) {
		case 0: sSuit = "c"; break;
		case 1: sSuit = "d"; break;
		case 2: sSuit = "h"; break;
		case 3: sSuit = "s"; break;
		default: sSuit = "Unknown";
		}
		
		switch (rank) {
		case 1: sRank = "1"; break;
		case 11: sRank = "11"; break;
		case 12: sRank = "12"; break;
		case 13: sRank = "13"; break;
		default: sRank = Integer.toString(rank);
		}

		if (rank <= 10)
			imageName = sSuit + sRank;
		else {
			int faceImgIdx = 3;
			// Styles 1 to 5 and any unlisted style keep their own number as the index; styles 6 to
			// 12 are remapped.
			switch (faceStyle) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				faceImgIdx = faceStyle;
				break;
			case 6:
				faceImgIdx = 3;
				break;
			case 7:
				faceImgIdx = 6;
				break;
			case 8:
				faceImgIdx = 2;
				break;
			case 9:
				faceImgIdx = 7;
				break;
			case 10:
				faceImgIdx = 1;
				break;
			case 12:
				faceImgIdx = 6;
				break;
			case 11:
				faceImgIdx = 3;
				break;
			default:
				faceImgIdx = faceStyle;
				break;
			}
			imageName = sSuit + sRank + "_" + faceImgIdx;
		}
		
		return imageName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getSuit() {
		return suit;
	}

	public void setSuit(int suit) {
		this.suit = suit;
	}

	/**
	 * Suits 0 and 3 are black and 1 and 2 red; any other suit is neither, so isSameColor returns
	 * false for it.
	 */
	public boolean isBlack() {
		return (suit == 3 || suit == 0);
	}

	public boolean isFaceUp() {
		return faceUp;
	}

	public void setFaceUp(boolean faceUp) {
		this.faceUp = faceUp;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isRed() {
		return (suit == 1 || suit == 2);
	}

    public boolean isSameColor(HappyHollow_Card other)
    {
        return (isRed() && other.isRed()) || (isBlack() && other.isBlack());

    }

    /**
     * Clears both flags but keeps rank and suit.
     */
    public void reset() {
    	faceUp = false;
    	selected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(suit);
        parcel.writeInt(rank);
        parcel.writeByte((byte) (isFaceUp() ? 1 : 0));
        parcel.writeByte((byte) (isSelected() ? 1 : 0));

    }

    /**
     * createFromParcel and newArray delegate to the typed helpers below.
     */
    public static final Creator<HappyHollow_Card> CREATOR = new
            Creator() {
                public HappyHollow_Card fromParcel(Parcel parcel) {
                    return new HappyHollow_Card(parcel);
                }

                public HappyHollow_Card[] newCardArray(int i) {
                    return new HappyHollow_Card[i];
                }

                @Override
                public Object createFromParcel(Parcel parcel) {
                    return fromParcel(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return newCardArray(i);
                }
            };

}
