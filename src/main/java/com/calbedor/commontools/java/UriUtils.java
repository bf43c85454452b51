/*
 * Parses strings into android.net.Uri objects and reads or appends query parameters, with a Uri
 * and a String overload for each operation. Every String overload goes through createUri, so null,
 * empty or whitespace-only input becomes a null Uri, which then yields null, an empty string or -1
 * rather than an exception. Additions go through Uri.Builder, so a new Uri is returned and the
 * input Uri is not modified.
 */
package com.calbedor.commontools.java;

import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;
import android.util.Pair;

import com.calbedor.commontools.assist.IllegalParameterException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UriUtils {

    /**
     * 创建URI
     * @param uri
     * @return
     */
    public static Uri createUri(String uri){
        // Both checks are needed: isEmpty alone would let "   " through, and the short-circuit
        // keeps a null away from trim(). The untrimmed string is what gets parsed.
        if(TextUtils.isEmpty(uri)||TextUtils.isEmpty(uri.trim())){
            return null;
        }
        return Uri.parse(uri);
    }

    /**
     * 通过File获取URI
     * @param file
     * @return
     */
    public static Uri createFromFile(File file){
        if (file == null){
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * 获取Url中得参数值
     * @param uri
     * @param key
     * @return
     */
    public static String getQueryParameter(String uri,String key){
        Uri tempUri=createUri(uri);
        String result="";
        if(tempUri!=null){
            // Uri.getQueryParameter returns the first decoded value for the key, or null when it
            // is absent, so the "" default only survives for blank input.
            result=tempUri.getQueryParameter(key);
        }
        return result;
    }

    /**
     * 获取Url中得参数值
     * @param uri
     * @param key
     * @return
     */
    public static String getQueryParameterSafe(String uri,String key) throws IllegalParameterException{
        Uri tempUri=createUri(uri);
        String result="";
        // Blank input skips the check and returns "" without throwing; only a parsed URI that
        // lacks the key throws.
        if(tempUri!=null) {
            result = tempUri.getQueryParameter(key);
            if (result == null) {
                throw new IllegalParameterException("this value is null of key " + key);
            }
        }
        return result;
    }

    /**
     * 获取Uri中得所有参数
     * @param uri
     * @return
     */
    public static List<Pair> getQueryParameters(Uri uri){
        if(uri==null){
            return null;
        }
        // Stays null when the URI has no query parameters, so callers get null rather than an
        // empty list.
        List<Pair> parameters = null;
        Set<String>querries=uri.getQueryParameterNames();
        if(querries!=null&&querries.size()>0){
            parameters=new ArrayList<Pair>();
            for(String querry:querries){
                // Names come from a set and each lookup returns only the first value, so for
                // ?a=1&a=2 the list holds the single pair (a, 1).
                parameters.add(Pair.create(querry,uri.getQueryParameter(querry)));
            }
        }
        return parameters;
    }

    /**
     * 获取Url中得所有参数
     * @param uri
     * @return
     */
    public static List<Pair> getQueryParameters(String uri){
        Uri tempUri=createUri(uri);
        return getQueryParameters(tempUri);
    }

    /**
     * 获取Uri中的所有参数,以键值对的形式
     * @param uri
     * @return
     */
    public static Map<String,String> getQueryParametersMap(Uri uri){
        if(uri==null){
            return null;
        }
        Map<String,String> parameters = null;
        Set<String>querries=uri.getQueryParameterNames();
        if(querries!=null&&querries.size()>0){
            // A HashMap keeps no query order; a repeated name maps to its first value, as in the
            // list version.
            parameters=new HashMap<String, String>();
            for(String querry:querries){
                parameters.put(querry,uri.getQueryParameter(querry));
            }
        }
        return parameters;
    }

    /**
     * 获取url中的参数
     * @param uri
     * @return
     */
    public static Map<String,String> getQueryParametersMap(String uri){
        Uri tempUri=createUri(uri);
        return getQueryParametersMap(tempUri);
    }

    /**
     * 获取URL的scheme
     * @param uri
     * @return
     */
    public static String getScheme(String uri){
        Uri tempUri=createUri(uri);
        String scheme="";
        if(tempUri!=null){
            scheme=tempUri.getScheme();
        }
        return scheme;
    }


    /**
     * 获取URL的host
     * @param uri
     * @return
     */
    public static String getHost(String uri){
        Uri tempUri=createUri(uri);
        String host="";
        if(tempUri!=null){
            host=tempUri.getHost();
        }
        return host;
    }

    /**
     * 获取URl的authority
     * @param uri
     * @return
     */
    public static String getAuthority(String uri){
        Uri tempUri=createUri(uri);
        String authority="";
        if(tempUri!=null){
            authority=tempUri.getAuthority();
        }
        return authority;
    }

    /**
     * 获取URI的port
     * @param uri
     * @return
     */
    public static int getPort(String uri){
        Uri tempUri=createUri(uri);
        int port=-1;
        if(tempUri!=null){
            port=tempUri.getPort();
        }
        return port;
    }

    /**
     * 获取URl的path
     * @param uri
     * @return
     */
    public static String getPath(String uri){
        Uri tempUri=createUri(uri);
        String path="";
        if(tempUri!=null){
            path=tempUri.getPath();
        }
        return path;
    }

    /**
     *向Uri中加入参数
     * @param uri
     * @param param
     * @return
     */
    public static Uri addParameter(Uri uri,String key,String param){
        if(uri==null){
            return uri;
        }
        Builder builder=uri.buildUpon();
        // appendQueryParameter encodes key and value and adds to the existing query without
        // replacing, so ?a=1 plus (a, 2) becomes ?a=1&a=2.
        builder.appendQueryParameter(key, param);
        return builder.build();
    }

    /**
     *向url中加入参数
     * @param uri
     * @param param
     * @return
     */
    public static Uri addParameter(String uri,String key,String param){
        Uri tempUri=createUri(uri);
        return addParameter(tempUri,key,param);
    }

    /**
     * 向Uri中添加参数
     * @param uri
     * @param parameters
     * @return
     */
    public static Uri addParameters(Uri uri,Map<String,String> parameters){
        if(uri==null){
            return null;
        }
        // A null or empty map returns the same Uri object, not a rebuilt copy.
        if(parameters==null||parameters.size()==0){
            return uri;
        }
        Builder builder=uri.buildUpon();
        Set<Entry<String, String>> params=parameters.entrySet();
        Iterator<Entry<String,String>> iter=params.iterator();
        while (iter.hasNext()){
            Map.Entry<String,String> entry=iter.next();
            // Parameters are appended in the map's iteration order, which for a HashMap is
            // unspecified.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 向url中添加参数
     * @param uri
     * @param parameters
     * @return
     */
    public static Uri addParameters(String uri,Map<String,String> parameters){
        Uri tempUri=createUri(uri);
        return addParameters(tempUri, parameters);
    }

    /**
     * 向Uri中添加参数
     * @param uri
     * @param parameters
     * @return
     */
    public static Uri addParameters(Uri uri,List<Pair<String,String>> parameters){
        if(uri==null){
            return uri;
        }
        // A null or empty list still rebuilds and returns a new Uri equivalent to the input; list
        // order is kept in the query.
        Builder builder=uri.buildUpon();
        if(parameters!=null&&parameters.size()>0){
            for(Pair<String,String> parameter:parameters){
                builder.appendQueryParameter(parameter.first, parameter.second);
            }
        }
        return builder.build();
    }

    /**
     * 向url中添加参数
     * @param uri
     * @param parameters
     * @return
     */
    public static Uri addParameters(String uri,List<Pair<String,String>> parameters){
        Uri tempUri=createUri(uri);
        return addParameters(tempUri, parameters);
    }
}
