/*
 * Checks startup through AppStart.startActivity, which also starts the stub server. The
 * application instance is the one that BpApplication and AppContext hand out. AgreementActivity
 * loads agreement_url in its WebView or finishes without it, and string ids resolve by name.
 */
package com.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bp.core.base.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.wallpaper.glittering.diamond.R;

/** The application and a started screen come up the way the start brings them up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String AGREEMENT = "com.bp.launcher.activity.AgreementActivity";

    @Test
    public void applicationAndAgreementPageComeUp() throws Exception {
        Activity activity = AppStart.startActivity(AGREEMENT, "agreement_url=http://localhost/terms.html");
        // Robolectric's application, BpApplication's instance and AppContext must be one object,
        // so code reaching any of them shares state.
        assertSame(RuntimeEnvironment.getApplication(), BpApplication.getInstance());
        assertSame(BpApplication.getInstance(), AppContext.get());
        assertFalse(activity.isFinishing());
        WebView web = activity.findViewById(R.id.web_agreement);
        assertEquals("http://localhost/terms.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void agreementPageWithoutUrlCloses() throws Exception {
        // An empty extras string adds no extras, so agreement_url is missing.
        assertTrue(AppStart.startActivity(AGREEMENT, "").isFinishing());
    }

    @Test
    public void stringIdsAreFoundByName() {
        assertEquals(R.string.default_type_code, AppContext.getStringResId("default_type_code"));
        // An unknown name yields 0, not an exception.
        assertEquals(0, AppContext.getStringResId("no_such_string"));
    }
}
