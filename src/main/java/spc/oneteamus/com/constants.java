package spc.oneteamus.com;

public class constants {

	static String url="http://service.example/iphone/service.asmx/";
	static String key="YOUR_API_KEY";

	static String lastcallinfo=url+"LastCallInfo";
	static String directdial=url+"DirectDial";
	static String newgetaccessnumber=url+"NewGetAccessNumber";
}
