/*
 * A ScrollView that intercepts touches only for drags that start out mostly vertical, leaving
 * horizontal drags to its children.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ShopScrollView extends ScrollView{
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
	
	private boolean canScroll=true;
	 public ShopScrollView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	 // Return false if we're scrolling in the x direction  
	    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
	        @Override  
	        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
	        	// canScroll latches: once one scroll step moves more sideways than up or down
	        	// (e.g. distanceX 10 against distanceY 4), it stays false until ACTION_UP resets
	        	// it.
	        	if(canScroll){
	            if(Math.abs(distanceY) >= Math.abs(distanceX)) {  
	            	canScroll=true;
	            } else {  
	            	canScroll=false;
	            }  
	        	}
	            return canScroll;  
	        }  
	    } 
	    
	    View.OnTouchListener mGestureListener;  
	      
	    @Override  
	    public boolean onInterceptTouchEvent(MotionEvent ev) { 
	    	if(ev.getAction() == MotionEvent.ACTION_UP) {
				canScroll=true;
			}
	        // Interception needs both ScrollView's own decision and the gesture detector's verdict
	        // on this event.
	        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);  
	    } 
}
