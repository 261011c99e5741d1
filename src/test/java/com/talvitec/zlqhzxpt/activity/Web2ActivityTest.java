/*
 * Tests the landscape chart screen, Web2Activity, which is reached in two ways. The first is the
 * charts page calling SHOWIFRAME through its JavaScript bridge. The second is a click in the
 * charts tab of the collections list. Backend state is checked with recorded under category "4":
 * type "4" holds visits, "2" favourites and "3" shares. open, next, web and page are
 * WebActivityTest's helpers; they build activities and reach the X5 view and the platform WebView
 * behind it.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.fragment.CollectionTabFragment;
import com.talvitec.zlqhzxpt.model.FavoriteBean;
import com.talvitec.zlqhzxpt.utils.JSInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talvitec.zlqhzxpt.activity.WebActivityTest.next;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.open;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.page;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.recorded;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Web2ActivityTest extends AppTestCase {
    /**
     * The chart URL already has a query, so the screen can append "&isZL=true" to it.
     */
    static final String CHART = "https://portal.example/app_web/img/html/yt_det.html?id=3005";

    @Test
    public void chartFromThePageRecordsTheVisitFavoursAndShares() {
        signIn("13800000000", "123456");
        WebActivity browser = open(WebActivity.class, "url", "https://portal.example/app_web/img/html/yt3.html");
        ((JSInterface) page(browser).getJavascriptInterface("ccByteJs")).SHOWIFRAME("大豆压榨利润图", CHART, "3005");
        Web2Activity activity = next(Web2Activity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(CHART + "&isZL=true", web(activity).getUrl());
        assertEquals("大豆压榨利润图", ((TextView) activity.findViewById(R.id.titleTxt)).getText().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The watermark label is found by position: the second child of the content frame, then
        // the first child twice. Any layout change along that path breaks this line.
        TextView mark = (TextView) ((ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), mark.getText().toString());
        // The visit is recorded asynchronously, so the test waits until id 3005 appears in the
        // visit list.
        waitFor(() -> recorded("4", "4", "3005"));

        activity.findViewById(R.id.scTxt).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorded("4", "2", "3005"));

        activity.findViewById(R.id.shareTxt).performClick();
        // The share click evaluates script on the page. Answering its callback with a quoted title
        // completes the share.
        page(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("\"大豆压榨利润图\"");
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorded("4", "3", "3005"));
    }

    @Test
    public void heartUnfavoursWhenOpenedFromCollections() {
        signIn("13800000000", "123456");
        // Opened directly with extras and then favoured, so the collections list has a row for id
        // 3006.
        Web2Activity chart = open(Web2Activity.class, "url", CHART, "id", "3006", "title", "铁矿石港口库存图");
        chart.findViewById(R.id.scTxt).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        CollectionActivity collections = open(CollectionActivity.class);
        ((ViewPager) collections.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView list = null;
        for (Fragment fragment : collections.getSupportFragmentManager().getFragments()) {
            // Several CollectionTabFragment instances can be held; the charts one is picked by its
            // classID argument. If none matches, list stays null.
            if (fragment instanceof CollectionTabFragment && "4".equals(fragment.getArguments().getString("classID"))) {
                list = fragment.getView().findViewById(R.id.listView);
            }
        }
        final ListView charts = list;
        waitFor(() -> charts.getCount() > 0);
        int position = 0;
        // Walks the rows until id 3006 is found; without a match, getItemAtPosition runs past the
        // end and throws.
        while (!((FavoriteBean.DataListBean) charts.getItemAtPosition(position)).getId().equals("3006")) {
            position++;
        }
        charts.performItemClick(null, position, position);
        // The row click starts the next screen through the application. peek leaves the intent in
        // place for next() to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Web2Activity activity = next(Web2Activity.class);
        // Opening from collections passes type "11". In that mode the first heart tap removes the
        // favourite and the second adds it back.
        assertEquals("11", activity.getIntent().getStringExtra("type"));

        activity.findViewById(R.id.scTxt).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recorded("4", "2", "3006"));
        activity.findViewById(R.id.scTxt).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorded("4", "2", "3006"));
    }
}
