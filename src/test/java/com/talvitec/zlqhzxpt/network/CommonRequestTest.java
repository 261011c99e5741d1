/*
 * Follows the update flow on start. The server.versionNo property is set only while the main
 * screen starts, so the start-up version check sees version 2. The test reads the offer dialog's
 * message and presses the positive button. It then drains started intents until an ACTION_VIEW
 * appears, compares the saved file byte for byte with the served one, and checks that the install
 * intent carries the package MIME type and a content URI whose authority resolves to
 * MyFileProvider.
 */
package com.talvitec.zlqhzxpt.network;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.activity.MainTabsTest;
import com.talvitec.zlqhzxpt.utils.MyFileProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A newer version offered on start is downloaded and handed to the installer. */
public class CommonRequestTest extends AppTestCase {

    @Test
    public void newerVersionOnStartIsDownloadedAndInstalled() throws Exception {
        // The finally block clears the property even if the wait fails, so later tests in the same
        // JVM get no update offer.
        System.setProperty("server.versionNo", "2");
        try {
            MainTabsTest.start();
            // The property may be cleared once the dialog exists, because the version reply has
            // already been handled by then.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            System.clearProperty("server.versionNo");
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("最新版本号:V2.0\n1. 优化研报阅读体验\n2. 修复已知问题",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda store its find. Each poll takes one started intent,
        // and non-VIEW intents are skipped until the install intent turns up.
        final Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next = MainTabsTest.next();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        // An identical byte array proves the whole download was written to NewsApp/newsapp.apk.
        byte[] apk = Files.readAllBytes(Paths.get("stubs/server/files/app.apk"));
        File saved = new File(Environment.getExternalStorageDirectory() + "/NewsApp/newsapp.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The data URI's authority has to resolve to the app's MyFileProvider.
        assertEquals(MyFileProvider.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(install[0].getData().getAuthority(), 0).name);
        assertTrue(install[0].getData().getPath().endsWith("/NewsApp/newsapp.apk"));
    }
}
