/*
 * Sends a JSON payload to the configured server as an HTTP PUT and returns the reply parsed as a
 * JSONObject, or null on failure. call_V3 checks stored preference flags, then builds the URL from
 * MelrerelManager settings: a stored API link with a prefix chosen by app ID and address type, or
 * a fallback URL when no link is stored. The request carries an X_KEY header and the payload as
 * UTF-8 bytes, goes through the HttpClient built in the constructor, and the body is read line by
 * line before parsing. Each failure path logs and returns null, aborting the request if it was
 * created.
 */
package com.melrerel.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * consults with the melrerel server and transfers the JSON payload
 *
 */
public abstract class JSONServerClient {
	
    /**
     * Shared by every call on this instance; created in the constructor and replaceable through
     * the setter.
     */
    protected HttpClient restClient=null;

    /**
     * @return the restClient
     */
    public HttpClient getRestClient() {
            return restClient;
    }

    /**
     * @param restClient the restClient to set
     */
    public void setRestClient(HttpClient restClient) {
            this.restClient = restClient;
    }

    /**
     * Connect and read timeouts both take getConnectionTimeout, in milliseconds as
     * HttpConnectionParams expects.
     */
    public JSONServerClient(){
    	// timeout...				
    	HttpParams httpParams = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, MelrerelManager.getConnectionTimeout());
    	HttpConnectionParams.setSoTimeout(httpParams, MelrerelManager.getConnectionTimeout());
    	restClient = new DefaultHttpClient(httpParams);
    }

    
    /**
     * Synchronized so calls on one instance run one at a time over the shared client; callers must
     * treat null as failure.
     */
    public synchronized JSONObject call_V3(JSONObject params)
	{		
    	HttpResponse response = null;
    	// The flag is stored as text; a value of "true" in any case blocks the call unless the
    	// payload has an "app_conf" key, which still goes through.
    	String isDeleted = MelrerelManager.getSharedPreferences().getString("deleted","false");
		
		// when the app was completely removed from Melrerel we don't want to make a Network call!
		if( (isDeleted.equalsIgnoreCase("true") )  && (!(params.has("app_conf"))) )
		{
			Utils.Debug("call_V3 : App was probably deleted from Melrerel Server");
			return null;
		}
		
		// Key and secret flags come from a separate preference file; if either is missing, so
		// defaults to "false", or reads "false" in any case, no request is made.
		SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref",Context.MODE_PRIVATE);
		String isKey = pref.getString("mSetAppSDKKey","false");
		String isSecret = pref.getString("mSetAppSecretKey","false");
		
		if( (isKey.equalsIgnoreCase("false")  || isSecret.equalsIgnoreCase("false")  )) 
		{
			Utils.Error("Missing AppKey/AppSecret Pair, Check initAsync Method in your code");
			return null;
		}
		else
		{
			// Stays null unless networking is available and construction succeeds; the check at
			// 610 turns that into a null result.
			HttpPut server = null;
			
			try
			{
				Long appID = MelrerelManager.getAppId_V3();
				String apiLink = MelrerelManager.getClientApiURL();
				
				// An empty stored link selects the fallback URL branch below.
				if  (!apiLink.equalsIgnoreCase("") )
    			{
    	    		String baseUrlSuffix = MelrerelManager.getBaseUrlSuffix();
    	    		String securePrefix = MelrerelManager.getPrefixSecure();
    	    		String nonSecurePrefix = MelrerelManager.getPrefixNonSecure();
    	    		int suffixLocation;
    	    		
    	    		//in case url ends with baseUrlSuffix we remove it!
    	        	if(apiLink.endsWith(baseUrlSuffix))
    	        	{
    	        		// Strips the suffix so that appending it below does not double it: a link
    	        		// of "A" plus suffix becomes "A".
    	        		suffixLocation = apiLink.indexOf(baseUrlSuffix);
    	        		apiLink = apiLink.substring(0,suffixLocation);
    	        	}
    	        	
    	        	Utils.Log("Network Request , APP_ID is " + appID);
    	        	
    	        	if(appID == 0)
    	        	{
    	        		//First REAL server request
    	        		Utils.Log("Network Request on a fresh install , APP_ID is missing");

						// If any of these are the sender's app id then this probably belongs to us/enterprize
						if(appID == 104286  || appID == 103902 || appID == 104190 || appID == 104293 || appID == 101444 ||
							appID == 100066 || appID == 1000 || appID == 104906)
    	    			{
    	    				apiLink = nonSecurePrefix + apiLink + baseUrlSuffix;
    	    				Utils.Debug("App Used by Melrerel , link : " + apiLink);
    	    			}
    	    			else
    	    			{
    	    				// A link that is not an IPv4 address gets the secure prefix; an IPv4
    	    				// address gets the non-secure one.
    	    				if(!Utils.checkIPv4(apiLink))
    	    				{
    	    					apiLink = securePrefix + apiLink + baseUrlSuffix;
    	    					Utils.Debug("App Used by Melrerel , link is URL : " + apiLink);
								
    	    				}
    	    				else
    	    				{
    	    					apiLink = nonSecurePrefix + apiLink + baseUrlSuffix;
    	    					Utils.Debug("App Used by Melrerel , link is IP : " + apiLink);
    	    				}
    	    				
    	    			}
    	        	}
    	        	else
    				{	
    	    			Utils.Log("Network Request on an existing install");

    	    			// If any of these are the sender's app id then this probably belongs to us/enterprize
						if(appID == 104286  || appID == 103902 || appID == 104190 || appID == 104293 || appID == 101444 ||
							appID == 100066 || appID == 1000 || appID == 104906)
    					{
    	    				// App IDs in this list get the non-secure prefix on existing installs.
    	    				apiLink = nonSecurePrefix + apiLink + baseUrlSuffix;
    	    				Utils.Debug("App Used by Melrerel , link : " + apiLink);
    	    			}
    	    			else //this means that is not an app of one of the Enterprize people
    					{
    						// Other existing installs use the stored "url_prefix", falling back to
    						// the secure prefix when none is stored.
    						apiLink = MelrerelManager.getSharedPreferences().getString("url_prefix", securePrefix) + apiLink + baseUrlSuffix;
    					}   							
    				}	
    	        	try
    	        	{
    	        		// The PUT is built only when networking is reported available.
    	        		if(Utils.isNetworkingAvailable(MelrerelManager.getmContext()))
    	        		{
    	        			server = new HttpPut(apiLink);
		        			if(server != null)
		    	    			Utils.Debug("Melrerel SDK Created HTTPPut Request Succesfully");
    	        		}
    	        		else
    	        		{
    	        			Utils.Error("Melrerel SDK detected that current connection is unavailable/not-connected, aborting request");
    	        		}

    	        	}
    	        	catch (Exception e)
    				{
    	        		Utils.Error("Error creating HttpPut request. Exception : " + e.toString());
    				}
	
    			}
				else
					
				{	
					String url = MelrerelManager.GetUrl();
					if (!url.contains("http"))
					{
						Utils.Debug("No Config Properties file found, auto prefix is secured");
						url = "https://" + url;
					}
						
    	        	String apiLinkFirst = url + MelrerelManager.getBaseUrlSuffix();
	    			Utils.Debug("Network Request on a fresh install (No API_URL came from server) : " +  apiLinkFirst );
	    			
	    			try
	    			{
	    				if(Utils.isNetworkingAvailable(MelrerelManager.getmContext()))
		        		{
		    				server = new HttpPut(apiLinkFirst);
		        			if(server != null)
		    	    			Utils.Debug("Melrerel SDK Created HTTPPut Request Succesfully");
		        		}
		        		else
		        		{
		        			Utils.Error("Melrerel SDK detected that current connection is unavailable/not-connected, aborting request");
		        		}
	    			}
	    			catch (Exception e)
					{
		        		Utils.Error("Error creating HttpPut request. Exception : " + e.toString());
					}
	    				
				}
			
				if(server == null)
				{
					Utils.Error("Error - HttpPut (Null) request, will abort call_v3() method");
					return null;
				}

				// Header value comes from getAppSDKId and is sent with every request.
				server.setHeader("X_KEY", MelrerelManager.getAppSDKId());
							
				//Body payload
				ByteArrayEntity se = new ByteArrayEntity(params.toString().getBytes("UTF8"));
				// The body is params.toString() encoded as UTF-8 bytes, attached before execute.
				server.setEntity(se);			
					
				// Blocking call; the constructor's timeouts bound connect and read.
				response = restClient.execute(server);
					
				InputStream is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String result = null;
                // Lines are joined with "\n", so lines "a" and "b" give "a\nb" with no trailing
                // newline; result stays null only for a body with no lines.
                for (String line; (line = br.readLine()) != null; )
                	result = (result == null) ? line : result + "\n" + line;
                // Closing the stream hands the connection back to the client for the next call.
                br.close();
                if(result == null) {
                	Utils.Error("Melrerel Server Response Empty!");
                	return null;
                }
                Utils.Debug("Melrerel Server Response: " + result);
				
				// A parse failure leaves jso null, so malformed JSON also returns null.
				JSONObject jso = null;
				try
				{
					jso = new JSONObject(result);
				}
				catch(JSONException e)
				{
					Utils.Error("Melrerel couldn't create JSON from Payload, Reason : " + e.toString());
					Utils.DebugException(e);
				}
				return jso;
			}
			catch (SocketException e) 
			{
				Utils.Error("Melrerel ServerClient.call() SocketException: " + e.getMessage() );
				Utils.DebugException(e);
				
				if(server != null )
				{
					server.abort();
				}
				
				return null;
			} 
			catch (ClientProtocolException e) 
			{
				Utils.Error("Melrerel ServerClient.call() ClientProtocolException: " + e.getMessage());
				Utils.DebugException(e);
				
				if(server != null)
				{
					server.abort();
				}
				
				return null;
			} 
			catch (IOException e) 
			{
				Utils.Error(" Melrerel ServerClient.call() IOException: " + e.getMessage());
				Utils.DebugException(e);
				
				if(server != null )
				{
					server.abort();
				}
				
				return null;
			}
			catch (Exception e)
			{
				Utils.Error("Melrerel ServerClient.call() General Error: " + e.toString());
				Utils.DebugException(e);
				if (response != null)
				{
					if(server != null)
					{
						server.abort();
					}
					
					try 
					{
						EntityUtils.toString(response.getEntity());
					} 
					catch (ParseException ex)
					{
						Utils.DebugException(ex);
					} 
					catch (Exception ex)
					{
						Utils.DebugException(ex);
					}
				}
				else
				{
					if(server != null )
					{
						server.abort();
					}
				}
				
				return null;
			}
		}
	}
}
