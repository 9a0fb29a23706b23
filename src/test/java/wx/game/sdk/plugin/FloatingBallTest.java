/*
 * Robolectric tests of the floating ball window that appears after login. The window is the last
 * view added through the screen's WindowManager, and it holds the wx_iv_float view. Touches go
 * straight to the ball view, with raw coordinates kept apart from local ones, because a drag moves
 * the window and not the view. The main looper clock is then advanced so that delayed work
 * finishes. The tests check the menu and its entries, that a released ball snaps to the nearer
 * side, and that logout removes the window while the next login brings it back at the same place.
 */
package wx.game.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.base.GameActivityBase;
import com.base.GameRun;
import com.galnovio.jhyy.aligames.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {
    private ActivityController<GameActivityBase> game;

    @Before
    public void setUp() throws Exception {
        game = GameRun.start();
    }

    @After
    public void tearDown() {
        game.destroy();
    }

    /** Logs in and returns the ball's window view. */
    private View login() throws Exception {
        GameRun.login();
        List<View> views = windowViews();
        // The ball is taken to be the last window view, so it must be added after any other window
        // that start-up opened.
        View ball = views.get(views.size() - 1);
        assertTrue(ball.findViewById(R.id.wx_iv_float) != null);
        return ball;
    }

    private List<View> windowViews() {
        // ShadowWindowManagerImpl keeps the views added to this WindowManager in the order they
        // were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.get().getWindowManager())).getViews();
    }

    /** A touch at raw x, y; the view sees it inside itself, as the finger moves the window too. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // obtain sets both the raw and the local position to x, y; setLocation then moves only the
        // local one to 1, 1. The raw values keep the finger's position, and the view sees a point
        // inside itself.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setLocation(1, 1);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void ballAfterLoginOpensTheMenuTheUserCentreAndTheService() throws Exception {
        View window = login();
        touch(window.findViewById(R.id.wx_iv_float), MotionEvent.ACTION_DOWN, 10, 10);
        touch(window.findViewById(R.id.wx_iv_float), MotionEvent.ACTION_UP, 10, 10);
        // Advances the clock so delayed tasks after the tap have run before the menu is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, window.findViewById(R.id.wx_ll_menu).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.wx_ll_share).getVisibility());

        window.findViewById(R.id.wx_ll_account).performClick();
        // The user-centre dialog shows the logged-in user's username and ucid.
        String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(message.contains(GameSdk.getUserInfo().getUsername()));
        assertTrue(message.contains(GameSdk.getUserInfo().getUcid()));

        window.findViewById(R.id.wx_ll_service).performClick();
        Intent service = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        // The service entry opens SDKConfig's service url with ACTION_VIEW.
        assertEquals(SDKConfig.INSTANCE.getSdkServiceUrl(), service.getDataString());
    }

    @Test
    public void releasedBallSnapsToTheNearerEdgeAndComesBackThereAfterLogout() throws Exception {
        View window = login();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int width = game.get().getResources().getDisplayMetrics().widthPixels;
        // The ball starts on the right half of the screen.
        assertTrue(params.x > width / 2);
        View ball = window.findViewById(R.id.wx_iv_float);
        // Drags from the ball's own x to a quarter of the width and 30 px lower; y is read after
        // the move and before release, so only x should change on release.
        touch(ball, MotionEvent.ACTION_DOWN, params.x, 100);
        touch(ball, MotionEvent.ACTION_MOVE, width / 4f, 130);
        int y = params.y;
        touch(ball, MotionEvent.ACTION_UP, width / 4f, 130);
        // Released at width / 4, left of the middle, the ball snaps to x 0 and the menu stays
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, params.x);
        assertEquals(View.GONE, window.findViewById(R.id.wx_ll_menu).getVisibility());

        GameActivityBase.logout();
        GameRun.awaitCall("logout");
        // Logout removes the ball window; the next login adds a new one at the snapped x of 0 and
        // the same y.
        assertFalse(windowViews().contains(window));
        WindowManager.LayoutParams again = (WindowManager.LayoutParams) login().getLayoutParams();
        assertEquals(0, again.x);
        assertEquals(y, again.y);
    }
}
