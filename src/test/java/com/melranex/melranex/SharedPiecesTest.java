/*
 * Exercises, under Robolectric, the pieces several screens share: the web page screen with its
 * title, URL and share action, the image viewer's pager and index label, the JSON parsers, and the
 * pull-to-refresh list. Each test builds its subject directly from an Intent or a context, with no
 * backend. It then drives that subject through menu calls, pager changes or hand-made touch and
 * scroll events, and checks the visible result or the Intent it starts. The parse helper lets
 * parser input be written inline as strings.
 */
package com.melranex.melranex;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melranex.melranex.model.ContactsResponse;
import com.melranex.melranex.model.Image;
import com.melranex.melranex.model.Region;
import com.melranex.melranex.parser.BaseParser;
import com.melranex.melranex.parser.RegionListParser;
import com.melranex.melranex.ui.ImageViewerActivity;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.ui.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    /**
     * Wraps the body as a stream in the platform default charset. A null body is passed on as a
     * null stream rather than an empty one, so the parser's own null handling is what gets tested.
     */
    private static Object parse(com.melranex.melranex.parser.IParser parser, String body) {
        return parser.parse(body == null ? null : new ByteArrayInputStream(body.getBytes()));
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndShares() {
        Intent intent = new Intent().putExtra("title", "关于").putExtra("url", "https://example.org/about");
        // setup() runs create, start and resume, so the action bar title and the first page load
        // are already in place when it returns.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("关于", activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.org/about", shadowOf(webView).getLastLoadedUrl());

        // Share is expected to start a chooser whose EXTRA_INTENT holds the send intent. The text
        // is checked with contains, so any wording around the URL passes.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/about"));
    }

    @Test
    public void webPageWithoutShareHasNoShareItem() {
        // With canshare set to false, the options menu must not gain a share item. The menu is
        // filled into a fresh RoboMenu so findItem can be queried directly.
        Intent intent = new Intent().putExtra("title", "详情").putExtra("url", "https://example.org/m").putExtra("canshare", false);
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.share));
    }

    @Test
    public void imageViewerShowsChosenPictureAndPages() {
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Image image = new Image();
            image.setBigImg("https://example.org/" + i + ".jpg");
            images.add(image);
        }
        // Position 1 of three images: the pager starts on index 1, and the label counts from one,
        // so it reads 2/3. Moving the pager to 2 must update the label to 3/3 without any other
        // call.
        Intent intent = new Intent().putExtra("intent_position", 1).putExtra("intent_urls", images);
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        TextView index = activity.findViewById(R.id.index);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void parsersMapBodiesAndGiveNullForNoData() {
        // A reply with result true, message ok and a two-item data array maps onto getCode, getMsg
        // and a two-element list. The empty objects in data still count as entries.
        ContactsResponse reply = (ContactsResponse) parse(new BaseParser(ContactsResponse.class),
                "{\"result\":true,\"message\":\"ok\",\"data\":[{},{}]}");
        assertTrue(reply.getCode());
        assertEquals("ok", reply.getMsg());
        assertEquals(2, reply.getData().size());

        // An empty body, a null stream and text that is not JSON must all give null rather than
        // throw.
        assertNull(parse(new BaseParser(ContactsResponse.class), ""));
        assertNull(parse(new BaseParser(ContactsResponse.class), null));
        assertNull(parse(new RegionListParser(), "not json"));

        // The list keeps the order of the body even though region_id 3 comes before 1. The
        // haschild value set on the second entry reads back through isHaschild.
        @SuppressWarnings("unchecked")
        List<Region> regions = (List<Region>) parse(new RegionListParser(),
                "{\"data\":[{\"region_id\":3,\"region_name\":\"甲\"},{\"region_id\":1,\"region_name\":\"乙\",\"haschild\":true}]}");
        assertEquals(Arrays.asList("甲", "乙"), Arrays.asList(regions.get(0).getRegion_name(), regions.get(1).getRegion_name()));
        assertTrue(regions.get(1).isHaschild());
    }

    @Test
    public void xListViewRefreshesOnPullAndLoadsMoreAtTheEnd() {
        // calls[0] counts refreshes and calls[1] load-more requests. An array is used so the
        // anonymous listener can change them.
        final int[] calls = new int[2];
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        String[] rows = new String[40];
        Arrays.fill(rows, "a");
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows));
        // Measuring and laying out at 480 by 800 gives the list real child positions, which its
        // touch and scroll handling read.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A down at y 10, a move to y 200 and an up drag the header down 190 pixels and must fire
        // exactly one refresh. The second down/up pair has no move in between, so it must not fire
        // another, and the count stays 1.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals(1, calls[0]);
        // Ends the refresh before the load-more half begins.
        list.stopRefresh();

        // With auto-load on, going idle while the top rows are showing must not call onLoadMore.
        list.setAutoLoadEnable(true);
        list.onScrollStateChanged(list, XListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("at rest at the top: nothing to load", 0, calls[1]);
        // Jumping to the last row and laying out again brings the end of the list into view. Two
        // idle events in a row still give one load, so a load already under way is not asked for
        // twice.
        list.setSelection(list.getCount() - 1);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.onScrollStateChanged(list, XListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, XListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[1]);
        // After stopLoadMore, the same idle-at-the-end state asks again, which brings the count to
        // 2.
        list.stopLoadMore();
        list.onScrollStateChanged(list, XListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, calls[1]);
        // No header was added here, so a nonzero header count means the list adds its own header
        // view.
        assertFalse(list.getHeaderViewsCount() == 0);
    }
}
