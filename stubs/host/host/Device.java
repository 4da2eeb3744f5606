/* Stand-in for an Android phone (the device), with Robolectric as its host: see the class comment below. */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mgui.app.net.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for an Android phone, 800x480 landscape, with Robolectric as the host. Run it inside a Robolectric test
 * whose config is {@code @Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)} and
 * {@code @GraphicsMode(NATIVE)} (see Play). Like a phone it: starts the launcher activity; gives every shown
 * SurfaceView a bitmap surface (BitmapSurface) and calls surfaceCreated/Changed/Destroyed as its window is shown or
 * hidden; brings up the activities the code starts and closes finished ones; sends touches and keys to the top window
 * (a tap is down+up, then the main looper runs on so that the gesture detector's click comes ~300 ms later); types
 * into the focused EditText; and composes the screen (surfaces under their windows, dialogs over activities) into a
 * PNG. The main looper's clock follows real time, as the game's render and network threads run in real time.
 * Server stand-ins are started on loopback and aimed at before the activity starts. It also runs the services the code
 * starts, shows popup windows over their activity, plays sound files, and stands in for a WebView's engine as far as
 * the program's own asset pages go (their text drawn, a link followed, a javascript: link calling the page's bridge).
 */
public class Device {
	public static final String SCREEN = "w800dp-h480dp-land-mdpi";
	public static final int W = 800, H = 480;
	/** Where the game's HTTP requests go while no server stand-in is aimed at: loopback, nothing listening. */
	static final String NO_SERVER = "http://127.0.0.1:9";

	private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

	private static class Rec {
		final ActivityController<? extends Activity> c;
		int state = RESUMED;

		Rec(ActivityController<? extends Activity> c) {
			this.c = c;
		}
	}

	private final List<Rec> stack = new ArrayList<Rec>();
	private final List<Server> servers;
	private final StringBuilder events = new StringBuilder();
	private long clock = System.currentTimeMillis();
	/** Within a gesture (see hold) the main looper's clock moves only by the gesture's own steps. */
	private boolean pinned;
	private View touchWindow;
	private long downTime;
	private boolean finished;
	private int toasts;
	/** The services the code started, running (one each class). */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	/** The page each shown WebView has loaded, as far as its client has been told. */
	private final Map<WebView, String> pages = new WeakHashMap<>();
	/** Intents the code started that no activity of the program takes (another app's: a browser, the installer). */
	private final List<Intent> unhandled = new ArrayList<Intent>();

	private Device(List<Server> servers) {
		this.servers = servers;
	}

	/** Starts the server stand-ins, points the program at them, then starts the launcher activity as a phone does. */
	public static Device start(Class<? extends Activity> launcher, Server... servers) throws Exception {
		Device d = new Device(Arrays.asList(servers));
		// Never the fixed IP of WxActivity.initGameInfo: it only tries its address when none is set.
		HttpRequest.Instance().setURL(NO_SERVER);
		for (Server s : d.servers) {
			s.start();
			s.aim();
		}
		boot();
		music();
		d.stack.add(new Rec(Robolectric.buildActivity(launcher).setup()));
		d.pump(100);
		d.events.setLength(0);
		return d;
	}

	/**
	 * A phone has its framework loaded before an app starts (the zygote). Showing and drawing one plain activity first
	 * does that here, so that the launcher's first frames are not spent on loading.
	 */
	private static void boot() {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		TextView t = new TextView(c.get());
		t.setText("启动 boot");
		c.get().setContentView(t);
		shadowOf(Looper.getMainLooper()).idle();
		c.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
		c.pause().stop().destroy();
	}

	/**
	 * A phone plays any sound file it is given (Robolectric's player knows none): the game's two music tracks for a
	 * minute each, any other sound for a second.
	 */
	private static void music() {
		String at = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
		DataSource scene = DataSource.toDataSource(at + com.game.app.R.drawable.scene);
		DataSource battle = DataSource.toDataSource(at + com.game.app.R.drawable.battle);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				source.equals(scene) || source.equals(battle) ? 60000 : 1000, 0));
	}

	public Activity launcher() {
		return stack.get(0).c.get();
	}

	/** True once the launcher activity has finished (the program has ended). */
	public boolean finished() {
		return finished;
	}

	// ------------------------------------------------------------------ commands

	/** Runs one command line and answers one short line. */
	public String command(String line) throws Exception {
		String[] a = line.trim().split("\\s+");
		String out;
		switch (a[0]) {
		case "tap":
			out = "tap " + tap(num(a, 1), num(a, 2));
			break;
		case "dtap":
			out = "double tap " + doubleTap(num(a, 1), num(a, 2));
			break;
		case "drag":
			out = "drag " + drag(num(a, 1), num(a, 2), num(a, 3), num(a, 4));
			break;
		case "type":
			out = type(line.trim().substring(4).trim());
			break;
		case "key":
			out = key(a.length > 1 ? a[1] : "");
			break;
		case "link":
			out = link(line.trim().substring(4).trim());
			break;
		case "wait":
			pump(num(a, 1));
			out = "waited " + num(a, 1) + " ms";
			break;
		case "shot":
			File f = new File(line.trim().substring(4).trim());
			out = shot(f.isAbsolute() ? f : new File(System.getProperty("device.dir", "."), f.getPath()));
			break;
		case "quit":
			for (Server s : servers)
				s.stop();
			finished = true;
			out = "bye";
			break;
		default:
			return "error: unknown command " + a[0] + " (tap X Y, dtap X Y, drag X1 Y1 X2 Y2, type TEXT, key NAME, link TEXT, wait MS, shot FILE, quit)";
		}
		String ev = events.toString();
		events.setLength(0);
		return ev.isEmpty() ? out : out + " |" + ev;
	}

	private static int num(String[] a, int i) {
		if (i >= a.length)
			throw new IllegalArgumentException("missing number");
		return Integer.parseInt(a[i]);
	}

	/** Down and up at (x, y); the main looper then runs on until the click (single tap confirmed) has been seen. */
	public String tap(int x, int y) {
		String on = touch(MotionEvent.ACTION_DOWN, x, y);
		hold(50);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(350);
		return x + " " + y + " on " + on;
	}

	/** A tap in the middle of where a view of a shown window (an SDK page's field or button) is drawn. */
	public String tap(View v) {
		settle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		Rect f = frame(v.getRootView());
		return tap(f.left + at[0] + v.getWidth() / 2, f.top + at[1] + v.getHeight() / 2);
	}

	public String doubleTap(int x, int y) {
		String on = touch(MotionEvent.ACTION_DOWN, x, y);
		hold(50);
		touch(MotionEvent.ACTION_UP, x, y);
		hold(80);
		touch(MotionEvent.ACTION_DOWN, x, y);
		hold(50);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(350);
		return x + " " + y + " on " + on;
	}

	/** Down at the first point, ten moves to the second over ~200 ms, up. */
	public String drag(int x1, int y1, int x2, int y2) {
		String on = touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			hold(20);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		// The finger rests at the end until the game's screen shows what it drags there (a busy host draws late).
		if (frames() > 0)
			drawn();
		touch(MotionEvent.ACTION_UP, x2, y2);
		pump(350);
		return x1 + " " + y1 + " " + x2 + " " + y2 + " on " + on;
	}

	/** Sends one touch event in screen coordinates to the window under it (a down picks the window). */
	public String touch(int action, int x, int y) {
		settle();
		if (action == MotionEvent.ACTION_DOWN) {
			touchWindow = windowAt(x, y);
			downTime = SystemClock.uptimeMillis();
		}
		if (touchWindow == null)
			return "nothing";
		String on = name(touchWindow);
		Rect f = frame(touchWindow);
		// As on a phone, the raw coordinates are the screen's and the event's own are the window's.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		ev.offsetLocation(-f.left, -f.top);
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		touchWindow.dispatchTouchEvent(ev);
		ev.recycle();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			pinned = action == MotionEvent.ACTION_DOWN;
		settle();
		return on;
	}

	/** Types text into the focused EditText of the top window (as a soft keyboard does: at the cursor). */
	public String type(String text) {
		settle();
		View f = focused();
		if (!(f instanceof EditText))
			return "no text input has focus";
		EditText e = (EditText) f;
		int a = Math.max(0, Math.min(e.getSelectionStart(), e.getSelectionEnd()));
		int b = Math.max(0, Math.max(e.getSelectionStart(), e.getSelectionEnd()));
		e.getText().replace(a, b, text);
		pump(50);
		return "typed into " + f.getClass().getSimpleName();
	}

	/** A key: "enter" is the soft keyboard's action key on a text input; other names are KeyEvent codes (back, menu). */
	public String key(String name) {
		settle();
		View f = focused();
		if (name.equals("enter") && f instanceof EditText) {
			int action = ((EditText) f).getImeOptions() & EditorInfo.IME_MASK_ACTION;
			((EditText) f).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
			pump(50);
			return "key enter on " + f.getClass().getSimpleName();
		}
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
		if (code == KeyEvent.KEYCODE_UNKNOWN)
			return "error: unknown key " + name;
		View w = null;
		for (View v : windows())
			if ((lp(v).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				w = v;
		if (w == null)
			return "no window";
		String to = name(w);
		long t = SystemClock.uptimeMillis();
		w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		pump(30);
		w.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		pump(100);
		return "key " + name + " to " + to;
	}

	/** Writes the screen as PNG. */
	public String shot(File file) throws Exception {
		settle();
		Bitmap b = screen();
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		try (OutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		List<View> ws = windows();
		return "shot " + file.getPath() + " (" + (ws.isEmpty() ? "nothing" : name(ws.get(ws.size() - 1))) + ")";
	}

	// ------------------------------------------------------------------ time

	/** Lets ms of real time pass, running the main looper (its clock kept in step) and the activity stack. */
	public void pump(long ms) {
		boolean gesture = pinned;
		pinned = false;
		long end = System.currentTimeMillis() + ms;
		try {
			do {
				settle();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			} while (System.currentTimeMillis() < end);
			settle();
		} finally {
			pinned = gesture;
		}
	}

	/**
	 * Between the events of one gesture: ms pass on the main looper's clock, however long the host takes, as a finger's
	 * timing does not stretch with a busy phone (a host stall between down and up would otherwise read as a long press
	 * and the tap be lost). From a down to its up the clock is pinned (the touches' own settling runs only what is due;
	 * an explicit pump still lets real time pass); after the up it runs on with real time.
	 */
	private void hold(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		clock = System.currentTimeMillis();
	}

	/** Pumps until the condition holds or ms have passed; answers the condition. */
	public boolean waitUntil(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			pump(20);
		}
		return true;
	}

	private void idle() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pinned ? 0 : Math.max(0, now - clock)));
		clock = now;
	}

	/**
	 * Runs what is due on the main looper, brings up started activities, closes finished ones, shows surfaces; notes a
	 * shown toast's text.
	 */
	private void settle() {
		idle();
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			started.add(0, i);
		for (Intent i : started)
			bringUp(i);
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			startService(i);
		for (int k = stack.size() - 1; k >= 0; k--)
			if (stack.get(k).c.get().isFinishing())
				close(stack.get(k));
		syncSurfaces();
		loadPages();
		idle();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			events.append(" toast ").append(toastText());
		}
	}

	/** The text of the latest toast: its own, or that of the text view in a toast with its own view (the game's). */
	public static String toastText() {
		String s = ShadowToast.getTextOfLatestToast();
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		while (s == null && v != null) {
			if (v instanceof TextView)
				s = String.valueOf(((TextView) v).getText());
			v = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : null;
		}
		return s;
	}

	// ------------------------------------------------------------------ activities

	private void bringUp(Intent intent) {
		Class<? extends Activity> cls = activityClass(intent);
		if (cls == null) {
			events.append(" no activity for ").append(intent);
			unhandled.add(intent);
			return;
		}
		setState(stack.get(stack.size() - 1), PAUSED);
		try {
			// Every started intent pushes a new instance onto the stack. Launch modes and intent
			// flags such as FLAG_ACTIVITY_CLEAR_TOP or singleTop are not applied. A phone would
			// reuse or clear an activity already on the stack.
			stack.add(new Rec(Robolectric.buildActivity(cls, intent).setup()));
			events.append(" up ").append(cls.getSimpleName());
		} finally {
			arrange();
		}
	}

	private void close(Rec r) {
		if (r == stack.get(0)) {
			// The launcher finishing ends the program; its onDestroy exits the process, so it is left as it is.
			if (!finished)
				events.append(" finished ").append(r.c.get().getClass().getSimpleName());
			finished = true;
			return;
		}
		setState(r, PAUSED);
		stack.remove(r);
		// The activity below resumes here without any onActivityResult. A phone would first
		// deliver the closing activity's setResult code and data to the activity that started it
		// for a result.
		arrange();
		setState(r, STOPPED);
		syncSurfaces();
		r.c.destroy();
		// As a phone's window manager does, the windows an activity leaves open (a dialog still shown) go with it.
		if (r.c.get().getWindow().getAttributes().token != null)
			WindowManagerGlobal.getInstance().closeAll(r.c.get().getWindow().getAttributes().token, null, null);
		events.append(" closed ").append(r.c.get().getClass().getSimpleName());
	}

	/** The top activity resumed; those seen through a translucent or floating one paused; the rest stopped. */
	private void arrange() {
		boolean covered = false;
		for (int k = stack.size() - 1; k >= 0; k--) {
			Rec r = stack.get(k);
			setState(r, covered ? STOPPED : k == stack.size() - 1 ? RESUMED : PAUSED);
			covered |= !seeThrough(r.c.get());
		}
	}

	private static void setState(Rec r, int s) {
		if (r.state == s)
			return;
		if (s < r.state) {
			if (r.state == STOPPED)
				r.c.restart();
			if (s == RESUMED)
				r.c.resume();
		} else {
			if (r.state == RESUMED)
				r.c.pause();
			if (s == STOPPED)
				r.c.stop();
		}
		r.state = s;
	}

	private static boolean seeThrough(Activity a) {
		TypedArray t = a.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		boolean translucent = t.getBoolean(0, false);
		t.recycle();
		return translucent || a.getWindow().isFloating();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null || ri.activityInfo == null)
				return null;
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		try {
			return Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException | ClassCastException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ windows and surfaces

	/** Shows the surfaces of started activities, hides those of stopped ones (surfaceCreated / surfaceDestroyed). */
	private void syncSurfaces() {
		for (Rec r : stack) {
			for (SurfaceView v : surfaces(r.c.get().getWindow().getDecorView(), new ArrayList<SurfaceView>())) {
				BitmapSurface.Holder h = (BitmapSurface.Holder) v.getHolder();
				boolean show = r.state != STOPPED && v.isShown();
				if (show && !h.isCreated())
					h.create(v.getWidth(), v.getHeight());
				else if (!show && h.isCreated())
					h.destroy();
			}
		}
	}

	private static List<SurfaceView> surfaces(View v, List<SurfaceView> out) {
		if (v instanceof SurfaceView)
			out.add((SurfaceView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				surfaces(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The shown windows, bottom to top: those of stopped activities left out, system windows on top. */
	public List<View> windows() {
		List<View> out = new ArrayList<View>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			Rec r = owner(v);
			if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE && (r == null || r.state != STOPPED))
				out.add(v);
		}
		out.sort((a, b) -> Integer.compare(level(a), level(b)));
		return out;
	}

	/** Application windows, then sub-windows (a PopupWindow over its activity), then system windows. */
	private static int level(View window) {
		int type = lp(window).type;
		return type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 2
				: type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? 1 : 0;
	}

	private Rec owner(View window) {
		for (Rec r : stack) {
			WindowManager.LayoutParams own = r.c.get().getWindow().getAttributes();
			if (r.c.get().getWindow().peekDecorView() == window || own.token != null && own.token == lp(window).token)
				return r;
		}
		return null;
	}

	private String name(View window) {
		Rec r = owner(window);
		String s = r == null ? "window" : r.c.get().getClass().getSimpleName();
		return r != null && r.c.get().getWindow().peekDecorView() != window ? s + " dialog" : s;
	}

	private static WindowManager.LayoutParams lp(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	/** Where a window is on the screen: its size, placed by its gravity and offsets as the window manager does. */
	private static Rect frame(View window) {
		WindowManager.LayoutParams lp = lp(window);
		int w = lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? W : window.getWidth();
		int h = lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? H : window.getHeight();
		// No gravity on an axis centres the window on it, as the window manager's Gravity.apply does (a dialog-themed
		// activity).
		Rect out = new Rect();
		Gravity.apply(lp.gravity, w, h, new Rect(0, 0, W, H), lp.x, lp.y, out);
		// The window manager keeps a window inside the screen unless it asks for no limits.
		if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0)
			out.offset(Math.max(0, Math.min(out.left, W - out.width())) - out.left,
					Math.max(0, Math.min(out.top, H - out.height())) - out.top);
		return out;
	}

	/** The top window that takes a touch at (x, y): one containing it, or a touch-modal one. */
	private View windowAt(int x, int y) {
		List<View> ws = windows();
		for (int k = ws.size() - 1; k >= 0; k--) {
			int flags = lp(ws.get(k)).flags;
			if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
				continue;
			if (frame(ws.get(k)).contains(x, y) || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0)
				return ws.get(k);
		}
		return null;
	}

	/** The focused view of the top focusable window. */
	private View focused() {
		List<View> ws = windows();
		for (int k = ws.size() - 1; k >= 0; k--)
			if ((lp(ws.get(k)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				return ws.get(k).findFocus();
		return null;
	}

	/** The game view's surface: what the game last drew, or null before its surface exists. */
	public Bitmap surface() {
		for (SurfaceView v : surfaces(launcher().getWindow().getDecorView(), new ArrayList<SurfaceView>()))
			return ((BitmapSurface.Holder) v.getHolder()).snapshot();
		return null;
	}

	/** How many frames the game has drawn on its surface so far. */
	public int frames() {
		for (SurfaceView v : surfaces(launcher().getWindow().getDecorView(), new ArrayList<SurfaceView>()))
			return ((BitmapSurface.Holder) v.getHolder()).frames();
		return 0;
	}

	/**
	 * Waits until the game has drawn two more frames, so that the screen shows what changed before the call: a window
	 * that the game opens joins its layer's touch and draw order only on the render thread's next frame, so a tap
	 * before that frame lands on what was there before.
	 */
	public boolean drawn() {
		int f = frames();
		return waitUntil(() -> frames() >= f + 2, 5000);
	}

	/** The screen: each shown window over the ones below, its surfaces under it, dimming where a window asks. */
	public Bitmap screen() {
		Bitmap s = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(s);
		c.drawColor(Color.BLACK);
		Paint clear = new Paint();
		clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		int[] at = new int[2];
		for (View w : windows()) {
			Rect f = frame(w);
			if (f.isEmpty() || w.getWidth() <= 0 || w.getHeight() <= 0)
				continue;
			WindowManager.LayoutParams lp = lp(w);
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
				c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			Bitmap win = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas wc = new Canvas(win);
			w.draw(wc);
			for (SurfaceView v : surfaces(w, new ArrayList<SurfaceView>())) {
				Bitmap b = v.isShown() ? ((BitmapSurface.Holder) v.getHolder()).snapshot() : null;
				if (b == null)
					continue;
				v.getLocationInWindow(at);
				Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
				wc.drawRect(r, clear);
				r.offset(f.left, f.top);
				c.drawBitmap(b, null, r, null);
			}
			drawPages(w, wc);
			c.drawBitmap(win, f.left, f.top, null);
		}
		return s;
	}

	// ------------------------------------------------------------------ services, pages, views

	/** Runs a service the code started: made once per class, then given each start command, as a phone does. */
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> c = services.get(cls);
			if (c == null) {
				services.put(cls, c = Robolectric.buildService(cls, intent).create());
				events.append(" service ").append(cls.getSimpleName());
			}
			// The start id passed is the number of service classes running, not a count of start
			// requests as on a phone. So a second start of the same service, with no other class
			// started in between, gets the same id as its first. Code that calls stopSelf(int)
			// depends on that id.
			c.withIntent(intent).startCommand(0, services.size());
		} catch (ClassNotFoundException | ClassCastException | NullPointerException e) {
			events.append(" no service for ").append(intent);
		}
	}

	/** Intents the code started that no activity of the program takes (another app's: a browser, the installer). */
	public List<Intent> unhandled() {
		return unhandled;
	}

	/**
	 * A WebView loads its page as on a phone, after loadUrl has returned: its client hears onPageStarted and
	 * onPageFinished. The device reaches no outside address, so only the program's own asset pages have content.
	 */
	private void loadPages() {
		for (View w : windows())
			for (WebView v : views(w, WebView.class, new ArrayList<WebView>())) {
				String url = shadowOf(v).getLastLoadedUrl();
				if (url == null || url.equals(pages.get(v)))
					continue;
				pages.put(v, url);
				events.append(" page ").append(url);
				WebViewClient client = shadowOf(v).getWebViewClient();
				// A page is reported as started and finished at once, even when its address cannot
				// be reached. A phone's WebView would call onReceivedError for such a page, which
				// never happens here.
				if (client != null) {
					client.onPageStarted(v, url, null);
					client.onPageFinished(v, url);
				}
			}
	}

	/**
	 * Follows the link with this text on the page of the top shown WebView, as a tap on it would: a javascript: link
	 * calls the page's bridge (an object the program added with addJavascriptInterface, on a thread of its own as the
	 * WebView's bridge does); any other goes to the client's shouldOverrideUrlLoading, then loads.
	 */
	public String link(String text) {
		settle();
		WebView v = null;
		for (View w : windows())
			for (WebView x : views(w, WebView.class, new ArrayList<WebView>()))
				v = x;
		if (v == null)
			return "no page shown";
		String page = shadowOf(v).getLastLoadedUrl(), html = source(page);
		if (html == null)
			return "no link " + text + " on " + page;
		// Only an anchor with a double-quoted href whose text is exactly the given text, spaces
		// around it aside, is found. A link written otherwise, or with markup inside it, is
		// reported missing here, though a tap on a phone's WebView would follow it.
		Matcher a = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>").matcher(html);
		if (!a.find())
			return "no link " + text + " on " + page;
		String href = a.group(1).replace("&amp;", "&");
		if (!href.startsWith("javascript:")) {
			String url = URI.create(page).resolve(href).toString();
			WebViewClient client = shadowOf(v).getWebViewClient();
			// Only the String form of shouldOverrideUrlLoading is called. A phone's WebView calls
			// the WebResourceRequest form, whose default passes on to the String form. So a client
			// that overrides only the request form is not asked here.
			if (client == null || !client.shouldOverrideUrlLoading(v, url))
				v.loadUrl(url);
			pump(100);
			return "link " + text + " to " + url;
		}
		Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(href.substring(11));
		if (!call.find())
			return "error: cannot run " + href;
		List<String> args = new ArrayList<String>();
		// Only quoted arguments are collected, each passed as a String. A number or other unquoted
		// argument is dropped, so the method looked up has fewer parameters than the call names. A
		// phone's bridge would convert such an argument to the parameter's type.
		for (Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(call.group(3)); m.find();)
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		Object bridge = shadowOf(v).getJavascriptInterface(call.group(1));
		for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods())
			if (m.getName().equals(call.group(2)) && m.getParameterCount() == args.size()
					&& m.isAnnotationPresent(JavascriptInterface.class)) {
				Thread t = new Thread(() -> {
					try {
						m.invoke(bridge, args.toArray());
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}, "JavaBridge");
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				pump(100);
				return "link " + text + " called " + call.group(1) + "." + call.group(2) + args;
			}
		return "error: the page has no " + call.group(1) + "." + call.group(2);
	}

	/** The page at this address: an asset page of the program, or null (the device reaches no outside address). */
	private static String source(String url) {
		String asset = "file:///android_asset/";
		if (url == null || !url.startsWith(asset))
			return null;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(asset.length()))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Draws what the window's WebViews show: with no web engine on the device, the text of each one's page, a line a
	 * block, or in grey the address of a page that cannot be reached.
	 */
	private static void drawPages(View window, Canvas c) {
		int[] at = new int[2];
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(18);
		for (WebView v : views(window, WebView.class, new ArrayList<WebView>())) {
			String url = shadowOf(v).getLastLoadedUrl(), html = source(url);
			if (url == null || !v.isShown())
				continue;
			String text = html == null ? url : html.replaceAll("(?is)<head.*?</head>", "")
					.replaceAll("(?i)<(br|/p|/h\\d|/li|/div)[^>]*>", "\n").replaceAll("<[^>]*>", "");
			p.setColor(html == null ? Color.GRAY : Color.BLACK);
			// The host does not lay a WebView out: it is drawn in its parent below the views before it.
			ViewGroup parent = (ViewGroup) v.getParent();
			parent.getLocationInWindow(at);
			int i = parent.indexOfChild(v), y = at[1] + (i > 0 ? parent.getChildAt(i - 1).getBottom() : 0) + 30;
			for (String line : text.split("\n"))
				if (!line.trim().isEmpty()) {
					c.drawText(line.trim().replaceAll("\\s+", " "), at[0] + 12, y, p);
					y += 28;
				}
		}
	}

	/** The view with this id in the top shown window that has one (an activity, a dialog, a popup), or null. */
	public View find(int id) {
		settle();
		List<View> ws = windows();
		for (int k = ws.size() - 1; k >= 0; k--) {
			View v = ws.get(k).findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	/** Where a view of a shown window is on the screen. */
	public Rect bounds(View v) {
		settle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		Rect f = frame(v.getRootView());
		return new Rect(f.left + at[0], f.top + at[1], f.left + at[0] + v.getWidth(), f.top + at[1] + v.getHeight());
	}

	private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v))
			out.add(type.cast(v));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}
}
