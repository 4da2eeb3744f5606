package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/*
 * <p>物品明细表</p>
 **/
public class ItemDetail implements IRWStream {
	
	
	/**
	  *  读取报文
	 **/
	@Override
    public void read(DataInputStream dis)
            throws IOException {




    }

    /**
      *  写报文
     **/
	@Override
    public void write(DataOutputStream dos)
            throws IOException {




    }

}
