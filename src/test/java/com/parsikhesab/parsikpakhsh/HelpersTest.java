/*
 * Unit tests for the helper classes, each driven directly under Robolectric. TaskRunner and
 * ProcessTask take a numeric mode that picks the action; each test checks the visible effect of
 * one mode on the object it was given. Other tests cover reply marshalling, executors,
 * continuations, ranges, accessibility actions, layout-manager scrolling and measuring, text and
 * surface helpers, and the POS client singleton. idle() runs posted main-looper work, which many
 * assertions depend on.
 */
package com.parsikhesab.parsikpakhsh;

import static android.os.Looper.getMainLooper;
import static android.text.TextDirectionHeuristics.*;
import static android.view.View.MeasureSpec.*;
import static app.accessibility.AccessibilityActionCompat.*;
import static app.layout.CustomLayoutManager.*;
import static app.surface.SurfaceHelper.*;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.text.*;
import android.view.*;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import androidx.lifecycle.*;
import androidx.recyclerview.widget.RecyclerView;
import app.accessibility.AccessibilityActionCompat;
import app.backup.*;
import app.coroutine.SuspendOwner;
import app.layout.*;
import app.mainthread.MainThreadExecutor;
import app.range.IntRange;
import app.tasks.*;
import app.ui.TextLayoutParams;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.loader.FontHolder;
import io.flutter.embedding.engine.systemchannels.RestorationChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;
import java.io.ByteArrayInputStream;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;
import kotlin.coroutines.*;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AbstractExternalProcessParser;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.utils.ProcessUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import pos.client.PosClientProvider;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
  static void idle() { shadowOf(getMainLooper()).idle(); }

  @Test
  public void replyAdapter() throws Exception {
    var a = Robolectric.buildActivity(MainActivity.class).setup().get();
    // A path that is only whitespace counts as missing.
    assertEquals("[\"INVALID_PATH\",\"The APK path is missing.\",null]", StartApp.call(a,
        MainActivity.CHANNEL_PREFIX + "apk_install", "installApk", "{\"path\":\" \"}").envelope);
    var c = new DartMessenger.Reply();
    // One ChannelResult wraps another, so the reply goes through two layers before reaching c.
    var r = new ChannelResult(new ChannelResult(
        new MethodChannel.IncomingMethodCallHandler(new MethodChannel(null, "c"), null), c, 2));
    // A null error code is expected to throw at once rather than being sent.
    assertThrows(NullPointerException.class, () -> r.error(null, "m", null));
    var t = new Thread(() -> r.success(5));
    t.start(); t.join();
    // A success from a background thread is posted to the main looper, so the reply stays open
    // until idle() runs.
    assertFalse(c.completed);
    idle();
    assertEquals("[5]", c.envelope);
    var slot = new RestorationChannel();
    byte[] bytes = {1};
    new ChannelResult(slot, bytes, 1).success(null);
    // In the restoration case, success stores the very same array, not a copy.
    assertSame(bytes, slot.restorationData);
    new ChannelResult(slot, null, 1).error("E", "m", null);
    // A restoration error is only logged, under the RestorationChannel tag.
    assertTrue(ShadowLog.getLogsForTag("RestorationChannel").get(0).msg.startsWith("Error E "));
  }

  @Test
  public void lifecycle() {
    var o = new ProcessLifecycleOwner();
    // With one resumed activity and pause not yet sent, the run is expected to dispatch nothing.
    o.pauseSent = false; o.resumedCounter = 1;
    new TaskRunner(o, 3).run();
    assertEquals(asList(), o.registry.events);
    o.resumedCounter = 0; o.startedCounter = 1;
    new TaskRunner(o, 3).run();
    o.resumedCounter = 1; o.startedCounter = 0;
    new TaskRunner(o, 3).run();
    // Across the second and third runs, exactly ON_PAUSE and then ON_STOP are recorded.
    assertEquals(asList(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), o.registry.events);
  }

  @Test
  public void queue() {
    var q = new queue.TaskQueue();
    var ran = new ArrayList<String>();
    for (String s : asList("a", "b", "c"))
      q.pending.add(new items.QueuedItem(() -> { ran.add(s); if (s == "b") q.current = s; }));
    new TaskRunner(q, 4).run();
    assertEquals(asList("a", "b"), ran);
    assertEquals(1, q.pending.size());
  }

  @Test
  public void jobWaiter() throws Exception {
    var job = new FutureTask<>(() -> null);
    var w = new jobs.JobWaiter(job);
    var v = new jobs.JobWaiter(new FutureTask<>(() -> null));
    Thread t = new Thread(new TaskRunner(w, 5)), u = new Thread(new TaskRunner(v, 5));
    t.start();
    // The pause gives the waiter time to block on the unfinished job; it must still be alive after
    // that.
    Thread.sleep(300);
    idle();
    assertTrue(t.isAlive());
    job.run();
    while (t.isAlive()) idle();
    assertNull(w.job);
    // Interrupting v's thread must still clear its job and is expected to write the single
    // JobWaiter log entry.
    u.start(); u.interrupt(); u.join();
    idle();
    assertNull(v.job);
    assertEquals(1, ShadowLog.getLogsForTag("JobWaiter").size());
  }

  @Test
  public void engineActions() {
    var views = new PlatformViewsController();
    new TaskRunner(views, 6).run();
    // Mode 6 is expected to leave the flag false.
    assertEquals(false, views.frameRenderedUsingImageReaders);
    var loader = new FlutterLoader();
    // Mode 9 is expected to give the loader's JNI a default typeface.
    new TaskRunner(new FontHolder(loader), 9).run();
    assertNotNull(loader.flutterJNI.defaultTypeface);
  }

  @Test
  public void tikaActions() throws Exception {
    // Real sleep processes stand in for long-running parser subprocesses, so this test needs a
    // sleep binary on the host.
    ProcessBuilder sleep = new ProcessBuilder("sleep", "30");
    Process p = sleep.start(), q = sleep.start();
    AbstractExternalProcessParser.PROCESSES.add(p);
    ProcessUtils.PROCESSES.add(q);
    // Mode 2 ends only the processes in the parser's list, and q must survive; mode 3 then ends
    // the ones in ProcessUtils. The 9-second waits put a limit on the test.
    new ProcessTask(2).run();
    assertTrue(p.waitFor(9, SECONDS) && q.isAlive());
    new ProcessTask(3).run();
    assertTrue(q.waitFor(9, SECONDS));
    var out = new ByteArrayInputStream("x".getBytes());
    new TaskRunner(out, 8).run();
    // Mode 8 reads the stream to its end.
    assertEquals(0, out.available());
    var x = new ExternalParser();
    x.metadataPatterns.put(Pattern.compile("Pages: (\\d+)"), "pages");
    var md = new Metadata();
    new TaskRunnable(x, new ByteArrayInputStream("x\nPages: 3".getBytes()), md, 1).run();
    // Each output line is matched against the patterns, and group 1 is stored under the mapped
    // key, so "Pages: 3" gives pages=3.
    assertEquals("3", md.get("pages"));
  }

  @Test
  public void executors() {
    var ran = Collections.synchronizedList(new ArrayList<>());
    var s = new executors.SerialExecutor(new MainThreadExecutor());
    s.execute(() -> ran.add(1));
    s.execute(() -> ran.add(2));
    shadowOf(getMainLooper()).runOneTask();
    // runOneTask runs a single posted task, and the second task has not run yet; the serial
    // wrapper is expected to pass tasks on one at a time.
    assertEquals(asList(1), ran);
    idle();
    assertEquals(asList(1, 2), ran);
    var h = new HandlerThread("h");
    h.start();
    new MainThreadExecutor(h.getLooper()).execute(() -> ran.add(Looper.myLooper()));
    shadowOf(h.getLooper()).idle();
    // An executor bound to h's looper runs its task there, so the looper recorded at index 2 is
    // h's.
    assertSame(h.getLooper(), ran.get(2));
  }

  @Test
  public void continuation() {
    Object[] got = {null};
    var owner = new SuspendOwner();
    owner.execute("x", new Continuation<Object>() {
      public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
      public void resumeWith(Object r) { got[0] = r; }
    });
    // execute suspends: the continuation isn't resumed until something resumes owner.waiting.
    assertNull(got[0]);
    owner.waiting.resumeWith("v");
    // The value given to waiting passes through unchanged.
    assertEquals("v", got[0]);
  }

  /**
   * A minimal concrete manager: it stubs every override, every scroll query answers 0, and the
   * layout-pass assertion does nothing, so the helpers can run against a bare RecyclerView.
   */
  static class Manager extends CustomLayoutManager {
    public void assertNotInLayoutOrScroll(String m) {}
    public boolean canScrollHorizontally() { return true; }
    public boolean canScrollVertically() { return true; }
    public void computeHorizontalScrollExtent(State s) {}
    public void computeVerticalScrollExtent(State s) {}
    public int computeHorizontalScrollOffset(State s) { return 0; }
    public int computeHorizontalScrollRange(State s) { return 0; }
    public int computeVerticalScrollOffset(State s) { return 0; }
    public int computeVerticalScrollRange(State s) { return 0; }
    public void onAttachedToRecyclerView(RecyclerView r) {}
    public void onRestoreInstanceState(Parcelable s) {}
    public Parcelable onSaveInstanceState() { return null; }
    public LayoutParams generateDefaultLayoutParams() { return null; }
    public boolean supportsPredictiveItemAnimations() { return false; }
  }

  @Test
  public void ranges() {
    var seen = new ArrayList<>();
    new IntRange(1, 3, 1).forEach(seen::add);
    new IntRange(1, 6, 2).forEach(seen::add);
    // A step of 2 from 1 to 6 gives 1, 3, 5; 6 is never reached.
    assertEquals(asList(1, 2, 3, 1, 3, 5), seen);
    assertEquals("1..3", new IntRange(1, 3, 1).toString());
    assertEquals(IntRange.EMPTY, new IntRange(5, 2, 1));
    // A start above the end gives the empty range, and its hash is expected to be -1.
    assertEquals(-1, new IntRange(5, 2, 1).hashCode());
  }

  @Test
  public void accessibilityActions() {
    assertEquals("AccessibilityActionCompat: ACTION_SCROLL_UP", ACTION_SCROLL_UP.toString());
    assertEquals("AccessibilityActionCompat: Zoom",
        new AccessibilityActionCompat(new AccessibilityAction(0x7f000001, "Zoom"), 7, null).toString());
    // Equality is expected to go by the wrapped action, so a new wrapper equals the
    // ACTION_SCROLL_DOWN constant.
    assertEquals(ACTION_SCROLL_DOWN, new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_DOWN, 5, null));
  }

  @Test
  public void layoutManager() {
    assertEquals(300, chooseSize(makeMeasureSpec(300, EXACTLY), 40, 500));
    assertEquals(300, chooseSize(makeMeasureSpec(300, AT_MOST), 40, 500));
    assertEquals(100, chooseSize(makeMeasureSpec(300, AT_MOST), 40, 100));
    // With a minimum of 40: EXACTLY returns the spec's 300; AT_MOST caps the wanted size at 300
    // (500 becomes 300, and 100 stays 100); UNSPECIFIED returns 500.
    assertEquals(500, chooseSize(makeMeasureSpec(300, UNSPECIFIED), 40, 500));
    var a = Robolectric.setupActivity(Activity.class);
    var rv = new RecyclerView(a);
    a.setContentView(rv);
    rv.layout(0, 0, 1000, 1000);
    var m = new Manager();
    m.setRecyclerView(rv);
    View c = new View(a), f = new View(a);
    rv.addView(c);
    rv.addView(f, new LayoutParams(new ViewGroup.LayoutParams(9, 9)));
    c.layout(0, 0, 100, 100);
    Rect right = new Rect(900, 0, 1100, 100), wide = new Rect(-100, 0, 1100, 100);
    // The rect's right edge, 1100, is 100 past the 1000-wide view, so an immediate scroll moves
    // scrollX to 100 at once.
    assertTrue(m.requestChildRectangleOnScreen(rv, c, right, true, false));
    assertEquals(100, rv.getScrollX());
    // At 1200 wide the rect can't fit, so in LTR its left edge (-100) is aligned, moving scrollX
    // from 100 back to 0. With immediate false this happens smoothly, and only after idle.
    assertTrue(m.requestChildRectangleOnScreen(rv, c, wide, false, false));
    assertEquals(100, rv.getScrollX());
    idle();
    assertEquals(0, rv.getScrollX());
    a.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL;
    rv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    // In RTL the right edge is aligned instead: 1100 - 1000 gives 100 at once.
    assertTrue(m.requestChildRectangleOnScreen(rv, c, wide, true, false));
    assertEquals(100, rv.getScrollX());
    // With focusedChildVisible set, the scroll to 200 is refused unless a focused child stays on
    // screen: first nothing is focused, then f at 0..100 would leave the view, and finally f at
    // 500..600 stays visible, so the scroll goes through.
    assertFalse(m.requestChildRectangleOnScreen(rv, c, right, true, true));
    f.setFocusableInTouchMode(true);
    f.layout(0, 0, 100, 100);
    assertTrue(f.requestFocus());
    assertFalse(m.requestChildRectangleOnScreen(rv, c, right, true, true));
    f.layout(500, 0, 600, 100);
    assertTrue(m.requestChildRectangleOnScreen(rv, c, right, true, true));
    assertEquals(200, rv.getScrollX());
    ((ChildBucket) rv.mChildHelper.bucket).hidden.set(0);
    // With child 0 marked hidden, the lookup skips c, so position 0 is expected to resolve to f,
    // and nothing answers position 1.
    assertSame(f, m.findViewByPosition(0));
    assertNull(m.findViewByPosition(1));
  }

  @Test
  public void layoutProperties() {
    var p = obtainProperties(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.orientation, "horizontal").addAttribute(R.attr.spanCount, "3")
        .addAttribute(R.attr.reverseLayout, "true").addAttribute(R.attr.stackFromEnd, "true").build(), 0, 0);
    // "horizontal" is expected to become orientation 0.
    assertEquals(asList(0, 3, true, true), asList(p.orientation, p.spanCount, p.reverseLayout, p.stackFromEnd));
  }

  @Test
  public void textParams() {
    TextPaint a = new TextPaint(), b = new TextPaint();
    TextLayoutParams p = new TextLayoutParams(a, LTR, 1, 0), q = new TextLayoutParams(new PrecomputedText.Params
        .Builder(b).setBreakStrategy(1).setHyphenationFrequency(0).setTextDirection(LTR).build());
    // Built from a raw paint and from PrecomputedText params with the same settings, the two must
    // be equal and hash alike.
    assertEquals(p, q);
    assertEquals(p.hashCode(), q.hashCode());
    assertNotEquals(p, new TextLayoutParams(a, RTL, 1, 0));
    assertNotEquals(p, new TextLayoutParams(a, LTR, 2, 0));
    assertNotEquals(p, new TextLayoutParams(a, LTR, 1, 1));
    b.setTextSize(99);
    // A different text size on the paint also breaks equality, so paint attributes are compared
    // too.
    assertNotEquals(p, new TextLayoutParams(b, LTR, 1, 0));
  }

  @Test
  public void surfaces() {
    var insets = newWindowInsetsBuilder().setInsets(WindowInsets.Type.ime(), createBottomInsets(7)).build();
    // Copying the insets through the builder keeps the ime bottom inset of 7.
    assertEquals(7, newWindowInsetsBuilderFrom(insets).build().getInsets(WindowInsets.Type.ime()).bottom);
    var r = createImageReader(4, 3);
    assertEquals(asList(4, 3, 34, 7), asList(r.getWidth(), r.getHeight(), r.getImageFormat(), r.getMaxImages()));
    var b = newSurfaceControlBuilder();
    setSurfaceName(b); setBufferSize(b, 4, 3); setBufferFormat(b); makeTranslucent(b);
    var s = b.build();
    var t = newTransaction();
    // Show and hide are queued in one transaction and applied together.
    showSurface(t, s); hideSurface(t, s); t.apply();
    var f = createSurface(s);
    assertTrue(f.isValid());
    f.release();
    // The surface is released before the SurfaceControl it was created from.
    s.release();
  }

  @Test
  public void posClient() {
    // The singleton keeps its client across tests, so it is cleared first.
    PosClientProvider.instance.client = null;
    var a = Robolectric.setupActivity(Activity.class);
    var c = PosClientProvider.getClient(a);
    assertSame(a.getApplication(), c.context);
    // The client holds the application context, so asking through the application returns the same
    // client.
    assertSame(c, PosClientProvider.getClient(a.getApplication()));
  }
}
