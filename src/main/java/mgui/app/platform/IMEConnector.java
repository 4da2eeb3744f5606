/*
 * Declares one callback that is handed a TextInput control to connect.
 */
package mgui.app.platform;

import mgui.control.TextInput;

public interface IMEConnector 
{
	public void connect( TextInput input );
}
