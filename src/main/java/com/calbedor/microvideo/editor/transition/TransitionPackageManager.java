/*
 * Builds the fixed list of built-in transitions shown in the transition picker. Each entry gets an
 * id, a type from 0 to 4, a localized name, and a selected and a default icon, and is marked as
 * built in. getAllTransitionInfos wraps that list for callers.
 */
package com.calbedor.microvideo.editor.transition;

import android.content.Context;

import com.calbedor.common.littlevideo.entity.TransitionInfo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransitionPackageManager {

    private static Map<String, StringBuilder> packageIds = new HashMap<>();

    public static List<TransitionInfo> getAllTransitionInfos( Context context){
        // A null context gives null rather than an empty list, so callers must check before
        // iterating.
        if( null == context ){
            return null;
        }

        List<TransitionInfo> result = new ArrayList<>();

        // Entries keep their insertion order, which the picker uses as its list positions.
        result.addAll(selectBuildInTransitions(context));

        LvLog.d("Transitions", "getAllTransitionInfos:%s", result);
        return result;
    }

    public static List<TransitionInfo> selectBuildInTransitions(Context context){
            List<TransitionInfo> transitionInfos = new ArrayList<>();

            // The first entry has type 0 and an empty id. TransitionPage looks entries up by type,
            // so each type must stay unique for every entry to be reachable that way.
            transitionInfos.add(createBuildInTransitionInfo("", 0, context.getResources().getString(R.string.lv_multi_no),R.drawable.icon_transition_none_sel,R.drawable.icon_transition_none_def));
            transitionInfos.add(createBuildInTransitionInfo("Fade", 1, context.getResources().getString(R.string.lv_multi_chongdie),R.drawable.icon_transition_fade_sel,R.drawable.icon_transition_fade_def));
            transitionInfos.add(createBuildInTransitionInfo("Page Curl", 2, context.getResources().getString(R.string.lv_multi_fanye),R.drawable.icon_transition_left_sel,R.drawable.icon_transition_left_def));
            transitionInfos.add(createBuildInTransitionInfo("Dip To Black", 3, context.getResources().getString(R.string.lv_multi_tanhua),R.drawable.icon_transition_black_sel,R.drawable.icon_transition_black_def));
            transitionInfos.add(createBuildInTransitionInfo("Bounce pull open", 4, context.getResources().getString(R.string.lv_multi_tankai),R.drawable.icon_transition_tantiaolakai_sel,R.drawable.icon_transition_tantiaolakai_def));
            return transitionInfos;
    }

    /**
     * Every entry made here uses TRANSITIONMODE_BUILTIN, and its id, type and both icon resource
     * ids are stored unchanged.
     */
    private static TransitionInfo createBuildInTransitionInfo(String id, int type, String name, int icon,int defIcon) {
        TransitionInfo info = new TransitionInfo();
        info.setTransitionMode(TransitionInfo.TRANSITIONMODE_BUILTIN);
        info.setTransitionId(id);
        info.setName(name);
        info.setIcon(icon);
        info.setType(type);
        info.setDefIcon(defIcon);
        return info;
    }

}
