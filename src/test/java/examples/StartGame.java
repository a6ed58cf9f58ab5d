package examples;

import android.view.ViewGroup;
import android.widget.TextView;

import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.calralin.cardgames.solitaire.R;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Starts App with the stand-in server answering, opens the game and prints the screen. Run: mvn -q test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Test
    public void play() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded);
        HappyHollow_GameActivity game = Robolectric.buildActivity(HappyHollow_GameActivity.class).setup().get();
        System.out.println("== new game");
        print(game);
        game.findViewById(R.id.tvStock).performClick();
        System.out.println("== after one stock tap");
        print(game);
    }

    private static void print(HappyHollow_GameActivity a) {
        System.out.println(text(a, R.id.tvScore) + "  " + text(a, R.id.tvMessage));
        System.out.println("Stock: " + text(a, R.id.tvStock) + "   Waste: " + text(a, R.id.tvWaste)
                + "   Foundations: " + children(a.findViewById(R.id.llFoundations)));
        ViewGroup tableau = a.findViewById(R.id.llTableau);
        for (int i = 0; i < tableau.getChildCount(); i++) {
            System.out.println("Column " + (i + 1) + ": " + children((ViewGroup) tableau.getChildAt(i)));
        }
    }

    private static String text(HappyHollow_GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String children(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            sb.append(i > 0 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return sb.toString();
    }

}
