/*
 * Exercises several helpers on a bare FragmentActivity: ImgLoad's image loaders and gallery
 * pickers, HttpUtil's asynchronous, synchronous, header and multipart calls, MyDownload's listener
 * sequence, AlertDialogToast's scroll-to-confirm rule, and how SquareLayout and MyGridView measure
 * themselves. HttpUtil is aimed at echo, a loopback server that returns each request as JSON, so
 * every assertion can read back exactly what was sent. Reply keeps the last callback result in
 * volatile fields, so waitFor on the test thread sees values written by network callback threads.
 */
package com.talvitec.zlqhzxpt.utils;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.azhon.appupdate.listener.OnDownloadListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.sun.net.httpserver.HttpServer;
import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.customview.AlertDialogToast;
import com.talvitec.zlqhzxpt.customview.MyGridView;
import com.talvitec.zlqhzxpt.customview.SquareLayout;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.HttpUtil;
import com.talvitec.zlqhzxpt.network.NetCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTestCase {

    /** Answers the last thing its callback was handed. */
    private static class Reply implements NetCallBack {
        /**
         * volatile makes a write from the callback thread visible to the polling test thread.
         */
        volatile JSONObject data;
        volatile String error;

        @Override
        public void onSucceed(JSONObject data) {
            this.data = data;
        }

        @Override
        public void onFailure(String msg) {
            error = msg;
        }
    }

    /**
     * Adds a 40x40 ImageView to the activity's content, so each loader gets an attached view with
     * a size.
     */
    private static ImageView image(FragmentActivity host) {
        ImageView view = new ImageView(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(40, 40));
        return view;
    }

    /** A server on this machine answering {"code":0,"data":{method, query, type, head, body}} for what it got. */
    private static String echo() throws Exception {
        // Port 0 asks the system for a free port, and a backlog of 0 means the system default;
        // binding to loopback keeps the server local to this machine.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path, /echo included. JSONObject.put throws the checked
        // JSONException, hence the wrapping.
        http.createContext("/", ex -> {
            JSONObject got = new JSONObject();
            try {
                got.put("method", ex.getRequestMethod());
                got.put("query", ex.getRequestURI().getQuery());
                got.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
                got.put("head", ex.getRequestHeaders().getFirst("X-Test"));
                got.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                got = new JSONObject().put("code", 0).put("data", got);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] out = got.toString().getBytes(StandardCharsets.UTF_8);
            // The exact length is sent before the body, and closing the stream in
            // try-with-resources ends the exchange.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/echo";
    }

    @Test
    public void loadersPickersHttpDownloadAndRiskDialogWork() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String pic = HttpManager.host + "files/thumb.png";

        // 图片：正方、圆角、圆形、带边框圆形、背景
        ImageView square = image(host), rounded = image(host), circle = image(host), side = image(host);
        View back = new View(host);
        // Each mode leaves its own drawable type: GlideDrawable for square, RoundedBitmapDrawable
        // for the corner radius, a TransitionDrawable for both circle modes, and a BitmapDrawable
        // as the plain view's background.
        ImgLoad.LoadImgSquare(host, pic, square);
        ImgLoad.LoadImgCornerRadius(host, pic, rounded, 6);
        ImgLoad.LoadImgCircle(host, pic, circle);
        ImgLoad.LoadImgCircleSide(host, pic, side);
        ImgLoad.SetLayoutBack(host, pic, back);
        waitFor(() -> square.getDrawable() instanceof GlideDrawable
                && rounded.getDrawable() instanceof RoundedBitmapDrawable
                && circle.getDrawable() instanceof TransitionDrawable
                && side.getDrawable() instanceof TransitionDrawable
                && back.getBackground() instanceof BitmapDrawable);
        // The radius passed in, 6, must become the corner radius exactly (delta 0).
        assertEquals(6f, ((RoundedBitmapDrawable) rounded.getDrawable()).getCornerRadius(), 0f);
        for (ImageView view : new ImageView[]{circle, side}) {
            // Layer 1 of a TransitionDrawable is the one faded in, so it holds the loaded picture.
            Drawable shown = ((TransitionDrawable) view.getDrawable()).getDrawable(1);
            assertTrue(shown instanceof GlideDrawable);
        }
        assertEquals(16, ((BitmapDrawable) back.getBackground()).getBitmap().getWidth());

        // 选图：单选裁剪 / 多选
        ShadowActivity shadow = shadowOf(host);
        ImgLoad.getGalleryTailoring(host);
        ShadowActivity.IntentForResult one = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, one.intent.getAction());
        assertEquals(34, one.requestCode);
        assertEquals("true", one.intent.getStringExtra("crop"));
        assertFalse(one.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ImgLoad.getGalleryNoTailoring(host);
        ShadowActivity.IntentForResult many = shadow.getNextStartedActivityForResult();
        assertEquals("image/*", many.intent.getType());
        assertTrue(many.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // HttpUtil：GET、同步 POST（带/不带头部）、上传
        String url = echo();
        final Reply get = new Reply();
        HttpUtil.get(url + "?q=1", get);
        waitFor(() -> get.data != null);
        // The async get hands its callback only the reply's data object, while getSyncGET hands
        // over the whole reply; that is why the reads differ.
        assertEquals("GET", get.data.getString("method"));
        assertEquals("q=1", get.data.getString("query"));
        final Reply syncGet = new Reply();
        // The callback has already run when getSyncGET returns, so no wait is needed.
        HttpUtil.getSyncGET(url + "?q=2", syncGet);
        assertEquals("q=2", syncGet.data.getJSONObject("data").getString("query"));
        // The map is sent as a form body, so {a: 1} arrives as "a=1".
        JSONObject posted = new JSONObject(HttpUtil.getSyncPOST_Body(url, Collections.singletonMap("a", "1")).body().string());
        assertEquals("a=1", posted.getJSONObject("data").getString("body"));
        // The header map becomes request headers, and the echo reports X-Test.
        JSONObject headed = new JSONObject(HttpUtil.getSyncPOST_BodyAndHeaders(url, Collections.singletonMap("b", "2"),
                Collections.singletonMap("X-Test", "h")).body().string()).getJSONObject("data");
        assertEquals("b=2", headed.getString("body"));
        assertEquals("h", headed.getString("head"));
        File upload = File.createTempFile("upload", ".txt");
        Files.write(upload.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        final Reply up = new Reply();
        // The JSON maps each part name to a file path; the expected body names the part "pic" and
        // uses the file's absolute path as the filename.
        HttpUtil.getInstance().onUpImage(url, new JSONObject().put("pic", upload.getPath()), up);
        waitFor(() -> up.data != null);
        JSONObject got = up.data.getJSONObject("data");
        assertTrue(got.getString("type").startsWith("multipart/form-data"));
        assertTrue(got.getString("body").contains("name=\"pic\"; filename=\"" + upload.getAbsolutePath() + "\""));
        assertTrue(got.getString("body").contains("picture bytes"));
        // 回复不是 JSON 时 onFailure 收到解析错误
        final Reply page = new Reply(), postedPage = new Reply();
        // An HTML page is not JSON, so the parse error reaches onFailure for both get and post;
        // only the get message is checked.
        HttpUtil.get(HttpManager.host + "img/html/x.html", page);
        HttpUtil.post(HttpManager.host + "img/html/x.html", Collections.singletonMap("a", "1"), postedPage);
        waitFor(() -> page.error != null && postedPage.error != null);
        assertTrue(page.error.contains("cannot be converted to JSONObject"));

        // 下载：开始、进度、完成；缺失的文件报错
        final List<String> steps = new ArrayList<>();
        final File[] saved = new File[1];
        // Records each call in order, with progress written as "progress/max".
        OnDownloadListener listener = new OnDownloadListener() {
            @Override
            public void start() {
                steps.add("start");
            }

            @Override
            public void downloading(int max, int progress) {
                steps.add(progress + "/" + max);
            }

            @Override
            public void done(File apk) {
                saved[0] = apk;
                steps.add("done");
            }

            @Override
            public void error(Exception e) {
                steps.add("error");
            }
        };
        // The steps are checked straight after download returns, which means the whole sequence is
        // expected to finish within the call. A file of 1000 bytes would give start, "1000/1000",
        // done.
        new MyDownload().download(HttpManager.host + "files/app.apk", "app.apk", listener);
        long size = new File("stubs/server/files/app.apk").length();
        assertEquals(Arrays.asList("start", size + "/" + size, "done"), steps);
        assertEquals(size, saved[0].length());
        steps.clear();
        // A missing file gives start, then error, and never done.
        new MyDownload().download(HttpManager.host + "files/none.apk", "none.apk", listener);
        assertEquals(Arrays.asList("start", "error"), steps);

        // 风险提示：读到底部后才可确认
        AlertDialogToast dialog = new AlertDialogToast(host);
        // The &ldquo; and &rdquo; entities must show as curly quotes, so setMessage decodes HTML
        // entities. The 80 extra lines make the text taller than the scroll view.
        StringBuilder text = new StringBuilder("&ldquo;提示&rdquo;");
        for (int i = 0; i < 80; i++) {
            text.append("\n第").append(i).append("条");
        }
        dialog.setMessage(text.toString());
        later(100);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        TextView msg = shown.findViewById(R.id.msgTxt);
        assertTrue(msg.getText().toString().startsWith("“提示”"));
        // Type 1 holds while the end of the text is unread; it becomes 2 once the view has been
        // scrolled to the bottom.
        assertEquals(1, dialog.getType());
        View scroll = shown.findViewById(R.id.scrollView);
        // 100000 is past any content height, so the scroll stops at the bottom.
        scroll.scrollTo(0, 100000);
        later(100);
        assertEquals(2, dialog.getType());
    }

    @Test
    public void squareLayoutIsSquareAndGridShowsEveryRow() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SquareLayout square = new SquareLayout(host);
        // The height follows the width: an exact width of 200 gives a height of 200 even though up
        // to 500 is allowed.
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(200, square.getMeasuredHeight());

        // 在 ScrollView 里高度不限时，网格也要量出全部行：6 项 2 列，每行 50
        MyGridView grid = new MyGridView(host);
        grid.setNumColumns(2);
        // Resource id 0 is never used because getView is overridden.
        grid.setAdapter(new ArrayAdapter<String>(host, 0, Arrays.asList("1", "2", "3", "4", "5", "6")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = new View(host);
                cell.setMinimumHeight(50);
                return cell;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 6 items in 2 columns make 3 rows, and 3 × 50 = 150.
        assertEquals(150, grid.getMeasuredHeight());
    }
}
