package com.calbedor.ums.common.network;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * A request made in the background. execute takes the url first, then "key=value" parameters;
 * GET appends them to the url as a query, POST hands them to doPost as a map. Results reach the
 * ResponceLintener.
 */
public abstract class NetworkTask extends AsyncTask<String, Void, String> {

    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * GET or POST.
     */
    protected final String mMethod;
    protected final ResponceLintener mResponceLintener;

    /**
     * @param method           GET or POST
     * @param responceLintener told of the outcome, may be null
     */
    public NetworkTask(String method, ResponceLintener responceLintener) {
        mMethod = method;
        mResponceLintener = responceLintener;
    }

    public abstract String doGet(String url);

    public abstract String doPost(String url, HashMap<String, String> params);

    @Override
    protected String doInBackground(String... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        String url = args[0];
        if (POST.equals(mMethod)) {
            HashMap<String, String> params = new HashMap<String, String>();
            for (int i = 1; i < args.length; i++) {
                String pair = args[i];
                int index = pair.indexOf('=');
                if (index > 0) {
                    params.put(pair.substring(0, index), pair.substring(index + 1));
                }
            }
            return doPost(url, params);
        }
        StringBuilder query = new StringBuilder(url);
        for (int i = 1; i < args.length; i++) {
            query.append(i == 1 && url.indexOf('?') < 0 ? '?' : '&').append(args[i]);
        }
        return doGet(query.toString());
    }

    public interface ResponceLintener {
        void onSuccess(String browseId, String datatype, String data);

        void onError(String code, String message);
    }
}
