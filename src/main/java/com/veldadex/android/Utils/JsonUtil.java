/*
 * Builds search strings from selected makes and their models. The LinkedHashMap result holds
 * "filterText", a readable list such as "MakeA X Y, MakeB", and "filterJson", JSON assembled by
 * hand with names passed through escapeJson. validate uses Gson to check that a string parses to a
 * JSON object.
 */
package com.veldadex.android.Utils;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.dialog.selectModel.bean.SelectorDataBean;
import com.veldadex.android.dialog.selectModel.bean.SelectorItemDataBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtil {

    /**
     * @param data 选中的品牌及车型
     * @return map内分为：
     * filterText  拼接成的筛选文字
     * filterJson    拼接成json数据
     */
    public static Map<String, String> getSearchResultText(ArrayList<SelectorDataBean> data) {
        // An empty selection gives null rather than an empty map, so callers must check for null.
        if (data == null || data.isEmpty()) {
            return null;
        }

        Map<String, String> resultMap = new LinkedHashMap<>();

        StringBuilder resultFilterText = new StringBuilder();
        // Written by hand: each make and each model after the first is preceded by ", ".
        StringBuilder resultFilterJson = new StringBuilder("{\"data\":[");

        boolean isFirst = true;

        for (SelectorDataBean dataBean : data) {

            if (!isFirst) {
                resultFilterJson.append(", ");
            } else {
                isFirst = false;
            }


            resultFilterJson.append("{\"makeName\":");
            resultFilterJson.append("\"");
            // Names are escaped and quoted, while ids and counts are appended unquoted. A null
            // name makes escapeJson return null, which StringBuilder writes as "null" between the
            // quotes.
            resultFilterJson.append(escapeJson(dataBean.getMakeName()));
            resultFilterJson.append("\",");
            resultFilterJson.append("\"makeId\":");
            resultFilterJson.append(dataBean.getMakeId());
            resultFilterJson.append(",");

            resultFilterJson.append("\"selectCount\":");
            resultFilterJson.append(dataBean.getSelectCount());
            resultFilterJson.append(",");

            ArrayList<SelectorItemDataBean> model = dataBean.getModel();

            // A make without models is left out of filterText and gets no "model" key.
            if (model != null && !model.isEmpty()) {

                if (resultFilterText.length() > 0) {
                    resultFilterText.append(", ");
                }
                resultFilterText.append(dataBean.getMakeName());

                resultFilterJson.append("\"model\":[");

                //判断是不是第一个，第一个的话需要去掉逗号
                boolean isModelFirst = true;
                for (SelectorItemDataBean itemDataBean : model) {
                    //不是第一个的话加上逗号
                    if (!isModelFirst) {
                        resultFilterJson.append(", ");
                    } else {
                        isModelFirst = false;
                    }

                    resultFilterJson.append("{\"modelName\":");
                    resultFilterJson.append("\"");
                    resultFilterJson.append(escapeJson(itemDataBean.getModelName()));
                    resultFilterJson.append("\",");
                    resultFilterJson.append("\"modelId\":");
                    resultFilterJson.append(itemDataBean.getModelId());
                    resultFilterJson.append("}");

                    //不把all加进筛选文字
                    if (!App.getContext().getResources().getString(R.string.select_make_model_all).equals(itemDataBean.getModelName())){
                        resultFilterText.append(" ");
                        resultFilterText.append(itemDataBean.getModelName());
                    }
                }

                resultFilterJson.append("]");
            }

            resultFilterJson.append("}");
        }

        resultFilterJson.append("]}");

        resultMap.put("filterText",resultFilterText.toString());
        resultMap.put("filterJson",resultFilterJson.toString());

        return resultMap;
    }

    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 校验json是否为合法的json对象
     * @param json 待校验字符串
     * @return true（合法） false（非法）
     */
    public static boolean validate(String json) {
        JsonElement element;
        try {
            // Any parse exception means invalid.
            element = new JsonParser().parse(json);
        } catch (Exception e) {
            return false;
        }
        if (element == null) {
            return false;
        }
        // Only objects count: "{}" gives true, while "[1]" or "5" give false.
        return element.isJsonObject();
    }
}
