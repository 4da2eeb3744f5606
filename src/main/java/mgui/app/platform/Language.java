package mgui.app.platform;

/**
 * Interface language; MainFrame starts with cn.
 */
public enum Language 
{
	//简体中文
	cn,
	//繁体中文
	tw
}
