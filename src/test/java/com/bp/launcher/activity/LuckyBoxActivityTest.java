/*
 * Exercises the lucky box screen as AppStart launches it. The first test spins, then checks the
 * reward pane, the close button and the exit button. The second test writes a reward of each type
 * from 0 to 6 into the private rewardModel field by reflection and checks which screen the apply
 * button starts. Each test, and each pass of the type loop, starts a new activity through start().
 */
package com.bp.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bp.AppStart;
import com.bp.BpApplication;
import com.bp.Settle;
import com.bp.activity.ActMainActivity;
import com.bp.model.PullDownModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import live.wallpaper.glittering.diamond.R;

/** The lucky box as the app starts it, against the server stand-in (the ad stand-in never fills). */
@RunWith(RobolectricTestRunner.class)
public class LuckyBoxActivityTest {

    /**
     * Launches the activity by class name with an empty second argument and casts the result;
     * every test begins here.
     */
    private static LuckyBoxActivity start() throws Exception {
        return (LuckyBoxActivity) AppStart.startActivity(LuckyBoxActivity.class.getName(), "");
    }

    @Test
    public void spinShowsServerRewardAndClosePanesAndExit() throws Exception {
        // The spin count is a static shared across tests in the same process, so it is set to 0
        // before the activity starts.
        BpApplication.luckyBoxSpins = 0;
        LuckyBoxActivity activity = start();
        View go = activity.findViewById(R.id.iv_go);
        go.performClick();
        // The go button is disabled while a spin is pending and is enabled again once the result
        // pane is visible.
        assertFalse(go.isEnabled());
        View result = activity.findViewById(R.id.lucky_box_result);
        // The reward arrives asynchronously, so the test waits for the pane before asserting on
        // it.
        Settle.until(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(go.isEnabled());

        // Closing hides both the result pane and the ad pane, leaving them GONE.
        activity.findViewById(R.id.iv_lucky_box_close).performClick();
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lucky_box_ad).getVisibility());
        activity.findViewById(R.id.ic_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyOpensTheScreenOfEachRewardType() throws Exception {
        // Holds a substring of the expected target for each type: types 0 and 1 open
        // ActMainActivity, 2 IconsActivity, 3 ThemeListActivity, 4 a URI containing "details?id="
        // plus pkgName, 5 GameActivity and 6 the reward's url.
        String[] expected = {ActMainActivity.class.getName(), ActMainActivity.class.getName(),
                IconsActivity.class.getName(), ThemeListActivity.class.getName(),
                "details?id=pkg", GameActivity.class.getName(), "http://127.0.0.1/page"};
        for (int type = 0; type <= 6; type++) {
            LuckyBoxActivity activity = start();
            PullDownModel reward = new PullDownModel();
            reward.type = type;
            reward.pkgName = "pkg";
            reward.url = "http://127.0.0.1/page";
            reward.resourceId = 7;
            // The rewardModel field is private, so it is set by reflection in place of a spin
            // result.
            Field field = LuckyBoxActivity.class.getDeclaredField("rewardModel");
            field.setAccessible(true);
            field.set(activity, reward);
            activity.findViewById(R.id.reward_apply).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Explicit intents are compared by class name, and intents without a component (types
            // 4 and 6) by their data string.
            String target = next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
            assertTrue(type + ": " + target, target.contains(expected[type]));
            // For type 3 the extra index must be 3, not the resourceId of 7.
            if (type == 3) {
                assertEquals(3, next.getIntExtra("index", -1));
            } else if (type == 5) {
                assertEquals(reward.url, next.getStringExtra("url"));
            } else if (type < 2) {
                assertEquals("pkg", next.getStringExtra("param_name"));
            }
            // Every apply finishes the lucky box, which is why each type gets a new activity.
            assertTrue(activity.isFinishing());
        }
    }
}
