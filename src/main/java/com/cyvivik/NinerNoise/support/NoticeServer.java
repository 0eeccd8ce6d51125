/*
 * Singleton HTTP gateway to the news server. It builds request URLs from BASE_URL plus the
 * request-path constants and sends them through one shared thread-safe Apache HttpClient. Each
 * outcome is packed into a ServerResults holding the body text and a result code. The async
 * variants run the blocking call on a new Thread and post the result to the caller's Handler as a
 * Message whose Bundle holds DATA_KEY and RESULT_CODE_KEY. Images and videos are fetched with a
 * plain URLConnection instead, and a video download can be cancelled through a volatile flag that
 * is checked between 1024-byte chunks.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvivik.NinerNoise.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class NoticeServer
{
	// Replaced in the constructor with the URL from the resources
	public static String BASE_URL = "newsfeed.example/";
	/**
	 * Path-and-query fragments appended to BASE_URL. Those ending in '=' expect the caller to
	 * append the value, e.g. INCIDENTS_BY_ID + 42 gives BASE_URL + "IncidentByID?id=42".
	 * INIT_REQUEST and APP_LOAD_REQUEST hold the same text.
	 */
	public static final String INIT_REQUEST = "ApplicationLoad?version=";
	public static final String INCIDENT_REQUEST = "IncidentsForCategory?cat=";
	public static final String INCIDENTS_BY_ID = "IncidentByID?id=";
	public static final String IMG_REQUEST = "ImageForStory?story=";
	public static final String GET_STORY_REQUEST = "StoryByID?id=";
	public static final String REQUEST_NOTICE_AD = "SiteAd";
	public static final String SEARCH_REQUEST = "SearchForIncident?query=";
	public static final String REG_ALERT_REQUEST = "RegisterAlerts?type=1";
	public static final String GET_ALERTS_REQUEST = "GetAlerts";
	public static final String FILE_REPORT = "FileReport?message=";
	public static final String TOPICS_REQUEST = "GetTagCloud?count=";
	public static final String APP_LOAD_REQUEST = "ApplicationLoad?version="; 
	
	/**
	 * Bundle key under which returnResults stores the response body.
	 */
	public static final String DATA_KEY = "data";
	
	public static final String RESULT_CODE_KEY = "result_code";
	/**
	 * sendRawRequest and sendReport set SUCCESS for a 2xx status, FAILURE_RESPONSE for any other
	 * status and FAILURE_CONNECTION when the exchange throws.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE_RESPONSE = 1;
	public static final int RESULT_FAILURE_CONNECTION = 2;
	public static final int RESULT_FAILURE_NO_DATA = 3;
	public static final int RESULT_FAILURE_THREAD = 4;
	
	/**
	 * Both are 45000 ms, i.e. 45 s. READ_TIMEOUT becomes the socket timeout of each GET in
	 * sendRawRequest.
	 */
	private static final int CONNECT_TIMEOUT = 45000;
	private static final int READ_TIMEOUT = 45000;
	
	public static final int MORE_COUNT = 25;
	
	/**
	 * Created once, so every caller shares the same mClient and its connection pool.
	 */
	private static NoticeServer mInstance = null;
	private HttpClient mClient = null;
	
	/**
	 * The first call builds the client and sets BASE_URL. Later calls keep both but swap in the
	 * newer Context, which the request methods read for the tag string and the content resolver.
	 */
	public static NoticeServer instance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new NoticeServer(context);
		}
		else
		{
			mInstance.mContext = context;
		}
		
		return mInstance;
	}
	
	/**
	 * Runs sendRequest on a fresh thread. The handler gets exactly one Message, delivered on the
	 * handler's own thread.
	 */
	public void sendRequestAsync(String request, Handler h)
	{
		RequestThread rt = new RequestThread(request, h);
		Thread t = new Thread(rt);
		t.start();
	}
	
	/**
	 * Blocks for the whole HTTP exchange. request is relative to BASE_URL, e.g. SEARCH_REQUEST +
	 * query.
	 */
	public ServerResults sendRequest(String request)
	{
		return sendRawRequest(BASE_URL + request);
	}
	
	/**
	 * Performs a GET on a full URL and does not let an exception escape. Any failure becomes
	 * RESULT_FAILURE_CONNECTION with an empty body.
	 */
	public ServerResults sendRawRequest(String request)
	{
		String tag = mContext.getResources().getString(R.string.tag);
		// An empty tag leaves the URL unchanged. Otherwise the tag is joined with '&' when a query
		// already exists, else with '?'. For example, ...GetAlerts becomes ...GetAlerts?tag=x,
		// while ...StoryByID?id=7 becomes ...StoryByID?id=7&tag=x.
		if (tag.length() > 0)
		{
			if (request.contains("?"))
			{
				request += "&tag=" + tag;
			}
			else
			{
				request += "?tag=" + tag;
			}
		}
		
		ServerResults results = new ServerResults();
		
	    HttpGet get = new HttpGet(request);
	    get.getParams().setIntParameter("http.socket.timeout", READ_TIMEOUT);
	    
	    HttpResponse httpResponse = null;
	    try 
	    {
	        httpResponse = mClient.execute(get);
	        int code = httpResponse.getStatusLine().getStatusCode();
	        // Any 2xx status counts as success, and the whole entity is read as a string into
	        // jsonData.
	        if (code >= 200 && code < 300)
	        {
	        	results.jsonData = EntityUtils.toString(httpResponse.getEntity());
	        	results.resultCode = RESULT_SUCCESS;
	        }
	        else
	        {
	        	Log.e("$$$$$$$$$$"+getClass().getName(), "ERROR CODE = "+code+",\n req = "+request+",\n response = "+httpResponse);
	        	// Reading the body to its end gives the connection back to the pool.
	        	EntityUtils.consume(httpResponse.getEntity());
	        	results.jsonData = "";
	        	results.resultCode = RESULT_FAILURE_RESPONSE;
	        }
	    } 
	    catch(Exception x) 
	    {
	    	Log.e("$$$$$$$$$$"+getClass().getName(), "Exception = "+x+",\n req = "+request+",\n response = "+httpResponse);
	    	results.jsonData = "";
        	results.resultCode = RESULT_FAILURE_CONNECTION;
	        // Aborting releases whatever connection this request held, so the shared pool can
	        // reuse it.
	        get.abort();
	    }
	    
	    return results;
	}
	
	/**
	 * Fetches a story image without the shared client and without the tag parameter. It returns
	 * null when the connection fails or when BitmapFactory cannot decode the bytes, so callers
	 * must check for null.
	 */
	public Bitmap loadImage(long id, boolean thumbnail)
	{
		Bitmap bm = null;
		// For id 12 with thumbnail true this gives ImageForStory?story=12&thumbnail=yes.
		String request = IMG_REQUEST + id + "&thumbnail=" + (thumbnail ? "yes" : "no"); 
		try 
		{
			URL aURL = new URL(BASE_URL + request);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} 
		catch (IOException e) 
		{
			Log.e("DEBUGTAG", "Remote Image Exception", e);
		}
		
		return bm;
	}
	
	/**
	 * Runs sendReport on a fresh thread and posts its results in the same Bundle format that
	 * sendRequestAsync uses.
	 */
	public void sendReportAsync(final Handler h)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				ServerResults results = sendReport();
				returnResults(h, results);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	private Context mContext = null;
	private Thread mVideoThread = null;
	/**
	 * Target of the current download. It is shared between the download thread and the
	 * cancellation cleanup.
	 */
	private File mVideoFile = null;
	
	/**
	 * Streams the video into the download directory under the Uri's last path segment. The handler
	 * gets an empty message whose what field is RESULT_SUCCESS or RESULT_FAILURE_CONNECTION. If
	 * stopVideoDownload was called, it gets nothing.
	 */
	public void downloadVideoAsync(final Uri video, final Handler h)
	{
		// Reset so that a stop left over from an earlier download does not end this one at once.
		mKillVideoThread = false;
		
		Runnable r = new Runnable()
		{
			public void run()
			{
				int resultCode = RESULT_FAILURE_CONNECTION;
				try
				{
					URL url = new URL(video.toString());
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
						
					File downloadDir = new File("/sdcard/download/");
					File target = new File(downloadDir, video.getLastPathSegment());
					// Refuses names whose canonical path lies outside the download directory, such
					// as a segment of "..". The IOException ends as RESULT_FAILURE_CONNECTION.
					if (!target.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator))
					{
						is.close();
						throw new IOException("Invalid video file name: " + video.getLastPathSegment());
					}
					mVideoFile = target;
		   			 OutputStream os = new FileOutputStream(mVideoFile);
					byte[] b = new byte[1024];
					int length = 0;
		   			// The stop flag is tested before every read, so a cancel takes effect within
		   			// one 1024-byte chunk. The loop also ends at end of stream, when read returns
		   			// -1.
		   			for(;!mKillVideoThread && (length = is.read(b)) > 0;)
		   			{
		   				os.write(b, 0, length);
		   			}
					is.close();
					os.close();
					resultCode = RESULT_SUCCESS;
				}
				catch(Exception x)
				{
					Log.e("NoticeServer.downloadVideoAsync","*** Connection Problem: "+(video),x);
				}
				// Locking the instance pairs with the synchronized stopVideoDownload. A stop
				// either lands before this check, so the file is deleted and no message is sent,
				// or it lands after the message has already gone out.
				synchronized(NoticeServer.this)
				{
					if(mKillVideoThread)
					{
						// Download was cancelled, discard the partial file
						if (mVideoFile != null)
						{
							mVideoFile.delete();
							mVideoFile = null;
						}
					}
					else
					{
						h.sendEmptyMessage(resultCode);
					}
				}
			}
		};
				
	 	mVideoThread = new Thread(r);
		mVideoThread.start();
	}
	
	/**
	 * Volatile so the download thread sees a stop set from another thread between reads without
	 * taking the lock.
	 */
	private volatile boolean mKillVideoThread = false;
	
	/**
	 * Only raises the flag. The download thread notices it at its next read and then deletes the
	 * file it was writing.
	 */
	public synchronized void stopVideoDownload()
	{
		mKillVideoThread = true;
	}
	
	private NoticeServer(Context context)
	{
		mContext = context;
		BASE_URL = "http://" + mContext.getResources().getString(R.string.base_url) + "/";
		
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
	    supportedSchemes.register(new Scheme("http", sf, 80));
	    sf = SSLSocketFactory.getSocketFactory();
	    supportedSchemes.register(new Scheme("https", sf, 443));
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Expect: 100-continue makes a POST wait for the server's go-ahead before sending a body
		// such as the report attachments.
		HttpProtocolParams.setUseExpectContinue(params, true);
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, supportedSchemes);
		mClient = new DefaultHttpClient(cm, params);
	}
	
	/**
	 * Posts the URL-encoded report message from Settings and adds each attachment as a multipart
	 * file part. An attachment that fails is logged and skipped, so the report is still sent
	 * without it.
	 */
	private ServerResults sendReport()
	{
		Settings settings = Settings.instance();
		String request = BASE_URL + FILE_REPORT + URLEncoder.encode(settings.getReportMsg());
		String tag = mContext.getResources().getString(R.string.tag);
		if (tag.length() > 0)
		{
			// Always joined with '&' because FILE_REPORT already opens the query.
			request += "&tag=" + tag;
		}
	    HttpPost post = new HttpPost(request);
	    
	    Vector<Uri> attachments = settings.getReportAttachments(); 
	    // With no attachments the POST is sent without a body.
	    if (attachments.size() > 0)
	    {
	    	MultipartEntity reqEntity = new MultipartEntity();
	    	for (int i = 0; i < attachments.size(); ++i)
	    	{
	    		try
	    		{
		    		Uri uri = attachments.get(i);
		    		String name = uri.toString();
		    		// Parts are named by their index, e.g. the first attachment, if an image,
		    		// becomes item0.jpg, and the third, if a video, item2.3gp.
		    		String file = "item" + i;
		    		File f = null;
		    		String type = "";
		    		
		    		//Check if file is image or video
		    		if ((name.contains("images/")) || (name.endsWith(".jpg")) || (name.endsWith(".png")))
		    		{
		    			type = "image/jpeg";
		    			file += ".jpg";
		    		}
		    		else
		    		{
		    			type = "video/3gpp";
		    			file += ".3gp";
		    		}
		    		Log.i("NoticeServer.sendReport","file = "+file);
		    		
		    		// FileBody needs a real File. A Uri outside /sdcard/ is therefore copied to
		    		// /sdcard/<part name>, e.g. /sdcard/item1.jpg, which replaces any earlier copy
		    		// with that name.
		    		if (!name.contains("/sdcard/"))
		    		{
		    			// Copy content provider data to a file so it can be uploaded
		    			AssetFileDescriptor afd = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
		    			FileInputStream in = new FileInputStream(afd.getFileDescriptor());
		    			String path = "/sdcard/" + file;
		    			OutputStream out = new FileOutputStream(path);
		    			byte[] b = new byte[1024];
		    			int length = 0;
		    			while((length = in.read(b)) > 0)
		    			{
		    				out.write(b, 0, length);
		    			}
		    			in.close();
		    			out.close();
		    			afd.close();
		    			
		    			f = new File(path);
		    		}
		    		else
		    		{
		    			// Files already on /sdcard/ are uploaded in place from the Uri's path.
		    			f = new File(uri.getPath());
		    		}
			    	FileBody bin = new FileBody(f, type);
			    	reqEntity.addPart(file, bin);
	    		}
	    		catch(Exception x)
	    		{
	    			Log.e("NoticeServer.sendReport","Cannot process file",x);
	    		}
	    	}
	    	post.setEntity(reqEntity);
	    }
	    
	    ServerResults results = new ServerResults();
	    try 
	    {
	        HttpResponse response = mClient.execute(post);
	        int code = response.getStatusLine().getStatusCode();
	        // Maps the status the same way sendRawRequest does.
	        if (code >= 200 && code < 300) 
	        {
	        	results.jsonData = EntityUtils.toString(response.getEntity());
	        	results.resultCode = RESULT_SUCCESS;
	        }
	        else
	        {
	        	EntityUtils.consume(response.getEntity());
	        	results.jsonData = "";
	        	results.resultCode = RESULT_FAILURE_RESPONSE;
	        }
	    } 
	    catch(Exception x) 
	    {
	    	results.jsonData = "";
	    	results.resultCode = RESULT_FAILURE_CONNECTION;
	        post.abort();
	        Log.e("NoticeServer.sendReport","*** Post Problem ***",x);
	    }
	    
	    return results;
	}
	
	/**
	 * Fills a fresh Message's data Bundle. The what field stays 0, so receivers must read the
	 * outcome from RESULT_CODE_KEY.
	 */
	private void returnResults(Handler h, ServerResults r)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(DATA_KEY, r.jsonData);
		bundle.putInt(RESULT_CODE_KEY, r.resultCode);
		msg.setData(bundle);
		h.sendMessage(msg);
	}
	
	/**
	 * Runnable behind sendRequestAsync. Being an inner class lets it call the outer instance's
	 * sendRequest and returnResults.
	 */
	private class RequestThread implements Runnable
	{
		private String mRequest;
		private Handler mHandler;
		private ServerResults mResults;
		
		public RequestThread(String request, Handler handler) 
		{
			mRequest = request;
			mHandler = handler;
		}
		
		public void run() 
		{
			mResults = sendRequest(mRequest);
			returnResults(mHandler, mResults);
		}
	}
	
	/**
	 * A non-static inner class, so instances are tied to a NoticeServer. Until a request
	 * overwrites them, the defaults read as success with an empty body.
	 */
	public class ServerResults
	{
		public String jsonData = "";
		public int resultCode = RESULT_SUCCESS;
	}
}
