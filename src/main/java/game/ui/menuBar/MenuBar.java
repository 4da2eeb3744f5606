/*
 * Singleton that owns one bottom bar and one top bar. showCityMenu refreshes and opens both,
 * showFieldMenu opens only the bottom bar and closes the top one, and update refreshes both
 * without opening either.
 */
package game.ui.menuBar;

/***
 * 菜单
 */
public class MenuBar
{
	public static MenuBar instance = new MenuBar();
	private BottomMenuBar bottom;
	private TopMenuBar top;

	public BottomMenuBar getBottom()
	{
		return bottom;
	}

	public TopMenuBar getTop()
	{
		return top;
	}

	private MenuBar()
	{
		bottom = new BottomMenuBar();
		top = new TopMenuBar();
	}

	public void showCityMenu()
	{
		bottom.refresh();
		// The isActive checks keep an already open window from being opened a second time.
		if (!bottom.isActive())
			bottom.open();
		top.refresh();
		if (!top.isActive())
			top.open();

	}

	public void closeMenuBar()
	{
		if (bottom.isActive())
			bottom.close();
		if (top.isActive())
			top.close();
	}

	public void showFieldMenu()
	{
		bottom.refresh();
		if (!bottom.isActive())
			bottom.open();
		if (top.isActive())
			top.close();
	}

	public void update()
	{
		bottom.refresh();
		top.refresh();
	}

	public void updateNewOpen()
	{

	}

}
