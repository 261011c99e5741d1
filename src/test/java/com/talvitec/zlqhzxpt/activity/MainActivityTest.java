/*
 * Starts the main screen, checks that its five tab titles appear in order and that it opens on the
 * middle tab, then taps the first tab and waits until that page's web view has loaded the news
 * URL.
 */
package com.talvitec.zlqhzxpt.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.fragment.ZiXunFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void opensOnHomeAndSwitchesToTheNewsTab() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = activity.findViewById(R.id.tabbar);
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        String[] titles = {"资讯", "研图", "首页", "小工具", "我的"};
        assertEquals(5, bar.getChildCount());
        for (int i = 0; i < 5; i++) {
            // Each tab is a group whose second child holds the title text.
            assertEquals(titles[i], ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // Index 2 is the "首页" tab, in the middle of the five.
        assertEquals(2, pager.getCurrentItem());

        bar.getChildAt(0).performClick();
        waitFor(() -> pager.getCurrentItem() == 0);
        WebView news = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ZiXunFragment) {
                // The web view is found through the fragment manager; if no ZiXunFragment exists,
                // news stays null and the wait below fails.
                news = fragment.getView().findViewById(R.id.webView);
            }
        }
        // Copied into a final local so the wait's lambda can read it.
        final WebView page = news;
        waitFor(() -> page.getUrl() != null);
        assertTrue(page.getUrl(), page.getUrl().contains("news.html?cateID=0"));
    }
}
