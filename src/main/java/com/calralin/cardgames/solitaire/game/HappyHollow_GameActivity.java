package com.calralin.cardgames.solitaire.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralin.cardgames.solitaire.R;
import com.calralin.cardgames.solitaire.config.ThemeSettings;
import com.calralin.cardgames.solitaire.model.AdUnitIds;
import com.calralin.cardgames.solitaire.model.HappyHollow_Card;
import com.calralin.cardgames.solitaire.model.HappyHollow_MoveAction;

import org.cydadex.library.ads.InterstitialAdManager;
import org.cydadex.library.ads.RawMatrixLoader;
import org.cydadex.library.core.BannerAdManager;
import org.cydadex.library.core.UpdateManager;

import java.util.ArrayList;

public class HappyHollow_GameActivity extends Activity {
    private static final String[] RANKS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String SUITS = "CDHS";

    HappyHollow_Solitaire game;
    int[][] deals;
    GameSettings settings;
    InterstitialAdManager interstitialAdManager;
    UpdateManager updateManager;

    private TextView tvScore, tvMessage, tvStock, tvWaste;
    private LinearLayout llFoundations, llTableau;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeSettings.applyRequestedOrientation(this);
        setContentView(R.layout.happyhollow_game);
        settings = GameSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(this), true);

        deals = RawMatrixLoader.loadMatrix(R.raw.deals);
        if (savedInstanceState != null) {
            game = savedInstanceState.getParcelable("game");
        } else {
            game = new HappyHollow_Solitaire(deals);
        }

        tvScore = findViewById(R.id.tvScore);
        tvMessage = findViewById(R.id.tvMessage);
        tvStock = findViewById(R.id.tvStock);
        tvWaste = findViewById(R.id.tvWaste);
        llFoundations = findViewById(R.id.llFoundations);
        llTableau = findViewById(R.id.llTableau);
        for (int i = 0; i < 4; ++i) {
            llFoundations.addView(new TextView(this), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0; i < 7; ++i) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            llTableau.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        tvStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapStock();
            }
        });
        findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.deal(deals);
                show();
            }
        });
        findViewById(R.id.btnRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.restartGame();
                show();
            }
        });
        findViewById(R.id.btnUndo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.undo();
                show();
            }
        });
        findViewById(R.id.btnHint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint();
            }
        });
        findViewById(R.id.btnAutoFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                while (game.canAutoFinish() && !game.autoFinish().isEmpty()) {
                    game.setMoves(game.getMoves() + 1);
                }
                changed();
            }
        });
        show();

        interstitialAdManager = new InterstitialAdManager();
        interstitialAdManager.setUnitId(AdUnitIds.interstitialAdUnit);
        interstitialAdManager.loadInterstitial(AdUnitIds.interstitialAdUnit);
        new BannerAdManager().showBanner(AdUnitIds.bannerAdUnit, findViewById(R.id.llBanner));

        updateManager = new UpdateManager();
        updateManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the same URL serves debuggable builds (ConfigCenter then sends v=6)
        updateManager.pullOnce(getString(R.string.update_config_url), getString(R.string.update_config_url));
        updateManager.refresh(new Handler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateManager.stopTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("game", game);
    }

    void tapStock() {
        ArrayList<HappyHollow_MoveAction> actions = new ArrayList<>();
        if (game.hasStock()) {
            int drawn = Math.min(game.getDrawCount(), game.getStock().size());
            game.drawCards();
            actions.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE,
                    HappyHollow_MoveAction.Position.POS_STOCK, HappyHollow_MoveAction.Position.POS_WASTE, drawn, 0, 0));
        } else if (!game.getWaste().isEmpty()) {
            try {
                game.recycleStock();
            } catch (Exception e) {
                return;
            }
            actions.add(new HappyHollow_MoveAction(HappyHollow_MoveAction.ActionType.ACTION_MOVE,
                    HappyHollow_MoveAction.Position.POS_WASTE, HappyHollow_MoveAction.Position.POS_STOCK, 0, 0, 0));
        } else {
            return;
        }
        game.pushMoves(actions);
        game.setMoves(game.getMoves() + 1);
        changed();
    }

    void tapCard(HappyHollow_Card card) {
        if (settings.isTapMove() && !game.autoMove(card).isEmpty()) {
            game.setMoves(game.getMoves() + 1);
            changed();
        }
    }

    void hint() {
        ArrayList<HappyHollow_MoveAction> moves = game.getAvailableMoves();
        if (moves.isEmpty()) {
            tvMessage.setText(R.string.game_no_move);
            return;
        }
        HappyHollow_MoveAction mv = moves.get(0);
        HappyHollow_Card card;
        if (mv.getFrom() == HappyHollow_MoveAction.Position.POS_WASTE) {
            card = game.getWaste().get(game.getWaste().size() - 1);
        } else {
            ArrayList<HappyHollow_Card> column = game.getTableauColumn(mv.getFromIndex());
            card = column.get(column.size() - mv.getCount());
        }
        tvMessage.setText(getString(mv.getTo() == HappyHollow_MoveAction.Position.POS_FOUNDATION
                ? R.string.game_hint_foundation : R.string.game_hint_column, cardText(card), mv.getToIndex() + 1));
    }

    void changed() {
        show();
        if (game.isGameWon()) {
            tvMessage.setText(R.string.game_won);
            interstitialAdManager.showInterstitial();
        }
    }

    void show() {
        tvMessage.setText("");
        tvStock.setText(game.hasStock() ? "## " + game.getStock().size() : "--");
        showTop(tvWaste, game.getWaste());
        for (int i = 0; i < 4; ++i) {
            showTop((TextView) llFoundations.getChildAt(i), game.getFoundation(i));
        }
        for (int i = 0; i < 7; ++i) {
            LinearLayout column = (LinearLayout) llTableau.getChildAt(i);
            column.removeAllViews();
            for (final HappyHollow_Card card : game.getTableauColumn(i)) {
                TextView tv = new TextView(this);
                tv.setText(cardText(card));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tapCard(card);
                    }
                });
                column.addView(tv);
            }
        }
        tvScore.setText(getString(R.string.game_score_moves, game.getScore(), game.getMoves()));
    }

    private void showTop(TextView tv, ArrayList<HappyHollow_Card> pile) {
        if (pile.isEmpty()) {
            tv.setText("--");
            tv.setOnClickListener(null);
        } else {
            final HappyHollow_Card card = pile.get(pile.size() - 1);
            tv.setText(cardText(card));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapCard(card);
                }
            });
        }
    }

    static String cardText(HappyHollow_Card card) {
        return card.isFaceUp() ? RANKS[card.getRank()] + SUITS.charAt(card.getSuit()) : "##";
    }
}
