/*
 * A PagerAdapter whose pages are all built up front. setPages asks each factory for a view, wraps
 * it centered in a RelativeLayout, stores the wrappers and notifies the pager. instantiateItem and
 * destroyItem only attach and detach those stored wrappers, so each wrapper view is itself the
 * page's key object.
 */
package com.evvalor.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PageViewAdapter extends PagerAdapter {
	ArrayList<View> pageViews;
	Context context;
	
	PageViewAdapter(Context c){
		context = c;
		
		pageViews = new ArrayList<View>();
	}
	
	public void setPages(PageViewFactory... pages){
		pageViews.clear();
		
		for(int i = 0; i < pages.length; i++){
			RelativeLayout pageContainer = new RelativeLayout(context);
			
			RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,	
			    RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			// Factories get a one-based page number and the total count, so the first of three
			// pages gets (1, 3).
			pageContainer.addView(pages[i].createPageView(i + 1, pages.length), containerLayoutParams);
			pageViews.add(pageContainer);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return pageViews.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		int index = pageViews.indexOf(object);
		// Pages dropped by a later setPages report POSITION_NONE, so the pager removes them.
		return index >= 0 ? index : POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
				
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
