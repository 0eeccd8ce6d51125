/*
 * Gives a view press highlighting and click routing. Every Selectable's view shares one static
 * touch listener and one focus listener, both created by the first constructor. A touch-down or a
 * gain of focus paints the view in the selection colour and restores the previously selected view.
 * A touch-up clears the highlight and calls the subclass's clickView through the
 * view-to-Selectable map, as an ordinary click does. At most one view is highlighted at a time,
 * and it is held in mSelection.
 */
package com.cyvivik.NinerNoise.support;

import android.view.MotionEvent;
import android.view.View;

import com.cyvivik.NinerNoise.NNActivity;
import com.cyvivik.NinerNoise.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class Selectable 
{
	/**
	 * Ensures the shared listeners are created only once for all instances.
	 */
	protected static boolean mInit = false;
	protected static View.OnTouchListener mTouchListener;
	protected static View.OnFocusChangeListener mFocusListener;
	protected static View mSelection = null;
	// Keyed weakly, and each view's own click listener keeps its Selectable alive.
	protected static WeakHashMap<View, WeakReference<Selectable>> mMap = new WeakHashMap<View, WeakReference<Selectable>>();
	
	protected View.OnClickListener mClickListener;
	
	public Selectable(final View v)
	{
		if (!mInit)
		{
			mInit = true;
			
			mTouchListener = new View.OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent e)
				{
					// Returning true consumes the event, so the view's own touch handling does not
					// raise onClick. Instead, ACTION_UP calls clickViewStatic directly.
					boolean result = false;
					if (e.getAction() ==  MotionEvent.ACTION_DOWN)
					{
						selectView(view);
						
						result = true;
					}
					else if (e.getAction() == MotionEvent.ACTION_UP)
					{	
						clearSelection();
						clickViewStatic(view);
						
						result = true;
					}
					else if (e.getAction() == MotionEvent.ACTION_CANCEL)
					{
						clearSelection();
						
						result = true;
					}
					return result;
				}
			};
			
			mFocusListener = new View.OnFocusChangeListener()
			{
				public void onFocusChange(View view, boolean hasFocus)
				{
					if (hasFocus)
					{
						selectView(view);
					}
				}
			};
		}
		
		mMap.put(v, new WeakReference<Selectable>(this));
		
		mClickListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				clickView(view);
			}
		};
		
		v.setOnFocusChangeListener(mFocusListener);
		v.setOnTouchListener(mTouchListener);
		v.setOnClickListener(mClickListener);
	}
	
	protected static void selectView(View view)
	{
		if (mSelection != null)
		{
			// Colours are read through NNActivity.getLastSelected(), so that must return an
			// activity whenever a view is touched or focused.
			mSelection.setBackgroundColor(NNActivity.getLastSelected().getResources().getColor(R.color.article_bkg));
		}
		mSelection = view;
		mSelection.setBackgroundColor(NNActivity.getLastSelected().getResources().getColor(R.color.selection));
	}
	
	protected static void clearSelection()
	{
		if (mSelection != null)
		{
			mSelection.setBackgroundColor(NNActivity.getLastSelected().getResources().getColor(R.color.article_bkg));
			mSelection = null;
		}
	}
	
	protected static void clickViewStatic(View v)
	{
		// Finds the Selectable that its constructor registered for this view.
		Selectable sel = mMap.get(v).get();
		sel.clickView(v);
	}
	
	protected abstract void clickView(View v);
}
