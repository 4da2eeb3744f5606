/*
 * Static front end over one shared ResPool. Each loader passes its type code to the pool and casts
 * the result to the expected class. Each free method removes one entry by type and id. Item and
 * head icons retry with a default id when the requested one cannot be loaded. The other loaders
 * return null on failure.
 */
package game.res;

import android.graphics.Bitmap;

import game.res.animi.CAnim;

import mgui.gif.GifDrawer;

public final class ResManager {
	public static final ResPool resPool=new ResPool();
	/**
	 * The pool finds the object by reference, so it must be an object the pool returned that is
	 * still cached.
	 */
	static final void free(Object res){
		resPool.free(res);
	}
	public static final boolean clearCache(){
		// PRIOR_MEMERY is the highest level, so every cached entry is dropped. The result is true
		// when the pool is then empty.
		resPool.freeCache(ResConfig.PRIOR_MEMERY);
		return resPool.size()==0;
	}
	
	public static final Bitmap loadBitmap_IconItem(int resId){
		Object ro= resPool.load(ResConfig.TYPE_ICON_ITEM,resId);
		// The default id is tried only when the requested icon decoded to null or failed to read.
		if(ro==null)
			ro=resPool.load(ResConfig.TYPE_ICON_ITEM,ResConfig.DEF_ITEM_ICON_ID);
		return (Bitmap)ro;
	}
	
	public static final Bitmap loadBitmap_IconHead(int resId){
		Object ro= resPool.load(ResConfig.TYPE_ICON_HEAD,resId);
		if(ro==null)
			ro=resPool.load(ResConfig.TYPE_ICON_HEAD,ResConfig.DEF_HEAD_ICON_ID );
		return (Bitmap)ro;
	}
	
	public static final Bitmap loadBitmap_IconMap(int resId){
		return (Bitmap)resPool.load(ResConfig.TYPE_ICON_MAP,resId);
	}
	
	public static final Bitmap loadBitmap_ImgMap(int resId){
		return (Bitmap)resPool.load(ResConfig.TYPE_IMG_MAP,resId);
	}
	
	public static final Bitmap loadBitmap_ImgUi(int resId){
		return (Bitmap)resPool.load(ResConfig.TYPE_IMG_UI,resId);
	}
	
	public static final Bitmap loadBitmap_anim(int resId){
		return (Bitmap)resPool.load(ResConfig.TYPE_IMG_ANIM,resId);
	}
	
	public static final Bitmap loadBitmap_mapName(int resId){
		return (Bitmap)resPool.load(ResConfig.TYPE_MAP_NAME,resId);
	}
	
	public static final Bitmap loadBitmap_IconNpc(int resId){
		return (Bitmap)resPool.load(ResConfig.TYPE_NPC_ICON,resId);
	}
	
	public static final CAnim loadAnim(int resId){
		return (CAnim)resPool.load(ResConfig.TYPE_ANIM,resId);
	}
	
	public static final CAnim findAnim(int resId){
		// Looks only in the cache and never reads a file, so it returns null for an animation that
		// is not loaded.
		return (CAnim)resPool.find(ResConfig.TYPE_ANIM,resId);
	}
	
	public static final GifDrawer loadGifDrawer(int resId){
		// Expressions load at PRIOR_RELEASE and are never stored, so each call decodes the file
		// again.
		return (GifDrawer)resPool.load(ResConfig.TYPE_BROW, resId);
	}
	
	public static final void freeUiImg(int resId)
	{
		resPool.free(ResConfig.TYPE_IMG_UI,resId);
	}
	
	public static final void freeNpcImg(int resId)
	{
		resPool.free(ResConfig.TYPE_NPC_ICON,resId);
	}
	
	public static final void freeAnim(int resId)
	{
		resPool.free(ResConfig.TYPE_ANIM,resId);
	}

	public static final void freeAnimImg(int resId){
		resPool.free(ResConfig.TYPE_IMG_ANIM, resId);
	}
}
