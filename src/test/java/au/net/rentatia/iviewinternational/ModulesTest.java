/*
 * Checks four pieces of the app on their own under Robolectric: how the module grid places cells,
 * which Glide request types and options the app provides, how the result receiver's binder proxy
 * delivers results, and how session keys are stripped from URLs. Each test builds its own inputs
 * and asserts on the results directly, so the tests share no state. The Glide test tears Glide
 * down first, so the next Glide.with call initialises Glide again.
 */
package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.client.UrlSanitizer;
import app.glide.request.GlideRequest;
import app.glide.request.GlideRequests;
import app.modules.Module;
import app.modules.adapter.ModuleAdapter;
import app.modules.layout.SpacingLayout;
import app.resultreceiver.ResultReceiverApi;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;

public class ModulesTest extends AppTestBase {

    /**
     * Minimal module whose view is full width and a fixed 100 px high, so any difference in cell
     * size comes only from the layout info passed in; binding does nothing.
     */
    static class BoxModule extends Module<ModuleAdapter.ModuleViewHolder> {
        BoxModule(ModuleLayoutManager.LayoutInfo layout) {
            // layout is the field inherited from Module; the test's last module passes null here
            // and is expected to take a full row.
            this.layout = layout;
        }

        @Override
        public ModuleAdapter.ModuleViewHolder createViewHolder(ModuleView moduleView) {
            View box = new View(moduleView.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new ModuleAdapter.ModuleViewHolder(box) { };
        }

        @Override
        public void bindViewHolder(ModuleAdapter.ModuleViewHolder holder) {
        }
    }

    @Test
    public void modulesGetTheBoundsTheirLayoutComputes() {
        Context context = RuntimeEnvironment.getApplication();
        ModuleView view = new ModuleView(context);
        // All three numeric arguments are zero, and the expected rectangles below have no gaps
        // between cells.
        view.setLayoutManager(new ModuleLayoutManager(view, true, 0, 0, 0));
        ModuleAdapter adapter = new ModuleAdapter();
        SpacingLayout twoColumns = new SpacingLayout();
        // Two columns on a 300 px wide view give each cell 150 px: 0..150 and 150..300.
        twoColumns.columns = 2;
        // Three two-column modules fill row one and put the third at left 0 in row two (top 100),
        // with nothing beside it.
        for (int i = 0; i < 3; i++) {
            adapter.modules.add(new BoxModule(twoColumns));
        }
        // A module without layout info is expected to span 0..300 at top 200.
        adapter.modules.add(new BoxModule(null));
        view.setAdapter(adapter);

        // Measuring and laying out with exact specs runs the layout pass at once, so the children
        // are already placed when the assertions run.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 600);

        Rect[] expected = {new Rect(0, 0, 150, 100), new Rect(150, 0, 300, 100),
                new Rect(0, 100, 150, 200), new Rect(0, 200, 300, 300)};
        // The child count is checked first, so a missing cell fails here rather than on
        // getChildAt.
        assertEquals(expected.length, view.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            View child = view.getChildAt(i);
            // The message names the module index, so a failure shows which cell is out of place.
            assertEquals("module " + i, expected[i],
                    new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
    }

    @Test
    public void glideHandsOutTheAppsRequestManagerWithTheModulesOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Dropping any Glide instance an earlier test built makes the next call initialise Glide
        // from the app's configuration.
        Glide.tearDown();

        assertTrue(Glide.with(context) instanceof GlideRequests);
        // load without into starts no request, so the local URL is never fetched; only the
        // builder's type is checked.
        RequestBuilder<?> request = Glide.with(context).load("http://127.0.0.1/none.png");
        assertTrue(request instanceof GlideRequest);
        // getGlideContext is not public, so reflection opens it to reach the options Glide was
        // built with; their log level must be Log.ERROR.
        Method glideContext = Glide.class.getDeclaredMethod("getGlideContext");
        glideContext.setAccessible(true);
        Object options = glideContext.invoke(Glide.get(context));
        assertEquals(Log.ERROR, options.getClass().getMethod("getLogLevel").invoke(options));
    }

    @Test
    public void aResultSentThroughTheProxyReachesTheReceiver() throws Exception {
        // One-element arrays let the anonymous receiver store what it got, since locals captured
        // by an inner class must be effectively final.
        Bundle[] received = new Bundle[1];
        int[] code = new int[1];
        ResultReceiverApi.ResultReceiverStub receiver = new ResultReceiverApi.ResultReceiverStub() {
            @Override
            public void send(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                received[0] = resultData;
            }
        };
        Bundle data = new Bundle();
        data.putString("state", "done");

        // The proxy wraps the stub's own binder, and the assertions right after the call expect
        // the result to arrive synchronously.
        new ResultReceiverApi.ResultReceiverStub.ResultReceiverProxy(receiver.asBinder()).send(7, data);
        assertEquals(7, code[0]);
        assertEquals("done", received[0].getString("state"));

        // A null bundle must arrive as null, which also shows that the second call overwrote the
        // first result.
        new ResultReceiverApi.ResultReceiverStub.ResultReceiverProxy(receiver.asBinder()).send(3, null);
        assertEquals(3, code[0]);
        assertNull(received[0]);
    }

    @Test
    public void sanitizerDropsTheQueryOnlyWhenItHoldsTheSessionKey() {
        // A query that holds the session key is dropped whole, other parameters included, while
        // the fragment after it is kept.
        assertEquals("https://host.example/a/b#top",
                UrlSanitizer.stripSessionKey("https://host.example/a/b?sessionKey=s3cret&x=1#top"));
        // Without the session key the query is left untouched.
        assertEquals("https://host.example/a?x=1", UrlSanitizer.stripSessionKey("https://host.example/a?x=1"));
        // Text that is not a URL comes back unchanged, even though it contains the key's name.
        assertEquals("not a url sessionKey", UrlSanitizer.stripSessionKey("not a url sessionKey"));
    }
}
