/*
 * Contract for objects that serialize themselves to data streams and restore themselves from them.
 */
package mgui.app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 网络数据流接口
 * 
 */
public interface IRWStream
{
	void write(DataOutputStream dos) throws IOException;

	void read(DataInputStream dis) throws IOException;
}
