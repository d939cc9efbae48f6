/*
 * Builds an http URL from a host, a path and query pairs held in a map. The query string and URI
 * are assembled on each call, so pairs added later appear in the next result.
 */
package my.com.privono.android.http.core;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SimpleUrl {

	private String host;
	private String path;
	private Map<String, String> queryString;
	
	public SimpleUrl(String host, String path){
		this.host = host;
		this.path = path;
		queryString = new HashMap<String, String>();
	}
	
	/**
	 * Adding an existing key replaces its value.
	 */
	public void addQueryString(String key, String value){
		queryString.put(key, value);
	}
	
	public String getQueryString(){
		String query = "";
		if(!queryString.isEmpty()){
			// Pairs follow HashMap order, not insertion order; e.g. a=1 and b=2 may give "a=1&b=2"
			// or "b=2&a=1".
			Iterator<String> keys = queryString.keySet().iterator();
			StringBuilder queryStringBuilder = new StringBuilder();
			while(keys.hasNext()){
				String key = keys.next();
				String value = queryString.get(key);
				queryStringBuilder.append(key + "=" + value + (keys.hasNext() ? "&" : ""));
			}
			query = queryStringBuilder.toString();
		}
		return query;
	}
	
	// returns null when the parts don't form a valid URI
	public URI getURI(){
		URI uri = null;
		try{
			// The multi-argument URI constructor quotes characters not legal in each part, so
			// values are added raw.
			uri = new URI("http", host, path, getQueryString(), null);
		}catch(Exception ex){}
		return uri;
	}

	@Override
	public String toString(){
		URI uri = getURI();
		String url = "";
		if(uri!=null) url = uri.toASCIIString();
		return url;
	}
}
