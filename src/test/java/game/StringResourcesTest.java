/*
 * Starts the activity under Robolectric so that GameApp can hand out its string resources, then
 * checks texts that other classes rely on. The server-4 resource must equal a fixed text, the
 * first GameFunction.NAME_FUNCS entry must equal its resource, and two string tables must have no
 * null or empty entries.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.app.WxActivity;
import com.tools.ItemTools;

import game.action.func.GameFunction;
import game.ui.serverList.ServerListPane;
import host.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class StringResourcesTest {

	/** These classes read their texts from the string resources while they load; one missing name stops them. */
	@Test
	public void tablesBuiltFromStringResourcesLoad() {
		// setup() takes the activity through create, start and resume; the GameApp.Instance()
		// calls below depend on this having run.
		Robolectric.buildActivity(WxActivity.class).setup();

		// ServerListPane hides "enter the last server" when its name equals this text, which ServerList gives for none.
		assertEquals("空", GameApp.Instance().getXmlString(R.string.wxol_server_4_text));
		assertEquals(GameFunction.NAME_FUNCS[0], GameApp.Instance().getXmlString(R.string.wxol_name_func_1_text));
		// Both tables are checked the same way, and a null or empty entry in either fails the
		// assertion.
		for (String[] table : new String[][] { ServerListPane.ST_LOW_STRING, ItemTools.CURRENCY }) {
			for (String s : table)
				assertEquals(false, s == null || s.isEmpty());
		}
	}
}
