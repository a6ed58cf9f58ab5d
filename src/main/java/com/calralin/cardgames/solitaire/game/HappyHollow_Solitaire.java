/*
 * Holds the full state of a seven-column solitaire game (stock, waste, four foundations, seven
 * tableau columns) and applies moves to it. A game starts by dealing one preset card order taken
 * from a row of an int[][] of deals, shuffled first when shuffleOnDeal is set. restartGame later
 * rebuilds the same layout from the snapshot that deal keeps. autoMove and autoFinish append their
 * actions to moveHistory as one list per user step, and pushMoves appends lists built elsewhere;
 * undo reverses the newest list action by action. Card objects come from a static cache keyed by
 * suit and rank, and the whole state round-trips through a Parcel in a fixed field order.
 */
package com.calralin.cardgames.solitaire.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.calralin.cardgames.solitaire.model.HappyHollow_Card;
import com.calralin.cardgames.solitaire.model.HappyHollow_MoveAction;

import java.util.ArrayList;

public class HappyHollow_Solitaire implements Parcelable {
    /**
     * Static, so every instance shares it, and each constructor replaces it; once a second game is
     * created, getCard calls for the first game use the second game's cache.
     */
    private static SparseArray<HappyHollow_Card> cardCache;
    /**
     * Sets three cards per draw in drawCards, and in deal makes seedIndex rather than dealIndex
     * pick the row of deals.
     */
    private boolean drawThree;
    /**
     * Index 0 is the next card drawCards takes, and undo of a draw puts cards back at index 0.
     */
    private ArrayList<HappyHollow_Card> stock;
    /**
     * The last element is the only waste card that getContainingList, and so any move, will
     * accept.
     */
    private ArrayList<HappyHollow_Card> waste;
    /**
     * Four piles built from ace upward; the last card of each is its top.
     */
    private ArrayList<ArrayList<HappyHollow_Card>> foundations;
    private ArrayList<ArrayList<HappyHollow_Card>> tableau;
    /**
     * Snapshot of the deal that restartGame copies back; deal fills it with the same card objects
     * it puts in the live piles.
     */
    private ArrayList<HappyHollow_Card> initialStock;
    private ArrayList<ArrayList<HappyHollow_Card>> initialTableau;
    boolean shuffleOnDeal;
    /**
     * Each entry is the group of actions from one user step, and undo reverses a whole entry at
     * once.
     */
    private ArrayList<ArrayList<HappyHollow_MoveAction>> moveHistory;
    private int moves;
    private int score;
    private int stockPasses;
    private int hints;
    private int undos;
    private boolean hintUsed;
    private boolean autoMoveEnabled;
    /**
     * Row of the deals array used in draw-one games; seedIndex plays the same role when drawThree
     * is set.
     */
    private int dealIndex;
    private int seedIndex;
    /**
     * Filled by recordCardCodes after a shuffle, one suit * 13 + rank value per dealt position.
     */
    private int[] cardCodes = new int[52];
    /**
     * createFromParcel delegates to the Parcel constructor, which must read fields in the same
     * order writeToParcel writes them.
     */
    public static final Creator<HappyHollow_Solitaire> CREATOR = new Creator<HappyHollow_Solitaire>() {
        @Override
        public HappyHollow_Solitaire createFromParcel(Parcel parcel) {
            return new HappyHollow_Solitaire(parcel);
        }

        @Override
        public HappyHollow_Solitaire[] newArray(int size) {
            return new HappyHollow_Solitaire[size];
        }
    };

    /**
     * Starts a draw-one game, since drawThree defaults to false, at a random row in [0,
     * deals.length): with 100 rows, Math.random() returning 0.537 gives row 53. The cache must
     * exist before deal runs, because deal builds cards that may be fetched through getCard.
     */
    public HappyHollow_Solitaire(int[][] deals) {
        this.dealIndex = (int) (Math.random() * deals.length);
        this.seedIndex = 2076;
        cardCache = new SparseArray<>();
        this.deal(deals);
    }

    /**
     * Restores a game written by writeToParcel in the same order: stock, waste, four foundations,
     * seven columns, initial stock, seven initial columns, a counted history, then counters and
     * flags. The static cache is then rebuilt from the live piles, so getCard hands out the
     * objects the piles hold. Cards read into the initial snapshot are separate objects from
     * these.
     */
    public HappyHollow_Solitaire(Parcel in) {
        this.stock = new ArrayList<>();
        in.readTypedList(this.stock, HappyHollow_Card.CREATOR);
        this.waste = new ArrayList<>();
        in.readTypedList(this.waste, HappyHollow_Card.CREATOR);
        this.foundations = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            ArrayList<HappyHollow_Card> n = new ArrayList<>();
            in.readTypedList(n, HappyHollow_Card.CREATOR);
            this.foundations.add(n);
        }
        this.tableau = new ArrayList<>();
        for (int i = 0; i < 7; ++i) {
            ArrayList<HappyHollow_Card> n = new ArrayList<>();
            in.readTypedList(n, HappyHollow_Card.CREATOR);
            this.tableau.add(n);
        }
        this.initialStock = new ArrayList<>();
        in.readTypedList(this.initialStock, HappyHollow_Card.CREATOR);
        this.initialTableau = new ArrayList<>();
        for (int i = 0; i < 7; ++i) {
            ArrayList<HappyHollow_Card> n = new ArrayList<>();
            in.readTypedList(n, HappyHollow_Card.CREATOR);
            this.initialTableau.add(n);
        }
        int moveHistorySize = in.readInt();
        this.moveHistory = new ArrayList<>();
        for (int i = 0; i < moveHistorySize; ++i) {
            ArrayList<HappyHollow_MoveAction> m = new ArrayList<>();
            in.readTypedList(m, HappyHollow_MoveAction.CREATOR);
            this.moveHistory.add(m);
        }
        this.moves = in.readInt();
        this.score = in.readInt();
        this.stockPasses = in.readInt();
        this.hints = in.readInt();
        this.undos = in.readInt();
        this.hintUsed = in.readByte() == 1;
        this.autoMoveEnabled = in.readByte() == 1;
        this.dealIndex = in.readInt();
        this.seedIndex = in.readInt();
        this.drawThree = in.readByte() == 1;
        this.shuffleOnDeal = in.readByte() == 1;
        cardCache = new SparseArray<>();
        for (int i = 0; i < this.stock.size(); ++i) {
            // Same key as getCard: suit 2, rank 5 gives 2 * 13 + 5 - 1 = 30, so the 13 ranks of
            // each suit fill one block of 13 ids.
            int id = this.stock.get(i).getSuit() * 13 + this.stock.get(i).getRank() - 1;
            cardCache.put(id, this.stock.get(i));
        }
        for (int i = 0; i < this.waste.size(); ++i) {
            int id = this.waste.get(i).getSuit() * 13 + this.waste.get(i).getRank() - 1;
            cardCache.put(id, this.waste.get(i));
        }
        for (int i = 0; i < 4; ++i) {
            ArrayList<HappyHollow_Card> foundation = this.getFoundation(i);
            for (int j = 0; j < foundation.size(); ++j) {
                int id = foundation.get(j).getSuit() * 13 + foundation.get(j).getRank() - 1;
                cardCache.put(id, foundation.get(j));
            }
        }
        for (int i = 0; i < 7; ++i) {
            ArrayList<HappyHollow_Card> column = this.getTableauColumn(i);
            for (int j = 0; j < column.size(); ++j) {
                int id = column.get(j).getSuit() * 13 + column.get(j).getRank() - 1;
                cardCache.put(id, column.get(j));
            }
        }
    }

    /**
     * Returns the cached card for this rank and suit after calling reset() on it, or creates and
     * caches a new one. Repeated calls therefore hand out one object per card, and every holder of
     * that object sees the reset. Rank 13, suit 3 gives 13 + 39 - 1 = 51.
     */
    public static HappyHollow_Card getCard(int rank, int suit) {
        // one shared instance per card, keyed by suit * 13 + rank - 1
        int id = rank+(suit*13)-1;
        HappyHollow_Card retObj = cardCache.get(id);
        if (retObj != null) {
            retObj.reset();
        } else {
            retObj = new HappyHollow_Card(rank, suit);
            cardCache.put(id, retObj);
        }
        return retObj;
    }

    /**
     * True only when all four foundations are non-empty and each is topped by a rank-13 card; only
     * the top rank is checked, not the suit.
     */
    public boolean isGameWon() {
        for (int i = 0; i < 4; ++i) {
            if (this.foundations.get(i).size() == 0) {
                return false;
            }
            if (this.foundations.get(i).get(this.foundations.get(i).size() - 1).getRank() == 13) continue;
            return false;
        }
        return true;
    }

    /**
     * Sends a tapped card, together with every card above it, to the first legal destination.
     * Returns the cards to redraw: a newly turned-up card first, then the moved cards. Returns
     * null for a null card, and an empty list when nothing moves, for example a face-down card or
     * a waste card below the top.
     */
    public ArrayList<HappyHollow_Card> autoMove(HappyHollow_Card fc) {
        if (fc == null) {
            return null;
        }
        ArrayList<HappyHollow_Card> m = new ArrayList();
        ArrayList<HappyHollow_Card> stack = this.getMovableStack(fc);
        if (stack == null) {
            return m;
        }
        if (this.stock.contains(fc)) {
            return m;
        }
        HappyHollow_MoveAction.Position from =
                HappyHollow_MoveAction.Position.POS_NONE;
        int fi = -1;
        int ti;
        // The source is found by scanning every pile without breaking, so a tableau match, scanned
        // last, would overwrite an earlier one in from and fi.
        if (this.waste.contains(fc)) {
            from = HappyHollow_MoveAction.Position.POS_WASTE;
            fi = 0;
        }
        ti = 0;
        while (ti < 4) {
            if (this.foundations.get(ti).contains(fc)) {
                from = HappyHollow_MoveAction.Position.POS_FOUNDATION;
                fi = ti;
            }
            ++ti;
        }
        ti = 0;
        while (ti < 7) {
            if (this.tableau.get(ti).contains(fc)) {
                from =
                        HappyHollow_MoveAction.Position.POS_TABLEAU;
                fi = ti;
            }
            ++ti;
        }
        if (fi == -1 || from == HappyHollow_MoveAction.Position.POS_NONE) {
            return m;
        }
        ArrayList<HappyHollow_MoveAction> moves = new ArrayList<>();
        // Only a single card can go to a foundation; foundations are tried before any column, and
        // the first that fits is used.
        if (stack.size() == 1) {
            ti = 0;
            while (ti < 4) {
                if (this.canPlaceOnFoundation(fc, ti)) {
                    this.moveToFoundation(fc, ti);
                    moves.add(new HappyHollow_MoveAction(
                            HappyHollow_MoveAction.ActionType.ACTION_MOVE,
                            from,
                            HappyHollow_MoveAction.Position.POS_FOUNDATION,
                            stack.size(),
                            fi, ti));
                    // If the move leaves a face-down card on top of the source column, that card
                    // is turned up and recorded as a separate FACE_UP action after the move. undo
                    // then turns it back down before moving the card back.
                    if (from ==
                            HappyHollow_MoveAction.Position.POS_TABLEAU &&
                            this.tableau.get(fi).size() > 0 && !this.tableau.get(fi).get(this.tableau.get(fi).size() - 1).isFaceUp()) {
                        this.tableau.get(fi).get(this.tableau.get(fi).size() - 1).setFaceUp(true);
                        moves.add(
                                new HappyHollow_MoveAction(
                                        HappyHollow_MoveAction.ActionType.ACTION_FACE_UP, from, from, 1, fi, fi));
                        m.add(this.tableau.get(fi).get(this.tableau.get(fi).size() - 1));
                    }
                    m.addAll(stack);
                    this.moveHistory.add(moves);
                    // Scoring: +10 for reaching a foundation, unless the card came from another
                    // foundation.
                    if (from != HappyHollow_MoveAction.Position.POS_FOUNDATION) {
                        this.score += 10;
                    }
                    return m;
                }
                ++ti;
            }
        }
        // A run, or a single card that fit no foundation, tries columns 0 to 6 in order; only the
        // run's bottom card is checked against the column top.
        ti = 0;
        while (ti < 7) {
            if (this.canMoveStackToTableau(stack, ti)) {
                this.moveToTableau(stack, ti);
                moves.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, from, HappyHollow_MoveAction.Position.POS_TABLEAU, stack.size(), fi, ti));
                if (from == HappyHollow_MoveAction.Position.POS_TABLEAU && this.tableau.get(fi).size() > 0 && !this.tableau.get(fi).get(this.tableau.get(fi).size() - 1).isFaceUp()) {
                    this.tableau.get(fi).get(this.tableau.get(fi).size() - 1).setFaceUp(true);
                    moves.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_FACE_UP, from, from, 1, fi, fi));
                    m.add(this.tableau.get(fi).get(this.tableau.get(fi).size() - 1));
                }
                m.addAll(stack);
                this.moveHistory.add(moves);
                // Moving a card off a foundation onto a column costs 15 points; any other move to
                // a column gains 5.
                if (from ==
                        HappyHollow_MoveAction.Position.POS_FOUNDATION)
                    this.score -= 15;
                else {
                    this.score += 5;
                }
                return m;
            }
            ++ti;
        }
        return m;
    }

    public boolean hasStock() {
        return this.stock.size() > 0;
    }

    /**
     * Accepts an ace on an empty foundation, or a card of the top card's suit exactly one rank
     * higher: a 4 goes on a 3 of its suit. An ace on a non-empty pile fails both tests, because
     * rank - 1 = 0 matches no top rank.
     */
    public boolean canPlaceOnFoundation(HappyHollow_Card card, int foundation) {
        if (card.getRank() == 1 && this.foundations.get(foundation).size() == 0) {
            return true;
        } else {
            return this.foundations.get(foundation).size() > 0 &&
                    card.getSuit() == this.foundations.get(foundation).get(this.foundations.get(foundation).size() - 1).getSuit() &&
                    card.getRank() - 1 == this.foundations.get(foundation).get(this.foundations.get(foundation).size() - 1).getRank();
        }
    }

    /**
     * Accepts a king on an empty column, or a card of the other colour exactly one rank below the
     * column top, so a red 6 goes on a black 7. Any other card on an empty column is refused.
     */
    public boolean canPlaceOnTableau(HappyHollow_Card card, int column) {
        if (card == null) {
            return false;
        } else if (card.getRank() == 13 && this.tableau.get(column).size() == 0) {
            return true;
        } else {
            return this.tableau.get(column).size() > 0 && !card.isSameColor(this.tableau.get(column).get(this.tableau.get(column).size() - 1))
                    && card.getRank() + 1 == this.tableau.get(column).get(this.tableau.get(column).size() - 1).getRank();
        }
    }

    /**
     * Expects a non-empty stack; only its bottom card decides, so the run above it is taken as
     * already in sequence.
     */
    public boolean canMoveStackToTableau(ArrayList<HappyHollow_Card> stack, int column) {
        return this.canPlaceOnTableau(stack.get(0), column);
    }

    /**
     * Only tableau columns count: a card on top of the waste or of a foundation returns false.
     */
    public boolean isTopCard(HappyHollow_Card card) {
        ArrayList<HappyHollow_Card> col = this.findTableauContaining(card);
        return col != null && col.size() > 0 && col.get(col.size() - 1) == card;
    }

    public boolean canUndo() {
        return this.moveHistory.size() > 0;
    }

    /**
     * Counts every card not yet on a foundation: with 10 cards across the foundations this returns
     * 42.
     */
    public int cardsRemaining() {
        return 52 - (this.foundations.get(0).size() + this.foundations.get(1).size() + this.foundations.get(2).size() + this.foundations.get(3).size());
    }

    /**
     * Allowed only once the stock is empty. The waste is copied in order, so the first card drawn
     * becomes stock index 0 again and the next pass draws the same sequence. Cards are turned face
     * down, and nothing is recorded in moveHistory.
     */
    public void recycleStock() throws Exception {
        if (this.hasStock()) {
            throw new Exception("Stock pile is not empty");
        } else {
            int i = 0;
            for (int s = this.waste.size(); i < s; ++i) {
                HappyHollow_Card c = this.waste.get(i);
                c.setFaceUp(false);
                this.stock.add(c);
            }
            this.waste.clear();
        }
    }

    /**
     * Makes at most one move per call. It takes the top card of the first column, scanning 0 to 6,
     * that can go to a foundation, and otherwise the waste top. An ace goes to the first empty
     * foundation, any other card to the foundation whose top has its suit and is one rank lower.
     * Each move is its own history group worth 10 points. The returned list holds the moved card,
     * or is empty when nothing fits.
     */
    public ArrayList<HappyHollow_Card> autoFinish() {
        ArrayList<HappyHollow_Card> m = new ArrayList<>();
        HappyHollow_MoveAction mv;
        ArrayList<HappyHollow_MoveAction> moves = new ArrayList<>();
        int fno = -1;
        int i = 0;
        while (i < 7) {
            if (this.tableau.get(i).size() > 0) {
                HappyHollow_Card fc = this.tableau.get(i).get(this.tableau.get(i).size() - 1);
                if (fc.getRank() == 1) {
                    for (int j = 0; j < 4; ++j) {
                        if (this.foundations.get(j).size() == 0) {
                            fno = j;
                            break;
                        }
                    }
                } else {
                    for (int j = 0; j < 4; ++j) {
                        if (this.foundations.get(j).size() > 0) {
                            HappyHollow_Card tc = this.foundations.get(j).get(this.foundations.get(j).size() - 1);
                            if (tc.getRank() + 1 == fc.getRank() && tc.getSuit() == fc.getSuit()) {
                                fno = j;
                                break;
                            }
                        }
                    }
                }
                // fno is set only on a match, and a match returns at once, so fno is still -1 when
                // the next column is checked.
                if (fno != -1) {
                    mv = new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_TABLEAU, HappyHollow_MoveAction.Position.POS_FOUNDATION, 1, i, fno);
                    moves.add(mv);
                    this.moveHistory.add(moves);
                    this.moveToFoundation(fc, fno);
                    this.score += 10;
                    m.add(fc);
                    return m;
                }
            }
            ++i;
        }
        // Reached only when no column top moved, so fno is -1 here.
        if (this.waste.size() > 0) {
            HappyHollow_Card wc = this.waste.get(this.waste.size() - 1);
            if (wc.getRank() == 1) {
                for (int j = 0; j < 4; ++j) {
                    if (this.foundations.get(j).size() == 0) {
                        fno = j;
                        break;
                    }
                }
            } else {
                for (int j = 0; j < 4; ++j) {
                    if (this.foundations.get(j).size() > 0) {
                        HappyHollow_Card tc = this.foundations.get(j).get(this.foundations.get(j).size() - 1);
                        if (tc.getRank() + 1 == wc.getRank() && tc.getSuit() == wc.getSuit()) {
                            fno = j;
                            break;
                        }
                    }
                }
            }
            if (fno != -1) {
                mv = new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_WASTE, HappyHollow_MoveAction.Position.POS_FOUNDATION, 1, 0, fno);
                moves.add(mv);
                this.moveHistory.add(moves);
                this.moveToFoundation(wc, fno);
                this.score += 10;
                m.add(wc);
            }
        }
        return m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Moves up to getDrawCount cards from the front of the stock to the end of the waste, face up,
     * and stops early if the stock runs out: in draw-three with two stock cards left, both move.
     * Nothing is recorded in moveHistory.
     */
    public void drawCards() {
        int i = 0;
        for (int cardsToDraw = this.drawThree ? 3 : 1; i < cardsToDraw && this.hasStock(); ++i) {
            HappyHollow_Card c = this.stock.get(0);
            c.setFaceUp(true);
            this.waste.add(c);
            this.stock.remove(c);
        }
    }

    /**
     * The card must be on a foundation, a column or the waste top, or col is null. The source is
     * looked up before the add, because getContainingList checks foundations first and, after the
     * add, would return the destination pile.
     */
    public void moveToFoundation(HappyHollow_Card card, int foundation) {
        ArrayList<HappyHollow_Card> col = this.getContainingList(card);
        this.foundations.get(foundation).add(card);
        col.remove(card);
    }

    /**
     * The source pile is found from the bottom card before the append, so it is the run's own
     * pile. removeAll then drops the run from it, and addAll places the run on the column in its
     * original order.
     */
    public void moveToTableau(ArrayList<HappyHollow_Card> stack, int column) {
        ArrayList<HappyHollow_Card> c = this.getContainingList(stack.get(0));
        c.removeAll(stack);
        this.tableau.get(column).addAll(stack);
    }

    /**
     * Turns up the top card of whichever column holds the given card; does nothing if the card is
     * in no column.
     */
    public void faceUpTop(HappyHollow_Card card) {
        ArrayList<HappyHollow_Card> col = this.findTableauContaining(card);
        if (col != null && col.size() > 0) {
            col.get(col.size() - 1).setFaceUp(true);
        }
    }

    public int getDrawCount() {
        return this.drawThree ? 3 : 1;
    }

    /**
     * Returns a new list from the card to the end of its pile. Returns null if the card is face
     * down, or is not on a foundation, a column or the waste top. Example: for a column of a
     * face-down 5 then face-up 9, 8, 7, asking for the 8 yields [8, 7].
     */
    public ArrayList<HappyHollow_Card> getMovableStack(HappyHollow_Card card) {
        ArrayList<HappyHollow_Card> ml = null;
        ArrayList<HappyHollow_Card> list = this.getContainingList(card);
        if (card.isFaceUp() && list != null) {
            int si = list.indexOf(card);
            ml = new ArrayList<>(list.subList(si, list.size()));
        }
        return ml;
    }

    /**
     * Returns the live list, so changes to it change the game.
     */
    public ArrayList<HappyHollow_Card> getFoundation(int foundation) {
        return this.foundations.get(foundation);
    }

    public ArrayList<HappyHollow_Card> getFoundationContaining(HappyHollow_Card card) {
        for (int i = 0; i < 4; ++i) {
            if (this.foundations.get(i).contains(card)) {
                return this.foundations.get(i);
            }
        }
        return null;
    }

    /**
     * Picks the row by mode: drawThree uses seedIndex and draw-one uses dealIndex, and an index
     * past the end is reset first. Without shuffling, the used index then advances, so the next
     * deal in that mode takes the next row. With shuffling the index stays and only the card order
     * varies.
     */
    public void deal(int[][] deals) {
        if (this.seedIndex >= deals.length) {
            this.seedIndex = 2076;
        }
        if (this.dealIndex >= deals.length) {
            this.dealIndex = 0;
        }
        ArrayList<HappyHollow_Card> cards = HappyHollow_Card.fromDeckIndices(deals != null ? (this.drawThree ? deals[this.seedIndex] : deals[this.dealIndex]) : null);
        // Reorders the list in place only when shuffleOnDeal is true.
        this.shuffleCards(cards, this.shuffleOnDeal);
        if (!this.shuffleOnDeal) {
            if (this.drawThree) {
                ++this.seedIndex;
            } else {
                ++this.dealIndex;
            }
        }
        this.stock = new ArrayList<>();
        this.waste = new ArrayList<>();
        this.initialStock = new ArrayList<>();
        this.foundations = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            this.foundations.add(new ArrayList<>());
        }
        this.tableau = new ArrayList<>();
        this.initialTableau = new ArrayList<>();
        // Column i gets i + 1 cards from the front of the list, 28 in all, leaving 24 for the
        // stock from a 52-card list. The live and initial columns receive the same card objects.
        for (int i = 0; i < 7; ++i) {
            this.tableau.add(new ArrayList<>());
            this.initialTableau.add(new ArrayList<>());
            for (int j = 0; j <= i; ++j) {
                this.tableau.get(i).add(cards.get(0));
                this.initialTableau.get(i).add(cards.get(0));
                cards.remove(0);
            }
            // Here tableau holds i + 1 columns, so tableau.size() - 1 equals i, the index of the
            // last of column i's i + 1 cards. This turns up the top card of each column.
            this.tableau.get(i).get(this.tableau.size() - 1).setFaceUp(true);
        }
        this.stock.addAll(cards);
        this.initialStock.addAll(cards);
        // The history and all counters start fresh for the new deal.
        this.moveHistory = new ArrayList();
        this.score = 0;
        this.moves = 0;
        this.stockPasses = 0;
        this.hints = 0;
        this.undos = 0;
        this.hintUsed = false;
        this.autoMoveEnabled = true;
    }

    /**
     * True only when the stock is empty, the waste holds at most one card, and every non-empty
     * column has its bottom card face up. Since face-down cards are only ever below face-up ones
     * in a column, that means no hidden cards remain.
     */
    public boolean canAutoFinish() {
        if (this.stock.size() > 0) {
            return false;
        } else if (this.waste.size() > 1) {
            return false;
        } else {
            for (int i = 0; i < 7; ++i) {
                if (this.tableau.get(i).size() <= 0 || this.tableau.get(i).get(0).isFaceUp()) continue;
                return false;
            }
            return true;
        }
    }

    /**
     * Reports a card's pile as waste, stock, foundation or column, with the foundation or column
     * index. Index is 0 for waste and stock, and the result is null if the card is on no pile.
     */
    public Location locate(HappyHollow_Card card) {
        int pindex = 0;
        HappyHollow_MoveAction.Position p =
                HappyHollow_MoveAction.Position.POS_NONE;
        if (this.waste.contains(card)) {
            p = HappyHollow_MoveAction.Position.POS_WASTE;
        } else if (this.stock.contains(card)) {
            p = HappyHollow_MoveAction.Position.POS_STOCK;
        } else {
            int i;
            for (i = 0; i < 4; ++i) {
                if (this.foundations.get(i).contains(card)) {
                    p = HappyHollow_MoveAction.Position.POS_FOUNDATION;
                    pindex = i;
                    break;
                }
            }
            for (i = 0; i < 7; ++i) {
                if (this.tableau.get(i).contains(card)) {
                    p = HappyHollow_MoveAction.Position.POS_TABLEAU;
                    pindex = i;
                    break;
                }
            }
        }
        return p != HappyHollow_MoveAction.Position.POS_NONE ? new Location(p, pindex) : null;
    }

    /**
     * Returns the live lists, so callers that change them change the game.
     */
    public ArrayList<ArrayList<HappyHollow_Card>> getFoundations() {
        return this.foundations;
    }

    public int getStockPasses() {
        return this.stockPasses;
    }

    public void setStockPasses(int n) {
        this.stockPasses = n;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int n) {
        this.score = n;
    }

    /**
     * Stores suit * 13 + rank for each position, without the - 1 of the cache key, so rank 1 of
     * suit 0 is stored as 1.
     */
    private void recordCardCodes(ArrayList<HappyHollow_Card> cards) {
        for (int i = 0; i < cards.size(); ++i) {
            HappyHollow_Card c = cards.get(i);
            this.cardCodes[i] = c.getSuit() * 13 + c.getRank();
        }

    }

    public ArrayList<ArrayList<HappyHollow_Card>> getTableau() {
        return this.tableau;
    }

    public int getHints() {
        return this.hints;
    }

    public void setHints(int count) {
        this.hints = count;
    }

    public int getMoves() {
        return this.moves;
    }

    public void setMoves(int n) {
        this.moves = n;
    }

    public int getUndos() {
        return this.undos;
    }

    /**
     * Builds a hint list without changing the game. It offers aces to an empty foundation, cards
     * that extend a foundation, kings to empty columns, and waste cards or tableau runs that fit a
     * column top. Entries can repeat: several aces each name the first empty foundation.
     */
    public ArrayList<HappyHollow_MoveAction> getAvailableMoves() {
        ArrayList<HappyHollow_MoveAction> am = new ArrayList<>();
        if (this.waste.size() > 0 && this.waste.get(this.waste.size() - 1).getRank() == 1) {
            for (int i = 0; i < 4; ++i) {
                // Only the first empty foundation is offered.
                if (this.foundations.get(i).size() > 0) continue;
                am.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_WASTE, HappyHollow_MoveAction.Position.POS_FOUNDATION, 0, 0, i));
                break;
            }
        }
        int i;
        int j;
        for (i = 0; i < 7; ++i) {
            if (this.tableau.get(i).size() != 0 && this.tableau.get(i).size() > 0 && this.tableau.get(i).get(this.tableau.get(i).size() - 1).getRank() == 1) {
                for (j = 0; j < 4; ++j) {
                    if (this.foundations.get(j).size() > 0) continue;
                    am.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_TABLEAU, HappyHollow_MoveAction.Position.POS_FOUNDATION, 1, i, j));
                    break;
                }
            }
        }
        // For each started foundation, the waste top and any column top of the same suit and one
        // rank higher are offered.
        for (i = 0; i < 4; ++i) {
            if (this.foundations.get(i).size() != 0) {
                HappyHollow_Card fc = this.foundations.get(i).get(this.foundations.get(i).size() - 1);
                HappyHollow_Card card;
                if (this.waste.size() > 0) {
                    card = this.waste.get(this.waste.size() - 1);
                    if (card.getSuit() == fc.getSuit() && card.getRank() == fc.getRank() + 1) {
                        am.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_WASTE, HappyHollow_MoveAction.Position.POS_FOUNDATION, 1, 0, i));
                    }
                }
                for (j = 0; j < 7; ++j) {
                    if (this.tableau.get(j).size() > 0) {
                        card = this.tableau.get(j).get(this.tableau.get(j).size() - 1);
                        if (card.getSuit() == fc.getSuit() && card.getRank() == fc.getRank() + 1) {
                            am.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_TABLEAU, HappyHollow_MoveAction.Position.POS_FOUNDATION, 1, j, i));
                        }
                    }
                }
            }
        }
        for (i = 0; i < 7; ++i) {
            int k;
            // An empty column can take the waste top if it is a king, or a face-up king from
            // another column. A king already at index 0 of its column is not offered.
            if (this.tableau.get(i).size() == 0) {
                if (this.waste.size() > 0 && this.waste.get(this.waste.size() - 1).getRank() == 13) {
                    am.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE, HappyHollow_MoveAction.Position.POS_WASTE, HappyHollow_MoveAction.Position.POS_TABLEAU, 1, 0, i));
                }
                for (j = 0; j < 7; ++j) {
                    if (i != j) {
                        for (k = 0; k < this.tableau.get(j).size(); ++k) {
                            HappyHollow_Card c = this.tableau.get(j).get(k);
                            if (k != 0 && c.isFaceUp() && c.getRank() == 13) {
                                am.add(new HappyHollow_MoveAction(
                                        HappyHollow_MoveAction.ActionType.ACTION_MOVE,
                                        HappyHollow_MoveAction.Position.POS_TABLEAU,
                                        HappyHollow_MoveAction.Position.POS_TABLEAU,
                                        this.tableau.get(j).size() - k, j, i));
                            }
                        }
                    }
                }
                continue;
            }
            // A non-empty column's top card is the target for the waste top, and for any face-up
            // card in another column that is one rank lower and of the other colour.
            HappyHollow_Card c = this.tableau.get(i).get(this.tableau.get(i).size() - 1);
            if (this.waste.size() > 0 &&
                    this.waste.get(this.waste.size() - 1).getRank() + 1 == c.getRank() &&
                    !this.waste.get(this.waste.size() - 1).isSameColor(c)) {
                am.add(new HappyHollow_MoveAction(
                        HappyHollow_MoveAction.ActionType.ACTION_MOVE,
                        HappyHollow_MoveAction.Position.POS_WASTE,
                        HappyHollow_MoveAction.Position.POS_TABLEAU, 1, 0, i));
            }
            for (j = 0; j < 7; ++j) {
                if (i == j) continue;
                for (k = 0; k < this.tableau.get(j).size(); ++k) {
                    HappyHollow_Card tc = this.tableau.get(j).get(k);
                    if (!tc.isFaceUp() || tc.getRank() + 1 != c.getRank() || tc.isSameColor(c))
                        continue;
                    // The count covers the matched card and all cards above it: in a five-card
                    // column a match at k = 2 moves 3 cards.
                    am.add(new HappyHollow_MoveAction(
                            HappyHollow_MoveAction.ActionType.ACTION_MOVE,
                            HappyHollow_MoveAction.Position.POS_TABLEAU,
                            HappyHollow_MoveAction.Position.POS_TABLEAU,
                            this.tableau.get(j).size() - k, j, i));
                }
            }
        }
        return am;
    }

    public boolean isDrawThree() {
        return this.drawThree;
    }

    public void setDrawThree(boolean drawThree) {
        this.drawThree = drawThree;
    }

    public boolean isAutoMoveEnabled() {
        return this.autoMoveEnabled;
    }

    public void setAutoMoveEnabled(boolean value) {
        this.autoMoveEnabled = value;
    }

    public void setShuffle(boolean value) {
        this.shuffleOnDeal = value;
    }

    public boolean isHintUsed() {
        return this.hintUsed;
    }

    public void setHintUsed(boolean bhint) {
        this.hintUsed = bhint;
    }

    /**
     * Adds a caller-built action group, so the next undo reverses it as one unit. STOCK-to-WASTE
     * and WASTE-to-STOCK actions, which undo handles, are created by no method here, so they can
     * only arrive through this one.
     */
    public void pushMoves(ArrayList<HappyHollow_MoveAction> actions) {
        this.moveHistory.add(actions);
    }

    /**
     * Rebuilds the dealt layout from initialStock and initialTableau. Piles are cleared and
     * refilled with the snapshot's card objects, all turned face down, then each column's top is
     * turned up. This relies on deal having put the same objects in both places. undos, drawThree
     * and the deal indexes are left unchanged.
     */
    public void restartGame() {
        int i;
        this.waste.clear();
        for (i = 0; i < 4; ++i) {
            this.foundations.get(i).clear();
        }
        for (i = 0; i < 7; ++i) {
            this.tableau.get(i).clear();
            this.tableau.get(i).addAll(this.initialTableau.get(i));
            for (int j = 0; j < this.tableau.get(i).size(); ++j) {
                this.tableau.get(i).get(j).setFaceUp(false);
            }
            this.tableau.get(i).get(this.tableau.get(i).size() - 1).setFaceUp(true);
        }

        this.stock.clear();
        this.stock.addAll(this.initialStock);
        for (i = 0; i < this.stock.size(); ++i) {
            this.stock.get(i).setFaceUp(false);
        }

        this.moveHistory.clear();
        this.score = 0;
        this.moves = 0;
        this.stockPasses = 0;
        this.hints = 0;
        this.hintUsed = false;
        this.autoMoveEnabled = true;
    }

    /**
     * Fisher-Yates shuffle in place: for each i, j is drawn from i to size - 1 and the two cards
     * swap. With size 52 and i = 50, j is 50 or 51. Card codes are recorded only when a shuffle
     * happens.
     */
    void shuffleCards(ArrayList<HappyHollow_Card> list, boolean shuffle) {
        if (shuffle) {
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                int j = i + (int) (Math.random() * (size - i));
                HappyHollow_Card card = list.get(i);
                list.set(i, list.get(j));
                list.set(j, card);
            }
            this.recordCardCodes(list);
        }
    }

    /**
     * Searches foundations, then columns, then the waste top only. A waste card below the top, or
     * any stock card, yields null, which makes getMovableStack and autoMove refuse it.
     */
    public ArrayList<HappyHollow_Card> getContainingList(HappyHollow_Card card) {
        ArrayList<HappyHollow_Card> c = this.getFoundationContaining(card);
        if (c == null) {
            c = this.findTableauContaining(card);
        }
        if (c == null) {
            if (this.waste.size() > 0 &&
                    this.waste.get(this.waste.size() - 1) == card) {
                c = this.waste;
            }
        }
        return c;
    }

    public ArrayList<HappyHollow_Card> getStock() {
        return this.stock;
    }

    public ArrayList<HappyHollow_Card> getTableauColumn(int column) {
        return this.tableau.get(column);
    }

    public ArrayList<HappyHollow_Card> findTableauContaining(HappyHollow_Card card) {
        for (int i = 0; i < 7; ++i) {
            if (this.tableau.get(i).contains(card)) {
                return this.tableau.get(i);
            }
        }
        return null;
    }

    /**
     * Pops the newest history group and undoes its actions from last to first, returning every
     * card it touched. Returns an empty list and does nothing when the history is empty, and only
     * a real undo increments undos. Score and the moves counter are not changed here.
     */
    public ArrayList<HappyHollow_Card> undo() {
        ArrayList<HappyHollow_Card> cu = new ArrayList<>();
        if (this.moveHistory.size() > 0) {
            ArrayList<HappyHollow_MoveAction> moves = this.moveHistory.get(this.moveHistory.size() - 1);
            for (int i = moves.size() - 1; i >= 0; --i) {
                HappyHollow_MoveAction mv = moves.get(i);
                ArrayList<HappyHollow_Card> source;
                int j;
                // A FACE_UP action is undone by turning the current top of its column back down.
                // This works because actions run in reverse, so the card that was moved off has
                // not yet come back.
                if (mv.getActionType() ==
                        HappyHollow_MoveAction.ActionType.ACTION_FACE_UP) {
                    if (mv.getFrom() ==
                            HappyHollow_MoveAction.Position.POS_TABLEAU &&
                            this.tableau.get(mv.getFromIndex()).size() > 0) {
                        cu.add(this.tableau.get(mv.getFromIndex()).get(this.tableau.get(mv.getFromIndex()).size() - 1));
                        this.tableau.get(mv.getFromIndex()).get(this.tableau.get(mv.getFromIndex()).size() - 1).setFaceUp(false);
                    }
                    continue;
                }
                if (mv.getActionType() ==
                        HappyHollow_MoveAction.ActionType.ACTION_MOVE) {
                    if (mv.getFrom() ==
                            HappyHollow_MoveAction.Position.POS_TABLEAU) {
                        switch (mv.getTo()) {
                            case POS_FOUNDATION: {
                                source = this.foundations.get(mv.getToIndex());
                                if (source.size() <= 0) {
                                    break;
                                }
                                HappyHollow_Card c = source.get(source.size() - 1);
                                cu.add(c);
                                this.tableau.get(mv.getFromIndex()).add(c);
                                source.remove(source.size() - 1);
                                break;
                            }
                            case POS_TABLEAU:
                                // Moves the last count cards of the target back in order, and the
                                // index always lands on the lowest remaining card of the run. With
                                // 8 cards and count 3, j = 0 takes index 5; then 7 remain and j =
                                // 1 takes index 5 again, and so on.
                                for (j = 0; j < mv.getCount(); ++j) {
                                    source = this.tableau.get(mv.getToIndex());
                                    HappyHollow_Card c = source.get(source.size() - mv.getCount() + j);
                                    cu.add(c);
                                    this.tableau.get(mv.getFromIndex()).add(c);
                                    this.tableau.get(mv.getToIndex()).remove(c);
                                }
                        }
                        continue;
                    }
                    if (mv.getFrom() ==
                            HappyHollow_MoveAction.Position.POS_FOUNDATION) {
                        switch (mv.getTo()) {
                            case POS_FOUNDATION:
                                source = this.foundations.get(mv.getToIndex());
                                if (source.size() <= 0) {
                                    break;
                                }
                                HappyHollow_Card c = source.get(source.size() - 1);
                                cu.add(c);
                                this.foundations.get(mv.getFromIndex()).add(c);
                                source.remove(source.size() - 1);
                                break;
                            case POS_TABLEAU:
                                source = this.tableau.get(mv.getToIndex());
                                if (source.size() <= 0) {
                                    break;
                                }

                                cu.add(source.get(source.size() - 1));
                                this.foundations.get(mv.getFromIndex()).add(source.get(source.size() - 1));
                                source.remove(source.size() - 1);
                        }
                        continue;
                    }
                    if (mv.getFrom() ==
                            HappyHollow_MoveAction.Position.POS_STOCK) {
                        switch (mv.getTo()) {
                            case POS_WASTE:
                                // Each drawn card goes from the waste top to stock index 0. A draw
                                // of a, b, c comes back as c, then b, then a, restoring [a, b, c,
                                // ...].
                                for (j = 0; j < mv.getCount(); ++j) {
                                    if (this.waste.size() - 1 < 0) continue;
                                    cu.add(this.waste.get(this.waste.size() - 1));
                                    this.stock.add(0, this.waste.get(this.waste.size() - 1));
                                    this.stock.get(0).setFaceUp(false);
                                    this.waste.remove(this.waste.size() - 1);
                                }
                        }
                        continue;
                    }
                    if (mv.getFrom() ==
                            HappyHollow_MoveAction.Position.POS_WASTE) {
                        switch (mv.getTo()) {
                            case POS_TABLEAU:
                                source = this.tableau.get(mv.getToIndex());
                                cu.add(source.get(source.size() - 1));
                                this.waste.add(source.get(source.size() - 1));
                                source.remove(source.size() - 1);
                                break;
                            case POS_FOUNDATION:
                                source = this.foundations.get(mv.getToIndex());
                                cu.add(source.get(source.size() - 1));
                                this.waste.add(source.get(source.size() - 1));
                                source.remove(source.size() - 1);
                                break;
                            // Undoes a recycle: the stock is appended to the waste in its current
                            // order and every waste card is turned face up again, matching the
                            // order recycleStock produced.
                            case POS_STOCK:
                                cu.addAll(this.stock);
                                this.waste.addAll(this.stock);
                                this.stock.clear();
                                for (j = 0; j < this.waste.size(); ++j) {
                                    this.waste.get(j).setFaceUp(true);
                                }
                        }
                        continue;
                    }
                }
            }

            // The group is removed only after all its actions have run.
            this.moveHistory.remove(this.moveHistory.size() - 1);
            ++this.undos;
        }

        return cu;
    }

    public ArrayList<HappyHollow_Card> getWaste() {
        return this.waste;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them. Foundations and
     * columns carry no count because both sides assume 4 and 7, while the history writes its size
     * first.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.stock);
        out.writeTypedList(this.waste);
        int i;
        for (i = 0; i < 4; ++i) {
            out.writeTypedList(this.foundations.get(i));
        }
        for (i = 0; i < 7; ++i) {
            out.writeTypedList(this.tableau.get(i));
        }
        out.writeTypedList(this.initialStock);
        for (i = 0; i < 7; ++i) {
            out.writeTypedList(this.initialTableau.get(i));
        }
        out.writeInt(this.moveHistory.size());
        for (i = 0; i < this.moveHistory.size(); ++i) {
            out.writeTypedList(this.moveHistory.get(i));
        }

        out.writeInt(this.moves);
        out.writeInt(this.score);
        out.writeInt(this.stockPasses);
        out.writeInt(this.hints);
        out.writeInt(this.undos);
        out.writeByte((byte) (this.hintUsed ? 1 : 0));
        out.writeByte((byte) (this.autoMoveEnabled ? 1 : 0));
        out.writeInt(this.dealIndex);
        out.writeInt(this.seedIndex);
        out.writeByte((byte) (this.drawThree ? 1 : 0));
        out.writeByte((byte) (this.shuffleOnDeal ? 1 : 0));
    }

    /**
     * Result of locate: the pile kind and, for a foundation or column, its index; index is 0 for
     * waste and stock.
     */
    public static class Location {
        public int index;
        public HappyHollow_MoveAction.Position position;

        public Location(HappyHollow_MoveAction.Position p, int i) {
            this.position = p;
            this.index = i;
        }
    }
}
