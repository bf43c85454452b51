/*
 * Answers device-compatibility questions for the video code by testing the running device's
 * Build.MODEL against fixed model lists, one list per problem. Each check uses one of two match
 * rules: substring matching, where any non-empty model that contains an entry counts (so "Redmi 8"
 * also catches "Redmi 8A"), or exact matching through List.contains. Some checks add an override:
 * the ffffec77 and fffffc0e flags, which BlackSpUtils.init loads from SharedPreferences, a public
 * flag set from outside the class, or an API-level test. deviceInMediaCodec_WH instead rescales a
 * frame size so that its shorter side becomes MEDIACODEC_WH.
 */
package com.braretia.microvideo.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BlackList {
	private static final String[] BLACKLISTED_FPS = {
		    "OPPO R9",
            "Nexus 6P",
            "MX5"
	};

    private static final String[] BLACKLISTED_IMAGEFORMAT  = {
            "Le X620"
    };




	/**
	 * Target length in pixels for the shorter side in deviceInMediaCodec_WH, and also the size at
	 * which that method starts rescaling.
	 */
	public static final int MEDIACODEC_WH = 480;
	private static final String[] BLACKLISTED_MediaCodec = {
        "SM-G9280", "SM-N9200", "SM-G9250", "SM-A6050", "SM-C7010", "SM-C5000"
	};

	private static final String[] BLACKLISTED_AUDIO = {
		"vivo X9",
        "SM-T580"
	};

	private static final String[] BLACKLISTED_DROPFRAME = {
        "SM-T580", "COL-AL10", "V1838A", "vivo X9", "OPPO R15", "Nexus 5X"
    };

    private static final String[] BLACKLISTED_GETFRAME = {
            "Mi9 Pro 5G", "COL-AL10"
    };

	/**
	 * Shared by two checks with different rules: deviceInMediaCodecReleaseBlackList matches
	 * entries as substrings, while deviceInGrapFrameHardwareDecodeBlackList needs an exact model
	 * name. A longer model name that merely contains "MI 6" therefore hits only the first check.
	 */
	private static final String[] BLACKLIST_GRAP_FRAME_HARDWAREDECODE = {
            "Mi9 Pro 5G",
            "COL-AL10",
            "STF-AL10",
            "MHA-AL00",
            "LYA-AL00",
            "SM-T580",
            "PLK-AL10",
            "SM-G9250",
            "SM-G9280",
            "Redmi 8",
            "Redmi 8A",
            "Le X620",
            "Redmi Note 8 Pro",
            "SM-N9200",
            "AKA-AL10",
            "MI 8",
            "SM-G9600",
            "Redmi K30",
            "vivo X9",
            "MI 6"
    };
    /**
     * Public switch set from outside this class. When true,
     * deviceInGrapFrameHardwareDecodeBlackList reports true for every model. It starts false and
     * BlackSpUtils does not persist it.
     */
    public static boolean IN_NETWORK_REQUEST_GRAP_FRAME_HARDWAREDECODE_BLACKLIST = false;
    private static final String[] BLACKLIST_EDITPAGE_GRAP_FRAME_HARDWAREDECODE = {
            "Redmi 8",
            "Redmi 8A"
    };

    private static final String[] BLACKLISTED_FFFFFC0E = {
            "Redmi 8",
            "Redmi 8A"
    };

    private static final String[] BLACKLIST_HEIPAI_RESET_FIRSTFRAME = {
            "MX5",
            "vivo X5Pro"
    };

    private static final String[] BLACKLIST_ABNORMAL_RECORDING = {
            "MI 4LTE",
            "Nexus 5X",
            "SM901",
    };

    private static final String[] BLACKLIST_REDMICOMPOSITE = {
            "Redmi 8",
            "Redmi 8A"
    };

    private static final String[] BLACKLIST_COMPOSITE = {
            "PLK-AL10",
            "HUAWEI GRA-UL00"
    };

    private static final String[] BLACKLIST_HEPAICOMPOSITE = {
            "PLK-AL10",
            "SM-N9200",
            "Nexus 5X",
    };

    private static final String[] BLACKLISTED_DROPDATA = {
            "Le X620",
            "PLK-AL10",
            "HUAWEI GRA-UL00"
    };

    private static final String[] BLACKLISTED_VOICE = {
            "MI 4LTE"
    };

    private static final String[] BLACKLISTED_GREEN = {
            "HD1910",
            "Mi9 Pro 5G",
            "V1838A"
    };

    private static final String[] BLACKLISTED_FLASH = {
            "SEA-AL10"
    };

    private static final String[] BLACKLISTED_BIGBITMAP = {
            "Redmi 8", "Redmi 8A", "Redmi K30", "SM-N9200"
    };

    private static final String[] BLACKLISTED_avsync = {
            "V2001A"
    };

    private static final String[] BLACKLISTED_BLACKSCREEN = {
            "AKA-AL10",
            "SEA-AL10",
            "ELS-AN00",
            "Mi9 Pro 5G"
    };

    private static final String[] BLACKLIST_SHANPING = {
            "SM-N9200",
            "SM-G9280"
    };

    private static final String[] BLACKLIST_SHANPING2 = {
            "MHA-AL00",
            "Redmi Note 7 Pro",
            "Redmi Note 7",
            "ELS-AN00"
    };

    private static final String[] BLACKLIST_VIDEO_DEC_STOP_SLOWLY={
            "STF-AL10",
            "MHA-AL00"
    };

    private static final String[] BLACKLIST_VIDEO_SOURCE_HIGHT_FRAMERATE={
            "STF-AL10",
            "MHA-AL00"
    };


    /**
     * Substring check: for each entry in turn, a non-empty Build.MODEL that contains it returns
     * true at once. An empty model never matches, so the result is then false. The later substring
     * checks repeat this same loop over their own lists.
     */
    public static boolean deviceInFpsBlacklisted(){
		List blacklist = Arrays.asList(BLACKLISTED_FPS);
		for(Iterator it = blacklist.iterator(); it.hasNext();){
			String model = (String) it.next();
			String device = Build.MODEL;
			if(!TextUtils.isEmpty(device)){
				if(device.contains(model)){
					return true;
				}
			}
		}
		return false;
	}	

    public static boolean deviceInImageFormatBlacklisted(){
        List blacklist = Arrays.asList(BLACKLISTED_IMAGEFORMAT);
        for(Iterator it = blacklist.iterator(); it.hasNext();){
            String model = (String) it.next();
            String device = Build.MODEL;
            if(!TextUtils.isEmpty(device)){
                if(device.contains(model)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix test, unlike the list checks: checkModel("SM-") is true for any model that starts
     * with "SM-". A null argument makes startsWith throw NullPointerException.
     */
    public static boolean checkModel(String model) {
        if (Build.MODEL.startsWith(model)) {
            return true;
        }
        return false;
    }



    /**
     * Scales (w, h) so the shorter side becomes MEDIACODEC_WH and the aspect ratio is kept, but
     * only when either side is at least 480; smaller sizes come back unchanged. Example: 1280x720
     * gives newW = 1280*480/720 = 853 (integer division drops the .33) and newH = 480, so {853,
     * 480}. 720x1280 gives {480, 853}, a square 640x640 takes the else branch and gives {480,
     * 480}, and 1000x300 grows to {1600, 480}. A zero shorter side with the other side at 480 or
     * more throws ArithmeticException.
     */
    public static int[] deviceInMediaCodec_WH(int w, int h) {
        int newW = MEDIACODEC_WH ;
        int newH = MEDIACODEC_WH ;
        int[] newWH = {w, h};
        if (w >= MEDIACODEC_WH || h >= MEDIACODEC_WH) {
            if (w > h) {
                newW = w * MEDIACODEC_WH / h;
            } else {
                newH = h * MEDIACODEC_WH / w;
            }
            newWH[0] = newW;
            newWH[1] = newH;
        }
        return newWH;
    }


	/**
	 * Override loaded by BlackSpUtils.init from the preference named by key_ffffec77. Until init
	 * runs it stays false.
	 */
	public static boolean ffffec77;
	public static String key_ffffec77 = "ffffec77";
	public static boolean deviceInMediaCodecBlackList(){
    	List blacklist = Arrays.asList(BLACKLISTED_MediaCodec);
    	// Checked before the list, so a stored true value wins even for a model that matches no
    	// entry.
    	if(ffffec77){
    		return true;
    	}
        for(Iterator it = blacklist.iterator(); it.hasNext();){
            String model = (String) it.next();
            String device = Build.MODEL;
            if(!TextUtils.isEmpty(device)){
            	if(device.contains(model)){
            		return true;
            	}
            }
        }
        return false;
    }
	
	

    /**
     * Substring matching over the hardware-decode grab list. It can return true where the
     * exact-match check on the same list returns false, and it ignores
     * IN_NETWORK_REQUEST_GRAP_FRAME_HARDWAREDECODE_BLACKLIST.
     */
    public static boolean deviceInMediaCodecReleaseBlackList() {
        List blacklist = Arrays.asList(BLACKLIST_GRAP_FRAME_HARDWAREDECODE);

        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceInAudioBlacklisted(){
		List blacklist = Arrays.asList(BLACKLISTED_AUDIO);
		for(Iterator it = blacklist.iterator(); it.hasNext();){
			String model = (String) it.next();
			String device = Build.MODEL;
			if(!TextUtils.isEmpty(device)){
				if(device.contains(model)){
					return true;
				}
			}
		}
		return false;
	}

    public static boolean deviceIn_DropFrame_Blacklisted() {
        List blacklist = Arrays.asList(BLACKLISTED_DROPFRAME);
        // Any device below API 24 (Android N) counts as listed before the model list is consulted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        for (Iterator it = blacklist.iterator(); it.hasNext();) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceIn_GetFrame_Blacklisted(){
        List blacklist = Arrays.asList(BLACKLISTED_GETFRAME);
        for(Iterator it = blacklist.iterator(); it.hasNext();){
            String model = (String) it.next();
            String device = Build.MODEL;
            if(!TextUtils.isEmpty(device)){
                if(device.contains(model)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceInGrapFrameHardwareDecodeBlackList() {
        List blacklist = Arrays.asList(BLACKLIST_GRAP_FRAME_HARDWAREDECODE);
        // Exact match: Build.MODEL must equal an entry character for character, so any difference
        // in case or suffix misses.
        if (blacklist.contains(Build.MODEL)) {
            return true;
        }
        if(IN_NETWORK_REQUEST_GRAP_FRAME_HARDWAREDECODE_BLACKLIST){
            return true;
        }
        return false;
    }
    /**
     * Exact match against the two Redmi entries only, with no flag override.
     */
    public static boolean isInEditGrapFrameHardwareDecodeBlackList() {
        List blacklist = Arrays.asList(BLACKLIST_EDITPAGE_GRAP_FRAME_HARDWAREDECODE);
        if (blacklist.contains(Build.MODEL)) {
            return true;
        }
        return false;
    }

    /**
     * Override read from the preference under key_fffffc0e by BlackSpUtils.init. When true it
     * makes deviceInFFFFFC0EBlacklisted return true before the list is checked.
     */
    public static boolean fffffc0e;
    public static String key_fffffc0e = "fffffc0e";
    public static boolean deviceInFFFFFC0EBlacklisted(){
        List blacklist = Arrays.asList(BLACKLISTED_FFFFFC0E);
        if(fffffc0e){
            return true;
        }

        for(Iterator it = blacklist.iterator(); it.hasNext();){
            String model = (String) it.next();
            String device = Build.MODEL;
            if(!TextUtils.isEmpty(device)){
                if(device.contains(model)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact-match check. The composite, abnormal-recording and Shanping checks below use the same
     * rule, each over its own list.
     */
    public static boolean deviceInHeipaiResetFirstFrameBlacklist(){
        List blacklist = Arrays.asList(BLACKLIST_HEIPAI_RESET_FIRSTFRAME);
        if(blacklist.contains(Build.MODEL)){
            return true;
        }
        return false;
    }
    
    public static boolean deviceIn_AbnormalRecording(){
        List blacklist = Arrays.asList(BLACKLIST_ABNORMAL_RECORDING);
        if(blacklist.contains(Build.MODEL)){
            return true;
        }
        return false;
    }

    public static boolean deviceIn_RedMiComposite(){
        List blacklist = Arrays.asList(BLACKLIST_REDMICOMPOSITE);
        if(blacklist.contains(Build.MODEL)){
            return true;
        }
        return false;
    }

    public static boolean deviceIn_Composite() {
        List blacklist = Arrays.asList(BLACKLIST_COMPOSITE);
        if(blacklist.contains(Build.MODEL)){
            return true;
        }
        return false;
    }

    public static boolean deviceIn_HePaiComposite() {
        List blacklist = Arrays.asList(BLACKLIST_HEPAICOMPOSITE);
        if(blacklist.contains(Build.MODEL)){
            return true;
        }
        return false;
    }

    /**
     * Substring match, so a model whose name only contains an entry also counts. An empty model
     * returns false.
     */
    public static boolean deviceIn_Dropdata() {
        List blacklist = Arrays.asList(BLACKLISTED_DROPDATA);
        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceIn_Voice() {
        List blacklist = Arrays.asList(BLACKLISTED_VOICE);
        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceIn_GREEN() {
        List blacklist = Arrays.asList(BLACKLISTED_GREEN);
        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Substring match, so the "Redmi 8" entry alone already covers "Redmi 8A" and any other name
     * containing it.
     */
    public static boolean deviceIn_BigBitmap() {
        List blacklist = Arrays.asList(BLACKLISTED_BIGBITMAP);
        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean deviceIn_Flash() {
        List blacklist = Arrays.asList(BLACKLISTED_FLASH);
        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceInAVsyncBlacklisted(){
        List blacklist = Arrays.asList(BLACKLISTED_avsync);
        for(Iterator it = blacklist.iterator(); it.hasNext();){
            String model = (String) it.next();
            String device = Build.MODEL;
            if(!TextUtils.isEmpty(device)){
                if(device.contains(model)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceInBlackScreenBlacklisted() {
        List blacklist = Arrays.asList(BLACKLISTED_BLACKSCREEN);
        for (Iterator it = blacklist.iterator(); it.hasNext(); ) {
            String model = (String) it.next();
            String device = Build.MODEL;
            if (!TextUtils.isEmpty(device)) {
                if (device.contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean deviceIn_Shanping() {
        List blacklist = Arrays.asList(BLACKLIST_SHANPING);
        if (blacklist.contains(Build.MODEL)) {
            return true;
        }
        return false;
    }
    public static boolean deviceIn_Shanping2() {
        List blacklist = Arrays.asList(BLACKLIST_SHANPING2);
        if (blacklist.contains(Build.MODEL)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the List.contains result directly: an exact model match, with no empty-model guard
     * and no override.
     */
    public static boolean deviceIn_VideoDecStopSlowly(){
        List blacklist = Arrays.asList(BLACKLIST_VIDEO_DEC_STOP_SLOWLY);
        return blacklist.contains(Build.MODEL);
    }
    /**
     * Exact match. Its list holds the same two models as BLACKLIST_VIDEO_DEC_STOP_SLOWLY, but the
     * arrays are separate, so editing one leaves the other check unchanged.
     */
    public static boolean deviceInHightFrameDeviceBlackList(){
        List blacklist = Arrays.asList(BLACKLIST_VIDEO_SOURCE_HIGHT_FRAMERATE);
        return blacklist.contains(Build.MODEL);
    }
}
