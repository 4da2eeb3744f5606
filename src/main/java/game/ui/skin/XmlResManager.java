/*
 * Loads a drawable resource by id through the application context held by the GameApp singleton.
 */
package game.ui.skin;

import android.graphics.drawable.Drawable;

import com.game.app.GameApp;

public class XmlResManager {

	public static Drawable load(int id) {
		return GameApp.Instance().getAppContext().getResources().getDrawable(id);
	}
}
