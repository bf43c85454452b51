/*
 * Builds a client-data record. It uses the shared device fields and adds an SD-card flag to the
 * baseexpand text. It is wrapped under "clientData" and always counts as valid.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.network.NetworkUtils;

import org.json.JSONObject;

/**
 * Data generator of the client data
 * </br>client数据生成器。
 * 
 * @ClassName: ClientDataInfo
 */
public class ClientDataInfo extends BaseInfo
{

    public ClientDataInfo(Context context, String infoId, String startTime)
    {
        super(context, infoId);
        // Set after super(), which writes "0", and before composing, so starttime, faketime and
        // antifake use the caller's value.
        mStartTime = startTime;
        
        // The non-empty sign keeps "invalid" out of baseexpand.
        composeJsonObject("clientdata", "clientData");
    }

    @Override
    public boolean post()
    {
    	// Same outcome as BaseInfo.post: the network result on success, or a counted failure and
    	// false on any exception.
    	try {
            return NetworkUtils.post(mContext, mUploadJSON.toString(), "");
        } catch (Exception e) {
        	UmsConstants.requestCount++;
            return false;
        }
    }
    
    @Override
    public boolean isValid()
    {
        // Unlike the other record types, the start time is not checked, so even "0" or null
        // passes.
        return true;
    }

    @Override
    protected void containerJSONObject()
    {
        try
        {
            // mBaseExpanded already holds the faketime and antifake added by composeBaseObject.
            // This step reparses it and overwrites the baseexpand key the base wrote.
            JSONObject baseExpandedObject = new JSONObject(mBaseExpanded);
            // The flag is turned into text by string concatenation, so it is sent as a string.
            baseExpandedObject.put("sdcard", PhoneUtil.ExistSDCard() + "");
            
            mObjectJSON.put(UmsConstants.baseexpand, baseExpandedObject.toString());
            LogUtil.printLog("UMS_Agent", "ClientDataInfo containerJSONObject mBaseExpanded: "
                    + baseExpandedObject.toString());
        }
        catch (Exception e)
        {
            // On failure, baseexpand keeps the value composeBaseObject wrote, without the sdcard
            // key.
            e.printStackTrace();
        }
    }

    @Override
    public String getInfoType()
    {
        // Matches the wrapper key used in the constructor.
        return "clientData";
    }

}
