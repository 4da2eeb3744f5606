package mgui.app.platform;

/**
 * How a browser is opened; explicit is the default in MainFrame.
 */
public enum BrowserOpenType 
{
	//显式, 默认模式
	explicit,
	//隐式
	implicit
}
