package com.welrivik.playmusictube;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

/**
 * Interface fields are implicitly public static final, so every implementing class shares this one
 * client, built when the interface is first initialized. The system property youtube.rootUrl, when
 * set, points it at another server than the library's default root URL.
 */
public interface YouTubeBaseModel {
	
	HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	JsonFactory JSON_FACTORY = new GsonFactory();
	
	public static final YouTube youTube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
			
		@Override
		public void initialize(HttpRequest request) throws IOException {
		}
	}).setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL)).build();
	
}
