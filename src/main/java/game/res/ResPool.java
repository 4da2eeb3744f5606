/*
 * Caches loaded resources in a HashMap keyed by the packed type/id int from ResConfig. load checks
 * the map first; on a miss it makes room, reads the file through Resource.load and stores the
 * result. It stores it only when the result is non-null and its priority is not PRIOR_RELEASE, so
 * those objects go to the caller uncached and are read again on every call. Eviction goes by
 * priority level, not age: freeCache drops every entry at or below a level. Animation-frame
 * bitmaps are kept while any cached CAnim reports it still uses them.
 */
package game.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.game.app.FileTools;

import game.res.animi.CAnim;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mgui.gif.GifDrawer;

final class ResPool {
	private  static final short R_CAPACITY=256;
	ResPool() {
		resMap=new HashMap<Integer,Resource>(R_CAPACITY);
	}
	
	private Map<Integer,Resource> resMap=null;//共享数据块

	/**
	 * At 256 entries it first frees all ordinary entries. If there were none, it frees everything,
	 * since PRIOR_MEMERY covers every level.
	 */
	private boolean ensureCapacity(){
		if(resMap.size()>=R_CAPACITY){
			int n=freeCache(ResConfig.PRIOR_CACHE);
			if(n==0)
				n=freeCache(ResConfig.PRIOR_MEMERY);
			return n>0;
		}
		return true;
	}
	
	int size(){
		return resMap.size();
	}
	
	/**
	 * For animation-frame images, every cached animation is scanned first. The free is skipped
	 * while any of them uses the image.
	 */
	void free(byte resType,int resId){
		int rIndex=ResConfig.getResKey(resType, resId);
		// 动画帧图片仍被某个动画使用时不释放
		if( ResConfig.TYPE_IMG_ANIM==resType){
			for (CAnim anim : findAnimsResource()) {
				if(anim.hadUsedImage(resId)){
					return;
				}
			}
		}
		
		Resource mr=resMap.remove(rIndex);
		// A missing key is only logged, with the file path rebuilt from the type and id.
		if(mr==null){
				Log.e(this.getClass().getName(), "free(type,id) -> not found:/"
						+ ResConfig.PATH_DIR[resType] + resId
						+ ResConfig.SUFFIX[resType]);
		}else{
			 mr.free();
		}
	}
	
	/**
	 * Finds the object by reference to get its type and id, so the frame-image check in
	 * free(type,id) applies here too.
	 */
	void free(Object res){
		Resource mr = findResource(res);
		free(mr.type,mr.id);
	}
	
	//释放掉priority不高于参数的资源
	int freeCache(byte priority){
		// Entries are removed through the iterator so the loop stays valid. Each removed Resource
		// has its reference cleared, and the count is returned.
		Iterator<Map.Entry<Integer,Resource>> iter =resMap.entrySet().iterator();
		int freeNum=0;
    	while (iter.hasNext()) {
    		Map.Entry<Integer,Resource> entry = iter.next();
    		Resource res = entry.getValue();
			if(res.priority<=priority){
				res.free();
				freeNum++;
				iter.remove();
			}
		}
    	return freeNum;
	}
	
	/**
	 * Collects every cached CAnim with a full pass over the map on each call.
	 */
	private List<CAnim> findAnimsResource(){
		List<CAnim> animList = new LinkedList<CAnim>();
	    for (Map.Entry<Integer,Resource> entry : resMap.entrySet()) {
				Resource res = entry.getValue();
				if( ResConfig.TYPE_ANIM == res.type){
					animList.add((CAnim) res.mRes);
				}
		}
	    return animList;
	}
	
	private Resource findResource(byte type,int id){
		return resMap.get(ResConfig.getResKey(type, id));
	}
	
	/**
	 * Compares with == rather than equals, so only the same instance matches.
	 */
	private Resource findResource(Object oRes){
		for (Map.Entry<Integer,Resource> entry : resMap.entrySet()) {
			if(entry.getValue().mRes==oRes){
				return entry.getValue();
			}
		}
		return null;
	}
	
	
	private void addRes(byte type,int id,Resource res){
		// Null results and PRIOR_RELEASE results are never cached.
		if(res.mRes!=null&&res.priority!=ResConfig.PRIOR_RELEASE){
    		resMap.put(ResConfig.getResKey(type, id),res);
    	}
	}
	
	Object find(byte type,int id){
		Resource res=findResource(type,id);
		return (res==null)? null : res.mRes;
	}
	
	/**
	 * On IOException it prints the trace and returns null with nothing cached. A file that gives
	 * no stream leaves mRes null, so the result is null as well.
	 */
	Object load(byte type,int id){
		Resource res=findResource(type,id);
		if(res==null){
			try {
				ensureCapacity();
				res=new Resource(type,id);
				res.load();
				addRes(type, id, res);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return res.mRes;
	}
	
	/**
	 * Accepts an already packed key and splits it with ResConfig.
	 */
	Object load(int resIdx){
		return load(ResConfig.getResType(resIdx),ResConfig.getResID(resIdx));
	}
	
	
	
	/**
	 * Holds one loaded object with its type, id and priority. The priority starts at PRIOR_RELEASE
	 * and load sets the final value.
	 */
	private static final class Resource{
		byte type;
		int id;
		byte priority;// 0:表示 释放掉；127:表示 不必要回收==即一直缓存 1:普通可回收
		Object mRes;

		Resource(byte t,int i){
			priority=ResConfig.PRIOR_RELEASE;
			type=t;
			id=i;
		}
		
		/**
		 * Only drops the reference; the Bitmap is not recycled here.
		 */
		void free(){
			mRes=null;
		}
		
		void load() throws IOException{
			// Example: type 0 with id 12 reads "item/icon/12.png".
			DataInputStream dis = FileTools.loadFile(ResConfig.PATH_DIR[type]+id+ResConfig.SUFFIX[type]);
			if( null != dis )
			{
				switch(type){
				//图标和UI图片
					case ResConfig.TYPE_ICON_ITEM:
					case ResConfig.TYPE_ICON_HEAD:
					case ResConfig.TYPE_ICON_MAP:
					case ResConfig.TYPE_IMG_UI:
						mRes=BitmapFactory.decodeStream(dis);
						priority=ResConfig.PRIOR_CACHE;
						break;
				//按图片大小决定缓存级别
					case ResConfig.TYPE_IMG_MAP:
					case ResConfig.TYPE_MAP_NAME:
					case ResConfig.TYPE_IMG_ANIM:	
					case ResConfig.TYPE_NPC_ICON://NPC和头像图
						Bitmap bm=BitmapFactory.decodeStream(dis);
						if(bm!=null){
							// The pixel count is divided by 256. For example, 64x64 gives 4096>>8
							// = 16, so the image gets PRIOR_CACHE. 16x8 gives 0, so it gets
							// PRIOR_MEMERY. 512x512 gives 1024, so it gets PRIOR_RELEASE. Map
							// images always get PRIOR_RELEASE.
							int mem=bm.getWidth()*bm.getHeight()>>8;
							if(mem<1024&&type!=ResConfig.TYPE_IMG_MAP){//统一按4=>1K算
								if(mem<2){
									priority=ResConfig.PRIOR_MEMERY;
								}else{
									priority=ResConfig.PRIOR_CACHE;
								}
							}else{
								priority=ResConfig.PRIOR_RELEASE;
							}
							mRes=bm; 
						}
						break;
				//Animation
					case ResConfig.TYPE_ANIM:
						// The animation is read from the stream, then loadModule is called, and it
						// is cached at PRIOR_CACHE.
						CAnim anim = new CAnim(id);
						anim.read(dis);
						anim.loadModule();					
						priority = ResConfig.PRIOR_CACHE;
						mRes = anim;
						break;
				//Brow res
					case ResConfig.TYPE_BROW:
						priority=ResConfig.PRIOR_RELEASE;
						mRes = GifDrawer.decodeStream(dis);
						break;
					default:
						// Types with no case here, such as layouts, text, config and template,
						// leave mRes null, so load returns null for them.
						assert false:Log.e(this.getClass().getName(),"not implements");
						break;
				}
			}
		}
	}
}
