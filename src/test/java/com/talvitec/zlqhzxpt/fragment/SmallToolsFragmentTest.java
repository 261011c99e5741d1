/*
 * Checks the tools tab: the rows the server sends, in order, and the rule that decides whether
 * tapping a tool opens its page. tools starts the main screen and waits for the five rows. tap
 * clicks a row and classifies the result by whether an intent was started: it checks WebActivity's
 * title and url for a started screen, or the rights toast when nothing started. The second test
 * changes menuList, levelVal and spRight in SharePreUtil between taps to show what each one
 * contributes.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.model.ToolsBean;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.views.ToolsView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talvitec.zlqhzxpt.activity.MainTabsTest.fragment;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.next;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tools list, and the access rule of a tap (menu 1042, level, spRight). */
public class SmallToolsFragmentTest extends AppTestCase {

    static ToolsView tools() {
        ToolsView list = fragment(start(), SmallToolsFragment.class).getView().findViewById(R.id.listView);
        // The list is filled from an asynchronous reply, so the count is polled before any row is
        // read.
        waitFor(() -> list.getCount() == 5);
        return list;
    }

    /** Taps tool i; true when its link opened, false when the rights toast was shown instead. */
    static boolean tap(ToolsView list, int i) {
        // Clearing the toast first stops a toast left over from an earlier tap from satisfying the
        // check below.
        ShadowToast.reset();
        // performItemClick needs a row view, so the adapter builds a fresh one; both position and
        // id are i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent intent = next();
        if (intent == null) {
            assertEquals("请联系您的客户经理开通访问权限", ShadowToast.getTextOfLatestToast());
            return false;
        }
        ToolsBean tool = (ToolsBean) list.getItemAtPosition(i);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tool.getToolTitle(), intent.getStringExtra("title"));
        // The expected address is the zhl.host property plus img/html/tool.html?id= plus the tool
        // id; a tool with id 7 gives "<host>img/html/tool.html?id=7".
        assertEquals(System.getProperty("zhl.host") + "img/html/tool.html?id=" + tool.getToolId(), intent.getStringExtra("url"));
        return true;
    }

    @Test
    public void listsToolsInOrderAndOpensAllowedOne() {
        ToolsView list = tools();
        // a row shows the tool's description; the server sends them by orderNum
        String[] shown = {"主要品种实时行情", "会员持仓排名分析", "套期保值比例与盈亏测算", "专属客户策略信号", "机构持仓与资金流向"};
        for (int i = 0; i < 5; i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.titleTxt);
            assertEquals(shown[i], row.getText().toString());
        }
        // With the rights the sign-in leaves, the first tool opens and the second is refused.
        assertTrue(tap(list, 0));
        assertFalse(tap(list, 1));
    }

    @Test
    public void toolNeedsMenu1042TheLevelAndTheSpRight() {
        ToolsView list = tools();
        // Granting 1042, level 2 and spRight A opens tools 2 and 3 but not tool 4; switching
        // spRight to B refuses tool 3. Dropping 1042 refuses even tool 0, which opened with the
        // default rights.
        SharePreUtil.put("menuList", "1013,1042");
        SharePreUtil.put("levelVal", "2");
        SharePreUtil.put("spRight", "A");
        assertTrue(tap(list, 2));
        assertTrue(tap(list, 3));
        assertFalse(tap(list, 4));
        SharePreUtil.put("spRight", "B");
        assertFalse(tap(list, 3));
        SharePreUtil.put("menuList", "1013");
        assertFalse(tap(list, 0));
    }
}
