package com.elmelia.client.android;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.EnumMap;
import java.util.Map;

import com.elmelia.client.android.Elmelia.AdType;
import com.elmelia.client.android.Elmelia.TrackerType;
import com.elmelia.client.android.Elmelia.VLog;

/**
 * Class to download the playlist from the given url.
 */
class BackgroundPlaylist implements Runnable{
	private String apiKey;
	private static BackgroundPlaylist instance = null;
	private Thread thread;
	private Context mCtx;
	private static final Object objMutex = new Object();
	/**
	 * Get the instance of Background playlist to initialize the PropertyList.
	 * @param ctx activity context
	 * @param apiKey unique app key
	 * @return instance of Background Play list.
	 */
	static synchronized BackgroundPlaylist getInstance(Context ctx, String apiKey) {
		// One shared instance; every call replaces apiKey and may restart the fetch.
		if(instance==null){			
			instance = new BackgroundPlaylist(ctx, apiKey);
		}
		// A fetch thread that is still running reads this new key if it has not built its URL yet.
		instance.apiKey  = apiKey;
		instance.revive(ctx);
		return instance;
	}
	private BackgroundPlaylist(Context ctx,String apiKey){
		this.mCtx = ctx;
		this.apiKey = apiKey;
		thread = new Thread(this); 
		thread.start();
	}
	/**
	 * Function to revive the background playlist threads.
	 * @param ctx context used by the restarted thread
	 */
	private void revive(Context ctx){
		
		// At most one live fetch thread; if it is still running, the new ctx is ignored.
		if(thread==null||thread.getState()==Thread.State.TERMINATED){
			this.mCtx = ctx;
			thread = new Thread(this); 
			thread.start();
		}
	
		// Notify all threads waiting on the object mutex.
		synchronized (objMutex) {
			// Runs on every call, even when no new fetch was started.
			objMutex.notifyAll();
        }
	}
	public void run(){
		VLog.d(this, "run method called on thread:"+thread.getId());
		try{
			fetchPlayList();
		}catch(Exception e){
			long tries = 0;
			tries++;
			VLog.d(this, "Exception in background thread: "+Elmelia.getExceptionStack(e)+ e);
		}

	}
	

	/**
	 * fetch the play list from given uri
	 */
	private boolean fetchPlayList(){
		HttpURLConnection httpConnection = null;
		try {
			VLog.d(this, "Starting plist download");
			String urlString = VDOCommons.getPlaylistUrl(apiKey, mCtx);
			VLog.v(this, "PL url = "+urlString);
			URL url = new URL(urlString);
	   
			URLConnection connection = url.openConnection();
			// Bounds only reads at 3 s; connecting has no limit set here.
			connection.setReadTimeout(3000);
			try
			{
				PropertyList.initialize(connection.getInputStream());
				// Trackers are rebuilt only after the playlist parsed without error.
				createTrackers(PropertyList.getConfiguration("basetracker"));
				return true;
			}
			catch(Exception e)
			{
				VLog.d(this, "Exception in background thread in function fetchPlayList:  "+Elmelia.getExceptionStack(e)+e);
			}
		 } catch (Exception e) {
			 VLog.d(this, "Exception in background thread in function fetchPlayList:  "+Elmelia.getExceptionStack(e)+e);
		 }
		finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		// No retry; run() ignores this result.
		return false;
	}
	/**
	 * Function to create trackers.
	 * @param baseTrackerStr base tracker template, may be null
	 */
	void createTrackers(String baseTrackerStr)
	{
		// Builds one TrackerType-to-URL map per AdType and stores it under the ad type name plus
		// "tracker".
		for(AdType adType : Elmelia.AdType.values())
		{
			Map<TrackerType,String> trackerMap= new EnumMap<TrackerType,String>(TrackerType.class);
			Map<String,String> ReplaceMap = Elmelia.createInitReplaceMap("na", "na", adType, "apiKey");
			for(TrackerType tt: TrackerType.values())
			{
				// Mutates ReplaceMap for this tracker type before substitution.
				Elmelia.updateReplaceMap(ReplaceMap, tt);
				String tracker=null;
				// With a null base every tracker value is null, but each key is still stored.
				if(baseTrackerStr!=null)
					tracker = new String(Elmelia.replaceVars(baseTrackerStr, ReplaceMap));
				trackerMap.put(tt, tracker);
				String trName  = adType.toString();
				
				trName = trName.concat("tracker");
				VLog.d(this, new StringBuilder().append("Created tracker :").append(trName).append("And value :").append(trackerMap).toString());
				// Stores the same map after each tracker type, so the stored map ends up holding
				// every type.
				PropertyList.setPropertyValueForKey(trName, trackerMap);
			}
		}
	}
}
