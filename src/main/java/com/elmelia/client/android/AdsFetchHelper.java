package com.elmelia.client.android;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import com.elmelia.client.android.Elmelia.TrackerType;
import com.elmelia.client.android.Elmelia.VLog;

/**
 * Helper class to fetch ads from ad server. 
 */
public class AdsFetchHelper implements  Runnable{
		
	
	/**
	 * Written by the fetch thread and polled by waitThread; the callback fires only when this is
	 * true.
	 */
	HttpResponse response;
	BufferedReader in;
	volatile String fetchedData = null;
	volatile boolean threadStatus;
	AdFetchEventListener adEventlistener;
	VDOParser.AdParseEventListener adParseEventlistener;	
	double timeOut;
	Thread thread;
	boolean messageSent;
	String adType;
	String bannerSize;
	/**
	 * Url where ad will be requested.
	 */
	String strURL;
	/**
	 * Request URL.
	 */
	private URL requestURL;
	/**
	 * Ad listener callback for advertisement fetch request.
	 */
	interface AdFetchEventListener{
		/**
		 * Event fired upon completion of ad fetch request, it returns the advertisement data.
		 * @param obj object whose advertisement is being fetched.
		 * @param adData ad content, unparsed.
		 */
		void onAdFetch(VDOAdObject obj, String adData);
	}
	/**
	 * Constructor to build the ad request for the parent object.
	 * @param obj parent object whose ads would be fetched.
	 * @param timeInMs time out.
	 * @param key apiKey.
	 * @param locbot banner location value sent with banner requests.
	 * @param bannerSize banner size sent with banner requests.
	 * @param adEventlistener to fire when ads are fetched from server.
	 * @param adParseEventlistener event listener.
	 */
	AdsFetchHelper(VDOAdObject obj,double timeInMs, String key, int locbot, String bannerSize,
			AdFetchEventListener adEventlistener,
			VDOParser.AdParseEventListener adParseEventlistener){
		try{		
			
			// Parameters are appended with '&', so this base URI is expected to already carry a
			// query string.
			String epAds =  VDOCommons.AD_FETCH_URI;	
			// Any ad type code other than the two below is requested as preappvideo.
			adType = "preappvideo";
			// 44291: banner ad, 44290: in-app video ad
			if(obj.returnAdtypeForObject() == 44291){
				adType =  "vdobanner";			
				// For banners bannerSize must not be null: new String(null) throws, and the catch
				// below then leaves thread and the listeners unset.
				this.bannerSize = new String(bannerSize);
			}else if(obj.returnAdtypeForObject() == 44290){
				adType =  "inappvideo";
			}
			String inputString = String.format("%s&caller=vdosdk&adFormat=%s&ak=%s&version=1.0&fullscreen=1&showClose=0&vdo=1&container=androidWeb&sleepAfter=0", 
					epAds, 
					adType, 
					key);	
			if(obj.returnAdtypeForObject() == 44291){
				inputString = String.format("%s&bannerSize=%s&locbot=%d",inputString,bannerSize, locbot);
			}
		
			// Milliseconds; waitThread compares it against elapsed System.currentTimeMillis().
			timeOut = timeInMs;
			//	Create the fetch thread here
			thread = new Thread(this);
			
			// Store the listeners.
			this.adEventlistener = adEventlistener;
			this.adParseEventlistener = adParseEventlistener;
					
			strURL = inputString;
			VLog.d(this, "URL request is "+strURL);
			try {
				// Only checks the URL; run() requests strURL even when this fails.
				requestURL = new URL(inputString);
			}
			catch(MalformedURLException urlM) {
				VLog.d(this, "Bad URL: " + requestURL);
			}
			
		}catch(Exception e){
			VLog.d(this, "Exception caught "+e);
		}
	}
	/**
	 * Function to bootstrap the request.
	 */
	public void fetchAdsFromServer(){
		// The fetch and its watchdog run in parallel, and the caller returns at once.
		thread.start();
		new waitThread(this).start();
	}
	
	/**
	 * Watchdog that polls every 100 ms until the fetch succeeds or timeOut passes; with timeOut
	 * 3000 that is about 30 polls. onAdFetch is called from this thread, with a null object.
	 */
	private class waitThread extends Thread{
		
		private Runnable r;
		
		waitThread(Runnable r){
			this.r = r;
		}
		public void run(){
			long adEventTime = System.currentTimeMillis();
			long elapsedTime = System.currentTimeMillis()-adEventTime;					
			while(elapsedTime<timeOut&&!threadStatus&&!messageSent ){		
				try{
					Thread.sleep(100);
				
				}catch(Exception e){
					VLog.d(this, "Exception in Thread sleep:  "+Elmelia.getExceptionStack(e)+e);
					messageSent = true;
					// Clearing r skips both the interrupt and the callback below.
					r = null;
					break;
				}
				elapsedTime = System.currentTimeMillis()-adEventTime;				
			}
			if (null != r) {
				thread.interrupt();
				r = null;			
				// On timeout, non-200 status or any fetch error, the listener is never called.
				if (threadStatus) {
					adEventlistener.onAdFetch(null, fetchedData);
				}
				else {
					VLog.d(this,
							"Multiplexed Interstitial  thread taking more than "
									+ timeOut);
				}
			}
		}
	}
	
	public void run(){
		// Reset so a rerun cannot report data from a previous run.
		threadStatus = false;
		VLog.d(this, "run method called on thread:"+thread.getId());
		try{
			HttpGet httpGet = new HttpGet(strURL);
			// No timeouts are set on these params, so only the watchdog bounds how long a caller
			// waits.
			HttpParams httpParams = new BasicHttpParams();
			  
			HttpClient client = new DefaultHttpClient(httpParams);
			response = client.execute(httpGet);
			// Leaves threadStatus false, so the watchdog waits the full timeout.
			if(response.getStatusLine().getStatusCode()!=HttpURLConnection.HTTP_OK){					
				client.getConnectionManager().shutdown();
				return;
			}
			BufferedReader in = null;
			try {
				 in = new BufferedReader(new
						 InputStreamReader(response.getEntity().getContent()));
				 StringBuffer sb = new StringBuffer("");
				 String line = "";
				 String NL = System.getProperty("line.separator");
				 while ((line = in.readLine()) != null) {
				 // Every line gets the platform separator, including the last: "a\r\nb" becomes
				 // "a\nb\n" on Android.
				 sb.append(line + NL);
				 }
				 in.close();
				fetchedData = sb.toString();
				// Set after fetchedData so a watchdog that sees true finds the full body.
				threadStatus = true;
			} catch (Exception e) {
				VLog.d(this,"Exception in BufferedReader stream: "+Elmelia.getExceptionStack(e)+e);
			}
			finally{

				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						VLog.d(this,"Exception in closing stream: "+Elmelia.getExceptionStack(e)+e);
					}
				}
				client.getConnectionManager().shutdown();
			}
		}catch(Exception e){
			// Only socket failures and timeouts are reported as an ato tracker for this adType;
			// other errors are only logged.
			if (e instanceof java.net.SocketTimeoutException || e instanceof java.net.SocketException)
			{
				VDOCommons.updateAndSendTracker(adType, TrackerType.ato);
			}
			VLog.d(this,"Exception in background thread in function fetchAdsFromServer:  "+Elmelia.getExceptionStack(e)+e);
		}
	}

}
