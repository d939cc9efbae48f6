package my.com.privono.android.http.core;

import my.com.privono.android.util.Cons;

// The same client, posting to the V3 endpoint Cons.URL_V3.
public class JSONRPCClientV3 extends JSONRPCClient {

	@Override
	protected String getUrl() {
		return Cons.URL_V3;
	}
}
