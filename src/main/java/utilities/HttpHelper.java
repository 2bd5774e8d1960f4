/*
 * Copies each map entry into a name-value pair and hands the pairs to CustomHttpClient. Fields go
 * out in the map's iteration order, so a HashMap gives no fixed order, and exceptions pass
 * straight through.
 */
package utilities;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a map of form fields through CustomHttpClient.
 */
public class HttpHelper {

    public String performPost(String url, Map<String, String> params) throws Exception {
        ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            post.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return CustomHttpClient.executeHttpPost(url, post);
    }
}
