/*
 * Robolectric tests of the SDK's Kotlin helpers, called from Java through ViewKtKt,
 * CommonUtilKtKt, UtilKtKt, ResourceUtil and AppUtil-style objects. They cover click listeners
 * that drop or hold back clicks by count and time, a view's on-screen rect, annotation-based view
 * binding, JSON getters that fall back to defaults, and URL checks that accept only http or https.
 */
package wx.game.sdk.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.jhyy.aligames.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Each test gets a freshly set-up Activity to host views and look up resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int clicks;

    static class Holder {
        /**
         * bindView fills this field from the view whose id name is wx_iv_float.
         */
        @FindViewById(viewId = "wx_iv_float")
        ImageView ball;
    }

    @Test
    public void multiClickDropsASecondClickWithinItsInterval() {
        View view = new View(activity);
        // The conditional only increments clicks inside an expression lambda; both branches give
        // Unit.INSTANCE, the result that the Kotlin function type expects.
        ViewKtKt.setOnMultiClickListener(view, v -> clicks++ > 0 ? Unit.INSTANCE : Unit.INSTANCE);
        view.performClick();
        view.performClick();
        assertEquals(1, clicks);
        // After one second the interval has passed, so the third click goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        assertEquals(2, clicks);
    }

    @Test
    public void moreClickPassesOnOnlyAfterItsClicks() {
        View view = new View(activity);
        ViewKtKt.setOnMoreClickListener(view, v -> clicks++ > 0 ? Unit.INSTANCE : Unit.INSTANCE);
        // Four clicks pass nothing on; the fifth passes one.
        for (int i = 0; i < 4; i++) {
            view.performClick();
        }
        assertEquals(0, clicks);
        view.performClick();
        assertEquals(1, clicks);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the one-second gap, four clicks again pass nothing, so counting starts over.
        for (int i = 0; i < 4; i++) {
            view.performClick();
        }
        assertEquals(1, clicks);
    }

    @Test
    public void viewRectIsTopLeftRightBottom() {
        View view = new View(activity) {
            @Override
            public void getLocationOnScreen(int[] location) {
                // A screen location of 10, 20 and a 100x50 layout give left 10, top 20, right 110
                // and bottom 70; ViewRect takes top first, so it is (20, 10, 110, 70).
                location[0] = 10;
                location[1] = 20;
            }
        };
        view.layout(0, 0, 100, 50);
        assertEquals(new ViewRect(20, 10, 110, 70), ViewKtKt.getViewRect(view));
    }

    @Test
    public void bindViewSetsAnAnnotatedFieldFromTheViewOfThatName() {
        // The layout is inflated by its name, wx_view_float.
        View root = ResourceUtil.INSTANCE.inflateViewByXML(activity, "wx_view_float");
        Holder holder = new Holder();
        ViewKtKt.bindView(activity, holder, root);
        assertSame(root.findViewById(R.id.wx_iv_float), holder.ball);
    }

    @Test
    public void jsonGettersGiveDefaultsForMissingWrongAndNull() throws Exception {
        JSONObject json = new JSONObject("{\"n\":\"42\",\"s\":\"abc\",\"nil\":null,\"a\":[1]}");
        // A missing key gives an empty string. A numeric string gives its int, while a non-numeric
        // string or JSON null gives 0. A null read as a string gives the text "null". A value of
        // the wrong type gives an empty array or object.
        assertEquals("", CommonUtilKtKt.getStringExtend(json, "missing"));
        assertEquals(42, CommonUtilKtKt.getIntExtend(json, "n"));
        assertEquals(0, CommonUtilKtKt.getIntExtend(json, "s"));
        assertEquals(0, CommonUtilKtKt.getLongExtend(json, "nil"));
        assertEquals("null", CommonUtilKtKt.getStringExtend(json, "nil"));
        assertEquals(0, CommonUtilKtKt.getJSONArrayExtend(json, "s").length());
        assertEquals(1, CommonUtilKtKt.getJSONArrayExtend(json, "a").length());
        assertEquals(0, CommonUtilKtKt.getJSONObjectExtend(json, "a").length());
        // An array element that is not an object gives an empty object.
        assertEquals(0, CommonUtilKtKt.getChildJSONObject(json.getJSONArray("a"), 0).length());
    }

    @Test
    public void urlHelpersRefuseANonHttpUrl() throws Exception {
        JSONObject json = new JSONObject("{\"ftp\":\"ftp://host/f\",\"web\":\"https://host/p\"}");
        // An ftp url reads as empty and never reaches setUrlValue's callback, while an https url
        // passes through unchanged.
        assertEquals("", CommonUtilKtKt.getUrlFromJson(json, "ftp"));
        assertEquals("https://host/p", CommonUtilKtKt.getUrlFromJson(json, "web"));
        List<String> opened = new ArrayList<>();
        UtilKtKt.setUrlValue("ftp://host/f", url -> opened.add(url) ? Unit.INSTANCE : Unit.INSTANCE);
        UtilKtKt.setUrlValue("https://host/p", url -> opened.add(url) ? Unit.INSTANCE : Unit.INSTANCE);
        assertEquals(List.of("https://host/p"), opened);
    }
}
