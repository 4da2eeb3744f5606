package host;

import static org.junit.Assert.*;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cy.wmr.Wx_5gwan_Activity;
import com.game.app.GameApp;
import com.game.wnd.GameWnd;

import game.map.Camera;
import game.scene.Npc;
import game.scene.Scene;
import game.ui.map.MapInitView;
import game.ui.view.NpcDialog;
import login.LoginWnd;
import login.ServerListWnd;
import mgui.app.event.input.TouchEvent;
import mgui.app.net.HttpRequest;
import mgui.app.platform.MainFrame;
import mgui.control.base.Component;
import obleBex.ObleBex;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzGamesrvProbeTest {
	static Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	static final Object lock = new Object();

	static class FakeView extends SurfaceView {
		final SurfaceHolder h = new SurfaceHolder() {
			public void addCallback(Callback c) {}
			public void removeCallback(Callback c) {}
			public boolean isCreating() { return false; }
			public void setType(int t) {}
			public void setFixedSize(int w, int hh) {}
			public void setSizeFromLayout() {}
			public void setFormat(int f) {}
			public void setKeepScreenOn(boolean b) {}
			Bitmap back = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
			public Canvas lockCanvas() { return new Canvas(back); }
			public Canvas lockCanvas(Rect r) { return new Canvas(back); }
			public void unlockCanvasAndPost(Canvas c) { synchronized (lock) { new Canvas(screen).drawBitmap(back, 0, 0, null); } }
			public Rect getSurfaceFrame() { return new Rect(0, 0, 800, 480); }
			public Surface getSurface() { return null; }
		};
		FakeView(android.content.Context c) { super(c); }
		@Override public SurfaceHolder getHolder() { return h; }
	}

	static void shot(String name) throws Exception {
		Thread.sleep(300);
		synchronized (lock) {
			FileOutputStream fo = new FileOutputStream("/tmp/gamesrv-" + name + ".png");
			screen.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();
		}
	}

	interface Cond { boolean ok() throws Exception; }
	static void waitFor(String what, Cond c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) { shot("fail"); fail("timeout: " + what); }
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	static void tap(int x, int y) throws Exception {
		MainFrame.Instance().routerTouchDown(new TouchEvent(TouchEvent.DOWN, x, y));
		MainFrame.Instance().routerTouchUp(new TouchEvent(TouchEvent.UP, x, y));
		MainFrame.Instance().routerTouchClick(new TouchEvent(TouchEvent.CLICK, x, y));
	}

	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (c != null) {
			try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
		}
		throw new NoSuchFieldException(name);
	}

	@Test
	public void flow() throws Exception {
		String sv = System.getProperty("probe.server", "1");
		GameServer server = new GameServer().start();
		HttpRequest.Instance().setURL(server.getLoginUrl());
		Wx_5gwan_Activity act = Robolectric.buildActivity(Wx_5gwan_Activity.class).setup().get();
		GameApp.Instance().attachView(new FakeView(act));
		waitFor("login window", () -> LoginWnd.instance.isActive());
		shot("1-login");
		ObleBex.session = "sess"; ObleBex.userid = "uid";
		LoginWnd.instance.login_cy_client_ok.execute(null);
		waitFor("server list", () -> ServerListWnd.Instance().isActive());
		shot("2-servers");
		Object pane = field(ServerListWnd.Instance(), "pane");
		Object sevPane = field(pane, "sevPane");
		Component item = (Component) sevPane.getClass().getMethod("getChild", int.class).invoke(sevPane, Integer.parseInt(sv) - 1);
		Rect r = item.actualArea();
		System.out.println("item area " + r);
		tap(r.centerX(), r.centerY());
		if (sv.equals("2")) {
			Class<?> crw = Class.forName("login.CreateRoleWnd");
			waitFor("create role", () -> { for (Object w : MainFrame.Instance().getLowLayer().originalChildren()) if (crw.isInstance(w) && ((mgui.control.Window) w).isActive()) return true; return false; });
			Object wnd = null;
			for (Object w : MainFrame.Instance().getLowLayer().originalChildren()) if (crw.isInstance(w)) wnd = w;
			shot("3-create");
			((mgui.app.action.IAction) field(wnd, "randomNameAction")).execute(null);
			final Object fw = wnd;
			waitFor("random name", () -> ((mgui.control.TextInput) field(fw, "roleNameInput")).getText().length() > 0);
			shot("3b-named");
			((mgui.app.action.IAction) field(wnd, "creatRoleAction")).execute(null);
		}
		waitFor("city", () -> GameWnd.instance.isActive() && GameWnd.instance.isVisible() && !MapInitView.instance.isActive());
		shot("4-city");
		Npc npc = Scene.getIns().getNpcAt((short) 1);
		assertNotNull(npc);
		int sx = npc.getX() - Camera.instance.left(), sy = npc.getY() - Camera.instance.top() - 20;
		System.out.println("npc at " + sx + "," + sy + " me " + Scene.getIns().getMyActor().getX());
		tap(sx, sy);
		waitFor("npc dialog", () -> NpcDialog.instance.isActive());
		shot("5-npc");
		waitFor("moves", () -> server.getMoves() > 0);
		System.out.println("moves " + server.getMoves() + " role at " + server.getRole(Integer.parseInt(sv)).getMapX());
		server.kick();
		waitFor("back to login", () -> LoginWnd.instance.isActive());
		shot("6-kicked");
		server.stop();
	}
}
