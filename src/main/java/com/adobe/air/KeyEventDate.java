/*
 * Draws on-screen up, down and space keys on an overlay FrameLayout and turns touches on them into
 * key events for the AIR runtime. The owner forwards each MotionEvent to onTouchEvent, which
 * hit-tests the pointer against the listed keys and calls updateView on the key it presses or
 * releases. updateView resizes the key as visual feedback and queues a KeyDownEvent or KeyUpEvent
 * status event on a shared single thread, with the key code as a decimal string. addKeys and
 * removeKeys attach and detach the keys, and touches find nothing until addKeys has filled
 * mKeyList.
 */
package com.adobe.air;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class KeyEventDate {
	
	/**
	 * True while the keys are attached; addKeys and removeKeys check and flip it.
	 */
	public boolean isEnable=false;
	// One thread for all key events, so a release never overtakes its press.
	private static final Executor keyEvents = Executors.newSingleThreadExecutor();
	/**
	 * Display height in pixels, read once in the constructor; addKeys sizes the keys from it.
	 */
	private int screen_h;
	
	/**
	 * Key codes sent, as decimal strings, as the level of each key event.
	 */
	public static final class KEYValue {
		public static final int KEYCODE_UP=38;
		public static final int KEYCODE_DOWN=40;		
		public static final int KEYCODE_LEFT=37;
		public static final int KEYCODE_RIGHT=39;
		public static final int KEYCODE_SPACE=32;
	}	
	
	public class KeyView extends FrameLayout{
		/**
		 * Set by setClick before updateView; true selects the press branch, which then resets it.
		 */
		private boolean isClick=false;
		public float touchpart_x, touchpart_y;
		public int mKeyCode=-1;
		public int mKeyIcon=-1;
		/**
		 * Pointer index holding this key, or -1 when the key is not held.
		 */
		public int point_Id=-1;
		public KeyView(Context act, int key_code, int key_icon) {
			super(act);			
			this.mKeyCode=key_code;
			this.mKeyIcon=key_icon;
			this.setBackgroundResource(mKeyIcon);
		}		

		/**
		 * Press and release must alternate. A press grows the key by 4 px in each direction and a
		 * release shrinks it back, so a 180 px key shows as 184 px while held.
		 */
		public void updateView(){
			int Inflate_pixels = 4;
			// Captured as a final string so the queued Runnable can use it after this call
			// returns.
			final String strkeyCode = String.valueOf(mKeyCode);
			if(this.isClick){	//已经被按下的效果,向功能键发送按下消息
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) KeyView.this.getLayoutParams();
				layoutParams.width += Inflate_pixels;
				layoutParams.height += Inflate_pixels;
				KeyView.this.setLayoutParams(layoutParams);				
				if(KeyEventDate.this.gc!=null){	
	    					// Each event is dispatched, in order, from the keyEvents thread.
	    					keyEvents.execute(new Runnable() { public void run() {
							KeyEventDate.this.gc.dispatchStatusEventAsync("KeyDownEvent", strkeyCode);
	    						Log.i("key event ","mKeyCode: KEYDOWN "+mKeyCode);
	    					}});
				}else{
					Log.i("key event ","Get the FREContext Error");
				}
				this.isClick=false;
			}else{	//向功能键发送弹起消息
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) KeyView.this.getLayoutParams();
				layoutParams.width -= Inflate_pixels;
				layoutParams.height -= Inflate_pixels;
				KeyView.this.setLayoutParams(layoutParams);
				if(KeyEventDate.this.gc!=null){ keyEvents.execute(new Runnable() { public void run() {KeyEventDate.this.gc.dispatchStatusEventAsync("KeyUpEvent", strkeyCode);	}}); } 
			}	
		}
		public void setClick(boolean isClick) {
			this.isClick = isClick;
		}		
	}
	
	private FrameLayout mLayout;
	public List<KeyView> mKeyList = new ArrayList<KeyView>();
	private KeyView mKU;
	private KeyView mKD;	
	private KeyView mKS;
	protected GamesContext gc;
	public KeyEventDate(GamesContext mAc, FrameLayout layout){
		gc=mAc;
		mLayout=layout;	
		// Icons are looked up by drawable name in the app's package; getIdentifier returns 0 when
		// the name is absent, which leaves the key without a background.
		mKU = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_UP, mAc.getActivity().getApplicationContext().getResources().getIdentifier("icon_up", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKD = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_DOWN, mAc.getActivity().getApplicationContext().getResources().getIdentifier("icon_down", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKS = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_SPACE, mAc.getActivity().getApplicationContext().getResources().getIdentifier("icon_sp", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		
		WindowManager wManager = (WindowManager) mAc.getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(dm);
		screen_h = dm.heightPixels;
	}	
	
	/**
	 * Places a w x h view at the bottom-left, offset by the given pixel margins.
	 */
	public  static FrameLayout.LayoutParams  LeftBottomParams(int w,int h,int coordinateX,int  coordinateY){
		FrameLayout.LayoutParams   params=new FrameLayout.LayoutParams(w,h);   //参数单位为像素
		params.leftMargin=coordinateX  ;
		params.bottomMargin=coordinateY  ;
		params.gravity=Gravity.LEFT| Gravity.BOTTOM;  
		return params; 
	}	

	public  static FrameLayout.LayoutParams   RightBottomParams(int w,int h,int coordinateX,int  coordinateY){
		FrameLayout.LayoutParams   params=new FrameLayout.LayoutParams(w,h);   //参数单位为像素
		params.rightMargin=coordinateX  ;
		params.bottomMargin=coordinateY  ;
		params.gravity=Gravity.RIGHT| Gravity.BOTTOM;  
		return params; 
	}	

	/**
	 * Only the bottom margin is applied, and the view is centered horizontally.
	 */
	public  static FrameLayout.LayoutParams  CenterBottomParams(int w,int h,int coordinateX,int  coordinateY){
		FrameLayout.LayoutParams   params=new FrameLayout.LayoutParams(w,h);   //参数单位为像素
		params.bottomMargin=coordinateY  ;
		params.gravity= Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM;  
		return params; 
	}

    	/**
    	 * Returns true when a key was pressed or released, or lies under a moving pointer; the
    	 * caller uses this to consume the touch.
    	 */
    	public boolean onTouchEvent(MotionEvent event) {
    			boolean check= false; 
		int action = event.getAction();
		// The second byte of the action holds the pointer index: for action 0x0105,
		// ACTION_POINTER_DOWN for the second pointer, point_id is 1. Events whose index is out of
		// range are ignored.
		final int point_id = action >> 8;
		if( point_id < event.getPointerCount() ){

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:			
			final int point_x=(int)(event.getX(point_id));
			final int point_y=(int)(event.getY(point_id));
			for(int j=0;j<mKeyList.size();j++){	//遍历键值列表,找到对应的按键
				final KeyView mV=mKeyList.get(j);
				// Strict comparisons in the overlay's coordinates, since the keys are its
				// children. A touch exactly on an edge misses, and the first key hit wins.
				if(point_x>mV.getLeft()&&point_x<mV.getRight()&&point_y>mV.getTop()&&point_y<mV.getBottom()){
					mV.setClick(true);
					mV.touchpart_x=point_x;
					mV.touchpart_y=point_y;
					mV.point_Id=point_id;
					mV.updateView();
					check = true;
					break;
				}
			}
			break;
		// The last pointer has lifted, so the first key still held is released, whichever pointer
		// held it.
		case MotionEvent.ACTION_UP:		
			for(int j=0;j<mKeyList.size();j++){	
				final KeyView mV=mKeyList.get(j);
				if(mV.point_Id!=-1){
					mV.setClick(false);
					mV.updateView();
					mV.point_Id=-1;	
					check = true;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:	//move事件检测当前触摸中心点是否还在该按钮区域
			final int point_move_x=(int)(event.getX(point_id));
			final int point_move_y=(int)(event.getY(point_id));
			for(int j=0;j<mKeyList.size();j++){
				final KeyView mV=mKeyList.get(j);
				if(point_move_x>mV.getLeft()&&point_move_x<mV.getRight()&&point_move_y>mV.getTop()&&point_move_y<mV.getBottom()){
					// A move only reports that the pointer is over a key; it neither presses a new
					// key nor releases the held one.
					check = true;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			for(int j=0;j<mKeyList.size();j++){
				final KeyView mV=mKeyList.get(j);				
				// Releases the key held by the lifting pointer's index.
				if(mV.point_Id==point_id){
					mV.setClick(false);
					mV.updateView();
					mV.point_Id=-1;
					check = true;
					break;
				}
			}			
			break;			
			}
		}
		return	check;
	}

    	
	/**
	 * Guarded by isEnable, so repeated calls add no duplicate views. With screen_h = 1080, a key
	 * is 180 px, the gap is 41 px, and the up key sits 231 px above the bottom.
	 */
	public void addKeys() {
		if (!isEnable){			
			// Cleared before adding so the list holds exactly the three keys now attached.
			mKeyList.clear();
			// Integer division: keys are square and a sixth of the screen height, spaced by a
			// twenty-sixth.
			int key_w=screen_h/6;		
			int key_gap=screen_h/26;		
			
            // Up sits one key plus one gap above down, both 10 px from the left edge, and space
            // sits 10 px from the bottom-right corner.
            mLayout.addView(mKU, LeftBottomParams( key_w, key_w, 10, (key_w+key_gap)*1+10 ));
            mKeyList.add(mKU);
			
            mLayout.addView(mKD, LeftBottomParams( key_w, key_w, 10, 10 ));
            mKeyList.add(mKD);
			
			mLayout.addView(mKS, RightBottomParams( key_w, key_w, 10, 10 ));
   			mKeyList.add(mKS);
			
			isEnable = true;
		} 
	}
	
	/**
	 * Removes every listed key and empties the list, so addKeys can add them again.
	 */
	public void removeKeys() {
		if (isEnable){
			isEnable = false; 
			for(int j=0;j<mKeyList.size();j++){
				final KeyView mV = mKeyList.get(j);
				mLayout.removeView(mV); 
			}
			mKeyList.clear();
		} 
	}	
};
