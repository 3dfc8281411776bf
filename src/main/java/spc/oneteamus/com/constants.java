/*
 * Holds the service base URL, the API key and the endpoint URLs built from them.
 */
package spc.oneteamus.com;

public class constants {

	static String url=System.getProperty("service.url", "http://service.example/iphone/service.asmx/");
	static String key="YOUR_API_KEY";

	/**
	 * These URLs are built once when the class loads, so later changes to url do not reach them.
	 */
	static String lastcallinfo=url+"LastCallInfo";
	static String directdial=url+"DirectDial";
	static String newgetaccessnumber=url+"NewGetAccessNumber";
}
