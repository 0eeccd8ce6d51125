/*
 * Keeps one SectionData per section name and fills its thumbnail, url and description from app
 * resources whose names are derived from that section name. createSection returns the cached
 * object with only its preview list replaced, so the resource lookup runs once per name.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Vector;

public class SectionData
{
	public String section;
	public Bitmap thumbnail;
	public String url;
	public String desc;
	public Vector<PreviewData> articlePreviews;
	
	private static HashMap<String, SectionData> map = new HashMap<String, SectionData>();
	
	public static SectionData createSection(String name, Context c, Vector<PreviewData> previews)
	{
		SectionData sd = map.get(name);
		if (sd == null)
		{
			sd = new SectionData(name,c,previews);
			map.put(name,sd);
		}
		else
		{
			sd.articlePreviews = previews;
		}
		return sd;
	}
	
	private SectionData(String name, Context c, Vector<PreviewData> previews)
	{
		section = name;
		articlePreviews = previews;
		
		// For example, "Local News" gives the key local_news, which looks up the drawable
		// cat_thumb_local_news and the strings cat_url_local_news and cat_desc_local_news. A
		// missing resource yields id 0 and leaves that field null.
		String key = section.replaceAll(" ","_").toLowerCase();
		//map special characters to plain letters so the key matches resource names
		key = key.replaceAll("\u017d","e").replaceAll("\u2019", "i").replaceAll("\u2014","o").replaceAll("\u0153", "u").replaceAll("\u2021", "a"); 
		Resources r = c.getResources();
		int id = r.getIdentifier("cat_thumb_"+key, "drawable", "com.cyvivik.NinerNoise");
		if (id != 0)
		{
			thumbnail = ((BitmapDrawable)r.getDrawable(id)).getBitmap();
		}
		id = r.getIdentifier("cat_url_"+key, "string", "com.cyvivik.NinerNoise");
		if (id != 0)
		{
			url = r.getString(id);
		}
		id = r.getIdentifier("cat_desc_"+key, "string", "com.cyvivik.NinerNoise");
		if (id != 0)
		{
			desc = r.getString(id);
		}
	}
}
