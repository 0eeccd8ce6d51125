/*
 * Plain holder for one article preview, with the ids defaulting to -1 and the URLs to empty
 * strings until they are filled.
 */
package com.cyvivik.NinerNoise.support;

import java.util.Date;

public class PreviewData
{
	public long imageID = -1;
	public long storyID = -1;
	public String url = "";
	public String origUrl = "";
	public String movieUrl = "";
	public String headline;
	public String source;
	public Date time;
	public String teaser;
	public int relatedCount;
}
