package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.cy.wmr.Wx_5gwan_Activity;

import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.base.Component;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LauncherTest {

	@Test
	public void launcherShowsTheLogoThenTheLoginWindow() throws Exception {
		Robolectric.buildActivity(Wx_5gwan_Activity.class).setup();

		Component first = LayerFrame.getLayerFrame(LayerFrame.Layer.low).lastChild();
		assertTrue(first instanceof Logo);
		assertFalse(LoginWnd.instance.isActive());

		// The logo closes itself after 2 s of the render thread's frames.
		for (int i = 0; i < 100 && !LoginWnd.instance.isActive(); ++i)
			Thread.sleep(50);
		assertTrue(LoginWnd.instance.isActive());
		assertFalse(LayerFrame.getLayerFrame(LayerFrame.Layer.low).containsChild(first));

		List<String> buttons = new ArrayList<String>();
		for (Component c : LoginWnd.instance.originalChildren())
			if (c instanceof Label)
				buttons.add(((Label) c).getText());
		assertEquals("[版本号: V 6.0, 登录游戏, 版本更新, 游戏网站]", buttons.toString());
	}
}
