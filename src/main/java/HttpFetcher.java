/*
 * Performs a blocking HTTP GET and returns the whole response body as text, logging the URL and
 * the result to standard output. Any exception while opening, casting or reading yields a fixed
 * error sentence instead of the body.
 */
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher {
	static String httpGet(String url) {
        InputStream is = null;
        HttpConnection conn = null;
        StringBuffer buffer = new StringBuffer();

        String result = null;
        System.out.println("url=" + url);
        try {
            Connection c = null;
            // "sms" addresses go through the custom connection instead of the Connector
            if (url.startsWith("sms"))
            {
            	c = new XConnection();
             }
            else 
            {
            	c= Connector.open(url);           	
            }
            
            // Whatever c holds must implement HttpConnection; otherwise the cast throws and the
            // error text is returned.
            conn = (HttpConnection) c;
            conn.setRequestMethod(HttpConnection.GET);
            
           	is = conn.openInputStream();
        	int ch;
            
        	while ((ch = is.read()) != -1) {
        	     // Each byte becomes one char from 0 to 255, with no charset decoding.
        	     buffer.append((char)ch);
        	   }
        	System.out.println("result=" + buffer.toString());
        	return buffer.toString();

        }
        catch (Exception e) {
            System.out.println("Exception at sendGet, exception=" + e.toString() );
            result = "Server Not Response, or Network is not avaiable.\n";
      
        }finally {		
            // Runs on both the normal return and the error path. It closes the stream before the
            // connection and ignores any close failure.
            try {
        		if(is != null){
             			is.close();
           	 	}   
           	 }catch (Exception e2) {}
			try {
        		if(conn != null){
            			conn.close();
           	 	}    
           	 }catch (Exception e2) {}
        }
        return result;
   
    }

}
